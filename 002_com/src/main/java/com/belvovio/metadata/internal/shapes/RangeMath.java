package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.cells.core.shapes.compat.lang.StringBuilderUtil;
import com.belvovio.metadata.internal.cells.core.shapes.compat.lang.collections.ListUtil;
import java.util.ArrayList;

/**
 * Pure geometry / range mathematics.
 *
 * <p>All methods are {@code static} and keep no state; the area operations
 * work on {@link CellArea} objects.
 *
 * <p>Coordinate system: 0-based, inclusive bounds throughout.</p>
 */
class RangeMath
{
    // ── Appending a single cell range reference ───────────────────────────────

    /**
     * Appends {@code "A1"} or {@code "A1:B3"} (1-based row display) to {@code buf}.
     */
    static void appendRangeRef(StringBuilder buf, int startRow, int startColumn, int endRow, int endColumn)
    {
        CellAddress.appendColumn(buf, startColumn);
        // Rows are stored 0-based but shown 1-based, so row 0 prints as "1" (column 2, row 0 gives
        // "C1").
        buf.append(startRow + 1);
        // A single cell prints as "A1" alone; any span in either direction adds ":" and the end
        // cell, giving for example "A1:B3".
        if (startRow != endRow || startColumn != endColumn)
        {
            buf.append(":");
            CellAddress.appendColumn(buf, endColumn);
            buf.append(endRow + 1);
        }
    }

    /**
     * Returns a {@code "A1"} or {@code "A1:B3"} formatted string.
     */
    static String formatRangeRef(int startRow, int startColumn, int endRow, int endColumn)
    {
        StringBuilder buf = new StringBuilder();
        appendRangeRef(buf, startRow, startColumn, endRow, endColumn);
        return StringBuilderUtil.asString(buf);
    }

    /**
     * Appends a human-readable area description using:
     * <ul>
     *   <li>Full columns: {@code "A:C"}</li>
     *   <li>Full rows: {@code "1:3"}</li>
     *   <li>Otherwise: full A1 reference</li>
     * </ul>
     *
     * @param rowMax row index that marks a full column span when reached by {@code endRow}
     * @param colMax column index that marks a full row span when reached by {@code endColumn}
     */
    static void appendArea(StringBuilder buf,
                                  int startRow, int startColumn,
                                  int endRow,   int endColumn,
                                  int rowMax,   int colMax)
    {
        // The full-column test runs first, so an area spanning both rowMax and colMax from origin
        // prints as a column span such as "A:XFD", never as a row span.
        if (startRow == 0 && endRow == rowMax)
        {
            // full columns span
            CellAddress.appendColumn(buf, startColumn);
            buf.append(":");
            CellAddress.appendColumn(buf, endColumn);
        }
        else if (startColumn == 0 && endColumn == colMax)
        {
            // full rows span
            buf.append(startRow + 1);
            buf.append(":");
            buf.append(endRow + 1);
        }
        else
        {
            // Neither full-span form applies, so the plain reference is used, which collapses to
            // one cell when start equals end.
            appendRangeRef(buf, startRow, startColumn, endRow, endColumn);
        }
    }

    /**
     * Returns a human-readable area string.
     */
    static String formatArea(int startRow, int startColumn,
                                    int endRow,   int endColumn,
                                    int rowMax,   int colMax)
    {
        StringBuilder buf = new StringBuilder();
        appendArea(buf, startRow, startColumn, endRow, endColumn, rowMax, colMax);
        return StringBuilderUtil.asString(buf);
    }

    // ── Rectangle merging ─────────────────────────────────────────────────────

    /**
     * Returns {@code true} if {@code outer} completely contains {@code inner}.
     */
    static boolean contains(CellArea outer, CellArea inner)
    {
        // Bounds are inclusive, so equal edges still count as containment and an area always
        // contains itself.
        return outer.startRow    <= inner.startRow
            && outer.startColumn <= inner.startColumn
            && outer.endRow      >= inner.endRow
            && outer.endColumn   >= inner.endColumn;
    }

