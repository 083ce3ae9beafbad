/*
 * Four-input form of Clut3D that keeps its fields, reading and bounds rule, and swaps in 16-corner
 * strides and quadrilinear interpolation over blob[0] to blob[3]. As in the parent, read fills the
 * table. computeOffsets must run before interpolate because the cell position and every corner
 * come from offsets.
 */
package com.belvovio.metadata.internal.c.a.e.internal.colorlut;

import com.belvovio.metadata.internal.lib.common.engine.internal.conversion.TypeUtil;

@SuppressWarnings("ALL")
class Clut4D extends Clut3D {
    public Clut4D(byte inputChannels, byte outputChannels, byte gridPoints, byte dataType) {
        super(inputChannels, outputChannels, gridPoints, dataType);
    }

    @Override
    public void computeOffsets() {
        // offsets[1] steps the first input, offsets[2] the second, offsets[4] the third and
        // offsets[8] the fourth, and every other entry sums the strides of its set bits. With 3
        // outputs and 9 points these are 2187, 243, 27 and 3, and offsets[15] = 2460.
        offsets = new int[16]; // 16 vertices in 4D interpolation
        offsets[0] = 0;
        offsets[1] = TypeUtil.toInt(this.outputChannels, 6) * TypeUtil.toInt(this.gridPoints, 6) * TypeUtil.toInt(this.gridPoints, 6) * TypeUtil.toInt(this.gridPoints, 6);
        offsets[2] = TypeUtil.toInt(this.outputChannels, 6) * TypeUtil.toInt(this.gridPoints, 6) * TypeUtil.toInt(this.gridPoints, 6);
        offsets[3] = offsets[2] + offsets[1];
        offsets[4] = TypeUtil.toInt(this.outputChannels, 6) * TypeUtil.toInt(this.gridPoints, 6);
        offsets[5] = offsets[4] + offsets[1];
        offsets[6] = offsets[4] + offsets[2];
        offsets[7] = offsets[4] + offsets[3];
        offsets[8] = TypeUtil.toInt(this.outputChannels, 6);
        offsets[9] = offsets[8] + offsets[1];
        offsets[10] = offsets[8] + offsets[2];
        offsets[11] = offsets[8] + offsets[3];
        offsets[12] = offsets[8] + offsets[4];
        offsets[13] = offsets[8] + offsets[5];
        offsets[14] = offsets[8] + offsets[6];
        offsets[15] = offsets[8] + offsets[7];
    }

