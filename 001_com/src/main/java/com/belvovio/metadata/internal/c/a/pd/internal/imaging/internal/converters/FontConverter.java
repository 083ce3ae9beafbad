/*
 * Builds a FontData record from a font description, accepting only fonts in unit 3 and turning the
 * style bit flags into a weight and on/off bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ColorRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.FontData;

public final class FontConverter
{
	public static FontData convertFont(ColorRecord font)
	{
		// Unit 3 is the point unit.
		if (font.getUnit() != 3)
		{
			throw new ArgumentOutOfRangeException("font", "Support only Point unit.");
		}
		FontData fontData = new FontData();
		fontData.setFaceName(font.getName());
		// The float size becomes the integer height through TypeCast, with no unit scaling.
		fontData.setHeight(TypeCast.floatToInt(font.getSize()));
		// Example: style 5 (bits 1 and 4) gives weight 700, italic 0, underline 1 and strike-out
		// 0. Bits above 8 are ignored.
		fontData.setWeight(((font.getStyle() & 1) == 1) ? 700 : 400);
		fontData.setItalic((byte)(((font.getStyle() & 2) == 2) ? 1 : 0));
		fontData.setUnderline((byte)(((font.getStyle() & 4) == 4) ? 1 : 0));
		fontData.setStrikeOut((byte)(((font.getStyle() & 8) == 8) ? 1 : 0));
		// The byte cast keeps only the low eight bits of the character set value.
		fontData.setCharSet((byte)font.getCharacterSet());
		return fontData;
	}

	private FontConverter()
	{
	}
}
