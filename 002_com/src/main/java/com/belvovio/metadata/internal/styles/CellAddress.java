/*
 * Locates a table cell by zero-based column and row, parsed from A1 notation (letters and a
 * one-based row number, either part optional) or from R1C1 notation. parse tries A1 first and
 * falls back to R1C1. Each address keeps its owning table, so validity, offset and edge checks are
 * measured against that table's current row count and against each row's own cell count. The
 * offset methods change the address only when the check on the new position passes.
 */
package com.belvovio.metadata.internal.styles;

/**
 Represents an excel address of a table cell.
 */
final class CellAddress implements Cloneable {

    private ElementNode3 owner;
    private int column;
    private int row;


    /**
     * Takes the table from the cell's parent row, so the cell must already belong to a row inside
     * a table.
     */
    CellAddress(AxisElement cell) {
        this(cell.getParentRow().getParentTable(), cell.getColumnIndex(), cell.getRowIndex());
    }

    private CellAddress(ElementNode3 table, int x, int y) {
        owner = table;
        column = x;
        row = y;
    }

    /**
     * A string matching the A1 pattern never reaches R1C1 parsing. "R3C2" fails the A1 pattern
     * because a letter follows the digits, so it is parsed as column 1, row 2.
     */
    static CellAddress parse(ElementNode3 table, String a1SpreadsheetNotationOrR1C1, int yDefault) {
        return parseA1(table, a1SpreadsheetNotationOrR1C1, yDefault) != null
               ? parseA1(table, a1SpreadsheetNotationOrR1C1, yDefault) : parseR1C1(table, a1SpreadsheetNotationOrR1C1);
    }

    /**
     * If only letters match, yDefault becomes the row; if only digits match, yDefault becomes the
     * column. Row digits are one-based, so "B5" gives row 4. Returns null when the pattern fails
     * or the row digits do not parse.
     */
    private static CellAddress parseA1(ElementNode3 table, String a1Spreadsheet, int yDefault) {
        com.belvovio.metadata.internal.office.document.model.internal.PatternMatch tokens;
        if (! (tokens = a1Pattern.match(a1Spreadsheet)).isSuccess()) {
            return null;
        }

        com.belvovio.metadata.internal.office.document.model.internal.MatchGroup xToken = tokens.getGroups().get(1);
        com.belvovio.metadata.internal.office.document.model.internal.MatchGroup yToken = tokens.getGroups().get(2);
        int xResult = 0;
        int yResult = 0;

        if (!xToken.isSuccess())
            yToken.isSuccess();

        if (xToken.isSuccess() && yToken.isSuccess()) {
            com.belvovio.metadata.internal.office.document.model.internal.IntParseResult rowResult;
            if ((rowResult = com.belvovio.metadata.internal.arabic.internal.StringConverter.tryParseInt(yToken.getValue())).hasValue()) {
                xResult = ColumnNames.toIndex(xToken.getValue());
                yResult = rowResult.getValue() - 1;
            } else {
                return null;
            }
        } else if (xToken.isSuccess()) {
            xResult = ColumnNames.toIndex(xToken.getValue());
            yResult = yDefault;
        } else {
            com.belvovio.metadata.internal.office.document.model.internal.IntParseResult rowResult;
            if ((rowResult = com.belvovio.metadata.internal.arabic.internal.StringConverter.tryParseInt(yToken.getValue())).hasValue()) {
                xResult = yDefault;
                yResult = rowResult.getValue() - 1;
            } else {
                return null;
            }
        }

        return new CellAddress(table, xResult, yResult);
    }

