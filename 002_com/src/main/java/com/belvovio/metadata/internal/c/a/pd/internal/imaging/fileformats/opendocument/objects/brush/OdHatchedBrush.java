/*
 * Hatched brush carrying one color as an ARGB int; getBrushStyle always reports Hatched, and
 * deepClone copies the color into a new instance.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.brush;

public class OdHatchedBrush extends OdBrush
{
	@Override
	public int getBrushStyle()
	{
		return OdBrushStyle.Hatched;
	}

	public final int getArgb32Color()
	{
		return this.argb32Color;
	}

	public final void setArgb32Color(int value)
	{
		this.argb32Color = value;
	}

	private int argb32Color;

	@Override
	public Object deepClone()
	{
		OdHatchedBrush result = new OdHatchedBrush();
		result.argb32Color = this.argb32Color;
		return result;
	}
}
