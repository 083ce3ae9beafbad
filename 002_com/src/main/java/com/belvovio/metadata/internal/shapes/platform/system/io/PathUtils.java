/*
 * Static helpers that split, combine and resolve path strings, mostly by building java.io.File
 * objects and reading their name, parent or canonical form. When checking for a trailing
 * separator, both '/' and '\\' count, so a path ending in either gives an empty file name. Blank
 * input, as judged by StringChecks.hasText, gives an empty string from the name, extension and
 * directory helpers. The temp directory is read from java.io.tmpdir on first use and then cached
 * in a static field.
 */
package com.belvovio.metadata.internal.shapes.platform.system.io;

import com.belvovio.metadata.internal.shapes.common.util.PathChecks;
import com.belvovio.metadata.internal.shapes.common.util.StringChecks;

import java.io.File;
import java.io.IOException;

public final class PathUtils
{

	public static final char SEPARATOR_CHAR = File.separatorChar;

	public static final String SEPARATOR = File.separator;
	
	private static final char[] EMPTY_CHARS = new char[0];

	private static String tempDir;
	
	public static String getRoot(String str) {
		if (str == null) {
			return null;
		}

		// A colon marks a drive-style root, so "C:\\dir" gives "C:" followed by the platform
		// separator.
		int index = str.indexOf(":");
		if (index != -1) {
			return str.substring(0, index + 1) + SEPARATOR;
		}

		// An empty string reaches charAt(0) here and throws StringIndexOutOfBoundsException.
		if (str.charAt(0) == '/' || str.charAt(0) == '\\') {
			return SEPARATOR;
		} else {
			return "";
		}
	}
	
	public static String getFileName(String s)
	{
		if (!StringChecks.hasText(s))
			return "";
		if (isSeparator(s.charAt(s.length() - 1)))
			return "";
		return new File(s).getName();
	}

	public static String getFileNameWithoutExtension(String s)
	{
		if (!StringChecks.hasText(s))
			return "";
		if (isSeparator(s.charAt(s.length() - 1)))
			return "";
		String filename = new File(s).getName();
		int extDotIndex = filename.lastIndexOf('.');
		// Only a dot after the first character counts, so ".profile" is returned whole and
		// "a.tar.gz" gives "a.tar".
		if (extDotIndex > 0) {
			return filename.substring(0, extDotIndex);
		} else {
			return filename;
		}
	}

	public static String getCanonicalPath(String s) {
		File file = new File(s);
		try {
			return file.getCanonicalPath();
		} catch (Exception e) {
			return s;
		}
	}

	public static String getExtension(String s)
	{
		if (!StringChecks.hasText(s))
			return "";
		String filename = new File(s).getName();
		int extDotIndex = filename.lastIndexOf('.');
		// Same rule as above, so "a.tar.gz" gives ".gz", and a name whose only dot is its first
		// character, such as ".profile", is returned whole.
		if (extDotIndex > 0) {
			return filename.substring(extDotIndex);
		} else if (extDotIndex == 0) {
			return filename;
		} else {
			return "";
		}
	}

	public static String getDirectoryName(String s) {
		if (!StringChecks.hasText(s)) {
			return "";
		}

		File file = new File(s);
		String path;
		// With a trailing separator the whole path is the directory: File trims "dir/sub/" to
		// "dir/sub", and that is returned instead of its parent "dir".
		if (isSeparator(s.charAt(s.length() - 1))
				&& StringChecks.hasText(file.getName())) {
			path = file.getPath();
		} else {
			path = file.getParent();
		}
		// getParent returns null for a bare name such as "file.txt", and this method turns that
		// into an empty string.
		if (path == null)
			return "";
		return path;
	}

	public static String combine(String parent, String child)
	{
		if (parent == null) {
			throw new NullPointerException("parent");
		}
		if (child == null) {
			throw new NullPointerException("child");
		}

        // A child that PathChecks treats as standalone replaces the parent outright.
        if(PathChecks.isStandalonePath(child)){
            return child;
        }
		
		// An empty parent becomes null so that File(parent, child) uses the child alone; with an
		// empty parent, File would resolve the child against the file-system root.
		if ("".equals(parent)) {
			parent = null;
		}

		try {
			File childFile = new File(parent, child);
			// Absolute results are canonicalized, which resolves "." and ".." and may touch the
			// file system; relative results are returned as joined.
			if (childFile.isAbsolute()) {
			    return childFile.getCanonicalPath();
			} else {
			    return childFile.getPath();
			}
		} catch (IOException e) {
			// An IOException from canonicalization is rethrown unchecked, so callers need no
			// throws clause.
			throw new RuntimeException(e);
		}

	}

	public static String getTempPath()
	{
		// The property is read on the first call and the stored value is reused afterwards.
		if (tempDir == null) {
			tempDir = System.getProperty("java.io.tmpdir");
		}
		return tempDir;
	}
	
	public static boolean isAbsolute(String path) {
		return new File(path).isAbsolute();
	}

	private static boolean isSeparator(char c) {
		return (c == '\\' || c == '/');
	}
}
