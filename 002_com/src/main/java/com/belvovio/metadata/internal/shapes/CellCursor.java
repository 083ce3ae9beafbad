/*
 * Reads one line of cells from a TileSource: a fixed column across span consecutive data rows
 * starting at row, with an optional per-row offset subtracted from the column. The constructor and
 * adjustToBounds call recalculate, which clamps the line to the source and settles a one-cell case
 * at once; resolve later narrows firstIndex and lastIndex to the outermost non-empty cells on
 * demand. Iteration through rewind, seekTo and moveNext walks index through that range, skipping
 * empty cells and caching each hit in current. Bits in the inherited saveDepth carry the state:
 * 0x1000 picks the axis, 0x4000 marks offsets, 0x800 a resolved range, 0x2000 no range left to
 * scan, and 0x100 and 0x200 make the line follow the current row and column. Slicing and
 * restricting return copies, constant regions or this.
 */
package com.belvovio.metadata.internal.shapes;

class CellCursor extends RegionBase {
    /**
     * Source of cells; each data row is read at one position, so data row indices are the steps
     * along the line.
     */
    private final TileSource data;
    private final int span;
    /**
     * Per-data-row shift subtracted from column before reading; consulted only when bit 0x4000 is
     * set, which the constructor does for a non-null, non-empty array.
     */
    private final int[] offsets;
    /**
     * Exclusive upper bound for column; recalculate treats a column at or past it, or below zero,
     * as having no cells.
     */
    private final int limit;
    /**
     * Data row index of step 0; steps and reported offsets are relative to it, and it may be
     * negative when the line starts above the source.
     */
    private int row;
    private int column;
    /**
     * Inclusive data row range still worth scanning, both -1 after clearState; resolve narrows
     * them to the outermost non-empty cells.
     */
    private int firstIndex;
    private int lastIndex;
    /**
     * Last value found: the single cell of a span below 2, the lone non-empty cell of a one-index
     * range, or the cell moveNext stopped on.
     */
    private Value current;
    /**
     * Iteration position as a data row index, not a step; moveNext pre-increments it, so rewind
     * and seekTo park it one before the target.
     */
    private int index;
    /**
     * Position within the row last read; without offsets it keeps the column value recalculate
     * stored, which moveNext relies on.
     */
    private int position;

    public CellCursor(int originRow, int originColumn, TileSource tileSource, int startRow, int startColumn, int[] offsets, boolean vertical, int span, Value emptyValue, int currentRow, int currentColumn, boolean useStackedResult, boolean applyAffineResult, int limit, boolean preferStableIteration) {
        super(originRow, originColumn, emptyValue, currentRow, currentColumn, useStackedResult, applyAffineResult);
        if (vertical) {
            saveDepth |= 0x1000;
        }

        if (offsets != null && offsets.length > 0) {
            saveDepth |= 0x4000;
        }

        if (preferStableIteration) {
            saveDepth |= 0x400;
        }

        this.data = tileSource;
        this.span = span;
        this.offsets = offsets;
        this.limit = limit;
        row = startRow;
        column = startColumn;
        // Runs last, after every field and flag is set, because it reads data, span, offsets,
        // limit and bit 0x4000.
        recalculate();
    }

    /**
     * Copies all iteration state from source but takes new flags and span; the offsets array and
     * data source are the same objects as in source.
     */
    private CellCursor(CellCursor source, int saveDepth, int span) {
        super(source, saveDepth);
        this.span = span;
        offsets = source.offsets;
        data = source.data;
        limit = source.limit;
        row = source.row;
        column = source.column;
        firstIndex = source.firstIndex;
        lastIndex = source.lastIndex;
        current = source.current;
        index = source.index;
        position = source.position;
    }

    @Override
    public Region copy() {
        return new CellCursor(this, saveDepth, span);
    }

    @Override
    public Region copyFor(CellCalcContext context) {
        return new CellCursor(this, saveDepth, span);
    }

    @Override
    public Region copyFlipped() {
        // Toggling bit 0x1000 swaps which axis the line lies on; the data range and iteration
        // state are kept.
        return new CellCursor(this, saveDepth ^ 0x1000, span);
    }

    @Override
    public boolean isDense() {
        return (saveDepth & 0x400) != 0;
    }

    @Override
    public int primaryLength() {
        // With bit 0x1000 set the span lies on the primary axis; secondaryLength mirrors this.
        return (saveDepth & 0x1000) != 0 ? span : 1;
    }

