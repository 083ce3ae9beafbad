/*
 * Expands 4-bit palette-indexed rows into ARGB ints, high nibble first. reader.getX() % 2 lets a
 * region that begins at an odd column start in the low nibble of its first byte. Raw data is
 * reported unavailable, so callers get decoded pixels only.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.decoding2;

import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.imaging.core.psd.StreamReader;
import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bmp2.BmpHeader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bmp2.ImageDecoder;
import com.belvovio.metadata.internal.psd.core.ColorPalette;

public class Palette4BitReader extends ImageDecoder {
    public Palette4BitReader(BmpHeader header, RandomAccessStream stream, ColorPalette palette, LoadOptions2 options) {
        super(header, stream, palette, options);
    }

    @Override
    public boolean isRawDataAvailable() {
        return false;
    }

    @Override
    public void decodeRows(int[] pixels, byte[] data, StreamReader reader, int stride) {
        ColorPalette palette = getColorTable();
        if (palette == null)
            throw new NotSupportedException("Required palette is missing. Image data loading failed.");

        int index = 0;
        int width = reader.getWidth();
        int height = reader.getHeight();
        for (int y = 0; y < height; y++) {
            int span = stride * y;
            // rem is 0 or 1 and is the same for every row, because each row starts at the same
            // column.
            int rem = reader.getX() % 2;

            for (int x = 0; x < width; x++, index++) {
                // With rem=0, x=0 shifts by 4 for the high nibble, and x=1 shifts by 0 for the low
                // nibble of the same byte.
                int colorIndex = (data[span + (x + rem) / 2] & 0xFF) >> ((1 - x % 2 - rem) * 4) & 0b1111;
                // a negative shift wraps into the next byte
                if (((1 - x % 2 - rem) * 4) < 0)
                    colorIndex = ((data[span + (x + rem) / 2] & 0xFF) >> (((1 - x % 2 - rem) * 4) + 8)) & 0b1111;
                pixels[index] = palette.getArgb32Color(colorIndex);
            }
        }
    }
}
