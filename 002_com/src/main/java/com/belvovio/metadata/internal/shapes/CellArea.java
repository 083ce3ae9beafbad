/*
 * Represents a rectangular block of cells as four public, zero-based, inclusive bounds, and offers
 * geometry, counting, formatting and parsing on it. The geometry methods (relationTo, intersects,
 * containsArea, subtractFrom) compare two areas edge by edge, and subtractFrom changes a list
 * element in place. Parsing turns "from:to" text into an area through CellAddress.parseAddress,
 * where a -1 in the returned pair is treated as an absent row or column and widened to the full
 * span. Formatting writes rows one higher than stored. The fields are mutable, so shift, copyFrom
 * and subtractFrom affect every holder of the same instance.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.cells.api.shapes.system.util.StringBuilderUtil;
import com.belvovio.metadata.internal.cells.api.shapes.system.util.StringHelper;
import com.belvovio.metadata.internal.cells.api.shapes.system.util.collections.ListUtil;
import java.util.ArrayList;

/**
 * Ordering and equality differ: compareTo looks only at the top-left corner, while equalsArea
 * compares all four bounds.
 */
public final class CellArea implements Comparable {
    /**
     * Bounds are inclusive, so an area with startRow == endRow spans one row, and rowCount and the
     * other counts add 1 to each difference.
     */
    public int startRow;
    public int endRow;
    public int startColumn;
    public int endColumn;

    /**
     * create takes (startRow, startColumn, endRow, endColumn), so UNIT starts at (1,1) and ends at
     * (0,0), which isInverted reports as true.
     */
    static final CellArea UNIT = CellArea.create(1, 1, 0, 0);
    /**
     * ZERO is the single cell at row 0, column 0.
     */
    static final CellArea ZERO = CellArea.create(0, 0, 0, 0);

    @Override
    public int compareTo(Object obj) {
        CellArea other = (CellArea) obj;

        if (this.startRow > other.startRow) {
            return 1;
        } else if (this.startRow < other.startRow) {
            return -1;
        } else if (this.startColumn > other.startColumn) {
            return 1;
        } else if (this.startColumn < other.startColumn) {
            return -1;
        }

        return 0;
    }

    @Override
    public String toString() {
        // Produces a fixed prefix, the formatted range reference in parentheses, then the raw
        // zero-based bounds in the order startRow, startColumn, endRow, endColumn.
        StringBuilder sb = new StringBuilder();
        sb.append("Aspose.Cells.CellArea(");
        RangeMath.appendRangeRef(sb, this.startRow, this.startColumn, this.endRow, this.endColumn);
        sb.append(")");
        sb.append("[");
        sb.append(this.startRow);
        sb.append(",");
        sb.append(this.startColumn);
        sb.append(",");
        sb.append(this.endRow);
        sb.append(",");
        sb.append(this.endColumn);
        sb.append("]");
        return StringBuilderUtil.build(sb);
    }

    /**
     * Equal only when all four bounds match.
     */
    boolean equalsArea(CellArea other) {
        if (this.startRow != other.startRow)
            return false;
        if (this.endRow != other.endRow)
            return false;
        if (this.startColumn != other.startColumn)
            return false;
        if (this.endColumn != other.endColumn)
            return false;
        return true;
    }

    String toReference() {
        // Relative form with the same fixed bounds that the parsers use, so an area from row 0 to
        // row 1048575 is written in the column-only form.
        return toFormattedString(1048575, 16383, false);
    }

