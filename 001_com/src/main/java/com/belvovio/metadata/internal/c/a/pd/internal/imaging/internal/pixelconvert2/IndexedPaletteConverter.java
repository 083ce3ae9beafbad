/*
 * Precomputes a 256-entry table that translates one whole byte of packed source indices into one
 * byte of packed destination indices. All work happens in the constructor. convertLine then only
 * replaces each source byte of a row with its table entry. The table is built in one of two ways:
 * when conversionOptions is 2, each index is mapped through convertIndexed; otherwise each source
 * index goes to its ARGB color and then to that color's index in fixedPalette.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.CachedPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.color.ColorTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.color.Palette;

/**
 * Maps packed indexed pixels to indices of a destination palette through a byte lookup table.
 */
public final class IndexedPaletteConverter extends PixelConverterBase {

    private static final int PALETTE_SIZE = 256;
    /**
     * The table is indexed by the unsigned value of a source byte and is fixed once construction
     * finishes.
     */
    private final byte[] lookupTable;

    public IndexedPaletteConverter(int sourceLineSize, int destLineSize, int destLastLineByte, Palette sourcePalette, PixelFormat2 srcPixelFormat, Rectangle2 destBounds, int requestedComponentCount, Palette fixedPalette, int conversionOptions, ColorTransform colorTransform, int needIndex) {
        super(sourceLineSize, destLineSize, destLastLineByte, srcPixelFormat, destBounds.copy(), srcPixelFormat, requestedComponentCount);
        if (sourcePalette == null) {
            throw new ArgumentNullException("sourcePalette");
        }
        if (fixedPalette == null) {
            throw new ArgumentNullException("destinationPalette");
        }

        lookupTable = new byte[PALETTE_SIZE];
        // srcComponentCount acts as the number of bits per index here. With 4 bits there are 16
        // colors, 2 pixels per byte and a maxIndex of 15.
        int colorCount = (int) MathUtils.pow(2, srcComponentCount);

        int[] argbQuantPal = null;
        int pixelsPerByte = 8 / srcComponentCount;

        int maxIndex = colorCount - 1;
        int max = maxIndex;
        if (conversionOptions == 2) {
            byte[] quantPalette = convertIndexed(colorTransform, srcPixelFormat, srcPixelFormat, colorCount, colorCount);
            for (int p = 0; p < PALETTE_SIZE; p++) {
                // Pixels are packed most significant first. With 4 bits per index, the first pass
                // reads and writes the top nibble at shift 4, and the second pass does the same
                // for the bottom nibble at shift 0.
                int variable = 8 - srcComponentCount;
                byte packed = 0;
                for (int v = 0; v < pixelsPerByte; v++) {
                    byte temp = quantPalette[(p >> variable) & maxIndex];
                    // For p = 0xA3 with 4 bits, source indices 10 and 3 are mapped, and the
                    // results are placed at shifts 4 and 0. Masking with 0xFF keeps only the 8
                    // bits of one byte.
                    packed = (byte) (((packed) & 0xff) | (((temp) & 0xff) << variable & 0xff));
                    variable -= srcComponentCount;
                }
                lookupTable[p] = packed;
            }
        } else {
            // The source palette is expanded according to the bit depth before raw ARGB values are
            // taken from it. This lets every index up to maxIndex be looked up.
            argbQuantPal = expandPalette(sourcePalette, srcComponentCount).getRawValues();
            CachedPalette convertLookup = new CachedPalette(fixedPalette);
            for (int p = 0; p < PALETTE_SIZE; p++) {
                int variable = 8 - srcComponentCount;
                byte packed = 0;
                for (int v = 0; v < pixelsPerByte; v++) {
                    int argb = argbQuantPal[(p >> variable) & maxIndex];
                    int index = convertLookup.indexOfArgb(argb);
                    // An index greater than maxIndex would need more than srcComponentCount bits,
                    // so it is replaced by needIndex.
                    if (index > max) {
                        index = needIndex;
                    }
                    packed = (byte) (((packed) & 0xff) | (index << variable & 0xff));
                    variable -= srcComponentCount;
                }
                lookupTable[p] = packed;
            }
        }
    }

    @Override
    protected void convertLine(byte[] source, int sourceOffset, int sourceX, int width, int height, byte[] destination, int destOffset, int destLineBits) {
        // sourceX is counted in bits. groups is the number of source bytes spanned by the pixels.
        // With sourceX 4, width 3 and 4 bits per pixel, the bytes are (4 + 12 - 1) / 8 = 1 back to
        // 4 / 8 = 0, so groups is 2.
        int groups = (sourceX + width * srcComponentCount - 1) / 8 - sourceX / 8 + 1;
        for (int y = 0; y < height; y++) {
            int spos = sourceOffset + srcLineSize * y;
            int opos = (y * destLineBits) + destOffset;
            for (int i = 0; i < groups; i++) {
                // Whole bytes are translated, so pixels that share a partial byte with the span
                // are converted as well.
                destination[opos + i] = lookupTable[source[spos + i] & 0xFF];
            }
        }
    }
}
