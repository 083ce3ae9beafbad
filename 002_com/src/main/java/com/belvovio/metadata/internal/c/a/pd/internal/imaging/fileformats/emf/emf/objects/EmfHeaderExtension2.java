package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects;

/**
 * Metafile header second extension structure.
 */
public final class EmfHeaderExtension2 extends EmfHeaderObject
{
	/**
	 * The horizontal size, in micrometers.
	 */
	private int micrometersX;

	public int getMicrometersX()
	{
		return this.micrometersX;
	}

	/**
	 * Stored as given; the setter does not compare these values with the millimetre size in the
	 * base header.
	 */
	public void setMicrometersX(int value)
	{
		this.micrometersX = value;
	}

	/**
	 * The vertical size, in micrometers.
	 */
	private int micrometersY;

	public int getMicrometersY()
	{
		return this.micrometersY;
	}

	public void setMicrometersY(int value)
	{
		this.micrometersY = value;
	}
}
