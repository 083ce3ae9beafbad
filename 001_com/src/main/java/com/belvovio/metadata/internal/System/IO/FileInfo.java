/*
 * Wraps one file path: the constructor checks the name, keeps it as given and resolves the full
 * path that every later call works on. exists and getLength ask the disk on each call, so nothing
 * goes stale between calls. The text and stream openers all end in openStream(mode, access,
 * share), which rejects an existing directory before building a FileStream2. moveTo, copyTo and
 * replace check their arguments and then hand the real work to FileHelper.
 */
package com.belvovio.metadata.internal.System.IO;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Experimental;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.io.File;

/**
 Provides properties and instance methods for the creation, copying, deletion, moving, and opening of files, and aids in the creation of FileStream2 objects.
 This class cannot be inherited.

 
*/
@Experimental
public final class FileInfo extends FileSystemInfo {
	private boolean validated;

	public FileInfo(String fileName) {
		if (fileName == null) {
			throw new ArgumentNullException3("fileName");
		}

		// Validation runs before any field is set, so a rejected name throws before the object
		// holds a path.
		validatePath(fileName);
		this.fileName = fileName;
		this.path = PathHelper.getFullPath(fileName);
	}

	/**
	 Gets a value indicating whether a file exists
	 */
	@Override
	public boolean exists() {
		return new File(path).exists();
	}

	@Override
	public String getFullName() {
		return path;
	}

	/**
	 Gets the size of the file in bytes
	 */

	public long getLength() {
		// Checked first because File.length returns 0 for a missing file; this way a missing file
		// raises an error naming the file as the caller gave it.
		if (!exists()) {
			throw new FileNotFoundException2(StringHelper.concat5(new String[]{"Could not find file \"", fileName, "\"."}),
					fileName);
		}

		return new File(path).length();
	}

	public String getDirectoryName() {
		return PathHelper.getDirectoryName(this.path);
	}

	public spaceMode getDirectory() {
		return new spaceMode(getDirectoryName());
	}

	public StreamReader2 openText() {
		return new StreamReader2(openStream(FileMode.open, FileAccess.read));
	}

	public StreamWriter2 createText() {
		return new StreamWriter2(openStream(FileMode.create, FileAccess.write));
	}

	public StreamWriter2 appendText() {
		return new StreamWriter2(openStream(FileMode.append, FileAccess.write));
	}

	/**
	 Creates or overwrites the file and opens it for reading and writing
	 */
	public FileStream2 open() {
		// Uses FileMode.create, so an existing file is truncated, unlike
		// openStream(FileMode.open).
		return FileHelper.createFileStream(path);
	}

	public FileStream2 openRead() {
		return openStream(FileMode.open, FileAccess.read, 1);
	}

	public FileStream2 openWrite() {
		return openStream(FileMode.openOrCreate, FileAccess.write);
	}

	public FileStream2 openStream(int mode) {
		return openStream(mode, FileAccess.readWrite);
	}

	public FileStream2 openStream(int mode, int access) {
		return openStream(mode, access, 0);
	}

	public FileStream2 openStream(int mode, int access, int share) {
		File file = new File(path);
		// Only an existing directory is refused; a missing path goes through so FileStream2 can
		// apply the mode, for example creating the file.
		if (file.exists() && file.isDirectory()) {
			throw new FileNotFoundException2(path);
		}

		return new FileStream2(path, mode, access, share);
	}

	/**
	 Refreshes the state of the object
	 */
	@Override
	public void refresh() {
		// No file state is cached here; exists and getLength read from disk on each call.
	}

	/**
	 Moves a file to a new location, providing the option to specify a new file name
	 */
	public void moveTo(String destFileName) {
		if (destFileName == null) {
			throw new ArgumentNullException3("destFileName");
		}

		// A plain string comparison: "a.txt" against a full path of "/w/a.txt" matches, but
		// "./a.txt" does not and goes on to move.
		if (StringHelper.isEqualOrdinal(destFileName, getFullName()) || StringHelper.isEqualOrdinal(destFileName, getPath())) {
			return;
		}

		// fileExists is also false for a directory, so a directory path stops here.
		if ( !FileHelper.fileExists(this.path)) {
			throw new FileNotFoundException2();
		}

		FileHelper.moveFile(this.path, destFileName);
		// path changes only after the move succeeds; fileName keeps the old name, so toString
		// still returns it.
		this.path = PathHelper.getFullPath(destFileName);
	}

	public FileInfo copyTo(String destFileName) {
		return copyTo(destFileName, false);
	}

	public FileInfo copyTo(String destFileName, boolean overwrite) {
		if (destFileName == null) {
			throw new ArgumentNullException3("destFileName");
		}

		if (destFileName.length() == 0) {
			throw new ArgumentException2("An empty file name is not valid.", "destFileName");
		}

		if (StringHelper.trim(destFileName).length() == 0) {
			throw new ArgumentException2("An empty file name is not valid.");
		}

		String destPath = PathHelper.getFullPath(destFileName);

		// The two-argument copyFile refuses an existing destination, so overwrite works by
		// deleting it first.
		if (overwrite && FileHelper.fileExists(destPath)) {
			FileHelper.deleteFile(destPath);
		}

		FileHelper.copyFile(this.path, destPath);

		return new FileInfo(destPath);
	}

	@Override
	public String toString() {
		return fileName;
	}

	public FileInfo replace(String destinationFileName, String destinationBackupFileName) {
		Object object = null;

		if ( !exists()) {
			throw new FileNotFoundException2();
		}

		if (destinationFileName == null) {
			throw new ArgumentNullException3("destinationFileName");
		}

		if (destinationFileName.length() == 0) {
			throw new ArgumentException2("An empty file name is not valid.", "destinationFileName");
		}

		String destPath = PathHelper.getFullPath(destinationFileName);
		if ( !FileHelper.fileExists(destPath)) {
			throw new FileNotFoundException2();
		}

		if (destinationBackupFileName != null) {
			if (destinationBackupFileName.length() == 0) {
				throw new ArgumentException2("An empty file name is not valid.", "destinationBackupFileName");
			}

			// The backup is taken before the source is copied over, so it holds the old
			// destination contents; an existing backup file is overwritten.
			FileHelper.copyFile(destPath, PathHelper.getFullPath(destinationBackupFileName), true);
		}

		// Copy comes before delete, so if the copy throws, the source file is still there.
		FileHelper.copyFile(this.path, destPath, true);
		FileHelper.deleteFile(this.path);

		return new FileInfo(destPath);
	}

	/**
	 * ignoreErrors is dropped; errors are thrown just as in the two-argument form.
	 */
	public FileInfo replace(String destinationFileName, String destinationBackupFileName, boolean ignoreErrors) {
		return replace(destinationFileName, destinationBackupFileName);
	}
}
