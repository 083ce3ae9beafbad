/*
 * Rebuilds RGBA pixels stored as differences from the pixel to their left and writes them as ARGB
 * ints. The run fields hold the last summed channel values, and onRowStart zeroes them. convertRun
 * adds each stored difference and writes a pixel. onPixelsReady adds the differences of pixels
 * that are passed over, so the next run in the row starts from the right sums.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

/**
 * Converts RGBA colors stored as horizontal differences to ARGB
 */
public class RgbaPredictorBufferConverter extends RgbaBufferConverter{
    /**
     * Last decoded R, G, B and A of the current row, stored as bytes and read back with & 0xff.
     */
    private byte runR, runG, runB, runA;
    /**
     * Instantiates a new <see cref="RgbaPredictorBufferConverter"/> instance.
     * @param bitsPerPixel The number of bits per pixel
     * @param pixelWidth Width of the pixel.
     * @param pixelHeight Height of the pixel.
     * @param bounds The bounds to read.
     */
    public RgbaPredictorBufferConverter(int bitsPerPixel, int pixelWidth, int pixelHeight, Rectangle2 bounds) {
        super(bitsPerPixel, pixelWidth, pixelHeight, bounds.Clone());
    }

    /**
     * Reads four channel bytes per pixel starting at col and then steps by bytesPerPixel.
     */
    @Override
    protected void convertRun(Object rowBuffer, int[] outputIndex, ByteStreamCollection data, int col, int length, int precedingUnchangedRun) {
        int[] argbBuffer = ValueConverter.toTypedObject(rowBuffer, int[].class);
        int r = runR & 0xff;
        int g = runG & 0xff;
        int b = runB & 0xff;
        int a = runA & 0xff;
        for (int i = 0; i < precedingUnchangedRun; i++) {
            // Each channel is the stored byte plus the previous value, modulo 256; an alpha of 255
            // followed by a difference of 1 gives 0.
            r = (int) ((data.readByte(col) & 0xFF) + r) & 0xFF; //R
            g = (int) ((data.readByte(col + 1) & 0xFF) + g) & 0xFF; //G
            b = (int) ((data.readByte(col + 2) & 0xFF) + b) & 0xFF; //B
            a = (int) ((data.readByte(col + 3) & 0xFF) + a) & 0xFF; //A
            col += bytesPerPixel;

            // The stored R, G, B, A order is repacked with A in the top byte and B in the lowest.
            argbBuffer[outputIndex[0]++] = (a << 24) | (r << 16) | (g << 8) | b;
        }

        // Saving the sums lets the next run or skip in the same row continue from this pixel.
        runR = (byte) r;
        runG = (byte) g;
        runB = (byte) b;
        runA = (byte) a;
    }

    @Override
    protected void onRowStart() {
        // Zeroing the sums at each row start keeps one row's values from leaking into the next.
        runR = runG = runB = runA = 0;
    }

    /**
     * Same summing as convertRun, but no pixel is written.
     */
    @Override
    protected void onPixelsReady(ByteStreamCollection data, int col, int length, int precedingUnchangedRun) {
        int r = runR & 0xff;
        int g = runG & 0xff;
        int b = runB & 0xff;
        int a = runA & 0xff;
        for (int i = 0; i < precedingUnchangedRun; i++) {
            r = (int) ((data.readByte(col) & 0xFF) + r) & 0xFF; //R
            g = (int) ((data.readByte(col + 1) & 0xFF) + g) & 0xFF; //G
            b = (int) ((data.readByte(col + 2) & 0xFF) + b) & 0xFF; //B
            a = (int) ((data.readByte(col + 3) & 0xFF) + a) & 0xFF; //A
            col += bytesPerPixel;
        }

        runR = (byte) r;
        runG = (byte) g;
        runB = (byte) b;
        runA = (byte) a;
    }
}
