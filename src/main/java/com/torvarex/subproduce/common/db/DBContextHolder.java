/*
 * Keeps one data-source key per thread; each thread sees only its own value, and gets null until
 * it sets one.
 */
package com.torvarex.subproduce.common.db;

public class DBContextHolder {

	// 当前线程使用的数据源key
	private static final ThreadLocal<String> contextHolder = new ThreadLocal<String>();

	public static void setDBType(String dbType) {
		contextHolder.set(dbType);
	}

	public static String getDBType() {
		return contextHolder.get();
	}
}
