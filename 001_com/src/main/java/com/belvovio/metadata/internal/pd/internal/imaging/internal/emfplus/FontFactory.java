/*
 * Builds font metrics from an EMF+ font record: the trimmed name, the em size as a float and a
 * style mask go to the shared FontCache, which returns the font.
 */
package com.belvovio.metadata.internal.pd.internal.imaging.internal.emfplus;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TrueTypeFontMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.FontCache;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplusobjects.EmfPlusFontRecord;

/**
 * The factory for Font objects.
 */
public final class FontFactory {
    private FontFactory() {
    }

    /**
     * Creates the font.
     *
     * @param emfPlusFont The EMF+ font record
     * @return The instance of Font
     */
    public static TrueTypeFontMetrics createFont(EmfPlusFontRecord emfPlusFont) {
        String fontName = StringHelper.trim(emfPlusFont.getFontName());
        int style = 0;

        // The switch has only a default branch, so every value of the font flags takes the same
        // path.
        switch (emfPlusFont.getFontFlags()) {
            default:
                float size = MathUtils.toFloat(emfPlusFont.getEmSize());
                // Bits 1, 2, 8 and 4 are each copied to the same bit, so style equals styleFlags &
                // 0xF. For example, style flags 0x13 give style 3.
                if ((emfPlusFont.getStyleFlags() & 1) == 1) {
                    style |= 1;
                }

                if ((emfPlusFont.getStyleFlags() & 2) == 2) {
                    style |= 2;
                }

                if ((emfPlusFont.getStyleFlags() & 0x8) == 0x8) {
                    style |= 8;
                }

                if ((emfPlusFont.getStyleFlags() & 0x4) == 0x4) {
                    style |= 4;
                }

                return FontCache.getInstance().getFont(fontName, size, style);
        }
    }
}
