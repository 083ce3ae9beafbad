/*
 * Holds the per-component settings of a JPEG frame or scan: identifiers, sampling factors, table
 * selectors, block and MCU counts, and the scan end. Two of its fields each pack two small values.
 * The int flags keep the X factor in the low nibble and the Y factor in the high nibble, while
 * samplingFactors keeps the Z factor low and a table id high. The six-argument constructor fills
 * both packed fields through their setters, and a second table id is kept apart in tableId.
 */
package com.belvovio.metadata.internal.c.a.e.internal.jpeg;

import com.belvovio.metadata.internal.imaging.core.engine.internal.conversion.TypeUtil;

public class ComponentInfo {
    private byte tableId;
    private byte componentId;
    /**
     * Packed byte whose high nibble is read by getTableId and low nibble by getSampleZ; it is
     * public, so direct writes bypass the setters.
     */
    public byte samplingFactors;
    /**
     * Plain public field that is not linked to the X factor held in the flags; nothing here keeps
     * the two in step.
     */
    public int sampleX;
    public int width;
    public int height;
    private int restartInterval;
    private int flags;
    private int dcTable;
    private int acTable;
    private int blockCount;
    private int scanEnd;
    private int mcuRows;

    public ComponentInfo() {
    }

    /**
     * Creates new component info, by specifying all important fields
     * @param id Component ID
     * @param tIds Table id
     * @param sz Sampling factor by Z axis
     * @param qtId Table id value
     * @param sy Sampling factor by Y axis
     * @param sx Sampling factor by X axis
     */
    public ComponentInfo(byte id, byte tIds, byte sz, byte qtId, byte sy, byte sx) {
        // setTableId ORs into the high nibble of samplingFactors, so it runs first while that byte
        // is still zero; setSampleZ then keeps the high nibble (mask 240) and adds the Z factor.
        // setSampleY and setSampleX follow the same pattern on flags. tIds and qtId end up in
        // different places: the packed high nibble and the tableId field.
        componentId = id;
        setTableId(tIds);
        setSampleZ(sz);
        tableId = qtId;
        setSampleY(sy);
        setSampleX(sx);
    }

    /**
     * Gets sampling factor for this component, stored in the low nibble of the flags
     * @return Sampling factor by X axis
     */
    public byte getSampleX() {
        // Low four bits of the flags, so flags 0x21 give an X factor of 1.
        return TypeUtil.toByte((Object) (getFlags() & 15), 9);
    }

    /**
     * Sets sampling factor for this component, stored in the low nibble of the flags
     *
     * @param value Sampling factor by X axis
     */
    public void setSampleX(byte value) {
        // Keeps the high nibble (mask 240) and ORs in the value, which must fit in four bits or it
        // also changes the Y factor.
        setFlags(TypeUtil.toInt32(TypeUtil.toByte((Object) (getFlags() & 240 | TypeUtil.toInt32(value, 6)), 9), 6));
    }

    /**
     * Gets component flags
     *
     * @return Flags
     */
    public int getFlags() {
        return flags;
    }

    /**
     * Sets component flags
     *
     * @param value Flags
     */
    public void setFlags(int value) {
        flags = value;
    }

    /**
     * Gets sampling factor for this component, stored in the high nibble of the flags
     *
     * @return Sampling factor by Y axis
     */
    public byte getSampleY() {
        // Shifts the high nibble down, so flags 0x21 give a Y factor of 2.
        return TypeUtil.toByte((Object) (getFlags() >> 4), 9);
    }

    /**
     * Sets sampling factor for this component, stored in the high nibble of the flags
     *
     * @param value Sampling factor by Y axis
     */
    public void setSampleY(byte value) {
        // Shifts the value into bits 4 to 7 and ORs it in without clearing those bits first, so
        // the result is exact only when the high nibble is still zero, as it is in the
        // constructor.
        setFlags(TypeUtil.toInt32(TypeUtil.toByte((Object) (getFlags() | TypeUtil.toInt32(value, 6) << 4), 9), 6));
    }

