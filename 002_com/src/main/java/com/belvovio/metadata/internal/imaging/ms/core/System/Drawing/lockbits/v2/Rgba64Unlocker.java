/*
 * Decodes 64-bit pixels of four 16-bit values (blue, green, red, alpha), each stored low byte
 * first, into a 0xAARRGGBB int. ColorDepthConverter shrinks each colour value to a byte on its
 * own, and compressAlpha does the same for alpha, with no scaling between them.
 */
package com.belvovio.metadata.internal.imaging.ms.core.System.Drawing.lockbits.v2;

import com.belvovio.metadata.internal.imaging.common.ms.System.Drawing.ImageSource;
import com.belvovio.metadata.internal.imaging.common.ms.System.Drawing.Imaging.PixelFormatInfo;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.Imaging.ColorDepthConverter;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.lockbits.LockBitsParams;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.lockbits.v2.buffer.ByteSource;

public class Rgba64Unlocker extends SixteenBitUnlocker {

    public Rgba64Unlocker(ImageSource imageSource, LockBitsParams param, PixelFormatInfo pixelFormatInfo) {
        super(imageSource, param, pixelFormatInfo);
    }

    @Override
    protected int readArgb(ByteSource buffer) {
        int b1l = buffer.readByte() & 0xFF;
        int b1h = buffer.readByte() & 0xFF;
        int b2l = buffer.readByte() & 0xFF;
        int b2h = buffer.readByte() & 0xFF;
        int b3l = buffer.readByte() & 0xFF;
        int b3h = buffer.readByte() & 0xFF;
        int alphal = buffer.readByte() & 0xFF;
        int alphah = buffer.readByte() & 0xFF;

        // Bytes 0xFF then 0x00 form the 16-bit value 0x00FF before compression. Masking with 0xFF
        // keeps each result within its own 8 bits when packed.
        final int b = ColorDepthConverter.compress16BitToByte((b1h << 8) | b1l) & 0xFF;
        final int g = ColorDepthConverter.compress16BitToByte((b2h << 8) | b2l) & 0xFF;
        final int r = ColorDepthConverter.compress16BitToByte((b3h << 8) | b3l) & 0xFF;
        final int a = compressAlpha(alphal, alphah);

        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
