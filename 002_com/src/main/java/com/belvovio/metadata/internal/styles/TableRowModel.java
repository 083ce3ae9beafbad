/*
 * Builds a comparable model of a table row, either from a ParagraphNode row with merge-aware cells
 * or from a TableRow2 walked child by child. The row width is the left border width plus every
 * cell's width; the right border is not counted. equals and isSameAs compare borders, width and
 * cells in order, while hashCode mixes only borders and cells, so equal models still hash alike.
 * resizeLeftBorder keeps width in step with the border, but setWidth overwrites it without that
 * link.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.ListUtil;
import com.belvovio.metadata.internal.styles.internal.ObjectUtil;

import java.util.ArrayList;

/// 
/// Logical row layout: borders, width and cells.
/// 
final class TableRowModel
{

	private int width;

	/**
	 * True only when the first constructor meets a continuation cell with enabled, non-empty
	 * borders after a merge start; the second constructor always sets it false. It is not part of
	 * equals or hashCode.
	 */
	private boolean hasVerticalMerge;

	@Override
	public final boolean equals(Object obj)
	{
		if (ObjectUtil.referenceEquals(null, obj))
		{
			return false;
		}

		if (ObjectUtil.referenceEquals((TableRowModel) this, obj))
		{
			return true;
		}

		// An exact class match is required, not just any TableRowModel instance.
		if (obj.getClass() != getClass())
		{
			return false;
		}

		return isSameAs((TableRowModel) obj);
	}

	@Override
	public final int hashCode()
	{
		// Each step multiplies by 397 before mixing in the next value; a null border contributes
		// nothing.
		int hashCode = leftBorder != null ? leftBorder.hashCode() : 0;
		if (rightBorder != null)
		{
			hashCode = (hashCode * 397) ^ rightBorder.hashCode();
		}

		for (ColumnBorder cell : cells)
		{
			hashCode = (hashCode * 397) ^ cell.hashCode();
		}
		return hashCode;
	}

	/// 
	/// Creates a new instance of TableRowModel from the given table row.
	/// 
	/// The source row.
	/// Whether to use the alternate left border key.
	TableRowModel(ParagraphNode row, boolean fixWidth)
	{
		if (row == null)
		{
			throw new NullPointerException("Value cannot be null.\r\nParameter name: row");
		}

		ColumnBorder previousCell = null;
		boolean hasMixedMerges = false;
		FontInfo style = row.getRowProperties();

		boolean drawBottom = TableUtil.isReversed(row.getDirection());
		int headerKey;
		// The alternate left key is used only when fixWidth is set and the row direction is not
		// reversed.
		if (fixWidth && !drawBottom)
		{
			headerKey = style.getAlternateLeftKey();
		}
		else
		{
			headerKey = style.getLeftKey();
		}

		int leftWidth = style.getLeftWidth();
		// The left border keeps its key only if both key and width are positive; otherwise the key
		// is NONE.
		HeaderKeys leftKey = (headerKey > 0 && leftWidth > 0)
			? HeaderKeys.fromValue(headerKey) : HeaderKeys.NONE;

		leftBorder = new ColumnBorder(leftWidth, leftKey);
		width = leftBorder.getWidth();

		int rightKeyValue = style.getRightKey();
		HeaderKeys rightKey = (rightKeyValue == 0) ? HeaderKeys.NONE
			: HeaderKeys.fromValue(rightKeyValue);
		rightBorder = new ColumnBorder(style.getRightWidth(), rightKey);

		for (AxisElement cell : row.getCells())
		{
			TableCell cellOpt = cell.getOptions();

			if (cellOpt.getWidth() <= 0)
			{
				cellOpt.getMergeType();
			}
			
			// Every cell's width counts toward the row width, including continuation cells folded
			// into an earlier cell.
			width += cellOpt.getWidth();

			switch (cellOpt.getMergeType())
			{
				case 0://表格合并类型 : //标准
					// A standard cell closes any open merge, so a later continuation cell becomes
					// its own cell.
					previousCell = null;
					ListUtil.add(cells, new ColumnBorder(cell));
					break;
				case 1://表格合并类型 : //水平合并的开始 
					previousCell = new ColumnBorder(cell);
					ListUtil.add(cells, previousCell);
					break;
				case 2://HorizontalMerge 表格合并类型 : //水平合并
					// Example: widths 100 (start), 50 and 30 (continuations) give one cell of
					// width 180, and the row width grows by 180.
					if (previousCell != null)
					{
						previousCell.setWidth(previousCell.getWidth() + cellOpt.getWidth());
						hasMixedMerges |= cellOpt.getBorders().isEnabled() && cellOpt.getBorders().getCount() > 0;
					}
					else
					{
						// A continuation with no open merge start before it is kept as a separate
						// cell.
						ListUtil.add(cells, new ColumnBorder(cell));
					}
					break;
				default:
					// Only merge types 0, 1 and 2 are accepted; any other throws.
					throw new IllegalStateException("Unexpected cell merge type.");
			}
		}

		hasVerticalMerge = hasMixedMerges;
	}

	/// 
	/// Creates a new instance of TableRowModel from the given table row.
	/// 
	/// The source row.
	TableRowModel(TableRow2 row) throws Exception
	{
		if (row == null)
		{
			throw new NullPointerException("Value cannot be null.\r\nParameter name: row");
		}

		leftBorder = createBorder(row.getLeftBorderWidth(), row.getLeftBorderKey());
		width = leftBorder.getWidth();
		rightBorder = createBorder(row.getRightBorderWidth(), row.getRightBorderKey());

		// Stops at the first null sibling or end marker; cells are not merged in this form.
		for (NoteNode cell = (NoteNode)row.getFirstChild(); cell != null && !cell.isEndMarker(); cell = (NoteNode)cell.getNextSibling())
		{
			int cellWidth = cell.getWidth();
			width += cellWidth;

			CellFormat border = (CellFormat)cell.getFormat();
			ColumnBorder ColumnBorder = new ColumnBorder(cellWidth, border.getHeaderKey(), cell.getCellKind());
			ColumnBorder.setStyle(border.getStyle());

			border.getRightHeaderKey();

			ListUtil.add(cells, ColumnBorder);
		}
		hasVerticalMerge = false;
	}

	private static ColumnBorder createBorder(int width, int keyValue)
	{
		// A key value of 0 means no header key; any other value goes through HeaderKeys.fromValue.
		HeaderKeys key = (keyValue == 0) ? HeaderKeys.NONE : HeaderKeys.fromValue(keyValue);
		return new ColumnBorder(width, key);
	}

	private ColumnBorder leftBorder;

	/// 
	/// Gets the left border.
	/// 
	final ColumnBorder getLeftBorder()
	{
		return leftBorder;
	}

	/// 
	/// Resizes the left border.
	/// 
	/// New width.
	final void resizeLeftBorder(int newWidth)
	{
		int oldWidth = leftBorder.getWidth();
		// Shrinking the border to zero also clears a positive header key. Example: old width 20,
		// new width 0 lowers the row width by 20.
		if (newWidth == 0 && leftBorder.getHeaderKey().getValue() > 0)
		{
			leftBorder.setHeaderKey(HeaderKeys.NONE);
		}
		leftBorder.setWidth(newWidth);
		width += newWidth - oldWidth;
	}

	private ColumnBorder rightBorder;

	/// 
	/// Gets the right border.
	/// 
	final ColumnBorder getRightBorder()
	{
		return rightBorder;
	}

	/// 
	/// Gets the row width.
	/// 
	final int getWidth()
	{
		return width;
	}

	final void setWidth(int value)
	{
		// Sets the total directly; a later resizeLeftBorder adjusts from this value.
		width = value;
	}

	private ArrayList<ColumnBorder> cells = new ArrayList<ColumnBorder>();

	/// 
	/// Gets the cells.
	/// 
	final ArrayList<ColumnBorder> getCells()
	{
		// Returns the live list, so changes made through it alter equality and the hash.
		return cells;
	}

	/// 
	/// Gets a value indicating whether this row has merged cells.
	/// 
	final boolean hasMergedCells()
	{
		return hasVerticalMerge;
	}

	private boolean isSameAs(TableRowModel other)
	{
		if (!ObjectUtil.areEqual(leftBorder, other.leftBorder))
		{
			return false;
		}

		if (!ObjectUtil.areEqual(rightBorder, other.rightBorder))
		{
			return false;
		}

		if (width != other.width)
		{
			return false;
		}

		if (cells.size() != other.cells.size())
		{
			return false;
		}

		// Cells must match pairwise in the same order; the same cells in another order are not
		// equal.
		for (int i = 0; i < cells.size(); i++)
		{
			if (!ObjectUtil.areEqual(cells.get(i), other.cells.get(i)))
			{
				return false;
			}
		}

		return true;
	}
}
