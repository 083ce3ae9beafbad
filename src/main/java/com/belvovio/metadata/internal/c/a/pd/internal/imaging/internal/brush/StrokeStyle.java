/*
 * Mutable holder for line cap, line join, a dashed flag and a ToggleState; the ints default to 0
 * and the flag to false.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brush;

public class StrokeStyle {
    private int lineCap;
    private int lineJoin;
    private boolean dashed;
    /**
     * Created per instance with no setter, so callers change it through the object getDashArray
     * returns.
     */
    private ToggleState dashArray = new ToggleState();

    public int getLineCap() {
        return lineCap;
    }

    public void setLineCap(int lineCap) {
        this.lineCap = lineCap;
    }

    public int getLineJoin() {
        return lineJoin;
    }

    public void setLineJoin(int lineJoin) {
        this.lineJoin = lineJoin;
    }

    public boolean isDashed() {
        return dashed;
    }

    public void setDashed(boolean dashed) {
        this.dashed = dashed;
    }

    public ToggleState getDashArray() {
        return dashArray;
    }
}
