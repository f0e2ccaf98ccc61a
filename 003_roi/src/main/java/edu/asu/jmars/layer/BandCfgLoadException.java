package edu.asu.jmars.layer;

/** The band configurations could not be read. */
public class BandCfgLoadException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked; the cause holds the read or parse error.
	 */
	public BandCfgLoadException(String message, Throwable cause) {
		super(message, cause);
	}
}
