package com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions;

/**
 Represents license error during application validation.
*/
public class LicenseException extends ImageException {
	/**
	 Initializes a new instance of the LicenseException class.

	 @param message The message.
	*/
	public LicenseException(String message) {
		// Extends ImageException, so an image-error handler also catches license failures.
		super(message);
	}

	public LicenseException(String message, Throwable cause) {
		// Keeps the cause in the chain.
		super(message, cause);
	}
}
