/*
 * Stores a worksheet's cells in a three-level lookup: column letters, then a row group equal to
 * the row number divided by 1000 and rounded down, then the row number as text. Every cell,
 * whether loaded from SpreadsheetML row and c elements or created on demand, enters through
 * addCell, which also widens the shared min/max row and column bounds. getCell and getCellByName
 * only look cells up and return null when absent, while getCellAt and getOrCreateCell add a blank
 * cell instead. getCells walks a rectangle clipped to those bounds, and enumerating the store
 * yields one entry per column key.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Collection2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerable;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerator2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.CharHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.ValueConverter;

import java.util.Iterator;

final class CellStore implements Enumerable<KeyValuePair2<String, Dictionary<Long, Dictionary<String, Cell2>>>> {
    // cells are keyed by column name, then by row group (row number / 1000), then by row name
    Dictionary<String, Dictionary<Long, Dictionary<String, Cell2>>> cells;
    Worksheet owner;
    Dictionary<Long, Boolean> rowFlags = new Dictionary<>();
    Dictionary<Long, Boolean> columnFlags = new Dictionary<>();

    /**
     * The four bounds start inverted (see resetBounds) so the first added cell sets all of them;
     * addCell only widens them and nothing here shrinks them.
     */
    private int minRow;

    final int getMinRow() {
        return minRow;
    }

    private void setMinRow(int value) {
        minRow = value;
    }

    private int maxRow;

    final int getMaxRow() {
        return maxRow;
    }

    private void setMaxRow(int value) {
        maxRow = value;
    }

    private int minColumn;

    final int getMinColumn() {
        return minColumn;
    }

    private void setMinColumn(int value) {
        minColumn = value;
    }

    private int maxColumn;

    final int getMaxColumn() {
        return maxColumn;
    }

    private void setMaxColumn(int value) {
        maxColumn = value;
    }

    /**
     * Looks up without creating, so an absent cell gives null; row and col are zero-based, e.g.
     * (0, 0) looks up "A1".
     */
    final Cell2 getCell(int row, int col) {
        if (row < 0)
            throw new ArgumentException2("row");

        if (col < 0)
            throw new ArgumentException2("column");

        return getCellByName(toCellName(row, col));
    }

    /**
     * The two corners may come in any order: (5, 3, 1, 0) becomes rows 1..5 and columns 0..3
     * before clipping.
     */
    final Collection2<Cell2> getCells(int startRow, int startColumn, int endRow, int endColumn) {
        if (startRow < 0)
            throw new ArgumentException2("firstRow");

        if (startColumn < 0)
            throw new ArgumentException2("firstColumn");

        if (endRow < 0)
            throw new ArgumentException2("lastRow");

        if (endColumn < 0)
            throw new ArgumentException2("lastColumn");

        int sRow = MathHelper.min(startRow, endRow);
        int sCol = MathHelper.min(startColumn, endColumn);
        int eRow = MathHelper.max(startRow, endRow);
        int eCol = MathHelper.max(startColumn, endColumn);

        // Clipping to the stored bounds keeps the loops short; on an empty store min is
        // Integer.MAX_VALUE and max is Integer.MIN_VALUE, so no iteration runs and the list is
        // empty.
        if (getMinRow() > sRow)
            sRow = getMinRow();
        if (getMinColumn() > sCol)
            sCol = getMinColumn();

        if (getMaxRow() < eRow)
            eRow = getMaxRow();
        if (getMaxColumn() < eCol)
            eCol = getMaxColumn();

        ItemList<Cell2> result = new ItemList<>();
        for (int i = sRow; i <= eRow; i++) {
            for (int j = sCol; j <= eCol; j++) {
                Cell2 cell = getCell(i, j);
                if (cell != null) {
                    if (!cell.getContent().isEmpty()) {
                        // The cell is known to exist here, so getCellAt returns that same cell and
                        // adds none.
                        result.addItem(getCellAt(i, j));
                    }
                }
            }
        }

        return result;
    }

    /**
     * Splits the name at its first digit, e.g. "B2500" into column "B" and row "2500", then walks
     * the three levels; letter case is kept as given.
     */
    final Cell2 getCellByName(String cellName) {
        if (cellName == null) {
            throw new ArgumentNullException("cellName");
        }

        if (StringHelper.areEqual(cellName, StringHelper.EMPTY)) {
            throw new ArgumentException("The argument is empty string.", "cellName");
        }

        int index = indexOfDigit(cellName);
        if (index == -1) {
            throw new ArgumentException("The argument has not correct format.", "cellName");
        }

        String sColumnName = StringHelper.substring(cellName, 0, index);
        String sRowName = StringHelper.substringFrom(cellName, index);

        // The row group is the row number divided by 1000, rounded down, so "2500" falls in group
        // 2 and "999" in group 0.
        long rowGroup = TypeConverter.convert(MathHelper.floor(ValueConverter.parseInt32(sRowName) / 1000d), 14);

        // One-element arrays act as out-parameters for tryGetValue; a missing column or row group
        // returns null straight away.
        Dictionary[] startRow = {null};
        if (!cells.tryGetValue(sColumnName, startRow)) {
            return null;
        }

        Dictionary[] row = {null};
        if (!startRow[0].tryGetValue(Long.valueOf(rowGroup), row)) {
            return null;
        }

        Cell2[] cell = {null};
        row[0].tryGetValue(sRowName, cell);

        return cell[0];
    }

    CellStore(Worksheet owner) {
        cells = new Dictionary<>();
        this.owner = owner;

        resetBounds();
    }

    /**
     * Each c element found under each row element is wrapped in a Cell2 and stored through
     * addCell, so the bounds grow as cells load.
     */
    final void loadCells(XmlNode nodes, ItemList<CellInfo> cellStyles) {

        XmlNode[] rows = nodes.getElementsByTagName("row", "http://schemas.openxmlformats.org/spreadsheetml/2006/main");
        for (int i = 0; i < rows.length; i++)
        {
            XmlNode[] cells = ((XmlElement)rows[i]).getElementsByTagName("c", "http://schemas.openxmlformats.org/spreadsheetml/2006/main");
            for (int j = 0; j < cells.length; j++)
            {
                XmlCell xmlCell = (XmlCell)cells[j];
                addCell(new Cell2(this, xmlCell));
            }
        }
    }

    public final Cell2 getCellAt(int row, int col) {
        return getOrCreateCell(toCellName(row, col));
    }

    /**
     * Turns a zero-based row and column into a name such as "AB1"; the letters cover one, two or
     * three characters.
     */
    static String toCellName(int row, int col) {
        String result = "";
        int hrows = col / "ABCDEFGHIJKLMNOPQRSTUVWXYZ".length();

        // Above 26 the name needs three letters: col 702 gives twos 0, ones 0, rest 0, so "AAA";
        // col 728 gives "ABA".
        if (hrows > 26) {
            int twos = ((col / "ABCDEFGHIJKLMNOPQRSTUVWXYZ".length() - 1) / "ABCDEFGHIJKLMNOPQRSTUVWXYZ".length() - 1) % "ABCDEFGHIJKLMNOPQRSTUVWXYZ".length();
            int ones = (col / "ABCDEFGHIJKLMNOPQRSTUVWXYZ".length() - 1) % "ABCDEFGHIJKLMNOPQRSTUVWXYZ".length();
            int rest = col % "ABCDEFGHIJKLMNOPQRSTUVWXYZ".length();
            result = StringHelper.concat(CharHelper.charToString("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(twos)), "ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(ones), "ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(rest));
        } else if (hrows > 0) {
            int tail = col - hrows * "ABCDEFGHIJKLMNOPQRSTUVWXYZ".length();
            result = StringHelper.concat(CharHelper.charToString("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(hrows - 1)), "ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(tail));
        } else {
            result = CharHelper.charToString("ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(col));
        }

        // The row is shown one-based, so row 0 becomes "1".
        return StringHelper.concatPair(result, IntegerFormatter.format(row + 1));
    }

    /**
     * Returns the stored cell when all three keys match; otherwise it creates one. The column
     * letters are upper-cased, but row names are compared as text, so "A01" and "A1" are different
     * keys.
     */
    public final Cell2 getOrCreateCell(String cellName) {
        int index = StringHelper.indexOfAny(cellName, new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'});
        String colName = StringHelper.toUpper(StringHelper.substring(cellName, 0, index));
        String rowName = StringHelper.substringFrom(cellName, index);

        long rowGroup = TypeConverter.convert(MathHelper.floor(ValueConverter.parseInt32(rowName) / 1000d), 14);

        Dictionary[] startRow = {null};
        boolean found = cells.tryGetValue(colName, startRow);
        Cell2 cell;
        if (found) {
            Dictionary[] row = {null};
            found = startRow[0].tryGetValue(rowGroup, row);
            if (found) {
                Cell2[] existing = {null};
                if (row[0].tryGetValue(rowName, existing)) {
                    return existing[0];
                }
            }
        }

        // The new cell takes the upper-cased name; it is stored and bounds are updated before it
        // is marked blank.
        cell = new Cell2(this, StringHelper.toUpper(cellName));
        addCell(cell);
        cell.blank = true;
        return cell;
    }

    /**
     * Creates any missing column map and row-group map and then stores the cell under its row
     * text. The key comes from the cell's name, while the bounds come from getRow and getColumn.
     */
    final void addCell(Cell2 cell) {
        // нужно из ячейки вытащить номер строки и номер столбца
        int index = indexOfDigit(cell.getName());

        String sColName = StringHelper.substring(cell.getName(), 0, index);
        String sRowName = StringHelper.substringFrom(cell.getName(), index);
        long rowGroup = TypeConverter.convert(MathHelper.floor(ValueConverter.parseInt32(sRowName) / 1000d), 14);

        Dictionary[] rowZone = {null};
        Dictionary[] indicesRowColumn = {null};

        if (!cells.tryGetValue(sColName, rowZone)) {
            Dictionary zone = new Dictionary<>();
            Dictionary dict = new Dictionary<>();
            dict.addItem(sRowName, cell);
            zone.addItem(Long.valueOf(rowGroup), dict);

            cells.addItem(sColName, zone);
        }
        else if (!rowZone[0].tryGetValue(Long.valueOf(rowGroup), indicesRowColumn)) {
            Dictionary dict = new Dictionary<>();
            dict.addItem(sRowName, cell);
            rowZone[0].addItem(Long.valueOf(rowGroup), dict);
        }
        else {
            indicesRowColumn[0].addItem(sRowName, cell);
        }

        // Each call can only widen the bounds, so removing cells elsewhere would leave them stale.
        if (cell.getRow() < getMinRow())
            setMinRow(cell.getRow());
        if (cell.getRow() > getMaxRow())
            setMaxRow(cell.getRow());
        if (cell.getColumn() < getMinColumn())
            setMinColumn(cell.getColumn());
        if (cell.getColumn() > getMaxColumn())
            setMaxColumn(cell.getColumn());
    }

    /**
     * Each entry is one column name with its row groups, not one cell.
     */
    @Override
    public final Enumerator2<KeyValuePair2<String, Dictionary<Long, Dictionary<String, Cell2>>>> getEnumerator() {
        return cells.getEnumerator();
    }

    public final int getRowCount() {
        return cells.size();
    }

    private void resetBounds() {

        setMinRow(Integer.MAX_VALUE);
        setMinColumn(Integer.MAX_VALUE);
        setMaxRow(Integer.MIN_VALUE);
        setMaxColumn(Integer.MIN_VALUE);
    }

    /**
     * Returns the index of the first ASCII digit, e.g. 2 for "AB12", or -1 when there is none.
     */
    private int indexOfDigit(String cellName) {
        for (int i = 0; i < cellName.length(); i++) {
            if (cellName.charAt(i) >= '0' && cellName.charAt(i) <= '9') {
                return i;
            }
        }
        return -1;
    }

    @Override
    public com.belvovio.metadata.internal.tablestyles.Collections.Enumerator getRawEnumerator() {
        return getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getEnumerator();
    }
}
