/*
 * Wraps a GuidData value so it can be compared, hashed and packed into one long, which toString
 * formats with the invariant culture. A null source becomes GuidData.EMPTY, so every constructor
 * sets value.
 */
package com.belvovio.metadata.internal.c.a.z.private_.array;

import com.belvovio.metadata.internal.core.common.system.private_.globalization.CultureInfo2;
import com.belvovio.metadata.internal.core.common.system.private_.guid.GuidData;

public class Guid {
    private final GuidData value;
    public static final Guid EMPTY = new Guid(GuidData.EMPTY);

    public Guid(long longValue) {
        this.value = GuidData.fromLong(longValue);
    }

    public Guid(GuidData source) {
        this.value = source == null ? GuidData.EMPTY : source;
    }

    public boolean equals(Object object) {
        if (object instanceof Guid) {
            return areEqual(this, (Guid) object);
        }
        return false;
    }

    public int hashCode() {
        return this.value != null ? this.value.hashCode() : 0;
    }

    public long getLongValue() {
        // The high half is shifted up 32 bits and the low half is masked to its unsigned 32 bits,
        // so its sign bits don't spill into the high half; high 1 and low -1 give 0x1FFFFFFFF.
        return ((long) this.value.getHigh() << 32) | (this.value.getLow() & 0xFFFFFFFFL);
    }

    @Override // java.lang.Object
    public String toString() {
        return BitStream.format(getLongValue(), CultureInfo2.getInvariantCulture());
    }

    public static boolean areEqual(Guid g1, Guid g2) {
        return g1.value.equals(g2.value);
    }
}
