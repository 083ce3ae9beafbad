/*
 * Restricts a ByteArray to a window of length bytes starting at offset, adding offset to each
 * index before handing it to the parent. The copy constructor clones the whole backing array, so a
 * copy keeps the same offset and length over its own bytes.
 */
package com.belvovio.metadata.internal.common.collections.primitive.internal.arrays;

public class ByteArraySlice extends ByteArray {
    private int offset;
    private int length;

    public ByteArraySlice(ByteArraySlice slice) {
        super(slice);

        offset = slice.offset;
        length = slice.length;
    }

    public ByteArraySlice(byte[] data, int offset, int length) {
        super(data);

        this.offset = offset;
        this.length = length;

        // For a 10-byte array, offset 6 with length 5 reaches 11 and throws.
        if (offset + length > data.length)
            throw new ArrayIndexOutOfBoundsException();
    }

    @Override
    public byte get(int index) {
        if (index >= length)
            throw new ArrayIndexOutOfBoundsException();

        return super.get(this.offset + index);
    }

    @Override
    public void set(int index, byte value) {
        if (index >= length)
            throw new ArrayIndexOutOfBoundsException();

        super.set(this.offset + index, value);
    }

    @Override
    public int length() {
        return this.length;
    }

    /**
     * getData still returns the whole backing array, so callers add this offset to reach slice
     * index 0.
     */
    public int getOffset(){
        return this.offset;
    }

    @Override
    public ByteArray copy() {
        return new ByteArraySlice(this);
    }
    @Override
    public Object clone() throws CloneNotSupportedException  {
        return this.copy();
    }
}
