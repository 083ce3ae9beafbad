/*
 * Decodes 16-bit palette indices stored as horizontal differences, with each pixel taking two
 * source bytes. runningIndex holds the sum modulo 65536. convertRun adds each delta and writes the
 * palette color, onPixelsReady adds the same deltas without writing, and onRowStart sets the sum
 * to zero.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

public class PredictiveIndexDecoder extends PixelRowConverter {
    /**
     * When its low 32 bits equal 1, only the first byte of each pair is read and used as the high
     * byte of the delta. Otherwise both bytes form a little-endian delta.
     */
    private final long deltaInHighByte;
    private final int[] palette;
    private int runningIndex;

    public PredictiveIndexDecoder(int bitsPerPixel, long deltaInHighByte, int width, int height,
            int[] palette, Rectangle2 bounds) {
        super(bitsPerPixel, width, height, bounds);
        this.deltaInHighByte = deltaInHighByte;
        this.palette = palette;
    }

    @Override
    protected void convertRun(Object dst, int[] dstOffset, ByteStreamCollection rawData, int srcOffset, int bitOffset,
            int width) {
        int[] dstArray = ValueConverter.toTypedObject(dst,int[].class);
        int[] localPalette = palette;
        int currentIndex = runningIndex;

        for (int i = 0; i < width; ++i) {
            if ((deltaInHighByte & 4294967295L) == 1L) {
                // In high-byte mode, running 0x01F0 plus byte 0x03 gives 0x04F0.
                currentIndex = (currentIndex & '\uffff') + ((rawData.readByte(srcOffset) & 255) << 8) & '\uffff';
            } else {
                // Running 0x01F0 plus bytes 0x20, 0x00 (delta 0x0020) gives 0x0210, and sums past
                // 0xFFFF wrap.
                currentIndex = (currentIndex & '\uffff') + (rawData.readByte(srcOffset) & 255 | (rawData.readByte(srcOffset + 1) & 255) << 8) & '\uffff';
            }
            dstArray[dstOffset[0]++] = localPalette[currentIndex & '\uffff'];
            // Each pixel takes two bytes in both modes.
            srcOffset += 2;
        }

        runningIndex = currentIndex;
    }

    @Override
    protected void onRowStart() {
        runningIndex = 0;
    }

    @Override
    protected void onPixelsReady(ByteStreamCollection rawData, int srcOffset, int bitOffset, int width) {
        int currentIndex = runningIndex;

        for (int i = 0; i < width; ++i) {
            // Skipped pixels use the same delta layout as convertRun.
            if ((deltaInHighByte & 4294967295L) == 1L) {
                currentIndex = (currentIndex & '\uffff') + ((rawData.readByte(srcOffset) & 255) << 8) & '\uffff';
            } else {
                currentIndex = (currentIndex & '\uffff') + (rawData.readByte(srcOffset) & 255 | (rawData.readByte(srcOffset + 1) & 255) << 8) & '\uffff';
            }
            srcOffset += 2;
        }

        runningIndex = currentIndex;
    }    
}
