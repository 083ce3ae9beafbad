/*
 * Holds a color lookup table sampled on a uniform grid and maps three input values to output
 * values by trilinear interpolation. Instances come from create, which defers to ClutFactory. read
 * loads the grid size, data type, header bytes and flat sample table, and computeOffsets builds
 * the corner strides. interpolate needs both the table and the strides before it runs. Clut4D
 * reuses these fields and the reading, and replaces the strides and the interpolation.
 */
package com.belvovio.metadata.internal.c.a.e.internal.colorlut;

import com.belvovio.metadata.internal.lib.common.engine.internal.lang.IntConverter;
import com.belvovio.metadata.internal.lib.common.engine.internal.conversion.TypeUtil;

@SuppressWarnings("ALL")
class Clut3D {
    protected byte[] header = null;
    protected byte inputChannels;
    protected byte outputChannels;
    protected byte gridPoints;
    protected byte dataType;
    /**
     * Flat samples holding outputChannels values per grid point, with the first input's index
     * varying slowest and the third's fastest.
     */
    protected float[] table;
    protected int[] offsets;

    public static Clut3D create(byte inputChannels, byte outputChannels, byte gridPoints, byte dataType) {
        return ClutFactory.create(inputChannels, outputChannels, gridPoints, dataType);
    }

    public Clut3D(byte inputChannels, byte outputChannels, byte gridPoints, byte dataType) {
        this.inputChannels = inputChannels;
        this.outputChannels = outputChannels;
        this.gridPoints = gridPoints;
        this.dataType = dataType;
        this.table = null;
        this.offsets = null;
    }

    /**
     * Only the first of the 16 size bytes is kept, as the grid size for every dimension. dataType
     * is stored before readTable because it picks the sample format.
     */
    public void read(DataReader reader) {
        byte[] sizes = reader.readBytes(16);

        this.dataType = reader.readByte();
        this.header = reader.readBytes(3);
        this.gridPoints = sizes[0];

        readTable(reader);
    }

    public void readTable(DataReader reader) {
        // Sample count is gridPoints^inputChannels * outputChannels, e.g. 17 points, 3 inputs and
        // 3 outputs give 4913 * 3 = 14739.
        int tableSize = (int) Math.pow(TypeUtil.toInt(this.gridPoints, 6), TypeUtil.toInt(this.inputChannels, 6)) *
                TypeUtil.toInt(this.outputChannels, 6);
        switch (this.dataType) {
            case 1:
                this.table = reader.readFloats(tableSize);
                break;
            case 2:
                this.table = reader.readFloats16(tableSize);
                break;
            // Other types leave table as it was, so a still-null table makes interpolate throw
            // ClutException.
            default:
                break;
        }
    }

    /**
     * Bit 1 of a corner index steps the first input, bit 2 the second and bit 4 the third. With 3
     * outputs and 17 points this gives 867, 51 and 3, and offsets[7] = 921.
     */
    public void computeOffsets() {
        offsets = new int[8]; // 8 vertices in 3D interpolation
        offsets[0] = 0;
        offsets[1] = TypeUtil.toInt(this.outputChannels, 6) * TypeUtil.toInt(this.gridPoints, 6) * TypeUtil.toInt(this.gridPoints, 6);
        offsets[2] = TypeUtil.toInt(this.outputChannels, 6) * TypeUtil.toInt(this.gridPoints, 6);
        offsets[3] = offsets[1] + offsets[2];
        offsets[4] = TypeUtil.toInt(this.outputChannels, 6);
        offsets[5] = offsets[4] + offsets[1];
        offsets[6] = offsets[4] + offsets[2];
        offsets[7] = offsets[6] + offsets[1];
    }

