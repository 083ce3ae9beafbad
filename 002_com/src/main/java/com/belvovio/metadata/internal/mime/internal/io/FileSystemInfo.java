/*
 * Abstract base holding a path and a file name for file-system entries, with a check that
 * subclasses can run on a path before using it.
 */
package com.belvovio.metadata.internal.mime.internal.io;

import com.belvovio.metadata.internal.mime.internal.util.StringHelper;
import com.belvovio.metadata.internal.mime.system.FormatInfo;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentNullException;

public abstract class FileSystemInfo
{
	private static FormatInfo minDate = new FormatInfo(1601, 1, 1);

	protected String path;

	protected String fileName;

	boolean initialized = false;

	protected FileSystemInfo()
	{
		path = null;
	}

	/**
	 * Rejects null with ArgumentNullException and a path that is empty after StringHelper.trim
	 * with ArgumentException; otherwise returns without changing any state.
	 */
	protected void validatePath(String path)
	{
		if (path == null)
		{
			throw new ArgumentNullException("path");
		}

		if (StringHelper.trim(path).length() == 0)
		{
			throw new ArgumentException("An empty file name is not valid.");
		}
	}
}
