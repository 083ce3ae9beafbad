/*
 * Decodes 4-bit palette images, two pixels per byte, by looking up each nibble in the palette as
 * an ARGB colour; isRawDataAvailable answers false for this format, and decodePixels throws
 * NotSupportedException without a palette.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap.BitmapHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap.BitmapImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public class Palette4Loader extends BitmapImageBase {

    public Palette4Loader(BitmapHeader header, DataStream dataStream, Palette colorPalette, LoadOptions2 parsingOptions) {
        super(header, dataStream, colorPalette, parsingOptions);
    }

    @Override
    public boolean isRawDataAvailable() {
        return false;
    }

    @Override
    public void decodePixels(int[] pixels, byte[] rawData, Rectangle2 rectangle, int bytesPerRow) {
        Palette colorPalette = getColorPalette();
        if (colorPalette == null) {
            throw new NotSupportedException("Required palette is missing. Image data loading failed.");
        }

        int height = rectangle.getHeight();
        int width = rectangle.getWidth();

        for (int j = 0; j < height; j++) {
            int iOffset = width * j;
            int rawOffset = bytesPerRow * j;
            // An odd rectangle x means the first pixel of the row sits in the low nibble of its
            // byte.
            int startBitIndex = rectangle.getX() % 2;

            for (int i = 0; i < width; i++) {
                // With startBitIndex 0, even i give shift 4 (high nibble) and odd i give 0; with
                // startBitIndex 1, even i give 0 and odd i give -4, which the next step turns into
                // 4, so pixel 1 reads the high nibble of byte 1.
                final int bitIndex = ((1 - (i % 2)) - startBitIndex) * 4;
                final byte rawValue = rawData[rawOffset + ((i + startBitIndex) / 2)];
                // The shift is applied before the 0xF mask, since >> binds tighter than &.
                final int colorIndex = (rawValue & 0xFF) >> (bitIndex < 0 ? bitIndex + 8 : bitIndex) & 0xF;
                pixels[iOffset + i] = colorPalette.getArgb32Color(colorIndex);
            }
        }
    }
}
