/*
 * Reads pixels stored as three 16-bit little-endian channels, six bytes per pixel, in red, green,
 * blue order. createDecoder returns a cell action that passes the full 16-bit values to the pixel
 * sink as blue, green, red. readPixel instead narrows each channel through
 * ImageInputFactory.toByte and packs the results into one int with alpha 0xFF.
 */
package com.belvovio.metadata.internal.pixelreaders;

import com.belvovio.metadata.internal.imaging.codecs.core.internal.bitmaps.BitmapData;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.geometry.AngleRange;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Bitmap;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.iteration.ByteStream;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.iteration.GridWalker;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.iteration.PixelSink;
import com.belvovio.metadata.internal.imaging.codecs.core.internal.ms.core.System.Drawing.Imaging.ImageInputFactory;

public class Color16Reader extends AbstractIndexedConverter {
    public Color16Reader(Bitmap bitmap, AngleRange angle, BitmapData bitmapData) {
        super(bitmap, angle, bitmapData);
    }

    @Override
    protected GridWalker.CellAction createDecoder() {
        return new GridWalker.CellAction() {
            public void accept(PixelSink pixelSink, ByteStream byteStream) {
                int r0 = byteStream.readByte() & 0xFF;
                int r1 = byteStream.readByte() & 0xFF;
                int g0 = byteStream.readByte() & 0xFF;
                int g1 = byteStream.readByte() & 0xFF;
                int b0 = byteStream.readByte() & 0xFF;
                int b1 = byteStream.readByte() & 0xFF;
                // The second byte of each pair is the high byte, so bytes 0x34 followed by 0x12
                // give 0x1234.
                int r = r1 << 8 | r0;
                int g = g1 << 8 | g0;
                int b = b1 << 8 | b0;
                // Channels are written in the reverse of their read order, each as its full 16-bit
                // value rather than a byte.
                pixelSink.write(b);
                pixelSink.write(g);
                pixelSink.write(r);
            }
        };
    }

    // Reads three little-endian 16-bit channels and packs them into an opaque ARGB value.
    @Override
    protected int readPixel(ByteStream byteStream) {
        int r0 = byteStream.readByte() & 0xFF;
        int r1 = byteStream.readByte() & 0xFF;
        int g0 = byteStream.readByte() & 0xFF;
        int g1 = byteStream.readByte() & 0xFF;
        int b0 = byteStream.readByte() & 0xFF;
        int b1 = byteStream.readByte() & 0xFF;
        // The mask after toByte keeps each channel in 0..255, so the shifts below cannot spill
        // into a neighbouring channel.
        int r = ImageInputFactory.toByte(r1 << 8 | r0) & 0xFF;
        int g = ImageInputFactory.toByte(g1 << 8 | g0) & 0xFF;
        int b = ImageInputFactory.toByte(b1 << 8 | b0) & 0xFF;
        // Blue goes in bits 16–23 and red in bits 0–7, the reverse of the order in which the bytes
        // were read.
        return 0xFF000000 | b << 16 | g << 8 | r;
    }
}
