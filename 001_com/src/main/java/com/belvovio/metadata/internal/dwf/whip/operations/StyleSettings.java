package com.belvovio.metadata.internal.dwf.whip.operations;

import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.service.DwfWhipLineStyle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.service.DwfWhipLineWeight;

/**
 Represent current style states of reading operations in dwf file.
*/
public class StyleSettings
{
	/**
	 Version number of dwf file.
	*/
	public Version getVersion()
	{
		return version;
	}
	private void setVersion(Version value)
	{
		version = value;
	}
	private Version version;

	/**
	 Palette of current style.
	*/
	public ColorPaletteAttribute getPalette()
	{
		return palette;
	}
	private void setPalette(ColorPaletteAttribute value)
	{
		palette = value;
	}
	private ColorPaletteAttribute palette;

	/**
	 Pattern of current style.
	*/
	public Atan2Function getPattern()
	{
		return pattern;
	}
	public void setPattern(Atan2Function value)
	{
		pattern = value;
	}
	private Atan2Function pattern;

	/**
	 Other states of current style.
	*/

    CategoryFunction getState()
	{
		return state;
	}
    void setState(CategoryFunction value)
	{
		state = value;
	}

    private CategoryFunction state;
	/**
	 LineWeight of current style.
	*/
	public DwfWhipLineWeight getLineWeight()
	{
		return lineWeight;
	}
	public void setLineWeight(DwfWhipLineWeight value)
	{
		lineWeight = value;
	}

	private DwfWhipLineWeight lineWeight;
	/**
	 LineStyle of current style.
	*/
	public DwfWhipLineStyle getLineStyle()
	{
		return lineStyle;
	}
	public void setLineStyle(DwfWhipLineStyle value)
	{
		lineStyle = value;
	}

	private DwfWhipLineStyle lineStyle;
	/**
	 Initializes a new instance of the <see cref="StyleSettings"/> class.
	*/
	public StyleSettings(int paletteSize)
	{
		// Every part except the line weight and line style is created here; those two stay null
		// until they are set.
		setVersion(new Version());
		// The palette is sized by the caller's paletteSize.
		setPalette(new ColorPaletteAttribute(paletteSize));
		setPattern(new Atan2Function());
		setState(new CategoryFunction(false));
	}
}
