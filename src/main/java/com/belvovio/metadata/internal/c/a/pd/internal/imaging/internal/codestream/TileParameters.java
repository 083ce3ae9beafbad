/*
 * Plain holder for one tile's int geometry (left, top, width, height), a bit depth, subsamplingX
 * and subsamplingY values, and two ComponentInfo references. Nothing is computed; all ints start
 * at 0 and the references at null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codestream;

public class TileParameters {
    /**
     * int here, while Tile and CodestreamHeader store positions as long, so values copied across
     * must be narrowed.
     */
    private int left;

    private int top;

    private int width;

    private int height;

    private int bitDepth;

    private int subsamplingX;

    private int subsamplingY;

    private ComponentInfo primaryInfo;

    private ComponentInfo secondaryInfo;

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getBitDepth() {
        return bitDepth;
    }

    public void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    public int getSubsamplingX() {
        return subsamplingX;
    }

    public void setSubsamplingX(int subsamplingX) {
        this.subsamplingX = subsamplingX;
    }

    public int getSubsamplingY() {
        return subsamplingY;
    }

    public void setSubsamplingY(int subsamplingY) {
        this.subsamplingY = subsamplingY;
    }

    public ComponentInfo getPrimaryInfo() {
        return this.primaryInfo;
    }

    /**
     * Returns the stored reference itself, so changes made through it are seen by this object.
     */
    public ComponentInfo getSecondaryInfo() {
        return this.secondaryInfo;
    }

    public void setSecondaryInfo(ComponentInfo secondaryInfo) {
        this.secondaryInfo = secondaryInfo;
    }
}
