package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.I;

/**
 * Excepion class for treatment xmp data.
 */
@Deprecated 
public final class XmpContainerException extends I {
	/**
	 * Carries only a message; no inner exception can be attached.
	 */
	public XmpContainerException(String message) {
		super(message);
	}
}
