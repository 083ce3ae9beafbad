/*
 * Walks a cols-by-rows grid in column-major order (index = col * rows + row) over three groups of
 * child regions and merges them at each step. Cell children are moved by (col, row). Row children
 * are moved by row and repeat in every column, and column children are moved by column and are
 * compared at every row. moveTo and moveNext both rebuild the smallest child position in
 * curCol/curRow, mark in activeFlags the children sitting exactly there and move pivotIndex to the
 * first of them, through updateFromChild, updateFromRight and updateFromBelow. Bounds are computed
 * lazily, cached behind flag bit 0x80, and carried through copyFor, transpose and reverse.
 */
package com.belvovio.metadata.internal.shapes;

// Children in [0, splitStart) are positioned by cell, [splitStart, splitEnd) by row only
// and [splitEnd, children.length) by column only.
class BoundedCompositeNode
        extends CompositeNode {
    private final int splitStart;
    private final int splitEnd;
    /**
     * Grid size; during a step cols and rows also serve as the out-of-range sentinel for curCol
     * and curRow while the smallest child position is searched for.
     */
    private final int cols;
    private final int rows;
    /**
     * Cached bounds, valid only once bit 0x80 of flags is set; maxCol below zero means the bounds
     * are empty, which copyFor, transpose and reverse turn into a ConstantGrid.
     */
    private int minCol;
    private int maxCol;
    private int minRow;
    private int maxRow;
    /**
     * Current position. reset sets (-1, rows) so the first moveNext wraps to (0, 0); while a step
     * runs, (cols, rows) stands for no position found yet.
     */
    private int curCol;
    private int curRow;

    /**
     * Starts with bounds unset (bit 0x80 clear); 0 <= splitStart <= splitEnd <= children.length
     * must hold for the three loops in moveTo and moveNext to visit each child exactly once.
     */
    public BoundedCompositeNode(int minCol, int minRow, Region[] children, ValueBuilder builder, CellCalcContext cursor, int cols, int rows, int splitStart, int splitEnd) {
        super(minCol, minRow, children, builder, cursor);
        this.cols = cols;
        this.rows = rows;
        this.splitStart = splitStart;
        this.splitEnd = splitEnd;
    }

    /**
     * Used by copyFor, transpose and reverse: CompositeNode copies flags, caches and iteration
     * state from source, while the bound fields and curCol/curRow start at zero and the bounds are
     * filled in by the caller when bit 0x80 is set.
     */
    private BoundedCompositeNode(BoundedCompositeNode source, Region[] children, int cols, int rows, int splitStart, int splitEnd) {
        super(source, source.flags, children);
        this.cols = cols;
        this.rows = rows;
        this.splitStart = splitStart;
        this.splitEnd = splitEnd;
    }

    @Override
    public Region copyFor(CellCalcContext ctx) {
        BoundedCompositeNode transformed;
        // Bounds known and empty means every cell holds the empty value, so a ConstantGrid of cols
        // by rows stands in for the whole composite.
        if ((this.flags & 0x80) != 0 && this.maxCol < 0) {
            return new ConstantGrid(this.getEmptyValue(), this.getFirstCol(), this.getFirstRow(), this.cols, this.rows, this.hasDynamicContent());
        }
        // Each child is copied through copyFor against this node's cursor; grid size and split
        // indices are kept.
        Region[] transformedChildren = this.transformChildren(this.cursor);
        transformed = new BoundedCompositeNode(this, transformedChildren, this.cols, this.rows, this.splitStart, this.splitEnd);
        // Without computed bounds the copy computes its own when first asked.
        if ((this.flags & 0x80) == 0) return transformed;
        // Empty bounds are recorded as -1 in all four fields so the copy still reports them as
        // empty.
        if (this.maxCol < 0) {
            transformed.minCol = -1;
            transformed.minRow = -1;
            transformed.maxCol = -1;
            transformed.maxRow = -1;
            return transformed;
        }
        // Same orientation, so the bounds copy straight across.
        transformed.minCol = this.minCol;
        transformed.minRow = this.minRow;
        transformed.maxCol = this.maxCol;
        transformed.maxRow = this.maxRow;
        return transformed;
    }

    @Override
    public Region transpose() {
        // Same empty-bounds shortcut as copyFor, but the ConstantGrid gets rows and cols swapped.
        if ((this.flags & 0x80) != 0 && this.maxCol < 0) {
            return new ConstantGrid(this.getEmptyValue(), this.getFirstCol(), this.getFirstRow(), this.rows, this.cols, this.hasDynamicContent());
        }
        int mirroredSplitEnd;
        // splitEnd for the transposed node is one past the highest index whose original child is a
        // column vector; e.g. four children with only index 3 a column vector give 4, and when
        // none is, the loop ends at -1, which Math.max lifts to 0.
        for (mirroredSplitEnd = this.children.length - 1; mirroredSplitEnd > -1; --mirroredSplitEnd) {
            if (this.children[mirroredSplitEnd].isColumnVector()) {
                ++mirroredSplitEnd;
                break;
            }
        }
        // Columns and rows swap, so the new node has rows columns and cols rows; splitStart is
        // kept unchanged.
        BoundedCompositeNode mirrored = new BoundedCompositeNode(this, this.mirrorChildrenX(), this.rows, this.cols, this.splitStart, Math.max(mirroredSplitEnd, 0));
        if ((this.flags & 0x80) != 0) {
            if (this.maxCol < 0) {
                mirrored.minCol = -1;
                mirrored.minRow = -1;
                mirrored.maxCol = -1;
                mirrored.maxRow = -1;
            } else {
                // Transposed bounds swap the column range with the row range.
                mirrored.minCol = this.minRow;
                mirrored.minRow = this.minCol;
                mirrored.maxCol = this.maxRow;
                mirrored.maxRow = this.maxCol;
            }
        }
        // Puts the copy at the position before (0, 0) with all child flags set, replacing the
        // iteration state copied from the source.
        mirrored.reset();
        return mirrored;
    }

    @Override
    public Region reverse() {
        // Same empty-bounds shortcut as copyFor; reversing keeps cols and rows.
        if ((this.flags & 0x80) != 0 && this.maxCol < 0) {
            return new ConstantGrid(this.getEmptyValue(), this.getFirstCol(), this.getFirstRow(), this.cols, this.rows, this.hasDynamicContent());
        }
        Region[] mirroredChildren = this.mirrorChildrenY();
        BoundedCompositeNode mirrored = new BoundedCompositeNode(this, mirroredChildren, this.cols, this.rows, this.splitStart, this.splitEnd);
        if ((this.flags & 0x80) != 0) {
            if (this.maxCol < 0) {
                mirrored.minCol = -1;
                mirrored.minRow = -1;
                mirrored.maxCol = -1;
                mirrored.maxRow = -1;
            } else {
                // Both axes are mirrored: a range [min, max] becomes [size - 1 - max, size - 1 -
                // min]; e.g. cols 10 with columns 2..5 gives columns 4..7.
                mirrored.maxCol = this.cols - 1 - this.minCol;
                mirrored.maxRow = this.rows - 1 - this.minRow;
                mirrored.minCol = this.cols - 1 - this.maxCol;
                mirrored.minRow = this.rows - 1 - this.maxRow;
            }
        }
        mirrored.reset();
        return mirrored;
    }

    @Override
    public boolean moveTo(int col, int row) {
        // Already at the target: children and flags stay as they are.
        if (this.curCol == col && this.curRow == row) {
            return true;
        }
        // The merged value belongs to the old position and must be rebuilt.
        this.cachedFirst = null;
        // The sentinel past the grid makes the first matching child the minimum; pivotIndex
        // restarts at 0.
        this.curCol = this.cols;
        this.curRow = this.rows;
        this.pivotIndex = 0;
        for (int i = 0; i < this.splitStart; ++i) {
            Region child = this.children[i];
            if (child.moveTo(col, row)) {
                this.matchFlags.setBit(i, true);
                this.updateFromChild(child, i);
                continue;
            }
            this.matchFlags.setBit(i, false);
            this.activeFlags.setBit(i, false);
            if (this.pivotIndex != i) continue;
            ++this.pivotIndex;
        }
        if (this.splitEnd > this.splitStart) {
            for (int i = this.splitStart; i < this.splitEnd; ++i) {
                Region child = this.children[i];
                // Row children only know rows, so each is taken to sit in column col and compared
                // as (col, its row).
                if (child.moveToIndex(row)) {
                    this.matchFlags.setBit(i, true);
                    this.updateFromRight(col, child.getCurrentRow(), i);
                    continue;
                }
                this.matchFlags.setBit(i, false);
                this.activeFlags.setBit(i, false);
                if (this.pivotIndex != i) continue;
                ++this.pivotIndex;
            }
        }
        if (this.splitEnd < this.children.length) {
            for (int i = this.splitEnd; i < this.children.length; ++i) {
                Region child = this.children[i];
                // Column children only know columns, so each is compared as (its column, row).
                if (child.moveToIndex(col)) {
                    this.matchFlags.setBit(i, true);
                    this.updateFromBelow(child.getCurrentCol(), row, i);
                    continue;
                }
                this.matchFlags.setBit(i, false);
                this.activeFlags.setBit(i, false);
                if (this.pivotIndex != i) continue;
                ++this.pivotIndex;
            }
        }
        // If some child reached column col, or there are no row children, the result is whether
        // any child matched: pivotIndex stays at or below the index of the first matching child
        // and reaches the length only when every child failed.
        if (this.curCol <= col || this.splitEnd <= this.splitStart) return this.pivotIndex < this.children.length;
        // Here no child is in column col, so no row child has a row at or after row there; the
        // position falls back to column col + 1, where the row children start again. E.g. col 2
        // with the nearest cell child in column 5 gives column 3, clears the active bits from
        // pivotIndex on and leaves the row to refreshSplit.
        if (this.curCol > col + 1) {
            this.curCol = col + 1;
            if (this.pivotIndex < this.children.length) {
                this.activeFlags.setRange(this.pivotIndex, this.children.length, false);
            }
            this.curRow = this.rows;
        }
        // refreshSplit restarts every row child at its first row for the new column and lowers
        // curRow to match.
        this.refreshSplit();
        return true;
    }

    /**
     * Compares a cell child's position with (curCol, curRow) in column-major order: equal marks it
     * active, later marks it inactive, earlier makes it the new minimum. A new minimum also clears
     * the active bits from pivotIndex up to index and moves pivotIndex to index; e.g. minimum (3,
     * 1) from child 0 and then child 2 at (3, 0) clears bits 0 and 1 and sets pivotIndex to 2.
     */
    private void updateFromChild(Region child, int index) {
        int childCol = child.getCurrentCol();
        if (childCol == this.curCol) {
            int childRow = child.getCurrentRow();
            if (childRow == this.curRow) {
                this.activeFlags.setBit(index, true);
                return;
            }
            if (childRow > this.curRow) {
                this.activeFlags.setBit(index, false);
                return;
            }
            this.curRow = childRow;
        } else {
            if (childCol >= this.curCol) {
                this.activeFlags.setBit(index, false);
                return;
            }
            this.curCol = childCol;
            this.curRow = child.getCurrentRow();
        }
        this.activeFlags.setBit(index, true);
        if (this.pivotIndex >= index) return;
        this.activeFlags.setRange(this.pivotIndex, index, false);
        this.pivotIndex = index;
    }

    /**
     * Same comparison for a row child placed at (col, row): if curCol is past col it becomes the
     * minimum outright; otherwise only the rows are compared, as if curCol equalled col.
     */
    private void updateFromRight(int col, int row, int index) {
        if (this.curCol > col) {
            this.curCol = col;
            this.curRow = row;
            this.activeFlags.setBit(index, true);
            if (this.pivotIndex >= index) return;
            this.activeFlags.setRange(this.pivotIndex, index, false);
            this.pivotIndex = index;
            return;
        }
        if (row > this.curRow) {
            this.activeFlags.setBit(index, false);
            return;
        }
        this.activeFlags.setBit(index, true);
        // Equal row: active alongside the current minimum, pivotIndex unchanged.
        if (row >= this.curRow) return;
        this.curRow = row;
        if (this.pivotIndex >= index) return;
        this.activeFlags.setRange(this.pivotIndex, index, false);
        this.pivotIndex = index;
    }

    /**
     * Same comparison for a column child at (col, row): a later column is inactive and an earlier
     * one becomes the minimum. In the same column the rows decide, and an equal row leaves the
     * child active without moving pivotIndex.
     */
    private void updateFromBelow(int col, int row, int index) {
        if (col > this.curCol) {
            this.activeFlags.setBit(index, false);
            return;
        }
        this.activeFlags.setBit(index, true);
        if (col < this.curCol) {
            this.curCol = col;
            this.curRow = row;
            if (this.pivotIndex >= index) return;
            this.activeFlags.setRange(this.pivotIndex, index, false);
            this.pivotIndex = index;
            return;
        }
        if (row >= this.curRow) return;
        this.curRow = row;
        if (this.pivotIndex >= index) return;
        this.activeFlags.setRange(this.pivotIndex, index, false);
        this.pivotIndex = index;
    }

    /**
     * Restarts each row child from its first row and lowers curRow to the smallest first row
     * found; pivotIndex restarts at splitStart and moves to the row child that set a new minimum,
     * clearing the active bits before it. A row child with no rows is cleared in both arrays.
     */
    private void refreshSplit() {
        this.pivotIndex = this.splitStart;
        for (int i = this.splitStart; i < this.splitEnd; ++i) {
            Region child = this.children[i];
            child.reset();
            if (child.moveNext()) {
                this.matchFlags.setBit(i, true);
                int childRow = child.getCurrentRow();
                if (childRow == this.curRow) {
                    this.activeFlags.setBit(i, true);
                    continue;
                }
                if (childRow < this.curRow) {
                    this.curRow = childRow;
                    this.activeFlags.setBit(i, true);
                    if (this.pivotIndex >= i) continue;
                    this.activeFlags.setRange(this.pivotIndex, i, false);
                    this.pivotIndex = i;
                    continue;
                }
                if (this.pivotIndex != i) continue;
                ++this.pivotIndex;
                continue;
            }
            this.matchFlags.setBit(i, false);
            this.activeFlags.setBit(i, false);
            if (this.pivotIndex != i) continue;
            ++this.pivotIndex;
        }
    }

    @Override
    public boolean moveToIndex(int index) {
        return this.moveTo(index / this.rows, index % this.rows);
    }

    @Override
    public void reset() {
        // After super.reset sets every child flag, (-1, rows) lies just before the first cell: the
        // next moveNext computes upRow = rows + 1, wraps it to row 0 of column 0 and sets
        // upActive.
        super.reset();
        this.curCol = -1;
        this.curRow = this.rows;
    }

    @Override
    public boolean moveNext() {
        Region child;
        // currentChild is set by getCurrentValue when the builder ended on that child's empty
        // value while isPartial; the next position is then derived from that one child, and the
        // field is cleared before moving.
        if (this.currentChild > -1) {
            child = this.children[this.currentChild];
            if (child.isRowVector()) {
                if (this.matchFlags.getBit(this.currentChild)) {
                    this.currentChild = -1;
                    return this.moveTo(this.curCol, child.getCurrentRow());
                }
                // A row child that no longer matches in this column is restarted in the next
                // column, if the grid has one.
                ++this.curCol;
                if (this.curCol < this.cols) {
                    child.reset();
                    if (child.moveNext()) {
                        this.currentChild = -1;
                        return this.moveTo(this.curCol, child.getCurrentRow());
                    }
                }
            } else if (child.isColumnVector()) {
                if (this.matchFlags.getBit(this.currentChild)) {
                    this.currentChild = -1;
                    return this.moveTo(child.getCurrentCol(), 0);
                }
            } else if (this.matchFlags.getBit(this.currentChild)) {
                this.currentChild = -1;
                return this.moveTo(child.getCurrentCol(), child.getCurrentRow());
            }
            // Any other case ends the iteration.
            this.currentChild = -1;
            return false;
        }
        this.cachedFirst = null;
        // Next cell after (curCol, curRow); leaving the last row wraps to row 0 of the next column
        // and sets upActive so the row children restart, e.g. rows 4 at (1, 3) gives (2, 0).
        int upRow = this.curRow + 1;
        int upCol = this.curCol;
        boolean upActive = false;
        if (upRow >= this.rows) {
            upRow = 0;
            ++upCol;
            upActive = true;
            if (upCol >= this.cols) return false;
        }
        // Same sentinel and pivot restart as in moveTo.
        this.curCol = this.cols;
        this.curRow = this.rows;
        this.pivotIndex = 0;
        for (int i = 0; i < this.splitStart; ++i) {
            child = this.children[i];
            // Only children that sat at the old position are advanced; matched children ahead of
            // it keep their place and are compared again, and exhausted ones only move pivotIndex.
            if (this.activeFlags.getBit(i)) {
                if (child.moveNext()) {
                    this.updateFromChild(child, i);
                    continue;
                }
                this.matchFlags.setBit(i, false);
                this.activeFlags.setBit(i, false);
                if (this.pivotIndex != i) continue;
                ++this.pivotIndex;
                continue;
            }
            if (this.matchFlags.getBit(i)) {
                this.updateFromChild(child, i);
                continue;
            }
            if (this.pivotIndex != i) continue;
            ++this.pivotIndex;
        }
        if (this.splitEnd > this.splitStart) {
            for (int i = this.splitStart; i < this.splitEnd; ++i) {
                child = this.children[i];
                // In a new column every row child starts again from its first row.
                if (upActive) {
                    child.reset();
                    if (child.moveNext()) {
                        this.matchFlags.setBit(i, true);
                        this.updateFromRight(upCol, child.getCurrentRow(), i);
                        continue;
                    }
                    this.matchFlags.setBit(i, false);
                    this.activeFlags.setBit(i, false);
                    if (this.pivotIndex != i) continue;
                    ++this.pivotIndex;
                    continue;
                }
                if (this.activeFlags.getBit(i)) {
                    if (child.moveNext()) {
                        this.updateFromRight(upCol, child.getCurrentRow(), i);
                        continue;
                    }
                    this.matchFlags.setBit(i, false);
                    this.activeFlags.setBit(i, false);
                    if (this.pivotIndex != i) continue;
                    ++this.pivotIndex;
                    continue;
                }
                if (this.matchFlags.getBit(i)) {
                    this.updateFromRight(upCol, child.getCurrentRow(), i);
                    continue;
                }
                if (this.pivotIndex != i) continue;
                ++this.pivotIndex;
            }
        }
        // Column children are moved only when the column changed or no cell or row child is in
        // column upCol; each is compared at row upRow.
        if ((upActive || this.curCol > upCol) && this.splitEnd < this.children.length) {
            for (int i = this.splitEnd; i < this.children.length; ++i) {
                child = this.children[i];
                if (this.activeFlags.getBit(i)) {
                    if (child.moveNext()) {
                        this.updateFromBelow(child.getCurrentCol(), upRow, i);
                        continue;
                    }
                    this.matchFlags.setBit(i, false);
                    this.activeFlags.setBit(i, false);
                    if (this.pivotIndex != i) continue;
                    ++this.pivotIndex;
                    continue;
                }
                if (this.matchFlags.getBit(i)) {
                    this.updateFromBelow(child.getCurrentCol(), upRow, i);
                    continue;
                }
                if (this.pivotIndex != i) continue;
                ++this.pivotIndex;
            }
        }
        // Same ending as moveTo, relative to upCol.
        if (this.curCol <= upCol || this.splitEnd <= this.splitStart) return this.pivotIndex < this.children.length;
        if (this.curCol > upCol + 1) {
            this.curCol = upCol + 1;
            if (this.pivotIndex < this.children.length) {
                this.activeFlags.setRange(this.pivotIndex, this.children.length, false);
            }
            this.curRow = this.rows;
        }
        this.refreshSplit();
        return true;
    }

    @Override
    public Region splitByColumn(int col) {
        if (this.splitEnd < this.children.length) {
            return new SplitColumnRegion(this.getFirstCol(), this.getFirstRow(), this, col);
        }
        Region[] shifted = new Region[this.children.length];
        for (int i = 0; i < this.children.length; ++i) {
            shifted[i] = this.children[i].splitByColumn(col);
        }
        return new ArrayRegion(this.getFirstCol(), this.getFirstRow(), shifted, this.builder, this.cursor);
    }

    @Override
    public Region splitByColumnRange(int col, int colOffset, int rowOffset, int newCols, int newRows) {
        if (this.splitEnd < this.children.length) {
            return new SplitColumnRegion(newCols, newRows, this, col).withOffset(colOffset, rowOffset, false, newCols, newRows);
        }
        Region[] shifted = new Region[this.children.length];
        for (int i = 0; i < this.children.length; ++i) {
            shifted[i] = this.children[i].offsetColumns(col, colOffset, rowOffset);
        }
        return new ArrayRegion(newCols, newRows, shifted, this.builder, this.cursor);
    }

    @Override
    public Region splitByRow(int row) {
        if (this.splitEnd > this.splitStart) {
            return new SplitRowRegion(this.getFirstCol(), this.getFirstRow(), this, row);
        }
        Region[] shifted = new Region[this.children.length];
        for (int i = 0; i < this.children.length; ++i) {
            shifted[i] = this.children[i].splitByRow(row);
        }
        return new ArrayRegion(this.getFirstCol(), this.getFirstRow(), shifted, this.builder, this.cursor);
    }

    @Override
    public Region splitByRowRange(int row, int colOffset, int rowOffset, int newCols, int newRows) {
        if (this.splitEnd > this.splitStart) {
            return new SplitRowRegion(newCols, newRows, this, row).withOffset(colOffset, rowOffset, true, newCols, newRows);
        }
        Region[] shifted = new Region[this.children.length];
        for (int i = 0; i < this.children.length; ++i) {
            shifted[i] = this.children[i].offsetRows(row, colOffset, rowOffset);
        }
        return new ArrayRegion(newCols, newRows, shifted, this.builder, this.cursor);
    }

    @Override
    public Region toBoundedRegion(CellCalcContext ctx) {
        if ((this.flags & 0x80) == 0) {
            this.computeBounds();
            if (this.maxCol < 0) {
                return this;
            }
        }
        return new ClippedRegion(this, new BlockRefBuilder(this, this.cachedEmpty), ctx);
    }

    @Override
    public boolean isRowVector() {
        return false;
    }

    @Override
    public boolean isColumnVector() {
        return false;
    }

    @Override
    public int getColumnCount() {
        return this.cols;
    }

    @Override
    public int getRowCount() {
        return this.rows;
    }

    @Override
    public int getCellCount() {
        return this.cols * this.rows;
    }

    @Override
    public int getCurrentCol() {
        return this.curCol;
    }

    @Override
    public int getCurrentRow() {
        return this.curRow;
    }

    @Override
    public int getCurrentIndex() {
        return this.curCol * this.rows + this.curRow;
    }

    @Override
    public boolean hasBounds() {
        return (this.flags & 0x80) != 0;
    }

    @Override
    public int getMinCol() {
        if ((this.flags & 0x80) == 0) {
            this.computeBounds();
        }
        return this.minCol;
    }

    @Override
    public int getMaxCol() {
        if ((this.flags & 0x80) == 0) {
            this.computeBounds();
        }
        return this.maxCol;
    }

    @Override
    public int getMinRow() {
        if ((this.flags & 0x80) == 0) {
            this.computeBounds();
        }
        return this.minRow;
    }

    @Override
    public int getMaxRow() {
        if ((this.flags & 0x80) == 0) {
            this.computeBounds();
        }
        return this.maxRow;
    }

    /**
     * Sets bit 0x80 first, then derives the covered range. Row children span all columns, and with
     * column children also present every cell is covered; with row children but no column children
     * the row range is the union of the children's row ranges. Without row children all rows are
     * taken and the column range is the union of the children's column ranges.
     */
    private void computeBounds() {
        this.flags |= 0x80;
        if (this.splitEnd > this.splitStart) {
            this.minCol = 0;
            this.maxCol = this.cols - 1;
            if (this.splitEnd < this.children.length) {
                this.minRow = 0;
                this.maxRow = this.rows - 1;
                return;
            }
            // Union that skips empty children, marked by a negative min: e.g. child mins -1, 3, 1
            // give 3 after the second child and 1 after the third. children must not be empty.
            Region child = this.children[0];
            this.minRow = child.getMinRow();
            this.maxRow = child.getMaxRow();
            for (int i = 1; i < this.children.length; ++i) {
                child = this.children[i];
                if (this.minRow < 0) {
                    this.minRow = child.getMinRow();
                } else {
                    int min = child.getMinRow();
                    if (min > -1 && min < this.minRow) {
                        this.minRow = min;
                    }
                }
                // maxRow is a plain maximum, so an empty child's negative max never raises it.
                this.maxRow = Math.max(this.maxRow, child.getMaxRow());
            }
            return;
        }
        this.minRow = 0;
        this.maxRow = this.rows - 1;
        Region child = this.children[0];
        this.minCol = child.getMinCol();
        this.maxCol = child.getMaxCol();
        for (int i = 1; i < this.children.length; ++i) {
            child = this.children[i];
            if (this.minCol < 0) {
                this.minCol = child.getMinCol();
            } else {
                int min = child.getMinCol();
                if (min > -1 && min < this.minCol) {
                    this.minCol = min;
                }
            }
            this.maxCol = Math.max(this.maxCol, child.getMaxCol());
        }
    }
}
