/*
 * Collects 64-bit pixel data handed over by image processors into one long array covering the
 * bounds fixed at construction. Each call to the long overload either adopts the caller's buffer
 * when its rectangle equals the bounds, or copies the overlapping part into a lazily allocated
 * width-by-height array, so several partial calls can fill the image piece by piece. The int
 * overload always throws.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.codec2;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;

public class Int64PixelLoader implements LongRenderTarget
{
    /**
     * Null until the first call; afterwards either the caller's array or one of width*height
     * entries laid out row by row over the bounds.
     */
    private long[] pixels;
    private final Rectangle bounds = new Rectangle();

    public Int64PixelLoader(Rectangle bounds)
    {
        bounds.CloneTo(this.bounds);
    }

    public Rectangle getBounds()
    {
        return bounds;
    }

    public long[] getPixels()
    {
        return pixels;
    }

    /**
     * Used by image processors to write pixel data.
     *
     * @param bounds        The bounding rectangle into which the data must be written.
     * @param pixelBuffer        The buffer that contains the pixel data.
     * @param imageOffset   The offset relative to the entire image.
     * @param bufferOffset  The offset relative to the buffer array.
     */
    @Override
    public void a(Rectangle bounds, int[] pixelBuffer, Point imageOffset, Point bufferOffset)
    {
        // 32-bit data is refused with a NotSupportedException naming the concrete class.
        throw new NotSupportedException(StringHelper.concat(new String[] { "The processor ", ObjectEquality.getType(this).getName(), " doesn't work with 32-bit data." }));
    }

    @Override
    public void a(Rectangle rect, long[] buffer, Point imageOffset, Point bufferOffset)
    {
        Rectangle thisBounds = this.bounds;
        // Equal rectangles: the array is stored by reference, not copied, replacing any earlier
        // contents.
        if (rect.equals(thisBounds))
        {
            // In one step, we can pretty much get everything done.
            pixels = buffer;
        }
        else
        {
            // Make sure that it's within our boundaries.
            Rectangle effectiveBounds = Rectangle.intersect(thisBounds, rect);
            int effectiveHeight = effectiveBounds.getHeight();
            int effectiveWidth = effectiveBounds.getWidth();
            if (effectiveWidth > 0 && effectiveHeight > 0)
            {
                if (pixels == null)
                {
                    try
                    {
                        // The product is taken in long; toIntExact turns a count beyond int range
                        // into ArithmeticException, which, like OutOfMemoryError, is rethrown as
                        // FrameworkException.
                        pixels = new long[Math.toIntExact(((long)thisBounds.getWidth() * thisBounds.getHeight()))];
                    }
                    catch (OutOfMemoryError ex)
                    {
                        throw new com.belvovio.metadata.internal.c.a.cd.cadexceptions.FrameworkException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                    }
                    catch (final ArithmeticException ex)
                    {
                        throw new com.belvovio.metadata.internal.c.a.cd.cadexceptions.FrameworkException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                    }
                }

                // Both offsets begin at the first overlapping row; buffer rows are rect.getWidth()
                // long and pixel rows thisBounds.getWidth() long.
                int bufferStart = (effectiveBounds.getTop() - rect.getTop()) * rect.getWidth();
                int index = (effectiveBounds.getTop() - thisBounds.getTop()) * thisBounds.getWidth();
                // Matching left and right edges make the rows contiguous in both arrays, so one
                // copy covers the whole overlap.
                if ((rect.getLeft() == thisBounds.getLeft()) && (rect.getRight() == thisBounds.getRight()))
                {
                    System.arraycopy(buffer, bufferStart, pixels, index, effectiveWidth * effectiveHeight);
                }
                else
                {
                    // Example: bounds x 0..10 (width 10) and rect x 2..6 (width 4) on the same
                    // rows give bufferStart 0 and index 2, and each row copies 4 values, then
                    // advances 4 in the buffer and 10 in pixels.
                    bufferStart += effectiveBounds.getLeft() - rect.getLeft();
                    index += effectiveBounds.getLeft() - thisBounds.getLeft();

                    int bufferDelta = rect.getWidth();
                    int indexDelta = thisBounds.getWidth();


                    for (int i = 0; i < effectiveHeight; i++)
                    {
                        System.arraycopy(buffer, bufferStart, pixels, index, effectiveWidth);
                        bufferStart += bufferDelta;
                        index += indexDelta;
                    }
                }
            }
        }
    }

}
