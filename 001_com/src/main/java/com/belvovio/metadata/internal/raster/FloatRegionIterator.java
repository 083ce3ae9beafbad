/*
 * Assembles a rectangle of float pixels from source chunks laid out row-major over a buffer
 * rectangle, and yields it as a sequence of full-width horizontal tiles. Each hasNext call keeps
 * feeding chunk data into the inner tile until the tile's rows are full. It then exposes that tile
 * through getCurrent and readies the next tile down. The current chunk, its read offset and the
 * fill position carry over between calls, because chunk boundaries and tile boundaries do not line
 * up. When memory is limited, tile height follows the provider's byte budget.
 */
package com.belvovio.metadata.internal.raster;

import com.belvovio.metadata.internal.imaging.raster.core.ByteRange;
import com.belvovio.metadata.internal.imaging.raster.core.Point2;
import com.belvovio.metadata.internal.imaging.raster.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.raster.core.internal.memory.MemoryLimiter;
import com.belvovio.metadata.internal.imaging.raster.core.internal.memory.MemoryProvider;
import com.belvovio.metadata.internal.imaging.raster.core.internal.memory.PixelBuffer;
import com.belvovio.metadata.internal.imaging.raster.core.internal.tiles.PixelChunk;
import com.belvovio.metadata.internal.imaging.raster.core.internal.utils.MathUtils;
import com.belvovio.metadata.internal.imaging.raster.core.system.collections.Generic.IGenericEnumerator;
import com.belvovio.metadata.internal.imaging.raster.core.system.collections.Generic.IGenericIterable;

import java.util.Arrays;
import java.util.Iterator;

/// <summary>
/// Enumerates float data region tiles for specified image row interval.
/// </summary>
@SuppressWarnings({"unchecked"})
public class FloatRegionIterator implements IGenericIterable<PixelChunk<Float>>, IGenericEnumerator {
    /// <summary>
    /// Enumerates tile data and region.
    /// </summary>
    private static class FloatTile {
        /**
         * Rectangle covered by this tile; its width is the stride of data.
         */
        private final Rectangle2 region = new Rectangle2();
        /**
         * Source buffer layout; its width is the stride of an incoming run.
         */
        private final Rectangle2 buffer = new Rectangle2();
        private final float[] data;

        /// <summary>
        /// Initializes a new instance of the <see cref="FloatTile"/> class.
        /// </summary>
        /// <param name="region">The region.</param>
        /// <param name="buffer">The buffer bounding.</param>
        /// <param name="data">The pixel data.</param>
        public FloatTile(Rectangle2 region, Rectangle2 buffer, float[] data) {
            region.copyTo(this.region);
            buffer.copyTo(this.buffer);
            this.data = data;
        }

        /// <summary>
        /// Gets the tile region.
        /// </summary>
        public final Rectangle2 getRegion() {
            return this.region;
        }

        /// <summary>
        /// Gets the tile data.
        /// </summary>
        public final float[] getData() {
            return this.data;
        }

