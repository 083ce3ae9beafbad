package com.aspose.psd.internal.Exceptions.IO;

import com.aspose.psd.p.i;

//  The exception that is thrown when trying to access a drive or share that is not available.
@i
public class DriveNotFoundException extends IOException {
	public DriveNotFoundException() {
		// Fixed default text when no message is supplied.
		super("Attempted to access a drive that is not available.");
	}

	public DriveNotFoundException(String message) {
		super(message);
	}

	public DriveNotFoundException(String message, Throwable innerException) {
		// Keeps the inner exception as the cause.
		super(message, innerException);
	}
}
