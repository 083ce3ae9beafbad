/*
 * Builds a cached Font2 from an EMF logical font record, using the trimmed face name, the absolute
 * height as the size, and style bits taken from the weight and the italic, underline and
 * strike-out fields.
 */
package com.belvovio.metadata.internal.c.a.i.internal.emfconvert;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emf.objects.EmfObject2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.fonts.FontCache;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.painting.Font2;

public final class EmfFontConverter {
    public static Font2 createFont(EmfObject2 font) {
        // A null face name becomes the empty string instead of being passed to trim.
        String emfFontName = font.getFaceName() != null ? StringHelper.trim(font.getFaceName()) : StringHelper.empty;
        // Height may be negative, so -16 and 16 both give a size of 16.
        float emfFontSize = MathHelper.abs(font.getHeight());

        // style bits: 1 bold, 2 italic, 4 underline, 8 strikeout
        int emfFontStyle = 0;

        if (font.getWeight() >= 700) {
            emfFontStyle |= 1;
        }

        // Masking with 0xFF reads the field as an unsigned byte, so any nonzero value sets the
        // bit, including one stored as a negative byte.
        if ((font.getItalic() & 0xFF) > 0) {
            emfFontStyle |= 2;
        }

        if ((font.getUnderline() & 0xFF) > 0) {
            emfFontStyle |= 4;
        }

        if ((font.getStrikeOut() & 0xFF) > 0) {
            emfFontStyle |= 8;
        }

        return FontCache.getInstance().getFont(emfFontName, emfFontSize, emfFontStyle);
    }
}
