/*
 * Extends the lookup to four inputs by blending the 16 corners of a four-dimensional cell. It
 * reuses the parent's fields, read and clampIndex, and replaces only the corner strides and the
 * interpolation, so computeOffsets must again run before interpolate. Inputs are clamped in locals
 * rather than in the caller's array, and the outputs then overwrite the array's leading entries.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.clut;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc2.IccUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Converter;

class Clut4D extends Clut3D {

	public Clut4D(byte inputChannels, byte outputChannels, byte gridPoints, byte dataType) {
		super(inputChannels, outputChannels, gridPoints, dataType);
	}

	@Override
	public void computeOffsets() {
		this.vertexOffsets = new int[16];
		this.vertexOffsets[0] = 0;
		// The first input moves by outputs × points³, the second by outputs × points², the third
		// by outputs × points and the fourth by outputs; with 9 points and 3 outputs these strides
		// are 2187, 243, 27 and 3.
		this.vertexOffsets[1] = (this.outputChannels & 0xFF) * (this.gridPoints & 0xFF) * (this.gridPoints & 0xFF) * (this.gridPoints & 0xFF);
		this.vertexOffsets[2] = (this.outputChannels & 0xFF) * (this.gridPoints & 0xFF) * (this.gridPoints & 0xFF);
		// Corners 3 to 7 add up the first three strides by bit: bit 0 adds the first, bit 1 the
		// second and bit 2 the third.
		this.vertexOffsets[3] = this.vertexOffsets[2] + this.vertexOffsets[1];
		this.vertexOffsets[4] = (this.outputChannels & 0xFF) * (this.gridPoints & 0xFF);
		this.vertexOffsets[5] = this.vertexOffsets[4] + this.vertexOffsets[1];
		this.vertexOffsets[6] = this.vertexOffsets[4] + this.vertexOffsets[2];
		this.vertexOffsets[7] = this.vertexOffsets[4] + this.vertexOffsets[3];
		// Corners 8 to 15 repeat corners 0 to 7 one step further along the fourth input, so each
		// one adds this stride to its lower twin.
		this.vertexOffsets[8] = (this.outputChannels & 0xFF);
		this.vertexOffsets[9] = this.vertexOffsets[8] + this.vertexOffsets[1];
		this.vertexOffsets[10] = this.vertexOffsets[8] + this.vertexOffsets[2];
		this.vertexOffsets[11] = this.vertexOffsets[8] + this.vertexOffsets[3];
		this.vertexOffsets[12] = this.vertexOffsets[8] + this.vertexOffsets[4];
		this.vertexOffsets[13] = this.vertexOffsets[8] + this.vertexOffsets[5];
		this.vertexOffsets[14] = this.vertexOffsets[8] + this.vertexOffsets[6];
		this.vertexOffsets[15] = this.vertexOffsets[8] + this.vertexOffsets[7];
	}

	@Override
	public void interpolate(float[] colorComponents) {
		// All axes share one grid size, so all four inputs scale by the same last index; with 9
		// points, an input of 0.5 maps to 4.0.
		int lastItem = ((this.gridPoints & 0xFF) - 1) & 0xFF;
		int r0 = lastItem;
		int g0 = lastItem;
		int b0 = lastItem;
		int k0 = lastItem;
		// Clamping into locals leaves the caller's values untouched until the output loop
		// overwrites them.
		float rFraction = IccUtils.clampUnit(colorComponents[0]) * r0;
		float gFraction = IccUtils.clampUnit(colorComponents[1]) * g0;
		float bFraction = IccUtils.clampUnit(colorComponents[2]) * b0;
		float kFraction = IccUtils.clampUnit(colorComponents[3]) * k0;
		int rIndex = Converter.toInt32(rFraction);
		int gIndex = Converter.toInt32(gFraction);
		int bIndex = Converter.toInt32(bFraction);
		int kIndex = Converter.toInt32(kFraction);
		rFraction -= rIndex;
		gFraction -= gIndex;
		bFraction -= bIndex;
		kFraction -= kIndex;
		// As in the parent, an axis on the last grid point is pulled back one cell with fraction
		// 1.0, so the upper corners stay inside the grid.
		int[] rIndexHolder = {rIndex};
		float[] rFractionHolder = {rFraction};
		clampIndex(r0, rIndexHolder, rFractionHolder);
		rIndex = rIndexHolder[0];
		rFraction = rFractionHolder[0];
		int[] gIndexHolder = {gIndex};
		float[] gFractionHolder = {gFraction};
		clampIndex(g0, gIndexHolder, gFractionHolder);
		gIndex = gIndexHolder[0];
		gFraction = gFractionHolder[0];
		int[] bIndexHolder = {bIndex};
		float[] bFractionHolder = {bFraction};
		clampIndex(b0, bIndexHolder, bFractionHolder);
		bIndex = bIndexHolder[0];
		bFraction = bFractionHolder[0];
		int[] kIndexHolder = {kIndex};
		float[] kFractionHolder = {kFraction};
		clampIndex(k0, kIndexHolder, kFractionHolder);
		kIndex = kIndexHolder[0];
		kFraction = kFractionHolder[0];
		float rFractionPrime = 1.0f - rFraction;
		float gFractionPrime = 1.0f - gFraction;
		float bFractionPrime = 1.0f - bFraction;
		float kFractionPrime = 1.0f - kFraction;
		// With indices (4, 4, 4, 4) on the 9-point, 3-output grid the base is 4 × 2187 + 4 × 243 +
		// 4 × 27 + 4 × 3 = 9840.
		int baseOffset = rIndex * this.vertexOffsets[1] + gIndex * this.vertexOffsets[2] + bIndex * this.vertexOffsets[4] + kIndex * this.vertexOffsets[8];
		float[] vertexClutWeights = new float[16];
		// Bit 3 of the corner number picks the fourth fraction, and the lower bits follow the
		// parent's order, so the weights sum to one; fractions (0, 0, 0, 0.5) give corners 0 and 8
		// a weight of 0.5 each.
		vertexClutWeights[0] = kFractionPrime * bFractionPrime * gFractionPrime * rFractionPrime;
		vertexClutWeights[1] = kFractionPrime * bFractionPrime * gFractionPrime * rFraction;
		vertexClutWeights[2] = kFractionPrime * bFractionPrime * gFraction * rFractionPrime;
		vertexClutWeights[3] = kFractionPrime * bFractionPrime * gFraction * rFraction;
		vertexClutWeights[4] = kFractionPrime * bFraction * gFractionPrime * rFractionPrime;
		vertexClutWeights[5] = kFractionPrime * bFraction * gFractionPrime * rFraction;
		vertexClutWeights[6] = kFractionPrime * bFraction * gFraction * rFractionPrime;
		vertexClutWeights[7] = kFractionPrime * bFraction * gFraction * rFraction;
		vertexClutWeights[8] = kFraction * bFractionPrime * gFractionPrime * rFractionPrime;
		vertexClutWeights[9] = kFraction * bFractionPrime * gFractionPrime * rFraction;
		vertexClutWeights[10] = kFraction * bFractionPrime * gFraction * rFractionPrime;
		vertexClutWeights[11] = kFraction * bFractionPrime * gFraction * rFraction;
		vertexClutWeights[12] = kFraction * bFraction * gFractionPrime * rFractionPrime;
		vertexClutWeights[13] = kFraction * bFraction * gFractionPrime * rFraction;
		vertexClutWeights[14] = kFraction * bFraction * gFraction * rFractionPrime;
		vertexClutWeights[15] = kFraction * bFraction * gFraction * rFraction;

		// Unlike the parent, this sum builds up in float; the array must hold at least four
		// entries and at least as many entries as there are outputs.
		for (int outputComponentIndex = (this.outputChannels & 0xFF), n = 0; n < outputComponentIndex; n++) {
			float value = 0;

			for (int i = 0; i < 16; i++) {
				int t = baseOffset + this.vertexOffsets[i] + n;
				value += this.table[t] * vertexClutWeights[i];
			}

			colorComponents[n] = IccUtils.clampUnit(value);
		}
	}
}
