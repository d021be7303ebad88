/*
 * Routes each connection request to a c3p0 pool chosen by the key DBContextHolder currently holds,
 * and falls back to "crms" when no key is set. judgeDataSource switches that key. For a key not
 * seen before, it first builds a pool from the given DBConnection and registers it in a static map
 * that all instances share. It then re-runs afterPropertiesSet so the router picks up the new
 * pool.
 */
package com.torvarex.subproduce.common.db;

import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.beans.PropertyVetoException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

public class MyRoutingDataSource extends AbstractRoutingDataSource {

	private static Map<Object, Object> _targetDataSources = new HashMap<Object, Object>();

	@Override
	public Object determineCurrentLookupKey() {
		String dataSourceName = DBContextHolder.getDBType();
		if (dataSourceName == null || "".equals(dataSourceName)) {
			dataSourceName = "crms";
		}
		return dataSourceName;
	}

	// 增加数据源
	private void addTargetDataSource(String key, ComboPooledDataSource dataSource) {
		_targetDataSources.put(key, dataSource);
		// The router's targets become exactly the entries of this map.
		setTargetDataSources(_targetDataSources);
		// 属性改变后重新初始化，以便重新注入数据源
		afterPropertiesSet();
	}



    private ComboPooledDataSource createDataSource(DBConnection dbconnection){
        ComboPooledDataSource dataSource = new ComboPooledDataSource();
        try {
            dataSource.setDriverClass(dbconnection.getDriverClassName());
            dataSource.setJdbcUrl(dbconnection.getUrl());
            dataSource.setUser(dbconnection.getUserName());
            dataSource.setPassword(dbconnection.getPassword());
            dataSource.setMinPoolSize(dbconnection.getMinPoolSize());
            dataSource.setMaxPoolSize(dbconnection.getMaxPoolSize());
            dataSource.setMaxIdleTime(dbconnection.getMaxIdleTime());
        } catch (PropertyVetoException e) {
            // A rejected driver class is only printed, and the pool is still returned.
            e.printStackTrace();
        }
        return dataSource;
    }

	private ComboPooledDataSource newDataSource(DBConnection dbconnection) {
		// 新建一个数据源
		return createDataSource(dbconnection);
	}

	public synchronized boolean judgeDataSource(String key,DBConnection dbconnection) {
		// 判断当前要使用的数据源与已使用的是否一致
		 String oldKey = DBContextHolder.getDBType();
		// 如果还是同一个数据源，则不需要做改变
		if (key.equals(oldKey))return false;

		// A known key reuses its existing pool even if dbconnection differs.
		if (_targetDataSources.keySet().contains(key)){
			// _targetDataSources中已存在当前的key，说明只作切换
			DBContextHolder.setDBType(key);
		}else{
			ComboPooledDataSource newDataSource = newDataSource(dbconnection);
			addTargetDataSource(key, newDataSource);
			DBContextHolder.setDBType(key);
		}
		// True means the key changed; false means it already matched.
		return true;
	}
}
