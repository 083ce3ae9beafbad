package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.ColorTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;

/**
 * Converts packed palette indices with one precomputed byte table, so each source byte costs one
 * lookup per output byte and no per-pixel work.
 */
public class PaletteIndexConverter extends PixelConverterBase {
    private static final int PALETTE_SIZE = 256;

    protected final byte[] lookupTable;
    private final int bitsPerSlot;
    private int pixelsPerByte;

    /// <summary>
    /// Initializes a new instance of the <see cref="PaletteIndexConverter"/> class.
    /// </summary>
    /// <param name="width">The width in pixels.</param>
    /// <param name="height">The height in pixels.</param>
    /// <param name="srcLineSize">Size of the the source data line in bytes.</param>
    /// <param name="srcPalette">The source palette.</param>
    /// <param name="srcPixelFormat">The source pixel format.</param>
    /// <param name="bounds">The source bounds.</param>
    /// <param name="destLineSize">Size of the destination data line in bytes.</param>
    /// <param name="destPalette">The destination palette.</param>
    /// <param name="destPixelFormat">The destination pixel format.</param>
    /// <param name="method">The palette conversion method.</param>
    /// <param name="defaultColorTransform">The default color conversion method.</param>
    /// <param name="defaultColorIndex">The index of the color in the destination palette used instead of source colors that are not found.</param>
    public PaletteIndexConverter(int width, int height, int srcLineSize, Palette srcPalette, PixelFormat srcPixelFormat, Rectangle bounds, int destLineSize, Palette destPalette, PixelFormat destPixelFormat, int method, ColorTransform defaultColorTransform, int defaultColorIndex) {
        super(width, height, srcLineSize, srcPixelFormat, bounds.copy(), destPixelFormat, destLineSize);
        if (srcPalette == null) {
            throw new ArgumentNullException("sourcePalette");
        }
        if (destPalette == null) {
            throw new ArgumentNullException("destinationPalette");
        }

        // For 4-bit source indices: max value 15, two pixels per source byte.
        int srcMaxValue = (int) MathUtils.pow(2, (double) srcComponentCount) - 1;
        int srcPixelsPerByte = 8 / srcComponentCount;
        int destPalCnt = (int) MathUtils.pow(2, (double) destComponentCount);
        int destPalMaxVal = destPalCnt - 1;
        int destPixelsPerByte = 8 / destComponentCount;

        // number of destination bytes produced from one source byte
        int lcmPixel = destPixelsPerByte;
        // When the destination packs fewer pixels per byte than the source, one source byte
        // expands into several destination bytes. For example 4-bit to 8-bit gives 2 / 1 = 2 table
        // slices. A result of 0 means several source bytes fill one destination byte; the table
        // then holds one slice and each entry packs all pixels of one source byte.
        this.pixelsPerByte = srcPixelsPerByte / lcmPixel;
        if (this.pixelsPerByte == 0) {
            this.pixelsPerByte = 1;
            lcmPixel = srcPixelsPerByte;
        }

        // Bits of a source byte feeding one destination byte; 2 slices give 4 bits each.
        this.bitsPerSlot = 8 / this.pixelsPerByte;

        // build lookup table
        this.lookupTable = new byte[PALETTE_SIZE * this.pixelsPerByte];

        // Method 1 maps by color through the palettes, method 0 keeps the index value, and any
        // other value uses the default color transform.
        if (method == 1) {
            // map the source palette colors to the destination palette

            int[] srcABgrPal = expandPalette(srcPalette, this.srcComponentCount).getColors();


            // The table holds one slice of 256 entries per output byte; slice n is the nth
            // destination byte made from a given source byte.
            for (int byteToConvert = 0; byteToConvert < PALETTE_SIZE; byteToConvert++) {
                int offset = 0;
                // Pixels are taken from the most significant bits first.
                int currShift = 8 - srcComponentCount;

                // Each pass of this loop fills one destination byte from lcmPixel source pixels.
                for (int pixelIdx = 0; pixelIdx < srcPixelsPerByte; pixelIdx += lcmPixel) {
                    byte mergePixel = (byte) 0x00;
                    int currDstShift = 8 - destComponentCount;

                    for (int k = 0; k < lcmPixel; k++) {
                        // unpack single pixel
                        int indexedColor = (byteToConvert >> currShift) & srcMaxValue;

                        // transform to the matching color for the destination palette
                        int cIdxDst = destPalette.findIndex(srcABgrPal[indexedColor]);

                        // normalize color index
                        cIdxDst = (cIdxDst > destPalMaxVal) ? defaultColorIndex : cIdxDst; // default color index if not found

                        // pack into the new index
                        mergePixel |= (byte) (cIdxDst << currDstShift);
                        // Both shifts advance together, so source pixel k lands in destination
                        // slot k.
                        currShift -= srcComponentCount;
                        currDstShift -= destComponentCount;
                    }

                    // set byte based on the merged value
                    this.lookupTable[byteToConvert + offset] = mergePixel;

                    // create mapping for the next pixel offset
                    offset += PALETTE_SIZE;
                }
            }
        } else if (method == 0) {
            // copy the source indices directly

            for (int byteToConvert = 0; byteToConvert < 256; byteToConvert++) {
                // Same layout as the palette-mapped branch, with the index value itself used as
                // the destination index.
                int offset = 0;
                int currShift = 8 - srcComponentCount;

                for (int pixelIdx = 0; pixelIdx < srcPixelsPerByte; pixelIdx += lcmPixel) {
                    byte mergePixel = (byte) 0x00;
                    int currDstShift = 8 - destComponentCount;

                    for (int k = 0; k < lcmPixel; k++) {
                        // unpack single pixel
                        int indexedColor = (byteToConvert >> currShift) & srcMaxValue;

                        // normalize color index
                        indexedColor = (indexedColor > destPalMaxVal) ? defaultColorIndex : indexedColor; // default color index if not found

                        // pack into the new index
                        mergePixel |= (byte) (indexedColor << currDstShift);
                        currShift -= srcComponentCount;
                        currDstShift -= destComponentCount;
                    }

                    // set byte based on the merged value
                    lookupTable[byteToConvert + offset] = mergePixel;

                    // create mapping for the next pixel offset
                    offset += PALETTE_SIZE;
                }
            }
        } else // default color conversion method between indexed and direct colors
        {
            // convTable maps each source index to a destination index in one step.
            byte[] convTable = convertIndexed(defaultColorTransform, srcPixelFormat, destPixelFormat, (int) MathUtils.pow(2, (double) srcComponentCount), destPalCnt);


            for (int byteToConvert = 0; byteToConvert < 256; byteToConvert++) {
                int offset = 0;
                int currShift = 8 - srcComponentCount;

                for (int pixelIdx = 0; pixelIdx < srcPixelsPerByte; pixelIdx += lcmPixel) {
                    byte mergePixel = (byte) 0x00;
                    int currDstShift = 8 - destComponentCount;

                    for (int k = 0; k < lcmPixel; k++) {
                        // unpack single pixel
                        int indexedColor = (byteToConvert >> currShift) & srcMaxValue;

                        // pack into the new index
                        mergePixel |= (byte) ((int) convTable[indexedColor] << currDstShift);
                        currShift -= srcComponentCount;
                        currDstShift -= destComponentCount;
                    }

                    // set byte based on the merged value
                    this.lookupTable[byteToConvert + offset] = mergePixel;

                    // create mapping for the next pixel offset
                    offset += PALETTE_SIZE;
                }
            }
        }
    }

