/*
 * Builds a cached Font2 from an EMF+ font object. It trims the family name, takes the absolute em
 * size, scales it up for one size unit, and copies four style flag bits.
 */
package com.belvovio.metadata.internal.c.a.i.internal.emfconvert;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.objects.EmfPlusFont;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.fonts.FontCache;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.painting.Font2;

/**
 * Converts EMF+ font objects to <see cref="Font2"/>.
 */
public final class EmfPlusFontConverter {
    public static Font2 createFont(EmfPlusFont emfPlusFont) {
        String emfPlusFontName = StringHelper.trim(emfPlusFont.getFamilyName());
        float emfPlusFontSize;
        // Size unit 3 multiplies by 1.3, so an em size of -10 becomes 13; every other unit keeps
        // the absolute value, so -10 becomes 10.
        switch (emfPlusFont.getSizeUnit()) {
            case 3:
                emfPlusFontSize = MathHelper.abs(emfPlusFont.getEmSize()) * 1.3F;
                break;
            default:
                emfPlusFontSize = MathHelper.abs(emfPlusFont.getEmSize());
                break;
        }

        // style bits: 1 bold, 2 italic, 4 underline, 8 strikeout
        int fontStyle = 0;
        // Each flag bit is copied to the same bit position, so the result equals styleFlags & 0xF;
        // for example, flags 0x25 give style 5 and drop 0x20.
        if ((emfPlusFont.getStyleFlags() & 0x00000001) == 0x00000001) {
            fontStyle |= 1;
        }

        if ((emfPlusFont.getStyleFlags() & 0x00000002) == 0x00000002) {
            fontStyle |= 2;
        }

        if ((emfPlusFont.getStyleFlags() & 0x00000008) == 0x00000008) {
            fontStyle |= 8;
        }

        if ((emfPlusFont.getStyleFlags() & 0x00000004) == 0x00000004) {
            fontStyle |= 4;
        }

        return FontCache.getInstance().getFont(emfPlusFontName, emfPlusFontSize, fontStyle);
    }
}
