/*
 * Row container whose cells are stacked through ContainerNode.add; the column count is kept for
 * the node factory and for copying.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layout;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.Margin2;

/// <summary>
/// Container for cells
/// </summary>
public class RowNode extends ContainerNode
{
	protected int columnCount;

	public RowNode(float width, Margin2 cellMargin, int columnCount, LayoutContext layoutContext)
	{
		super(width, cellMargin, layoutContext);
		this.columnCount = columnCount;
	}

	/// <summary>
	/// Adds new cell to the end
	/// </summary>
	public CellNode addCell()
	{
		// The factory receives the column count given at construction, the same value for every
		// cell added.
		CellNode cell = this.context.getNodesFactory().createCellAt(this.columnCount, this);
		this.add(cell);
		return cell;
	}

	@Override
	public ContainerNode copyNode()
	{
		// Copies width, margin, column count, context and location only; the new row has no cells.
		RowNode newRow = new RowNode(this.width, this.getMargin(), this.columnCount, this.context);
		newRow.copyLocationTo(this.getLocation());
		return newRow;
	}
}
