/*
 * Decodes 16-bit RGBA samples stored as horizontal differences into longs with 16 bits per
 * channel. Four predictor fields hold the running sums modulo 65536. convertRun reads each pixel's
 * four deltas in the chosen byte order, adds them and writes the result. onPixelsReady does the
 * same arithmetic without writing, and onRowStart zeroes the sums. Calls within a row must follow
 * pixel order after onRowStart, since each run starts from the sums the previous one left.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

public class Rgba64DeltaDecoder extends PixelRowConverter {
    /**
     * Number of bytes from one pixel to the next, bitsPerPixel / 8. The first eight bytes of each
     * pixel hold red, green, blue and alpha, two bytes each.
     */
    private final int pixelStride;
    private final boolean littleEndian;
    private int predictorRed;
    private int predictorGreen;
    private int predictorBlue;
    private int predictorAlpha;
        
    public Rgba64DeltaDecoder(int bitsPerPixel, int width, int height, Rectangle2 bounds, int byteOrder) {
        super(bitsPerPixel, width, height, bounds.Clone());
        pixelStride = bitsPerPixel / 8;
        // 18761 is the "II" (little-endian) byte order mark
        littleEndian = byteOrder == 18761;      
    }

    @Override
    protected void convertRun(Object dst, int[] dstOffset, ByteStreamCollection rawData, int srcOffset, int bitOffset, int width) {
        // dst must be a long[], and dstOffset[0] is advanced once per pixel written.
        long[] dstArray = ValueConverter.toTypedObject(dst,long[].class);
        int red = predictorRed;
        int green = predictorGreen;
        int blue = predictorBlue;
        int alpha = predictorAlpha;
        boolean isLittleEndian = littleEndian;

        for (int i = 0; i < width; ++i) {
            int r;
            int g;
            int b;
            int a;
            if (isLittleEndian) {
                // Little endian puts the low byte first: bytes 0x34, 0x12 give 0x1234.
                r = (rawData.readByte(srcOffset + 1) & 255) << 8 | rawData.readByte(srcOffset) & 255;
                g = (rawData.readByte(srcOffset + 3) & 255) << 8 | rawData.readByte(srcOffset + 2) & 255;
                b = (rawData.readByte(srcOffset + 5) & 255) << 8 | rawData.readByte(srcOffset + 4) & 255;
                a = (rawData.readByte(srcOffset + 7) & 255) << 8 | rawData.readByte(srcOffset + 6) & 255;
            } else {
                r = (rawData.readByte(srcOffset) & 255) << 8 | rawData.readByte(srcOffset + 1) & 255;
                g = (rawData.readByte(srcOffset + 2) & 255) << 8 | rawData.readByte(srcOffset + 3) & 255;
                b = (rawData.readByte(srcOffset + 4) & 255) << 8 | rawData.readByte(srcOffset + 5) & 255;
                a = (rawData.readByte(srcOffset + 6) & 255) << 8 | rawData.readByte(srcOffset + 7) & 255;
            }
            // Sums wrap at 16 bits: red 0xFFF0 plus delta 0x0020 is 0x10010, masked to 0x0010.
            red = red + r & '\uffff';
            green = green + g & '\uffff';
            blue = blue + b & '\uffff';
            alpha = alpha + a & '\uffff';
            // Alpha occupies the top 16 bits, then red, green and blue. An alpha of 0x8000 or
            // above makes the long negative.
            dstArray[dstOffset[0]++] = (long)alpha << 48 | (long)red << 32 | (long)green << 16 | (long)blue;
            srcOffset += pixelStride;
        }
        // Saving the sums lets a later call in the same row continue from this run's last pixel.
        predictorRed = red;
        predictorGreen = green;
        predictorBlue = blue;
        predictorAlpha = alpha;
    }

    @Override
    protected void onRowStart() {
        predictorRed = 0;
        predictorGreen = 0;
        predictorBlue = 0;
        predictorAlpha = 0;
    }

    @Override
    protected void onPixelsReady(ByteStreamCollection rawData, int srcOffset, int bitOffset, int width) {
        // Reads the same bytes as convertRun and keeps the sums in step for the pixels it
        // consumes, without touching any output.
        int red = predictorRed;
        int green = predictorGreen;
        int blue = predictorBlue;
        int alpha = predictorAlpha;
        boolean isLittleEndian = littleEndian;

        for (int i = 0; i < width; ++i) {
            int r;
            int g;
            int b;
            int a;
            if (isLittleEndian) {
                r = (rawData.readByte(srcOffset + 1) & 255) << 8 | rawData.readByte(srcOffset) & 255;
                g = (rawData.readByte(srcOffset + 3) & 255) << 8 | rawData.readByte(srcOffset + 2) & 255;
                b = (rawData.readByte(srcOffset + 5) & 255) << 8 | rawData.readByte(srcOffset + 4) & 255;
                a = (rawData.readByte(srcOffset + 7) & 255) << 8 | rawData.readByte(srcOffset + 6) & 255;
            } else {
                r = (rawData.readByte(srcOffset) & 255) << 8 | rawData.readByte(srcOffset + 1) & 255;
                g = (rawData.readByte(srcOffset + 2) & 255) << 8 | rawData.readByte(srcOffset + 3) & 255;
                b = (rawData.readByte(srcOffset + 4) & 255) << 8 | rawData.readByte(srcOffset + 5) & 255;
                a = (rawData.readByte(srcOffset + 6) & 255) << 8 | rawData.readByte(srcOffset + 7) & 255;
            }

            red = red + r & '\uffff';
            green = green + g & '\uffff';
            blue = blue + b & '\uffff';
            alpha = alpha + a & '\uffff';
            srcOffset += pixelStride;
        }
        predictorRed = red;
        predictorGreen = green;
        predictorBlue = blue;
        predictorAlpha = alpha;
    }     
}
