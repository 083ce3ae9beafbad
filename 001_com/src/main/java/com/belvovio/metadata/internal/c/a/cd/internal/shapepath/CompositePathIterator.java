/*
 * Walks the outlines of every shape in a ClipRegion's shapes array as one continuous path, asking
 * each shape in turn for a PathIterator under the same transform. segmentIndex and currentSegment
 * hold the position: next() advances the active iterator and, once it finishes, swaps in the next
 * shape's iterator, while isDone() checks both.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.shapepath;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

/**
 * Iterates over the paths of all shapes of a region, one after another.
 */
public final class CompositePathIterator implements PathIterator {
    private ClipRegion shape;
    private AffineTransform transform;
    private PathIterator currentSegment;
    private int segmentIndex;

    public CompositePathIterator(ClipRegion shape, AffineTransform transform) {
        this.shape = shape;
        this.transform = transform;
        // segmentIndex is still 0 here; with no shapes currentSegment stays null and isDone()
        // reports true at once.
        if (segmentIndex < this.shape.shapes.length)
            currentSegment = this.shape.shapes[segmentIndex].getPathIterator(this.transform);
    }

    @Override
    public int getWindingRule() {
        return WIND_NON_ZERO;
    }

    @Override
    public boolean isDone() {
        if (segmentIndex >= shape.shapes.length)
            return true;
        if (!currentSegment.isDone())
            return false;
        // The active iterator is spent, so iteration is over only if it belonged to the last
        // shape.
        if (segmentIndex + 1 >= shape.shapes.length)
            return true;
        return false;
    }

    @Override
    public void next() {
        if (segmentIndex >= shape.shapes.length)
            return;
        currentSegment.next();
        if (currentSegment.isDone()) {
            segmentIndex++;
            if (segmentIndex < shape.shapes.length)
                currentSegment = shape.shapes[segmentIndex].getPathIterator(transform);
        }
    }

    @Override
    public int currentSegment(float[] coords) {
        return currentSegment.currentSegment(coords);
    }

    @Override
    public int currentSegment(double[] coords) {
        return currentSegment.currentSegment(coords);
    }
}
