/*
 * Abstract base for path-bracket records. Like EmfObjectCreationRecordType, it lets subclasses
 * start from an existing EmfRecord or from a type code.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

abstract public class EmfPathBracketRecordType extends EmfRecord {
    protected EmfPathBracketRecordType(EmfRecord baseRecord) {
        super(baseRecord);
    }

    protected EmfPathBracketRecordType(int recordType) {
        super(recordType);
    }
}
