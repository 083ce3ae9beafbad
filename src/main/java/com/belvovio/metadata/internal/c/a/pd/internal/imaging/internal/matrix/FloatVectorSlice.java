/*
 * Views length elements of a float array starting at offset, mapping index i to offset + i through
 * the inherited accessors, so writes land in the shared array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.matrix;

public class FloatVectorSlice extends FloatVector {

    private int offset;
    private int length;

    /**
     * The inherited copy constructor clones the whole backing array, not just the slice, so the
     * copy keeps the same offset and length over its own array.
     */
    public FloatVectorSlice(FloatVectorSlice sliceValues) {
        super(sliceValues);
        this.offset = sliceValues.offset;
        this.length = sliceValues.length;
    }

    public FloatVectorSlice(float[] data, int offset, int length) {
        super(data);
        this.offset = offset;
        this.length = length;
        // The check runs after the fields are set, and a slice reaching past the array end fails
        // at construction instead of on first access.
        if (offset + length > data.length) {
            throw new ArrayIndexOutOfBoundsException();
        }
    }

    @Override
    public float get(int index) {
        // Checking against the slice length keeps reads inside the slice even when the backing
        // array continues past it, as with FloatMatrix rows.
        if (index >= length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return super.get(this.offset + index);
    }

    @Override
    public void set(int index, float value) {
        if (index >= length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        super.set(this.offset + index, value);
    }

    @Override
    public int getLength() {
        return this.length;
    }

    @Override
    public Object copyAsObject() {
        return new FloatVectorSlice(this);
    }

    @Override
    public FloatVector copy() {
        return new FloatVectorSlice(this);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }
}
