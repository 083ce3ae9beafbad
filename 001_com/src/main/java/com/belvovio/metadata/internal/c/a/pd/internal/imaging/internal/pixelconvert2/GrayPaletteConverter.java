package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palette.Palette;

/**
 * Converts palette indices to 24-bit gray pixels.
 */
class GrayPaletteConverter extends PaletteLookupConverter {
    /**
     * Initializes a new instance of the GrayPaletteConverter class.
     * @param srcLastLineByte Last line byte.
     * @param srcLineSize Line in bytes.
     * @param srcComponentCount Source component count.
     * @param srcColorModel Source color model.
     * @param rect Rectangle of image where pixels will be set.
     * @param destColorModel Destination color model.
     * @param destComponentCount Destination component count.
     * @param palette Palette.
     */
    public GrayPaletteConverter(int srcLastLineByte, int srcLineSize, int srcComponentCount,
                                PixelFormat2 srcColorModel, Rectangle2 rect, PixelFormat2 destColorModel,
                                int destComponentCount, Palette palette) {
        super(srcLastLineByte, srcLineSize, srcComponentCount, srcColorModel, rect.copy(), destColorModel,
                destComponentCount, palette);
    }

    /**
     * Returns palette lookup array.
     * @param srcPalette Source palette.
     * @return Returns palette lookup array.
     */
    @Override
    protected byte[][] buildLookup(int[] srcPalette) {
        // One entry per possible packed source byte, so a whole source byte expands to its gray
        // pixels in one lookup.
        byte[][] lookup = new byte[0x100][];
        int rowSize = bytesPerGroup * pixelsPerByte;

        for (int i = 0; i < 0x100; i++) {
            lookup[i] = new byte[rowSize];
            int destIndex = 0;

            for (int sample = 0; sample < pixelsPerByte; sample++) {
                // Samples are taken from the high bits down. With 4-bit indices (srcComponentCount
                // 4), i = 0x3A gives index 3 for sample 0 and 10 for sample 1; maxIndex keeps only
                // one sample's bits.
                int index = (i >> (8 - ((sample + 1) * srcComponentCount))) & maxIndex;
                int color = srcPalette[index];
                // Rec. 709 luma weights applied to the palette entry's red (bits 16-23), green
                // (bits 8-15) and blue (bits 0-7). The weights sum to 1, so the result stays
                // within 0..255; white 0xFFFFFF gives 255.
                byte value = (byte) (0.2126 * ((byte) ((color >> 16) & 0x000000FF) & 0xFF)
                        + 0.7152 * ((byte) ((color >> 8) & 0x000000FF) & 0xFF)
                        + 0.0722 * ((byte) (color & 0x000000FF) & 0xFF));

                // The same gray goes into all three output bytes, so each source pixel takes three
                // bytes of the row.
                lookup[i][destIndex++] = value;
                lookup[i][destIndex++] = value;
                lookup[i][destIndex++] = value;
            }
        }

        return lookup;
    }
}
