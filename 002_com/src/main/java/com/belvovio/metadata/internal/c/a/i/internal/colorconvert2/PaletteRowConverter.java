/*
 * Converts rows of packed palette indices into destination pixels through a table that subclasses
 * build. The constructor derives the sample mask and packing counts from the inherited bit widths.
 * On the first convert call, the palette is expanded by buildPalette, passed through toArgb to
 * buildLookupTable, and cached. Each source byte then maps to a ready-made run of output bytes,
 * and convert copies only the slices that fall inside the requested bit range.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.palette.ColorPalette;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public abstract class PaletteRowConverter extends PixelConverter {
    /**
     * With 4-bit samples this is 15, covering the bits one index occupies.
     */
    protected final int sampleMask;
    protected final int samplesPerByte;
    protected final int samplesPerPixel;
    /**
     * This is the number of output bytes per index; a destination of 24 bits per pixel gives 3.
     */
    protected final int bytesPerGroup;
    protected final ColorPalette sourcePalette;
    // Converted output for every possible source byte value, built on first use
    private byte[][] lookupTable;

    protected PaletteRowConverter(
            final int bitsPerPixel,
            final int byteSwap,
            final int bitsPerSample,
            ColorModel2 destinationColorModel,
            ArrayEntry startIndex,
            ColorModel2 sourceColorModel,
            int legInfo,
            ColorPalette codeStatus) {
        super(bitsPerPixel, byteSwap, bitsPerSample, destinationColorModel, startIndex.getType(), sourceColorModel, legInfo);
        // A null palette fails here rather than at the first convert call.
        if (codeStatus == null) {
            throw new ArgumentNullException("sourcePalette");
        }
        this.sourcePalette = codeStatus;
        this.sampleMask = (int) MathHelper.pow(2.0, this.bitsPerSample) - 1;
        // A bitsPerSample of 0 makes this integer division throw ArithmeticException.
        this.samplesPerByte = 8 / this.bitsPerSample;
        this.samplesPerPixel = this.destinationBitsPerPixel / this.bitsPerSample;
        this.bytesPerGroup = this.destinationBitsPerPixel / 8;
    }

    @Override
    protected void convert(
            byte[] sourceArray,
            int sourceOffset,
            int primaryOffset,
            int bufferIndex,
            int heightSource,
            byte[] destinationArray,
            int startIndex,
            int endIndex) {
        // The table is built once per instance and reused by every later call, so a change to
        // sourcePalette after the first call is not seen.
        if (this.lookupTable == null) {
            this.lookupTable = this.buildLookupTable(buildPalette(this.sourcePalette, this.bitsPerSample).toArgb());
        }
        for (int row = 0; row < heightSource; ++row) {
            // This is the bit position just past the last requested pixel, since primaryOffset is
            // a bit offset and bufferIndex a pixel count. For example, offset 4 with 3 pixels of 4
            // bits gives 16.
            int offsetPixel = primaryOffset + bufferIndex * this.bitsPerSample;
            int offsetFissionByte = (offsetPixel - 1) / 8;
            int srcBitOffsetFissionByte = primaryOffset / 8;
            // This counts the bytes touched by the range; the example covers bytes 0 to 1, so len
            // is 2.
            int len = offsetFissionByte - srcBitOffsetFissionByte + 1;
            int curSrcBitOffset = primaryOffset;
            // This is the starting byte inside the first table entry, skipping pixels of the first
            // byte that lie before primaryOffset. The example gives 4 / 4 * 3 = 3 for 3-byte
            // output.
            int offset = primaryOffset % 8 / this.bitsPerSample * this.bytesPerGroup;
            int outOffset = 0;
            for (int i = 0; i < len; ++i) {
                int bytesValueIndex = sourceArray[i + this.sourceStride * row + sourceOffset] & 0xff;
                // Only the pixels of this byte that lie inside the requested bit range
                int nBits = MathHelper.min((curSrcBitOffset + 8) / 8 * 8, offsetPixel) - curSrcBitOffset;
                int nPixels = nBits / this.bitsPerSample;
                int nBytes = nPixels * this.bytesPerGroup;
                System.arraycopy(this.lookupTable[bytesValueIndex], offset, destinationArray, startIndex + outOffset, nBytes);
                curSrcBitOffset += nPixels * this.bitsPerSample;
                // Later bytes start at their first pixel, so only the first copy skips into its
                // entry.
                offset = 0;
                outOffset += nBytes;
            }
            // endIndex acts as the destination row stride.
            startIndex += endIndex;
        }
    }

    protected abstract byte[][] buildLookupTable(int[] argbPalette);
}
