package com.aspose.psd.internal.Exceptions.IO;

import com.aspose.psd.p.i;

// The exception that is thrown when part of a file or directory cannot be found.
@i
public class DirectoryNotFoundException extends IOException {
	/**
	 * Default message used by the no-argument constructor.
	 */
	private static final String DEFAULT_MESSAGE = "Attempted to access a path that is not on the disk.";

	public DirectoryNotFoundException() {
		super(DEFAULT_MESSAGE);
	}

	public DirectoryNotFoundException(String message) {
		super(message);
	}

	/**
	 * Keeps the inner exception as the cause.
	 */
	public DirectoryNotFoundException(String message, Throwable innerException) {
		super(message, innerException);
	}
}
