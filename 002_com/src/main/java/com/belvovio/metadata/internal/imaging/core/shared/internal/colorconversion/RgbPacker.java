/*
 * Flattens packed int pixels into three bytes each, in the order red, green, blue, for an RGB
 * color space. Bits above 23 of each pixel are dropped.
 */
package com.belvovio.metadata.internal.imaging.core.shared.internal.colorconversion;

import com.belvovio.metadata.internal.imaging.core.shared.internal.sources.ImageSource2;
import com.belvovio.metadata.internal.imaging.core.shared.internal.colorspaces.ColorModel2;
import com.belvovio.metadata.internal.imaging.core.shared.internal.pixels.PixelDataConverter;

public class RgbPacker extends PixelDataConverter
{
    public RgbPacker(ImageSource2 imageSource) {
        this.source = imageSource;
        colorSpace = ColorModel2.rgb();
    }

    @Override 
    protected byte[] convert(final int[] pixels) {
        final byte[] value = new byte[pixels.length * 3];
        int pos = 0;
        for (int i = 0; i < pixels.length; ++i) {
            final int pixel = pixels[i];
            // A pixel 0x12345678 yields bytes 0x34, 0x56, 0x78; the top byte 0x12 never reaches
            // the output.
            value[pos++] = (byte)(pixel >> 16 & 0xFF);
            value[pos++] = (byte)(pixel >> 8 & 0xFF);
            value[pos++] = (byte)(pixel & 0xFF);
        }
        return value;
    }
}
