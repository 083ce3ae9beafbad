/*
 * Base class for converting pixels to bytes. write runs the ARGB ints through the subclass's
 * toBytes and forwards the resulting bytes, with the rectangle and target geometry, to the
 * BytePixelSink given at construction.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imagedata.BytePixelSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imagedata.IntPixelSink;

/**
 * Converts ARGB pixels to raw bytes and passes them on to a byte sink.
 */
public abstract class PixelWriter implements IntPixelSink {
    private final BytePixelSink sink;

    public PixelWriter(BytePixelSink sink) {
        this.sink = sink;
    }

    protected abstract byte[] toBytes(int[] pixels);

    @Override
    public void write(Rectangle rectangle, int[] pixels, Point targetPoint, Point targetSize) {
        // toBytes runs before the sink is called, so an exception during conversion leaves the
        // sink untouched.
        this.sink.write(rectangle.copy(), toBytes(pixels), targetPoint.copy(), targetSize.copy());
    }
}
