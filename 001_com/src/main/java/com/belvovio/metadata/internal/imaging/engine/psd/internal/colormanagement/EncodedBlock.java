/*
 * Decodes one block of a color lookup table. readHeader reads the grid size and sample mode from a
 * MetafileRecord, and readCoefficients loads blockSize × sampleFactor^channelCount samples.
 * decodeBlock then maps three input values to blockSize outputs by trilinear interpolation over
 * the grid. buildOffsets must run before decodeBlock, because decodeBlock indexes the coefficients
 * through the offsets it fills. The static create hands construction to ClutFactory.
 */
package com.belvovio.metadata.internal.imaging.engine.psd.internal.colormanagement;

import com.belvovio.metadata.internal.common.imaging.psd.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.common.imaging.psd.internal.runtime.ByteRounder;
import com.belvovio.metadata.internal.psd.internal.util.MathHelper;

class EncodedBlock {
    protected byte blockSize;
    protected float[] coefficients;
    protected byte channelCount;
    protected byte mode;
    protected int[] offsets;
    protected byte[] raw = null;
    protected byte sampleFactor;

    public static EncodedBlock create(byte channelCount, byte blockSize, byte sampleFactor, byte mode) {
        return ClutFactory.create(channelCount, blockSize, sampleFactor, mode);
    }

    public EncodedBlock(byte channelCount, byte blockSize, byte sampleFactor, byte mode) {
        this.channelCount = channelCount;
        this.blockSize = blockSize;
        this.sampleFactor = sampleFactor;
        this.mode = mode;
        this.coefficients = null;
        this.offsets = null;
    }

    /**
     * Consumes 20 bytes before validating: 16 grid-point counts, the mode byte and 3 bytes kept in
     * raw. Only the first grid count is used, as sampleFactor for every axis. It must be at least
     * 2 so that each axis has at least one cell.
     */
    public void readHeader(MetafileRecord metafileRecord) {
        byte[] gridPoints = metafileRecord.readBytes(16);
        this.mode = metafileRecord.readByte();
        this.raw = metafileRecord.readBytes(3);
        if ((gridPoints[0] & 255) < 2) {
            throw new ArgumentException2("Grid point count must be at least 2.");
        }
        this.sampleFactor = gridPoints[0];
        readCoefficients(metafileRecord);
    }

    /**
     * Mode 1 reads 8-bit samples and mode 2 reads 16-bit samples. Any other mode reads nothing and
     * leaves coefficients as it was, which is null after construction.
     */
    public void readCoefficients(MetafileRecord metafileRecord) {
        checkCoefficientCount();
        int count = (this.blockSize & 255) * ByteRounder.toInt(Double.valueOf(MathHelper.pow(this.sampleFactor & 255, this.channelCount & 255)), 14);
        byte mode = this.mode;
        if (mode == 1) {
            this.coefficients = metafileRecord.readUInt8Samples(count);
        } else if (mode != 2) {
        } else {
            this.coefficients = metafileRecord.readUInt16Samples(count);
        }
    }

    /**
     * Multiplies in a long and stops once the product passes Integer.MAX_VALUE, so the int
     * multiplication in readCoefficients cannot wrap. For example, blockSize 3, sampleFactor 255
     * and 4 channels give about 12.7 billion, and the method throws.
     */
    private void checkCoefficientCount() {
        long total = this.blockSize & 255;
        for (int i = 0; i < (this.channelCount & 255); i++) {
            total *= this.sampleFactor & 255;
            if (total > Integer.MAX_VALUE) {
                throw new ArgumentException2("Coefficient table is too large.");
            }
        }
    }

