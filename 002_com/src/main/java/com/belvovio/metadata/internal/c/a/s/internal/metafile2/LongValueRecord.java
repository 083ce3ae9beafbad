/*
 * Wraps one long value on top of ObjectRecord, with equality over the base fields plus the value
 * and a hash that mixes the value into the base hash.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile2;

import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectHelper;

public class LongValueRecord extends ObjectRecord {
    private long value;

    public LongValueRecord(EmfRecord header) {
        super(header);
    }

    public final long getValue() {
        return this.value;
    }

    public final void setValue(long value) {
        this.value = value;
    }

    protected final boolean isEqualTo(LongValueRecord other) {
        return super.equalsObjectRecord(other)
                && this.value == other.value;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }

        if (ObjectHelper.getType(obj) != ObjectHelper.getType(this)) {
            return false;
        }

        return this.isEqualTo((LongValueRecord) obj);
    }

    @Override
    public int hashCode() {
        // The int cast drops the upper 32 bits, so values such as 5 and 5 + 2^32 hash alike but
        // are not equal.
        return (super.hashCode() * 397) ^ (int) this.value;
    }
}
