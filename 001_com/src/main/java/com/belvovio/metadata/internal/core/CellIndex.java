package com.belvovio.metadata.internal.core;

import com.belvovio.metadata.internal.core.internal.common.ByteConverter;

/**
 * Defines a single cell by its index.
 */
public class CellIndex extends ItemBase implements ICell {

	private int row;
	private int column;

	CellIndex(int itemType) {
		super(itemType);
	}


	/**
	 * Gets row index of the cell.
	 */
	@Override
	public final int getRow() {
		return row;
	}

	/**
	 * Sets row index of the cell.
	 */
	@Override
	public final void setRow(int value) {
		row = value;
	}

	/**
	 * Gets column index of the cell.
	 */
	@Override
	public final int getColumn() {
		return column;
	}

	/**
	 * Sets column index of the cell.
	 */
	@Override
	public final void setColumn(int value) {
		column = value;
	}


	@Override
	boolean equalsNode(INode node) {
		// Only CellIndex nodes can compare equal.
		if (ByteConverter.isInstance(node, CellIndex.class))
			return equalsCell((ICell)node);
		return false;
	}

	final boolean equalsCell(ICell temp) {
		if (temp == null)
			return false;

		// The cast requires a CellIndex, so another ICell implementation throws
		// ClassCastException.
		CellIndex obj = (CellIndex)temp;
		// Equal cells must also share the item type.
		return (itemType == obj.itemType)
			&& (row == obj.row)
			&& (column == obj.column);
	}

}
