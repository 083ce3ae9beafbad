/*
 * Abstract base for control records that adds nothing beyond passing the base record up.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

public abstract class EmfPlusControlRecordType extends EmfPlusRecord {
    protected EmfPlusControlRecordType(EmfPlusRecord baseRecord) {
        super(baseRecord);
    }
}
