/*
 * Base for public comments that stores the comment identifier in a field, replacing the throwing
 * accessors of EmfCommentRecordType, and adds a separate long public identifier.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

public abstract class EmfCommentPublicRecordType extends EmfCommentRecordType {
    protected EmfCommentPublicRecordType(EmfRecord record) {
        super(record);
    }

    protected EmfCommentPublicRecordType(int type) {
        super(type);
    }

    private int commentIdentifier;
    @Override
    public int getCommentIdentifier() {
        return commentIdentifier;
    }

    @Override
    public void setCommentIdentifier(int value) {
        commentIdentifier = value;
    }


    /**
     * Kept apart from commentIdentifier, so setting one never changes the other.
     */
    private long publicCommentIdentifier;

    public long getPublicCommentIdentifier() {
        return publicCommentIdentifier;
    }

    public void setPublicCommentIdentifier(long value) {
        publicCommentIdentifier = value;
    }
}
