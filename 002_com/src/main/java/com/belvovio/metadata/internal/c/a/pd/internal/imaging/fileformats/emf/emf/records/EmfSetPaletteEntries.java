/*
 * Object manipulation record describing a palette update: ihPal, a start index, an entry count and
 * an array of int colors.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

public final class EmfSetPaletteEntries extends EmfObjectManipulationRecordType {
    private int ihPal;
    private int start;
    private int numberofEntries;
    private int[] argb32PalEntries;

    public EmfSetPaletteEntries(EmfRecord parent) {
        super(parent);
    }

    public int getIhPal() {
        return this.ihPal;
    }

    public void setIhPal(int value) {
        this.ihPal = value;
    }

    public int getStart() {
        return this.start;
    }

    public void setStart(int value) {
        this.start = value;
    }

    public int getNumberofEntries() {
        return this.numberofEntries;
    }

    public void setNumberofEntries(int value) {
        this.numberofEntries = value;
    }

    public int[] getArgb32PalEntries() {
        return this.argb32PalEntries;
    }

    /**
     * Keeps the caller's array. Nothing ties its length to numberofEntries or start, so code
     * reading the record must not assume they agree.
     */
    public void setArgb32PalEntries(int[] value) {
        this.argb32PalEntries = value;
    }
}
