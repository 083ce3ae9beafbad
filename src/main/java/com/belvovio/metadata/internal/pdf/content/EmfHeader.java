/*
 * Reads a fixed run of header fields from a BinaryReader into private fields, and of these only
 * the record count is exposed.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binaryio2.BinaryReader;

public class EmfHeader {

    public int getRecordCount() {
        return this.recordCount;
    }

    /**
     * Read order is fixed: three 16-bit values, a 32-bit value, the 16-bit record count, a 32-bit
     * value and a 16-bit value; until read runs, getRecordCount returns 0.
     */
    public void read(BinaryReader r) throws Exception {
        this.boundsLeft = r.readUInt16();
        this.boundsTop = r.readUInt16();
        this.boundsRight = r.readUInt16();

        this.frameSize = r.readUInt32();

        this.recordCount = r.readUInt16();
        this.fileSize = r.readUInt32();
        this.handleCount = r.readUInt16();
    }

    private int boundsLeft;
    private int boundsTop;
    private int boundsRight;
    private int handleCount;
    private long fileSize;
    private int recordCount;
    private long frameSize;
}
