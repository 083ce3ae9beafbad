/*
 * Converts an imaging ColorBlend into a GdiColorBlend, converting the colors one by one and
 * copying the positions into a fresh array, so the result does not share that array with the
 * source.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.extensions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ColorBlend;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2d.GdiColorBlend;

public final class ColorBlendExtensions {
    private ColorBlendExtensions() {
    }

    /**
     * colorBlend and its positions must be non-null, because both are dereferenced without a
     * check.
     */
    public static GdiColorBlend toGdiColorBlend(ColorBlend colorBlend) {
        GdiColorBlend result = new GdiColorBlend();
        result.setColors(ColorExtensions.toGdiColors(colorBlend.getColors()));
        float[] positions = new float[colorBlend.getPositions().length];
        System.arraycopy(colorBlend.getPositions(), 0, positions, 0, colorBlend.getPositions().length);
        result.setPositions(positions);
        return result;
    }
}
