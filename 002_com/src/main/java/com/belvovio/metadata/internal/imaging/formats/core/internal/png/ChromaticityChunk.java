package com.belvovio.metadata.internal.imaging.formats.core.internal.png;

import com.belvovio.metadata.internal.imaging.formats.core.internal.pnglib.ImageInfo;
import com.belvovio.metadata.internal.imaging.formats.core.internal.pnglib.PngFormatException;
import com.belvovio.metadata.internal.imaging.formats.core.internal.pnglib.PngHelper;

/**
 * Holds the white point and the red, green and blue primaries as x/y chromaticity values.
 */
public class ChromaticityChunk extends ImageData
{
	private double whitePointX, whitePointY;
	private double redX, redY;
	private double greenX, greenY;
	private double blueX, blueY;

	public ChromaticityChunk(ImageInfo source)
	{
		super("cHRM", source);
	}

	@Override
	public void parseChunk(RawChunk chunk)
	{
		// Eight 4-byte values make exactly 32 bytes, and any other length is rejected before
		// reading.
		if (chunk.length != 32)
			 throw new PngFormatException("bad chunk " + chunk);

		// Offsets follow the chunk order: white point, red, green, blue, each x then y, 4 bytes
		// apart. Each value is converted from its fixed-point integer.
		whitePointX = PngHelper.fixedToDouble(PngHelper.readInt(chunk.data, 0));
		whitePointY = PngHelper.fixedToDouble(PngHelper.readInt(chunk.data, 4));
		redX = PngHelper.fixedToDouble(PngHelper.readInt(chunk.data, 8));
		redY = PngHelper.fixedToDouble(PngHelper.readInt(chunk.data, 12));
		greenX = PngHelper.fixedToDouble(PngHelper.readInt(chunk.data, 16));
		greenY = PngHelper.fixedToDouble(PngHelper.readInt(chunk.data, 20));
		blueX = PngHelper.fixedToDouble(PngHelper.readInt(chunk.data, 24));
		blueY = PngHelper.fixedToDouble(PngHelper.readInt(chunk.data, 28));
	}

	/**
	 * Returns white point x value.
	 * @return White point x.
	 */
	public double getWhitePointX()
	{
		return whitePointX;
	}

	/**
	 * Returns white point y value.
	 * @return White point y.
	 */
	public double getWhitePointY()
	{
		return whitePointY;
	}

	/**
	 * Returns red x value.
	 * @return Red x.
	 */
	public double getRedX()
	{
		return redX;
	}

	/**
	 * Returns red y value.
	 * @return Red y.
	 */
	public double getRedY()
	{
		return redY;
	}

	/**
	 * Returns green x value.
	 * @return Green x.
	 */
	public double getGreenX()
	{
		return greenX;
	}

	/**
	 * Returns green y value.
	 * @return Green y.
	 */
	public double getGreenY()
	{
		return greenY;
	}

	/**
	 * Returns blue x value.
	 * @return Blue x.
	 */
	public double getBlueX()
	{
		return blueX;
	}

	/**
	 * Returns blue y value.
	 * @return Blue y.
	 */
	public double getBlueY()
	{
		return blueY;
	}
}
