package com.belvovio.metadata.internal.dwf.whip.operations;

import com.belvovio.metadata.internal.thirdparty.drawing.cad.internal.common.PropertyMetadata;

/**
 Represents Version of Drawing inside Dwf.
*/
public class Version
{
	/**
	 To hold current version.
	*/
	public static final int CURRENT_VERSION = 601;

	/**
	 Gets or sets Major revision number.
	*/
	@PropertyMetadata(name = "MajorRevision", order = 0)
	public final int getMajorRevision()
	{
		return majorRevision;
	}
	@PropertyMetadata(name = "MajorRevision", order = 0)
	public final void setMajorRevision(int value)
	{
		majorRevision = value;
	}
	private int majorRevision;

	/**
	 Gets or sets Minor revision number.
	*/
	@PropertyMetadata(name = "MinorRevision", order = 1)
	public final int getMinorRevision()
	{
		return minorRevision;
	}
	@PropertyMetadata(name = "MinorRevision", order = 1)
	public final void setMinorRevision(int value)
	{
		minorRevision = value;
	}
	private int minorRevision;

	/**
	 Gets or sets the color map.
	*/
	@PropertyMetadata(name = "ColorMap", order = 2)
	final ColorPaletteAttribute getColorMap()
	{
		return colorMap;
	}
	@PropertyMetadata(name = "ColorMap", order = 2)
	public final void setColorMap(ColorPaletteAttribute value)
	{
		colorMap = value;
	}
	private ColorPaletteAttribute colorMap;

	/**
	 Gets decimal revision number.
	*/
	@PropertyMetadata(name = "DecimalRevision", order = 3)
	public final int getDecimalRevision()
	{
		// For example, major 6 and minor 1 give 601, the same value as CURRENT_VERSION.
		return getMajorRevision() * 100 + getMinorRevision();
	}
}
