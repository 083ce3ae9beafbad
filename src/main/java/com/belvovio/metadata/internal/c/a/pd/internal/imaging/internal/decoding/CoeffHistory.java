/*
 * Holds three two-element short arrays named levels, deltas and counts. Package code reads them
 * through getters that return the stored arrays themselves, so writes into them change this
 * object, and setters replace the arrays outright.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding;

public class CoeffHistory {
    private short[] levels;
    private short[] deltas;
    private short[] counts;

    CoeffHistory() {
        this.levels = new short[2];
        this.deltas = new short[2];
        this.counts = new short[2];
    }

    short[] getLevels() {
        return levels;
    }

    void setLevels(short[] levels) {
        this.levels = levels;
    }

    short[] getDeltas() {
        return deltas;
    }

    void setDeltas(short[] deltas) {
        this.deltas = deltas;
    }

    short[] getCounts() {
        return counts;
    }

    void setCounts(short[] counts) {
        this.counts = counts;
    }
}
