package com.torvarex.subproduce.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/**
 * Checks that judgeDataSource registers settings under a key, that it switches only the calling
 * thread, and what a thread that made no choice reaches.
 */
public class MyRoutingDataSourceTest {

	private final MyRoutingDataSource dataSource = new MyRoutingDataSource();

	/**
	 * Builds settings for a named H2 in-memory database that stays open between connections.
	 */
	private static DBConnection h2(String name) {
		DBConnection connection = new DBConnection();
		connection.setDriverClassName("org.h2.Driver");
		connection.setUrl("jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1");
		connection.setUserName("sa");
		connection.setPassword("");
		connection.setMinPoolSize(1);
		connection.setMaxPoolSize(3);
		connection.setMaxIdleTime(60);
		return connection;
	}

	/**
	 * Opens and closes a connection just to read its URL. H2 reports it without the
	 * ;DB_CLOSE_DELAY suffix, which is why the asserts compare against the bare name.
	 */
	private String reachedUrl() throws SQLException {
		Connection connection = dataSource.getConnection();
		try {
			return connection.getMetaData().getURL();
		} finally {
			connection.close();
		}
	}

	@Test
	public void routesEachThreadToTheDatabaseItChose() throws Exception {
		assertTrue(dataSource.judgeDataSource("crms", h2("crms")));
		assertEquals("jdbc:h2:mem:crms", reachedUrl());
		assertTrue(dataSource.judgeDataSource("other", h2("other")));
		assertEquals("jdbc:h2:mem:other", reachedUrl());
		// Registering a key that already exists returns false.
		assertFalse(dataSource.judgeDataSource("other", h2("other")));
		// a known key is only switched to
		assertTrue(dataSource.judgeDataSource("crms", null));
		assertEquals("jdbc:h2:mem:crms", reachedUrl());
		// Only this thread moves to "other"; the new thread below chose no key itself.
		dataSource.judgeDataSource("other", null);

		final AtomicReference<Object> reached = new AtomicReference<Object>();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					reached.set(reachedUrl());
				} catch (Exception e) {
					reached.set(e);
				}
			}
		});
		thread.start();
		thread.join();
		// A thread that never picked a key still reaches crms, not the database this thread last
		// picked.
		assertEquals("jdbc:h2:mem:crms", reached.get());
	}
}
