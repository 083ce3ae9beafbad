package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palette.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pngsettings.PngSettings;

/**
 * PNG image descriptor.
 */
public class PngImageInfo
{
	/**
	 * Initializes a new instance of the {@link PngImageInfo} class. 
	 */
	public PngImageInfo()
	{
	}

	/**
	 * The chromaticity white point X and gamma are copied only when a chromaticity is present.
	 * Otherwise the fields keep 0.0 and hasChromaticity is false.
	 */
	public PngImageInfo(PngSettings pngImage)
	{
		setColorType(pngImage.getColorType());
		srgbIntent =  pngImage.getSrgbIntent();
		setHasChromaticity(pngImage.getChromaticity() != null);
		if (pngImage.getChromaticity() != null)
		{
			chromaticityX = pngImage.getChromaticity().getWhitePointX();
			gammaValue = pngImage.getChromaticity().getGamma();
		}

		// The colour mode flag becomes byte 1 or 0; the meaning of the mask argument 9 rests with
		// TypeCast.
		colorMode = TypeCast.toByteMasked(pngImage.getColorModeFlag() ? 1 : 0, 9);
		// colorProfile first receives the palette and is then replaced by the settings' colour
		// profile below, so the palette value never survives construction.
		colorProfile = pngImage.getPalette();
		resolution = pngImage.getResolution();

		setColorProfile(pngImage.getColorProfile());
	}

	private int offset = 0;

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	private byte bitDepth;

	/**
	 * Gets the number of significant bits per sample (bits per pixel channel).
	 */
	public byte getBitDepth()
	{
		return bitDepth;
	}

	/**
	 * Sets the number of significant bits per sample (bits per pixel channel).
	 */
	public void setBitDepth(byte bitDepth)
	{
		this.bitDepth = bitDepth;
	}

	private int colorType;

	/**
	 * Gets the color type of the image
	 */
	public int getColorType()
	{
		return colorType;
	}

	/**
	 * Sets the color type of the image
	 */
	public void setColorType(int colorType)
	{
		this.colorType = colorType;
	}

	/**
	 * Gets the number of channels in pixel. 
	 */
	public int getChannelCount()
	{
		// Any type other than the five PNG codes throws. This includes the default 0 only if it is
		// changed, since 0 is grayscale.
		switch (getColorType())
		{
		case ColorType.GRAYSCALE:
			return 1;
		case ColorType.GRAYSCALE_WITH_ALPHA:
			return 2;
		case ColorType.TRUECOLOR:
			return 3;
		case ColorType.INDEXED_COLOR:
			return 1;
		case ColorType.TRUECOLOR_WITH_ALPHA:
			return 4;
		default:
			throw new ArgumentOutOfRangeException();
		}
	}

	private boolean interlaced;

	/**
	 * Gets a value indicating whether data interlaced.
	 */
	public boolean isInterlaced()
	{
		return interlaced;
	}

	/**
	 * Sets a value indicating whether data interlaced.
	 */
	public void setInterlaced(boolean interlaced)
	{
		this.interlaced = interlaced;
	}

	private long dataLength;

	/**
	 * Gets the image pixel data length.
	 */
	public long getDataLength()
	{
		return dataLength;
	}

	/**
	 * Sets the image pixel data length.
	 */
	public void setDataLength(long dataLength)
	{
		this.dataLength = dataLength;
	}

	private double gammaValue;

	/**
	 * Gets the gamma value of the file.
	 */
	public double getGammaValue()
	{
		return gammaValue;
	}

	/**
	 * Sets the gamma value of the file.
	 */
	public void setGammaValue(double gammaValue)
	{
		this.gammaValue = gammaValue;
	}

	private byte colorMode;

	/**
	 * Gets the  monochrome or color mode.
	 */
	public byte getColorMode()
	{
		return colorMode;
	}

	/**
	 * Sets the  monochrome or color mode.
	 */
	public void setColorMode(byte colorMode)
	{
		this.colorMode = colorMode;
	}

	private Palette colorProfile;

	/**
	 * Gets the color profile.
	 */
	public Palette getColorProfile()
	{
		return this.colorProfile;
	}

	/**
	 * Sets the color profile.
	 */
	public void setColorProfile(Palette value)
	{
		this.colorProfile = value;
	}

	private int srgbIntent;

	/**
	 * Gets the SRGB intent.
	 */
	public int getSrgbIntent()
	{
		return srgbIntent;
	}

	/**
	 * Sets the SRGB intent.
	 */
	public void setSrgbIntent(int srgbIntent)
	{
		this.srgbIntent = srgbIntent;
	}

	private int filterType = FilterType.NONE;

	/**
	 * Gets the type of filtering.
	 */
	public int getFilterType()
	{
		return filterType;
	}

	/**
	 * Sets the type of filtering.
	 */
	public void setFilterType(int filterType)
	{
		this.filterType = filterType;
	}

	private double chromaticityX;

	/**
	 * Gets the x-coordinate of the white point
	 */
	public double getChromaticityX()
	{
		return chromaticityX;
	}

	/**
	 * Sets the x-coordinate of the white point
	 */
	public void setChromaticityX(double chromaticityX)
	{
		this.chromaticityX = chromaticityX;
	}

	private long timestamp;

	/**
	 * Gets the time and date of this image was last modified.
	 */
	public long getTimestamp()
	{
		return timestamp;
	}

	/**
	 * Sets the time and date of this image was last modified.
	 */
	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	/**
	 * Gets a value indicating whether the chromaticity parameters are specified.
	 */
	private boolean hasChromaticity;

	/**
	 * The field is read through hasChromaticity() rather than an is-prefixed getter.
	 */
	public boolean hasChromaticity()
	{
		return hasChromaticity;
	}

	/**
	 * Sets a value indicating whether the chromaticity parameters are specified.
	 */
	public void setHasChromaticity(boolean value)
	{
		this.hasChromaticity = value;
	}

	private boolean hasBackground;

	/**
	 * Gets a value indicating whether this image has a defined background color.
	 */
	public boolean hasBackground()
	{
		return hasBackground;
	}

	/**
	 * Sets a value indicating whether this image has a defined background color.
	 */
	public void setHasBackground(boolean value)
	{
		this.hasBackground = value;
	}

	private int resolution;

	/**
	 * Gets the resolution.
	 */
	public int getResolution()
	{
		return resolution;
	}

	/**
	 * Sets the resolution.
	 */
	public void setResolution(int value)
	{
		this.resolution = value;
	}

	/**
	 * Gets the bytes count for given width.
	 * @param width The width.
	 * @return Min line width.
	 */
	public int getBytesForWidth(int width)
	{
		// Bits are multiplied before dividing by 8.0 and rounded up, so sub-byte depths pad the
		// row. Example: 1-bit grayscale at width 10 gives ceil(10/8) = 2 bytes. Bit depth is
		// masked, so it reads as 0..255.
		return TypeCast.doubleToInt(MathUtils.ceiling((getBitDepth() & 0xff) * getChannelCount() * width / 8.0));
	}

	/**
	 * Gets the bytes per pixel for decompression.
	 */
	public int getBytesPerPixel()
	{
		// Integer shift truncates, so depths below 8 bits with one channel give 0. For example,
		// 16-bit RGBA gives 64>>3 = 8 bytes.
		return ((int)( getBitDepth() & 0xff) * getChannelCount()) >> 3;
	}
}
