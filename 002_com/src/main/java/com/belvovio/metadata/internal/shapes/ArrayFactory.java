/*
 * Turns evaluated Region values into the shapes that array formulas need, and reads them back out.
 * Operands of a binary operation are matched to a common size by stretching the smaller one, with
 * the chooseSparse helpers picking a full or a sliced grid wrapper. Sparse regions are walked with
 * reset/hasNext/currentIndex, and every position the walk skips is taken to hold the region's fill
 * value. That rule drives the conversion to dense Object arrays, the match searches (which test
 * whole gaps with one matchRepeated call), buildSegment and the two multi-key sort helpers. The
 * sort helpers return null when the resulting order would be the identity. State is shared only
 * through the CellCalcContext fields that some methods read and rewrite (hasExplicitValue,
 * resultState, valueKind) and through the iteration position of the Region objects passed in.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.HashMap;
import com.belvovio.metadata.internal.security.streams.ArrayFill;

/**
 * Holds only static helpers and no fields, so any state lives in the CellCalcContext and Region
 * arguments.
 */
abstract class ArrayFactory {

    /**
     * True only when both bits of mask 96 (32 and 64) are set: flags 97 gives 97 & 96 = 96 and
     * returns true, while flags 64 returns false.
     */
    public static boolean isArrayTag(int flags) {
        return (flags & 96) == 96;
    }

    /**
     * Keeps only the two tag bits, so the result is always 0, 32, 64 or 96.
     */
    public static int getTypeBits(int flags) {
        return flags & 96;
    }

    /**
     * Returns flags unchanged; callers combine it with other bits, as in identityBits(64) | 1,
     * which is 65.
     */
    public static int identityBits(int flags) {
        return flags;
    }

    /**
     * Since -97 equals ~96, the two tag bits are cleared first and then typeBits are OR-ed in:
     * flags 127 with typeBits 32 gives 127 & ~96 = 31, then 31 | 32 = 63. Bits of typeBits outside
     * mask 96 would also end up set.
     */
    public static int withTypeBits(int flags, int typeBits) {
        return (flags & (-97)) | typeBits;
    }

    /**
     * Reads a cell while broadcasting single rows and single columns: a one-column region answers
     * any column with column 0, and a one-row region answers any row with row 0. For a 1x3 region,
     * (5, 2) returns cellAt(0, 2); for a 4x1 region, (2, 7) returns cellAt(2, 0). Any other
     * out-of-range access gives ErrorValues.ERR_RANGE.
     */
    public static CalcValue getClampedCell(Region region, int row, int column) {
        if (row < region.rows()) {
            if (column < region.columns()) {
                return region.cellAt(row, column);
            }
            if (region.columns() == 1) {
                return region.cellAt(row, 0);
            }
            return ErrorValues.ERR_RANGE;
        }
        // Only a one-row region can be reused for a row past its end; within it, the column rules
        // match the in-range branch above.
        if (region.rows() == 1) {
            if (column < region.columns()) {
                return region.cellAt(0, column);
            }
            if (region.columns() == 1) {
                return region.cellAt(0, 0);
            }
            return ErrorValues.ERR_RANGE;
        }
        return ErrorValues.ERR_RANGE;
    }

    /**
     * Evaluates calcValue once with flags 65 and then resolves a single-cell reference result
     * through resolveReference. The caller's hasExplicitValue is saved and restored around both
     * steps, so nested evaluations do not leak the flag.
     */
    public static Region evaluateOnce(CalcValue calcValue, CellCalcContext cellCalcContext) {
        boolean hadExplicitValue = cellCalcContext.hasExplicitValue;
        // Stays true during evaluate and is cleared before resolveReference, so dereferencing sees
        // the flag off.
        cellCalcContext.hasExplicitValue = true;
        Region evaluate;
        // When resultState is inverted, evaluation is narrowed to just the current cell.
        // Afterwards resultState is set to CellArea.WHOLE_SHEET, not back to the earlier inverted
        // area.
        if (cellCalcContext.resultState.isInverted()) {
            cellCalcContext.resultState = CellArea.ofCell(cellCalcContext.currentRow, cellCalcContext.currentColumn);
            evaluate = calcValue.evaluate(cellCalcContext, identityBits(64) | 1);
            cellCalcContext.resultState = CellArea.WHOLE_SHEET;
        } else {
            evaluate = calcValue.evaluate(cellCalcContext, identityBits(64) | 1);
        }
        cellCalcContext.hasExplicitValue = false;
        Region resolveReference = resolveReference(evaluate, cellCalcContext);
        // Restores the caller's flag after the clear two lines above.
        cellCalcContext.hasExplicitValue = hadExplicitValue;
        return resolveReference;
    }

    /**
     * Leaves multi-cell regions alone. A single cell is kept as is only when kind() and
     * kind(context) both report 64. Otherwise the cell is dereferenced and evaluated with flags
     * 65, so the caller gets the referenced region instead of the one-cell wrapper.
     */
    public static Region resolveReference(Region region, CellCalcContext cellCalcContext) {
        if (!region.isScalar()) {
            return region;
        }
        CalcValue cellAt = region.cellAt(0, 0);
        if (cellAt.kind() == 64 && cellAt.kind(cellCalcContext) == 64) {
            return region;
        }
        // Marks the wrapper region consumed before it is replaced by the dereferenced result.
        region.setConsumed(true);
        return cellAt.dereference(cellCalcContext).evaluate(cellCalcContext, identityBits(64) | 1);
    }

    /**
     * Stretches a region to size positions, picking ColumnFullGrid or ColumnSliceGrid. A slice is
     * chosen outright when twice the length is below size. Otherwise a full grid is chosen when
     * there are no explicit bounds (upperBound <= 0) or when 2*length is at least the explicit
     * span plus size. Example: length 10, size 15, bounds 2..7 gives 20 >= 6 + 15, which is false,
     * so a slice; bounds 2..5 gives 20 >= 19, so a full grid.
     */
    public static Region chooseSparseByColumns(int originRow, int originColumn, Region region, int size) {
        int length = region.length() << 1;
        if (length < size) {
            return new ColumnSliceGrid(originRow, originColumn, region, size);
        }
        int upperBound = region.upperBound();
        return (upperBound <= 0 || length >= (upperBound - region.lowerBound()) + 1 + size) ? new ColumnFullGrid(originRow, originColumn, region, size) : new ColumnSliceGrid(originRow, originColumn, region, size);
    }

    /**
     * Same choice for stretching columns of a multi-row region. If twice the column count is below
     * size, RowSliceGrid is used; otherwise RowFullGrid when upperBound <= 0 or rows * (2*columns
     * - size) reaches the explicit span. Example: 3 rows, 4 columns, size 6 gives 3 * (8 - 6) = 6,
     * so a full grid for span 5 and a slice for span 7.
     */
    public static Region chooseSparseByRows(int originRow, int originColumn, Region region, int size) {
        int columns = region.columns() << 1;
        if (columns < size) {
            return new RowSliceGrid(originRow, originColumn, region, size);
        }
        int upperBound = region.upperBound();
        return (upperBound <= 0 || region.rows() * (columns - size) >= ((upperBound - region.lowerBound()) + 1)) ? new RowFullGrid(originRow, originColumn, region, size) : new RowSliceGrid(originRow, originColumn, region, size);
    }

    /**
     * Mirror of chooseSparseByRows with rows and columns swapped, producing BlockFullGrid or
     * BlockColumnGrid.
     */
    public static Region chooseSparseByBlocks(int originRow, int originColumn, Region region, int size) {
        int rows = region.rows() << 1;
        if (rows < size) {
            return new BlockColumnGrid(originRow, originColumn, region, size);
        }
        int upperBound = region.upperBound();
        return (upperBound <= 0 || region.columns() * (rows - size) >= ((upperBound - region.lowerBound()) + 1)) ? new BlockFullGrid(originRow, originColumn, region, size) : new BlockColumnGrid(originRow, originColumn, region, size);
    }

    /**
     * Two-dimensional stretch to rowCount x columnCount cells. SubRangeGrid is used when twice the
     * length is below the cell count. SubRangeFullGrid is used when upperBound <= 0 or 2*length
     * minus the explicit span still reaches the cell count. Example: length 50 and 8x10 = 80 cells
     * give 100 >= 80; span 20 then gives 80 >= 80, so a full grid, while span 21 gives
     * SubRangeGrid.
     */
    public static Region chooseSparseMatrix(int originRow, int originColumn, Region region, int rowCount, int columnCount) {
        int length = region.length() << 1;
        int cellCount = rowCount * columnCount;
        if (length < cellCount) {
            return new SubRangeGrid(originRow, originColumn, region, rowCount, columnCount);
        }
        int upperBound = region.upperBound();
        return (upperBound <= 0 || length - ((upperBound - region.lowerBound()) + 1) >= cellCount) ? new SubRangeFullGrid(originRow, originColumn, region, rowCount, columnCount) : new SubRangeGrid(originRow, originColumn, region, rowCount, columnCount);
    }

