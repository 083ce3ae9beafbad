/*
 * Converts imaging color maps to GdiColorMap objects, one map or a whole array, by carrying the
 * old and new colors across as ARGB values.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.extensions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ColorMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gdi.GdiColor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gdiimaging.GdiColorMap;

public final class ColorMapExtensions {
    private ColorMapExtensions() {
    }

    /**
     * A null map gives null; its old and new colors must be non-null.
     */
    public static GdiColorMap toGdiColorMap(ColorMap colorMap) {
        GdiColorMap newColorMap = null;
        if (colorMap != null) {
            newColorMap = new GdiColorMap();
            newColorMap.setOldColor(GdiColor.fromArgb(colorMap.getOldColor().toArgb()));
            newColorMap.setNewColor(GdiColor.fromArgb(colorMap.getNewColor().toArgb()));
        }
        return newColorMap;
    }

    /**
     * A null array gives null. Elements are converted inline without a null check, so each must be
     * non-null, and the output keeps the input order.
     */
    public static GdiColorMap[] toGdiColorMaps(ColorMap[] colorMaps) {
        GdiColorMap[] newColorMaps = null;
        if (colorMaps != null) {
            newColorMaps = new GdiColorMap[colorMaps.length];
            for (int i = 0; i < newColorMaps.length; i++) {
                ColorMap srcColorMap = colorMaps[i];
                GdiColorMap destColorMap = new GdiColorMap();
                destColorMap.setOldColor(GdiColor.fromArgb(srcColorMap.getOldColor().toArgb()));
                destColorMap.setNewColor(GdiColor.fromArgb(srcColorMap.getNewColor().toArgb()));
                newColorMaps[i] = destColorMap;
            }
        }
        return newColorMaps;
    }
}