    /**
     * Returns 0 when the areas are disjoint, 1 when they are identical, 3 when other contains
     * this, 4 when this contains other, and 2 for any other overlap. For example, this = rows
     * 0..5, cols 0..5 and other = rows 2..3, cols 1..2 takes the first row branch and returns 4.
     */
    int relationTo(CellArea other) {
        // First check if the ranges intersect
        if ((this.endRow < other.startRow) || (this.startRow > other.endRow)
                || (this.endColumn < other.startColumn) || (this.startColumn > other.endColumn)) {
            // Ranges do not intersect
            return 0;
        } else if (this.startRow < other.startRow) {
            // Range is beyond other at the top
            if ((this.endRow >= other.endRow) && (this.startColumn <= other.startColumn)
                    && (this.endColumn >= other.endColumn)) {
                // Range covers other
                return 4;
            } else {
                // This starts higher but does not enclose other, so the overlap is partial.
                return 2;
            }
        } else if (this.startRow == other.startRow) {
            // Range starts at same row as other
            if (this.endRow < other.endRow) {
                // Ranges end at different rows. Other is larger at the bottom
                if ((this.startColumn >= other.startColumn) && (this.endColumn <= other.endColumn)) {
                    // Other covers range
                    return 3;
                } else {
                    return 2;
                }
            } else if (this.endRow == other.endRow) {
                // Range ends at same row as other
                if (this.startColumn < other.startColumn) {
                    // Range starts before other
                    if (this.endColumn >= other.endColumn)
                        return 4;
                    return 2;
                } else if (this.startColumn == other.startColumn) {
                    // Range starts at the same column as other.
                    if (this.endColumn < other.endColumn) {
                        return 3;
                    } else if (this.endColumn == other.endColumn) {
                        // All four bounds match.
                        return 1;
                    } else {
                        return 4;
                    }
                } else {
                    // This starts right of other with the same rows, so it lies inside other only
                    // if it also ends no further right.
                    if (this.endColumn <= other.endColumn) {
                        return 3;
                    } else {
                        return 2;
                    }
                }
            } else {
                // Range ends beyond other
                if ((this.startColumn <= other.startColumn) && (this.endColumn >= other.endColumn)) {
                    // Range covers other
                    return 4;
                } else {
                    return 2;
                }
            }
        } else {
            // Range starts below other
            if ((this.endRow <= other.endRow) && (this.startColumn >= other.startColumn)
                    && (this.endColumn <= other.endColumn)) {
                // Other covers range
                return 3;
            } else {
                return 2;
            }
        }
    }

    /**
     * Cuts this area out of list element index and adds the uncovered parts of that element to the
     * list as new areas. The element itself is shrunk in place to the intersection. Returns false,
     * leaving the list unchanged, when the areas do not meet, and also false when this already
     * covers the element, since then nothing is added.
     */
    boolean subtractFrom(int index, ArrayList list) {
        CellArea ca = (CellArea) list.get(index);

        // Does range intersect ca
        if ((this.startRow > ca.endRow) || (this.endRow < ca.startRow) || (this.startColumn > ca.endColumn)
                || (this.endColumn < ca.startColumn)) {
            // No intersection
            return false;
        }

        boolean split = false;

        if (this.startRow > ca.startRow) {
            // We have rows on top that do not intersect
            split = true;
            // Top strip keeps the element's full width. The element's startRow is then raised, so
            // the later left and right strips do not repeat these rows.
            ListUtil.add(list, CellArea.create(ca.startRow, ca.startColumn, this.startRow - 1, ca.endColumn));
            ca.startRow = this.startRow;
        }
        if (this.endRow < ca.endRow) {
            // We have rows below that do not intersect
            split = true;
            // Bottom strip is also full width. The element's endRow is then lowered to
            // this.endRow.
            ListUtil.add(list, CellArea.create(this.endRow + 1, ca.startColumn, ca.endRow, ca.endColumn));
            ca.endRow = this.endRow;
        }
        if (this.startColumn > ca.startColumn) {
            // We have columns on the left that do not intersect
            split = true;
            // Left strip uses the already trimmed rows. For element rows 0..9, cols 0..9 and this
            // = rows 3..5, cols 2..4, the pieces are rows 0..2 all columns, rows 6..9 all columns,
            // rows 3..5 cols 0..1 and rows 3..5 cols 5..9, and the element ends as rows 3..5, cols
            // 2..4.
            ListUtil.add(list, CellArea.create(ca.startRow, ca.startColumn, ca.endRow, this.startColumn - 1));
            ca.startColumn = this.startColumn;
        }
        if (this.endColumn < ca.endColumn) {
            // We have columns on the right that do not intersect
            split = true;
            ListUtil.add(list, CellArea.create(ca.startRow, this.endColumn + 1, ca.endRow, ca.endColumn));
            ca.endColumn = this.endColumn;
        }
        return split;
    }

