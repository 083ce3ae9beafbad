/*
 * Base for the file, directory and drive exceptions. The no-argument form supplies a fixed
 * message, and the others pass message and cause upward.
 */
package com.aspose.psd.internal.Exceptions.IO;

import com.aspose.psd.internal.Exceptions.SystemException;
import com.aspose.psd.p.i;

@i
public class IOException extends SystemException {
	public IOException() {
		super("I/O error occurred.");
	}

	public IOException(String message) {
		super(message);
	}

	public IOException(String message, Throwable innerException) {
		super(message, innerException);
	}

}
