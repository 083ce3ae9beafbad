/*
 * Keeps RowBlocks in an ArrayList sorted by ascending row and exposes their row numbers through
 * IntIndex for BinarySearch. findRow and ensureRow check the last block first, so reading or
 * appending at the end skips the binary search. ensureRow inserts new blocks where the search
 * stopped, which keeps the order. readCell combines findRow with RowBlock.findCell and
 * RowBlock.readCell.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.ArrayList;

import com.belvovio.metadata.internal.office.cells.shapes.common.system.collections.ListUtil;

class RowCollection implements IntIndex {
	ArrayList rows;
	RowExtraData extra = null;
	boolean flag = false;

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public int getValue(int i) {
		return ((RowBlock) rows.get(i)).getRow();
	}

	RowCollection() {
		rows = new ArrayList();
	}

	/**
	 * Each block is copied through RowBlock.copyFrom, so the two collections share no byte arrays;
	 * extra is left as it is.
	 */
	void copyFrom(RowCollection v) {
		flag = v.flag;
		rows = new ArrayList(v.rows.size());
		for (int i = 0; i < v.rows.size(); i++) {
			RowBlock src = (RowBlock) v.rows.get(i);
			RowBlock copy = new RowBlock(src.getRow());
			ListUtil.add(rows, copy);
			copy.copyFrom(src);
		}
	}

	boolean hasRows() {
		return rows.size() != 0;
	}

	// rows are kept sorted by row number
	RowBlock findRow(int row) {
		int lo, hi, mid = 0;
		if (rows.size() == 0) {
			return null;
		}
		lo = 0;
		hi = rows.size() - 1;
		RowBlock found = (RowBlock) rows.get(hi);
		if (found.getRow() == row) {
			return found;
		}
		if (found.getRow() < row) {
			return null;
		}
		while (lo <= hi) {
			mid = (lo + hi) / 2;
			found = (RowBlock) rows.get(mid);
			if (found.getRow() == row) {
				return found;
			}
			if (found.getRow() < row) {
				lo = mid + 1;
			} else {
				hi = mid - 1;
			}
		}
		return null;
	}

	RowBlock rowAt(int index) {
		return (RowBlock) rows.get(index);
	}

	int indexOfRow(int row) {
		return BinarySearch.search(this, row, 0);
	}

	CellCopyData readCell(int row, int column) {
		RowBlock found = findRow(row);
		if (found != null) {
			CellCopyData copy = new CellCopyData(column);
			// The findNext search yields the nearest cell at or below the column, and only an
			// exact match is decoded; copy.column is stepped back one because RowBlock.readCell
			// advances it for cells with implied columns.
			int pos = found.findCell(copy, -1, (short) -1, false, true);
			if (copy.column == column) {
				copy.column--;
				found.readCell(pos, copy);
				return copy;
			}
		}
		return null;
	}

	RowBlock ensureRow(int row) {
		int lo, hi, mid = 0;
		if (rows.size() == 0) {
			RowBlock created = new RowBlock(row);
			ListUtil.add(rows, created);
			return created;
		}
		lo = 0;
		hi = rows.size() - 1;
		RowBlock last = (RowBlock) rows.get(hi);
		if (last.getRow() == row) {
			return last;
		}
		if (last.getRow() < row) {
			RowBlock appended = new RowBlock(row);
			ListUtil.add(rows, appended);
			return appended;
		}
		while (lo <= hi) {
			mid = (lo + hi) / 2;
			last = (RowBlock) rows.get(mid);
			if (last.getRow() == row) {
				return last;
			}
			if (last.getRow() < row) {
				lo = mid + 1;
			} else {
				hi = mid - 1;
			}
		}
		// After the loop, last holds the final probe, and the new block goes after it when its row
		// is smaller: with rows 2, 5 and 9, adding 6 ends on 9 and inserts at index 2.
		RowBlock inserted = new RowBlock(row);
		if (last.getRow() < row) {
			rows.add(mid + 1, inserted);
		} else {
			rows.add(mid, inserted);
		}
		return inserted;
	}
}
