/*
 * Holds a metafile header record: an EmfHeaderObject, the raw header record bytes, and the
 * description both as raw bytes and as a String. The extension classes build on it. It has three
 * constructors: around a plain EmfRecord, from the type code 0x01, or as a copy of another header.
 * The description String and its byte buffer are set separately, and nothing here keeps them in
 * step.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.objects.EmfHeaderObject;

public class EmfMetafileHeader extends EmfRecord {
    private EmfHeaderObject emfHeader;
    private byte[] emfHeaderRecordBuffer;
    private byte[] emfDescriptionBuffer;
    private String emfDescription;

    public EmfMetafileHeader(EmfRecord baseRecord) {
        // Java picks this overload only when the argument's static type is not EmfMetafileHeader
        // or a subtype. Otherwise the copy constructor below is chosen, and this one leaves all
        // four header fields null.
        super(baseRecord);
    }

    public EmfMetafileHeader() {
        // Supplies the type code 0x01 to the parent and leaves all four header fields null.
        super(0x01);
    }

    /**
     * Makes a shallow copy. The header object and both arrays are the same references as in the
     * source, so changes through either record show in both.
     */
    public EmfMetafileHeader(EmfMetafileHeader baseRecord) {
        super(baseRecord);
        this.emfDescription = baseRecord.emfDescription;
        // Reads the buffers through the getters, so a subclass that overrides them decides what
        // gets copied.
        this.emfDescriptionBuffer = baseRecord.getEmfDescriptionBuffer();
        this.emfHeader = baseRecord.emfHeader;
        this.emfHeaderRecordBuffer = baseRecord.getEmfHeaderRecordBuffer();
    }

    /**
     * metafile header
     */
    public EmfHeaderObject getEmfHeader() {
        return this.emfHeader;
    }

    public void setEmfHeader(EmfHeaderObject value) {
        this.emfHeader = value;
    }

    public byte[] getEmfHeaderRecordBuffer() {
        return this.emfHeaderRecordBuffer;
    }

    public void setEmfHeaderRecordBuffer(byte[] value) {
        this.emfHeaderRecordBuffer = value;
    }

    /**
     * metafile description
     */
    public byte[] getEmfDescriptionBuffer() {
        return this.emfDescriptionBuffer;
    }

    public void setEmfDescriptionBuffer(byte[] value) {
        this.emfDescriptionBuffer = value;
    }

    /**
     * metafile description
     */
    public String getEmfDescription() {
        return this.emfDescription;
    }

    public void setEmfDescription(String value) {
        this.emfDescription = value;
    }
}
