/*
 * Keeps a list of CellInfo entries and does search, insert and shift work on it. Most lookups
 * compare the sheet, first and last fields only on their low 16 bits. The 65535 pair marks an
 * entry whose range was deleted, and 65534 is a second reserved pair. Row or column insertions and
 * deletions on one sheet are applied to every entry of that sheet through insertAt and
 * removeIndex. The find methods scan from the end, so the newest of several equal entries wins.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.ArrayList;

import com.belvovio.metadata.internal.office.cells.shapes.common.system.collections.ListUtil;

class CellInfoCollection extends FaceCollectionBase {
	/**
	 * Entries for the sheet are gathered at the front in their relative order. An entry already
	 * at target is left where it is.
	 */
	void moveToFront(int sheet) {
		int target = 0;
		for (int i = 0; i < getCount(); i++) {
			CellInfo cell = (CellInfo) items.get(i);
			if ((cell.sheet & 0xFFFF) == sheet) {
				// Removing at i and reinserting at an earlier target shifts the entries in between
				// right by one, so index i+1 still holds the next unvisited entry.
				if (i > target) {
					items.remove(i);
					items.add(target, cell);
				}
				target++;
			}
		}
	}

	/**
	 * Appends three Integers per entry, in the order sheet, first, last, so the list grows by
	 * three times the count.
	 */
	void collectValues(ArrayList list) {
		for (int i = 0; i < getCount(); i++) {
			CellInfo cell = (CellInfo) items.get(i);
			ListUtil.add(list, Integer.valueOf(cell.sheet));
			ListUtil.add(list, Integer.valueOf(cell.first));
			ListUtil.add(list, Integer.valueOf(cell.last));
		}
	}

	/**
	 * Out of range gives null rather than an exception; sheetOf, matches and the two-argument
	 * startOf depend on this.
	 */
	public CellInfo itemAt(int i) {
		if (i < 0 || i >= items.size()) {
			return null;
		}
		return (CellInfo) items.get(i);
	}

	/**
	 * Scans backwards, so with duplicates the highest index is returned; -1 when nothing matches.
	 */
	int lastIndexOf(CellInfo target) {
		for (int i = items.size() - 1; i > -1; i--) {
			if (target.sameAs((CellInfo) items.get(i))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Compares all 32 bits of each stored field, while a newly added entry keeps only the low 16
	 * bits of each argument; returns the index of the match or of the new entry.
	 */
	int addOrFind(int sheet, int first, int last) {
		for (int i = 0; i < getCount(); i++) {
			CellInfo cell = (CellInfo) items.get(i);
			if (cell.sheet == sheet && cell.first == first && cell.last == last) {
				return i;
			}
		}
		CellInfo cell = new CellInfo(sheet & 0xFFFF, first & 0xFFFF, last & 0xFFFF);
		ListUtil.add(items, cell);
		return items.size() - 1;
	}

	/**
	 * Adds the values unmasked and without a duplicate check.
	 */
	int append(int sheet, int first, int last) {
		CellInfo cell = new CellInfo(sheet, first, last);
		ListUtil.add(items, cell);
		return getCount() - 1;
	}

	/**
	 * Example on the same sheet, deleting index 4: (3,5) becomes (3,4); (4,4) becomes
	 * (65535,65535); (6,8) becomes (5,7). Entries wholly below the index are untouched, and ends
	 * of 65534 or 65535 are never shifted.
	 */
	void removeIndex(int index, int sheet) {
		for (int i = 0; i < getCount(); i++) {
			CellInfo cell = (CellInfo) items.get(i);
			if ((cell.sheet & 0xFFFF) == sheet) {
				if ((index & 0xFFFF) >= (cell.first & 0xFFFF) && (index & 0xFFFF) <= (cell.last & 0xFFFF)) {
					if (cell.first == cell.last) {
						cell.first = 65535;
						cell.last = 65535;
					} else {
						cell.last--;
					}
				} else if ((index & 0xFFFF) < (cell.first & 0xFFFF) && (index & 0xFFFF) < (cell.last & 0xFFFF)
						&& (cell.first & 0xFFFF) < 65534 && (cell.last & 0xFFFF) < 65534) {
					cell.first--;
					cell.last--;
				}
			}
		}
	}

	/**
	 * Ends in the range from first up to but not including limit move up by one, so with first 3
	 * and limit 10 the entry (3,9) becomes (4,10); a single-element entry at first is then
	 * appended.
	 */
	void insertAt(int sheet, int first, int limit) {
		for (int i = 0; i < getCount(); i++) {
			CellInfo cell = (CellInfo) items.get(i);
			if ((cell.sheet & 0xFFFF) == sheet) {
				if ((cell.first & 0xFFFF) < limit && (cell.first & 0xFFFF) >= first) {
					cell.first++;
				}
				if ((cell.last & 0xFFFF) < limit && (cell.last & 0xFFFF) >= first) {
					cell.last++;
				}
			}
		}
		CellInfo cell = new CellInfo(sheet & 0xFFFF, first & 0xFFFF, first & 0xFFFF);
		ListUtil.add(items, cell);
	}

	/**
	 * The arguments are compared against masked stored values, so only arguments in 0..65535 can
	 * match; with create, the new entry is stored unmasked.
	 */
	int find(int sheet, int first, int last, boolean create) {
		for (int i = getCount() - 1; i > -1; i--) {
			CellInfo cell = (CellInfo) items.get(i);
			if ((cell.sheet & 0xFFFF) == sheet && first == (cell.first & 0xFFFF) && last == (cell.last & 0xFFFF)) {
				return i;
			}
		}
		if (create) {
			CellInfo cell = new CellInfo(sheet, first, last);
			ListUtil.add(items, cell);
			return getCount() - 1;
		}
		return -1;
	}

	int findSingle(int sheet, int index) {
		// An index of -1 stands for the removed pair, and that entry is created when absent.
		if (index == -1) {
			return findRemoved(sheet, true);
		}
		for (int i = 0; i < getCount(); i++) {
			CellInfo cell = (CellInfo) items.get(i);
			if ((cell.sheet & 0xFFFF) == sheet && index == (cell.first & 0xFFFF)
					&& index == (cell.last & 0xFFFF)) {
				return i;
			}
		}
		return -1;
	}

	int[] findAll(int sheet, int index) {
		if (index == -1) {
			index = 65535;
		}
		ArrayList list = new ArrayList();
		for (int i = 0; i < getCount(); i++) {
			CellInfo cell = (CellInfo) items.get(i);
			if ((cell.sheet & 0xFFFF) == sheet && index == (cell.first & 0xFFFF)
					&& index == (cell.last & 0xFFFF)) {
				ListUtil.add(list, Integer.valueOf(i));
			}
		}
		if (list.size() != 0) {
			int[] result = new int[list.size()];
			for (int i = 0; i < result.length; i++) {
				result[i] = ((Integer) list.get(i)).intValue();
			}
			return result;
		}
		// When nothing matched and the index is the removed pair, a new removed entry is appended
		// and the value ListUtil.add yields for it is returned; otherwise the single result is -1.
		if (index == 65535) {
			CellInfo cell = new CellInfo(sheet & 0xFFFF, index & 0xFFFF, index & 0xFFFF);
			return new int[] { ListUtil.add(items, cell) };
		}
		return new int[] { -1 };
	}

	int findRemoved(int sheet, boolean create) {
		for (int i = getCount() - 1; i > -1; i--) {
			CellInfo cell = (CellInfo) items.get(i);
			if ((cell.sheet & 0xFFFF) == sheet && (cell.first & 0xFFFF) == 65535
					&& (cell.last & 0xFFFF) == 65535) {
				return i;
			}
		}
		if (create) {
			return ListUtil.add(items, new CellInfo(sheet, 65535, 65535));
		}
		return -1;
	}

	int findMarker(int sheet, boolean create) {
		for (int i = getCount() - 1; i > -1; i--) {
			CellInfo cell = (CellInfo) items.get(i);
			if ((cell.sheet & 0xFFFF) == sheet && (cell.first & 0xFFFF) == 65534
					&& (cell.last & 0xFFFF) == 65534) {
				return i;
			}
		}
		if (create) {
			return ListUtil.add(items, new CellInfo(sheet, 65534, 65534));
		}
		return -1;
	}

	int sheetOf(int index) {
		CellInfo cell = itemAt(index);
		if (cell != null) {
			return cell.sheet;
		}
		return -1;
	}

	/**
	 * True only for a single-element entry on the workbook's own sheet index whose first equals
	 * the worksheet's index.
	 */
	boolean matches(int index, Worksheet3 worksheet) {
		CellInfo cell = itemAt(index);
		if (cell != null) {
			return (cell.sheet & 0xFFFF) == worksheet.workbook.getOwnIndex() && (cell.first & 0xFFFF) == worksheet.getIndex()
					&& cell.first == cell.last;
		}
		return false;
	}

	int startOf(int index, int sheet) {
		CellInfo cell = itemAt(index);
		if (cell != null && (cell.sheet & 0xFFFF) == sheet) {
			return cell.first;
		}
		return -1;
	}

	/**
	 * Has no range check: an index out of range makes itemAt return null and this throws
	 * NullPointerException.
	 */
	int startOf(int index) {
		return itemAt(index).first;
	}

	/**
	 * Routes element access through itemAt, so out-of-range reads give null.
	 */
	@Override
	public Object get(int i) {
		return itemAt(i);
	}
}
