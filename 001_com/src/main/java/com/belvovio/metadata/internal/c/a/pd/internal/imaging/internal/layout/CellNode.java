package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layout;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.Margin2;

import java.util.Iterator;

/// <summary>
/// Horizontal container for content blocks
/// </summary>
public class CellNode extends ContainerNode
{

	/// <summary>
	/// 0-based cell position
	/// </summary>
	private final int index;

	public int getIndex()
	{
		return this.index;
	}

	/// <summary>
	/// Creates new <c>CellNode</c>
	/// </summary>
	/// <param name="column">0-based cell position</param>
	/// <param name="width">Cell width</param>
	/// <param name="cellMargin">Cell content margins</param>
	/// <param name="layoutContext">Layouting context</param>
	public CellNode(float width, Margin2 cellMargin, int column, LayoutContext layoutContext)
	{
		// Each cell gets its own copy of the margin, so changing one cell's margin leaves the
		// others alone.
		super(width, cellMargin.copy(), layoutContext);
		this.index = column;
	}

	/// <summary>
	/// Adds new content block to the end of the cell's container
	/// </summary>
	public CellContent addContent()
	{
		CellContent block = this.context.getNodesFactory().createContent(this);
		this.add(block);
		return block;
	}

	/// <summary>
	/// Adding some element to the end of the cell
	/// </summary>
	/// <param name="item"></param>
	/// <returns>Layouted element</returns>
	@Override
	public DrawingElement add(DrawingElement item)
	{
		// The blocks are laid out side by side: each one starts after the total width of the
		// blocks already in the cell, measured before the add.
		float left = this.getBounds().getX() + this.sumChildWidths();
		DrawingElement element = super.add(item);
		// This overrides the vertical stacking done by ContainerNode.add: the block's Y becomes
		// the cell top.
		element.copyLocationTo(new FloatPoint(left, this.getBounds().getY()).copy());
		return element;
	}

	/// <summary>
	/// Whole cell height, equals to maximum child height
	/// </summary>
	@Override
	public float getHeight()
	{
		// Blocks sit side by side, so the cell's height is that of its tallest block; unlike
		// ContainerNode.getHeight, margins are not included. An empty cell has height 0.
		float max = 0.0f;
		Iterator iterator = this.iterator();
		while (iterator.hasNext())
		{
			max = Math.max(((DrawingElement) iterator.next()).getSize().getHeight(), max);
		}

		return max;
	}
}
