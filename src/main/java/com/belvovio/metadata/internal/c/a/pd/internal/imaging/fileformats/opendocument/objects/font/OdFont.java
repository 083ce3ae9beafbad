/*
 * Plain font description: a face name, an integer height and bold, italic and strikeout flags,
 * each with its own getter and setter. Unlike the graphic objects it takes no parent and names no
 * base class. The face name is null and every flag false until set, and the height is neither
 * checked nor given a unit here.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.font;

public class OdFont
{
	public final String getFacename()
	{
		return this.facename;
	}

	public final void setFacename(String value)
	{
		this.facename = value;
	}

	private String facename;

	public final int getHeight()
	{
		return this.height;
	}

	public final void setHeight(int value)
	{
		this.height = value;
	}

	private int height;

	public final boolean getBold()
	{
		return this.bold;
	}

	public final void setBold(boolean value)
	{
		this.bold = value;
	}

	private boolean bold;

	public final boolean getItalic()
	{
		return this.italic;
	}

	public final void setItalic(boolean value)
	{
		this.italic = value;
	}

	private boolean italic;

	public final boolean getStrikeout()
	{
		return this.strikeout;
	}

	public final void setStrikeout(boolean value)
	{
		this.strikeout = value;
	}

	private boolean strikeout;
}
