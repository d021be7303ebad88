/*
 * Builds the body of a SQL WHERE clause from a JSON array of filter items, each with a key, an
 * operate code and a value. Items whose key matches a declared field of the named class become
 * predicates joined by AND, and items with no matching field are ignored. The field's type decides
 * whether the value is written as a number or quoted. getQuerySqlString turns one item into one
 * predicate, and quote, number and inList format its literals.
 */
package com.torvarex.subproduce.common.db;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

public class ConditionComposer {

	/**
	 * 根据前台传入的条件生成相应的查询条件语句。
	 */
	public static String conditionByMapParams(JSONArray params,
			String classPath, String alias) {
		String result = "";
		StringBuilder sb = new StringBuilder();
		try {
			Class c = Class.forName(classPath);
			// If two items share a key, the later one wins.
			Map<String, JSONObject> paramsMap = new HashMap<String, JSONObject>();
			for (int jaIndex = 0; jaIndex < params.length(); jaIndex++) {
				JSONObject item = params.getJSONObject(jaIndex);
				paramsMap.put(item.getString("key"), item);
			}
			for (int i = 0; i < c.getDeclaredFields().length; i++) {
				String columnName = c.getDeclaredFields()[i].getName();
				if (paramsMap.get(columnName) != null) {
					JSONObject item = paramsMap.get(columnName);
					int operate = item.getInt("operate");
					Object value = item.get("value");
					// Only boxed Long and Integer fields are formatted as numbers; primitives and
					// all other types are quoted.
					if (c.getDeclaredFields()[i].getGenericType().toString()
							.equals("class java.lang.Long")
							|| c.getDeclaredFields()[i].getGenericType()
									.toString().equals("class java.lang.Integer")) {
						sb.append(
								getQuerySqlString(operate, alias + "."
										+ columnName, value, 1)).append(" AND ");
					} else {
						sb.append(
								getQuerySqlString(operate, alias + "."
										+ columnName, value, 0)).append(" AND ");
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Unknown classes, missing keys and non-numeric values for number fields all surface
			// as IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}

		result = sb.toString();
		// Cuts off the trailing separator: Integer field age, alias t, operate 3 and value "18"
		// give " t.age >= 18  AND ", which becomes " t.age >= 18  ". With no matching items the
		// result stays empty.
		if (result.indexOf("AND") != -1) {
			result = result.substring(0, result.lastIndexOf("AND"));
		}
		System.out.println(result);
		return result;
	}

	private static String getQuerySqlString(int sqlType, String key,
			Object value, int type) throws Exception {

		// Codes: 0 !=, 1 =, 2 >, 3 >=, 4 <, 5 <=, 6 IN, 7 BETWEEN, 8 LIKE; any other code gives an
		// empty string.
		switch (sqlType) {
		case 1:
			if (type == 0) {
				return " " + key + " = " + quote(value) + " ";
			}
			return " " + key + " = " + number(value) + " ";
		case 0:
			if (type == 0) {
				return " " + key + " != " + quote(value) + " ";
			}
			return " " + key + " != " + number(value) + " ";
		case 3:
			if (type == 0) {
				return " " + key + " >= " + quote(value) + " ";
			}
			return " " + key + " >= " + number(value) + " ";
		case 2:
			if (type == 0) {
				return " " + key + " > " + quote(value) + " ";
			}
			return " " + key + " > " + number(value) + " ";
		case 5:
			if (type == 0) {
				return " " + key + " <= " + quote(value) + " ";
			}
			return " " + key + " <= " + number(value) + " ";
		case 4:
			if (type == 0) {
				return " " + key + " < " + quote(value) + " ";
			}
			return " " + key + " < " + number(value) + " ";
		case 6:
			return " " + key + " in (" + inList(value.toString(), type) + ") ";
		case 7:
			// The value must be a JSON object with start and end, and both bounds are always
			// quoted, even for number fields.
			JSONObject item = new JSONObject(value.toString());
			String start = item.getString("start");
			String end = item.getString("end");
			return " " + key + " BETWEEN " + quote(start) + " AND " + quote(end) + " ";
		case 8:
			return " " + key + " LIKE " + quote(value) + " ";
		}
		return "";

	}

	/**
	 * Doubles each backslash and each single quote, so O'Brien becomes 'O''Brien'.
	 */
	private static String quote(Object value) {
		return "'" + value.toString().replace("\\", "\\\\").replace("'", "''") + "'";
	}

	/**
	 * Emits only a parsed number: " 1e3 " becomes 1000, and non-numeric text throws
	 * NumberFormatException.
	 */
	private static String number(Object value) {
		return new BigDecimal(value.toString().trim()).toPlainString();
	}

	/**
	 * Trims each comma-separated part and strips one pair of surrounding single quotes before
	 * formatting it again, so "'a', b" gives 'a','b' for type 0.
	 */
	private static String inList(String value, int type) {
		StringBuilder sb = new StringBuilder();
		for (String part : value.split(",")) {
			String item = part.trim();
			if (item.length() >= 2 && item.startsWith("'") && item.endsWith("'")) {
				item = item.substring(1, item.length() - 1);
			}
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(type == 0 ? quote(item) : number(item));
		}
		return sb.toString();
	}

}
