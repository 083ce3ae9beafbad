/*
 * Fills a lock buffer with six bytes per pixel: three 16-bit channels, each stored low byte first.
 * The pixel writer takes three ints from the ARGB source for one pixel and writes the third, then
 * the second, then the first, keeping only the low 16 bits of each. writePixel instead splits a
 * packed 8-bit color and writes blue, green and red through the inherited toBytes, dropping alpha.
 */
package com.belvovio.metadata.internal.imaging.ms.core.System.Drawing.lockbits.v2;

import com.belvovio.metadata.internal.imaging.dotnet.ms.System.Drawing.ImageSource;
import com.belvovio.metadata.internal.imaging.dotnet.ms.core.System.Drawing.lockbits.LockBitsParams;
import com.belvovio.metadata.internal.imaging.dotnet.ms.core.System.Drawing.lockbits.v2.buffer.ArgbWriter;
import com.belvovio.metadata.internal.imaging.dotnet.ms.core.System.Drawing.lockbits.v2.buffer.ByteSource;
import com.belvovio.metadata.internal.imaging.dotnet.ms.core.System.Drawing.lockbits.v2.buffer.PixelConversion.PixelWriter;

public class Rgb48Locker extends EncodedPixelLocker {
    public Rgb48Locker(ImageSource image, LockBitsParams params) {
        super(image, params);
    }

    @Override
    protected PixelWriter createPixelWriter() {
        return new PixelWriter() {
            @Override
            public void write(ArgbWriter source, ByteSource buffer) {
                final int pixel = source.readInt();
                final int pixel1 = source.readInt();
                final int pixel2 = source.readInt();
                // Example: ints 0x1111, 0x2222 and 0x3344 are written as 0x44, 0x33, 0x22, 0x22,
                // 0x11, 0x11.
                buffer.writeByte((byte) (pixel2 & 0xFF));
                buffer.writeByte((byte) ((pixel2 >> 8) & 0xFF));
                buffer.writeByte((byte) (pixel1 & 0xFF));
                buffer.writeByte((byte) ((pixel1 >> 8) & 0xFF));
                buffer.writeByte((byte) (pixel & 0xFF));
                buffer.writeByte((byte) ((pixel >> 8) & 0xFF));
            }
        };
    }

    @Override
    protected void writePixel(int pixel, ByteSource buffer) {
        byte r = (byte) ((pixel >> 16) & 0xFF);
        byte g = (byte) ((pixel >> 8) & 0xFF);
        byte b = (byte) (pixel & 0xFF);
        // The byte order within each channel is whatever toBytes returns.
        for (byte item : toBytes(b))
            buffer.writeByte(item);
        for (byte item : toBytes(g))
            buffer.writeByte(item);
        for (byte item : toBytes(r))
            buffer.writeByte(item);
    }
}
