package com.belvovio.metadata.internal.System.IO;

import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 Provides static methods for the creation, copying, deletion, moving, and opening of
 a single file, and aids in the creation of {@link com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileStream2} objects.
 
*/
public class FileHelper {
	/**
	 Appends the specified string to the file, creating the file if it does not already exist
	 @param path The file to append the specified string to.
	 @param contents The string to append to the file.
	*/
	public static void appendAllText(String path, String contents) {
		// The true flag opens the file for appending, so existing content is kept and the new text
		// goes at the end.
		StreamWriter2 streamWriter = new StreamWriter2(path, true);
		try {
			streamWriter.write(contents);
		} finally {
			// The null check can never fail here, because the constructor either returns a writer
			// or throws before the try block is entered.
			if (streamWriter != null) {
				streamWriter.dispose();
			}
		}
	}

	/**
	 Appends the specified string to the file, creating the file if it does not already exist
	 @param path The file to append the specified string to.
	 @param contents The string to append to the file.
	 @param encoding The character encoding to use.
	*/
	public static void appendAllText(String path, String contents, CodePageEncoding encoding) {
		// This is the same as the two-argument overload, except that the given encoding is used
		// instead of the writer's default.
		StreamWriter2 streamWriter = new StreamWriter2(path, true, encoding);
		try {
			streamWriter.write(contents);
		} finally {
			if (streamWriter != null) {
				streamWriter.dispose();
			}
		}
	}

	/**
	 * Opens a writer in append mode, not overwrite mode, so existing content is kept. Only null is
	 * rejected; an empty path is passed on to the writer as it is.
	 */
	public static StreamWriter2 createStreamWriter(String path) {
		if (path == null) {
			throw new ArgumentNullException3("path");
		}

		return new StreamWriter2(path, true);
	}

	/**
	 Copies an existing file to a new file. Overwriting a file of the same name is not allowed.
	 @param sourceFileName The file to copy.
	 @param destFileName The name of the destination file.
	*/
	public static void copyFile(String sourceFileName, String destFileName) {
		copyFile(sourceFileName, destFileName, false);
	}

