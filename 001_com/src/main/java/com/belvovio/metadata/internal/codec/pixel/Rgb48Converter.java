/*
 * Handles 48-bit pixels of three 16-bit channels, each stored low byte first in blue, green, red
 * order. The writer from createWriter passes the full 16-bit values to the PixelWriter in red,
 * green, blue order. readPixel instead reduces them to 8 bits and returns an opaque ARGB int.
 */
package com.belvovio.metadata.internal.codec.pixel;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.BitmapImage2;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.image.ImageRegion;
import com.belvovio.metadata.internal.imaging.codec.RawImageData;
import com.belvovio.metadata.internal.c.a.cd.internal.imageio.ByteMath;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pixelaccess.ByteSource;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pixelaccess.PixelMapper;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pixelaccess.PixelWriter;

public class Rgb48Converter extends ColorMapConverter
{
    public Rgb48Converter(BitmapImage2 image, ImageRegion region, RawImageData stream)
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
                int b1 = slice.readByte() & 0xff;
                int b2 = slice.readByte() & 0xff;
                int g1 = slice.readByte() & 0xff;
                int g2 = slice.readByte() & 0xff;
                int r1 = slice.readByte() & 0xff;
                int r2 = slice.readByte() & 0xff;

                // The second byte is the high byte: bytes 0x34 then 0x12 give 0x1234, or 4660.
                int b = b2 << 8 | b1;
                int g = g2 << 8 | g1;
                int r = r2 << 8 | r1;

                // There are three separate writes per pixel, red first, even though the source
                // stores blue first.
                writer.write(r);
                writer.write(g);
                writer.write(b);
            }
        };
    }

    @Override
    protected int readPixel(ByteSource reader)
    {
        int b1 = reader.readByte() & 0xff;
        int b2 = reader.readByte() & 0xff;
        int g1 = reader.readByte() & 0xff;
        int g2 = reader.readByte() & 0xff;
        int r1 = reader.readByte() & 0xff;
        int r2 = reader.readByte() & 0xff;

        int b = ByteMath.to8Bit(b2 << 8 | b1);
        int g = ByteMath.to8Bit(g2 << 8 | g1);
        int r = ByteMath.to8Bit(r2 << 8 | r1);

        // Keeps only the low 8 bits of each to8Bit result so each channel stays in its own byte of
        // the packed value.
        b = b & 0xff;
        g = g & 0xff;
        r = r & 0xff;
        // No alpha is stored in this format, so every pixel is fully opaque.
        int alpha = 0xFF;
        return alpha << 24 | r << 16 | g << 8 | b;
    }
}