        /// <summary>
        /// Copies a data region from the specified data/offset.
        /// </summary>
        /// <param name="position">The start position point.</param>
        /// <param name="data">The source data buffer.</param>
        /// <param name="offset">The source data buffer offset. This parameter updates after read data.</param>
        /// <param name="length">Data region length.</param>
        /// <returns>New position.</returns>
        public final Point2 fillRegion(Point2 position, float[] data, int[] offset, int length) {
            // Where the position ends if every element of the run is consumed; used by the early
            // returns.
            Point2 rv = advance(position, length);

            // Left edge of the region on the current row, or its top-left corner when position
            // lies above it.
            Point2 left = new Point2(region.getX(), MathUtils.max(position.getY(), region.getY()));
            int n = distance(position, left);
            // Skips source elements ahead of the region. Example: buffer left 0, region left 4,
            // position (1,7) within the region's rows gives n = 3, so 3 elements are skipped and
            // position becomes (4,7).
            if (n > 0) {
                offset[0] += n;
                length -= n;
                // The run finishes before the region starts.
                if (length <= 0) {
                    return rv;
                }
                // Alters the caller's Point2; hasNext copies the returned point back into current
                // anyway.
                left.copyTo(position);
            }

            // Count of buffer elements between position and the end of the region's bottom row; if
            // it is not positive, the region is already behind.
            n = distance(position, new Point2(region.getRight(), region.getBottom() - 1));
            if (n <= 0) {
                return rv;
            }

            // Matching widths make region rows contiguous in the source, so a single block copy is
            // enough.
            if (region.getWidth() == buffer.getWidth()) {
                n = MathUtils.min(length, n);
                System.arraycopy(data, offset[0],
                    this.data, offsetOf(position),
                    n);

                offset[0] += n;
                rv = advance(position, n);
            } else {
                // Differing widths need one copy per row plus a jump over the buffer columns
                // outside the region. Example: buffer width 12, region width 5 from column 0: 5
                // copied, offset +12, index +5 per row.
                int index = offsetOf(position);
                int w1 = buffer.getWidth();
                int w2 = region.getWidth();
                int count = 0;
                // A run may begin part-way through a row; only that first row is shortened.
                int column = position.getX() - region.getLeft();
                for (; length > 0 && n > 0; length -= w1 - column, n -= w1 - column, column = 0) {
                    System.arraycopy(data, offset[0],
                        this.data, index,
                        MathUtils.min(w2 - column, MathUtils.min(n, length)));

                    // Counts source elements passed over, not just those copied, so advance lands
                    // where reading stopped.
                    count += MathUtils.min(length, w1 - column);
                    // Lands on the region's left column in the following buffer row.
                    offset[0] += w1 - column;
                    index += w2 - column;
                }

                rv = this.advance(position, count);
            }

            return rv;
        }

        /**
         * Steps length elements forward in buffer order, wrapping at the buffer width and snapping
         * to the region's left edge on the next row when x reaches the region's right edge.
         * Example: width 10, region right 7, (5,0) plus 4 gives (9,0), then (region left, 1).
         */
        private Point2 advance(Point2 position, int length) {
            int t = position.getX() - buffer.getLeft() + length;
            Point2 rv = new Point2(buffer.getLeft() + t % buffer.getWidth(), position.getY() + t / buffer.getWidth());
            if (rv.getX() >= region.getRight()) {
                rv = new Point2(region.getLeft(), rv.getY() + 1);
            }

            return rv;
        }

        /**
         * Position as an index into the tile array.
         */
        private int offsetOf(Point2 position) {
            return (position.getY() - region.getTop()) * region.getWidth() + position.getX() - region.getLeft();
        }

        /**
         * Position as a linear index in source buffer order.
         */
        private int bufferOffsetOf(Point2 position) {
            return (position.getY() - buffer.getTop()) * buffer.getWidth() + position.getX() - buffer.getLeft();
        }

        /**
         * Signed element count between two points in buffer order.
         */
        private int distance(Point2 point0, Point2 point1) {
            return this.bufferOffsetOf(point1) - this.bufferOffsetOf(point0);
        }
    }

    // Full area to produce, split into tiles from the top.
    private final Rectangle2 region = new Rectangle2();
    private final Rectangle2 bufferRect = new Rectangle2();
    private final IGenericEnumerator<PixelChunk<Float>> source;
    private final MemoryProvider memory;
    // Point that advance yields after the bottom row; equality with current means done.
    private final Point2 endPoint;

    // Next buffer point to fill, beginning at the region's top-left.
    private final Point2 current = new Point2();
    private PixelChunk<Float> result;
    private FloatTile tile;
    // Chunk currently being consumed, left over between calls.
    private PixelChunk<Float> sourceItem;
    // Absolute read index in sourceItem.data.
    private int offset;

    /// <summary>
    /// Initializes a new instance of the <see cref="FloatRegionIterator"/> class.
    /// </summary>
    /// <param name="region">Image tiles region.</param>
    /// <param name="bufferRect">Source data buffer bounding.</param>
    /// <param name="source">Source data iterator.</param>
    /// <param name="memory">Memory layout provider.</param>
    public FloatRegionIterator(
            Rectangle2 region,
            Rectangle2 bufferRect,
            IGenericEnumerator<PixelChunk<Float>> source,
            MemoryProvider memory) {
        region.copyTo(this.region);
        bufferRect.copyTo(this.bufferRect);
        this.source = source;
        this.memory = memory;
        this.region.getLocation().copyTo(this.current);
        this.endPoint = new Point2(region.getLeft(), region.getBottom());
    }

