/*
 * Posts data to a URL with Commons HttpClient and returns the response body as a UTF-8 string. The
 * three methods differ only in how they build the body: raw XML as the request entity, JSON as a
 * single form parameter, or each map entry as its own form parameter. Each uses chunked transfer
 * and a five-minute socket read timeout. Each returns an empty string on any status other than 200
 * or on a caught error, so an empty result cannot be told apart from an empty reply.
 */
package com.torvarex.subproduce.common.network;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpClientService1 {

	private static final Logger logger = LoggerFactory
			.getLogger(HttpClientService1.class);

	/**
	 * Sends xml as the whole request body, typed text/xml and encoded as UTF-8.
	 */
	public static String sendMessageByXML(String xml, String url) {
		String result = "";

		logger.info("sendMessage url:");
		logger.info(url);
		logger.info("sendMessage xml:");
		logger.info(xml);
		try {
			HttpClient client = new HttpClient();
			PostMethod myPost = new PostMethod(url);

			myPost.setContentChunked(true); // 使用分块传输编码
			myPost.addRequestHeader("Accept", "text/plain");
			// 5 * 60 * 1000 = 300000 ms; a server that stays silent longer ends in an IOException
			// caught below.
			client.getParams().setSoTimeout(5 * 60 * 1000); // 读取超时

			myPost.setRequestEntity(new StringRequestEntity(xml, "text/xml",
					"utf-8"));

			int statusCode = client.executeMethod(myPost);
			logger.info("报文发送状态值:" + statusCode);
			// Any other status, including other 2xx codes such as 201, skips the body and leaves
			// result empty.
			if (statusCode == HttpStatus.SC_OK) {
				logger.info("HttpStatus.SC_OK");

				BufferedInputStream bis = new BufferedInputStream(
						myPost.getResponseBodyAsStream());
				// Copies the body in 1024-byte chunks until read returns -1, so the whole reply is
				// buffered in memory before decoding.
				byte[] bytes = new byte[1024];
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int count = 0;
				while ((count = bis.read(bytes)) != -1) {
					bos.write(bytes, 0, count);
				}
				byte[] strByte = bos.toByteArray();
				// Decoding the full byte array at once keeps multi-byte UTF-8 characters that
				// straddle chunk boundaries intact.
				result = new String(strByte, 0, strByte.length, "utf-8");
				bos.close();
				bis.close();
				logger.info("网管中心反馈内容:" + result);
			} else {
				logger.info("报文发送状态值不正常");
			}
		} catch (UnsupportedEncodingException unsupportedEncodingException) {
			logger.info("发送网管中心报文出错(报文实体编码错误):");
			logger.info(unsupportedEncodingException.getMessage());
			unsupportedEncodingException.printStackTrace();
		} catch (HttpException httpException) {
			logger.info("发送网管中心报文出错(Httpclient http错误):");
			logger.info(httpException.getMessage());
			httpException.printStackTrace();
		} catch (IOException iOException) {
			logger.info("发送网管中心报文出错(Httpclient io错误):");
			logger.info(iOException.getMessage());
			iOException.printStackTrace();
		}

		// Errors are logged and swallowed, so callers see only an empty string.
		return result;
	}

	/**
	 * Sends json as the value of a form parameter named parameter.
	 */
	public static String sendMessageByJSON(String json, String url) {
		String result = "";

		logger.info("sendMessage url:");
		logger.info(url);
		logger.info("sendMessage json:");
		logger.info(json);
		HttpClient client = new HttpClient();
		PostMethod myPost = new PostMethod(url);
		try {
			// Sets the charset used to encode form parameters, so non-ASCII JSON is sent as UTF-8.
			myPost.getParams().setParameter("http.protocol.content-charset", "utf-8");
			myPost.setContentChunked(true); // 使用分块传输编码
			myPost.addRequestHeader("Accept", "text/plain");
			client.getParams().setSoTimeout(5 * 60 * 1000); // 读取超时
			NameValuePair jsonNVP = new NameValuePair("parameter", json);

			myPost.addParameter(jsonNVP);

			int statusCode = client.executeMethod(myPost);
			logger.info("报文发送状态值:" + statusCode);
			if (statusCode == HttpStatus.SC_OK) {
				logger.info("HttpStatus.SC_OK");

				BufferedInputStream bis = new BufferedInputStream(
						myPost.getResponseBodyAsStream());
				byte[] bytes = new byte[1024];
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int count = 0;
				while ((count = bis.read(bytes)) != -1) {
					bos.write(bytes, 0, count);
				}
				byte[] strByte = bos.toByteArray();
				result = new String(strByte, 0, strByte.length, "utf-8");
				bos.close();
				bis.close();
				logger.info("网管中心反馈内容:" + result);
			} else {
				logger.info("报文发送状态值不正常");
			}
		} catch (UnsupportedEncodingException unsupportedEncodingException) {
			logger.info("发送网管中心报文出错(报文实体编码错误):");
			logger.info(unsupportedEncodingException.getMessage());
			unsupportedEncodingException.printStackTrace();
		} catch (HttpException httpException) {
			logger.info("发送网管中心报文出错(Httpclient http错误):");
			logger.info(httpException.getMessage());
			httpException.printStackTrace();
		} catch (IOException iOException) {
			logger.info("发送网管中心报文出错(Httpclient io错误):");
			logger.info(iOException.getMessage());
			iOException.printStackTrace();
		} finally {
			// Runs on every path and returns the connection to HttpClient, even after an error.
			myPost.releaseConnection();
		}
		return result;
	}

	/**
	 * Sends each map entry as a form field, using the value's toString.
	 */
	public static String sendMessageByMap(Map<String, Object> map, String url) {
		String result = "";

		logger.info("sendMessage url:");
		logger.info(url);

		HttpClient client = new HttpClient();
		PostMethod myPost = new PostMethod(url);
		try {
			myPost.getParams().setParameter("http.protocol.content-charset", "utf-8");
			// Unlike the other two methods, this one sets no Accept header.
			myPost.setContentChunked(true); // 使用分块传输编码
			client.getParams().setSoTimeout(5 * 60 * 1000); // 读取超时
			Set<String> keys = map.keySet();
			for (String key : keys) {
				// A null value throws NullPointerException here, which none of the catch blocks
				// handle; the finally block still releases the connection.
				myPost.addParameter(new NameValuePair(key, map.get(key)
						.toString()));
				// Parameter values are logged at info level alongside the URL.
				logger.info("send param:" + key + "--" + map.get(key));
			}

			int statusCode = client.executeMethod(myPost);
			logger.info("报文发送状态值:" + statusCode);
			if (statusCode == HttpStatus.SC_OK) {
				logger.info("HttpStatus.SC_OK");

				BufferedInputStream bis = new BufferedInputStream(
						myPost.getResponseBodyAsStream());
				byte[] bytes = new byte[1024];
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int count = 0;
				while ((count = bis.read(bytes)) != -1) {
					bos.write(bytes, 0, count);
				}
				byte[] strByte = bos.toByteArray();
				result = new String(strByte, 0, strByte.length, "utf-8");
				bos.close();
				bis.close();
				logger.info("网管中心反馈内容:" + result);
			} else {
				logger.info("报文发送状态值不正常");
			}
		} catch (UnsupportedEncodingException unsupportedEncodingException) {
			logger.info("发送网管中心报文出错(报文实体编码错误):");
			logger.info(unsupportedEncodingException.getMessage());
			unsupportedEncodingException.printStackTrace();
		} catch (HttpException httpException) {
			logger.info("发送网管中心报文出错(Httpclient http错误):");
			logger.info(httpException.getMessage());
			httpException.printStackTrace();
		} catch (IOException iOException) {
			logger.info("发送网管中心报文出错(Httpclient io错误):");
			logger.info(iOException.getMessage());
			iOException.printStackTrace();
		} finally {
			myPost.releaseConnection();
		}
		return result;
	}
}
