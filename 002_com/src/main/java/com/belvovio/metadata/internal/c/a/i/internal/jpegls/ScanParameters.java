/*
 * Mutable settings for one scan: scale values, block size, component count, precision, stride, a
 * TableReader, and per-component sampling factors. computeShifts derives the largest factors and a
 * per-component value for each axis. It must run after componentCount, both sample arrays and both
 * scales are set, because the shift getters return null and the max getters return zero until
 * then. options has no setter, so getOptions returns 0.
 */
package com.belvovio.metadata.internal.c.a.i.internal.jpegls;

import com.belvovio.metadata.internal.c.a.i.fileformats.jpeg.TableReader;
import com.belvovio.metadata.internal.c.a.i.internal.numerics.FixedPoint;

public class ScanParameters {
    private int xScale;
    private int yScale;
    private int blockWidth;
    private int blockHeight;
    private int componentCount;
    private int precision;
    /**
     * ScanProcessor accepts only 1 and 2 here, and JpegLsSampleCoder uses 2 to choose the rb-based
     * interruption type.
     */
    private int stride;
    private TableReader jpegInfo;
    private int options = 0;

    private byte[] samplesX;
    private byte[] samplesY;

    /**
     * Per-component values from computeShifts; JpegLsSampleCoder uses an entry as that component's
     * line length.
     */
    private int[] shiftX;
    private int[] shiftY;

    private byte maxX;
    private byte maxY;

    public int getXScale() {
        return xScale;
    }

    public void setXScale(int value) {
        xScale = value;
    }

    public int getYScale() {
        return yScale;
    }

    public void setYScale(int value) {
        yScale = value;
    }

    public int getBlockWidth() {
        return blockWidth;
    }

    public void setBlockWidth(int value) {
        blockWidth = value;
    }

    public int getBlockHeight() {
        return blockHeight;
    }

    public void setBlockHeight(int value) {
        blockHeight = value;
    }

    public int getComponentCount() {
        return componentCount;
    }

    public void setComponentCount(int value) {
        componentCount = value;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int value) {
        precision = value;
    }

    public int getStride() {
        return stride;
    }

    public void setStride(int value) {
        stride = value;
    }

    public TableReader getJpegInfo() {
        return jpegInfo;
    }

    public void setJpegInfo(TableReader value) {
        jpegInfo = value;
    }

    public int getOptions() {
        return options;
    }

    public byte[] getSamplesX() {
        return samplesX;
    }

    public void setSamplesX(byte[] value) {
        samplesX = value;
    }

    public byte[] getSamplesY() {
        return samplesY;
    }

    public void setSamplesY(byte[] value) {
        samplesY = value;
    }

    public byte getMaxX() {
        return maxX;
    }

    public byte getMaxY() {
        return maxY;
    }

    public int[] getShiftX() {
        return shiftX;
    }

    public int[] getShiftY() {
        return shiftY;
    }

    public void computeShifts() {
        // Largest sampling factors across components, read as unsigned bytes; both sample arrays
        // need componentCount entries.
        int maxXs = 0;
        int maxYs = 0;

        for (int i = 0; i < componentCount; i++) {
            if ((getSamplesX()[i] & 0xFF) > maxXs)
                maxXs = getSamplesX()[i] & 0xFF;

            if ((getSamplesY()[i] & 0xFF) > maxYs)
                maxYs = getSamplesY()[i] & 0xFF;
        }

        maxX = (byte) maxXs;
        maxY = (byte) maxYs;

        shiftX = new int[componentCount];
        shiftY = new int[componentCount];
        for (int i = 0; i < componentCount; i++) {
            // Each factor times its scale is passed to FixedPoint.clamp with the largest factor,
            // e.g. factor 1, xScale 640 and maximum 2 give clamp(640, 2).
            getShiftX()[i] = FixedPoint.clamp((getSamplesX()[i] & 0xFF) * xScale, maxXs);
            getShiftY()[i] = FixedPoint.clamp((getSamplesY()[i] & 0xFF) * yScale, maxYs);
        }
    }
}
