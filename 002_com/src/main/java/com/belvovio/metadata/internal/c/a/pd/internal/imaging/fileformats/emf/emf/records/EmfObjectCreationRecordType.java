/*
 * Abstract base for object-creation records. Its two protected constructors pass either an
 * existing EmfRecord or a bare type code straight to EmfRecord, so subclasses may use either.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

abstract public class EmfObjectCreationRecordType extends EmfRecord {
    protected EmfObjectCreationRecordType(EmfRecord baseRecord) {
        super(baseRecord);
    }

    protected EmfObjectCreationRecordType(int recordType) {
        super(recordType);
    }
}
