/*
 * Mutable record of two int values, first and second, with plain accessors and no validation;
 * GroupTable uses it as the element type of its entries.
 */
package com.belvovio.metadata.internal.c.a.s.internal.imaging;

import com.belvovio.metadata.internal.c.a.s.internal.values.RecordValueBase;

public class IntPair extends RecordValueBase {
    public final int getFirst() {
        return this.first;
    }

    public final void setFirst(int value) {
        this.first = value;
    }

    private int first;

    public final int getSecond() {
        return this.second;
    }

    public final void setSecond(int value) {
        this.second = value;
    }

    private int second;
}