	/**
	 Copies an existing file to a new file. Overwriting a file of the same name is allowed.
	 @param sourceFileName The file to copy.
	 @param destFileName The name of the destination file. If it is a directory, the file is copied into it under its own name.
	 @param overwrite true if the destination file can be overwritten; otherwise, false.
	*/
	public static void copyFile(String sourceFileName, String destFileName, boolean overwrite) {
		if (sourceFileName == null) {
			throw new ArgumentNullException3("sourceFileName");
		}

		if (destFileName == null) {
			throw new ArgumentNullException3("destFileName");
		}

		if (sourceFileName.length() == 0) {
			throw new ArgumentException2("An empty file name is not valid.", "sourceFileName");
		}

		// This check catches names made only of whitespace, such as "  ", which pass the empty
		// check above.
		if (StringHelper.trim(sourceFileName).length() == 0) {
			throw new ArgumentException2("The file name is not valid.");
		}

		if (destFileName.length() == 0) {
			throw new ArgumentException2("An empty file name is not valid.", "destFileName");
		}

		if (StringHelper.trim(destFileName).length() == 0) {
			throw new ArgumentException2("The file name is not valid.");
		}

		File src = new File(sourceFileName);
		File dst = new File(destFileName);

		if (src.exists() == false) {
			throw new FileNotFoundException2("FileCopy: " + "no such source file: " + sourceFileName, sourceFileName);
		}
		if (src.isFile() == false) {
			throw new ImageIOException("FileCopy: " + "can't copy directory: " + sourceFileName);
		}
		if (src.canRead() == false) {
			throw new ImageIOException("FileCopy: " + "source file is unreadable: " + sourceFileName);
		}

		// The paths are compared as plain strings, so "a.txt" and "./a.txt" count as different
		// names and get past this check; the canonical path check below catches them.
		if (sourceFileName.equals(destFileName)) {
			throw new ImageIOException("Can't copy file to itsalf : " + sourceFileName);
		}

		// A directory destination becomes a file inside it with the source's name. For example,
		// copying "x/a.txt" to "out" writes "out/a.txt", and the existence checks below apply to
		// that file.
		if (dst.isDirectory()) {
			dst = new File(dst, src.getName());
		}

		try {
			if (src.getCanonicalPath().equals(dst.getCanonicalPath())) {
				throw new ImageIOException("Can't copy file to itsalf : " + sourceFileName);
			}
		} catch (IOException e) {
			throw new ImageIOException(e.getMessage());
		}

		// The copy itself always truncates and rewrites the destination, so refusing an existing
		// file is the only thing that enforces overwrite=false.
		if (dst.exists()) {
			if (!overwrite) {
				throw new ImageIOException("Destination file alresdy exist :" + dst.getAbsolutePath());
			}
		} else {
			// A bare relative name such as "b.txt" has no parent, so the check falls back to the
			// working directory.
			String parentDir = dst.getParent();
			if (parentDir == null) {
				parentDir = System.getProperty("user.dir");
			}
			File parent = new File(parentDir);
			if (parent.exists() == false) {
				throw new ImageIOException("FileCopy: " + "destination directory doesn't exist: " + parentDir);
			}
			if (parent.isFile()) {
				throw new ImageIOException("FileCopy: " + "destination is not a directory: " + parentDir);
			}
			if (parent.canWrite() == false) {
				throw new ImageIOException("FileCopy: " + "destination directory is unwriteable: " + parentDir);
			}
		}

		FileInputStream from = null;
		FileOutputStream to = null;
		try {
			from = new FileInputStream(src);
			to = new FileOutputStream(dst);
			// The file is copied in 4 KB chunks, so memory use stays fixed whatever the file size.
			byte[] buffer = new byte[4096];
			int bytesRead;

			while ((bytesRead = from.read(buffer)) != -1)
				to.write(buffer, 0, bytesRead);
		} catch (FileNotFoundException ex) {
			// Opening either stream can still fail after the checks above, for example if the file
			// changes in between. That failure is turned into this library's exception types.
			throw new FileNotFoundException2(ex.getMessage());
		} catch (IOException e) {
			throw new ImageIOException(e.getMessage());
		} finally {
			// Errors while closing are swallowed so they do not hide the exception thrown from the
			// copy, and so the second stream is still closed if the first one fails.
			if (from != null)
				try {
					from.close();
				} catch (IOException e) {
					// ignore
				}
			if (to != null)
				try {
					to.close();
				} catch (IOException e) {
					// ignore
				}
		}
	}

	/**
	 Creates or overwrites a file and opens it with read/write access.
	 @param path The file to create.
	 @return A FileStream2 on the specified path.
	*/
	public static FileStream2 createFileStream(String path) {
		// FileMode.create truncates an existing file to zero bytes instead of failing.
		return new FileStream2(path, FileMode.create, FileAccess.readWrite);
	}

	/**
	 Creates a {@link com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.StreamWriter2} that writes a new text file.
	 @param path The complete file path to be written to.
	 @return A new StreamWriter object.
	*/
	public static StreamWriter2 createWriter(String path) {
		return new StreamWriter2(path, false);
	}

	/**
	 Deletes the specified file.
	 @param path The name of the file to be deleted.
	*/
	public static void deleteFile(String path) {
		if (path == null) {
			throw new ArgumentNullException3("path");
		}

		if (StringHelper.trim(path).length() == 0) {
			throw new ArgumentException2("path");
		}

		String directory = PathHelper.getDirectoryName(path);

		// The method fails only when the parent directory is missing. A missing file, or a path
		// that is a directory, returns without doing anything.
		if (!StringHelper.isNullOrEmpty(directory) && !IntegerCollection.exists(directory)) {
			throw new Disposable(StringHelper.format("Could not find a part of the path \"{0}\".", (Object[]) new Object[]{path}));
		}

		File file = new File(path);

		// isFile already implies exists, so in practice only the delete result decides whether an
		// exception is thrown.
		if (file.isFile()) {
			if (file.exists()) {
				if (!file.delete()) {
					throw new ImageIOException("File was not deleted: " + path);
				}
			}
		}
	}

	/**
	 Determines whether the specified file exists.
	 @param path The file to check.
	 @return true if path contains the name of an existing file; otherwise, false.
	*/
	public static boolean fileExists(String path) {
		boolean result = false;
		// Null and empty paths return false instead of throwing, unlike the other methods in this
		// class.
		if (path == null) { // reference string is unspecified,
			return result; // just return false for that case.
		}

		if (path.length() == 0) {
			return result;
		}
		File file = new File(path);
		// Directories return false, because isFile is checked first.
		return file.isFile() && file.exists();
	}