    /**
     * Merges the areas in {@code list} in place, repeating passes until a pass
     * no longer shrinks the list. A {@code null} list or one with fewer than two
     * elements is left as it is.
     */
    static void mergeAll(ArrayList list)
    {
        // Merging one area can make it adjacent to an area already passed over, so passes repeat
        // until the size stops falling; a pass that merges nothing ends the loop.
        if (list != null && list.size() >= 2)
        {
            int size;
            do
            {
                size = list.size();
                mergeOnce(list);
            }
            while (size != list.size());
        }
    }

    /**
     * Makes one pass over {@code list}, merging each area with every later area
     * that {@link #mergeRects} can join, and removing the absorbed entries.
     */
    static void mergeOnce(ArrayList list)
    {
        // The bound is cached and lowered by hand after each removal, so indexes stay valid while
        // entries are removed mid-loop.
        int size = list.size();
        for (int i = 0; i < size; i++)
        {
            CellArea first = (CellArea) list.get(i);
            for (int j = i + 1; j < size; j++)
            {
                CellArea second = (CellArea) list.get(j);
                boolean[] merged = { false };
                // first is carried forward so every later area is tested against the grown
                // rectangle, not the original.
                first = mergeRects(first, second, merged);
                if (merged[0])
                {
                    // mergeRects may return b instead of a when b contains a, so slot i is always
                    // overwritten with the result.
                    list.set(i, first);
                    list.remove(j);
                    // Removal shifts the next element into slot j, so j is stepped back to test it
                    // too.
                    j--;
                    size--;
                }
            }
        }
    }

    /**
     * Tries to merge {@code a} and {@code b} into a single {@link CellArea}
     * by extending {@code a} to include {@code b}.
     *
     * <p>Merging is possible when either:</p>
     * <ul>
     *   <li>One area contains the other,</li>
     *   <li>They share the same column span and overlap/are adjacent vertically, or</li>
     *   <li>They share the same row span and overlap/are adjacent horizontally.</li>
     * </ul>
     *
     * <p>Modifies {@code a} in-place when extending it.</p>
     *
     * @param a      first rectangle — <em>may be modified in place</em>
     * @param b      second rectangle — read only
     * @param merged set to {@code true} when a merge was performed
     * @return the containing rectangle when one contains the other, otherwise {@code a}
     */
    static CellArea mergeRects(CellArea a, CellArea b, boolean merged[])
    {
        // Reset up front so callers reusing the same flag array never see a stale true.
        merged[0] = false;

        // ── One contains the other ────────────────────────────────────────────
        if (contains(a, b)) { merged[0] = true; return a; }
        // Returning b leaves a unchanged; the caller must store the returned value, not rely on a
        // being updated.
        if (contains(b, a)) { merged[0] = true; return b; }

        // ── Same column span → try vertical merge ─────────────────────────────
        if (a.startColumn == b.startColumn && a.endColumn == b.endColumn)
        {
            // Here b starts at or above a. The "- 1" treats touching bands as mergeable, e.g. a
            // rows 5..9 and b rows 2..4 give 2..9.
            if (b.startRow <= a.startRow)
            {
                // b starts above a; merge if they overlap or are adjacent
                if (b.endRow >= a.startRow - 1)
                {
                    a.startRow = b.startRow;
                    merged[0] = true;
                }
                // This test is independent of the adjacency test, so when b lies wholly above with
                // a gap the start is left alone but the end may still grow; containment cases were
                // already handled above.
                if (b.endRow > a.endRow)
                {
                    a.endRow = b.endRow;
                    merged[0] = true;
                }
            }
            else if (b.startRow <= a.endRow + 1)
            {
                // b starts inside or immediately below a
                a.endRow = (b.endRow > a.endRow) ? b.endRow : a.endRow;
                // b starts inside a or on the row right after it, so the result is always one
                // continuous band.
                merged[0] = true;
            }
        }
        // ── Same row span → try horizontal merge ──────────────────────────────
        else if (a.startRow == b.startRow && a.endRow == b.endRow)
        {
            // Mirror of the vertical case along columns, with the same "- 1" adjacency rule.
            if (b.startColumn <= a.startColumn)
            {
                // b starts to the left of a
                if (b.endColumn >= a.startColumn - 1)
                {
                    a.startColumn = b.startColumn;
                    merged[0] = true;
                }
                if (b.endColumn > a.endColumn)
                {
                    a.endColumn = b.endColumn;
                    merged[0] = true;
                }
            }
            else if (b.startColumn <= a.endColumn + 1 && b.endColumn >= a.endColumn)
            {
                // Unlike the vertical branch, b must also reach at least a's right edge; b ending
                // inside a was already caught as containment.
                a.endColumn = b.endColumn;
                merged[0] = true;
            }
        }

        // When no rule applied, a comes back unchanged and merged stays false.
        return a;
    }

