/*
 * Holds the cell parts making up one row step of a table, together with the row box it was built
 * for, a replaceable current row box and two bit flags.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.table;

import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutPositionRef;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.tablemodel.CellOwner;
import com.belvovio.metadata.internal.c.a.pd.internal.tablemodel.LineBox;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

public class TableContentPosition extends LayoutPositionRef
{
	/**
	 * The values are bit positions, so FIRST_FLAG tests the bit of value 2 and LAST_FLAG the bit
	 * of value 4.
	 */
	public static int FIRST_FLAG = 1;
	public static int LAST_FLAG = 2;
	public GenericList<Part> cells;
	protected int flags;
	private LineBox originalBox;
	private LineBox currentBox;

	public TableContentPosition(LayoutNode element, GenericList<Part> cellParts, LineBox row) {
		super(element);
		cells = cellParts;
		originalBox = row;
		currentBox = row;
	}

	public LineBox getCurrentBox() {
		return currentBox;
	}

	public void setCurrentBox(LineBox value) {
		currentBox = value;
	}

	public LineBox getOriginalBox() {
		return originalBox;
	}

	/**
	 * Needs at least one part; the owner comes from the first part's content.
	 */
	public CellOwner getFirstRow() {
		return cells.get_Item(0).content.getOwner();
	}

	public boolean hasFlag(int value) {
		return (flags & (1 << value)) != 0;
	}

	/**
	 * The boolean sets the bit when true and clears it when false.
	 */
	public void setFlag(int value, boolean recursive) {
		if (recursive) {
			flags |= (1 << value);
		} else {
			flags &= ~(1 << value);
		}

	}

	/**
	 * Every position of this type reports the end of content.
	 */
	@Override
	public boolean isEndOfContent() {
		return true;
	}

	@Override
	public String toString() {
		TextBuilder builder = new TextBuilder("TableContentPosition:");
		builder.appendValue(super.getElement());
		builder.append("[");
		builder.appendValue(originalBox.getRowIndex()).append("/");
		builder.append(hasFlag(FIRST_FLAG) ? "F" : "-");
		builder.append(hasFlag(LAST_FLAG) ? "L" : "-").append("]");
		builder.append("(");
		builder.append(cells);
		builder.append(")");
		return builder.toString();
	}
}