    @Override
    public int secondaryLength() {
        return (saveDepth & 0x1000) != 0 ? 1 : span;
    }

    @Override
    public int getSpan() {
        return span;
    }

    @Override
    public boolean isSingular() {
        return span < 2;
    }

    @Override
    public boolean canMoveBackward() {
        // A span of 2 or more allows exactly one of canMoveBackward and canMoveForward, chosen by
        // bit 0x1000; a shorter span allows both.
        return span < 2 || (saveDepth & 0x1000) == 0;
    }

    @Override
    public boolean canMoveForward() {
        return span < 2 || (saveDepth & 0x1000) != 0;
    }

    @Override
    public Value elementAt(int primaryIndex, int secondaryIndex) {
        // Only the coordinate on the line's own axis matters; the other index is ignored.
        return elementAtIndex((saveDepth & 0x1000) != 0 ? primaryIndex : secondaryIndex);
    }

    @Override
    public Value elementAtIndex(int index) {
        // Resolves a step relative to row: for example row -2 and index 3 read data row 1. A span
        // below 2 answers current and an exhausted range answers empty.
        if (span < 2) {
            return current;
        } else if ((saveDepth & 0x2000) != 0) {
            return empty;
        } else {
            int target = index + row;
            if (target >= firstIndex && target <= lastIndex) {
                // A one-index range answers from current rather than reading the source again.
                if (firstIndex == lastIndex) {
                    return current;
                } else {
                    int length = data.rowLength(target);
                    if (length > 0) {
                        int position = column;
                        if ((saveDepth & 0x4000) != 0) {
                            // Offsets shift each data row separately, so one column can land at a
                            // different position per row; positions outside the row read as empty.
                            position -= offsets[target];
                        }

                        if (position > -1 && position < length) {
                            return data.cellAt(target, position);
                        }
                    }

                    return empty;
                }
            } else {
                return empty;
            }
        }
    }

    @Override
    public void rewind() {
        if (span < 2 || (saveDepth & 0x2000) != 0) {
            return;
        }

        // Parked one before firstIndex so the next moveNext lands on the first candidate; does
        // nothing for a single cell or an exhausted range, where moveNext returns false.
        index = firstIndex - 1;
    }

    @Override
    public boolean seekBackward(int primaryIndex, int secondaryIndex) {
        return seekTo((saveDepth & 0x1000) != 0 ? primaryIndex : secondaryIndex);
    }

    @Override
    public boolean seekTo(int offset) {
        // Places the cursor on the first non-empty cell at or after step offset, returning false
        // if none remains; targets at or before firstIndex start from the range's beginning.
        if (span >= 2 && (saveDepth & 0x2000) == 0) {
            int target = offset + row;
            if (target <= firstIndex) {
                // Once resolved, firstIndex holds a non-empty cell, so rewinding and stepping
                // lands on it directly.
                if ((saveDepth & 0x800) != 0) {
                    index = firstIndex - 1;
                    return moveNext();
                }

                // Already standing on the first index, so no move is needed.
                if (index == firstIndex) {
                    return true;
                }

                index = firstIndex - 1;
            } else {
                // Reuses the current position when the cursor already stands on the target inside
                // the range.
                if (target == index && index <= lastIndex) {
                    return true;
                }

                index = target - 1;
            }

            return moveNext();
        } else {
            return false;
        }
    }

