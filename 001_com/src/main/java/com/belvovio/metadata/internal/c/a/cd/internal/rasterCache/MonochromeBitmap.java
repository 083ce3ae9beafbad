/*
 * Expands a 1 bit per pixel image into 32-bit ARGB pixels, with rows packed back to back at one
 * bit per pixel and no row padding. Two colors are chosen once from black and white with the given
 * alpha, matched to the palette when one is supplied. A 256-entry table then maps every byte value
 * to its eight colors, so reading copies table slices instead of testing bits.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.rasterCache;

import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.KnownColors;

/**
 * Monochrome bitmap.
 */
public class MonochromeBitmap
{
    /**
     * Entry j selects bit j, so pixel j of a byte is its bit j, starting from the least
     * significant bit.
     */
    private static final byte[] bitMasks = { 1, 2, 4, 8, 16, 32, 64, (byte)128 };

    private final int width;
    private final byte[] data;
    private final int[][] paletteLut;

    public MonochromeBitmap(byte alpha, byte[] data, Rectangle bounds, IColorPalette palette)
    {
        // Rejects null or empty data with the same exception type.
        if ((data == null) || (data.length == 0))
        {
            throw new ArgumentNullException("bw1BppIndexedImage");
        }

        this.paletteLut = buildLookup(buildPalette(alpha, palette));
        this.data = data;
        this.width = bounds.getWidth();
    }

    private static int[] buildPalette(byte alpha, IColorPalette palette)
    {
        // Index 0 is black and index 1 is white, both with the given alpha in the top byte.
        int col0 = ((alpha & 0xff) << 24) | (KnownColors.getBlack() & 0xffffff);
        int col1 = ((alpha & 0xff) << 24) | (KnownColors.getWhite() & 0xffffff);

        if ((palette != null) && (palette.getEntriesCount() != 0))
        {
            col0 = palette.getArgb32Color(palette.getNearestColorIndex(col0));
            col1 = palette.getArgb32Color(palette.getNearestColorIndex(col1));

            // If black and white map to the same entry, the palette's first and last entries are
            // used instead.
            if (col1 == col0)
            {
                col0 = palette.getArgb32Color(0);
                col1 = palette.getArgb32Color(palette.getEntriesCount() - 1);
            }
        }

        // Reached when the palette's first and last entries still have the same color.
        if (col0 == col1)
        {
            throw new ArgumentException("Palette does not have enough color entries", "palette");
        }

        return new int[] { col0, col1 };
    }

    private static int[][] buildLookup(int[] palette)
    {
        int[][] lookup = new int[256][];

        for (int i = 0; i < 256; ++i)
        {
            lookup[i] = new int[8];
            for (int j = 0; j < 8; ++j)
            {
                // Example: i=5 (bits 0 and 2 set) gives col1, col0, col1, then col0 for the
                // remaining five pixels.
                lookup[i][j] = palette[(bitMasks[j] & i) >> j];
            }
        }

        return lookup;
    }

    public int getPixel(int x, int y)
    {
        int[] buf = readPixels(new Rectangle(x, y, 1, 1));
        return buf[0];
    }

    public int[] readPixels(Rectangle selection)
    {
        int w = selection.getWidth();
        int h = selection.getHeight();

        int[] pixels = new int[(selection.getWidth() * h)];

        int pixelLoc = 0;
        // Bit index of the selection's first pixel. Example: width 20, left 3 and top 1 give 23,
        // which is byte 2 at shift 7.
        int rowLoc = selection.getLeft() + (selection.getTop() * this.width);

        for (int row = 0; row < h; ++row)
        {
            int pixel = pixelLoc;

            int shift = rowLoc % 8;
            int remaining = w;
            // The first chunk ends at the byte boundary; with shift 7 and width 10 the chunks are
            // 1, 8 and 1 pixels.
            int need = MathUtils.min(8 - shift, remaining);
            int offset = (rowLoc / 8);

            while (need > 0)
            {
                System.arraycopy(this.paletteLut[this.data[offset] & 0xff], shift, pixels, pixel, need);

                pixel += need;
                remaining -= need;

                shift = 0;
                need = MathUtils.min(8, remaining);
                offset++;
            }

            pixelLoc += w;
            rowLoc += this.width;
        }

        return pixels;
    }
}
