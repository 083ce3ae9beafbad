/*
 * Turns packed sub-byte pixels into colors by looking up each source byte in a table whose row
 * lists the color for every pixel slot in that byte. decodeSegment walks the segment byte by byte,
 * starting part-way into the first byte when inputBitOffset is nonzero, and writes into an int
 * array through the one-element bufferOffset cursor.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.vendor.imaging.psd.internal.util.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.vendor.imaging.psd.Rectangle2;

/**
 * Reads pixels smaller than a byte, mapping each source byte through a table
 * that holds the colors of all pixels packed in that byte.
 */
public class BitIndexedRowReader extends DecodeResult {
    private final int[][] lookupTable;

    public BitIndexedRowReader(int depth, int version, int compression, int[][] table, Rectangle2 bitMap) {
        super(depth, version, compression, bitMap.copy());
        this.lookupTable = table;
    }

    @Override
    protected void decodeSegment(Object buffer, int[] bufferOffset, ByteBuffer2 input, int inputOffset, int inputBitOffset, int segmentLength) {
        int[] destination = TypeUtils.castOrNull(buffer, int[].class);
        int samplesPerRow = getStride();
        int currentByteStart = 0;
        while (currentByteStart < segmentLength) {
            // The bit offset picks the slot in the byte's table row; at 2 bits per pixel, offset 4
            // starts at slot 2.
            int pixelOffset = inputBitOffset / getBitsPerPixel();
            // Limited both by the pixels left in the segment and by the pixels left in this byte,
            // here (8 - 4) / 2 = 2.
            int pixelCount = MathUtil.min(segmentLength - currentByteStart, (8 - inputBitOffset) / getBitsPerPixel());
            int[] palette = this.lookupTable[input.getByte(inputOffset) & 255];
            int pixelSlot = pixelOffset;
            for (int i = 0; i < pixelCount; i++) {
                int pixelOffset2 = pixelSlot;
                pixelSlot++;
                int paletteIndex = palette[pixelOffset2];
                destination[bufferOffset[0]] = paletteIndex;
                bufferOffset[0] = bufferOffset[0] + 1;
            }
            currentByteStart += pixelCount;
            inputBitOffset += pixelCount * getBitsPerPixel();
            // Once a byte is used up, the source position moves on by getStride rather than by
            // one.
            if (inputBitOffset == 8) {
                inputBitOffset = 0;
                inputOffset += samplesPerRow;
            }
        }
    }
}
