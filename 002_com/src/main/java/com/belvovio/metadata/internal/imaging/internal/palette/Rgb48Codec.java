/*
 * Handles pixels of six bytes that hold three little-endian 16-bit channels, stored blue, green,
 * red. The transform passes the full 16-bit values on as words in red, green, blue order.
 * readColor reduces each channel to 8 bits with ColorMath.to8Bit and returns an opaque ARGB int.
 */
package com.belvovio.metadata.internal.imaging.internal.palette;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.imaging.core.common.internal.streams.ByteStream;
import com.belvovio.metadata.internal.imaging.core.common.internal.streams.WordStream;
import com.belvovio.metadata.internal.imaging.core.common.internal.streams.transforms.Transform;
import com.belvovio.metadata.internal.imageio.codec.ColorMath;
import com.belvovio.metadata.internal.imaging.core.common.internal.options.CodecOptions;
import com.belvovio.metadata.internal.imaging.core.common.internal.pixels.PixelRegion;

public class Rgb48Codec extends ColorCodec {
    public Rgb48Codec(Bitmap image, CodecOptions options, PixelRegion bounds) {
        super(image, options, bounds);
    }

    @Override
    protected Transform createTransform() {
        return new Transform() {
            @Override
            public void transform(WordStream writer, ByteStream reader) {
                int pix0 = reader.readByte() & 0xff;
                int pix1 = reader.readByte() & 0xff;
                int pix2 = reader.readByte() & 0xff;
                int pix3 = reader.readByte() & 0xff;
                int pix4 = reader.readByte() & 0xff;
                int pix5 = reader.readByte() & 0xff;

                // Each channel's low byte comes first. Example: bytes 0x00 then 0xFF give 0xFF00.
                int b = (pix1 << 8) | pix0;
                int g = (pix3 << 8) | pix2;
                int r = (pix5 << 8) | pix4;

                // Words go out red first, the reverse of the stored blue-first order.
                writer.writeWord(r);
                writer.writeWord(g);
                writer.writeWord(b);
            }
        };
    }

    @Override
    protected int readColor(ByteStream reader) {
        int pix0 = reader.readByte() & 0xff;
        int pix1 = reader.readByte() & 0xff;
        int pix2 = reader.readByte() & 0xff;
        int pix3 = reader.readByte() & 0xff;
        int pix4 = reader.readByte() & 0xff;
        int pix5 = reader.readByte() & 0xff;

        // The & 0xff keeps each result to one byte so it cannot spill into the next channel when
        // packed.
        int b = ColorMath.to8Bit((pix1 << 8) | pix0) & 0xff;
        int g = ColorMath.to8Bit((pix3 << 8) | pix2) & 0xff;
        int r = ColorMath.to8Bit((pix5 << 8) | pix4) & 0xff;

        // Alpha is always 0xff, since the six bytes carry none.
        return ((0xff << 24) | (r << 16) | (g << 8) | b);
    }
}
