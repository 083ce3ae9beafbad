/*
 * Turns layout visitor events into calls on a FontFileStreams.ContentNode held in the content
 * field. Plain objects are appended, a table grid becomes one rounded-up integer per column, and a
 * cell becomes its style, each of its text lines, then an end-of-cell mark. writeTableCell wraps
 * those cell contents between the row start and the row's text. content must be set, by the
 * ContentNode constructor or setProperty, before the write methods that use it are called.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html4;

import com.belvovio.metadata.internal.c.a.pd.internal.FontFileStreams;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.alignment.statistics.CellContent;
import com.belvovio.metadata.internal.alignment.statistics.Page3;
import com.belvovio.metadata.internal.alignment.statistics.Paragraph;
import com.belvovio.metadata.internal.alignment.statistics.Table;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.NumberFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.table.TableCell;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableRow;

public class ContentVisitor extends VisitorAdapter
{
	
	/**
	 * Ignores its argument and passes Context.EMPTY to the base; it neither calls
	 * VisitorAdapter.init nor sets content, so content stays null.
	 */
	public ContentVisitor(Context context)
	{
		super(Context.EMPTY);
	}
	public ContentVisitor(FontFileStreams.ContentNode contentNode)
	{
		super(Context.EMPTY);
		initialize(this, contentNode);
	}
	
	protected static void initialize(ContentVisitor on, FontFileStreams.ContentNode contentNode)
	{
		// Base initialization runs first, and then the content node is attached.
		VisitorAdapter.init(on);
		on.content = contentNode;
	}
	
	public FontFileStreams.ContentNode content;
	
	@Override public void writeObject(Object txt, ObjectList<NumberFormat> formats)
	{
		content.append(txt);
	}
	@Override public void writeTableGrid(Table table)
	{
		// Math.ceil rounds each width up, so 72.1 is written as 73 and 72.0 as 72; an empty column
		// list writes nothing.
		if ((table.columns.size > 0))
		{
			for (int ndx = 0, loopTo = table.columns.size; ndx < loopTo; ++ndx)
			{
				content.appendInt((int)Math.ceil(table.columns.get(ndx).width));
			}
		}
	}
	
	@Override public void writeEndBlock(Page3 page)
	{
		content.endBlock();
	}
	@Override public void writeTableCell(TableCell cell, Object proc, boolean withFirstCell)
	{
		// A cell without a content block writes nothing at all, not even its row start or row end.
		if ((cell.contentBlock != null))
		{
			writeRowStart(cell.getParentRow());
			// When withFirstCell is set, the row's first cell goes through the same
			// writeCellContents path just ahead of this cell.
			if (withFirstCell)
			{
				writeCellContents((TableCell) cell.getParentRow().getCells().get(0), proc);
			}
			writeCellContents(cell, proc);
			writeRowEnd(cell.getParentRow());
		}
	}
	@Override public void writeCellContents(TableCell cell, Object proc)
	{
		// Style index and horizontal span are written before any text, so a cell with no text
		// still yields a style and an end-of-cell mark.
		content.writeCellStyle(cell.cellStyleIndex, cell.getHorizontalSpan());
		// Only when textLines is non-null are the paragraphs walked; each CellContent value is
		// written with the cell's formatting-mismatch flag and the caller's proc.
		if ((cell.textLines != null))
		{
			ObjectList paragraphs = cell.paragraphs;
			for (int ndx = 0; ndx < paragraphs.size; ++ndx)
			{
				Paragraph line = (Paragraph) paragraphs.get(ndx);
				ObjectList textLines = line.textLines;
				for (int txtNdx = 0; txtNdx < textLines.size; ++txtNdx)
				{
					CellContent txt = (CellContent) textLines.get(txtNdx);
					content.writeText(txt.value, cell.isFragmentsFormattingNotEqual(), proc);
				}
			}
		}
		content.endCell();
	}
	@Override public void writeRowEnd(TableRow row)
	{
		// The row's getText result is appended as the row's closing output.
		content.append(row.getText());
	}
	
	@Override public Object setProperty(String name, Object value, boolean inDocument)
	{
		if (name == null)
			return super.setProperty(name, value, inDocument);
		switch (name)
		{
			case "content":
				content = (FontFileStreams.ContentNode) value;
				return value;
			default:
				return super.setProperty(name, value, inDocument);
		}
	}
	/**
	 * Visitor method names come back as a MemberAccessor bound to this visitor so callers can
	 * invoke them by name; only content returns a stored value.
	 */
	@Override public Object getProperty(String name, boolean isNewObject, boolean isInDocument, boolean inDocument)
	{
		if (name == null)
			return super.getProperty(name, isNewObject, isInDocument, inDocument);
		switch (name)
		{
			case "visitRegionStart":
				return new MemberAccessor(this, "visitRegionStart");
			case "visitPageStart":
				return new MemberAccessor(this, "visitPageStart");
			case "visitTableRowEnd":
				return new MemberAccessor(this, "visitTableRowEnd");
			case "content":
				return content;
			case "addCellStyle":
				return new MemberAccessor(this, "addCellStyle");
			case "visitTableCellStart":
				return new MemberAccessor(this, "visitTableCellStart");
			case "visitPageEnd":
				return new MemberAccessor(this, "visitPageEnd");
			default:
				return super.getProperty(name, isNewObject, isInDocument, inDocument);
		}
	}
	
	@Override public void listProperties(ObjectList<String> names)
	{
		names.add("content");
		super.listProperties(names);
	}
}
