/*
 * Wraps a Region so that values read from it pass through a RegionCacheProvider, with blank cells
 * sharing one converted instance. Reads by cell or index convert non-blank values on every call,
 * while the first blank seen is wrapped once, kept in cachedRegion and returned for every later
 * blank, which is why isBlankValue can compare by identity. The converted current value is
 * memoised in cachedBounds and cleared by every move, so getCurrentValue reflects the position set
 * by the last move. Derived regions reuse the evaluation context and take a duplicated provider,
 * and dispose releases the provider.
 */
package com.belvovio.metadata.internal.shapes;

class CachedRegion extends RunIteratorWrapper
{
    private final EvalContext context;
    private final RegionCacheProvider cache;
    /**
     * Shared converted blank value, created lazily by getValue, getValueAtIndex, getBlankValue or
     * findBlankValue and marked non-temporary so it can be handed out repeatedly.
     */
    private CalcValue cachedRegion;
    /**
     * Converted value at the current position; null means it must be recomputed from the wrapped
     * region.
     */
    private CalcValue cachedBounds;

    public CachedRegion(int kind, int state, Region source, RegionCacheProvider provider, EvalContext evalContext)
    {
        super(source, kind, state);
        context = evalContext;
        cache = provider;
    }

    /**
     * Used for every derived region: keeps the original context but duplicates the provider, so
     * disposing the derived region releases its own provider rather than the original's.
     */
    private CachedRegion(CachedRegion original, Region source)
    {
        super(source);
        context = original.context;
        cache = (RegionCacheProvider)original.cache.duplicate(context);
    }

    protected Region rewrap(Region source)
    {
        return new CachedRegion(this, source);
    }

    public Region copy()
    {
        // Full copies carry both cached values; the detached and independent clones below carry
        // only the blank, so their current value is recomputed on first read.
        CachedRegion copy = new CachedRegion(this, wrapped.copyFor(context));
        copy.cachedRegion = cachedRegion;
        copy.cachedBounds = cachedBounds;
        return copy;
    }

    public Region copyFor(EvalContext evalContext)
    {
        CachedRegion copy = new CachedRegion(this, wrapped.copyFor(evalContext));
        copy.cachedRegion = cachedRegion;
        copy.cachedBounds = cachedBounds;
        return copy;
    }

    public Region cloneDetached()
    {
        CachedRegion copy = new CachedRegion(this, wrapped.cloneDetached());
        copy.cachedRegion = cachedRegion;
        return copy;
    }

    public Region cloneIndependent()
    {
        CachedRegion copy = new CachedRegion(this, wrapped.cloneIndependent());
        copy.cachedRegion = cachedRegion;
        return copy;
    }

    public CalcValue getValue(int row, int column)
    {
        CalcValue value = wrapped.getValue(row, column);
        // Blank detection asks the wrapped region, but the value returned is this region's shared
        // instance.
        if (wrapped.isBlankValue(value))
        {
            if (cachedRegion == null)
            {
                cachedRegion = cache.wrap(value, false);
                cachedRegion.setTemporary(false);
            }

            return cachedRegion;
        }
        else
        {
            return cache.convert(value);
        }
    }

    public CalcValue getValueAtIndex(int index)
    {
        CalcValue value = wrapped.getValueAtIndex(index);
        if (wrapped.isBlankValue(value))
        {
            if (cachedRegion == null)
            {
                cachedRegion = cache.wrap(value, false);
                cachedRegion.setTemporary(false);
            }

            return cachedRegion;
        }
        else
        {
            return cache.convert(value);
        }
    }

    public boolean moveTo(int row, int column)
    {
        // Any move invalidates the memoised current value so getCurrentValue does not return the
        // previous cell's conversion.
        cachedBounds = null;
        return wrapped.moveTo(row, column);
    }

    public boolean moveToIndex(int index)
    {
        cachedBounds = null;
        return wrapped.moveToIndex(index);
    }

    public boolean moveNext()
    {
        cachedBounds = null;
        return wrapped.moveNext();
    }

    public CalcValue getCurrentValue()
    {
        if (cachedBounds != null)
        {
            return cachedBounds;
        }
        else
        {
            cachedBounds = cache.convert(wrapped.getCurrentValue());
            return cachedBounds;
        }
    }

