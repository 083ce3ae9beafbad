/*
 * Holds a sheet number and a first/last pair, compared on their low 16 bits, and tells whether the
 * entry was cleared to 65535 at both ends or no longer resolves against the workbook's name
 * entries.
 */
package com.belvovio.metadata.internal.shapes;

class CellInfo {
	int sheet;
	int first;
	int last;

	CellInfo(int sheet, int first, int last) {
		this.sheet = sheet;
		this.first = first;
		this.last = last;
	}

	boolean isRemoved() {
		return first == last && (last & 0xFFFF) == 65535;
	}

	/**
	 * True when either end is 65535 or the sheet index is past the entry count; the workbook's own
	 * index, a type-1 entry and a last of 65534 all count as valid before the items bounds check.
	 */
	boolean isInvalid(Workbook workbook) {
		if ((first & 0xFFFF) == 65535 || (last & 0xFFFF) == 65535) {
			return true;
		}
		int sheetIndex = sheet & 0xFFFF;
		if (sheetIndex == workbook.getOwnIndex()) {
			return false;
		}
		if (sheetIndex >= workbook.getEntries().getCount()) {
			return true;
		}
		NameEntry entry = workbook.getEntries().getEntry(sheetIndex);
		if (workbook.getEntries().getEntry(sheetIndex).getType() == 1) {
			return false;
		}
		int index = last & 0xFFFF;
		if (index == 65534) {
			return false;
		}
		if (entry.getItems() == null) {
			return true;
		}
		if (index < 0 || index >= entry.getItems().length) {
			return true;
		}
		return false;
	}

	public boolean sameAs(CellInfo other) {
		return other == this
				|| (this.sheet == other.sheet && this.first == other.first && this.last == other.last);
	}
}
