/*
 * ColorBuffer variant for 32-bit input. It reports the argb32 format and accepts only streams that
 * StreamChecks marks as ARGB-capable. Each packed int is unpacked into four bytes for the decoder;
 * the inherited fromBytes then writes the rgb24 result back with alpha forced to full.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelbuffer;

import com.belvovio.metadata.internal.core.api.imaging.internal.common.StreamChecks;
import com.belvovio.metadata.internal.core.api.imaging.system.io.Stream2;
import com.belvovio.metadata.internal.core.api.imaging.BitUtils;
import com.belvovio.metadata.internal.core.api.imaging.LoadOptions2;
import com.belvovio.metadata.internal.core.api.imaging.Rectangle2;

public class Argb32Buffer extends ColorBuffer {

    public Argb32Buffer(Stream2 stream, LoadOptions2 options, Rectangle2 bounds, boolean preload) {
        super(stream, options, bounds, preload);
    }

    @Override
    protected BitUtils getPixelFormat() {
        return BitUtils.argb32();
    }

    @Override
    protected byte[] toBytes(int[] source) {
        // Each int fills four consecutive bytes, most significant first: 0x80FF1020 becomes 0x80,
        // 0xFF, 0x10, 0x20.
        byte[] bytes = new byte[source.length * getPixelFormat().getChannelsCount()];
        for (int i = 0; i < source.length; i++) {
            bytes[4 * i] = (byte) (source[i] >> 24 & 0xFF);
            bytes[4 * i + 1] = (byte) (source[i] >> 16 & 0xFF);
            bytes[4 * i + 2] = (byte) (source[i] >> 8 & 0xFF);
            bytes[4 * i + 3] = (byte) (source[i] & 0xFF);
        }

        return bytes;
    }

    @Override
    protected boolean isSupported(Stream2 stream) {
        return StreamChecks.supportsArgb32(stream);
    }

}
