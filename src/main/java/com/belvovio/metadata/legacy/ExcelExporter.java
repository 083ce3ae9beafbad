package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.c.CellsWorkbook;
import com.belvovio.metadata.internal.c.a.c.Worksheet;
import com.belvovio.metadata.internal.c.a.ms.e.ag;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Exports the metadata of a file or stream as an Excel workbook (.xlsx): the rows of
 * {@link CsvExporter#rows}, one cell per column, on its first worksheet.
 */
final class ExcelExporter {
    private final FormatAdapter source;

    ExcelExporter(String path) {
        source = new FormatAdapter(path);
    }

    ExcelExporter(p stream) {
        source = new FormatAdapter(stream);
    }

    byte[] export() {
        List<String[]> rows = CsvExporter.rows(source, new ag<Integer>());
        CellsWorkbook workbook = new CellsWorkbook();
        try {
            Worksheet sheet = workbook.getWorksheets().get(0);
            for (int row = 0; row < rows.size(); row++) {
                for (int column = 0; column < rows.get(row).length; column++) {
                    sheet.putValue(row, column, rows.get(row)[column]);
                }
            }
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            workbook.save(output);
            return output.toByteArray();
        } finally {
            workbook.dispose();
        }
    }
}
