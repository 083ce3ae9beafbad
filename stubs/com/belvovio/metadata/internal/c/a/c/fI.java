package com.belvovio.metadata.internal.c.a.c;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the spreadsheet engine's workbook (internal.c.a.c.fI), which stands nowhere in the
 * tree: it hands on to Apache POI, with the members that legacy/ calls.
 */
public class fI {
    private final Workbook workbook;
    private final WorksheetCollection worksheets;

    /** A new .xlsx workbook with one empty worksheet. */
    public fI() {
        workbook = new XSSFWorkbook();
        workbook.createSheet("Sheet1");
        worksheets = new WorksheetCollection(workbook);
    }

    /** The worksheets. */
    public WorksheetCollection ajj() {
        return worksheets;
    }

    /** Writes the workbook to the stream in its own format (.xlsx for a new workbook). */
    public void save(OutputStream stream) {
        try {
            workbook.write(stream);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void dispose() {
        try {
            workbook.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