    /**
     * Moves both corners by the same offsets, so the size is kept. No bounds are checked, so
     * results can go negative.
     */
    void shift(int rows, int columns) {
        this.startRow += rows;
        this.endRow += rows;
        this.startColumn += columns;
        this.endColumn += columns;
    }

    boolean isInverted() {
        // Tests only the row bounds; a reversed column pair is not detected.
        return (this.endRow < this.startRow);
    }

    boolean isSingleCell() {
        return (this.startRow == this.endRow) && (this.startColumn == this.endColumn);
    }

    boolean isSingleRow() {
        return this.startRow == this.endRow;
    }

    boolean isSingleColumn() {
        return this.startColumn == this.endColumn;
    }

    boolean containsRow(int row) {
        return (row >= this.startRow) && (row <= this.endRow);
    }

    boolean containsColumn(int column) {
        return (column >= this.startColumn) && (column <= this.endColumn);
    }

    boolean containsCell(int row, int column) {
        return (row >= this.startRow) && (row <= this.endRow) && (column >= this.startColumn)
                && (column <= this.endColumn);
    }

    boolean containsArea(CellArea other) {
        return (this.startRow <= other.startRow) && (this.endRow >= other.endRow)
                && (this.startColumn <= other.startColumn) && (this.endColumn >= other.endColumn);
    }

    boolean intersects(CellArea other) {
        return (this.endRow >= other.startRow) && (this.startRow <= other.endRow)
                && (this.endColumn >= other.startColumn) && (this.startColumn <= other.endColumn);
    }

    int compareSize(CellArea other) {
        // rows and columns are the differences in row count and column count between this and
        // other, since the +1 terms cancel.
        int rows = ((this.endRow - this.startRow) - other.endRow) + other.startRow;
        int columns = ((this.endColumn - this.startColumn) - other.endColumn) + other.startColumn;
        // When both differences point the same way, the sign alone decides. Mixed signs need the
        // real area difference.
        if (rows > 0) {
            if (columns >= 0)
                return 1;
            // thisRows*thisCols - otherRows*otherCols rewritten as rows*thisCols +
            // columns*otherRows and computed in long. For this 3x10 and other 5x4: rows=-2,
            // columns=6 reach the else branch, where 6*3 + (-2)*4 = 10 > 0 gives 1 (30 cells
            // against 20).
            long lVal = ((long) rows * (this.endColumn - this.startColumn + 1L)) + ((long) columns * other.rowCount());
            return (lVal > 0) ? 1 : ((lVal < 0) ? -1 : 0);
        } else if (rows == 0) {
            return (columns > 0) ? 1 : ((columns < 0) ? -1 : 0);
        } else {
            if (columns <= 0)
                return -1;
            // Same identity factored the other way: columns*thisRows + rows*otherCols.
            long lVal = ((long) columns * (this.endRow - this.startRow + 1L)) + ((long) rows * other.columnCount());
            return (lVal > 0) ? 1 : ((lVal < 0) ? -1 : 0);
        }
    }

    int rowCount() {
        return (this.endRow - this.startRow) + 1;
    }

    int columnCount() {
        return this.endColumn - this.startColumn + 1;
    }

    /**
     * The single-row and single-column cases skip the multiplication. The product is formed in
     * int.
     */
    int cellCount() {
        if (this.startRow == this.endRow) {
            return this.endColumn - this.startColumn + 1;
        }
        if (this.startColumn == this.endColumn) {
            return this.endRow - this.startRow + 1;
        }
        return (this.endRow - this.startRow + 1) * (this.endColumn - this.startColumn + 1);
    }

