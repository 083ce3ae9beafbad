/*
 * Base state for alternating two-symbol runs. `codes` and `limits` hold one pair, whose order is
 * swapped by `invert`. `phase` flips between 0 and 1 to select the current entry. `counts` has one
 * slot per step, and advance moves `steps` to the next slot.
 */
package com.aspose.tasks.private_.lzw2;

import com.aspose.tasks.private_.imaging.codec.PhotometricValues;

public class SymbolState {
    protected final int[] codes;
    private final int[] limits;
    protected int[] counts;
    protected int steps;
    protected int phase;

    public SymbolState(int tableSize, boolean invert) {
        if (invert) {
            this.codes = new int[]{PhotometricValues.getFirst(), PhotometricValues.getSecond()};
            this.limits = new int[]{25500, 0};
        } else {
            this.codes = new int[]{PhotometricValues.getSecond(), PhotometricValues.getFirst()};
            this.limits = new int[]{0, 25500};
        }
        // One more slot than tableSize.
        this.counts = new int[tableSize + 1];
    }

    public final int getLimit() {
        return this.limits[this.phase];
    }

    /**
     * Reports the phase that advance would produce, without changing any state.
     */
    public final int nextPhase() {
        int n = this.phase + 1;
        if (n > 1) {
            n = 0;
        }
        return n;
    }

    public final int getPhase() {
        return this.phase;
    }

    public final int[] getCounts() {
        return this.counts;
    }

    public final void resetPhase() {
        this.phase = 0;
    }

    public final void advance() {
        ++this.steps;
        ++this.phase;
        if (this.phase == 2) {
            this.phase = 0;
        }
    }
}
