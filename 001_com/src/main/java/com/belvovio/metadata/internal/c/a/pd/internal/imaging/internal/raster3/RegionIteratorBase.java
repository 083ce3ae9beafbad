/*
 * Abstract base for iterators that step over a PixelRegionIterator source held in a final field;
 * subclasses supply advance and rewind, and disposal comes from DisposableBase.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster3;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;

public abstract class RegionIteratorBase<T> extends DisposableBase {
    protected final PixelRegionIterator<T> source;

    protected RegionIteratorBase(PixelRegionIterator<T> source) {
        this.source = source;
    }

    //    #region Methods

    public abstract boolean advance();

    public abstract void rewind();
    //    #endregion
}
