/*
 * Abstract base for object-manipulation records. It has only the EmfRecord-based constructor, so
 * its subclasses cannot be built from a type code alone.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

abstract public class EmfObjectManipulationRecordType extends EmfRecord {
    protected EmfObjectManipulationRecordType(EmfRecord baseRecord) {
        super(baseRecord);
    }
}
