package com.belvovio.metadata.internal.c.a.cd.internal.filters2;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.PixelCell;
import com.belvovio.metadata.internal.c.a.cd.internal.linq.Enumerables;
import com.belvovio.metadata.internal.c.a.cd.internal.functional.Accessor;
import com.belvovio.metadata.internal.c.a.cd.internal.filteroptions.FilterOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.buffers.IntArrayBuffer;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayRegion;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.IntArraySource;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.PixelBuffer;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericEnumerable;

/**
 * Abstract base for filters that operate on a rectangular sub-region of the image pixel buffer.
 * Provides caching, lifecycle management, and the template-method processing pipeline.
 */
public abstract class RegionFilter extends KernelFilter {
    private IntArraySource cache;
    private boolean enabled;
    
    /**
     * Initialises the filter with the specified configuration options.
     *
     * @param options Filter configuration.
     */
    protected RegionFilter(FilterOptions options)
    {
        super(options);
    }

    /**
     * Flag checked by {@link FilterRunner} to cache the source data.
     */
    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns the cached pixel source, or null if none was created.
     */
    protected final IntArraySource getCache() {
        return cache;
    }

    /**
     * Main entry point: processes the given region and returns result pixel cells, or null if deferred.
     *
     * @param region Rectangle defining the buffer extent.
     * @param buffer Raw pixel values.
     * @return Enumerable of pixel cells, or null if results are deferred.
     */
    public final IGenericEnumerable<PixelCell> filterRegion(Rectangle region, int[] buffer)
    {
        // When the tile covers the whole bounds it is filtered straight away; otherwise it is
        // copied into the cache and the result waits for getPendingResults.
        if (Rectangle.op_Equality(region, getBounds()))
        {
            return processRegion(new IntArrayBuffer(buffer));
        }
        else
        {
            if (cache == null)
            {
                // The cache spans the full bounds and is created on the first partial tile, then
                // reused for later tiles.
                cache = createCache();
            }
            int height = region.getHeight();
            int width = region.getWidth();
            int top = region.getTop();
            int left = region.getLeft();
            int cacheTop = cache.getBounds().getTop();
            int cacheWidth = cache.getBounds().getWidth();
            int cacheLeft = cache.getBounds().getLeft();
            // When the tile's columns match the cache's, its rows are contiguous there, so one
            // copy is enough. Example: top 10, cacheTop 0, width 100 places the tile at offset
            // 1000.
            if (left == cacheLeft && width == cacheWidth)
            {
                IntArraySource.copy(buffer,0,cache,(long)(top - cacheTop) * width,(long)width * height);
            }
            else
            {
                // Otherwise each tile row goes to its own offset in the cache. Example: top 2, y
                // 1, cacheTop 0, cacheWidth 50, left 5, cacheLeft 0 gives 3*50+5 = 155.
                for (int y = 0; y < height; y++)
                {
                    IntArraySource.copy(buffer,(long)y * width,cache,((long)((top + y - cacheTop) * cacheWidth) + left - cacheLeft),width);
                }
            }
            // Null signals that the results are deferred; the caller writes nothing for this tile.
            return null;
        }
    }

    /** Optional preparation hook called before region processing begins. */
    public void prepare()
    {
    }

    /**
     * Processes the cached pixels that were deferred during streaming.
     *
     * @return Enumerable of cells, or null.
     */
    public IGenericEnumerable<PixelCell> getPendingResults()
    {
        // The cache exists only if some tile did not match the full bounds.
        if (cache == null)
        {
            return null;
        }
        return processRegion(cache);
    }

    /**
     * Converter mapping an array region to a {@link PixelCell}.
     */
    protected Accessor.Converter<ArrayRegion<Integer>,PixelCell> converter = new Accessor.Converter<ArrayRegion<Integer>,PixelCell>() {

        @Override
        public PixelCell convert(ArrayRegion<Integer> f)
        {
            return toCell(f);
        }
    };

    /**
     * Converts a {@link ArrayRegion}{@code <Integer>} to a {@link PixelCell}.
     *
     * @param f Array region.
     * @return Corresponding pixel cell.
     */
    protected static PixelCell toCell(ArrayRegion<Integer> f)
    {
        return new PixelCell(f.bounds,f.getInts());
    }

    /**
     * Processes the buffer as a whole: filters it into a new pixel source and enumerates result cells.
     *
     * @param buffer Pixel buffer to process.
     * @return Enumerable of filtered pixel cells.
     */
    protected IGenericEnumerable<PixelCell> processRegion(PixelBuffer buffer)
    {
        // This local cache is a new rented target, separate from the field of the same name; its
        // lifetime is tied to the returned enumerable by over(cache).
        IntArraySource cache = createCache();
        filterTile(buffer,cache.getBuffer());
        return Enumerables.of(int.class,cache.getPixels(true)).select(converter).over(cache);
    }

    /**
     * Applies the filter transformation from the source buffer to the target buffer.
     *
     * @param source Source pixel buffer.
     * @param target Destination pixel buffer.
     */
    protected void filterTile(PixelBuffer source,PixelBuffer target)
    {
        // Subclasses that reach processRegion must override this method.
        throw new NotImplementedException();
    }

    /**
     * Releases managed resources including the internal pixel cache.
     */
    @Override
    protected void releaseManagedResources()
    {
        Disposable cache = this.cache;
        if (cache != null)
        {
            cache.dispose();
        }
        super.releaseManagedResources();
    }

    /**
     * Rents a block sized to the whole bounds from the current pixel format, so bounds and format
     * must be set first.
     */
    protected final IntArraySource createCache()
    {
        return getPixelFormat().rent(getBounds(),true);
    }
}
