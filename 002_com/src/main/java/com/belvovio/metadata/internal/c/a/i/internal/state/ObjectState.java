/*
 * Holds a snapshot of an object's field values as a type descriptor plus entries, with capture and
 * restore delegating to ObjectStateSerializer.
 */
package com.belvovio.metadata.internal.c.a.i.internal.state;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.TypeDescriptor;

public final class ObjectState {
    private final TypeDescriptor type;
    private final StateEntry[] entries;

    public ObjectState(TypeDescriptor type, StateEntry[] entries) {
        this.type = type;
        this.entries = entries;
    }

    public TypeDescriptor getType() {
        return this.type;
    }

    /**
     * Returns the stored array itself, so changes to it alter this snapshot.
     */
    public StateEntry[] getEntries() {
        return this.entries;
    }

    public static ObjectState capture(Object obj) {
        return ObjectStateSerializer.captureState(obj);
    }

    public void restore(Object obj) {
        ObjectStateSerializer.restoreState(obj, this);
    }
}
