/*
 * Decodes 48-bit pixels made of three 16-bit values, each stored low byte first. The PixelWriter
 * from createConverter passes the three full 16-bit values to the ArgbWriter in reverse order.
 * readArgb instead shrinks each value to a byte with ColorDepthConverter and packs an opaque
 * 0xAARRGGBB int.
 */
package com.belvovio.metadata.internal.imaging.ms.core.System.Drawing.lockbits.v2;

import com.belvovio.metadata.internal.imaging.common.ms.System.Drawing.ImageSource;
import com.belvovio.metadata.internal.imaging.common.ms.System.Drawing.Imaging.PixelFormatInfo;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.Imaging.ColorDepthConverter;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.lockbits.LockBitsParams;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.lockbits.v2.buffer.ArgbWriter;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.lockbits.v2.buffer.ByteSource;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.lockbits.v2.buffer.BufferConverter.PixelWriter;

public class Rgb48Unlocker extends UnlockerBase {
    public Rgb48Unlocker(ImageSource imageSource, LockBitsParams param, PixelFormatInfo pixelFormatInfo) {
        super(imageSource, param, pixelFormatInfo);
    }

    @Override
    protected PixelWriter createConverter() {
        return new PixelWriter() {
            @Override
            public void convert(ArgbWriter writer, ByteSource reader) {
                int b1l = reader.readByte() & 0xFF;
                int b1h = reader.readByte() & 0xFF;
                int b2l = reader.readByte() & 0xFF;
                int b2h = reader.readByte() & 0xFF;
                int b3l = reader.readByte() & 0xFF;
                int b3h = reader.readByte() & 0xFF;
                // Bytes 0x34 then 0x12 form 0x1234.
                int b1 = (b1h << 8) | b1l;
                int b2 = (b2h << 8) | b2l;
                int b3 = (b3h << 8) | b3l;
                // The third value is written first, then the second and the first, each as a
                // separate 16-bit int rather than a packed pixel.
                writer.write(b3);
                writer.write(b2);
                writer.write(b1);
            }
        };
    }

    @Override
    protected int readArgb(ByteSource buffer) {
        int b1l = buffer.readByte() & 0xFF;
        int b1h = buffer.readByte() & 0xFF;
        int b2l = buffer.readByte() & 0xFF;
        int b2h = buffer.readByte() & 0xFF;
        int b3l = buffer.readByte() & 0xFF;
        int b3h = buffer.readByte() & 0xFF;

        // The first stored value is blue and the third is red, the same order the converter
        // reverses.
        int b = ColorDepthConverter.compress16BitToByte((b1h << 8) | b1l) & 0xFF;
        int g = ColorDepthConverter.compress16BitToByte((b2h << 8) | b2l) & 0xFF;
        int r = ColorDepthConverter.compress16BitToByte((b3h << 8) | b3l) & 0xFF;
        // Alpha is fixed at 255, since no alpha bytes are read for this format.
        int a = 255;
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
