/*
 * Computes column widths for a table grid in fixed passes that share per-column state. The first
 * pass derives each column's minimum, maximum and preferred width from its single-column cells and
 * sets aside cells spanning several columns. The second copies those sizes into working fields and
 * widens them so each spanning cell fits, tracking a width implied by percentage spans. The third
 * sums the working widths into the grid's totals. A final pass, run only by layoutAll, hands the
 * totals to a LayoutApplier.
 */
package com.belvovio.metadata.internal.styles;

import java.util.ArrayList;
import java.util.Collections;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.styles.ref.WidthCounter;

final class TableLayout {

    private NamedItem2 grid;

    TableLayout(FloatMarker floatMarker) throws Exception {
        this.grid = new NamedItem2(floatMarker);
    }

    final int getColumnCount() {
        return this.grid.getColumnCount();
    }

    final CellLayout getCell(int index) {
        return this.grid.getColumn(index);
    }

    /**
     * Returns grid.minWidth, the summed working minimum set by finalizeSizes, so it is only
     * meaningful after measure or layoutAll.
     */
    final int getWidth() {
        return this.grid.minWidth;
    }

    /**
     * Returns grid.maxWidth, the summed working maximum (or the exact preferred width) from
     * finalizeSizes.
     */
    final int getHeight() {
        return this.grid.maxWidth;
    }

    /**
     * Order matters: the span pass needs the lists and sizes built by measureColumns, and
     * finalizeSizes reads the working widths the span pass leaves behind.
     */
    final void layoutAll() throws Exception {
        measureColumns(this.grid);
        distributeSpans(this.grid);
        finalizeSizes(this.grid);
        applyCellLayouts(this.grid);
    }

    final void measure() {
        measureColumns(this.grid);
        distributeSpans(this.grid);
        finalizeSizes(this.grid);
    }

