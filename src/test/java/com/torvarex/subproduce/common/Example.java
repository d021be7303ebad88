/*
 * Runs the library end to end. It builds a WHERE fragment from JSON filters against Order's fields
 * with alias "o", then opens a connection to each of two H2 in-memory databases through the
 * routing data source. If a URL argument is given, it also posts that fragment to it as a form
 * parameter.
 */
package com.torvarex.subproduce.common;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jettison.json.JSONArray;

import com.torvarex.subproduce.common.db.ConditionComposer;
import com.torvarex.subproduce.common.db.DBConnection;
import com.torvarex.subproduce.common.db.MyRoutingDataSource;
import com.torvarex.subproduce.common.network.HttpClientService1;

public class Example {

	public static class Order {
		private Long id;
		private String customer;
		private String created;
	}

	public static void main(String[] args) throws Exception {
		// Per ConditionComposerTest, code 6 gives an in list, 8 a LIKE and 7 a BETWEEN taken from
		// the start and end of the value object.
		String condition = ConditionComposer.conditionByMapParams(new JSONArray("[{key:'id',operate:6,value:'1,2'},"
				+ "{key:'customer',operate:8,value:'Li%'},{key:'created',operate:7,value:{start:'2026-01-01',end:'2026-12-31'}}]"),
				Order.class.getName(), "o");
		MyRoutingDataSource routing = new MyRoutingDataSource();
		for (String key : new String[] { "crms", "report" }) {
			DBConnection dbconnection = new DBConnection();
			dbconnection.setDriverClassName("org.h2.Driver");
			// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection
			// closes.
			dbconnection.setUrl("jdbc:h2:mem:" + key + ";DB_CLOSE_DELAY=-1");
			dbconnection.setUserName("sa");
			dbconnection.setPassword("");
			dbconnection.setMinPoolSize(1);
			dbconnection.setMaxPoolSize(3);
			dbconnection.setMaxIdleTime(60);
			// Registers this key's settings and points the current thread at it, so the next
			// getConnection reaches that database.
			routing.judgeDataSource(key, dbconnection);
			Connection connection = routing.getConnection();
			System.out.println(key + " -> " + connection.getMetaData().getURL());
			connection.close();
		}
		// 给了网管中心的地址时，把条件发送过去
		if (args.length > 0) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("condition", condition);
			System.out.println("reply: " + HttpClientService1.sendMessageByMap(map, args[0]));
		}
		System.exit(0);
	}
}
