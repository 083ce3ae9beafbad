/*
 * Interpolates a four-input color lookup table across the 16 corners of the grid cell that holds
 * the pixel. prepare must run first: it fills offsets with the distance from a cell's lowest
 * corner to each of the 16 corners. apply uses those offsets to find the cell base and to read
 * each corner. Corner index bits select the axes, bit 0 for the first input through bit 3 for the
 * fourth, and the weights in apply follow the same bit order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

class QuadClut extends ClutBase {
    public QuadClut(byte b, byte b2, byte b3, byte b4) {
        super(b, b2, b3, b4);
    }

    @Override
    public void prepare() {
        // The axis strides are outputs×g³, outputs×g², outputs×g and outputs for the four inputs,
        // where g is gridPoints; every other entry sums the strides of its set bits. With 17
        // points and 3 outputs, offsets[1]=14739, offsets[2]=867, offsets[4]=51, offsets[8]=3 and
        // offsets[3]=15606.
        this.offsets = new int[16];
        this.offsets[0] = 0;
        int[] table = this.offsets;
        table[1] = ValueConverter.toInt(Byte.valueOf(this.outputChannels), 6) * ValueConverter.toInt(Byte.valueOf(this.gridPoints), 6) * ValueConverter.toInt(Byte.valueOf(this.gridPoints), 6) * ValueConverter.toInt(Byte.valueOf(this.gridPoints), 6);
        table[2] = ValueConverter.toInt(Byte.valueOf(this.outputChannels), 6) * ValueConverter.toInt(Byte.valueOf(this.gridPoints), 6) * ValueConverter.toInt(Byte.valueOf(this.gridPoints), 6);
        table[3] = this.offsets[2] + this.offsets[1];
        table[4] = ValueConverter.toInt(Byte.valueOf(this.outputChannels), 6) * ValueConverter.toInt(Byte.valueOf(this.gridPoints), 6);
        table[5] = table[4] + this.offsets[1];
        table[6] = table[4] + this.offsets[2];
        table[7] = table[4] + this.offsets[3];
        table[8] = ValueConverter.toInt(Byte.valueOf(this.outputChannels), 6);
        table[9] = table[8] + this.offsets[1];
        table[10] = table[8] + this.offsets[2];
        table[11] = table[8] + this.offsets[3];
        table[12] = table[8] + this.offsets[4];
        table[13] = table[8] + this.offsets[5];
        table[14] = table[8] + this.offsets[6];
        table[15] = table[8] + this.offsets[7];
    }

    @Override
    public void apply(float[] pixel) {
        // All four axes share one grid size, so each maximum index is gridPoints minus one.
        byte max0 = (byte) (ValueConverter.toInt(Byte.valueOf(this.gridPoints), 6) - 1);
        byte max1 = (byte) (ValueConverter.toInt(Byte.valueOf(this.gridPoints), 6) - 1);
        byte max2 = (byte) (ValueConverter.toInt(Byte.valueOf(this.gridPoints), 6) - 1);
        byte max3 = (byte) (ValueConverter.toInt(Byte.valueOf(this.gridPoints), 6) - 1);
        // Inputs are expected in 0..1 and are scaled to grid coordinates; for example, 0.5 on a
        // 17-point grid gives 8.0.
        float pos0 = pixel[0] * (max0 & 255);
        float pos1 = pixel[1] * (max1 & 255);
        float pos2 = pixel[2] * (max2 & 255);
        float pos3 = pixel[3] * (max3 & 255);
        int index0 = ValueConverter.toInt(Float.valueOf(pos0), 13);
        int index1 = ValueConverter.toInt(Float.valueOf(pos1), 13);
        int index2 = ValueConverter.toInt(Float.valueOf(pos2), 13);
        int index3 = ValueConverter.toInt(Float.valueOf(pos3), 13);
        float frac0 = pos0 - index0;
        float frac1 = pos1 - index1;
        float frac2 = pos2 - index2;
        float frac3 = pos3 - index3;
        // One-element arrays let lookupAxis change the index and fraction for each axis.
        int[] indexRef0 = {index0};
        float[] fracRef0 = {frac0};
        lookupAxis(max0, indexRef0, fracRef0);
        int cell0 = indexRef0[0];
        float weight0 = fracRef0[0];
        int[] indexRef1 = {index1};
        float[] fracRef1 = {frac1};
        lookupAxis(max1, indexRef1, fracRef1);
        int cell1 = indexRef1[0];
        float weight1 = fracRef1[0];
        int[] indexRef2 = {index2};
        float[] fracRef2 = {frac2};
        lookupAxis(max2, indexRef2, fracRef2);
        int cell2 = indexRef2[0];
        float weight2 = fracRef2[0];
        int[] indexRef3 = {index3};
        float[] fracRef3 = {frac3};
        lookupAxis(max3, indexRef3, fracRef3);
        int cell3 = indexRef3[0];
        float weight3 = fracRef3[0];
        float inverse3 = 1.0f - weight3;
        float inverse2 = 1.0f - weight2;
        float inverse1 = 1.0f - weight1;
        float inverse0 = 1.0f - weight0;
        // The cell's lowest corner starts at the sum of each axis index times that axis's stride.
        int base = (cell0 * this.offsets[1]) + (cell1 * this.offsets[2]) + (cell2 * this.offsets[4]) + (cell3 * this.offsets[8]);
        // weights of the 16 surrounding grid corners for quadrilinear interpolation
        float[] weights = new float[16];
        // Each weight multiplies, for every axis, the fraction where the corner's bit is set and
        // one minus the fraction where it is clear; corner 5, with bits 0 and 2, takes weight0 and
        // weight2. The 16 weights always sum to one.
        weights[0] = inverse3 * inverse2 * inverse1 * inverse0;
        weights[1] = inverse3 * inverse2 * inverse1 * weight0;
        weights[2] = inverse3 * inverse2 * weight1 * inverse0;
        weights[3] = inverse3 * inverse2 * weight1 * weight0;
        weights[4] = inverse3 * weight2 * inverse1 * inverse0;
        weights[5] = inverse3 * weight2 * inverse1 * weight0;
        weights[6] = inverse3 * weight2 * weight1 * inverse0;
        weights[7] = inverse3 * weight2 * weight1 * weight0;
        weights[8] = weight3 * inverse2 * inverse1 * inverse0;
        weights[9] = weight3 * inverse2 * inverse1 * weight0;
        weights[10] = weight3 * inverse2 * weight1 * inverse0;
        weights[11] = weight3 * inverse2 * weight1 * weight0;
        weights[12] = weight3 * weight2 * inverse1 * inverse0;
        weights[13] = weight3 * weight2 * inverse1 * weight0;
        weights[14] = weight3 * weight2 * weight1 * inverse0;
        weights[15] = weight3 * weight2 * weight1 * weight0;
        // Results overwrite the pixel in place, one value per output channel, each clamped to
        // 0..1. The array must therefore hold at least four values and at least as many as
        // outputChannels.
        for (int channel = 0; channel < ValueConverter.toInt(Byte.valueOf(this.outputChannels), 6); channel++) {
            float sum = 0.0f;
            for (int corner = 0; corner < 16; corner++) {
                sum += this.clut[this.offsets[corner] + base + channel] * weights[corner];
            }
            pixel[channel] = IccSignatures.clamp01(sum);
        }
    }
}
