/*
 * Gathers 32-bit pixel blocks, each passed to loadPixels, into one row-major int array that covers
 * a fixed target rectangle, after shifting every incoming block by a stored offset. A block whose
 * shifted rectangle equals the target is kept as the result array itself. Any other block causes a
 * full-size array to be allocated on first use, and only its overlap with the target is copied in:
 * as one run when the block spans the target's full width, otherwise row by row. Callers read
 * getPixels once all blocks have been delivered.
 */
package com.belvovio.metadata.internal.imaging.pixels;

import com.belvovio.metadata.internal.streams2.IntPixelSink;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.imaging.api.core.coreexceptions.AllocationException;

public class IntPixelLoader implements IntPixelSink
{
    /**
     * Copy of the caller's rectangle, so later changes to that object don't move the target; its
     * width is the row stride of the destination array.
     */
    private final Rectangle2 fullRect = new Rectangle2();
    /**
     * Added to the position of every incoming block before it is compared with the target.
     */
    private final Point2 offset = new Point2();
    /**
     * Null until the first overlapping block arrives; then either the caller's own array (held by
     * reference) or a freshly allocated width*height array.
     */
    private int[] pixels;

    public IntPixelLoader(Rectangle2 rect)
    {
        rect.copyTo(this.fullRect);
    }

    public IntPixelLoader(Rectangle2 rect, Point2 offset)
    {
        rect.copyTo(this.fullRect);
        offset.copyTo(this.offset);
    }

    public final Rectangle2 getFullRect()
    {
        return this.fullRect;
    }

    public final int[] getPixels()
    {
        return this.pixels;
    }

    @Override
    public void loadPixels(Rectangle2 rect, int[] pixels, Point2 size, Point2 blockSize)
    {
        // Translate rect by the offset
        rect.setX(rect.getX() + offset.getX());
        rect.setY(rect.getY() + offset.getY());

        // Full rectangle
        if (rect.equals(this.fullRect))
        {
            // The source array is kept by reference, not copied, so any later partial block writes
            // into that same caller-owned array.
            this.pixels = pixels;
            return;
        }

        // We should assign only a part of rect, in other words, the intersection
        Rectangle2 intersection = Rectangle2.intersect(this.fullRect, rect);
        
        int intersectionHeight = intersection.getHeight();
        int intersectionWidth = intersection.getWidth();
        if ( !(intersectionWidth > 0 && intersectionHeight > 0))
        {
            return;
        }

        // Lazy init of destination pixels
        if (this.pixels == null)
        {
            // The product is taken as a long so it can't wrap; Math.toIntExact throws
            // ArithmeticException above Integer.MAX_VALUE, and only OutOfMemoryError is turned
            // into AllocationException.
            long totalPixels = (long) fullRect.getWidth() * fullRect.getHeight();
            try
            {
                this.pixels = new int[Math.toIntExact(totalPixels)];
            }
            catch (OutOfMemoryError oomEx)
            {
                throw new AllocationException("Cannot allocate so many bytes. Use LoadPartialPixels instead."); //NON-NLS
            }
        }

        // Fast copy of rect as the whole
        int sourceOffset = (intersection.getTop() - rect.getTop()) * rect.getWidth();
        int destOffset = (intersection.getTop() - this.fullRect.getTop()) * this.fullRect.getWidth();
        // When both left and right edges match, the rows are contiguous in both arrays with the
        // same stride, so one copy of width*height elements moves the whole overlap.
        if (rect.getLeft() == this.fullRect.getLeft() && rect.getRight() == this.fullRect.getRight())
        {
            System.arraycopy(pixels, sourceOffset, this.pixels, destOffset, intersectionWidth * intersectionHeight);
            return;
        }

        // Copy line-by-line
        sourceOffset += intersection.getLeft() - rect.getLeft();
        destOffset += intersection.getLeft() - this.fullRect.getLeft();
        int sourceLineSize = rect.getWidth();
        int destLineSize = this.fullRect.getWidth();
        // Each pass copies one overlap row, then moves each offset by its own row stride, because
        // the two arrays have different widths.
        for (int y = 0; y < intersectionHeight; y++)
        {
            System.arraycopy(pixels, sourceOffset, this.pixels, destOffset, intersectionWidth);
            sourceOffset += sourceLineSize;
            destOffset += destLineSize;
        }
    }
}
