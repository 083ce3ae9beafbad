/*
 * Holds a bounded record under EmfOpenGlRecordType: a bounding Rectangle, a byte count cbData and
 * a raw data array, with nothing beyond accessors. Instances can only wrap an existing EmfRecord.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;

public final class EmfGlsBoundedRecord extends EmfOpenGlRecordType {
    private Rectangle bounds = new Rectangle();
    private int cbData;
    private byte[] data;

    /**
     * The only constructor. EmfOpenGlRecordType also takes only an EmfRecord, so there is no way
     * to build this record from a bare type code.
     */
    public EmfGlsBoundedRecord(EmfRecord baseRecord) {
        super(baseRecord);
    }

    public final Rectangle getBounds() {
        return this.bounds;
    }

    /**
     * Because CloneTo is invoked on value, a null argument throws NullPointerException.
     */
    public final void setBounds(Rectangle value) {
        (value).CloneTo(bounds);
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
     * Keeps the caller's array reference, so later writes to that array show through getData.
     * cbData is set separately and is not derived from value.length.
     */
    public final void setData(byte[] value) {
        this.data = value;
    }
}
