package com.belvovio.metadata.internal.c.a.pd.internal.bmp;

/**
 * Bitmap internal header base. Contains base code for all possible bitmap headers.
 */
public abstract class BitmapHeaderBase
{
	/**
	 * These sizes are the byte lengths that tell header variants apart; the info header parser
	 * branches on CORE_HEADER_SIZE and INFO_HEADER_SIZE.
	 */
	public static final int CORE_HEADER_SIZE = 12;
	public static final int OS2_HEADER_SIZE = 16;
	public static final int CORE2_HEADER_SIZE = 64;
	public static final int INFO_HEADER_SIZE = 40;
	public static final int V2_HEADER_SIZE = 52;
	public static final int V3_HEADER_SIZE = 56;
	public static final int V4_HEADER_SIZE = 108;
	public static final int V5_HEADER_SIZE = 124;


	/**
	 * Kept as a long so an unsigned 32-bit size stays non-negative.
	 */
	private long headerSize;
	private int width;
	/**
	 * Signed: a negative height is kept as read; BitmapImage2 reports its absolute value.
	 */
	private int height;
	private int planes;
	private int bitCount;

	/**
	 * Gets the header size.
	 *
	 * @return The header size.
	 */
	public long getHeaderSize()
	{
		return headerSize;
	}

	/**
	 * Sets the header size.
	 *
	 * @param sheaderSize The header size.
	 */
	public void setHeaderSize(long sheaderSize)
	{
		this.headerSize = sheaderSize;
	}

	/**
	 * Gets the width of the bitmap in pixels.
	 *
	 * @return The width of the bitmap in pixels.
	 */
	public int getWidth()
	{
		return width;
	}

	/**
	 * Sets the width of the bitmap in pixels.
	 *
	 * @param swidth The width of the bitmap in pixels.
	 */
	public void setWidth(int swidth)
	{
		this.width = swidth;
	}

	/**
	 * Gets the height of the bitmap in pixels.
	 *
	 * @return The height of the bitmap in pixels.
	 */
	public int getHeight()
	{
		return height;
	}

	/**
	 * Sets the height of the bitmap in pixels.
	 *
	 * @param sheight The height of the bitmap in pixels.
	 */
	public void setHeight(int sheight)
	{
		this.height = sheight;
	}

	/**
	 * Gets the number of color planes.
	 *
	 * @return The number of color planes.
	 */
	public int getPlanes()
	{
		return planes;
	}

	/**
	 * Sets the number of color planes.
	 *
	 * @param splanes The number of color planes.
	 */
	public void setPlanes(int splanes)
	{
		this.planes = splanes;
	}

	/**
	 * Gets the number of bits per pixel.
	 *
	 * @return The bit count.
	 */
	public int getBitCount()
	{
		return bitCount;
	}

	/**
	 * Sets the number of bits per pixel.
	 *
	 * @param sbitCount The bit count.
	 */
	public void setBitCount(int sbitCount)
	{
		this.bitCount = sbitCount;
	}
}
