/*
 * Converts indexed pixels into wider pixels by table lookup. initialize derives the bit geometry,
 * the first convertRows call asks the subclass's buildPalette for 256 entries, one per source byte
 * value, holding the output bytes of every pixel in that byte, and each row is made by copying
 * slices of those entries.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/**
 * Base class for indexed pixel converters.
 */
abstract class IndexedPixelConverter extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.DxfExtensionData
{
    protected int bytesPerGroup;
    protected int groupsPerRow;
    protected int pixelsPerByte;
    protected int indexMask;

    /**
     * Built on the first convertRows call and reused by all later calls.
     */
    private byte[][] expandedPalette;

    @Override
    protected void initialize()
    {
        if (sourcePalette == null)
        {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException("SourcePalette");
        }
        indexMask = (1 << sourceBitsPerPixel) - 1;
        pixelsPerByte = 8 / sourceBitsPerPixel;
        groupsPerRow = targetBitsPerPixel / sourceBitsPerPixel;
        bytesPerGroup = targetBitsPerPixel / 8;
    }

    @Override
    protected void convertRows(byte[] sourceData, int sourceStartOffset, int x, int width, int height, byte[] result, int resultStartOffset, int resultStride)
    {
        if (expandedPalette == null)
            expandedPalette = buildPalette(getPalette(sourcePalette, sourceBitsPerPixel).getArgb32Entries());

        for (int r = 0; r < height; r++)
        {
            int endX = x + width * sourceBitsPerPixel;
            int count = (endX - 1) / 8 - x / 8 + 1;
            int pixelX = x;
            // Bytes to skip in the first entry for the pixels of that byte lying before x.
            int groupOffset = (x % 8) / sourceBitsPerPixel * bytesPerGroup;
            int safeOffset = 0;
            int index;
            for (int i = 0; i < count; i++, safeOffset += index)
            {
                // The source index never adds x / 8, so sourceStartOffset must point at the byte
                // holding bit x.
                byte[] bytes = expandedPalette[sourceData[i + r * stride + sourceStartOffset] & 0xFF];
                // Example at 4 bits and 3 bytes per group, x = 4, width = 3: count 2; the first
                // byte copies 3 bytes from offset 3, the second copies 6 bytes from offset 0, 9 in
                // all.
                int endByteX = com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils.min(((pixelX + 8) / 8) * 8, endX);
                int countGroups = (endByteX - pixelX) / sourceBitsPerPixel;
                index = countGroups * bytesPerGroup;

                int inx = resultStartOffset + safeOffset + r * resultStride;
                System.arraycopy(bytes, groupOffset, result, inx, index);

                pixelX += countGroups * sourceBitsPerPixel;
                groupOffset = 0;
            }
        }
    }

    protected abstract byte[][] buildPalette(int[] sourceEntries);
}
