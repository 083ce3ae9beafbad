package com.belvovio.metadata.internal.System.IO;

import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Environment;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Experimental;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Thrown when a file or directory is missing. The file name is kept separately from the message,
 * for use in getMessage and toString.
 */
@Experimental
public class FileNotFoundException2 extends ImageIOException {
	private String fileName;

	/**
	 Default constructor.
	*/
	public FileNotFoundException2() {
		super("Unable to find the specified file.");
	}

	/**
	 Creates an instance of class with the given detail message.
	 *
	 @ message the detail message.
	*/
	public FileNotFoundException2(String message) {
		super(message);
	}

	/**
	 Creates an instance of class with the given detail message and inner exception.
	 *
	 @ message the detail message.
	*/
	public FileNotFoundException2(String message, Throwable throwable) {
		super(message, throwable);
	}

	/**
	 Creates an instance of class with the given detail message and file name.
	 *
	 @ message the detail message.
	 @ fileName the file name.
	*/
	public FileNotFoundException2(String message, String fileName) {
		super(message);
		this.fileName = fileName;
	}

	/**
	 Creates an instance of class with the given detail message, file name and inner exception.
	 *
	 @ message the detail message.
	 @ fileName the file name.
	*/
	public FileNotFoundException2(String message, String fileName, Throwable throwable) {
		super(message, throwable);
		this.fileName = fileName;
	}

	public String getFileName() {
		return this.fileName;
	}

	/**
	 Gets a message that describes the current exception.
	 *
	 * @return The error message that explains the reason for the exception.
	 *
	*/
	@Override
	public String getMessage() {
		// A default message naming the file is built only when no message was given but a file
		// name was. An explicit message always takes precedence, and in practice this branch needs
		// a null message passed together with a file name.
		if (super.getMessage() == null && fileName != null) {
			// Could not load file or assembly 'FileMustExist.x' or one of its dependencies. The system cannot find the file specified.
			return StringHelper.format(CultureInfo.getDefaultCulture(), StringHelper.concat5(
					new String[]{"Could not load file or assembly '{0}' or one of", " its dependencies. The system cannot find the",
							" file specified."}), new Object[]{fileName});
		}

		return super.getMessage();
	}

	/**
	 Returns a string representation of this throwable.
	 * @return a string representation of this throwable.
	*/
	@Override
	public String toString() {
		TextBuilder bld = new TextBuilder("com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileNotFoundException");
		bld.appendFormat(": {0}", new Object[]{getMessage()});
		// An empty file name is left out here, while FileLoadException prints any file name that
		// is not null.
		if (fileName != null && fileName.length() > 0) {
			bld.append(Environment.NEW_LINE);
			bld.appendFormat("File name: '{0}'", new Object[]{fileName});
		}

		if (getCause() != null) {
			bld.appendFormat(" ---> {0}", new Object[]{getCause().getMessage()});
		}

		if (getStackTrace() != null) {
			for (StackTraceElement line : getStackTrace()) {
				bld.append(Environment.NEW_LINE);
				bld.append(line.toString());
			}
		}

		return bld.toString();
	}
}
