/*
 * Reads string values from one worksheet column between a start and an end cell. A single-cell
 * range counts as one value taken from that cell. Otherwise the values are the rows after startRow
 * up to endRow, and index 0 maps to startRow + 1. Only startColumn is ever read, whatever
 * endColumn holds.
 */
package com.belvovio.metadata.internal.shapes;

class ValueCursor
{
    private Worksheet3 source;
    private Band range;

    ValueCursor(Worksheet3 source, int startRow, int startColumn, int endRow, int endColumn)
    {
        this.source = source;
        this.range = new Band();
        this.range.startRow = startRow;
        this.range.startColumn = startColumn;
        this.range.endRow = endRow;
        this.range.endColumn = endColumn;
    }

    int length()
    {
        if (isEmptyRange())
            return 1;
        // Example: startRow 2 and endRow 5 give length 3, and indexes 0 to 2 read rows 3, 4 and 5.
        return range.endRow - range.startRow;
    }

    String readString(int index)
    {
        // In a single-cell range the index is ignored and the start cell is always read.
        int row = isEmptyRange() ? range.startRow : range.startRow + 1 + index;

        Cell cell = this.source.getCellCollection().getCell(row, range.startColumn, true);

        if (hasText(cell))
            return cell.getStringValue();

        // A missing cell or an empty string both come back as null.
        return null;
    }

    boolean hasValue()
    {
        if (isEmptyRange())
            return hasText(this.source.getCellCollection().getCell(range.startRow, range.startColumn, true));
        else
            return true;
    }

    private boolean isEmptyRange()
    {
        return range.startRow == range.endRow && range.startColumn == range.endColumn;
    }

    private static boolean hasText(Cell cell)
    {
        if (cell == null) { return false; }
        String result = cell.getStringValue();
        if (result != null && result.length() != 0) { return true; }
        return false;
    }
}