    // ── Shift helpers (called after row/column insert/delete) ────────────────

    /**
     * Crops {@code area} to the rows [startRow … startRow+count-1] and
     * moves the result so that row {@code startRow} lands on row {@code shiftTo}.
     *
     * <p>If there is no intersection between the rows of {@code area} and the crop
     * band, returns {@code null}.</p>
     */
    static Object cropAndShiftRows(CellArea area, int startRow, int count, int shiftTo)
    {
        Object intersection = intersectRows(area, startRow, count);
        if (intersection == null)
            return null;

        CellArea src = (CellArea) intersection;
        CellArea dst = new CellArea();
        // Moves the cropped piece by the same distance as startRow to shiftTo; for example band
        // starting at 10 with shiftTo 20 moves src rows 12..13 to 22..23.
        dst.startRow = (shiftTo + src.startRow) - startRow;
        dst.startColumn = src.startColumn;
        // Height is kept; only the position changes, and columns are copied unchanged.
        dst.endRow = (src.endRow - src.startRow) + dst.startRow;
        dst.endColumn = src.endColumn;
        return dst;
    }

    /**
     * Shifts row indices of {@code area} by {@code delta} starting from row {@code threshold}.
     * <p>When the area lies entirely in a deleted band, or its start row is pushed past row
     * 1048575, {@code removed[0]} is set to {@code true} and {@code area} is returned
     * (caller should remove this entry). A zero {@code delta} leaves {@code removed} untouched.</p>
     */
    static CellArea shiftRows(CellArea area, int threshold, int delta, boolean[] removed)
    {
        // Returns before touching removed, so the caller's flag keeps whatever it held.
        if (delta == 0) return area;

        // Removal: the range is fully within the deleted zone
        if (delta < 0 && area.startRow >= threshold && (threshold - delta - 1) >= area.endRow)
        {
            removed[0] = true;
            return area;
        }

        if (area.startRow >= threshold)
        {
            area.startRow += delta;
            // A start inside the deleted band is clamped to the first row after the deletion point
            // rather than moving above it.
            if (area.startRow < threshold) area.startRow = threshold;
            // 1048575 is the highest 0-based row index used here; an area pushed wholly past it is
            // dropped.
            if (area.startRow > 1048575)
            {
                removed[0] = true;
                return area;
            }
        }

        if (area.endRow >= threshold)
        {
            area.endRow += delta;
            // The end is clamped to the last row instead, so a partly pushed-out area survives
            // cropped.
            if (area.endRow > 1048575) area.endRow = 1048575;
            else if (area.endRow < threshold) area.endRow = threshold - 1;
        }

        // removed is written false only on this path, so a caller must check it after every
        // nonzero shift.
        removed[0] = false;
        return area;
    }

