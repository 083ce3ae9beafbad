/*
 * Maps 8-bit palette-indexed rows to ARGB ints, one byte per pixel, with each row starting stride
 * bytes after the previous one. Raw data is reported unavailable.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.decoding2;

import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.imaging.core.psd.StreamReader;
import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bmp2.BmpHeader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.bmp2.ImageDecoder;
import com.belvovio.metadata.internal.psd.core.ColorPalette;

public class Palette8BitReader extends ImageDecoder {
    public Palette8BitReader(BmpHeader header, RandomAccessStream stream, ColorPalette palette, LoadOptions2 options) {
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
        // pixelCount holds one row's width; stride may be larger, so padding bytes after each row
        // are skipped.
        int pixelCount = reader.getWidth();
        int height = reader.getHeight();
        for (int row = 0; row < height; row++) {
            int j = stride * row;

            for (int y = 0; y < pixelCount; y++)
                pixels[index++] = palette.getArgb32Color(data[j++] & 0xFF);
        }
    }
}
