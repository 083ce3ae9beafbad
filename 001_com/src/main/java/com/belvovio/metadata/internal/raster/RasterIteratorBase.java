package com.belvovio.metadata.internal.raster;

/**
 * Base for iterators over a RasterImage2. The source is fixed by the constructor and never
 * reassigned.
 */
public abstract class RasterIteratorBase<T> extends com.belvovio.metadata.internal.imaging.raster.core.DisposableObject {
    protected final RasterImage2<T> source;

    protected RasterIteratorBase(RasterImage2<T> source) {
        this.source = source;
    }

    /**
     * Gets a value indicating whether this iterator is complete.
     */
    public abstract boolean isComplete();
}
