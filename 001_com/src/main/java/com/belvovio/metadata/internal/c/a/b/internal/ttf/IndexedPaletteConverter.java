/*
 * Repacks palette-indexed pixel data from one bit depth to another through a precomputed table.
 * initialize builds lookupTable, which maps every possible source byte to the output bytes it
 * produces; the indices come from palette color matching, a direct copy or an index map, depending
 * on conversionMode. convertRows only reads source bytes and copies table entries, so initialize
 * must have run first with the same bit depths.
 */
package com.belvovio.metadata.internal.c.a.b.internal.ttf;

import com.belvovio.metadata.internal.c.a.b.internal.hhr.ArgumentNullException2;
import com.belvovio.metadata.internal.c.a.b.internal.nnz.BitMath;
import com.belvovio.metadata.internal.conversion.PaletteColorMatcher;
import com.belvovio.metadata.internal.c.a.b.internal.xxr.MathUtils;

public class IndexedPaletteConverter extends ImageConverter {
    /**
     * Layer k, at offsets k*256 to k*256+255, holds the k-th output byte produced from each source
     * byte value.
     */
    protected byte[] lookupTable;
    /**
     * Number of output bytes produced per source byte; it is at least 1.
     */
    private int samplesPerByte;
    /**
     * Number of source bits consumed per output byte.
     */
    private int bitsPerSample;

    @Override
    protected void initialize() {
        if (sourcePalette == null) {
            throw new ArgumentNullException2("SourcePalette");
        }
        if (destinationPalette == null) {
            throw new ArgumentNullException2("DestinationColorPalette");
        }
        // This is 2 to the power of the source depth, for example 16 for 4-bit indices, and mask
        // then isolates one index (15 in that case).
        int sourceMaxValue = BitMath.toInt32(MathUtils.pow(2.0, sourceBitsPerPixel), 14);
        int sourceSamplesPerByte = 8 / sourceBitsPerPixel;
        int mask = sourceMaxValue - 1;

        int destMaxValue = BitMath.toInt32(MathUtils.pow(2.0, destinationBitsPerPixel), 14);
        int destMask = destMaxValue - 1;
        int destSamplesPerByte = 8 / destinationBitsPerPixel;

        // For a 1-bit source and 4-bit destination this is 8/2 = 4 output bytes per source byte,
        // each packing step = 2 samples. For an 8-bit source and 4-bit destination it is 1/2 = 0,
        // so each output byte holds a single sample in its high bits.
        samplesPerByte = sourceSamplesPerByte / destSamplesPerByte;
        int step = destSamplesPerByte;
        if (samplesPerByte == 0) {
            samplesPerByte = 1;
            step = sourceSamplesPerByte;
        }

        bitsPerSample = 8 / samplesPerByte;

        lookupTable = new byte[256 * samplesPerByte];
        // An index too large for the destination depth is replaced by fallbackIndex.
        if (conversionMode == 1) { // match source palette colors against the destination palette
            PaletteColorMatcher converter = new PaletteColorMatcher(destinationPalette);
            int[] sourceIntColors = createColorPalette(sourcePalette, sourceBitsPerPixel).getArgbColors();
            for (int b = 0; b < 256; b++) {
                int shift = 8 - sourceBitsPerPixel;
                int i = 0;
                int offset = 0;
                while (i < sourceSamplesPerByte) {
                    byte newColor = 0;
                    int newShift = 8 - destinationBitsPerPixel;
                    for (int j = 0; j < step; j++) {
                        // Samples are read from the high bits down, and shift keeps falling across
                        // output bytes within the same source byte.
                        int index0 = b >> shift & mask;
                        int color = sourceIntColors[index0];
                        int bw = converter.findColorIndex(color);
                        if (bw > destMask)
                            bw = fallbackIndex;
                        // Casting to byte before masking keeps only the low eight bits of the
                        // shifted index.
                        newColor = (byte) ((newColor & 0xff) | ((byte) (bw << newShift) & 0xff));
                        shift -= sourceBitsPerPixel;

                        newShift -= destinationBitsPerPixel;
                    }
                    lookupTable[b + offset] = newColor;
                    i += step;
                    offset += 256;
                }
            }
        } else if (conversionMode == 0) { // copy indices directly
            for (int b = 0; b < 256; b++) {
                int shift = 8 - sourceBitsPerPixel;
                int i = 0;
                int offset = 0;
                while (i < sourceSamplesPerByte) {
                    byte newColor = 0;
                    int newShift = 8 - destinationBitsPerPixel;
                    for (int j = 0; j < step; j++) {
                        int value = b >> shift & mask;
                        // For example, an 8-bit index of 20 sent to a 4-bit destination exceeds
                        // destMask 15 and becomes fallbackIndex.
                        if (value > destMask)
                            value = fallbackIndex;
                        newColor = (byte) ((newColor & 0xff) | ((byte) (value << newShift) & 0xff));
                        shift -= sourceBitsPerPixel;
                        newShift -= destinationBitsPerPixel;
                    }
                    lookupTable[b + offset] = newColor;
                    i += step;
                    offset += 256;
                }
            }
        } else { // translate indices through an index map
            byte[] sourceLut = buildIndexMap(mappingSource, mappingTarget, mappingOptions, sourceMaxValue, destMaxValue);
            for (int b = 0; b < 256; b++) {
                int shift = 8 - sourceBitsPerPixel;
                int i = 0;
                int offset = 0;
                while (i < sourceSamplesPerByte) {
                    byte newColor = 0;
                    int newShift = 8 - destinationBitsPerPixel;
                    for (int j = 0; j < step; j++) {
                        int index0 = b >> shift & mask;
                        // The mapped value is used as given, without the destMask check applied in
                        // the other modes.
                        int value = sourceLut[index0] & 0xff;
                        newColor = (byte) ((newColor & 0xff) | ((byte) (value << newShift) & 0xff));
                        shift -= sourceBitsPerPixel;
                        newShift -= destinationBitsPerPixel;
                    }
                    lookupTable[b + offset] = newColor;
                    i += step;
                    offset += 256;
                }
            }
        }
    }