    /**
     * offsets[1], [2] and [4] are the strides for one step along x, y and z; the other entries add
     * them together to reach the remaining cube corners. For blockSize 3 and sampleFactor 17, the
     * strides are 867, 51 and 3.
     */
    public void buildOffsets() {
        this.offsets = new int[8];
        this.offsets[0] = 0;
        this.offsets[1] = ByteRounder.toInt(Byte.valueOf(this.blockSize), 6) * ByteRounder.toInt(Byte.valueOf(this.sampleFactor), 6) * ByteRounder.toInt(Byte.valueOf(this.sampleFactor), 6);
        this.offsets[2] = ByteRounder.toInt(Byte.valueOf(this.blockSize), 6) * ByteRounder.toInt(Byte.valueOf(this.sampleFactor), 6);
        this.offsets[3] = this.offsets[1] + this.offsets[2];
        this.offsets[4] = ByteRounder.toInt(Byte.valueOf(this.blockSize), 6);
        this.offsets[5] = this.offsets[4] + this.offsets[1];
        this.offsets[6] = this.offsets[4] + this.offsets[2];
        this.offsets[7] = this.offsets[6] + this.offsets[1];
    }

    public void decodeBlock(float[] values) {
        for (int i = 0; i < ByteRounder.toInt(Byte.valueOf(this.channelCount), 6); i++) {
            values[i] = ColorMath.clamp(values[i]);
        }
        // Only values[0] to values[2] are used as grid coordinates. The values array must still
        // hold at least channelCount entries for the clamp loop and at least blockSize entries for
        // the outputs.
        byte lastX = (byte) (ByteRounder.toInt(Byte.valueOf(this.sampleFactor), 6) - 1);
        byte lastY = (byte) (ByteRounder.toInt(Byte.valueOf(this.sampleFactor), 6) - 1);
        byte lastZ = (byte) (ByteRounder.toInt(Byte.valueOf(this.sampleFactor), 6) - 1);
        float x = values[0] * (lastX & 255);
        float y = values[1] * (lastY & 255);
        float z = values[2] * (lastZ & 255);
        int ix = ByteRounder.toInt(Float.valueOf(x), 13);
        int iy = ByteRounder.toInt(Float.valueOf(y), 13);
        int iz = ByteRounder.toInt(Float.valueOf(z), 13);
        float fx = x - ix;
        float fy = y - iy;
        float fz = z - iz;
        int[] indexX = {ix};
        float[] fractionX = {fx};
        clampAndFraction(lastX, indexX, fractionX);
        int cellX = indexX[0];
        float fracX = fractionX[0];
        int[] indexY = {iy};
        float[] fractionY = {fy};
        clampAndFraction(lastY, indexY, fractionY);
        int cellY = indexY[0];
        float fracY = fractionY[0];
        int[] indexZ = {iz};
        float[] fractionZ = {fz};
        clampAndFraction(lastZ, indexZ, fractionZ);
        int cellZ = indexZ[0];
        float fracZ = fractionZ[0];
        float invZ = 1.0f - fracZ;
        float invY = 1.0f - fracY;
        float invX = 1.0f - fracX;
        // This is the index of the cell's lower corner. Each channel's output is read at base plus
        // a corner offset plus the channel index.
        int base = (cellX * this.offsets[1]) + (cellY * this.offsets[2]) + (cellZ * this.offsets[4]);
        // Trilinear weights of the eight surrounding grid points.
        float[] weights = new float[8];
        weights[0] = invZ * invY * invX;
        weights[1] = invZ * invY * fracX;
        weights[2] = invZ * fracY * invX;
        weights[3] = invZ * fracY * fracX;
        weights[4] = fracZ * invY * invX;
        weights[5] = fracZ * invY * fracX;
        weights[6] = fracZ * fracY * invX;
        weights[7] = fracZ * fracY * fracX;
        for (int channel = 0; channel < ByteRounder.toInt(Byte.valueOf(this.blockSize), 6); channel++) {
            double sum = 0.0d;
            for (int corner = 0; corner < 8; corner++) {
                sum += this.coefficients[base + this.offsets[corner] + channel] * weights[corner];
            }
            values[channel] = ColorMath.clamp((float) sum);
        }
    }

    // Keeps an index on the last grid point inside the grid.
    protected static void clampAndFraction(byte b, int[] iArr, float[] fArr) {
        // For sampleFactor 17, an input scaled to 16 would reach corner 17. Instead it becomes
        // cell 15 with fraction 1, which yields the grid value at index 16.
        if (iArr[0] == ByteRounder.toInt(Byte.valueOf(b), 6)) {
            iArr[0] = iArr[0] - 1;
            fArr[0] = 1.0f;
        }
    }
}
