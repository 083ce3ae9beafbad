/*
 * Holds one JPEG component's identifier, sampling factors, quantization and entropy-table
 * selectors, plus running counters and predictors. Two pairs of four-bit values are packed:
 * samplingFactors keeps horizontal sampling in the high nibble and vertical sampling in the low
 * one, and tableSelectors keeps the DC table index high and the AC index low. The full constructor
 * sets these through the setters, in an order that relies on both packed fields starting at zero.
 */
package com.belvovio.metadata.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg;

import com.belvovio.metadata.internal.shared.compat.ms.lang.ValueConverter;

public class JpegComponent {
    private byte componentId;
    /**
     * The field is public, so direct writes bypass the nibble setters. Horizontal 2 and vertical 1
     * are stored as 0x21.
     */
    public byte samplingFactors;
    /**
     * Holds the DC index in bits 4-7 and the AC index in bits 0-3; DC 1 with AC 0 is stored as
     * 0x10.
     */
    private int tableSelectors;
    private int dcPredictor;
    public int mcuX;
    public int mcuY;
    /**
     * Selector to quantization table for this component.
     */
    private byte quantTableId;


    private int acPredictor;
    private int lastDc;
    private int mcuCount;
    public int componentIndex;
    private int eobRun;
    private int restartCount;

    public JpegComponent() {
    }

    public JpegComponent(byte componentId, byte hSamplingFactor, byte vSamplingFactor, byte quantizationTableId,
                         byte dcTableSelector, byte acTableSelector) {
        this.componentId = componentId;
        // The order matters: the horizontal and DC setters OR into their high nibble without
        // clearing it, while the vertical and AC setters that follow clear and replace only the
        // low nibble.
        setHorizontalSampling(hSamplingFactor);
        setVerticalSampling(vSamplingFactor);
        quantTableId = quantizationTableId;
        setDcTableIndex(dcTableSelector);
        setAcTableIndex(acTableSelector);

    }

    public byte getAcTableIndex() {
        // Low nibble; tableSelectors 0x12 gives 2.
        return ValueConverter.toByte(this.getTableSelectors() & 0xF, 9);
    }

    public void setAcTableIndex(byte value) {
        // Keeps the high nibble (240 masks bits 4-7) and ORs in the new value, so the AC index
        // must be 0 to 15 or it would also change the DC bits.
        this.setTableSelectors(
                ValueConverter.toInt32((ValueConverter.toByte(this.getTableSelectors() & 240 | ValueConverter.toInt32(value, 6), 9)), 6));
    }

    public byte getDcTableIndex() {
        // High nibble; tableSelectors 0x12 gives 1.
        return ValueConverter.toByte(this.getTableSelectors() >> 4, 9);
    }

    public void setDcTableIndex(byte value) {
        // Bits 4-7 are ORed, not replaced, so the DC nibble must still be zero when this runs, as
        // it is in the constructor.
        this.setTableSelectors(ValueConverter.toInt32(
                ValueConverter.toByte(this.getTableSelectors() | ValueConverter.toInt32(value, 6) << 4, 9), 6));
    }

    public int getTableSelectors() {
        return tableSelectors;
    }

    public void setTableSelectors(int tableSelectors) {
        this.tableSelectors = tableSelectors;
    }

    public byte getHorizontalSampling() {
        // Shifts the high nibble down; samplingFactors 0x21 gives 2.
        return ValueConverter.toByte((ValueConverter.toInt32(samplingFactors, 6)) >> 4, 9);
    }

    public void setHorizontalSampling(byte value) {
        // Like setDcTableIndex, this ORs into the high nibble without clearing it, so that nibble
        // must be zero beforehand.
        samplingFactors = ValueConverter.toByte((ValueConverter.toInt32(samplingFactors, 6)) | ValueConverter.toInt32(value, 6) << 4, 9);
    }

    public int getDcPredictor() {
        return this.dcPredictor;
    }

    public void setDcPredictor(int value) {
        this.dcPredictor = value;
    }

    public byte getComponentId() {
        return this.componentId;
    }

    public void setComponentId(byte value) {
        this.componentId = value;
    }

    public void setEobRun(int value) {
        this.eobRun = value;
    }

    public int getRestartCount() {
        return this.restartCount;
    }

    public void setRestartCount(int value) {
        this.restartCount = value;
    }

    public int getMcuCount() {
        return this.mcuCount;
    }

    public void setMcuCount(int value) {
        this.mcuCount = value;
    }

    public int getLastDc() {
        return this.lastDc;
    }

    public void setLastDc(int value) {
        this.lastDc = value;
    }

    public int getAcPredictor() {
        return this.acPredictor;
    }

    public void setAcPredictor(int value) {
        this.acPredictor = value;
    }

    public byte getQuantTableId() {
        return this.quantTableId;
    }

    public void setQuantTableId(byte value) {
        this.quantTableId = value;
    }

    public byte getVerticalSampling() {
        // Low nibble; samplingFactors 0x21 gives 1.
        return ValueConverter.toByte(ValueConverter.toInt32(samplingFactors, 6) & 0xF, 9);
    }

    public void setVerticalSampling(byte value) {
        // Clears the low nibble before ORing, so repeated calls replace the value. It must be 0 to
        // 15 to leave the horizontal nibble intact.
        samplingFactors = ValueConverter.toByte(ValueConverter.toInt32(samplingFactors, 6) & 240 | ValueConverter.toInt32(value, 6), 9);
    }
}
