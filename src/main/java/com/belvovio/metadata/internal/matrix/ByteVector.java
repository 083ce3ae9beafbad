/*
 * Holds a fixed-length byte array with indexed get and set. The byte[] constructor uses the given
 * array as it is, without copying, while the copy constructor and copy, duplicate and clone each
 * clone the array, so copies do not share writes.
 */
package com.belvovio.metadata.internal.matrix;

public class ByteVector implements Cloneable {
	private byte[] data;
	
	public ByteVector(byte[] data) {
		this.data = data;
	}
	
	public ByteVector(ByteVector other) {
		this.data = other.data.clone();
	}
	
	public ByteVector(int length) {
		this.data = new byte[length];
	}
	
	public byte get(int idx) {
		return this.data[idx];
	}
	
	public void set(int idx, byte value) {
		this.data[idx] = value;
	}
	
	public byte[] getData() {
		return this.data;
	}
	
	public int getLength() {
		return this.data.length;
	}
	
	public Object copy() {
		return new ByteVector(this);
	}
	
	public ByteVector duplicate() {
		return new ByteVector(this);
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return this.duplicate();
	}
}
