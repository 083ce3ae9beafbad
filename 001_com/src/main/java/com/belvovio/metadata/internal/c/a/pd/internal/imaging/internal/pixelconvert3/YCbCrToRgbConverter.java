package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/**
 * Converts 3-byte luma/chroma pixels to 3-byte red, green, blue. The constructor builds
 * ycc888Table, seven 256-entry 16.16 sections derived from the weight fields. convertRow adds a
 * luma section to one or two chroma sections per channel, shifts out the fraction and clamps each
 * channel to 0..255.
 */
public class YCbCrToRgbConverter extends ColorConverterBase {
    public static final int ColorChannels = 3;
    public static final int Half = 128;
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
    protected double blueCoeff = lumaWeightB;
    protected double greenCoeff = lumaWeightG;
    protected double redCoeff = lumaWeightR;
    /**
     * Sections of 256 entries: luma times 65536 at 0, 256 and 512; v's red term at 768; negated u
     * and v green terms at 1024 and 1280; u's blue term at 1536. Each chroma entry is a
     * coefficient times the byte minus 128.
     */
    protected int[] ycc888Table;

    public YCbCrToRgbConverter() {
        initTables();
    }

    /**
     * Built once in the constructor from the weight fields. With 0.299, 0.587 and 0.114 the four
     * coefficients are about 1.402, 0.3441, 0.7141 and 1.772.
     */
    private void initTables() {
        double r_cr_coeff = 2.0d - (2.0d * this.redCoeff);
        double b_cb_coeff = (this.blueCoeff * (2.0d - (2.0d * this.blueCoeff))) / this.greenCoeff;
        double g_cb_coeff = (this.redCoeff * (2.0d - (2.0d * this.redCoeff))) / this.greenCoeff;
        double g_cr_coeff = 2.0d - (2.0d * this.blueCoeff);
        this.ycc888Table = new int[1792];
        for (int index = 0; index < 256; index++) {
            this.ycc888Table[0 + index] = 65536 * index;
            this.ycc888Table[256 + index] = 65536 * index;
            this.ycc888Table[512 + index] = 65536 * index;
            this.ycc888Table[768 + index] = toFixed(r_cr_coeff) * (index - 128);
            this.ycc888Table[1024 + index] = -toFixed(b_cb_coeff) * (index - 128);
            this.ycc888Table[1280 + index] = -toFixed(g_cb_coeff) * (index - 128);
            this.ycc888Table[1536 + index] = toFixed(g_cr_coeff) * (index - 128);
        }
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.PixelConverter
    protected void convertRow(byte[] srcRows, int srcByteOffset, int width, int width2, int height, byte[] dstRows, int dstByteOffset, int rowStride) {
        for (int y = 0; y < height; y++) {
            int srcOffset = srcByteOffset + (srcStride * y);
            int dstOffset = dstByteOffset + (rowStride * y);
            for (int x = 0; x < width2; x++) {
                int srcOffset2 = srcOffset + 1;
                int y2 = srcRows[srcOffset] & 255;
                int srcOffset3 = srcOffset2 + 1;
                int u = srcRows[srcOffset2] & 255;
                int srcOffset4 = srcOffset3 + 1;
                int v = srcRows[srcOffset3] & 255;
                // For y2 100, u 128 and v 200: red is 100 plus 1.402 times 72, about 200.9,
                // floored to 200. Green is 100 minus 0.714 times 72, about 48.6, giving 48. Blue
                // stays 100.
                int r = ((this.ycc888Table[y2 + 0] + this.ycc888Table[v + 768]) + 0) >> 16;
                int g = ((this.ycc888Table[y2 + 256] + this.ycc888Table[u + 1024]) + this.ycc888Table[v + 1280]) >> 16;
                int b = ((this.ycc888Table[y2 + 512] + this.ycc888Table[u + 1536]) + 0) >> 16;
                // Sums can fall outside 0..255 (for example, y2 255 with v 255 gives 433), so each
                // channel is clamped before the byte store.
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
                int dstOffset2 = dstOffset + 1;
                dstRows[dstOffset] = (byte) r;
                int dstOffset3 = dstOffset2 + 1;
                dstRows[dstOffset2] = (byte) g;
                dstRows[dstOffset3] = (byte) b;
                srcOffset = srcOffset4;
                dstOffset = dstOffset3 + 1;
            }
        }
    }
}
