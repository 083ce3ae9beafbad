/*
 * Interpolates colors through a multidimensional lookup table read from profile data. read takes
 * the header bytes and then the float table, and initialize builds the eight corner offsets for a
 * three-input grid. apply then maps a color in place by trilinear interpolation between the eight
 * grid nodes around it. The table is indexed with the first input varying slowest and the output
 * channel fastest. Subclasses reuse the fields and adjustEdge with their own offsets and apply.
 */
package com.belvovio.metadata.internal.ms.core.System.Drawing.imagecodecs.core.icc;

import com.belvovio.metadata.internal.shaded.lib.ms.System.MathHelper;
import com.belvovio.metadata.internal.shaded.lib.ms.lang.ValueConverter;

/**
 * The color lookup table class.
 */
class Clut {
    /**
     * The reserved bytes.
     */
    protected byte[] reserved = null;

    /**
     * The (input) channels count.
     */
    protected byte inputChannels;

    /**
     * The (output) channels count.
     */
    protected byte outputChannels;

    /**
     * The grid points value count.
     */
    protected byte gridPoints;

    /**
     * The precision (bytes per value) kind.
     */
    protected byte precision;

    /**
     * The lookup table.
     */
    protected float[] table;

    /**
     * The table item offsets.
     */
    protected int[] offsets;

    /**
     * Creates a new instance.
     *
     * @param inputChannels  The (input) channels count.
     * @param outputChannels The (output) channels count.
     * @param gridPoints     The grid points value count.
     * @param precision      The bytes per value kind.
     * @return The new lookup table.
     */
    public static Clut create(byte inputChannels, byte outputChannels, byte gridPoints, byte precision) {
        return ClutFactory.create(inputChannels, outputChannels, gridPoints, precision);
    }

    /**
     * Initializes a new instance of the <see cref="Clut"/> class.
     *
     * @param inputChannels  The (input) channels count.
     * @param outputChannels The (output) channels count.
     * @param gridPoints     The grid points value count.
     * @param precision      The precision (bytes per value) kind.
     */
    public Clut(byte inputChannels, byte outputChannels, byte gridPoints, byte precision) {
        this.inputChannels = inputChannels;
        this.outputChannels = outputChannels;
        this.gridPoints = gridPoints;
        this.precision = precision;
        this.table = null;
        this.offsets = null;
    }

    /**
     * Reads the specified reader.
     *
     * @param reader The data reader.
     */
    public void read(ByteReader reader) {
        // Only the first of the 16 leading bytes is kept, as gridPoints, and that one count is
        // shared by every input dimension. inputChannels and outputChannels are not read here and
        // must already be set by the constructor.
        final byte[] dataB = reader.readBytes(16);
        precision = reader.readByte();
        reserved = reader.readBytes(3);
        gridPoints = dataB[0];
        readTable(reader);
    }

    /**
     * Reads the table.
     *
     * @param reader The data reader.
     */
    public void readTable(ByteReader reader) {
        // The size is gridPoints raised to inputChannels, times outputChannels, computed in double
        // so the check sees the full value. With precision 2 it is doubled before the comparison.
        // Example: 17 grid points, 3 inputs and 3 outputs give 17^3 = 4913 nodes and 14739 floats.
        final double gridValues = MathHelper.pow(ValueConverter.toDouble(gridPoints, 6), ValueConverter.toDouble(inputChannels, 6));
        final double tableValues = gridValues * ValueConverter.toInt32(outputChannels, 6);
        if (tableValues * (precision == 2 ? 2 : 1) > Integer.MAX_VALUE) {
            throw new IccException();
        }

        final int numPoints = ValueConverter.toInt32(gridValues, 14) * ValueConverter.toInt32(outputChannels, 6);
        // Precision 1 reads through readFloatTable1 and precision 2 through readFloatTable2.
        switch (precision) {
            case 1:
                table = reader.readFloatTable1(numPoints);
                break;
            case 2:
                table = reader.readFloatTable2(numPoints);
                break;
        }
    }

