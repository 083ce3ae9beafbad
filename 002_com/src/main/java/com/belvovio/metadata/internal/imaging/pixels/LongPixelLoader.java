/*
 * Gathers 64-bit pixel blocks, each passed to loadPixels, into one row-major long array covering a
 * fixed target rectangle. Unlike the int version, blocks are used at their given position with no
 * offset. A block equal to the target becomes the result array by reference; otherwise a full-size
 * array is allocated on first overlap and only the overlapping part is copied, in one run for
 * full-width blocks or else row by row. Any 32-bit input is refused with NotSupportedException2.
 */
package com.belvovio.metadata.internal.imaging.pixels;

import com.belvovio.metadata.internal.streams2.LongPixelProcessor;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.imaging.api.core.coreexceptions.AllocationException;
import com.belvovio.metadata.internal.imaging.api.core.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

public class LongPixelLoader implements LongPixelProcessor
{
    private final Rectangle2 fullRect = new Rectangle2();
    /**
     * Null until the first overlapping block arrives; after that, either a caller's array or a
     * width*height array allocated here.
     */
    private long[] pixels;

    public LongPixelLoader(Rectangle2 rect)
    {
        rect.copyTo(fullRect);
    }

    public Rectangle2 getFullRect()
    {
        return fullRect;
    }

    public long[] getPixels()
    {
        return pixels;
    }

    @Override
    public void rejectIntPixels(Rectangle2 rect, int[] pixels, Point2 size, Point2 blockSize)
    {
        // The message names the runtime class of this processor, so a subclass's name appears
        // instead of this one.
        throw new NotSupportedException2(StringHelper.concatAll(new String[] { "The processor " , AnnotationTypeMatcher.getType(this).getName() ,
                " doesn't work with 32-bit data." }));
    }

    @Override
    public void loadPixels(Rectangle2 rect, long[] pixels, Point2 size, Point2 blockSize)
    {
        // Full rectangle
        if (rect.equals(this.fullRect))
        {
            // Held by reference; a later partial block then writes into the caller's array.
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
            // Multiplied as long; toIntExact throws ArithmeticException rather than wrapping when
            // the count exceeds int range.
            long totalPixels = (long) fullRect.getWidth() * fullRect.getHeight();
            try
            {
                this.pixels = new long[Math.toIntExact(totalPixels)];
            }
            catch (OutOfMemoryError oomEx)
            {
                throw new AllocationException("Cannot allocate so many bytes. Use LoadPartialPixels instead."); //NON-NLS
            }
        }

        // Fast copy of rect as the whole
        int sourceOffset = (intersection.getTop() - rect.getTop()) * rect.getWidth();
        int destOffset = (intersection.getTop() - this.fullRect.getTop()) * this.fullRect.getWidth();
        if (rect.getLeft() == this.fullRect.getLeft() && rect.getRight() == this.fullRect.getRight())
        {
            // Matching left and right edges make both arrays share one stride, so the overlap is
            // one contiguous run.
            System.arraycopy(pixels, sourceOffset, this.pixels, destOffset, intersectionWidth * intersectionHeight);
            return;
        }

        // Copy line-by-line
        sourceOffset += intersection.getLeft() - rect.getLeft();
        destOffset += intersection.getLeft() - this.fullRect.getLeft();
        int sourceLineSize = rect.getWidth();
        int destLineSize = this.fullRect.getWidth();
        // Each row copies intersectionWidth values, then each offset moves by its own array's
        // width.
        for (int y = 0; y < intersectionHeight; y++)
        {
            System.arraycopy(pixels, sourceOffset, this.pixels, destOffset, intersectionWidth);
            sourceOffset += sourceLineSize;
            destOffset += destLineSize;
        }
    }
}
