/*
 * A byte-backed record that exposes three short values, stored at indices 0, 1 and 2 of its
 * ByteRecord storage, through paired getters and setters; the package-private constructor means
 * only this package can create it.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.adjustment;

public class ShortTripleRecord extends ByteRecord {
    ShortTripleRecord(byte[] binder) {
        super(binder);
    }

    public final short getFirstValue() {
        return getValue(0);
    }

    public final void setFirstValue(short value) {
        setValue(0, value);
    }

    public final short getSecondValue() {
        return getValue(1);
    }

    public final void setSecondValue(short value) {
        setValue(1, value);
    }

    public final short getThirdValue() {
        return getValue(2);
    }

    public final void setThirdValue(short value) {
        setValue(2, value);
    }
}
