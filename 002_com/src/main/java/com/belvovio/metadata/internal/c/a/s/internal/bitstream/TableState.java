/*
 * Keeps a two-value table with matching weights, whose order depends on ascending. It also keeps a
 * run-count array one longer than length, indexed by sequence, and a state that alternates between
 * 0 and 1 as advance moves to the next run.
 */
package com.belvovio.metadata.internal.c.a.s.internal.bitstream;

import com.belvovio.metadata.internal.c.a.s.internal.imaging.TiffSampleUtil;

public class TableState {

    protected final int[] valueTable;

    protected int[] counts;

    protected int sequence;

    protected int state;

    private final int[] weights;

    public TableState(int length, boolean ascending) {
        if (ascending) {
            this.valueTable = new int[] {TiffSampleUtil.getLightValue(), TiffSampleUtil.getDarkValue() };
            this.weights = new int[] {25500, 0 };
        } else {
            this.valueTable = new int[] {TiffSampleUtil.getDarkValue(), TiffSampleUtil.getLightValue() };
            this.weights = new int[] {0, 25500 };
        }

        this.counts = new int[length + 1];
    }

    public final int getWeight() {
        return this.weights[state];
    }

    /**
     * Returns the toggled state without storing it.
     */
    public final int nextState() {
        int nextState = state + 1;
        if (nextState > 1) {
            nextState = 0;
        }
        return nextState;
    }

    public final int getState() {
        return this.state;
    }

    /**
     * Returns the live array, so the caller's changes show up here.
     */
    public final int[] getCounts() {
        return this.counts;
    }

    public final void resetState() {
        this.state = 0;
    }

    public final void advance() {
        sequence++;
        state++;
        if (state == 2) {
            state = 0;
        }
    }

}
