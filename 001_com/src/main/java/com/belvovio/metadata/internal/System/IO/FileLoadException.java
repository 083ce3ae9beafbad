package com.belvovio.metadata.internal.System.IO;

import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Environment;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Experimental;

/**
 The {@code FileLoadException} class represents errors 
 raised when a file cannot be loaded.
 
*/
@Experimental
public class FileLoadException extends ImageIOException {
	/**
	 * This field is null unless a constructor that takes a file name was used.
	 */
	private String fileName;

	/**
	 Default constructor.
	*/
	public FileLoadException() {
		super("Could not load the specified file.");
	}

	/**
	 Creates an instance of class with the given detail message.
	 *
	 @ message the detail message.
	*/
	public FileLoadException(String message) {
		super(message);
	}

	/**
	 Creates an instance of class with the given detail message and file name.
	 *
	 @ message the detail message.
	 @ fileName the file name.
	*/
	public FileLoadException(String message, String fileName) {
		super(message);
		this.fileName = fileName;
	}

	/**
	 Creates an instance of class with the given detail message and inner exception.
	*/
	public FileLoadException(String message, Throwable throwable) {
		super(message, throwable);
	}

	/**
	 Creates an instance of class with the given detail message, file name and inner exception.
	 *
	 @ message the detail message.
	 @ fileName the file name.
	*/
	public FileLoadException(String message, String fileName, Throwable throwable) {
		super(message, throwable);
		this.fileName = fileName;
	}

	public String getFileName() {
		return this.fileName;
	}

	/**
	 Returns a string representation of this throwable.
	 * @return a string representation of this throwable.
	*/
	@Override
	public String toString() {
		// The type name written at the start differs from this class's own package.
		TextBuilder bld = new TextBuilder("com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileLoadException");
		bld.appendFormat(": {0}", new Object[]{getMessage()});
		if (fileName != null) {
			bld.appendFormat(" : {0}", new Object[]{fileName});
		}

		if (getCause() != null) {
			// Only the cause's message is included, not its type or stack trace.
			bld.appendFormat(" ----> {0}", new Object[]{getCause().getMessage()});
		}

		// Each stack frame goes on its own line after the message.
		if (getStackTrace() != null) {
			for (StackTraceElement line : getStackTrace()) {
				bld.append(Environment.NEW_LINE);
				bld.append(line.toString());
			}
		}

		return bld.toString();
	}
}
