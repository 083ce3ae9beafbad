/*
 * Plain holder for a table made of a base index, a limit, a step, an array of IntPair entries and
 * a count. None of the setters validate their input or relate the values to one another.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imaging;

import com.belvovio.metadata.internal.c.a.s.internal.values.RecordValueBase;

public class GroupTable extends RecordValueBase {
    public final int getBaseIndex() {
        return this.baseIndex;
    }

    public final void setBaseIndex(int value) {
        this.baseIndex = value;
    }

    private int baseIndex;

    public final int getLimit() {
        return this.limit;
    }

    public final void setLimit(int value) {
        this.limit = value;
    }

    private int limit;

    public final int getStep() {
        return this.step;
    }

    public final void setStep(int value) {
        this.step = value;
    }

    private int step;

    public final IntPair[] getEntries() {
        return this.entries;
    }

    /**
     * The array reference is kept as given, so later changes the caller makes to that array show
     * through getEntries.
     */
    public final void setEntries(IntPair[] value) {
        this.entries = value;
    }

    private IntPair[] entries;

    public final int getCount() {
        return this.count;
    }

    /**
     * The count is stored on its own and is not checked against the length of entries.
     */
    public final void setCount(int value) {
        this.count = value;
    }

    private int count;
}
