/*
 * Feeds int-packed pixels of four bytes to the base converter. It reports the CMYK pixel format,
 * accepts only streams that StreamChecker.isCmyk approves, and splits each int into four bytes,
 * highest byte first. The inherited unpackPixels then overwrites each int with the RGB result and
 * an alpha byte of 0xff.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert3;

import com.belvovio.metadata.internal.vendor.imaging.psd.internal.helpers.StreamChecker;
import com.belvovio.metadata.internal.vendor.imaging.psd.system.io.Stream2;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.psd.core.PixelFormat;
import com.belvovio.metadata.internal.psd.core.Rectangle2;

/**
 * Converter for four-channel pixels packed into ints.
 */
public class ArgbConverter extends BasePixelConverter {

    public ArgbConverter(Stream2 sourceStream, LoadOptions2 loadOptions, Rectangle2 imageRect, boolean relativeColorimetric) {
        super(sourceStream, loadOptions, imageRect, relativeColorimetric);
    }

    @Override
    protected PixelFormat getColorMode() {
        return PixelFormat.getCmyk();
    }

    @Override
    protected byte[] packPixels(int[] pixels) {
        byte[] scan = new byte[pixels.length * getColorMode().getChannelsCount()];

        for (int i = 0; i < pixels.length; i++)
        {
            // Each shift is masked with 0xff so that the sign bits carried in by >> are dropped;
            // 0x11223344 gives the bytes 0x11, 0x22, 0x33 and 0x44.
            scan[4 * i] = (byte) ((pixels[i] >> 24) & 0xff);
            scan[4 * i + 1] = (byte) ((pixels[i] >> 16) & 0xff);
            scan[4 * i + 2] = (byte) ((pixels[i] >> 8) & 0xff);
            scan[4 * i + 3] = (byte) (pixels[i] & 0xff);
        }

        return scan;
    }

    @Override
    protected boolean canHandle(Stream2 s) {
        return StreamChecker.isCmyk(s);
    }
}
