/*
 * Plain holder for a width, height and depth stored as long and a ratio stored as double; all
 * start at zero and change only through their setters.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codestream;

public class CodingInfo {
    private long width;

    private long height;

    private long depth;

    private double ratio;

    public long getWidth() {
        return width;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public long getDepth() {
        return depth;
    }

    public void setDepth(long depth) {
        this.depth = depth;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }
}
