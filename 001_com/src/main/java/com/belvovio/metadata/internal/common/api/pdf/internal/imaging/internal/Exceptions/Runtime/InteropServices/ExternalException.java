/*
 * Represents a failure reported by an outside component and carries a numeric error code next to
 * the message. Every constructor without an explicit code sets the same fixed default.
 * getErrorCode returns the value of the inherited getHResult.
 */
package com.belvovio.metadata.internal.common.api.pdf.internal.imaging.internal.Exceptions.Runtime.InteropServices;

import com.belvovio.metadata.internal.common.api.pdf.internal.imaging.internal.Exceptions.SystemException;

public class ExternalException extends SystemException {
	private final static String defaultMessage = "External component has thrown an exception.";

	public ExternalException() {
		super(defaultMessage);
		super.setErrorCode(-2147467259);
	}

	public ExternalException(String message) {
		super(message);
		super.setErrorCode(-2147467259);
	}

	public ExternalException(String message, Throwable cause) {
		super(message, cause);
		super.setErrorCode(-2147467259);
	}

	/**
	 * This is the only constructor that lets the caller choose the error code.
	 */
	public ExternalException(String message, int errorCode) {
		super(message);
		super.setErrorCode(errorCode);
	}

	public int getErrorCode() {
		return super.getHResult();
	}
}
