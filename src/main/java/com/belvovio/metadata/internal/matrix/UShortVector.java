/*
 * Holds a fixed-length short array read as unsigned 16-bit values: get masks each element into an
 * int, so -1 reads as 65535. The short[] constructor uses the given array without copying, while
 * the copy constructor and copy, duplicate and clone clone it.
 */
package com.belvovio.metadata.internal.matrix;

public class UShortVector implements Cloneable {
	private short[] data;
	
	public UShortVector(short[] data) {
		this.data = data;
	}
	
	public UShortVector(UShortVector other) {
		this.data = other.data.clone();
	}
	
	public UShortVector(int length) {
		this.data = new short[length];
	}
	
	public int get(int idx) {
		return this.data[idx] & 0xFFFF;
	}
	
	public void set(int idx, short value) {
		this.data[idx] = value;
	}
	
	public void set(int idx, int value) {
		// Keeps only the low 16 bits, so 65536 becomes 0 and 70000 becomes 4464.
		this.data[idx] = (short)value;
	}
	
	public short[] getData() {
		return this.data;
	}
	
	public int getLength() {
		return this.data.length;
	}
	
	public Object copy() {
		return new UShortVector(this);
	}
	
	public UShortVector duplicate() {
		return new UShortVector(this);
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return this.duplicate();
	}
}
