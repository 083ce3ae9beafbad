/*
 * Presents a window of length unsigned 16-bit values starting at offset inside a shared short
 * array, as returned for matrix rows; index idx maps to offset + idx, so with offset 8, get(2)
 * reads element 10 as an unsigned int. getData returns the whole backing array, and copies clone
 * all of it while keeping offset and length.
 */
package com.belvovio.metadata.internal.matrix;

public class UShortVectorSlice extends UShortVector{
	private int offset;
	private int length;
	
	public UShortVectorSlice(UShortVectorSlice other) {
		super(other);
        this.offset = other.offset;
        this.length = other.length;
	}
	
	public UShortVectorSlice(short[] data, int offset, int length) {
		super(data);
		this.offset = offset;
		this.length = length;
		
		// Rejects a window past the array end, such as offset 8 with length 4 on a 10-element
		// array.
		if (offset + length > data.length)
			throw new ArrayIndexOutOfBoundsException();
	}
	
	@Override
	public int get(int idx) {
		// An index at or past length throws even when the backing array is larger.
		if (idx >= this.length)
			throw new ArrayIndexOutOfBoundsException();
		return super.get(this.offset + idx);
	}
	
	@Override
	public void set(int idx, short value) {
		if (idx >= this.length)
			throw new ArrayIndexOutOfBoundsException();
		super.set(this.offset + idx, value);
	}
	
	@Override
	public void set(int idx, int value) {
		// Shifts idx by offset and lets the base overload keep the low 16 bits.
		super.set(this.offset + idx, value);
	}
	
	@Override
	public int getLength() {
		return this.length;
	}
	
	@Override
	public Object copy() {
		return new UShortVectorSlice(this);
	}
	
	@Override
	public UShortVector duplicate() {
		return new UShortVectorSlice(this);
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return this.duplicate();
	}
}