    /**
     * Rebuilds spanningCells from scratch on every call, so repeated measuring does not accumulate
     * spans.
     */
    private static void measureColumns(NamedItem2 grid) {
        grid.spanningCells = new ArrayList<>();
        boolean allFixed = true;
        for (int i = 0; i < grid.getColumnCount(); i++) {
            CellLayout cellLayout = grid.getColumn(i);
            CellSpan fixedSpan = null;
            CellSpan widestSpan = null;
            for (int j = 0; j < grid.getRowCount(); j++) {
                CellSpan span = grid.getSpan(j, -i);
                if (span != null) {
                    if (!span.isMerged) {
                        // Every unmerged cell forces at least 20 on both the column's minimum and
                        // maximum.
                        cellLayout.minWidth = Math.max(cellLayout.minWidth, 20);
                        cellLayout.maxWidth = Math.max(cellLayout.maxWidth, 20);
                        if (1 >= span.columnSpan) {
                            // Only single-column cells set column sizes directly; widestSpan
                            // remembers the cell that last raised the maximum.
                            cellLayout.minWidth = Math.max(span.minWidth, cellLayout.minWidth);
                            if (span.maxWidth > cellLayout.maxWidth) {
                                cellLayout.maxWidth = span.maxWidth;
                                widestSpan = span;
                            }
                            // Clamp the preferred width to the 0..31680 range.
                            HeaderKeys width = span.preferredWidth;
                            if (width.getValue() > 31680) {
                                width = HeaderKeys.fixed(31680);
                            }
                            if (width.getValue() < 0) {
                                width = HeaderKeys.AUTO;
                            }
                            // Type 2 keeps the largest positive value and flags the grid as having
                            // percent widths; type 3 only applies when the column has no percent
                            // preference.
                            switch (width.getType()) {
                                case 2:
                                    grid.hasPercentWidths = true;
                                    if (0 < width.getValue() && (!cellLayout.preferredWidth.isPercent() || width.getValue() > cellLayout.preferredWidth.getValue())) {
                                        cellLayout.preferredWidth = width;
                                        break;
                                    }
                                    break;
                                case 3:
                                    if (width.getValue() > 0 && !cellLayout.preferredWidth.isPercent()) {
                                        // The fixed width is at least the cell's inner edges: with
                                        // width 10, leftBorder 10, leftPadding 4, rightBorder 6
                                        // and rightPadding 8, n = max(10, 5 + 8) = 13.
                                        int n = Math.max(width.getValue(), Math.max(span.leftBorder / 2, span.leftPadding) + Math.max(span.rightBorder / 2, span.rightPadding));
                                        // An existing fixed preference is replaced when n is
                                        // larger, or when n is equal and this cell is also the
                                        // widest one.
                                        if (cellLayout.preferredWidth.isFixed() && n <= cellLayout.preferredWidth.getValue()) {
                                            if (n != cellLayout.preferredWidth.getValue()) {
                                                break;
                                            }
                                            if (widestSpan != span) {
                                                break;
                                            }
                                        }
                                        cellLayout.preferredWidth = HeaderKeys.fixed(n);
                                        fixedSpan = span;
                                        break;
                                    }
                                    break;
                            }
                        } else {
                            CollectionUtil.addAndGetIndex(grid.spanningCells, span);
                        }
                    }
                }
            }
            // A fixed preference narrower than the content maximum is dropped to AUTO unless the
            // same cell set both.
            if (cellLayout.preferredWidth.isFixed() && cellLayout.preferredWidth.getValue() < cellLayout.maxWidth && fixedSpan != widestSpan) {
                cellLayout.preferredWidth = HeaderKeys.AUTO;
            }
            cellLayout.maxWidth = Math.max(cellLayout.maxWidth, cellLayout.minWidth);
            if (cellLayout.preferredWidth.isFixed() && cellLayout.preferredWidth.getValue() > cellLayout.maxWidth) {
                cellLayout.maxWidth = cellLayout.preferredWidth.getValue();
            }
            if (!cellLayout.preferredWidth.isFixed() || 0 >= cellLayout.preferredWidth.getValue()) {
                allFixed = false;
            }
        }
        // Only when every column has a positive fixed preference is each maximum raised to that
        // preference and to the minimum.
        if (allFixed) {
            for (int i = 0; i < grid.getColumnCount(); i++) {
                CellLayout cellLayout = grid.getColumn(i);
                cellLayout.maxWidth = Math.max(cellLayout.maxWidth, cellLayout.preferredWidth.getAbsoluteValue());
                cellLayout.maxWidth = Math.max(cellLayout.maxWidth, cellLayout.minWidth);
            }
        }
    }

