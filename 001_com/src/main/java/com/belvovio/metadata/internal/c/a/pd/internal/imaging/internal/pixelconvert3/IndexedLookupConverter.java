/*
 * Turns three-byte pixels into palette indexes packed several to a byte. For each pixel, the first
 * byte plus offsets taken from crToR, cbToG, crToG and cbToB index the shared color table, which
 * gives an 0xFF-topped value with bytes at bits 16, 8 and 0, and CachedPalette picks the nearest
 * entry. initialize must run first, because it creates the mapper and the packing constants.
 * convertRow packs interleaved rows through convertIndexedDithered, while convertTile reads three
 * separate planes for one tile rectangle.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.CachedPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegcommon.IntMath;

/**
 * Converts YCbCr pixels to a bit-packed N-bit paletted image, using lookup
 * tables for the YCbCr to RGB conversion.
 */
public class IndexedLookupConverter extends ColorConverterBase {

    private CachedPalette colorMapper;
    /**
     * Byte being filled with packed indexes; it is written out and cleared when full or at a row's
     * last pixel.
     */
    private byte pendingByte;
    private int maxIndex;
    private int restShift;

    @Override
    protected void convertRow(byte[] source, int sourceOffset, int xOffset, int width, int height, byte[] output, int outOffset, int linesToDecode) {
        // The first pixel's bit depends on xOffset's position within a group; with 2 pixels per
        // group and 4 bits per pixel, position 0 gives (2 - 0 - 1) * 4 = 4, the high nibble.
        this.convertIndexedDithered(source, sourceOffset, xOffset, width, height, output, outOffset, linesToDecode, ((this.pixelsPerGroup - (xOffset / this.width) % this.pixelsPerGroup) - 1) * this.bitsPerPixel);
    }

    @Override
    protected void initialize() {
        // Base setup runs first, and this class then adds the palette mapper and the constants
        // derived from bitsPerPixel.
        super.initialize();
        if (this.bitsPerPixel <= 8 && this.destinationPalette == null) {
            throw new ArgumentNullException("DestinationColorPalette");
        }
        this.colorMapper = new CachedPalette(this.destinationPalette);
        // For 4 bits per pixel, maxIndex is 15 and restShift 4, and for 1 bit they are 1 and 7.
        this.maxIndex = (1 << this.bitsPerPixel) - 1;
        this.restShift = 8 - this.bitsPerPixel;
    }

    private void convertIndexedDithered(byte[] source, int sourceOffset, int xOffset, int width, int height, byte[] output, int outOffset, int linesToDecode, int startShift) {
        for (int i = 0; i < height; i++) {
            int line = sourceOffset + (i * this.sourceStride);
            int lineOffset = outOffset + (i * linesToDecode);
            // Each row restarts at startShift, so no output byte holds pixels from two rows.
            int bit = startShift;
            int tableOffset = this.colorTable.getOffset();
            byte[] table = this.colorTable.getTable();
            int sourceIndex = line;

            for (int j = 0; j < width; j++) {
                int r = (int) source[sourceIndex++] & 0xFF;
                int g = (int) source[sourceIndex++] & 0xFF;
                int b = (int) source[sourceIndex++] & 0xFF;

                // The first byte is the table base, and the second and third pick offsets; the
                // middle term sums two 16-bit fixed-point offsets and shifts them down.
                int ycc = 0xFF000000
                        | ((table[tableOffset + r + this.crToR[b]] & 0xFF) << 16)
                        | ((table[tableOffset + r + IntMath.shiftRight(this.cbToG[g] + this.crToG[b], 16)] & 0xFF) << 8)
                        | (table[tableOffset + r + this.cbToB[g]] & 0xFF);

                int index = this.colorMapper.getNearestColorIndex(ycc);
                // An index wider than bitsPerPixel bits would spill into neighbouring pixels' bits
                // in the OR below, so it is replaced by fallbackIndex.
                if (index > this.maxIndex) {
                    index = this.fallbackIndex;
                }

                // ORs the index in at the current bit, then moves down; at 4 bits, indexes 3 and
                // 10 give 0x30 then 0x3A, after which bit becomes -4 and the byte is written.
                this.pendingByte = (byte) (this.pendingByte & 0xFF | (byte) (index << bit) & 0xFF);
                bit -= this.bitsPerPixel;
                // A partly filled byte is also written at the row's last pixel, so a 3-pixel row
                // at 4 bits yields 2 bytes.
                if (bit < 0 || j + 1 == width) {
                    bit = this.restShift;
                    output[lineOffset++] = this.pendingByte;
                    this.pendingByte = 0;
                }
            }
        }
    }

    @Override
    protected void convertTile(Rectangle tileRect, byte[][] yCbCr, int srcOffset, int xOffset, int width, int height, byte[] output, int outOffset, int linesToDecode, int stride) {
        // Same start-bit formula as convertRow, computed once and reused at the start of every
        // tile row.
        int bit = (((this.pixelsPerGroup - (xOffset / this.width) % this.pixelsPerGroup) - 1) * this.bitsPerPixel);
        int padding = stride - tileRect.getWidth();
        int left = tileRect.getLeft();
        // With stride 100 and a tile at left 10, top 2 and width 16, reading starts at srcOffset +
        // 210, and the padding is 84.
        int sourceIndex = srcOffset + left + (tileRect.getTop() * stride);
        int tableOffset = this.colorTable.getOffset();
        byte[] table = this.colorTable.getTable();
        byte[] yBuf = yCbCr[0];
        byte[] cbBuf = yCbCr[1];
        byte[] crBuf = yCbCr[2];
        int destIdx = 0;
        int localMaxIndex = this.maxIndex;
        int localFallbackIndex = this.fallbackIndex;
        int localBitsPerPixel = this.bitsPerPixel;
        byte localPendingByte = this.pendingByte;
        int localRestShift = this.restShift;
        int tileHeight = tileRect.getHeight();
        int right = tileRect.getRight();
        for (int y = 0; y < tileHeight; y++) {
            int localBit = bit;
            for (int x = left; x < right; x++) {
                int r = yBuf[sourceIndex] & 0xFF;
                int g = cbBuf[sourceIndex] & 0xFF;
                int b = crBuf[sourceIndex] & 0xFF;
                // Base index shared by the three lookups for this pixel.
                int rCbBase = tableOffset + (r & 0xFF);

                int ycc = 0xFF000000
                        | ((table[rCbBase + this.crToR[b]] & 0xFF) << 16)
                        | ((table[rCbBase + (this.cbToG[g] + this.crToG[b] >> 16)] & 0xFF) << 8)
                        | (table[rCbBase + this.cbToB[g]] & 0xFF);

                int index = this.colorMapper.getNearestColorIndex(ycc);
                if (index > localMaxIndex) {
                    index = localFallbackIndex;
                }

                // Same packing as convertIndexedDithered, kept in a local byte and written
                // sequentially from output index 0 with no per-row pitch.
                localPendingByte = (byte) (localPendingByte & 0xFF | (byte) (index << localBit) & 0xFF);
                localBit -= localBitsPerPixel;
                // The end-of-row check compares x, which starts at left, against right.
                // A flush therefore happens at the end of every row.
                if (localBit < 0 || x + 1 == right) {
                    localBit = localRestShift;
                    output[destIdx++] = localPendingByte;
                    localPendingByte = 0;
                }
                sourceIndex++;
            }
            // After 16 tile pixels plus 84 padding, sourceIndex has moved a full stride and sits
            // at the tile's left edge in the next row.
            sourceIndex += padding;
        }
    }
}
