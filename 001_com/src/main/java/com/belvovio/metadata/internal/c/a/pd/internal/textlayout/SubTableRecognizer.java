/*
 * Splits a table's rows into numbered subtables by deciding, for each row after the first, whether
 * it starts a new subtable. recognizeSubTables walks the rows in order and asks isSubTableStart,
 * which first tries decideSameTable's rectangle-based verdict, then the whitespace test in
 * isSeparatedByGap, then row-spacing and cell-count tests and the cell-overlap test in
 * overlapsCells. overlapsCells relies on the small edge and link predicates below it. Rows are
 * flagged in order, so later decisions read startsSubTable flags set on earlier rows.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.common.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.common.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.common.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.DebugLog;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.Decision;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.DoubleComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.TableCell;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableRow;
import com.belvovio.metadata.internal.alignment.statistics.Table;
import com.belvovio.metadata.internal.c.a.pd.internal.tables.TableItem;

public class SubTableRecognizer extends LayoutBase {

    /*
     * Minimum number of cells both rows need before the rows
     * preceding them are checked as well
     */
    public static int minCellCount = 5;

    /**
     * Height threshold (top minus bottom) a rectangle must exceed to count as a tall rule in
     * decideSameTable's column comparison; being a mutable static, changing it affects every
     * caller.
     */
    public static int minVerticalSpan = 10;

    public SubTableRecognizer(Context context) {}

    public SubTableRecognizer() {
        // Runs the empty initialize hook.
        initialize(this);
    }

    protected static void initialize(SubTableRecognizer recognizer) {}

    /**
     * Tries to recognize subtables
     */
    public static void recognizeSubTables(Table table) {
        DebugLog.startSection("---- Recognize SubTables");
        // Each row gets the running subtable number, so rows 0..3 with only row 2 starting a
        // subtable get indices 0, 0, 1, 1.
        int subTableIdx = 0;
        for (int i = 0, index1 = 0; i < table.rows.count; index1++, i++) {
            TableRow row = table.rows.get(i);
            // The first row never starts a subtable, and isSubTableStart reads row i-1, so index 0
            // must be skipped.
            if (index1 != 0) {
                if (isSubTableStart(table, index1)) {
                    row.startsSubTable = true;
                    subTableIdx++;
                }
            }
            row.setSubTableIndex(subTableIdx);
        }
        // Applied only after every row has its index, so applySubTables sees the complete
        // numbering.
        table.applySubTables();
        DebugLog.endSection();
    }

    /// <summary>
    /// Decides if two subsequent rows belong to the same table
    /// In this case if one row ends the other continues
    /// </summary>
    public static Decision decideSameTable(TableRow rowa, TableRow rowb) {
        int i;
        Table table1 = rowa.table;
        Table table2 = rowb.table;

        // Horizontal search range spans the whole page width of the first row's table.
        int cellLeftLimit = 0;
        double rightLimit = table1.getPage().width;

        // Rectangles crossing a 4-unit band around each row's vertical midline; top is greater
        // than bottom here, so midline+2 is the upper bound.
        ObjectList rba =
                table2.rectangles.findInRange(cellLeftLimit, rightLimit, (rowb.top
                                + rowb.bottom) / 2.0 + 2.0, (rowb.top
                                + rowb.bottom) / 2.0 - 2.0
                );

        ObjectList rbb =
                table1.rectangles.findInRange(cellLeftLimit, rightLimit, (rowa.top
                                + rowa.bottom) / 2.0 + 2.0, (rowa.top
                                + rowa.bottom) / 2.0 - 2.0
                );

        int counter = 0;
        for (int ib = 0; ib < rba.count; ib++) {
            Object pb = rba.get(ib);
            for (int ia = 0; ia < rbb.count; ia++) {
                Object pa = rbb.get(ia);
                // Because && binds tighter than ||, a pair matches when the tables differ and the
                // left edges are within 1, or when both are the same object; two such matches
                // settle that the rows belong together.
                if (table1 != table2 &&
                        DoubleComparer.areEqual(
                                ObjectHelper.getDouble(pb, "Left", true), ObjectHelper.getDouble(pa, "Left", true), 1
                        ) ||
                        ObjectHelper.objectsEqual(pb, pa)) {
                    counter++;
                    if (counter > 1)
                        return Decision.True;
                }
            }
        }

        // Different tables without two shared rectangles are kept apart; everything below assumes
        // one table.
        if (table1 != table2)
            return Decision.False;

        // Midpoint between the two row midlines, i.e. the gap between the rows.
        double yCoordinate = ((rowa.top + rowa.bottom) / 2.0 + (rowb.top + rowb.bottom) / 2.0) / 2.0;

        ObjectList rowc = table2.rectangles.findOnLine(
                0.0, table2.getPage().width, yCoordinate
        );

        // Given rowc is empty, the first two tests reduce to both rows having rectangles: lines
        // cross each row but none crosses the gap between them, so the rows are split.
        if (rbb.count > rowc.count && rba.count > rowc.count &&
                rowc.count <= 0 && rba.count > 0 && rbb.count > 0) {
            return Decision.False;
        }

        // Second pass is narrower: only the table's own width inset by 2 and the exact midline,
        // keeping tall rectangles only.
        rba = table2.rectangles.findInRange(table2.left + 2.0, table2.right - 2.0,
                        (rowb.top + rowb.bottom) / 2.0,
                        (rowb.top + rowb.bottom) / 2.0
                );

        ObjectList rowsRb = new ObjectList<>(new Object[0]);
        for (i = 0; i < rba.count; i++) {
            Object p = rba.get(i);
            if (ObjectHelper.getDouble(p, "Top", true) - ObjectHelper.getDouble(p, "Bottom", true) > minVerticalSpan)
                rowsRb.add(p);
        }

        rbb = table1.rectangles.findInRange(table1.left + 2.0, table1.right - 2.0,
                        (rowa.top + rowa.bottom) / 2.0,
                        (rowa.top + rowa.bottom) / 2.0
                );

        ObjectList rowsRa = new ObjectList<>(new Object[0]);
        for (i = 0; i < rbb.count; i++) {
            Object p = rbb.get(i);
            if (ObjectHelper.getDouble(p, "Top", true) - ObjectHelper.getDouble(p, "Bottom", true) > minVerticalSpan)
                rowsRa.add(p);
        }

        // The column comparison runs only when at least one row has more than two tall rectangles.
        if (rowsRb.count > 2 || rowsRa.count > 2) {
            counter = 0;
            for (int ib = 0; ib < rowsRb.count; ib++) {
                Object pb = rowsRb.get(ib);
                for (int ia = 0; ia < rowsRa.count; ia++) {
                    Object pa = rowsRa.get(ia);
                    if (DoubleComparer.areEqual(
                            ObjectHelper.getDouble(pb, "Left", true),
                            ObjectHelper.getDouble(pa, "Left", true),
                            null)
                            ) {
                        counter++;
                    }
                }
            }

            // Parsed as counter == 0 || (A && B). Example: 12 and 3 tall rectangles with 2
            // left-edge matches gives 12/2 = 6 > 5, and cells 8 versus 4 give 2 > 1.5, so the rows
            // are split.
            if (counter == 0 ||
                    (Math.max((double) rowsRb.count, (double) rowsRa.count) / counter > 5.0) &&
                            (Math.max((double) rowb.getCells().count, (double) rowa.getCells().count)) /
                                    Math.min((double) rowb.getCells().count, (double) rowa.getCells().count) > 1.5) {
                return Decision.False;
            }
        }

        // Unknown leaves the choice to the remaining tests in isSubTableStart.
        return Decision.Unknown;
    }

    /// <summary>
    /// Detects complicated cases when two rows can belong to different
    /// tables and there is an empty space in between
    /// </summary>
    public static boolean isSeparatedByGap(TableRow rowa, TableRow rowb, double dist,
                                           Table table) {
        // Example: heights 10 and 8 give maxHeight 10, so a lone unlinked single cell needs dist
        // above 18, any other row above 30.
        double maxHeight = Math.max(rowa.getHeight(), rowb.getHeight());

        // Can be separate if there is a space and no crossing columns
        if (
                ((rowa.getCells().count == 1 &&
                        !rowa.getFirstCell().hasPreviousLink() &&
                        dist > maxHeight * 1.8) ||
                        dist > maxHeight * 3.0) &&
                        table.rectangles.findInRange(Math.min(rowa.left, rowb.left),
                                Math.max(rowa.right, rowb.right),
                                rowb.bottom - rowb.getHeight(),
                                rowa.top + rowa.getHeight()).count == 0) {

            return true;
        }

        return false;
    }

    /**
     * Requires i of at least 1, since row i-1 is read; the flag check lets rows marked earlier
     * keep their subtable start.
     */
    public static boolean isSubTableStart(Table table, int i) {
        TableRow row = table.rows.get(i);
        if (row.startsSubTable)
            return true;

        TableRow prev = table.rows.get(i - 1);
        double dist = row.distanceTo(prev);

        Decision decision = decideSameTable(prev, row);

        if (decision == Decision.True)
            return false;

        if (decision == Decision.False)
            return true;

        // Called with the current row as rowa and the previous row as rowb.
        if (i > 0 && isSeparatedByGap(row, prev, dist, table)) {
            return true;
        }

        // At most two preceding rows are compared for overlap below.
        int numPrevRows = (i < 2) ? i : 2;
        if (i < 1 || (i == 1 && ((TableCell) row.getCells().get(0)).isHeaderCell())) {
            return false;
        }
        if (i == 1)
            numPrevRows = 1;

        // Cell-count ratio under 5, e.g. 8 and 2 cells give 4.
        boolean proportional = Math.max((double) row.getCells().count, (double) prev.getCells().count) /
                Math.min((double) row.getCells().count, (double) prev.getCells().count) < 5.0;

        boolean hasSingleCellRows = row.getCells().count == 1
                || prev.getCells().count == 1;

        // Rows closer than 0.81 of each row's per-line height stay together; a 30-high row of 3
        // lines allows dist below 8.1.
        if (dist < row.getHeight() * 0.81 / row.lineCount &&
                dist < prev.getHeight() * 0.81 / prev.lineCount &&
                (proportional || hasSingleCellRows)) {

            return false;
        }

        for (int k = i - numPrevRows; k < i; k++)
            if (overlapsCells(row, table.rows.get(k)))
                return false;

        // Looks ahead at most three rows past i, clamped to the last row: with 6 rows and i = 4, t
        // becomes 1, so rows 4 and 5 are checked.
        int t = 3;
        if (table.rows.count <= (i + t))
            t = table.rows.count - i - 1;

        for (int k = i; k < i + t + 1; k++) {
            // Rows that are both left- and right-aligned, together with prev, are not used as
            // overlap evidence.
            if (prev.isRightAligned() && table.rows.get(k).isRightAligned() && prev.isLeftAligned() && table.rows.get(k).isLeftAligned()) {
                continue;
            }
            if (overlapsCells(prev, table.rows.get(k)))
                return false;
        }

        // For wide rows (both at least minCellCount cells), a start right after another start, or
        // two rows after a single-cell row, is rejected.
        if (prev.getCells().count >= minCellCount &&
                row.getCells().count >= minCellCount) {
            if (prev.startsSubTable)
                return false;
            if (i > 1 && table.rows.get(i - 2).getCells().count == 1) {
                return false;
            }
        }

        return true;
    }

    public static boolean sharesLeftEdge(TableCell cella, TableCell cellb) {
        // Exact position equality; a left edge position of -1 on the first cell never counts as
        // shared.
        if (cella.isLeftAligned() && cellb.isLeftAligned() && cella.leftEdge.position != -1.0)
            return cella.leftEdge.position == cellb.leftEdge.position;

        return false;
    }

    public static boolean sharesRightEdge(TableCell cella, TableCell cellb) {
        if (cella.isRightAligned() && cellb.isRightAligned() && cella.rightEdge.position != -1.0)
            return cella.rightEdge.position == cellb.rightEdge.position;

        return false;
    }

    public static boolean sharesAlignedEdge(TableCell cella, TableCell cellb) {
        return sharesLeftEdge(cella, cellb) || sharesRightEdge(cella, cellb);
    }

    public static boolean isCompatibleAlignment(TableCell cella, TableCell cellb) {
        // Compatible when neither cell continues to a next cell, or both continue and neither is
        // itself a continuation; otherwise a continuation in cella needs one in cellb.
        if ((!cella.hasNextLink() && !cellb.hasNextLink()) ||
                (cella.hasNextLink() && cellb.hasNextLink() && !cella.hasPreviousLink() &&
                        !cellb.hasPreviousLink())
                )
            return true;

        if (cella.hasPreviousLink())
            return cellb.hasPreviousLink();

        return false;
    }

    public static boolean isUnaligned(TableCell cella, TableCell cellb) {
        return !cella.isLeftAligned() && !cellb.isLeftAligned() &&
                !cella.isRightAligned() && !cellb.isRightAligned();
    }

    public static boolean matchesLinkedPair(TableCell cella, TableCell cellb) {
        // True when either cell's next link carries the same id as the other cell's previous link.
        if (cella.hasNextLink() && cellb.hasPreviousLink() &&
                cella.nextLink.id == cellb.previousLink.id)
            return true;

        if (cellb.hasNextLink() && cella.hasPreviousLink())
            return cellb.nextLink.id == cella.previousLink.id;

        return false;
    }

    public static boolean overlapsCells(TableRow rowa, TableRow rowb) {
        boolean first = true;
        ObjectList cellsA = rowa.getCells();
        // Returns true as soon as one cell of rowa lines up with a cell of rowb in position,
        // alignment and link structure.
        for (int ia = 0; ia < cellsA.count; ia++) {
            TableCell cella = (TableCell) cellsA.get(ia);
            // the first cell is skipped when it coincides with the first cell of the other row
            if (first) {
                first = false;
                if (cella.coincidesWith((TableItem) rowb.getCells().get(0))) {
                    continue;
                }
            }
            ObjectList cellsB = rowb.getCells();
            for (int ib = 0; ib < cellsB.count; ib++) {
                TableCell cellb = (TableCell) cellsB.get(ib);
                // Geometry: left within 1.5, right within 0.5, right within 1.5 for a cell taller
                // than wide, or line heights within 1.
                if ((DoubleComparer.areEqual(cella.left, cellb.left, 1.5) ||
                        DoubleComparer.areEqual(cella.right, cellb.right, 0.5) ||
                        (DoubleComparer.areEqual(cella.right, cellb.right, 1.5) && (cellb.getBounds().getWidth() <
                                cellb.getBounds().getHeight())) ||
                        DoubleComparer.areEqual(cella.getLineHeight(), cellb.getLineHeight(), 1)) &&
                        (sharesAlignedEdge(cella, cellb) || isUnaligned(cella, cellb)) &&
                        (isCompatibleAlignment(cella, cellb) || matchesLinkedPair(cella, cellb))) {
                    // When either row has a single cell, a match that rests on the right edges
                    // alone (rights within 0.5, lefts not) is ignored, and the scan moves to the
                    // next cell of rowa.
                    if ((rowa.getCells().count != 1 && rowb.getCells().count != 1) || !
                            DoubleComparer.areEqual(cella.right, cellb.right, 0.5) || DoubleComparer.areEqual(cella.left, cellb.left, 0.5)) {
                        return true;
                    }
                    break;
                }

            }
        }

        return false;
    }
}
