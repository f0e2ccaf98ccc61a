package edu.asu.jmars.util;

/** The HTTP methods a JmarsHttpRequest sends. */
public enum HttpRequestType {
	/**
	 * The constant's name is the method string that RequestBuilder gets.
	 */
	GET
}
