/*
 * Links the text fragments of a Table to their nearest horizontal and vertical neighbours, merges
 * fragments that overlap heavily, and counts how many stacked fragments or cells share a left,
 * right or centre edge. runAnalysis runs the horizontal-neighbour pass on the list's incoming
 * order, sorts by left edge for the vertical-neighbour pass, then sorts by top again. Both passes
 * write neighbour links, margins and intersection lists onto the fragments, and linkNeighbours and
 * isChainCompatible later read them. For table cells, computeMinDistances links each cell to a
 * cell below it, and applyCandidates recomputes alignment counts through updateFragmentStats
 * before merging cells of a row. All working methods are static and change the lists and objects
 * passed in.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.equationCounters.DebugLog;
import com.belvovio.metadata.internal.c.a.pd.internal.equationCounters.DoubleComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.StringCompare;
import com.belvovio.metadata.internal.c.a.pd.internal.statistics.Bounds;
import com.belvovio.metadata.internal.alignment.statistics.Box;
import com.belvovio.metadata.internal.alignment.statistics.Table;
import com.belvovio.metadata.internal.alignment.statistics.TextFragment;
import com.belvovio.metadata.internal.c.a.pd.internal.table.TableCell;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableRow;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableSection;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout2.CellChecks;

/**
 * Holds no fields of its own; all analysis state lives on the Table, TextFragment and TableCell
 * objects that the static methods receive.
 */
public class TextFragmentAnalyzer extends LayoutBase {
    public TextFragmentAnalyzer(Context context) {
    }

    public TextFragmentAnalyzer() {
        initialize(this);
    }

    protected static void initialize(TextFragmentAnalyzer textFragmentAnalyzer) {
    }

    /**
     * The left sort comes before collectStatisticsByX because that pass's inner scan stops at the
     * first following fragment that does not overlap by X, so only a run of left-sorted successors
     * is compared.
     */
    public static void runAnalysis(Table table) {
        collectStatisticsByY(table);

        table.sortTextFragmentsByLeft();

        collectStatisticsByX(table);

        table.sortTextFragmentsByTop();
    }


    /**
     * Absorbs only when the fragments overlap vertically by more than a third of the smaller
     * height and horizontally by more than a third of the smaller width; for example, heights 9
     * and 12 give a limit of 3, so a dist of -4 qualifies and -2 does not.
     */
    public static boolean tryAbsorbFragment(double dist, TextFragment a, TextFragment b, Table pg) {
        if (dist < 0
                && dist < -((((double) (Math.min(a.getHeight(), b.getHeight())))) / 3.)
                && a.intersectByXInPixels((Bounds) b) > (((double) (Math.min(a.getWidth(), b.getWidth())))) / 3.) {
            // a is only flagged here and the caller's outer loop removes it on its next visit,
            // while b is flagged and removed from the list at once.
            if (a.canAbsorb()) {
                a.absorbed = true;
                return true;
            } else if (b.canAbsorb()) {
                b.absorbed = true;
                pg.fragments.remove(b);
                return true;
            }
        }
        return false;
    }

