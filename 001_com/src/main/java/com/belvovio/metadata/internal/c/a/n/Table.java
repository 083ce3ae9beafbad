/*
 * Models a table node whose children are TableRow objects, along with a column list, tags, a
 * border flag, a last-modified time and two layout alignments. For layout, getInitialInnerSize
 * first sizes any column whose width is zero from the content of its cells, then adds up every
 * column's total width to give the table width. accept brackets the visit of the rows between
 * table start and end callbacks.
 */
package com.belvovio.metadata.internal.c.a.n;

import com.belvovio.metadata.internal.c.a.n.internal.core.DateTimeValue;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.c.a.n.internal.layout.EnumerableHelper;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.List;

import java.util.Date;

/** 
 Represents a table. 

 A collection of <b>TableRow</b> objects which make up the table.

 <p>
  Tabulated data is presented in cells. Table consists of rows, and rows consists of cells.
 </p>
*/
public final class Table extends com.belvovio.metadata.internal.c.a.n.CompositeNode<TableRow> implements IOutlineElementChildNode, ITaggable
{
	private final List<TableColumn> columns = new List<TableColumn>();
	/**
	 * Read and written through copy(), so callers never hold the stored instance.
	 */
	private DateTimeValue lastModifiedTimeInternal = new DateTimeValue();
	private boolean bordersVisible;
	private List<ITag> tags;
	private com.belvovio.metadata.internal.c.a.n.internal.layout.BorderValue layoutAlignmentSelf;
	private com.belvovio.metadata.internal.c.a.n.internal.layout.BorderValue layoutAlignmentInParent;

	/** 
	 Initializes a new Table object.
	*/
	public Table()
	{
		super(11);
		setLayoutAlignmentInParent(com.belvovio.metadata.internal.c.a.n.internal.layout.BorderValue.defaultValue());
		setLayoutAlignmentSelf(com.belvovio.metadata.internal.c.a.n.internal.layout.BorderValue.defaultSelf());
		// New tables are stamped with the current time.
		setLastModifiedTimeInternal(DateTimeValue.now());
		tags = new List<>();
	}

	/** 
	 Gets or sets the time and date when this table was last modified.
	*/
	public Date getLastModifiedTime()
	{
		return DateTimeValue.toDate(getLastModifiedTimeInternal());
	}

	DateTimeValue getLastModifiedTimeInternal()
	{
		return lastModifiedTimeInternal.copy();
	}

	public void setLastModifiedTime(Date value)
	{
		setLastModifiedTimeInternal(DateTimeValue.fromDate(value));
	}

	void setLastModifiedTimeInternal(DateTimeValue value)
	{
		lastModifiedTimeInternal = value.copy();
	}

	public boolean isBordersVisible()
	{
		return bordersVisible;
	}

	public void setBordersVisible(boolean value)
	{
		bordersVisible = value;
	}

	public IGenericList<TableColumn> getColumns()
	{
		// Returns the live list, so changes made by callers affect layout directly.
		return columns;
	}

	@Override
	public final List<ITag> getTags()
	{
		return tags;
	}

	com.belvovio.metadata.internal.c.a.n.internal.layout.BorderValue getLayoutAlignmentSelf()
	{
		return layoutAlignmentSelf;
	}

	void setLayoutAlignmentSelf(com.belvovio.metadata.internal.c.a.n.internal.layout.BorderValue value)
	{
		layoutAlignmentSelf = value;
	}

	com.belvovio.metadata.internal.c.a.n.internal.layout.BorderValue getLayoutAlignmentInParent()
	{
		return layoutAlignmentInParent;
	}

	void setLayoutAlignmentInParent(com.belvovio.metadata.internal.c.a.n.internal.layout.BorderValue value)
	{
		layoutAlignmentInParent = value;
	}

	/** 
	 Accepts a visitor: reports the table start, visits the children, then reports the table end.

	 @param visitor The visitor that will visit the node.
	*/
	@Override
	public void accept(DocumentVisitor visitor)
	{
		visitor.visitTableStart(this);

		super.accept(visitor);

		visitor.visitTableEnd(this);
	}

	@Override
	float calculateTagsWidth()
	{
		return TagPlacer.measure(getTags(), 10.0f);
	}

	@Override
	SizeF2 getInitialInnerSize(SizeF2 parentInnerSize)
	{
		// Must run before the sum below so that columns with no width set already carry their
		// content width.
		adjustZeroColumnWidthToFitContent();

		SizeF2 result = new SizeF2();
		if (columns != null)
		{
			for (TableColumn column : columns)
			{
				// getTotalWidth is max(width + 4.3, 41): a 50-wide column adds 54.3 and a 20-wide
				// one adds 41. Height stays as new SizeF2() leaves it.
				result.setWidth(result.getWidth() + column.getTotalWidth());
			}
		}

		return result;
	}

	final void adjustZeroColumnWidthToFitContent()
	{
		for (int columnIndex = 0; columnIndex < getColumns().size(); columnIndex++)
		{
			float columnWidth = getColumns().get_Item(columnIndex).getWidth();
			// A width of zero (or of magnitude Float.MIN_VALUE) counts as unset; any other width
			// is left alone.
			if (Math.abs(columnWidth) <= Float.MIN_VALUE)
			{
				for (TableRow row : this)
				{
					TableCell rowCell = EnumerableHelper.cellAt(row, columnIndex);
					// Each row's cell in this column is measured with no size limit and the widest
					// result is kept, so a later call re-measures only if it is still zero.
					SizeF2 calculatedSize = rowCell.actualizeSize(new SizeF2(Float.MAX_VALUE, Float.MAX_VALUE));
					columnWidth = Math.max(columnWidth, calculatedSize.getWidth());
				}

				getColumns().get_Item(columnIndex).setWidth(columnWidth);
			}
		}
	}
}