    /**
     * Gets table id, stored in the high nibble of the sampling factors
     * @return Table id
     */
    public byte getTableId() {
        // Reads bits 4 to 7 of samplingFactors as written by setTableId; this value is separate
        // from getTableIdValue.
        return TypeUtil.toByte((Object) (TypeUtil.toInt32(samplingFactors, 6) >> 4), 9);
    }

    /**
     * Sets table id, stored in the high nibble of the sampling factors
     *
     * @param value Table id
     */
    public void setTableId(byte value) {
        // ORs the shifted id into samplingFactors and keeps the Z factor in the low nibble; any
        // bits already set in the high nibble stay set.
        samplingFactors = TypeUtil.toByte((Object) (TypeUtil.toInt32(samplingFactors, 6) | TypeUtil.toInt32(value, 6) << 4), 9);
    }

    /**
     * Sets AC table id for this component
     *
     * @param value Table id
     */
    public void setAcTable(int value) {
        acTable = value;
    }

    /**
     * Gets block count
     *
     * @return Block count
     */
    public int getBlockCount() {
        return blockCount;
    }

    /**
     * Sets block count
     *
     * @param value Block count
     */
    public void setBlockCount(int value) {
        blockCount = value;
    }

    /**
     * Sets table id value for this component
     *
     * @param value Table id
     */
    public void setTableIdValue(byte value) {
        // Writes the separate tableId field, not the high nibble that getTableId reads.
        tableId = value;
    }

    /**
     * Gets component id
     *
     * @return Component id
     */
    public byte getComponentId() {
        return componentId;
    }

    /**
     * Sets sampling factor for this component, stored in the low nibble of the sampling factors
     *
     * @param value Sampling factor by Z axis
     */
    public void setSampleZ(byte value) {
        // Mask 240 keeps the table id in the high nibble; the value must fit in four bits.
        samplingFactors = TypeUtil.toByte((Object) (TypeUtil.toInt32(samplingFactors, 6) & 240 | TypeUtil.toInt32(value, 6)), 9);
    }

    public void setRestartInterval(int value) {
        restartInterval = value;
    }

    /**
     * Gets DC table id for this component
     *
     * @return Table id
     */
    public int getDcTable() {
        return dcTable;
    }

    /**
     * Sets index of scan end for this component
     *
     * @param value Scan end
     */
    public void setScanEnd(int value) {
        scanEnd = value;
    }

    /**
     * Gets AC table id for this component
     *
     * @return Table id
     */
    public int getAcTable() {
        return acTable;
    }

    /**
     * Sets DC table id for this component
     *
     * @param value Table id
     */
    public void setDcTable(int value) {
        dcTable = value;
    }

    /**
     * Gets restart interval
     *
     * @return Restart interval
     */
    public int getRestartInterval() {
        return restartInterval;
    }

    /**
     * Sets MCU rows count for this component
     *
     * @param value MCU rows count for this component
     */
    public void setMcuRows(int value) {
        mcuRows = value;
    }

    /**
     * Gets end index of scan for this component
     *
     * @return Scan end
     */
    public int getScanEnd() {
        return scanEnd;
    }

    /**
     * Gets table id value for this component
     *
     * @return Table id
     */
    public byte getTableIdValue() {
        return tableId;
    }

    /**
     * Sets component id
     *
     * @param value Component id
     */
    public void setComponentId(byte value) {
        componentId = value;
    }

    /**
     * Gets sampling factor for this component, stored in the low nibble of the sampling factors
     *
     * @return Sampling factor by Z axis
     */
    public byte getSampleZ() {
        // Low four bits of samplingFactors, so a byte 0x31 gives 1 here and 3 from getTableId.
        return TypeUtil.toByte((Object) (TypeUtil.toInt32(samplingFactors, 6) & 15), 9);
    }
}
