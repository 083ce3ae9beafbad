/*
 * Remaps indexed pixels to another palette at the same bit depth, one byte in and one byte out.
 * initialize fills a 256-entry table that rewrites every pixel packed in each byte value, either
 * through buildLookupTable (mode 2) or by nearest color in destinationPalette (other modes), and
 * convertRows passes each source byte through that table.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

final class IndexedRemapConverter extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.DxfExtensionData
{
    private byte[] lookupTable;

    private static final int tableSize = 256;

    @Override
    protected void initialize()
    {
        if (sourcePalette == null)
        {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException("SourcePalette");
        }
        if (destinationPalette == null)
        {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException("DestinationColorPalette");
        }

        lookupTable = new byte[tableSize];
        int paletteLength = 1 << sourceBitsPerPixel;
        int pixelsPerByte = 8 / sourceBitsPerPixel;
        int mask = paletteLength - 1;

        // Destination indexes must fit the source depth, since each is written back into the same
        // bit field.
        int safeLength = mask;
        if (mode == 2)
        {
            byte[] mappers = buildLookupTable(sourceData, pixelFormat, pixelFormat, paletteLength, paletteLength);

            for (int i = 0; i < tableSize; i++)
            {
                int shift = 8 - sourceBitsPerPixel;
                int correctedIndex = 0;
                for (int j = 0; j < pixelsPerByte; j++)
                {
                    int index = (i >> shift) & mask;
                    // Each mapped index replaces its pixel in place, at the same shift.
                    correctedIndex = (byte)((correctedIndex & 0xFF) | (mappers[index] << shift) & 0xFF);
                    shift -= sourceBitsPerPixel;
                }

                lookupTable[i] = (byte)correctedIndex;
            }
        }
        else
        {
            int[] argb32Entries = getPalette(sourcePalette, sourceBitsPerPixel).getArgb32Entries();
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.CachedPalette destPal = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.CachedPalette(destinationPalette);
            for (int i = 0; i < tableSize; i++)
            {
                int shift = 8 - sourceBitsPerPixel;
                int correctedIndex = 0;
                for (int j = 0; j < pixelsPerByte; j++)
                {
                    // the pixel index at group = j
                    int color = argb32Entries[(i >> shift) & mask];
                    // Example at 4 bits, i = 0x3A: source colors 3 and 10 are matched, and their
                    // nearest indexes n3 and n10 give n3 << 4 | n10.
                    int index = destPal.getNearestColorIndex(color);
                    // Matches outside the source depth become fallbackIndex.
                    if (index > safeLength)
                    {
                        index = fallbackIndex;
                    }
                    correctedIndex = (byte)((correctedIndex & 0xFF) | (index << shift) & 0xFF);

                    shift -= sourceBitsPerPixel;
                }

                lookupTable[i] = (byte)correctedIndex;
            }
        }
    }

    @Override
    protected void convertRows(byte[] sourceData, int sourceStartOffset, int x, int width, int height, byte[] result, int resultStartOffset, int resultStride)
    {
        // Number of source bytes spanning bits x to x + width * sourceBitsPerPixel; each yields
        // exactly one result byte.
        int count = (x + width * sourceBitsPerPixel - 1) / 8 - x / 8 + 1;
        for (int r = 0, j = sourceStartOffset, k = resultStartOffset; r < height; r++)
        {
            // Rows start at sourceStartOffset plus stride per row; x does not move the start, so
            // sourceStartOffset must point at the byte holding bit x.
            int rowStart = j;
            k = r * resultStride + resultStartOffset;
            for (int c = 0; c < count; c++)
            {
                result[k + c] = lookupTable[sourceData[rowStart + c] & 0xFF];
            }

            j += stride;
        }
    }
}
