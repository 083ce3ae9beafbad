package com.belvovio.metadata.internal.c.a.c;

import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the spreadsheet engine's workbook, which stands nowhere in the
 * tree: it hands on to Apache POI (HSSF for XLS, XSSF for the OOXML formats), with the members
 * that legacy/ calls.
 */
public class CellsWorkbook {
    private final Workbook workbook;
    private final WorksheetCollection worksheets;

    /** A new .xlsx workbook with one empty worksheet. */
    public CellsWorkbook() {
        workbook = new XSSFWorkbook();
        workbook.createSheet("Sheet1");
        worksheets = new WorksheetCollection(workbook);
    }

    public CellsWorkbook(InputStream stream) {
        this(stream, new LoadOptions());
    }

    /**
     * Loads the workbook with the options' password; a wrong or missing password throws
     * {@link CellsException} with code 8, unreadable content an IllegalArgumentException.
     */
    public CellsWorkbook(InputStream stream, LoadOptions options) {
        try {
            workbook = WorkbookFactory.create(stream, options.getPassword());
        } catch (EncryptedDocumentException e) {
            throw new CellsException(8, e.getMessage());
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        worksheets = new WorksheetCollection(workbook);
    }

    /** The worksheets. */
    public WorksheetCollection getWorksheets() {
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
