package com.belvovio.metadata.internal.c.a.c;

import org.apache.poi.ss.usermodel.Sheet;

import java.io.OutputStream;

/**
 * Stand-in for the spreadsheet engine's sheet renderer, which stands nowhere in
 * the tree, and no served package lays out or draws a sheet. It counts the pages the sheet holds
 * (none for a sheet without cells; else one, and one more across each manual row and column break)
 * and draws each as a blank white PNG of the paper's size.
 */
public class SheetRenderer {
    private final Worksheet worksheet;
    private final ImageOptions options;

    public SheetRenderer(Worksheet worksheet, ImageOptions options) {
        this.worksheet = worksheet;
        this.options = options;
    }

    public int getPageCount() {
        Sheet sheet = worksheet.getSheet();
        return sheet.getPhysicalNumberOfRows() == 0 ? 0 : (sheet.getRowBreaks().length + 1) * (sheet.getColumnBreaks().length + 1);
    }

    public void toImage(int pageIndex, OutputStream stream) {
        double[] size = worksheet.getPageSetup().getDimensions();
        com.belvovio.metadata.internal.c.a.i.Image.saveBlank((int) Math.round(size[0] * options.getHorizontalResolution() / 72),
                (int) Math.round(size[1] * options.getVerticalResolution() / 72), stream);
    }
}
