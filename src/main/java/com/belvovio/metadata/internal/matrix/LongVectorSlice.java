/*
 * Presents a window of length longs starting at offset inside a shared array, as returned for
 * matrix rows; index idx maps to offset + idx, so with offset 8, get(2) reads element 10. getData
 * still returns the whole backing array, and copies clone all of it while keeping offset and
 * length.
 */
package com.belvovio.metadata.internal.matrix;

public class LongVectorSlice extends LongVector{
	private int offset;
	private int length;
	
	public LongVectorSlice(LongVectorSlice other) {
		super(other);
        this.offset = other.offset;
        this.length = other.length;
	}
	
	public LongVectorSlice(long[] data, int offset, int length) {
		super(data);
		this.offset = offset;
		this.length = length;
		
		// Rejects a window past the array end, such as offset 8 with length 4 on a 10-element
		// array.
		if (offset + length > data.length)
			throw new ArrayIndexOutOfBoundsException();
	}
	
	@Override
	public long get(int idx) {
		// An index at or past length throws even when the backing array is larger.
		if (idx >= this.length)
			throw new ArrayIndexOutOfBoundsException();
		return super.get(this.offset + idx);
	}
	
	@Override
	public void set(int idx, long value) {
		if (idx >= this.length)
			throw new ArrayIndexOutOfBoundsException();
		super.set(this.offset + idx, value);
	}
	
	@Override
	public int getLength() {
		return this.length;
	}
	
	@Override
	public Object copy() {
		return new LongVectorSlice(this);
	}
	
	@Override
	public LongVector duplicate() {
		return new LongVectorSlice(this);
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return this.duplicate();
	}
}
