/*
 * Repacks byte rows into int pixels for a wrapped PixelSink. writeRows reads four bytes per pixel
 * in A, R, G, B order, builds one int per pixel, and forwards the int array to the sink together
 * with copy() results of the bounds, offset and size.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegio;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ProgressListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.PixelSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.PixelSink2;

class ArgbRowConverter implements PixelSink2 {
    private final PixelSink sink;

    public ArgbRowConverter(PixelSink sink) {
        this.sink = sink;
    }

    @Override
    public void writeRows(Rectangle2 bounds, byte[] argbData, Point2 dataOffset, Point2 dataSize) {
        // Rejects any array whose length is not a multiple of four, so every pixel has all four
        // channels and the loop below never reads past the end.
        if (argbData.length % 4 != 0) {
            throw new ArgumentException("Data must contain 4 bytes for each pixel.");
        }
        int[] data = new int[argbData.length / 4];
        for (int i = 0, pos = 0; i < argbData.length; i += 4) {
            // Example: bytes 0xFF, 0x10, 0x20, 0x30 give 0xFF102030; masking with 0xFF stops sign
            // extension of negative bytes from smearing into the higher channels.
            int A = (argbData[i] & 0xFF) << 24;
            int R = (argbData[i + 1] & 0xFF) << 16;
            int G = (argbData[i + 2] & 0xFF) << 8;
            int B = argbData[i + 3] & 0xFF;
            data[pos++] = A | R | G | B;
        }
        sink.writePixels(bounds.copy(), data, dataOffset.copy(), dataSize.copy());
    }

    @Override
    public void writeRowsWithOptions(Rectangle2 bounds, byte[] argbData, Point2 dataOffset, Point2 dataSize, ProgressListener listener) {
        throw new NotImplementedException();
    }
}
