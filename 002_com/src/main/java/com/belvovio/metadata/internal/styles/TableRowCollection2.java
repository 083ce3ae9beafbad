/*
 * Built with node type 5, the value TextRun3.getNodeType returns, this collection casts base-class
 * results to TextRun3. Indexed and array access therefore return typed rows, and the untyped
 * overrides route through the typed accessors.
 */
package com.belvovio.metadata.internal.styles;

import java.util.ArrayList;

public class TableRowCollection2 extends TypedNodeCollection<TextRun3>
{
	TableRowCollection2(Segment parent)
	{
		super(parent, 5, false);
	}

	public TextRun3 getRow(int index)
	{
		return (TextRun3)super.getNode(index);
	}

	public TextRun3[] toArray()
	{
		ArrayList list = getNodeList();
		TextRun3[] result = new TextRun3[0];
		ArrayList list1 = list;
		return (TextRun3[])list.toArray(result);
	}
	@Override
	public Node2[] toNodeArray()
	{
		return toArray();
	}
	@Override
	public Node2 getNode(int index)
	{
		return getRow(index);
	}

}