    /**
     * grid.maxWidth here carries the widest table width implied by any percent span, later read by
     * finalizeSizes as a floor.
     */
    private static void distributeSpans(NamedItem2 grid) {
        int intervalPart = 0;
        TableLayout.copyInitialSizes(grid);
        // Spanning cells are processed in their natural sort order, each one seeing the widths
        // left by the earlier ones.
        Collections.sort(grid.spanningCells);
        LayoutState2 layoutState = new LayoutState2();
        for (int i = 0; i < grid.spanningCells.size(); i++) {
            CellSpan cellSpan = grid.spanningCells.get(i);
            if (0 == cellSpan.preferredWidth.getValue()) {
                cellSpan.preferredWidth = HeaderKeys.AUTO;
            }
            int startIndex;
            // The column interval is half-open: startColumn up to but not including startColumn +
            // columnSpan.
            int intervalLength = (startIndex = cellSpan.startColumn) + cellSpan.columnSpan;
            collectSpanInfo(grid, cellSpan, layoutState);
            if (cellSpan.preferredWidth.isPercent()) {
                WidthCounter widthCounter = new WidthCounter(intervalPart);
                fitSpan(grid, cellSpan, startIndex, intervalLength, layoutState.spanMaxWidth, layoutState.sumMaxWidth, layoutState.allPercent, layoutState.percentWidthTotal, widthCounter);
                intervalPart = widthCounter.get();
            }
            // All-exact-fixed columns share the span minimum by preference; otherwise, if any
            // column is auto, the mixed rule is used.
            if (layoutState.allFixed) {
                distributeWidths(grid, startIndex, intervalLength, layoutState.sumMinWidth, layoutState.spanMinWidth, layoutState.fixedWidthTotal);
            } else if (layoutState.hasAutoColumns) {
                distributeHeights(grid, startIndex, intervalLength, layoutState.sumMinWidth, layoutState.sumMaxWidth, layoutState.spanMinWidth, layoutState.fixedWidthTotal);
            }
            if (cellSpan.preferredWidth.isPercent()) {
                for (int j = startIndex; j < intervalLength; j++) {
                    CellLayout cellLayout = grid.getColumn(j);
                    cellLayout.commitWorkingWidths();
                }
            } else if (layoutState.spanMaxWidth > layoutState.sumMaxWidth) {
                for (int j = startIndex; layoutState.sumMaxWidth >= 0 && j < intervalLength; j++) {
                    CellLayout cellLayout = grid.getColumn(j);
                    int max = Math.max(cellLayout.workingMaxWidth, (int) (layoutState.sumMaxWidth != 0 ? ((float) layoutState.spanMaxWidth * cellLayout.workingMaxWidth / layoutState.sumMaxWidth) : layoutState.spanMaxWidth));
                    layoutState.sumMaxWidth -= cellLayout.workingMaxWidth;
                    layoutState.spanMaxWidth -= max;
                    cellLayout.workingMaxWidth = max;
                }
            }
        }
        // Capped at 31680, the same bound used for preferred widths.
        grid.maxWidth = Math.min(intervalPart, 31680);
    }

    /**
     * Sums the working widths; the maximum never drops below the percent-derived width left in
     * grid.maxWidth by distributeSpans.
     */
    private static void finalizeSizes(NamedItem2 grid) {
        int previousMax = grid.maxWidth;
        grid.maxWidth = 0;
        grid.minWidth = 0;
        for (int i = 0; i < grid.getColumnCount(); i++) {
            CellLayout cellLayout = grid.getColumn(i);
            grid.minWidth += cellLayout.workingMinWidth;
            grid.maxWidth += cellLayout.workingMaxWidth;
        }
        grid.maxWidth = Math.max(grid.maxWidth, previousMax);
        grid.minWidth = grid.minWidth;
        grid.maxWidth = grid.maxWidth;
        HeaderKeys preferred;
        // An exact fixed table preference pins both totals to the larger of that value and the
        // summed minimum.
        if ((preferred = grid.preferredWidth).isFixed() && preferred.isExact()) {
            grid.minWidth = Math.max(grid.minWidth, preferred.getValue());
            grid.maxWidth = grid.minWidth;
        }
    }

    /**
     * Converts the min/max totals into one width and lets LayoutApplier assign final column widths
     * from it.
     */
    private static void applyCellLayouts(NamedItem2 tableGrid) throws Exception {
        int layoutWidth = tableGrid.computeLayoutWidth(tableGrid.minWidth, tableGrid.maxWidth);
        LayoutApplier layoutApplier = new LayoutApplier();
        layoutApplier.apply(tableGrid, tableGrid.hasPercentWidths, layoutWidth);
        for (int j = 0; j < tableGrid.getRowCount(); j++) {
            for (int k = 0; k < tableGrid.getColumnCount(); k++) {
                CellSpan cellSpan = tableGrid.getSpan(j, -k);
                if (cellSpan != null) {
                    getCellHeight(tableGrid, cellSpan);
                }
            }
        }
    }

    /**
     * Returns a cell's total width as the sum of finalWidth over the columns it spans, reading one
     * column directly for single-column cells.
     */
    private static int getCellHeight(NamedItem2 tableGrid, CellSpan cell) {
        if (1 >= cell.columnSpan) {
            return tableGrid.getColumn(cell.startColumn).finalWidth;
        }
        int sum = 0;
        for (int i = 0; i < cell.columnSpan; i++) {
            sum += tableGrid.getColumn(cell.startColumn + i).finalWidth;
        }
        return sum;
    }

