/*
 * Turns each span handed out by the PixelRegionIterator2 base into a pixel segment tagged with the
 * rows it covers, and stacks successive spans downward from the source bounds by means of a
 * running row offset. When the source is contiguous but a span is not whole, the span is copied
 * into a private array, and releasePixels writes that copy back unless the source is read-only.
 * The buffer field holds only the latest copy, so each span has to be released before the next one
 * is created. rewind clears the row offset.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.ArrayBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.BufferSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.ArraySpan;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

/**
 * Provides cached access to region of an image in the arrays provided by an <see cref="ArrayBase"/> instance.
 */
public class BufferedRegionIterator<T> extends PixelRegionIterator2<T> {
    private final Class<T> elementType;

    /**
     * Number of rows already handed out; it is added to bounds.y to place the next segment.
     */
    private int rowOffset;
    private Object buffer;

    public BufferedRegionIterator(Class<T> elementType, ArrayBase context, PixelRegionIterator<T> source) {
        super(context, source);
        this.elementType = elementType;
    }

    //    #region Overrides of PixelRegionIterator2<T>

    @Override
    protected BufferSegment<T> createPixels(ArraySpan span) {
        Rectangle2 bounds = this.source.bounds.Clone(), rect = new Rectangle2();
        thisCheck:
        {
            if (bounds.isEmpty()) {
                Rectangle2.getEmpty().CloneTo(rect);
                break thisCheck;
            }

            // Partial rows are dropped: a span of 250 elements over a width of 100 gives 2 rows.
            int rows = (int) (span.length / bounds.getWidth());
            rect = new Rectangle2(
                    bounds.getX(), bounds.getY() + this.rowOffset,
                    bounds.getWidth(), rows);
            this.rowOffset += rows;
        }

        // a contiguous source that is not whole is copied into a separate buffer
        if (this.source.contiguous && !span.isWhole()) {
            this.buffer = ValueConverter.createArray(this.elementType, new int[]{(int) span.length});
            SystemArray.copyRange(span.getArray(), (int) span.offset, buffer, 0, (int) span.length);
            return new BufferSegment<>(buffer, rect);
        }

        // Cleared so that releasePixels does not copy back into a span that was never buffered.
        this.buffer = null;
        return new BufferSegment<>(span.getArray(), span.offset, span.length, rect);
    }

    @Override
    protected void releasePixels(ArraySpan span) {
        if (this.buffer != null) {
            if (!this.source.readOnly)
                SystemArray.copyRange(this.buffer, 0, span.getArray(), (int) span.offset, (int) span.length);

            this.buffer = null;
        }
    }

    @Override
    public void rewind() {
        this.rowOffset = 0;
        super.rewind();
    }

    //    #endregion
}
