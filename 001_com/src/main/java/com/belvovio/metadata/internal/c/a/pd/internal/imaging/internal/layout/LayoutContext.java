package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.layout;

import com.belvovio.metadata.internal.c.a.pd.internal.generic.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoration.NodeDecorator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.ElementGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.ElementItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.Margin2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.elements.TextMeasurer2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ApsPage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TrueTypeFontMetrics;

/// <summary>
/// Layouting context
/// </summary>
public class LayoutContext
{
	private final PendingQueue queue;
	private final LayoutPlacer placer;
	private final TextMeasurer2 measurer;

	private final ElementGroup rootRow;

	private NodesFactory nodesFactory;

	private final NodeDecorator changeTracker;

	/**
	 * The placer is given this context here, so one placer belongs to the last context built with
	 * it.
	 */
	LayoutContext(TrueTypeFontMetrics textStyle, Color2 borderStyle, LayoutPlacer placer, TextMeasurer2 measurer, SizeF2 size, Margin2 margin)
	{
		queue = new PendingQueue(this);
		this.placer = placer;
		this.placer.setContext(this);
		this.measurer = measurer;
		// Size and margin are copied so later changes to the caller's objects do not resize the
		// root row.
		rootRow = new ElementGroup(size.copy(), margin.copy(), this);
		this.nodesFactory = new NodesFactory(textStyle, borderStyle, this);
		this.changeTracker = new NodeDecorator(this);
	}

	/// <summary>
	/// Gets or sets nodes factory used by next created nodes
	/// </summary>    
	public NodesFactory getNodesFactory()
	{
		if (this.nodesFactory == null)
		{
			// The constructor always sets a factory; this check only fails after
			// setNodesFactory(null).
			throw new ArgumentNullException("NodesFactory", "Set NodesFactory");
		}

		return this.nodesFactory;
	}

	public void setNodesFactory(NodesFactory value)
	{
		this.nodesFactory = value;
	}

	/// <summary>
	/// Gets layout placer
	/// </summary>
	public LayoutPlacer getPlacer()
	{
		return this.placer;
	}

	/// <summary>
	/// Gets text measurer used by new nodes
	/// </summary>    
	public TextMeasurer2 getMeasurer()
	{
		return this.measurer;
	}

	/// <summary>
	/// Gets tracker of node changes
	/// </summary>    
	public NodeDecorator getChangeTracker()
	{
		return this.changeTracker;
	}

	/// <summary>
	/// Returns pending items queue
	/// </summary>
	public PendingQueue getQueue()
	{
		return this.queue;
	}

	/// <summary>
	/// Puts all pending items into pages
	/// </summary>    
	public ApsPage[] collectRows()
	{
		ObjectList pageRows = new ObjectList();
		ElementGroup row;
		// The loop stops at the first row that takes nothing. Items left in the queue at that
		// point, such as one that fits in no row and cannot be split, are not laid out.
		while ((row = this.queue.takeReadyRow()) != null)
		{
			// Every page gets the root row's full size, whatever height its row actually uses.
			ApsPage page = new ApsPage(this.rootRow.getSize().getWidth(), this.rootRow.getSize().getHeight());
			page.copyLocationTo(row.getPaths());
			pageRows.addItem(page);
		}

		return (ApsPage[]) pageRows.toArray(new ApsPage[0]);
	}

	/// <summary>
	/// Adds new cell
	/// </summary>
	/// <param name="cellMargin">Table content margins</param>
	public ElementItem createCell(Margin2 cellMargin)
	{
		ElementItem cell = this.getNodesFactory().createCell(cellMargin, this.rootRow);
		this.alignToRoot(cell, this.rootRow);
		this.queue.enqueue(cell);
		return cell;
	}

	/// <summary>
	/// Adds new row
	/// </summary>
	/// <param name="columns">Number of columns in the row</param>
	/// <param name="cellMargin">Table content margins</param>
	public RowNode createRow(int columns, Margin2 cellMargin)
	{
		RowNode row = this.getNodesFactory().createRow(columns, cellMargin, this.rootRow);
		this.alignToRoot(row, this.rootRow);
		this.queue.enqueue(row);
		return row;
	}

	/// <summary>
	/// Adds new row filled with table data
	/// </summary>
	/// <param name="data">Table as array of strings</param>
	/// <param name="cellMargin">Table content margins</param>
	/// <param name="margin">Common table Padding</param>
	public RowNode createTable(String[][] data, Margin2 cellMargin, Margin2 margin)
	{
		// An empty table, or an empty first row, is rejected. The column count comes from the
		// first row only, and later rows may hold any number of strings.
		if (data.length == 0)
		{
			throw new ArgumentOutOfRangeException("Data cannot be empty");
		}

		int columns = data[0].length;
		if (columns == 0)
		{
			throw new ArgumentOutOfRangeException("Column count cannot be zero");
		}

		RowNode row = this.getNodesFactory().createRow(columns, cellMargin, this.rootRow);
		this.alignToRoot(row, this.rootRow);
		// Each inner array becomes one cell on the row, and each of its strings becomes one
		// content block inside that cell.
		for (String[] strings : data)
		{
			CellNode cell = row.addCell();
			for (String s : strings)
			{
				cell.addContent().addBlock(0.0F, margin).setText(s);
			}
		}

		this.queue.enqueue(row);
		return row;
	}

	public ElementGroup cloneRootRow()
	{
		// Each page starts from a deep copy, so filling one row never changes the template.
		return (ElementGroup)this.rootRow.deepClone();
	}

	/// <summary>
	/// Getting cell/node back to the page's content area
	/// </summary>
	/// <param name="cell">cell/node placed on page's content area</param>
	/// <param name="row">parent ElementGroup</param>
	protected void alignToRoot(DrawingElement cell, ElementGroup row)
	{
		// The row argument is not used; the element always goes to the root's top-left inside its
		// margins. For example, root at (10, 20) with margins left 5 and top 8 puts the element at
		// (15, 28).
		cell.copyLocationTo(new FloatPoint(
			this.rootRow.getLocation().getX() + this.rootRow.getMargin().getLeft(),
			this.rootRow.getLocation().getY() + this.rootRow.getMargin().getTop()));
	}

	public void enqueueNodes()
	{
		this.queue.enqueue(NodesFactory.createPendingItem());
	}

	/// <summary>
	/// Sets default border style to the new nodes
	/// </summary>
	/// <param name="borderStyle"></param>
	public void setBorderStyle(Color2 borderStyle)
	{
		// These setters go straight to the field and throw NullPointerException if the factory was
		// set to null.
		this.nodesFactory.setBorderStyle(borderStyle);
	}

	/// <summary>
	/// Sets text style to the new text blocks
	/// </summary>
	/// <param name="textStyle"></param>
	public void setTextStyle(TrueTypeFontMetrics textStyle)
	{
		this.nodesFactory.setTextStyle(textStyle);
	}
}
