/*
 * Holds the fields of a WMF escape record that embeds enhanced metafile data. It adds a set of
 * comment header values and the embedded bytes to the base record's byte count and raw data. Every
 * member is a plain getter or setter with no validation, so the object only stores what a reader
 * puts in and returns what a writer takes out. Nothing here keeps the sizes, counts and array
 * length consistent with one another.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.wmf.objects.escaperecords;

public class WmfEscapeEnhancedMetafile extends WmfEscapeRecordBase {
    private int commentIdentifier;
    private int commentType;
    private int version;
    private int checksum;
    private int flags;
    private int commentRecordCount;
    private int currentRecordSize;
    private int remainingBytes;
    /**
     * This size is stored apart from the array, and nothing ties it, currentRecordSize or
     * remainingBytes to enhancedMetafileData.length.
     */
    private int enhancedMetafileDataSize;
    /**
     * Kept by reference: the setter keeps the caller's array and the getter hands back that same
     * array, so changes made through either show up in both.
     */
    private byte[] enhancedMetafileData;

    public int getCommentIdentifier() {
        return this.commentIdentifier;
    }

    public void setCommentIdentifier(int value) {
        this.commentIdentifier = value;
    }

    public int getCommentType() {
        return this.commentType;
    }

    public void setCommentType(int value) {
        this.commentType = value;
    }

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int value) {
        this.version = value;
    }

    public int getChecksum() {
        return this.checksum;
    }

    public void setChecksum(int value) {
        this.checksum = value;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setFlags(int value) {
        this.flags = value;
    }

    public int getCommentRecordCount() {
        return this.commentRecordCount;
    }

    public void setCommentRecordCount(int value) {
        this.commentRecordCount = value;
    }

    public int getCurrentRecordSize() {
        return this.currentRecordSize;
    }

    public void setCurrentRecordSize(int value) {
        this.currentRecordSize = value;
    }

    public int getRemainingBytes() {
        return this.remainingBytes;
    }

    public void setRemainingBytes(int value) {
        this.remainingBytes = value;
    }

    public int getEnhancedMetafileDataSize() {
        return this.enhancedMetafileDataSize;
    }

    public void setEnhancedMetafileDataSize(int value) {
        this.enhancedMetafileDataSize = value;
    }

    public byte[] getEnhancedMetafileData() {
        return this.enhancedMetafileData;
    }

    public void setEnhancedMetafileData(byte[] value) {
        this.enhancedMetafileData = value;
    }
}
