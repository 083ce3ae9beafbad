/*
 * Extends the lookup table to four inputs and interpolates between the sixteen grid nodes around a
 * color. initialize replaces the base offsets with sixteen corner offsets. apply uses them
 * together with the inherited table, gridPoints and adjustEdge, and writes the outputs back over
 * the input color.
 */
package com.belvovio.metadata.internal.ms.core.System.Drawing.imagecodecs.core.icc;

import com.belvovio.metadata.internal.shaded.lib.ms.lang.ValueConverter;

/**
 * The color lookup table class.
 *
 */
class ModuleContext extends Clut {
    /**
     * Initializes a new instance of the <see cref="ModuleContext"/> class.
     *
     * @param inputChannels The (input) channels count.
     * @param outputChannels The (output) channels count.
     * @param gridPoints The grid points value count.
     * @param precision The precision (bytes per value) kind.
     */
    public ModuleContext(byte inputChannels, byte outputChannels, byte gridPoints, byte precision) {
        super(inputChannels, outputChannels, gridPoints, precision);
    }

    /**
     * Initializes this instance.
     */
    @Override
    public void initialize() {
        // Bit n of the corner index steps one input: bit 0 the first by outputChannels*g^3, bit 1
        // the second by outputChannels*g^2, bit 2 the third by outputChannels*g, and bit 3 the
        // fourth by outputChannels. With g = 9 and 3 outputs the strides are 2187, 243, 27 and 3,
        // so offsets[15] = 2460.
        offsets = new int[16];
        offsets[0] = 0;
        offsets[1] = ValueConverter.toInt32(outputChannels, 6) * ValueConverter.toInt32(gridPoints, 6) * ValueConverter.toInt32(gridPoints, 6) * ValueConverter.toInt32(gridPoints, 6);
        offsets[2] = ValueConverter.toInt32(outputChannels, 6) * ValueConverter.toInt32(gridPoints, 6) * ValueConverter.toInt32(gridPoints, 6);
        offsets[3] = offsets[2] + offsets[1];
        offsets[4] = ValueConverter.toInt32(outputChannels, 6) * ValueConverter.toInt32(gridPoints, 6);
        offsets[5] = offsets[4] + offsets[1];
        offsets[6] = offsets[4] + offsets[2];
        offsets[7] = offsets[4] + offsets[3];
        offsets[8] = ValueConverter.toInt32(outputChannels, 6);
        offsets[9] = offsets[8] + offsets[1];
        offsets[10] = offsets[8] + offsets[2];
        offsets[11] = offsets[8] + offsets[3];
        offsets[12] = offsets[8] + offsets[4];
        offsets[13] = offsets[8] + offsets[5];
        offsets[14] = offsets[8] + offsets[6];
        offsets[15] = offsets[8] + offsets[7];
    }

    /**
     * Applies the color to lookup table item.
     *
     * @param color The color.
     */
    @Override
    public void apply(float[] color) {
        // Unlike Clut.apply, this method does not clamp the four inputs before scaling them by
        // gridPoints - 1.
        final byte gridP0 = (byte) (ValueConverter.toInt32(gridPoints, 6) - 1);
        final byte gridP1 = (byte) (ValueConverter.toInt32(gridPoints, 6) - 1);
        final byte gridP2 = (byte) (ValueConverter.toInt32(gridPoints, 6) - 1);
        final byte gridP3 = (byte) (ValueConverter.toInt32(gridPoints, 6) - 1);

        final float posx = color[0] * ValueConverter.toFloat(gridP0, 6);
        final float posy = color[1] * ValueConverter.toFloat(gridP1, 6);
        final float posz = color[2] * ValueConverter.toFloat(gridP2, 6);
        final float posw = color[3] * ValueConverter.toFloat(gridP3, 6);

        // The integer part of each position picks the lower grid node, and the remainder below
        // becomes the weight toward the next node.
        final int p0 = ValueConverter.toInt32(posx, 13);
        final int p1 = ValueConverter.toInt32(posy, 13);
        final int p2 = ValueConverter.toInt32(posz, 13);
        final int p3 = ValueConverter.toInt32(posw, 13);

        final float fx = posx - p0;
        final float fy = posy - p1;
        final float fz = posz - p2;
        final float fw = posw - p3;

        final int[] i0 = {p0};
        final float[] x0 = {fx};
        final int[] i1 = {p1};
        final float[] x1 = {fy};
        final int[] i2 = {p2};
        final float[] x2 = {fz};
        final int[] i3 = {p3};
        final float[] x3 = {fw};

        // Each axis goes through adjustEdge, so an input at the top of the grid uses the last cell
        // with weight 1 on its upper node.
        adjustEdge((byte) gridP0, i0, x0);
        final float fx1 = x0[0];
        final int ix1 = i0[0];
        adjustEdge((byte) gridP1, i1, x1);
        final float fy1 = x1[0];
        final int iy1 = i1[0];
        adjustEdge((byte) gridP2, i2, x2);
        final float fz1 = x2[0];
        final int iz1 = i2[0];
        adjustEdge((byte) gridP3, i3, x3);
        final int iw1 = i3[0];
        final float fw1 = x3[0];

        final float fx2 = 1F - fx1;
        final float fy2 = 1F - fy1;
        final float fz2 = 1F - fz1;
        final float fw2 = 1F - fw1;

        // The lower-corner index uses the same strides as offsets[1], offsets[2], offsets[4] and
        // offsets[8].
        final int indexBase = (iw1 * offsets[8]) + (iz1 * offsets[4]) + (iy1 * offsets[2]) + (ix1 * offsets[1]);

        // The sixteen weights follow the corner bit order of offsets and sum to 1.
        final float[] t = {
                fw2 * fz2 * fy2 * fx2,
                fw2 * fz2 * fy2 * fx1,
                fw2 * fz2 * fy1 * fx2,
                fw2 * fz2 * fy1 * fx1,
                fw2 * fz1 * fy2 * fx2,
                fw2 * fz1 * fy2 * fx1,
                fw2 * fz1 * fy1 * fx2,
                fw2 * fz1 * fy1 * fx1,
                fw1 * fz2 * fy2 * fx2,
                fw1 * fz2 * fy2 * fx1,
                fw1 * fz2 * fy1 * fx2,
                fw1 * fz2 * fy1 * fx1,
                fw1 * fz1 * fy2 * fx2,
                fw1 * fz1 * fy2 * fx1,
                fw1 * fz1 * fy1 * fx2,
                fw1 * fz1 * fy1 * fx1,
        };

        // Sums are kept in float, unlike the double accumulator of the base class, and then
        // clamped.
        for (int ch = 0; ch < ValueConverter.toInt32(outputChannels, 6); ch++) {
            float value = 0f;

            for (int n = 0; n < 16; n++) {
                value += table[indexBase + offsets[n] + ch] * t[n];
            }

            color[ch] = IccUtils.clamp(value);
        }
    }
}
