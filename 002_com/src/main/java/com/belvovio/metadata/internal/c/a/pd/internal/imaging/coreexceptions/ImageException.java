package com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.annotations.Marker;

/**
 Represents errors that occur during application execution.
*/
@Marker
public class ImageException extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception {
	/**
	 Initializes a new instance of the ImageException class.

	 @param message The message.
	*/
	public ImageException(String message) {
		// Parent of the create, load, save and license exceptions.
		super(message);
	}

	public ImageException(String message, Throwable cause) {
		// Keeps the original cause.
		super(message, cause);
	}
}
