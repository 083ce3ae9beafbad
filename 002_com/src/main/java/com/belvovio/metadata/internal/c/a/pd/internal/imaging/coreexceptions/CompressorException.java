package com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.annotations.Marker;

/**
 Compressor exception
*/
@Marker
public class CompressorException extends FrameworkException {

	/**
	 Compressor exception constructor
	
	 @param message message
	*/

	public CompressorException(String message) {
		// The message goes to FrameworkException unchanged.
		super(message);
	}

	/**
	 Compressor exception constructor
	
	 @param message message
	 @param exception exception
	*/

	public CompressorException(String message, Throwable exception) {
		// The cause is kept as the wrapped exception for chained traces.
		super(message, exception);
	}
}
