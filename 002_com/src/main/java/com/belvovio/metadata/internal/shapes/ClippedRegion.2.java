/*
 * Wraps a Region with a PathCache2 tracker that memoises the values read from it, by cell or by
 * index, and also holds the iteration position. Each read checks the tracker first; on a miss it
 * fetches from the wrapped region, resolves values of kind 3 in the region's context, otherwise
 * drops the index when the source is not linked and marks the value non-temporary, then stores it.
 * Moves go to the tracker first and touch the wrapped region only when the tracker holds no value
 * there, with flag 0x80 recording that the wrapped region was left behind.
 */
package com.belvovio.metadata.internal.shapes;

class ClippedRegion extends RunIteratorWrapper
{
    private final EvalContext context;
    private final PathCache2 clipTracker;

    public ClippedRegion(Region source, PathCache2 tracker, EvalContext evalContext)
    {
        super(source);
        context = evalContext;
        clipTracker = tracker;
    }

    protected Region rewrap(Region source)
    {
        // Derived regions get a tracker rebound to their new source.
        return new ClippedRegion(source, clipTracker.rebind(source), context);
    }

    public Region copy()
    {
        Region source = wrapped.copyFor(context);
        return new ClippedRegion(source, clipTracker.rebind(source), context);
    }

    public Region copyFor(EvalContext evalContext)
    {
        Region source = wrapped.copyFor(evalContext);
        return new ClippedRegion(source, clipTracker.rebind(source), evalContext);
    }

    public CalcValue getValue(int row, int column)
    {
        CalcValue value = clipTracker.getCached(row, column);
        if (value != null)
        {
            return value;
        }
        else
        {
            value = wrapped.getValue(row, column);
            // Kind 3 values are replaced by their resolved form and stored as such; other values
            // lose their index when the source is unlinked.
            if (value.getKind(context, false) == 3)
            {
                value = value.resolve(context);
            }
            else
            {
                if (!wrapped.isLinked())
                {
                    value = value.withIndex(-1);
                }

                value.setTemporary(false);
            }

            clipTracker.store(row, column, value);
            return value;
        }
    }

    public CalcValue getValueAtIndex(int index)
    {
        CalcValue value = clipTracker.getCachedAtIndex(index);
        if (value != null)
        {
            return value;
        }
        else
        {
            value = wrapped.getValueAtIndex(index);
            if (value.getKind(context, false) == 3)
            {
                value = value.resolve(context);
            }
            else
            {
                if (!wrapped.isLinked())
                {
                    value = value.withIndex(-1);
                }

                value.setTemporary(false);
            }

            clipTracker.storeAtIndex(index, value);
            return value;
        }
    }

    public void reset()
    {
        clipTracker.reset();
        wrapped.reset();
        // Clearing 0x80 marks wrapped region and tracker as in step again after both are reset.
        flags &= ~0x80;
    }

    public boolean moveTo(int row, int column)
    {
        if (clipTracker.seek(row, column))
        {
            // A value already cached at the target means the wrapped region need not move; 0x80
            // notes that it now lags behind the tracker.
            if (clipTracker.current() != null)
            {
                flags |= 0x80;
                return true;
            }

            if (wrapped.moveTo(row, column))
            {
                // Syncs the tracker to where the wrapped region actually landed, which may differ
                // from the requested cell.
                clipTracker.setPosition(wrapped.currentRow(), wrapped.currentColumn());
                flags &= ~0x80;
                return true;
            }

            // On failure the tracker is invalidated so later reads do not use a stale position.
            clipTracker.invalidate();
        }

        return false;
    }

    public boolean moveToIndex(int index)
    {
        if (clipTracker.seekIndex(index))
        {
            if (clipTracker.current() != null)
            {
                flags |= 0x80;
                return true;
            }

            if (wrapped.moveToIndex(index))
            {
                clipTracker.setIndex(wrapped.currentIndex());
                flags &= ~0x80;
                return true;
            }

            clipTracker.invalidate();
        }

        return false;
    }

