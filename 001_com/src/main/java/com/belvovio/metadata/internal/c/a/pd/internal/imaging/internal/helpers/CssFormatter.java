/*
 * Turns a color and font metrics into CSS text: colorToCss picks a hex or rgba form by alpha, and
 * fontToCss builds a font shorthand from optional italic and bold words, a pixel size and the font
 * name. Both methods are static and reject null input with ArgumentNullException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TrueTypeFontMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;

/**
 * Helpers for converting rendering primitives to CSS strings.
 */
public final class CssFormatter {
    /**
     * Pixel size that fontToCss uses when the font reports a size of zero.
     */
    public static final int DEFAULT_FONT_SIZE = 16;

    /**
     * Converts a color into hexadecimal or rgba representation.
     *
     * @param color Source color.
     * @return CSS-compatible color string.
     */
    public static String colorToCss(Color2 color) {
        if (color == null) {
            throw new ArgumentNullException("color");
        }

        // Only a fully opaque color takes the six-digit hex form, so any alpha below 255 falls
        // through to rgba.
        if (color.getAlpha() == 255) {
            return StringHelper.format(
                    "#{0:X2}{1:X2}{2:X2}",
                    color.getRed(),
                    color.getGreen(),
                    color.getBlue());
        }

        // Alpha is scaled to 0..1 in float and rounded to two decimals; for example, alpha 128
        // gives 128/255 ≈ 0.50196, rounded to 0.5.
        double alpha = MathUtils.round((double) (color.getAlpha() / 255f), 2);
        return StringHelper.format(
                "rgba({0}, {1}, {2}, {3})",
                color.getRed(),
                color.getGreen(),
                color.getBlue(),
                alpha);
    }

    /**
     * Generates CSS font shorthand.
     *
     * @param font Font information.
     * @return CSS font descriptor.
     */
    public static String fontToCss(TrueTypeFontMetrics font) {
        if (font == null) {
            throw new ArgumentNullException("font");
        }

        // Each keyword carries its own trailing space, so a missing style leaves no gap; an italic
        // bold font yields "italic bold " before the size.
        String italic = font.isItalic() ? "italic " : StringHelper.empty;
        String bold = font.isBold() ? "bold " : StringHelper.empty;
        // Only an exact zero is replaced by the default; any other reported size is used as it is.
        float size = font.getFontSize() == 0 ? DEFAULT_FONT_SIZE : font.getFontSize();
        return StringHelper.format("{0}{1}{2}px {3}", italic, bold, size, font.getFontName());
    }

    private CssFormatter() {
    }
}
