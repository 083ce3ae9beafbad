/*
 * Holds one component entry of a directory chunk: an identifier, an optional name and title, a
 * byte offset fixed at construction, a size, and kind flags that setFlags decodes from one flags
 * byte. The string setters assign only when z49.m5 of the old and new value is false. The number
 * and boolean setters assign only when the value changes, so an equal value leaves the field as it
 * was.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.djvu.datachunks.directory;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p427.z49;

public class DirmComponent
{
	private String id;
	private String name;
	private String title;
	private int offset;
	private int size;
	private boolean hasName;
	private boolean hasTitle;
	private boolean isPage;
	private boolean isShared;
	private boolean isThumbnail;

	public DirmComponent(int offset)
	{
		setOffset(offset);
	}

	public String getID()
	{
		return id;
	}

	public void setID(String value)
	{
		if (!z49.m5(id, value))
		{
			id = value;
		}
	}

	public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		if (!z49.m5(name, value))
		{
			name = value;
		}
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String value)
	{
		if (!z49.m5(title, value))
		{
			title = value;
		}
	}

	public int getOffset()
	{
		return offset;
	}

	private void setOffset(int value)
	{
		if (offset != value)
		{
			offset = value;
		}
	}

	public int getSize()
	{
		return size;
	}

	public void setSize(int value)
	{
		if (size != value)
		{
			size = value;
		}
	}

	public boolean hasName()
	{
		return hasName;
	}

	private void setHasName(boolean value)
	{
		if (hasName() != value)
		{
			hasName = value;
		}
	}

	public boolean hasTitle()
	{
		return hasTitle;
	}

	private void setHasTitle(boolean value)
	{
		if (hasTitle() != value)
		{
			hasTitle = value;
		}
	}

	boolean isPage()
	{
		return isPage;
	}

	private void setPage(boolean value)
	{
		if (isPage != value)
		{
			isPage = value;
		}
	}

	public boolean isShared()
	{
		return isShared;
	}

	private void setShared(boolean value)
	{
		if (isShared != value)
		{
			isShared = value;
		}
	}

	boolean isThumbnail()
	{
		return isThumbnail;
	}

	private void setThumbnail(boolean value)
	{
		if (isThumbnail != value)
		{
			isThumbnail = value;
		}
	}

	/**
	 * Bit 0x80 sets hasName and bit 0x40 sets hasTitle. The low two bits pick the kind: 0 or 3
	 * means page, 1 shared and 2 thumbnail. For example, 0xC1 gives a shared component with both a
	 * name and a title. A negative byte's sign extension does not change these masks.
	 */
	public void setFlags(byte flags)
	{
		setHasName((flags & 0x80) > 0);
		setHasTitle((flags & 0x40) > 0);

		switch (flags & 0x3)
		{
			case 0:
			case 3:
				setPage(true);

				break;
			case 1:
				setShared(true);

				break;
			case 2:
				setThumbnail(true);

				break;
		}
	}
}
