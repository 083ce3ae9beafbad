/*
 * Collects 64-bit pixel tiles into one long array covering its bounds rectangle. The int overload
 * of processRegion always throws NotSupportedException naming the runtime class. The long overload
 * either adopts the tile array when the region equals the bounds, or copies the overlapping rows
 * into a bounds-sized buffer created on the first overlap. It uses the same row-major offset
 * arithmetic as IntPixelAccumulator, but it neither shifts nor modifies the incoming region.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.common;

import com.belvovio.metadata.internal.imaging.core.psd.ChangeSource;
import com.belvovio.metadata.internal.imaging.core.psd.PixelRenderer;
import com.belvovio.metadata.internal.imaging.core.psd.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.AllocationException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.ObjectUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.StringFormatter;

public class LongPixelAccumulator implements PixelRenderer {
    private Rectangle2 bounds;
    private long[] longPixels;

    public Rectangle2 getBounds() {
        return bounds;
    }

    @Override
    public void processRegion(Rectangle2 region, int[] tile, ChangeSource sourceLocation, ChangeSource destinationLocation) {
        throw new NotSupportedException(StringFormatter.concat(new String[]{"The processor ", ObjectUtils.getType(this).getName(), " doesn\'t work with 32-bit data."}));
    }

    @Override
    public void processRegion(Rectangle2 region, long[] tile, ChangeSource sourceLocation, ChangeSource destinationLocation) {
        Rectangle2 bounds = this.bounds;
        // An equal region is adopted by reference with no copy, so a later overlapping call writes
        // into the caller's tile array.
        if (region.equals(bounds)) {
            longPixels = tile;
        } else {
            Rectangle2 overlap = Rectangle2.intersect(bounds, region);
            int height = overlap.getHeight();
            int width = overlap.getWidth();
            // When the overlap has no positive width or height, the region is ignored and no
            // buffer is allocated.
            if (width > 0 && height > 0) {
                if (longPixels == null) {
                    try {
                        // The long multiplication keeps the size check exact: a product above
                        // Integer.MAX_VALUE makes toIntExact throw, which becomes
                        // AllocationException, as an OutOfMemoryError does.
                        longPixels = new long[Math.toIntExact((long) bounds.getWidth() * bounds.getHeight())];
                    } catch (OutOfMemoryError var12) {
                        throw new AllocationException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                    } catch (ArithmeticException var13) {
                        throw new AllocationException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                    }
                }

                int srcOffset = (overlap.getTop() - region.getTop()) * region.getWidth();
                int dstOffset = (overlap.getTop() - bounds.getTop()) * bounds.getWidth();
                // With a matching column span the rows are contiguous: a 100-wide region whose
                // overlap starts 3 rows down begins at source index 300 and is moved with a single
                // arraycopy.
                if (region.getLeft() == bounds.getLeft() && region.getRight() == bounds.getRight()) {
                    System.arraycopy(tile, srcOffset, longPixels, dstOffset, width * height);
                } else {
                    srcOffset += overlap.getLeft() - region.getLeft();
                    dstOffset += overlap.getLeft() - bounds.getLeft();
                    int regionWidth = region.getWidth();
                    int boundsWidth = bounds.getWidth();

                    // Each pass moves width values, then advances the source by the region's width
                    // and the destination by the bounds' width.
                    for (int i = 0; i < height; ++i) {
                        System.arraycopy(tile, srcOffset, longPixels, dstOffset, width);
                        srcOffset += regionWidth;
                        dstOffset += boundsWidth;
                    }
                }
            }

        }
    }
}