	/**
	 * Moves one file by renaming it. The destination must not exist, and a directory as the source
	 * is rejected. Validation of null, empty and blank names follows copyFile.
	 */
	public static void moveFile(String sourceFileName, String destFileName) {
		if (sourceFileName == null) {
			throw new ArgumentNullException3("sourceFileName");
		}

		if (destFileName == null) {
			throw new ArgumentNullException3("destFileName");
		}

		if (sourceFileName.length() == 0) {
			throw new ArgumentException2("An empty file name is not valid.", "sourceFileName");
		}

		if (StringHelper.trim(sourceFileName).length() == 0) {
			throw new ArgumentException2("The file name is not valid.");
		}

		if (destFileName.length() == 0) {
			throw new ArgumentException2("An empty file name is not valid.", "destFileName");
		}

		if (StringHelper.trim(destFileName).length() == 0) {
			throw new ArgumentException2("The file name is not valid.");
		}

		File src = new File(sourceFileName);
		File dst = new File(destFileName);

		if (src.exists() == false) {
			throw new FileNotFoundException2("No such source file: " + sourceFileName, sourceFileName);
		}
		if (src.isFile()) {
			// Any existing destination is refused, whether it is a file or a directory; unlike
			// copyFile, there is no overwrite option.
			if (dst.exists()) {
				throw new ImageIOException("Such directory already exist: " + dst.getAbsolutePath());
			} else {
				boolean isSuccessfulMoved = false;

				// renameTo reports failure only through its return value, and can fail across file
				// systems, so the false result has to be checked.
				if (!src.renameTo(dst)) {
					throw new ImageIOException("File was not moved");
				}

				return;
			}
		} else {
			throw new ImageIOException("Can't move directory: " + sourceFileName);
		}

	}

	/**
	 Opens a FileStream2 on the specified path, with the specified mode.
	 @param path The file to open.
	 @param mode A FileMode value that specifies whether a file is created if one does not exist, and determines whether the contents of existing files are retained or overwritten.
	 @return A FileStream2 opened in the specified mode, with read/write access (write access for append) and not shared.
	*/
	public static FileStream2 openFileStream(String path, int mode) {
		// Append mode gets write-only access, because append cannot be combined with read access.
		// The share argument 0 means the file is not shared.
		return new FileStream2(path, mode, mode == FileMode.append ? FileAccess.write : FileAccess.readWrite, 0);
	}

	/**
	 Opens a FileStream2 on the specified path, with the specified mode and access.
	 @param path The file to open.
	 @param mode A FileMode value that specifies whether a file is created if one does not exist, and determines whether the contents of existing files are retained or overwritten.
	 @param access A value that specifies the operations that can be performed on the file.
	 @return A FileStream2 opened in the specified mode and access, and not shared.
	*/
	public static FileStream2 openFileStream(String path, int mode, int access) {
		return new FileStream2(path, mode, access, 0);
	}

	/**
	 Opens a FileStream2 on the specified path, with the specified mode, access, and share permission.
	 @param path The file to open.
	 @param mode A FileMode value that specifies whether a file is created if one does not exist, and determines whether the contents of existing files are retained or overwritten.
	 @param access A value that specifies the operations that can be performed on the file.
	 @param share A value specifying the type of access other streams have to this file.
	 @return A FileStream2 on the specified path, having the specified mode with access and sharing options.
	*/
	public static FileStream2 openFileStream(String path, int mode, int access, int share) {
		return new FileStream2(path, mode, access, share);
	}

	/**
	 Opens an existing file for reading.
	 @param path The file to be opened for reading.
	 @return A read-only FileStream2 on the specified path.
	*/
	public static FileStream2 openRead(String path) {
		// This is the only opener here that passes share 1 instead of 0.
		return new FileStream2(path, FileMode.open, FileAccess.read, 1);
	}

	/**
	 Opens an existing text file for reading.
	 @param path The file to be opened for reading.
	 @return A StreamReader2 on the specified path.
	*/
	public static StreamReader2 createTextReader(String path) {
		return new StreamReader2(path);
	}

