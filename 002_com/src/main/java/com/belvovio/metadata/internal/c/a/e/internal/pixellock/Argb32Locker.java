/*
 * Packs 32-bit ARGB pixels into output bytes in blue, green, red, alpha order. The reader callback
 * takes one packed int per pixel from the PixelReader and passes it to writePixel, so the reader
 * path and direct writePixel calls give the same byte order. normalizePixel returns pixels
 * unchanged.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixellock;

import com.belvovio.metadata.internal.awt.colors.PixelBitmap;
import com.belvovio.metadata.internal.imaging.engine.core.internal.source.ImageSource;
import com.belvovio.metadata.internal.imaging.engine.core.internal.pixelio.BitWriter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.pixelio.PixelReader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.pixelio.ReaderLoop;

public class Argb32Locker extends PixelLocker {
    public Argb32Locker(PixelBitmap pixelBitmap, ImageSource imageSource) {
        super(pixelBitmap, imageSource);
    }

    @Override
    protected ReaderLoop.PixelReaderCallback createReader() {
        // Each call takes exactly one int from the reader and writes four bytes.
        return new ReaderLoop.PixelReaderCallback() {
            @Override
            public void write(PixelReader colorReader, BitWriter codeLock) {
                int pixel = colorReader.read();
                writePixel(pixel, codeLock);
            }
        };
    }

    @Override
    protected void writePixel(int pixel, BitWriter codeLock) {
        // Example: 0x80FF4020 gives alpha 0x80, red 0xFF, green 0x40 and blue 0x20, written as 20
        // 40 FF 80.
        byte alpha = (byte) ((pixel >> 24) & 0xff);
        byte red = (byte) ((pixel >> 16) & 0xff);
        byte green = (byte) ((pixel >> 8) & 0xff);
        byte blue = (byte) ((pixel) & 0xff);
        codeLock.writeByte(blue);
        codeLock.writeByte(green);
        codeLock.writeByte(red);
        codeLock.writeByte(alpha);
    }

    @Override
    protected int normalizePixel(int pixel) {
        return pixel;
    }
}
