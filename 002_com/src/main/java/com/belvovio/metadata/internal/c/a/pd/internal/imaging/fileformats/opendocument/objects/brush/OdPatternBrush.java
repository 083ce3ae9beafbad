/*
 * Pattern brush holding its pattern as a byte array and always reporting the Pattern style.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.opendocument.objects.brush;

public class OdPatternBrush extends OdBrush
{
	public final byte[] getPattern()
	{
		return this.pattern;
	}

	public final void setPattern(byte[] value)
	{
		this.pattern = value;
	}

	private byte[] pattern;

	@Override
	public int getBrushStyle()
	{
		return OdBrushStyle.Pattern;
	}

	@Override
	public Object deepClone()
	{
		OdPatternBrush result = new OdPatternBrush();
		// The clone gets the same array reference, not a copy, so edits to the bytes show through
		// both brushes.
		result.pattern = this.getPattern();
		return result;
	}
}