	/**
	 Opens an existing file or creates a new file for writing.
	 @param path The file to be opened for writing.
	 @return A FileStream2 object on the specified path having Write access.
	*/
	public static FileStream2 openWrite(String path) {
		return new FileStream2(path, FileMode.openOrCreate, FileAccess.write, 0);
	}

	/**
	 Replaces the contents of a specified file with the contents of another file, deleting the original file, and creating a backup of the replaced file.
	 @param sourceFileName The name of a file that is used to replace the file specified by the destinationFileName parameter.
	 @param destinationFileName The name of a file to be replaced.
	 @param destinationBackupFileName The name of the backup file.
	*/
	public static void replaceFile(String sourceFileName, String destinationFileName, String destinationBackupFileName) {
		replaceFile(sourceFileName, destinationFileName, destinationBackupFileName, false);
	}

	/**
	 Replaces the contents of a specified file with the contents of another file, deleting the original file, and creating a backup of the replaced file.
	 @param sourceFileName The name of a file that is used to replace the file specified by the destinationFileName parameter.
	 @param destinationFileName The name of a file to be replaced.
	 @param destinationBackupFileName The name of the backup file.
	 @param ignoreErrors Not used.
	*/
	public static void replaceFile(String sourceFileName, String destinationFileName, String destinationBackupFileName,
			boolean ignoreErrors) {
		if (sourceFileName == null) {
			throw new ArgumentNullException3("sourceFileName");
		}

		if (destinationFileName == null) {
			throw new ArgumentNullException3("destinationFileName");
		}

		if (StringHelper.trim(sourceFileName).length() == 0) {
			throw new ArgumentException2("sourceFileName");
		}

		if (StringHelper.trim(destinationFileName).length() == 0) {
			throw new ArgumentException2("destinationFileName");
		}

		File sourceFile = new File(sourceFileName);
		File destinationFile = new File(destinationFileName);
		// destinationBackupFileName is not checked for null, unlike the other two paths.
		File destinationBackupFile = new File(destinationBackupFileName);

		if (sourceFile.isDirectory()) {
			throw new ImageIOException(StringHelper.format("{0} is a directory", new Object[]{sourceFileName}));
		}
		if (destinationFile.isDirectory()) {
			throw new ImageIOException(StringHelper.format("{0} is a directory", new Object[]{destinationFileName}));
		}
		if (destinationBackupFile.isDirectory()) {
			throw new ImageIOException(StringHelper.format("{0} is a directory", new Object[]{destinationBackupFileName}));
		}

		if (!sourceFile.exists()) {
			throw new FileNotFoundException2(StringHelper.format("{0} does not exist", new Object[]{sourceFileName}), sourceFileName);
		}
		if (!destinationFile.exists()) {
			throw new FileNotFoundException2(StringHelper.format("{0} does not exist", new Object[]{destinationFileName}),
					destinationFileName);
		}

		// The comparison uses absolute paths, so "a" and "./a" are found to be the same file here,
		// unlike the plain string check in copyFile.
		if (StringHelper.isEqualOrdinal(sourceFile.getAbsolutePath(), destinationFile.getAbsolutePath())) {
			throw new ImageIOException(
					StringHelper.format("Source and destination arguments are the same file.", new Object[0]));
		}

		// The order matters: the destination is backed up before it is overwritten, and the source
		// is deleted only after both copies have succeeded. The backup copy does not overwrite, so
		// it fails if the backup file already exists.
		copyFile(destinationFileName, destinationBackupFileName);
		// This copy overwrites, because the destination was checked above to exist.
		copyFile(sourceFileName, destinationFileName, true);
		deleteFile(sourceFileName);
	}

	public static byte[] readAllBytes(String path) {
		FileStream2 file = openRead(path);
		try {
			long length = file.getLength();
			// A Java array can hold at most Integer.MAX_VALUE elements, so larger files cannot be
			// read into one array.
			if (length > Integer.MAX_VALUE)
				throw new ImageIOException("Reading more than 2GB with this call is not supported");
			int pos = 0;
			int n = (int) length;
			byte[] bytes = new byte[(int) length];
			while (n > 0) {
				// A single read may return fewer bytes than asked for, so the loop keeps going
				// until n reaches zero. For example, for a 10000-byte file, reads of 4096, 4096
				// and 1808 bytes fill the array. A zero-length read is treated as a truncated
				// file, so the loop cannot spin forever.
				int n1 = file.read(bytes, pos, n);
				if (n1 == 0)
					throw new ImageIOException("Unexpected end of stream");
				pos += n1;
				n -= n1;
			}
			return bytes;
		} finally {
			if (file != null)
				file.dispose();
		}
	}

