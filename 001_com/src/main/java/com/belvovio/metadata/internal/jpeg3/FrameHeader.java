/*
 * Holds the frame parameters read by the resampler, the tile decoder and the scan tasks:
 * dimensions, precision, component count, predictor mode, color model and per-component sampling
 * factors. The sampling arrays are set first, and computeScaleTables then derives the largest
 * factors and each component's scaled size. Until it runs, getMaxHSampling and getMaxVSampling
 * return 0 and both scale tables are null.
 */
package com.belvovio.metadata.internal.jpeg3;

import com.belvovio.metadata.internal.imaging.raster2.core.fileformats.jpeg.JpegColorModel;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.numeric.IntMath;

public class FrameHeader {

    private int hScale;
    private int vScale;
    private int precision;
    private int mask;
    private int componentCount;
    private int spectralStart;
    private int predictorMode;
    private JpegColorModel colorModel;
    /**
     * ComponentResampler reads this to choose shifting (0) or masking (1) for samples under 8
     * bits; within this class only the initializer sets it.
     */
    private int resetIndex = 0;
    private byte[] hSampling;
    private byte[] vSampling;
    private int[] hScaleTable;
    private int[] vScaleTable;
    /**
     * Stored as a byte, so callers mask with 255 to read factors above 127 as unsigned.
     */
    private byte maxHSampling;
    private byte maxVSampling;

    public int getHScale() {
        return hScale;
    }

    public void setHScale(int hScale) {
        this.hScale = hScale;
    }

    public int getVScale() {
        return vScale;
    }

    public void setVScale(int vScale) {
        this.vScale = vScale;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int value) {
        precision = value;
    }

    public int getMask() {
        return mask;
    }

    public void setMask(int value) {
        mask = value;
    }

    public int getComponentCount() {
        return componentCount;
    }

    public void setComponentCount(int value) {
        componentCount = value;
    }

    public int getSpectralStart() {
        return spectralStart;
    }

    public void setSpectralStart(int value) {
        spectralStart = value;
    }

    public int getPredictorMode() {
        return predictorMode;
    }

    public void setPredictorMode(int value) {
        predictorMode = value;
    }

    public JpegColorModel getColorModel() {
        return colorModel;
    }

    public void setColorModel(JpegColorModel value) {
        colorModel = value;
    }

    public int getResetIndex() {
        return this.resetIndex;
    }

    public byte[] getHSampling() {
        return this.hSampling;
    }

    public void setHSampling(byte[] value) {
        this.hSampling = value;
    }

    public byte[] getVSampling() {
        return this.vSampling;
    }

    public void setVSampling(byte[] value) {
        this.vSampling = value;
    }

    public byte getMaxHSampling() {
        return maxHSampling;
    }

    public byte getMaxVSampling() {
        return maxVSampling;
    }

    public int[] getHScaleTable() {
        return hScaleTable;
    }

    public int[] getVScaleTable() {
        return vScaleTable;
    }

    /**
     * componentCount, hScale, vScale and both sampling arrays must be set first, with arrays at
     * least componentCount long. Each table entry is the scale times the component's factor
     * divided by the largest factor, rounded up. hScale 101 with factors {2,1,1} gives a largest
     * factor of 2 and hScaleTable {101, 51, 51}.
     */
    public void computeScaleTables() {
        int maxHs = 0;
        int maxVs = 0;
        for (int i = 0; i < componentCount; i++) {
            if ((getHSampling()[i] & 0xFF) > maxHs)
                maxHs = getHSampling()[i] & 0xFF;
            if ((getVSampling()[i] & 0xFF) > maxVs)
                maxVs = getVSampling()[i] & 0xFF;
        }
        this.maxHSampling = (byte) maxHs;
        this.maxVSampling = (byte) maxVs;

        this.hScaleTable = new int[componentCount];
        this.vScaleTable = new int[componentCount];
        for (int i = 0; i < componentCount; i++) {
            getHScaleTable()[i] = IntMath.divideRoundUp((this.getHSampling()[i] & 0xFF) * hScale, maxHs);
            getVScaleTable()[i] = IntMath.divideRoundUp((this.getVSampling()[i] & 0xFF) * vScale, maxVs);
        }
    }
}
