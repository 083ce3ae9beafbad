/*
 * Base for the pixel encoders: it turns packed ARGB ints into the byte layout a subclass defines
 * and forwards them to a BytePixelProcessor with the same bounds and points. When a guard is
 * present, each call starts with the guard's enter, and the state that enter returns is what gets
 * passed to exit.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcodecs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.holders.RasterProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public abstract class PixelEncoderBase implements PixelProcessor {
    private final BytePixelProcessor sink;
    /**
     * Set once from the sink through TypeCast.tryCast; a null value makes process take the
     * unguarded path.
     */
    private final RasterProcessor guard;

    protected PixelEncoderBase(BytePixelProcessor sink) {
        this.sink = sink;
        this.guard = TypeCast.tryCast(sink, RasterProcessor.class);
    }

    @Override
    public void process(Rectangle2 bounds, int[] data, Point2 codePoint, Point2 pixelPoint) {
        if (guard != null) {
            final Object guardState = guard.enter();
            // Starts true and is cleared only after the sink returns, so the finally block can
            // tell a normal return from an exception.
            boolean exceptionThrown = true;
            try {
                final byte[] bytes = encodeToBytes(data);
                sink.process(bounds, bytes, codePoint, pixelPoint);
                exceptionThrown = false;
            } finally {
                // The guard is left here only when encoding or forwarding failed.
                if (exceptionThrown) {
                    guard.exit(guardState);
                }
            }
        } else {
            // With no guard, the bytes go straight to the sink.
            final byte[] bytes = encodeToBytes(data);
            sink.process(bounds, bytes, codePoint, pixelPoint);
        }
    }

    protected abstract byte[] encodeToBytes(int[] data);
}
