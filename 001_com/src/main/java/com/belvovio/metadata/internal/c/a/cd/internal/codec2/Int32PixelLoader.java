package com.belvovio.metadata.internal.c.a.cd.internal.codec2;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;

/**
 * Collects 32-bit pixels for the bounds rectangle into a row-major array that is width * height in
 * size.
 */
public class Int32PixelLoader implements ImageDataSink
{
    private int[] pixels;
    private Rectangle bounds = new Rectangle();
    private final Point offset;

    public Int32PixelLoader(Rectangle bounds)
    {
        bounds.CloneTo(this.bounds);
        this.offset = new Point();
    }

    public Int32PixelLoader(Rectangle bounds, Point logicalOffsetPoint)
    {
        bounds.CloneTo(this.bounds);
        this.offset = logicalOffsetPoint.Clone();
    }

    /**
     * Returns the live rectangle, not a copy.
     */
    public final Rectangle getBounds()
    {
        return bounds;
    }

    final void setBounds(Rectangle value)
    {
        value.CloneTo(bounds);
    }

    public int[] getPixels()
    {
        return pixels;
    }

    /**
     * Used by image processors to write pixel data.
     *
     * @param bounds        The bounding rectangle into which the data must be written.
     * @param buffer        The buffer that contains the pixel data.
     * @param imageOffset   The offset relative to the entire image.
     * @param bufferOffset  The offset relative to the buffer array.
     */
    @Override
    public void a(Rectangle bounds, int[] buffer, Point imageOffset, Point bufferOffset)
    {
        // In order to avoid having to adjust our bounds, we adjust our
        // input rectangle by our logical offset. That way, we can check
        // if it lies within our rectangle without having to deal with stuff
        // like negative coordinates.

        bounds.setX(bounds.getX() + this.offset.getX());
        // This shifts the caller's rectangle in place, so the caller sees the moved coordinates
        // after the call.
        bounds.setY(bounds.getY() + this.offset.getY());

        // A matching rectangle adopts the caller's buffer without copying, so later writes to that
        // buffer show through.
        if (bounds.equals(this.bounds))
        {
            // In one step, we can pretty much get everything done.
            this.pixels = buffer;
        }
        else
        {
            // Make sure that it's within our boundaries.
            Rectangle effectiveBounds = Rectangle.intersect(this.bounds, bounds);
            int effectiveHeight = effectiveBounds.getHeight();
            int effectiveWidth = effectiveBounds.getWidth();
            if (effectiveWidth > 0 && effectiveHeight > 0)
            {
                if (this.pixels == null)
                {
                    try
                    {
                        // The product is taken as a long to avoid int overflow before the cast. An
                        // allocation that fails is reported as a framework exception.
                        this.pixels = new int[Math.toIntExact(((long)this.bounds.getWidth() * this.bounds.getHeight()))];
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

                // Offsets of the first overlapping row. For example, an incoming top of 5 with
                // width 4 and an effective top of 7 gives a buffer start of 8.
                int bufferStart = (effectiveBounds.getTop() - bounds.getTop()) * bounds.getWidth();
                int index = (effectiveBounds.getTop() - this.bounds.getTop()) * this.bounds.getWidth();
                // Same left and right edges means the rows are contiguous in both arrays, so one
                // copy covers the whole block.
                if ((bounds.getLeft() == this.bounds.getLeft()) && (bounds.getRight() == this.bounds.getRight()))
                {
                    System.arraycopy(buffer, bufferStart, pixels, index, effectiveWidth * effectiveHeight);
                }
                else
                {
                    bufferStart += effectiveBounds.getLeft() - bounds.getLeft();
                    index += effectiveBounds.getLeft() - this.bounds.getLeft();

                    // Otherwise rows are copied one at a time, each array stepping by its own
                    // width.
                    int bufferDelta = bounds.getWidth();
                    int indexDelta = this.bounds.getWidth();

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
