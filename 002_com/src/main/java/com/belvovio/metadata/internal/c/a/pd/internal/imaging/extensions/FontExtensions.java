/*
 * Converts an imaging Font to a java.awt.Font by way of FontConverter's GDI font, optionally
 * passing a language value through.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.extensions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.FontConverter;

import java.awt.Font;

public final class FontExtensions {
    private FontExtensions() {
    }

    public static Font toGdiFont(com.belvovio.metadata.internal.c.a.pd.internal.imaging.Font font) {
        return FontConverter.toGdiFont(font).toAwtFont();
    }

    /**
     * Takes the same path, with language handed to FontConverter unchanged.
     */
    public static Font toGdiFont(com.belvovio.metadata.internal.c.a.pd.internal.imaging.Font font, int language) {
        return FontConverter.toGdiFont(font, language).toAwtFont();
    }
}
