package com.belvovio.metadata.internal.c.a.c;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Stand-in for the spreadsheet engine's worksheet, which stands nowhere in
 * the tree: a POI sheet, with the members that legacy/ calls.
 */
public class Worksheet {
    private final Sheet sheet;

    Worksheet(Sheet sheet) {
        this.sheet = sheet;
    }

    Sheet getSheet() {
        return sheet;
    }

    /** Puts a text value into the cell at a zero-based row and column. */
    public void putValue(int row, int column, String value) {
        Row cells = sheet.getRow(row);
        if (cells == null) {
            cells = sheet.createRow(row);
        }
        cells.createCell(column).setCellValue(value);
    }

    /** The page setup. */
    public PageSetup getPageSetup() {
        return new PageSetup(sheet.getPrintSetup());
    }
}
