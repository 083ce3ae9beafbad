/*
 * Supplies buildLookup for its PaletteRowDecoder base. For each of the 256 possible packed index
 * bytes it stores the gray bytes of every index that byte contains, derived from the colour table
 * entries.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion;

import com.belvovio.metadata.internal.c.a.psd.internal.imaging.ChannelLayout;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;
import com.belvovio.metadata.internal.core.formats.psd.internal.palettes.Palette;

class IndexedGrayConverter extends PaletteRowDecoder {

    public IndexedGrayConverter(int imageWidth, int imageHeight, int bytesPerRow, ChannelLayout sourceColorModel, PixelFormat sourcePixelFormat, ChannelLayout destinationColorModel, int destinationBitsPerPixel, Palette destinationPalette) {
        super(imageWidth, imageHeight, bytesPerRow, sourceColorModel, sourcePixelFormat.bitsPerPixel(), destinationColorModel, destinationBitsPerPixel, destinationPalette);
    }

    @Override
    protected byte[][] buildLookup(int[] colorTable) {
        byte[][] resultTable = new byte[256][];
        // Each entry holds groupBytes bytes for each of the indexesPerByte indexes in a byte; the
        // loop below writes three bytes per index.
        final int elementLength = groupBytes * indexesPerByte;

        // for every possible packed byte, the gray triplets of all indexes it holds
        for (int byteIndex = 0; byteIndex < 256; byteIndex++) {
            resultTable[byteIndex] = new byte[elementLength];
            int tableIndex = 0;

            for (int i = 0; i < indexesPerByte; i++) {
                // Indexes are taken from the most significant bits first: with
                // destinationBitsPerPixel 2, i=0 shifts right by 6 and i=3 by 0, and each result
                // is then masked with indexMask.
                int index = (byteIndex >> (8 - (i + 1) * destinationBitsPerPixel)) & indexMask;
                // colorTable entries are read as packed 0xRRGGBB integers; bits above 24 are
                // ignored.
                int color = colorTable[index];
                byte r = (byte) ((color >> 16) & 0xff);
                byte g = (byte) ((color >> 8) & 0xff);
                byte b = (byte) (color & 0xff);

                // These are the same weights the RGB-to-gray converters use, and they add up to 1;
                // colour 0x00FF00 gives 182.
                byte grayValue = (byte) ((0.2126 * (r & 0xff)) + (0.7152 * (g & 0xff)) + (0.0722 * (b & 0xff)));

                // Written three times in a row: the first index of the byte fills bytes 0..2, the
                // next fills 3..5, and so on.
                resultTable[byteIndex][tableIndex++] = grayValue;
                resultTable[byteIndex][tableIndex++] = grayValue;
                resultTable[byteIndex][tableIndex++] = grayValue;
            }
        }

        return resultTable;
    }
}
