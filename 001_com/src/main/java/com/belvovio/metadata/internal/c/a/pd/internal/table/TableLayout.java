package com.belvovio.metadata.internal.c.a.pd.internal.table;

import com.belvovio.metadata.internal.c.a.pd.internal.grid.ColumnSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.grid.LineBox;
import com.belvovio.metadata.internal.c.a.pd.internal.grid.LineSource;
import com.belvovio.metadata.internal.c.a.pd.internal.rowstate.StatusCombiner;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.BoxSpacing;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.CompositeItem;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.Fragment;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutItem;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutPositionRef;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LineItem;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.SpacerItem;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.pdf.html.rendering.Enumerator;
import com.belvovio.metadata.internal.pdf.html.rendering.LayoutBox;
import com.belvovio.metadata.internal.pdf.html.rendering.ListEnumerator;

/// <summary>
/// Responsible for paging the table in the current page.
/// </summary>
public class TableLayout {
    /// <summary>
    /// The table line layouter.
    /// </summary>
    private LineLayouter3 context;
    /// <summary>
    /// The table row boxes.
    /// </summary>
    private LineBox[] rows;
    /// <summary>
    /// The column count in the layout context.
    /// </summary>
    private int columnCount;
    /// <summary>
    /// The table height.
    /// </summary>
    private int totalHeight;
    /// <summary>
    /// The current vertical offset of <see cref="currentRow"/> relative to the start of the table.
    /// </summary>
    private int offset;
    /// <summary>
    /// The index of the current row.
    /// </summary>
    private int currentRow;
    /// <summary>
    /// A flag for a forced page or column break at the end of <see cref="currentRow"/>.
    /// </summary>
    private boolean breakPending;
    /// <summary>
    /// The cell walkers that start at <see cref="currentRow"/>.
    /// </summary>
    public GenericList<TableCellWalker> entries = new GenericList<TableCellWalker>();
    /// <summary>
    /// The cell walkers that start at <c>rows[currentRow + 1]</c>.
    /// </summary>
    private GenericList<TableCellWalker> nextEntries = new GenericList<TableCellWalker>();
    /// <summary>
    /// Attests that the layout will continue in <c>rows[currentRow + 1]</c> without a forced page break.
    /// </summary>
    private boolean continued;
    /// <summary>
    /// The lowest available page position on this page.
    /// </summary>
    private int limit;
    /// <summary>
    /// A flag indicating whether the break moved back during the last row fit.
    /// </summary>
    private boolean widthChanged;
    /// <summary>
    /// The combined table row state for the currently measured line.
    /// </summary>
    private int combinedState;

    /**
     * Initializes a new instance of the TableLayout class.
     *
     * @param context
     *            The table line layouter.
     */
    public TableLayout(LineLayouter3 context) {
        this.context = context;
        // The column count is read once here. A later change in the environment's column count is
        // not seen.
        columnCount = context.getContext().newEndMarker().getColumnCount();
    }

    /**
     * Clears previous state and sets <see cref="rows"/>.
     *
     * @param rows
     *            The table row boxes.
     */
    private void resetState(LineBox[] rows) {
        this.rows = rows;
        offset = 0;
        currentRow = 0;
        entries.clear();
        nextEntries.clear();
        continued = false;
        limit = 0;
        widthChanged = false;
    }

    /**
     * Computes the total table <see cref="totalHeight"/>.
     */
    private void computeTotalHeight() {
        totalHeight = 0;
        for (int index = 0; index < rows.length; index++) {
            totalHeight += rows[index].getContent().getHeight();
        }
    }

    /**
     * Computes the remaining table height below the current row, including cells that span past it.
     *
     * @return The remaining height.
     */
    private int computeRemainingHeight() {
        int result = 0;
        Enumerator iterator = new ListEnumerator<TableCellWalker>(entries);
        while (iterator.hasNext()) {
            TableCellWalker walker = (TableCellWalker) iterator.next();
            int remainingHeight = walker.getBottom();
            LineSource cell = walker.getCell();
            // Subtracts the heights of the rows after the current one that the span still covers,
            // leaving only the part of the cell that extends past them. The loop bound mixes start
            // column and column span; the result depends on that bound.
            for (int index = currentRow + 1; index < cell.getStartColumn() - rows[0].getFirstColumn() + cell.getStyle().getColumnSpan(); index++) {
                remainingHeight -= rows[index].getContent().getHeight();
            }

            // Only the tallest overhang counts, since spanning cells run in parallel rather than
            // stacking.
            result = MathHelper.max(result, remainingHeight);
        }

        // The rows below the current one are added on top of that overhang.
        for (int index = currentRow + 1; index < rows.length; index++) {
            result += rows[index].getContent().getHeight();
        }
        return result;
    }

