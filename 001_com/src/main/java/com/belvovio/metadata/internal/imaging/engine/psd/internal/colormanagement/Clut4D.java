/*
 * Performs four-dimensional multilinear interpolation in a color look-up table held by the
 * EncodedBlock base. buildOffsets must run before decodeBlock, because decodeBlock reads the
 * offsets array for both the cell origin and the 16 corner positions. By the code, the field
 * dataType is the number of values per grid entry, which is also the output channel count, and
 * precision is the number of grid points per axis. decodeBlock reads four inputs from pixel and
 * overwrites its first dataType entries with the result.
 */
package com.belvovio.metadata.internal.imaging.engine.psd.internal.colormanagement;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.lang.ByteRounder;

// Color Look-Up Table (CLUT): 4-dimensional transformation
class Clut4D extends EncodedBlock {
    public Clut4D(byte inputGridPoints, byte outputChannels, byte dataType, byte precision) {
        super(inputGridPoints, outputChannels, dataType, precision);
    }

    @Override
    public void buildOffsets() {
        // Entry j is the coefficient distance from a cell's origin to the corner chosen by j's
        // bits, with D as dataType and P as precision: bit 3 adds D (axis 3), bit 2 adds D·P, bit
        // 1 adds D·P², and bit 0 adds D·P³. With D=3 and P=5, offsets 8, 4, 2 and 1 are 3, 15, 75
        // and 375, so offsets[5] is 375+15=390.
        offsets = new int[16];
        offsets[0] = 0;
        offsets[1] = ByteRounder.castToInt(dataType, 6) * ByteRounder.castToInt(precision, 6) *
                ByteRounder.castToInt(precision, 6) * ByteRounder.castToInt(precision, 6);
        offsets[2] = ByteRounder.castToInt(dataType, 6) * ByteRounder.castToInt(precision, 6) * ByteRounder.castToInt(precision, 6);
        offsets[3] = offsets[2] + offsets[1];
        offsets[4] = ByteRounder.castToInt(dataType, 6) * ByteRounder.castToInt(precision, 6);
        offsets[5] = offsets[4] + offsets[1];
        offsets[6] = offsets[4] + offsets[2];
        offsets[7] = offsets[4] + offsets[3];
        offsets[8] = ByteRounder.castToInt(dataType, 6);
        offsets[9] = offsets[8] + offsets[1];
        offsets[10] = offsets[8] + offsets[2];
        offsets[11] = offsets[8] + offsets[3];
        offsets[12] = offsets[8] + offsets[4];
        offsets[13] = offsets[8] + offsets[5];
        offsets[14] = offsets[8] + offsets[6];
        offsets[15] = offsets[8] + offsets[7];
    }

    @Override
    public void decodeBlock(float[] pixel) {
        // This is the highest grid index per axis, and the & 0xFF below reads it unsigned so that
        // up to 256 grid points still scale correctly.
        byte c0 = (byte) (ByteRounder.castToInt(precision, 6) - 1);
        byte c1 = (byte) (ByteRounder.castToInt(precision, 6) - 1);
        byte c2 = (byte) (ByteRounder.castToInt(precision, 6) - 1);
        byte c3 = (byte) (ByteRounder.castToInt(precision, 6) - 1);

        // scale up the color components to the CLUT grid points
        float f0 = pixel[0] * (c0 & 0xFF);
        float f1 = pixel[1] * (c1 & 0xFF);
        float f2 = pixel[2] * (c2 & 0xFF);
        float f3 = pixel[3] * (c3 & 0xFF);

        // find leading coordinates of the grid cell
        int l0 = ByteRounder.castToInt(f0, 13);
        int l1 = ByteRounder.castToInt(f1, 13);
        int l2 = ByteRounder.castToInt(f2, 13);
        int l3 = ByteRounder.castToInt(f3, 13);

        // find relative color difference
        float d0 = f0 - l0;
        float d1 = f1 - l1;
        float d2 = f2 - l2;
        float d3 = f3 - l3;

        // clamp
        int[] l0Ref = {l0};
        float[] d0Ref = {d0};
        // clampAndFraction gets the cell index and fraction in one-element arrays so it can
        // replace both, and the next line copies them back.
        clampAndFraction(c0, l0Ref, d0Ref);
        l0 = l0Ref[0]; d0 = d0Ref[0];

        int[] l1Ref = {l1};
        float[] d1Ref = {d1};
        clampAndFraction(c1, l1Ref, d1Ref);
        l1 = l1Ref[0]; d1 = d1Ref[0];

        int[] l2Ref = {l2};
        float[] d2Ref = {d2};
        clampAndFraction(c2, l2Ref, d2Ref);
        l2 = l2Ref[0]; d2 = d2Ref[0];

        int[] l3Ref = {l3};
        float[] d3Ref = {d3};
        clampAndFraction(c3, l3Ref, d3Ref);
        l3 = l3Ref[0]; d3 = d3Ref[0];

        // compute relative distances to trailing coordinates of the grid cell
        float m0 = 1.0f - d0;
        float m1 = 1.0f - d1;
        float m2 = 1.0f - d2;
        float m3 = 1.0f - d3;

        // interpolation binding
        int o0 = offsets[1];
        int o1 = offsets[2];
        int o2 = offsets[4];
        int o3 = offsets[8];
        // This is the coefficient index of the cell's lowest corner; axis 0 has the largest stride
        // and axis 3 the smallest.
        int oc = l0 * o0 + l1 * o1 + l2 * o2 + l3 * o3;

        // scalar contributions
        float[] k = new float[16];
        // The weight of corner j multiplies, per axis, d when j's bit is set or m when it is
        // clear, matching the offsets layout, so the 16 weights sum to 1.
        k[0] = m3 * m2 * m1 * m0;
        k[1] = m3 * m2 * m1 * d0;
        k[2] = m3 * m2 * d1 * m0;
        k[3] = m3 * m2 * d1 * d0;
        k[4] = m3 * d2 * m1 * m0;
        k[5] = m3 * d2 * m1 * d0;
        k[6] = m3 * d2 * d1 * m0;
        k[7] = m3 * d2 * d1 * d0;
        k[8] = d3 * m2 * m1 * m0;
        k[9] = d3 * m2 * m1 * d0;
        k[10] = d3 * m2 * d1 * m0;
        k[11] = d3 * m2 * d1 * d0;
        k[12] = d3 * d2 * m1 * m0;
        k[13] = d3 * d2 * m1 * d0;
        k[14] = d3 * d2 * d1 * m0;
        k[15] = d3 * d2 * d1 * d0;

        // 4D interpolation with 16 base points from the coefficients table
        for (int i = 0; i < ByteRounder.castToInt(dataType, 6); i++) {
            // All four inputs were already read into f0..f3, so writing pixel[i] in place does not
            // disturb the interpolation.
            float o = 0;
            for (int j = 0; j < 16; j++) {
                o += coefficients[oc + offsets[j] + i] * k[j];
            }

            pixel[i] = ColorMath.clamp(o);
        }
    }
}
