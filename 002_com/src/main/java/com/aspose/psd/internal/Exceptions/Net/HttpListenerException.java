/*
 * A Win32Exception whose getErrorCode reports the native error code.
 */
package com.aspose.psd.internal.Exceptions.Net;

import com.aspose.psd.internal.Exceptions.ComponentModel.Win32Exception;
import com.aspose.psd.internal.ch.f;
import com.aspose.psd.p.i;

@i
public class HttpListenerException extends Win32Exception {
	/**
	 * Set only by the (code, message) constructor. When it is non-null, getMessage returns it in
	 * place of super.getMessage().
	 */
	private String errorMessage;

	public HttpListenerException() {
		super(f.a());
	}

	public HttpListenerException(int code) {
		super(code);
	}

	public HttpListenerException(int code, String message) {
		super(code, message);
		errorMessage = message;
	}

	/**
	 * Gets the native error code.
	 */
	@Override
	public int getErrorCode() {
		return super.getNativeErrorCode();
	}

	public String getMessage() {

		if (errorMessage != null)
			return errorMessage;

		return super.getMessage();
	}
}
