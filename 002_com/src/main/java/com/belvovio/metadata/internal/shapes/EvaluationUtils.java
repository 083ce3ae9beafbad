/*
 * Enforces evaluation-mode limits by counting opened files and adding a styled warning worksheet
 * that becomes the active sheet. isEnabled asks a LicenseChecker and tests bit 0 of its result.
 * recordFileOpen uses it with mask 1 and throws a FormulaException once the shared static counter
 * goes past 100. writeWarningCell picks a sheet name not already used, ignoring case, by adding
 * numbered suffixes.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.spreadsheet.core.base.text.NumberText;
import com.belvovio.metadata.internal.office.spreadsheet.core.base.text.StringHelper;

abstract class EvaluationUtils {
	static void recordFileOpen(BiffVersion biffVersion) {
		if (isEnabled(biffVersion, 1)) {
			++EvaluationCounter.count;
			if (EvaluationCounter.count > 100)
				throw new FormulaException(9, "You are using an evaluation copy and have opened files exceeding limitation.");
		}
	}

	private static String getWarningSheetName(Workbook workbook) {
		String warningName = "Evaluation Warning";
		int num = 0;
		for (int i = 0; i < workbook.getCount(); i++) {
			if (StringHelper.equalsIgnoreCase(workbook.getWorksheet(i).getName(), warningName)) {
				num++;
				// With sheets named "Evaluation Warning" and "Evaluation Warning (1)", the name
				// moves to "(1)", the rescan finds it, and the result is "(2)".
				warningName = "Evaluation Warning (" + NumberText.format(num) + ")";
				// restart the scan from the first sheet with the new name
				i = -1;
			}
		}
		return warningName;
	}

	static boolean isEnabled(BiffVersion biffVersion, int mask) {
		return (new LicenseChecker().check(biffVersion, mask) & 0x1) != 0;
	}

	static void writeWarningCell(BiffVersion biffVersion, int index) {
		String warningText = biffVersion.warnings.getText(index);
		// When there is no text for this index, no warning sheet is added.
		if (warningText == null)
			return;

		Workbook workbook = biffVersion.getWorkbook();
		Worksheet worksheet = workbook.addNamedWorksheet(getWarningSheetName(workbook));
		TableStyleElement style = new TableStyleElement(worksheet.workbook);
		style.getFont().setName("Arial");
		style.getFont().setSize(18);
		style.getFont().setColor(Brush.getBlue());
		style.getFont().setBold(true);
		style.getFont().setItalic(true);

		Cell cell = worksheet.getCellCollection().getOrAddCell("A5");
		cell.setValue(warningText);
		cell.setStyle(style);
		worksheet.getCellCollection().setRowHeight(4, 23.25);

		// All sheets except the last are deselected before the new sheet is made active.
		for (int i = 0; i < workbook.getCount() - 1; i++)
			workbook.getWorksheet(i).setSelected(false);
		workbook.setActiveWorksheet(worksheet.getIndex());
	}
}
