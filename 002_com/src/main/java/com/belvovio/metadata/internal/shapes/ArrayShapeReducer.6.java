/*
 * Builds, from the key-ordered row buffers an ArrayShapeReducer has collected, a MatrixPlan that
 * answers window queries over a row-major grid of cell codes. The MatrixPlan constructor moves or
 * trims the reducer's int-, double- and string-keyed arrays and its length-prefixed slot lists
 * into its own fields, and in some cases clears the reducer's buffers and counters, so the reducer
 * must be filled before a plan is built. A window is passed as first row (posEnd), row count
 * (rangeFlags), first column (checksum) and column count (width). encodeRunSorted and
 * encodeRunPlain pick a MatchCursor for the window, run the outer searchOperand over it and wrap
 * the hit in a grid. scanLine picks an ArrayWriter and drives it through emitSorted or
 * emitReversed, which walk the value groups in a fixed order and place the fallback value's spans
 * among them.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.Arrays;

class ArrayShapeReducer {
    /**
     * Number of used entries in intKeys and intValues; the plan copies exactly this many, and a
     * value below 1 means no int-keyed rows were collected.
     */
    int count = 0;
    int[] intKeys;
    int[] intValues;
    /**
     * Used length of weights and doubleValues, the double keys and their row values, handled by
     * the plan the same way as count.
     */
    int cursor = 0;
    double[] weights;
    int[] doubleValues;
    /**
     * Used length of stringKeys and stringValues, handled the same way as count.
     */
    int maxDepth = 0;
    String[] stringKeys;
    int[] stringValues;
    /**
     * Slot lists, each length-prefixed: element 0 holds the entry count and the entries follow, so
     * {3, a, b, c} yields a, b and c. Slots 10 and 11 are read as parallel span lists whose length
     * comes from slot 11.
     */
    int[][] groupedValues;
    /**
     * Value whose rows are the slot 10/11 spans; the plan keeps it only when slot 11 is non-empty.
     */
    Value currentValue = null;
    int extraCount;
    /**
     * Length-prefixed code lists like the slots above; the plan takes only the first groupCount of
     * them.
     */
    int[][] groupedRows;
    int groupCount;

	/**
	 * Narrows the cells reported to emitCell, which are row-major indexes into a grid of the given
	 * width, to rows rowStart..rowEnd-1 and the column bounds passed to CellFiller.
	 */
	private class ClippedRectWriter extends CellFiller {
		private final int rowStart;
        private final int rowEnd;

        /**
         * Row bounds are half-open, so rowEnd itself is excluded; xStart and xEnd go to the
         * superclass as the column bounds.
         */
        ClippedRectWriter(int[][] codes, int[] output, PointIndexList bits, int width, int rowStart, int xStart, int rowEnd, int xEnd) {
            super(codes, output, bits, width, xStart, xEnd);
            this.rowStart = rowStart;
            this.rowEnd = rowEnd;
        }

        // Keeps only cells inside the clipped rectangle, re-based to its top-left corner.
        @Override
        protected void emitCell(int cell) {
            // Example: with width 5, cell 13 is row 2, column 3. For rowStart 1, column bounds
            // 2..4 and a rowSpan of 3, the cell is kept and written as (2 - 1) * 3 + (3 - 2) = 4,
            // its index inside the window.
            int r = cell / this.width;
            int cc = cell % this.width;
            if (r >= this.rowStart && r < this.rowEnd && cc >= this.x && cc < this.y) {
                this.out[this.outPos++] = (r - this.rowStart) * this.rowSpan + cc - this.x;
            }
        }
	}
	/**
	 * Cursor handed to the outer searchOperand. After the search, callers read countBits: 0 leads
	 * to a ConstantGrid, and any other value is split into a row and column, while current
	 * supplies the value of the single-cell grid. position begins at start.
	 */
	private abstract class MatchCursor {
		Value current;
		protected final int[][] table;
        protected final int start;
        protected final int columnEnd;
        protected int position;

        protected MatchCursor(int[][] table, int start, int column) {
            this.table = table;
            this.start = start;
            this.position = start;
            this.columnEnd = column;
        }

        abstract long countBits();

        abstract boolean accept();

        abstract boolean acceptCodes(int[] codes);

        abstract boolean acceptCodeRange(int[] lows, int[] highs);

        abstract int countMatches(int[] codes, int out, int bound);

        abstract boolean acceptIndex(int index);
	}
	/**
	 * Plan over a grid whose row count is compared with columnCount and whose width is compared
	 * with colCount; it serves both single-match queries and full ordered scans.
	 */
	private class MatrixPlan extends ArrayShapeSolver {
		/**
		 * Holds the kind argument; getKind returns it, and a window covers all rows when its
		 * rangeFlags equals it.
		 */
		private final int columnCount;
        /**
         * Holds the column argument; a window spans full rows when its width equals it, and
         * writers get it as the grid width.
         */
        private final int colCount;
        /**
         * Value whose slot 10/11 spans are placed into the emitted order; non-null only when flag
         * 1024 is set.
         */
        private final Value fallbackValue;
        private final int flags3;
        /**
         * Int keys in ascending order for the merges below, with boundaryRows holding the row for
         * each key at the same index; doubleKeys with boundaryDoubleRows and keys with keyRows
         * pair up the same way.
         */
        private final int[] intKeys;
        private final int[] boundaryRows;
        private final double[] doubleKeys;
        private final int[] boundaryDoubleRows;
        private final String[] keys;
        private final int[] keyRows;
        /**
         * Slot lists with their length prefix removed, indexed like groupedValues; null when there
         * were neither spans nor any slot.
         */
        private final int[][] auxIndexes;
        /**
         * Trimmed code lists given to every cursor and writer; null when the reducer had no
         * groups.
         */
        private final int[][] codeLists;

        // Takes over the reducer's buffers; flags3 records which of them hold data:
        // 0x4000 int keys, 0x8000 double keys, 0x10000 string keys, 0x400 the spans in slots 10/11,
        // and bit i for each other non-empty slot i.
        MatrixPlan(ArrayShapeReducer reducer, int kind, int column, int rows, int cols, Band band, int posStart) {
            super(rows, cols, band, posStart);
            this.columnCount = kind;
            this.colCount = column;
            int mask = 0;
            // Three cases per key type. With nothing collected, both arrays are null and the flag
            // stays clear. A partly filled buffer is copied to exact size, the reducer drops its
            // buffers and its count goes back to 0. An exactly full buffer is taken as is and
            // stays shared with the reducer, whose count is left unchanged.
            if (reducer.count < 1) {
                this.intKeys = null;
                this.boundaryRows = null;
            } else if (reducer.count < reducer.intKeys.length) {
                mask |= 0x4000;
                this.intKeys = new int[reducer.count];
                System.arraycopy(reducer.intKeys, 0, this.intKeys, 0, this.intKeys.length);
                reducer.intKeys = null;
                this.boundaryRows = new int[this.intKeys.length];
                System.arraycopy(reducer.intValues, 0, this.boundaryRows, 0, this.boundaryRows.length);
                reducer.intValues = null;
                reducer.count = 0;
            } else {
                mask |= 0x4000;
                this.intKeys = reducer.intKeys;
                this.boundaryRows = reducer.intValues;
            }
            // Same three cases for the double keys, driven by cursor.
            if (reducer.cursor < 1) {
                this.doubleKeys = null;
                this.boundaryDoubleRows = null;
            } else if (reducer.cursor < reducer.weights.length) {
                mask |= 0x8000;
                this.doubleKeys = new double[reducer.cursor];
                System.arraycopy(reducer.weights, 0, this.doubleKeys, 0, this.doubleKeys.length);
                reducer.weights = null;
                this.boundaryDoubleRows = new int[this.doubleKeys.length];
                System.arraycopy(reducer.doubleValues, 0, this.boundaryDoubleRows, 0, this.boundaryDoubleRows.length);
                reducer.doubleValues = null;
                reducer.cursor = 0;
            } else {
                mask |= 0x8000;
                this.doubleKeys = reducer.weights;
                this.boundaryDoubleRows = reducer.doubleValues;
            }
            // Same three cases for the string keys, driven by maxDepth.
            if (reducer.maxDepth < 1) {
                this.keys = null;
                this.keyRows = null;
            } else if (reducer.maxDepth < reducer.stringKeys.length) {
                mask |= 0x10000;
                this.keys = new String[reducer.maxDepth];
                System.arraycopy(reducer.stringKeys, 0, this.keys, 0, this.keys.length);
                reducer.stringKeys = null;
                this.keyRows = new int[this.keys.length];
                System.arraycopy(reducer.stringValues, 0, this.keyRows, 0, this.keyRows.length);
                reducer.stringValues = null;
                reducer.maxDepth = 0;
            } else {
                mask |= 0x10000;
                this.keys = reducer.stringKeys;
                this.keyRows = reducer.stringValues;
            }
            // Slot 11's prefix decides whether spans exist. Slot 10 is copied with slot 11's
            // length so the two stay parallel: list11 {2, a, b} and slot 10 {2, p, q} give span11
            // {a, b} and span10 {p, q}.
            int[][] extra = null;
            int[] list11 = reducer.groupedValues[11];
            if (list11[0] > 0) {
                mask |= 1024;
                extra = new int[reducer.groupedValues.length][];
                int[] span11 = new int[list11[0]];
                extra[11] = span11;
                System.arraycopy(list11, 1, span11, 0, span11.length);
                int[] span10 = new int[span11.length];
                extra[10] = span10;
                System.arraycopy(reducer.groupedValues[10], 1, span10, 0, span10.length);
                this.fallbackValue = reducer.currentValue;
            } else {
                reducer.groupedValues[11] = null;
                reducer.groupedValues[10] = null;
                this.fallbackValue = null;
            }
            // Copies each non-null slot from length-3 down to 0 without its prefix and sets bit i.
            // extra is created on first need, so auxIndexes stays null when no slot and no span
            // had data.
            for (int i = reducer.groupedValues.length - 3; i > -1; --i) {
                if (reducer.groupedValues[i] != null) {
                    mask |= 1 << i;
                    if (extra == null) {
                        extra = new int[reducer.groupedValues.length][];
                    }
                    int[] src = reducer.groupedValues[i];
                    int[] dst = new int[src[0]];
                    extra[i] = dst;
                    System.arraycopy(src, 1, dst, 0, dst.length);
                }
            }
            this.auxIndexes = extra;
            // When groupedRows holds exactly groupCount lists, that array is reused and each row
            // is replaced by its trimmed copy; each source row is read before its slot is
            // overwritten. Otherwise a new array of groupCount rows is filled, and further reducer
            // rows are ignored.
            if (reducer.groupCount > 0) {
                if (reducer.groupedRows.length == reducer.groupCount) {
                    this.codeLists = reducer.groupedRows;
                } else {
                    this.codeLists = new int[reducer.groupCount][];
                }
                for (int i = this.codeLists.length - 1; i > -1; --i) {
                    int[] src = reducer.groupedRows[i];
                    int[] dst = new int[src[0]];
                    System.arraycopy(src, 1, dst, 0, dst.length);
                    this.codeLists[i] = dst;
                }
            } else {
                this.codeLists = null;
            }
            this.flags3 = mask;
        }

        /**
         * Returns the kind passed to the constructor.
         */
        @Override
        int getKind() {
            return this.columnCount;
        }

        /**
         * Finds one matching cell in the window. The whole grid uses BlockScan. A full-width
         * window on a one-column grid uses a ForwardCursor over rows posEnd..posEnd+rangeFlags,
         * and other full-width windows use BottomScan. A single-row plan uses a ForwardCursor over
         * the window's columns, and any other window uses a BlockCursor.
         */
        @Override
        CellCursor encodeRunSorted(CriteriaTerm term, EvalContext ctx, int posEnd, int checksum, int rangeFlags, int width) {
            MatchCursor cursor;
            if (checksum == 0 && width == this.colCount) {
                if (posEnd == 0 && rangeFlags == this.columnCount) {
                    cursor = new BlockScan(this.codeLists, rangeFlags, width);
                } else if (width == 1) {
                    cursor = new ForwardCursor(this.codeLists, posEnd, posEnd + rangeFlags, true);
                } else {
                    cursor = new BottomScan(this.codeLists, posEnd, rangeFlags, width);
                }
            } else if (this.columnCount == 1) {
                cursor = new ForwardCursor(this.codeLists, checksum, checksum + width, false);
            } else {
                cursor = new BlockCursor(this.codeLists, posEnd, checksum, rangeFlags, width, this.colCount);
            }
            // The cursor's state after the search is read back only through countBits and current.
            ArrayShapeReducer.this.searchOperand(term, ctx, cursor);
            long count = cursor.countBits();
            // A zero result gives a ConstantGrid of the window's size. Any other value is decoded
            // by Cell.rowOf and Cell.columnOf into the matched cell's position for the
            // SingleCellGrid.
            if (count == 0L) {
                return new ConstantGrid(term.getSource(), 64, 15, rangeFlags, width);
            }
            return new SingleCellGrid(64, 15, cursor.current, term.getSource(), rangeFlags, width,
					Cell.rowOf(count), Cell.columnOf(count));
        }

        /**
         * Counterpart of encodeRunSorted built on the other cursors: LastCellCursor for the whole
         * grid, BackwardCursor for one-column grids and single-row plans, BackwardRun for other
         * full-width windows and ForwardRun otherwise. The grid is built from the result in the
         * same way.
         */
        @Override
        CellCursor encodeRunPlain(CriteriaTerm term, EvalContext ctx, int posEnd, int checksum, int rangeFlags, int width) {
            MatchCursor cursor;
            if (checksum == 0 && width == this.colCount) {
                if (posEnd == 0 && rangeFlags == this.columnCount) {
                    cursor = new LastCellCursor(this.codeLists, rangeFlags, width);
                } else if (width == 1) {
                    cursor = new BackwardCursor(this.codeLists, posEnd, posEnd + rangeFlags, true);
                } else {
                    cursor = new BackwardRun(this.codeLists, posEnd, rangeFlags, width);
                }
            } else if (this.columnCount == 1) {
                cursor = new BackwardCursor(this.codeLists, checksum, checksum + width, false);
            } else {
                cursor = new ForwardRun(this.codeLists, posEnd, checksum, rangeFlags, width, this.colCount);
            }
            ArrayShapeReducer.this.searchOperand(term, ctx, cursor);
            long count = cursor.countBits();
            if (count == 0L) {
                return new ConstantGrid(term.getSource(), 64, 15, rangeFlags, width);
            }
            return new SingleCellGrid(64, 15, cursor.current, term.getSource(), rangeFlags, width,
					Cell.rowOf(count), Cell.columnOf(count));
        }

        /**
         * Defers to the outer selectByType, passing true here and false in encodeRunReverse.
         */
        @Override
        CellCursor encodeRunForward(CriteriaTerm term, EvalContext ctx, int posEnd, int checksum, int rangeFlags, int width) {
            return ArrayShapeReducer.this.selectByType(term, ctx, posEnd, checksum, rangeFlags, width, true);
        }

        @Override
        CellCursor encodeRunReverse(CriteriaTerm term, EvalContext ctx, int posEnd, int checksum, int rangeFlags, int width) {
            return ArrayShapeReducer.this.selectByType(term, ctx, posEnd, checksum, rangeFlags, width, false);
        }

        /**
         * Writes the window's rows into coded, descending through emitReversed when flag is true
         * and ascending through emitSorted otherwise. Returns the entries the writer recorded in
         * bits, or null when there are none.
         */
        @Override
        int[] scanLine(EvalContext ctx, int posEnd, int checksum, int rangeFlags, int width, int[] coded, boolean flag) {
            PointIndexList bits = new PointIndexList(Math.min(coded.length, 16));
            ArrayWriter writer;
            // The writer is chosen so that whole rows can be cut by cell offsets in a row-major
            // grid of colCount columns. Example with colCount 4 and posEnd 2, rangeFlags 3: in a
            // 5-row grid the window reaches the last row, so RowStep starts at offset 8; in a
            // 6-row grid it ends early, so RangeWriter keeps offsets 8 to 20.
            if (checksum == 0) {
                if (width == this.colCount) {
                    if (posEnd == 0) {
                        if (rangeFlags == this.columnCount) {
                            writer = new ArrayWriter(this.codeLists, coded, bits);
                        } else {
                            // The window starts at row 0 but ends early, so everything before the
                            // first cell past its last row is kept.
                            writer = new GridStep(this.codeLists, coded, bits, (posEnd + rangeFlags) * width);
                        }
                    } else if (posEnd + rangeFlags == this.columnCount) {
                        writer = new RowStep(this.codeLists, coded, bits, posEnd * width);
                    } else {
                        writer = new RangeWriter(this.codeLists, coded, bits, posEnd * width, (posEnd + rangeFlags) * width);
                    }
                } else if (this.columnCount == 1) {
                    // Single-row plan with the window starting at column 0: the cut is at the
                    // window's width.
                    writer = new GridStep(this.codeLists, coded, bits, width);
                } else if (posEnd == 0 && rangeFlags == this.columnCount) {
                    // All rows but only some columns, so CellFiller filters by column alone;
                    // otherwise ClippedRectWriter checks rows and columns.
                    writer = new CellFiller(this.codeLists, coded, bits, this.colCount, checksum, checksum + width);
                } else {
                    writer = new ClippedRectWriter(this.codeLists, coded, bits, this.colCount, posEnd, checksum, posEnd + rangeFlags, checksum + width);
                }
            } else if (this.columnCount == 1 && checksum + width == this.colCount) {
                writer = new RowStep(this.codeLists, coded, bits, checksum);
            } else if (posEnd == 0 && rangeFlags == this.columnCount) {
                writer = new CellFiller(this.codeLists, coded, bits, this.colCount, checksum, checksum + width);
            } else {
                writer = new ClippedRectWriter(this.codeLists, coded, bits, this.colCount, posEnd, checksum, posEnd + rangeFlags, checksum + width);
            }
            if (flag) {
                this.emitReversed(writer);
            } else {
                this.emitSorted(writer);
            }
            // An empty bits list becomes null rather than an empty array.
            if (writer.bits.size() > 0) {
                return writer.bits.toArray(false);
            }
            return null;
        }

        // Emits rows in ascending key order: numbers, strings, the slot 9 and 8 lists, the runs, then slot 7;
        // the spans of slots 10/11 go where the fallback value sorts.
        private void emitSorted(ArrayWriter writer) {
            // Int and double keys form one ascending number group. A numeric fallback's spans go
            // before the first key greater than it, or after all numbers if no key is greater, and
            // are written at most once here.
            double pivotNum;
            int pivotInt;
            if ((this.flags3 & 0x4000) != 0) {
                boolean applyPivot;
                // pivotInt is the fallback truncated by the int cast and is the pivot for int
                // keys. With a fallback of 2.5, int key 2 comes before the spans and 3 after them.
                if ((this.flags3 & 1024) != 0 && this.fallbackValue.isNumber()) {
                    applyPivot = true;
                    pivotNum = ((NumberValue) this.fallbackValue).getValue();
                    pivotInt = (int) pivotNum;
                } else {
                    applyPivot = false;
                    pivotInt = 0;
                    pivotNum = 0.0D;
                }
                if ((this.flags3 & 0x8000) != 0) {
                    // Merges the int-keyed and double-keyed rows by key.
                    int ii = 0;
                    int di = 0;
                    // Both lists are non-empty here, since each flag is set only when at least one
                    // key was collected.
                    int ik = this.intKeys[0];
                    double dk = this.doubleKeys[0];
                    while (true) {
                        // An int key is compared as a double, and on a tie the double-keyed row
                        // goes first. Once one side runs out, the rest of the other is drained and
                        // the break ends the loop. Example: int keys {1, 4}, double keys {2.5} and
                        // a fallback of 3 give 1, 2.5, spans, 4.
                        if (ik < dk) {
                            if (applyPivot && ik > pivotInt) {
                                applyPivot = false;
                                writer.emitSpans(this.auxIndexes[10], this.auxIndexes[11]);
                            }
                            writer.emitValue(this.boundaryRows[ii]);
                            ++ii;
                            if (ii != this.boundaryRows.length) {
                                ik = this.intKeys[ii];
                                continue;
                            }
                            while (di < this.boundaryDoubleRows.length) {
                                if (applyPivot && this.doubleKeys[di] > pivotNum) {
                                    applyPivot = false;
                                    writer.emitSpans(this.auxIndexes[10], this.auxIndexes[11]);
                                }
                                writer.emitValue(this.boundaryDoubleRows[di]);
                                ++di;
                            }
                        } else {
                            if (applyPivot && dk > pivotNum) {
                                applyPivot = false;
                                writer.emitSpans(this.auxIndexes[10], this.auxIndexes[11]);
                            }
                            writer.emitValue(this.boundaryDoubleRows[di]);
                            ++di;
                            if (di != this.boundaryDoubleRows.length) {
                                dk = this.doubleKeys[di];
                                continue;
                            }
                            while (ii < this.boundaryRows.length) {
                                if (applyPivot && this.intKeys[ii] > pivotInt) {
                                    applyPivot = false;
                                    writer.emitSpans(this.auxIndexes[10], this.auxIndexes[11]);
                                }
                                writer.emitValue(this.boundaryRows[ii]);
                                ++ii;
                            }
                        }
                        break;
                    }
                    // No key was greater than the fallback, so its spans follow all the numbers.
                    if (applyPivot) {
                        writer.emitSpans(this.auxIndexes[10], this.auxIndexes[11]);
                    }
                } else if (applyPivot) {
                    int ii = 0;
                    while (ii < this.boundaryRows.length) {
                        if (applyPivot && this.intKeys[ii] > pivotInt) {
                            applyPivot = false;
                            writer.emitSpans(this.auxIndexes[10], this.auxIndexes[11]);
                        }
                        writer.emitValue(this.boundaryRows[ii]);
                        ++ii;
                    }
                    if (applyPivot) {
                        writer.emitSpans(this.auxIndexes[10], this.auxIndexes[11]);
                    }
                } else {
                    int[] ints = this.boundaryRows;
                    int n = ints.length;
                    for (int q = 0; q < n; ++q) {
                        int value = ints[q];
                        writer.emitValue(value);
                    }
                }
            } else if ((this.flags3 & 0x8000) != 0) {
                if ((this.flags3 & 1024) != 0 && this.fallbackValue.isNumber()) {
                    pivotNum = ((NumberValue) this.fallbackValue).getValue();
                    boolean applyPivot = true;
                    for (int i = 0; i < this.boundaryDoubleRows.length; ++i) {
                        if (applyPivot && this.doubleKeys[i] > pivotNum) {
                            applyPivot = false;
                            writer.emitSpans(this.auxIndexes[10], this.auxIndexes[11]);
                        }
                        writer.emitValue(this.boundaryDoubleRows[i]);
                    }
                    if (applyPivot) {
                        writer.emitSpans(this.auxIndexes[10], this.auxIndexes[11]);
                    }
                } else {
                    int[] ints = this.boundaryDoubleRows;
                    int n = ints.length;
                    for (int q = 0; q < n; ++q) {
                        int value = ints[q];
                        writer.emitValue(value);
                    }
                }
            } else if ((this.flags3 & 1024) != 0 && this.fallbackValue.isNumber()) {
                writer.emitSpans(this.auxIndexes[10], this.auxIndexes[11]);
            }
            // Strings follow the numbers and are compared with String.compareTo, so keys equal to
            // a string fallback come before its spans.
            if ((this.flags3 & 0x10000) != 0) {
                if ((this.flags3 & 1024) != 0 && this.fallbackValue.isString()) {
                    String sval = ((StringValue) this.fallbackValue).getValue();
                    boolean applyPivot = true;
                    for (int i = 0; i < this.keyRows.length; ++i) {
                        if (applyPivot && this.keys[i].compareTo(sval) > 0) {
                            applyPivot = false;
                            writer.emitSpans(this.auxIndexes[10], this.auxIndexes[11]);
                        }
                        writer.emitValue(this.keyRows[i]);
                    }
                    if (applyPivot) {
                        writer.emitSpans(this.auxIndexes[10], this.auxIndexes[11]);
                    }
                } else {
                    int[] ints = this.keyRows;
                    int n = ints.length;
                    for (int q = 0; q < n; ++q) {
                        int value = ints[q];
                        writer.emitValue(value);
                    }
                }
            } else if ((this.flags3 & 1024) != 0 && this.fallbackValue.isString()) {
                writer.emitSpans(this.auxIndexes[10], this.auxIndexes[11]);
            }
            // 512 and 256 are the bits for slots 9 and 8. Each helper below writes the fallback's
            // spans only when its own slot is empty and the fallback belongs to that group.
            this.emitFlagged(writer, 512, 9, ValueProbe.LOW_SENTINEL);
            this.emitFlagged(writer, 256, 8, ValueProbe.HIGH_SENTINEL);
            this.emitRunsSorted(writer);
            this.emitTailFlag(writer);
        }

        // Same groups as emitSorted, in descending order.
        private void emitReversed(ArrayWriter writer) {
            // Here the runs come first, then slot 8, slot 9, the strings and the numbers, with
            // strings and numbers walked backwards. The slot 7 tail still comes last.
            this.emitRunsSorted(writer);
            this.emitFlagged(writer, 256, 8, ValueProbe.HIGH_SENTINEL);
            this.emitFlagged(writer, 512, 9, ValueProbe.LOW_SENTINEL);
            if ((this.flags3 & 0x10000) != 0) {
                if ((this.flags3 & 1024) != 0 && this.fallbackValue.isString()) {
                    String sval = ((StringValue) this.fallbackValue).getValue();
                    boolean applyPivot = true;
                    for (int i = this.keyRows.length - 1; i > -1; --i) {
                        // Going backwards, the spans go before the first key that sorts below the
                        // fallback, so keys equal to it are still written before the spans.
                        if (applyPivot && this.keys[i].compareTo(sval) < 0) {
                            applyPivot = false;
                            writer.emitSpans(this.auxIndexes[10], this.auxIndexes[11]);
                        }
                        writer.emitValue(this.keyRows[i]);
                    }
                    if (applyPivot) {
                        writer.emitSpans(this.auxIndexes[10], this.auxIndexes[11]);
                    }
                } else {
                    for (int i = this.keyRows.length - 1; i > -1; --i) {
                        writer.emitValue(this.keyRows[i]);
                    }
                }
            } else if ((this.flags3 & 1024) != 0 && this.fallbackValue.isString()) {
                writer.emitSpans(this.auxIndexes[10], this.auxIndexes[11]);
            }
            double pivotNum;
            int pivotInt;
            if ((this.flags3 & 0x4000) != 0) {
                boolean applyPivot;
                if ((this.flags3 & 1024) != 0 && this.fallbackValue.isNumber()) {
                    applyPivot = true;
                    pivotNum = ((NumberValue) this.fallbackValue).getValue();
                    pivotInt = (int) pivotNum;
                } else {
                    applyPivot = false;
                    pivotInt = 0;
                    pivotNum = 0.0D;
                }
                if ((this.flags3 & 0x8000) != 0) {
                    // Backward merge from the last entries. On a tie the double-keyed row again
                    // goes first, and an int key triggers the spans once it is at or below
                    // pivotInt. Example: int keys {1, 4}, double keys {2.5} and a fallback of 3
                    // give 4, spans, 2.5, 1.
                    int ii = this.boundaryRows.length - 1;
                    int di = this.boundaryDoubleRows.length - 1;
                    int ik = this.intKeys[ii];
                    double dk = this.doubleKeys[di];
                    while (true) {
                        if (ik > dk) {
                            if (applyPivot && ik <= pivotInt) {
                                applyPivot = false;
                                writer.emitSpans(this.auxIndexes[10], this.auxIndexes[11]);
                            }
                            writer.emitValue(this.boundaryRows[ii]);
                            --ii;
                            if (ii >= 0) {
                                ik = this.intKeys[ii];
                                continue;
                            }
                            while (di > -1) {
                                if (applyPivot && this.doubleKeys[di] < pivotNum) {
                                    applyPivot = false;
                                    writer.emitSpans(this.auxIndexes[10], this.auxIndexes[11]);
                                }
                                writer.emitValue(this.boundaryDoubleRows[di]);
                                --di;
                            }
                        } else {
                            if (applyPivot && dk < pivotNum) {
                                applyPivot = false;
                                writer.emitSpans(this.auxIndexes[10], this.auxIndexes[11]);
                            }
                            writer.emitValue(this.boundaryDoubleRows[di]);
                            --di;
                            if (di >= 0) {
                                dk = this.doubleKeys[di];
                                continue;
                            }
                            while (ii > -1) {
                                if (applyPivot && this.intKeys[ii] <= pivotInt) {
                                    applyPivot = false;
                                    writer.emitSpans(this.auxIndexes[10], this.auxIndexes[11]);
                                }
                                writer.emitValue(this.boundaryRows[ii]);
                                --ii;
                            }
                        }
                        break;
                    }
                    if (applyPivot) {
                        writer.emitSpans(this.auxIndexes[10], this.auxIndexes[11]);
                    }
                } else if (applyPivot) {
                    int ii = this.boundaryRows.length - 1;
                    while (ii > -1) {
                        if (applyPivot && this.intKeys[ii] <= pivotInt) {
                            applyPivot = false;
                            writer.emitSpans(this.auxIndexes[10], this.auxIndexes[11]);
                        }
                        writer.emitValue(this.boundaryRows[ii]);
                        --ii;
                    }
                    if (applyPivot) {
                        writer.emitSpans(this.auxIndexes[10], this.auxIndexes[11]);
                    }
                } else {
                    for (int ii = this.boundaryRows.length - 1; ii > -1; --ii) {
                        writer.emitValue(this.boundaryRows[ii]);
                    }
                }
            } else if ((this.flags3 & 0x8000) != 0) {
                if ((this.flags3 & 1024) != 0 && this.fallbackValue.isNumber()) {
                    pivotNum = ((NumberValue) this.fallbackValue).getValue();
                    boolean applyPivot = true;
                    for (int i = this.boundaryDoubleRows.length - 1; i > -1; --i) {
                        // Double keys alone: the spans go before the first key below the fallback.
                        if (applyPivot && this.doubleKeys[i] < pivotNum) {
                            applyPivot = false;
                            writer.emitSpans(this.auxIndexes[10], this.auxIndexes[11]);
                        }
                        writer.emitValue(this.boundaryDoubleRows[i]);
                    }
                    if (applyPivot) {
                        writer.emitSpans(this.auxIndexes[10], this.auxIndexes[11]);
                    }
                } else {
                    for (int i = this.boundaryDoubleRows.length - 1; i > -1; --i) {
                        writer.emitValue(this.boundaryDoubleRows[i]);
                    }
                }
            } else if ((this.flags3 & 1024) != 0 && this.fallbackValue.isNumber()) {
                writer.emitSpans(this.auxIndexes[10], this.auxIndexes[11]);
            }
            // Slot 7, or a tail-type fallback, ends the output in both directions.
            this.emitTailFlag(writer);
        }

        // Emits the lists of slots 6..0; when more than one of them produced output, the emitted block is sorted.
        private void emitRunsSorted(ArrayWriter writer) {
            // 0x7F covers the flags of slots 0 to 6.
            if ((this.flags3 & 0x7F) != 0) {
                // mark and mk record where this block starts in out and in bits. The entries the
                // writer adds to bits for each list can then be dropped, and the block is
                // described by a single start and length pair.
                int mark = writer.outPos;
                int mk = writer.bits.size();
                int emitted = 0;
                // Only whether more than one list produced output matters, so after two have,
                // later lists are written without measuring them.
                for (int i = 6; i > -1; --i) {
                    if ((this.flags3 & 1 << i) != 0) {
                        if (emitted > 1) {
                            writer.emitList(this.auxIndexes[i]);
                        } else {
                            int before = writer.outPos;
                            writer.emitList(this.auxIndexes[i]);
                            if (writer.outPos > before) {
                                ++emitted;
                            }
                        }
                        // Removes whatever bits entries the list just added, keeping the list at
                        // its state before the block.
                        writer.bits.removeRange(mk, writer.bits.size() - mk);
                    }
                }
                // A run-type fallback adds its spans to the same block; they count as a producing
                // source only if they added more than one entry.
                if ((this.flags3 & 1024) != 0 && this.fallbackValue.isRunType()) {
                    if (emitted > 1) {
                        writer.emitSpans(this.auxIndexes[10], this.auxIndexes[11]);
                    } else {
                        int before = writer.outPos;
                        writer.emitSpans(this.auxIndexes[10], this.auxIndexes[11]);
                        if (writer.outPos > before + 1) {
                            ++emitted;
                        }
                    }
                    writer.bits.removeRange(mk, writer.bits.size() - mk);
                }
                // With two or more sources, the whole block is sorted so their entries interleave,
                // then recorded. Example: slot 6 writes {2, 9} and slot 1 writes {5}, so the block
                // becomes {2, 5, 9} and bits gains mark and 3.
                if (emitted > 1) {
                    Arrays.sort(writer.out, mark, mark + (writer.outPos - mark));
                    writer.bits.add(mark);
                    writer.bits.add(writer.outPos - mark);
                } else if (emitted > 0 && writer.outPos > mark + 1) {
                    writer.bits.add(mark);
                    writer.bits.add(writer.outPos - mark);
                }
            } else if ((this.flags3 & 1024) != 0 && this.fallbackValue.isRunType()) {
                writer.emitSpans(this.auxIndexes[10], this.auxIndexes[11]);
            }
        }

        /**
         * Slot 7's list takes precedence. The spans are written here only when slot 7 is empty and
         * the fallback is of the tail type.
         */
        private void emitTailFlag(ArrayWriter writer) {
            if ((this.flags3 & 128) != 0) {
                writer.emitList(this.auxIndexes[7]);
            } else if ((this.flags3 & 1024) != 0 && this.fallbackValue.isTailType()) {
                writer.emitSpans(this.auxIndexes[10], this.auxIndexes[11]);
            }
        }

        /**
         * Writes one slot list, or else the spans when the fallback is the given sentinel
         * instance. The test uses ==, so an equal but distinct value does not match.
         */
        private void emitFlagged(ArrayWriter writer, int maskBit, int slot, Value sentinel) {
            if ((this.flags3 & maskBit) != 0) {
                writer.emitList(this.auxIndexes[slot]);
            } else if ((this.flags3 & 1024) != 0 && this.fallbackValue == sentinel) {
                writer.emitSpans(this.auxIndexes[10], this.auxIndexes[11]);
            }
        }
	}
}