    public Region selectRow(int row)
    {
        if (wrapped.isSingleRow())
        {
            return this;
        }
        else if (wrapped.isSingleColumn())
        {
            // A single-column source has one cell per row, so that cell becomes a ConstantRaster
            // with this region's height and width.
            return new ConstantRaster(getValue(row, 0), height(), width(), options());
        }
        else
        {
            return new CachedRegion(this, wrapped.selectRow(row));
        }
    }

    public Region selectRowSlice(int row, int start, int length, int newHeight, int newWidth)
    {
        // Only a slice covering the whole single row with matching dimensions can be answered by
        // this region itself.
        if (wrapped.isSingleRow() && start == 0 && length == wrapped.columnCount() && hasBits(newHeight, newWidth))
        {
            return this;
        }
        else if (wrapped.isSingleColumn())
        {
            return new ConstantRaster(getValue(row, 0), newHeight, newWidth, options());
        }
        else
        {
            CachedRegion result = new CachedRegion(this, wrapped.sliceRow(row, start, length));
            result.setBits(newHeight, newWidth);
            return result;
        }
    }

    public Region selectColumn(int column)
    {
        if (wrapped.isSingleColumn())
        {
            return this;
        }
        else if (wrapped.isSingleRow())
        {
            return new ConstantRaster(getValue(0, column), height(), width(), options());
        }
        else
        {
            return new CachedRegion(this, wrapped.selectColumn(column));
        }
    }

    public Region selectColumnSlice(int column, int start, int length, int newHeight, int newWidth)
    {
        if (wrapped.isSingleColumn() && start == 0 && length == wrapped.rowCount() && hasBits(newHeight, newWidth))
        {
            return this;
        }
        else if (wrapped.isSingleRow())
        {
            return new ConstantRaster(getValue(0, column), newHeight, newWidth, options());
        }
        else
        {
            CachedRegion result = new CachedRegion(this, wrapped.sliceColumn(column, start, length));
            result.setBits(newHeight, newWidth);
            return result;
        }
    }

    public Region toClipped(EvalContext evalContext)
    {
        // Clipping applies only when the source is not already cached and has at least one row (a
        // negative lastRow means none).
        if (!wrapped.isCached() && wrapped.lastRow() >= 0)
        {
            PathCache2 tracker;
            if (!wrapped.isSingleRow() && !wrapped.isSingleColumn())
            {
                // Two-dimensional sources get a block tracker, single rows or columns a column
                // tracker; both are seeded with the shared blank, which may still be null here.
                tracker = new BlockRefBuilder(this, cachedRegion);
            }
            else
            {
                tracker = new ColumnRefBuilder(this, cachedRegion);
            }

            // The clipped region wraps a copy bound to the new context, so this region stays
            // usable in its own.
            return new ClippedRegion(copyFor(evalContext), tracker, evalContext);
        }
        else
        {
            return this;
        }
    }

    public CalcValue getBlankValue()
    {
        if (cachedRegion == null)
        {
            cachedRegion = cache.wrap(wrapped.getBlankValue(), false);
            cachedRegion.setTemporary(false);
        }

        return cachedRegion;
    }

    public CalcValue findBlankValue()
    {
        if (cachedRegion != null)
        {
            return cachedRegion;
        }
        else
        {
            CalcValue blank = wrapped.findBlankValue();
            if (blank == null)
            {
                return null;
            }
            else
            {
                // Unlike getBlankValue, this path passes true and may get null back, so
                // setTemporary is guarded; a null leaves cachedRegion unset and the next call
                // tries again.
                cachedRegion = cache.wrap(blank, true);
                if (cachedRegion != null)
                {
                    cachedRegion.setTemporary(false);
                }

                return cachedRegion;
            }
        }
    }

    public boolean isBlankValue(CalcValue value)
    {
        // Identity test: only the instance handed out by this region counts as blank.
        return value == cachedRegion;
    }

    public boolean isLinked()
    {
        // A disabled provider makes the region report unlinked regardless of the wrapped region.
        if (!cache.isEnabled())
        {
            return false;
        }
        else
        {
            return wrapped.isLinked();
        }
    }

    public void setLinked(boolean linked)
    {
        cache.setEnabled(linked);
        wrapped.setLinked(linked);
    }

    public void dispose(EvalContext evalContext)
    {
        super.dispose(evalContext);
        // Releases with the construction-time context, not the one passed in.
        cache.release(context);
    }

    public boolean needsCache()
    {
        return true;
    }
}