    /**
     * Finds, for each text fragment, the nearest fragment above and below it among the
     * X-overlapping fragments that follow it in the list, and absorbs pairs that overlap too much
     * on the way.
     */
    public static void collectStatisticsByX(Table pg) {
        DebugLog.begin("---- Collect Fragment Statistics by X ");
        for (int j = 0; j < pg.fragments.count; j++) {
            TextFragment f1 = (TextFragment) pg.fragments.get(j);
            // Removing shifts the next fragment into slot j, so j is stepped back to examine that
            // slot.
            if (f1.absorbed) {
                pg.fragments.remove(f1);
                j--;
                continue;
            }
            // Images and emulations never act as f1, though an emulation can still be an f2.
            if (f1.isImage || f1.isPartOfImage || f1.isEmulation) {
                continue;
            }
            // the fragment count is read on every step, since absorbed fragments leave the list
            for (int k = j + 1; k < pg.fragments.count; k++) {
                TextFragment f2 = (TextFragment) pg.fragments.get(k);

                if (f2.isImage || f2.isPartOfImage || f2.absorbed)
                    continue;

                if (f1.isIntersectByX(f2)) {
                    double dist = f1.distanceByYTo(f2);
                    // If f1 was absorbed, breaking with j stepped back makes the outer loop
                    // revisit slot j, find the flag and remove f1; otherwise f2 was removed and k
                    // is stepped back to examine the fragment that shifted into its slot.
                    if (tryAbsorbFragment(dist, f1, f2, pg)) {
                        if (f1.absorbed) {
                            j--;
                            break;
                        }
                        k--;
                        continue;
                    }

                    // Overlapping fragments give a negative distance, which is clamped so that
                    // they count as touching with a zero margin.
                    dist = Math.max(0.0, dist);
                    // Each side keeps only its closest neighbour: if f1 already has a bottom
                    // neighbour at margin 6 and f2 is 4 away, f2 replaces it; at 8 it does not.
                    // The null check makes the first candidate win whatever the stored margin
                    // holds.
                    if (f1.isOnTopOf(f2)) {
                        if (f1.fragmentOnBottom == null || dist < f1.maxBottomMargin) {
                            f1.fragmentOnBottom = f2;
                            f1.maxBottomMargin = dist;
                        }

                        if (f2.fragmentOnTop == null || dist < f2.maxTopMargin) {
                            f2.fragmentOnTop = f1;
                            f2.maxTopMargin = dist;
                        }
                    } else {
                        if (f2.fragmentOnBottom == null || dist < f2.maxBottomMargin) {
                            f2.fragmentOnBottom = f1;
                            f2.maxBottomMargin = dist;
                        }

                        if (f1.fragmentOnTop == null || dist < f1.maxTopMargin) {
                            f1.fragmentOnTop = f2;
                            f1.maxTopMargin = dist;
                        }
                    }
                    f1.addIntersectedByX(f2);

                } else
                    break;
            }
        }
        DebugLog.end();
    }

    /**
     * Finds, for each text fragment, the nearest fragment to its left and right among the
     * following fragments that share its line.
     */
    public static void collectStatisticsByY(Table pg) {
        DebugLog.begin("---- Collect Fragment Statistics by Y");
        for (int j = 0; j < pg.fragments.count; j++) {
            TextFragment f1 = (TextFragment) pg.fragments.get(j);
            if (f1.isImage || f1.isPartOfImage || f1.isEmulation)
                continue;

            // The count is cached because this pass removes nothing from the list.
            for (int k = j + 1, count = pg.fragments.count; k < count; k++) {
                TextFragment f2 = (TextFragment) pg.fragments.get(k);

                if (f2.isImage || f2.isPartOfImage || f2.isEmpty())
                    continue;

                f1.intersectByYInPercents((Bounds) f2);
                // A pair counts as horizontal neighbours when they overlap by more than 10 percent
                // vertically but are not fully overlapped horizontally; the first following
                // fragment that fails ends the scan for f1.
                if (f1.intersectByYInPercents((Bounds) f2) > 10 && f1.intersectByXInPercents((Bounds) f2) < 100) {
                    double dist = f1.distanceTo(f2);

                    dist = Math.max(0.0, dist);
                    // The closest neighbour on each side is kept in the same way as in
                    // collectStatisticsByX.
                    if (f1.isOnLeft(f2)) {
                        if (f1.fragmentOnRight == null || dist < f1.maxRightMargin) {
                            f1.fragmentOnRight = f2;
                            f1.maxRightMargin = dist;
                        }
                        if (f2.fragmentOnLeft == null || dist < f2.maxLeftMargin) {
                            f2.fragmentOnLeft = f1;
                            f2.maxLeftMargin = dist;
                        }
                    } else {
                        if (f2.fragmentOnRight == null || dist < f2.maxRightMargin) {
                            f2.fragmentOnRight = f1;
                            f2.maxRightMargin = dist;
                        }
                        if (f1.fragmentOnLeft == null || dist < f1.maxLeftMargin) {
                            f1.fragmentOnLeft = f2;
                            f1.maxLeftMargin = dist;
                        }
                    }
                    f1.addIntersectedByY(f2);
                } else
                    break;
            }
        }

        DebugLog.end();
    }

