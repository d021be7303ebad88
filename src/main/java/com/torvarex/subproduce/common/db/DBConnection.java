/*
 * Plain holder for the settings needed to open a pooled JDBC connection: driver class, URL,
 * credentials and pool sizes. Nothing is checked or defaulted here, so an unset string stays null
 * and an unset number stays 0; in the shown code every field is set before the object is handed to
 * MyRoutingDataSource.judgeDataSource.
 */
package com.torvarex.subproduce.common.db;

public class DBConnection {

	private String driverClassName;
	private String url;
	private String userName;
	private String password;
	/**
	 * The three sizing fields are plain ints with no range check, so a minimum above the maximum
	 * is stored as given.
	 */
	private int minPoolSize;
	private int maxPoolSize;
	private int maxIdleTime;

	public String getDriverClassName() {
		return driverClassName;
	}

	public void setDriverClassName(String driverClassName) {
		this.driverClassName = driverClassName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getMinPoolSize() {
		return minPoolSize;
	}

	public void setMinPoolSize(int minPoolSize) {
		this.minPoolSize = minPoolSize;
	}

	public int getMaxPoolSize() {
		return maxPoolSize;
	}

	public void setMaxPoolSize(int maxPoolSize) {
		this.maxPoolSize = maxPoolSize;
	}

	public int getMaxIdleTime() {
		return maxIdleTime;
	}

	public void setMaxIdleTime(int maxIdleTime) {
		this.maxIdleTime = maxIdleTime;
	}
}
