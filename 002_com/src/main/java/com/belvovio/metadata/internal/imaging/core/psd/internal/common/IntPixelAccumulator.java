/*
 * Collects 32-bit pixel tiles into one int array covering a fixed rectangle captured at
 * construction. Each processRegion call first shifts the incoming region by the stored offset
 * point. It then either adopts the tile array when the region equals the bounds, or copies the
 * overlapping rows into a bounds-sized buffer allocated on first need. Callers read the assembled
 * result through getPixels, which stays null until a region that matches or overlaps the bounds
 * arrives.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.common;

import com.belvovio.metadata.internal.imaging.core.psd.ChangeListener;
import com.belvovio.metadata.internal.imaging.core.psd.ChangeSource;
import com.belvovio.metadata.internal.imaging.core.psd.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.AllocationException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.SystemArray;

public class IntPixelAccumulator implements ChangeListener {
    private final ChangeSource offset;
    private int[] pixels;
    Rectangle2 bounds;

    public Rectangle2 getBounds() {
        return bounds;
    }

    /**
     * Keeps its own Rectangle2, filled by copyTo, rather than holding the caller's instance.
     */
    public IntPixelAccumulator(Rectangle2 sourceBounds) {
        this.bounds = new Rectangle2();
        sourceBounds.copyTo(this.bounds);
        this.offset = new ChangeSource();
    }

    public final int[] getPixels() {
        return pixels;
    }

    @Override
    public final void processRegion(Rectangle2 region, int[] data, ChangeSource start, ChangeSource end) {
        // Moves the caller's region object in place, so the caller sees the shifted position after
        // this call returns.
        region.setX(region.getX() + offset.getX());
        region.setY(region.getY() + offset.getY());
        if (region.equals(bounds.toRectangle())) {
            // An exact match keeps a reference to the caller's array instead of copying it; later
            // partial regions then write into that same array.
            pixels = data;
        } else {
            Rectangle2 overlap = Rectangle2.intersect(bounds.toRectangle(), region.toRectangle()).toRectangle();
            if (overlap.getWidth() > 0 && overlap.getHeight() > 0) {
                if (pixels == null) {
                    try {
                        // The product is taken in long, so for example 50000 x 50000 =
                        // 2,500,000,000 makes toIntExact throw instead of wrapping to a negative
                        // size; every failure becomes AllocationException.
                        pixels = new int[Math.toIntExact((long) bounds.getWidth() * bounds.getHeight())];
                    } catch (OutOfMemoryError var13) {
                        throw new AllocationException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                    } catch (OverflowException var14) {
                        throw new AllocationException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                    } catch (ArithmeticException var14) {
                        throw new AllocationException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                    }
                }

                // Offsets are row-major and skip the rows of each rectangle above the overlap:
                // region top 10, width 20 and overlap top 12 give srcOffset 40.
                int srcOffset = (overlap.getTop() - region.getTop()) * region.getWidth();
                int dstOffset = (overlap.getTop() - bounds.getTop()) * bounds.getWidth();
                // When both rectangles span the same columns, the overlapping rows are contiguous
                // in both arrays, so one copy of width times height values is enough.
                if (region.getLeft() == bounds.getLeft() && region.getRight() == bounds.getRight()) {
                    SystemArray.copyArray(data, srcOffset, pixels, dstOffset, overlap.getWidth() * overlap.getHeight());
                } else {
                    // Otherwise rows are copied one at a time. With bounds left 0 and width 100,
                    // and region and overlap left 30 with region width 20, dstOffset gains 30;
                    // each row then advances the destination by 100 and the source by 20.
                    srcOffset += overlap.getLeft() - region.getLeft();
                    dstOffset += overlap.getLeft() - bounds.getLeft();
                    int regionWidth = region.getWidth();
                    int boundsWidth = bounds.getWidth();

                    for (int i = 0; i < overlap.getHeight(); ++i) {
                        SystemArray.copyArray(data, srcOffset, pixels, dstOffset, overlap.getWidth());
                        srcOffset += regionWidth;
                        dstOffset += boundsWidth;
                    }
                }
            }

        }
    }
}
