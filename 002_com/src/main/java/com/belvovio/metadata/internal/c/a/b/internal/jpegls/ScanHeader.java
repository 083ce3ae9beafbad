package com.belvovio.metadata.internal.c.a.b.internal.jpegls;

import com.belvovio.metadata.internal.imaging.codecs.core.internal.math.RoundingUtil;

/**
 * Contains the parameters of a scan.
 */
public class ScanHeader {

    /**
     * The width.
     */
    private int width;
    
    /**
     * The height.
     */
    private int height;
    
    private int sampleX;
    
    private int sampleY;
    
    /**
     * The number of components.
     */
    private int componentCount;

    private int restartInterval;

    /**
     * The scan type.
     */
    private int scanType;
    
    /**
     * The frame header.
     */
    private FrameHeader frame;

    private int pointIndex = 0;

    /**
     * The horizontal scaling factors of the components.
     */
    private byte[] horizontalFactors;

    /**
     * The vertical scaling factors of the components.
     */
    private byte[] verticalFactors;

    /**
     * The largest horizontal factor.
     */
    private byte maxHorizontalFactor;

    /**
     * The largest vertical factor.
     */
    public byte maxVerticalFactor;

    /**
     * The number of samples per line.
     */
    private int[] scaledWidths;

    /**
     * The number of lines per scan.
     */
    private int[] scaledHeights;

    /**
     * Gets the width.
     */
    public final int getWidth() {
        return width;
    }

    /**
     * Sets the width.
     */
    public final void setWidth(int value) {
        this.width = value;
    }

    /**
     * Gets the height.
     */
    public final int getHeight() {
        return height;
    }

    /**
     * Sets the height.
     */
    public final void setHeight(int value) {
        this.height = value;
    }

    public final int getSampleX() {
        return sampleX;
    }

    public final void setSampleX(int value) {
        this.sampleX = value;
    }

    public final int getSampleY() {
        return sampleY;
    }

    public final void setSampleY(int value) {
        this.sampleY = value;
    }

    public final int getComponentCount() {
        return componentCount;
    }

    public final void setComponentCount(int value) {
        this.componentCount = value;
    }

    public final int getRestartInterval() {
        return restartInterval;
    }

    public final void setRestartInterval(int value) {
        this.restartInterval = value;
    }

    public final int getScanType() {
        return scanType;
    }

    public final void setScanType(int value) {
        this.scanType = value;
    }

    /**
     * Gets the frame header.
     */
    public final FrameHeader getFrame() {
        return frame;
    }

    /**
     * Sets the frame header.
     */
    public final void setFrame(FrameHeader value) {
        this.frame = value;
    }

    public final int getPointIndex() {
        return pointIndex;
    }

    /**
     * Gets the horizontal scaling factors of the components.
     */
    public final byte[] getHorizontalFactors() {
        return horizontalFactors;
    }

    /**
     * Sets the horizontal scaling factors of the components.
     */
    public final void setHorizontalFactors(byte[] value) {
        this.horizontalFactors = value;
    }

    /**
     * Gets the vertical scaling factors of the components.
     */
    public final byte[] getVerticalFactors() {
        return verticalFactors;
    }

    /**
     * Sets the vertical scaling factors of the components.
     */
    public final void setVerticalFactors(byte[] value) {
        this.verticalFactors = value;
    }

    /**
     * Gets the largest horizontal factor.
     */
    public final byte getMaxHorizontalFactor() {
        return maxHorizontalFactor;
    }

    /**
     * Sets the largest horizontal factor.
     */
    public final void setMaxHorizontalFactor(byte value) {
        this.maxHorizontalFactor = value;
    }

    /**
     * Gets the largest vertical factor.
     */
    public final byte getMaxVerticalFactor() {
        return maxVerticalFactor;
    }

    /**
     * Sets the largest vertical factor.
     */
    public final void setMaxVerticalFactor(byte value) {
        this.maxVerticalFactor = value;
    }

    /**
     * Gets the number of samples per line.
     */
    public final int[] getScaledWidths() {
        // Returns the stored array itself, so changes by callers change this header.
        return scaledWidths;
    }

    /**
     * Sets the number of samples per line.
     */
    public final void setScaledWidths(int[] value) {
        this.scaledWidths = value;
    }

    /**
     * Gets the number of lines per scan.
     */
    public final int[] getScaledHeights() {
        return scaledHeights;
    }

    /**
     * Sets the number of lines per scan.
     */
    public final void setScaledHeights(int[] value) {
        this.scaledHeights = value;
    }

    /**
     * Computes the largest scaling factors and, from them, the scaled width and height of each component, rounded
     * up.
     */
    public final void computeScaling() {
        // Factors are read as unsigned bytes (0..255). hmax and vmax are divisors, so at least one
        // component must have a nonzero factor in each direction.
        int hmax = 0;
        int vmax = 0;

        for (int i = 0; i < getComponentCount(); ++i) {
            if ((getHorizontalFactors()[i] & 0xFF) > hmax) {
                hmax = getHorizontalFactors()[i] & 0xFF;
            }

            if ((getVerticalFactors()[i] & 0xFF) > vmax) {
                vmax = getVerticalFactors()[i] & 0xFF;
            }
        }

        // Stored as a byte, so values above 127 read back negative unless masked with 0xFF.
        setMaxHorizontalFactor((byte) hmax);
        setMaxVerticalFactor((byte) vmax);

        setScaledWidths(new int[getComponentCount()]);
        setScaledHeights(new int[getComponentCount()]);

        for (int i = 0; i < getComponentCount(); ++i) {
            // Scaled sizes round up. For example, width 101 with factor 1 and a maximum factor of
            // 2 gives 51 samples; with factor 2 it gives 101.
            getScaledWidths()[i] = RoundingUtil.divideRoundUp(
                (getHorizontalFactors()[i] & 0xFF) * getWidth(), hmax);

            getScaledHeights()[i] = RoundingUtil.divideRoundUp(
                (getVerticalFactors()[i] & 0xFF) * getHeight(), vmax);
        }
    }
}
