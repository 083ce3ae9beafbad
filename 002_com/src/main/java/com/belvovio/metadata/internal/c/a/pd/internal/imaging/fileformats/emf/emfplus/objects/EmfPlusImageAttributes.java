/*
 * Plain holder for three image attribute ints: a wrap mode, a clamp color packed into one 32-bit
 * int, and an object clamp.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

public final class EmfPlusImageAttributes extends EmfPlusGraphicsObjectType
{
	private int wrapMode;

	public int getWrapMode()
	{
		return wrapMode;
	}

	public void setWrapMode(int value)
	{
		wrapMode = value;
	}

	/**
	 * Because the whole 32-bit color sits in a signed int, values with the top bit set read as
	 * negative.
	 */
	private int clampArgb32Color;

	public int getClampArgb32Color()
	{
		return clampArgb32Color;
	}

	public void setClampArgb32Color(int value)
	{
		clampArgb32Color = value;
	}

	private int objectClamp;

	public int getObjectClamp()
	{
		return objectClamp;
	}

	public void setObjectClamp(int value)
	{
		objectClamp = value;
	}

};
