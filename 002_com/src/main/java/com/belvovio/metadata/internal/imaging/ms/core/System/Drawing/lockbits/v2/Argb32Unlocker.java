/*
 * Decodes 32-bit pixels stored as blue, green, red and alpha bytes into packed 0xAARRGGBB ints.
 * Decoding goes either through the PixelWriter from createConverter or one pixel at a time through
 * readArgb. Both read the same byte order. Only readArgb overrides the alpha, and only for a
 * single pixel format code.
 */
package com.belvovio.metadata.internal.imaging.ms.core.System.Drawing.lockbits.v2;

import com.belvovio.metadata.internal.imaging.common.ms.System.Drawing.ImageSource;
import com.belvovio.metadata.internal.imaging.common.ms.System.Drawing.Imaging.PixelFormatInfo;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.lockbits.LockBitsParams;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.lockbits.v2.buffer.ArgbWriter;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.lockbits.v2.buffer.ByteSource;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.lockbits.v2.buffer.BufferConverter.PixelWriter;

public class Argb32Unlocker extends UnlockerBase {

    public Argb32Unlocker(ImageSource imageSource, LockBitsParams param, PixelFormatInfo pixelFormatInfo) {
        super(imageSource, param, pixelFormatInfo);
    }

    @Override
    protected PixelWriter createConverter() {
        return new PixelWriter() {
            @Override
            public void convert(ArgbWriter writer, ByteSource reader) {
                // Masking with 0xFF keeps a byte such as 0x80 at 128. Without it the byte would
                // sign-extend to a negative int whose high bits spill into the other channels.
                int b = reader.readByte() & 0xFF;
                int g = reader.readByte() & 0xFF;
                int r = reader.readByte() & 0xFF;
                int alpha = reader.readByte() & 0xFF;
                // For bytes 0x10, 0x20, 0x30, 0x40 this writes 0x40302010.
                writer.write((alpha << 24) | (r << 16) | (g << 8) | b);
            }
        };
    }

    @Override
    protected int readArgb(ByteSource buffer) {
        // Reads the same four bytes as the converter, so each call advances the buffer by exactly
        // one pixel.
        int b = buffer.readByte() & 0xFF;
        int g = buffer.readByte() & 0xFF;
        int r = buffer.readByte() & 0xFF;
        int alpha = buffer.readByte() & 0xFF;
        // this pixel format ignores the stored alpha byte
        if (getPixelFormat() == 139273) {
            alpha = 255;
        }
        return (alpha << 24) | (r << 16) | (g << 8) | b;
    }
}
