/*
 * Decodes eight-byte pixels into packed ARGB ints for PackedCodec. Bytes 0–1, 2–3 and 4–5 form
 * little-endian 16-bit pairs for blue, green and red. Bytes 6 and 7 go into the high half of every
 * ColorMath.convertCmyk input, and computeScale derives a fallback alpha from them. Each channel
 * is converted separately, so a conversion failure in one channel does not stop the other two.
 */
package com.belvovio.metadata.internal.imaging.internal.palette;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.imaging.core.common.internal.streams.ByteStream;
import com.belvovio.metadata.internal.imageio.codec.ColorMath;
import com.belvovio.metadata.internal.imaging.core.common.internal.options.CodecOptions;
import com.belvovio.metadata.internal.imaging.core.common.internal.pixels.PixelRegion;

public class Cmyk32Codec extends PackedCodec {
    public Cmyk32Codec(Bitmap image, CodecOptions options, PixelRegion bounds) {
        super(image, options, bounds);
    }

    @Override
    protected int readColor(ByteStream reader) {
        int pix0 = reader.readByte() & 0xff;
        int pix1 = reader.readByte() & 0xff;
        int pix2 = reader.readByte() & 0xff;
        int pix3 = reader.readByte() & 0xff;
        int pix4 = reader.readByte() & 0xff;
        int pix5 = reader.readByte() & 0xff;
        int pix6 = reader.readByte() & 0xff;
        int pix7 = reader.readByte() & 0xff;

        int scale = computeScale(pix6, pix7);

        int alpha;
        int r;
        int g;
        int b;

        // On conversion failure, each channel falls back to its 8-bit value scaled by the alpha word
        try {
            // Red and alpha come from the same call. Alpha is bits 8–15 of the result and red is
            // the low byte.
            int pixel = ColorMath.convertCmyk((pix7 << 24) | (pix6 << 16) | (pix5 << 8) | pix4);
            alpha = (pixel >> 8) & 0xff;
            r = pixel & 0xff;
        } catch (IllegalStateException ex) {
            alpha = scale;
            r = ColorMath.to8Bit((pix5 << 8) | pix4) & 0xff;
            if (scale != 0) {
                // Example: r=100 and scale=200 give 100*255/200=127. The min caps the result at
                // 255 when r is larger than scale, and a zero scale skips the division so red
                // keeps its plain 8-bit value.
                r = Math.min(0xff, r * 0xff / scale);
            }
        }

        try {
            g = ColorMath.convertCmyk((pix7 << 24) | (pix6 << 16) | (pix3 << 8) | pix2) & 0xff;
        } catch (IllegalStateException ex) {
            // A failure here or in the blue step overwrites alpha with scale, even when the red
            // conversion succeeded.
            alpha = scale;
            g = ColorMath.to8Bit((pix3 << 8) | pix2) & 0xff;
            if (scale != 0) {
                g = Math.min(0xff, g * 0xff / scale);
            }
        }

        try {
            b = ColorMath.convertCmyk((pix7 << 24) | (pix6 << 16) | (pix1 << 8) | pix0) & 0xff;
        } catch (IllegalStateException ex) {
            alpha = scale;
            b = ColorMath.to8Bit((pix1 << 8) | pix0) & 0xff;
            if (scale != 0) {
                b = Math.min(0xff, b * 0xff / scale);
            }
        }

        // Channels are packed alpha-red-green-blue from the high byte down.
        return (alpha << 24) | (r << 16) | (g << 8) | b;
    }
}
