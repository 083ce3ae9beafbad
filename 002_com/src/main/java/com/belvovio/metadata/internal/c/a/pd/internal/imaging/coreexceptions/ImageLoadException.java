package com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.annotations.Marker;

/**
 Represents errors that occur during load
*/
@Marker
public class ImageLoadException extends ImageException {

	/**
	 Initializes a new instance of the ImageLoadException class.
	
	 @param message The message.
	*/

	public ImageLoadException(String message) {
		// Caught by handlers that catch ImageException as well.
		super(message);
	}

	/**
	 Initializes a new instance of the ImageLoadException class.
	
	 @param message The message.
	 @param cause The cause exception.
	*/

	public ImageLoadException(String message, Throwable cause) {
		// Wraps the underlying failure so its trace is kept.
		super(message, cause);
	}
}