    /**
     * Interpolates position in 3D (nD) lookup table
     * by the given values in [0..1] ranges to the result in [0..1] range
     */
    @Override
    public void interpolate(float[] blob) {
        // find the position
        byte maxValue4 = (byte) (TypeUtil.toInt(this.gridPoints, 6) - 1);
        byte maxValue3 = (byte) (TypeUtil.toInt(this.gridPoints, 6) - 1);
        byte maxValue2 = (byte) (TypeUtil.toInt(this.gridPoints, 6) - 1);
        byte maxValue1 = (byte) (TypeUtil.toInt(this.gridPoints, 6) - 1);
        // Unlike Clut3D, inputs are scaled with no clamp step first, e.g. 0.5 on a 9-point grid
        // (top index 8) gives coordinate 4.0.
        float vector4 = blob[3] * TypeUtil.toFloat(maxValue4, 6);
        float vector3 = blob[2] * TypeUtil.toFloat(maxValue3, 6);
        float vector2 = blob[1] * TypeUtil.toFloat(maxValue2, 6);
        float vector1 = blob[0] * TypeUtil.toFloat(maxValue1, 6);

        // get the truncated values and prepare the fractions
        // for interpolation
        int tmp4 = TypeUtil.toInt(vector4, 13);
        int tmp3 = TypeUtil.toInt(vector3, 13);
        int tmp2 = TypeUtil.toInt(vector2, 13);
        int tmp1 = TypeUtil.toInt(vector1, 13);
        float frac4 = vector4 - tmp4;
        float frac3 = vector3 - tmp3;
        float frac2 = vector2 - tmp2;
        float frac1 = vector1 - tmp1;

        // a position on the last grid point is moved back one cell
        // and takes the full fraction (1)
        int[] _i_tmp4 = {tmp4};
        // E.g. input 1.0 on 9 points gives index 8, which becomes 7 with fraction 1, so the upper
        // corner at index+1 is the last grid point.
        float[] _ref_frac4 = {frac4};

        adjustIndexForProjection(maxValue4, _i_tmp4, _ref_frac4);

        tmp4 = _i_tmp4[0];
        frac4 = _ref_frac4[0];

        int tmpPos4 = tmp4;
        float srcFrac4 = frac4;

        int[] _i_tmp3 = {tmp3};
        float[] _ref_frac3 = {frac3};

        adjustIndexForProjection(maxValue3, _i_tmp3, _ref_frac3);

        tmp3 = _i_tmp3[0];
        frac3 = _ref_frac3[0];

        int tmpPos3 = tmp3;
        float srcFrac3 = frac3;

        int[] _i_tmp2 = {tmp2};
        float[] _ref_frac2 = {frac2};

        adjustIndexForProjection(maxValue2, _i_tmp2, _ref_frac2);

        tmp2 = _i_tmp2[0];

        frac2 = _ref_frac2[0];

        int tmpPos2 = tmp2;
        float srcFrac2 = frac2;

        int[] _i_tmp1 = {tmp1};

        float[] _ref_frac1 = {frac1};

        adjustIndexForProjection(maxValue1, _i_tmp1, _ref_frac1);

        tmp1 = _i_tmp1[0];

        frac1 = _ref_frac1[0];

        int tmpPos1 = tmp1;
        float srcFrac1 = frac1;

        float f4 = 1f - srcFrac4;
        float f3 = 1f - srcFrac3;
        float f2 = 1f - srcFrac2;
        float f1 = 1f - srcFrac1;

        // Base entry of the cell, one stride per dimension, e.g. indices 1, 2, 3, 4 with the
        // strides above give 2187 + 486 + 81 + 12 = 2766.
        int basePos = tmpPos1 * this.offsets[1] + tmpPos2 * this.offsets[2] + tmpPos3 * this.offsets[4] + tmpPos4 * this.offsets[8];
        // The highest entry read is base plus the far corner plus the last output channel, summed
        // as long so the comparison cannot wrap. Anything outside the table, or no table at all,
        // throws ClutException.
        long lastPos = (long) basePos + this.offsets[15] + TypeUtil.toInt(this.outputChannels, 6) - 1;
        if (this.table == null || tmpPos1 < 0 || tmpPos2 < 0 || tmpPos3 < 0 || tmpPos4 < 0 || basePos < 0 || lastPos >= this.table.length) {
            throw new ClutException();
        }

        // 16 vertices
        float[] factors = new float[16];
        // Read from the left, the bits of each label pick the upper corner in the fourth, third,
        // second and first dimension, matching offsets[j], and the 16 weights sum to 1.
        factors[0] = f4 * f3 * f2 * f1; // 0000
        factors[1] = f4 * f3 * f2 * srcFrac1; // 0001
        factors[2] = f4 * f3 * srcFrac2 * f1; // 0010
        factors[3] = f4 * f3 * srcFrac2 * srcFrac1; // 0011
        factors[4] = f4 * srcFrac3 * f2 * f1; // 0100
        factors[5] = f4 * srcFrac3 * f2 * srcFrac1; // 0101
        factors[6] = f4 * srcFrac3 * srcFrac2 * f1; // 0110
        factors[7] = f4 * srcFrac3 * srcFrac2 * srcFrac1; // 0111
        factors[8] = srcFrac4 * f3 * f2 * f1; // 1000
        factors[9] = srcFrac4 * f3 * f2 * srcFrac1; // 1001
        factors[10] = srcFrac4 * f3 * srcFrac2 * f1; // 1010
        factors[11] = srcFrac4 * f3 * srcFrac2 * srcFrac1; // 1011
        factors[12] = srcFrac4 * srcFrac3 * f2 * f1; // 1100
        factors[13] = srcFrac4 * srcFrac3 * f2 * srcFrac1; // 1101
        factors[14] = srcFrac4 * srcFrac3 * srcFrac2 * f1; // 1110
        factors[15] = srcFrac4 * srcFrac3 * srcFrac2 * srcFrac1; // 1111

        // Each output sums 16 weighted corners in a float accumulator (Clut3D uses double). It is
        // written over blob from slot 0, after the inputs are already in locals.
        for (int i = 0; i < TypeUtil.toInt(this.outputChannels, 6); i++) {
            float c = 0;

            for (int j = 0; j < 16; j++) {
                c += this.table[basePos + this.offsets[j] + i] * factors[j];
            }

            blob[i] = c;
            // clamp
            blob[i] = Clamp.clamp(blob[i]);
        }
    }
}
