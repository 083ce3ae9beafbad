/*
 * Decodes 16-bit BMP pixel data into opaque ARGB ints, using either a 5-5-5 or a 5-6-5 channel
 * layout. The layout is fixed once at construction and read by decodePixels. decodePixels hands
 * the data to one of two static decoders. Each decoder starts row y at byte y * stride and writes
 * width pixels per row, one after another, into pixels.
 */
package com.belvovio.metadata.internal.imaging.pixelreaders;

import com.belvovio.metadata.internal.codecs.common.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.codecs.common.imaging.LoadOptions2;
import com.belvovio.metadata.internal.codecs.common.imaging.ParagraphFormat;
import com.belvovio.metadata.internal.codecs.common.imaging.internal.bmpcodec.BmpImage;
import com.belvovio.metadata.internal.codecs.common.imaging.internal.bmpcodec.BmpInfoHeader;
import com.belvovio.metadata.internal.codecs.common.imaging.internal.convert.ObjectConverter;
import com.belvovio.metadata.internal.codecs.common.imaging.internal.lang.MathHelper;

public class BitfieldsMask extends BmpImage {
    /**
     * True selects the 5-6-5 layout. It is set once in the constructor and never changed
     * afterwards.
     */
    private final boolean rgb565;

    public BitfieldsMask(BmpInfoHeader info, ParagraphFormat paragraphFormat, LoadOptions2 loadOptions)
    {
        super(info, paragraphFormat, null, loadOptions);
        // The layout flag is taken from isTopDown, so a header that reports top-down data is
        // decoded as 5-6-5.
        rgb565 = info.isTopDown();
    }

    public boolean getRgb565()
    {
        return rgb565;
    }

    @Override
    public void decodePixels(int[] pixels, byte[] data, DoubleIntPair size, int stride)
    {
        if (!rgb565)
            decodeRgb555(pixels, data, size, stride);
        else
            decodeRgb565(pixels, data, size, stride);
    }

    private static void decodeRgb555(int[] pixels, byte[] data, DoubleIntPair size, int stride)
    {
        int pixelsOffset = 0;

        int width = size.getWidth();
        int height = size.getHeight();
        for (int y = 0; y < height; y++)
        {
            int bmpRelativeOffset = y * stride;
            for (int x = 0; x < width; x++)
            {
                // Each pixel is two bytes with the low byte first, so the bytes 0x1F, 0x7C form
                // the value 0x7C1F. In this layout bit 15 is never read.
                int colorChunk = data[bmpRelativeOffset++] & 0xFF;
                int pixel = data[bmpRelativeOffset++] & 0xFF;
                colorChunk = (pixel << 8) | colorChunk;

                // Each 5-bit channel, 0..31, is scaled by 255/31 and rounded. So 31 gives 255, and
                // 16 gives 131.6, which rounds to 132. Alpha is always 0xFF.
                int r = ObjectConverter.doubleToInt(MathHelper.round(255/31d * ((colorChunk & 0x7C00) >> 10)));
                int g = ObjectConverter.doubleToInt(MathHelper.round(255/31d * ((colorChunk & 0x03E0) >> 5)));
                int b = ObjectConverter.doubleToInt(MathHelper.round(255/31d * (colorChunk & 0x001F)));

                pixel = 0xFF << 24 | (r << 16) | (g << 8) | b;

                pixels[pixelsOffset++] = pixel;
            }
        }
    }

    private static void decodeRgb565(int[] pixels, byte[] data, DoubleIntPair size, int stride)
    {
        int pixelsOffset = 0;

        int width = size.getWidth();
        int height = size.getHeight();
        for (int y = 0; y < height; y++)
        {
            int bmpRelativeOffset = y * stride;
            for (int x = 0; x < width; x++)
            {
                int colorChunk = data[bmpRelativeOffset++] & 0xFF;
                int pixel = data[bmpRelativeOffset++] & 0xFF;
            	colorChunk = (pixel << 8) | colorChunk;

                int r = ObjectConverter.doubleToInt(MathHelper.round(255/31d * ((colorChunk & 0xF800) >> 11)));
                // Green has six bits here, so it is scaled by 255/63. 63 gives 255, and 32 gives
                // 129.5, which rounds to 130.
                int g = ObjectConverter.doubleToInt(MathHelper.round(255/63d * ((colorChunk & 0x07E0) >> 5)));
                int b = ObjectConverter.doubleToInt(MathHelper.round(255/31d * (colorChunk & 0x001F)));

                pixel = 0xFF << 24 | (r << 16) | (g << 8) | b;

                pixels[pixelsOffset++] = pixel;
            }
        }
    }
}
