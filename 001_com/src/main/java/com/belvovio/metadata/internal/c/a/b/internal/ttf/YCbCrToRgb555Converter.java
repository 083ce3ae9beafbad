/*
 * Converts three-byte luma/chroma pixels to 15-bit color stored in two bytes, low byte first. It
 * builds 16.16 fixed-point tables, computes each channel and clamps it to 0..255. It then scales
 * each channel to five bits and packs red into bits 10–14, green into bits 5–9 and blue into bits
 * 0–4.
 */
package com.belvovio.metadata.internal.c.a.b.internal.ttf;

import com.belvovio.metadata.internal.c.a.b.internal.nnz.BitMath;

public class YCbCrToRgb555Converter extends ColorSpaceConverter {
    /**
     * BT.601 luma weights used to derive the four chroma coefficients.
     */
    protected double redWeight;
    protected double greenWeight;
    protected double blueWeight;
    protected int[] lookupTable;

    public YCbCrToRgb555Converter() {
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

        // Offsets 0–767 hold the luma byte times 65536 for each channel. Segments 768, 1024, 1280
        // and 1536 hold (byte − 128) times 1.402, −0.344, −0.714 and 1.772, each scaled by 65536.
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

    private static int toFixed(double d) {
        return BitMath.toInt32(d * 65536 + 0.5, 14);
    }

    /**
     * sourceBufferOffset serves as the pixel count per row, and each pixel sits three bytes after
     * the previous one, counted from the row start.
     */
    @Override
    protected void convertRows(byte[] sourceBuffer, int sourceIndex, int sourceBufferStride, int sourceBufferOffset, int rows, byte[] destinationBuffer, int destinationIndex, int destinationBufferStride) {
        // YCbCr to RGB24 then RGB24 to RGB555
        int byteLimit = 255; // 0-255
        for (int y = 0; y < rows; y++) {
            int iIndex = sourceIndex + sourceRowStride * y;
            int oIndex = y * destinationBufferStride + destinationIndex;
            for (int x = 0; x < sourceBufferOffset; x++) {
                int l = iIndex + x * 3;
                byte iY = sourceBuffer[l++];
                byte iCr = sourceBuffer[l++];
                byte iCb = sourceBuffer[l];
                // Red is luma plus the third byte's 1.402 term, blue is luma plus the second
                // byte's 1.772 term, and green is luma minus the other two terms.
                int r = (lookupTable[(iY & 0xff) + 0] + lookupTable[(iCb & 0xff) + 768]) >> 16;
                int g = (lookupTable[(iY & 0xff) + 256] + lookupTable[(iCr & 0xff) + 1024] + lookupTable[(iCb & 0xff) + 1280]) >> 16;
                int b = (lookupTable[(iY & 0xff) + 512] + lookupTable[(iCr & 0xff) + 1536]) >> 16;
                // Clamping must come first: red of about 433 would otherwise scale past 31 and
                // have its high bits cut by the 0x1f mask below.
                if (r < 0) {
                    r = 0;
                } else if (r > byteLimit) {
                    r = byteLimit;
                }
                if (g < 0) {
                    g = 0;
                } else if (g > byteLimit) {
                    g = byteLimit;
                }
                if (b < 0) {
                    b = 0;
                } else if (b > byteLimit) {
                    b = byteLimit;
                }
                // conversion to 5 bits for each color
                double s = 8.225806451612904;
                // s is 255 / 31, which maps 0..255 onto the 0..31 range of a 5-bit field.
                r = BitMath.toInt32(r / s + 0.5, 14);
                g = BitMath.toInt32(g / s + 0.5, 14);
                b = BitMath.toInt32(b / s + 0.5, 14);
                // For example, red 31, green 0 and blue 0 pack to 0x7C00, which is written as 0x00
                // then 0x7C.
                int rgb = (0x1f & b) | ((0x1f & g) << 5) | ((0x1f & r) << 10);
                destinationBuffer[oIndex++] = (byte) (rgb & 0xff);
                destinationBuffer[oIndex++] = (byte) ((rgb & 0xff00) >> 8);
            }
        }
    }
}
