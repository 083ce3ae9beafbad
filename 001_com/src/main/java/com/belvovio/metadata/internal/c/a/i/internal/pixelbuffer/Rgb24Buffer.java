/*
 * ColorBuffer variant for 24-bit input. It reports rgb24 and accepts only streams that
 * StreamChecks marks as RGB-capable. Only the low three bytes of each int are packed, in R, G, B
 * order. On the way back, each destination int keeps its own top byte, so the caller's alpha
 * survives decoding.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelbuffer;

import com.belvovio.metadata.internal.core.api.imaging.internal.common.StreamChecks;
import com.belvovio.metadata.internal.core.api.imaging.system.io.Stream2;
import com.belvovio.metadata.internal.core.api.imaging.BitUtils;
import com.belvovio.metadata.internal.core.api.imaging.LoadOptions2;
import com.belvovio.metadata.internal.core.api.imaging.Rectangle2;

public class Rgb24Buffer extends ColorBuffer {

    public Rgb24Buffer(Stream2 stream, LoadOptions2 options, Rectangle2 bounds, boolean preload) {
        super(stream, options, bounds, preload);
    }

    @Override
    protected BitUtils getPixelFormat() {
        return BitUtils.rgb24();
    }

    @Override
    protected byte[] toBytes(int[] source) {
        // The top byte is dropped: 0x80FF1020 becomes 0xFF, 0x10, 0x20.
        byte[] bytes = new byte[source.length * getPixelFormat().getChannelsCount()];
        for (int i = 0; i < source.length; i++) {
            bytes[3 * i] = (byte) (source[i] >> 16 & 0xFF);
            bytes[3 * i + 1] = (byte) (source[i] >> 8 & 0xFF);
            bytes[3 * i + 2] = (byte) (source[i] & 0xFF);
        }

        return bytes;
    }

    @Override
    protected boolean isSupported(Stream2 stream) {
        return StreamChecks.supportsRgb24(stream);
    }

    // Keeps the original alpha channel and replaces only the color channels.
    @Override
    protected void fromBytes(int[] destination, byte[] source, int channels) {
        // Because toBytes read from this same array, the alpha kept is the caller's input alpha:
        // 0x80000000 with bytes 0x11, 0x22, 0x33 becomes 0x80112233.
        for (int i = 0; i < destination.length; i++)
            destination[i] = destination[i] & 0xFF000000 | ((source[i * channels] & 0xFF) << 16) | ((source[i * channels + 1] & 0xFF) << 8) | (source[i * channels + 2] & 0xFF);
    }
}
