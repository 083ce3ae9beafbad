/*
 * Mutable holder for a byte list, an int position and a readiness flag, starting with a new List,
 * index 0 and the flag false.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.bytestate;

import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

public class ByteListState {
    private List<Byte> bytes;
    private int index;
    private boolean ready;

    public final List<Byte> getBytes() {
        return bytes;
    }

    public final void setBytes(List<Byte> value) {
        bytes = value;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    /**
     * Needs both the flag and a non-empty list; the && skips the size check entirely when the flag
     * is false.
     */
    public final boolean isReady() {
        if (ready && getBytes().size() > 0) {
            return true;
        }
        return false;
    }

    public final void setReady(boolean value) {
        ready = value;
    }

    public ByteListState() {
        setReady(false);
        setBytes(new List<Byte>());
        setIndex(0);
    }
}
