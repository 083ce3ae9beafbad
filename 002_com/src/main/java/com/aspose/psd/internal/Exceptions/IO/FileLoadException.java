/*
 * An I/O exception that can also carry a file name besides its message and cause. toString
 * combines a fixed type name, the message, the file name, the cause's message and the stack
 * frames.
 */
package com.aspose.psd.internal.Exceptions.IO;

import com.aspose.psd.internal.bG.ac;
import com.aspose.psd.internal.cv.z;
import com.aspose.psd.p.i;

@i
public class FileLoadException extends IOException {
	/**
	 * Stays null unless one of the two constructors that take a fileName sets it. getFileName
	 * returns it unchanged.
	 */
	private String fileName;

	public FileLoadException() {
		super("Could not load the specified file.");
	}

	/**
	 * Initializes a new instance of the FileLoadException class with the given
	 * message.
	 * 
	 * @param message
	 *            An explanation of the exception with which the file being
	 *            loaded is associated.
	 */
	public FileLoadException(String message) {
		super(message);
	}

	public FileLoadException(String message, String fileName) {
		super(message);
		this.fileName = fileName;
	}

	public FileLoadException(String message, Throwable inner) {
		super(message, inner);
	}

	public FileLoadException(String message, String fileName, Throwable inner) {
		super(message, inner);
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public String toString() {
		z builder = new z("com.aspose.tmp.ms.System.IO.FileLoadException");
		builder.a(": {0}", new Object[] { this.getMessage() });
		// An empty but non-null file name still passes this check, so an empty name adds " : ".
		// FileNotFoundException.toString skips empty names.
		if (fileName != null) {
			builder.a(" : {0}", new Object[] { this.fileName });
		}
		if (this.getCause() != null) {
			// Only the cause's message is used here, so the cause's own type and stack frames do
			// not appear in this text.
			builder.a(" ----> {0}", new Object[] { this.getCause().getMessage() });
		}
		if (this.getStackTrace() != null) {
			for (StackTraceElement element : this.getStackTrace()) {
				builder.a(ac.a);
				builder.a(element.toString());
			}
		}

		return builder.toString();
	}
}
