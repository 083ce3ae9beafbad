/*
 * Holds PNG header settings for one image: dimensions, bit depth, colour type, interlace,
 * compression, resolution, palette, colour key and transparency. It is filled from a PsdHeader or
 * through setters. Channel count, row size and bytes per pixel are derived from bit depth and
 * colour type.
 */
package com.belvovio.metadata.internal.psd.core.internal.png;

import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.psd.core.internal.options.PsdHeader;
import com.belvovio.metadata.internal.psd.core.internal.palette.Palette;
import com.belvovio.metadata.internal.psd.core.internal.util.MathUtil;

public class PngHeader
{
	private byte bitDepth;

	private long height;

	private double resolutionX;

	private byte interlaceMethod;

	private Palette palette;

	private int colorKey = 0;

	private double resolutionY;

	private long width;

	private boolean hasResolution;

	private int compressionMethod;

	private int transparency = 0;

	private boolean hasTransparency;

	private boolean hasColorKey;

	public int getTransparency()
	{
		return transparency;
	}

	public void setTransparency(int value)
	{
		transparency = value;
	}

	public PngHeader()
	{
	}

	/**
	 * Copies colour type, rendering intent, resolution, interlace flag, palette, compression
	 * method and transparency value. Width, height, bit depth, the colour-key fields and the
	 * transparency flag are left for the caller to set.
	 */
	public PngHeader(PsdHeader psdHeader)
	{
		setColorType(psdHeader.getColorType());
		renderingIntent = psdHeader.getRenderingIntent();
		setHasResolution(psdHeader.getResolution() != null);

		if (psdHeader.getResolution() != null)
		{
			resolutionY = psdHeader.getResolution().getResolutionY();
			resolutionX = psdHeader.getResolution().getResolutionX();
		}

		interlaceMethod = TypeUtils
				.toByte(psdHeader.isInterlaced() ? 1 : 0, 9);
		palette = psdHeader.getPalette();
		compressionMethod = psdHeader.getCompressionMethod();

		setTransparency(psdHeader.getTransparency());
	}

	public byte getBitDepth()
	{
		return bitDepth;
	}

	public void setBitDepth(byte value)
	{
		bitDepth = value;
	}

	private int colorType;

	public int getColorType()
	{
		return colorType;
	}

	public void setColorType(int value)
	{
		colorType = value;
	}

	/**
	 * Follows the PNG colour types: 0 grayscale and 3 indexed have one channel, 4 gray plus alpha
	 * has two, 2 RGB has three and 6 RGBA has four. Any other value throws ArgumentException.
	 */
	public int getChannels()
	{
		switch (getColorType())
		{
			case 0:
				return 1;

			case 2:
				return 3;

			case 3:
				return 1;

			case 4:
				return 2;

			case 6:
				return 4;

			default:
				throw new com.belvovio.metadata.internal.psd.core.internal.Exceptions.ArgumentException();
		}
	}

	public boolean hasTransparency()
	{
		return hasTransparency;
	}

	public void setHasTransparency(boolean value)
	{
		hasTransparency = value;
	}

	public long getHeight()
	{
		return height;
	}

	public void setHeight(long value)
	{
		height = value;
	}

	public double getResolutionX()
	{
		return resolutionX;
	}

	public byte getInterlaceMethod()
	{
		return interlaceMethod;
	}

	public Palette getPalette()
	{
		return palette;
	}

	private int renderingIntent;

	public int getRenderingIntent()
	{
		return renderingIntent;
	}

	public int getColorKey()
	{
		return colorKey;
	}

	public void setColorKey(int value)
	{
		colorKey = value;
	}

	public double getResolutionY()
	{
		return resolutionY;
	}

	public long getWidth()
	{
		return width;
	}

	public void setWidth(long value)
	{
		width = value;
	}

	public boolean hasResolution()
	{
		return hasResolution;
	}

	public void setHasResolution(boolean value)
	{
		hasResolution = value;
	}

	public boolean hasColorKey()
	{
		return hasColorKey;
	}

	public void setHasColorKey(boolean value)
	{
		hasColorKey = value;
	}

	public int getCompressionMethod()
	{
		return compressionMethod;
	}

	/**
	 * Rounds bits up to whole bytes. Bit depth 8, colour type 2 and width 10 give 240 bits, which
	 * is 30 bytes. Bit depth 1 grayscale at width 10 gives 10 bits, rounded up to 2 bytes.
	 */
	public int computeRowBytes(int width)
	{
		return TypeUtils.toInt(MathUtil.Ceiling(
				(getBitDepth() & 0xff)
						* getChannels() * width / (double) 8));
	}

	/**
	 * Truncates rather than rounds: depth 16 RGBA gives 8, but depth 1, 2 or 4 with one channel
	 * gives 0.
	 */
	public int getBytesPerPixel()
	{
		return (getBitDepth() & 0xff) * getChannels() >> 3;
	}
}
