package com.torvarex.subproduce.common.network;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Before each test, it starts an in-process HTTP server on a free local port and stops it
 * afterwards. The server replies with the request's Content-Type, a newline, then the body. The
 * tests use that echo to check how HttpClientService1 sends XML, JSON and map payloads, and that a
 * 500 answer or a refused connection gives an empty string.
 */
public class HttpClientService1Test {

	private HttpServer server;
	private String url;

	@Before
	public void startCenter() throws Exception {
		// 回显收到的Content-Type和报文，路径/fail回答500
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] bytes = new byte[1024];
				int count;
				// The whole request body is read before replying, so the echo holds every byte
				// that was sent.
				while ((count = in.read(bytes)) != -1) {
					body.write(bytes, 0, count);
				}
				byte[] reply = (exchange.getRequestHeaders().getFirst("Content-Type")
						+ "\n" + body.toString("utf-8")).getBytes("utf-8");
				int status = exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200;
				// Giving the exact length sends a fixed Content-Length instead of a chunked reply.
				exchange.sendResponseHeaders(status, reply.length);
				OutputStream out = exchange.getResponseBody();
				out.write(reply);
				out.close();
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopCenter() {
		server.stop(0);
	}

	@Test
	public void xmlIsPostedAsTextXmlBody() {
		// XML goes as the raw request body, marked text/xml in utf-8.
		assertEquals("text/xml; charset=utf-8\n<msg>张三</msg>",
				HttpClientService1.sendMessageByXML("<msg>张三</msg>", url + "/center"));
	}

	@Test
	public void jsonIsPostedAsUtf8FormParameter() throws Exception {
		String[] reply = HttpClientService1.sendMessageByJSON("{\"who\":\"张三\"}",
				url + "/center").split("\n");
		assertEquals("application/x-www-form-urlencoded", reply[0]);
		// JSON goes as one form field named parameter, still URL-encoded on the wire, so it is
		// decoded before the compare.
		assertEquals("parameter={\"who\":\"张三\"}", URLDecoder.decode(reply[1], "utf-8"));
	}

	@Test
	public void mapEntriesArePostedAsUtf8FormParameters() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("id", 7);
		map.put("who", "张三");
		// A LinkedHashMap fixes the order as id then who. The Chinese name arrives as UTF-8
		// percent-escaped bytes.
		assertEquals("application/x-www-form-urlencoded\nid=7&who=%E5%BC%A0%E4%B8%89",
				HttpClientService1.sendMessageByMap(map, url + "/center"));
	}

	@Test
	public void failedOrUnreachableCenterGivesEmptyReply() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("id", 7);
		// A 500 answer yields an empty string for each of the three send methods.
		assertEquals("", HttpClientService1.sendMessageByXML("<msg/>", url + "/fail"));
		assertEquals("", HttpClientService1.sendMessageByJSON("{}", url + "/fail"));
		assertEquals("", HttpClientService1.sendMessageByMap(map, url + "/fail"));
		// After the server stops, the connection is refused, and the result is still an empty
		// string rather than an exception.
		server.stop(0);
		assertEquals("", HttpClientService1.sendMessageByXML("<msg/>", url + "/center"));
	}
}
