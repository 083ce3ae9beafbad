/*
 * Base for codecs that reorder 16-bit words into bytes. Each transform call reads four words and
 * writes eight bytes. The first three words are written in reverse order and the fourth stays
 * last. Each word is written low byte first.
 */
package com.belvovio.metadata.internal.imaging.internal.palette;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.imaging.core.common.internal.streams.ByteStream;
import com.belvovio.metadata.internal.imaging.core.common.internal.streams.WordStream;
import com.belvovio.metadata.internal.imaging.core.common.internal.streams.transforms.Transform;
import com.belvovio.metadata.internal.imaging.core.common.internal.options.CodecOptions;

public abstract class Rgb32ReverseCodec extends PixelCodec {
    protected Rgb32ReverseCodec(Bitmap image, CodecOptions optin) {
        super(image, optin);
    }

    @Override
    protected Transform createTransform() {
        return new Transform() {
            @Override
            public void transform(WordStream reader, ByteStream writer) {
                int pix0 = reader.readWord();
                int pix1 = reader.readWord();
                int pix2 = reader.readWord();
                int pix3 = reader.readWord();

                // Example: words A, B, C, D become C-low, C-high, B-low, B-high, A-low, A-high,
                // D-low, D-high. Only the low 16 bits of each word are written.
                writer.writeByte((byte) (pix2 & 0xff));
                writer.writeByte((byte) ((pix2 >> 8) & 0xff));
                writer.writeByte((byte) (pix1 & 0xff));
                writer.writeByte((byte) ((pix1 >> 8) & 0xff));
                writer.writeByte((byte) (pix0 & 0xff));
                writer.writeByte((byte) ((pix0 >> 8) & 0xff));
                writer.writeByte((byte) (pix3 & 0xff));
                writer.writeByte((byte) ((pix3 >> 8) & 0xff));
            }
        };
    }
}
