package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;
/**
 * Represent data block with IPTC data.
 */
final class IptcBlock {
    private byte dataSetNumber;
    private byte recordNumber;
    private int length;
    private byte[] data;

    /**
     * Ctor.
     *
     * @param recordNumber  Record id
     * @param dataSetNumber Dataset id
     * @param length        Data block length
     * @param data          Actual data
     */
    public IptcBlock(byte recordNumber, byte dataSetNumber, int length, byte[] data) {
        Throw.ifNull(data, "data");

        this.setRecordNumber(recordNumber);
        this.setDataSetNumber(dataSetNumber);
        this.setLength(length);
        this.setData(data);
    }

    /**
     * Gets dataset id.
     */
    public final byte getDataSetNumber() {
        return dataSetNumber;
    }

    public final void setDataSetNumber(byte value) {
        dataSetNumber = value;
    }

    /**
     * Gets record id.
     */
    public final byte getRecordNumber() {
        return recordNumber;
    }

    public final void setRecordNumber(byte value) {
        recordNumber = value;
    }

    /**
     * Gets data block length
     */
    public final int getLength() {
        return length;
    }

    public final void setLength(int value) {
        length = value;
    }

    /**
     * Gets actual data.
     */
    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    /**
     * Returns a string that represents the current object.
     *
     * @return A string that represents the current object.
     */
    @Override
    public String toString() {
        // Prints only ids and length, never the payload.
        return StringHelper.format("record: {0}, dataSet: {1}, length: {2}", this.getRecordNumber(), this.getDataSetNumber(), this.getLength());
    }
}
