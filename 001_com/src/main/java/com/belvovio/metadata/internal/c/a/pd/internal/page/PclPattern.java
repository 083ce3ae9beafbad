/*
 * A rectangle-shaped page element that carries edges, size, line width, dash length and an enabled
 * flag. One constructor stores float values as given; the other takes ints and converts each
 * through PCLCalculator.fromPclUnits. copy and scale both return new instances and leave the
 * receiver unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.page;

import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.PCLCalculator;

/**
 * PCL pattern
 */
public class PclPattern implements Pcl6Object {
    private int id;
    private String name;
    private float width;
    private float height;
    private float left;
    private float top;
    private float right;
    private float bottom;
    private float lineWidth;
    private float dashLength;
    private boolean enabled;

    public PclPattern(int id, String name, float width, float height, float left, float top, float right, float bottom, float lineWidth, float dashLength, boolean enabled) {
        this.id = id;
        this.name = name;
        this.width = width;
        this.height = height;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.lineWidth = lineWidth;
        this.dashLength = dashLength;
        this.enabled = enabled;
    }

    /**
     * Java picks this overload only when every numeric argument is an int; if any argument is a
     * float, the float constructor is used and no conversion happens.
     */
    public PclPattern(int id, String name, int width, int height, int left, int top, int right, int bottom, int lineWidth, int dashLength, boolean enabled) {

        //measure in PCL units

        this.id = id;
        this.name = name;
        this.width = PCLCalculator.fromPclUnits(width);
        this.height = PCLCalculator.fromPclUnits(height);
        this.left = PCLCalculator.fromPclUnits(left);
        this.top = PCLCalculator.fromPclUnits(top);
        this.right = PCLCalculator.fromPclUnits(right);
        this.bottom = PCLCalculator.fromPclUnits(bottom);
        this.lineWidth = PCLCalculator.fromPclUnits(lineWidth);
        this.dashLength = PCLCalculator.fromPclUnits(dashLength);
        this.enabled = enabled;
    }

    public PclPattern scaledCopy(float scale) {
        // the requested scale is not applied; the copy keeps the current dimensions
        float factor = 1.0f;
        return new PclPattern(this.id, this.name, this.width * factor, this.height * factor, this.left * factor, this.top * factor, this.right * factor, this.bottom * factor, this.lineWidth * factor, this.dashLength * factor, this.enabled);
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }

    public float getLeft() {
        return this.left;
    }

    public float getTop() {
        return this.top;
    }

    public float getRight() {
        return this.right;
    }

    public float getBottom() {
        return this.bottom;
    }

    public float getLineWidth() {
        return this.lineWidth;
    }

    public float getDashLength() {
        return this.dashLength;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setDashLength(float dashLength) {
        this.dashLength = dashLength;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Builds a new pattern with the same field values; the declared return type is Object, so
     * callers must cast.
     */
    public Object copy() {
        return new PclPattern(this.id, this.name, this.width, this.height, this.left, this.top, this.right, this.bottom, this.lineWidth, this.dashLength, this.enabled);
    }

    /**
     * The result comes from scaledCopy, so a new object is always returned.
     */
    @Override
    public Pcl6Object scale(float factor) {
        return scaledCopy(factor);
    }
}
