/*
 * Holds 16-bit values in a short array but exposes them as unsigned ints; the array constructor
 * keeps the caller's array, while copy and clone clone it.
 */
package com.belvovio.metadata.internal.common.collections.primitive.internal.arrays;

public class ShortArray implements Cloneable {
    private final short[] data;

    public ShortArray(short[] data) {
        this.data = data;
    }

    public ShortArray(ShortArray source){
        data = source.data.clone();
    }

    public int get(int index) {
        // Masking turns a stored -1 into 65535.
        return this.data[index] & 0xffff;
    }

    public void set(int index, int value) {
        this.data[index] = (short) value;
    }

    public short[] getData() {
        return this.data;
    }

    public ShortArray copy() {
        return new ShortArray(this);
    }
    @Override
    public Object clone() throws CloneNotSupportedException  {
        return this.copy();
    }
}
