/*
 * Represents a reference to a whole row, with an optional sheet name. The row is either absolute
 * or an offset from the cell holding the formula. The class resolves offsets to absolute rows and
 * tests whether an address lies in its row. It renders itself both as an A1-style row range and in
 * R1C1 form.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter;

class RowReference implements CellReference {
    /**
     * Stays null when the two-argument constructor is used.
     */
    private String sheetName;
    private final int row;
    private final boolean absolute;

    @Override
    public final String getSheetName() {
        return sheetName;
    }

    public final int getRow() {
        return row;
    }

    @Override
    public final boolean isAbsolute() {
        return absolute;
    }

    public RowReference(int row, boolean absolute) {
        this.row = row;
        this.absolute = absolute;
    }

    public RowReference(int row, boolean absolute, String sheetName)
{
        this(row, absolute);
        this.sheetName = sheetName;
    }

    @Override
    public final CellReference resolveAgainst(CellAddress address) {
        // Example: an offset of -2 resolved against row 5 gives row 3. A result of 0 or below
        // throws InvalidRowException. The returned reference is always absolute and keeps the
        // sheet name.
        int row = isAbsolute() ? getRow() : address.getRowPart().getRow() + getRow();

        if (row <= 0) {
            throw new InvalidRowException("Calculated row number of an absolute reference has invalid value.");
        }

        return new RowReference(row, true, getSheetName());
    }

    @Override
    public final CellAddress intersectRow(CellAddress address) {
        if (getRow() == address.getRowPart().getRow()) {
            throw new ReferenceException("", address.toString());
        }

        // Builds a single-cell address at this row and the given address's column, carrying this
        // reference's sheet name.
        return new CellAddress(getRow(), address.getColumnPart().getIndex(), getSheetName());
    }

    @Override
    public final boolean isInRow(CellAddress address) {
        return getRow() == address.getRowPart().getRow();
    }

    public final boolean isSameAs(RowReference other) {
        // Sheet name, row and the absolute flag must all match, so an absolute row 3 and a
        // relative offset of 3 are not the same.
        return StringHelper.equals(getSheetName(), other.getSheetName()) && getRow() == other.getRow() && isAbsolute() == other.isAbsolute();
    }

    @Override
    public final String toRangeString(CellAddress origin) {
        // Absolute row 7 renders as "$7:$7"; a relative offset of 2 from origin row 5 renders as
        // "7:7".
        if (isAbsolute()) {
            return StringHelper.concat("$", IntegerFormatter.toString(getRow()), ":$", IntegerFormatter.toString(getRow()));
        } else {
            int row = getRow() + origin.getRowPart().getRow();
            return StringHelper.concat(IntegerFormatter.toString(row), ":", IntegerFormatter.toString(row));
        }
    }

    @Override
    public final Range accept(ReferenceVisitor visitor) {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        // In R1C1 form a relative offset of -2 gives "R[-2]" and a zero offset gives just "R". An
        // absolute row has its number appended directly.
        String result = "R";

        if (isAbsolute()) {
            result = StringHelper.appendNumber(result, getRow());
        } else if (getRow() != 0) {
            result = StringHelper.append(result, StringHelper.concat("[", IntegerFormatter.toString(getRow()), "]"));
        }

        return result;
    }
}