    /**
     * Same as cellCount, but widens to long before multiplying, so the product of two large spans
     * keeps its exact value.
     */
    long cellCountLong() {
        if (this.startRow == this.endRow) {
            return this.endColumn - this.startColumn + 1L;
        }
        if (this.startColumn == this.endColumn) {
            return this.endRow - this.startRow + 1L;
        }
        return (this.endRow - this.startRow + 1L) * (this.endColumn - this.startColumn + 1L);
    }

    String toRangeString() {
        return RangeMath.formatRangeRef(this.startRow, this.startColumn, this.endRow, this.endColumn);
    }

    /**
     * The single-cell check comes first, then whole columns (startRow 0 and endRow at least
     * maxRow), then whole rows. An area covering both full spans therefore takes the column-only
     * form. With isAbs each part gets a "$" marker, and rows are written as stored value + 1.
     */
    String toFormattedString(int maxRow, int maxColumn, boolean isAbs) {
        if (isAbs) {
            StringBuilder sb = new StringBuilder();

            if ((this.startRow == this.endRow) && (this.startColumn == this.endColumn)) {
                sb.append("$");
                CellAddress.appendColumn(sb, this.startColumn);
                sb.append("$");
                sb.append(this.startRow + 1);
            } else if ((this.startRow == 0) && (this.endRow >= maxRow)) {
                sb.append("$");
                CellAddress.appendColumn(sb, this.startColumn);
                sb.append(":$");
                CellAddress.appendColumn(sb, this.endColumn);
            } else if ((this.startColumn == 0) && (this.endColumn >= maxColumn)) {
                sb.append("$");
                sb.append(this.startRow + 1);
                sb.append(":$");
                sb.append(this.endRow + 1);
            } else {
                sb.append("$");
                CellAddress.appendColumn(sb, this.startColumn);
                sb.append("$");
                sb.append(this.startRow + 1);
                sb.append(":");
                sb.append("$");
                CellAddress.appendColumn(sb, this.endColumn);
                sb.append("$");
                sb.append(this.endRow + 1);
            }
            return StringBuilderUtil.build(sb);
        }
        if ((this.startRow == this.endRow) && (this.startColumn == this.endColumn)) {
            return CellAddress.formatAddress(this.startRow, this.startColumn);
        } else if ((this.startRow == 0) && (this.endRow >= maxRow)) {
            StringBuilder sb = new StringBuilder();
            CellAddress.appendColumn(sb, this.startColumn);
            sb.append(":");
            CellAddress.appendColumn(sb, this.endColumn);
            return StringBuilderUtil.build(sb);
        } else if ((this.startColumn == 0) && (this.endColumn >= maxColumn)) {
            // Relative row-only form, for example stored rows 0..9 give "1:10".
            return (this.startRow + 1) + ":" + (this.endRow + 1);
        } else {
            return RangeMath.formatRangeRef(this.startRow, this.startColumn, this.endRow, this.endColumn);
        }
    }

    boolean coversColumnsUpTo(int maxCol) {
        return (this.startColumn == 0) && (this.endColumn >= maxCol);
    }

    boolean coversRowsUpTo(int maxRow) {
        return (this.startRow == 0) && (this.endRow >= maxRow);
    }

    /**
     * New instance with the same four bounds, so later changes to either one do not affect the
     * other.
     */
    static CellArea copyOf(CellArea other) {
        CellArea area = new CellArea();
        area.startRow = other.startRow;
        area.startColumn = other.startColumn;
        area.endRow = other.endRow;
        area.endColumn = other.endColumn;
        return area;
    }

    public static CellArea create(int startRow, int startColumn, int endRow, int endColumn) {
        CellArea area = new CellArea();
        area.startRow = startRow;
        area.startColumn = startColumn;
        area.endRow = endRow;
        area.endColumn = endColumn;
        return area;
    }

