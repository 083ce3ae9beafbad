/*
 * Writes 48-bit pixels, with two bytes per channel, in blue, green, red order. The reader callback
 * takes three 16-bit samples per pixel from the PixelReader and writes each one low byte first.
 * writePixel instead starts from a packed 8-bit RGB int and writes whatever bytes encodeSample
 * returns for each channel.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixellock;

import com.belvovio.metadata.internal.awt.colors.PixelBitmap;
import com.belvovio.metadata.internal.imaging.engine.core.internal.source.ImageSource;
import com.belvovio.metadata.internal.imaging.engine.core.internal.pixelio.BitWriter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.pixelio.PixelReader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.pixelio.ReaderLoop;

public class Rgb48Locker extends Rgb48Base {

    public Rgb48Locker(PixelBitmap pixelBitmap, ImageSource imageSource) {
        super(pixelBitmap, imageSource);
    }

    @Override
    protected ReaderLoop.PixelReaderCallback createReader() {
        // Reads red, green and blue in that order, so the reader must supply three values per
        // pixel.
        return new ReaderLoop.PixelReaderCallback() {
            @Override
            public void write(PixelReader colorReader, BitWriter codeLock) {
                int r = colorReader.read();
                int g = colorReader.read();
                int b = colorReader.read();

                // Bits above the lowest 16 are dropped. For example, a blue of 0x1234 writes 34
                // and then 12.
                codeLock.writeByte((byte)(b & 0xff));
                codeLock.writeByte((byte)((b >> 8) & 0xff));
                codeLock.writeByte((byte)(g & 0xff));
                codeLock.writeByte((byte)((g >> 8) & 0xff));
                codeLock.writeByte((byte)(r & 0xff));
                codeLock.writeByte((byte)((r >> 8) & 0xff));
            }
        };
    }

    @Override
    protected void writePixel(int pixel, BitWriter codeLock) {
        byte red = (byte) ((pixel >> 16) & 0xff);
        byte green = (byte) ((pixel >> 8) & 0xff);
        byte blue = (byte) ((pixel) & 0xff);

        // The channel order matches the reader path: blue first, then green, then red.
        byte[] b = encodeSample(blue);
        for (byte e : b)
            codeLock.writeByte(e);

        byte[] g = encodeSample(green);
        for (byte e : g)
            codeLock.writeByte(e);

        byte[] r = encodeSample(red);
        for (byte e : r)
            codeLock.writeByte(e);
    }
}
