/*
 * Converts pixels of four or more bytes into three Y, Cb, Cr bytes. Each pixel is first reduced to
 * three color bytes with floating-point math. Those bytes then go through the same kind of 16.16
 * fixed-point lookup tables the constructor builds, and the looked-up values are summed and
 * shifted right by 16.
 */
package com.belvovio.metadata.internal.pixelformat.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.metadata.internal.imaging.port.ms.System.MathHelper;
import com.belvovio.metadata.internal.imaging.port.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.imaging.port.ms.core.System.Drawing.imagecodecs.core.FrameContext;

public class CmykToYCbCrConverter extends ColorConverter {
    /**
     * Eight 256-entry blocks of coefficient times byte value in 16.16 fixed point, filled once in
     * the constructor. Block 5 serves as the 0.5 term of both Cb and Cr and carries the +128
     * offset.
     */
    private final int[] fixedTable;

    public CmykToYCbCrConverter(int dataWidth, int dataHeight, int sourceLineSize,
                                ColorModel2 sourceFormat, FrameContext frameContext,
                                ColorModel2 destinationFormat, int padding) {
        super(dataWidth, dataHeight, sourceLineSize,
                sourceFormat, frameContext.getFrameInfo(),
                destinationFormat, padding);
        // fixed-point (16.16) lookup tables for the RGB to YCbCr conversion
        this.fixedTable = new int[8 * 256];
        for (int i = 0; i <= 255; i++) {
            this.fixedTable[i + 0 * 256] = toFixedPoint(0.299) * i;
            this.fixedTable[i + 1 * 256] = toFixedPoint(0.587) * i;
            this.fixedTable[i + 2 * 256] = toFixedPoint(0.114) * i + 0x8000;
            this.fixedTable[i + 3 * 256] = -toFixedPoint(0.16874) * i;
            this.fixedTable[i + 4 * 256] = -toFixedPoint(0.33126) * i;
            this.fixedTable[i + 5 * 256] = toFixedPoint(0.5) * i + 0x800000 + 0x8000 - 1;
            this.fixedTable[i + 6 * 256] = -toFixedPoint(0.41869) * i;
            this.fixedTable[i + 7 * 256] = -toFixedPoint(0.08131) * i;
        }
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int lineStride,
                               int lineWidth, int numOfLines,
                               byte[] result, int resultOffset, int lineStrideResult) {
        for (int y = 0; y < numOfLines; y++) {
            int sourceLineOffset = sourceOffset + sourceLineSize * y;
            int resultLineOffset = resultOffset + y * lineStrideResult;
            for (int x = 0; x < lineWidth; x++) {
                // Pixels step by sourceFormat.getChannelsCount(), and only the first four bytes of
                // each pixel are read; with five channels, the fifth byte is skipped.
                int iMinus1 = sourceLineOffset + sourceFormat.getChannelsCount() * x;
                // Each kN is one minus the byte over 255, so each (1 - kN) below is simply the
                // byte over 255 again.
                double k1 = 1.0D - ((source[iMinus1++] & 0xFF) / 255.0D);
                double k2 = 1.0D - ((source[iMinus1++] & 0xFF) / 255.0D);
                double k3 = 1.0D - ((source[iMinus1++] & 0xFF) / 255.0D);
                double k = 1.0D - ((source[iMinus1++] & 0xFF) / 255.0D);

                // Red therefore equals the first byte times the fourth byte over 255. For example,
                // bytes 255 and 128 give 128, and two bytes of 255 give 255. The bounds keep the
                // value within 0..255 before the double is narrowed to a byte.
                byte r = (byte) MathHelper.max(0.0D, MathHelper.min(255.0D, 255.0D * (1.0D - k1) * (1.0D - k)));
                byte g = (byte) MathHelper.max(0.0D, MathHelper.min(255.0D, 255.0D * (1.0D - k2) * (1.0D - k)));
                byte b = (byte) MathHelper.max(0.0D, MathHelper.min(255.0D, 255.0D * (1.0D - k3) * (1.0D - k)));

                // Here the first derived byte takes the 0.299 weight and the third takes the 0.114
                // weight, the reverse of BgrToYCbCrConverter. For r = g = b = 255 the sum is 65536
                // × 255 + 0x8000, so Y is 255.
                int y_ = (fixedTable[(r & 0xFF) + 0 * 256] + fixedTable[(g & 0xFF) + 1 * 256] + fixedTable[(b & 0xFF) + 2 * 256] >> 16);
                int cb = (fixedTable[(r & 0xFF) + 3 * 256] + fixedTable[(g & 0xFF) + 4 * 256] + fixedTable[(b & 0xFF) + 5 * 256] >> 16);
                // Cr applies block 5 (the 0.5 term with the +128 offset) to the first derived
                // byte, while Cb applies it to the third.
                int cr = (fixedTable[(r & 0xFF) + 5 * 256] + fixedTable[(g & 0xFF) + 6 * 256] + fixedTable[(b & 0xFF) + 7 * 256] >> 16);
                result[resultLineOffset++] = (byte) y_;
                result[resultLineOffset++] = (byte) cb;
                result[resultLineOffset++] = (byte) cr;
            }
        }
    }

    /**
     * Scales by 65536 and rounds to the nearest integer by adding 0.5 before truncating; 0.587
     * becomes 38470.
     */
    private static int toFixedPoint(double x) {
        return (int) (x * (1L << 16) + 0.5d);
    }
}