    /// <summary>
    /// Gets the current pixel data from region.
    /// </summary>
    public final PixelChunk<Float> getCurrent() {
        return this.result;
    }

    @Override
    public final IGenericEnumerator<PixelChunk<Float>> getEnumerator() {
        // Returns itself, so only a single pass over the region is possible.
        return this;
    }

    @Override
    public final boolean hasNext() {
        // Iteration has finished or the source was exhausted earlier.
        if (Point2.areEqual(this.current, this.endPoint)) {
            return false;
        }

        int length;
        // The first call fetches a chunk and allocates the first tile; with no chunks, there are
        // no tiles.
        if (this.sourceItem == null) {
            if (!this.source.hasNext()) {
                return false;
            }

            this.sourceItem = this.source.next();
            this.offset = (int) this.sourceItem.offset;
            this.tile = this.createTile();
        }

        while (true) {
            int[] off = new int[] { this.offset };
            // Unread elements left in this chunk.
            length = (int) (this.sourceItem.length - (off[0] - this.sourceItem.offset));
            this.tile.fillRegion(this.current, (float[]) this.sourceItem.data, off, length).copyTo(this.current);
            this.offset = off[0];
            // The tile still has unfilled rows, so the next chunk is needed.
            if (this.current.getY() < this.tile.getRegion().getBottom()) {
                if (!this.source.hasNext()) {
                    // Source exhausted mid-tile: the partial tile is dropped and iteration is
                    // marked finished.
                    this.endPoint.copyTo(this.current);
                    return false;
                }

                this.sourceItem = this.source.next();
                this.offset = (int) this.sourceItem.offset;
            } else {
                // Tile complete; leftover chunk data waits for the next tile.
                break;
            }
        }

        this.result = new PixelChunk<Float>(this.tile.getData(), this.tile.getRegion());
        // Builds the following tile only while rows remain below; its height is the smaller of the
        // current height and the remaining rows.
        if (this.tile.getRegion().getBottom() < this.endPoint.getY()) {
            int h = MathUtils.min(this.tile.getRegion().getHeight(), this.endPoint.getY() - this.tile.getRegion().getBottom());
            float[] pixels = this.tile.getData();
            if (h < this.tile.getRegion().getHeight()) {
                // A shorter final tile gets a truncated copy. An equal-height tile reuses the
                // array just published, so the caller must finish with it before calling hasNext
                // again.
                pixels = Arrays.copyOf(pixels, h * this.tile.getRegion().getWidth());
            }

            this.tile = new FloatTile(
                new Rectangle2(
                    this.tile.getRegion().getX(),
                    this.tile.getRegion().getY() + this.tile.getRegion().getHeight(),
                    this.tile.getRegion().getWidth(),
                    h),
                this.bufferRect,
                pixels);
        }

        return true;
    }

    @Override
    public final void dispose() {
        // Frees the budget held under this iterator, then the source.
        this.memory.release(this);
        this.source.dispose();
    }

    private FloatTile createTile() {
        PixelBuffer data;
        // Rows that fit in the budget. Example: 12000 bytes over width 300 gives 10 rows.
        if (this.memory.isLimited()) {
            // four bytes per float element
            long size = this.memory.getAvailableBytes(this) / this.region.getWidth() / 4;
            // The budget cannot hold a single row.
            if (size == 0) {
                throw new com.belvovio.metadata.internal.imaging.raster.core.internal.Exceptions.InvalidOperationException2();
            }

            int h = (int) MathUtils.min(size, this.region.getHeight());
            int w = this.region.getWidth();
            data = MemoryLimiter.getAllocator(0).allocate(float.class, w, h);
        } else {
            data = MemoryLimiter.getAllocator(0)
                .allocate(float.class, this.region.getWidth(), this.region.getHeight());
        }

        // Size taken from the allocated buffer, placed at the region's top-left.
        return new FloatTile(
            new Rectangle2(this.region.getLocation(), new ByteRange(data.getWidth(), data.getHeight())),
            this.bufferRect,
            (float[]) data.getData());
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public com.belvovio.metadata.internal.imaging.raster.core.internal.enumeration.IEnumerator getNonGenericEnumerator() {
        return getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getEnumerator();
    }

    @Override
    public Object next() {
        // Only returns the chunk hasNext built; pair each next with one prior hasNext.
        return getCurrent();
    }
}
