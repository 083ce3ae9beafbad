package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

/**
 * Converts 3-byte luma/chroma pixels to 16-bit packed color. The constructor fills ycc565Table
 * with seven 256-entry sections in 16.16 fixed point, derived from the three weight fields.
 * convertRow sums one luma entry with one or two chroma entries per channel, shifts and clamps
 * each channel to 0..255. It then reduces each channel to 5 bits and writes two little-endian
 * bytes.
 */
public class YCbCrToRgb565Converter extends ColorConverterBase {
    public static final int ColorChannels = 3;
    public static final int Half = 128;
    public static final int Mask5 = 31;
    public static final int Offset0 = 0;
    public static final int Offset1024 = 1024;
    public static final int Offset1280 = 1280;
    public static final int Offset1536 = 1536;
    public static final int Offset1792 = 1792;
    public static final int Offset256 = 256;
    public static final int Offset512 = 512;
    public static final int Offset768 = 768;
    public static final int One16 = 65536;
    public static final int Shift16 = 16;
    public static final int Step8 = 8;
    public static final int TableSize = 256;
    public static final double lumaWeightB = 0.114d;
    public static final double lumaWeightG = 0.587d;
    public static final double lumaWeightR = 0.299d;
    /**
     * These weights are read only while the constructor builds the table. The field initializers
     * have already run by then, and later changes do not rebuild the table.
     */
    protected double blueCoeff = lumaWeightB;
    protected double greenCoeff = lumaWeightG;
    protected double redCoeff = lumaWeightR;
    protected int[] ycc565Table;

    public YCbCrToRgb565Converter() {
        initTables();
    }

    private void initTables() {
        // With weights 0.299, 0.587 and 0.114 these come to about 1.402, 0.3441, 0.7141 and 1.772.
        double r_cr_coeff = 2.0d - (2.0d * this.redCoeff);
        double b_cb_coeff = (this.blueCoeff * (2.0d - (2.0d * this.blueCoeff))) / this.greenCoeff;
        double g_cb_coeff = (this.redCoeff * (2.0d - (2.0d * this.redCoeff))) / this.greenCoeff;
        double g_cr_coeff = 2.0d - (2.0d * this.blueCoeff);
        this.ycc565Table = new int[1792];
        for (int index = 0; index < 256; index++) {
            // The sections at 0, 256 and 512 hold the luma byte times 65536. The sections from 768
            // up hold a coefficient times the byte minus 128; the sections at 1024 and 1280 are
            // negated and both feed green.
            this.ycc565Table[0 + index] = 65536 * index;
            this.ycc565Table[256 + index] = 65536 * index;
            this.ycc565Table[512 + index] = 65536 * index;
            this.ycc565Table[768 + index] = toFixed(r_cr_coeff) * (index - 128);
            this.ycc565Table[1024 + index] = -toFixed(b_cb_coeff) * (index - 128);
            this.ycc565Table[1280 + index] = -toFixed(g_cb_coeff) * (index - 128);
            this.ycc565Table[1536 + index] = toFixed(g_cr_coeff) * (index - 128);
        }
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.PixelConverter
    protected void convertRow(byte[] srcRows, int srcByteOffset, int width, int width2, int height, byte[] dstRows, int dstByteOffset, int rowStride) {
        for (int y = 0; y < height; y++) {
            int srcOffset = srcByteOffset + (srcStride * y);
            int dstOffset = (y * rowStride) + dstByteOffset;
            for (int x = 0; x < width2; x++) {
                int srcOffset2 = srcOffset + 1;
                // The first byte feeds the luma sections. The second byte (held in blue) feeds the
                // sections at 1024 and 1536, and the third (held in green) feeds those at 768 and
                // 1280.
                int red = srcRows[srcOffset] & 255;
                int srcOffset3 = srcOffset2 + 1;
                int blue = srcRows[srcOffset2] & 255;
                int srcOffset4 = srcOffset3 + 1;
                int green = srcRows[srcOffset3] & 255;
                // No rounding term is added, so the shift floors. A result can leave 0..255: luma
                // 255 with a third byte of 255 gives 433, hence the clamps.
                int r = ((this.ycc565Table[red + 0] + this.ycc565Table[green + 768]) + 0) >> 16;
                int g = ((this.ycc565Table[red + 256] + this.ycc565Table[blue + 1024]) + this.ycc565Table[green + 1280]) >> 16;
                int b = ((this.ycc565Table[red + 512] + this.ycc565Table[blue + 1536]) + 0) >> 16;
                if (r < 0) {
                    r = 0;
                } else if (r > 255) {
                    r = 255;
                }
                if (g < 0) {
                    g = 0;
                } else if (g > 255) {
                    g = 255;
                }
                if (b < 0) {
                    b = 0;
                } else if (b > 255) {
                    b = 255;
                }
                // scale each 8-bit channel down to 5 bits (255 / 31) and pack into 16 bits
                int rgb565 = (31 & ValueConverter.doubleToInt((b / 8.225806451612904d) + 0.5d)) | ((31 & ValueConverter.doubleToInt((g / 8.225806451612904d) + 0.5d)) << 5) | ((31 & ValueConverter.doubleToInt((r / 8.225806451612904d) + 0.5d)) << 10);
                int dstOffset2 = dstOffset + 1;
                // Blue lands in bits 0-4, green in 5-9 and red in 10-14, and bit 15 stays 0. Three
                // input bytes of 128 give channels of 128 and fields of 16, so the bytes written
                // are 0x10 and then 0x42.
                dstRows[dstOffset] = (byte) (rgb565 & 255);
                dstRows[dstOffset2] = (byte) ((65280 & rgb565) >> 8);
                srcOffset = srcOffset4;
                dstOffset = dstOffset2 + 1;
            }
        }
    }
}
