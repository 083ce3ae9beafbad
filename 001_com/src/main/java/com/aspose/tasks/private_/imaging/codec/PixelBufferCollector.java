/*
 * Assembles the ARGB pixels of one fixed target rectangle from fragments that a loader pushes into
 * processPixels. A fragment exactly equal to the target is adopted as the whole result. Other
 * fragments have only their overlap with the target copied into a buffer of target width times
 * height, which is allocated on the first overlapping fragment. getPixels is read after loading,
 * and it stays null if no fragment overlapped.
 */
package com.aspose.tasks.private_.imaging.codec;

import com.aspose.tasks.exceptions.OverflowException;
import com.aspose.tasks.private_.font2.ImageBounds;
import com.aspose.tasks.private_.font2.Rectangle2;
import com.aspose.tasks.private_.errors.ImageException2;
import com.aspose.tasks.private_.pixels.Lengthable;

public class PixelBufferCollector implements Lengthable {
    /**
     * Null until a fragment overlaps the target. After that it is either the adopted fragment
     * array or the buffer allocated below, laid out row by row with the target's width as stride.
     */
    private int[] pixels;
    Rectangle2 bounds = new Rectangle2();

    public PixelBufferCollector(Rectangle2 bounds) {
        // Copies the values into this collector's own rectangle, so later changes to the caller's
        // rectangle don't move the target.
        bounds.copyTo(this.bounds);
    }

    public final int[] getPixels() {
        return pixels;
    }

    @Override
    public final void processPixels(Rectangle2 rect, int[] data, ImageBounds textPosition, ImageBounds returnsAdvance) {
        if (rect.equals(bounds.copy())) {
            // The caller's array becomes the result without a copy.
            this.pixels = data;
        } else {
            Rectangle2 region = Rectangle2.intersect(bounds.copy(), rect.copy()).copy();
            // A fragment that doesn't overlap the target has zero width or height after
            // intersection and is ignored.
            if (region.getWidth() > 0 && region.getHeight() > 0) {
                if (pixels == null) {
                    try {
                        // The product is taken in long so toIntExact can reject sizes beyond int
                        // range. For example, 50000 × 50000 = 2.5 billion throws
                        // ArithmeticException, which is turned into ImageException2.
                        pixels = new int[Math.toIntExact((long) bounds.getWidth() * bounds.getHeight())];
                    } catch (OutOfMemoryError ex) {
                        throw new ImageException2("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                    } catch (OverflowException ex) {
                        throw new ImageException2("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                    } catch (ArithmeticException ex) {
                        throw new ImageException2("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                    }
                }

                // Both offsets start at the overlap's first row. For a fragment with top 10 and
                // width 100 whose overlap starts at row 12, sIndex is 2 × 100 = 200.
                int sIndex = (region.getTop() - rect.getTop()) * rect.getWidth();
                int dIndex = (region.getTop() - bounds.getTop()) * bounds.getWidth();
                // When the fragment covers the same columns as the target, the overlap rows are
                // contiguous in both arrays and one copy of width × height moves them all.
                if (rect.getLeft() == bounds.getLeft() && rect.getRight() == bounds.getRight()) {
                    System.arraycopy(data, sIndex, pixels, dIndex, region.getWidth() * region.getHeight());
                } else {
                    // Adds the column offset of the overlap's left edge inside each array.
                    sIndex += region.getLeft() - rect.getLeft();
                    dIndex += region.getLeft() - bounds.getLeft();
                    int sStride = rect.getWidth();
                    int bStride = bounds.getWidth();

                    // Copies one overlap row at a time, advancing each index by its own array's
                    // row width.
                    for (int y = 0; y < region.getHeight(); ++y) {
                        System.arraycopy(data, sIndex, pixels, dIndex, region.getWidth());
                        sIndex += sStride;
                        dIndex += bStride;
                    }
                }
            }

        }
    }
}