    /**
     * Shifts column indices of {@code area} by {@code delta} starting from column {@code threshold}.
     * <p>When the area lies entirely in a deleted band, or its start column is pushed past column
     * 16383, {@code removed[0]} is set to {@code true} and {@code area} is returned
     * (caller should remove this entry). A zero {@code delta} leaves {@code removed} untouched.</p>
     */
    static CellArea shiftColumns(CellArea area, int threshold, int delta, boolean[] removed)
    {
        if (delta == 0) return area;

        // Column version of the row rule: deleted columns are threshold .. threshold - delta - 1.
        if (delta < 0 && area.startColumn >= threshold && (threshold - delta - 1) >= area.endColumn)
        {
            removed[0] = true;
            return area;
        }

        if (area.startColumn >= threshold)
        {
            area.startColumn += delta;
            if (area.startColumn < threshold) area.startColumn = threshold;
            // 16383 is the highest 0-based column index used here; a start past it drops the area.
            if (area.startColumn > 16383)
            {
                removed[0] = true;
                return area;
            }
        }

        // Same test as endColumn >= threshold, matching the row version.
        if (area.endColumn > threshold - 1)
        {
            area.endColumn += delta;
            if (area.endColumn > 16383) area.endColumn = 16383;
            else if (area.endColumn < threshold) area.endColumn = threshold - 1;
        }

        removed[0] = false;
        return area;
    }

    // ── Area comparison & set operations ─────────────────────────────────────

    /**
     * Returns {@code true} if both areas cover exactly the same cells.
     */
    static boolean isSameRect(CellArea a, CellArea b)
    {
        return a.startRow    == b.startRow
            && a.startColumn == b.startColumn
            && a.endRow      == b.endRow
            && a.endColumn   == b.endColumn;
    }

    /**
     * Returns the minimum bounding rectangle (union) of two areas.
     */
    static CellArea boundingUnion(CellArea a, CellArea b)
    {
        // The result may cover cells in neither input; for example A1 and C3 give A1:C3.
        int minRow  = (a.startRow    < b.startRow)    ? a.startRow    : b.startRow;
        int minCol  = (a.startColumn < b.startColumn) ? a.startColumn : b.startColumn;
        int maxRow  = (a.endRow      > b.endRow)      ? a.endRow      : b.endRow;
        int maxCol  = (a.endColumn   > b.endColumn)   ? a.endColumn   : b.endColumn;

        CellArea dst = new CellArea();
        dst.startRow = minRow;
        dst.startColumn = minCol;
        dst.endRow = maxRow;
        dst.endColumn = maxCol;
        return dst;
    }

    /**
     * Subtracts {@code remove} from {@code area} and returns the remaining sub-areas:
     * full-width bands above and below {@code remove}, and strips left and right of it
     * within the rows of {@code remove}. An empty list means nothing remains.
     */
    static ArrayList subtractRect(CellArea area, CellArea remove)
    {
        ArrayList result = new ArrayList();

        // Above band
        if (remove.startRow > area.startRow)
        {
            // The top and bottom bands take the full width of area, so the left and right strips
            // are limited to the rows of remove to avoid overlapping them.
            CellArea dst = new CellArea();
            dst.startRow = area.startRow;
            dst.endRow = remove.startRow - 1;
            dst.startColumn = area.startColumn;
            dst.endColumn = area.endColumn;
            ListUtil.add(result, dst);
        }
        // Below band
        if (remove.endRow < area.endRow)
        {
            CellArea dst = new CellArea();
            dst.startRow = remove.endRow + 1;
            dst.endRow = area.endRow;
            dst.startColumn = area.startColumn;
            dst.endColumn = area.endColumn;
            ListUtil.add(result, dst);
        }
        // Left strip (within removed row band)
        if (remove.startColumn > area.startColumn)
        {
            CellArea dst = new CellArea();
            // Strips use remove's rows unclipped, so remove is expected to lie inside area.
            dst.startRow = remove.startRow;
            dst.endRow = remove.endRow;
            dst.startColumn = area.startColumn;
            dst.endColumn = remove.startColumn - 1;
            ListUtil.add(result, dst);
        }
        // Right strip (within removed row band)
        if (remove.endColumn < area.endColumn)
        {
            CellArea dst = new CellArea();
            dst.startRow = remove.startRow;
            dst.endRow = remove.endRow;
            dst.startColumn = remove.endColumn + 1;
            dst.endColumn = area.endColumn;
            ListUtil.add(result, dst);
        }
        return result;
    }

