/*
 * Holds a fixed-length int array read as unsigned 32-bit values: get masks each element into a
 * long, so -1 reads as 4294967295. The int[] constructor uses the given array without copying,
 * while the copy constructor and copy, duplicate and clone clone it.
 */
package com.belvovio.metadata.internal.matrix;

public class UIntVector implements Cloneable {
	private int[] data;
	
	public UIntVector(int[] data) {
		this.data = data;
	}
	
	public UIntVector(UIntVector other) {
		this.data = other.data.clone();
	}
	
	public UIntVector(int length) {
		this.data = new int[length];
	}
	
	public long get(int idx) {
		return this.data[idx] & 0xFFFFFFFFL;
	}
	
	public void set(int idx, int value) {
		this.data[idx] = value;
	}
	
	public void set(int idx, long value) {
		// Keeps only the low 32 bits, so 4294967296L becomes 0.
		this.data[idx] = (int)value;
	}
	
	public int[] getData() {
		return this.data;
	}
	
	public int getLength() {
		return this.data.length;
	}
	
	public Object copy() {
		return new UIntVector(this);
	}
	
	public UIntVector duplicate() {
		return new UIntVector(this);
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return this.duplicate();
	}
}
