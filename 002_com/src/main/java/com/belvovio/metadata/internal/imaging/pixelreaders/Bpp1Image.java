/*
 * Expands 1-bit palette-indexed BMP rows into ARGB pixels. Each bit is looked up in the ColorMap
 * returned by getBaseStream. Bits are read most significant first. Reading is shifted by the
 * frame's X modulo 8, so a region need not start on a byte boundary.
 */
package com.belvovio.metadata.internal.imaging.pixelreaders;

import com.belvovio.metadata.internal.codecs.common.imaging.ColorMap;
import com.belvovio.metadata.internal.codecs.common.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.codecs.common.imaging.LoadOptions2;
import com.belvovio.metadata.internal.codecs.common.imaging.ParagraphFormat;
import com.belvovio.metadata.internal.codecs.common.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.codecs.common.imaging.internal.bmpcodec.BmpImage;
import com.belvovio.metadata.internal.codecs.common.imaging.internal.bmpcodec.BmpInfoHeader;

public class Bpp1Image extends BmpImage {
    public Bpp1Image(BmpInfoHeader info, ParagraphFormat paragraphFormat, ColorMap colorMap, LoadOptions2 loadOptions)
    {
        super(info, paragraphFormat, colorMap, loadOptions);
    }

    @Override
    public void decodePixels( int[] pixels, byte[] data, DoubleIntPair size, int stride)
    {
        // Decoding cannot go on without a palette, so a missing one fails with
        // NotSupportedException2 before any pixel is written.
        if (getBaseStream() == null)
            throw new NotSupportedException2("Required palette is missing. Image data loading failed.");

        int height = size.getHeight();
        int width = size.getWidth();
        ColorMap palette = getBaseStream();
        for (int y = 0; y < height; y++)
        {
            int pixelOffset = y * width;
            int bmpOffset = y * stride;

            // This is the bit offset of the first pixel within its byte. With offsetX 3, pixel 0
            // is read from bit 4 of the row's first byte.
            int offsetX = size.getX() % 8;
            for (int x = 0; x < width; x++)
            {
                // Dividing by 8 moves on one byte for every eight bits, counting the starting
                // offset.
                int bmpRelativeOffset = bmpOffset + (x + offsetX) / 8;
                int shift = 7 - x % 8 - offsetX;
                // Wraps the shift back into 0..7; x=5 with offsetX 3 gives -1, which reads bit 7 of
                // the next byte.
                if (shift < 0)
                    shift += 8;
                int colorIndex = data[bmpRelativeOffset] & 0xFF;
                // Only the selected bit is left, so the palette index is always 0 or 1.
                colorIndex = ((colorIndex >>> shift) & 1);
                int pixel = palette.getArgb32Color(colorIndex);

                pixels[pixelOffset + x] = pixel;
            }
        }
    }
}
