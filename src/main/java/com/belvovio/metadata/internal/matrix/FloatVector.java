/*
 * Holds a fixed-length float array with indexed get and set. The float[] constructor uses the
 * given array as it is, without copying, while the copy constructor and copy, duplicate and clone
 * each clone the array, so copies do not share writes.
 */
package com.belvovio.metadata.internal.matrix;

public class FloatVector implements Cloneable {
	private float[] data;
	
	public FloatVector(float[] data) {
		this.data = data;
	}
	
	public FloatVector(FloatVector other) {
		this.data = other.data.clone();
	}
	
	public FloatVector(int length) {
		this.data = new float[length];
	}
	
	public float get(int idx) {
		return this.data[idx];
	}
	
	public void set(int idx, float value) {
		this.data[idx] = value;
	}
	
	public float[] getData() {
		return this.data;
	}
	
	public int getLength() {
		return this.data.length;
	}
	
	public Object copy() {
		return new FloatVector(this);
	}
	
	public FloatVector duplicate() {
		return new FloatVector(this);
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return this.duplicate();
	}
}
