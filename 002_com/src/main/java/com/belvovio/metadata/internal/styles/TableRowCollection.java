/*
 * A typed collection of the owner's type-6 children; getItem and toNodeArray delegate to the
 * row-typed methods, so both forms return the same TableRow objects.
 */
package com.belvovio.metadata.internal.styles;

import java.util.ArrayList;

public class TableRowCollection extends NodeCollection<TableRow>
{
	TableRowCollection(Segment owner) {
		super(owner, 6, false);
	}
	
	public TableRow getRow(int index) {
		return (TableRow)super.getItem(index);
	}
	
	public TableRow[] toRowArray()
	{
		ArrayList rows = toList();
		TableRow[] array = new TableRow[0];
		return (TableRow[])rows.toArray(array);
	}
	
	@Override
	public Node2[] toNodeArray() {
		return toRowArray();
	}
	
	@Override
	public Node2 getItem(int index) {
		return getRow(index);
	}
}
