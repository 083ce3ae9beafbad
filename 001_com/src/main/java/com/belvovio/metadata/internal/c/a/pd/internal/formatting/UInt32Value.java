/*
 * Wraps an unsigned 32-bit value held in a long, with copying, cloning and value equality, a
 * factory that reverses byte order, and conversion to big-endian bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.formatting;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.types.ValueType;

public class UInt32Value extends ValueType {
    private long value;

    // Stores the value with its byte order reversed
    public static UInt32Value ofSwapped(long value) {
        UInt32Value retVal = new UInt32Value();
        long l_value = (value & 0xFFFFFFFFL) & 0xff;
        long r_value = (value & 0xFFFFFFFFL) & 0xff00;
        // Example: 0x11223344 gives 0x44332211, as the low two bytes move up by 24 and 8 bits and
        // the high two move down by 8 and 24.
        retVal.value = ((l_value << 24) & 0xFFFFFFFFL) | ((r_value << 8) & 0xFFFFFFFFL) | (((value & 0xFFFFFFFFL) & 0xff0000) >> 8) | (((value & 0xFFFFFFFFL) & 0xff000000) >> 24);
        return retVal;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object value) {
        copyTo((UInt32Value) value);
    }

    public static long getValue(UInt32Value value) {
        return value.value;
    }

    /**
     * Most significant byte first, using only the low 32 bits: 0x01020304 gives {01, 02, 03, 04}.
     */
    public static byte[] toBytes(UInt32Value value) {
        byte[] bytes = new byte[4];
        long l_value = (value.value & 0xFFFFFFFFL);
        bytes[3] = (byte) (l_value & (long) 0xFF);
        bytes[2] = (byte) ((l_value >> 8) & (long) 0xFF);
        bytes[1] = (byte) ((l_value >> 16) & (long) 0xFF);
        bytes[0] = (byte) ((l_value >> 24) & (long) 0xFF);
        return bytes;
    }


    public void copyTo(UInt32Value value) {
        value.value = this.value;
    }

    /**
     * Clone, clone and copy all return a new instance holding the same value.
     */
    public UInt32Value copy() {
        UInt32Value cloneObj = new UInt32Value();
        copyTo(cloneObj);
        return cloneObj;
    }


    private boolean valueEquals(UInt32Value obj) {
        return obj.value == this.value;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Equal when obj is this instance or another UInt32Value with the same value.
     */
    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof UInt32Value)) {
            return false;
        }
        return valueEquals((UInt32Value) obj);
    }

    /**
     * Delegates to objA.equals, so objA must not be null.
     */
    public static boolean areEqual(UInt32Value objA, UInt32Value objB) {
        return objA.equals(objB);
    }
}
