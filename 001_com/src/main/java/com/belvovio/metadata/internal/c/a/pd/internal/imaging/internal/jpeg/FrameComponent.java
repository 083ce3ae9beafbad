/*
 * Holds the per-component state a JPEG decoder works with. This covers the Huffman table selectors
 * and sampling factors packed into nibbles, the block and MCU counts, the DC predictor, the
 * end-of-band run, the scan index and offset, and a quantization resampler. The nibble accessors
 * keep the other nibble intact when they write. The plain int sampling and count fields are set on
 * their own and are not derived from the packed factors.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegresample.ByteResampler;

public class FrameComponent {

    public int componentIndex;
    /**
     * The high nibble is the DC table selector and the low nibble is the AC selector; DC 1 with AC
     * 0 is stored as 0x10.
     */
    byte tableSelectors;
    /**
     * The low nibble is the horizontal factor and the next nibble is the vertical one; horizontal
     * 2 with vertical 1 is stored as 0x12.
     */
    private int samplingFactors;
    private int dcPredictor;
    private byte scanIndex;
    private int mcuCountX;
    private int mcuCountY;
    private int blockCountX;
    private int blockCountY;
    private int eobRun;
    private byte colorComponentType;
    private int horizontalSampling;
    private int verticalSampling;
    private int scanOffset;
    private ByteResampler quantTable;

    public FrameComponent() {
    }

    public FrameComponent(byte scanIndex, byte dcTableSelector, byte acTableSelector,
                          byte colorComponentType, byte verticalSamplingFactor, byte horizontalSamplingFactor) {
        // Each selector setter keeps the other nibble, so after these two calls both selectors sit
        // in tableSelectors together.
        this.scanIndex = scanIndex;
        setDcTable(dcTableSelector);
        setAcTable(acTableSelector);
        this.colorComponentType = colorComponentType;
        setVerticalFactor(verticalSamplingFactor);
        setHorizontalFactor(horizontalSamplingFactor);
    }

    public byte getHorizontalFactor() {
        // Example: samplingFactors 0x12 gives 2 here, and getVerticalFactor gives 1.
        return (byte) (samplingFactors & 0xf);
    }

    public void setHorizontalFactor(byte horizontalFactor) {
        samplingFactors = (samplingFactors & 0xf0) | (horizontalFactor & 0xff);
    }

    public byte getVerticalFactor() {
        return (byte) (samplingFactors >> 4);
    }

    public void setVerticalFactor(byte verticalFactor) {
        samplingFactors = (samplingFactors & 0xf) | ((verticalFactor & 0xff) << 4);
    }

    /**
     * Replaces both packed factors at once, so the vertical factor goes in bits 4-7 and the
     * horizontal factor in bits 0-3.
     */
    public void setSamplingFactors(int samplingFactors) {
        this.samplingFactors = samplingFactors;
    }

    public byte getDcTable() {
        // Masking to unsigned before the shift means a selector byte with its top bit set still
        // comes out as 0-15.
        return (byte) ((tableSelectors & 0xff) >> 4);
    }

    public void setDcTable(byte colorComponentDCTableId) {
        tableSelectors = (byte) ((tableSelectors & 0x0f) | ((colorComponentDCTableId & 0xff) << 4));
    }

    public void setMcuCountX(int mcuCountX) {
        this.mcuCountX = mcuCountX;
    }

    public int getDcPredictor() {
        return dcPredictor;
    }

    public void setDcPredictor(int dcPredictor) {
        this.dcPredictor = dcPredictor;
    }

    public void setScanIndex(byte scanIndex) {
        this.scanIndex = scanIndex;
    }

    public void setMcuCountY(int mcuCountY) {
        this.mcuCountY = mcuCountY;
    }

    public byte getScanIndex() {
        return scanIndex;
    }

    public void setAcTableSelector(byte acTableSelector) {
        setAcTable(acTableSelector);
    }

    public void setBlockCountX(int blockCountX) {
        this.blockCountX = blockCountX;
    }

    public int getMcuCountY() {
        return mcuCountY;
    }

    public void setColorComponentType(byte colorComponentType) {
        this.colorComponentType = colorComponentType;
    }

    public void setBlockCountY(int blockCountY) {
        this.blockCountY = blockCountY;
    }

    public int getBlockCountX() {
        return blockCountX;
    }

    public void setAcTable(byte acTableSelector) {
        // Clears the low nibble and ORs in the AC selector, which leaves the DC selector in the
        // high nibble unchanged.
        tableSelectors = (byte) (((tableSelectors & 0xff) & (0xF0)) | (acTableSelector & 0xff));
    }

    public void setEobRun(int eobRun) {
        this.eobRun = eobRun;
    }

    public int getBlockCountY() {
        return blockCountY;
    }

    public void setHorizontalSampling(int horizontalSampling) {
        this.horizontalSampling = horizontalSampling;
    }

    public byte getAcTableSelector() {
        return getAcTable();
    }

    public void setVerticalSampling(int verticalSampling) {
        this.verticalSampling = verticalSampling;
    }

    public int getEobRun() {
        return eobRun;
    }

    public void setScanOffset(int scanOffset) {
        this.scanOffset = scanOffset;
    }

    public byte getColorComponentType() {
        return colorComponentType;
    }

    public byte getAcTable() {
        return (byte) (tableSelectors & 0xf);
    }

    public int getHorizontalSampling() {
        return horizontalSampling;
    }

    public int getScanOffset() {
        return scanOffset;
    }

    public ByteResampler getQuantTable() {
        return quantTable;
    }

    public void setQuantTable(ByteResampler quantizationTable) {
        quantTable = quantizationTable;
    }
}
