package com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.annotations.Marker;

/**
 * Represents errors that occur during application execution.
 */
@Marker
public class XmpException extends FrameworkException {
	/**
	 * Public, so callers can compare against the message used by the no-argument constructor.
	 */
	public static final String INVALID_STRUCTURE_MESSAGE = "Invalid XMP structure";

	/**
	 * Initializes a new instance of the XmpException class.
	 */
	public XmpException() {
		// The no-argument form always carries the invalid structure message.
		super(INVALID_STRUCTURE_MESSAGE);
	}

	/**
	 * Initializes a new instance of the XmpException class.
	 *
	 * @param message The message
	 */
	public XmpException(String message) {
		super(message);
	}

	/**
	 * Initializes a new instance of the XmpException class.
	 *
	 * @param message The message.
	 * @param cause The inner exception.
	 */
	public XmpException(String message, Throwable cause) {
		// Keeps the parser's cause in the chain.
		super(message, cause);
	}
}
