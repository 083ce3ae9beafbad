/*
 * Base filter that serves pixel regions from an int cache covering the whole filter buffer,
 * created lazily. When copyRegion is asked for exactly the buffer, it wraps the caller's array and
 * passes it to createPixels. That builds a fresh cache, has the subclass transfer from the wrapped
 * array into the cache, and returns the cache's pixels as Tile32 values with the cache attached.
 * For any other rectangle, values are copied from the cached tiles into the caller's array and
 * null is returned. Subclasses must override transfer; the cache is disposed in
 * releaseManagedResources.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tilefilter;

import com.belvovio.metadata.internal.core.api.imaging.imagefilters.filteroptions.FilterOptions;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.core.api.imaging.internal.common.Tile32;
import com.belvovio.metadata.internal.core.api.imaging.internal.function.Functions;
import com.belvovio.metadata.internal.core.api.imaging.internal.pixels.IntPixelCache;
import com.belvovio.metadata.internal.core.api.imaging.internal.pixels.PixelEntry;
import com.belvovio.metadata.internal.core.api.imaging.internal.pixels.RenderOptions;
import com.belvovio.metadata.internal.c.a.i.internal.primitivearrays.IntArrayWrapper;
import com.belvovio.metadata.internal.core.api.imaging.internal.sequence.Sequences;
import com.belvovio.metadata.internal.core.api.imaging.system.Disposable;
import com.belvovio.metadata.internal.core.api.imaging.system.collections.Generic.Iterable;
import com.belvovio.metadata.internal.core.api.imaging.Rectangle2;

public abstract class IntTileReader extends FilterBase {

    private final boolean ignoreCache = false;

    private IntPixelCache cachedTiles;

    /**
     * One mapper instance serves every createPixels call, turning each pixel entry into a Tile32
     * through toColor.
     */
    protected Functions.Mapper<PixelEntry<Integer>, Tile32> toColorMapper = new Functions.Mapper<PixelEntry<Integer>, Tile32>() {

        @Override
        public Tile32 map(PixelEntry<Integer> pixel) {
            return toColor(pixel);
        }
    };

    protected IntTileReader(FilterOptions filterOptions) {
        super(filterOptions);
    }

    public final Iterable<Tile32> copyRegion(Rectangle2 rectangle, int[] destination) {
        if (Rectangle2.areEqual(rectangle, getBuffer())) {
            return createPixels(new IntArrayWrapper(destination));
        }

        // Built on the first partial request and reused by later ones.
        if (cachedTiles == null) {
            cachedTiles = createSource();
        }

        int cachedBufferRow;
        int cachedBufferColumn;

        int bufferWidth = rectangle.getWidth();
        int bufferHeight = rectangle.getHeight();

        int requestedBufferRow = rectangle.getTop();
        int requestedBufferColumn = rectangle.getLeft();
        int cachedTop = cachedTiles.getBounds().getTop();
        int cachedWidth = cachedTiles.getBounds().getWidth();
        int cachedLeft = cachedTiles.getBounds().getLeft();

        // Same left edge and width make the requested rows contiguous in the cache; with cache top
        // 10 and width 50, a request at top 12 with height 3 copies 150 values from offset 100.
        if (requestedBufferColumn == cachedLeft && bufferWidth == cachedWidth) {
            IntPixelCache.copy(destination, 0, cachedTiles, (long) (requestedBufferRow - cachedTop) * bufferWidth, (long) bufferWidth * bufferHeight);
        } else {
            // Row by row otherwise; with the cache at left 0, top 0 and width 50, a request at
            // left 5, top 2 and width 10 copies its first row from offset 105. The request must
            // lie inside the cache bounds.
            for (int row = 0; row < bufferHeight; row++) {
                cachedBufferRow = requestedBufferRow + row;
                cachedBufferColumn = requestedBufferColumn;
                IntPixelCache.copy(destination, (long) row * bufferWidth, cachedTiles, ((long) cachedBufferRow - cachedTop) * cachedWidth + cachedBufferColumn - cachedLeft, bufferWidth);
            }
        }

        // Partial copies return nothing; the result is in destination.
        return null;
    }

    public void reset()
    {
    }

    public Iterable<Tile32> getCachedPixels()
    {
        // Null until a partial copyRegion has created the cache.
        if (this.cachedTiles == null)
            return null;

        // Builds another cache and transfers the cached tiles into it rather than iterating
        // cachedTiles itself.
        return createPixels(this.cachedTiles);
    }

    protected static Tile32 toColor(PixelEntry<Integer> pixel) {
        return new Tile32(pixel.position, pixel.getIntValue());
    }

    protected Iterable<Tile32> createPixels(RenderOptions surface) {
        IntPixelCache cache = createSource();
        transfer(surface, cache.getIntData());

        return Sequences.of(int.class, cache.iteratePixels(true))
                .select(toColorMapper)
                .attach(cache);
    }

    protected void transfer(RenderOptions source, RenderOptions destination) {
        // Every subclass that reaches createPixels must override this.
        throw new NotSupportedException2();
    }

    @Override
    protected void releaseManagedResources()
    {
        Disposable disposable = this.cachedTiles;
        if (disposable != null)
            disposable.dispose();
        super.releaseManagedResources();
    }

    protected final IntPixelCache createSource() {
        // The cache always spans the full filter buffer, whatever region was requested.
        return getPixelSource().createIntCache(getBuffer(), true);
    }
}
