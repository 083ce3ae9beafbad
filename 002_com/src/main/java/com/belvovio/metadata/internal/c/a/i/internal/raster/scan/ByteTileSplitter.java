/*
 * Re-slices a sequence of byte buffer segments pulled from a source enumerator into segments
 * labelled with the raster rectangle they cover. When the input and output widths match, each
 * source segment is passed through whole and tagged with the number of full rows it holds.
 * Otherwise each step yields one row of input width, cut out of a wider band buffer. The outer
 * class is itself the enumerator: hasNext advances the chosen splitter and next returns what that
 * advance produced. So hasNext must be called once before every next, and a second hasNext without
 * a next skips a segment.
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
public class ByteTileSplitter implements Enumerable<BufferSegment<Byte>>, Enumerator {
    private final ByteSplitterBase splitter;

    public ByteTileSplitter(Rectangle2 inputBounds, Rectangle2 outputBounds, Enumerator<BufferSegment<Byte>> source)
    {
        // Equal widths mean the source rows already have the output width, so whole segments can
        // be forwarded; any width difference needs per-row slicing.
        if (inputBounds.getWidth() == outputBounds.getWidth())
            this.splitter = new ByteRowSplitter(source, inputBounds.toPoint(), outputBounds);
        else
            this.splitter = new ByteBandSplitter(source, inputBounds, outputBounds);
    }

    public final BufferSegment<Byte> nextTile()
    {
        return this.splitter.current();
    }

    @Override
    public final Enumerator<BufferSegment<Byte>> asEnumerator()
    {
        return this;
    }

    @Override
    public final boolean hasNext()
    {
        // Advancing happens here rather than in next, so this call consumes source data; it
        // returns false once the splitter can take nothing more from the source.
        return this.splitter.advance();
    }

    @Override
    public final void dispose()
    {
        // Disposing goes through the splitter to the source enumerator, which is the only resource
        // the splitter holds.
        this.splitter.dispose();
    }

    private static abstract class ByteSplitterBase implements Disposable {
        protected final Enumerator<BufferSegment<Byte>> source;
        private final Point2 tmpRegion = new Point2();
        private BufferSegment<Byte> current;
        /**
         * Top-left point of the next segment to emit; each advance replaces it rather than
         * mutating it, and it only moves downward.
         */
        private Point2 region = new Point2();

        protected ByteSplitterBase(Enumerator<BufferSegment<Byte>> source, Point2 origin)
        {
            this.source = source;

            origin.copyTo(this.tmpRegion);
            setRegion(origin);
        }

        public final BufferSegment<Byte> current()
        {
            return current;
        }

        protected final void setCurrent(BufferSegment<Byte> current)
        {
            this.current = current;
        }

        protected final Point2 region()
        {
            return region;
        }

        protected final void setRegion(Point2 newRegion)
        {
            // Stores a copy, so later changes to the caller's point cannot move this splitter's
            // position.
            region = newRegion.copy();
        }

        public abstract boolean advance();

        @Override
        public final void dispose()
        {
            this.source.dispose();
        }
    }

    private static class ByteBandSplitter extends ByteSplitterBase {
        private final Rectangle2 inputBounds = new Rectangle2();
        private final Rectangle2 outputBounds = new Rectangle2();
        private Rectangle2 currentBand;
        private boolean hasBand;
        private int bandOffset;

        public ByteBandSplitter(Enumerator<BufferSegment<Byte>> source, Rectangle2 inputBounds, Rectangle2 outputBounds)
        {
            super(source, inputBounds.toPoint());

            inputBounds.copyTo(this.inputBounds);
            outputBounds.copyTo(this.outputBounds);

            // The starting band has zero height at the input Y, so its bottom equals the starting
            // region Y and the first advance opens a band.
            currentBand = new Rectangle2(this.outputBounds.getX(), this.inputBounds.getY(), this.outputBounds.getWidth(), 0);
        }

        @Override
        public boolean advance()
        {
            // A band is used up when the emitted rows reach its bottom; only then is a new band
            // sized from the source.
            if (currentBand.getBottom() == region().getY())
            {
                //end of band, go to next
                if (!source.hasNext())
                    return false;

                int bandHeight = (int)(source.next().length / outputBounds.getWidth() + MathHelper.sign(source.next().length % outputBounds.getWidth()/ inputBounds.getWidth()));

                currentBand = new Rectangle2(outputBounds.getX(), region().getY(), outputBounds.getWidth(), bandHeight);

                // The first band is read from its start; every later band is shifted by the
                // difference between the input and output X origins.
                bandOffset = hasBand
                        ? inputBounds.getX() - outputBounds.getX()
                        : 0;

                hasBand = true;
            }

            // Every emitted row pulls another segment from the source, and the row is cut from
            // that segment's array.
            BufferSegment<Byte> tile = source.next();

            // Worked offset: band Y 20, band width 64, region Y 22, band offset 0 and tile offset
            // 0 give 0 + 2 * 64 + 0 = 128; the slice is input-width elements long and tagged as
            // one row at the region.
            setCurrent(new BufferSegment<Byte>(tile.array,
                    tile.offset + (region().getY() - currentBand.getY()) * currentBand.getWidth() + bandOffset,
                    inputBounds.getWidth(),
                    new Rectangle2(region(), new Size(inputBounds.getWidth(), 1))));

            setRegion(new Point2(region().getX(),region().getY() + 1));
            return true;
        }
    }

    private static class ByteRowSplitter extends ByteSplitterBase {

        private final Rectangle2 bounds = new Rectangle2();

        public ByteRowSplitter(Enumerator<BufferSegment<Byte>> source, Point2 origin, Rectangle2 bounds)
        {
            super(source, origin);

            bounds.copyTo(this.bounds);
        }

        @Override
        public boolean advance()
        {
            if (!this.source.hasNext())
                return false;

            BufferSegment<Byte> tile = this.source.next();
            int width = this.bounds.getWidth();
            // Integer division drops a partial row: width 100 and length 350 give 3 rows, while
            // the forwarded segment still keeps all 350 elements.
            int rows = (int)(tile.length / width);

            setCurrent(new BufferSegment<Byte>(tile.array,
                    tile.offset,
                    tile.length,
                    new Rectangle2(region(), new Size(width, rows))));

            // Moves the region down by the rows just emitted, for example from Y 10 to Y 13 in the
            // case above.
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
        // This enumerator does not support removal.
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        // Returns the segment produced by the last hasNext without advancing; before the first
        // hasNext this is null.
        return this.nextTile();
    }
}
