/*
 * Holds a fixed-length long array with indexed get and set. The long[] constructor uses the given
 * array as it is, without copying, while the copy constructor and copy, duplicate and clone each
 * clone the array, so copies do not share writes.
 */
package com.belvovio.metadata.internal.matrix;

public class LongVector implements Cloneable {
	private long[] data;
	
	public LongVector(long[] data) {
		this.data = data;
	}
	
	public LongVector(LongVector other) {
		this.data = other.data.clone();
	}
	
	public LongVector(int length) {
		this.data = new long[length];
	}
	
	public long get(int idx) {
		return this.data[idx];
	}
	
	public void set(int idx, long value) {
		this.data[idx] = value;
	}
	
	public long[] getData() {
		return this.data;
	}
	
	public int getLength() {
		return this.data.length;
	}
	
	public Object copy() {
		return new LongVector(this);
	}
	
	public LongVector duplicate() {
		return new LongVector(this);
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return this.duplicate();
	}
}
