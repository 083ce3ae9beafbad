/*
 * Solid brush with a single ARGB color in an int; it always reports the Solid style, and deepClone
 * copies the color into a new instance.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.brush;

public class OdSolidBrush extends OdBrush
{
	private int argb32Color;

	@Override
	public int getBrushStyle()
	{
		return OdBrushStyle.Solid;
	}


	public final int getArgb32Color()
	{
		return this.argb32Color;
	}

	public final void setArgb32Color(int value)
	{
		this.argb32Color = value;
	}

	@Override
	public Object deepClone()
	{
		OdSolidBrush result = new OdSolidBrush();
		result.argb32Color = this.argb32Color;
		return result;
	}
}
