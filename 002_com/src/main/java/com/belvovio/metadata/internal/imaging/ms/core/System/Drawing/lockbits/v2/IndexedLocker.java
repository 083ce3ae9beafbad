/*
 * Writes each pixel as four 16-bit values. Blue, green and red are looked up in
 * ColorDepthConverter's expansion table by channel and alpha and written high byte first, then a
 * scaled alpha follows. The pixel writer and the bulk copy are not declared here, so they come
 * from PackedPixelLocker.
 */
package com.belvovio.metadata.internal.imaging.ms.core.System.Drawing.lockbits.v2;

import com.belvovio.metadata.internal.imaging.dotnet.ms.System.Drawing.ImageSource;
import com.belvovio.metadata.internal.imaging.dotnet.ms.core.System.Drawing.Imaging.ColorDepthConverter;
import com.belvovio.metadata.internal.imaging.dotnet.ms.core.System.Drawing.lockbits.LockBitsParams;
import com.belvovio.metadata.internal.imaging.dotnet.ms.core.System.Drawing.lockbits.v2.buffer.ByteSource;

public class IndexedLocker extends PackedPixelLocker {

    public IndexedLocker(ImageSource image, LockBitsParams params) {
        super(image, params);
    }

    @Override
    protected void writePixel(int pixel, ByteSource buffer) {
        int a = pixel >> 24 & 0xFF;
        int r = pixel >> 16 & 0xFF;
        int g = pixel >> 8 & 0xFF;
        int b = pixel & 0xFF;
        writeChannel(buffer, b, a);
        writeChannel(buffer, g, a);
        writeChannel(buffer, r, a);
        int alpha = a & 0xFF;
        // Alpha times 32 is split by 255 into a remainder and then a quotient: a=255 gives 8160,
        // which is written as 0 and 32.
        alpha <<= 5;
        buffer.writeByte((byte) (alpha % 255));
        buffer.writeByte((byte) ((alpha / 255) & 0xFF));
    }

    private void writeChannel(ByteSource buffer, int c, int a) {
        // The channel goes in the high byte and alpha in the low byte: c=0x12 and a=0xFF give
        // index 0x12FF.
        final int index = (c << 8 | a) & 0xFFFF;
        final int v = ColorDepthConverter.loadExpansionTable()[index];
        buffer.writeByte((byte) (v >> 8 & 0xFF));
        buffer.writeByte((byte) (v & 0xFF));
    }
}
