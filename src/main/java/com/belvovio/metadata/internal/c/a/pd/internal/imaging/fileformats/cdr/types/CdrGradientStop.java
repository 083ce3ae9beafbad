/*
 * One gradient stop: a CdrColor held by reference and a double offset. Nothing checks the offset's
 * range, and the color is null until setColor runs.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.types;

public class CdrGradientStop {
    private CdrColor color;
    private double offset;

    public final CdrColor getColor() {
        return color;
    }

    public final void setColor(CdrColor value) {
        color = value;
    }

    public final double getOffset() {
        return offset;
    }

    public final void setOffset(double value) {
        offset = value;
    }
}
