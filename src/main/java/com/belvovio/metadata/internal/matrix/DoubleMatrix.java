/*
 * Stores a rows-by-cols grid of doubles in one flat row-major array, where cell (row, col) sits at
 * index row * cols + col; with 4 columns, cell (2, 1) is index 9. Row views share that array,
 * while copy, duplicate and clone each build an independent array through the copy constructor.
 */
package com.belvovio.metadata.internal.matrix;

public class DoubleMatrix implements Cloneable {
	private double[] data;
	int rows, cols;
	
	public DoubleMatrix(DoubleMatrix matrix) {
		this.data = matrix.data.clone();
		this.rows = matrix.rows;
		this.cols = matrix.cols;
	}
	
	/**
	 * Sizes the grid from the outer length and the first row's length, then copies each row at a
	 * stride of cols, so a shorter row leaves its tail zero; an empty outer array throws.
	 */
	public DoubleMatrix(double[][] values) {
		this(values.length, values[0].length);
		int pos = 0;
		for(int i = 0; i < values.length; ++i) {
			System.arraycopy(values[i], 0, this.data, pos, values[i].length);
			pos += this.cols;
		}
	}
	
	/**
	 * Wraps values without copying, so writes through either side show in both.
	 */
	public DoubleMatrix(double[] values, int rows, int cols) {
		this.data = values;
		this.rows = rows;
		this.cols = cols;
	}
	
	public DoubleMatrix(int rows, int cols) {
		this.data = new double[rows * cols];
		this.rows = rows;
		this.cols = cols;
	}
	
	public  double get(int row, int col) {
		return data[row * this.cols + col];
	}
	
	public void set(int row, int col , double value) {
		data[row * this.cols + col] = value;
	}
	
	public double[] getData() {
		return this.data;
	}
	
	/**
	 * The returned slice shares this matrix's array, so writing to it changes the matrix.
	 */
	public DoubleVector row(int row) {
		return new DoubleVectorSlice(this.data, row * this.cols, this.cols);
	}
	
	/**
	 * Copies at most cols values; a shorter array leaves the rest of the row unchanged.
	 */
	public void setRow(int row, double[] values) {
		System.arraycopy(values, 0, this.data,  row * this.cols, 
				values.length < this.cols ? values.length : this.cols);
	}
	
	public int getRows() {
		return this.rows;
	}
	
	public int getCols() {
		return this.cols;
	}
	
	public Object copy() {
		return new DoubleMatrix(this);
	}
	
	public DoubleMatrix duplicate() {
		return new DoubleMatrix(this);
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return this.duplicate();
	}
}