    /**
     * Wraps a reference region in a ClippedRegion backed by a lazy builder over only the span it
     * resolves to in this context. Row vectors and column vectors use a ColumnRefBuilder, with
     * vertical false and true respectively; other shapes use a BlockRefBuilder. When the span
     * cannot be resolved, a ConstantGrid of the fill value with the region's shape is returned
     * instead.
     */
    public static Region buildArrayView(Region region, CellCalcContext cellCalcContext) {
        int columnOffset;
        CellArea band = cellCalcContext.resultState;
        if (region.isRowVector()) {
            // resolveSpan writes the first and last index into span. The value buffer holds that
            // inclusive range, so span {3, 9} gives 7 slots.
            int[] span = new int[2];
            if (region.resolveSpan(cellCalcContext, span)) {
                CalcValue[] values = new CalcValue[(span[1] - span[0]) + 1];
                // For a relative column reference, the offset moves the span by the current
                // column's place inside the result band. With currentColumn 12, band.startColumn
                // 10 and span[0] 3, the offset is 12 - 10 - 3 = -1. An absolute reference uses
                // just -span[0], which is -3.
                ColumnRefBuilder builder = new ColumnRefBuilder(values, region, null, region.hasRelativeColumn() ? (cellCalcContext.currentColumn - band.startColumn) - span[0] : -span[0], region.columns(), cellCalcContext.currentColumn, false, region.hasRelativeColumn(), new CellBuffer(values.length));
                return new ClippedRegion(region, builder, cellCalcContext);
            }
            // An unresolvable span still yields a value of the same 1 x columns shape, filled with
            // fillValue.
            return new ConstantGrid(region.fillValue(), region.originRow(), region.originColumn(), 1, region.columns());
        } else if (region.isColumnVector()) {
            int[] span = new int[2];
            // Same as the row case but along rows, using currentRow, band.startRow and
            // hasRelativeRow.
            if (region.resolveSpan(cellCalcContext, span)) {
                CalcValue[] values = new CalcValue[(span[1] - span[0]) + 1];
                ColumnRefBuilder builder = new ColumnRefBuilder(values, region, null, region.hasRelativeRow() ? (cellCalcContext.currentRow - band.startRow) - span[0] : -span[0], region.rows(), cellCalcContext.currentRow, true, region.hasRelativeRow(), new CellBuffer(values.length));
                return new ClippedRegion(region, builder, cellCalcContext);
            }
            return new ConstantGrid(region.fillValue(), region.originRow(), region.originColumn(), region.rows(), 1);
        } else {
            // area holds first row, first column, last row and last column. Row count and width
            // are their inclusive differences, for example rows (area[2] - area[0]) + 1.
            int[] area = new int[4];
            if (region.resolveArea(cellCalcContext, area)) {
                // Only the outer array is allocated here; each row slot starts null and is handed
                // to the BlockRefBuilder.
                CalcValue[][] rowValues = new CalcValue[(area[2] - area[0]) + 1][];
                int rows = region.rows();
                int columns = region.columns();
                // The row offset follows the same rule as the vector case: current position
                // relative to the band start minus the area start for relative rows, otherwise
                // just -area[0].
                int startRow = region.hasRelativeRow() ? (cellCalcContext.currentRow - band.startRow) - area[0] : -area[0];
                if (!region.hasRelativeColumn()) {
                    columnOffset = -area[1];
                } else {
                    columnOffset = (cellCalcContext.currentColumn - band.startColumn) - area[1];
                }
                return new ClippedRegion(region, new BlockRefBuilder(rowValues, region, null, (area[3] - area[1]) + 1, rows, columns, startRow, columnOffset, cellCalcContext.currentRow, cellCalcContext.currentColumn, region.hasRelativeRow(), region.hasRelativeColumn()), cellCalcContext);
            }
            return new ConstantGrid(region.fillValue(), region.originRow(), region.originColumn(), region.rows(), region.columns());
        }
    }

    /**
     * Pairs two operands cell by cell, broadcasting vectors and stretching the smaller side so
     * both match. Matching shapes go straight into a CombinedRegion. A row vector against a column
     * vector, or against a 2D region of the same width, yields a CellRangeUnion with one operand's
     * rows and the other's columns. Mismatched lengths are fixed with the chooseSparse helpers,
     * and each mismatch clears the matching bit of context.valueKind.
     */
    public static Region combineOperandsAligned(int topRow, int bottomRow, Region leftOperand, Region rightOperand,
            CellCalcContext context, final BinaryOperator combiner) {
        // For a shared context, valueKind bit 1 goes with rows and bit 2 with columns. A bit is
        // dropped when the result spans more than one row (or column) and the two operands differ
        // in hasRelativeRow (or hasRelativeColumn).
        if (context.isShared) {
            switch (context.valueKind) {
                case 1:
                    if (context.resultState.rowCount() > 1 && leftOperand.hasRelativeRow() != rightOperand.hasRelativeRow()) {
                        context.valueKind = 0;
                        break;
                    }
                    break;
                case 2:
                    if (context.resultState.columnCount() > 1 && leftOperand.hasRelativeColumn() != rightOperand.hasRelativeColumn()) {
                        context.valueKind = 0;
                        break;
                    }
                    break;
                // With both bits set, a row mismatch keeps only bit 2, unless the columns also
                // mismatch, which clears both; a column mismatch alone keeps only bit 1.
                case 3:
                    if (context.resultState.rowCount() <= 1 || leftOperand.hasRelativeRow() == rightOperand.hasRelativeRow()) {
                        if (context.resultState.columnCount() > 1 && leftOperand.hasRelativeColumn() != rightOperand.hasRelativeColumn()) {
                            context.valueKind = 1;
                            break;
                        }
                    } else if (context.resultState.columnCount() <= 1 || leftOperand.hasRelativeColumn() == rightOperand.hasRelativeColumn()) {
                        context.valueKind = 2;
                        break;
                    } else {
                        context.valueKind = 0;
                        break;
                    }
                    break;
            }
        }
        if (leftOperand.isRowVector()) {
            int columns = leftOperand.columns();
            if (rightOperand.isRowVector()) {
                // Equal widths need no stretching.
                if (columns == rightOperand.columns()) {
                    return new CombinedRegion(topRow, bottomRow, leftOperand, rightOperand, combiner, context);
                }
                // valueKind &= -3 clears bit 2 and keeps the rest, so 3 becomes 1; the narrower
                // vector is then stretched to the wider width.
                context.valueKind &= -3;
                if (columns > rightOperand.columns()) {
                    rightOperand = chooseSparseByColumns(topRow, bottomRow, rightOperand, columns);
                } else {
                    leftOperand = chooseSparseByColumns(topRow, bottomRow, leftOperand, rightOperand.columns());
                }
                return new CombinedRegion(topRow, bottomRow, leftOperand, rightOperand, combiner, context);
            } else if (rightOperand.isColumnVector() || columns == rightOperand.columns()) {
                return new CellRangeUnion(topRow, bottomRow, leftOperand.materialize(context), rightOperand.materialize(context), combiner, context, rightOperand.rows(), columns);
            } else {
                // Widths differ against a 2D region: a narrower 2D right side is stretched with
                // chooseSparseByBlocks, while a narrower left row vector is stretched with
                // chooseSparseByColumns to the right's width. Only the left side is materialized
                // afterwards.
                context.valueKind &= -3;
                if (columns > rightOperand.columns()) {
                    rightOperand = chooseSparseByBlocks(topRow, bottomRow, rightOperand, columns);
                } else {
                    columns = rightOperand.columns();
                    leftOperand = chooseSparseByColumns(topRow, bottomRow, leftOperand, columns);
                }
                return new CellRangeUnion(topRow, bottomRow, leftOperand.materialize(context), rightOperand, combiner, context, rightOperand.rows(), columns);
            }
        } else if (rightOperand.isRowVector()) {
            int columns2 = rightOperand.columns();
            if (leftOperand.isColumnVector() || columns2 == leftOperand.columns()) {
                return new CellRangeUnion(topRow, bottomRow, leftOperand.materialize(context), rightOperand.materialize(context), combiner, context, leftOperand.rows(), columns2);
            }
            context.valueKind &= -3;
            if (columns2 > leftOperand.columns()) {
                leftOperand = chooseSparseByBlocks(topRow, bottomRow, leftOperand, columns2);
            } else {
                columns2 = leftOperand.columns();
                rightOperand = chooseSparseByColumns(topRow, bottomRow, rightOperand, columns2);
            }
            return new CellRangeUnion(topRow, bottomRow, leftOperand, rightOperand.materialize(context), combiner, context, leftOperand.rows(), columns2);
        } else if (leftOperand.isColumnVector()) {
            int rows = leftOperand.rows();
            if (rightOperand.isColumnVector()) {
                if (rows == rightOperand.rows()) {
                    return new CombinedRegion(topRow, bottomRow, leftOperand, rightOperand, combiner, context);
                }
                // valueKind &= -2 clears bit 1, so 3 becomes 2.
                context.valueKind &= -2;
                if (rows > rightOperand.rows()) {
                    rightOperand = chooseSparseByColumns(topRow, bottomRow, rightOperand, rows);
                } else {
                    leftOperand = chooseSparseByColumns(topRow, bottomRow, leftOperand, rightOperand.rows());
                }
                return new CombinedRegion(topRow, bottomRow, leftOperand, rightOperand, combiner, context);
            } else if (rows == rightOperand.rows()) {
                return new CellRangeUnion(topRow, bottomRow, leftOperand.materialize(context), rightOperand, combiner, context, rows, rightOperand.columns());
            } else {
                context.valueKind &= -2;
                if (rows > rightOperand.rows()) {
                    rightOperand = chooseSparseByBlocks(topRow, bottomRow, rightOperand, rows);
                } else {
                    rows = rightOperand.rows();
                    leftOperand = chooseSparseByColumns(topRow, bottomRow, leftOperand, rows);
                }
                return new CellRangeUnion(topRow, bottomRow, leftOperand.materialize(context), rightOperand, combiner, context, rows, rightOperand.columns());
            }
        } else if (rightOperand.isColumnVector()) {
            // The right column vector is materialized before its rows() is read, so the count and
            // the operand used in the union come from the same region.
            Region materialize = rightOperand.materialize(context);
            int rows2 = materialize.rows();
            if (rows2 == leftOperand.rows()) {
                return new CellRangeUnion(topRow, bottomRow, leftOperand, materialize, combiner, context, rows2, leftOperand.columns());
            }
            context.valueKind &= -2;
            if (rows2 > leftOperand.rows()) {
                leftOperand = chooseSparseByBlocks(topRow, bottomRow, leftOperand, rows2);
            } else {
                rows2 = leftOperand.rows();
                materialize = chooseSparseByColumns(topRow, bottomRow, materialize, rows2);
            }
            return new CellRangeUnion(topRow, bottomRow, leftOperand, materialize, combiner, context, rows2, leftOperand.columns());
        } else {
            final int rows3 = leftOperand.rows();
            final int columns3 = leftOperand.columns();
            // Two 2D operands with equal row counts only need their widths matched, which is done
            // with chooseSparseByRows.
            if (rows3 == rightOperand.rows()) {
                if (columns3 == rightOperand.columns()) {
                    return new CombinedRegion(topRow, bottomRow, leftOperand, rightOperand, combiner, context);
                }
                context.valueKind &= -3;
                if (columns3 > rightOperand.columns()) {
                    rightOperand = chooseSparseByRows(topRow, bottomRow, rightOperand, columns3);
                } else {
                    leftOperand = chooseSparseByRows(topRow, bottomRow, leftOperand, rightOperand.columns());
                }
                return new CombinedRegion(topRow, bottomRow, leftOperand, rightOperand, combiner, context);
            } else if (columns3 == rightOperand.columns()) {
                // Equal widths but different row counts: bit 1 is cleared and the shorter side is
                // stretched with chooseSparseByBlocks.
                context.valueKind &= -2;
                if (rows3 > rightOperand.rows()) {
                    rightOperand = chooseSparseByBlocks(topRow, bottomRow, rightOperand, rows3);
                } else {
                    leftOperand = chooseSparseByBlocks(topRow, bottomRow, leftOperand, rightOperand.rows());
                }
                return new CombinedRegion(topRow, bottomRow, leftOperand, rightOperand, combiner, context);
            } else {
                // Neither dimension matches, so both valueKind bits are cleared and the result
                // takes the larger count in each dimension. Example: left 5x3 and right 2x4 give
                // left widened to 4 columns and right lengthened to 5 rows, so both are 5x4.
                context.valueKind = 0;
                if (rows3 > rightOperand.rows()) {
                    Region expandedRight;
                    if (columns3 > rightOperand.columns()) {
                        expandedRight = chooseSparseMatrix(topRow, bottomRow, rightOperand, rows3, columns3);
                    } else {
                        // Left has more rows but fewer columns: left is widened to the right's
                        // width and right is lengthened to left's rows.
                        leftOperand = chooseSparseByRows(topRow, bottomRow, leftOperand, rightOperand.columns());
                        expandedRight = chooseSparseByBlocks(topRow, bottomRow, rightOperand, rows3);
                    }
                    return new CombinedRegion(topRow, bottomRow, leftOperand, expandedRight, combiner, context);
                }
                Region expandedLeft;
                if (columns3 > rightOperand.columns()) {
                    // The right's row count is saved before rightOperand is replaced, because the
                    // left must be lengthened to the original count. Example: left 2x6 and right
                    // 4x3 give right widened to 6 and left lengthened to 4 rows.
                    final int rows4 = rightOperand.rows();
                    rightOperand = chooseSparseByRows(topRow, bottomRow, rightOperand, columns3);
                    expandedLeft = chooseSparseByBlocks(topRow, bottomRow, leftOperand, rows4);
                } else {
                    // Right is larger in both dimensions, so left alone is stretched in both with
                    // chooseSparseMatrix.
                    expandedLeft = chooseSparseMatrix(topRow, bottomRow, leftOperand, rightOperand.rows(), rightOperand.columns());
                }
                return new CombinedRegion(topRow, bottomRow, expandedLeft, rightOperand, combiner, context);
            }
        }
    }

