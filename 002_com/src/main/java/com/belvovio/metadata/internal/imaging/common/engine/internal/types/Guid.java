/*
 * Stores a 128-bit identifier as an int, two shorts and a long. toString prints these as five
 * upper-case hex groups of 8, 4, 4, 4 and 12 digits, and equals compares all four fields.
 */
package com.belvovio.metadata.internal.imaging.common.engine.internal.types;

import com.belvovio.metadata.internal.conversion.ObjectBase;
import com.belvovio.metadata.internal.array.ShortUtils;
import com.belvovio.metadata.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.imaging.common.engine.internal.array.StringSwitcher;
import com.belvovio.metadata.internal.array.NumberFormatter;
import com.belvovio.metadata.internal.array.HexIntFormatter;

public class Guid extends ObjectBase {

    @Override
    public Object clone () {
        return copy();
    }

    private int data1;
    private short data2;
    private short data3;
    /**
     * Holds the last 16 hex digits: its top 16 bits form the fourth group and its low 48 bits the
     * fifth.
     */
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

    public final int getData1() {
        return data1;
    }

    public final void setData1(int value) {
        data1 = value;
    }

    public final short getData2() {
        return data2;
    }

    public final void setData2(short value) {
        data2 = value;
    }

    public final short getData3() {
        return data3;
    }

    public final void setData3(short value) {
        data3 = value;
    }

    public final long getData4() {
        return data4;
    }

    public final void setData4(long value) {
        data4 = value;
    }

    /**
     * returns string representation of the object
     *
     * @return string representation
     */
    @Override
    public String toString() {
        // The top 16 bits of data4 beyond the low 48 feed the fourth group.
        short part3 = (short) (getData4() >> 48);
        // For example, with data4 = 0x0123456789ABCDEF, part3 is 0x0123 and basePart is
        // 0x456789ABCDEF. The last two groups then read 0123-456789ABCDEF.
        long basePart = getData4() & 0x0000FFFFFFFFFFFFL;
        return StringSwitcher.format("{{{0}-{1}-{2}-{3}-{4}}}",
                new Object[]{
                HexIntFormatter.format(getData1(), "X8"),
                ShortUtils.format(getData2(), "X4"),
                ShortUtils.format(getData3(), "X4"),
                ShortUtils.format(part3, "X4"),
                NumberFormatter.format(basePart, "X12")});
    }

    public void copyTo(Guid target) {
        if (target == null) {
            target = new Guid();
        }
    }

    public Guid copy() {
        Guid output = new Guid();
        this.copyTo(output);
        return output;
    }

    /**
     * Two Guid instances compare equal when all their fields are equal.
     */
    private boolean equalsGuid(Guid objA) {
        // Compares all four fields with ==, so two Guids are equal only when every stored bit
        // matches.
        return getData1() == objA.getData1() && getData2() == objA.getData2() && getData3() == objA.getData3() && getData4() == objA.getData4();
    }

   /**
    * checks equality
    */
    @Override
    public boolean equals(Object obj) {
        // A null argument returns false, the same reference returns true, and any object that is
        // not a Guid returns false before the fields are compared.
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof Guid) )
            return  false;
        return equalsGuid((Guid) obj);
    }


    @Override
    public Object Clone()
    {
        return this.copy();
    }
}
