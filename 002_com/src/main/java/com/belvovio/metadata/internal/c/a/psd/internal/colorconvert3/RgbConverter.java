/*
 * Feeds RGB pixels packed into ints to the base converter. It reports the RGB pixel format,
 * accepts only streams that StreamChecker.isRgb approves, and writes three bytes per pixel from
 * bits 16–23, 8–15 and 0–7, leaving the top byte out of the scan. The overridden unpackPixels puts
 * that top byte back unchanged after conversion.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert3;

import com.belvovio.metadata.internal.vendor.imaging.psd.internal.helpers.StreamChecker;
import com.belvovio.metadata.internal.vendor.imaging.psd.system.io.Stream2;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.psd.core.PixelFormat;
import com.belvovio.metadata.internal.psd.core.Rectangle2;

/**
 * Converter for RGB pixels packed into ints; the alpha byte is kept.
 */
public class RgbConverter extends BasePixelConverter {

    public RgbConverter(Stream2 sourceStream, LoadOptions2 loadOptions, Rectangle2 imageRect, boolean relativeColorimetric) {
        // The base class receives a copy of the rectangle, not the caller's object.
        super(sourceStream, loadOptions, imageRect.copy(), relativeColorimetric);
    }

    @Override
    protected PixelFormat getColorMode() {
        return PixelFormat.getRgb();
    }

    @Override
    protected byte[] packPixels(int[] pixels) {
        byte[] scan = new byte[pixels.length * getColorMode().getChannelsCount()];

        for (int i = 0; i < pixels.length; i++)
        {
            scan[3 * i] = (byte) ((pixels[i] >> 16) & 0xff);
            scan[3 * i + 1] = (byte) ((pixels[i] >> 8) & 0xff);
            scan[3 * i + 2] = (byte) (pixels[i] & 0xff);
        }

        return scan;
    }

    @Override
    protected boolean canHandle(Stream2 s) {
        return StreamChecker.isRgb(s);
    }

    @Override
    protected void unpackPixels(int[] rawPixels, byte[] pixels, int components)
    {
        // Unlike the base version, the top byte of each int is kept and not forced to 0xff;
        // 0x80FF0000 with converted bytes 10, 20 and 30 becomes 0x800A141E.
        for (int i = 0; i < rawPixels.length; i++)
            rawPixels[i] = (rawPixels[i] & 0xff000000)
                        | (pixels[i * components] & 0xff) << 16
                        | (pixels[i * components + 1] & 0xff) << 8
                        | (pixels[i * components + 2] & 0xff);
    }
}
