/*
 * Holds two opaque objects, a count and a flags word. Only the flags can be read back. copy makes
 * a shallow copy: the copy shares the same two object references and takes the count and flags
 * values.
 */
package com.belvovio.metadata.internal.core.ps.runtime.internal.colorspace;

public class StateBlock {

    private Object first;
    private Object second;
    private int count;
    private int flags;

    public final void setFirst(Object value) {
        this.first = value;
    }

    public final void setSecond(Object value) {
        this.second = value;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    public final int getFlags() {
        return this.flags;
    }

    public final void setFlags(int value) {
        this.flags = value;
    }

    public final StateBlock copy() {
        StateBlock copy = new StateBlock();
        copy.first = this.first;
        copy.second = this.second;
        copy.count = this.count;
        copy.flags = this.flags;
        return copy;
    }
}
