package com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.annotations.Marker;

/**
 Represents errors that occur during create
*/
@Marker
public class ImageCreateException extends ImageException {

	/**
	 Initializes a new instance of the ImageCreateException class.
	
	 @param message The message.
	*/
	public ImageCreateException(String message) {
		// Subclass of ImageException, so generic image handlers catch it too.
		super(message);
	}

	public ImageCreateException(String message, Throwable cause) {
		// The cause is passed to the base for chaining.
		super(message, cause);
	}
}
