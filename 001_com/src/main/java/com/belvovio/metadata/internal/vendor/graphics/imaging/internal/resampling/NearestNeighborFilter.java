/*
 * Resizes a source strip by nearest-neighbour scaling. The strip's destination rectangle is
 * computed, the whole strip is scaled to that size with PixelScaler in mode 0, and the result goes
 * to the destination loader in one call. The rectangle's top-left and bottom-right corners are
 * passed as the repeat points. A strip that maps to an empty rectangle produces no output.
 */
package com.belvovio.metadata.internal.vendor.graphics.imaging.internal.resampling;

import com.belvovio.metadata.internal.c.a.cd.IPartialArgb32PixelLoader;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.pixels.PixelScaler;

class NearestNeighborFilter extends PixelFilter {
    public NearestNeighborFilter(int sourceWidth, int sourceHeight, int destinationWidth, int destinationHeight, IPartialArgb32PixelLoader destination) {
        super(sourceWidth, sourceHeight, destinationWidth, destinationHeight, destination);
    }

    @Override
    public void process(Rectangle sourceRectangle, int[] buffer, Point repeatLeft, Point repeatRight) {
        final Rectangle destRect = toDestinationRectangle(sourceRectangle.Clone()).Clone();
        final int sourceWidth = sourceRectangle.getWidth();
        final int destWidth = destRect.getWidth();
        final int destHeight = destRect.getHeight();
        if (((destWidth <= 0) || (destHeight <= 0))) {
            return;
        }
        final IPartialArgb32PixelLoader destination = getDestination();
        final PixelScaler scaler = new PixelScaler().setMode(0);
        buffer = scaler.scale(buffer, sourceWidth, destWidth, destHeight);
        destination.process(destRect.Clone(), buffer, destRect.getLocation().Clone(), new Point(destRect.getRight(), destRect.getBottom()));
    }
}