    static CellArea ofCell(int row, int column) {
        CellArea area = new CellArea();
        area.startRow = row;
        area.startColumn = column;
        area.endRow = row;
        area.endColumn = column;
        return area;
    }

    /**
     * Text after a second colon is ignored. Without a colon the area is one cell.
     */
    static CellArea parse(String ref) {
        String[] areaRefs = StringHelper.split(ref, ':');
        if (areaRefs.length > 1)
            return parseCells(areaRefs[0], areaRefs[1]);
        else
            return parseCells(areaRefs[0], null);
    }

    /**
     * Removes "$" from the first address only. If either parse returns null, the fields it would
     * set keep their defaults of 0.
     */
    public static CellArea parseCells(String from, String to) {
        from = StringHelper.replace(from, "$", "");

        CellArea area = new CellArea();
        int[] parts = CellAddress.parseAddress(from.toCharArray(), 0, from.length() - 1, true, 1048575, 16383);
        if (parts != null) {
            // A -1 start part leaves the start at 0, so a missing row or column starts at the
            // first one.
            if (parts[0] != -1) {
                area.startRow = parts[0];
            }
            if (parts[1] != -1) {
                area.startColumn = parts[1];
            }
        }

        if (to != null) {
            parts = CellAddress.parseAddress(to.toCharArray(), 0, to.length() - 1, true, 1048575, 16383);
            if (parts != null) {
                // A missing end row or column is widened to the fixed upper bounds.
                area.endRow = (parts[0] == -1) ? 1048575 : parts[0];
                area.endColumn = (parts[1] == -1) ? 16383 : parts[1];
            }
        } else {
            // Single reference: the area is the start cell.
            area.endRow = area.startRow;
            area.endColumn = area.startColumn;
        }
        return area;
    }

    // On a malformed reference returns null, or a blank area when noRecompute is set.
    static Object tryParse(String ref, boolean noRecompute) {
        int i = -1;
        if (StringHelper.isNullOrEmpty(ref)) {
            return null;
        }
        char[] refChars = ref.toCharArray();
        CellArea emptyArea = new CellArea();
        CellArea area = null;
        // The failure value is chosen once here and returned at every rejection below.
        if (noRecompute)
            area = new CellArea();
        int colon = ref.indexOf(':');
        if (colon == -1) {
            // A lone reference is parsed with the flag set to false, unlike the two range halves,
            // and its parts are copied without any -1 check.
            int[] parts = CellAddress.parseAddress(refChars, 0, refChars.length - 1, false, 1048575, 16383);
            if (parts == null) {
                return area;
            }
            emptyArea.startColumn = emptyArea.endColumn = parts[1];
            emptyArea.startRow = emptyArea.endRow = parts[0];
            return emptyArea;
        } else {
            int[] parts = CellAddress.parseAddress(refChars, 0, colon - 1, true, 1048575, 16383);
            if (parts == null) {
                return area;
            }
            emptyArea.startColumn = parts[1];
            emptyArea.startRow = parts[0];

            parts = CellAddress.parseAddress(refChars, colon + 1, refChars.length - 1, true, 1048575,
                    16383);
            if (parts == null) {
                return area;
            }
            emptyArea.endColumn = parts[1];
            emptyArea.endRow = parts[0];

            // Columns absent on both sides mean every column from 0 to 16383. Absent on only one
            // side is a malformed range.
            if (emptyArea.startColumn == -1) {
                if (emptyArea.endColumn != -1) {
                    return area;
                }
                emptyArea.startColumn = 0;
                emptyArea.endColumn = 16383;
            } else if (emptyArea.endColumn == -1) {
                return area;
            }

            // Same rule for rows: both sides without a row span 0..1048575.
            if (emptyArea.startRow == -1) {
                if (emptyArea.endRow != -1) {
                    return area;
                }
                emptyArea.startRow = 0;
                emptyArea.endRow = 1048575;
            } else if (emptyArea.endRow == -1) {
                return area;
            }

            // Swaps reversed bounds so that start <= end holds in the returned area.
            if (emptyArea.startColumn > emptyArea.endColumn) {
                i = emptyArea.startColumn;
                emptyArea.startColumn = emptyArea.endColumn;
                emptyArea.endColumn = i;
            }

            if (emptyArea.startRow > emptyArea.endRow) {
                i = emptyArea.startRow;
                emptyArea.startRow = emptyArea.endRow;
                emptyArea.endRow = i;
            }

            return emptyArea;
        }
    }

