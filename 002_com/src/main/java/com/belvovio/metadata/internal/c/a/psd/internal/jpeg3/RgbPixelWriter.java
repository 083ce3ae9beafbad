/*
 * Adapts three-byte-per-pixel data to the ARGB int writer of a PixelLoadContext, packing each
 * triple into one opaque pixel and passing copies of the row area and channel lists through.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.jpeg3;

import com.belvovio.metadata.internal.file.format.psd.internal.color.ChannelList;
import com.belvovio.metadata.internal.file.format.psd.internal.color.PixelFormat;
import com.belvovio.metadata.internal.file.format.psd.internal.loading.PixelLoadContext;
import com.belvovio.metadata.internal.file.format.psd.internal.loading.PixelSink;
import com.belvovio.metadata.internal.file.format.psd.internal.Exceptions.InvalidValueException;

class RgbPixelWriter implements PixelSink {
    private final PixelLoadContext pixelSink;

    public RgbPixelWriter(PixelLoadContext pixelSink) {
        this.pixelSink = pixelSink;
    }

    @Override
    public void write(PixelFormat rows, byte[] values, ChannelList in, ChannelList out) {
        // Rejects the whole call before any packing when the length is not a multiple of 3.
        if (values.length % 3 != 0) {
            throw new InvalidValueException("Data must contain 3 bytes for each pixel.");
        }
        var buffer = new int[values.length / 3];

        var index = 0;
        for (var i = 0; i < values.length; i += 3) {
            // The third byte goes to bits 16–23 and the first to bits 0–7, with alpha fixed at
            // 0xff, so bytes 10, 20, 30 give 0xFF1E140A.
            buffer[index++] = 0xff000000 | ((values[i + 2] & 0xff) << 16) | ((values[i + 1] & 0xff) << 8) | (values[i] & 0xff);
        }

        this.pixelSink.writeArgb(rows.copy(), buffer, in.copy(), out.copy());
    }
}
