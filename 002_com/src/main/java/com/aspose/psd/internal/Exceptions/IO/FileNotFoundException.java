/*
 * An I/O exception for a file that cannot be found, with an optional file name. When no message is
 * given but a name is, getMessage builds a default message from that name. toString uses that
 * derived message, adds the name on its own line and then adds the stack frames.
 */
package com.aspose.psd.internal.Exceptions.IO;

import com.aspose.psd.internal.bG.aV;
import com.aspose.psd.internal.bG.ac;
import com.aspose.psd.internal.cv.z;
import com.aspose.psd.p.i;

@i
public class FileNotFoundException extends IOException {
	/**
	 * Null unless one of the two constructors taking a fileName sets it. getMessage and toString
	 * both depend on it.
	 */
	private String fileName;

	public FileNotFoundException() {
		super("Unable to find the specified file.");
	}

	public FileNotFoundException(java.lang.String message) {
		super(message);
	}

	public FileNotFoundException(String message, Throwable innerException) {
		super(message, innerException);
	}

	public FileNotFoundException(String message, String fileName) {
		super(message);
		this.fileName = fileName;
	}

	public FileNotFoundException(String message, String fileName, Throwable innerException) {
		super(message, innerException);
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	@Override
	public String getMessage() {
		// This branch runs only for a null message, not an empty one. For example, new
		// FileNotFoundException(null, "a.txt") puts "a.txt" into the {0} slot of the three text
		// fragments. The no-argument constructor always supplies a message, so it never reaches
		// this branch.
		if (super.getMessage() == null && fileName != null) {
			return aV.a(com.aspose.psd.internal.bU.i.h(),
					aV.a(new String[] { "Could not load file or assembly '{0}' or one of", " its dependencies. The system cannot find the", " file specified." }),
					new Object[] { fileName });
		}

		return super.getMessage();
	}

	public String toString() {
		z builder = new z("com.aspose.tmp.ms.System.IO.FileNotFoundException");
		// This calls getMessage rather than reading the stored message, so the derived default
		// text shows up when only a file name was given.
		builder.a(": {0}", new Object[] { this.getMessage() });
		// The length check skips empty names, so no blank "File name: ''" line is written.
		if (fileName != null && fileName.length() > 0) {
			builder.a(ac.a);
			builder.a("File name: '{0}'", new Object[] { fileName });
		}

		if (this.getCause() != null) {
			builder.a(" ---> {0}", new Object[] { this.getCause().getMessage() });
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