    /**
     * Computes the box that encloses all fragments. The variable named right ends at the smallest
     * fragment left edge, left at the largest right edge, top at the smallest fragment bottom and
     * bottom at the largest top, and they are passed in that order. With no fragments, the values
     * stay at the page right, 0, 0 and the page bottom.
     */
    public static void computeBounds(Table pg) {
        double right = pg.getParentPage().right;
        double top = pg.getParentPage().bottom;
        double bottom = 0;
        double left = 0;
        for (int i = 0; i < pg.fragments.count; i++) {
            TextFragment textFragment = (TextFragment) pg.fragments.get(i);
            bottom = Math.max(bottom, textFragment.top);
            left = Math.max(left, textFragment.right);
            top = Math.min(top, textFragment.bottom);
            right = Math.min(right, textFragment.left);
        }
        pg.calculateContentArea(right, left, bottom, top, true);
    }

    /**
     * Has to follow the collect passes, because linkNeighbours reads the fragmentOnLeft,
     * fragmentOnRight and margin fields that they write.
     */
    public static void analyseStatistics(Table pg) {
        DebugLog.begin("---- Analyse FragmentsS tatistics");
        for (int i = 0; i < pg.fragments.count; i++) {
            TextFragment fragment = (TextFragment) pg.fragments.get(i);
            linkNeighbours(fragment);
        }
        DebugLog.end();
    }

    /**
     * Returns whether the shorter string matches the tail of the longer one. For "abcde" and
     * "cde", the start index is 2 and the offset is 2, so 'c','d','e' at 2 to 4 are compared with
     * 0 to 2 and the result is true. An empty argument compares nothing and yields true.
     */
    public static boolean matchesWithOffset(String argA, String argB) {
        final int nMatchCount = DoubleComparer.min(argA.length(), argB.length());
        final int nStartingIndex = (DoubleComparer.max(argA.length(), argB.length()) - nMatchCount);
        int nOffset = 0;
        String aStr = argA;
        String bStr = argB;
        if ((argA.length() - argB.length()) < 0) {
            aStr = argB;
            bStr = argA;
            nOffset = -1 * (argA.length() - argB.length());
        } else
            nOffset = (argA.length() - argB.length());

        for (int i = nStartingIndex; i < (nStartingIndex + nMatchCount); i++)
            if (ObjectHelper.toCharCode(StringCompare.charAt(aStr, i)) != ObjectHelper.toCharCode(StringCompare.charAt(bStr, i - nOffset)))
                return false;

        return true;
    }

    /**
     * Walks the left-neighbour chains of r and f together, building the text of each chain from
     * right to left. The two are compatible when every gap in r's chain is at most three symbol
     * widths, the left edges agree within 1 whenever both texts have the same length, the final
     * texts are equal, and the total widths differ by at most a tenth of r's chain width.
     */
    public static boolean isChainCompatible(TextFragment r, TextFragment f) {
        TextFragment c1 = r.fragmentOnLeft;
        TextFragment c2 = f.fragmentOnLeft;
        double l1 = r.left, l2 = f.left;
        double len1 = 0, len2 = 0;
        String str1 = "", str2 = "";
        double length = 0;

        // If r has no left neighbours but f does, the chains cannot match.
        if (c1 == null && c2 != null)
            return false;

        while (c1 != null) {
            // Checks the gap between r and its immediate left neighbour while nothing has been
            // collected yet.
            if (ObjectHelper.areStringsEqual(str1, "")) {
                double spaceLeftWidth = 0;

                if (c1 != null) {
                    spaceLeftWidth = c1.distanceTo(r);
                    if (spaceLeftWidth > (c1.getSymbolWidth() * 3))
                        return false;
                }

            }

            str1 = c1.getValue() + str1;
            len1 += c1.getWidth();
            if (c2 != null) {
                str2 = c2.getValue() + str2;
                len2 += c2.getWidth();
            }

            // Compares left edges only when the collected texts have the same length, so chains
            // split into fragments of different lengths are not compared edge by edge.
            if (c1 != null && c2 != null) {
                if (str1.length() == str2.length())
                    if (!DoubleComparer.isApproxEqual(c1.left, c2.left, 1))
                        return false;
            }

            if (c1.fragmentOnLeft != null) {
                double width = c1.fragmentOnLeft.distanceTo(c1);
                if (width > (c1.getSymbolWidth() * 3))
                    return false;
            }

            c1 = c1.fragmentOnLeft;
            if (c1 != null)
                l1 = c1.left;

            // The walk follows r's chain to its end but stops as soon as f's chain runs out.
            if (c2 == null)
                break;
            if (c2.fragmentOnLeft != null)
                l2 = c2.left;

            c2 = c2.fragmentOnLeft;
        }

        // Equal text alone is not enough; for example, chain widths of 50 and 54 pass with a
        // tolerance of 5, and 50 and 56 fail.
        if (ObjectHelper.areStringsEqual(str1, str2)) {
            return DoubleComparer.isApproxEqual(len1, len2, len1 / 10);
        }
        return false;

    }

