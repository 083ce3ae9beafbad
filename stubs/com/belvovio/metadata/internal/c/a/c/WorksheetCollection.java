package com.belvovio.metadata.internal.c.a.c;

import org.apache.poi.ss.usermodel.Workbook;

/**
 * Stand-in for the spreadsheet engine's collection of worksheets, which stands nowhere in the
 * tree: the sheets of a POI workbook, given by {@link CellsWorkbook#getWorksheets()}.
 */
public class WorksheetCollection {
    private final Workbook workbook;

    WorksheetCollection(Workbook workbook) {
        this.workbook = workbook;
    }

    public int getCount() {
        return workbook.getNumberOfSheets();
    }

    /** The worksheet at an index. */
    public Worksheet get(int index) {
        return new Worksheet(workbook.getSheetAt(index));
    }
}
