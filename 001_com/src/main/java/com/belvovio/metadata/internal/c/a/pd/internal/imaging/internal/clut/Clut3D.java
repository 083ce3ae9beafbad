/*
 * Holds a color lookup table sampled on a grid with the same number of points along each of three
 * input axes, and maps an input color to its output channels by trilinear interpolation. create
 * goes through ClutFactory, which picks this class or the four-input subclass. read then takes the
 * grid size, sample type and samples from an IccReader. computeOffsets must run before
 * interpolate, because it fills the corner strides that interpolate adds to its base offset.
 * interpolate writes the outputs over the caller's array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.clut;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc2.IccUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc3.IccReader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.numerics.Converter;

public class Clut3D {

	protected byte[] reserved = null;

	protected byte inputChannels;
	protected byte outputChannels;
	protected byte gridPoints;

	protected byte dataType;

	/**
	 * Samples are in grid order: the first input varies slowest, and the output channels of one
	 * grid point sit side by side, which is the layout the strides in computeOffsets assume.
	 */
	protected float[] table;

	/**
	 * Offset of each cell corner from the base sample: bit 0 of the corner number steps the first
	 * input, bit 1 the second and bit 2 the third. It stays null until computeOffsets runs.
	 */
	protected int[] vertexOffsets;

	public static Clut3D create(byte inputChannels, byte outputChannels, byte gridPoints, byte dataType) {
		return ClutFactory.create(inputChannels, outputChannels, gridPoints, dataType);
	}

	public Clut3D(byte inputChannels, byte outputChannels, byte gridPoints, byte dataType) {
		this.inputChannels = inputChannels;
		this.outputChannels = outputChannels;
		this.gridPoints = gridPoints;
		this.dataType = dataType;

		this.table = null;
		this.vertexOffsets = null;
	}

	/**
	 * Only the first of the 16 per-axis grid counts is used, so every axis gets the same number of
	 * points; the type byte and 3 reserved bytes come before the samples.
	 */
	public void read(IccReader reader) {
		byte[] count = reader.readBytes(16);
		this.dataType = reader.readByte();
		this.reserved = reader.readBytes(3);
		this.gridPoints = count[0];
		this.readTable(reader);
	}

	public void readTable(IccReader reader) {
		int clutItemCount = computeItemCount();

		// Type 1 reads 8-bit samples and type 2 reads 16-bit ones; any other value reads nothing
		// and leaves table as it was.
		switch (this.dataType) {
			case 1: {
				this.table = reader.readUInt8Fractions(clutItemCount);
				break;
			}
			case 2: {
				this.table = reader.readUInt16Fractions(clutItemCount);
				break;
			}
		}
	}

	/**
	 * Counts samples as outputs times points to the power of inputs, all read as unsigned bytes; 3
	 * outputs on a 17-point grid with 3 inputs gives 3 × 17³ = 14739.
	 */
	private int computeItemCount() {
		int points = this.gridPoints & 0xFF;

		if (points < 2) {
			throw new ArgumentException("CLUT must have at least 2 grid points");
		}

		// A long holds the running product, so a step that passes Integer.MAX_VALUE is caught
		// before the narrowing cast; each step multiplies by at most 255, so the long cannot
		// overflow.
		long count = this.outputChannels & 0xFF;

		for (int i = 0, n = this.inputChannels & 0xFF; i < n; i++) {
			count *= points;

			if (count > Integer.MAX_VALUE) {
				throw new ArgumentException("CLUT size is too large");
			}
		}

		return (int) count;
	}

	/**
	 * With 17 points and 3 outputs, the first axis stride is 3 × 17 × 17 = 867, the second is 51
	 * and the third is 3; the other corners are sums of these.
	 */
	public void computeOffsets() {
		this.vertexOffsets = new int[8];
		this.vertexOffsets[0] = 0;
		this.vertexOffsets[1] = (this.outputChannels & 0xFF) * (this.gridPoints & 0xFF) * (this.gridPoints & 0xFF);
		this.vertexOffsets[2] = (this.outputChannels & 0xFF) * (this.gridPoints & 0xFF);
		this.vertexOffsets[3] = this.vertexOffsets[1] + this.vertexOffsets[2];
		this.vertexOffsets[4] = (this.outputChannels & 0xFF);
		this.vertexOffsets[5] = this.vertexOffsets[4] + this.vertexOffsets[1];
		this.vertexOffsets[6] = this.vertexOffsets[4] + this.vertexOffsets[2];
		this.vertexOffsets[7] = this.vertexOffsets[6] + this.vertexOffsets[1];
	}

	public void interpolate(float[] colorComponents) {
		for (int n = 0, inputComponentIndex = (this.inputChannels & 0xFF); n < inputComponentIndex; n++) {
			colorComponents[n] = IccUtils.clampUnit(colorComponents[n]);
		}

		// This is the highest grid index. Scaling an input by it gives a grid coordinate, so on 17
		// points an input of 0.5 becomes 8.0 and an input of 1.0 becomes 16.0.
		int lastItem = ((this.gridPoints & 0xFF) - 1) & 0xFF;
		int r0 = lastItem;
		int g0 = lastItem;
		int b0 = lastItem;
		float rFraction = colorComponents[0] * r0;
		float gFraction = colorComponents[1] * g0;
		float bFraction = colorComponents[2] * b0;
		int rIndex = Converter.toInt32(rFraction);
		int gIndex = Converter.toInt32(gFraction);
		int bIndex = Converter.toInt32(bFraction);
		// Subtracting the index leaves each axis's position inside its cell.
		rFraction -= rIndex;
		gFraction -= gIndex;
		bFraction -= bIndex;
		// One-element arrays let clampIndex hand back both a changed index and a changed fraction.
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
		float rFractionPrime = 1.0f - rFraction;
		float gFractionPrime = 1.0f - gFraction;
		float bFractionPrime = 1.0f - bFraction;
		// With indices (8, 8, 8) on a 17-point, 3-output grid the base is 8 × 867 + 8 × 51 + 8 × 3
		// = 7368.
		int baseOffset = rIndex * this.vertexOffsets[1] + gIndex * this.vertexOffsets[2] + bIndex * this.vertexOffsets[4];
		float[] vertexClutWeights = new float[8];
		// Each corner weight multiplies, per axis, the fraction when that corner's bit is set and
		// one minus it otherwise, so the eight weights sum to one; fractions (0.25, 0, 0) give
		// 0.75 to corner 0 and 0.25 to corner 1.
		vertexClutWeights[0] = (bFractionPrime * gFractionPrime * rFractionPrime);
		vertexClutWeights[1] = (bFractionPrime * gFractionPrime * rFraction);
		vertexClutWeights[2] = (bFractionPrime * gFraction * rFractionPrime);
		vertexClutWeights[3] = (bFractionPrime * gFraction * rFraction);
		vertexClutWeights[4] = (bFraction * gFractionPrime * rFractionPrime);
		vertexClutWeights[5] = (bFraction * gFractionPrime * rFraction);
		vertexClutWeights[6] = (bFraction * gFraction * rFractionPrime);
		vertexClutWeights[7] = (bFraction * gFraction * rFraction);

		// Outputs overwrite the inputs only after every input has been read into locals; the array
		// must hold at least three entries and at least as many entries as there are outputs.
		for (int outputComponentIndex = (this.outputChannels & 0xFF), n = 0; n < outputComponentIndex; n++) {
			double value = 0;

			for (int i = 0; i < 8; i++) {
				int t = baseOffset + this.vertexOffsets[i] + n;
				float v = this.table[t] * vertexClutWeights[i];
				value += v;
			}

			colorComponents[n] = IccUtils.clampUnit((float) value);
		}
	}

	// An index on the last grid point is moved one cell back and interpolated at its upper end.
	protected static void clampIndex(int lastIndex, int[] index, float[] fraction) {
		// Without this step, an input of 1.0 would put the index on the last point and the upper
		// corners would read past the grid. Index 16 on a 17-point grid becomes 15 with fraction
		// 1.0, which selects the same sample.
		if (index[0] == lastIndex) {
			index[0]--;
			fraction[0] = 1.0f;
		}
	}
}
