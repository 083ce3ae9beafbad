/*
 * Presents all rectangles of a RectRegion as one path by running each rectangle's own path
 * iterator in turn, with the given transform applied to each. index names the current rectangle
 * and current holds its iterator.
 */
package com.belvovio.metadata.internal.imaging.drawing.core.internal.graphics;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

public final class RegionPathIterator implements PathIterator {
    private RectRegion region;
    private AffineTransform transform;
    private int index;
    private PathIterator current;

    public RegionPathIterator(RectRegion region, AffineTransform transform) {
        this.region = region;
        this.transform = transform;
        // With no rectangles, current stays null, but isDone then reports true at once.
        if (index < this.region.rects.length) {
            current = this.region.rects[index].getPathIterator(transform);
        }
    }

    public int getWindingRule() {
        return WIND_NON_ZERO;
    }

    /**
     * The iterator is finished only when the last rectangle's iterator is done; earlier ones hand
     * over to the next rectangle in next.
     */
    public boolean isDone() {
        if (index >= region.rects.length)
            return true;
        boolean done = current.isDone();
        if (done) {
            if (index + 1 >= region.rects.length)
                return true;
        }
        return false;
    }

    public void next() {
        if (index >= region.rects.length)
            return;
        current.next();
        if (current.isDone()) {
            index++;
            if (index < region.rects.length)
                current = region.rects[index].getPathIterator(transform);
        }
    }

    public int currentSegment(float[] coords) {
        return current.currentSegment(coords);
    }

    public int currentSegment(double[] coords) {
        return current.currentSegment(coords);
    }
}
