package com.aspose.psd.internal.Exceptions;

import com.aspose.psd.internal.bG.ac;
import com.aspose.psd.internal.bG.bc;
import com.aspose.psd.internal.gK.d;

// This class is the base class for all exceptions.

public class Exception extends RuntimeException {

	/**
	 * The HResult value of the exception.
	 */
	int _HResult;

	// Default exception message.
	private static final String DEFAULT_MESSAGE = "Exception of type System.Exception was thrown.";

	// Default constructor.
	public Exception() {
		// With no message supplied, the fixed default text is used, so getMessage never returns
		// null here.
		super(DEFAULT_MESSAGE);
	}

	// Constructor with exception message.
	public Exception(String message) {
		super(message);
	}

	/// Constructor with exception message and inner exception.
	public Exception(String message, Throwable innerException) {
		super(message, innerException);
	}

	/// Constructor with inner exception.
	public Exception(Throwable innerException) {
		super(innerException);
	}

	/// The exception that is the cause of the current exception.
	public Throwable getInnerException() {
		return getCause();
	}

	/// The runtime type of the current instance of exception.
	public bc getType() {
		// Resolves the runtime class, so subclasses report their own type rather than this base
		// type.
		return d.a(getClass());
	}

	/// Sets the HResult error code.
	protected void setErrorCode(int hr) {
		setHResult(hr);

	}

	protected int getHResult() {
		return _HResult;
	}

	protected void setHResult(int _HResult) {
		this._HResult = _HResult;
	}

	@Override
	public String toString() {

		// Builds class name, optional message, optional cause block, then one line per stack
		// frame.
		String s = null;

		String message = this.getMessage();

		// An empty message is treated like a missing one: only the class name is printed.
		if (message != null && message.length() > 0) {
			s = getClass().toString() + ": " + message;
		} else {
			s = getClass().toString();
		}

		if (getCause() != null) {
			// The cause's full toString is embedded, so nested causes expand recursively.
			s = s + " ---> " + getCause().toString() + ac.a
					+ "   --- End of inner exception stack trace ---";
		}

		if (getStackTrace() != null && getStackTrace().length > 0) {
			for (StackTraceElement element : getStackTrace()) {
				s = s + ac.a + element.toString();
			}
		}

		return s;
	}
}
