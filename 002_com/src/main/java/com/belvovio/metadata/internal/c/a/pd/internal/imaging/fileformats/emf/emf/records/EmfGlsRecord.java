/*
 * Holds an EmfOpenGlRecordType record made of a byte count cbData and a raw data array, filled and
 * read through accessors. It can only be built around an existing EmfRecord.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

public final class EmfGlsRecord extends EmfOpenGlRecordType {
    private int cbData;
    private byte[] data;

    public EmfGlsRecord(EmfRecord baseRecord) {
        super(baseRecord);
    }

    public final int getCbData() {
        return this.cbData;
    }

    public final void setCbData(int value) {
        this.cbData = value;
    }

    public final byte[] getData() {
        return this.data;
    }

    /**
     * Stores the array reference itself, and cbData is not updated from its length, so the two
     * agree only if the caller sets both.
     */
    public final void setData(byte[] value) {
        this.data = value;
    }
}