    ///// <inheritdoc/>
    @Override
    protected void convertLine(byte[] srcData, int srcOffset, int srcX, int width, int height, byte[] destData, int destOffset, int destLineSize) {
        // compute the number of bits to convert
        int bitsToProcess = width * this.srcComponentCount;
        // Source bytes touched by the bit span that starts at bit srcX. For srcX = 4 and 3 pixels
        // of 4 bits: ((4 + 12 - 1) / 8 - 0) + 1 = 2.
        int srcByteCount = (((srcX + bitsToProcess - 1) / 8) - (srcX / 8)) + 1;
        int srcOffsetInTable = (srcX * this.pixelsPerByte) / 8;
        // Output bytes for this span, counted from the table slice where srcX falls.
        int destByteCount = (((srcX + bitsToProcess) * this.pixelsPerByte - 1) / 8 - srcOffsetInTable) + 1;
        // Slice to start from when srcX lies inside a source byte. For 2 slices of 4 bits, srcX =
        // 4 starts at slice 1.
        int srcTableShift = (srcX / this.bitsPerSlot) % this.pixelsPerByte;

        // process one line at a time
        for (int lineIndex = 0; lineIndex < height; lineIndex++) {
            // create offsets to process the current line
            int startOffset = srcOffset + (lineIndex * this.srcLineSize);
            int srcEndOffset = startOffset + srcByteCount;
            int dstOffset = (lineIndex * destLineSize) + destOffset;

            // get the pre-calculated lookup table offset
            int baseOffset = srcTableShift * PALETTE_SIZE;

            int currBaseOffset = baseOffset;
            int paletteOffset = srcTableShift;
            int outOffsetIndex = 0;
            for (int currSrcIndex = startOffset; currSrcIndex < srcEndOffset; currSrcIndex++) {
                int nCurrSrcVal = 0XFF & srcData[currSrcIndex];

                // use the lookup table converted byte
                int nConvertStepCount = MathUtils.min(MathUtils.min(this.pixelsPerByte, this.pixelsPerByte - paletteOffset), destByteCount - outOffsetIndex);
                for (int paletteStep = 0; paletteStep < nConvertStepCount; paletteStep++) {
                    byte sourceByte = this.lookupTable[currBaseOffset + (0XFF & nCurrSrcVal)];

                    // store the converted byte
                    int byteIndex = dstOffset + outOffsetIndex;
                    destData[byteIndex] = sourceByte;
                    outOffsetIndex++;

                    // move to the next byte
                    currBaseOffset += PALETTE_SIZE;
                }

                // the following source bytes start at the beginning of the lookup table
                paletteOffset = 0;
                // Only the first source byte of a line can start mid-byte.
                currBaseOffset = 0;
            }
        }
    }

}
