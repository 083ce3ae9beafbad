/*
 * Converts RGB pixels from an RGB input profile into the default color space through the inherited
 * RasterConverter. It packs three bytes per pixel and writes the results back with each pixel's
 * alpha byte left as it was.
 */
package com.belvovio.metadata.internal.imaging.internal.rasterconversion;

import com.belvovio.metadata.internal.c.a.pd.internal.color.ColorProfile;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ColorSpaces;

public class RgbRasterConverter extends RasterConverter {
    public RgbRasterConverter(ColorProfile invProfile, LoadOptions2 options, Rectangle2 rect, boolean cmyk) {
        super(invProfile, options, rect.Clone(), cmyk);
    }

    @Override
    protected PixelFormat2 getPixelFormat() {
        // This is not the CMYK format, so the base constructor passes false as the inverted flag
        // to initProfiles.
        return PixelFormat2.getRgb24Bpp();
    }

    @Override
    protected byte[] packPixels(int[] pixels) {
        byte[] input = new byte[pixels.length * getPixelFormat().getChannelsCount()];
        for (int i = 0; i < pixels.length; i++) {
            // The top byte is skipped, so 0x80102030 packs to 0x10, 0x20, 0x30.
            input[3 * i] = (byte) ((pixels[i] >> 16) & 0xff);
            input[3 * i + 1] = (byte) ((pixels[i] >> 8) & 0xff);
            input[3 * i + 2] = (byte) ((pixels[i]) & 0xff);
        }
        return input;
    }

    @Override
    protected boolean checkColorSpace(ColorProfile invProfile) {
        return ColorSpaces.isRgb(invProfile);
    }

    @Override
    protected void unpackPixels(int[] pixels, byte[] output, int channels) {
        for (int i = 0; i < pixels.length; i++) {
            // Unlike the base version, which forces alpha to 0xff, this keeps the original top
            // byte: 0x80102030 converted to bytes 0x11, 0x22, 0x33 becomes 0x80112233.
            pixels[i] = (pixels[i] & 0xff000000)
                    | (output[i * channels] & 0xff) << 16
                    | (output[i * channels + 1] & 0xff) << 8
                    | (output[i * channels + 2] & 0xff);
        }
    }
}
