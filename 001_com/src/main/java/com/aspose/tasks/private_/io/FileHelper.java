/*
 * Static file helpers built on java.io.File, plus factory methods that open a path as a
 * ColorProfileFile or StreamTextReader with fixed integer arguments. deleteFile and moveFile
 * validate their strings first and raise the library's exception types for bad paths, missing
 * sources or failed operations. fileExists returns false for null, empty or inaccessible paths
 * instead of throwing.
 */
package com.aspose.tasks.private_.io;

import com.aspose.tasks.exceptions.ArgumentException;
import com.aspose.tasks.exceptions.ArgumentNullException3;
import com.aspose.tasks.exceptions.DirectoryNotFoundException;
import com.aspose.tasks.exceptions.IoException;

public class FileHelper {

	public static ColorProfileFile createFile(String s)
	{
		return new ColorProfileFile(s, 2, 3);
	}

	public static void deleteFile(String s)
	{
		// Null and whitespace-only paths are rejected before the file system is touched.
		if (s == null)
		{
			throw new ArgumentNullException3("path");
		}

		if (com.aspose.tasks.private_.convert.StringFormatter.trim(s).length() == 0)
		{
			throw new ArgumentException("path");
		}

		// A parent directory that is named but missing raises DirectoryNotFoundException. A bare
		// file name has an empty or null directory part and skips this check.
		String s1 = PathUtils.getDirectoryName(s);
		if (!com.aspose.tasks.private_.convert.StringFormatter.isNullOrEmpty(s1) && !DirectoryHelper.exists(s1))
		{
			throw new DirectoryNotFoundException(com.aspose.tasks.private_.convert.StringFormatter.format("Could not find a part of the path \"{0}\".", new Object[] { s }));
		}

		java.io.File file = new java.io.File(s);
		// A missing path or a directory is not an error; the method returns without deleting
		// anything. Only a failed delete of an existing file throws.
		if (!file.isFile())
		{
			return;
		}

		if (!file.exists())
		{
			return;
		}

		if (!file.delete())
		{
			throw new IoException("File was not deleted: " + s);
		}
	}

	public static boolean fileExists(String s)
	{
		boolean flag = false;

		if (s == null)
		{
			return flag;
		}

		if (s.length() == 0)
		{
			return flag;
		}

		java.io.File file = new java.io.File(s);
		try {
			// A SecurityException from the file system check is turned into false.
			return file.isFile() && file.exists();
		}
		catch (SecurityException _ex)
		{
			return false;
		}
	}
	
	public static void moveFile(String s, String s1)
	{
		if (s == null)
		{
			throw new com.aspose.tasks.exceptions.ArgumentNullException3("sourceFileName");
		}

		if (s1 == null)
		{
			throw new com.aspose.tasks.exceptions.ArgumentNullException3("destFileName");
		}

		// An empty name gets a message that names the argument, while a whitespace-only name gets
		// a generic one. The source is fully checked before the destination.
		if (s.length() == 0)
		{
			throw new com.aspose.tasks.exceptions.ArgumentException("An empty file name is not valid.", "sourceFileName");
		}

		if (com.aspose.tasks.private_.convert.StringFormatter.trim(s).length() == 0)
		{
			throw new com.aspose.tasks.exceptions.ArgumentException("The file name is not valid.");
		}

		if (s1.length() == 0)
		{
			throw new com.aspose.tasks.exceptions.ArgumentException("An empty file name is not valid.", "destFileName");
		}

		if (com.aspose.tasks.private_.convert.StringFormatter.trim(s1).length() == 0)
		{
			throw new com.aspose.tasks.exceptions.ArgumentException("The file name is not valid.");
		}

		java.io.File file = new java.io.File(s);
		java.io.File file1 = new java.io.File(s1);
		if (!file.exists())
		{
			throw new com.aspose.tasks.exceptions.FileNotFoundException("No such source file: " + s, s);
		}

		if (!file.isFile())
		{
			throw new com.aspose.tasks.exceptions.IoException("Can't move directory: " + s);
		}

		// The move never overwrites: any existing destination, file or directory, raises
		// IoException before renameTo is tried.
		if (file1.exists())
		{
			throw new com.aspose.tasks.exceptions.IoException("Such directory already exist: " + file1.getAbsolutePath());
		}

		int i = 0;
		// renameTo reports failure only by returning false, so that result is turned into an
		// IoException.
		if (!file.renameTo(file1))
		{
			throw new com.aspose.tasks.exceptions.IoException("File was not moved");
		}
	}

	public static ColorProfileFile open(String s, int i)
	{
		// Mode 6 passes 2 as the third argument and every other mode passes 3. The fourth argument
		// is always 0.
		return new ColorProfileFile(s, i, i == 6 ? 2 : 3, 0);
	}

	public static ColorProfileFile open(String s, int i, int j, int k)
	{
		return new ColorProfileFile(s, i, j, k);
	}

	public static ColorProfileFile openRead(String s)
	{
		return new ColorProfileFile(s, 3, 1, 1);
	}

	public static StreamTextReader openText(String s)
	{
		return new StreamTextReader(s);
	}
}
