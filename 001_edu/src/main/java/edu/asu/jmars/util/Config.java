package edu.asu.jmars.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The program's settings, read from jmars.config on the class path ("key = value" lines).
 */
public class Config {
	private static final Properties settings = new Properties();

	static {
		// Read once, when the class is first used; a read failure stops the class from loading.
		try (InputStream in = Config.class.getResourceAsStream("/jmars.config")) {
			settings.load(in);
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** The setting's value, or null when it is not set. */
	public static String get(String key) {
		return settings.getProperty(key);
	}

	public static String get(String key, String defaultValue) {
		return settings.getProperty(key, defaultValue);
	}

	public static int get(String key, int defaultValue) {
		String value = get(key);
		// Spaces around the value are trimmed; a value that is not a whole number throws
		// NumberFormatException.
		return value == null ? defaultValue : Integer.parseInt(value.trim());
	}
}
