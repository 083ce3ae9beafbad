/*
 * Rewrites packed palette indices from one palette to another without changing their depth, since
 * the base is given sourcePixelFormat as both formats. Each source byte is replaced by the byte
 * from a 256-entry table built once in the constructor. In lookup mode 2 the table comes from
 * buildIndexLookup. In any other mode, each source color is matched to its nearest
 * destinationPalette entry through a PaletteMapper.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.mime.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.mime.internal.drawing.PaletteMapper;
import com.belvovio.metadata.internal.mime.internal.drawing.Rectangle;
import com.belvovio.metadata.internal.c.a.e.internal.convert.MathHelper;
import com.belvovio.metadata.internal.mime.internal.palette.LookupTable;
import com.belvovio.metadata.internal.mime.internal.palette.Palette;

public final class PaletteIndexPacker extends PixelConverter {
    /**
     * indexMap[i] is source byte i with every packed index remapped in place, at its own bit
     * position.
     */
    private final byte[] indexMap;

    public PaletteIndexPacker(
            int width, int height,
            int bytesPerRow, Palette sourcePalette, PixelFormat sourcePixelFormat, Rectangle sourceRect,
            int destinationStride, Palette destinationPalette, int lookupMode, LookupTable lookupTable, int transparencyIndex) {
        super(width, height, bytesPerRow, sourcePixelFormat, sourceRect.copy(), sourcePixelFormat, destinationStride);

        if (sourcePalette == null) {
            throw new ArgumentNullException("sourcePalette");
        }

        if (destinationPalette == null) {
            throw new ArgumentNullException("destinationPalette");
        }

        this.indexMap = new byte[256];
        int maxValue = (int) MathHelper.pow(2, this.sourceBitsPerPixel);

        int srcIndexValuesPerByte = 8 / this.sourceBitsPerPixel;
        int srcMask = maxValue - 1;

        // dstMask equals srcMask because the index depth does not change.
        int dstMask = maxValue - 1;
        if (lookupMode == 2) {
            byte[] sourceLookup = this.buildIndexLookup(lookupTable, sourcePixelFormat, sourcePixelFormat, maxValue, maxValue);

            for (int i = 0; i < 256; i++) {
                int offset = 8 - this.sourceBitsPerPixel;
                byte dstValue = 0;
                for (int j = 0; j < srcIndexValuesPerByte; j++) {
                    // The same offset both extracts an index and places its replacement, so bit
                    // positions are kept. With 4-bit indices, i = 0x12 becomes the lookup value of
                    // 1 shifted left by 4, OR-ed with the lookup value of 2.
                    int dstIndex = sourceLookup[(i >> offset) & srcMask];
                    int dstLookupValueSubIndex = offset;
                    dstValue = (byte) (((int) dstValue & 0xff) | (((int) dstIndex & 0xff) << dstLookupValueSubIndex & 0xff));
                    offset -= this.sourceBitsPerPixel;
                }

                this.indexMap[i] = dstValue;
            }
        } else {
            int[] sourceColors = this.adjustPalette(sourcePalette, this.sourceBitsPerPixel).getArgbEntries();

            PaletteMapper pm = new PaletteMapper(destinationPalette);

            for (int i = 0; i < 256; i++) {
                int offset = 8 - this.sourceBitsPerPixel;
                byte dstValue = 0;
                for (int j = 0; j < srcIndexValuesPerByte; j++) {
                    int srcPaletteIndex = (i >> offset) & srcMask;
                    int dstIndex = pm.getNearestColorIndex(sourceColors[srcPaletteIndex]);
                    // A nearest index beyond the depth's range is replaced by transparencyIndex.
                    if (dstIndex > dstMask) {
                        dstIndex = transparencyIndex;
                    }

                    dstValue = (byte) (((int) dstValue & 0xff) | (((int) dstIndex & 0xff) << offset & 0xff));
                    offset -= this.sourceBitsPerPixel;
                }

                this.indexMap[i] = dstValue;
            }
        }
    }

    @Override
    protected void convertRows(
            byte[] sourceData, int sourceOffset, int sourceX, int width, int height,
            byte[] destinationData, int destinationOffset, int destinationStride
    ) {
        // sourceX is treated as a bit offset, and bytesPerRow counts the source bytes the row
        // spans; sourceX 0, width 5 and 4-bit indices give 3. Each byte is copied through indexMap
        // to the same offset in the destination row.
        final int bytesPerRow = (sourceX + width * this.sourceBitsPerPixel - 1) / 8 - sourceX / 8 + 1;
        for (int y = 0; y < height; y++) {
            int srcIndex = sourceOffset + this.sourceStride * y;
            int dstIndex = (y * destinationStride) + destinationOffset;
            for (int x = 0; x < bytesPerRow; x++) {
                final int sourceValue = (int) sourceData[srcIndex + x] & 0xff;
                destinationData[dstIndex + x] = this.indexMap[sourceValue];
            }
        }
    }
}
