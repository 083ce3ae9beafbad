/*
 * Turns 64-bit pixels of four 16-bit little-endian channels in blue, green, red, alpha order into
 * one ARGB int. Each color is reduced with ByteMath.to8Bit and the alpha bytes with combineAlpha,
 * without any unpremultiplying.
 */
package com.belvovio.metadata.internal.codec.pixel;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.BitmapImage2;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.image.ImageRegion;
import com.belvovio.metadata.internal.imaging.codec.RawImageData;
import com.belvovio.metadata.internal.c.a.cd.internal.imageio.ByteMath;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pixelaccess.ByteSource;

public class Cmyk32Converter extends ConverterBase32
{
    public Cmyk32Converter(BitmapImage2 image, ImageRegion region, RawImageData stream)
    {
        super(image, region, stream);
    }

    @Override
    protected int readPixel(ByteSource reader)
    {
        // The first byte of each pair is the low byte, so bytes 0x34 then 0x12 form 0x1234.
        int b1 = reader.readByte() & 0xff;
        int b2 = reader.readByte() & 0xff;
        int g1 = reader.readByte() & 0xff;
        int g2 = reader.readByte() & 0xff;
        int r1 = reader.readByte() & 0xff;
        int r2 = reader.readByte() & 0xff;
        int a1 = reader.readByte() & 0xff;
        int a2 = reader.readByte() & 0xff;
        int b = ByteMath.to8Bit(b2 << 8 | b1);
        int g = ByteMath.to8Bit(g2 << 8 | g1);
        int r = ByteMath.to8Bit(r2 << 8 | r1);

        // Masking to the low 8 bits keeps each channel inside its own byte of the packed result,
        // whatever range to8Bit returns.
        b = b & 0xff;
        g = g & 0xff;
        r = r & 0xff;
        return combineAlpha(a1, a2) << 24 | r << 16 | g << 8 | b;
    }
}
