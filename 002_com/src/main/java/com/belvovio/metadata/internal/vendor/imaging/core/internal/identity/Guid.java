package com.belvovio.metadata.internal.vendor.imaging.core.internal.identity;

import com.belvovio.metadata.internal.c.a.e.internal.convert.ShortParser;
import com.belvovio.metadata.internal.c.a.e.internal.convert.IntegerText;
import com.belvovio.metadata.internal.c.a.e.internal.convert.LongFormat;
import com.belvovio.metadata.internal.c.a.e.internal.convert.ObjectEquality;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.arrays.system.ObjectBase;

/**
 * Represents a globally unique identifier (GUID).
 */
public class Guid extends ObjectBase {
    private int data1;
    private short data2;
    private short data3;
    private long data4;

    public Guid() {
    }

    public Guid(int data1, short data2, short data3, long data4) {
        this();
        this.setData1(data1);
        this.setData2(data2);
        this.setData3(data3);
        this.setData4(data4);
    }

    /**
     * Gets the value of first 32 bits GUID.
     */
    public final int getData1() {
        return data1;
    }

    public final void setData1(int value) {
        data1 = value;
    }

    /**
     * Gets the value of next 16 bits.
     */
    public final short getData2() {
        return data2;
    }

    public final void setData2(short value) {
        data2 = value;
    }

    /**
     * Gets the value of the following 16 bits.
     */
    public final short getData3() {
        return data3;
    }

    public final void setData3(short value) {
        data3 = value;
    }

    /**
     * Gets the value of last 64 bits.
     */
    public final long getData4() {
        return data4;
    }

    public final void setData4(long value) {
        data4 = value;
    }

    @Override
    public String toString() {
        // Mask of the low 48 bits (0xFFFFFFFFFFFF), so data4 splits into a 16-bit high part and a
        // 48-bit low part.
        long mask = 281474976710655l;
        // Arithmetic shift keeps the sign, but the cast to short keeps only the top 16 bits, so
        // the result is unaffected.
        short data4h = (short) (getData4() >> 48);
        long data4l = getData4() & mask;
        // Builds the braced 8-4-4-4-12 hex form, for example
        // {0000000A-0001-0002-0003-000000000004} for data1 = 10, data2 = 1, data3 = 2, data4 =
        // 0x0003000000000004L.
        return StringHelper.format("{{{0}-{1}-{2}-{3}-{4}}}", new Object[]{IntegerText.format(getData1(), "X8"), ShortParser.format(getData2(), "X4"), ShortParser.format(getData3(), "X4"), ShortParser.format(data4h, "X4"), LongFormat.format(data4l, "X12")});
    }

    /**
     * Copies nothing, so copy, clone and Clone all return a Guid whose fields are all zero.
     */
    public void copyTo(Guid target) {
    }

    /**
    Creates a new Guid and passes it to copyTo.
    @return the new Guid.
     */
    public Guid copy() {
        Guid result = new Guid();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    /**
     Two Guid instances are equal when all their fields are equal.
     @param obj The Guid to compare.
     @return true if all fields are equal; otherwise, false.
     */
    private boolean isEqualTo(Guid obj) {
        // Compares every field, so equals reports two non-null Guid instances as equal only when
        // their fields match.
        return getData1() == obj.getData1() && getData2() == obj.getData2() && getData3() == obj.getData3() && getData4() == obj.getData4();
    }

    /**
     Compares this object to another to determine whether they are equal.
     @param obj The object to compare, or null.
     @return true if the objects are equal; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        // A null argument is never equal, so isEqualTo is never reached with null.
        if (ObjectEquality.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectEquality.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof Guid)) {
            return false;
        }
        return isEqualTo((Guid) obj);
    }
}
