/*
 * Holds the per-component fields of a JPEG frame header: component id, sampling factors,
 * quantization and Huffman table selectors, and block sizes. Two nibble pairs are packed into
 * single values. packedFactors holds the horizontal and vertical factors. samplingFactor holds a
 * second pair, read through getSamplingHigh and getSamplingLow, and getSamplingId reads the same
 * low nibble. The remaining members are plain accessors.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2;

/**
 Frame Color-component specification
 */
public class FrameComponent {
    /**
    Packed value of HorizontalFactor (low nibble) and VerticalFactor (upper bits).
     */
    private int packedFactors;

    public byte getHorizontalFactor() {
        // A horizontal factor of 2 and a vertical factor of 1 give packedFactors 0x12.
        return (byte)(this.getPackedFactors() &0xF);
    }
    public void setHorizontalFactor(byte value) {
        // The value is not cut to four bits, so it must be 0-15 or it will overwrite the vertical
        // factor.
        this.setPackedFactors(((this.getPackedFactors() & 0xF0) | (value&0xFF)) &0xFF);
    }

    public byte getVerticalFactor() {
        // No mask is applied before the byte cast, so any bits above the low nibble come back as
        // part of the vertical factor.
        return (byte)(this.getPackedFactors() >> 4);
    }
    public void setVerticalFactor(byte value) {
        this.setPackedFactors((((this.getPackedFactors() & 0xF) | ((value & 0xFF) << 4)) & 0xFFFF));
    }

    public int getPackedFactors() {
        return this.packedFactors;
    }
    public void setPackedFactors(int value) {
        this.packedFactors = value;
    }

    public byte getSamplingHigh() {
        return (byte)((this.samplingFactor&0xFF)>>4);
    }

    public void setSamplingHigh(byte value) {
        // High 2 and low 1 give samplingFactor 0x21, and the byte cast keeps the result within one
        // byte.
        this.samplingFactor =(byte)((this.samplingFactor&0x0F) | (value&0xFF)<<4);
    }

    public byte getSamplingLow() {
        return (byte)(this.samplingFactor &0xF);
    }

    public void setSamplingLow(byte value) {
        // As in setHorizontalFactor, the value must be 0-15 to leave the high nibble intact.
        this.samplingFactor =(byte)((this.samplingFactor&0xF0) | (value&0xFF));
    }

    public byte getSamplingId() {
        // The id shares the low nibble with the low sampling factor, so setting one changes the
        // other.
        return this.getSamplingLow();
    }

    public void setSamplingId(byte value) {
        this.setSamplingLow(value);
    }

    public byte samplingFactor;
    /**
     Offset of the Quantiziation table to be used
     */
    private int tableOffset;

    public FrameComponent() {
    }

    /**
     Initializes a new instance of the <see cref="FrameComponent"/> class.
     @param id Component ID
     @param samplingFactorX Horizontal sampling factor
     @param samplingFactorY Vertical sampling factor
     @param tableOffset Quantization table selector
     @param verticalFactor Vertical sampling factor
     @param horizontalFactor Horizontal sampling factor
     */
    public FrameComponent(byte id, byte samplingFactorX, byte samplingFactorY,
                          byte tableOffset, byte verticalFactor, byte horizontalFactor) {
        this.componentId = id;
        // samplingFactorX goes to the high nibble and samplingFactorY to the low one, and the
        // tableOffset argument is stored as quantSelector.
        this.setSamplingHigh(samplingFactorX);
        this.setSamplingLow(samplingFactorY);
        this.quantSelector = tableOffset;
        this.setVerticalFactor(verticalFactor);
        this.setHorizontalFactor(horizontalFactor);
    }

    public int getTableOffset() {
        return this.tableOffset;
    }

    public void setTableOffset(int value) {
        this.tableOffset = value;
    }

    public byte getComponentId() {
        return this.componentId;
    }

    public void setComponentId(byte value) {
        this.componentId = value;
    }

    /**
     Component ID
     */
    private byte componentId;

    /**
     DC table id for this component
     */
    private int dcTable;

    public int getDcTable() {
        return this.dcTable;
    }

    public void setDcTable(int value) {
        this.dcTable = value;
    }

    /**
     AC table id for this component
     */
    private int acTable;

    public int getAcTable() {
        return this.acTable;
    }

    public void setAcTable(int value) {
        this.acTable = value;
    }

    public int width;

    private int blockWidth;

    /**
     Width of the component blocks.
     */
    public int getBlockWidth() {
        return this.blockWidth;
    }

    public void setBlockWidth(int value) {
        this.blockWidth = value;
    }

    public int height;

    private int blockHeight;

    /**
     Height of the component blocks.
     */
    public int getBlockHeight() {
        return this.blockHeight;
    }

    public void setBlockHeight(int value) {
        this.blockHeight = value;
    }

    private int quantTable;

    public int getQuantTable() {
        return this.quantTable;
    }

    public void setQuantTable(int value) {
        this.quantTable = value;
    }

    /**
     Quantization table selector for this component
     */
    private byte quantSelector;

    public byte getQuantSelector() {
        return this.quantSelector;
    }

    public void setQuantSelector(byte value) {
        this.quantSelector = value;
    }

    /**
     Number of channels for this component.
     */
    public int channels;

}
