/*
 * Holds four numeric fields shaped like a GUID (one 32-bit, two 16-bit and one 64-bit value) and
 * renders them as a braced, dash-separated hex string. The full constructor sends every value
 * through its setter after the default constructor has run. copy, clone and duplicate all build a
 * fresh default instance and hand it to copyTo, so whatever a copy carries is decided by copyTo
 * alone. equals rules out null, accepts the same reference, and leaves any other RectangleBounds
 * to matches.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.guid2;

import com.belvovio.metadata.internal.file.formats.psd.internal.runtime.IntFormatter;
import com.belvovio.metadata.internal.file.formats.psd.internal.runtime.Item;
import com.belvovio.metadata.internal.file.formats.psd.internal.runtime.LongHashing;
import com.belvovio.metadata.internal.file.formats.psd.internal.runtime.ObjectUtils;
import com.belvovio.metadata.internal.file.formats.psd.internal.runtime.StringFormatter;
import com.belvovio.metadata.internal.file.formats.psd.internal.values.CloneableValue;

public class RectangleBounds extends CloneableValue {
    private int data1;
    private short data2;
    private short data3;
    private long data4;

    public RectangleBounds() {
    }

    /**
     * Runs this() first, so any default setup finishes before the four setters assign the given
     * values.
     */
    public RectangleBounds(int data1, short data2, short data3, long data4) {
        this();
        this.setData1(data1);
        this.setData2(data2);
        this.setData3(data3);
        this.setData4(data4);
    }

    public final int getData1() {
        return this.data1;
    }

    public final void setData1(int value) {
        this.data1 = value;
    }

    public final short getData2() {
        return this.data2;
    }

    public final void setData2(short value) {
        this.data2 = value;
    }

    public final short getData3() {
        return this.data3;
    }

    public final void setData3(short value) {
        this.data3 = value;
    }

    public final long getData4() {
        return this.data4;
    }

    public final void setData4(long value) {
        this.data4 = value;
    }


    @Override
    public String toString() {
        // Keeps bits 48 to 63 of data4, the top 16 bits, which the cast to short holds whole.
        short b = (short) (this.getData4() >> 48);
        // Keeps the low 48 bits of data4, which print as 12 hex digits. For data4
        // 0x0123456789ABCDEF, b is 0x0123 and some is 0x456789ABCDEF, so the last two groups are
        // 0123 and 456789ABCDEF.
        long some = this.getData4() & 0xFFFFFFFFFFFFL;
        // data1 fills 8 hex digits and each short fills 4, which gives the 8-4-4-4-12 grouping.
        return StringFormatter.format("{{{0}-{1}-{2}-{3}-{4}}}", new Object[]{IntFormatter.format(this.getData1(), "X8"), Item.format(this.getData2(), "X4"), Item.format(this.getData3(), "X4"), Item.format(b, "X4"), LongHashing.format(some, "X12")});
    }

    public void copyTo(RectangleBounds obj) {
    }

    public RectangleBounds copy() {
        // The new instance starts from the default constructor; copyTo is the only step that can
        // fill it before it is returned.
        RectangleBounds result = new RectangleBounds();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean matches(RectangleBounds other) {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        // The null check comes first, so a null argument is never passed on to matches.
        if (ObjectUtils.referenceEquals(null, o)) {
            return false;
        } else if (ObjectUtils.referenceEquals(this, o)) {
            return true;
        } else {
            // Any object that is not a RectangleBounds is unequal; for a RectangleBounds the
            // answer comes from matches.
            return !(o instanceof RectangleBounds) ? false : this.matches((RectangleBounds) o);
        }
    }

    @Override
    public Object duplicate() {
        return this.copy();
    }

}
