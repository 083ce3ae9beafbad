package com.belvovio.metadata.internal.c.a.pd.internal.formatting;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

/**
 * Byte significance order swap utility class.
 */
public class ByteSwappedInt extends ValueType {
    //region Fields

    private int value;

    //endregion

    //region Methods

    /**
     * Swaps the order of the two low bytes in given value
     *
     * @param value Source value
     * @return Byte swapped value
     */
    public static ByteSwappedInt swapBytes(int value) {
        ByteSwappedInt result = new ByteSwappedInt();
        // Only the low 16 bits are used and their two bytes are exchanged. For example, 0x1234
        // becomes 0x3412, and 0x12345678 becomes 0x7856. The result is always in 0..65535.
        result.value = ((value & 0xFFFF & 0xFF) << 8) | ((value & 0xFFFF) >> 8);
        return result;
    }

    /**
     * Returns value of byte swapped int
     *
     * @param value Byte swapped value
     * @return Stored byte swapped value
     */
    public static int getValue(ByteSwappedInt value) {
        // A null argument throws NullPointerException.
        return value.value;
    }

    //endregion

    //region ValueType

    public void copyTo(ByteSwappedInt target) {
        target.value = this.value;
    }

    public ByteSwappedInt copy() {
        ByteSwappedInt copy = new ByteSwappedInt();
        copyTo(copy);
        return copy;
    }


    @Override
    public Object Clone() {
        return copy();
    }


    @Override
    public void CloneTo(Object target) {
        // The target must be a ByteSwappedInt, or the cast throws ClassCastException.
        copyTo((ByteSwappedInt)target);
    }

    private boolean valueEquals(ByteSwappedInt other) {
        return other.value == this.value;
    }



    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled, a null argument throws AssertionError. Without them, the next
        // check returns false.
        assert obj != null;
        if (ObjectUtils.referenceEquals(null, obj)) return false;
        if (ObjectUtils.referenceEquals(this, obj)) return true;
        if (!(obj instanceof ByteSwappedInt)) return false;
        return this.valueEquals((ByteSwappedInt) obj);
    }

    public static boolean areEqual(ByteSwappedInt a, ByteSwappedInt b) {
        // Throws NullPointerException when a is null. A null b reaches the assert in equals.
        return a.equals(b);
    }

    //endregion
}
