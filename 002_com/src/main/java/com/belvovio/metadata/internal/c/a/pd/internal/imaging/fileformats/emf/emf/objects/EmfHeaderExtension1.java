package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects;

/**
 * Metafile header structure of first extension.
 */
public final class EmfHeaderExtension1 extends EmfHeaderObject
{
	/**
	 * The number of bytes in the buffer that contains the pixel format data.
	 */
	private int cbPixelFormat;

	public int getCbPixelFormat()
	{
		return this.cbPixelFormat;
	}

	/**
	 * A zero count together with a zero offset is kept as given; no check ties the two fields
	 * together.
	 */
	public void setCbPixelFormat(int value)
	{
		this.cbPixelFormat = value;
	}

	/**
	 * The offset, in bytes, to the pixel format data.
	 */
	private int offPixelFormat;

	public int getOffPixelFormat()
	{
		return this.offPixelFormat;
	}

	public void setOffPixelFormat(int value)
	{
		this.offPixelFormat = value;
	}

	/**
	 * Whether an OpenGL record is present in the metafile.
	 */
	private int bOpenGl;

	public int getBOpenGl()
	{
		return this.bOpenGl;
	}

	/**
	 * Stored as an int rather than a boolean, so any nonzero value read from a file is kept as it
	 * is.
	 */
	public void setBOpenGl(int value)
	{
		this.bOpenGl = value;
	}
}
