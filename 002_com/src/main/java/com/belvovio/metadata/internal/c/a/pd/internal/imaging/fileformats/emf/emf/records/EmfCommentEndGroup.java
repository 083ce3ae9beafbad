/*
 * Public comment that closes a group and adds no fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

public final class EmfCommentEndGroup extends EmfCommentPublicRecordType {
    public EmfCommentEndGroup(EmfRecord record) {
        super(record);
    }
}
