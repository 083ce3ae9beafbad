package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options;

public class LineStyle {
    /**
     * Gets the start cap style.
     */
    private int startCap = 1;

    public final int getStartCap() {
        return startCap;
    }

    public final void setStartCap(int value) {
        startCap = value;
    }

    /**
     * Gets the end cap style.
     */
    private int endCap = 1;

    public final int getEndCap() {
        return endCap;
    }

    public final void setEndCap(int value) {
        endCap = value;
    }

    /**
     * Gets the join style.
     */
    private int joinStyle = 1;

    public final int getJoinStyle() {
        return joinStyle;
    }

    public final void setJoinStyle(int value) {
        joinStyle = value;
    }

    /**
     * Whether the line is dashed.
     */
    private boolean dashed = false;

    public final boolean isDashed() {
        return dashed;
    }

    public final void setDashed(boolean value) {
        dashed = value;
    }

    /**
     * Gets the miter limit.
     */
    private int miterLimit = 2;

    public final int getMiterLimit() {
        return miterLimit;
    }

    public final void setMiterLimit(int value) {
        miterLimit = value;
    }
}
