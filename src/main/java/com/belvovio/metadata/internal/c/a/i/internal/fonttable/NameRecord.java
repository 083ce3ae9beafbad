/*
 * Holds one decoded name-table record in final fields: its platform, encoding, language and name
 * ids, its string length and offset, and the decoded text. Only the name id and value have
 * getters, which is what NameTable.applyNames reads.
 */
package com.belvovio.metadata.internal.c.a.i.internal.fonttable;

public class NameRecord {
    private final long platformId;
    private final long encodingId;
    private final long languageId;
    private final long nameId;
    private final long length;
    private final long offset;
    private final String value;

    public long getNameId() { return nameId; }
    public String getValue() { return value; }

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
