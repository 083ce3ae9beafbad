/*
 * Holds the properties of one PNG frame and works out byte sizes from them. The properties are
 * size, bit depth, color type, interlacing, palette, resolution, transparency and background. The
 * header constructor copies color type, compression, resolution, interlacing, palette, filter
 * method and bit depth from an ImageHeader. Width, height, transparency and background are filled
 * in afterwards through the setters. getChannelCount maps the color type to samples per pixel, and
 * both byte-count methods multiply that by the bit depth.
 */
package com.belvovio.metadata.internal.imaging.core.shared.internal.png;

import com.belvovio.metadata.internal.imaging.core.shared.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.shared.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.imaging.core.shared.internal.headers.ImageHeader;
import com.belvovio.metadata.internal.imaging.core.shared.internal.palettes.Palette;
import com.belvovio.metadata.internal.imaging.core.shared.ms.System.MathHelper;

public class FrameInfo
{
	/**
	 * Stays 0 unless set, and is only read by the writer when hasBackgroundColor is true;
	 * transparentColor follows the same rule with hasTransparency.
	 */
	private int backgroundColor = 0;
	private byte bitDepth;
	private int colorType;
	private boolean hasBackgroundColor;
	private long height;
	private double xDpi;
	private byte interlaceFlag;
	private Palette palette;
	private int transparentColor = 0;
	private double yDpi;
	private long width;
	private boolean hasDpi;
	private boolean hasTransparency;
	private int filterMethod;
	private int compressionMethod;
	
	public FrameInfo()
	{
	}
	
	/**
	 * Width and height are not taken from the header and stay 0 until the setters run; when the
	 * header has no resolution, hasDpi is false and both DPI values stay 0.
	 */
	public FrameInfo(ImageHeader header) 
	{
	    setColorType(header.getColorType());
	    compressionMethod = header.getCompressionMethod();
	    setHasDpi(header.getResolution() != null);
	    if (header.getResolution() != null)
	    {
	        yDpi = header.getResolution().getDpiY();
	        xDpi = header.getResolution().getDpiX();
	    }
	    // Interlacing is stored as a flag byte of 1 or 0, which the writer's saveData turns back
	    // into a boolean.
	    interlaceFlag = TypeConverter.toByte(header.isInterlaced() ? 1 : 0, 9);
	    palette = header.getPalette();
	    filterMethod = header.getFilterMethod();
	    setBitDepth(header.getBitDepth());
	}
	
	public int getBackgroundColor()
	{
		return backgroundColor;
	}
	public void setBackgroundColor(int value)
	{
		backgroundColor = value;
	}
	
	public byte getBitDepth()
	{
		return bitDepth;
	}
	public void setBitDepth(byte value)
	{
		bitDepth = value;
	}
	
	public int getColorType()
	{
		return colorType;
	}
	public void setColorType(int value)
	{
		colorType = value;
	}
	
	/**
	 * Palette images count as one channel because each pixel holds a single palette index; any
	 * color type other than 0, 2, 3, 4 or 6 throws ArgumentException.
	 */
	public int getChannelCount()
	{
		switch (getColorType())
		{
		    case 0:
		        // Grayscale
		        return 1;
		    case 6:
		        // RGBA
		        return 4;
		    case 4:
		        // Grayscale, Alpha
		        return 2;
		    case 2:
		        // RGB
		        return 3;
		    case 3:
		        // Palette
		        return 1;
		    default:
		        throw new ArgumentException();
		}
	}
	
	public boolean isHasBackgroundColor()
	{
		return hasBackgroundColor;
	}
	public void setHasBackgroundColor(boolean value)
	{
		hasBackgroundColor = value;
	}
	
	public long getHeight()
	{
		return height;
	}
	public void setHeight(long value)
	{
		height = value;
	}
	
	public double getXDpi()
	{
		return xDpi;
	}
	
	public byte getInterlaceFlag()
	{
		return interlaceFlag;
	}
	
	public Palette getPalette()
	{
		return palette;
	}
	
	public int getCompressionMethod()
	{
		return compressionMethod;
	}
	
	public int getTransparentColor()
	{
		return transparentColor;
	}
	public void setTransparentColor(int value)
	{
		transparentColor = value;
	}
	
	public double getYDpi()
	{
		return yDpi;
	}
	
	public long getWidth()
	{
		return width;
	}
	public void setWidth(long value)
	{
		width = value;
	}
	
	public boolean isHasDpi()
	{
		return hasDpi;
	}
	public void setHasDpi(boolean value)
	{
		hasDpi = value;
	}
	
	public boolean isHasTransparency()
	{
		return hasTransparency;
	}
	public void setHasTransparency(boolean value)
	{
		hasTransparency = value;
	}
	
	public int getFilterMethod()
	{
		return filterMethod;
	}
	
	/**
	 * Bits are multiplied out before dividing by 8.0 and rounding up, so partial bytes count as
	 * whole ones: a 1-bit grayscale run of 10 pixels is 10 bits, 1.25, so 2 bytes.
	 */
	public int getByteCountForPixels(int numPixels)
	{
		return TypeConverter.toInt32(MathHelper.ceiling(TypeConverter.toInt32(getBitDepth(), 6) * getChannelCount() * numPixels / 8.0), 14);
	}
	
	public int getBytesPerPixel()
	{
		// Integer shift, so the result truncates: 8-bit RGBA gives 8*4 >> 3 = 4, while 1-bit
		// grayscale gives 1 >> 3 = 0.
		return TypeConverter.toInt32(getBitDepth(), 6) * getChannelCount() >> 3;
	}
}
