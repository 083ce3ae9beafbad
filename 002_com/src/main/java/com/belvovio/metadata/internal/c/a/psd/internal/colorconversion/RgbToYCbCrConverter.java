/*
 * Converts 4-byte pixels, read as blue, green, red and an ignored byte, into three-byte Y, Cb, Cr
 * pixels using integer arithmetic. The constructor fills eight 256-entry tables of 16.16
 * fixed-point products, one per coefficient, with rounding and offset terms folded in. convertLine
 * adds three table entries for each output channel and shifts the sum right by 16.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;

public class RgbToYCbCrConverter extends LineConverter {

    public RgbToYCbCrConverter(int imageWidth, int imageHeight, int bytesPerRow, ChannelLayout sourceColorModel, PixelFormat sourcePixelFormat, ChannelLayout destinationColorModel, int destinationBitsPerPixel) {
        super(imageWidth, imageHeight, bytesPerRow, sourceColorModel, sourcePixelFormat.bitsPerPixel(), destinationColorModel, destinationBitsPerPixel);

        // 16.16 fixed-point coefficient tables, 256 entries per term
        for (int i = 0; i <= 0xff; i++) {
            // toFixedPoint gives 19595, 38470 and 7471 for the three Y weights; these sum to
            // 65536, so white gives (65536 * 255 + 32768) >> 16 = 255.
            this.lookupTable[0 + i] = toFixedPoint(0.299) * i;
            this.lookupTable[256 + i] = toFixedPoint(0.587) * i;
            // 32768 is half of one unit, which makes the final shift round to nearest; it is added
            // to only one of the three Y tables so it counts once.
            this.lookupTable[512 + i] = toFixedPoint(0.114) * i + 32768;
            // For gray input the chroma products cancel (-11059 - 21709 + 32768 = 0), so Cb and Cr
            // both come out as 0x807FFF >> 16 = 128.
            this.lookupTable[768 + i] = -toFixedPoint(0.16874) * i;
            this.lookupTable[1024 + i] = -toFixedPoint(0.33126) * i;
            // 0x800000 is 128 << 16, the offset that centres Cb and Cr, and 0x8000 - 1 is added
            // for rounding; this table serves as the 0.5 term of both chroma channels.
            this.lookupTable[1280 + i] = toFixedPoint(0.5) * i + 0x800000 + 0x8000 - 1;
            this.lookupTable[1536 + i] = -toFixedPoint(0.41869) * i;
            this.lookupTable[1792 + i] = -toFixedPoint(0.08131) * i;
        }
    }

    /**
     * Field initialisers run before the constructor body, so this array already exists when the
     * constructor fills it.
     */
    private final int[] lookupTable = new int[256 * 8];

    private static int toFixedPoint(double value) {
        return (int) (value * 65536d + 0.5);
    }

    @Override
    protected void convertLine(byte[] sourceData, int sourceLineOffset, int sourceLineStartScan, int scanLength, int lineCount, byte[] destinationData, int destinationOffset, int destBytesPerRow) {
        for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
            int sIndex = sourceLineOffset + (sourceLineSize * lineIndex);
            int dIndex = (lineIndex * destBytesPerRow) + destinationOffset;

            for (int scanIndex = 0; scanIndex < scanLength; scanIndex++) {
                byte b = sourceData[sIndex++];
                byte g = sourceData[sIndex++];
                byte r = sourceData[sIndex++];
                sIndex++;

                // Offsets 0x000, 0x100 and 0x200 select the Y tables for red, green and blue.
                destinationData[dIndex++] = (byte) ((this.lookupTable[0x000 + (r & 0xff)] + this.lookupTable[0x100 + (g & 0xff)] + this.lookupTable[0x200 + (b & 0xff)]) >> 16);
                // Cb uses the 0x300 and 0x400 tables for red and green and the 0x500 table for
                // blue.
                destinationData[dIndex++] = (byte) ((this.lookupTable[0x300 + (r & 0xff)] + this.lookupTable[0x400 + (g & 0xff)] + this.lookupTable[0x500 + (b & 0xff)]) >> 16);
                // Cr uses the 0x500 table for red, with 0x600 and 0x700 for green and blue.
                destinationData[dIndex++] = (byte) ((this.lookupTable[0x500 + (r & 0xff)] + this.lookupTable[0x600 + (g & 0xff)] + this.lookupTable[0x700 + (b & 0xff)]) >> 16);
            }
        }
    }
}
