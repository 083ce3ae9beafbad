/*
 * Chains the path iterators of a region's rectangles into one path, applying the same transform to
 * each and fetching the next rectangle's iterator when the current one runs out.
 */
package com.belvovio.metadata.internal.imaging.drawing.core.internal.metafile;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

/**
 * Region path iterator, delegates all calls to the iterators of the rectangles
 */

public final class RegionPathIterator implements PathIterator {
    /**
     * Region which we are moving through
     */
    private RectangleRegion region;

    /**
     * Index in the region
     */
    private int index;

    /**
     * Path iterator for the rectangle which index indicates
     */
    private PathIterator current;

    /**
     * Region move transform
     */
    private AffineTransform transform;

    /**
     * Constructor
     *
     * @param region    a path region whose segments are returned by this iterator
     * @param transform the specified AffineTransform
     */
    public RegionPathIterator(RectangleRegion region, AffineTransform transform) {
        this.region = region;
        this.transform = transform;
        // index starts at 0, so current is only set when the region has at least one rectangle.
        if (index < this.region.rectangles.length) {
            current = this.region.rectangles[index].getPathIterator(transform);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.geom.PathIterator#getWindingRule()
     */
    public int getWindingRule() {
        // Every rectangle is traced by the same AWT iterator, so with non-zero winding the parts
        // where rectangles overlap stay filled.
        return WIND_NON_ZERO;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.geom.PathIterator#isDone()
     */
    public boolean isDone() {
        if (index >= region.rectangles.length)
            return true;
        // The path is finished only when the current rectangle's iterator is done and it is the
        // last rectangle; next switches to the following rectangle as soon as one is exhausted.
        if (!current.isDone())
            return false;
        if (index + 1 >= region.rectangles.length)
            return true;
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.geom.PathIterator#next()
     */
    public void next() {
        if (index >= region.rectangles.length)
            return;
        current.next();
        // When a rectangle's iterator ends, the index moves on and a fresh iterator for the next
        // rectangle is made; past the last one, current stays on the finished iterator and isDone
        // reports true.
        if (current.isDone()) {
            index++;
            if (index < region.rectangles.length) {
                current = region.rectangles[index].getPathIterator(transform);
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.geom.PathIterator#currentSegment(float[])
     */
    public int currentSegment(float[] coords) {
        return current.currentSegment(coords);
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.geom.PathIterator#currentSegment(double[])
     */
    public int currentSegment(double[] coords) {
        return current.currentSegment(coords);
    }
}
