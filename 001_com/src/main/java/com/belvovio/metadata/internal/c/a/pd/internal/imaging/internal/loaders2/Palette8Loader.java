/*
 * Decodes 8-bit palette images, one byte per pixel, by looking each byte up in the palette as an
 * ARGB colour; isRawDataAvailable answers false, and decodePixels throws NotSupportedException
 * without a palette.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap.BitmapHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap.BitmapImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public class Palette8Loader extends BitmapImageBase {
    public Palette8Loader(BitmapHeader header, DataStream dataStream, Palette colorPalette, LoadOptions2 parsingOptions) {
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

        int j = 0;
        int width = rectangle.getWidth();
        int height = rectangle.getHeight();
        for (int y = 0; y < height; y++) {
            // Each raw row starts at a multiple of bytesPerRow, skipping row padding, while output
            // pixels are written back to back; the rectangle's x is not used.
            int startIndex = bytesPerRow * y;
            for (int x = 0; x < width; x++) {
                // Masking with 0xFF turns the signed byte into an index from 0 to 255, so byte -1
                // selects entry 255.
                int colorIndex = rawData[startIndex++] & 0xFF;
                pixels[j++] = colorPalette.getArgb32Color(colorIndex);
            }
        }
    }
}
