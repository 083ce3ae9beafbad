/*
 * Converts three-byte luma/chroma pixels to three-byte color pixels using 16.16 fixed-point lookup
 * tables built once in the constructor. Each output channel is the sum of a luma term and one or
 * two chroma terms read from the table, shifted right by 16 and clamped to 0..255.
 */
package com.belvovio.metadata.internal.c.a.b.internal.ttf;

import com.belvovio.metadata.internal.c.a.b.internal.nnz.BitMath;

public class YCbCrToRgb24Converter extends ColorSpaceConverter {
    /**
     * BT.601 luma weights, from which the four chroma coefficients in buildTables are derived.
     */
    protected double redWeight;
    protected double greenWeight;
    protected double blueWeight;

    protected int[] lookupTable;

    public YCbCrToRgb24Converter() {
        this.redWeight = 0.299;
        this.greenWeight = 0.587;
        this.blueWeight = 0.114;

        this.buildTables();
    }

    private void buildTables() {
        double crToR = 2 - 2 * redWeight;
        double cbToB = blueWeight * (2 - 2 * blueWeight) / greenWeight;
        double crToG = redWeight * (2 - 2 * redWeight) / greenWeight;
        double cbToG = 2 - 2 * blueWeight;

        // Seven 256-entry segments: segments 0, 256 and 512 hold the luma byte times 65536.
        // Segments 768, 1024, 1280 and 1536 hold (byte − 128) times 1.402, −0.344, −0.714 and
        // 1.772, each scaled by 65536.
        lookupTable = new int[1792];
        for (int i = 0; i < 256; i++) {
            lookupTable[i + 0] = 65536 * i;
            lookupTable[i + 256] = 65536 * i;
            lookupTable[i + 512] = 65536 * i;
            lookupTable[i + 768] = toFixed(crToR) * (i - 128);
            lookupTable[i + 1024] = -toFixed(cbToB) * (i - 128);
            lookupTable[i + 1280] = -toFixed(crToG) * (i - 128);
            lookupTable[i + 1536] = toFixed(cbToG) * (i - 128);
        }
    }

    /**
     * Scales a coefficient to 16.16 fixed point, adding 0.5 before the conversion to int.
     */
    private static int toFixed(double d) {
        return BitMath.toInt32(d * 65536.0 + 0.5, 14);
    }

    @Override
    protected void convertRows(byte[] sourceBuffer, int sourceIndex, int sourceBufferStride, int width, int rows, byte[] destinationBuffer, int destinationIndex, int destinationBufferStride) {
        for (int y = 0; y < rows; y++) {
            int iIndex = sourceIndex + sourceRowStride * y;
            int oIndex = destinationBufferStride * y + destinationIndex;
            for (int x = 0; x < width; x++) {
                byte iY = sourceBuffer[iIndex++];
                byte iCr = sourceBuffer[iIndex++];
                byte iCb = sourceBuffer[iIndex++];

                // Red adds the 1.402 term of the third byte, green subtracts the terms of the
                // second and third bytes, and blue adds the 1.772 term of the second. The largest
                // sum, about (255 + 1.772×127) × 65536, still fits in an int.
                int r = (lookupTable[(iY & 0xff) + 0] + lookupTable[(iCb & 0xff) + 768]) >> 16;
                int g = (lookupTable[(iY & 0xff) + 256] + lookupTable[(iCr & 0xff) + 1024] + lookupTable[(iCb & 0xff) + 1280]) >> 16;
                int b = (lookupTable[(iY & 0xff) + 512] + lookupTable[(iCr & 0xff) + 1536]) >> 16;
                // Clamping is needed because the sums leave byte range. Luma 255 with a third byte
                // of 255 gives red of about 433, stored as 255; luma 0 with a third byte of 0
                // gives about −180, stored as 0.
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
                destinationBuffer[oIndex++] = (byte) r;
                destinationBuffer[oIndex++] = (byte) g;
                destinationBuffer[oIndex++] = (byte) b;
            }
        }
    }
}