    /**
     * Counts how many fragments stacked with f share its left edge, right edge or horizontal
     * centre, then flags f as a possible vertical title when consecutive entries of its
     * Y-intersection list overlap by X.
     */
    public static void linkNeighbours(TextFragment f) {
        if (f.isImage || f.isPartOfImage)
            return;

        f.sortIntersectedByTop();
        boolean fStopLeft = false;
        boolean fStopRight = false;
        boolean fStopCenter = false;
        Box prev = null;
        ObjectList intersectedByX = f.getIntersectedByX();
        for (int i = 0; i < intersectedByX.count; i++) {
            TextFragment r = (TextFragment) intersectedByX.get(i);
            if (r.isImage || r.isPartOfImage) continue;
            // Fragments whose left-neighbour chain repeats f's are skipped and do not count
            // towards alignment.
            if (isChainCompatible(r, f)) continue;

            boolean sameLeft = false;
            boolean sameRight = false;
            boolean sameCenter = false;

            // Each counter grows for an aligned fragment, resets to 0 for an unaligned fragment
            // above f, and stops for good at the first unaligned fragment that is not above f.
            if (!fStopLeft) {
                if (f.hasSameLeft(r)) {
                    // Because && binds tighter than ||, the alignment counts when either left
                    // neighbour is missing, or when the left neighbours differ in width and text
                    // and r's left margin is at least 1 and not about equal to r's width, and in
                    // every case only when both share one ownerStat.
                    sameLeft = f.ownerStat == r.ownerStat
                            && (r.fragmentOnLeft == null || f.fragmentOnLeft == null
                            || !DoubleComparer.isApproxEqual(r.fragmentOnLeft.getWidth(), f.fragmentOnLeft.getWidth(), null)
                            && !ObjectHelper.areStringsEqual(r.fragmentOnLeft.getValue(), f.fragmentOnLeft.getValue())
                            && !(r.maxLeftMargin < 1.0)
                            && !DoubleComparer.isApproxEqual(r.maxLeftMargin, r.getWidth(), null));

                    if (sameLeft)
                        f.getStatInfo().setSameLeftCount((f.getStatInfo().getSameLeftCount() + 1));
                } else if (r.isOnTopOf(f)) {
                    f.getStatInfo().setSameLeftCount(0);
                } else {
                    fStopLeft = true;
                }
            }

            if (!fStopRight) {
                if (f.hasSameRight(r)) {
                    // A right edge counts only when both share one statInfo and either right
                    // neighbour is missing or r keeps a right margin above 1.
                    sameRight = f.statInfo == r.statInfo
                            && (r.fragmentOnRight == null || f.fragmentOnRight == null || r.maxRightMargin > 1);
                    if (sameRight)
                        f.getStatInfo().setSameRightCount((f.getStatInfo().getSameRightCount() + 1));
                } else if (r.isOnTopOf(f)) {
                    f.getStatInfo().setSameRightCount(0);
                } else {
                    fStopRight = true;
                }
            }

            if (!fStopCenter) {
                if (f.hasSameCenterX(r)) {
                    // A centre counts only when each fragment's statInfo is its own ownerStat and
                    // r has a margin above 2 on each side where it has a neighbour.
                    sameCenter = f.statInfo == f.ownerStat && r.statInfo == r.ownerStat
                            && (r.fragmentOnLeft == null || r.maxLeftMargin > 2.0)
                            && (r.fragmentOnRight == null || r.maxRightMargin > 2.0);

                    if (sameCenter)
                        f.getStatInfo().setSameCenterCount((f.getStatInfo().getSameCenterCount() + 1));
                } else if (r.isOnTopOf(f)) {
                    f.getStatInfo().setSameCenterCount(0);
                } else {
                    fStopCenter = true;
                }
            }

            // Once all three counters have stopped, the rest of the list cannot change them.
            if (fStopLeft && fStopRight && fStopCenter)
                break;
        }

        f.sortIntersectedByTop();
        prev = null;
        ObjectList intersectedByY = f.getIntersectedByY();
        // Only consecutive entries are compared, so one pair overlapping by more than 10 percent
        // by X sets the flag.
        for (int i = 0; i < intersectedByY.count; i++) {
            Box r = (Box) intersectedByY.get(i);

            if (prev != null) {
                if (r.intersectByXInPercents((Bounds) prev) > 10)
                    f.couldBeVerticalTitle = true;
            }
            prev = r;
        }
    }

