/*
 * Walks the region's rectangles in turn and hands each one to that rectangle's own path iterator
 * with the same transform, so the path is the outlines of the rectangles one after another. index
 * selects the current rectangle and current holds its iterator. next advances within it and moves
 * on to the next rectangle when that outline finishes.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

final class RegionPathIterator implements PathIterator
{
    private Region region;
    private AffineTransform transform;
    private int index;
    private PathIterator current;
    
    RegionPathIterator(final Region region, final AffineTransform transform) {
        this.region = region;
        this.transform = transform;
        // index starts at 0, so an empty region leaves current null, and isDone reports true at
        // once.
        if (this.index < this.region.rects.length) {
            this.current = this.region.rects[this.index].getPathIterator(this.transform);
        }
    }
    
    @Override
    public int getWindingRule() {
        // 1 is PathIterator.WIND_NON_ZERO.
        return 1;
    }
    
    @Override
    public boolean isDone() {
        if (this.index >= this.region.rects.length) {
            return true;
        }
        // A finished iterator for an earlier rectangle has already been replaced by next, so a
        // finished current here can only belong to the last rectangle.
        if (!this.current.isDone()) {
            return false;
        }
        if (this.index + 1 >= this.region.rects.length) {
            return true;
        }
        return false;
    }
    
    @Override
    public void next() {
        if (this.index >= this.region.rects.length) {
            return;
        }
        // When a rectangle's outline ends, its iterator is swapped for the next rectangle's in the
        // same call, so callers never see a gap.
        this.current.next();
        if (this.current.isDone()) {
            ++this.index;
            if (this.index < this.region.rects.length) {
                this.current = this.region.rects[this.index].getPathIterator(this.transform);
            }
        }
    }
    
    @Override
    public int currentSegment(final float[] coords) {
        // Segments come from the current rectangle's iterator; this is valid only while isDone is
        // false.
        return this.current.currentSegment(coords);
    }
    
    @Override
    public int currentSegment(final double[] coords) {
        return this.current.currentSegment(coords);
    }
}
