/*
 * Handles 32-bit pixels stored as four bytes in blue, green, red, alpha order. The writer from
 * createWriter, used by ColorMapConverter.copyPixels, and readPixel both pack those bytes into one
 * ARGB int; readPixel also forces full opacity for target format 139273.
 */
package com.belvovio.metadata.internal.codec.pixel;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.BitmapImage2;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.image.ImageRegion;
import com.belvovio.metadata.internal.imaging.codec.RawImageData;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pixelaccess.ByteSource;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pixelaccess.PixelMapper;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pixelaccess.PixelWriter;

public class Argb32Converter extends ColorMapConverter
{
    public Argb32Converter(BitmapImage2 image, ImageRegion region, RawImageData stream)
    {
        super(image, region, stream);
    }

    @Override
    protected PixelMapper.SampleWriter createWriter()
    {
        return new PixelMapper.SampleWriter()
        {
            @Override
            public void write(PixelWriter writer, ByteSource slice)
            {
                // Each byte is masked with 0xff so a stored value such as -1 becomes 255 instead
                // of spreading sign bits over the higher channels when shifted.
                int b = slice.readByte() & 0xff;
                int g = slice.readByte() & 0xff;
                int r = slice.readByte() & 0xff;
                int a = slice.readByte() & 0xff;
                writer.write(a << 24 | r << 16 | g << 8 | b);
            }
        };
    }

    @Override
    protected int readPixel(ByteSource reader)
    {
        int b = reader.readByte() & 0xff;
        int g = reader.readByte() & 0xff;
        int r = reader.readByte() & 0xff;
        int a = reader.readByte() & 0xff;
        // this target format ignores the stored alpha
        if (getTargetFormat() == 139273)
        {
            // Replaces any stored alpha with 255, so a pixel read as B=10, G=20, R=30, A=0 is
            // returned as 0xFF1E140A.
            a = 255;
        }

        return a << 24 | r << 16 | g << 8 | b;
    }
}
