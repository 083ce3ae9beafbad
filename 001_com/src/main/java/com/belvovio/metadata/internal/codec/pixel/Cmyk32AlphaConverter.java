/*
 * Reads 64-bit pixels holding four 16-bit channels, each stored low byte first in blue, green,
 * red, alpha order, and returns one 8-bit ARGB int. Each color channel is unpremultiplied by
 * ByteMath together with the 16-bit alpha. When ByteMath throws IllegalStateException, that
 * channel falls back to an 8-bit reduction divided by the alpha from combineAlpha, and the result
 * alpha then also becomes that combined value.
 */
package com.belvovio.metadata.internal.codec.pixel;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.BitmapImage2;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.image.ImageRegion;
import com.belvovio.metadata.internal.imaging.codec.RawImageData;
import com.belvovio.metadata.internal.c.a.cd.internal.imageio.ByteMath;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.pixelaccess.ByteSource;

public class Cmyk32AlphaConverter extends ConverterBase32
{
    public Cmyk32AlphaConverter(BitmapImage2 image, ImageRegion region, RawImageData stream)
    {
        super(image, region, stream);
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
        int a1 = reader.readByte() & 0xff;
        int a2 = reader.readByte() & 0xff;
        int alpha = combineAlpha(a1, a2);
        int resultAlpha;
        int r;

        try
        {
            // On success the returned value carries the result alpha in bits 8 to 15 and red in
            // bits 0 to 7; only this channel sets resultAlpha from ByteMath.
            int full = ByteMath.unpremultiply((long) (a2 << 24 | a1 << 16 | r2 << 8 | r1));
            resultAlpha = full >> 8 & 0xff;
            r = full & 0xff;
        }
        catch (IllegalStateException e)
        {
            resultAlpha = alpha;
            r = ByteMath.to8Bit(r2 << 8 | r1) & 0xff;

            // A zero alpha skips the division and keeps the reduced 8-bit value unchanged.
            if (alpha != 0)
            {
                // For r=64 and alpha=128 this gives 127; integer division truncates, and the
                // result is limited to 255 when r > alpha.
                r = Math.min(255, r * 255 / alpha);
            }
        }

        int g;
        try
        {
            g = ByteMath.unpremultiply((long) (a2 << 24 | a1 << 16 | g2 << 8 | g1)) & 0xff;
        }
        catch (IllegalStateException e)
        {
            resultAlpha = alpha;
            g = ByteMath.to8Bit(g2 << 8 | g1) & 0xff;

            if (alpha != 0)
            {
                // For g = 200 and alpha = 100 the quotient is 510, so the channel is clamped to
                // 255.
                g = Math.min(255, g * 255 / alpha);
            }
        }

        int b;
        try
        {
            b = ByteMath.unpremultiply((long) (a2 << 24 | a1 << 16 | b2 << 8 | b1)) & 0xff;
        }
        catch (IllegalStateException e)
        {
            resultAlpha = alpha;
            b = ByteMath.to8Bit(b2 << 8 | b1) & 0xff;

            if (alpha != 0)
            {
                b = Math.min(255, b * 255 / alpha);
            }
        }

        return resultAlpha << 24 | r << 16 | g << 8 | b;
    }
}
