/*
 * Converts 32-bit packed ARGB colour ints into four bytes per pixel for the ByteBufferCodec base
 * class. The transform reads one word from the WordStream and passes it to writeColor, which
 * writes it to the ByteStream. paletteColor returns the index unchanged, so an index is taken as
 * the colour value itself.
 */
package com.belvovio.metadata.internal.imaging.internal.palette;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.imaging.core.common.internal.streams.ByteStream;
import com.belvovio.metadata.internal.imaging.core.common.internal.streams.WordStream;
import com.belvovio.metadata.internal.imaging.core.common.internal.streams.transforms.Transform;
import com.belvovio.metadata.internal.imaging.core.common.internal.options.CodecOptions;

public class Argb32Codec extends ByteBufferCodec {
    public Argb32Codec(Bitmap image, CodecOptions options) {
        super(image, options);
    }

    @Override
    protected Transform createTransform() {
        // Reads from the WordStream and writes to the ByteStream, one colour per call.
        return new Transform() {
            @Override
            public void transform(WordStream reader, ByteStream writer) {
                int buffer = reader.readWord();
                writeColor(buffer, writer);
            }
        };
    }

    @Override
    protected void writeColor(int color, ByteStream writer) {
        // Example: 0x80FF4020 gives a=0x80, r=0xFF, g=0x40, b=0x20, written as 20 40 FF 80 (blue
        // first, alpha last).
        byte a = (byte) ((color >> 24) & 0xff);
        byte r = (byte) ((color >> 16) & 0xff);
        byte g = (byte) ((color >> 8) & 0xff);
        byte b = (byte) (color & 0xff);

        writer.writeByte(b);
        writer.writeByte(g);
        writer.writeByte(r);
        writer.writeByte(a);
    }

    @Override
    protected int paletteColor(int paletteIndex) {
        return paletteIndex;
    }
}
