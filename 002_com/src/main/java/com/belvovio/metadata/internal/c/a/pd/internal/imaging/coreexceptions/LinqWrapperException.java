/*
 * An exception type extending the library's own Exceptions.Exception, built from a message alone
 * or with a cause.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions;

public class LinqWrapperException extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception {
	public LinqWrapperException(String message) {
		super(message);
	}

	/**
	 * Passes the throwable to the base class as the cause.
	 */
	public LinqWrapperException(String message, Throwable cause) {
		super(message, cause);
	}
}
