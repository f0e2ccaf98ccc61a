/*
 * Loads the database settings from the classpath once, when the class first initializes, and loads
 * the two JDBC driver classes at the same time. Every get*Connection method passes a settings
 * prefix to connect, which opens a new connection on each call; the caller owns that connection
 * and must close it. executeQuery opens a connection, binds its parameters, copies every row into
 * ResultData, and closes everything through close before it returns. As a result, the rows it
 * returns do not depend on the connection.
 */
package edu.asu.msff.service;

import edu.asu.msff.util.ResultData;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * The stamp server's database connections. Each database number and each named connection has a JDBC URL and a user
 * in the settings file database.properties (keys <name>.url, <name>.user, <name>.password).
 */
public class Database {
	private static final Properties settings = new Properties();

	static {
		// If the file is missing or unreadable, or a driver class is absent, the class fails to
		// initialize, and every later use of Database fails too.
		try (InputStream in = Database.class.getResourceAsStream("/database.properties")) {
			settings.load(in);
			// Loading a driver class registers that driver with DriverManager, so getConnection
			// can match it to a settings URL.
			Class.forName("com.mysql.jdbc.Driver");
			Class.forName("org.postgis.DriverWrapper");
		} catch (IOException | ClassNotFoundException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * For the prefix "pg", this reads pg.url, pg.user and pg.password. A missing url throws
	 * SQLException, a missing password becomes "", and a missing user is passed as null.
	 */
	private static Connection connect(String name) throws SQLException {
		String url = settings.getProperty(name + ".url");
		if (url == null) {
			throw new SQLException("No database settings for " + name);
		}
		return DriverManager.getConnection(url, settings.getProperty(name + ".user"), settings.getProperty(name + ".password", ""));
	}

	/**
	 * Database number 3 reads the keys 3.url, 3.user and 3.password.
	 */
	public static Connection getConnection(int db) throws SQLException {
		return connect(String.valueOf(db));
	}

	public static Connection getPGConnection() throws SQLException {
		return connect("pg");
	}

	public static Connection getTHEMIS2Connection() throws SQLException {
		return connect("themis2");
	}

	public static Connection getTHEMIS3Connection() throws SQLException {
		return connect("themis3");
	}

	public static Connection getEarthConnection() throws SQLException {
		return connect("earth");
	}

	public static Connection getEarthXConnection() throws SQLException {
		return connect("earthx");
	}

	public static Connection getMoonConnection() throws SQLException {
		return connect("moon");
	}

	public static Connection getLROCConnection() throws SQLException {
		return connect("lroc");
	}

	public static Connection getMercuryConnection() throws SQLException {
		return connect("mercury");
	}

	public static Connection getDawnConnection() throws SQLException {
		return connect("dawn");
	}

	public static Connection getJupiterConnection() throws SQLException {
		return connect("jupiter");
	}

	public static Connection getCollabConnection() throws SQLException {
		return connect("collab");
	}

	public static Connection getCollabAdminConnection() throws SQLException {
		return connect("collabadmin");
	}

	public static Connection getStatConnection() throws SQLException {
		return connect("stat");
	}

	/**
	 * Runs a query on database number db, with the values of its parameters (?) in order, and reads every row; on an
	 * SQL error, logs it and returns an empty result.
	 */
	public static ResultData executeQuery(int db, String sql, Object... params) {
		Connection c = null;
		PreparedStatement s = null;
		ResultSet rs = null;
		try {
			c = getConnection(db);
			s = c.prepareStatement(sql);
			// JDBC numbers parameters from 1, so params[0] binds the first ?.
			for (int i = 0; i < params.length; i++) {
				s.setObject(i + 1, params[i]);
			}
			rs = s.executeQuery();
			// ResultData reads every row here, before the finally block closes the result set.
			return new ResultData(rs);
		} catch (SQLException e) {
			System.err.println("Query failed on database " + db + ": " + sql);
			e.printStackTrace();
			// After a failure, the caller sees the same thing as a query that matched no rows.
			return new ResultData();
		} finally {
			close(c, s, rs);
		}
	}

	/**
	 * Closes in the reverse of the order things were opened and skips any null, so it works in a
	 * finally block where an earlier step failed.
	 */
	public static void close(Connection c, Statement s, ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
			}
			if (s != null) {
				s.close();
			}
			if (c != null) {
				c.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
