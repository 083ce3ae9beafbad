/*
 * Writes ARGB pixels into a lock buffer as four bytes each, in blue, green, red, alpha order. The
 * pixel writer reads one packed int per pixel from the ARGB source and passes it to writePixel, so
 * both routes write the same byte layout. Colors pass through toNativeColor unchanged.
 */
package com.belvovio.metadata.internal.imaging.ms.core.System.Drawing.lockbits.v2;

import com.belvovio.metadata.internal.imaging.dotnet.ms.System.Drawing.ImageSource;
import com.belvovio.metadata.internal.imaging.dotnet.ms.core.System.Drawing.lockbits.LockBitsParams;
import com.belvovio.metadata.internal.imaging.dotnet.ms.core.System.Drawing.lockbits.v2.buffer.ArgbWriter;
import com.belvovio.metadata.internal.imaging.dotnet.ms.core.System.Drawing.lockbits.v2.buffer.ByteSource;
import com.belvovio.metadata.internal.imaging.dotnet.ms.core.System.Drawing.lockbits.v2.buffer.PixelConversion.PixelWriter;

public class BgraLocker extends PixelLocker {

    public BgraLocker(ImageSource image, LockBitsParams params) {
        super(image, params);
    }

    @Override
    protected PixelWriter createPixelWriter() {
        return new PixelWriter() {
            @Override
            public void write(ArgbWriter source, ByteSource buffer) {
                final int pixel = source.readInt();
                BgraLocker.this.writePixel(pixel, buffer);
            }
        };
    }

    @Override
    protected void writePixel(int pixel, ByteSource buffer) {
        // Example: 0x80FF4020 splits into a=0x80, r=0xFF, g=0x40, b=0x20 and is written as 0x20,
        // 0x40, 0xFF, 0x80.
        byte a = (byte) ((pixel >> 24) & 0xFF);
        byte r = (byte) ((pixel >> 16) & 0xFF);
        byte g = (byte) ((pixel >> 8) & 0xFF);
        byte b = (byte) (pixel & 0xFF);
        buffer.writeByte(b);
        buffer.writeByte(g);
        buffer.writeByte(r);
        buffer.writeByte(a);
    }

    @Override
    protected int toNativeColor(int pixel) {
        return pixel;
    }
}
