package com.aspose.psd.internal.Exceptions.Net;

import com.aspose.psd.internal.Exceptions.InvalidOperationException;
import com.aspose.psd.p.i;

@i
public class ProtocolViolationException extends InvalidOperationException {
	public ProtocolViolationException() {
		// No message is passed on, so the base type decides the default text.
		super();
	}

	/**
	 * Initializes a new instance of the ProtocolViolationException class with the
	 * specified error message
	 * 
	 * @param message
	 *            The message text shown.
	 */
	public ProtocolViolationException(String message) {
		super(message);
	}
}
