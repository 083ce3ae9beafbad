/*
 * Shows length ints starting at offset in a shared array, as built by IntMatrix.getRow. Index i
 * maps to offset + i in the backing array, and getLength returns the window size. The inherited
 * getData hands back the whole array rather than the slice.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.matrix;

public class IntVectorView extends IntVector {
    private int offset;
    private int length;

    public IntVectorView(IntVectorView source) {
        // The base copy clones the full backing array; offset and length are carried over so the
        // copy sees the same slice of its own clone.
        super(source);
        offset = source.offset;
        length = source.length;
    }

    public IntVectorView(int[] data, int offset, int length) {
        super(data);
        this.offset = offset;
        this.length = length;
        // For example, offset 4 and length 4 over a 6-element array throws, since 8 > 6.
        if ((offset + length) > data.length)
            throw new ArrayIndexOutOfBoundsException();
    }

    @Override
    public int getElement(int i) {
        if (i >= length)
            throw new ArrayIndexOutOfBoundsException();
        return super.getElement(offset + i);
    }

    @Override
    public void setElement(int i, int value) {
        if (i >= length)
            throw new ArrayIndexOutOfBoundsException();
        super.setElement(offset + i, value);
    }

    @Override
    public int getLength() {
        return length;
    }


    @Override
    public Object copyObject() {
        return new IntVectorView(this);
    }

    @Override
    public IntVector copy() {
        return new IntVectorView(this);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

}
