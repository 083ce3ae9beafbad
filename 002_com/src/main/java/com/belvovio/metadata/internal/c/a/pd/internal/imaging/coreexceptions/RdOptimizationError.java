/*
 * An exception type extending the library's own Exceptions.Exception; its only constructor takes a
 * message and no cause.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions;

public class RdOptimizationError extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception {

	public RdOptimizationError(String message) {
		super(message);
	}
}
