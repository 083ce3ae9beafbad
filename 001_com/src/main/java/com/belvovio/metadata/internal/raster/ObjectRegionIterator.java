/*
 * Turns a stream of generic-element source chunks, each a row-major run over a buffer rectangle,
 * into horizontal tiles covering a requested region. hasNext copies chunk elements that fall
 * inside the region into the current tile until its rows are full. It then publishes the tile via
 * getCurrent and sets up the tile beneath. The reading state (chunk, offset, fill position)
 * persists across calls, since one chunk can straddle tiles and one tile can need many chunks.
 * elementType drives both tile allocation and, under a memory limit, how many rows a tile may
 * have.
 */
package com.belvovio.metadata.internal.raster;

import com.belvovio.metadata.internal.imaging.raster.core.ByteRange;
import com.belvovio.metadata.internal.imaging.raster.core.Point2;
import com.belvovio.metadata.internal.imaging.raster.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.raster.core.internal.memory.MemoryLimiter;
import com.belvovio.metadata.internal.imaging.raster.core.internal.memory.MemoryProvider;
import com.belvovio.metadata.internal.imaging.raster.core.internal.memory.PixelBuffer;
import com.belvovio.metadata.internal.imaging.raster.core.internal.tiles.PixelChunk;
import com.belvovio.metadata.internal.imaging.raster.core.internal.utils.ArrayUtil;
import com.belvovio.metadata.internal.imaging.raster.core.internal.utils.MathUtils;
import com.belvovio.metadata.internal.imaging.raster.core.system.collections.Generic.IGenericEnumerator;
import com.belvovio.metadata.internal.imaging.raster.core.system.collections.Generic.IGenericIterable;

import java.util.Arrays;
import java.util.Iterator;

/// <summary>
/// Enumerates object data region tiles for specified image row interval.
/// </summary>
/// <typeparam name="T">The type of image pixels element.</typeparam>
@SuppressWarnings({"unchecked"})
public class ObjectRegionIterator<T> implements IGenericIterable<PixelChunk<T>>, IGenericEnumerator {
    /// <summary>
    /// Enumerates tile data and region.
    /// </summary>
    /// <typeparam name="T">Type of image pixels element.</typeparam>
    private static class Tile<T> {
        /**
         * Tile area in buffer coordinates; its width is the stride of data.
         */
        private final Rectangle2 region = new Rectangle2();
        /**
         * Layout of the source runs; its width is the source stride.
         */
        private final Rectangle2 buffer = new Rectangle2();
        /**
         * Tile elements, row-major.
         */
        private final T[] data;

