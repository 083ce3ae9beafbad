/*
 * Converts indexed pixels between bit depths through lookup tables built once in initialize. For
 * every source byte value, one 256-entry table per result byte holds that byte's pixels mapped to
 * destination indexes and packed at the target depth. The mapping is the nearest destination color
 * (mode 1), the source index itself (mode 0), or a table from buildLookupTable (any other mode).
 * convertRows emits, for each source byte, the result bytes of the tables inside the requested bit
 * range.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

class IndexedPackingConverter extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.DxfExtensionData
{
    /**
     * Holds groupsPerByte tables of 256 bytes each; entry g * 256 + b is result byte g for source
     * byte b.
     */
    protected byte[] lookupTable;

    private static final int tableSize = 256;

    /**
     * How many result bytes one source byte yields, never less than 1 after initialize.
     */
    private int groupsPerByte;
    private int groupWidth;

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

        int paletteLength = 1 << sourceBitsPerPixel;
        int pixelsPerByte = 8 / sourceBitsPerPixel;
        int mask = paletteLength - 1;

        int destPaletteLength = 1 << targetBitsPerPixel;
        // Largest valid destination index; mapped indexes above it are replaced by fallbackIndex.
        int safeLength = destPaletteLength - 1;

        int pixelsPerResultByte = 8 / targetBitsPerPixel;
        // Zero when a result byte holds more pixels than a source byte; then each entry packs only
        // that byte's pixels into its high bits, so 8-bit to 1-bit puts the one pixel at bit 7.
        groupsPerByte = pixelsPerByte / pixelsPerResultByte;

        int safePixelsPerByte = pixelsPerResultByte;
        if (groupsPerByte == 0)
        {
            groupsPerByte = 1;
            safePixelsPerByte = pixelsPerByte;
        }

        // Source bits per result byte: 1-bit source to 8-bit target gives groupsPerByte 8 and
        // groupWidth 1.
        groupWidth = 8 / groupsPerByte;

        this.lookupTable = new byte[tableSize * groupsPerByte];
        if (mode == 1) //REMAP
        {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.CachedPalette cachedPalette = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.CachedPalette(destinationPalette);
            int[] argb32Entries = getPalette(sourcePalette, sourceBitsPerPixel).getArgb32Entries();
            for (int i = 0; i < tableSize; i++)
            {
                // For each possible pixel index [0..255]
                int shift = 8 - sourceBitsPerPixel;
                int globalPixel = 0;

                // and for each group inside that pixel index
                for (int j = 0; j < pixelsPerByte; j += safePixelsPerByte)
                {
                    int correctedIndex = 0;
                    int newShift = 8 - targetBitsPerPixel;
                    for (int k = 0; k < safePixelsPerByte; k++)
                    {
                        // the pixel index at group = j
                        int index = cachedPalette.getNearestColorIndex(argb32Entries[(i >> shift) & mask]);
                        // The nearest destinationPalette entry can lie beyond the target depth,
                        // hence the safeLength check.
                        if (index > safeLength)
                        {
                            index = fallbackIndex;
                        }
                        // Masking both sides keeps correctedIndex within one byte while pixels are
                        // ORed in from bit 8 - targetBitsPerPixel down.
                        correctedIndex = (byte)((correctedIndex & 0xFF) | (index << newShift) & 0xFF);

                        shift -= sourceBitsPerPixel;
                        newShift -= targetBitsPerPixel;
                    }

                    // Group g of byte i goes into table g, 256 entries further on per group.
                    lookupTable[i + globalPixel] = (byte)correctedIndex;
                    globalPixel += tableSize;
                }
            }
        }
        else if (mode == 0) //RAISE
        {
            for (int i = 0; i < tableSize; i++)
            {
                // For each possible pixel index [0..255]
                int shift = 8 - sourceBitsPerPixel;
                int globalPixel = 0;

                // and for each group inside that pixel index
                for (int j = 0; j < pixelsPerByte; j += safePixelsPerByte)
                {
                    // shift is not reset per group, so each group takes the next source pixels:
                    // 2-bit to 4-bit with i = 0xD8 packs pixels 3 and 1 into 0x31 for group 0, and
                    // 2 and 0 into 0x20 for group 1.
                    int correctedIndex = 0;
                    int newShift = 8 - targetBitsPerPixel;
                    for (int k = 0; k < safePixelsPerByte; k++)
                    {
                        // the pixel index at group = j
                        int index = (i >> shift) & mask;
                        if (index > safeLength)
                        {
                            index = fallbackIndex;
                        }
                        correctedIndex = (byte)((correctedIndex & 0xFF) | (index << newShift) & 0xFF);

                        shift -= sourceBitsPerPixel;
                        newShift -= targetBitsPerPixel;
                    }

                    lookupTable[i + globalPixel] = (byte)correctedIndex;
                    globalPixel += tableSize;
                }
            }
        }
        else //LOOK-UP
        {
            // mappers is read with source palette indexes 0..mask, and its values are packed
            // without the safeLength check.
            byte[] mappers = buildLookupTable(sourceData, pixelFormat, width, paletteLength, destPaletteLength);
            for (int i = 0; i < tableSize; i++)
            {
                // For each possible pixel index [0..255]
                int shift = 8 - sourceBitsPerPixel;
                int globalPixel = 0;

                // and for each group inside that pixel index
                for (int j = 0; j < pixelsPerByte; j += safePixelsPerByte)
                {
                    int correctedIndex = 0;
                    int newShift = 8 - targetBitsPerPixel;
                    for (int k = 0; k < safePixelsPerByte; k++)
                    {
                        // the pixel index at group = j
                        int index = (i >> shift) & mask;
                        correctedIndex = (byte)((correctedIndex & 0xFF) | (mappers[index] << newShift) & 0xFF);

                        shift -= sourceBitsPerPixel;
                        newShift -= targetBitsPerPixel;
                    }

                    lookupTable[i + globalPixel] = (byte)correctedIndex;
                    globalPixel += tableSize;
                }
            }
        }
    }

    @Override
    protected void convertRows(byte[] sourceData, int sourceStartOffset, int x, int width, int height, byte[] result, int resultStartOffset, int resultStride)
    {
        // Number of source bytes spanning the bits from x to x + width * sourceBitsPerPixel.
        int count = (x + width * sourceBitsPerPixel - 1) / 8 - x / 8 + 1;
        int byteLow = (x * groupsPerByte) / 8;
        int byteHigh = (((x + width * sourceBitsPerPixel) * groupsPerByte) - 1) / 8;
        // Result bytes per row, taken from the same bit range scaled by groupsPerByte.
        int byteCount = byteHigh - byteLow + 1;
        // Skips the groups of the first source byte that lie before x.
        int startGroup = ((x / groupWidth) % groupsPerByte);

        for (int r = 0; r < height; r++)
        {
            int j = r * stride + sourceStartOffset;
            int k = r * resultStride + resultStartOffset;

            int globalOffset = startGroup * tableSize;
            int groupOffset = 0;
            int groupStart = startGroup;
            for (int i = 0; i < count; i++)
            {
                int index = sourceData[j++] & 0xFF;
                // Example, 1-bit to 8-bit, x = 3, width = 10: count 2, byteCount 10, startGroup 3;
                // the first byte emits tables 3 to 7, five bytes, and the second is capped at the
                // five left.
                int maxMappings = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.min(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.min(groupsPerByte, groupsPerByte - groupStart), byteCount - groupOffset);
                for (int mapping = 0; mapping < maxMappings; mapping++)
                {
                    int mapIndex = lookupTable[globalOffset + index] & 0xFF;
                    result[k + groupOffset++] = (byte)mapIndex;
                    globalOffset += tableSize;
                }
                // Only the first source byte starts part-way; later bytes begin at table 0.
                globalOffset = 0;
                groupStart = 0;
            }
        }
    }
}
