/*
 * A FontSource backed by one file path. The stream is opened through FileHelper and the size is
 * read from FileInfo. exists guards both a null path and a missing file, and getLength relies on
 * it to report 0 instead of failing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.font;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

/**
 * A font source which loads fonts from the file system.
 * 
 */
public class FileFontSource extends FontSource
{
	/**
	 * Gets the full path of the source file.
	 * 
	 */
	final private String path;

	/**
	 * Constructs a new font source.
	 * 
	 * @param path The full path of the source file.
	 */
	public FileFontSource(String path)
	{
		this.path = path;
	}

	/**
	 * Gets the full path of the source file.
	 * 
	 */
	public String getPath()
	{
		return path;
	}

	/**
	 * Opens a font for reading.
	 * 
	 * @return The input stream of the font.
	 */
	@Override
	public Stream openStream()
	{
		// There is no exists check here, so a missing file fails when it is opened.
		return FileHelper.openRead(getPath());
	}

	/**
	 * Gets the size of the font loaded by this source.
	 * 
	 */
	@Override
	public int getLength()
	{
		// A null path or a missing file gives a length of 0 instead of an exception.
		if (!exists())
		{
			return 0;
		}

		return (int)new FileInfo(getPath()).getLength();
	}

	/**
	 * Gets a value indicating whether the font source exists.
	 * 
	 */
	@Override
	public boolean exists()
	{
		// The null check comes first, so FileHelper is never called with a null path.
		if (getPath() == null)
		{
			return false;
		}

		return FileHelper.fileExists(getPath());
	}
}
