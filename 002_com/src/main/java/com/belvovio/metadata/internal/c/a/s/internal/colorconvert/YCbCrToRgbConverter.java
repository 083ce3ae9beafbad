/*
 * Converts interleaved YCbCr triplets to RGB bytes using fixed-point lookup tables filled once in
 * the constructor. For each channel the needed entries are summed, the 16 fractional bits are
 * dropped, and the result is clamped to 0..255.
 */
package com.belvovio.metadata.internal.c.a.s.internal.colorconvert;

/**
 * Converter for YCbCr data to RGB representation
 *
 */
public class YCbCrToRgbConverter extends LookupConverterBase {

    /**
     * Luma weights are read only while the constructor fills the tables.
     */
    protected double weightRed = 0.2990;

    protected double weightGreen = 0.5870;

    protected double weightBlue = 0.1140;

    /**
     * Seven 256-entry sections: three Y copies scaled by 65536, then Cr for red, Cb and Cr for
     * green, and Cb for blue.
     */
    protected int[] lookupTable;

    /**
     * Initializes a new instance of the {@link YCbCrToRgbConverter} class.
     */
    public YCbCrToRgbConverter() {
        this.initTables();
    }

    private void initTables() {
        // With the default weights red is 1.402 and blue 1.772; the green terms are about 0.344
        // and 0.714.
        double red = 2.0 - 2.0 * this.weightRed;
        double blueFromCb = this.weightBlue * (2.0 - 2.0 * this.weightBlue) / this.weightGreen;
        double greenFromCr = this.weightRed * (2.0 - 2.0 * this.weightRed) / this.weightGreen;
        double blue = 2.0 - 2.0 * this.weightBlue;

        this.lookupTable = new int[0x700];

        //fill corresponding lookup table elements
        for (int i = 0; i < 256; i++) {
            lookupTable[i + 0] = 0x10000 * i;
            lookupTable[i + 256] = 0x10000 * i;
            lookupTable[i + 512] = 0x10000 * i;
            // Chroma is centred on 128; the green sections are negated so their terms are
            // subtracted.
            lookupTable[i + 768] = toFixedPoint(red) * (i - 128);
            lookupTable[i + 1024] = -toFixedPoint(blueFromCb) * (i - 128);
            lookupTable[i + 1280] = -toFixedPoint(greenFromCr) * (i - 128);
            lookupTable[i + 1536] = toFixedPoint(blue) * (i - 128);
        }
    }

    /**
     * Adds 0.5 before conversion so the 16.16 value is rounded to the nearest step.
     */
    private static int toFixedPoint(double val) {
        return com.belvovio.metadata.internal.convert.TypeConverter.toInt32(val * 0x10000 + 0.5, 14);
    }

    @Override
    protected void convert(byte[] input, int startRow, int endRow, int width, int height, byte[] output, int startCol, int length) {
        int minVal = 0;
        int maxVal = 255;

        //convert to RGB
        for (int i = 0; i < height; i++) {
            // Source rows are lineSize apart and output rows length apart, so either side may
            // carry padding.
            int startPos = startRow + (this.lineSize * i);
            int dstPos = startCol + (length * i);
            int startIdx = startPos;
            for (int j = 0; j < width; j++) {
                byte y = input[startIdx++];
                byte cb = input[startIdx++];
                byte cr = input[startIdx++];

                //convert YCrCb to RGB
                int r = (lookupTable[(y & 0xFF) + 0] + lookupTable[(cr & 0xFF) + 768]) >> 16;
                int g = (lookupTable[(y & 0xFF) + 256] + lookupTable[(cb & 0xFF) + 1024] + lookupTable[(cr & 0xFF) + 1280]) >> 16;
                int b = (lookupTable[(y & 0xFF) + 512] + lookupTable[(cb & 0xFF) + 1536]) >> 16;

                //clip if necessary
                if (r < 0) {
                    r = minVal;
                } else if (r > maxVal) {
                    r = maxVal;
                }

                if (g < 0) {
                    g = minVal;
                } else if (g > maxVal) {
                    g = maxVal;
                }

                if (b < 0) {
                    b = minVal;
                } else if (b > maxVal) {
                    b = maxVal;
                }

                // Bytes are written in R, G, B order, three per pixel.
                output[dstPos++] = (byte) (r);
                output[dstPos++] = (byte) (g);
                output[dstPos++] = (byte) (b);
            }
        }
    }
}
