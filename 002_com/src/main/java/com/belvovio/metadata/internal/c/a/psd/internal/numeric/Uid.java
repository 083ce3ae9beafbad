/*
 * Wraps a SplitLong handle as an identifier whose equality and hash come from that handle, and
 * converts it back to a long for invariant-culture text.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.numeric;

import com.belvovio.metadata.internal.shaded.core.psd.internal.globalization.Culture;
import com.belvovio.metadata.internal.c.a.psd.internal.values.SplitLong;

public class Uid {
    private final SplitLong handle;
    public static final Uid EMPTY = new Uid(SplitLong.EMPTY);

    public boolean isEmpty() {
        return SplitLong.EMPTY.equals(handle);
    }

    public Uid(long value) {
        handle = SplitLong.fromLong(value);
    }

    public Uid(final SplitLong handle) {
        // A null handle is replaced by SplitLong.EMPTY, so such a Uid reports isEmpty() as true.
        this.handle = (handle != null) ? handle : SplitLong.EMPTY;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Uid) {
            return sameAs(this, (Uid) obj);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return ((handle != null) ? handle.hashCode() : 0);
    }

    // Combines the high and low halves into one value.
    public long toLong() {
        // The low half is masked so a negative low value is not sign-extended; high 1 and low -1
        // give 0x1FFFFFFFF.
        return (long) ((long) handle.getHigh() << 32L) | (handle.getLow() & 0xFFFFFFFFL);
    }

    @Override
    public String toString() {
        return LongHashing.formatLong(this.toLong(), Culture.getInvariantCulture());
    }

    public static boolean sameAs(final Uid lhs, final Uid rhs) {
        // A null lhs throws NullPointerException.
        return lhs.handle.equals(rhs.handle);
    }

    public static int size() {
        return 4;
    }

    public SplitLong getHandle() {
        return handle;
    }
}
