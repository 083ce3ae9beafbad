/*
 * Converts imaging colors to GDI forms through ColorConverter: a single color ends as a
 * java.awt.Color, an array as a GdiColor array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.extensions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gdi.GdiColor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.ColorConverter;

import java.awt.Color;

public final class ColorExtensions {
    private ColorExtensions() {
    }

    /**
     * Despite its name, returns an AWT Color, going through GdiColor first.
     */
    public static Color toGdiColor(com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color imagingColor) {
        return GdiColor.toAwtColor(ColorConverter.toGdiColor(imagingColor));
    }

    /**
     * Null input gives null; otherwise each index holds the converted color from the same index.
     */
    public static GdiColor[] toGdiColors(com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color[] imagingColors) {
        GdiColor[] result = null;
        if (imagingColors != null) {
            result = new GdiColor[imagingColors.length];
            for (int i = 0; i < imagingColors.length; i++) {
                result[i] = ColorConverter.toGdiColor(imagingColors[i]);
            }
        }
        return result;
    }
}
