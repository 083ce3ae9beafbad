/*
 * Expands 4-bit palette-indexed BMP rows into ARGB pixels through the ColorMap from getBaseStream.
 * The high nibble is read before the low one. Reading starts at a nibble offset taken from the
 * frame's X.
 */
package com.belvovio.metadata.internal.imaging.pixelreaders;

import com.belvovio.metadata.internal.codecs.common.imaging.ColorMap;
import com.belvovio.metadata.internal.codecs.common.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.codecs.common.imaging.LoadOptions2;
import com.belvovio.metadata.internal.codecs.common.imaging.ParagraphFormat;
import com.belvovio.metadata.internal.codecs.common.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.codecs.common.imaging.internal.bmpcodec.BmpImage;
import com.belvovio.metadata.internal.codecs.common.imaging.internal.bmpcodec.BmpInfoHeader;

public class Bpp4Image extends BmpImage {
    public Bpp4Image(BmpInfoHeader info, ParagraphFormat paragraphFormat, ColorMap colorMap, LoadOptions2 loadOptions)
    {
        super(info, paragraphFormat, colorMap, loadOptions);
    }

    @Override
	public boolean isRawDataAvailable() {
		return false;
	}

    @Override
    public void decodePixels(int[] pixels, byte[] data, DoubleIntPair size, int stride)
    {
        ColorMap palette = getBaseStream();
        if (palette == null)
            throw new NotSupportedException2("Required palette is missing. Image data loading failed.");

        int height = size.getHeight();
        int width = size.getWidth();
        for (int y = 0; y < height; y++)
        {
            int pixelOffset = y * width;
            int bmpOffset = y * stride;

            // This is 1 when the frame starts on an odd X, so pixel 0 comes from the low nibble of
            // the row's first byte.
            int offsetX = size.getX() % 2;
            for (int x = 0; x < width; x++)
            {
                int bmpRelativeOffset = bmpOffset + (x + offsetX) / 2;
                // With offsetX 0, even x gives shift 4 (the high nibble) and odd x gives shift 0.
                // With offsetX 1, x = 1 gives -4, which is wrapped to 4, in byte (1 + 1) / 2 = 1.
                int shift = (1 - x % 2 - offsetX) * 4;
                if (shift < 0)
                    shift += 8;
                int colorIndex = data[bmpRelativeOffset] & 0xFF;
                colorIndex = ((colorIndex >>> shift) & 0xF);
                int pixel = palette.getArgb32Color(colorIndex);

                pixels[pixelOffset + x] = pixel;
            }
        }
    }
}