    /**
     * Calls skipStatistics on every cell in every row of the section.
     */
    public static void resetMarks(TableSection tblStock) {
        for (int i = 0; i < tblStock.rows.count; i++) {
            TableRow tblRow = (TableRow) tblStock.rows.get(i);
            ObjectList cells = tblRow.getCells();
            for (int j = 0; j < cells.count; j++) {
                TableCell tblCell = (TableCell) cells.get(j);
                tblCell.skipStatistics();
            }
        }
    }

    /**
     * Links c1 to c2 as its bottom neighbour when c1 lies above c2 and overlaps it by X, and
     * either c1 has no bottom cell yet or the gap beats minDistance. Returns the possibly lowered
     * minDistance for the caller to pass on.
     */
    public static double relaxDistance(TableCell c1, TableCell c2, double minDistance) {
        if (c1 == c2)
            return minDistance;

        if (c1.isIntersectByX(c2) && c1.isOnTopOf(c2)) {
            if (c1.cellOnBottom == null || c1.distanceByYTo(c2) < minDistance) {
                minDistance = c1.distanceByYTo(c2);
                c1.cellOnBottom = c2;
                c2.cellOnTop = c1;
            }

            // The X-intersection is recorded for every cell above and overlapping, whether or not
            // it becomes the bottom neighbour.
            c1.addIntersectedByX(c2);
        }

        return minDistance;
    }

    /**
     * Compares every cell with every cell, first within the section and then within the table. One
     * minDistance runs through all pairs of both, so each comparison is against the smallest
     * linked gap so far, not a value per cell. Starting at -1, the first cell below a cell without
     * a bottom link gets linked, for example at 5; a later candidate at 8 for a cell already
     * linked is then ignored because 8 is not below 5.
     */
    public static void computeMinDistances(TableSection section, Table tbl) {
        double minDistance = -1.0;

        if (section != null) {
            for (int i = 0; i < section.rows.count; i++) {
                TableRow row = (TableRow) section.rows.get(i);
                ObjectList cells = row.getCells();
                for (int j = 0; j < cells.count; j++) {
                    TableCell c1 = (TableCell) cells.get(j);
                    for (int k = 0; k < section.rows.count; k++) {
                        TableRow r = (TableRow) section.rows.get(k);
                        ObjectList otherCells = r.getCells();
                        for (int m = 0; m < otherCells.count; m++) {
                            TableCell c2 = (TableCell) otherCells.get(m);
                            minDistance = relaxDistance(c1, c2, minDistance);
                        }
                    }
                }
            }
        }

        if (tbl != null) {
            for (int i = 0; i < tbl.rows.count; i++) {
                TableRow row = (TableRow) tbl.rows.get(i);
                ObjectList cells = row.getCells();
                for (int j = 0; j < cells.count; j++) {
                    TableCell c1 = (TableCell) cells.get(j);
                    for (int k = 0; k < tbl.rows.count; k++) {
                        TableRow r = (TableRow) tbl.rows.get(k);
                        ObjectList otherCells = r.getCells();
                        for (int m = 0; m < otherCells.count; m++) {
                            TableCell c2 = (TableCell) otherCells.get(m);
                            minDistance = relaxDistance(c1, c2, minDistance);
                        }
                    }
                }
            }
        }


    }