    /**
     * Pairs operands without checking sizes or touching valueKind. A non-vector operand is sliced
     * over its whole length: slice(0, length, false) when it meets a row vector, and slice(0,
     * length, true) when it meets a column vector or another 2D region.
     */
    public static Region combineOperandsSimple(int originRow, int originColumn, Region region, Region region2, CellCalcContext cellCalcContext, final BinaryOperator binaryOperator) {
        if (region.isRowVector()) {
            if (region2.isRowVector()) {
                return new CombinedRegion(originRow, originColumn, region, region2, binaryOperator, cellCalcContext);
            }
            return new CombinedRegion(originRow, originColumn, region, region2.slice(0, region2.length(), false), binaryOperator, cellCalcContext);
        } else if (region.isColumnVector()) {
            if (region2.isColumnVector()) {
                return new CombinedRegion(originRow, originColumn, region, region2, binaryOperator, cellCalcContext);
            }
            return new CombinedRegion(originRow, originColumn, region, region2.slice(0, region2.length(), true), binaryOperator, cellCalcContext);
        } else if (region2.isRowVector()) {
            return new CombinedRegion(originRow, originColumn, region.slice(0, region.length(), false), region2, binaryOperator, cellCalcContext);
        } else if (region2.isColumnVector()) {
            return new CombinedRegion(originRow, originColumn, region.slice(0, region.length(), true), region2, binaryOperator, cellCalcContext);
        } else {
            return new CombinedRegion(originRow, originColumn, region.slice(0, region.length(), true), region2.slice(0, region2.length(), true), binaryOperator, cellCalcContext);
        }
    }

    /**
     * Copies a sparse one-dimensional region into target, filling every skipped position with the
     * fill value. The fill is resolved at most once, and only when a gap or tail needs it.
     * Example: target length 5, explicit a at 1 and b at 3, fill f gives f, a, f, b, f. A null
     * fill leaves gap slots untouched, unless nullAsZero turns it into 0. Explicit values that
     * resolve to null become 0 under nullAsZero too.
     */
    public static void fillValueArray(Region iterator, Object[] target, CellCalcContext cellCalcContext, boolean nullAsZero) {
        int next = 0;
        boolean fillPending = true;
        Object fill = null;
        // Rewinds the iterator, since a caller may have advanced it already.
        iterator.reset();
        while (iterator.hasNext()) {
            int currentIndex = iterator.currentIndex();
            if (next < currentIndex) {
                if (fillPending) {
                    fillPending = false;
                    fill = iterator.fillValue().resolve(cellCalcContext);
                    if (nullAsZero && fill == null) {
                        fill = 0;
                    }
                }
                if (fill != null) {
                    // A target shorter than the region ends the copy here: the gap up to the end
                    // is filled and the cell at currentIndex is not written.
                    if (currentIndex >= target.length) {
                        ArrayFill.fill(target, next, target.length, fill);
                        return;
                    }
                    ArrayFill.fill(target, next, currentIndex, fill);
                } else if (currentIndex >= target.length) {
                    return;
                }
                // next always points one past the last position written.
                next = currentIndex + 1;
            } else {
                next++;
            }
            if (nullAsZero) {
                Object value = iterator.currentValue().resolve(cellCalcContext);
                if (value == null) {
                    target[currentIndex] = 0;
                } else {
                    target[currentIndex] = value;
                }
            } else {
                target[currentIndex] = iterator.currentValue().resolve(cellCalcContext);
            }
            // Returns as soon as the target is full, so cells past a short target are never
            // resolved.
            if (next >= target.length) {
                return;
            }
        }
        // Fills the tail after the last explicit cell; fillPending still true means no gap was
        // seen, so the fill is resolved here for the first time.
        if (next < target.length) {
            if (fillPending) {
                fill = iterator.fillValue().resolve(cellCalcContext);
                if (nullAsZero && fill == null) {
                    fill = 0;
                }
            }
            if (fill != null) {
                ArrayFill.fill(target, next, target.length, fill);
            }
        }
    }