    /**
     * Group 1 is the R number and group 2 is the C number, so they are passed to the constructor
     * swapped into column, row order. A zero in either is rejected because both numbers are
     * one-based.
     */
    private static CellAddress parseR1C1(ElementNode3 table, String r1c1Notation) {
        com.belvovio.metadata.internal.office.document.model.internal.PatternMatch tokens;
        if (!(tokens = r1c1Pattern.match(r1c1Notation)).isSuccess())
            return null;

        com.belvovio.metadata.internal.office.document.model.internal.MatchGroup xToken = tokens.getGroups().get(1);
        com.belvovio.metadata.internal.office.document.model.internal.MatchGroup yToken = tokens.getGroups().get(2);

        com.belvovio.metadata.internal.office.document.model.internal.IntParseResult xResult = com.belvovio.metadata.internal.arabic.internal.StringConverter.tryParseInt(xToken.getValue());
        com.belvovio.metadata.internal.office.document.model.internal.IntParseResult yResult = com.belvovio.metadata.internal.arabic.internal.StringConverter.tryParseInt(yToken.getValue());
        if (xResult.hasValue() && yResult.hasValue()) {
            if (xResult.getValue() == 0 || yResult.getValue() == 0)
                return null;

            return new CellAddress(table, yResult.getValue() - 1, xResult.getValue() - 1);
        }

        return null;
    }

    /**
     * Compares position only; the owning tables are not compared.
     */
    static boolean sameAddress(CellAddress a, CellAddress b) {
        return a.column == b.column && a.row == b.row;
    }

    /**
     * The clone is shallow, so the copy shares the owner table but its column and row change
     * independently.
     */
    final CellAddress copy() {
        return (CellAddress)memberwiseClone();
    }

    /**
     * Row index 0 prints as 1 after the column name; a column with no name prints the placeholder
     * text instead.
     */
    @Override
    public final String toString() {
        String columnString = ColumnNames.toName(column) != null
                                      ? ColumnNames.toName(column) : "!Invalid column name.";
        return com.belvovio.metadata.internal.office.document.model.internal.StringExtensions.format("{0}{1}", columnString, row + 1);
    }

    /**
     * Moves only when the target column exists in the current row. Returns false and leaves the
     * address unchanged when the target is out of range or the column is already negative.
     */
    final boolean offsetColumn(int offset) {
        try {
            if (column < 0)
                return false;

            int newColumn = column + offset;
            boolean isValidCell;

            if (isValidCell = isValidCell(row, newColumn))
                column = newColumn;

            return isValidCell;
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The new row is checked against the table's row count only; the column is kept as it is.
     */
    final boolean offsetRow(int offset) {
        if (column < 0)
            return false;

        int newRow = row + offset;
        boolean isValidRow;
        if (isValidRow = isValidRow(newRow))
            row = newRow;

        return isValidRow;
    }

    /**
     * The owner's getCell takes the column first and the row second.
     */
    final AxisElement getCell() {
        return owner.getCell(column, row);
    }

    final boolean isValid() {
        return isValidCell(row, column);
    }

    private boolean isValidRow(int value) {
        return value >= 0 && value < owner.getRows().getCount();
    }

    /**
     * The first argument is the row and the second the column. The column limit comes from that
     * row's cell count because rows can have different counts.
     */
    private boolean isValidCell(int value, int i) {
        return isValidRow(value) && i >= 0 && i < owner.getRows().get(value).getCells().getCount();
    }

    final boolean isFirstColumn() {
        return column == 0;
    }

    final boolean isFirstRow() {
        return row == 0;
    }

    /**
     * Reads the current row's cell count, so the row must be valid before calling.
     */
    final boolean isLastColumn() {
        return column == owner.getRows().get(row).getCells().getCount() - 1;
    }

    final boolean isLastRow() {
        return row == owner.getRows().getCount() - 1;
    }

    final int getColumn() {
        return column;
    }

    final void setColumn(int value) {
        column = value;
    }

    final int getRow() {
        return row;
    }

    private Object memberwiseClone() {
        try {
            return clone();
        }
        catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A1 allows one or two letters and up to five digits, both optional; R1C1 requires both
     * numbers, each up to five digits.
     */
    private static com.belvovio.metadata.internal.office.document.model.internal.CssPattern a1Pattern = new com.belvovio.metadata.internal.office.document.model.internal.CssPattern("^([A-Z]{1,2})?(\\d{1,5})?$", 66);
    private static com.belvovio.metadata.internal.office.document.model.internal.CssPattern r1c1Pattern = new com.belvovio.metadata.internal.office.document.model.internal.CssPattern("^R(\\d{1,5})C(\\d{1,5})$", 66);

}
