/*
 * Base for codecs whose pixels are two little-endian bytes. readColor builds a 16-bit value from
 * them, and the transform writes that value as a word. Subclasses supply the rest of the
 * ColorCodec behaviour.
 */
package com.belvovio.metadata.internal.imaging.internal.palette;

import com.belvovio.metadata.internal.imaging.core.common.internal.streams.ByteStream;
import com.belvovio.metadata.internal.imaging.core.common.internal.streams.WordStream;
import com.belvovio.metadata.internal.imaging.core.common.internal.streams.transforms.Transform;
import com.belvovio.metadata.internal.imaging.core.common.internal.options.CodecOptions;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.imaging.core.common.internal.pixels.PixelRegion;

abstract class Rgb16Codec extends ColorCodec {
    protected Rgb16Codec(Bitmap image, CodecOptions options, PixelRegion bounds) {
        super(image, options, bounds);
    }

    @Override
    protected Transform createTransform() {
        return new Transform() {
            @Override
            public void transform(WordStream writer, ByteStream reader) {
                // The WordStream argument is written and the ByteStream argument read, the
                // opposite direction of the ARGB transform.
                writer.writeWord(Rgb16Codec.this.readColor(reader));
            }
        };
    }

    @Override
    protected int readColor(ByteStream reader) {
        byte pix0 = reader.readByte();
        int pix1 = reader.readByte() & 0xff;
        // Example: bytes 0x34 then 0x12 give 0x1234. Masking pix0 at use stops sign extension from
        // setting the high bits.
        return ((pix1 << 8) | (pix0 & 0xff));
    }
}
