/*
 * An exception that records a status code from WebExceptionStatus and, optionally, a response of
 * type cW alongside its message and cause.
 */
package com.aspose.psd.internal.Exceptions.Net;

import com.aspose.psd.internal.Exceptions.InvalidOperationException;
import com.aspose.psd.internal.bW.cW;
import com.aspose.psd.p.i;

@i
public class WebException extends InvalidOperationException {
	/**
	 * Only the four-argument constructor sets this, so every other construction leaves getResponse
	 * returning null.
	 */
	private cW response;
	/**
	 * Constructors without a status argument leave this at UnknownError, so getStatus reports 16
	 * unless a status was passed in.
	 */
	private int status = WebExceptionStatus.UnknownError;

	public WebException() {
		super();
	}

	public WebException(String message) {
		super(message);
	}

	public WebException(String message, RuntimeException innerException) {
		super(message, innerException);
	}

	public WebException(String message, int status) {
		super(message);
		this.status = status;
	}

	public WebException(String message, RuntimeException innerException, int status) {
		super(message, innerException);
		this.status = status;
	}

	public WebException(String message, com.aspose.psd.internal.Exceptions.Exception innerException, int status,
			cW response) {
		super(message, innerException);
		this.status = status;
		this.response = response;
	}

	/**
	 * Gets WebException's Response property value.
	 */
	public cW getResponse() {
		return this.response;
	}

	/**
	 * Gets WebException's Status property value.
	 */
	public int getStatus() {
		return this.status;
	}
}