    /**
     * Unbounded form of toBoundedValueArray; Integer.MAX_VALUE limits never cut anything.
     */
    public static Object[][] toValueArray(Region iterator, CellCalcContext cellCalcContext, boolean nullAsZero) {
        return toBoundedValueArray(iterator, cellCalcContext, nullAsZero, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Builds a dense rows x columns array from a sparse region, each limit applied only when
     * positive. A row vector becomes one row, a column vector becomes rows of one element each,
     * and other shapes are walked in row-major order. Whole rows with no explicit cells are all
     * given the same fillRow array.
     */
    public static Object[][] toBoundedValueArray(Region region, CellCalcContext cellCalcContext, boolean nullAsZero, int maxRows, int maxColumns) {
        if (region.isRowVector()) {
            // A limit of zero or less means no limit: 10 columns with maxColumns 4 gives 4, and
            // with maxColumns 0 gives 10.
            Object[] row = new Object[maxColumns <= 0 ? region.columns() : Math.min(maxColumns, region.columns())];
            fillValueArray(region, row, cellCalcContext, nullAsZero);
            return new Object[][]{row};
        }
        Object[][] result = new Object[maxRows <= 0 ? region.rows() : Math.min(maxRows, region.rows())][];
        if (!region.isColumnVector()) {
            int columns = region.columns();
            boolean truncated;
            // Example: 8 columns with maxColumns 5 keeps 5. A cell found at column 5 or later
            // triggers a seek to the start of the next row, so the rest of that row is never
            // resolved.
            if (maxColumns > 0 && maxColumns < columns) {
                truncated = true;
                columns = maxColumns;
            } else {
                truncated = false;
            }
            // row and column mark the next cell expected in row-major order. Column 0 means no row
            // array is open for that row yet.
            int row = 0;
            int column = 0;
            boolean fillPending = true;
            Object fill = null;
            Object[] fillRow = null;
            Object[] rowValues = null;
            region.reset();
            // set when seek() has already moved the region onto the next cell
            boolean positioned = false;
            while (positioned || region.hasNext()) {
                positioned = false;
                int cellRow = region.currentRow();
                int cellColumn = region.currentColumn();
                // The next explicit cell is on a later row: the open row's tail is filled, full
                // gap rows are filled, and a new row array is started for cellRow.
                if (row < cellRow) {
                    if (fillPending) {
                        fillPending = false;
                        fill = region.fillValue().resolve(cellCalcContext);
                        if (nullAsZero && fill == null) {
                            fill = 0;
                        }
                    }
                    // column > 0 means rowValues belongs to the current row and still needs its
                    // tail filled before moving on.
                    if (column > 0) {
                        if (fill != null) {
                            ArrayFill.fill(rowValues, column, columns, fill);
                        }
                        row++;
                    }
                    if (row < cellRow) {
                        if (fillRow == null) {
                            fillRow = new Object[columns];
                            if (fill != null) {
                                ArrayFill.fill(fillRow, 0, columns, fill);
                            }
                        }
                        // A cell beyond the row limit means every remaining row is a gap, so the
                        // rest is filled and the result returned.
                        if (cellRow >= result.length) {
                            ArrayFill.fill(result, row, result.length, fillRow);
                            return result;
                        }
                        ArrayFill.fill(result, row, cellRow, fillRow);
                        row = cellRow;
                    }
                    rowValues = new Object[columns];
                    result[cellRow] = rowValues;
                    // The row's first explicit cell lies past the kept columns, so the whole kept
                    // row is fill. The walk seeks to the next row, and positioned makes the loop
                    // use that cell without calling hasNext again.
                    if (truncated && cellColumn >= columns) {
                        if (fill != null) {
                            ArrayFill.fill(rowValues, 0, columns, fill);
                        }
                        row++;
                        column = 0;
                        if (region.seek(row, 0)) {
                            positioned = true;
                            continue;
                        }
                        break;
                    }
                    // Columns before the row's first explicit cell take the fill value.
                    if (cellColumn > 0 && fill != null) {
                        ArrayFill.fill(rowValues, 0, cellColumn, fill);
                    }
                    column = cellColumn + 1;
                } else if (column < cellColumn) {
                    if (fillPending) {
                        fillPending = false;
                        fill = region.fillValue().resolve(cellCalcContext);
                        if (nullAsZero && fill == null) {
                            fill = 0;
                        }
                    }
                    // The previous row was just closed (column reset to 0), so this row's array
                    // does not exist yet.
                    if (column == 0) {
                        rowValues = new Object[columns];
                        result[cellRow] = rowValues;
                    }
                    if (truncated && cellColumn >= columns) {
                        if (fill != null) {
                            ArrayFill.fill(rowValues, column, columns, fill);
                        }
                        row++;
                        column = 0;
                        if (region.seek(row, 0)) {
                            positioned = true;
                            continue;
                        }
                        break;
                    }
                    if (fill != null) {
                        ArrayFill.fill(rowValues, column, cellColumn, fill);
                    }
                    column = cellColumn + 1;
                } else if (cellColumn == 0) {
                    rowValues = new Object[columns];
                    result[cellRow] = rowValues;
                    column = 1;
                } else {
                    column++;
                }
                // With nullAsZero, an explicit null is stored as 0, the same way the fill is.
                if (nullAsZero) {
                    Object value = region.currentValue().resolve(cellCalcContext);
                    if (value == null) {
                        rowValues[cellColumn] = 0;
                    } else {
                        rowValues[cellColumn] = value;
                    }
                } else {
                    rowValues[cellColumn] = region.currentValue().resolve(cellCalcContext);
                }
                // The row is still open, so the next explicit cell continues it.
                if (column < columns) {
                    continue;
                }
                row++;
                column = 0;
                // Without truncation, hasNext naturally reaches the next row. With truncation, the
                // remaining cells of this row lie past the kept columns and are skipped with seek,
                // and a failed seek ends the walk.
                if (!truncated) {
                    continue;
                }
                if (!region.seek(row, 0)) {
                    break;
                }
                positioned = true;
            }
            // Closes a partly filled last row, then fills every later row with the shared fillRow.
            if (row < result.length) {
                if (fillPending) {
                    fill = region.fillValue().resolve(cellCalcContext);
                    if (nullAsZero && fill == null) {
                        fill = 0;
                    }
                }
                if (column > 0) {
                    if (fill != null) {
                        ArrayFill.fill(rowValues, column, columns, fill);
                    }
                    row++;
                }
                if (row < result.length) {
                    if (fillRow == null) {
                        fillRow = new Object[columns];
                        if (fill != null) {
                            ArrayFill.fill(fillRow, 0, columns, fill);
                        }
                    }
                    ArrayFill.fill(result, row, result.length, fillRow);
                    return result;
                }
            }
            return result;
        }
        // Column-vector path: each element is wrapped in its own one-element row, and gaps share a
        // single fillRow.
        int next = 0;
        boolean fillPending = true;
        Object[] fillRow = null;
        region.reset();
        while (region.hasNext()) {
            int currentIndex = region.currentIndex();
            if (next < currentIndex) {
                if (fillPending) {
                    fillPending = false;
                    Object fill = region.fillValue().resolve(cellCalcContext);
                    if (nullAsZero && fill == null) {
                        fill = 0;
                    }
                    fillRow = new Object[]{fill};
                }
                // An explicit cell past the row limit ends the copy after the gap is filled.
                if (currentIndex >= result.length) {
                    ArrayFill.fill(result, next, result.length, fillRow);
                    return result;
                }
                ArrayFill.fill(result, next, currentIndex, fillRow);
                next = currentIndex + 1;
            } else {
                next++;
            }
            result[currentIndex] = new Object[]{region.currentValue().resolve(cellCalcContext)};
            // Stops when the last kept row is written, so a smaller maxRows never indexes past
            // result.
            if (next == result.length) {
                return result;
            }
        }
        if (next < result.length) {
            if (fillPending) {
                Object fill = region.fillValue().resolve(cellCalcContext);
                if (nullAsZero && fill == null) {
                    fill = 0;
                }
                fillRow = new Object[]{fill};
            }
            ArrayFill.fill(result, next, result.length, fillRow);
        }
        return result;
    }

    /**
     * Searches for the first cell the matcher accepts, returning an error result or a true
     * BooleanValue, or null when nothing matches. Scalars go straight to the matcher. An indexed
     * region whose offsetKind is negative is tested as length copies of its fill value with one
     * matchRepeated call. Two shortcuts scan explicit cells only when the matcher accepts the fill
     * value, or a non-blank constant value. Everything else goes to findMatchScan, which counts
     * gaps.
     */
    public static CalcValue findFirstMatch(Region region, ValueMatcher valueMatcher, CellCalcContext cellCalcContext, boolean strict, boolean fromStart) {
        if (region.isScalar()) {
            return valueMatcher.match(region.cellAt(0, 0), cellCalcContext, strict);
        }
        if (region.isIndexed()) {
            int offsetKind = region.offsetKind();
            if (offsetKind < 0) {
                return valueMatcher.matchRepeated(region.fillValue(), cellCalcContext, strict, region.length());
            }
            // Applies when some cells are not explicit (nonzero offset kind, or explicit cells not
            // reaching every edge) and the matcher accepts the fill value; then only explicit
            // cells are visited below.
            if ((offsetKind > 0 || region.startRow() > 0 || region.endRow() < region.rows() - 1 || region.endColumn() < region.columns() - 1)
                    && valueMatcher.accepts(region.fillValue(), strict)) {
                if (fromStart) {
                    region.reset();
                }
                // The budget is checked with 3 before scanning and with 150 per cell; a true
                // result stops the scan with ErrorValues.ERR_CANCELLED.
                Budget budget = cellCalcContext.sharedState.services.budget;
                if (budget.check(3)) {
                    return ErrorValues.ERR_CANCELLED;
                }
                while (region.hasNext()) {
                    if (budget.check(150)) {
                        return ErrorValues.ERR_CANCELLED;
                    }
                    CalcValue match = valueMatcher.match(region.currentValue(), cellCalcContext, strict);
                    // A null match means keep scanning. A non-null match that is not an error is
                    // cast to BooleanValue and returned only when true.
                    if (match != null && (match.isError() || ((BooleanValue) match).booleanValue())) {
                        return match;
                    }
                }
                return null;
            }
        }
        // A region reporting a non-blank constant value uses the same shortcut when the matcher
        // accepts that computed constant.
        CalcValue constant = region.constantValue();
        if (constant != null && !constant.isBlank(cellCalcContext, false)) {
            Budget budget = cellCalcContext.sharedState.services.budget;
            if (budget.check(3)) {
                return ErrorValues.ERR_CANCELLED;
            }
            if (valueMatcher.accepts(constant.compute(cellCalcContext), strict)) {
                if (fromStart) {
                    region.reset();
                }
                while (region.hasNext()) {
                    if (budget.check(150)) {
                        return ErrorValues.ERR_CANCELLED;
                    }
                    CalcValue match = valueMatcher.match(region.currentValue(), cellCalcContext, strict);
                    if (match != null && (match.isError() || ((BooleanValue) match).booleanValue())) {
                        return match;
                    }
                }
                return null;
            }
        }
        return findMatchScan(region, valueMatcher, cellCalcContext, strict, fromStart, true);
    }

    /**
     * Walks the explicit cells of a region, matching each one. With countDefaults, each gap of
     * fill-valued cells between them is tested once through matchRepeated with its cell count. A
     * gap result that is null means no match and the walk goes on. An error or true result is
     * returned. A false result turns countDefaults off, so later gaps and the tail are no longer
     * counted. The scan starts after the iterator's current cell unless fromStart resets it.
     */
    public static CalcValue findMatchScan(Region region, ValueMatcher valueMatcher, CellCalcContext cellCalcContext, boolean strict, boolean fromStart, boolean countDefaults) {
        Budget budget = cellCalcContext.sharedState.services.budget;
        if (budget.check(3)) {
            return ErrorValues.ERR_CANCELLED;
        }
        // For 2D regions the expected position is tracked as a row and column that wrap at the
        // column count.
        if (!region.isRowVector() && !region.isColumnVector()) {
            int columns = region.columns();
            int row;
            int column;
            if (fromStart) {
                region.reset();
                row = 0;
                column = 0;
            } else if (countDefaults) {
                column = region.currentColumn() + 1;
                if (column == columns) {
                    column = 0;
                    row = region.currentRow() + 1;
                } else {
                    row = region.currentRow();
                }
            } else {
                row = 0;
                column = 0;
            }
            while (region.hasNext()) {
                if (budget.check(150)) {
                    return ErrorValues.ERR_CANCELLED;
                }
                if (countDefaults) {
                    int currentRow = region.currentRow();
                    int currentColumn = region.currentColumn();
                    // The cell is where it was expected, so the expected position just moves one
                    // step with wrap.
                    if (currentRow == row && currentColumn == column) {
                        if (++column == columns) {
                            row++;
                            column = 0;
                        }
                    } else {
                        // cells skipped since the last explicit value hold the fill value
                        CalcValue gapMatch = valueMatcher.matchRepeated(region.fillValue(), cellCalcContext, strict, (currentRow - row) * columns + (currentColumn - column));
                        // The gap did not match, so tracking resumes one past the current explicit
                        // cell.
                        if (gapMatch == null) {
                            column = currentColumn + 1;
                            if (column == columns) {
                                row = currentRow + 1;
                                column = 0;
                            } else {
                                row = currentRow;
                            }
                        } else {
                            if (gapMatch.isError() || ((BooleanValue) gapMatch).booleanValue()) {
                                return gapMatch;
                            }
                            countDefaults = false;
                        }
                    }
                }
                CalcValue match = valueMatcher.match(region.currentValue(), cellCalcContext, strict);
                if (match != null && (match.isError() || ((BooleanValue) match).booleanValue())) {
                    return match;
                }
            }
            // The tail after the last explicit cell: with 5 rows, 4 columns and expected (3, 2),
            // (5 - 3) * 4 - 2 = 6 cells remain.
            if (countDefaults) {
                int rows = region.rows();
                if (row != rows) {
                    return valueMatcher.matchRepeated(region.fillValue(), cellCalcContext, strict, (rows - row) * columns - column);
                }
            }
        } else {
            // Vectors track one index instead of a row and column; gap sizes are currentIndex -
            // next.
            int next;
            if (fromStart) {
                region.reset();
                next = 0;
            } else if (countDefaults) {
                next = region.currentIndex() + 1;
            } else {
                next = 0;
            }
            while (region.hasNext()) {
                if (budget.check(150)) {
                    return ErrorValues.ERR_CANCELLED;
                }
                if (countDefaults) {
                    int currentIndex = region.currentIndex();
                    if (currentIndex > next) {
                        CalcValue gapMatch = valueMatcher.matchRepeated(region.fillValue(), cellCalcContext, strict, currentIndex - next);
                        if (gapMatch == null) {
                            next = currentIndex + 1;
                        } else {
                            if (gapMatch.isError() || ((BooleanValue) gapMatch).booleanValue()) {
                                return gapMatch;
                            }
                            countDefaults = false;
                        }
                    } else {
                        next++;
                    }
                }
                CalcValue match = valueMatcher.match(region.currentValue(), cellCalcContext, strict);
                if (match != null && (match.isError() || ((BooleanValue) match).booleanValue())) {
                    return match;
                }
            }
            // The tail after the last explicit element is tested as length - next copies of the
            // fill value.
            if (countDefaults) {
                int length = region.length();
                if (next < length) {
                    return valueMatcher.matchRepeated(region.fillValue(), cellCalcContext, strict, length - next);
                }
            }
        }
        return null;
    }

    /**
     * Builds a size-long vector Region holding target at every position in [start, end) whose
     * values entry is the same object as target (compared with ==), and fillValue elsewhere.
     * Positions are stored relative to base. maxMatches below 0 means no limit, 0 yields an
     * all-fill grid, and 1 returns the first identical entry. The representation is picked by
     * match density: a single cell, a constant grid, a run list (SparseGrid) or a position list
     * (SetRunIterator).
     */
    static Region buildSegment(int originRow, int originColumn, CalcValue[] values, CalcValue target, CalcValue fillValue, int maxMatches, int start, int end,
            int base, int size, boolean vertical, int anchor, boolean anchored) {
        int span = end - start;
        // A one-wide range becomes a single cell at start - base directly, without comparing
        // values[start].
        if (span == 1) {
            if (vertical) {
                // vertical gives a size x 1 grid; otherwise the grid is 1 x size.
                return new SingleCellGrid(originRow, originColumn, target, fillValue, size, 1, start - base, 0, anchor, 0, anchored, false, false);
            }
            return new SingleCellGrid(originRow, originColumn, target, fillValue, 1, size, 0, start - base, 0, anchor, false, anchored, false);
        }
        if (maxMatches == 0) {
            if (vertical) {
                return new ConstantGrid(fillValue, originRow, originColumn, size, 1);
            }
            return new ConstantGrid(fillValue, originRow, originColumn, 1, size);
        }
        // When no identical entry exists, the loop ends and the general scan below runs instead.
        if (maxMatches == 1) {
            for (int index = start; index < end; ++index) {
                if (values[index] == target) {
                    if (vertical) {
                        return new SingleCellGrid(originRow, originColumn, target, fillValue, size, 1, index - base, 0, anchor, 0, anchored, false, false);
                    }
                    return new SingleCellGrid(originRow, originColumn, target, fillValue, 1, size, 0, index - base, 0, anchor, false, anchored, false);
                }
            }
        }
        // Run arrays hold at most a quarter of the span, capped by a non-negative maxMatches: span
        // 40 gives 10 slots unlimited, or 3 with maxMatches 3. A span under 4 gives zero slots, so
        // the first match goes straight to the position list.
        int runCapacity = (maxMatches < 0) ? (span >> 2) : Math.min(maxMatches, span >> 2);
        int[] runStarts = new int[runCapacity];
        int[] runEnds = new int[runCapacity];
        int matches = 0;
        int runs = 0;
        boolean inRun = false;
        int index = start;
        // Collects maximal runs of consecutive identical entries. When a new run would exceed
        // capacity, the loop breaks with index on that match.
        while (index < end) {
            if (values[index] == target) {
                ++matches;
                if (!inRun) {
                    if (runs == runStarts.length) {
                        break;
                    }
                    inRun = true;
                    runStarts[runs] = index;
                }
            } else if (inRun) {
                runEnds[runs] = index;
                inRun = false;
                ++runs;
            }
            ++index;
        }
        // A run still open at the end closes at end; the loop only breaks outside a run, so
        // reaching here means the scan finished.
        if (inRun) {
            runEnds[runs] = end;
            ++runs;
        }
        else if (index < end) {
            // too many runs: switch to a plain list of matching positions
            int[] positions;
            // Unlimited case: room for every match so far plus every remaining position, since any
            // of them may match; the array is trimmed to count afterwards.
            if (maxMatches < 0) {
                positions = new int[matches + end - index];
            }
            else {
                positions = new int[maxMatches];
            }
            int count = 0;
            // Expands each stored run [start, end) into single positions before appending the
            // match that caused the break.
            for (int run = 0; run < runStarts.length; ++run) {
                final int runStart = runStarts[run];
                positions[count++] = runStart;
                int position = runStart + 1;
                final int runEnd = runEnds[run];
                if (position < runEnd) {
                    do {
                        positions[count++] = position;
                        ++position;
                    } while (position != runEnd);
                }
            }
            positions[count++] = index;
            ++index;
            if (index < end) {
                do {
                    if (values[index] == target) {
                        positions[count++] = index;
                    }
                } while (++index != end);
            }
            if (count < positions.length) {
                final int[] trimmed = new int[count];
                System.arraycopy(positions, 0, trimmed, 0, count);
                positions = trimmed;
            }
            return new SetRunIterator(originRow, originColumn, fillValue, target, positions, base, size, vertical, anchor, anchored, false);
        }
        // Runs are worth keeping when they average more than four matches each: runs of 5 and 6
        // give 11 > 8, so a SparseGrid is built. The anchor becomes -1 when anchored is false.
        if (matches > runs << 2) {
            if (runs < runStarts.length) {
                final int[] trimmedStarts = new int[runs];
                System.arraycopy(runStarts, 0, trimmedStarts, 0, runs);
                runStarts = trimmedStarts;
                final int[] trimmedEnds = new int[runs];
                System.arraycopy(runEnds, 0, trimmedEnds, 0, runs);
                runEnds = trimmedEnds;
            }
            return new SparseGrid(originRow, originColumn, fillValue, target, runStarts, runEnds, base, size, vertical, anchored ? anchor : -1, false);
        }
        if (matches == 0) {
            if (vertical) {
                return new ConstantGrid(fillValue, originRow, originColumn, size, 1);
            }
            return new ConstantGrid(fillValue, originRow, originColumn, 1, size);
        }
        else if (matches == 1) {
            if (vertical) {
                return new SingleCellGrid(originRow, originColumn, target, fillValue, size, 1, runStarts[0] - base, 0, anchor, 0, anchored, false, false);
            }
            return new SingleCellGrid(originRow, originColumn, target, fillValue, 1, size, 0, runStarts[0] - base, 0, anchor, false, anchored, false);
        }
        else {
            // Sparse matches with short runs are expanded into a plain position list.
            final int[] positions = new int[matches];
            int count = 0;
            for (int run = 0; run < runs; ++run) {
                final int runStart = runStarts[run];
                positions[count++] = runStart;
                int position = runStart + 1;
                final int runEnd = runEnds[run];
                if (position < runEnd) {
                    do {
                        positions[count++] = position;
                        ++position;
                    } while (position != runEnd);
                }
            }
            return new SetRunIterator(originRow, originColumn, fillValue, target, positions, base, size, vertical, anchor, anchored, false);
        }
    }

    /**
     * Computes a stable multi-key sort order over count entries and returns the permutation, or
     * null when it is the identity. Fewer than 128 entries are evaluated to regions and handed to
     * computeRegionOrder. Larger inputs are sorted key by key: groups lists (start, length) pairs
     * of order that still compare equal, each key sorts only inside those groups, and the ties it
     * leaves become the groups for the next key. Work stops when no ties remain, keys run out, or
     * the budget check with 100 returns true.
     */
    public static int[] computeIndexMap(ColumnRefBuilderRef[] refs, Region[] regions, CellCalcContext cellCalcContext, BitArray bits, boolean focusSensitive, boolean rented) {
        // The entry count comes from the first reference's area, or from the first region when no
        // reference is present.
        int count = refs != null && refs[0] != null ? refs[0].area().count() : regions[0].length();
        if (count < 128) {
            if (refs != null) {
                if (regions == null) {
                    regions = new Region[refs.length];
                }
                for (int i = 0; i < refs.length; i++) {
                    if (regions[i] == null) {
                        // Missing regions are evaluated from their references with flags 64 so the
                        // small path only deals with regions.
                        regions[i] = new ReferenceToken(32, refs[i]).evaluate(cellCalcContext, identityBits(64));
                    }
                }
            }
            return computeRegionOrder(regions, cellCalcContext, bits, focusSensitive, rented, null);
        }
        // Option bits for the sorters: 2 always, 1 when not rented, 8 when not focusSensitive.
        int sortOptions = 2;
        if (!rented) {
            sortOptions |= 1;
        }
        if (!focusSensitive) {
            sortOptions |= 8;
        }
        // Starts zeroed. The first key's group is the whole range of count >= 128 entries, which
        // is over 64, so it goes to a full-range sorter that receives order itself.
        int[] order = new int[count];
        // pairs of (start, length) of entries that still compare equal
        int[] groups = {0, count};
        int keyCount = refs != null ? refs.length : regions.length;
        Budget budget = cellCalcContext.sharedState.services.createBudget();
        budget.start();
        int key = 0;
        // The outer loop over keys; a new budget is created and started for this sort, and each
        // key first checks it with 100.
        keys:
        while (key < keyCount && !budget.check(100)) {
            IntList tiedGroups = new IntList(16);
            boolean descending = bits != null && bits.get(key);
            ColumnRefBuilderRef ref = null;
            boolean isLine = false;
            Region keyRegion;
            // A key is read from its region when one is present, otherwise from its reference, and
            // a reference that is a single row or column is a line.
            if (regions == null) {
                keyRegion = null;
                ref = refs[key];
                if (ref.isHorizontal() || ref.isVertical()) {
                    isLine = true;
                }
            } else {
                keyRegion = regions[key];
                if (keyRegion == null) {
                    ref = refs[key];
                    if (ref.isHorizontal() || ref.isVertical()) {
                        isLine = true;
                    }
                }
            }
            int groupIndex = 0;
            while (true) {
                group:
                {
                    if (groupIndex < groups.length) {
                        int start = groups[groupIndex];
                        int length = groups[groupIndex + 1];
                        // last is the original index of the group's final entry. The group is
                        // treated as contiguous when its first and last original indices are
                        // exactly length - 1 apart, and it is then taken as a plain slice;
                        // otherwise it is read through a PermutedRegion over order.
                        int last = order[start + length - 1];
                        Region slice;
                        if (!isLine && keyRegion != null) {
                            if (start == 0 && length == order.length) {
                                slice = keyRegion;
                            } else if (order[start] + length - 1 == last) {
                                slice = keyRegion.slice(order[start], length, true);
                            } else {
                                slice = new PermutedRegion(64, 11, keyRegion, order, start, length, 0, false, true);
                            }
                        } else {
                            ColumnRefBuilderRef part;
                            // A line reference is narrowed to the rows (vertical) or columns
                            // between the group's first and last original index.
                            if (isLine && (start != 0 || length != order.length)) {
                                if (ref.isVertical()) {
                                    part = ref.subArea(ref.firstRow() + order[start], ref.firstColumn(), ref.firstRow() + last, ref.lastColumn());
                                } else {
                                    part = ref.subArea(ref.firstRow(), ref.firstColumn() + order[start], ref.lastRow(), ref.firstColumn() + last);
                                }
                            } else {
                                part = ref;
                            }
                            // Groups over 64 entries go to RangeSorter or MatrixSorter; smaller
                            // ones are compared directly below.
                            if (length > 64) {
                                if (start == 0 && length == order.length) {
                                    // Whole-range sort writes order directly, and the tie pairs it
                                    // returns become this key's tied groups.
                                    int[] ties = RangeSorter.sort(cellCalcContext, part, order, sortOptions, descending);
                                    if (ties != null) {
                                        tiedGroups = new IntList(ties, ties.length);
                                    }
                                    break group;
                                }
                                if (order[start] + length - 1 == last) {
                                    if (isLine) {
                                        // Sorts a contiguous sub-line into local positions
                                        // 0..length-1, then maps them back through order[start +
                                        // local]. The copy into order is skipped when the local
                                        // order is the identity, and returned tie starts are
                                        // shifted by start.
                                        int[] subOrder = new int[length];
                                        int[] ties = RangeSorter.sort(cellCalcContext, part, subOrder, sortOptions, descending);
                                        boolean unchanged = true;
                                        for (int i = length - 1; i > -1; i--) {
                                            if (unchanged && subOrder[i] != i) {
                                                unchanged = false;
                                            }
                                            subOrder[i] = order[start + subOrder[i]];
                                        }
                                        if (!unchanged) {
                                            System.arraycopy(subOrder, 0, order, start, length);
                                        }
                                        if (ties != null) {
                                            for (int i = 0; i < ties.length; i += 2) {
                                                tiedGroups.add(ties[i] + start);
                                                tiedGroups.add(ties[i + 1]);
                                            }
                                        }
                                        groupIndex += 2;
                                        continue;
                                    }
                                    // A contiguous group of a 2D reference is resolved once and
                                    // sliced to the group's original indices.
                                    slice = RangeResolver.resolve(cellCalcContext, part, false).sliceAs(order[start], length, true, 64, 11);
                                } else {
                                    slice = new PermutedRegion(64, 11, RangeResolver.resolve(cellCalcContext, part, false), order, start, length, isLine ? -order[start] : 0, false,
                                            ref.isVertical());
                                }
                            } else {
                                slice = RangeResolver.resolve(cellCalcContext, part, false);
                                if (start != 0 || length != order.length) {
                                    if (order[start] + length - 1 != last) {
                                        slice = new PermutedRegion(64, 11, slice, order, start, length, isLine ? -order[start] : 0, false, slice.isColumnVector());
                                    } else if (!isLine) {
                                        slice = slice.slice(order[start], length, slice.isColumnVector());
                                    }
                                }
                            }
                        }
                        if (length <= 64) {
                            // A slice with no explicit values (upperBound < 0) has nothing to
                            // separate its entries, so the whole group stays tied.
                            if (slice.upperBound() < 0) {
                                tiedGroups.add(start);
                                tiedGroups.add(length);
                            } else {
                                // One SortEntry per original index. The comparer receives explicit
                                // values one at a time and fill gaps as ranges, where positions
                                // are offsets into the group. compareRange returns true when it
                                // leaves equal entries.
                                SortEntry[] entries = new SortEntry[length];
                                for (int i = 0; i < entries.length; i++) {
                                    entries[i] = new SortEntry(order[i + start]);
                                }
                                SortComparer comparer = new SortComparer(entries, descending, cellCalcContext, true, rented, (HashMap) null);
                                boolean tied = false;
                                CalcValue fill = null;
                                slice.reset();
                                int next = 0;
                                // The budget check can end this walk early, leaving later entries
                                // unsorted.
                                while (slice.hasNext() && !budget.check(100)) {
                                    int currentIndex = slice.currentIndex();
                                    if (next < currentIndex) {
                                        // The fill value is computed only when the first gap or
                                        // the tail needs it.
                                        if (fill == null) {
                                            fill = slice.fillValue().compute(cellCalcContext);
                                        }
                                        if (comparer.compareRange(fill, next, currentIndex - next, 0)) {
                                            tied = true;
                                        }
                                        next = currentIndex + 1;
                                    } else {
                                        next++;
                                    }
                                    if (comparer.compareRange(slice.currentValue().compute(cellCalcContext), currentIndex, 1, 0)) {
                                        tied = true;
                                    }
                                }
                                if (next < entries.length) {
                                    if (fill == null) {
                                        fill = slice.fillValue().compute(cellCalcContext);
                                    }
                                    if (comparer.compareRange(fill, next, entries.length - next, 0)) {
                                        tied = true;
                                    }
                                }
                                // The slice is marked consumed once its values have been read.
                                slice.setConsumed(true);
                                // Without ties the sorted entries are copied back; with ties, each
                                // run of entries sharing a group id and longer than one is added
                                // as a tied group.
                                if (!tied) {
                                    for (int i = 0; i < entries.length; i++) {
                                        order[start + i] = entries[i].index;
                                    }
                                } else {
                                    int groupStart = 0;
                                    order[start] = entries[0].index;
                                    int currentGroup = entries[0].group();
                                    for (int i = 1; i < entries.length; i++) {
                                        order[start + i] = entries[i].index;
                                        if (entries[i].group() != currentGroup) {
                                            currentGroup = entries[i].group();
                                            if (i - groupStart > 1) {
                                                tiedGroups.add(start + groupStart);
                                                tiedGroups.add(i - groupStart);
                                            }
                                            groupStart = i;
                                        }
                                    }
                                    if (entries.length - groupStart > 1) {
                                        tiedGroups.add(start + groupStart);
                                        tiedGroups.add(entries.length - groupStart);
                                    }
                                }
                            }
                            groupIndex += 2;
                            continue;
                        }
                        // A large 2D slice that is only part of the range is sorted into local
                        // positions and mapped back through order, as in the line case above.
                        if (start != 0 || length != order.length) {
                            int[] subOrder = new int[length];
                            int[] ties = MatrixSorter.create(slice, cellCalcContext, 0, 0, CellArea.ofRange(0, 0, slice.rows() - 1, slice.columns() - 1), !rented, !focusSensitive)
                                    .sort(cellCalcContext, 0, 0, slice.rows(), slice.columns(), subOrder, descending);
                            slice.setConsumed(true);
                            boolean unchanged = true;
                            for (int i = length - 1; i > -1; i--) {
                                if (unchanged && subOrder[i] != i) {
                                    unchanged = false;
                                }
                                subOrder[i] = order[start + subOrder[i]];
                            }
                            if (!unchanged) {
                                System.arraycopy(subOrder, 0, order, start, length);
                            }
                            if (ties != null) {
                                for (int i = 0; i < ties.length; i += 2) {
                                    tiedGroups.add(ties[i] + start);
                                    tiedGroups.add(ties[i + 1]);
                                }
                            }
                            groupIndex += 2;
                            continue;
                        }
                        // The whole range of a non-line key is sorted by MatrixSorter straight
                        // into order.
                        int[] ties = MatrixSorter.create(slice, cellCalcContext, 0, 0, CellArea.ofRange(0, 0, slice.rows() - 1, slice.columns() - 1), !rented, !focusSensitive)
                                .sort(cellCalcContext, 0, 0, slice.rows(), slice.columns(), order, descending);
                        if (ties != null) {
                            tiedGroups = new IntList(ties, ties.length);
                        }
                    }
                }
                // No ties left means later keys cannot change the order, so all keys stop;
                // otherwise the ties become the next key's groups.
                if (tiedGroups.size() < 1) {
                    break;
                }
                groups = tiedGroups.toArray(false);
                key++;
                continue keys;
            }
            break;
        }
        // Scans from the end for any moved entry; an unchanged order returns null.
        for (int i = order.length - 1; i > -1; i--) {
            if (order[i] != i) {
                return order;
            }
        }
        return null;
    }

    /**
     * Sorts positions of the first region that has explicit values, and breaks remaining ties with
     * each following region in turn. Only the explicit range [first, end) is sorted when fill
     * values are empty; the other positions are placed around it afterwards. Returns null when
     * there is nothing to sort or the order is the identity.
     */
    public static int[] computeRegionOrder(Region[] regions, CellCalcContext cellCalcContext, BitArray bits, boolean focusSensitive, boolean rented, HashMap[] maps) {
        Region region = regions[0];
        int first = region.lowerBound();
        // lowerBound below 0 means no explicit values, and with no other region to sort by there
        // is no order.
        if (first < 0 && regions.length < 2) {
            return null;
        }
        int end = region.upperBound() + 1;
        CalcValue fill = null;
        int primary = 0;
        // Explicit values do not cover the whole length. A non-empty fill makes every position
        // sortable, while an empty fill lets other regions widen the range or supply the primary
        // key.
        if (first > 0 || end < region.length()) {
            fill = region.fillValue().compute(cellCalcContext);
            if (!fill.isEmpty()) {
                first = 0;
                end = region.length();
            } else if (regions.length > 1) {
                // Scans the other regions. A non-empty fill selects that region's whole length.
                // The first region with explicit values becomes primary when none has them yet,
                // and later regions widen [first, end). The scan stops once the range covers
                // everything.
                for (int i = 1; i < regions.length; i++) {
                    Region other = regions[i];
                    if (!other.fillValue().compute(cellCalcContext).isEmpty()) {
                        first = 0;
                        end = other.length();
                        break;
                    }
                    if (first < 0) {
                        first = other.lowerBound();
                        if (first < 0) {
                            continue;
                        }
                        primary = i;
                        end = other.upperBound() + 1;
                    } else {
                        if (first > 0) {
                            int otherFirst = other.lowerBound();
                            if (otherFirst > -1 && otherFirst < first) {
                                first = otherFirst;
                            }
                        }
                        if (end < other.length()) {
                            int otherEnd = other.upperBound() + 1;
                            if (otherEnd > end) {
                                end = otherEnd;
                            }
                        }
                    }
                    if (first == 0 && end == other.length()) {
                        break;
                    }
                }
                region = regions[primary];
            }
        }
        if (first < 0) {
            return null;
        }
        // One entry per position in [first, end), holding the original index.
        SortEntry[] entries = new SortEntry[end - first];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = new SortEntry(i + first);
        }
        // Direction comes from the primary region's bit, and the optional map from maps[primary].
        SortComparer comparer = new SortComparer(entries, bits == null ? false : bits.get(primary), cellCalcContext, focusSensitive, rented, maps == null ? (HashMap) null : maps[primary]);
        boolean tied = false;
        region.reset();
        int position = first;
        while (region.hasNext()) {
            int currentIndex = region.currentIndex();
            // Gaps are passed as ranges of entries relative to first. Example: first 2 and
            // explicit cells at 2 and 5 give entry 0 from cell 2, a gap of entries 1..2 holding
            // fill, and entry 3 from cell 5.
            if (position < currentIndex) {
                if (fill == null) {
                    fill = region.fillValue().compute(cellCalcContext);
                }
                if (comparer.compareRange(fill, position - first, currentIndex - position, 0)) {
                    tied = true;
                }
                position = currentIndex + 1;
            } else {
                position++;
            }
            if (comparer.compareRange(region.currentValue().compute(cellCalcContext), currentIndex - first, 1, 0)) {
                tied = true;
            }
        }
        // The tail after the last explicit cell is compared as fill.
        if (position - first < entries.length) {
            if (fill == null) {
                fill = region.fillValue().compute(cellCalcContext);
            }
            if (comparer.compareRange(fill, position - first, entries.length - position + first, 0)) {
                tied = true;
            }
        }
        if (tied) {
            // break remaining ties with the following regions
            primary++;
            for (; primary < regions.length; primary++) {
                region = regions[primary];
                int regionFirst = region.lowerBound();
                if (regionFirst >= 0) {
                    boolean grown = false;
                    // A tie-break region whose explicit range reaches outside [first, end) grows
                    // the entries so those positions take part.
                    if (first > 0 || end < region.length()) {
                        int regionEnd = region.upperBound() + 1;
                        // Growing downward: the unmarked prefix is kept, new entries for
                        // regionFirst..first-1 are inserted after it sharing one group, marked
                        // trailing entries follow, and the tail is extended too when regionEnd is
                        // past end.
                        if (regionFirst < first) {
                            SortEntry[] grownEntries = new SortEntry[Math.max(regionEnd, end) - regionFirst];
                            int keep = entries.length - 1;
                            if (entries[keep].isMarked()) {
                                keep--;
                                for (; keep > -1 && entries[keep].isMarked(); keep--) {}
                            }
                            if (++keep > 0) {
                                System.arraycopy(entries, 0, grownEntries, 0, keep);
                            }
                            SortEntry entry;
                            if (keep < entries.length) {
                                entry = new SortEntry(regionFirst, entries[keep].group());
                            } else {
                                entry = new SortEntry(regionFirst);
                                entry.mark(entries[entries.length - 1].group());
                            }
                            grownEntries[keep] = entry;
                            if (regionFirst + 1 < first) {
                                int leadGroup = entry.group();
                                for (int i = regionFirst + 1; i < first; i++) {
                                    grownEntries[keep + i - regionFirst] = new SortEntry(i, leadGroup);
                                }
                            }
                            if (keep < entries.length) {
                                System.arraycopy(entries, keep, grownEntries, keep + first - regionFirst, entries.length - keep);
                            }
                            if (regionEnd > end) {
                                int shift = first - regionFirst;
                                int tailGroup = entry.group();
                                for (int i = end; i < regionEnd; i++) {
                                    grownEntries[entries.length + shift + i - end] = new SortEntry(i, tailGroup);
                                }
                                end = regionEnd;
                            }
                            entries = grownEntries;
                            first = regionFirst;
                            grown = true;
                        } else if (regionEnd > end) {
                            // Growing upward: new entries for end..regionEnd-1 are appended. The
                            // first new entry takes the last existing entry's group, through the
                            // constructor when that entry is marked and through mark() otherwise,
                            // and the rest share its group.
                            SortEntry[] grownEntries = new SortEntry[regionEnd - first];
                            System.arraycopy(entries, 0, grownEntries, 0, entries.length);
                            SortEntry entry;
                            if (entries[entries.length - 1].isMarked()) {
                                entry = new SortEntry(end, entries[entries.length - 1].group());
                            } else {
                                entry = new SortEntry(end);
                                entry.mark(entries[entries.length - 1].group());
                            }
                            grownEntries[entries.length] = entry;
                            if (end + 1 < regionEnd) {
                                int tailGroup = entry.group();
                                for (int i = end + 1; i < regionEnd; i++) {
                                    grownEntries[entries.length + i - end] = new SortEntry(i, tailGroup);
                                }
                            }
                            entries = grownEntries;
                            end = regionEnd;
                            grown = true;
                        }
                    }
                    // A new comparer is needed when entries grew, when per-region maps exist, or
                    // when this region's direction differs from the current one.
                    if (grown) {
                        comparer = new SortComparer(entries, bits == null ? false : bits.get(primary), cellCalcContext, focusSensitive, rented, maps == null ? null : maps[primary]);
                    } else if (maps != null) {
                        comparer = new SortComparer(entries, bits == null ? false : bits.get(primary), cellCalcContext, focusSensitive, rented, maps[primary]);
                    } else if (bits != null && bits.get(primary) != comparer.isDescending()) {
                        comparer = new SortComparer(entries, bits.get(primary), cellCalcContext, focusSensitive, rented, null);
                    }
                    // Walks entries by group id, comparing the values of every group with more
                    // than one member relative to its groupStart. A single-member group is marked
                    // when it shares its group with the entry before it, and unmarked when its
                    // value here is not empty.
                    boolean stillTied = false;
                    int groupStart = 0;
                    int currentGroup = entries[0].group();
                    boolean single = true;
                    for (int i = 1; i < entries.length; i++) {
                        if (entries[i].group() != currentGroup) {
                            if (single) {
                                SortEntry entry = entries[groupStart];
                                if (groupStart > 0) {
                                    int entryGroup = entry.group();
                                    if (entryGroup == entries[groupStart - 1].group()) {
                                        entry.mark(entryGroup);
                                    }
                                }
                                if (entry.isMarked() && !region.valueAt(entry.index).compute(cellCalcContext).isEmpty()) {
                                    entry.unmark();
                                }
                            } else {
                                single = true;
                            }
                            groupStart = i;
                            currentGroup = entries[i].group();
                        } else {
                            // The group's first entry is fed once, before the second, so later
                            // entries compare against it.
                            if (single) {
                                comparer.compareRange(region.valueAt(entries[groupStart].index).compute(cellCalcContext), groupStart, 1, groupStart);
                                single = false;
                            }
                            if (comparer.compareRange(region.valueAt(entries[i].index).compute(cellCalcContext), i, 1, groupStart)) {
                                stillTied = true;
                            }
                        }
                    }
                    // Applies the single-member handling to the final group, which the loop never
                    // closes.
                    if (single) {
                        SortEntry entry = entries[groupStart];
                        if (groupStart > 0) {
                            int entryGroup = entry.group();
                            if (entryGroup == entries[groupStart - 1].group()) {
                                entry.mark(entryGroup);
                            }
                        }
                        if (entry.isMarked() && !region.valueAt(entry.index).compute(cellCalcContext).isEmpty()) {
                            entry.unmark();
                        }
                    }
                    // Stops tie-breaking once this region separated every group.
                    if (!stillTied) {
                        break;
                    }
                }
            }
        }
        // Uses the length of the last region examined, which is the primary one when no tie-break
        // region was visited.
        int length = region.length();
        // Positions 0..first-1 were not sorted and go as a block before the first marked entry, or
        // after all entries when none is marked; positions past the entries stay in place.
        // Example: length 6, first 2 and entries 4, 2, 3, 5 give 4, 2, 3, 5, 0, 1; if the third
        // entry is marked the result is 4, 2, 0, 1, 3, 5.
        if (first > 0) {
            int[] order = new int[length];
            boolean shifted = false;
            for (int i = 0; i < entries.length; i++) {
                if (shifted) {
                    order[i + first] = entries[i].index;
                } else if (!entries[i].isMarked()) {
                    order[i] = entries[i].index;
                } else {
                    shifted = true;
                    for (int j = 0; j < first; j++) {
                        order[i + j] = j;
                    }
                    order[i + first] = entries[i].index;
                }
            }
            if (!shifted) {
                for (int i = 0; i < first; i++) {
                    order[entries.length + i] = i;
                }
            }
            if (first + entries.length < length) {
                for (int i = first + entries.length; i < length; i++) {
                    order[i] = i;
                }
            }
            return order;
        }
        // When first is 0, the first entry out of place starts the permutation and positions past
        // the entries keep their index. Example: length 5 and entries 0, 2, 1 give 0, 2, 1, 3, 4.
        // No entry out of place returns null.
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].index != i + first) {
                int[] order = new int[length];
                if (length > entries.length) {
                    for (int j = 0; j < length; j++) {
                        order[j] = j >= i && j < entries.length ? entries[j].index : j;
                    }
                } else {
                    for (int j = 0; j < order.length; j++) {
                        order[j] = j < i ? j : entries[j].index;
                    }
                }
                return order;
            }
        }
        return null;
    }
}