    /**
     * Collects <see cref="TableCellWalker"/>s for each cell that starts in <paramref name="rowIndex"/> and is not collapsed.
     *
     * @param entries
     *            The walker collection.
     * @param rowIndex
     *            The row index to collect from.
     */
    private void collectRowCells(GenericList<TableCellWalker> entries, int rowIndex) {
        LineBox line = rows[rowIndex];
        for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
            ColumnSpec spec = line.getColumn(columnIndex);
            if (!spec.isCollapsed() && spec.isCellStart()) {
                entries.addItem(new TableCellWalker((LineSource)spec, line, rowIndex, offset, getLayoutEnvironment()));
            }
        }

    }

    /**
     * Creates the table body items for the current layout update.
     *
     * @param stateIndent
     *            The layout context passed to the fragments.
     * @param rows
     *            The table row boxes.
     * @param left
     *            When zero, the line layouter's edges are added to the fragments.
     * @return The table body items.
     */
    public GenericList<LayoutBox> layout(LayoutContext stateIndent, LineBox[] rows, int left) {
        resetState(rows);
        collectRowCells(entries, 0);
        computeTotalHeight();
        int itemOffset = 0;
        GenericList result = new GenericList<>();
        int itemTop = nextBreakIndex();
        TableContentPosition lastPosition;
        do {
            // Positive when the rows still left plus what has been placed exceed the table height.
            // Example: itemTop 50, remaining 80, total 120 gives 10, so 10 units are cut from this
            // item.
            int height = itemTop + computeRemainingHeight() - totalHeight;
            // Example: itemTop 50, itemOffset 0, height 10 gives an item height of 40.
            int itemHeight = itemTop - itemOffset - MathHelper.max(0, height);
            // A negative height means this item ends above the expected boundary. The gap is added
            // to itemOffset here and emitted as a spacer below, so the offsets stay in line with
            // itemTop.
            itemOffset += itemHeight + MathHelper.max(0, -height);
            GenericList bodyItems = new GenericList<>();
            GenericList boxes = new GenericList<>(entries.size());
            Enumerator iterator = new ListEnumerator<TableCellWalker>(entries);
            while (iterator.hasNext()) {
                TableCellWalker walker = (TableCellWalker) iterator.next();
                boxes.addItem(walker.buildPosition());
                walker.collectItems(bodyItems);
            }

            TableContentPosition bottomOutside = new TableContentPosition(getLayoutEnvironment(), boxes, this.rows[currentRow]);
            if (continued) {
                // When layout carries on into the next row without a forced break, the position
                // points at that row so a later resume starts there.
                bottomOutside.setCurrentBox(this.rows[currentRow + 1]);
            }

            if (result.size() == 0) {
                // Only the first item of the table is marked FIRST. LAST is set on the final item
                // after the loop ends.
                bottomOutside.setFlag(TableContentPosition.FIRST_FLAG, true);
            }

            lastPosition = bottomOutside;
            if (bodyItems.size() == 0) {
                result.addItem(new LineItem(itemHeight, bottomOutside, false));
            } else {
                result.addItem(new CompositeItem(itemHeight, bodyItems, new GenericList<LayoutItem>(), bottomOutside, false));
            }

            int bottom = MathHelper.max(0, height);
            EdgeInfo info = new EdgeInfo(getLayoutEnvironment());
            // The line layouter's side edges and their widths are added only when left is zero,
            // and only on a side the environment has no edge of its own.
            if (left == 0) {
                if (!getLayoutEnvironment().newEndMarker().hasLeftEdge()) {
                    bottom += context.getLeftWidth();
                    info.leftBoxes = context.getLeftBoxes();
                }

                if (!getLayoutEnvironment().newEndMarker().hasRightEdge()) {
                    bottom += context.getRightWidth();
                    info.rightBoxes = context.getRightBoxes();
                }

            }

            BoxSpacing spacing = getLayoutEnvironment().getSpacing();
            int indent = 0;
            Enumerator iterator3 = new ListEnumerator<TableCellWalker>(entries);
            while (iterator3.hasNext()) {
                TableCellWalker walker = (TableCellWalker) iterator3.next();
                spacing = spacing.merge(walker.getStyle());
                indent = MathHelper.max(indent, walker.getColumn());
            }

            // With no forced break, only the current row's trailing spacing applies. With a break
            // between two rows, the bottom spacing of the current row and the top spacing of the
            // next row both merge, and both row states go into the combined state.
            if (!breakPending) {
                spacing = spacing.merge(this.rows[currentRow].getTrailingSpacing());
            } else if (currentRow < this.rows.length - 1) {
                spacing = spacing.merge(this.rows[currentRow].getBottomSpacing()).merge(this.rows[currentRow + 1].getTopSpacing());
                combinedState = StatusCombiner.combine(combinedState, this.rows[currentRow].getState());
                combinedState = StatusCombiner.combine(combinedState, this.rows[currentRow + 1].getNextState());
            }

            int whiteSpace = spacing.getLeft();
            // A backed-up break makes the left spacing unusable, so it is reset to UNSET once and
            // the flag is cleared.
            if (widthChanged) {
                widthChanged = false;
                whiteSpace = LayoutConstants.UNSET;
            }

            int widthIfLast = MathHelper.max(whiteSpace, indent);
            int nextState = spacing.getRight();
            // 9 is the neutral start value from computeState. Any other combined state replaces
            // the right spacing as the fragment's state and sets widthIfLast to the negated UNSET.
            if (combinedState != 9) {
                widthIfLast = -LayoutConstants.UNSET;
                nextState = combinedState;
            }

            result.addItem(new Fragment(info, bottom, widthIfLast, nextState, stateIndent));
            if (height < 0) {
                // This pads the negative-height gap so the total layout height still adds up.
                result.addItem(new SpacerItem(-height, 0, 0, new LayoutPositionRef(null), true));
            }

            // A negative result ends the loop. lastPosition is always assigned, because the body
            // runs at least once.
            itemTop = nextBreak();
        } while (itemTop >= 0);
        lastPosition.setFlag(TableContentPosition.LAST_FLAG, true);
        return result;
    }

    /**
     * Determines the next break value, lays out the first cell content, and determines the cell borders.
     *
     * @return The next break value.
     */
    private int nextBreakIndex() {
        accumulateLimit(entries);
        updateCells();
        int result = fitRow(limit);
        computeState(result);
        return result;
    }

    /**
     * Determines the next break value, lays out the cell content, and determines the cell borders.
     *
     * @return The next break value.
     */
    private int nextBreak() {
        if (breakPending) {
            // A forced break at the last row has nothing after it, so -1 ends the layout.
            if (currentRow == rows.length - 1) {
                return -1;
            }

            breakPending = false;
            // Cells ending in the finished row are dropped before continuing, so the spacing and
            // heights that follow no longer count them.
            removeCompletedCells();
            continued = true;
        }

        if (continued) {
            int result = minRemainingSpan();
            // The current row is over when no cell has more content, when the next span reaches
            // limit, or when it passes the row's range end. The walkers then move to the next row,
            // starting from the old limit.
            if (result < 0 || result >= limit || result > rows[currentRow].getRange().getEnd()) {
                continued = false;
                // limit is saved before startNextRow because fitRow gets the position where the
                // previous row stopped.
                int last = limit;
                startNextRow();
                updateCells();
                result = fitRow(last);
            }

            computeState(result);
            return result;
        }

        int result = fitRow(minRemainingSpan());
        computeState(result);
        return result;
    }

    /**
     * Raises <see cref="limit"/> to the highest position of <paramref name="cells"/>.
     *
     * @param cells
     *            The cell walkers.
     */
    private void accumulateLimit(GenericList<TableCellWalker> cells) {
        Enumerator iterator = new ListEnumerator<TableCellWalker>(cells);
        while (iterator.hasNext()) {
            TableCellWalker walker = (TableCellWalker) iterator.next();
            limit = MathHelper.max(limit, walker.getPosition());
        }

    }

    /**
     * Computes the first position to be laid out for the current row cells.
     *
     * @return The next layout position or <c>-1</c>.
     */
    private int minRemainingSpan() {
        // Each walker is advanced by moveNext here, so calling this method has side effects. It
        // returns the smallest non-negative span, or -1 if every walker is finished.
        int result = Integer.MAX_VALUE;
        boolean isRemaining = false;
        Enumerator iterator = new ListEnumerator<TableCellWalker>(entries);
        while (iterator.hasNext()) {
            int currentSpan = ((TableCellWalker) iterator.next()).moveNext();
            if (currentSpan >= 0) {
                isRemaining = true;
                result = MathHelper.min(result, currentSpan);
            }

        }

        return isRemaining ? result : -1;
    }

    /**
     * Updates walkers for a new <see cref="limit"/>.
     */
    private void updateCells() {
        Enumerator iterator = new ListEnumerator<TableCellWalker>(entries);
        while (iterator.hasNext()) {
            ((TableCellWalker) iterator.next()).skipToRow(limit);
        }

    }

    /**
     * Notifies cells about entering the row and combines their states.
     *
     * @param left
     *            The layout position to enter the row.
     */
    private void computeState(int left) {
        // 9 is the start value for combining. computeState resets it on every break, then each
        // walker's enterCell result is folded in.
        combinedState = 9;
        Enumerator iterator = new ListEnumerator<TableCellWalker>(entries);
        while (iterator.hasNext()) {
            TableCellWalker walker = (TableCellWalker) iterator.next();
            combinedState = StatusCombiner.combine(combinedState, walker.enterCell(left));
        }

    }

    /**
     * Resolves a forced break within <c>rows[currentRow]</c> if possible.
     *
     * @param left
     *            The current limit.
     * @return The next limit.
     */
    private int fitRow(int left) {
        // A break is pending only if every cell ending in this row has reached its end at left.
        // Cells that continue into later rows do not block it.
        breakPending = true;
        Enumerator iterator = new ListEnumerator<TableCellWalker>(entries);
        while (iterator.hasNext()) {
            TableCellWalker walker = (TableCellWalker) iterator.next();
            if (walker.isLastCell(currentRow)) {
                breakPending &= walker.isAtEnd(left);
            }
        }

        if (breakPending) {
            int maxEnd = 0;
            Enumerator iterator3 = new ListEnumerator<TableCellWalker>(entries);
            while (iterator3.hasNext()) {
                TableCellWalker walker = (TableCellWalker) iterator3.next();
                if (walker.isLastCell(currentRow)) {
                    maxEnd = MathHelper.max(maxEnd, walker.getEnd());
                }
            }

            Enumerator iterator4 = new ListEnumerator<TableCellWalker>(entries);
            while (iterator4.hasNext()) {
                TableCellWalker walker = (TableCellWalker) iterator4.next();
                walker.updateBorder(currentRow);
                if (!walker.isLastCell(currentRow)) {
                    // Cells that continue past this row are moved to the furthest end of the
                    // finishing cells, so all columns share one break position.
                    walker.skipToPosition(maxEnd);
                }
            }

            // The break moved back from the requested position. This is remembered so layout drops
            // the left spacing for this item.
            if (maxEnd < left) {
                widthChanged = true;
            }

            left = maxEnd;
            moveToNextRow();
        }

        return left;
    }

    /**
     * Adds the next row's cell walkers to <see cref="nextEntries"/> and moves <see cref="offset"/> past the current row.
     */
    private void moveToNextRow() {
        // On the last row there is no next row, so offset and nextEntries stay as they are.
        if (currentRow < rows.length - 1) {
            offset += rows[currentRow].getContent().getHeight();
            collectRowCells(nextEntries, currentRow + 1);
            // limit grows to cover the next row's cells, so a later fitRow or skipToRow will not
            // stop above them.
            accumulateLimit(nextEntries);
        }
    }

    /**
     * Removes cell walkers that end in <c>rows[currentRow]</c>.
     */
    private void removeCompletedCells() {
        Enumerator iterator = new ListEnumerator<TableCellWalker>(entries);
        while (iterator.hasNext()) {
            if (((TableCellWalker) iterator.next()).isLastCell(currentRow)) {
                iterator.remove();
            }
        }

    }

    /**
     * Advances to the next row and initializes next-row cell walkers.
     */
    private void startNextRow() {
        currentRow++;
        Enumerator iterator = new ListEnumerator<TableCellWalker>(entries);
        while (iterator.hasNext()) {
            ((TableCellWalker) iterator.next()).advanceSpacing();
        }

        // The new row's walkers join only after the existing ones have advanced their spacing, so
        // they are not advanced twice.
        entries.addRange(nextEntries);
        nextEntries.clear();
    }

    /**
     * Gets the current layout environment.
     *
     * @return The layout context of the table line layouter.
     */
    private BoxLayout getLayoutEnvironment() {
        return context.getContext();
    }
}
