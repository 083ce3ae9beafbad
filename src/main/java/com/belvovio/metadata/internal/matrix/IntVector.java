/*
 * Holds a fixed-length int array with indexed get and set. The int[] constructor uses the given
 * array as it is, without copying, while the copy constructor and copy, duplicate and clone each
 * clone the array, so copies do not share writes.
 */
package com.belvovio.metadata.internal.matrix;

public class IntVector implements Cloneable {
	private int[] data;
	
	public IntVector(int[] data) {
		this.data = data;
	}
	
	public IntVector(IntVector other) {
		this.data = other.data.clone();
	}
	
	public IntVector(int length) {
		this.data = new int[length];
	}
	
	public int get(int idx) {
		return this.data[idx];
	}
	
	public void set(int idx, int value) {
		this.data[idx] = value;
	}
	
	public int[] getData() {
		return this.data;
	}
	
	public int getLength() {
		return this.data.length;
	}
	
	public Object copy() {
		return new IntVector(this);
	}
	
	public IntVector duplicate() {
		return new IntVector(this);
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return this.duplicate();
	}
}