    /**
     * Returns the intersection of two areas, or {@code null} when they do not overlap.
     */
    static Object intersect(CellArea a, CellArea b)
    {
        int minRow = (a.startRow > b.startRow) ? a.startRow : b.startRow;
        int maxRow = (a.endRow   < b.endRow)   ? a.endRow   : b.endRow;
        // Rows are checked first so the column work is skipped on a quick miss.
        if (minRow > maxRow) return null;

        int minCol = (a.startColumn > b.startColumn) ? a.startColumn : b.startColumn;
        int maxCol = (a.endColumn   < b.endColumn)   ? a.endColumn   : b.endColumn;
        if (minCol > maxCol) return null;

        CellArea dst = new CellArea();
        dst.startRow = minRow;
        dst.endRow = maxRow;
        dst.startColumn = minCol;
        dst.endColumn = maxCol;
        return dst;
    }

    /**
     * Removes a band of rows from a range and returns the surviving pieces.
     *
     * @param area     the source range (modified in-place for the tail piece)
     * @param startRow first row of the band to exclude
     * @param count    height of the band
     * @return list containing 0, 1, or 2 surviving pieces
     */
    static ArrayList excludeRows(CellArea area, int startRow, int count)
    {
        ArrayList list = new ArrayList();
        // For example startRow 4 and count 3 exclude rows 4..6 inclusive.
        int endRow = startRow + count - 1;

        CellArea area2 = new CellArea();
        area2.startColumn = area.startColumn;
        area2.endColumn = area.endColumn;

        if (startRow < area.startRow)
        {
            // When the band reaches or passes the range end, nothing survives and the list stays
            // empty.
            if (endRow < area.startRow)
            {
                // band entirely above the range rows → whole range survives
                ListUtil.add(list, area);
            }
            else if (endRow < area.endRow)
            {
                // tail piece survives
                area2.startRow = endRow + 1;
                area2.endRow = area.endRow;
                ListUtil.add(list, area2);
            }
        }
        else
        {
            // startRow >= area.startRow
            if (startRow > area.endRow)
            {
                // band entirely below the range rows → whole range survives
                ListUtil.add(list, area);
            }
            else
            {
                // excluded band starts inside the range
                if (startRow != area.startRow)
                {
                    area2.startRow = area.startRow;
                    area2.endRow = startRow - 1;
                    ListUtil.add(list, area2);
                }
                if (endRow < area.endRow)
                {
                    // The original area object is changed here and put in the list, so the
                    // caller's reference now holds only the tail piece.
                    area.startRow = endRow + 1;
                    ListUtil.add(list, area);
                }
            }
        }
        return list;
    }

    /**
     * Extracts the portion of {@code area} that falls inside the row band
     * [startRow … startRow+count-1], or {@code null} if there is no overlap.
     *
     * @param area     source range (not modified)
     * @param startRow first row of the band
     * @param count    height of the band
     * @return intersected {@link CellArea}, or {@code null} when no overlap exists
     */
    static Object intersectRows(CellArea area, int startRow, int count)
    {
        // area2 is always a new object, so the caller's area is never changed here.
        int endRow = startRow + count - 1;
        CellArea area2 = new CellArea();
        area2.startColumn = area.startColumn;
        area2.endColumn = area.endColumn;

        if (startRow < area.startRow)
        {
            // band starts above the range
            if (endRow < area.startRow)        return null;           // band is entirely above
            if (endRow <= area.endRow)
            { area2.startRow = area.startRow; area2.endRow = endRow; } // band ends inside
            else
            { area2.startRow = area.startRow; area2.endRow = area.endRow; } // band covers whole range
        }
        else
        {
            // startRow >= area.startRow
            if (startRow > area.endRow)        return null;           // band starts below
            if (endRow <= area.endRow)
            { area2.startRow = startRow; area2.endRow = endRow; }  // band inside
            else
            { area2.startRow = startRow; area2.endRow = area.endRow; }
        }
        return area2;
    }
}
