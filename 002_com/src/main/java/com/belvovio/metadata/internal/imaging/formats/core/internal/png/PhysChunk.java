package com.belvovio.metadata.internal.imaging.formats.core.internal.png;

import com.belvovio.metadata.internal.imaging.formats.core.internal.pnglib.ImageInfo;
import com.belvovio.metadata.internal.imaging.formats.core.internal.pnglib.PngFormatException;
import com.belvovio.metadata.internal.imaging.formats.core.internal.pnglib.PngHelper;

/**
 * Physical Pixel Dimensions (pHYs) chunk.
 */
public class PhysChunk extends ImageData
{
	private long pixelsPerUnitX;
	private long pixelsPerUnitY;
	private int unitSpecifier;

	public PhysChunk(ImageInfo source)
	{
		super("pHYs", source);
	}

	@Override
	public void parseChunk(RawChunk chunk)
	{
		// The chunk holds two 4-byte values and one unit byte, so it must be exactly 9 bytes.
		if (chunk.length != 9) {
			throw new PngFormatException("bad chunk length " + chunk);
		}

		// The value is read as a signed int but kept unsigned. A negative result gets 2^32 added,
		// so -1 becomes 4294967295.
		pixelsPerUnitX = PngHelper.readInt(chunk.data, 0);
		if (pixelsPerUnitX < 0)
			pixelsPerUnitX += 1L << 32;

		pixelsPerUnitY = PngHelper.readInt(chunk.data, 4);
		if (pixelsPerUnitY < 0)
			pixelsPerUnitY += 1L << 32;

		unitSpecifier = PngHelper.readByte(chunk.data, 8);
	}

	/**
	 * Returns the number of pixels per unit along the x-axis.
	 * @return The number of pixels per unit along the x-axis.
	 */
	public long getPixelsPerUnitX()
	{
		return pixelsPerUnitX;
	}

	/**
	 * Returns the number of pixels per unit along the y-axis.
	 * @return The number of pixels per unit along the y-axis.
	 */
	public long getPixelsPerUnitY()
	{
		return pixelsPerUnitY;
	}

	/**
	 * Returns the unit specifier.
	 * @return The unit specifier
	 */
	public int getUnitSpecifier()
	{
		return unitSpecifier;
	}

	/**
	 * Returns pixel density (in points per inch) of X- and Y-axis.
	 * @return Array of double values; 0 -- X-axis, 1 -- Y-axis.
	 * If the unit is not a meter, both values are set to -1.
	 */
	public double[] getDpi()
	{
		// Only unit 1, the meter, can be converted, and any other unit gives -1 for both axes. For
		// example, 2835 pixels per meter gives about 72.0.
		if (unitSpecifier != 1) {
			return new double[] { -1.0, -1.0 };
		}
		// convert pixels per meter to pixels per inch
		return new double[] { pixelsPerUnitX * 0.0254, pixelsPerUnitY * 0.0254 };
	}
}
