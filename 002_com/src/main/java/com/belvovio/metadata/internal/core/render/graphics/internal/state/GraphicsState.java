/*
 * Carries stroke settings (dash pattern, cap, join, width, miter limit and flatness) with fixed
 * defaults, and copy yields an independent state whose dash pattern is copied as well.
 */
package com.belvovio.metadata.internal.core.render.graphics.internal.state;

public class GraphicsState {
    private DashPattern dashPattern;
    private int lineCap;
    private int lineJoin;
    private float lineWidth;
    private double miterLimit;
    private float flatness;

    /**
     * Defaults: cap and join 0, miter limit 1.0 and flatness 10; lineWidth keeps the field default
     * of 0.
     */
    public GraphicsState() {
        dashPattern = new DashPattern();
        lineCap = 0;
        lineJoin = 0;
        miterLimit = 1.0d;
        flatness = 10;
    }

    /**
     * Returns the held pattern itself, so edits through it change this state; there is no setter,
     * and only copy gives a state a different pattern.
     */
    public final DashPattern getDashPattern() {
        return dashPattern;
    }

    public final int getLineCap() {
        return lineCap;
    }

    public final void setLineCap(int lineCap) {
        this.lineCap = lineCap;
    }

    public final int getLineJoin() {
        return lineJoin;
    }

    public final void setLineJoin(int lineJoin) {
        this.lineJoin = lineJoin;
    }

    public final float getLineWidth() {
        return lineWidth;
    }

    public final void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public final double getMiterLimit() {
        return miterLimit;
    }

    public final void setMiterLimit(double miterLimit) {
        this.miterLimit = miterLimit;
    }

    public final float getFlatness() {
        return flatness;
    }

    public final void setFlatness(float flatness) {
        this.flatness = flatness;
    }

    public final GraphicsState copy() {
        GraphicsState copy = new GraphicsState();
        // A null pattern stays null; otherwise the copy holds its own pattern and array, so
        // changing one state's dashes never reaches the other.
        copy.dashPattern = dashPattern == null ? null : dashPattern.copy();
        copy.lineCap = lineCap;
        copy.lineJoin = lineJoin;
        copy.lineWidth = lineWidth;
        copy.miterLimit = miterLimit;
        copy.flatness = flatness;
        return copy;
    }
}
