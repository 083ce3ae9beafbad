/*
 * Models a table cell holding outline children, with a last-modified time, background colour,
 * maximum width, read-only flag and outline indents. Its layout overrides place it inside its row:
 * the position is the parent's left and top margins plus the total widths of the columns before
 * it. Margins get fixed padding plus room for the widest list mark and tags, and the inner width
 * has a floor. accept brackets the visit of the children between cell start and end callbacks.
 */
package com.belvovio.metadata.internal.c.a.n;

import com.belvovio.metadata.internal.c.a.n.internal.core.DateTimeValue;
import com.belvovio.metadata.internal.c.a.n.internal.core.MathUtils;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.n.internal.layout.EnumerableHelper;

import java.awt.Color;
import java.util.Date;

/** 
 Represents a cell in a row in a table.
*/
public final class TableCell extends com.belvovio.metadata.internal.c.a.n.IndentatedNode<IOutlineChildNode, TableCell>
{
	private DateTimeValue lastModifiedTime = new DateTimeValue();
	private float maxWidth;
	private com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2 backgroundColor = new com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2();
	private com.belvovio.metadata.internal.c.a.n.internal.layout.OutlineIndents rgOutlineIndentDistance;
	private boolean readOnly;

	/** 
	 Initializes a new <b>TableCell</b> instance.
	*/
	public TableCell()
	{
		super(13);
		setRgOutlineIndentDistance(com.belvovio.metadata.internal.c.a.n.internal.layout.OutlineIndents.defaults());
		setLastModifiedTimeInternal(DateTimeValue.now());
	}

	/** 
	 Gets or sets the time and date when this cell was last modified.
	*/
	public Date getLastModifiedTime()
	{
		return DateTimeValue.toDate(getLastModifiedTimeInternal());
	}

	DateTimeValue getLastModifiedTimeInternal()
	{
		return lastModifiedTime.copy();
	}

	public void setLastModifiedTime(Date value)
	{
		setLastModifiedTimeInternal(DateTimeValue.fromDate(value));
	}

	void setLastModifiedTimeInternal(DateTimeValue value)
	{
		lastModifiedTime = value.copy();
	}

	public float getMaxWidth()
	{
		return maxWidth;
	}

	void setMaxWidth(float value)
	{
		maxWidth = value;
	}

	public Color getBackgroundColor()
	{
		return com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2.toColor(getBackgroundColorInternal());
	}

	com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2 getBackgroundColorInternal()
	{
		return backgroundColor.copy();
	}

	public void setBackgroundColor(Color value)
	{
		setBackgroundColorInternal(com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2.fromColor(value));
	}

	void setBackgroundColorInternal(com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2 value)
	{
		backgroundColor = value.copy();
	}

	com.belvovio.metadata.internal.c.a.n.internal.layout.OutlineIndents getRgOutlineIndentDistance()
	{
		return rgOutlineIndentDistance;
	}

	void setRgOutlineIndentDistance(com.belvovio.metadata.internal.c.a.n.internal.layout.OutlineIndents value)
	{
		rgOutlineIndentDistance = value;
	}

	boolean isReadOnly()
	{
		return readOnly;
	}

	void setReadOnly(boolean value)
	{
		readOnly = value;
	}

	/** 
	 Accepts a visitor: reports the cell start, visits the children, then reports the cell end.

	 @param visitor The visitor that will visit the node.
	*/
	@Override
	public void accept(DocumentVisitor visitor)
	{
		visitor.visitTableCellStart(this);

		super.accept(visitor);

		visitor.visitTableCellEnd(this);
	}

	@Override
	float getMinInnerWidth()
	{
		// The inner width never drops below 37.11, even for an empty cell.
		return MathUtils.max(37.11f, super.getMinInnerWidth());
	}

	@Override
	PointF2 calculateRelativePosition()
	{
		// Works on a copy so the setX call below leaves the shared PointF2.EMPTY unchanged.
		PointF2 result = PointF2.EMPTY.copy();
		if (getInternalParentNode() != null)
		{
			result = new PointF2(getInternalParentNode().getMargins().getLeft(),
				getInternalParentNode().getMargins().getTop());
		}

		// The cell must sit in a TableRow whose parent is a Table; any other parent makes these
		// casts throw ClassCastException.
		TableRow row = (TableRow)getParentNode();
		Table table = (Table)row.getParentNode();

		// Shift right by the total width of every column before this cell
		int columnIndex = 0;
		for (TableCell cell : row)
		{
			if (cell == this)
			{
				break;
			}

			// For the third cell with column widths 50 and 20, x grows by 54.3 + 41 = 95.3. The
			// table needs at least as many columns as there are cells before this one.
			result.setX(result.getX() + table.getColumns().get_Item(columnIndex).getTotalWidth());
			columnIndex++;
		}

		return result;
	}

	@Override
	public int getInternalIndentPosition()
	{
		return getIndentPosition() - 1;
	}

	@Override
	Margins calculateMargins()
	{
		Margins result = super.calculateMargins();
		result.setLeft(result.getLeft() + 2.9f);
		result.setRight(result.getRight() + 1.4f);
		result.setTop(result.getTop() + 2.3f);
		result.setBottom(result.getBottom() + 2.6f);

		float listIndent = 0;

		int depth = 0;
		// depth counts the outline elements found so far, so the n-th one is asked for its list
		// mark size at n.
		for (OutlineElement paragraph : EnumerableHelper.ofType(OutlineElement.class, this))
		{
			depth++;
			float markSize = paragraph.getListMarkSize(depth).getWidth();
			float currentIndent = paragraph.getListMarkIndent() + markSize;

			float maxWidth = 0;
			for (Node container : EnumerableHelper.ofType(Node.class, paragraph))
			{
				float containerWidth = container.calculateTagsWidth();
				maxWidth = Math.max(maxWidth, containerWidth);
			}

			// listIndent keeps the largest mark indent plus mark width plus widest tag width:
			// indent 10, mark 8 and tags 20 give 38.
			listIndent = Math.max(listIndent, currentIndent + maxWidth);
		}

		// The left margin grows by that amount so content clears list marks and tags.
		result.setLeft(result.getLeft() + listIndent);

		return result;
	}
}
