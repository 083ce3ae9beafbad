/*
 * Maps a font record to a Font2 through FontFactory, deriving the face name, the size and a style
 * bit mask from the record's fields.
 */
package com.belvovio.metadata.internal.shaded.vendor.graphics.internal.converters;

import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Font2;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts2.FontFactory;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.vendor.graphics.internal.spooler.FontData;

public final class FontConverter {
    private FontConverter() {
    }

    public static Font2 createFont(FontData font) {
        // A null face name becomes an empty string instead of reaching normalize.
        final String name = font.getFaceName() != null ? StringHelper.normalize(font.getFaceName()) : "";
        // Height is taken as its absolute value, so -12 and 12 both give size 12.
        final float size = MathUtils.abs(font.getHeight());

        // Style bits: weight 700 or more sets 1, then italic 2, underline 4 and strikeout 8; only
        // the low eight bits of each flag are tested, so weight 700 with italic set gives 3.
        int mfs = 0;
        if (font.getWeight() >= 700)
            mfs |= 0x00000001;
        if ((font.getItalic() & 0xff) > 0)
            mfs |= 0x00000002;
        if ((font.getUnderline() & 0xff) > 0)
            mfs |= 0x00000004;
        if ((font.getStrikeOut() & 0xff) > 0)
            mfs |= 0x00000008;

        return FontFactory.getInstance().createFont(name, size, mfs);
    }
}
