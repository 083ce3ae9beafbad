/*
 * Base filter that serves pixel regions from a long cache covering the whole filter buffer,
 * created lazily. readRegion wraps the caller's array once and uses the wrapper in both of its
 * branches. A request equal to the buffer goes to createPixels, which fills a fresh cache through
 * the subclass's transfer. It returns the cache's pixels as Tile64 values with the cache attached.
 * Any other rectangle is copied out of the cached tiles into the caller's array, and null is
 * returned. Subclasses must override transfer, and the cache is disposed in
 * releaseManagedResources.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tilefilter;

import com.belvovio.metadata.internal.core.api.imaging.imagefilters.filteroptions.FilterOptions;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.core.api.imaging.internal.common.BufferUtils;
import com.belvovio.metadata.internal.core.api.imaging.internal.common.Tile64;
import com.belvovio.metadata.internal.core.api.imaging.internal.function.Functions;
import com.belvovio.metadata.internal.core.api.imaging.internal.pixels.LongPixelAccess;
import com.belvovio.metadata.internal.core.api.imaging.internal.pixels.PixelEntry;
import com.belvovio.metadata.internal.core.api.imaging.internal.pixels.LongPixelCache;
import com.belvovio.metadata.internal.core.api.imaging.internal.longarrays.LongArrayWrapper;
import com.belvovio.metadata.internal.core.api.imaging.internal.sequence.Sequences;
import com.belvovio.metadata.internal.core.api.imaging.system.Disposable;
import com.belvovio.metadata.internal.core.api.imaging.system.collections.Generic.Iterable;
import com.belvovio.metadata.internal.core.api.imaging.Rectangle2;

public abstract class LongTileReader extends FilterBase {

    private LongPixelCache cachedTiles;

    protected LongTileReader(FilterOptions filterOptions) {
        super(filterOptions);
    }

    public final Iterable<Tile64> readRegion(Rectangle2 rectangle, long[] destination) {

        // The wrapper is the transfer source for a full-buffer request and the copy target
        // otherwise.
        LongArrayWrapper dest = new LongArrayWrapper(destination);

        if (Rectangle2.areEqual(rectangle, getBuffer())) {
            return createPixels(dest);
        }

        if (this.cachedTiles == null) {
            // Created on the first partial request and kept for later ones.
            this.cachedTiles = createSource();
        }

        int bufferWidth;
        int bufferHeight;
        int requestedBufferRow;
        int cachedBufferRow;
        int requestedBufferColumn;
        int cachedBufferColumn;
        int cachedTop;
        int cachedLeft;
        int cachedWidth;

        // Same left edge and width make the rows contiguous; with cache top 4 and width 20, a
        // request at top 6 with height 5 copies 100 values starting at offset 40.
        if (rectangle.getLeft() == cachedTiles.getBounds().getLeft() && rectangle.getWidth() == cachedTiles.getBounds().getWidth()) {

            bufferWidth = rectangle.getWidth();
            bufferHeight = rectangle.getHeight();
            requestedBufferRow = rectangle.getTop();

            cachedTop = cachedTiles.getBounds().getTop();
            BufferUtils.copyBufferRange(dest, 0, cachedTiles, (long) (requestedBufferRow - cachedTop) * bufferWidth, (long) bufferWidth * bufferHeight);
        } else {

            bufferWidth = rectangle.getWidth();
            bufferHeight = rectangle.getHeight();
            requestedBufferRow = rectangle.getTop();
            requestedBufferColumn = rectangle.getLeft();
            cachedTop = cachedTiles.getBounds().getTop();
            cachedLeft = cachedTiles.getBounds().getLeft();
            cachedWidth = cachedTiles.getBounds().getWidth();

            // Row by row otherwise; with the cache at left 0, top 0 and width 20, a request at
            // left 3, top 1 and width 8 copies its first row from offset 23. The request must lie
            // inside the cache bounds.
            for (int row = 0; row < bufferHeight; row++) {
                cachedBufferRow = requestedBufferRow + row;
                cachedBufferColumn = requestedBufferColumn;
                BufferUtils.copyBufferRange(dest, (long) row * bufferWidth, cachedTiles, (long) (cachedBufferRow - cachedTop) * cachedWidth + cachedBufferColumn - cachedLeft, bufferWidth);
            }
        }

        // Partial reads return nothing; the values are in destination.
        return null;
    }

    public void reset() {
    }

    public Iterable<Tile64> getCachedPixels() {
        // Null until a partial readRegion has created the cache.
        if (this.cachedTiles == null) {
            return null;
        }

        // Passes the cache's long data view as the source, and a second, fresh cache receives the
        // copy.
        return createPixels(this.cachedTiles.getLongData());
    }

    protected static Tile64 toColor(PixelEntry<Long> value) {
        // The entry position is converted with toPoint, unlike the int reader, which passes the
        // position straight to Tile32.
        return new Tile64(value.position.toPoint(), value.getLongValue());
    }

    protected Iterable<Tile64> createPixels(LongPixelAccess surface) {
        LongPixelCache cache = createSource();
        transfer(surface, cache.getLongData());

        return Sequences.of(long.class, cache.iteratePixels(true))
                .select(new Functions.Mapper<PixelEntry<Long>, Tile64>() {
                    @Override
                    public Tile64 map(PixelEntry<Long> input) {
                        return toColor(input);
                    }
                })
                .attach(cache);
    }

    protected void transfer(LongPixelAccess source, LongPixelAccess destination) {
        // Every subclass that reaches createPixels must override this.
        throw new NotSupportedException2();
    }

    protected final LongPixelCache createSource() {
        return getPixelSource().createLongCache(getBuffer(), true);
    }

    @Override
    protected void releaseManagedResources() {
        // The cache is disposed before the base class releases its own resources.
        Disposable disposable = this.cachedTiles;
        if (disposable != null) {
            disposable.dispose();
        }

        super.releaseManagedResources();
    }
}
