/*
 * Holds a mutable stroke setting of cap, join and width, starting at a butt cap, a mitered join
 * and width 5; reset puts all three back to those defaults so one style object can be reused
 * between strokes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.hpgl;

public class StrokeStyle {
    public static final LineCap DEFAULT_CAP = LineCap.BUTT;
    public static final LineJoin DEFAULT_JOIN = LineJoin.MITERED;
    public static final float DEFAULT_WIDTH = 5.0f;
    LineCap cap = DEFAULT_CAP;
    LineJoin join = DEFAULT_JOIN;
    float width = 5.0f;

    public LineCap getCap() {
        return this.cap;
    }

    public void setCap(LineCap cap) {
        this.cap = cap;
    }

    public LineJoin getJoin() {
        return this.join;
    }

    public void setJoin(LineJoin join) {
        this.join = join;
    }

    public float getWidth() {
        return this.width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void reset() {
        this.cap = DEFAULT_CAP;
        this.join = DEFAULT_JOIN;
        this.width = DEFAULT_WIDTH;
    }
}
