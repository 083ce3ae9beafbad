/*
 * Mutable description of one level: dimensions, depth, stride, offset, kind, ratio, a long bits
 * value, a Slice array and a fixed sample buffer.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.structures;

public class Level {
    /**
     * Always 100 doubles, allocated for each Level. getSamples returns this array itself and there
     * is no setter, so callers fill it in place and must stay within indices 0 to 99.
     */
    private double[] samples = new double[100];
    private int width;
    private int height;
    private int depth;
    private int stride;
    private long offset;
    /**
     * Held by reference and null until setSlices is called.
     */
    private Slice[] slices;
    private int kind;
    private double ratio;
    private long bits;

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

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getStride() {
        return stride;
    }

    public void setStride(int stride) {
        this.stride = stride;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public Slice[] getSlices() {
        return slices;
    }

    public void setSlices(Slice[] slices) {
        this.slices = slices;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public double[] getSamples() {
        return samples;
    }

    public long getBits() {
        return bits;
    }

    public void setBits(long bits) {
        this.bits = bits;
    }
}