    /**
     * Recomputes alignment statistics for every cell of every row in the table.
     */
    public static void flagFragments(Table tbl) {
        for (int i = 0; i < tbl.rows.count; i++) {
            TableRow row = (TableRow) tbl.rows.get(i);
            ObjectList cells = row.getCells();
            for (int j = 0; j < cells.count; j++) {
                TableCell cell = (TableCell) cells.get(j);
                updateFragmentStats(cell, true);
            }
        }
    }


    /**
     * Refreshes each non-image cell's statistics and minimum margins. When nonRecursive, text
     * cells are merged into their left neighbour, and other cells may pull following cells into
     * themselves. A null nonrecursive argument means true; any other value has to be a Boolean.
     */
    public static void applyCandidates(TableSection section, Table ofSource, Object nonrecursive) {
        boolean nonRecursive = ObjectHelper.areEqual(nonrecursive, null) ? true : (Boolean) nonrecursive;
        for (int i = 0; i < section.rows.count; i++) {
            TableRow row = (TableRow) section.rows.get(i);
            TableCell parent = null;
            for (int cellIndex = 0; cellIndex < row.getCells().count; cellIndex++) {
                TableCell cell = (TableCell) row.getCells().get(cellIndex);
                if (cell.isImage()) {
                    continue;
                }

                updateFragmentStats(cell, null);
                cell.detectMinMargins(row.getGroupId(), false);

                // Image parts, emulations and non-text cells are never merged leftward; they may
                // instead start a group through splitGroupAt.
                if ((cell.isPartOfImage() || cell.isEmulation() || !(CellChecks.isTextCell(cell)))) {

                    if (nonRecursive)
                        splitGroupAt(ofSource, row, cellIndex);
                    continue;
                }

                // When nonRecursive is false, cells are only re-measured and the row keeps its
                // cells.
                if (nonRecursive) {
                    moveFragmentToGroup(ofSource, row, cell);
                    // the cell was removed from the row, so the same index is visited again
                    cellIndex--;
                }
            }
        }
    }

    /**
     * Expects cell.cellOnLeft to be set, since it is dereferenced at once. The target's statistics
     * are recomputed before colorSpace runs and before the cell leaves the row.
     */
    public static void moveFragmentToGroup(Table ofSource, TableRow row, TableCell cell) {
        TableCell target = cell.cellOnLeft;
        target.addIntersectedYFragment(cell);
        updateFragmentStats(target, null);
        LineLinker.colorSpace(target, ofSource);
        row.getCells().remove(cell);
    }

    /**
     * Pulls the cells that follow startIndex into the cell at startIndex when enough of them are
     * equally spaced.
     */
    public static void splitGroupAt(Table ofSource, TableRow row, int startIndex) {
        TableCell cur = (TableCell) row.getCells().get(startIndex);
        int separatorCount = row.getCellCountWithSameDistanceBeetween(startIndex);
        // Three or more equally spaced cells always merge. Exactly two merge only when the start
        // cell is not part of a table and the cell two places on passes step().
        if ((separatorCount > 2) || (separatorCount == 2 && cur.notPartOfTable() && (((TableCell) row.getCells().get(startIndex + 2)).step()))) {
            for (int i = 0; i < separatorCount; i++) {
                // Each removal shifts the list left, so startIndex + 1 always names the next cell
                // to take in; with a count of 3, the cells first at +1, +2 and +3 are absorbed in
                // turn.
                cur.addIntersectedYFragment((TableCell) row.getCells().get(startIndex + 1));
                updateFragmentStats(cur, null);
                LineLinker.colorSpace(cur, ofSource);
                row.getCells().remove(row.getCells().get(startIndex + 1));
            }
        }
    }


