/*
 * Expands 1-bit palette-indexed rows into ARGB ints by looking up each bit in the decoder's color
 * table. Rows start stride bytes apart, and pixels are taken most significant bit first.
 * reader.getX() % 8 shifts where the first pixel sits within its byte.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.decoding2;

import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.imaging.core.psd.StreamReader;
import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bmp2.BmpHeader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bmp2.ImageDecoder;
import com.belvovio.metadata.internal.psd.core.ColorPalette;

public class Palette1BitReader extends ImageDecoder {

    public Palette1BitReader(BmpHeader header, RandomAccessStream stream, ColorPalette palette, LoadOptions2 options) {
        super(header, stream, palette, options);
    }

    @Override
    public void decodeRows(int[] pixels, byte[] data, StreamReader reader, int stride) {
        // Throws before any pixel is written when no palette was passed to the constructor.
        if (getColorTable() == null)
            throw new NotSupportedException("Required palette is missing. Image data loading failed.");

        int index = 0;
        int width = reader.getWidth();
        int height = reader.getHeight();
        ColorPalette palette = getColorTable();
        for (int y = 0; y < height; y++) {
            int span = stride * y;
            int bitOffset = reader.getX() % 8;

            for (int x = 0; x < width; x++, index++) {
                // For x=3 and bitOffset=2, the byte used is (3+2)/8=0 and the shift is 7-3-2=2.
                int  colorIndex = ((data[span + (x + bitOffset) / 8] & 0xFF) >> (7 - x % 8 - bitOffset)) & 0b1;
                // a negative shift wraps into the next byte
                if ((7 - x % 8 - bitOffset) < 0)
                    colorIndex = ((data[span + (x + bitOffset) / 8] & 0xFF) >> (7 - x % 8 - bitOffset + 8)) & 0b1;
                // index is not reset per row, so pixels receives width*height entries in row
                // order.
                pixels[index] = palette.getArgb32Color(colorIndex);
            }
        }
    }
}
