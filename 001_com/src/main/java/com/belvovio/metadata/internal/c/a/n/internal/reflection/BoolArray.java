/*
 * Fixed-size array of boolean flags whose length is set once in the constructor; reads and writes
 * go straight to the backing array, and copyTo hands another instance a clone of it.
 */
package com.belvovio.metadata.internal.c.a.n.internal.reflection;

import com.belvovio.metadata.internal.core.port.dotnet.system.exceptions.ArgumentException;

public class BoolArray {
    private boolean[] bits;

    public BoolArray(int size) {
        if (size <= 0) {
            throw new ArgumentException("Must specify one or more parameters.");
        }
        // All bits start false.
        this.bits = new boolean[size];
    }

    public boolean getBit(int index) {
        return bits[index];
    }

    public void setBit(int index, boolean value) {
        bits[index] = value;
    }

    public void copyTo(BoolArray copy) {
        // the target gets its own copy of this array, whatever its former size
        copy.bits = bits.clone();
    }
}
