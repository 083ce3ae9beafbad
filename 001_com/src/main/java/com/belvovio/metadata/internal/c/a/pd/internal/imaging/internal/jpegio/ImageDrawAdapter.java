/*
 * Adapts a PixelSink to the PixelSink2 interface, so code that draws through PixelSink2 can target
 * an existing PixelSink; only the four-argument drawImage forwards any work.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegio;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ProgressListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.PixelSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.PixelSink2;

class ImageDrawAdapter implements PixelSink2 {

    /**
     * Target sink, set once in the constructor and given each forwarded draw call.
     */
    private final PixelSink delegate;

    public ImageDrawAdapter(PixelSink delegate) {
        this.delegate = delegate;
    }

    @Override
    public void drawImage(Rectangle2 rectangle, byte[] colors, Point2 point1, Point2 point2) {
        // Hands the delegate the results of rectangle.copy() and each point's copy() rather than
        // the caller's own objects.
        this.delegate.drawImage(rectangle.copy(), null, point1.copy(), point2.copy());
    }


    @Override
    public void drawImage(Rectangle2 rectangle, byte[] colors, Point2 point1, Point2 point2, ProgressListener progressListener) {
        throw new NotImplementedException();
    }
}
