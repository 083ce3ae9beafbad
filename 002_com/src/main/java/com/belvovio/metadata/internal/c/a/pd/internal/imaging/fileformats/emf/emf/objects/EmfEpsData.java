package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;

/**
 * Structure of extended EPS header.
 */
public final class EmfEpsData extends EmfObject
{
	/**
	 * Gets the size, in bytes, of the structure.
	 */
	private int sizeData;

	public int getSizeData()
	{
		return this.sizeData;
	}

	/**
	 * Stored as given; the setter does not compare it with the actual length of points or
	 * postScriptData.
	 */
	public void setSizeData(int value)
	{
		this.sizeData = value;
	}

	/**
	 * The version of the structure.
	 */
	private int version;

	public int getVersion()
	{
		return this.version;
	}

	public void setVersion(int value)
	{
		// Only version 1 is accepted; any other value throws before the field is changed.
		if (value != 1)
		{
			throw new ArgumentOutOfRangeException("value");
		}

		this.version = value;
	}

	/**
	 * Points that will map Device to Logical space.
	 */
	private EmfPoint28To4[] points;

	public EmfPoint28To4[] getPoints()
	{
		return this.points;
	}

	/**
	 * The array is stored by reference, so later changes made by the caller show through this
	 * object.
	 */
	public void setPoints(EmfPoint28To4[] value)
	{
		this.points = value;
	}

	/**
	 * The PostScript data.
	 */
	private byte[] postScriptData;

	public byte[] getPostScriptData()
	{
		return this.postScriptData;
	}

	public void setPostScriptData(byte[] value)
	{
		this.postScriptData = value;
	}
}