    /**
     * By its arithmetic, sourceBufferStride acts as the bit position of the first sample and
     * sourceBufferOffset as the number of pixels per row. Example, 1-bit to 4-bit, start 0, 10
     * pixels: the 10 bits span 2 source bytes and need 5 output bytes, so the first source byte
     * yields 4 table bytes and the second yields 1.
     */
    @Override
    protected void convertRows(byte[] sourceBuffer, int sourceIndex, int sourceBufferStride, int sourceBufferOffset, int rows, byte[] destinationBuffer, int destinationIndex, int destinationBufferStride) {
        int lineSize = sourceBufferOffset * sourceBitsPerPixel;
        int oLineBytes = (sourceBufferStride + lineSize - 1) / 8 - sourceBufferStride / 8 + 1;
        int iLineBytes = sourceBufferStride * samplesPerByte / 8;
        int totalNextLineBytes = ((lineSize + sourceBufferStride) * samplesPerByte - 1) / 8 - iLineBytes + 1;
        // Table layer in which the start bit falls, so the first source byte skips the layers for
        // samples before the start.
        int currentSample = sourceBufferStride / bitsPerSample % samplesPerByte;
        int currentSamplePlusNextLine;
        for (int y = 0; y < rows; y++) {
            int srcLineIndex = sourceIndex + sourceRowStride * y;
            int newLineIndex = y * destinationBufferStride + destinationIndex;
            currentSamplePlusNextLine = currentSample;
            int offset = currentSample * 256;
            int i = 0;
            for (int x = 0; x < oLineBytes; x++) {
                byte index = sourceBuffer[srcLineIndex++];
                // The limit stops at the layers left in this source byte and also at the output
                // bytes still owed for the row.
                int limit = MathUtils.min(MathUtils.min(samplesPerByte, samplesPerByte - currentSamplePlusNextLine), totalNextLineBytes - i);
                for (int k = 0; k < limit; k++) {
                    byte b = lookupTable[offset + (index & 0xff)];
                    destinationBuffer[newLineIndex + i++] = b;
                    offset += 256;
                }
                // Only the first source byte of a row may begin part-way; later bytes start at
                // layer 0.
                offset = 0;
                currentSamplePlusNextLine = 0;
            }
        }
    }
}