    @Override
    public boolean moveNext() {
        if (span >= 2 && (saveDepth & 0x2000) == 0) {
            // Pre-increment: callers park index one before the wanted row. After exhaustion index
            // keeps growing past lastIndex, so later calls keep returning false.
            ++index;
            if (index <= lastIndex) {
                // With a one-index range the value is already in current and needs no read.
                if (firstIndex == lastIndex) {
                    return true;
                }

                int length = data.rowLength(index);
                if (length > 0) {
                    if ((saveDepth & 0x4000) != 0) {
                        position = column - offsets[index];
                    }

                    // A cell counts only when its position lies inside the row and isEmptyAt does
                    // not report it empty for the empty value; otherwise the loop below keeps
                    // scanning.
                    if (position > -1 && position < length && !data.isEmptyAt(index, position, empty)) {
                        current = data.cellAt(index, position);
                        return true;
                    }
                }

                // advance to the next non-empty cell in the range
                while (true) {
                    ++index;
                    if (index > lastIndex) {
                        return false;
                    }

                    length = data.rowLength(index);
                    if (length > 0) {
                        if ((saveDepth & 0x4000) != 0) {
                            position = column - offsets[index];
                        }

                        if (position > -1 && position < length && !data.isEmptyAt(index, position, empty)) {
                            current = data.cellAt(index, position);
                            return true;
                        }
                    }
                }
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public Value current() {
        return current;
    }

    @Override
    public int leadingCount() {
        // Steps taken from row, reported on the leading side only when bit 0x1000 is set;
        // trailingCount reports them otherwise.
        return (saveDepth & 0x1000) != 0 ? index - row : 0;
    }

    @Override
    public int trailingCount() {
        return (saveDepth & 0x1000) != 0 ? 0 : index - row;
    }

    @Override
    public int offsetFromStart() {
        return index - row;
    }

    @Override
    public Region sliceFrom(int index) {
        // A single cell collapses to a constant; with bit 0x1000 the slice fixes one step and
        // becomes that cell's constant, while the other orientation returns the cursor unchanged.
        if (span < 2) {
            return new ConstantRaster(current, getWidth(), getHeight(), isDense());
        } else if ((saveDepth & 0x1000) != 0) {
            return new ConstantRaster(elementAt(index, 0), getWidth(), getHeight(), isDense());
        } else {
            return this;
        }
    }

    @Override
    public Region restrict(int index, int offset, int length, int width, int height) {
        if (span < 2) {
            return new ConstantRaster(current, width, height, isDense());
        } else if ((saveDepth & 0x1000) != 0) {
            return new ConstantRaster(elementAt(index, 0), width, height, isDense());
        } else if (offset == 0 && length == span) {
            if (hasSize(width, height)) {
                return this;
            } else {
                return new CellCursor(this, flagsForSize(saveDepth, width, height), length);
            }
        } else {
            // A window of length steps starting at step offset overlaps the data when it ends at
            // or after data row 0 and starts before rowCount. For example row 3, offset -5 and
            // length 2 give target -2 and target plus length 0, so a constant grid of empty is
            // returned.
            int target = offset + row;
            if (target + length >= 1 && target < data.rowCount()) {
                // The copy keeps this cursor's firstIndex, lastIndex, index and current; only row,
                // span and size bits change.
                CellCursor cursor = new CellCursor(this, saveDepth, length);
                cursor.row = target;
                cursor.setBits(width, height);
                return cursor;
            } else {
                // Entirely outside the source, so every cell is the empty value.
                return new ConstantGrid(empty, width, height, 1, length);
            }
        }
    }

    @Override
    public Region sliceTo(int index) {
        if (span < 2) {
            return new ConstantRaster(current, getWidth(), getHeight(), isDense());
        } else if ((saveDepth & 0x1000) != 0) {
            return this;
        } else {
            return new ConstantRaster(elementAt(0, index), getWidth(), getHeight(), isDense());
        }
    }

    @Override
    public Region restrictFlipped(int index, int offset, int length, int width, int height) {
        // Mirror of restrict for the 0x1000 orientation; the constant grid dimensions are swapped
        // to match.
        if (span < 2) {
            return new ConstantRaster(current, width, height, isDense());
        } else if ((saveDepth & 0x1000) != 0) {
            if (offset == 0 && length == span) {
                if (hasSize(width, height)) {
                    return this;
                } else {
                    return new CellCursor(this, flagsForSize(saveDepth, width, height), length);
                }
            } else {
                int target = offset + row;
                if (target + length >= 1 && target < data.rowCount()) {
                    CellCursor cursor = new CellCursor(this, saveDepth, length);
                    cursor.row = target;
                    cursor.setBits(width, height);
                    return cursor;
                } else {
                    return new ConstantGrid(empty, width, height, length, 1);
                }
            }
        } else {
            return new ConstantRaster(elementAt(0, index), width, height, isDense());
        }
    }

    @Override
    public Region restrictAxis(int primaryOffset, int secondaryOffset, int primarySize, int secondarySize, int width, int height) {
        // Dispatches to the restriction matching the line's axis, passing that axis's offset and
        // size.
        return (saveDepth & 0x1000) != 0 ? restrictFlipped(0, primaryOffset, primarySize, width, height) : restrict(0, secondaryOffset, secondarySize, width, height);
    }

    @Override
    public Region restrictTo(int offset, int length, boolean vertical, int width, int height) {
        // Only an unchanged window in the same orientation can reuse this cursor; otherwise a copy
        // is retargeted and bit 0x1000 set from vertical.
        if (offset == 0 && length == span && vertical == ((saveDepth & 0x1000) != 0)) {
            if (hasSize(width, height)) {
                return this;
            } else {
                return new CellCursor(this, flagsForSize(saveDepth, width, height), length);
            }
        } else {
            int target = offset + row;
            if (target + length >= 1 && target < data.rowCount()) {
                CellCursor cursor = new CellCursor(this, saveDepth, length);
                cursor.setFlag(0x1000, vertical);
                cursor.row = target;
                cursor.setBits(width, height);
                return cursor;
            } else if (vertical) {
                return new ConstantGrid(empty, width, height, length, 1);
            } else {
                return new ConstantGrid(empty, width, height, 1, length);
            }
        }
    }

    @Override
    public boolean seekValue(Value value) {
        // A single cell compares against its own value; a longer line compares against the empty
        // value.
        return sameOrCompatible(value, span < 2 ? current : empty);
    }

    @Override
    public void adjustToBounds(CellCalcContext context) {
        // Moves the line by the change in the current cell since originRow and originColumn, for
        // each of bits 0x100 and 0x200 that is set, then recalculates. With bit 0x1000 a row
        // change shifts row and a column change shifts column; for example originRow 5 and
        // currentRow 8 move row by 3.
        if ((saveDepth & 0x1000) != 0) {
            if ((saveDepth & 0x100) != 0 && context.currentRow != originRow) {
                row += context.currentRow - originRow;
                originRow = context.currentRow;
                if ((saveDepth & 0x200) != 0 && context.currentColumn != originColumn) {
                    column += context.currentColumn - originColumn;
                    originColumn = context.currentColumn;
                }
                recalculate();
            } else if ((saveDepth & 0x200) != 0 && context.currentColumn != originColumn) {
                column += context.currentColumn - originColumn;
                originColumn = context.currentColumn;
                recalculate();
            }
        } else if ((saveDepth & 0x200) != 0 && context.currentColumn != originColumn) {
            // Transposed mapping: a column change moves along the data rows and a row change moves
            // the read column.
            row += context.currentColumn - originColumn;
            originColumn = context.currentColumn;
            if ((saveDepth & 0x100) != 0 && context.currentRow != originRow) {
                column += context.currentRow - originRow;
                originRow = context.currentRow;
            }
            recalculate();
        } else if ((saveDepth & 0x100) != 0 && context.currentRow != originRow) {
            column += context.currentRow - originRow;
            originRow = context.currentRow;
            recalculate();
        }

    }

    @Override
    public boolean isResolved() {
        return (saveDepth & 0x800) != 0;
    }

    @Override
    public int minColumn() {
        // Resolving first narrows firstIndex and lastIndex, so these bounds cover only non-empty
        // cells; -1 marks an exhausted range.
        if ((saveDepth & 0x800) == 0) {
            resolve();
        }

        // With bit 0x1000 the extent lies on the column axis and rows report 0; maxColumn, minRow
        // and maxRow follow the same pattern.
        return (saveDepth & 0x2000) != 0 ? -1 : ((saveDepth & 0x1000) != 0 ? firstIndex - row : 0);
    }

    @Override
    public int maxColumn() {
        if ((saveDepth & 0x800) == 0) {
            resolve();
        }

        return (saveDepth & 0x2000) != 0 ? -1 : ((saveDepth & 0x1000) != 0 ? lastIndex - row : 0);
    }

    @Override
    public int minRow() {
        if ((saveDepth & 0x800) == 0) {
            resolve();
        }

        return (saveDepth & 0x2000) != 0 ? -1 : ((saveDepth & 0x1000) != 0 ? 0 : firstIndex - row);
    }

    @Override
    public int maxRow() {
        if ((saveDepth & 0x800) == 0) {
            resolve();
        }

        return (saveDepth & 0x2000) != 0 ? -1 : ((saveDepth & 0x1000) != 0 ? 0 : lastIndex - row);
    }

    @Override
    public int minIndex() {
        if ((saveDepth & 0x800) == 0) {
            resolve();
        }

        // Step offsets of the outermost non-empty cells, whatever the orientation.
        return (saveDepth & 0x2000) != 0 ? -1 : (firstIndex - row);
    }

    @Override
    public int maxIndex() {
        if ((saveDepth & 0x800) == 0) {
            resolve();
        }

        return (saveDepth & 0x2000) != 0 ? -1 : (lastIndex - row);
    }

    @Override
    public boolean computeBounds(CellCalcContext context, int[] bounds) {
        // When the line follows the current row or column, the search window widens to cover every
        // position the result range can shift it to.
        if ((saveDepth & 0x100) != 0 || (saveDepth & 0x200) != 0) {
            int primaryStart;
            int secondaryStart;
            int primaryCount;
            int secondaryCount;
            if ((saveDepth & 0x1000) != 0) {
                if ((saveDepth & 0x100) != 0) {
                    // For example a rowSpan of 3 with span 4 gives 3 + 4 - 1 = 6 data rows,
                    // starting at row plus the first result row's distance from originRow.
                    primaryStart = row + context.resultState.firstRow - originRow;
                    primaryCount = context.resultState.rowSpan() + span - 1;
                } else {
                    primaryStart = row;
                    primaryCount = span;
                }

                if ((saveDepth & 0x200) != 0) {
                    secondaryStart = column + context.resultState.firstColumn - originColumn;
                    secondaryCount = context.resultState.columnSpan();
                } else {
                    secondaryStart = column;
                    secondaryCount = 1;
                }

                return TiledRegionIterator.searchSpan(data, primaryStart, secondaryStart, offsets, primaryCount, secondaryCount, empty, bounds);
            } else {
                if ((saveDepth & 0x200) != 0) {
                    // In this orientation the data rows follow columns, so the column span widens
                    // the primary count.
                    primaryStart = row + context.resultState.firstColumn - originColumn;
                    primaryCount = context.resultState.columnSpan() + span - 1;
                } else {
                    primaryStart = row;
                    primaryCount = span;
                }

                if ((saveDepth & 0x100) != 0) {
                    secondaryStart = column + context.resultState.firstRow - originRow;
                    secondaryCount = context.resultState.rowSpan();
                } else {
                    secondaryStart = column;
                    secondaryCount = 1;
                }

                // The two coordinates of each corner are swapped to match this orientation's
                // transposed axes.
                if (TiledRegionIterator.searchSpan(data, primaryStart, secondaryStart, offsets, primaryCount, secondaryCount, empty, bounds)) {
                    int swap = bounds[0];
                    bounds[0] = bounds[1];
                    bounds[1] = swap;
                    swap = bounds[2];
                    bounds[2] = bounds[3];
                    bounds[3] = swap;
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            // A fixed line reports the resolved range as step offsets on the axis chosen by bit
            // 0x1000, the other coordinate 0.
            if ((saveDepth & 0x800) == 0) {
                resolve();
            }

            if ((saveDepth & 0x2000) != 0) {
                return false;
            } else if ((saveDepth & 0x1000) != 0) {
                bounds[0] = firstIndex - row;
                bounds[1] = 0;
                bounds[2] = lastIndex - row;
                bounds[3] = 0;
                return true;
            } else {
                bounds[0] = 0;
                bounds[1] = firstIndex - row;
                bounds[2] = 0;
                bounds[3] = lastIndex - row;
                return true;
            }
        }
    }

    @Override
    public boolean computeExtent(CellCalcContext context, int[] extent) {
        if ((saveDepth & 0x100) == 0 && (saveDepth & 0x200) == 0) {
            if ((saveDepth & 0x800) == 0) {
                resolve();
            }

            // Also reached after clearState, which sets lastIndex to -1.
            if (lastIndex < 0) {
                return false;
            } else {
                extent[0] = firstIndex - row;
                extent[1] = lastIndex - row;
                return true;
            }
        } else {
            // The window is built exactly as in computeBounds.
            int[] bounds = new int[4];
            int primaryStart;
            int secondaryStart;
            int primaryCount;
            int secondaryCount;
            if ((saveDepth & 0x1000) != 0) {
                if ((saveDepth & 0x100) != 0) {
                    primaryStart = row + context.resultState.firstRow - originRow;
                    primaryCount = context.resultState.rowSpan() + span - 1;
                } else {
                    primaryStart = row;
                    primaryCount = span;
                }

                if ((saveDepth & 0x200) != 0) {
                    secondaryStart = column + context.resultState.firstColumn - originColumn;
                    secondaryCount = context.resultState.columnSpan();
                } else {
                    secondaryStart = column;
                    secondaryCount = 1;
                }
            } else {
                if ((saveDepth & 0x200) != 0) {
                    primaryStart = row + context.resultState.firstColumn - originColumn;
                    primaryCount = context.resultState.columnSpan() + span - 1;
                } else {
                    primaryStart = row;
                    primaryCount = span;
                }

                if ((saveDepth & 0x100) != 0) {
                    secondaryStart = column + context.resultState.firstRow - originRow;
                    secondaryCount = context.resultState.rowSpan();
                } else {
                    secondaryStart = column;
                    secondaryCount = 1;
                }
            }

            if (TiledRegionIterator.searchSpan(data, primaryStart, secondaryStart, offsets, primaryCount, secondaryCount, empty, bounds)) {
                if ((saveDepth & 0x1000) != 0) {
                    // Flattens the found corners into linear indices over a window secondaryCount
                    // wide: for example bounds 2 and 1 with secondaryCount 3 give 2 * 3 + 1 = 7.
                    extent[0] = bounds[0] * secondaryCount + bounds[1];
                    extent[1] = bounds[2] * secondaryCount + bounds[3];
                    return true;
                } else {
                    // The other orientation flattens with primaryCount as the width, using the
                    // swapped coordinate order.
                    extent[0] = bounds[1] * primaryCount + bounds[0];
                    extent[1] = bounds[3] * primaryCount + bounds[2];
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    @Override
    public Value evaluate(double[] values, CellCalcContext context, CopyContext copyContext) {
        // Only a multi-cell line with something left to read goes through the general evaluation.
        if (span >= 2 && (saveDepth & 0x2000) == 0) {
            return super.evaluate(values, context, copyContext);
        } else {
            if (!copyContext.collectsValues()) {
                // When values are not collected only a count is returned: 1 for a span below 2,
                // otherwise span.
                return span < 2 ? NumberValue.ONE : new NumberValue(span);
            } else {
                // Passes the empty value with span as its count to the base overload.
                return evaluate(values, empty, context, copyContext, span);
            }
        }
    }

    @Override
    public ErrorValues evaluateRows(double[][] rows, CellCalcContext context, CopyContext copyContext) {
        // With bit 0x1000 the values go into a scratch array of at most rows.length entries and
        // are copied into column 0 of each row afterwards; otherwise they are written straight
        // into the first row.
        double[] values = (saveDepth & 0x1000) != 0 ? new double[Math.min(rows.length, span)] : rows[0];
        Value result;
        // Tracking is switched off for the call and switched back on afterwards, leaving it on for
        // the caller.
        if (copyContext.isTracking()) {
            copyContext.setTracking(false);
            result = evaluate(values, context, copyContext);
            copyContext.setTracking(true);
        } else {
            result = evaluate(values, context, copyContext);
        }

        if (result.isError()) {
            return (ErrorValues) result;
        } else {
            if ((saveDepth & 0x1000) != 0) {
                for (int i = 0; i < values.length; ++i) {
                    rows[i][0] = values[i];
                }
            }

            // null signals that no error occurred.
            return null;
        }
    }

    @Override
    public int findFirst(CellCalcContext context, boolean strict) {
        // Returns the step of the first cell whose evaluation is an error, or -1. Single-cell and
        // exhausted lines test just one value.
        if (span < 2) {
            return current.evaluateIn(context).isError() ? 0 : -1;
        } else if ((saveDepth & 0x2000) != 0) {
            return empty.evaluateIn(context).isError() ? 0 : -1;
        } else {
            // the empty value is tested only once, at the first gap
            boolean checkEmpty = true;
            // A gap before firstIndex holds empty cells, so the first tested step is 0.
            if (firstIndex > row) {
                if (empty.evaluateIn(context).isError()) {
                    return 0;
                }
                checkEmpty = false;
            }

            for (int cell = firstIndex; cell <= lastIndex; ++cell) {
                int length = data.rowLength(cell);
                if (length > 0) {
                    int position = column;
                    if ((saveDepth & 0x4000) != 0) {
                        position -= offsets[cell];
                    }

                    if (position > -1 && position < length) {
                        // Only rows whose cellType is 3 or 4 are evaluated; other present cells
                        // are skipped as non-errors.
                        if ((data.cellType(cell) == 4 || data.cellType(cell) == 3) && data.cellAt(cell, position).evaluateIn(context).isError()) {
                            return cell - row;
                        }
                        continue;
                    }
                }

                // A position outside the row is a gap and evaluates as the empty value.
                if (checkEmpty) {
                    checkEmpty = false;
                    if (empty.evaluateIn(context).isError()) {
                        return cell - row;
                    }
                }
            }

            // Trailing gap after lastIndex: for example row 0, span 5 and lastIndex 2 leave steps
            // 3 and 4 empty, so an erroring empty value returns 3.
            return checkEmpty && lastIndex - row + 1 < span && empty.evaluateIn(context).isError() ? (lastIndex - row + 1) : -1;
        }
    }

    /**
     * Narrows firstIndex up and lastIndex down to the nearest non-empty cells and marks the cursor
     * resolved, or clears it when the range holds no non-empty cell.
     */
    private void resolve() {
        int position = column;

        while (true) {
            int length = data.rowLength(firstIndex);
            if (length > 0) {
                if ((saveDepth & 0x4000) != 0) {
                    position = column - offsets[firstIndex];
                }

                if (position > -1 && position < length && !data.isEmptyAt(firstIndex, position, empty)) {
                    break;
                }
            }

            ++firstIndex;
            if (firstIndex > lastIndex) {
                clearState();
                return;
            }
        }

        // lastIndex is never tested once it meets firstIndex, since the first loop already found
        // firstIndex non-empty.
        if (lastIndex > firstIndex) {
            do {
                int length = data.rowLength(lastIndex);
                if (length > 0) {
                    if ((saveDepth & 0x4000) != 0) {
                        position = column - offsets[lastIndex];
                    }

                    if (position > -1 && position < length && !data.isEmptyAt(lastIndex, position, empty)) {
                        saveDepth |= 0x800;
                        return;
                    }
                }

                --lastIndex;
            } while (lastIndex != firstIndex);

            // The loop left position at lastIndex's offset, so it is recomputed for firstIndex
            // before caching the lone cell.
            if ((saveDepth & 0x4000) != 0) {
                position = column - offsets[firstIndex];
            }

            current = data.cellAt(firstIndex, position);
        } else {
            // Here position still belongs to firstIndex.
            current = data.cellAt(firstIndex, position);
        }

        saveDepth |= 0x800;
    }

    private void clearState() {
        // Sets 0x2000 and 0x800 together: nothing to scan and nothing left to resolve.
        saveDepth |= 0x2800;
        firstIndex = -1;
        lastIndex = -1;
    }

    private void recalculate() {
        // Resets iteration and decides the shape of the line: a range to scan lazily, a single
        // cached cell, or nothing.
        index = row - 1;
        position = column;
        // The line must reach the source: column from 0 up to limit, and some step landing in data
        // rows 0 to rowCount - 1, which row > -span ensures on the low side.
        if (column < limit && column >= 0 && row > -span && row < data.rowCount()) {
            if (span >= 2 && row != data.rowCount() - 1) {
                // When row + span is 1, for example row -3 and span 4, only data row 0 is covered;
                // like a line starting on the last data row, it is handled as one cell.
                if (row + span == 1) {
                    index = 0;
                }
            } else {
                index = row;
            }

            // index below row marks a multi-row range: for example row -2, span 5 and rowCount 10
            // give firstIndex 0 and lastIndex 2. The mask clears 0x2000 and 0x800 so resolve runs
            // on demand.
            if (index < row) {
                saveDepth &= -10241;
                firstIndex = Math.max(0, row);
                lastIndex = Math.min(row + span, data.rowCount()) - 1;
            } else {
                if ((saveDepth & 0x4000) != 0) {
                    position -= offsets[index];
                }

                if (position >= 0 && position < data.rowLength(index)) {
                    // A span below 2 caches its value but marks the range exhausted, so iteration
                    // methods find nothing to step through.
                    if (span < 2) {
                        clearState();
                        current = data.cellAt(index, position);
                    } else if (data.isEmptyAt(index, position, empty)) {
                        current = empty;
                        clearState();
                    } else {
                        // A lone non-empty cell is resolved on the spot, with firstIndex equal to
                        // lastIndex.
                        saveDepth |= 0x800;
                        saveDepth &= -8193;
                        current = data.cellAt(index, position);
                        firstIndex = index;
                        lastIndex = index;
                    }
                } else {
                    clearState();
                }
            }

        } else {
            clearState();
        }
    }
}
