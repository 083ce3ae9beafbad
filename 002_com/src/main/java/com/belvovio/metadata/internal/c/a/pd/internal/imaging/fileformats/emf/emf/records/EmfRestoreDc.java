/*
 * Stores a restore record's savedDc value, an int kept as given with no range check that reads 0
 * until setSavedDc runs, also on a copied record.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

/**
 * Emf RestoreDc record type class.
 */
public final class EmfRestoreDc extends EmfStateRecordType
{
    private int savedDc;

    public EmfRestoreDc(EmfRecord previousRecord)
    {
        super(previousRecord);
    }	

    public EmfRestoreDc() {
        super(34); // EMR_RESTOREDC
    }	

    public int getSavedDc() {
        return this.savedDc;
    }	

    public void setSavedDc(int value) {
        this.savedDc = value;
    }
}
