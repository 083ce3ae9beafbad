/*
 * Abstract base for the Gls records. Its only constructor takes an existing EmfRecord, so both
 * subclasses here must wrap one.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

abstract public class EmfOpenGlRecordType extends EmfRecord {
    protected EmfOpenGlRecordType(EmfRecord baseRecord) {
        super(baseRecord);
    }
}
