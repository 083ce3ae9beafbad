package com.belvovio.metadata.internal.imaging.internal.ttf;

import com.belvovio.metadata.internal.array.BlockCopier;
import com.belvovio.metadata.internal.array.MathUtil;
import com.belvovio.metadata.internal.imaging.engine.core.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.conversion.ObjectConverter;

/// <summary>
/// Lookup table-based color converter. Useful for performing color conversions with mapped palettes.
/// </summary>
public abstract class PaletteConverter extends PixelConverter {
    protected int destPixelsPerByte;
    protected int paletteIndexBits;
    private byte[][] lookupTables;
    protected int bytesPerSourcePixel;
    protected int bitRatio;

    /// <summary>
    /// Carries out a raw conversion.
    /// </summary>
    /// <param name="sourceLine">The byte array to convert.</param>
    /// <param name="sourceLineOffset">The byte offset in the source buffer.</param>
    /// <param name="startPixel">The pixel number of the start pixel in the region within a line.</param>
    /// <param name="pixelsToCopy">Number of pixels to convert.</param>
    /// <param name="linesToCopy">Number of lines to convert.</param>
    /// <param name="destinationLine">The byte array to convert to.</param>
    /// <param name="destinationOffset">The byte offset in the destination buffer.</param>
    /// <param name="destinationLineSize">The length of a line in the destination buffer.</param>
    @Override
    protected void convertLine(byte[] sourceLine, int sourceLineOffset, int startPixel, int pixelsToCopy, int linesToCopy, byte[] destinationLine, int destinationOffset, int destinationLineSize) {
        // Tables are built lazily on first conversion from the source palette padded to the
        // destination's entry count, and then reused for every later call.
        if (lookupTables == null) {
            lookupTables = buildTables(extendPalette(sourcePalette, destBitDepth).getValues());
        }

        for (int y = 0; y < linesToCopy; y++, destinationOffset += destinationLineSize) {
            int currentBitIndex = startPixel;
            // Positions are measured in destination bits, so one source byte is assumed to cover
            // pixelCount destination pixels.
            int endBitIndex = startPixel + pixelsToCopy * destBitDepth;
            int destStart = 0;
            int requiredBytes = (endBitIndex - 1) / 8 - currentBitIndex / 8 + 1;
            // Byte offset inside the first lookup entry, which skips the pixels that lie before
            // startPixel in the first source byte.
            int currentPixel = currentBitIndex % 8 / destBitDepth * bytesPerSourcePixel;

            for (int e = 0; e < requiredBytes; e++) {
                // Every value of a source byte selects a prepared table holding the output bytes
                // for all pixels packed in that byte.
                byte[] palette = lookupTables[(int) sourceLine[e + y * srcLineSize + sourceLineOffset] & 0xFF];
                // Pixels left in the current byte, capped at the end of the region, so the first
                // and last bytes may copy only part of their entry.
                int pixelCount = (MathUtil.min((currentBitIndex + 8) / 8 * 8, endBitIndex) - currentBitIndex) / destBitDepth;
                int pixelCopyLength = pixelCount * bytesPerSourcePixel;
                BlockCopier.copy(palette, currentPixel, destinationLine, destinationOffset + destStart, pixelCopyLength);
                currentBitIndex += pixelCount * destBitDepth;
                // Only the first byte of a line may start mid-entry; every later byte starts from
                // its first pixel.
                currentPixel = 0;
                destStart += pixelCopyLength;
            }
        }
    }

    /// <summary>
    /// Creates the conversion lookup tables.
    /// </summary>
    /// <param name="paletteValues">The color palette to convert.</param>
    /// <returns>A two-dimensional byte table containing the conversion lookup tables.</returns>
    protected abstract byte[][] buildTables(int[] paletteValues);

    /// <summary>
    /// Performs additional initialization of the color converter.
    /// </summary>
    /// <exception cref="ArgumentNullException">Thrown if SourcePalette is null.</exception>
    @Override
    protected void onInit() {
        if (sourcePalette == null) {
            throw new ArgumentNullException("SourcePalette");
        }

        // Mask of the lowest destBitDepth bits, e.g. 4 bits gives 15.
        this.paletteIndexBits = ObjectConverter.toInt(MathUtil.pow(2.0, this.destBitDepth), 14) - 1;
        // Depths must not exceed 8 bits here, or this and the later divisions give zero.
        this.destPixelsPerByte = 8 / this.destBitDepth;
        this.bitRatio = (this.sourceBitDepth / this.destBitDepth);
        // Whole bytes per source pixel; source depths below 8 bits give zero, so no bytes are
        // copied.
        this.bytesPerSourcePixel = this.sourceBitDepth / 8;
    }
}
