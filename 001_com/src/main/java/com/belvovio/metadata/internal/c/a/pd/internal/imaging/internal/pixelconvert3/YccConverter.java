/*
 * Converts four-byte pixels, read as red, green, blue and an ignored fourth byte, into three
 * bytes. Each byte is the sum of three yccTable entries shifted right by FIXED_POINT_SHIFT, so the
 * base initialize must have built the table first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/**
 * Converts 4-byte pixels to YCbCr using ITU-R BT.601 coefficients
 * and lookup tables.
 */
class YccConverter extends YccTableBase {

    @Override
    protected void convertRow(byte[] source, int sourceOffset, int xOffset, int width, int height, byte[] output, int outOffset, int linesToDecode) {
        for (int i = 0; i < height; i++) {
            int line = sourceOffset + (i * this.sourceStride);
            int lineOffset = outOffset + (i * linesToDecode);
            int sourceIndex = line;

            for (int j = 0; j < width; j++) {
                int r = (int) source[sourceIndex++] & 0xFF;
                int g = (int) source[sourceIndex++] & 0xFF;
                int b = (int) source[sourceIndex++] & 0xFF;
                sourceIndex++; // skip alpha

                // The Y weights total 65536 and the blue entry adds the rounding half, so white
                // sums to 65536 * 255 + 32768 and shifts down to 255.
                output[lineOffset++] = (byte) ((this.yccTable[r + ZERO_OFFSET] + this.yccTable[g + GREEN_LUMA_OFFSET] + this.yccTable[b + BLUE_LUMA_OFFSET]) >> FIXED_POINT_SHIFT);
                // For any gray input the two negative terms cancel the 0.5 term, which leaves the
                // chroma bias, so Cb is 128; the same holds for Cr below.
                output[lineOffset++] = (byte) ((this.yccTable[r + CB_R_OFFSET] + this.yccTable[g + CB_G_OFFSET] + this.yccTable[b + CHROMA_R_OFFSET]) >> FIXED_POINT_SHIFT);
                output[lineOffset++] = (byte) ((this.yccTable[r + CHROMA_R_OFFSET] + this.yccTable[g + CR_G_OFFSET] + this.yccTable[b + CR_B_OFFSET]) >> FIXED_POINT_SHIFT);
            }
        }
    }
}