    /**
     * Interpolates position in 3D (nD) lookup table
     * by the given values in [0..1] ranges to the result in [0..1] range
     */
    public void interpolate(float[] blob) {
        // clamp
        for (int j = 0; j < TypeUtil.toInt(this.inputChannels, 6); j++) {
            blob[j] = Clamp.clamp(blob[j]);
        }

        // find the position
        byte maxValue3 = (byte) (TypeUtil.toInt(this.gridPoints, 6) - 1);
        byte maxValue2 = (byte) (TypeUtil.toInt(this.gridPoints, 6) - 1);
        byte maxValue1 = (byte) (TypeUtil.toInt(this.gridPoints, 6) - 1);
        // Inputs become grid coordinates, e.g. 0.25 on a 17-point grid (top index 16) gives 4.0.
        float vector3 = blob[2] * TypeUtil.toFloat(maxValue3, 6);
        float vector2 = blob[1] * TypeUtil.toFloat(maxValue2, 6);
        float vector1 = blob[0] * TypeUtil.toFloat(maxValue1, 6);

        // get the truncated values and prepare the fractions
        // for interpolation
        int tmp3 = TypeUtil.toInt(vector3, 13);
        int tmp2 = TypeUtil.toInt(vector2, 13);
        int tmp1 = TypeUtil.toInt(vector1, 13);
        float frac3 = vector3 - tmp3;
        float frac2 = vector2 - tmp2;
        float frac1 = vector1 - tmp1;

        // a position on the last grid point is moved back one cell
        // and takes the full fraction (1)
        {
            // E.g. input 1.0 on 17 points gives index 16, which becomes 15 with fraction 1, so the
            // cell's upper corner at index+1 stays on the grid.
            int[] _i_tmp3 = {tmp3};
            float[] _ref_frac3 = {frac3};
            adjustIndexForProjection(maxValue3, _i_tmp3, _ref_frac3);
            tmp3 = _i_tmp3[0];
            frac3 = _ref_frac3[0];
        }

        int tmpPos3 = tmp3;
        float srcFrac3 = frac3;

        {
            int[] _i_tmp2 = {tmp2};
            float[] _ref_frac2 = {frac2};
            adjustIndexForProjection(maxValue2, _i_tmp2, _ref_frac2);
            tmp2 = _i_tmp2[0];
            frac2 = _ref_frac2[0];
        }

        int tmpPos2 = tmp2;
        float srcFrac2 = frac2;

        {
            int[] _i_tmp1 = {tmp1};
            float[] _ref_frac1 = {frac1};
            adjustIndexForProjection(maxValue1, _i_tmp1, _ref_frac1);
            tmp1 = _i_tmp1[0];
            frac1 = _ref_frac1[0];
        }

        int tmpPos1 = tmp1;
        float srcFrac1 = frac1;

        float f3 = 1f - srcFrac3;
        float f2 = 1f - srcFrac2;
        float f1 = 1f - srcFrac1;

        int basePos = tmpPos1 * this.offsets[1] + tmpPos2 * this.offsets[2] + tmpPos3 * this.offsets[4];
        // lastPos is the highest entry the loop reads. Summing it as long keeps the check from
        // wrapping, and a missing table or out-of-range cell becomes ClutException instead of an
        // array index error.
        long lastPos = (long) basePos + this.offsets[7] + TypeUtil.toInt(this.outputChannels, 6) - 1;
        if (this.table == null || tmpPos1 < 0 || tmpPos2 < 0 || tmpPos3 < 0 || basePos < 0 || lastPos >= this.table.length) {
            throw new ClutException();
        }

        float[] factors = new float[8];
        // The weights multiply per-dimension fractions, so the eight sum to 1, and each label's
        // bits pick the same corner as offsets[j].
        factors[0] = f3 * f2 * f1; // 000
        factors[1] = f3 * f2 * srcFrac1; // 001
        factors[2] = f3 * srcFrac2 * f1; // 010
        factors[3] = f3 * srcFrac2 * srcFrac1; // 011
        factors[4] = srcFrac3 * f2 * f1; // 100
        factors[5] = srcFrac3 * f2 * srcFrac1; // 101
        factors[6] = srcFrac3 * srcFrac2 * f1; // 110
        factors[7] = srcFrac3 * srcFrac2 * srcFrac1; // 111

        // Outputs overwrite blob from slot 0. The inputs already sit in locals, so blob just needs
        // room for three inputs and for every output.
        for (int i = 0; i < TypeUtil.toInt(this.outputChannels, 6); i++) {
            double c = 0;

            for (int j = 0; j < 8; j++) {
                c += this.table[basePos + this.offsets[j] + i] * factors[j];
            }

            blob[i] = (float) c;
            // clamp
            blob[i] = Clamp.clamp(blob[i]);
        }
    }

    /**
     * One-element arrays carry the index and fraction in and out.
     */
    protected static void adjustIndexForProjection(byte gridMax, int[] pos, float[] frac) {
        if (pos[0] == TypeUtil.toInt(gridMax, 6)) {
            pos[0]--;
            frac[0] = 1f;
        }
    }
}
