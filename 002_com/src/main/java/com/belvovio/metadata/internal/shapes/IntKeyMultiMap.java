package com.belvovio.metadata.internal.shapes;

/// <summary>
/// Int-keyed multimap using parallel arrays with binary search.
/// Keys are sorted ascending for O(log n) binary search via <see cref="BinarySearch.Search"/>.
/// Each key maps to multiple <see cref="RangeEntry"/> values.
/// <para>
/// Supports <see cref="Add"/> (insert-or-reuse dedup) and <see cref="Remove"/> (delete specific entry).
/// </para>
/// </summary>
class IntKeyMultiMap implements IntIndex
{
    /// <summary>Number of unique keys in the multimap.</summary>
    @Override public int getSize() { return mCount; }

    /// <summary>Gets the key at the specified sorted index. Used by <see cref="BinarySearch"/>.</summary>
    @Override public int getKey(int index) { return mKeys[index]; }

    /**
     * Every array starts with this many slots, which is what lets the 0 and 1 cases of Add write
     * indexes 0 and 1 without a capacity check.
     */
    private static final int InitialCapacity = 0x10;

    /// <summary>Number of unique keys currently stored.</summary>
    private int mCount = 0;

    /// <summary>Sorted ascending key array, matching <see cref="mBuckets"/> indices.</summary>
    private int[] mKeys = new int[InitialCapacity];

    /// <summary>Number of entries used in each bucket.</summary>
    private int[] mCounts = new int[InitialCapacity];

    /// <summary>Parallel array of dependents arrays; each grows by doubling when full.</summary>
    private RangeEntry[][] mBuckets = new RangeEntry[InitialCapacity][];

    /// <summary>
    /// Returns the entry for the given key with the same start row and column span,
    /// adding a new one when none exists.
    /// </summary>
    public RangeEntry Add(int key, short column, int startRow, short endColumn)
    {
        int searchIndex;

        // Skip binary search when count does not require it
        switch (mCount)
        {
            // An empty map needs no search; the new bucket starts with room for two entries.
            case 0:
                // First entry, search unnecessary, return immediately
                mCount = 1;
                mKeys[0] = key;
                mCounts[0] = 1;

                RangeEntry range = new RangeEntry(startRow, column, endColumn);
                mBuckets[0] = new RangeEntry[] { range, null };
                return range;

            case 1:
                // Single entry, simple comparison suffices
                if (mKeys[0] < key)
                {
                    // Append second bucket
                    mCount = 2;
                    mKeys[1] = key;
                    mCounts[1] = 1;

                    RangeEntry appendRange = new RangeEntry(startRow, column, endColumn);
                    mBuckets[1] = new RangeEntry[] { appendRange, null };
                    return appendRange;
                }
                else if (mKeys[0] > key)
                {
                    // Prepend bucket, shift existing
                    mCount = 2;
                    // The one existing bucket is moved to slot 1 so the keys stay sorted for
                    // binary search.
                    mKeys[1] = mKeys[0];
                    mCounts[1] = mCounts[0];
                    mBuckets[1] = mBuckets[0];

                    mKeys[0] = key;
                    mCounts[0] = 1;

                    RangeEntry prependRange = new RangeEntry(startRow, column, endColumn);
                    mBuckets[0] = new RangeEntry[] { prependRange, null };
                    return prependRange;
                }
                // Exact key match exists, fall through to dedup scan
                searchIndex = 0;
                break;

            default:
                // Multiple entries, binary search required
                searchIndex = BinarySearch.Search(this, key, 0, mCount - 1);
                break;
        }

        if (searchIndex > -1)
        {
            // Key exists, scan existing dependents for dedup
            RangeEntry[] dependents = mBuckets[searchIndex];
            int countValue = mCounts[searchIndex];

            if (countValue == 1)
            {
                // Single dependent, common case
                RangeEntry single = dependents[0];
                // Entries are deduplicated by start row and column span, so equal spans under one
                // key always return the same entry object.
                if (single.startColumn == column && single.startRow == startRow && single.endColumn == endColumn)
                    return single;
            }
            else
            {
                // Multiple dependents, scan from most recent
                for (int i = countValue - 1; i > -1; i--)
                {
                    RangeEntry pending = dependents[i];
                    if (pending.startColumn == column && pending.startRow == startRow && pending.endColumn == endColumn)
                        return pending;
                }
            }

            // No match found, add new dependent via grow-on-demand
            if (countValue == dependents.length)
            {
                // Grow array by doubling capacity
                RangeEntry[] grown = new RangeEntry[countValue << 1];
                System.arraycopy(dependents, 0, grown, 0, countValue);
                dependents = grown;
                mBuckets[searchIndex] = dependents;
            }

            RangeEntry newRange = new RangeEntry(startRow, column, endColumn);
            dependents[countValue] = newRange;
            mCounts[searchIndex]++;
            return newRange;
        }

        // New key, insert at sorted position
        int insertPos = (-searchIndex) - 1;

        if (mCount == mKeys.length)
        {
            // All arrays full, rebuild with doubled capacity
            int newCap = mCount << 1;
            int[] newKeys = new int[newCap];
            int[] newCounts = new int[newCap];
            RangeEntry[][] newBuckets = new RangeEntry[newCap][];

            // Prefix and tail are copied into the new arrays with a one-slot gap left at
            // insertPos, so no second shift is needed.
            if (insertPos > 0)
            {
                System.arraycopy(mKeys, 0, newKeys, 0, insertPos);
                System.arraycopy(mCounts, 0, newCounts, 0, insertPos);
                System.arraycopy(mBuckets, 0, newBuckets, 0, insertPos);
            }

            if (insertPos < mCount)
            {
                // Shift tail for insertion point
                System.arraycopy(mKeys, insertPos, newKeys, insertPos + 1, mCount - insertPos);
                System.arraycopy(mCounts, insertPos, newCounts, insertPos + 1, mCount - insertPos);
                System.arraycopy(mBuckets, insertPos, newBuckets, insertPos + 1, mCount - insertPos);
            }

            mKeys = newKeys;
            mCounts = newCounts;
            mBuckets = newBuckets;
        }
        else if (insertPos < mCount)
        {
            // Capacity available, shift tail entries
            System.arraycopy(mKeys, insertPos, mKeys, insertPos + 1, mCount - insertPos);
            System.arraycopy(mCounts, insertPos, mCounts, insertPos + 1, mCount - insertPos);
            System.arraycopy(mBuckets, insertPos, mBuckets, insertPos + 1, mCount - insertPos);
        }

        // The count is raised before writing, so the new slot is inside the used range.
        ++mCount;
        mKeys[insertPos] = key;
        mCounts[insertPos] = 1;
        mBuckets[insertPos] = new RangeEntry[] { new RangeEntry(startRow, column, endColumn), null };
        return mBuckets[insertPos][0];
    }

