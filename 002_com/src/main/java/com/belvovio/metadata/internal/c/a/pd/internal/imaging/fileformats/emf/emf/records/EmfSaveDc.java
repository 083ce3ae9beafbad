/*
 * A save record with no data of its own beyond the inherited record fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

/**
 * Emf SaveDc record type class.
 */
public final class EmfSaveDc extends EmfStateRecordType {

    public EmfSaveDc(EmfRecord previousRecord)
    {
        super(previousRecord);
    }	

    public EmfSaveDc() {
        super(33); // EMR_SAVEDC
    }	
}
