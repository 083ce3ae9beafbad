/*
 * Decodes 1-bit palette images: each bit of the raw rows selects palette entry 0 or 1, which is
 * stored as an ARGB colour. decodePixels throws NotSupportedException when no palette was given to
 * the constructor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap.BitmapHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap.BitmapImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public class Bit1PaletteLoader extends BitmapImageBase {
    public Bit1PaletteLoader(BitmapHeader header, DataStream dataStream, Palette colorPalette, LoadOptions2 parsingOptions) {
        super(header, dataStream, colorPalette, parsingOptions);
    }

    @Override
    public void decodePixels(int[] pixels, byte[] rawData, Rectangle2 rectangle, int bytesPerRow) {
        if (getColorPalette() == null) {
            throw new NotSupportedException("Required palette is missing. Image data loading failed.");
        }

        int height = rectangle.getHeight();
        int width = rectangle.getWidth();

        Palette colorPalette = getColorPalette();
        for (int j = 0; j < height; j++) {
            // Output rows are width apart and raw rows bytesPerRow apart; startBitIndex shifts
            // each row by the rectangle's x within its first byte, so a region that starts
            // mid-byte is read from the right bit.
            int iOffset = width * j;
            int rawOffset = bytesPerRow * j;
            int startBitIndex = rectangle.getX() % 8;

            for (int i = 0; i < width; i++) {
                // For example startBitIndex 3 and i 4 give (4 + 3) / 8 = 0, so pixel 4 is still in
                // the first byte, at its lowest bit.
                final int rawIndex = rawOffset + ((i + startBitIndex) / 8);

                // Example with startBitIndex 3 and i 5: bit 8 of the row, which is 7 (the top
                // bit) of the next byte. The bit index is never negative.
                final int bitIndex = 7 - ((i + startBitIndex) % 8);
                // Bits are taken from the most significant end, and the shifted value is masked to
                // one bit before the palette lookup.
                final int colorIndex = ((rawData[rawIndex] & 0xFF) >> (bitIndex < 0 ? bitIndex + 8 : bitIndex)) & 1;

                pixels[iOffset + i] = colorPalette.getArgb32Color(colorIndex);
            }
        }
    }
}
