/*
 * Iterates the filled cells of a rectangular window laid over sparse runs. Each run covers the
 * half-open key range runStarts[i] to runEnds[i], where a key is absolute row times stride plus
 * absolute column. fillBounds clips the runs to the window and reports which runs, rows, columns
 * and cell indexes fall inside it; valueAtIndex then tells filled from empty by binary search over
 * those runs. The cursor is position, a row-major index in the window, plus runIndex and rangeEnd,
 * which mark the current run and where its stretch inside the window stops. Changing the window
 * recomputes bounds and calls moveToEnd; reset then starts a fresh pass.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.Arrays;

class SparseRegionIterator extends RunRegion {
    /**
     * Exclusive end key of each run, parallel to runStarts and shared with every copy and
     * sub-window.
     */
    private final int[] runEnds;
    /**
     * Window index where the current run's stretch stops; next moves to another run once position
     * reaches it.
     */
    private int rangeEnd;
    /**
     * Current cell as a row-major window index, so the row is position / width and the column is
     * position % width.
     */
    private int position;

    /**
     * Computes the window bounds from the two run arrays and passes them to the other constructor,
     * which hands them to the superclass.
     */
    SparseRegionIterator(int number, int startRow, CalcValue endRow, CalcValue maxRow, int[] startColumn, int[] endColumn, int maxValue, int maxColumn, int minRow, int stride, int minColumn, int height, int width, int minIndex, boolean maxIndex) {
        this(number, startRow, endRow, maxRow, startColumn, endColumn, maxValue, maxColumn, minRow, stride, minColumn, height, width, minIndex, maxIndex, computeBounds(startColumn, endColumn, maxColumn, minRow, stride, minColumn, height));
    }

    SparseRegionIterator(int number, int startRow, CalcValue endRow, CalcValue maxRow, int[] startColumn, int[] endColumn, int maxValue, int maxColumn, int minRow, int stride, int minColumn, int height, int width, int index, boolean minIndex, int[] maxIndex) {
        super(number, startRow, endRow, maxRow, startColumn, maxValue, maxColumn, minRow, stride, minColumn, height, width, index, minIndex, maxIndex);
        this.runEnds = endColumn;
        this.moveToEnd();
    }

    /**
     * Copies the cursor too, so the copy continues from the same run and cell.
     */
    private SparseRegionIterator(SparseRegionIterator other) {
        super(other);
        this.runEnds = other.runEnds;
        this.rangeEnd = other.rangeEnd;
        this.position = other.position;
    }

    /**
     * Used for sub-windows: the offsets and size belong to the new window, and bounds must already
     * be computed for them.
     */
    private SparseRegionIterator(SparseRegionIterator other, int rowOffset, int colOffset, int height, int width, int[] bounds) {
        super(other, rowOffset, colOffset, height, width, bounds);
        this.runEnds = other.runEnds;
        this.moveToEnd();
    }

    /**
     * Runs again whenever the window changes, and leaves the cursor without a current run.
     */
    @Override
    protected void recomputeBounds() {
        this.setBounds(computeBounds(this.runStarts, this.runEnds, this.stride, this.rowOffset, this.colOffset, this.height, this.width));
        this.moveToEnd();
    }

    // Places the cursor past the last run.
    protected void moveToEnd() {
        this.runIndex = this.runCount;
        // With runIndex equal to runCount, seekIndex treats no run as current and searches all of
        // the window's runs.
        this.rangeEnd = this.maxIndex + 1;
    }

    /**
     * The deltas are relative to this window, so the child's offsets are absolute: a child at
     * delta (1, 2) of a window at offset (3, 0) starts at (4, 2).
     */
    @Override
    protected RunRegion createSubRegion(int rowDelta, int columnDelta, int height, int width) {
        return new SparseRegionIterator(this, this.rowOffset + rowDelta, this.colOffset + columnDelta, height, width, computeBounds(this.runStarts, this.runEnds, this.stride, this.rowOffset + rowDelta, this.colOffset + columnDelta, height, width));
    }

    @Override
    public Region copy() {
        return new SparseRegionIterator(this);
    }

    /**
     * The context is not consulted; the result is the same as copy().
     */
    @Override
    public Region copyWithOptions(CellCalcContext context) {
        return new SparseRegionIterator(this);
    }

    @Override
    public CalcValue valueAt(int row, int column) {
        // Cells outside the row and column bounds of the filled cells are empty without a search.
        if (row <= this.maxRow && row >= this.minRow && column <= this.maxCol && column >= this.minCol) {
            return this.valueAtIndex(row * this.width + column);
        } else {
            return this.emptyValue;
        }
    }

    @Override
    public CalcValue valueAtIndex(int index) {
        if (index <= this.maxIndex && index >= this.minIndex) {
            // A single run in the window is contiguous in key order, so every index between the
            // first and last filled cell is filled.
            if (this.firstRun + 1 == this.runCount) {
                return this.filledValue;
            } else {
                // Turns a window index back into an absolute key. With width 4, stride 10,
                // rowOffset 2 and colOffset 3, index 5 is window row 1, column 1, so the key is (1
                // + 2) * 10 + 1 + 3 = 34.
                int key = (index / this.width + this.rowOffset) * this.stride + index % this.width + this.colOffset;
                // Searches only the runs inside the window; a hit means the key is a run start.
                int found = Arrays.binarySearch(this.runStarts, this.firstRun, this.firstRun + (this.runCount - this.firstRun), key);
                if (found > -1) {
                    return this.filledValue;
                } else {
                    // A miss gives the insertion point. The run before it holds the key only if
                    // the key is below that run's exclusive end, and an insertion point at
                    // firstRun leaves no earlier run.
                    found = -found - 1;
                    return found == this.firstRun ? this.emptyValue : (key < this.runEnds[found - 1] ? this.filledValue : this.emptyValue);
                }
            }
        } else {
            return this.emptyValue;
        }
    }

    @Override
    public int getIndex() {
        return this.position;
    }

    @Override
    public int getRow() {
        return this.position / this.width;
    }

    @Override
    public int getColumn() {
        return this.position % this.width;
    }

    /**
     * Call before a pass: the cursor goes one before minIndex, so the first next() lands on the
     * first filled cell.
     */
    @Override
    public void reset() {
        this.runIndex = this.firstRun;
        if (this.maxIndex < 0) {
            this.position = 0;
        } else {
            this.position = this.minIndex - 1;
            // With a single run, the stretch end of maxIndex + 1 set by moveToEnd already spans
            // the whole range.
            if (this.firstRun + 1 == this.runCount) {
                return;
            }
            // When linearOffset is not negative, window indexes and keys differ by that constant,
            // so a run's end converts by subtraction alone.
            if (this.linearOffset > -1) {
                this.rangeEnd = this.runEnds[this.runIndex] - this.linearOffset;
                return;
            }
            // Otherwise the end key is mapped to window coordinates, and an end lying left or
            // right of the window is pulled to a row boundary.
            int end = this.runEnds[this.runIndex];
            int row = end / this.stride - this.rowOffset;
            int col = end % this.stride - this.colOffset;
            if (col < 0) {
                this.rangeEnd = (row - 1) * this.width;
            } else if (col >= this.width) {
                this.rangeEnd = row * this.width;
            } else {
                this.rangeEnd = row * this.width + col;
            }
        }
    }

    /**
     * Advances within the current stretch. When the stretch is used up, it moves to the next run
     * and places position at that run's first cell in the window.
     */
    @Override
    public boolean next() {
        ++this.position;
        if (this.position < this.rangeEnd) {
            return true;
        } else {
            ++this.runIndex;
            if (this.runIndex >= this.runCount) {
                return false;
            } else if (this.linearOffset > -1) {
                this.position = this.runStarts[this.runIndex] - this.linearOffset;
                this.rangeEnd = this.runEnds[this.runIndex] - this.linearOffset;
                return true;
            } else if (this.loadRun()) {
                return true;
            } else {
                // Skips runs with no cell inside the window. The loop stops no later than the last
                // run, for which loadRun always returns true.
                do {
                    ++this.runIndex;
                } while (!this.loadRun());

                return true;
            }
        }
    }

    /**
     * Points position at the current run's first cell in the window, sets rangeEnd, and reports
     * whether the stretch holds any cell.
     */
    private boolean loadRun() {
        int start = this.runStarts[this.runIndex];
        int row = start / this.stride - this.rowOffset;
        int col = start % this.stride - this.colOffset;
        // A start left of the window moves to column 0 of that row; a start right of it moves to
        // column 0 of the next row.
        if (col < 0) {
            this.position = row * this.width;
        } else if (col >= this.width) {
            this.position = (row + 1) * this.width;
        } else {
            this.position = row * this.width + col;
        }

        // For the window's last run, the stretch end comes from maxIndex rather than from the
        // run's end key.
        if (this.runIndex + 1 == this.runCount) {
            this.rangeEnd = this.maxIndex;
            return true;
        } else {
            int end = this.runEnds[this.runIndex];
            int endRow = end / this.stride - this.rowOffset;
            int endCol = end % this.stride - this.colOffset;
            if (endCol < 0) {
                this.rangeEnd = (endRow - 1) * this.width;
            } else if (endCol < this.width) {
                this.rangeEnd = endRow * this.width + endCol;
                return true;
            } else {
                this.rangeEnd = endRow * this.width;
            }

            // False when clipping leaves the run nothing inside the window, such as a run lying
            // wholly to its right.
            return this.rangeEnd > this.position;
        }
    }

    /**
     * Maps the cell to its row-major window index, so a column at or past width spills into the
     * next row.
     */
    @Override
    public boolean seekCell(int row, int col) {
        return this.seekIndex(row * this.width + col);
    }

    /**
     * Puts the cursor on index if it is filled, or else on the next filled cell found. False means
     * index lies past maxIndex or past every run.
     */
    @Override
    public boolean seekIndex(int index) {
        if (index > this.maxIndex) {
            this.runIndex = this.runCount;
            return false;
        } else if (this.firstRun + 1 == this.runCount) {
            // With a single run, every index from minIndex to maxIndex is filled, so the cursor
            // goes straight there.
            this.runIndex = this.firstRun;
            this.position = Math.max(this.minIndex, index);
            return true;
        } else if (index <= this.minIndex) {
            // At or before the first filled cell the answer is that cell, reached by a fresh pass.
            this.reset();
            return this.next();
        } else {
            if (this.runIndex < this.runCount) {
                if (index == this.position) {
                    return true;
                }

                // Below the current stretch end: moving forward, or anywhere in the first run,
                // stays in this run.
                if (index < this.rangeEnd) {
                    if (index > this.position || this.runIndex == this.firstRun) {
                        this.position = index;
                        return true;
                    }

                    // Moving backward stays in this run only while index is at or after the run's
                    // first cell; otherwise earlier runs are searched.
                    int start = this.runStarts[this.runIndex];
                    if (this.linearOffset > -1) {
                        if (start - this.linearOffset <= index) {
                            this.position = index;
                            return true;
                        }

                        // Searches from firstRun up to the current run; the shared tail below
                        // resolves the result.
                        this.runIndex = Arrays.binarySearch(this.runStarts, this.firstRun, this.firstRun + (this.runIndex - this.firstRun), index + this.linearOffset);
                    } else {
                        int row = start / this.stride - this.rowOffset;
                        int col = start % this.stride - this.colOffset;
                        int rowStart;
                        if (col < 0) {
                            rowStart = row * this.width;
                        } else if (col >= this.width) {
                            rowStart = (row + 1) * this.width;
                        } else {
                            rowStart = row * this.width + col;
                        }

                        if (index >= rowStart) {
                            this.position = index;
                            return true;
                        }

                        // Same search in key space, with the window index converted to a key as in
                        // valueAtIndex.
                        this.runIndex = Arrays.binarySearch(this.runStarts, this.firstRun, this.firstRun + (this.runIndex - this.firstRun), (index / this.width + this.rowOffset) * this.stride + index % this.width + this.colOffset);
                    }
                } else if (index == this.rangeEnd) {
                    // Exactly at the stretch end means the next run. In linear mode that run's
                    // start loads directly; otherwise the tail treats the incremented runIndex as
                    // a found run.
                    ++this.runIndex;
                    if (this.linearOffset > -1) {
                        this.position = this.runStarts[this.runIndex] - this.linearOffset;
                        this.rangeEnd = this.runEnds[this.runIndex] - this.linearOffset;
                        return true;
                    }
                } else {
                    // Beyond the stretch end, only the runs after the current one are searched.
                    ++this.runIndex;
                    if (this.linearOffset > -1) {
                        this.runIndex = Arrays.binarySearch(this.runStarts, this.runIndex, this.runIndex + (this.runCount - this.runIndex), index + this.linearOffset);
                    } else {
                        this.runIndex = Arrays.binarySearch(this.runStarts, this.runIndex, this.runIndex + (this.runCount - this.runIndex), (index / this.width + this.rowOffset) * this.stride + index % this.width + this.colOffset);
                    }
                }
            } else if (this.linearOffset > -1) {
                // No run is current, as after moveToEnd, so every run in the window is searched.
                this.runIndex = Arrays.binarySearch(this.runStarts, this.firstRun, this.firstRun + (this.runCount - this.firstRun), index + this.linearOffset);
            } else {
                this.runIndex = Arrays.binarySearch(this.runStarts, this.firstRun, this.firstRun + (this.runCount - this.firstRun), (index / this.width + this.rowOffset) * this.stride + index % this.width + this.colOffset);
            }

            if (this.linearOffset > -1) {
                // A negative result is a miss, and its insertion point is the first run starting
                // after index.
                if (this.runIndex < 0) {
                    this.runIndex = -this.runIndex - 1;
                    if (this.runIndex >= this.runCount) {
                        return false;
                    }

                    // The run before the insertion point may still cover index; if so, the cursor
                    // stays on that run at index.
                    if (this.runIndex > this.firstRun) {
                        this.rangeEnd = this.runEnds[this.runIndex - 1] - this.linearOffset;
                        if (this.rangeEnd > index) {
                            this.position = index;
                            --this.runIndex;
                            return true;
                        }
                    }
                }

                // Otherwise the cursor lands on the start of the found run, which is the next
                // filled cell after index.
                this.position = this.runStarts[this.runIndex] - this.linearOffset;
                this.rangeEnd = this.runEnds[this.runIndex] - this.linearOffset;
                return true;
            } else {
                // A found run puts the cursor at index and recomputes where that run's stretch
                // ends.
                if (this.runIndex > -1) {
                    this.position = index;
                    if (this.runIndex + 1 == this.runCount) {
                        this.rangeEnd = this.maxIndex;
                        return true;
                    }

                    int end = this.runEnds[this.runIndex];
                    int row = end / this.stride - this.rowOffset;
                    int col = end % this.stride - this.colOffset;
                    if (col < 0) {
                        this.rangeEnd = (row - 1) * this.width;
                    } else if (col >= this.width) {
                        this.rangeEnd = row * this.width;
                    } else {
                        this.rangeEnd = row * this.width + col;
                    }

                    return true;
                } else {
                    // On a miss, the cursor moves to the first run after index that has a cell in
                    // the window.
                    this.runIndex = -this.runIndex - 1;
                    if (this.loadRun()) {
                        return true;
                    } else {
                        do {
                            ++this.runIndex;
                        } while (!this.loadRun());

                        return true;
                    }
                }
            }
        }
    }

    /**
     * Allocates the eight-slot array that fillBounds fills.
     */
    private static int[] computeBounds(int[] runStarts, int[] runEnds, int stride, int rowOffset, int columnOffset, int height, int width) {
        int[] bounds = new int[8];
        fillBounds(runStarts, runEnds, stride, rowOffset, columnOffset, height, width, bounds);
        return bounds;
    }

    // Writes into bounds: first run, run end (exclusive), first row, min column,
    // last row, max column, first cell index and last cell index of the window.
    static void fillBounds(int[] runStarts, int[] runEnds, int stride, int rowOffset, int columnOffset, int height, int width, int[] bounds) {
        // The window's first key is column 0 of its top row. A run starting before it but ending
        // after it is kept by stepping back one.
        int startKey = rowOffset * stride;
        int pos = Arrays.binarySearch(runStarts, startKey);
        int lastRun = -1;
        int firstIndex = -1;
        int lastIndex = -1;
        int firstRow = -1;
        int lastRow = -1;
        int maxColumn = -1;
        int minColumn = width;
        if (pos < 0) {
            pos = -pos - 1;
            if (pos > 0 && runEnds[pos - 1] > startKey) {
                pos--;
            }
        }

        int firstRun = pos;
        int lastColEnd = -1;
        int start;
        int end;
        // When width equals stride, window rows are whole key rows, and this branch does no left
        // or right clipping.
        if (width == stride) {
            while (pos < runStarts.length) {
                start = runStarts[pos];
                int row = start / stride - rowOffset;
                if (row >= height) {
                    break;
                }

                int col;
                // A run that began above the window is cut to start at row 0, column 0.
                if (row < 0) {
                    row = 0;
                    col = 0;
                } else {
                    col = start % stride - columnOffset;
                }

                int endRow;
                int endCol;
                // A one-cell run ends where it starts. Longer runs turn their exclusive end into
                // the last covered cell, wrapping to the previous row's last column when the end
                // falls at column 0.
                if (runEnds[pos] == start + 1) {
                    endRow = row;
                    endCol = col;
                } else {
                    end = runEnds[pos];
                    endRow = end / stride - rowOffset;
                    endCol = end % stride - columnOffset;
                    if (endCol > 0) {
                        endCol--;
                    } else {
                        endRow--;
                        endCol = width - 1;
                    }

                    // A run reaching past the bottom is clipped to the window's last cell.
                    if (endRow >= height) {
                        endRow = height - 1;
                        endCol = width - 1;
                    }

                    // With stride 10, run [12, 35) covers cells (1, 2) to (3, 4); since it crosses
                    // rows, the column range widens to all columns.
                    if (endRow > row) {
                        minColumn = 0;
                        maxColumn = width - 1;
                    }
                }

                // The first run that survives sets the first row, the first run and the first cell
                // index.
                if (firstRow < 0) {
                    firstRow = row;
                    firstRun = pos;
                    firstIndex = row * width + col;
                }

                lastRow = endRow;
                lastRun = pos;
                if (endCol < minColumn) {
                    minColumn = endCol;
                }

                if (endCol > maxColumn) {
                    maxColumn = endCol;
                }

                lastColEnd = endCol;
                pos++;
            }
        } else {
            while (pos < runStarts.length) {
                start = runStarts[pos];
                int row = start / stride - rowOffset;
                if (row >= height) {
                    break;
                }

                int col;
                boolean oneCell;
                if (row < 0) {
                    row = 0;
                    col = 0;
                    oneCell = false;
                } else {
                    oneCell = runEnds[pos] == start + 1;
                    col = start % stride - columnOffset;
                    // For a start right of the window, a one-cell run is skipped and a longer one
                    // continues at column 0 of the next row. On the last row nothing later can
                    // fall inside, so the scan stops.
                    if (col >= width) {
                        if (oneCell) {
                            pos++;
                            continue;
                        }

                        if (row == height - 1) {
                            break;
                        }
                        row++;
                        col = 0;
                    } else if (col < 0) {
                        // For a start left of the window, a one-cell run is skipped and a longer
                        // one is cut to column 0.
                        if (oneCell) {
                            pos++;
                            continue;
                        }

                        col = 0;
                    }
                }

                int endRow;
                int endCol;
                if (oneCell) {
                    endRow = row;
                    endCol = col;
                } else {
                    end = runEnds[pos];
                    endRow = end / stride - rowOffset;
                    endCol = end % stride - columnOffset;
                    // An end at or left of the left edge leaves the last visible cell at the end
                    // of the previous row; an end right of the window is cut to the last column.
                    if (endCol <= 0) {
                        endRow--;
                        endCol = width - 1;
                    } else if (endCol >= width) {
                        endCol = width - 1;
                    } else {
                        endCol--;
                    }

                    // The clipped end lies before the start, so the run has no cell in the window.
                    if (endRow < row) {
                        pos++;
                        continue;
                    }

                    if (endRow >= height) {
                        endRow = height - 1;
                        endCol = width - 1;
                    }

                    if (endRow > row) {
                        minColumn = 0;
                        maxColumn = width - 1;
                    }
                }

                if (firstRow < 0) {
                    firstRow = row;
                    firstRun = pos;
                    firstIndex = row * width + col;
                }

                lastRow = endRow;
                lastRun = pos;
                if (endCol < minColumn) {
                    minColumn = endCol;
                }

                if (endCol > maxColumn) {
                    maxColumn = endCol;
                }

                lastColEnd = endCol;
                ++pos;
            }
        }

        // No run touched the window: the run range is empty, minColumn becomes -1, and the row and
        // index bounds stay -1.
        if (lastRun < 0) {
            lastRun = firstRun;
            minColumn = -1;
        } else {
            // The last cell index comes from the last run's clipped end, and lastRun becomes
            // exclusive.
            lastIndex = lastRow * width + lastColEnd;
            lastRun++;
        }

        bounds[0] = firstRun;
        bounds[1] = lastRun;
        bounds[2] = firstRow;
        bounds[3] = minColumn;
        bounds[4] = lastRow;
        bounds[5] = maxColumn;
        bounds[6] = firstIndex;
        bounds[7] = lastIndex;
    }
}
