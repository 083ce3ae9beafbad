/*
 * Keeps a table of lambda-over-distortion ratios indexed by position and quantization index, reads
 * rows of it for given values, and converts the whole table to non-negative integers for the path
 * solver. discretize tries a falling series of multipliers and returns the first integer table in
 * which no converted entry is negative.
 */
package com.belvovio.metadata.internal.c.a.b.internal.quantization;

import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.imaging.core.shared.internal.errors.ImagingException;
import com.belvovio.metadata.internal.imaging.core.shared.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.imaging.core.shared.internal.utils.IntUtils;

/**
 Distortion lookup table
 */
class DistortionTable
{
	private final int rowCount;
	private final int columnCount;
	private double[][] table;

	public final double[][] getTable()
	{
		return this.table;
	}

	private void setTable( double[][] value)
	{
		this.table = value;
	}

	public DistortionTable( int ext, int maxValue)
	{
		this.setTable(new double[ext][]);
		for (int i = 0; i < ext; i++)
		{
			this.getTable()[i] = new double[maxValue];
		}

		this.rowCount = ext;
		this.columnCount = maxValue;
	}

	/**
	 Set new distortion values
	 */
	public final void setDistortion( int rowNumber, int column, double lambda, int distortion)
	{
		if (rowNumber >= this.rowCount)
		{
			throw new ArgumentOutOfRangeException("Pixel number exceeds block size");
		}

		if (column > this.columnCount)
		{
			throw new ArgumentOutOfRangeException("Quantization value exceeds configured maximum");
		}

		// The integer distortion divides a double, so lambda 3.0 over distortion 2 stores 1.5;
		// distortion 0 gives an infinite or NaN ratio.
		this.getTable()[rowNumber][IntUtils.toIndex(column)] = lambda / distortion;
	}

	public final double computeError( double delta, int distortion, int zigzagOrder, int lq) {
		// distortion / (lq << 1) is integer division: distortion 7 with lq 2 gives 7/4 = 1, so
		// error = delta - 2, and the result is zigzagOrder times that error squared. lq 0 throws
		// ArithmeticException.
		double error = delta - (lq * (distortion / (lq << 1)));
		return zigzagOrder * error * error;
	}

	public final double[] lookupDistortions( int[] values) {
		double[] factors = new double[values.length];
		for (int i = 0; i < values.length; i++) {
			int v = IntUtils.toIndex(values[i]);
			// Out-of-range positions or values leave 0 in the result.
			if (i < this.rowCount && v < this.columnCount) {
				factors[i] = this.getTable()[i][v];
			}
		}

		return factors;
	}

	public final int[][] discretize() {
		int[][] discreteTable = new int[this.rowCount][];
		for (int i = 0; i < this.rowCount; i++) {
			discreteTable[i] = new int[this.columnCount];
		}

		// retry with smaller multipliers until every scaled value fits into an int
		for (int multiplier = 5000; multiplier >= 0; multiplier -= 1000) {
			// The one-element wrapper lets tryDiscretize write into the shared table; a failed
			// attempt leaves partial values that the next attempt overwrites.
			int[][][] t = new int[][][]{discreteTable};
			boolean success = tryDiscretize(t, multiplier);
			discreteTable = t[0];
			if (success) {
				return discreteTable;
			}
		}

		// Reached when even multiplier 1 yields a negative entry, for example from a negative
		// ratio.
		throw new ImagingException("Distortions discretization error");
	}

	private boolean tryDiscretize(  int[][][] discreteTable, int multiplier) {
		if (multiplier == 0) {
			// Multiplier 0 is run as 1, so the last attempt does not turn every entry into zero;
			// for comparison, a ratio of 0.5 scales to 2500 at multiplier 5000.
			multiplier++;
		}

		for (int x = 0; x < this.rowCount; x++) {
			for (int y = 0; y < this.columnCount; y++) {
				int v = ObjectConverter.toInt((this.getTable()[x][y] * multiplier), 14);
				if (v < 0) {
					return false;
				}
				discreteTable[0][x][y] = v;
			}
		}

		return true;
	}
}
