package com.belvovio.metadata.internal.c.a.pd.internal.bmp;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;

/**
 * Bitmap header, extended version 4, with the color channel masks.
 */
public class BitmapV4Header extends BitmapV3Header
{
	private long redMask;
	private long greenMask;
	private long blueMask;
	private long alphaMask;

	/**
	 * Initializes a new instance of the {@link BitmapV4Header} class.
	 */
	public BitmapV4Header() { }

	/**
	 * Initializes a new instance of the {@link BitmapV4Header} class.
	 *
	 * @param raw The raw.
	 */
	public BitmapV4Header(final byte[] raw)
	{
		super(raw);

		// The masks are read only when the buffer is long enough for a V5 header (124 bytes), even
		// though they lie at bytes 108 to 123. A shorter buffer leaves them at 0.
		if (raw.length < V5_HEADER_SIZE) return;

		redMask = ByteConverter.readUInt32(raw, 108);
		greenMask = ByteConverter.readUInt32(raw, 112);
		blueMask = ByteConverter.readUInt32(raw, 116);
		alphaMask = ByteConverter.readUInt32(raw, 120);
	}

	/**
	 * Gets the red mask.
	 *
	 * @return red mask.
	 */
	public long getRedMask()
	{
		return redMask;
	}

	/**
	 * Sets the red mask.
	 *
	 * @param sredMask red mask.
	 */
	public void setRedMask(long sredMask)
	{
		this.redMask = sredMask;
	}

	/**
	 * Gets the green mask.
	 *
	 * @return green mask.
	 */
	public long getGreenMask()
	{
		return greenMask;
	}

	/**
	 * Sets the green mask.
	 *
	 * @param sgreenMask green mask.
	 */
	public void setGreenMask(long sgreenMask)
	{
		this.greenMask = sgreenMask;
	}

	/**
	 * Gets the blue mask.
	 *
	 * @return blue mask.
	 */
	public long getBlueMask()
	{
		return blueMask;
	}

	/**
	 * Sets the blue mask.
	 *
	 * @param sblueMask blue mask.
	 */
	public void setBlueMask(long sblueMask)
	{
		this.blueMask = sblueMask;
	}

	/**
	 * Gets the alpha channel mask.
	 *
	 * @return alpha channel mask.
	 */
	public long getAlphaMask()
	{
		return alphaMask;
	}

	/**
	 * Sets the alpha channel mask.
	 *
	 * @param salphaMask alpha channel mask.
	 */
	public void setAlphaMask(long salphaMask)
	{
		this.alphaMask = salphaMask;
	}

	/**
	 * Copies only the four channel masks; the V3 fields are copied separately by
	 * BitmapV3Header.copyMasks.
	 */
	static void copyMasks(BitmapV4Header source, BitmapV4Header target)
	{
		target.redMask = source.redMask;
		target.greenMask = source.greenMask;
		target.blueMask = source.blueMask;
		target.alphaMask = source.alphaMask;
	}
}
