/*
 * Samples a multidimensional color lookup table. read takes the grid size and precision from the
 * profile stream, then readTable loads gridSize^inputChannels * outputChannels floats.
 * computeOffsets derives the table strides of a cell's corners, and interpolate maps values in
 * place through the eight surrounding corners. The table, offsets and channel counts are shared
 * state, so read (or readTable) and computeOffsets must both run before interpolate; otherwise
 * interpolate indexes null arrays.
 */
package com.belvovio.metadata.internal.core.imaging.common.internal.colorprofile;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.imaging.common.ms.System.MathHelper;

class ColorLookup {

    public static ColorLookup create(byte inputChannels, byte outputChannels, byte gridSize, byte precision) {
        return BitStream.create(inputChannels, outputChannels, gridSize, precision);
    }

    public ColorLookup(byte inputChannels, byte outputChannels, byte gridSize, byte precision) {
        this.tail = null;
        this.inputChannels = inputChannels;
        this.outputChannels = outputChannels;
        this.gridSize = gridSize;
        this.precision = precision;
        this.table = null;
        this.offsets = null;
    }

    public void read(ProfileDataReader reader) {
        // Only the first of the 16 grid-point bytes is kept, so every input dimension gets the
        // same grid size.
        byte[] gridPoints = reader.readBytes(16);
        this.precision = reader.readByte();
        this.tail = reader.readBytes(3);
        this.gridSize = gridPoints[0];
        this.readTable(reader);
    }

    public void readTable(ProfileDataReader reader) {
        // Entry count is gridSize raised to inputChannels, times outputChannels; a 17-point grid
        // with 3 inputs and 3 outputs gives 17^3 * 3 = 14739 floats.
        int count = TypeConverter.toInt32(MathHelper.pow(TypeConverter.toDouble(this.gridSize, 6), TypeConverter.toDouble(this.inputChannels, 6)), 14) * TypeConverter.toInt32(this.outputChannels, 6);
        // Precision 1 reads one byte per entry and precision 2 reads two; any other value leaves
        // table as it was.
        switch(this.precision) {
        case 1:
            this.table = reader.readUInt8Floats(count);
            break;
        case 2:
            this.table = reader.readUInt16Floats(count);
        }

    }

    // Offsets of the eight corners of a grid cell within the table.
    public void computeOffsets() {
        this.offsets = new int[8];
        this.offsets[0] = 0;
        // Strides fit a layout where the first input varies slowest and output channels are
        // innermost. With gridSize 17 and 3 outputs, offsets[4]=3 steps the third input,
        // offsets[2]=51 the second and offsets[1]=867 the first, and the remaining slots are their
        // sums.
        this.offsets[1] = TypeConverter.toInt32(this.outputChannels, 6) * TypeConverter.toInt32(this.gridSize, 6) * TypeConverter.toInt32(this.gridSize, 6);
        this.offsets[2] = TypeConverter.toInt32(this.outputChannels, 6) * TypeConverter.toInt32(this.gridSize, 6);
        this.offsets[3] = this.offsets[1] + this.offsets[2];
        this.offsets[4] = TypeConverter.toInt32(this.outputChannels, 6);
        this.offsets[5] = this.offsets[4] + this.offsets[1];
        this.offsets[6] = this.offsets[4] + this.offsets[2];
        this.offsets[7] = this.offsets[6] + this.offsets[1];
    }

    // Trilinear interpolation of the first three input values.
    public void interpolate(float[] values) {
        for(int channel = 0; channel < TypeConverter.toInt32(this.inputChannels, 6); channel++) {
            values[channel] = ColorMath.clamp(values[channel]);
        }

        // Inputs are scaled by gridSize - 1. With 17 points, 0.5 becomes 8.0 (cell 8, fraction 0)
        // and 1.0 becomes 16.0, the last grid line.
        byte maxX = (byte)(TypeConverter.toInt32(this.gridSize, 6) - 1);
        byte maxY = (byte)(TypeConverter.toInt32(this.gridSize, 6) - 1);
        byte maxZ = (byte)(TypeConverter.toInt32(this.gridSize, 6) - 1);
        float x = values[0] * TypeConverter.toFloat(maxX, 6);
        float y = values[1] * TypeConverter.toFloat(maxY, 6);
        float z = values[2] * TypeConverter.toFloat(maxZ, 6);
        int cellX = TypeConverter.toInt32(x, 13);
        int cellY = TypeConverter.toInt32(y, 13);
        int cellZ = TypeConverter.toInt32(z, 13);
        float fractionX = x - (float)cellX;
        float fractionY = y - (float)cellY;
        float fractionZ = z - (float)cellZ;

        int[] cell = new int[]{cellX};
        float[] fraction = new float[]{fractionX};
        // Single-element arrays act as in/out parameters. In the 1.0 case cell 16 becomes 15 with
        // fraction 1, so the upper corner reads index 16 rather than running past the table.
        clampToEdge(maxX, cell, fraction);
        int indexX = cell[0];
        float weightX = fraction[0];
        cell[0] = cellY;
        fraction[0] = fractionY;
        clampToEdge(maxY, cell, fraction);
        int indexY = cell[0];
        float weightY = fraction[0];
        cell[0] = cellZ;
        fraction[0] = fractionZ;
        clampToEdge(maxZ, cell, fraction);
        int indexZ = cell[0];
        float weightZ = fraction[0];

        float inverseZ = 1.0F - weightZ;
        float inverseY = 1.0F - weightY;
        float inverseX = 1.0F - weightX;

        int base = indexX * this.offsets[1] + indexY * this.offsets[2] + indexZ * this.offsets[4];
        float[] weights = new float[8];
        // Bit 0 of the corner index picks the first input's upper side, bit 1 the second and bit 2
        // the third, matching the offsets; the eight weights sum to 1.
        weights[0] = inverseZ * inverseY * inverseX;
        weights[1] = inverseZ * inverseY * weightX;
        weights[2] = inverseZ * weightY * inverseX;
        weights[3] = inverseZ * weightY * weightX;
        weights[4] = weightZ * inverseY * inverseX;
        weights[5] = weightZ * inverseY * weightX;
        weights[6] = weightZ * weightY * inverseX;
        weights[7] = weightZ * weightY * weightX;

        // Outputs overwrite values from index 0, which is harmless because x, y and z were already
        // taken; values must hold at least outputChannels entries.
        for(int channel = 0; channel < TypeConverter.toInt32(this.outputChannels, 6); channel++) {
            double sum = 0.0D;

            for(int corner = 0; corner < 8; corner++) {
                sum += (double)(this.table[base + this.offsets[corner] + channel] * weights[corner]);
            }

            values[channel] = ColorMath.clamp((float)sum);
        }

    }

    // A point on the last grid line is moved into the last cell.
    protected static void clampToEdge(byte maxIndex, int[] index, float[] fraction) {
        if (index[0] == TypeConverter.toInt32(Byte.valueOf(maxIndex), 6)) {
            index[0]--;
            fraction[0] = 1.0F;
        }

    }

    protected byte inputChannels;
    protected byte outputChannels;
    protected byte gridSize;
    protected byte precision;
    protected int[] offsets;
    protected float[] table;
    protected byte[] tail;
}
