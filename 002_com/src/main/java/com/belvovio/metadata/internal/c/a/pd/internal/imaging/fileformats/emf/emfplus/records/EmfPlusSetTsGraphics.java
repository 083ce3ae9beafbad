/*
 * Captures a full graphics state in separate fields: antialias mode, text hint, compositing mode
 * and quality, render origin, text contrast, filter type, pixel offset, a world-to-device matrix
 * and a palette. Each is set independently after construction. The HavePalette and BasicVgaColors
 * switches are not stored but read from flag bits 0 and 1. The matrix and palette setters keep the
 * caller's reference rather than a copy.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Matrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects.EmfPlusPalette;

public final class EmfPlusSetTsGraphics extends EmfPlusTerminalServerRecordType
{
	private byte antiAliasMode;
	private byte textRenderHint;
	private byte compositingMode;
	private byte compositingQuality;
	private short renderOriginX;
	private short renderOriginY;
	private short textContrast;
	private byte filterType;
	private byte pixelOffset;
	private Matrix worldToDevice;
	private EmfPlusPalette palette;


	public EmfPlusSetTsGraphics(EmfPlusRecord record)
	{
		super(record);
	}


	/**
	 * Flags.1 bit 1: the BasicVgaColors flag.
	 */
	public boolean getBasicVgaColors()
	{
		// For example, flags 0x0003 gives true here and also in getHavePalette.
		return isFlagSet(1);
	}

	/**
	 * Flags.0 bit 0: the HavePalette flag.
	 */
	public boolean getHavePalette()
	{
		return isFlagSet(0);
	}

	public byte getAntiAliasMode()
	{
		return antiAliasMode;
	}
	public void setAntiAliasMode(byte value)
	{
		antiAliasMode = value;
	}

	public byte getTextRenderHint()
	{
		return textRenderHint;
	}
	public void setTextRenderHint(byte value)
	{
		textRenderHint = value;
	}

	public byte getCompositingMode()
	{
		return compositingMode;
	}
	public void setCompositingMode(byte value)
	{
		compositingMode = value;
	}

	public byte getCompositingQuality()
	{
		return compositingQuality;
	}
	public void setCompositingQuality(byte value)
	{
		compositingQuality = value;
	}

	public short getRenderOriginX()
	{
		return renderOriginX;
	}
	public void setRenderOriginX(short value)
	{
		renderOriginX = value;
	}

	public short getRenderOriginY()
	{
		return renderOriginY;
	}
	public void setRenderOriginY(short value)
	{
		renderOriginY = value;
	}

	public short getTextContrast()
	{
		return textContrast;
	}
	/**
	 * Stored as given, without the 1000 to 2200 check that EmfPlusSetTextContrast applies.
	 */
	public void setTextContrast(short value)
	{
		textContrast = value;
	}

	public byte getFilterType()
	{
		return filterType;
	}
	public void setFilterType(byte value)
	{
		filterType = value;
	}

	public byte getPixelOffset()
	{
		return pixelOffset;
	}
	public void setPixelOffset(byte value)
	{
		pixelOffset = value;
	}

	/**
	 * Transform
	 */
	public Matrix getWorldToDevice()
	{
		return worldToDevice;
	}
	public void setWorldToDevice(Matrix value)
	{
		// Keeps the passed reference, so changes the caller makes to the matrix afterwards are
		// visible through this record.
		worldToDevice = value;
	}

	public EmfPlusPalette getPalette()
	{
		return palette;
	}
	public void setPalette(EmfPlusPalette value)
	{
		palette = value;
	}
}
