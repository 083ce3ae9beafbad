/*
 * Serves as the 32 bpp input side of PixelConverter. packPixels turns each int pixel into four
 * bytes, highest-order byte first, and the base class feeds these bytes to its managed converter.
 * acceptsStream admits only streams that FormatDetector.acceptsFormat32 approves, and the base
 * constructor runs that check before any setup.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.raster3;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorType;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.FormatDetector;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

public class Argb32Converter extends PixelConverter {
    public Argb32Converter(Stream stream, ColorMap colorMap, Rectangle rectangle, boolean exposure)
    {
        super(stream, colorMap, rectangle, exposure);
    }

    @Override
    protected ColorType getFormat()
    {
        return ColorType.format32bpp();
    }

    @Override
    protected byte[] packPixels(int[] pixels)
    {
        byte[] sourcePixels = new byte[pixels.length * getFormat().getBytesPerPixel()];
        for (int i = 0; i < pixels.length; i++){
            // The shift runs before the mask, so & 255 drops sign extension; 0x11223344 packs as
            // 0x11, 0x22, 0x33, 0x44 at offsets i*4 to i*4+3.
            sourcePixels[i * 4] = (byte)(pixels[i] >> 24 & 255);
            sourcePixels[i * 4 + 1] = (byte)(pixels[i] >> 16 & 255);
            sourcePixels[i * 4 + 2] = (byte)(pixels[i] >> 8 & 255);
            sourcePixels[i * 4 + 3] = (byte)(pixels[i] & 255);
        }

        return sourcePixels;
    }

    @Override
    protected boolean acceptsStream(Stream stream) {
        return FormatDetector.acceptsFormat32(stream);
    }
}
