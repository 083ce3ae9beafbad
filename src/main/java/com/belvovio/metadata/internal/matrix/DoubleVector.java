/*
 * Holds a fixed-length double array with indexed get and set. The double[] constructor uses the
 * given array as it is, without copying, while the copy constructor and copy, duplicate and clone
 * each clone the array, so copies do not share writes.
 */
package com.belvovio.metadata.internal.matrix;

public class DoubleVector implements Cloneable {
	private double[] data;
	
	public DoubleVector(double[] data) {
		this.data = data;
	}
	
	public DoubleVector(DoubleVector other) {
		this.data = other.data.clone();
	}
	
	public DoubleVector(int length) {
		this.data = new double[length];
	}
	
	public double get(int idx) {
		return this.data[idx];
	}
	
	public void set(int idx, double value) {
		this.data[idx] = value;
	}
	
	public double[] getData() {
		return this.data;
	}
	
	public int getLength() {
		return this.data.length;
	}
	
	public Object copy() {
		return new DoubleVector(this);
	}
	
	public DoubleVector duplicate() {
		return new DoubleVector(this);
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return this.duplicate();
	}
}
