/*
 * Builds fixed-point YCbCr-to-RGB lookup tables once in the constructor. convert sums table
 * entries per channel, drops the 16 fractional bits, and clamps each result to 0..255. Each
 * channel is then reduced to 5 bits and packed into a 16-bit value, blue in bits 0-4, green in 5-9
 * and red in 10-14, which is written low byte first.
 */
package com.belvovio.metadata.internal.c.a.s.internal.colorconvert;

/**
 * YCbCr color space to 16-bit RGB (5 bits per channel) format converter
 *
 */
public class YCbCrToRgb565Converter extends LookupConverterBase {

    /**
     * Weights are read only by initTables in the constructor, so changing them afterwards doesn't
     * alter the tables.
     */
    protected double weightRed = 0.2990;

    protected double weightGreen = 0.5870;

    protected double weightBlue = 0.1140;

    /**
     * Seven 256-entry sections: 0, 256 and 512 hold Y scaled by 65536; 768 holds Cr for red; 1024
     * Cb for green; 1280 Cr for green; 1536 Cb for blue.
     */
    protected int[] lookupTable;

    /**
     * Initializes a new instance of the {@link YCbCrToRgb565Converter} class.
     */
    public YCbCrToRgb565Converter() {
        this.initTables();
    }

    private void initTables() {
        // With the default weights red is 1.402, blue is 1.772, and the two green coefficients are
        // about 0.344 and 0.714.
        double red = 2.0 - 2.0 * this.weightRed;
        double blueFromCb = this.weightBlue * (2.0 - 2.0 * this.weightBlue) / this.weightGreen;
        double greenFromCr = this.weightRed * (2.0 - 2.0 * this.weightRed) / this.weightGreen;
        double blue = 2.0 - 2.0 * this.weightBlue;

        this.lookupTable = new int[0x700];

        //fill corresponding lookup table elements
        for (int i = 0; i < 256; i++) {
            // Multiplying by 0x10000 puts Y in the upper 16 bits, matching the chroma terms' 16.16
            // fixed point.
            lookupTable[i + 0] = 0x10000 * i;
            lookupTable[i + 256] = 0x10000 * i;
            lookupTable[i + 512] = 0x10000 * i;
            // Chroma is centred on 128, so 128 adds nothing and 255 adds 127 times the
            // coefficient.
            lookupTable[i + 768] = toFixedPoint(red) * (i - 128);
            lookupTable[i + 1024] = -toFixedPoint(blueFromCb) * (i - 128);
            lookupTable[i + 1280] = -toFixedPoint(greenFromCr) * (i - 128);
            lookupTable[i + 1536] = toFixedPoint(blue) * (i - 128);
        }
    }

    /**
     * Scales to 16.16 fixed point, e.g. 1.402 becomes about 91882.
     */
    private static int toFixedPoint(double val) {
        return com.belvovio.metadata.internal.convert.TypeConverter.toInt32(val * 0x10000 + 0.5, 14);
    }

    @Override
    protected void convert(byte[] input, int startRow, int endRow, int width, int height, byte[] output, int startCol, int length) {
        int minVal = 0;
        int maxVal = 255;
        // 255 / 31: scales an 8-bit channel down to 5 bits
        double factor = 8.225806451612904;

        //convert to 16-bit RGB
        for (int i = 0; i < height; i++) {
            int startPos = startRow + (this.lineSize * i);
            int dstIdx = (i * length) + startCol;
            for (int j = 0; j < width; j++) {
                int pos = startPos + (3 * j);
                byte y = input[pos++];
                byte cb = input[pos++];
                byte cr = input[pos++];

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

                // Dividing by 255/31 maps 255 to 31 and 128 to about 16; the mask keeps each
                // channel to 5 bits.
                int pixel = ((31 & com.belvovio.metadata.internal.convert.TypeConverter.toInt32((b / factor) + 0.5, 14))
                        | (31 & com.belvovio.metadata.internal.convert.TypeConverter.toInt32((g / factor) + 0.5, 14)) << 5)
                        | (31 & com.belvovio.metadata.internal.convert.TypeConverter.toInt32((r / factor) + 0.5, 14)) << 10;

                // Low byte first, then high byte.
                output[dstIdx++] = (byte) (pixel & 0xFF);
                output[dstIdx++] = (byte) ((pixel & 0xFF00) >> 8);
            }
        }
    }
}
