/*
 * Maps 8-bit palette-indexed BMP rows to ARGB pixels, one byte per pixel, looked up in the
 * ColorMap returned by getBaseStream.
 */
package com.belvovio.metadata.internal.imaging.pixelreaders;

import com.belvovio.metadata.internal.codecs.common.imaging.ColorMap;
import com.belvovio.metadata.internal.codecs.common.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.codecs.common.imaging.LoadOptions2;
import com.belvovio.metadata.internal.codecs.common.imaging.ParagraphFormat;
import com.belvovio.metadata.internal.codecs.common.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.codecs.common.imaging.internal.bmpcodec.BmpImage;
import com.belvovio.metadata.internal.codecs.common.imaging.internal.bmpcodec.BmpInfoHeader;

public class Bpp8Image extends BmpImage {
    public Bpp8Image(BmpInfoHeader info, ParagraphFormat paragraphFormat, ColorMap colorMap, LoadOptions2 loadOptions)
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
        // A missing palette is rejected with NotSupportedException2 before any pixel is decoded.
        if (palette == null)
            throw new NotSupportedException2("Required palette is missing. Image data loading failed.");

        int pixelsOffset = 0;

        int width = size.getWidth();
        int height = size.getHeight();
        for (int y = 0; y < height; y++)
        {
            // Each row starts at y * stride, which skips any padding after width bytes. pixels is
            // filled with no gaps, width entries per row.
            int bmpRelativeOffset = y * stride;
            for (int x = 0; x < width; x++)
            {
            	// Masking makes the byte unsigned, so indexes run from 0 to 255 rather than -128
            	// to 127.
            	int index = data[bmpRelativeOffset++] & 0xFF;
                pixels[pixelsOffset++] = palette.getArgb32Color(index);
            }
        }
    }
}
