/*
 * Immutable record of one captured field: the member, its value, and whether that value is a
 * nested ObjectState snapshot rather than the raw field value.
 */
package com.belvovio.metadata.internal.c.a.i.internal.state;

import com.belvovio.metadata.internal.c.a.i.internal.reflection.Arrays2;

public final class StateEntry {
    private final Arrays2 member;
    /**
     * For a nested entry this is an ObjectState, or null when the field held null at capture time.
     */
    private final Object value;
    private final boolean nested;

    public StateEntry(Arrays2 member, Object value, boolean nested) {
        this.member = member;
        this.value = value;
        this.nested = nested;
    }

    public Arrays2 getMember() {
        return this.member;
    }

    public Object getValue() {
        return this.value;
    }

    public boolean isNested() {
        return this.nested;
    }
}
