/*
 * Holds a pen's colour, dash pattern and width. Colour and dash are fixed at construction, while
 * the width can change, as PathFlattener's builder does when it scales the pen to the transform.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwgtemplate;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Color2;

public class PenStyle {
    private final Color2 brush;
    private final float[] dashPattern;
    private float width;

    public final float getWidth() {
        return this.width;
    }

    public final void setWidth(float value) {
        this.width = value;
    }

    public final Color2 getBrush() {
        return this.brush;
    }

    public final float[] getDashPattern() {
        return this.dashPattern;
    }

    public PenStyle(float width, Color2 brush, float[] dashPattern) {
        this.width = width;
        this.brush = brush;
        this.dashPattern = dashPattern;
    }
}