        /// <summary>
        /// Initializes a new instance of the <see cref="Tile{T}"/> class.
        /// </summary>
        /// <param name="region">The region.</param>
        /// <param name="buffer">The buffer bounding.</param>
        /// <param name="data">The pixel data.</param>
        public Tile(Rectangle2 region, Rectangle2 buffer, T[] data) {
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
        public final T[] getData() {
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
        public final Point2 fillRegion(Point2 position, T[] data, int[] offset, int length) {
            // Position after consuming the whole run; the value returned when the run misses the
            // region.
            Point2 rv = advance(position, length);
            // Region start on the current row, or the region origin if position is still above it.
            Point2 left = new Point2(region.getX(), MathUtils.max(position.getY(), region.getY()));
            int n = distance(position, left);
            // Drops source elements that precede the region. Example: buffer left 0, region left
            // 2, position (0,3) within the region's rows gives n = 2 and position (2,3).
            if (n > 0) {
                offset[0] += n;
                length -= n;
                // Nothing of the run reaches the region.
                if (length <= 0) {
                    return rv;
                }
                // The caller's point is overwritten here.
                left.copyTo(position);
            }

            // Distance in buffer order to just past the last region element; a non-positive value
            // means there is nothing left to fill.
            n = distance(position, new Point2(region.getRight(), region.getBottom() - 1));
            if (n <= 0) {
                return rv;
            }

            // Same width means source rows and tile rows line up end to end, so one copy covers
            // them.
            if (region.getWidth() == buffer.getWidth()) {
                n = MathUtils.min(length, n);
                ArrayUtil.copy(
                    data, offset[0],
                    this.data, offsetOf(position),
                    n);

                offset[0] += n;
                rv = advance(position, n);
            } else {
                // Row-wise copy that skips buffer columns outside the region. Example: buffer
                // width 8, region width 3 at column 0: copy 3, offset +8, index +3 per row.
                int index = offsetOf(position);
                int w1 = buffer.getWidth();
                int w2 = region.getWidth();
                int count = 0;
                // A run may begin part-way through a row; only that first row is shortened.
                int column = position.getX() - region.getLeft();
                // Each pass also shrinks length and n by one buffer row's remainder and resets
                // column to 0.
                for (; length > 0 && n > 0; length -= w1 - column, n -= w1 - column, column = 0) {
                    ArrayUtil.copy(
                        data, offset[0],
                        this.data, index,
                        MathUtils.min(w2 - column, MathUtils.min(n, length)));

                    // Tracks elements read from the source, margins included, for the final
                    // advance.
                    count += MathUtils.min(length, w1 - column);
                    // Next buffer row, at the region's left edge.
                    offset[0] += w1 - column;
                    index += w2 - column;
                }

                rv = this.advance(position, count);
            }

            return rv;
        }

        /**
         * Advances length elements in buffer order, wrapping at the buffer width. An x at or
         * beyond the region's right edge moves to the region's left edge on the next row. Example:
         * width 6, region right 5, (3,1) plus 2 gives (5,1), then (region left, 2).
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
         * Index into the tile array.
         */
        private int offsetOf(Point2 position) {
            return (position.getY() - region.getTop()) * region.getWidth() + position.getX() - region.getLeft();
        }

        /**
         * Index in the source buffer's row-major order.
         */
        private int bufferOffsetOf(Point2 position) {
            return (position.getY() - buffer.getTop()) * buffer.getWidth() + position.getX() - buffer.getLeft();
        }

        /**
         * Signed element distance from point0 to point1.
         */
        private int distance(Point2 point0, Point2 point1) {
            return this.bufferOffsetOf(point1) - this.bufferOffsetOf(point0);
        }
    }

    // Runtime element class, used to size rows against the budget and to allocate tile arrays.
    Class elementType;
    private final Rectangle2 region = new Rectangle2();
    private final Rectangle2 bufferRect = new Rectangle2();
    private final IGenericEnumerator<PixelChunk<T>> source;
    private final MemoryProvider memory;
    // Start of the row after the region; current lands here when all rows are done.
    private final Point2 endPoint;

    // Next point to fill, beginning at the region's top-left.
    private final Point2 current = new Point2();
    private PixelChunk<T> result;

    private Tile<T> tile;
    // Chunk being read; non-null after the first successful hasNext.
    private PixelChunk<T> sourceItem;
    // Absolute index of the next unread element in sourceItem.data.
    private int offset;

    /// <summary>
    /// Initializes a new instance of the <see cref="ObjectRegionIterator{T}"/> class.
    /// </summary>
    /// <param name="elementType">The type of image pixels element.</param>
    /// <param name="region">Image tiles region.</param>
    /// <param name="bufferRect">Source data buffer bounding.</param>
    /// <param name="source">Source data iterator.</param>
    /// <param name="memory">Memory layout provider.</param>
    public ObjectRegionIterator(
            Class elementType,
            Rectangle2 region,
            Rectangle2 bufferRect,
            IGenericEnumerator<PixelChunk<T>> source,
            MemoryProvider memory) {
        this.elementType = elementType;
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
    public final PixelChunk<T> getCurrent() {
        return this.result;
    }

    @Override
    public final IGenericEnumerator<PixelChunk<T>> getEnumerator() {
        // Iterable and enumerator are the same object, so the region can be walked only once.
        return this;
    }

    @Override
    public final boolean hasNext() {
        // Finished normally, or the source ran out earlier.
        if (Point2.areEqual(this.current, this.endPoint)) {
            return false;
        }

        int length;
        // On the first call, fetch a chunk and allocate the first tile; an empty source produces
        // nothing.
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
            // Remaining unread elements of the chunk.
            length = (int) (this.sourceItem.length - (off[0] - this.sourceItem.offset));
            // fillRegion may move current itself; the returned point replaces it on the next line
            // either way.
            Point2 p = this.tile.fillRegion(this.current, (T[]) this.sourceItem.data, off, length);
            p.copyTo(this.current);
            this.offset = off[0];
            // The tile is not yet full, so another chunk must be consumed.
            if (this.current.getY() < this.tile.getRegion().getBottom()) {
                if (!this.source.hasNext()) {
                    // The partial tile is abandoned and later calls return false.
                    this.endPoint.copyTo(this.current);
                    return false;
                }

                this.sourceItem = this.source.next();
                this.offset = (int) this.sourceItem.offset;
            } else {
                // Full tile; any unread chunk data is kept for the next tile.
                break;
            }
        }

        this.result = new PixelChunk<T>(this.tile.getData(), this.tile.getRegion());
        // Rows remain, so the next tile starts at this tile's bottom with h = min(height, rows
        // left). Example: 50 rows in 20-row tiles gives 20, 20, then 10.
        if (this.tile.getRegion().getBottom() < this.endPoint.getY()) {
            int h = MathUtils.min(this.tile.getRegion().getHeight(), this.endPoint.getY() - this.tile.getRegion().getBottom());
            T[] pixels = this.tile.getData();
            if (h < this.tile.getRegion().getHeight()) {
                // copyOf keeps the array's runtime component type. Without truncation the
                // published array is reused, so its contents change on the next hasNext.
                pixels = Arrays.copyOf(pixels, h * this.tile.getRegion().getWidth());
            }

            this.tile = new Tile<T>(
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
        // Releases the budget held for this iterator, then disposes the source.
        this.memory.release(this);
        this.source.dispose();
    }

    private Tile<T> createTile() {
        PixelBuffer data;
        if (this.memory.isLimited()) {
            // Rows within budget: bytes divided by width and by the element size of elementType.
            // Example: 9600 bytes, width 300 and size 8 give 4 rows.
            long size = this.memory.getAvailableBytes(this) / this.region.getWidth() /
                com.belvovio.metadata.internal.imaging.raster.core.internal.types.ElementSizes.sizeOf(this.elementType);
            // The budget does not cover one row.
            if (size == 0) {
                throw new com.belvovio.metadata.internal.imaging.raster.core.internal.Exceptions.InvalidOperationException2();
            }

            int h = (int) MathUtils.min(size, this.region.getHeight());
            int w = this.region.getWidth();
            data = MemoryLimiter.getAllocator(0).allocate(this.elementType, w, h);
        } else {
            data = MemoryLimiter.getAllocator(0)
                .allocate(this.elementType, this.region.getWidth(), this.region.getHeight());
        }

        // The tile takes the allocated dimensions at the region's top-left.
        return new Tile<T>(
            new Rectangle2(this.region.getLocation(), new ByteRange(data.getWidth(), data.getHeight())),
            this.bufferRect,
            (T[]) data.getData());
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
        // Returns the result of the last hasNext without advancing; call hasNext once per next.
        return getCurrent();
    }
}
