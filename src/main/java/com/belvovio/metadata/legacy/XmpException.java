/*
 * Exception for invalid XMP; the no-argument form uses "Invalid XMP structure", and the others
 * pass a message and optional cause upward.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.I;

@Deprecated 
public final class XmpException extends I {
	public XmpException() { super("Invalid XMP structure"); }
	
	public XmpException(String message) {
		    super(message);
	}

	public XmpException(String message, RuntimeException innerException) {
		    super(message, innerException);
	}
}
