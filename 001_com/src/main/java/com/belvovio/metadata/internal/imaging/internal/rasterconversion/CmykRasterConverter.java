/*
 * Packs CMYK pixels, one per int with cyan in the top byte, into four bytes each. The inherited
 * RasterConverter then turns those bytes into RGB through the input color profile. That converter
 * is built only when the profile passes the CMYK check below.
 */
package com.belvovio.metadata.internal.imaging.internal.rasterconversion;

import com.belvovio.metadata.internal.c.a.pd.internal.color.ColorProfile;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ColorSpaces;

public class CmykRasterConverter extends RasterConverter {
    public CmykRasterConverter(ColorProfile invProfile, LoadOptions2 options, Rectangle2 rect, boolean cmyk) {
        super(invProfile, options, rect, cmyk);
    }

    /// <summary>
    /// Gets the color profile pixel format.
    /// </summary>
    /// <value>
    /// The color profile pixel format.
    /// </value>
    @Override
    protected PixelFormat2 getPixelFormat() {
        // Because this equals the CMYK format, the base constructor passes true as the inverted
        // flag to initProfiles.
        return PixelFormat2.getCmyk();
    }

    @Override
    protected byte[] packPixels(int[] pixels) {
        byte[] input = new byte[pixels.length * getPixelFormat().getChannelsCount()];
        for (int i = 0; i < pixels.length; i++) {
            // Bytes are taken from the high end down, so 0x11223344 becomes 0x11, 0x22, 0x33, 0x44
            // at input[4i] through input[4i+3].
            input[4 * i] = (byte) ((pixels[i] >> 24) & 0xff);
            input[4 * i + 1] = (byte) ((pixels[i] >> 16) & 0xff);
            input[4 * i + 2] = (byte) ((pixels[i] >> 8) & 0xff);
            input[4 * i + 3] = (byte) ((pixels[i]) & 0xff);
        }
        return input;
    }

    @Override
    protected boolean checkColorSpace(ColorProfile invProfile) {
        return ColorSpaces.isCmyk(invProfile);
    }
}
