/*
 * Comment record that carries an array of EMF+ records. Unlike the base type, which throws, it
 * keeps its comment identifier in its own field. The setters store the given array reference and
 * identifier without any checks.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records.EmfPlusRecord;

public final class EmfCommentEmfPlus extends EmfCommentRecordType {
    public EmfCommentEmfPlus(EmfRecord record) {
        super(record);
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


    private EmfPlusRecord[] emfPlusRecords;

    public EmfPlusRecord[] getEmfPlusRecords() {
        return emfPlusRecords;
    }

    public void setEmfPlusRecords(EmfPlusRecord[] value) {
        emfPlusRecords = value;
    }
}
