/*
 * Mutable holder for seven header values, copied from a MetafileHeaderSource when the object is
 * constructed. All fields are primitives, so the setters change only this object and never the
 * source. Length and offset are ints, while the other five values are shorts.
 */
package com.belvovio.metadata.internal.imaging2;

import com.belvovio.metadata.internal.c.a.pd.internal.metafiles.MetafileHeaderSource;

public final class MetafileHeader {

    private short signature;

    private short version;

    private short flags;

    private int length;

    private short count;

    private int offset;

    private short checksum;

    /**
     * Each source getter is called exactly once. A null source fails on the first call.
     */
    public MetafileHeader(MetafileHeaderSource sourceFileHeader) {
        this.signature = sourceFileHeader.getSignature();
        this.flags = sourceFileHeader.getFlags();
        this.length = sourceFileHeader.getLength();
        this.version = sourceFileHeader.getVersion();
        this.offset = sourceFileHeader.getOffset();
        this.count = sourceFileHeader.getCount();
        this.checksum = sourceFileHeader.getChecksum();
    }

    public short getSignature() {
        return this.signature;
    }

    public void setSignature(short value) {
        this.signature = value;
    }

    public short getVersion() {
        return this.version;
    }

    public void setVersion(short value) {
        this.version = value;
    }

    public short getFlags() {
        return this.flags;
    }

    public void setFlags(short value) {
        this.flags = value;
    }

    public int getLength() {
        return this.length;
    }

    public void setLength(int value) {
        this.length = value;
    }

    public short getCount() {
        return this.count;
    }

    public void setCount(short value) {
        this.count = value;
    }

    public int getOffset() {
        return this.offset;
    }

    public void setOffset(int value) {
        this.offset = value;
    }

    public short getChecksum() {
        return this.checksum;
    }

    public void setChecksum(short value) {
        this.checksum = value;
    }
}
