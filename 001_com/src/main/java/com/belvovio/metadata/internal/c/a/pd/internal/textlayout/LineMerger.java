/*
 * Decides where a gap between neighbouring text fragments on a line marks a word break, and
 * inserts a one-space fragment there. mergeBlockFragments passes every cell of a table section to
 * mergeSpanFragments, which passes each text line to mergeLineFragments. That method first
 * measures the gaps between consecutive fragments to find the line's smallest and largest gap. It
 * then asks shouldMerge about each adjacent pair, and on a yes replaceWithMerged inserts the space
 * fragment.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout;

import com.belvovio.metadata.internal.c.a.pd.internal.canvas2.GlyphsText;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.common.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.common.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.common.ObjectHelper;
import com.belvovio.metadata.internal.alignment.statistics.CellContent;
import com.belvovio.metadata.internal.alignment.statistics.TextFragment;
import com.belvovio.metadata.internal.c.a.pd.internal.equationCounters.DoubleComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.source.FragmentSource;
import com.belvovio.metadata.internal.c.a.pd.internal.table.TableCell;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableRow;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableSection;

public class LineMerger extends LayoutBase {
    public LineMerger(Context context) {
    }

    protected static void initialize(LineMerger instance) {
    }

    public LineMerger() {
        initialize(this);
    }

    /**
     * Empty cells and cells whose isEmulation is true are left untouched.
     */
    public static void mergeSpanFragments(TableCell cell, boolean usePrecalculatedFragmentWidth) {
        if (!cell.isEmpty && !cell.isEmulation()) {
            ObjectList lines = cell.textLines;
            for (int lineIndex = 0; lineIndex < lines.count; ) {
                CellContent line = (CellContent) lines.get(lineIndex);
                lineIndex++;
                mergeLineFragments(line, usePrecalculatedFragmentWidth);
            }
        }
    }

    public static void mergeBlockFragments(TableSection container, boolean usePrecalculatedFragmentWidth) {
        ObjectList rows = container.rows;
        for (int rowIndex = 0; rowIndex < rows.count; ) {
            TableRow tableRow = (TableRow) rows.get(rowIndex);
            rowIndex++;
            ObjectList cells = tableRow.getCells();
            for (int cellIndex = 0; cellIndex < cells.count; ) {
                TableCell cell = (TableCell) cells.get(cellIndex);
                cellIndex++;
                mergeSpanFragments(cell, usePrecalculatedFragmentWidth);
            }
        }
    }

    /**
     * Works in two passes over one fragment list. The first pass finds the smallest and largest
     * gap and stores the largest in maxGap. The second pass uses both bounds to choose where
     * spaces go.
     */
    public static void mergeLineFragments(CellContent line, boolean usePrecalculatedFragmentWidth) {
        double maxDistance = 0;
        double minDistance = 0;
        double dist = 0;
        TextFragment prev = null;
        TextFragment cur = null;

        int index = 0;
        boolean isFirst = true;
        ObjectList<TextFragment> fragments = line.FormulaParser;
        for (int i = 0; i < fragments.count; ) {
            TextFragment t = fragments.get(i);
            i++;
            // Gaps exist only between neighbours, so the first fragment adds no distance. isFirst
            // seeds both bounds with the first real gap, because seeding with 0 would pin
            // minDistance at 0. Example: gaps 2, 9 and 3 give min 2 and max 9. A line with fewer
            // than two fragments leaves both bounds at 0.
            if (prev != null) {
                dist = prev.distanceTo(t);
                if (isFirst) {
                    minDistance = maxDistance = dist;
                    isFirst = false;
                } else {
                    maxDistance = Math.max(maxDistance, dist);
                    minDistance = Math.min(minDistance, dist);
                }
            }

            prev = t;
            // Widths are added to whatever lineSource already holds; it is not reset here.
            line.lineSource += t.getWidth();
        }
        line.maxGap = maxDistance;

        prev = null;
        cur = null;
        index = 0;
        fragments = line.FormulaParser;
        for (int i = 0; i < fragments.count; ) {
            TextFragment t = fragments.get(i);
            i++;
            prev = cur;
            cur = t;

            if (shouldMerge(prev, cur, minDistance, maxDistance, line.FormulaParser, usePrecalculatedFragmentWidth)) {
                replaceWithMerged(line, t, prev, index);
                // The space fragment now sits at index, so cur is re-read from that position and
                // the next pair is judged against it.
                cur = line.FormulaParser.get(index);
            }

            index++;
        }
    }

    /**
     * Inserts at index a one-space fragment that spans horizontally from prev.right to t.left,
     * covering the gap. No fragment is removed. Its vertical bounds, content and lineSource come
     * from whichever neighbour isSpanSmaller picks. charCount grows by t's whitespace count plus
     * one for the space.
     */
    public static void replaceWithMerged(CellContent line, TextFragment t, TextFragment prev, int index) {
        if (isSpanSmaller(t, prev)) {
            GlyphsText glyphsText = new GlyphsText(
                    ObjectHelper.wrap(" ") /* space */,
                    prev.right,
                    t.bottom,
                    t.left,
                    t.top,
                    ObjectHelper.wrap(t.content),
                    t.lineSource,
                    ObjectHelper.wrap((Object) null)
            );
            line.FormulaParser.insert(index, new TextFragment(glyphsText, (FragmentSource) null));
        } else {
            GlyphsText glyphsText = new GlyphsText(
                    ObjectHelper.wrap(" ") /* space */,
                    prev.right,
                    prev.bottom,
                    t.left,
                    prev.top,
                    ObjectHelper.wrap(prev.content),
                    prev.lineSource,
                    ObjectHelper.wrap((Object) null)
            );
            line.FormulaParser.insert(index, new TextFragment(glyphsText, (FragmentSource) null));
        }

        // The space is underlined only when both neighbours are.
        if (prev.isUnderline && t.isUnderline) {
            line.FormulaParser.get(index).isUnderline = true;
        }

        line.charCount += t.getWhiteSpaceCount();
        line.charCount++; // space
    }

    /**
     * max minus min is the absolute difference between each fragment's symbol width and the gap.
     * Example: with a gap of 4, a first width of 5 and a second width of 8, the differences are 1
     * and 4, so the result is true.
     */
    public static boolean isSpanSmaller(TextFragment prev, TextFragment t) {
        double gap = prev.distanceTo(t);

        double prevD = Math.max(prev.getSymbolWidth(), gap) - Math.min(prev.getSymbolWidth(), gap);
        double tD = Math.max(t.getSymbolWidth(), gap) - Math.min(t.getSymbolWidth(), gap);

        return prevD < tD;
    }

    /**
     * The checks run in a fixed order and the first one that decides wins: list mark, missing
     * predecessor, boundary spaces, uniform non-positive gaps, a gap under 1, and then the
     * gap-statistics rules.
     */
    public static boolean shouldMerge(TextFragment prev, TextFragment cur, double minDistance, double maxDistance, ObjectList<TextFragment> lines, boolean usePrecalculatedFragmentWidth) {
        // When the predecessor carries a list mark, the answer is just the caller's flag and no
        // distance is examined.
        if (prev != null && prev.hasListMark()) {
            if (usePrecalculatedFragmentWidth)
                return true;
            else
                return false;
        }

        if (prev == null)
            return false;

        if (prev.getEndsWithSpace() || cur.getStartsWithSpace())
            return false;

        if (minDistance == maxDistance && maxDistance <= 0)
            return false;

        // Example: heights 20 and 16 give a base of 16, a font size of 4 and an estimated
        // character width of 4 * 0.56 = 2.24.
        double cellHeight = Math.min(prev.getHeight(), cur.getHeight());
        double fontSize = cellHeight * 0.25;
        double estCharWidth = estimateCharWidth(fontSize);

        double dist = cur.distanceTo(prev);

        if (dist < 1)
            return false;

        // A gap that matches the line's largest gap counts as a break, provided the line's gaps
        // spread by more than one character width.
        if (DoubleComparer.approxEqual(dist, maxDistance, 15.0) && maxDistance - minDistance > estCharWidth)
            return true;

        // For mixed gaps, no space is inserted when the gap is at most
        // DoubleComparer.ratio(maxSpan, minDistance) times a fraction of the font size. That
        // fraction drops from 0.3 to 0.2 between two capitals.
        if (!DoubleComparer.approxEqual(minDistance, maxDistance, 20.0) && maxDistance > estCharWidth
                && minDistance < estCharWidth) {

            double maxSpan = maxDistance < fontSize ? maxDistance : fontSize;

            double mergeRatio = 0.3;
            if (prev.isLastLetterUpperCase() && cur.isFirstLetterUpperCase())
                mergeRatio = 0.2;

            if (dist <= DoubleComparer.ratio(maxSpan, minDistance) * (fontSize * mergeRatio))
                return false;

            return true;
        } else {
            // When the gaps give no pattern to read, any gap wider than one estimated character is
            // a break.
            return dist > estCharWidth;
        }
    }

    public static double estimateCharWidth(double cellHeight) {
        return cellHeight * 0.56;
    }
}
