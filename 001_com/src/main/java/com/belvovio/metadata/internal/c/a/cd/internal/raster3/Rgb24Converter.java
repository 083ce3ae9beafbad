/*
 * Supplies 24 bpp input to PixelConverter. packPixels keeps only the low three bytes of each int.
 * unpackPixels keeps each pixel's original top byte rather than forcing it to 255, and replaces
 * only the color bits. Streams are admitted through FormatDetector.acceptsFormat24.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.raster3;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorType;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.FormatDetector;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

public class Rgb24Converter extends PixelConverter {
    public Rgb24Converter(Stream stream, ColorMap colorMap, Rectangle rectangle, boolean exposure)
    {
        super(stream, colorMap, rectangle.Clone(), exposure);
    }

    @Override
    protected ColorType getFormat()
    {
        return ColorType.format24bpp();
    }

    @Override
    protected byte[] packPixels(int[] pixels)
    {
        byte[] sourcePixels = new byte[pixels.length * getFormat().getBytesPerPixel()];
        for (int i = 0; i < pixels.length; i++){
            // Bits 16-23, 8-15 and 0-7 go to offsets i*3 to i*3+2, and the top byte is dropped.
            sourcePixels[i * 3] = (byte)(pixels[i] >> 16 & 255);
            sourcePixels[i * 3 + 1] = (byte)(pixels[i] >> 8 & 255);
            sourcePixels[i * 3 + 2] = (byte)(pixels[i] & 255);
        }

        return sourcePixels;
    }

    @Override
    protected boolean acceptsStream(Stream stream) {
        return FormatDetector.acceptsFormat24(stream);
    }

    @Override
    protected void unpackPixels(int[] pixels, byte[] convertedPixels, int pixelSize) {
        // ~16777215 is the mask 0xFF000000, so pixel 0x80AABBCC with converted bytes 0x11, 0x22,
        // 0x33 becomes 0x80112233.
        for (int i = 0; i < pixels.length; i++)
            pixels[i] = pixels[i] & ~16777215 | (convertedPixels[i * pixelSize] & 255) << 16 | (convertedPixels[i * pixelSize + 1] & 255) << 8 | (convertedPixels[i * pixelSize + 2] & 255);
    }
}
