/*
 * Holds a rectangle as left, top, width and height, read from a text of numbers separated by
 * spaces.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.geometry;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class BoundingBox {
    private double left;
    private double top;
    private double width;
    private double height;

    public final double getLeft() {
        return this.left;
    }

    final void setLeft(double value) {
        this.left = value;
    }

    public final double getTop() {
        return this.top;
    }

    final void setTop(double value) {
        this.top = value;
    }

    public final double getWidth() {
        return this.width;
    }

    final void setWidth(double value) {
        this.width = value;
    }

    public final double getHeight() {
        return this.height;
    }

    final void setHeight(double value) {
        this.height = value;
    }

    
    /**
     * Returns null for null or empty text. Otherwise the first four parts are read in order, so
     * "10 20 100 50" gives left 10, top 20, width 100 and height 50. Extra parts are ignored, and
     * the text must hold at least four parts or the indexing throws.
     */
    public static BoundingBox parse(String text) {
        if (StringHelper.isNullOrEmpty(text)) {
            return null;
        }

        String[] parts = StringHelper.split(text, ' ');
        BoundingBox result = new BoundingBox();
        result.setLeft(GeometryParser.parseNumber(parts[0]));
        result.setTop(GeometryParser.parseNumber(parts[1]));
        result.setWidth(GeometryParser.parseNumber(parts[2]));
        result.setHeight(GeometryParser.parseNumber(parts[3]));
        return result;
    }
}
