/*
 * Joins the path iterators of each rectangle in a RegionShape into one path. index points at the
 * current rectangle, and current is that rectangle's iterator, built with the shared transform.
 * When one rectangle's segments run out, next moves straight to the next rectangle's iterator. The
 * winding rule is always non-zero.
 */
package com.belvovio.metadata.internal.core.imaging.psd.internal.drawing;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

/**
 * Iterates through the paths of the rectangles of a region.
 */
public final class RegionPathIterator implements PathIterator {

    private RegionShape shape;
    private int index;
    private AffineTransform transform;
    private PathIterator current;

    /**
     * Initializes a new instance of the RegionPathIterator class.
     *
     * @param shape     Shape of the region.
     * @param transform Transformation matrix.
     */
    public RegionPathIterator(RegionShape shape, AffineTransform transform) {
        this.shape = shape;
        this.transform = transform;
        // An empty region leaves current null. isDone then returns true at once, so current is not
        // touched.
        if (index < this.shape.regions.length)
            current = this.shape.regions[index].getPathIterator(this.transform);
    }

    @Override
    public int getWindingRule() {
        return PathIterator.WIND_NON_ZERO;
    }

    @Override
    public boolean isDone() {
        // This returns true only when the last rectangle's iterator is done. Earlier rectangles
        // are swapped out by next as soon as they finish.
        if (index >= shape.regions.length)
            return true;
        else if (!current.isDone())
            return false;
        else if (index + 1 >= shape.regions.length)
            return true;
        else
            return false;
    }

    @Override
    public void next() {
        if (index >= shape.regions.length)
            return;

        current.next();
        // Advancing here, right after the segment step, means isDone and currentSegment always see
        // the next rectangle's iterator, never a finished one.
        if (current.isDone()) {
            ++index;
            if (index < shape.regions.length)
                current = shape.regions[index].getPathIterator(transform);
        }
    }

    @Override
    public int currentSegment(float[] coords) {
        return current.currentSegment(coords);
    }

    @Override
    public int currentSegment(double[] coords) {
        return current.currentSegment(coords);
    }
}
