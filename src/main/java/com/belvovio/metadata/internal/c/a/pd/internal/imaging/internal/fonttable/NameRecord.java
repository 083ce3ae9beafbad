/*
 * Holds one naming-table record: the six 16-bit header fields, widened to long, and the decoded
 * string. NameTable's parser creates each record through the constructor and afterwards only reads
 * it; only the getters are public.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable;

public class NameRecord {
    private long platformId;

    public long getPlatformId() {
        return platformId;
    }

    private void setPlatformId(long value) {
        platformId = value;
    }

    private long encodingId;

    public long getEncodingId() {
        return encodingId;
    }

    private void setEncodingId(long value) {
        encodingId = value;
    }

    private long languageId;

    public long getLanguageId() {
        return languageId;
    }

    private void setLanguageId(long value) {
        languageId = value;
    }

    /**
     * normalizeNames reads this to choose which resolved name the record can fill.
     */
    private long nameId;

    public long getNameId() {
        return nameId;
    }

    private void setNameId(long value) {
        nameId = value;
    }

    private long length;

    public long getLength() {
        return length;
    }

    private void setLength(long value) {
        length = value;
    }

    private long offset;

    public long getOffset() {
        return offset;
    }

    private void setOffset(long value) {
        offset = value;
    }

    /**
     * Empty, not null, when the record's string has zero length or lies past the end of the table.
     */
    private String value;

    public String getValue() {
        return value;
    }

    private void setValue(String value) {
        this.value = value;
    }

    public NameRecord(long platformId, long encodingId, long languageId, long nameId, long length, long offset, String value) {
        this.platformId = platformId;
        this.encodingId = encodingId;
        this.languageId = languageId;
        this.nameId = nameId;
        this.length = length;
        this.offset = offset;
        this.value = value;
    }
}
