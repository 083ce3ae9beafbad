/*
 * Resolves a font for a family and style through a fixed chain of lookups and wraps the result,
 * with size, style and optionally a charset, into a GradientStop. Subclasses supply the three
 * lookups: by family name, a style-based fallback and any font at all. The chain throws when every
 * step returns null.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.fonts;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.StringHelper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.FontStyle;
import com.belvovio.metadata.internal.imaging.core.psd.internal.graphics.GradientStop;
import com.belvovio.metadata.internal.imaging.core.psd.internal.system.StringFormatter;

public abstract class FontResolver {
    /**
     * Tries the requested family, then fallbackFamily when it has text, then findFallbackFont,
     * then findAnyFont, and stops at the first non-null result.
     */
    public Dimensions resolveFont(String family, int style, String fallbackFamily) {
        Dimensions font = findFont(family, style);
        if (font == null && StringHelper.hasText(fallbackFamily)) {
            font = findFont(fallbackFamily, style);
        }
        if (font == null) {
            font = findFallbackFont(style);
        }
        if (font == null) {
            font = findAnyFont();
        }
        if (font == null) {
            // Reached only when every lookup failed; the message names the requested family and
            // the style as text.
            throw new ArgumentException3(StringFormatter.format("Required font '{0}' style '{1}' cannot be loaded. Cannot find any fonts installed on the system.", new Object[]{family, FontStyle.toString(FontStyle.class, style)}));
        }
        return font;
    }

    public GradientStop createFont(String family, float size, int style) {
        // Passes a null fallback family, so resolveFont skips that step.
        return createFont(family, size, style, (String) null);
    }

    public GradientStop createFontWithCharset(String family, float size, int style, int charSet) {
        // Same as createFontWithFamilyAndCharset with no fallback family.
        return createFontWithFamilyAndCharset(family, size, style, null, charSet);
    }

    public GradientStop createFont(String family, float size, int style, String fallbackFamily) {
        return new GradientStop(size, style, resolveFont(family, style, fallbackFamily));
    }

    public GradientStop createFontWithFamilyAndCharset(String family, float size, int style, String fallbackFamily, int charSet) {
        return new GradientStop(size, style, resolveFont(family, style, fallbackFamily), charSet);
    }

    public abstract Dimensions findFont(String family, int style);

    abstract Dimensions findFallbackFont(int style);

    abstract Dimensions findAnyFont();
}
