/*
 * Abstract base for control records; unlike the other base types here, both constructors are
 * public.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

public abstract class EmfControlRecordType extends EmfRecord
{
    public EmfControlRecordType(EmfRecord record) {
        super(record);
    }

    public EmfControlRecordType(int type) {
        super(type);
    }
}
