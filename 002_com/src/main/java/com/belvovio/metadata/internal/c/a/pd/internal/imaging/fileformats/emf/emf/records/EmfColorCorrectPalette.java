/*
 * Holds three int values of a palette record that is built only from an existing EmfRecord, with
 * plain accessors that store and return each value as given.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

public final class EmfColorCorrectPalette extends EmfObjectManipulationRecordType {
    /**
     * No check keeps these nonnegative or makes sure nFirstEntry plus nPalEntries stays within any
     * palette.
     */
    private int ihPalette;
    private int nFirstEntry;
    private int nPalEntries;

    public EmfColorCorrectPalette(EmfRecord record) {
        super(record);
    }

    public int getIhPalette() {
        return ihPalette;
    }
    public void setIhPalette(int value) {
        ihPalette = value;
    }


    public int getNFirstEntry() {
        return nFirstEntry;
    }
    public void setNFirstEntry(int value) {
        nFirstEntry = value;
    }


    public int getNPalEntries() {
        return nPalEntries;
    }
    public void setNPalEntries(int value) {
        nPalEntries = value;
    }

}
