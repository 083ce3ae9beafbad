/*
 * Reduces a rectangular range of cell values to a solver plan by comparing every cell against the
 * first cell's normalized value. The range is scanned once. Cells equal to that value are recorded
 * as index ranges through addToColumn. Booleans, errors and blanks go to fixed buckets through
 * addToBand, and other numbers and strings go to sorted key tables, with repeated keys promoted to
 * groups in groupedRows. Each finished segment becomes a ConstantPlan when lookupValue finds one
 * shared value, and a MatrixPlan otherwise. Dense ranges too large for one int-indexed segment are
 * cut into row segments that are joined in a CompositePlan. All scan state lives in instance
 * fields, so each plan call works on a fresh reducer.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.core.lang.StringHelper;
import com.belvovio.metadata.internal.shapes.core.lang.collections.ListUtil;
import java.util.ArrayList;
import java.util.Arrays;

// Plans how the cells of one array are split into groups of equal values.
class ArrayShapeReducer {

    /**
     * Filler that keeps only the cells of a flat, row-major index stream that fall inside a
     * rectangle, given as rows rowStart..rowEnd and the column bounds passed to the superclass. It
     * writes each kept cell as an index relative to that rectangle.
     */
    private class ClippedRectWriter extends CellFiller {
        private final int rowStart;
        private final int rowEnd;

        ClippedRectWriter(int[][] placements, int[] indices, PointIndexList indexList, int width, int rowStart, int columnStart, int rowEnd, int columnEnd) {
            super(placements, indices, indexList, width, columnStart, columnEnd);
            this.rowStart = rowStart;
            this.rowEnd = rowEnd;
        }

        @Override
        protected void emitCell(int index) {
            // Splits the flat index using the row width; for example, width 10 and index 23 give
            // row 2 and column 3.
            int row = index / width;
            int col = index % width;
            // Row bounds are half-open, and so are the column bounds xStart and xEnd, which is why
            // rowEnd and xEnd themselves are excluded.
            if (row >= rowStart && row < rowEnd && col >= xStart && col < xEnd) {
                // Rebases the cell onto the rectangle's top-left corner. With rowStart 1, xStart 2
                // and rowSpan 5, the cell at row 2, column 3 is written as 1 * 5 + 1 = 6.
                out[outPos++] = (row - rowStart) * rowSpan + col - xStart;
            }
        }
    }

    /**
     * Holds a position over an int[][] table, starting at start, and keeps columnEnd for
     * subclasses; every matching and counting rule is supplied by the subclass.
     */
    private abstract class MatchCursor {
        Value current;
        protected final int[][] table;
        protected final int start;
        protected final int columnEnd;
        protected int position;

        protected MatchCursor(int[][] table, int start, int columnEnd) {
            this.table = table;
            this.start = start;
            position = start;
            this.columnEnd = columnEnd;
        }

        abstract long countBits();

        abstract boolean accept();

        abstract boolean acceptCodes(int[] codes);

        abstract boolean acceptCodeRange(int[] lower, int[] upper);

        abstract int countMatches(int[] codes, int from, int to);

        abstract boolean acceptIndex(int index);
    }

    /**
     * Number of slots in use in intKeys and intValues. Zero makes the next integral key reallocate
     * both arrays, which is how a new segment starts with empty tables.
     */
    int count = 0;
    /**
     * Integral keys kept in ascending order over the first count slots, so that
     * Arrays.binarySearch can locate or place a key.
     */
    int[] intKeys;
    /**
     * Parallel to intKeys. A value of zero or more is the segment cell index of the key's only
     * occurrence so far. A negative value -k means the key already has the group groupedRows[k -
     * 1].
     */
    int[] intValues;
    /**
     * Number of slots in use in weights and doubleValues, with the same reset role as count.
     */
    int cursor = 0;
    /**
     * Non-integral number keys kept in ascending order; doubleValues follows the same encoding as
     * intValues.
     */
    double[] weights;
    int[] doubleValues;
    /**
     * Number of slots in use in stringKeys and stringValues, with the same reset role as count.
     */
    int maxDepth = 0;
    String[] stringKeys;
    int[] stringValues;
    /**
     * Twelve slots. Slots 0 to 9 are the buckets filled by addToBand, and slots 10 and 11 are the
     * arrays used by addToColumn for cells equal to currentValue; lookupValue reads slot 11 and
     * slot 10 when it looks for a shared value.
     */
    int[][] groupedValues;
    /**
     * The first cell's value after evaluation, parsing and normalization; every later cell is
     * compared against it.
     */
    Value currentValue = null;
    /**
     * Cells still to be accounted for in the current segment. It is decremented per visited cell
     * and reduced by each range passed to addToColumn; growth steps for the key tables are capped
     * by it.
     */
    int limit;
    /**
     * One int buffer per repeated key: slot 0 holds a count and the slots after it hold cell
     * indices, starting with the first two occurrences.
     */
    int[][] groupedRows;
    int groupCount;

    /**
     * A new reducer is created per call because buildPlan keeps all of its scan state in instance
     * fields.
     */
    static ArrayShapeSolver plan(CellCursor cells, EvalContext context, int rowOffset, int colOffset, Band bandAxis, boolean forPlugin, boolean exactCase) {
        return new ArrayShapeReducer().buildPlan(cells, context, rowOffset, colOffset, bandAxis, forPlugin, exactCase);
    }

    private ArrayShapeSolver buildPlan(CellCursor cells, EvalContext context, int rowOffset, int colOffset, Band bandAxis, boolean forPlugin, boolean exactCase) {
        boolean numericFlag = false;
        boolean reducedNumber = false;
        RetryException caught = null;
        // Fetches the first value before the scan so that each cell can be tested against it while
        // the cells are read.
        currentValue = cells.firstValue();
        if (!currentValue.isResolved()) {
            if (currentValue.needsEvaluation(context, false)) {
                try {
                    // A RetryException from evaluating the first value is held rather than thrown.
                    // The scan goes on only while nothing has to be recorded as a range of
                    // first-value cells or as a finished segment; each of those branches rethrows
                    // it first.
                    currentValue = context.evaluate(currentValue);
                } catch (RetryException e) {
                    caught = e;
                    reducedNumber = true;
                }
            } else {
                currentValue = currentValue.resolve(context);
            }
        }
        boolean hasString = false;
        boolean evalError = false;
        boolean hasFractional = false;
        // After the reset, the moveNext below positions the cursor on the first cell, so the main
        // loop visits the first cell too.
        cells.reset();
        if (reducedNumber) {
            // With a pending RetryException, the exception is rethrown at once if there is no cell
            // or if the first cell is not on row 0.
            if (!cells.moveNext() || cells.row() > 0) {
                throw caught;
            }
        } else {
            reducedNumber = false;
            if (currentValue.isString()) {
                String s = ((StringValue) currentValue).getText();
                // For a plugin caller the first value stays text even when it parses as a number;
                // hasString only records that it could be parsed.
                if (forPlugin) {
                    evalError = true;
                    if (ValueResolver.parseNumber(s, context) != null) {
                        hasString = true;
                    } else if (!exactCase) {
                        // Without exactCase, text keys are compared in upper case, and a new
                        // StringValue is made only when upper-casing changed the text.
                        String upper = s.toUpperCase();
                        if (!StringHelper.equalsOrdinal(upper, s)) {
                            currentValue = new StringValue(upper);
                        }
                    }
                } else {
                    // Outside plugin mode, numeric text is replaced by its number, so that "5" and
                    // 5 fall into the same key.
                    NumberValue v = ValueResolver.parseNumber(s, context);
                    if (v == null) {
                        evalError = true;
                        if (!exactCase) {
                            String upper = s.toUpperCase();
                            if (!StringHelper.equalsOrdinal(upper, s)) {
                                currentValue = new StringValue(upper);
                            }
                        }
                    } else {
                        hasString = true;
                        currentValue = v;
                    }
                }
            }
            if (currentValue.isNumber()) {
                double d = ((NumberValue) currentValue).doubleValue();
                // Snaps nearly-integral numbers to an int. For example, 2.9999999999 truncates to
                // 2; if nearlyEqual rejects 2 and accepts 3, the value becomes 3. Values outside
                // the int range, or those matching neither neighbour, set hasFractional instead.
                if (DoubleChecks.fitsInt32(d)) {
                    int rounded = (int) d;
                    if (DoubleUtil.nearlyEqual(d, rounded)) {
                        currentValue = new NumberValue(rounded);
                        numericFlag = true;
                    } else {
                        rounded++;
                        if (DoubleUtil.nearlyEqual(d, rounded)) {
                            currentValue = new NumberValue(rounded);
                            numericFlag = true;
                        } else {
                            hasFractional = true;
                        }
                    }
                } else {
                    hasFractional = true;
                }
            }
            // When the cursor yields no cell, the whole range is answered by the first value as
            // one constant plan spanning rowCount rows.
            if (!cells.moveNext()) {
                cells.setExhausted(true);
                return new ConstantPlan(currentValue, cells.rowCount(), rowOffset, colOffset, bandAxis, computeFlags(forPlugin, hasString, exactCase));
            }
        }

        int width = cells.columnCount();
        ArrayList segments = null;
        int segmentRows;
        boolean singleSegment;
        int segmentCells;
        // A dense range that keeps blanks is cut into segments of whole rows, so that a segment's
        // cell count fits in an int. With width 1000, each segment holds at most 2147483 rows; if
        // rowCount is larger, several segments are collected in the segments list.
        if (!cells.isSparse() && !cells.isSkippingBlanks()) {
            segmentRows = Integer.MAX_VALUE / width;
            if (segmentRows < cells.rowCount()) {
                singleSegment = false;
                segments = new ArrayList<>(3);
            } else {
                singleSegment = true;
                segmentRows = cells.rowCount();
            }
            segmentCells = segmentRows * width;
        } else {
            // Sparse or blank-skipping ranges form one segment sized by the cursor's own cell
            // count.
            segmentRows = cells.rowCount();
            singleSegment = true;
            segmentCells = cells.cellCount();
        }
        limit = segmentCells;
        count = 0;
        cursor = 0;
        maxDepth = 0;
        groupedValues = new int[12][];
        // Pattern arrays are sized from the segment size: 16 for more than 16 cells, otherwise
        // limit + 1 capped at 4, so limit 2 gives 3 slots.
        groupedValues[10] = new int[limit > 16 ? 16 : Math.min(limit + 1, 4)];
        groupedValues[11] = new int[groupedValues[10].length];
        // Stays set while every cell seen so far equals the first value.
        boolean allMatched = !singleSegment;
        // segmentStart and segmentEnd are the row bounds of the open segment. cellIndex is the
        // index, inside that segment, of the first cell not yet recorded.
        int segmentStart = 0;
        int segmentEnd = segmentRows;
        int cellIndex = 0;
        boolean anyFallback = false;
        // Each iteration first asks the shared monitor's reader whether to stop, so the scan can
        // end before the cursor is exhausted.
        TableReader progress = context.sharedState.monitor.newReader();
        progress.start();
        while (!progress.shouldStop(100)) {
            int nextRow = 0;
            int rowIndex = 0;
            // For a numeric cell, nextRow becomes 1 when the value snaps to the int held in
            // rowIndex. key receives the text of a non-numeric string, upper-cased unless
            // exactCase is set.
            String key = null;
            boolean fallbackActive = false;
            Value cellValue = context.evaluate(cells.currentCell());
            if (cellValue.isString()) {
                if (forPlugin) {
                    key = ((StringValue) cellValue).getText();
                    if (!exactCase) {
                        key = key.toUpperCase();
                    }
                } else {
                    NumberValue v = ValueResolver.parseNumber(((StringValue) cellValue).getText(), context);
                    if (v == null) {
                        key = ((StringValue) cellValue).getText();
                        if (!exactCase) {
                            key = key.toUpperCase();
                        }
                    } else {
                        // Marks text that was converted to a number; it feeds anyFallback and,
                        // through it, the flags of the plans built afterwards.
                        fallbackActive = true;
                        cellValue = v;
                        double d = v.doubleValue();
                        if (DoubleChecks.fitsInt32(d)) {
                            // The same int snapping as for the first value, so that both sides of
                            // every comparison are rounded alike.
                            rowIndex = (int) d;
                            if (DoubleUtil.nearlyEqual(d, rowIndex)) {
                                nextRow = 1;
                            } else {
                                rowIndex++;
                                if (DoubleUtil.nearlyEqual(d, rowIndex)) {
                                    nextRow = 1;
                                }
                            }
                        }
                    }
                }
            } else if (cellValue.isNumber()) {
                double d = ((NumberValue) cellValue).doubleValue();
                if (DoubleChecks.fitsInt32(d)) {
                    rowIndex = (int) d;
                    if (DoubleUtil.nearlyEqual(d, rowIndex)) {
                        nextRow = 1;
                    } else {
                        rowIndex++;
                        if (DoubleUtil.nearlyEqual(d, rowIndex)) {
                            nextRow = 1;
                        }
                    }
                }
            }

            // In a single segment, cursor positions that jumped ahead leave cells the loop never
            // visited. That span is recorded with addToColumn, the same call used for cells equal
            // to the first value.
            if (singleSegment) {
                int position = cells.cellIndex();
                // For example, cellIndex 4 and a cursor position of 7 record cells 4 to 6 and
                // lower limit by 3.
                if (position > cellIndex) {
                    if (reducedNumber) {
                        throw caught;
                    }
                    addToColumn(cellIndex, position);
                    limit -= position - cellIndex;
                    cellIndex = position;
                }
            } else {
                // In segmented mode, cells equal to the first value are tested here and skipped
                // without being recorded.
                boolean rowMatched = false;
                switch (cellValue.typeCode()) {
                    case 1:
                        if (numericFlag) {
                            if (nextRow != 0 && ((NumberValue) currentValue).intValue() == rowIndex) {
                                rowMatched = true;
                            }
                        } else if (hasFractional && nextRow == 0 && DoubleUtil.nearlyEqual(((NumberValue) currentValue).doubleValue(), ((NumberValue) cellValue).doubleValue())) {
                            rowMatched = true;
                        }
                        break;
                    case 2:
                        if (evalError && ((StringValue) currentValue).getText().equals(key)) {
                            rowMatched = true;
                        }
                        break;
                    case 3:
                    case 4:
                    case 5:
                        if (currentValue == cellValue) {
                            rowMatched = true;
                        }
                        break;
                    default:
                        break;
                }

                if (rowMatched) {
                    if (cells.moveNext()) {
                        // Skipping with continue leaves cellIndex behind, so a run of matching
                        // cells is recorded later as one range by addToColumn.
                        continue;
                    }
                    break;
                }

                // First mismatch in segmented mode: choose where the first recorded segment
                // begins.
                if (allMatched) {
                    allMatched = false;
                    // limit briefly holds the number of rows left, counted from the current row.
                    limit = cells.rowCount() - cells.row();
                    // If every remaining row fits in one segment, the rows before this one become
                    // a constant plan, and the new segment runs from this row to the end.
                    if (limit <= segmentRows) {
                        if (reducedNumber) {
                            throw caught;
                        }
                        segmentStart = cells.row();
                        ListUtil.add(segments, new ConstantPlan(currentValue, segmentStart, rowOffset, colOffset, bandAxis, computeFlags(forPlugin, hasString, exactCase)));
                        segmentEnd = cells.rowCount();
                        limit *= width;
                        cellIndex = cells.column();
                    } else if (cells.row() << 2 > segmentRows) {
                        if (reducedNumber) {
                            throw caught;
                        }
                        segmentStart = cells.row();
                        ListUtil.add(segments, new ConstantPlan(currentValue, segmentStart, rowOffset, colOffset, bandAxis, computeFlags(forPlugin, hasString, exactCase)));
                        segmentEnd = segmentStart + segmentRows;
                        limit = segmentCells;
                        cellIndex = cells.column();
                    } else {
                        // Otherwise the segment keeps starting at row 0, and the leading cells
                        // stay inside it as first-value cells.
                        cellIndex = cells.row() * width + cells.column();
                        limit = segmentCells;
                    }
                    // Cells before the current one in the new segment equal the first value and
                    // are recorded as one range.
                    if (cellIndex > 0) {
                        if (reducedNumber) {
                            throw caught;
                        }
                        addToColumn(0, cellIndex);
                        limit -= cellIndex;
                    }
                } else if (cells.row() >= segmentEnd) {
                    if (cells.rowCount() - cells.row() <= segmentRows) {
                        // Many matched rows were skipped. The open segment is closed at the end of
                        // the row holding cellIndex, and the skipped rows become a constant plan.
                        if (cells.rowCount() - segmentEnd > segmentRows) {
                            if (reducedNumber) {
                                throw caught;
                            }
                            // Rounds up to a row boundary; for example, width 5 and cellIndex 12
                            // record cells 12 to 14 and give end 15, which is 3 rows.
                            int remainder = cellIndex % width;
                            int end;
                            if (remainder > 0) {
                                end = width - remainder + cellIndex;
                                addToColumn(cellIndex, end);
                            } else {
                                end = cellIndex;
                            }
                            Value rv = lookupValue(end);
                            int rows = end / width;
                            if (rv != null) {
                                ListUtil.add(segments,
                                        new ConstantPlan(rv, rows, rowOffset, colOffset, bandAxis, computeFlags(forPlugin, anyFallback, exactCase)));
                            } else {
                                ListUtil.add(segments,
                                        new MatrixPlan(this, rows, width, rowOffset, colOffset, bandAxis, computeFlagsWide(forPlugin, anyFallback, hasString, exactCase)));
                            }
                            // Covers the rows between the closed part and the current row, all of
                            // which matched the first value.
                            ListUtil.add(segments,
                                    new ConstantPlan(currentValue, cells.row() - segmentStart - rows, rowOffset, colOffset, bandAxis, computeFlags(forPlugin, hasString, exactCase)));
                            segmentStart = cells.row();
                            cellIndex = cells.column();
                        } else {
                            // The rest of the full segment had no mismatches, so it is recorded as
                            // first-value cells before the segment is turned into a plan.
                            if (limit > 0) {
                                if (reducedNumber) {
                                    throw caught;
                                }
                                addToColumn(cellIndex, cellIndex + limit);
                            }
                            Value rv = lookupValue(segmentCells);
                            if (rv != null) {
                                ListUtil.add(segments,
                                        new ConstantPlan(rv, segmentRows, rowOffset, colOffset, bandAxis, computeFlags(forPlugin, anyFallback, exactCase)));
                            } else {
                                ListUtil.add(segments,
                                        new MatrixPlan(this, segmentRows, width, rowOffset, colOffset, bandAxis, computeFlagsWide(forPlugin, anyFallback, hasString, exactCase)));
                            }
                            segmentStart = segmentEnd;
                            cellIndex = (cells.row() - segmentStart) * width + cells.column();
                        }
                        // Only one segment remains, so it is stretched to the last row.
                        segmentEnd = cells.rowCount();
                        limit = (segmentEnd - segmentStart) * width;
                    } else {
                        // Closes a full segment and opens the next one segmentRows further on.
                        if (limit > 0) {
                            if (reducedNumber) {
                                throw caught;
                            }
                            addToColumn(cellIndex, cellIndex + limit);
                        }
                        Value rv = lookupValue(segmentCells);
                        if (rv != null) {
                            ListUtil.add(segments,
                                    new ConstantPlan(rv, segmentRows, rowOffset, colOffset, bandAxis, computeFlags(forPlugin, anyFallback, exactCase)));
                        } else {
                            ListUtil.add(segments,
                                    new MatrixPlan(this, segmentRows, width, rowOffset, colOffset, bandAxis, computeFlagsWide(forPlugin, anyFallback, hasString, exactCase)));
                        }
                        segmentStart = segmentEnd;
                        segmentEnd += segmentRows;
                        limit = segmentCells;
                        cellIndex = (cells.row() - segmentStart) * width + cells.column();
                    }
                    // Fresh pattern arrays, and zeroed key counts, make the next segment rebuild
                    // its tables from its own cells.
                    groupedValues[11] = new int[limit > 16 ? 16 : Math.min(limit + 1, 4)];
                    groupedValues[10] = new int[groupedValues[11].length];
                    count = 0;
                    cursor = 0;
                    maxDepth = 0;
                    if (cellIndex > 0) {
                        if (reducedNumber) {
                            throw caught;
                        }
                        addToColumn(0, cellIndex);
                        limit -= cellIndex;
                    }
                } else {
                    // Within the open segment, any cells skipped because they matched are recorded
                    // as a range before the current cell is handled.
                    int position = (cells.row() - segmentStart) * width + cells.column();
                    if (position > cellIndex) {
                        if (reducedNumber) {
                            throw caught;
                        }
                        addToColumn(cellIndex, position);
                        limit -= position - cellIndex;
                    }
                    cellIndex = position;
                }
            }

            if (fallbackActive) {
                anyFallback = true;
            }

            // Records the current cell, which in segmented mode is always a mismatch, by type: 1
            // number, 2 string, 3 boolean, 4 error, 5 blank.
            switch (cellValue.typeCode()) {
                case 1:
                    {
                        if (nextRow != 0) {
                            // In single-segment mode no earlier check ran, so a cell equal to the
                            // first value is still recorded here as a one-cell range.
                            if (numericFlag && ((NumberValue) currentValue).intValue() == rowIndex) {
                                addToColumn(cellIndex, cellIndex + 1);
                                break;
                            }
                            if (count == 0) {
                                intKeys = new int[limit > 16 ? 16 : Math.min(limit, 4)];
                                intValues = new int[intKeys.length];
                                intKeys[0] = rowIndex;
                                intValues[0] = cellIndex;
                                count = 1;
                                break;
                            }
                            // A key seen once holds its cell index. Its second occurrence creates
                            // a group holding both indices, and the slot is replaced by
                            // -groupCount so later hits go straight to addToRow.
                            int found = Arrays.binarySearch(intKeys, 0, count, rowIndex);
                            if (found > -1) {
                                if (intValues[found] < 0) {
                                    // Decodes the group: a stored -1 addresses groupedRows[0].
                                    addToRow(-intValues[found] - 1, cellIndex);
                                    break;
                                }
                                addRecord(intValues[found], cellIndex);
                                intValues[found] = -groupCount;
                                break;
                            }
                            int insertAt = -found - 1;
                            if (count == intKeys.length) {
                                // Grows by count, capped by the remaining limit, and leaves a gap
                                // at insertAt while copying; for example, 16 keys with 40 cells
                                // left grow to 32.
                                int[] nextKeys = new int[count + Math.min(count, limit)];
                                int[] nextValues = new int[nextKeys.length];
                                if (insertAt > 0) {
                                    System.arraycopy(intKeys, 0, nextKeys, 0, insertAt);
                                    System.arraycopy(intValues, 0, nextValues, 0, insertAt);
                                }
                                if (insertAt < count) {
                                    System.arraycopy(intKeys, insertAt, nextKeys, insertAt + 1, count - insertAt);
                                    System.arraycopy(intValues, insertAt, nextValues, insertAt + 1, count - insertAt);
                                }
                                intKeys = nextKeys;
                                intValues = nextValues;
                            } else if (insertAt < count) {
                                System.arraycopy(intKeys, insertAt, intKeys, insertAt + 1, count - insertAt);
                                System.arraycopy(intValues, insertAt, intValues, insertAt + 1, count - insertAt);
                            }
                            intKeys[insertAt] = rowIndex;
                            intValues[insertAt] = cellIndex;
                            count++;
                            break;
                        }
                        double dval = ((NumberValue) cellValue).doubleValue();
                        // A fractional number counts as the first value only when the first value
                        // was fractional too.
                        if (hasFractional && DoubleUtil.nearlyEqual(((NumberValue) currentValue).doubleValue(), dval)) {
                            addToColumn(cellIndex, cellIndex + 1);
                            break;
                        }
                        if (cursor == 0) {
                            weights = new double[limit > 16 ? 16 : Math.min(limit, 4)];
                            doubleValues = new int[weights.length];
                            weights[0] = dval;
                            doubleValues[0] = cellIndex;
                            cursor = 1;
                            break;
                        }
                        // binarySearch alone needs exact equality, so the neighbours at the
                        // insertion point are also tested with nearlyEqual, and a near match
                        // reuses that key's slot.
                        int found = Arrays.binarySearch(weights, 0, cursor, dval);
                        if (found < 0) {
                            found = -found - 1;
                            // A neighbour that is nearly equal counts as the same key.
                            boolean insert = true;
                            if (found < cursor && DoubleUtil.nearlyEqual(weights[found], dval)) {
                                insert = false;
                            } else if (found > 0 && DoubleUtil.nearlyEqual(weights[found - 1], dval)) {
                                found--;
                                insert = false;
                            }
                            if (insert) {
                                if (cursor == weights.length) {
                                    double[] nextWeights = new double[cursor + Math.min(cursor, limit)];
                                    int[] nextValues = new int[nextWeights.length];
                                    if (found > 0) {
                                        System.arraycopy(weights, 0, nextWeights, 0, found);
                                        System.arraycopy(doubleValues, 0, nextValues, 0, found);
                                    }
                                    if (found < cursor) {
                                        System.arraycopy(weights, found, nextWeights, found + 1, cursor - found);
                                        System.arraycopy(doubleValues, found, nextValues, found + 1, cursor - found);
                                    }
                                    weights = nextWeights;
                                    doubleValues = nextValues;
                                } else if (found < cursor) {
                                    System.arraycopy(weights, found, weights, found + 1, cursor - found);
                                    System.arraycopy(doubleValues, found, doubleValues, found + 1, cursor - found);
                                }
                                weights[found] = dval;
                                doubleValues[found] = cellIndex;
                                cursor++;
                                break;
                            }
                        }
                        // found now addresses an existing key, either an exact match or the near
                        // neighbour chosen above.
                        if (doubleValues[found] < 0) {
                            addToRow(-doubleValues[found] - 1, cellIndex);
                            break;
                        }
                        addRecord(doubleValues[found], cellIndex);
                        doubleValues[found] = -groupCount;
                        break;
                    }
                case 2:
                    {
                        // A string matches only when the first value stayed text; keys were
                        // upper-cased alike unless exactCase is set.
                        if (evalError && ((StringValue) currentValue).getText().equals(key)) {
                            addToColumn(cellIndex, cellIndex + 1);
                            break;
                        }
                        if (maxDepth == 0) {
                            stringKeys = new String[limit > 16 ? 16 : Math.min(limit, 4)];
                            stringValues = new int[stringKeys.length];
                            stringKeys[0] = key;
                            stringValues[0] = cellIndex;
                            maxDepth = 1;
                            break;
                        }
                        // Keys are ordered by String.compareTo, which orders upper-cased and
                        // exact-case keys by character code.
                        int found = Arrays.binarySearch(stringKeys, 0, maxDepth, key);
                        if (found > -1) {
                            if (stringValues[found] < 0) {
                                addToRow(-stringValues[found] - 1, cellIndex);
                                break;
                            }
                            addRecord(stringValues[found], cellIndex);
                            stringValues[found] = -groupCount;
                            break;
                        }
                        int insertAt2 = -found - 1;
                        if (maxDepth == stringKeys.length) {
                            String[] nextKeys = new String[maxDepth + Math.min(maxDepth, limit)];
                            int[] nextValues = new int[nextKeys.length];
                            if (insertAt2 > 0) {
                                System.arraycopy(stringKeys, 0, nextKeys, 0, insertAt2);
                                System.arraycopy(stringValues, 0, nextValues, 0, insertAt2);
                            }
                            if (insertAt2 < maxDepth) {
                                System.arraycopy(stringKeys, insertAt2, nextKeys, insertAt2 + 1, maxDepth - insertAt2);
                                System.arraycopy(stringValues, insertAt2, nextValues, insertAt2 + 1, maxDepth - insertAt2);
                            }
                            stringKeys = nextKeys;
                            stringValues = nextValues;
                        } else if (insertAt2 < maxDepth) {
                            System.arraycopy(stringKeys, insertAt2, stringKeys, insertAt2 + 1, maxDepth - insertAt2);
                            System.arraycopy(stringValues, insertAt2, stringValues, insertAt2 + 1, maxDepth - insertAt2);
                        }
                        stringKeys[insertAt2] = key;
                        stringValues[insertAt2] = cellIndex;
                        maxDepth++;
                        break;
                    }
                case 3:
                    if (currentValue == cellValue) {
                        addToColumn(cellIndex, cellIndex + 1);
                        break;
                    }
                    // true goes to bucket 8 and false to bucket 9, the kinds that lookupValue maps
                    // back to the boolean constants.
                    addToBand(cellIndex, ((BooleanValue) cellValue).booleanValue() ? 8 : 9);
                    break;
                case 4:
                    if (currentValue == cellValue) {
                        addToColumn(cellIndex, cellIndex + 1);
                        break;
                    }
                    // Errors use their own index as the bucket number, which lookupValue turns
                    // back into an error through ErrorValues.fromIndex.
                    addToBand(cellIndex, ((ErrorValues) cellValue).index());
                    break;
                case 5:
                    if (currentValue == cellValue) {
                        addToColumn(cellIndex, cellIndex + 1);
                        break;
                    }
                    // Blank cells use bucket 7, which lookupValue maps to BlankValue.INSTANCE.
                    addToBand(cellIndex, 7);
                    break;
                default:
                    break;
            }

            // The visited cell is accounted for, so the next unrecorded position moves on by one.
            cellIndex++;
            limit--;
            if (!cells.moveNext()) {
                break;
            }
        }

        if (singleSegment) {
            // Cells after the last visited one are recorded as first-value cells, so the segment's
            // count adds up to segmentCells.
            if (limit > 0) {
                if (reducedNumber) {
                    throw caught;
                }
                addToColumn(cellIndex, cellIndex + limit);
            }
            Value rv = lookupValue(segmentCells);
            if (rv != null) {
                return new ConstantPlan(rv, cells.rowCount(), rowOffset, colOffset, bandAxis, computeFlags(forPlugin, anyFallback, exactCase));
            }
            return new MatrixPlan(this, segmentRows, width, rowOffset, colOffset, bandAxis, computeFlagsWide(forPlugin, anyFallback, hasString, exactCase));
        }
        // In segmented mode with no mismatch at all, one constant plan covers the whole range.
        if (allMatched) {
            return new ConstantPlan(currentValue, cells.rowCount(), rowOffset, colOffset, bandAxis, computeFlags(forPlugin, anyFallback, exactCase));
        }
        // The scan stopped before the open segment's end, so the segment is closed at a row
        // boundary and the remaining rows are given to the first value.
        if (segmentEnd < cells.rowCount()) {
            if (reducedNumber) {
                throw caught;
            }
            int remainder = cellIndex % width;
            int end;
            if (remainder > 0) {
                end = width - remainder + cellIndex;
                addToColumn(cellIndex, end);
            } else {
                end = cellIndex;
            }
            Value rv = lookupValue(end);
            int rows = end / width;
            if (rv != null) {
                ListUtil.add(segments, new ConstantPlan(rv, rows, rowOffset, colOffset, bandAxis, computeFlags(forPlugin, anyFallback, exactCase)));
            } else {
                ListUtil.add(segments,
                        new MatrixPlan(this, rows, width, rowOffset, colOffset, bandAxis, computeFlagsWide(forPlugin, anyFallback, hasString, exactCase)));
            }
            ListUtil.add(segments,
                    new ConstantPlan(currentValue, cells.rowCount() - segmentStart - rows, rowOffset, colOffset, bandAxis, computeFlags(forPlugin, anyFallback, exactCase)));
        } else {
            // The open segment reaches its planned end; its remaining cells are recorded, and
            // cellIndex becomes its total cell count.
            if (limit > 0) {
                if (reducedNumber) {
                    throw caught;
                }
                addToColumn(cellIndex, cellIndex + limit);
                cellIndex += limit;
            }
            Value rv = lookupValue(cellIndex);
            if (rv != null) {
                ListUtil.add(segments, new ConstantPlan(rv, segmentEnd - segmentStart, rowOffset, colOffset, bandAxis, computeFlags(forPlugin, anyFallback, exactCase)));
            } else {
                ListUtil.add(segments,
                        new MatrixPlan(this, segmentEnd - segmentStart, width, rowOffset, colOffset, bandAxis, computeFlagsWide(forPlugin, anyFallback, hasString, exactCase)));
            }
        }
        ArrayShapeSolver[] parts = new ArrayShapeSolver[segments.size()];
        // Combines part flags. The running value is replaced by any part's flags that do not
        // contain all of its bits; for example, parts with flags 3, 1, 3 give 1, and parts with
        // flags 1, 2 give 2.
        int flags = 3;
        for (int index = 0; index < parts.length; index++) {
            parts[index] = (ArrayShapeSolver) segments.get(index);
            if ((parts[index].flags & flags) != flags) {
                flags = parts[index].flags;
            }
        }
        return new CompositePlan(parts, cells.rowCount(), rowOffset, colOffset, bandAxis, flags);
    }

    // Returns the value shared by all cells of the segment, or null when they differ.
    private Value lookupValue(int cellCount) {
        int[] pattern = groupedValues[11];
        // Every cell in the segment was recorded as a first-value cell.
        if (pattern[0] == 1 && pattern[1] == cellCount && groupedValues[10][1] == 0) {
            return currentValue;
        }
        // Some cells, but not all, matched the first value, so the segment has no shared value.
        if (pattern[0] > 0) {
            return null;
        }
        // Walks buckets 9 down to 0. A bucket holding every cell gives its constant, and a partly
        // filled bucket means the cells are mixed.
        for (int kind = groupedValues.length - 3; kind > -1; kind--) {
            if (groupedValues[kind] != null) {
                int filled = groupedValues[kind][0];
                if (filled == cellCount) {
                    if (kind == 7) {
                        return BlankValue.INSTANCE;
                    }
                    if (kind == 8) {
                        return BooleanValue.TRUE_VALUE;
                    }
                    if (kind == 9) {
                        return BooleanValue.FALSE_VALUE;
                    }
                    return ErrorValues.fromIndex(kind);
                }
                if (filled > 0) {
                    return null;
                }
            }
        }
        // Exactly one repeated-key group covers every cell. The stored -1 identifies the table
        // that owns group 0, and that table's only key becomes the value.
        if (groupCount == 1 && groupedRows[0][0] == cellCount) {
            if (count == 1 && intValues[0] == -1) {
                return ValueResolver.fromInt(intKeys[0]);
            }
            if (cursor == 1 && doubleValues[0] == -1) {
                return ValueResolver.fromDouble(weights[0]);
            }
            if (maxDepth == 1 && stringValues[0] == -1) {
                if ("".equals(stringKeys[0])) {
                    return StringValue.EMPTY;
                }
                return new StringValue(stringKeys[0]);
            }
            return null;
        }
        return null;
    }

    private void addRecord(int firstCell, int currentCell) {
        if (groupCount == 0) {
            // The group table starts at a quarter of the remaining cells, clamped to 2 to 16
            // slots; for example, limit 5 gives 2 and limit 100 gives 16.
            groupedRows = new int[Math.min(16, Math.max(2, limit >> 2))][];
        } else if (groupCount == groupedRows.length) {
            // Grows by the current group count, capped by a quarter of the remaining cells and
            // never by less than 2.
            int[][] nextRows = new int[groupCount + Math.min(groupCount, Math.max(2, limit >> 2))][];
            System.arraycopy(groupedRows, 0, nextRows, 0, groupCount);
            groupedRows = nextRows;
        }
        // The buffer starts with 4 slots or fewer, holding a count of 2 followed by the two cell
        // indices.
        int[] buffer = new int[Math.min(limit + 2, 4)];
        buffer[0] = 2;
        buffer[1] = firstCell;
        buffer[2] = currentCell;
        groupedRows[groupCount++] = buffer;
    }
}
