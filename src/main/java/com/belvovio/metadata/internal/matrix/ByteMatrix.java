/*
 * Stores a rows-by-cols grid of bytes in one flat row-major array, where cell (row, col) sits at
 * index row * cols + col; with 4 columns, cell (2, 1) is index 9. Row views share that array,
 * while copy, duplicate and clone each build an independent array through the copy constructor.
 */
package com.belvovio.metadata.internal.matrix;

public class ByteMatrix  implements Cloneable {
	private byte[] data;
	int rows, cols;
	
	public ByteMatrix(ByteMatrix matrix) {
		this.data = matrix.data.clone();
		this.rows = matrix.rows;
		this.cols = matrix.cols;
	}
	
	/**
	 * Sizes the grid from the outer length and the first row's length, then copies each row at a
	 * stride of cols, so a shorter row leaves its tail zero; an empty outer array throws.
	 */
	public ByteMatrix(byte[][] values) {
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
	public ByteMatrix(byte[] values, int rows, int cols) {
		this.data = values;
		this.rows = rows;
		this.cols = cols;
	}
	
	public ByteMatrix(int rows, int cols) {
		this.data = new byte[rows * cols];
		this.rows = rows;
		this.cols = cols;
	}
	
	public  byte get(int row, int col) {
		return data[row * this.cols + col];
	}
	
	public void set(int row, int col , byte value) {
		data[row * this.cols + col] = value;
	}
	
	public byte[] getData() {
		return this.data;
	}
	
	/**
	 * The returned slice shares this matrix's array, so writing to it changes the matrix.
	 */
	public ByteVector row(int row) {
		return new ByteVectorSlice(this.data, row * this.cols, this.cols);
	}
	
	/**
	 * Copies at most cols values; a shorter array leaves the rest of the row unchanged.
	 */
	public void setRow(int row, byte[] values) {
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
		return new ByteMatrix(this);
	}
	
	public ByteMatrix duplicate() {
		return new ByteMatrix(this);
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return this.duplicate();
	}
}