    /**
     * Rebuilds the cell's statistics from scratch over its X-intersected cells. It counts aligned
     * left, right and centre edges as linkNeighbours does, and widens the horizontal span when a
     * run of side-by-side cells lies under or over it.
     */
    public static void updateFragmentStats(TableCell cell, Object nonrecursive) {
        cell.getStatInfo().reset();
        cell.sortIntersectedByTop();
        boolean fStopLeft = false;
        boolean fStopRight = false;
        boolean fStopCenter = false;
        int hospulCount = 1;
        int hospulWeight = 1;
        TableCell prev = null;

        ObjectList intersectedByX = cell.getIntersectedByX();
        for (int i = 0; i < intersectedByX.count; i++) {
            TableCell f = (TableCell) intersectedByX.get(i);

            // Cells from another parent container are ignored, and they do not become prev.
            if (f.getParentRow().parentContainer != cell.getParentRow().parentContainer)
                continue;

            // A run is a sequence of consecutive entries that each share some height with the one
            // before. Any break in it resets the weight to 1.
            if (prev != null && prev.intersectByYInPixels((Bounds) f) > 0) {
                cell.hasIntersectedWithSameY = true;

                // Only neighbours separated by a horizontal gap extend the span; for example,
                // three separated cells on one line raise the weight to 2 and then 3, and the span
                // to 3 if it was smaller.
                if (prev.intersectByXInPixels((Bounds) f) < 0) {
                    if (f.getParentRow().parentContainer != prev.getParentRow().parentContainer)
                        continue;

                    // hospulCount is never changed from 1, so each qualifying neighbour adds
                    // exactly one to the weight.
                    hospulWeight += hospulCount;

                    if (cell.getHorizontalSpan() < hospulWeight) {
                        cell.setHorizontalSpan(hospulWeight);
                    }
                }
            } else {
                hospulCount = 1;
                hospulWeight = 1;
            }


            // Edges match within 2 on the left and 3 on the right. When either already matches,
            // the centre has to match more closely, within 1.5 instead of 2.
            boolean sameLeft = DoubleComparer.isApproxEqual(cell.left, f.left, 2);
            boolean sameRight = DoubleComparer.isApproxEqual(cell.right, f.right, 3);
            boolean sameCenter = DoubleComparer.isApproxEqual(cell.getCenterX(), f.getCenterX(), 2);
            if (sameLeft || sameRight)
                sameCenter = DoubleComparer.isApproxEqual(cell.getCenterX(), f.getCenterX(), 1.5);

            // Same rule as in linkNeighbours: the count grows when aligned, resets for an
            // unaligned cell above, and otherwise stops for good.
            if (!fStopLeft) {
                if (sameLeft) {
                    cell.getStatInfo().setSameLeftCount((cell.getStatInfo().getSameLeftCount() + 1));
                } else if (f.isOnTopOf(cell)) {
                    cell.getStatInfo().setSameLeftCount(0);
                } else {
                    fStopLeft = true;
                }
            }

            if (!fStopRight) {
                if (sameRight) {
                    cell.getStatInfo().setSameRightCount((cell.getStatInfo().getSameRightCount() + 1));
                } else if (f.isOnTopOf(cell)) {
                    cell.getStatInfo().setSameRightCount(0);
                } else {
                    fStopRight = true;
                }
            }

            if (!fStopCenter) {
                if (sameCenter) {
                    cell.getStatInfo().setSameCenterCount((cell.getStatInfo().getSameCenterCount() + 1));
                } else if (f.isOnTopOf(cell)) {
                    cell.getStatInfo().setSameCenterCount(0);
                } else {
                    fStopCenter = true;
                }
            }
            prev = f;
        }
    }
}
