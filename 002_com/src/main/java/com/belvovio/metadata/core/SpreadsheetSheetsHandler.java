/*
 * Exposes the workbook's sheet list through the EvalContext handler interface. clear removes
 * sheets from the workbook in place. getVisibleSheets converts sheets into SpreadsheetSheet
 * objects, and SpreadsheetInspectionProvider places that array into its inspection packages.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.shapes.hl;
import com.belvovio.metadata.internal.shapes.ho;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;

final class SpreadsheetSheetsHandler extends EvalContext {
    private final SheetConverter sheetConverter = new SheetConverter();

    public SpreadsheetSheetsHandler(SpreadsheetWorkbookContext owner) {
        super(owner);
    }

    @Override
    public void clear() {
        // removes every sheet that is not visible
        for (int i = ((hl) getDocument().getWorkbook()).daS().getCount() - 1; i >= 0; --i) {
            if (!((hl) getDocument().getWorkbook()).daS().Xr(i).isVisible()) {
                ((hl) getDocument().getWorkbook()).daS().removeAt(i);
            }
        }
    }

    public final SpreadsheetSheet[] getVisibleSheets() {
        l<SpreadsheetSheet> sheets = new l<SpreadsheetSheet>();

        for (final ho sheet : (Iterable<ho>) ((hl) getDocument().getWorkbook()).daS()) {
            if (!sheet.isVisible()) {
                try {
                    sheets.addItem(sheetConverter.toSpreadsheetSheet(sheet));
                }
                catch (RuntimeException RE) {
                    // sheets that cannot be converted are skipped
                }
            }
        }

        // When no sheet was added, including when every conversion threw, the method returns null
        // rather than an empty array.
        return sheets.size() > 0 ? (SpreadsheetSheet[]) sheets.toArray(new SpreadsheetSheet[0]) : null;
    }
}