	public static String[] readAllLines(String path) {
		StreamReader2 reader = createTextReader(path);
		try {
			return readLines(reader);
		} finally {
			if (reader != null)
				reader.dispose();
		}
	}

	public static String[] readAllLines(String path, CodePageEncoding encoding) {
		StreamReader2 reader = new StreamReader2(path, encoding);
		try {
			return readLines(reader);
		} finally {
			if (reader != null)
				reader.dispose();
		}
	}

	/**
	 * Lines are read until the end of the stream. An empty file gives an empty array, and the line
	 * terminators are not included.
	 */
	static String[] readLines(StreamReader2 reader) {
		GenericList<String> lines = new GenericList<String>();
		while (!reader.isEndOfStream())
			lines.addItem(reader.readLine());

		return lines.toArray(new String[0]);
	}

	/**
	 Opens a text file, reads the file's contents, and then closes the file.
	 @param path The file to open for reading.
	 @return All the text in the file.
	*/
	public static String readAllText(String path) {
		StreamReader2 reader = new StreamReader2(path);
		try {
			return reader.readToEnd();
		} finally {
			if (reader != null)
				reader.dispose();
		}
	}

	/**
	 Opens a text file using a specified encoding, reads the file's contents, and then closes the file.
	 @param path The file to open for reading.
	 @param encoding The encoding to apply to the contents of the file.
	 @return All the text in the file.
	*/
	public static String readAllText(String path, CodePageEncoding encoding) {
		StreamReader2 reader = new StreamReader2(path, encoding);
		try {
			return reader.readToEnd();
		} finally {
			if (reader != null)
				reader.dispose();
		}
	}

	/**
	 Creates a new file, writes the specified byte array to the file, and then closes the file. If the target file already exists, it is overwritten.
	 @param path The file to write to.
	 @param bytes The bytes to write to the file.
	*/
	public static void writeAllBytes(String path, byte[] bytes) {
		FileStream2 file = createFileStream(path);
		try {
			// A null bytes array throws only after the file has been created or truncated.
			file.write(bytes, 0, bytes.length);
		} finally {
			if (file != null)
				file.dispose();
		}
	}

	public static void writeAllLines(String path, String[] lines) {
		// Unlike the encoded overload, this one uses the writer's default constructor, so append
		// or overwrite behaviour and the encoding are whatever StreamWriter2 defaults to.
		StreamWriter2 writer = new StreamWriter2(path);
		try {
			writeLines(writer, lines);
		} finally {
			if (writer != null)
				writer.dispose();
		}
	}

	public static void writeAllLines(String path, String[] lines, CodePageEncoding encoding) {
		StreamWriter2 writer = new StreamWriter2(path, false, encoding);
		try {
			writeLines(writer, lines);
		} finally {
			if (writer != null)
				writer.dispose();
		}
	}

	/**
	 * Every line, including the last one, is followed by a line terminator.
	 */
	static void writeLines(StreamWriter2 writer, String[] lines) {
		for (String line : lines) {
			writer.writeLine(line);
		}
	}

	/**
	 Creates a new file, writes the specified string to the file using UTF-8 encoding, and then closes the file.
	 If the target file already exists, it is overwritten.
	 @param path The file to write to.
	 @param contents The string to write to the file.
	*/
	public static void writeAllText(String path, String contents) {
		writeAllText(path, contents, CodePageEncoding.getUtf8());
	}

	/**
	 Creates a new file, writes the specified string to the file using the specified encoding, and then closes the file.
	 If the target file already exists, it is overwritten.
	 @param path The file to write to.
	 @param contents The string to write to the file.
	 @param encoding The encoding to apply to the string.
	*/
	public static void writeAllText(String path, String contents, CodePageEncoding encoding) {
		// The false flag overwrites the file. A null contents value is passed to the writer as it
		// is.
		StreamWriter2 writer = new StreamWriter2(path, false, encoding);
		try {
			writer.write(contents);
		} finally {
			if (writer != null)
				writer.dispose();
		}
	}
}
