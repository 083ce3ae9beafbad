package com.belvovio.metadata.internal.c.a.cd.internal.filters2;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.PixelCell;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.filteroptions.FilterOptions;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericEnumerable;

import java.util.Iterator;

/**
 * Orchestrates the full filter pipeline: initializes the filter, wires it to the source
 * color target, streams pixel data, and collects results on disposal.
 */
public class FilterRunner implements Disposable, ImageDataSink
{

    private final ColorTarget source;
    private final RegionFilter filter;

    /**
     * Initialises and prepares the filter for the given source and options.
     *
     * @param source  Writable color target.
     * @param region  Full bounding rectangle of the image.
     * @param options Filter configuration.
     */
    public FilterRunner(ColorTarget source,Rectangle region,FilterOptions options)
    {
        this.source = source;
        // The cast throws a ClassCastException for filters from createFor that do not extend
        // RegionFilter.
        this.filter = (RegionFilter)KernelFilter.createFor(options);
        this.filter.setPixelFormat(source.getPixelFormat());
        // Bounds must be set before prepare and before any tile is written, since filterRegion and
        // createCache read them.
        this.filter.setBounds(region);
        this.filter.prepare();
        if (this.filter.isEnabled())
        {
            // The source is asked to cache its data only when prepare has turned the flag on.
            source.cacheData();
        }
    }

    /**
     * Writes one tile's pixels to the filter and flushes any returned results back to the source.
     */
    @Override
    public final void write(Rectangle targetRect,int[] pixels,Point reserved1,Point reserved2)
    {
        IGenericEnumerable<PixelCell> results = this.filter.filterRegion(targetRect,pixels);
        if (results != null)
        {
            Iterator<PixelCell> enumerator = results.iterator();
            try
            {
                while (enumerator.hasNext())
                {
                    PixelCell entry = enumerator.next();
                    source.setPixel(entry.getIndex(),entry.getValue());
                }
            }
            finally
            {
                // The enumerator is disposed even if setPixel throws, which releases resources
                // held by the results.
                if (TypeConverter.isIteratorOf(enumerator, Disposable.class))
                    ((Disposable)enumerator).dispose();
            }
        }
    }

    @Override
    public final void dispose()
    {
        // Deferred cached tiles are filtered and written back here, so results reach the source
        // only on dispose.
        IGenericEnumerable<PixelCell> results = this.filter.getPendingResults();
        if (results != null)
        {
            Iterator<PixelCell> enumerator = results.iterator();
            try
            {
                while (enumerator.hasNext())
                {
                    PixelCell entry = enumerator.next();
                    source.setPixel(entry.getIndex(),entry.getValue());
                }
            }
            finally
            {
                if (TypeConverter.isIteratorOf(enumerator, Disposable.class))
                    ((Disposable)enumerator).dispose();
            }
        }
        // Disposing the filter also releases its pixel cache.
        this.filter.dispose();
    }
}
