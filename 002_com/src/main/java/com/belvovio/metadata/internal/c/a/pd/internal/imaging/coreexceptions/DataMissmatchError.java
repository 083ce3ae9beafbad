/*
 * An exception type extending the library's own Exceptions.Exception that carries only a message.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions;

public class DataMissmatchError extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception {
	public DataMissmatchError(String message) {
		super(message);
	}
}
