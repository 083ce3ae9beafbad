/*
 * Holds a solid brush's single int color, stored and returned unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

public final class EmfPlusSolidBrushData
        extends EmfPlusBaseBrushData {
    private int argb32Color;

    public int getSolidArgb32Color() {
        return argb32Color;
    }

    public void setSolidArgb32Color(int color) {
        this.argb32Color = color;
    }
}
