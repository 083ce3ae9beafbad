/*
 * Wraps a byte array behind index accessors. The array constructor keeps the caller's array, so
 * set writes through to it, while the copy constructor, copy and clone work on a clone of it.
 */
package com.belvovio.metadata.internal.common.collections.primitive.internal.arrays;

public class ByteArray implements Cloneable {
    private final byte[] data;
    public ByteArray(byte[] data) {
        this.data = data;
    }

    public ByteArray(ByteArray array) {
        data = array.data.clone();
    }

    public byte get(int index) {
        return this.data[index];
    }

    public void set(int index, byte value) {
        this.data[index] = value;
    }

    /**
     * Hands out the backing array itself.
     */
    public byte[] getData() {
        return this.data;
    }

    public int length() { return this.data.length; }

    public ByteArray copy() {
        return new ByteArray(this);
    }

    @Override
    public Object clone() throws CloneNotSupportedException  {
        return this.copy();
    }
}
