package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.core.documents.words.internal.BitFlagSet;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.core.documents.words.internal.StringUtils2;
import com.belvovio.metadata.internal.core.documents.words.internal.TypeCaster;
import java.util.ArrayList;

/**
 * Writes Rtf table data.
 *
 */
final class RtfTableWriter 
{
	private ListAwareConverter output;
	private ElementNode3 row;
	private ArrayList<MarkdownWriter> pendingParagraphs = new ArrayList<MarkdownWriter>();
	/**
	 * Gets or sets the cell.
	 *
	 */
	private AxisElement currentCell;
	private AxisElement previousCell;
	/**
	 * -1 means not yet computed. The value is computed on first use and then reused for the life
	 * of this writer. Negative results are clamped to 0.
	 */
	private int cachedColumnCount = -1;
	private String indentation = "";

	/**
	 * Initializes a new instance of the {@link RtfTableWriter}
	 * class.
	 *
	 * @param row The row.
	 * @param converter The output.
	 */
    RtfTableWriter(ElementNode3 row, ListAwareConverter converter)
    {
    	this.output = converter;
        this.row = row ;
    }

	/**
	 * Begins the table.
	 *
	 */
    final void beginTable()
	{
		// separate the table from a preceding paragraph with content
		ParagraphNode block;
		// A leading newline is written only when the row's node is a ParagraphNode that has
		// children.
		if ((!row.isEmpty())
				&& ((block = TypeCaster.cast(row.getNode(), ParagraphNode.class)) != null)
				&& (block.hasChildNodes()))
		{
			TypeCaster.appendString(output.getBuilder(), getNewLine());
		}

		// In list context the table is written as HTML tags. Otherwise it is written as
		// pipe-delimited rows.
		if (output.isInList())
		{
			TypeCaster.appendString(output.getBuilder(), "<table>");
		}

		ParagraphNode  firstCell = MarkdownWriter.findMatchingNode(row);
		MarkdownWriter  tableParagraph;
		if ((tableParagraph = output.findBlock(firstCell)) != null)
		{
			int spaces = 0;
			for (String slot : tableParagraph.getPrefixSlots())
			{
				if (slot != null)
				{
					spaces += slot.length();
				}
			}
			// Indentation equals the total length of the non-null prefix slots. For example, slots
			// "> ", null and "  " give 4 spaces. It stays empty when no block matches the first
			// cell.
			indentation = StringUtils2.repeat(' ', spaces);
		}
	}

	/**
	 * Ends the table.
	 *
	 */
	final void endTable()
	{
		if (output.isInList())
		{
			TypeCaster.appendString(output.getBuilder(), "</table>");
			TypeCaster.appendString(output.getBuilder(), getNewLine());
		}
	}

	/**
	 * Called when the next row is found.
	 *
	 * @param newRow The row.
	 */
	final RtfTableWriter startNextRow(ElementNode3 newRow) throws Exception
	{
		// Pending cell text must be written before the padding pipes, or it would land after the
		// row's end.
		flushPending();
		// pad the remaining columns of the row
		TypeCaster.appendRepeated(output.getBuilder(), '|', Math.max(0, getColumnCount() - getCell().getIndex()));
		TypeCaster.appendString(output.getBuilder(), getNewLine());
		// draw table header
		if (getCell().getRow() == getCurrentRow())
		{
			writeRowBorders(getCurrentRow());
			TypeCaster.appendString(output.getBuilder(), getNewLine());
		}

		TypeCaster.appendString(output.getBuilder(), getNewLine());
		// From here on, getCurrentRow on this instance resolves through this cell's row.
		this.previousCell = this.getCell();
		// The caller must continue with the returned writer. It starts with no cached column
		// count, no indentation and no pending paragraphs.
		return new RtfTableWriter(newRow, output);
	}

	/**
	 * Writes the row separator.
	 *
	 */
	final void writeRowSeparator() throws Exception
	{
		TypeCaster.appendString(output.getBuilder(), getNewLine());
		// Requires startNextRow to have run first, since previousCell is null until then. A cell
		// at index 2 gives 3 pipes.
		int columnCount = this.previousCell.getIndex() + 1;
		TypeCaster.appendRepeated(output.getBuilder(), '|', columnCount);
		this.flushPending();
	}

	/**
	 * Called when the row is started.
	 *
	 */
	final void beginRow()
	{
		TypeCaster.appendString(output.getBuilder(),  indentation);
		if (output.isInList())
			TypeCaster.appendString(output.getBuilder(),  "<tr>");
	}

