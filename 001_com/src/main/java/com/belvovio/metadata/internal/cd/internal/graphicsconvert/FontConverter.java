/*
 * Builds a font record from a font sized in points, copying its name, converted size and character
 * set, and turning its style bits into a weight and three flag bytes.
 */
package com.belvovio.metadata.internal.cd.internal.graphicsconvert;

import com.belvovio.metadata.internal.c.a.cd.GraphicsUnit;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Font2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.records.FontData;

/// <summary>
/// Set of conversion methods.
/// </summary>
public final class FontConverter {
    public static FontData ConvertFont(Font2 font2) {
        // Fonts in any other unit are rejected before a record is created.
        if (font2.getUnit() != GraphicsUnit.Point) {
            throw new ArgumentOutOfRangeException("font", "Support only Point unit.");
        }
        FontData fontData = new FontData();
        fontData.setFaceName(font2.getName());
        // Height is the point size passed through TypeConverter.toInt32, with no unit scaling
        // applied here.
        fontData.setHeight(TypeConverter.toInt32(Float.valueOf(font2.getSize()), 13));
        // Style bit 1 selects weight 700 and otherwise 400. Bits 2, 4 and 8 set italic, underline
        // and strikeout as 0 or 1, so style 5 gives weight 700 with underline set.
        fontData.setWeight((font2.getStyle() & 1) == 1 ? 700 : 400);
        fontData.setItalic((byte) ((font2.getStyle() & 2) == 2 ? 1 : 0));
        fontData.setUnderline((byte) ((font2.getStyle() & 4) == 4 ? 1 : 0));
        fontData.setStrikeout((byte) ((font2.getStyle() & 8) == 8 ? 1 : 0));
        // The char set is narrowed to a byte, keeping only its low 8 bits.
        fontData.setCharSet((byte) font2.getGdiCharSet());
        return fontData;
    }

    private FontConverter() {
    }
}
