/*
 * Applies a 3 × 3 matrix, stored row by row, to the first three color channels, and adds a
 * per-channel offset when twelve elements are given. transform works in place on the caller's
 * array and clamps both the inputs and the results.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.clut;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc2.IccUtils;

public class ColorMatrix {

	private final float[] elements;

	public ColorMatrix(float[] matrix) {
		if (matrix.length != 12 && matrix.length != 9) {
			throw new ArgumentException("Matrix can have 12 or 9 elements only");
		}

		// The caller's array is kept rather than copied, so later writes to it change the matrix.
		this.elements = matrix;
	}

	/**
	 * Returns true only when every off-diagonal element and any offset is exactly zero and
	 * elements 0, 4 and 8 pass IccUtils.isNearOne.
	 */
	public boolean isDiagonalValid() {
		if (Math.abs(this.elements[1]) > 0 || Math.abs(this.elements[2]) > 0 || Math.abs(this.elements[3]) > 0
				|| Math.abs(this.elements[5]) > 0 || Math.abs(this.elements[6]) > 0 || Math.abs(this.elements[7]) > 0
				|| (this.elements.length == 12 && (Math.abs(this.elements[9]) > 0 || Math.abs(this.elements[10]) > 0 || Math.abs(this.elements[11]) > 0))) {
			return false;
		} else return IccUtils.isNearOne(this.elements[0])
				&& IccUtils.isNearOne(this.elements[4])
				&& IccUtils.isNearOne(this.elements[8]);
	}

	public void transform(float[] colorComponents) {
		float component0 = IccUtils.clampUnit(colorComponents[0]);
		float component1 = IccUtils.clampUnit(colorComponents[1]);
		float component2 = IccUtils.clampUnit(colorComponents[2]);
		// Rows are elements 0–2, 3–5 and 6–8, and they read from clamped locals, so the in-place
		// writes below cannot affect later rows.
		float x1 = this.elements[0] * component0 + this.elements[1] * component1 + this.elements[2] * component2;
		float x2 = this.elements[3] * component0 + this.elements[4] * component1 + this.elements[5] * component2;
		float x3 = this.elements[6] * component0 + this.elements[7] * component1 + this.elements[8] * component2;

		// Elements 9–11 are the offsets; a diagonal of 0.5 with offsets of 0.1 maps an input of
		// 1.0 to 0.6.
		if (this.elements.length == 12) {
			x1 += this.elements[9];
			x2 += this.elements[10];
			x3 += this.elements[11];
		}

		colorComponents[0] = IccUtils.clampUnit(x1);
		colorComponents[1] = IccUtils.clampUnit(x2);
		colorComponents[2] = IccUtils.clampUnit(x3);
	}
}