    /**
     * Initializes this instance.
     */
    public void initialize() {
        // Entry n is the distance from the lower grid corner to the corner chosen by the bits of
        // n. Bit 0 steps the first input by outputChannels*g*g, bit 1 steps the second by
        // outputChannels*g, and bit 2 steps the third by outputChannels. With g = 17 and 3 outputs
        // the strides are 867, 51 and 3, so offsets[7] = 921.
        offsets = new int[8];
        offsets[0] = 0;
        offsets[1] = ValueConverter.toInt32(outputChannels, 6) * ValueConverter.toInt32(gridPoints, 6) * ValueConverter.toInt32(gridPoints, 6);
        offsets[2] = ValueConverter.toInt32(outputChannels, 6) * ValueConverter.toInt32(gridPoints, 6);
        offsets[3] = offsets[1] + offsets[2];
        offsets[4] = ValueConverter.toInt32(outputChannels, 6);
        offsets[5] = offsets[4] + offsets[1];
        offsets[6] = offsets[4] + offsets[2];
        offsets[7] = offsets[6] + offsets[1];
    }

    /**
     * Applies the color to lookup table item.
     *
     * @param color The color.
     */
    public void apply(float[] color) {
        // Inputs are clamped in place with IccUtils.clamp before they are scaled onto the grid.
        for (int i = 0; i < ValueConverter.toInt32(inputChannels, 6); i++) {
            color[i] = IccUtils.clamp(color[i]);
        }

        final byte gridP0 = (byte) (ValueConverter.toInt32(gridPoints, 6) - 1);
        final byte gridP1 = (byte) (ValueConverter.toInt32(gridPoints, 6) - 1);
        final byte gridP2 = (byte) (ValueConverter.toInt32(gridPoints, 6) - 1);

        // Scaling by gridPoints - 1 turns each input into a grid coordinate. The integer part
        // picks the lower node and the remainder is the weight toward the next node.
        final float posx = color[0] * ValueConverter.toFloat(gridP0, 6);
        final float posy = color[1] * ValueConverter.toFloat(gridP1, 6);
        final float posz = color[2] * ValueConverter.toFloat(gridP2, 6);

        final int p0 = ValueConverter.toInt32(posx, 13);
        final int p1 = ValueConverter.toInt32(posy, 13);
        final int p2 = ValueConverter.toInt32(posz, 13);

        final float fx = posx - p0;
        final float fy = posy - p1;
        final float fz = posz - p2;

        final int[] px0 = {p0};
        final float[] x0 = {fx};
        final int[] px1 = {p1};
        final float[] x1 = {fy};
        final int[] px2 = {p2};
        final float[] x2 = {fz};

        // adjustEdge moves a coordinate that lands exactly on the last node back one cell and
        // gives it weight 1, which keeps the upper corner inside the table. Example: with 17
        // points an input of 1.0 gives position 16, which becomes cell 15 with fraction 1.
        adjustEdge((byte) gridP0, px0, x0);
        final float fx1 = x0[0];
        final int ix1 = px0[0];
        adjustEdge((byte) gridP1, px1, x1);
        final float fy1 = x1[0];
        final int iy1 = px1[0];
        adjustEdge((byte) gridP2, px2, x2);
        final int iz1 = px2[0];
        final float fz1 = x2[0];

        final float fx2 = 1f - fx1;
        final float fy2 = 1f - fy1;
        final float fz2 = 1f - fz1;

        final int indexBase = (iz1 * offsets[4]) + (iy1 * offsets[2]) + (ix1 * offsets[1]);

        // The corner weights are products of the per-axis fractions. They follow the bit order of
        // offsets and sum to 1.
        final float[] t = {
                fz2 * fy2 * fx2,
                fz2 * fy2 * fx1,
                fz2 * fy1 * fx2,
                fz2 * fy1 * fx1,
                fz1 * fy2 * fx2,
                fz1 * fy2 * fx1,
                fz1 * fy1 * fx2,
                fz1 * fy1 * fx1,
        };

        // Every input is read above, so overwriting color with outputs does not disturb the
        // interpolation. color must hold both the three inputs and outputChannels outputs. Sums
        // are kept in double before clamping.
        for (int ch = 0; ch < ValueConverter.toInt32(outputChannels, 6); ch++) {
            double value = 0;

            for (int n = 0; n < 8; n++) {
                value += table[indexBase + offsets[n] + ch] * t[n];
            }

            color[ch] = IccUtils.clamp((float) value);
        }
    }

    /**
     * One-element arrays act as out parameters, so the caller receives both the adjusted index and
     * the adjusted fraction.
     */
    protected static void adjustEdge(byte gridP, int[] pos, float[] frac) {
        /**
         * The point is on the edge of grid.
         */
        if (pos[0] == ValueConverter.toInt32(gridP, 6)) {
            pos[0]--;
            frac[0] = 1.0F;
        }
    }
}