    // On a malformed reference returns null, or a blank area when noRecompute is set.
    static Object tryParseChars(char[] refChars, int start, int length, boolean noRecompute) {
        int i = -1;
        if (length == 0) {
            return null;
        }
        int last = start + length - 1;
        CellArea emptyArea = new CellArea();
        CellArea area = null;
        if (noRecompute)
            area = new CellArea();
        int colon = -1;
        // The scan stops at last, so a colon beyond the slice is not seen.
        for (int ix = start; ix <= last; ix++) {
            if (refChars[ix] == ':') {
                colon = ix;
                break;
            }
        }
        if (colon == -1) {
            int[] parts = CellAddress.parseAddress(refChars, start, last, false, 1048575, 16383);
            if (parts == null) {
                return area;
            }
            emptyArea.startColumn = emptyArea.endColumn = parts[1];
            emptyArea.startRow = emptyArea.endRow = parts[0];
            return emptyArea;
        } else {
            int[] parts = CellAddress.parseAddress(refChars, start, colon - 1, true, 1048575, 16383);
            if (parts == null) {
                return area;
            }
            emptyArea.startColumn = parts[1];
            emptyArea.startRow = parts[0];

            parts = CellAddress.parseAddress(refChars, colon + 1, last, true, 1048575, 16383);
            if (parts == null) {
                return area;
            }
            emptyArea.endColumn = parts[1];
            emptyArea.endRow = parts[0];

            // Full-column range when neither side has a column; a column on one side only is
            // rejected.
            if (emptyArea.startColumn == -1) {
                if (emptyArea.endColumn != -1) {
                    return area;
                }
                emptyArea.startColumn = 0;
                emptyArea.endColumn = 16383;
            } else if (emptyArea.endColumn == -1) {
                return area;
            }

            if (emptyArea.startRow == -1) {
                if (emptyArea.endRow != -1) {
                    return area;
                }
                emptyArea.startRow = 0;
                emptyArea.endRow = 1048575;
            } else if (emptyArea.endRow == -1) {
                return area;
            }

            if (emptyArea.startColumn > emptyArea.endColumn) {
                i = emptyArea.startColumn;
                emptyArea.startColumn = emptyArea.endColumn;
                emptyArea.endColumn = i;
            }

            // Row swap, which with the column swap above leaves the corners ordered.
            if (emptyArea.startRow > emptyArea.endRow) {
                i = emptyArea.startRow;
                emptyArea.startRow = emptyArea.endRow;
                emptyArea.endRow = i;
            }

            return emptyArea;
        }
    }

    /**
     * True when startRow lies in 0..row and startColumn lies in 0..column. The end bounds are not
     * tested.
     */
    boolean isWithinLimits(int row, int column) {
        if ((this.startRow < 0) || (this.startRow > row)) {
            return false;
        }
        if ((this.startColumn < 0) || (this.startColumn > column)) {
            return false;
        }

        return true;
    }

    /**
     * Copies the bounds into this existing instance, so every holder of this reference sees the
     * new values.
     */
    void copyFrom(CellArea other) {
        this.startRow = other.startRow;
        this.endRow = other.endRow;
        this.startColumn = other.startColumn;
        this.endColumn = other.endColumn;
    }
}