	/**
	 * Called when the row is ended.
	 *
	 */
	final void endRow(RowNode row)
	{
		if (output.isInList())
		{
			TypeCaster.appendString(output.getBuilder(),  "</tr>");
			TypeCaster.appendString(output.getBuilder(),  getNewLine());
		}
		else
		{
			// At least one pipe is written so the last cell is always closed. For example, 3
			// columns with the cell at index 2 give 1 pipe.
			int columnCount = Math.max(1, getColumnCount() - getCell().getIndex());
			TypeCaster.appendRepeated(output.getBuilder(), '|', columnCount);
			TypeCaster.appendString(output.getBuilder(),  getNewLine());
			// The alignment row goes only under the first row, which makes that row the header.
			if (row == getCurrentRow())
			{
				writeRowBorders(row);
				TypeCaster.appendString(output.getBuilder(), getNewLine());
			}
		}
	}

	/**
	 * Called when the cell is started.
	 *
	 */
	final void beginCell(AxisElement cell)
	{
		this.currentCell = cell;
		if (output.isInList())
		{
			// Merged cells emit no opening tag. endCell skips the closing tag under the same test,
			// so the two must stay in step.
			if (cell.getProps().isMerged()) return;

			String tag = cell.getRow() == this.getCurrentRow() ? "th" : "td";
			String columnSpan = "";
			String rowSpan = "";
			// colspan is written for a horizontal merge of 1 or when property 3900 is set.
			if (cell.getProps().getHorizontalMerge() == 1 || cell.getProps().getProperty(3900) != null)
				columnSpan = StringUtils2.format(" colspan=\"{0}\"", getColspan(cell));
			if (cell.getProps().getVerticalMerge() == 1)
				rowSpan = StringUtils2.format(" rowspan=\"{0}\"", getRowspan(cell));
			TypeCaster.appendString(output.getBuilder(), StringUtils2.format("<{0}{1}{2}{3}>", tag, columnSpan, rowSpan, getVerticalAlign()));
		}
		else
			output.getBuilder().append('|');
	}

	/**
	 * Called when the cell is ended.
	 *
	 */
	final void endCell(AxisElement cell) throws Exception
	{
		this.flushPending(); // send cell data
		if (output.isInList() && !cell.getProps().isMerged())
		{
			String tag = cell.getRow() == this.getCurrentRow() ? "th" : "td";
			TypeCaster.appendFormat(output.getBuilder(), "</{0}>", new Object[]{tag});
		}
	}

	/**
	 * Adds the paragraph.
	 *
	 * @param paragraph The paragraph.
	 */
	final void addParagraph(MarkdownWriter paragraph)
	{
		CollectionUtil.addAndGetIndex(pendingParagraphs, paragraph);
	}

	/**
	 * Flushes the pending data.
	 *
	 */
	private void flushPending() throws Exception
	{
		for (MarkdownWriter tableParagraph : this.pendingParagraphs)
		{
			// Paragraphs are wrapped in p tags only when a cell holds more than one. The list is
			// cleared afterwards so nothing is written twice.
			if (this.pendingParagraphs.size() > 1)
				TypeCaster.appendString(output.getBuilder(), "<p>");
			tableParagraph.flush();
			if (this.pendingParagraphs.size() > 1)
				TypeCaster.appendString(output.getBuilder(), "</p>");
		}
		this.pendingParagraphs.clear();
	}

	/**
	 * Writes the borders.
	 *
	 * @param row The row.
	 */
	private void writeRowBorders(RowNode row)
	{
		TypeCaster.appendString(output.getBuilder(), indentation);
		output.getBuilder().append('|');
		for (int column = 0; column < getColumnCount(); column++)
		{
			output.getBuilder().append(' ');
			int align = 0;
			// Columns past the row's cells, or cells without a paragraph, use code 0.
			if (column < row.getCells().getCount() && row.getCells().getCellAt(column).getParagraph() != null)
			{
				align = getAlignmentCode(row.getCells().getCellAt(column).getParagraph());
			}
			// Code 0 gives ":-", 1 gives ":-:" and 2 gives "-:". Any other code gives a bare "-".
			if (align == 0 || align == 1)
				output.getBuilder().append(':');
			output.getBuilder().append('-');
			if (align == 2 || align == 1)
				output.getBuilder().append(':');
			output.getBuilder().append(' ');
			output.getBuilder().append('|');
		}
	}

