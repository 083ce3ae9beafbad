/*
 * Groups a page's text fragments into table rows and then adjusts the horizontal spans of cells in
 * those rows. recognizeRows walks the page fragments in order and asks belongsToRow whether each
 * one joins the last row, via addFragmentToRow, or starts a new row linked to the previous one.
 * belongsToRow combines a height comparison, the vertical adjacency tests and isSeparatedFromBox.
 * The span methods work on cells already placed in rows: calculateCellSpans cuts a declared span
 * down to the run of empty neighbours, fixCellSpans folds covered empty cells into the spanning
 * cell, and updateLastCellSpan stretches a trailing span.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout;

import com.belvovio.metadata.internal.alignment.statistics.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.LayoutElement;
import com.belvovio.metadata.internal.alignment.statistics.Page3;
import com.belvovio.metadata.internal.alignment.statistics.Table;
import com.belvovio.metadata.internal.alignment.statistics.TextFragment;
import com.belvovio.metadata.internal.textlayout2.RowMerger;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.table.TableCell;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableRow;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableSection;
import com.belvovio.metadata.internal.c.a.pd.internal.util.DebugLog;
import com.belvovio.metadata.internal.c.a.pd.internal.util.DoubleComparer;

/// <summary>
/// Recognizes table rows and cell spans.
/// </summary>
public class LayoutConstants extends LayoutBase {
    /**
     * Margin applied on both ends of the gap between the box bottom and the next fragment's top in
     * the overlap check; it is public and static, so changing it affects every caller.
     */
    public static int tolerance = 3;

    public LayoutConstants(Context context) {
    }

    public LayoutConstants() {
        initialize(this);
    }

    protected static void initialize(LayoutConstants instance) {
    }

    /**
     * The gap band checked first runs from box.bottom + tolerance to next.top - tolerance, and any
     * overlap there means not separated. Otherwise the result is true when the vertical
     * intersection exceeds 3% of next's height: for height 20 the threshold is 0.6, so an
     * intersection of 1.0 returns true.
     */
    public static boolean isSeparatedFromBox(Box box, TextFragment next, Table sameRow) {
        // If next is overlapping with box of row vertically then return false
        if (sameRow.overlapChecker.isOverlapping(next.left, next.right, box.bottom + tolerance, next.top - tolerance))
            return false;

        double threshold = next.getHeight() * 0.03;
        double stripe = box.intersectByYInPixels((LayoutElement) next);

        boolean isPictureDebugCount = !next.isPrimary;

        //If it looks like bullet character case - Consider not separated and avoid creating extra column
        if (ListLayoutDetector.isBulletCharacter(next.getValue()) && stripe < threshold * 2) {
            return false;
        }
        return stripe > threshold;
    }

    public static boolean isAdjacentToRow(TextFragment next, TableRow sameRow) {
        // Adjacent to row if the distance from next.top to row.bottom equals the row's top margin
        return DoubleComparer.approxEqual(sameRow.marginTop, sameRow.bottom - next.top, null);
    }

    public static boolean belongsToRow(TableRow sameRow, TextFragment next, Table table) {
        //check if next fragment belongs to same row

        //If heights differ, next belongs to the row only when it is vertically adjacent
        if (sameRow.getHeight() > next.getHeight() || sameRow.getHeight() < next.getHeight()) {
            if (isVerticallyAdjacent((Box) sameRow, next)) {
                return true;
            }
            return false;
        } else {
            //If heights are equal and next is adjacent to the row then it does not belong to it
            if (isAdjacentToRow(next, sameRow)) {
                return false;
            }
        }
        // Only fragments of equal height that are not adjacent reach this test.
        return isSeparatedFromBox((Box) sameRow, next, table);
    }

    public static boolean isAboveFragment(Box first, TextFragment second) {
        if (first.top > second.top)
            return false;

        // Example with second.top 100 and second.bottom 80 (height 20): the limit is 80 + 10 = 90,
        // so first.top 95 returns true and 85 returns false.
        return first.top > second.bottom + second.getHeight() / 2;
    }

    public static boolean isBelowFragment(Box first, TextFragment second) {
        if (second.top > first.top)
            return false;

        // Mirrors isAboveFragment with the roles swapped: second.top must not exceed first.top and
        // must lie more than half of second's height past first.bottom.
        return second.top > first.bottom + second.getHeight() / 2;
    }

    public static boolean isVerticallyAdjacent(Box first, TextFragment second) {
        return isAboveFragment(first, second) || isBelowFragment(first, second);
    }

    /**
     * True only for a row of exactly one fragment that is an image or part of one.
     */
    public static boolean isImageRow(TableRow row) {
        if (row.fragments.size == 1) {
            if (row.fragments.get(0).isImage || row.fragments.get(0).isPartOfImage) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmulationRow(TableRow row) {
        if (row.fragments.size == 1) {
            if (row.fragments.get(0).isEmulation) {
                return true;
            }
        }
        return false;
    }

    /**
     * For single-image or emulation rows the bottom is moved to the new fragment's bottom before
     * updateRowSize runs. The initial row index assumes sameRow is the last entry of table.rows,
     * which holds when recognizeRows calls this on lastRow.
     */
    public static void addFragmentToRow(TextFragment next, TableRow sameRow, Table table) {
        if (isImageRow(sameRow) || isEmulationRow(sameRow))
            sameRow.bottom = next.bottom;
        next.setInitialRowIndex(table.rows.size - 1);
        if (next.isImage) {
            sameRow.hasImage = true;
        }
        sameRow.fragments.add(next);
        sameRow.updateRowSize(next);
    }

    /// Rows recognition.
    public static void recognizeRows(Table table, Object isMergeCheckRequired) {
        // A null argument defaults to true; the parameter is an Object so that callers can pass
        // null.
        if (ObjectHelper.isEqual(isMergeCheckRequired, null))
            isMergeCheckRequired = true;

        TableRow lastRow = null;
        Page3 page = table.getParentPage();
        DebugLog.log("----- Recognize Rows -----");
        int skipped = 0, newRowsFound = 0, shiftCells = 0;
        // -1.0 marks the value as unset until the first fragment supplies its left edge.
        double minLeftValue = -1.0;
        boolean prevIsImage = false;
        TextFragment prevFragment = null;

        for (TextFragment cell : page.getFragments()) {
            if (minLeftValue == -1.0)
                minLeftValue = cell.left;
            // Empty fragments are dropped unless they are emulation fragments, which still form
            // rows.
            if (cell.isEmpty() && !cell.isEmulation) {
                skipped++;
                continue;
            }
            boolean isFirstCellOfRow = true;

            // A childless fragment lying left of every earlier fragment is marked as outside the
            // table.
            if (cell.left < minLeftValue) {
                if (cell.getChildren().size == 0) {
                    cell.setNotPartOfTable(true);
                }
            }
            if (lastRow != null) {
                if (belongsToRow(lastRow, cell, table)) {
                    addFragmentToRow(cell, lastRow, table);
                    isFirstCellOfRow = false;
                }
            }

            // Add new row in case that we cant add cell to last row or it is first row.
            if (isFirstCellOfRow) {
                // Before a new row is opened, the last two rows may be merged, unless the previous
                // fragment was an image or the merge check is off. The merged row becomes lastRow,
                // so the new row links to it, and newRowsFound counts only the unmerged case.
                if (ObjectHelper.isTrue(!prevIsImage) && ObjectHelper.isTrue((Boolean) isMergeCheckRequired) && RowMerger.canMergeLastTwoRows(table)) {
                    lastRow = RowMerger.mergeLastTwoRows(table);
                } else {
                    newRowsFound++;
                }
                TableRow newRow = TableRow.fromFragment(cell, table);
                if (lastRow != null) {
                    newRow.upperRow = lastRow;
                    lastRow.lowerRow = newRow;
                }
                table.rows.add(newRow);
                lastRow = newRow;
            }
            // Updated after the comparison above, so each fragment is tested against the fragments
            // before it only.
            minLeftValue = Math.min(minLeftValue, cell.left);
            skipped++;

            prevIsImage = cell.isImage;
            prevFragment = cell;
        }
        DebugLog.endSection();
    }

    /**
     * Walks every row of every section and absorbs the empty cells covered by a cell's span into
     * that cell, removing them from the row. prevTableCell carries over between rows, but hSpan
     * resets to 0 for each row.
     */
    public static void fixCellSpans(Table table) {
        int processed = 0;
        TableCell prevTableCell = null;
        for (TableSection section : table.sections) {
            for (TableRow row : section.rows) {
                int hSpan = 0;
                // The size is re-read on every pass because cells are removed inside the loop.
                // Both inner accesses therefore re-check the live size.
                for (int i = 0; i < row.getCells().size; i++) {
                    TableCell cell = row.getCells().get(i);
                    // Example, cells [A(span 3), empty, B]: at i = 1 the empty cell is absorbed
                    // and removed, B then sits at index 1 and is not empty, so A's span becomes 2.
                    // With two empty cells the loop ends without a break and A keeps span 3.
                    if (hSpan > 0) {
                        for (int span = 0; span < hSpan; span++) {
                            if (i >= row.getCells().size || !row.getCells().get(i).isEmpty) {
                                prevTableCell.setHorizontalSpan(span + 1);
                                break;
                            }
                            prevTableCell.addIntersectedYFragment(row.getCells().get(i));
                            row.getCells().remove(row.getCells().get(i));
                        }
                        hSpan = 0;
                    }

                    // The cell read at the loop top may have been removed, so it is re-read before
                    // its own span is taken.
                    if (i < row.getCells().size) {
                        cell = row.getCells().get(i);
                        hSpan = cell.getHorizontalSpan() - 1;
                        prevTableCell = cell;
                    }
                }
            }
        }
    }

    /**
     * Decides whether a cell should merge with the cell on its left. A neighbour that is an image
     * blocks merging, while negative distance (overlap) allows it.
     */
    public static boolean canMergeWithLeft(TableRow row, TableCell cell) {
        if (cell.cellOnLeft != null && (cell.cellOnLeft.isImage() || cell.cellOnLeft.isPartOfImage()))
            return false;
        if (cell.cellOnLeft != null) {
            if (cell.isNotPartOfTable() && cell.borderLeft.right > cell.cellOnLeft.right)
                return false;
            if (cell.distanceTo(cell.cellOnLeft) < 0)
                return true;

            // Chinese text on both sides of the boundary is kept apart.
            if (cell.cellOnLeft.fragments.size > 0 && cell.cellOnLeft.getLastFragment().hasChinese &&
                    cell.fragments.size > 0 && cell.getFirstFragment().hasChinese)
                return false;

            // The allowed left margin is 1.2 times the wider medium symbol width of the two cells.
            double threshold = Math.max(cell.getMaxMediumSymbolWidth(), cell.cellOnLeft.getMaxMediumSymbolWidth()) * 1.2;
            double maxWidthCellOnLeft = 0;
            double minWidth = 0;
            if (cell.getLines().isEmpty() &&
                    cell.cellOnLeft.getLines().isOneLine() &&
                    cell.cellOnLeft.getLines().size() < 2 &&
                    cell.getMinLeftMargin() == 0 &&
                    cell.getMaxLeftMargin() <= threshold) {
                for (TextFragment fr1 : cell.fragments) {
                    for (TextFragment fr2 : cell.cellOnLeft.fragments) {
                        if (fr1.isNeighbor(fr2)) {
                            minWidth = Math.max(fr1.getSymbolWidth(), fr2.getSymbolWidth());
                            // Example: symbol widths 5 and 6 give a limit of 7.2, so a gap of 7
                            // between neighbouring fragments merges the cells.
                            if (fr1.distanceTo(fr2) < minWidth * 1.2) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Example: a non-empty cell declaring span 4, followed by two empty cells and then a filled
     * one, ends with span 3. Empty and emulation cells keep their span unchanged.
     */
    public static void calculateCellSpans(TableRow row, int rowIndex) {
        for (int i = 0; i < row.getCells().size; i++) {
            TableCell cell = row.getCells().get(i);
            int hSpan = 1;

            // If cell is empty then skip to next one
            if (cell.isEmpty || cell.isEmulation())
                continue;

            // If cell contains span (more than 1) then find it
            if (cell.getHorizontalSpan() > 1) {
                for (int span = 1; span < cell.getHorizontalSpan(); span++) {
                    // If there is no more cells, then break;
                    if (i + span >= row.getCells().size)
                        break;

                    // If next cell are not empty, then break as well
                    if (!row.getCells().get(i + span).isEmpty)
                        break;

                    // If we found empty cell, then increase the span
                    hSpan++;
                }

                // Set horizontal span
                cell.setHorizontalSpan(hSpan);
            }
        }
    }

    public static void updateLastCellSpan(TableRow row, int maxColumnsCount) {
        // Scans from the last cell backwards but stops before index 0, so the first cell is never
        // adjusted.
        for (int i = 0, sz = row.getCells().size, len = sz - 1; i < len; i++) {
            TableCell curCell = row.getCells().get(sz - i - 1);
            if (!curCell.isEmpty) {
                if (!curCell.hasStep() && curCell.getHorizontalSpan() > 1) {
                    // The span reaches the column count: with 5 cells, 6 columns and the last
                    // non-empty cell at index 3, the span becomes 6 - 3 = 3.
                    curCell.setHorizontalSpan(maxColumnsCount - (sz - i - 1));
                }
                break;
            } else {
                // cell with empty content, but with borders should be taken into account
                if (curCell.hasBorders()) {
                    // An empty cell that has borders stops the scan, so spans never extend over
                    // it.
                    break;
                }
            }
        }
    }
}
