package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palette.Palette;

/**
 * Converts palette indices to 16-bit RGB555 pixels.
 */
public class Rgb555PaletteConverter extends PaletteLookupConverter {
    private static final int maxColorComponentValue = 31;

    /**
     * Initializes a new instance of the Rgb555PaletteConverter class.
     * @param srcLastLineByte Last line byte.
     * @param srcLineSize Line in bytes.
     * @param srcComponentCount Source component count.
     * @param srcColorModel Source color model.
     * @param rect Rectangle where to draw pixels.
     * @param destColorModel Destination color model.
     * @param destComponentCount Destination component count.
     * @param palette Palette.
     */
    public Rgb555PaletteConverter(int srcLastLineByte, int srcLineSize, int srcComponentCount, PixelFormat2 srcColorModel, Rectangle2 rect, PixelFormat2 destColorModel, int destComponentCount, Palette palette) {
        super(srcLastLineByte, srcLineSize, srcComponentCount, srcColorModel, rect.copy(), destColorModel, destComponentCount, palette);
    }

    /**
     * Returns palette lookup array.
     * @param srcPalette Source palette.
     * @return Returns palette lookup array.
     */
    @Override
    protected byte[][] buildLookup(int[] srcPalette) {
        byte[][] lookup = new byte[0x100][];
        int rowSize = bytesPerGroup * pixelsPerByte;

        for (int i = 0; i < 0x100; i++) {
            lookup[i] = new byte[rowSize];
            int j = 0;

            int index;
            int color;
            int rgb555;

            for (int b = 0; b < pixelsPerByte; b++) {
                // Same high-bits-first order as the other palette converters: with 8-bit indices
                // there is one sample, taken from the whole byte.
                index = (i >> (8 - ((b + 1) * srcComponentCount))) & maxIndex;
                color = srcPalette[index];
                // Blue (bits 0-7 of the palette entry) goes to bits 0-4, green to bits 5-9 and red
                // to bits 10-14, each rounded to 0..31.
                rgb555 = ((int) ((color & 0x000000FF) / (255.0 / maxColorComponentValue) + 0.5) & maxColorComponentValue) |
                        (((int) ((((color >> 8) & 0x000000FF)) / (255.0 / maxColorComponentValue) + 0.5) & maxColorComponentValue) << 5) |
                        (((int) (((color >> 16) & 0x000000FF) / (255.0 / maxColorComponentValue) + 0.5) & maxColorComponentValue) << 10);

                // Low byte first, two bytes per sample.
                lookup[i][j++] = (byte) (rgb555 & 0x000000FF);
                lookup[i][j++] = (byte) ((rgb555 & 0x0000FF00) >> 8);
            }
        }

        return lookup;
    }
}