    public boolean moveNext()
    {
        if (clipTracker.advance())
        {
            if (clipTracker.current() != null)
            {
                flags |= 0x80;
                return true;
            }

            // The wrapped region was skipped on earlier steps, so one step would not reach the
            // tracker; it is repositioned directly instead.
            if ((flags & 0x80) != 0)
            {
                if (wrapped.moveTo(clipTracker.row(), clipTracker.column()))
                {
                    clipTracker.setPosition(wrapped.currentRow(), wrapped.currentColumn());
                    flags &= ~0x80;
                    return true;
                }
            }
            else if (wrapped.moveNext())
            {
                int row = wrapped.currentRow();
                int column = wrapped.currentColumn();
                // Reconciles the wrapped region's next cell with the tracker's: if the wrapped
                // region is level or ahead the tracker adopts its position, if it is behind it is
                // moved up. Example: tracker at (4,2), wrapped steps to (4,5), so the tracker
                // becomes (4,5); wrapped at (3,9) is behind row 4 and is moved to (4,2).
                if (row == clipTracker.row())
                {
                    if (column >= clipTracker.column())
                    {
                        if (column > clipTracker.column())
                        {
                            clipTracker.setPosition(row, column);
                        }

                        return true;
                    }

                    if (wrapped.moveTo(clipTracker.row(), clipTracker.column()))
                    {
                        clipTracker.setPosition(wrapped.currentRow(), wrapped.currentColumn());
                        return true;
                    }
                }
                else
                {
                    if (row >= clipTracker.row())
                    {
                        clipTracker.setPosition(row, column);
                        return true;
                    }

                    if (wrapped.moveTo(clipTracker.row(), clipTracker.column()))
                    {
                        clipTracker.setPosition(wrapped.currentRow(), wrapped.currentColumn());
                        return true;
                    }
                }
            }

            clipTracker.invalidate();
        }

        return false;
    }

    public CalcValue getCurrentValue()
    {
        // The value is computed once per position and kept in the tracker until the next move.
        if (clipTracker.current() == null)
        {
            CalcValue value = wrapped.getCurrentValue();
            if (value.getKind(context, false) == 3)
            {
                value = value.resolve(context);
            }
            else
            {
                if (!wrapped.isLinked())
                {
                    value = value.withIndex(-1);
                }

                value.setTemporary(false);
            }

            clipTracker.setCurrent(value);
        }

        return clipTracker.current();
    }

    public int currentRow()
    {
        // Positions come from the tracker because the wrapped region may lag behind it.
        return clipTracker.row();
    }

    public int currentColumn()
    {
        return clipTracker.column();
    }

    public int currentIndex()
    {
        return clipTracker.index();
    }

    public Region selectRow(int row)
    {
        if (wrapped.isSingleRow())
        {
            return this;
        }
        else if (wrapped.isSingleColumn())
        {
            return new ConstantRaster(getValue(row, 0), height(), width(), options());
        }
        else
        {
            // The tracker is narrowed to the selected row so it matches the selected source.
            return new ClippedRegion(wrapped.selectRow(row), clipTracker.forRow(row), context);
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
            return new ClippedRegion(wrapped.selectColumn(column), clipTracker.forColumn(column), context);
        }
    }

    public Region toClipped(EvalContext evalContext)
    {
        // The tracker is asked to build a region of the wrapped region's height and width; a
        // result is marked detached, and null keeps this region.
        Region built = clipTracker.build(evalContext, wrapped.height(), wrapped.width());
        if (built != null)
        {
            built.setDetached(true);
            return built;
        }
        else
        {
            return this;
        }
    }

    public void dispose(EvalContext evalContext)
    {
        super.dispose(evalContext);
        clipTracker.dispose(evalContext);
    }

    public boolean needsCache()
    {
        // Values are already memoised by the tracker, so this region reports no need for a cache.
        return false;
    }
}
