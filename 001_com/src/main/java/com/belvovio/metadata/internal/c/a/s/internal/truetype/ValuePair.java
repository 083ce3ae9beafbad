/*
 * Holds two ValueEntry references that are fixed at construction, since there are no setters;
 * neither is checked for null.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

public class ValuePair {
    private ValueEntry first;
    private ValueEntry second;

    public ValuePair(ValueEntry first, ValueEntry second) {
        this.first = first;
        this.second = second;
    }

    public final ValueEntry getFirst() {
        return this.first;
    }

    public final ValueEntry getSecond() {
        return this.second;
    }
}
