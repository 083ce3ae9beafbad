/*
 * Stores a rows-by-cols grid of unsigned 16-bit values as raw short bits in one flat row-major
 * array, with cell (row, col) at index row * cols + col. Reads widen to int without sign; the int
 * setter keeps the low 16 bits. Row views share the array, while copy, duplicate and clone build
 * an independent one.
 */
package com.belvovio.metadata.internal.matrix;

public class UShortMatrix implements Cloneable {
	private short[] data;
	int rows, cols;
	
	public UShortMatrix(UShortMatrix matrix) {
		this.data = matrix.data.clone();
		this.rows = matrix.rows;
		this.cols = matrix.cols;
	}
	
	/**
	 * Sizes the grid from the outer length and the first row's length and copies rows at a stride
	 * of cols, so a shorter row leaves zeros; an empty outer array throws.
	 */
	public UShortMatrix(short[][] values) {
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
	public UShortMatrix(short[] values, int rows, int cols) {
		this.data = values;
		this.rows = rows;
		this.cols = cols;
	}
	
	public UShortMatrix(int rows, int cols) {
		this.data = new short[rows * cols];
		this.rows = rows;
		this.cols = cols;
	}
	
	public  int get(int row, int col) {
		// Masking drops sign extension, so a stored short of -1 reads as 65535.
		return (data[row * this.cols + col] & 0xFFFF);
	}
	
	public void set(int row, int col , short value) {
		data[row * this.cols + col] = value;
	}
	
	public void set(int row, int col , int value) {
		// The cast keeps the low 16 bits, so 65535 is stored as -1 and 65536 as 0.
		data[row * this.cols + col] = (short)value;
	}
	
	public short[] getData() {
		return this.data;
	}
	
	public UShortVector row(int row) {
		// The slice shares this matrix's array, so writing to it changes the matrix.
		return new UShortVectorSlice(this.data, row * this.cols, this.cols);
	}
	
	public void setRow(int row, short[] values) {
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
		return new UShortMatrix(this);
	}
	
	public UShortMatrix duplicate() {
		return new UShortMatrix(this);
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return this.duplicate();
	}
}
