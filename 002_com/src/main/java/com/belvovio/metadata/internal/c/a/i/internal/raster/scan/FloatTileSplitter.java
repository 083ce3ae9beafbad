/*
 * Re-slices a sequence of float buffer segments from a source enumerator into segments labelled
 * with the raster rectangle each one covers. If the input and output widths are equal, a row
 * splitter forwards each source segment whole and tags it with the full rows it contains.
 * Otherwise a band splitter emits one input-width row at a time from a wider band buffer. The
 * outer class serves as its own enumerator: hasNext performs the advance and next only hands back
 * the segment that advance stored. Callers must therefore call hasNext exactly once before each
 * next, since an extra hasNext consumes a segment.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster.scan;

import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.core.drawing.imaging.Rectangle2;
import com.belvovio.metadata.internal.core.drawing.imaging.Size;
import com.belvovio.metadata.internal.buffer.proxy.BufferSegment;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.enumeration.EnumeratorSource;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.util.MathHelper;
import com.belvovio.metadata.internal.core.drawing.imaging.system.Disposable;
import com.belvovio.metadata.internal.core.drawing.imaging.system.collections.Generic.Enumerable;
import com.belvovio.metadata.internal.core.drawing.imaging.system.collections.Generic.Enumerator;

import java.util.Iterator;

/**
 * Raster tile enumerator
 * Splits source tile enumerator into rows
 */
public class FloatTileSplitter implements Enumerable<BufferSegment<Float>>, Enumerator {
    private final FloatSplitterBase splitter;

    public FloatTileSplitter(Rectangle2 inputBounds, Rectangle2 outputBounds, Enumerator<BufferSegment<Float>> source)
    {
        // Matching widths let whole source segments pass through unchanged; differing widths
        // require cutting out single rows.
        if (inputBounds.getWidth() == outputBounds.getWidth())
            this.splitter = new FloatRowSplitter(source, inputBounds.toPoint(), outputBounds);
        else
            this.splitter = new FloatBandSplitter(source, inputBounds, outputBounds);
    }

    public final BufferSegment<Float> nextTile()
    {
        return this.splitter.current();
    }

    @Override
    public final Enumerator<BufferSegment<Float>> asEnumerator()
    {
        return this;
    }

    @Override
    public final boolean hasNext()
    {
        // The advance and the source reads happen here, not in next; false means the splitter
        // could take nothing more from the source.
        return this.splitter.advance();
    }

    @Override
    public final void dispose()
    {
        // Disposal is forwarded through the splitter to the source enumerator.
        this.splitter.dispose();
    }

    private static abstract class FloatSplitterBase implements Disposable {
        protected final Enumerator<BufferSegment<Float>> source;
        private final Point2 tmpRegion = new Point2();
        private BufferSegment<Float> current;
        /**
         * Position of the next segment's top-left corner, moved downward by each advance.
         */
        private Point2 region = new Point2();

        protected FloatSplitterBase(Enumerator<BufferSegment<Float>> source, Point2 origin)
        {
            this.source = source;

            origin.copyTo(this.tmpRegion);
            setRegion(origin);
        }

        public final BufferSegment<Float> current()
        {
            return current;
        }

        protected final void setCurrent(BufferSegment<Float> current)
        {
            this.current = current;
        }

        protected final Point2 region()
        {
            return region;
        }

        protected final void setRegion(Point2 newRegion)
        {
            // Keeps a private copy so the caller's point can change without affecting this
            // splitter.
            region = newRegion.copy();
        }

        public abstract boolean advance();

        @Override
        public final void dispose()
        {
            this.source.dispose();
        }
    }

    private static class FloatBandSplitter extends FloatSplitterBase {
        private final Rectangle2 inputBounds = new Rectangle2();
        private final Rectangle2 outputBounds = new Rectangle2();
        private Rectangle2 currentBand;
        private boolean hasBand;
        private int bandOffset;

        public FloatBandSplitter(Enumerator<BufferSegment<Float>> source, Rectangle2 inputBounds, Rectangle2 outputBounds)
        {
            super(source, inputBounds.toPoint());

            inputBounds.copyTo(this.inputBounds);
            outputBounds.copyTo(this.outputBounds);

            // The initial band is zero rows tall at the input Y, so its bottom equals the starting
            // region Y and the first advance starts a band.
            currentBand = new Rectangle2(this.outputBounds.getX(), this.inputBounds.getY(), this.outputBounds.getWidth(), 0);
        }

        @Override
        public boolean advance()
        {
            // A new band is sized only once the emitted rows reach the current band's bottom.
            if (currentBand.getBottom() == region().getY())
            {
                //end of band, go to next
                if (!source.hasNext())
                    return false;

                int bandHeight = (int)(source.next().length / outputBounds.getWidth() + MathHelper.sign(source.next().length % outputBounds.getWidth()/ inputBounds.getWidth()));

                currentBand = new Rectangle2(outputBounds.getX(), region().getY(), outputBounds.getWidth(), bandHeight);

                // No shift is applied for the first band; later bands are shifted by input X minus
                // output X.
                bandOffset = hasBand
                        ? inputBounds.getX() - outputBounds.getX()
                        : 0;

                hasBand = true;
            }

            // Each emitted row takes one more segment from the source and is cut from that
            // segment's array.
            BufferSegment<Float> tile = source.next();

            // Worked offset: band Y 20, band width 64, region Y 22, band offset 0 and tile offset
            // 0 give 128; the slice is input-width elements long and is tagged as a single row at
            // the region.
            setCurrent(new BufferSegment<Float>(tile.array,
                    tile.offset + (region().getY() - currentBand.getY()) * currentBand.getWidth() + bandOffset,
                    inputBounds.getWidth(),
                    new Rectangle2(region(), new Size(inputBounds.getWidth(), 1))));

            setRegion(new Point2(region().getX(),region().getY() + 1));
            return true;
        }
    }

    private static class FloatRowSplitter extends FloatSplitterBase {

        private final Rectangle2 bounds = new Rectangle2();

        public FloatRowSplitter(Enumerator<BufferSegment<Float>> source, Point2 origin, Rectangle2 bounds)
        {
            super(source, origin);

            bounds.copyTo(this.bounds);
        }

        @Override
        public boolean advance()
        {
            if (!this.source.hasNext())
                return false;

            BufferSegment<Float> tile = this.source.next();
            int width = this.bounds.getWidth();
            // Integer division ignores a partial row, so width 100 and length 350 give 3 rows, but
            // the forwarded segment keeps its full 350 elements.
            int rows = (int)(tile.length / width);

            setCurrent(new BufferSegment<Float>(tile.array,
                    tile.offset,
                    tile.length,
                    new Rectangle2(region(), new Size(width, rows))));

            // Advances the region by the rows just emitted, for example from Y 10 to Y 13.
            setRegion(new Point2(region().getX(), region().getY() + rows));
            return true;
        }
    }

    @Override
    public EnumeratorSource getEnumerator() {
        return this.asEnumerator();
    }

    @Override
    public Iterator iterator() {
        return this.asEnumerator();
    }

    @Override
    public void remove() {
        // Removal is not supported.
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        // Hands back the segment stored by the last hasNext; it is null until hasNext has been
        // called.
        return this.nextTile();
    }
}