	/**
	 * Gets the column alignment code.
	 *
	 * @return 0 for left, 1 for center, 2 for right.
	 */
	private int getAlignmentCode(ParagraphNode paragraph)
	{
		// A list type of 1, 2 or 3 overrides every paragraph's own alignment.
		switch (output.getDocumentRoot().getListType())
		{
			case 1:
				return 0;
			case 2:
				return 1;
			case 3:
				return 2;
			default:
				return paragraph.getFormat().getAlignment();
		}
	}

	/**
	 * Gets the vertical align code.
	 *
	 * @return Code.
	 */
	private String getVerticalAlign()
	{
		// Vertical align 1 writes no attribute, 0 writes top, and any other value writes bottom.
		if (this.currentCell.getProps().getVerticalAlign() == 1)
			return "";
		else
			return StringUtils2.format(" valign=\"{0}\"", this.currentCell.getProps().getVerticalAlign() == 0 ? "top" : "bottom");
	}

	/**
	 * Gets the number of cells in the range.
	 *
	 * @param cell The cell.
	 * @return The number of cells in the range.
	 */
	private static int getColspan(AxisElement cell)
	{
		int colspan = 1;
		// An explicit span wins and must hold an Integer.
		if (cell.getProps().getProperty(3900) != null)
			return (Integer)(cell.getProps().getProperty(3900));
		AxisElement prev = cell.getNext();
		// Counts the following cells with horizontal merge 2. For example, two such cells
		// give a colspan of 3.
		while (prev != null && prev.getProps().getHorizontalMerge() == 2)
		{
			colspan++;
			prev = prev.getNext();
		}
		return colspan;
	}

	/**
	 * Gets the number of cells in the range.
	 *
	 * @param cell The cell.
	 * @return The number of cells in the range.
	 */
	private static int getRowspan(AxisElement cell)
	{
		int rowspan = 1;

		int columnIndex = cell.getIndex();
		RowNode nextRow = cell.getRow().getNextRow();
		// Walks down the same column index, counting consecutive cells with vertical merge 2. It
		// stops at the first other cell or at a row lacking that index.
		while (nextRow != null && nextRow.getCells().getCellAt(columnIndex) != null)
		{
			AxisElement nextCell = nextRow.getCells().getCellAt(columnIndex);
			if (nextCell.getProps().getVerticalMerge() == 2)
				rowspan++;
			else
				return rowspan;
			nextRow = nextRow.getNextRow();
		}

		return rowspan;
	}

	/**
	 * Determines whether table has cells with merge/span.
	 *
	 * @return True if table has merged cells.
	 */
	private boolean hasMergedCells()
	{
		for (RowNode tableRow : row.getCells())
		{
			for (AxisElement cell : tableRow.getCells())
			{
				if (cell.getProps().isMerged())
					return true;
			}
		}
		return false;
	}

	/**
	 * Gets the table column count from row properties or default (number of cells in the row).
	 *
	 * @return Column count.
	 */
	private int getColumnCount()
	{
		if (this.cachedColumnCount == -1)
		{
			BitFlagSet columnCount = (BitFlagSet)row.getRowProperties().get(5103);
			if (columnCount != null)
				this.cachedColumnCount = columnCount.getValue();
			else
			{
				if (this.getCurrentRow() != null)
					this.cachedColumnCount = this.getCurrentRow().getCells().getCount();
			}
			if (this.cachedColumnCount < 0)
				this.cachedColumnCount = 0;
		}
		return this.cachedColumnCount;
	}

	/**
	 * Determines whether the table has merged cells while not being inside a cell.
	 *
	 * @return True if so.
	 */
	final boolean hasOpenContent()
	{
		boolean inCell = row.getProperty(5, 0, true) != null;
		if (hasMergedCells() && !inCell)
			return true;
		return false;
	}

	/**
	 * Gets the current row.
	 *
	 * @return Row.
	 */
	private RowNode getCurrentRow()
	{
		if (previousCell == null)
			return row.getFirstCell();
		else
			return previousCell.getRow();
	}

	/**
	 * Gets the current cell.
	 *
	 * @return Cell.
	 */
	private AxisElement getCell()
	{
		// Before any beginCell, this falls back to the first cell of the current row.
		if (currentCell == null)
			return getCurrentRow().getFirstCell();
		else
			return currentCell;
	}

	/**
	 * Gets the value indicating new line characters.
	 *
	 * @return Characters.
	 */
	private String getNewLine()
	{
		return output.getDocumentRoot().getNewline();
	}
}
