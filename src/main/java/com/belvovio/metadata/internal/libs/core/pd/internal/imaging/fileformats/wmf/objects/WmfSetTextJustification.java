/*
 * Holds two independent ints, breakCount and breakExtra. Nothing checks that either is
 * non-negative or that they agree.
 */
package com.belvovio.metadata.internal.libs.core.pd.internal.imaging.fileformats.wmf.objects;

public class WmfSetTextJustification extends WmfObject {
    private int breakCount;
    private int breakExtra;

    public int getBreakCount() {
        return this.breakCount;
    }

    public void setBreakCount(int value) {
        this.breakCount = value;
    }

    public int getBreakExtra() {
        return this.breakExtra;
    }

    public void setBreakExtra(int value) {
        this.breakExtra = value;
    }
}
