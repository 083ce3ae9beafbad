/*
 * Converts indexed pixels to another palette without changing their bit depth. The constructor
 * builds a 256-entry table that maps every source byte to a byte with each packed index replaced,
 * and convertRow then swaps bytes through it. When shiftPixelCount is 2, the replacement index
 * comes from convertIndexes with the colorMapper. Otherwise it is the destination palette's
 * nearest match to each source palette color.
 */
package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.core.shared.runtime.internal.color.ColorConverter;
import com.belvovio.metadata.internal.core.shared.runtime.internal.color.ColorMapper;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;
import com.belvovio.metadata.internal.core.shared.runtime.system.exceptions.ArgumentNullException;

public final class IndexRemapper extends PixelConverter {
    private final static int tableSize = 256;
    private final byte[] remapTable;

    public IndexRemapper(int sourceLineSize, int sourceBitsPerPixel, int bitsPerPixel, ColorConverter sourcePalette, ColorFormat sourcePixelFormat, ByteSink destRect, int destLineSize, ColorConverter destPalette, int shiftPixelCount, ColorMapper colorMapper, int remapIndex) {
        super(sourceLineSize, sourceBitsPerPixel, bitsPerPixel, sourcePixelFormat, destRect.copy(), sourcePixelFormat, destLineSize);
        if (sourcePalette == null) {
            throw new ArgumentNullException("sourcePalette");
        }

        if (destPalette == null) {
            throw new ArgumentNullException("destinationPalette");
        }

        this.remapTable = new byte[tableSize];

        byte srcIdx;

        // For 2 bits per pixel this gives 4 possible indices, mask 3, and four indices per byte.
        int maxIndexesNum = (int) MathUtils.pow(2D, this.sourceBitsPerPixel);
        byte[] dstIdxArray = null;
        int indexMask = maxIndexesNum - 1;
        int indexesPerByte = 8 / this.sourceBitsPerPixel;

        int indexLimit = maxIndexesNum - 1;

        if (shiftPixelCount == 2) {
            dstIdxArray = convertIndexes(colorMapper, sourcePixelFormat, sourcePixelFormat, maxIndexesNum, maxIndexesNum);
            for (int j = 0; j < tableSize; j++) {
                // bitOffset runs from the top slot down, 6, 4, 2, 0 for 2 bits, so each remapped
                // index lands in the same slot it was read from.
                int bitOffset = 8 - this.sourceBitsPerPixel;
                srcIdx = 0;
                for (int i = 0; i < indexesPerByte; i++) {
                    srcIdx = (byte) (((srcIdx & 0xFF) | (((dstIdxArray[((j >> bitOffset) & indexMask)]) & 0xFF) << bitOffset)) & 0xFF);
                    bitOffset -= this.sourceBitsPerPixel;
                }
                this.remapTable[j] = srcIdx;
            }
        } else {
            int[] srcIndexedPalette = expandPalette(sourcePalette, this.sourceBitsPerPixel).getEntries();
            for (int j = 0; j < tableSize; j++) {
                int dstIdx;
                int bitOffset = 8 - this.sourceBitsPerPixel;
                srcIdx = 0;
                for (int i = 0; i < indexesPerByte; i++) {
                    dstIdx = destPalette.getNearestIndex(srcIndexedPalette[(j >> bitOffset) & indexMask]);
                    // A nearest index that does not fit in sourceBitsPerPixel bits is replaced by
                    // remapIndex, since the packed byte has only that many bits per slot.
                    if (dstIdx > indexLimit) {
                        dstIdx = remapIndex;
                    }
                    srcIdx = (byte) (((srcIdx & 0xFF) | ((dstIdx & 0xFF) << bitOffset)) & 0xFF);
                    bitOffset -= this.sourceBitsPerPixel;
                }
                this.remapTable[j] = srcIdx;
            }
        }
    }

    @Override
    protected void convertRow(byte[] srcLine, int srcXOffset, int srcXBitOffset, int destWidth, int rowCount, byte[] destLine, int destXOffset, int destLineSize)
    {
        // Counts the source bytes the row touches: bit offset 2, width 5 and 2 bits per pixel span
        // bits 2..11, which is 2 bytes. Whole bytes are remapped, including any pixels that share
        // the first or last byte.
        int rowSize = (srcXBitOffset + destWidth * sourceBitsPerPixel - 1) / 8 - srcXBitOffset / 8 + 1;
        for (int y = 0; y < rowCount; y++) {
            int srcPos = srcXOffset + (y * sourceLineSize);
            int dstPos = destLineSize * y + destXOffset;
            for (int x = 0; x < rowSize; x++) {
                // Destination bytes keep the source packing, so dstPos advances byte for byte with
                // srcPos.
                destLine[dstPos + x] = remapTable[srcLine[srcPos + x] & 0xFF];
            }
        }
    }
}
