/*
 * Carries a numeric code, an optional message and optional details for failures in the REST layer.
 * The message is kept in its own field and getMessage returns that field, so constructors without
 * a message make getMessage return null. setMessage replaces that value later without touching the
 * cause.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.restclient;

/**
 * API layer exception
 */
class ApiException extends Exception {

	private String message;
	/**
	 * Stays 0 when a constructor takes no code, the same value sendRequest uses for a malformed
	 * URL.
	 */
	private int code;
	private String [] details;

	public ApiException () {
		// intentionally left blank
	}

	public ApiException (String message) {
		super(message);
		this.message = message;
	}

	public ApiException (int code) {
		this.code = code;
	}

	public ApiException(int code, String message, Throwable throwable) {
		super(message, throwable);
		this.message = message;
		this.code = code;
	}

	public ApiException(int code, String [] details, String message, Throwable throwable) {
		super(message, throwable);
		this.message = message;
		this.code = code;
		this.details = details;
	}

	public ApiException(int code, String message) {
		super(message);
		this.message = message;
		this.code = code;
	}

	public ApiException(int code, String [] details, String message) {
		super(message);
		this.message = message;
		this.code = code;
		this.details = details;
	}

	public ApiException(int code, String [] details) {
		this.code = code;
		this.details = details;
	}

	@Override
	public String getMessage() {
		return this.message;
	}

	public void setMessage (String message)
	{
		this.message = message;
	}

	public int getCode() {
		return this.code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