    /**
     * Raises column minimums in proportion to their preferred values until the span minimum is
     * covered: span min 300, preferences 100 and 200, minimums 50 each give 100 then 200.
     */
    private static void distributeWidths(NamedItem2 grid, int start, int end, int totalWidth, int remainingWidth, int syntLength) {
        if (remainingWidth <= totalWidth) {
            return;
        }
        for (int i = start; syntLength > 0 && i < end; i++) {
            CellLayout cellLayout = grid.getColumn(i);
            int max = Math.max(cellLayout.workingMinWidth, remainingWidth * cellLayout.preferredWidth.getValue() / syntLength);
            syntLength -= cellLayout.preferredWidth.getValue();
            remainingWidth -= max;
            cellLayout.workingMinWidth = max;
        }
    }

    /**
     * Gives a span's extra minimum first to fixed columns, up to their preferred value, then to
     * the others in proportion to their working maximum.
     */
    private static void distributeHeights(
            NamedItem2 grid,
            int startIndex,
            int endIndex,
            int minTotal,
            int maxTotal,
            int spanMin,
            int fixedTotal) {
        int minLeft = minTotal;
        int spanLeft = spanMin;
        if (spanLeft <= minLeft) {
            return;
        }
        for (int i = startIndex; maxTotal >= 0 && i < endIndex; i++) {
            CellLayout cellLayout = grid.getColumn(i);
            if (cellLayout.preferredWidth.isFixed()) {
                // Fixed columns stop being served once their combined preference exceeds what the
                // span still needs.
                if (fixedTotal <= spanLeft) {
                    int max = Math.max(cellLayout.workingMinWidth, cellLayout.preferredWidth.getValue());
                    fixedTotal -= cellLayout.preferredWidth.getValue();
                    minLeft -= cellLayout.workingMinWidth;
                    maxTotal -= cellLayout.workingMaxWidth;
                    spanLeft -= max;
                    cellLayout.workingMinWidth = max;
                } else {
                    break;
                }
            }
        }
        for (int i = startIndex; i < endIndex && maxTotal >= 0 && minLeft < spanLeft; i++) {
            CellLayout cellLayout = grid.getColumn(i);
            if (!cellLayout.preferredWidth.isFixed()) {
                if (spanLeft >= fixedTotal) {
                    int max = Math.max(cellLayout.workingMinWidth, (int) (maxTotal != 0 ? ((float) spanLeft * cellLayout.workingMaxWidth / maxTotal) : spanLeft));
                    // The cap keeps a column from growing by more than the remaining shortfall
                    // between span minimum and column minimums.
                    max = Math.min(cellLayout.workingMinWidth + (spanLeft - minLeft), max);
                    maxTotal -= cellLayout.workingMaxWidth;
                    minLeft -= cellLayout.workingMinWidth;
                    spanLeft -= max;
                    cellLayout.workingMinWidth = max;
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Drops the span's percentage to AUTO when its columns already claim more percent, or when the
     * allPercent flag is passed in as autoFit.
     */
    private static void fitSpan(
            NamedItem2 tableGrid,
            CellSpan cell,
            int start,
            int end,
            int measuredSimpleLength,
            int remainingDominantWidth,
            boolean autoFit,
            int remainingLength,
            WidthCounter fixedPercentageWidth) {
        if (remainingLength > cell.preferredWidth.getValue() || autoFit) {
            cell.preferredWidth = HeaderKeys.AUTO;
            return;
        }
        int max = Math.max(remainingDominantWidth, measuredSimpleLength);
        // The counter keeps the largest implied width: with max 2000 and a value of 2500 the
        // candidate is ceil(2000 * 5000 / 2500) = 4000.
        fixedPercentageWidth.set(Math.max(fixedPercentageWidth.get(), (int) Math.ceil(max * (float) 100 * (float) 50 / cell.preferredWidth.getValue())));
        // The leftover percentage is shared among non-percent columns by working maximum: leftover
        // 4000 over maxima 300 and 100 gives 3000, then 1000 for the last, which takes any
        // rounding remainder.
        int strategy = cell.preferredWidth.getValue() - remainingLength;
        int remainingMeasuredSimpleWidth = 0;
        for (int i = start; i < end; i++) {
            CellLayout cellLayout = tableGrid.getColumn(i);
            if (!cellLayout.workingPreferredWidth.isPercent()) {
                remainingMeasuredSimpleWidth += cellLayout.workingMaxWidth;
            }
        }
        for (int i = start; i < end && remainingMeasuredSimpleWidth > 0; i++) {
            CellLayout cellLayout = tableGrid.getColumn(i);
            if (!cellLayout.workingPreferredWidth.isPercent()) {
                int length = (int) ((float) strategy * cellLayout.workingMaxWidth / remainingMeasuredSimpleWidth);
                remainingMeasuredSimpleWidth -= cellLayout.workingMaxWidth;
                strategy -= length;
                if (length > 0) {
                    cellLayout.workingPreferredWidth = HeaderKeys.create(2, length);
                } else {
                    cellLayout.workingPreferredWidth = HeaderKeys.AUTO;
                }
            }
        }
    }

    /**
     * Gathers a span's totals from the base preferences of its columns, clipped to the grid's
     * column count; allFixed is cleared by every branch except an exact type 3 preference.
     */
    private static void collectSpanInfo(NamedItem2 grid, CellSpan cell, LayoutState2 layoutState) {
        layoutState.reset();
        layoutState.spanMinWidth = cell.minWidth;
        layoutState.spanMaxWidth = cell.maxWidth;
        int cCols = grid.getColumnCount();
        int index = cell.startColumn;
        for (int remaining = cell.columnSpan; index < cCols && remaining > 0; --remaining, ++index) {
            CellLayout cellLayout = grid.getColumn(index);
            switch (cellLayout.preferredWidth.getType()) {
                default:
                    markCellFixed(cellLayout, layoutState);
                    break;
                case 1:
                    layoutState.hasAutoColumns = true;
                    markCellFixed(cellLayout, layoutState);
                    break;
                case 2:
                    layoutState.percentWidthTotal += cellLayout.preferredWidth.getValue();
                    layoutState.allFixed = false;
                    break;
                case 3:
                    if (cellLayout.preferredWidth.isExact()) {
                        layoutState.fixedWidthTotal += cellLayout.preferredWidth.getValue();
                        layoutState.allPercent = false;
                    } else {
                        markCellFixed(cellLayout, layoutState);
                    }
                    break;
            }
            layoutState.sumMinWidth += cellLayout.workingMinWidth;
            layoutState.sumMaxWidth += cellLayout.workingMaxWidth;
        }
    }

    /**
     * Sets a non-percent working preference to AUTO and counts a percent one toward the total; in
     * both cases the span is no longer all fixed.
     */
    private static void markCellFixed(CellLayout cellLayout, LayoutState2 layoutState) {
        if (!cellLayout.workingPreferredWidth.isPercent()) {
            cellLayout.workingPreferredWidth = HeaderKeys.AUTO;
            layoutState.allPercent = false;
        } else {
            layoutState.percentWidthTotal += cellLayout.workingPreferredWidth.getValue();
        }
        layoutState.allFixed = false;
    }

    /**
     * Working widths start as copies of the measured ones, so the span pass can widen them without
     * losing the originals.
     */
    private static void copyInitialSizes(NamedItem2 grid) {
        int cols = grid.getColumnCount();
        for (int i = 0; i < cols; i++) {
            CellLayout cellLayout = grid.getColumn(i);
            cellLayout.workingPreferredWidth = cellLayout.preferredWidth;
            cellLayout.workingMinWidth = cellLayout.minWidth;
            cellLayout.workingMaxWidth = cellLayout.maxWidth;
        }
    }
}
