/*
 * Repacks 24-bit byte rows into opaque int pixels for a wrapped PixelSink. writeRows reads three
 * bytes per pixel in B, G, R order, sets alpha to 0xFF, and forwards the ints with copy() results
 * of the bounds, offset and size.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegio;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ProgressListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.PixelSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.PixelSink2;

class RgbRowConverter implements PixelSink2 {
    private final PixelSink sink;

    public RgbRowConverter(PixelSink sink) {
        this.sink = sink;
    }

    @Override
    public void writeRows(Rectangle2 bounds, byte[] rgbData, Point2 dataOffset, Point2 dataSize) {
        // Rejects any length that is not a multiple of three, so each pixel's three bytes are
        // always present.
        if (rgbData.length % 3 != 0) {
            throw new ArgumentException("Data must contain 3 bytes for each pixel.");
        }
        int[] data = new int[rgbData.length / 3];
        for (int i = 0, pos = 0; i < rgbData.length; i += 3) {
            // Channels are read in reverse order, e.g. bytes 0x10, 0x20, 0x30 give 0xFF302010.
            int R = (rgbData[i + 2] & 0xFF) << 16;
            int G = (rgbData[i + 1] & 0xFF) << 8;
            int B = rgbData[i] & 0xFF;
            // Alpha is always forced to full opacity because the source bytes carry no alpha
            // channel.
            data[pos++] = 0xFF000000 | R | G | B;
        }

        sink.writePixels(bounds.copy(), data, dataOffset.copy(), dataSize.copy());
    }

    @Override
    public void writeRowsWithOptions(Rectangle2 bounds, byte[] rgbData, Point2 dataOffset, Point2 dataSize, ProgressListener listener) {
        throw new NotImplementedException();
    }
}
