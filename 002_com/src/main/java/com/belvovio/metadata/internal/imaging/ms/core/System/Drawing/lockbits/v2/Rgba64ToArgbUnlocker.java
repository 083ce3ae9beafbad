/*
 * Decodes 64-bit pixels of four little-endian 16-bit values (blue, green, red, alpha) into
 * 0xAARRGGBB ints. Each colour channel is first looked up with
 * ColorDepthConverter.lookupPackedToByte, keyed on the channel and the alpha value. When that
 * lookup throws IllegalStateException, the channel is instead compressed to a byte and scaled up
 * by the compressed alpha.
 */
package com.belvovio.metadata.internal.imaging.ms.core.System.Drawing.lockbits.v2;

import com.belvovio.metadata.internal.imaging.common.ms.System.Drawing.ImageSource;
import com.belvovio.metadata.internal.imaging.common.ms.System.Drawing.Imaging.PixelFormatInfo;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.Imaging.ColorDepthConverter;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.lockbits.LockBitsParams;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.lockbits.v2.buffer.ByteSource;

public class Rgba64ToArgbUnlocker extends SixteenBitUnlocker {

    public Rgba64ToArgbUnlocker(ImageSource imageSource, LockBitsParams param, PixelFormatInfo pixelFormatInfo) {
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

        // Computed before the lookups because every fallback branch needs it.
        int compressedAlpha = compressAlpha(alphal, alphah);
        int alpha;
        int r;
        int g;
        int b;
        // when the lookup fails, fall back to the compressed value scaled by alpha
        try {
            // The key packs the 16-bit alpha above the 16-bit red value. The result's second byte
            // gives alpha and its low byte gives red.
            int argb = ColorDepthConverter.lookupPackedToByte((alphah << 24) | (alphal << 16) | (b3h << 8) | b3l);
            alpha = (argb >> 8) & 0xFF;
            r = argb & 0xFF;
        } catch (IllegalStateException e) {
            // A fallback in any of the three channels sets alpha to compressedAlpha, so a later
            // failure replaces the alpha taken from the red lookup.
            alpha = compressedAlpha;
            r = ColorDepthConverter.compress16BitToByte((b3h << 8) | b3l) & 0xFF;
            // Dividing by alpha raises the channel. Red 64 with alpha 128 gives 64*255/128 = 127,
            // and red 200 with alpha 100 gives 510, capped at 255. A zero alpha skips the
            // division.
            if (compressedAlpha != 0)
                r = Math.min(255, r * 255 / compressedAlpha);
        }
        try {
            // Only the low byte of the green lookup is kept; its alpha byte is not used.
            g = ColorDepthConverter.lookupPackedToByte((alphah << 24) | (alphal << 16) | (b2h << 8) | b2l) & 0xFF;
        } catch (IllegalStateException e) {
            alpha = compressedAlpha;
            g = ColorDepthConverter.compress16BitToByte((b2h << 8) | b2l) & 0xFF;
            if (compressedAlpha != 0)
                g = Math.min(255, g * 255 / compressedAlpha);
        }
        try {
            b = ColorDepthConverter.lookupPackedToByte((alphah << 24) | (alphal << 16) | (b1h << 8) | b1l) & 0xFF;
        } catch (IllegalStateException e) {
            alpha = compressedAlpha;
            b = ColorDepthConverter.compress16BitToByte((b1h << 8) | b1l) & 0xFF;
            if (compressedAlpha != 0)
                b = Math.min(255, b * 255 / compressedAlpha);
        }
        // Values from the fallback are limited to 255 when a channel is larger than alpha, so they
        // stay within their own channel's bits.
        return (alpha << 24) | (r << 16) | (g << 8) | b;
    }
}
