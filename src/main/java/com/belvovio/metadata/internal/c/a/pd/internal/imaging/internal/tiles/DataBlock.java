/*
 * Holds one block's pass count, zero bit-plane count, byte data with its own length, and an
 * offset.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiles;

public class DataBlock {
    private int passCount;
    private int zeroBitPlanes;
    /**
     * Stored separately from data, so nothing here keeps it equal to data.length.
     */
    private long dataLength;
    private byte[] data;
    private long offset;

    public int getPassCount() {
        return passCount;
    }

    public void setPassCount(int passCount) {
        this.passCount = passCount;
    }

    public int getZeroBitPlanes() {
        return zeroBitPlanes;
    }

    public void setZeroBitPlanes(int zeroBitPlanes) {
        this.zeroBitPlanes = zeroBitPlanes;
    }

    public long getDataLength() {
        return dataLength;
    }

    public void setDataLength(long dataLength) {
        this.dataLength = dataLength;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        // Stores the caller's array reference, so later changes to that array show through here.
        this.data = data;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

}
