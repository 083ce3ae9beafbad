/*
 * Maps three-channel pixels to four-byte outputs, with 0xFF last, through PaletteHelper's lookup
 * table and the inherited redTable, greenTable, blueTable and blueTable2 arrays. convertRow works
 * on one interleaved buffer, while convertRegion reads a rectangle out of three separate planes.
 * Both index the table at the lookup offset plus the first channel plus a per-output term, the
 * same scheme as the row-based lookup converter.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;

/**
 * Converts three-channel pixels to RGBA through the lookup tables.
 */
public class PaletteToRgbaConverter extends PixelTransformBase {

    @Override
    protected void convertRow(final byte[] src, final int srcOffset, final int dstBitsPerPixel, final int width, final int y, final byte[] dest, final int destIndex, final int stride) {
        // The pointer starts at zero and advances four bytes per source triplet, so dest needs
        // four bytes for every three source bytes.
        int pointer = 0;

        final int baseOffset = PaletteHelper.getLookupOffset();
        final byte[] gamma = PaletteHelper.getLookupTable();

        final int stride3 = 3;

        // The whole source buffer is converted, written from the start of the destination
        for (int col = 0; col + 2 < src.length; col += stride3) {
            int red = src[col] & 0xFF;
            int green = src[col + 1] & 0xFF;
            int blue = src[col + 2] & 0xFF;

            int bRow = baseOffset + red;

            byte blueLutIndex = gamma[bRow + blueTable2[blue]];
            byte greenLutIndex = gamma[bRow + ((greenTable[green] + blueTable[blue]) >> 16)];
            byte redLutIndex = gamma[bRow + redTable[green]];

            dest[pointer++] = redLutIndex;
            dest[pointer++] = greenLutIndex;
            dest[pointer++] = blueLutIndex;
            dest[pointer++] = (byte) 0xFF;
        }
    }

	@Override
	protected void convertRegion(final Rectangle src, final byte[][] planes, final int pLook, final int planesStride, final int width, final int height, final byte[] dest, final int pPix, final int colorsCount, final int stride) {
         // Distance from the end of one row to the start of the next
        int ofs = stride - src.getWidth();
        // With pLook 0, left 2, top 1, stride 10 and a width of 4, reading starts at 12. After
        // four pixels it is at 16, and adding ofs 6 lands on 22, column 2 of the next row.
        int startSrc = pLook + src.getLeft() + src.getTop() * stride;
        int xMax = src.getRight();
        int xMin = src.getLeft();

        final int baseOffset = PaletteHelper.getLookupOffset();
        final byte[] gamma = PaletteHelper.getLookupTable();

        byte[] rPix = planes[0];
        byte[] gPix = planes[1];
        byte[] bPix = planes[2];

        // The row count comes from height, while the column span comes from the rectangle's left
        // and right edges.
        for (int gap = 0; gap < height; gap++) {
            // pPix and colorsCount are the destination start index and row stride.
            int pointer = pPix + gap * colorsCount;
            for (int col = xMin; col < xMax; col++) {
                int red = rPix[startSrc] & 0xFF;
                int green = gPix[startSrc] & 0xFF;
                int blue = bPix[startSrc] & 0xFF;

                int bRow = baseOffset + red;

                byte blueLutIndex = gamma[bRow + blueTable2[blue]];
                byte greenLutIndex = gamma[bRow + ((greenTable[green] + blueTable[blue]) >> 16)];
                byte redLutIndex = gamma[bRow + redTable[green]];

                dest[pointer++] = redLutIndex;
                dest[pointer++] = greenLutIndex;
                dest[pointer++] = blueLutIndex;
                dest[pointer++] = (byte) 0xFF;
                startSrc++;
            }

            startSrc += ofs;
        }
    }
}
