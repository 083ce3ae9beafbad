/*
 * Copies a sheet's name and turns its zero-based index into a one-based number, so index 0 becomes
 * number 1.
 */
package com.belvovio.metadata.core;

class SheetConverter {
	public final SpreadsheetSheet toSpreadsheetSheet(com.belvovio.metadata.internal.c.a.c.ho src) {
		SpreadsheetSheet result = new SpreadsheetSheet();
		result.setName(src.getName());
		result.setNumber(src.getIndex() + 1);
		return result;
	}
}
