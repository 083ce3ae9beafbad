/*
 * Splits a sequence of buffer segments of any element type from a source enumerator into segments
 * tagged with the raster rectangle they cover. A row splitter is used when the input and output
 * widths agree: it forwards each source segment intact, tagged with the full rows it holds.
 * Otherwise a band splitter emits single rows of input width sliced from a wider band buffer. The
 * class acts as its own enumerator, where hasNext performs the advance and next returns the stored
 * result. Exactly one hasNext must precede each next, because every hasNext call moves forward.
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
public class TileSplitter <T> implements Enumerable<BufferSegment<T>>, Enumerator {
    private final SplitterBase<T> splitter;

    public TileSplitter(Rectangle2 inputBounds, Rectangle2 outputBounds, Enumerator<BufferSegment<T>> source){
        // Equal widths mean source rows need no re-slicing, so whole segments are forwarded;
        // otherwise each row must be cut out separately.
        if (inputBounds.getWidth() == outputBounds.getWidth())
            this.splitter = new RowSplitter<T>(source, inputBounds.toPoint(), outputBounds);
        else
            this.splitter = new BandSplitter<T>(source, inputBounds, outputBounds);
    }

    public final BufferSegment<T> nextTile(){
        return this.splitter.current();
    }

    @Override
    public final Enumerator<BufferSegment<T>> asEnumerator(){
        return this;
    }

    @Override
    public final boolean hasNext(){
        // This call consumes source data by advancing the splitter, and returns false when nothing
        // more can be taken from the source.
        return this.splitter.advance();
    }

    @Override
    public final void dispose(){
        // Disposal reaches the source enumerator through the splitter.
        this.splitter.dispose();
    }

    private static abstract class SplitterBase<U> implements Disposable{
        protected final Enumerator<BufferSegment<U>> source;
        private final Point2 tmpRegion = new Point2();
        private BufferSegment<U> current;
        /**
         * Top-left of the next segment to emit; it only moves downward as segments are produced.
         */
        private Point2 region = new Point2();

        protected SplitterBase(Enumerator<BufferSegment<U>> source, Point2 origin){
            this.source = source;

            origin.copyTo(this.tmpRegion);
            setRegion(origin);
        }

        public final BufferSegment<U> current(){
            return current;
        }

        protected final void setCurrent(BufferSegment<U> current){
            this.current = current;
        }

        protected final Point2 region(){
            return region;
        }

        protected final void setRegion(Point2 newRegion){
            // Passing the already-held instance is a no-op, which avoids copying the point onto
            // itself.
            if (region == newRegion)
                return;
            region = newRegion.copy();
        }

        public abstract boolean advance();

        @Override
        public final void dispose(){
            this.source.dispose();
        }
    }

    private static class BandSplitter<V> extends SplitterBase<V> {
        private final Rectangle2 inputBounds = new Rectangle2();
        private final Rectangle2 outputBounds = new Rectangle2();
        private Rectangle2 currentBand;
        private boolean hasBand;
        private int bandOffset;

        public BandSplitter(Enumerator<BufferSegment<V>> source, Rectangle2 inputBounds, Rectangle2 outputBounds){
            super(source, inputBounds.toPoint());

            inputBounds.copyTo(this.inputBounds);
            outputBounds.copyTo(this.outputBounds);

            // A zero-height band at the input Y makes the starting region Y equal to the band's
            // bottom, so the first advance opens a band.
            currentBand = new Rectangle2(this.outputBounds.getX(), this.inputBounds.getY(), this.outputBounds.getWidth(), 0);
        }

        @Override
        public boolean advance(){
            // The band is finished once emitted rows reach its bottom; only then is the next band
            // sized.
            if (currentBand.getBottom() == region().getY())
            {
                //end of band, go to next
                if (!source.hasNext())
                    return false;

                int bandHeight = (int)(source.next().length / outputBounds.getWidth() + MathHelper.sign(source.next().length % outputBounds.getWidth()/ inputBounds.getWidth()));

                currentBand = new Rectangle2(outputBounds.getX(), region().getY(), outputBounds.getWidth(), bandHeight);

                // The first band starts unshifted; each later band is offset by input X minus
                // output X.
                bandOffset = hasBand
                        ? inputBounds.getX() - outputBounds.getX()
                        : 0;

                hasBand = true;
            }

            // Every row taken from the band pulls another segment from the source.
            BufferSegment<V> tile = source.next();

            // The long cast makes the row-times-width product 64-bit, so large bands do not
            // overflow int. Example: band Y 20, width 64, region Y 22, band offset 0 and tile
            // offset 0 give offset 128, with a one-row slice of input width.
            setCurrent(new BufferSegment<V>(tile.array,
                    tile.offset + (long)(region().getY() - currentBand.getY()) * currentBand.getWidth() + bandOffset,
                    inputBounds.getWidth(),
                    new Rectangle2(region(), new Size(inputBounds.getWidth(),1))));

            setRegion(new Point2(region().getX(),region().getY() + 1));
            return true;
        }
    }

    private static class RowSplitter<U> extends SplitterBase<U> {

        private final Rectangle2 bounds = new Rectangle2();

        public RowSplitter(Enumerator<BufferSegment<U>> source, Point2 origin, Rectangle2 bounds){
            super(source, origin);

            bounds.copyTo(this.bounds);
        }

        @Override
        public boolean advance(){
            if (!this.source.hasNext())
                return false;

            BufferSegment<U> tile = this.source.next();
            int width = this.bounds.getWidth();
            // Integer division drops a partial row: width 100 and length 350 give 3 rows, yet all
            // 350 elements stay in the forwarded segment.
            int rows = (int)(tile.length / width);

            setCurrent(new BufferSegment<U>(tile.array,
                    tile.offset,
                    tile.length,
                    new Rectangle2(region(), new Size(width, rows))));

            // Moves the region down by the rows just emitted, for example from Y 10 to Y 13.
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
        // This enumerator cannot remove elements.
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        // Returns the segment from the last hasNext without advancing; it is null before the first
        // hasNext.
        return this.nextTile();
    }

}
