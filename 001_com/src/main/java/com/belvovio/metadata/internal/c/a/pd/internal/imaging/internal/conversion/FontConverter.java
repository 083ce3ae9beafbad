/*
 * Builds PortableFont instances from ColorRecord font descriptors and measures them. createFont
 * lets any construction error through, while createFontKeepUnit and createFontWithUnit fall back
 * to the system default font on ArgumentException. The two measuring methods each create a
 * temporary font, read from it and dispose it in finally. Callers own any font they get back and
 * must dispose it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FontFamily;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.PortableFont;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SystemFonts;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ColorRecord;

/**
 * Contains helper methods for fonts.
 */
public final class FontConverter {
    /**
     * Converts structure descriptor to font.
     *
     * @return The font instance, which should be disposed.
     */
    public static PortableFont createFont(ColorRecord descriptor) {
        PortableFont font = null;
        // A null descriptor yields null rather than an exception. The character set is cast to
        // byte, so only its low 8 bits survive; for example, 300 becomes 44.
        if (descriptor != null)
            font = new PortableFont(
                    descriptor.getName(),
                    descriptor.getSize(),
                    descriptor.getStyle(),
                    descriptor.getUnit(),
                    (byte) descriptor.getCharacterSet());

        return font;
    }

    public static PortableFont createFontKeepUnit(ColorRecord descriptor) {
        PortableFont font = null;
        // Reuses the descriptor's own unit, so unlike createFont this path gets the default-font
        // fallback.
        if (descriptor != null)
            font = createFontWithUnit(descriptor, descriptor.getUnit());

        return font;
    }

    public static PortableFont createFontWithUnit(ColorRecord descriptor, int unit) {
        PortableFont font = null;
        // Invalid font data falls back to the default system font.
        if (descriptor != null) {
            try {
                font = new PortableFont(
                        descriptor.getName(),
                        descriptor.getSize(),
                        descriptor.getStyle(),
                        unit,
                        (byte) descriptor.getCharacterSet());
            } catch (ArgumentException e) {
                return SystemFonts.defaultFont();
            }
        }

        return font;
    }

    public static float getLineSpacing(ColorRecord descriptor) {
        // Uses createFont, so a null descriptor reaches the check below, and invalid data throws
        // instead of falling back.
        PortableFont font = createFont(descriptor);
        if (font == null) {
            throw new ArgumentNullException("font");
        }

        try {
            FontFamily fontFamily = font.getFamily();
            float emHeight = fontFamily.getHeight10(font.getStyleFlags());
            float lineSpace = fontFamily.getAscent2(font.getStyleFlags());

            // Scales the font's line spacing by getAscent2 over getHeight10 for the same style
            // flags; for example, spacing 20 with values 1500 and 2000 gives 15.
            return font.getLineSpacing() * lineSpace / emHeight;
        } finally {
            font.dispose();
        }
    }

    public static float getSize(ColorRecord descriptor) {
        // Returns the line spacing in the descriptor's own unit, or the default font's spacing
        // when the data is invalid; the font is disposed even if reading it throws.
        PortableFont font = createFontKeepUnit(descriptor);
        if (font == null) {
            throw new ArgumentNullException("font");
        }

        try {
            return font.getLineSpacing();
        } finally {
            font.dispose();
        }
    }

    private FontConverter() {
    }
}
