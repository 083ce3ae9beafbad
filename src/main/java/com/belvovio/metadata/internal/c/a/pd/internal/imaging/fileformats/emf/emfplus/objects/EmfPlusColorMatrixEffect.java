/*
 * Holds a color matrix as an int array of rows, read and replaced by row index; setMatrix must run
 * first, since the field starts null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.objects;

/**
 * EMF+ Color Matrix Effect structure
 */
public final class EmfPlusColorMatrixEffect extends EmfPlusImageEffectsObjectType
{
	/**
	 * The entries of the color matrix, one array per row
	 */
	private int[][] matrix;

	/**
	 * Each row accessor indexes the stored array directly, so it throws before setMatrix, and row
	 * 4 needs at least five rows.
	 */
	public int[] getMatrixN0() { return matrix[0]; }
	public void setMatrixN0(int[] value) { matrix[0] = value; }
	public int[] getMatrixN1() { return matrix[1]; }
	public void setMatrixN1(int[] value) { matrix[1] = value; }
	public int[] getMatrixN2() { return matrix[2]; }
	public void setMatrixN2(int[] value) { matrix[2] = value; }
	public int[] getMatrixN3() { return matrix[3]; }
	public void setMatrixN3(int[] value) { matrix[3] = value; }
	public int[] getMatrixN4() { return matrix[4]; }
	public void setMatrixN4(int[] value) { matrix[4] = value; }
	/**
	 * The outer array is kept as given, so the row setters write into the caller's array.
	 */
	public int[][] getMatrix() { return matrix; }
	public void setMatrix(int[][] value) { this.matrix = value; }
}
