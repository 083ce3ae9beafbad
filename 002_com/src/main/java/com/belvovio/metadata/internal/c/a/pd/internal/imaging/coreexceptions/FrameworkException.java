package com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.annotations.Marker;

/**
 Signals a framework exception
*/
@Marker
public class FrameworkException extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception {

	/**
	 Arise exception
	
	 @param message message
	*/

	public FrameworkException(String message) {
		// Shared base for compressor, stream-read, interruption and XMP errors.
		super(message);
	}

	/**
	 Arise exception
	
	 @param message message
	 @param exception exception
	*/

	public FrameworkException(String message, Throwable exception) {
		// Keeps the cause so the original failure is preserved in the chain.
		super(message, exception);
	}
}