    /// <summary>
    /// Removes the specified <see cref="RangeEntry"/> from the bucket at the given key, if present.
    /// Removes the whole bucket when it held only that entry.
    /// </summary>
    public void Remove(int key, RangeEntry range)
    {
        int searchIndex;

        // Skip binary search when count does not require it
        switch (mCount)
        {
            case 0:
                // Empty map, nothing to remove
                return;

            case 1:
                // Single bucket, simple key comparison
                if (mKeys[0] != key)
                    return;
                searchIndex = 0;
                break;

            default:
                // Multiple buckets, binary search required
                searchIndex = BinarySearch.Search(this, key, 0, mCount - 1);
                break;
        }

        if (searchIndex < 0)
            return;

        RangeEntry[] dependents = mBuckets[searchIndex];
        int countValue = mCounts[searchIndex];

        if (countValue == 1)
        {
            // Single dependent, remove bucket entirely
            if (dependents[0] == range)
            {
                --mCount;
                // Shifts the later buckets down one slot; the emptied last slot is cleared so the
                // old bucket array is not kept reachable.
                System.arraycopy(mKeys, searchIndex + 1, mKeys, searchIndex, mCount - searchIndex);
                System.arraycopy(mCounts, searchIndex + 1, mCounts, searchIndex, mCount - searchIndex);
                System.arraycopy(mBuckets, searchIndex + 1, mBuckets, searchIndex, mCount - searchIndex);
                mBuckets[mCount] = null;
            }
            return;
        }

        // Multiple dependents, scan from most recent
        for (int i = countValue - 1; i > -1; i--)
        {
            // Matched by identity, not by value, so only the exact object given by Add is removed.
            if (dependents[i] == range)
            {
                --countValue;
                mCounts[searchIndex]--;
                // Closing the gap keeps entries in insertion order, which the newest-first scans
                // rely on.
                System.arraycopy(dependents, i + 1, dependents, i, countValue - i);
                dependents[countValue] = null;
                return;
            }
        }
    }

    // ══════ Row/Rect Visit Methods ══════

    /// <summary>
    /// Visits all {@link RangeEntry} entries whose start row ≥ queryRow AND
    /// whose column span covers queryColumn.
    /// Keys are sorted ascending, so once a key exceeds queryRow the scan stops.
    /// </summary>
    public void visitRange(int queryRow, short queryColumn, DependentCells consumer, VisitContext ctx)
    {
        if (mCount < 1) return;
        for (int i = 0; i < mCount; i++)
        {
            // Keys above queryRow end the scan; each entry is also tested on its own start row, so
            // the key order only bounds the work.
            if (mKeys[i] > queryRow) return;          // sorted — all remaining keys also > queryRow
            int countValue = mCounts[i];
            // Defensive skip; Add and Remove never leave a stored bucket with zero entries.
            if (countValue < 1) continue;
            RangeEntry[] dependents = mBuckets[i];
            for (int j = 0; j < countValue; j++)
            {
                RangeEntry d = dependents[j];
                if (d.startRow >= queryRow &&
                    d.startColumn <= queryColumn && d.endColumn >= queryColumn)
                {
                    d.visit(consumer, ctx);
                }
            }
        }
    }

    /// <summary>
    /// Visits all {@link RangeEntry} entries under keys up to query.endRow whose
    /// start row is ≥ query.startRow AND whose column span overlaps the query's columns.
    /// </summary>
    public void visitRect(CellArea query, DependentCells consumer, VisitContext ctx)
    {
        if (mCount < 1) return;
        for (int i = 0; i < mCount; i++)
        {
            // The key bound uses endRow while entries are filtered by startRow, so only keys up to
            // the bottom of the query are looked at.
            if (mKeys[i] > query.endRow) return;      // sorted — beyond query row band
            int countValue = mCounts[i];
            if (countValue < 1) continue;
            RangeEntry[] dependents = mBuckets[i];
            for (int j = 0; j < countValue; j++)
            {
                RangeEntry d = dependents[j];
                if (d.startRow >= query.startRow &&
                    d.startColumn <= query.endColumn && d.endColumn >= query.startColumn)
                {
                    d.visit(consumer, ctx);
                }
            }
        }
    }
}
