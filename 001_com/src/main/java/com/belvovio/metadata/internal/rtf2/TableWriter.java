/*
 * Writes one table model into a WriterContext's output. With a tagged context it emits table, tr
 * and th/td tags; otherwise it writes pipe-separated rows, with a Markdown-style alignment row
 * after the header row. The caller drives it in this order: beginTable; for each row beginRow,
 * then startCell, addParagraph and endCell per cell, then endRow; finally endTable. Cell
 * paragraphs are held until endCell, or until a nested table, which startNestedTable hands to a
 * new TableWriter on the same context.
 */
package com.belvovio.metadata.internal.rtf2;

import java.util.ArrayList;
import java.util.Iterator;

final class TableWriter
{
	private TableModel table;
	private WriterContext context;
	private ArrayList<ParagraphBlock> pendingParagraphs = new ArrayList<ParagraphBlock>();
	private TableCell currentCell;
	/**
	 * Set by startNestedTable to the cell that holds the nested table. endNestedTable reads its
	 * index, so it must follow startNestedTable on the same writer.
	 */
	private TableCell previousCell;
	/**
	 * -1 means not yet computed; getColumnCount fills this once and then reuses it.
	 */
	private int columnCount = -1;
	private String indent = "";

	TableWriter( TableModel table, WriterContext context )
	{
		this.context = context;
		this.table = table;
	}

	final void beginTable()
	{
		Paragraph paragraph;
		if( !table.isEmpty() && ( paragraph = com.belvovio.metadata.internal.rtf2.internal.BitUtil.cast( table.getParent(), Paragraph.class ) ) != null && paragraph.hasChildNodes() )
		{
			com.belvovio.metadata.internal.rtf2.internal.BitUtil.append( context.getOutput(), getNewline() );
		}

		if( context.isTagged() )
		{
			com.belvovio.metadata.internal.rtf2.internal.BitUtil.append( context.getOutput(), "<table>" );
		}

		Paragraph firstParagraph = ParagraphBlock.firstParagraph( table );
		ParagraphBlock block;
		if( ( block = context.findBlock( firstParagraph ) ) != null )
		{
			// The indent is the total length of the non-null texts of the block holding the
			// table's first paragraph; texts of lengths 2 and 3 give five spaces, written before
			// every row.
			int count = 0;
			for( String ch : block.getTexts() )
			{
				if( ch != null )
				{
					count += ch.length();
				}
			}

			indent = com.belvovio.metadata.internal.rtf2.internal.StringUtil.repeat( ' ', count );
		}
	}

	final void endTable()
	{
		if( context.isTagged() )
		{
			com.belvovio.metadata.internal.rtf2.internal.BitUtil.append( context.getOutput(), "</table>" );
			com.belvovio.metadata.internal.rtf2.internal.BitUtil.append( context.getOutput(), getNewline() );
		}
	}

	final TableWriter startNestedTable( TableModel table ) throws Exception
	{
		flushParagraphs();

		// Closes the interrupted row with one pipe per column not yet reached: 4 columns with the
		// current cell at index 1 write "|||". The max keeps the count from going negative.
		com.belvovio.metadata.internal.rtf2.internal.BitUtil.appendRepeat( context.getOutput(), '|', Math.max( 0, getColumnCount() - getCurrentCell().getIndex() ) );
		com.belvovio.metadata.internal.rtf2.internal.BitUtil.append( context.getOutput(), getNewline() );

		// If the interrupted row is the header row, its alignment row is written here, before the
		// nested table's output.
		if( getCurrentCell().getRow() == currentRow() )
		{
			writeBorderRow( currentRow() );
			com.belvovio.metadata.internal.rtf2.internal.BitUtil.append( context.getOutput(), getNewline() );
		}

		com.belvovio.metadata.internal.rtf2.internal.BitUtil.append( context.getOutput(), getNewline() );
		// From here on, currentRow() answers this cell's row.
		previousCell = getCurrentCell();
		return new TableWriter( table, context );
	}

	final void endNestedTable() throws Exception
	{
		com.belvovio.metadata.internal.rtf2.internal.BitUtil.append( context.getOutput(), getNewline() );
		// Reopens the outer row up to the holding cell (index 2 writes "|||"), then writes the
		// paragraphs added after the nested table.
		int i = previousCell.getIndex() + 1;
		com.belvovio.metadata.internal.rtf2.internal.BitUtil.appendRepeat( context.getOutput(), '|', i );
		flushParagraphs();
	}

	final void beginRow()
	{
		com.belvovio.metadata.internal.rtf2.internal.BitUtil.append( context.getOutput(), indent );
		if( context.isTagged() )
		{
			com.belvovio.metadata.internal.rtf2.internal.BitUtil.append( context.getOutput(), "<tr>" );
		}
	}

	final void endRow( TableRow row )
	{
		if( context.isTagged() )
		{
			com.belvovio.metadata.internal.rtf2.internal.BitUtil.append( context.getOutput(), "</tr>" );
			com.belvovio.metadata.internal.rtf2.internal.BitUtil.append( context.getOutput(), getNewline() );
		}
		else
		{
			// Pads the rest of the row with at least one closing pipe: 3 columns with the current
			// cell at index 2 give one pipe.
			com.belvovio.metadata.internal.rtf2.internal.BitUtil.appendRepeat( context.getOutput(), '|', Math.max( 1, getColumnCount() - getCurrentCell().getIndex() ) );
			com.belvovio.metadata.internal.rtf2.internal.BitUtil.append( context.getOutput(), getNewline() );

			// Only the row that currentRow() names gets the alignment row after it.
			if( row == currentRow() )
			{
				writeBorderRow( row );
				com.belvovio.metadata.internal.rtf2.internal.BitUtil.append( context.getOutput(), getNewline() );
			}
		}
	}

	final void startCell( TableCell cell )
	{
		currentCell = cell;
		if( context.isTagged() )
		{
			// Merge-continuation cells get no opening tag, and endCell writes no closing tag for
			// them, so they add no element.
			if( cell.getFormat().isMergeContinuation() )
			{
				return;
			}
			// Cells of currentRow() become th; all others become td.
			String tagName = cell.getRow() == currentRow() ? "th" : "td";
			String colspanAttr = "";
			String rowspanAttr = "";
			// A colspan is written for column-span flag 1 or for any value under format key 3900.
			if( cell.getFormat().getColSpanFlag() == 1 || cell.getFormat().get( 3900 ) != null )
			{
				colspanAttr = com.belvovio.metadata.internal.rtf2.internal.StringUtil.format( " colspan=\"{0}\"", getColSpan( cell ) );
			}
			if( cell.getFormat().getRowSpanFlag() == 1 )
			{
				rowspanAttr = com.belvovio.metadata.internal.rtf2.internal.StringUtil.format( " rowspan=\"{0}\"", getRowSpan( cell ) );
			}
			com.belvovio.metadata.internal.rtf2.internal.BitUtil.append( context.getOutput(), com.belvovio.metadata.internal.rtf2.internal.StringUtil.format( "<{0}{1}{2}{3}>", tagName, colspanAttr, rowspanAttr, verticalAlignAttribute() ) );
		}
		else
		{
			context.getOutput().append( '|' );
		}
	}

	final void endCell( TableCell cell ) throws Exception
	{
		flushParagraphs();

		if( context.isTagged() && !cell.getFormat().isMergeContinuation() )
		{
			String tagName = ( cell.getRow() == currentRow() ) ? "th" : "td";
			com.belvovio.metadata.internal.rtf2.internal.BitUtil.appendFormat( context.getOutput(), "</{0}>", tagName );
		}
	}

	final void addParagraph( ParagraphBlock paragraph )
	{
		com.belvovio.metadata.internal.rtf2.internal.ListUtil.add( pendingParagraphs, paragraph );
	}

	private void flushParagraphs() throws Exception
	{
		for( ParagraphBlock paragraph : pendingParagraphs )
		{
			// The p wrapper is added only when more than one paragraph is pending, in either
			// output mode, so a lone paragraph is written bare.
			if( pendingParagraphs.size() > 1 )
			{
				com.belvovio.metadata.internal.rtf2.internal.BitUtil.append( context.getOutput(), "<p>" );
			}
			paragraph.write();
			if( pendingParagraphs.size() > 1 )
			{
				com.belvovio.metadata.internal.rtf2.internal.BitUtil.append( context.getOutput(), "</p>" );
			}
		}
		pendingParagraphs.clear();
	}

	private void writeBorderRow( TableRow row )
	{
		com.belvovio.metadata.internal.rtf2.internal.BitUtil.append( context.getOutput(), indent );
		context.getOutput().append( '|' );
		for( int i = 0; i < getColumnCount(); i++ )
		{
			context.getOutput().append( ' ' );
			// 0 writes ":-", 1 writes ":-:", 2 writes "-:"
			int alignment = 0;
			// Columns past the row's cell count, and cells without a paragraph, fall back to
			// alignment 0.
			if( i < row.getCells().getCount() && row.getCells().get( i ).getParagraph() != null )
			{
				alignment = mapAlignment( row.getCells().get( i ).getParagraph() );
			}
			// Two columns with alignments 1 and 2 give "| :-: | -: |". Any alignment other than 0,
			// 1 or 2 writes a bare "-".
			if( alignment == 0 || alignment == 1 )
			{
				context.getOutput().append( ':' );
			}
			context.getOutput().append( '-' );
			if( alignment == 2 || alignment == 1 )
			{
				context.getOutput().append( ':' );
			}
			context.getOutput().append( ' ' );
			context.getOutput().append( '|' );
		}
	}

	private int mapAlignment( Paragraph paragraph )
	{
		// the settings may force one alignment; otherwise the paragraph's own is used
		switch( context.getSettings().getMode() )
		{
			case 1:
				return 0;
			case 2:
				return 1;
			case 3:
				return 2;
			default:
				return paragraph.getParagraphFormat().getAlignment();
		}
	}

	private String verticalAlignAttribute()
	{
		// Vertical alignment 1 writes no attribute, 0 writes top, and any other value writes
		// bottom.
		if( currentCell.getFormat().getVerticalAlign() == 1 )
		{
			return "";
		}
		return com.belvovio.metadata.internal.rtf2.internal.StringUtil.format( " valign=\"{0}\"", ( currentCell.getFormat().getVerticalAlign() == 0 )
			? "top"
			: "bottom" );
	}

	private static int getColSpan( TableCell cell )
	{
		int count = 1;
		// an explicit span wins over counting merged cells
		if( cell.getFormat().get( 3900 ) != null )
		{
			return (Integer)cell.getFormat().get( 3900 );
		}

		// Counts the run of directly following cells with flag 2; two such cells give a span of 3.
		TableCell previous = cell.getNext();
		while( previous != null && previous.getFormat().getColSpanFlag() == 2 )
		{
			count++;
			previous = previous.getNext();
		}
		return count;
	}

	private static int getRowSpan( TableCell cell )
	{
		int count = 1;
		int index = cell.getIndex();
		// Walks the same column index down the following rows while those cells have row-span flag
		// 2. A cell whose next two rows are flagged gets 3; a missing cell or any other flag stops
		// the count.
		for( TableRow row = cell.getRow().getNext(); row != null; row = row.getNext() )
		{
			if( row.getCells().get( index ) == null )
			{
				break;
			}

			TableCell current = row.getCells().get( index );
			if( current.getFormat().getRowSpanFlag() != 2 )
			{
				break;
			}

			count++;
		}
		return count;
	}

	private boolean hasMergedCell()
	{
		Iterator rowIterator = table.getRows().iterator();
		while( rowIterator.hasNext() )
		{
			TableRow row = (TableRow)rowIterator.next();
			Iterator cellIterator = row.getCells().iterator();
			while( cellIterator.hasNext() )
			{
				TableCell cell = (TableCell)cellIterator.next();
				if( cell.getFormat().isMergeContinuation() )
				{
					return true;
				}
			}
		}
		return false;
	}

	private int getColumnCount()
	{
		if( columnCount == -1 )
		{
			com.belvovio.metadata.internal.rtf2.internal.TableProperties props;
			// Uses the column count from table property 5103 when present, otherwise the cell
			// count of currentRow(), and clamps a negative result to 0.
			if( ( props = (com.belvovio.metadata.internal.rtf2.internal.TableProperties)table.getProperties().get( 5103 ) ) != null )
			{
				columnCount = props.getColumnCount();
			}
			else if( currentRow() != null )
			{
				columnCount = currentRow().getCells().getCount();
			}

			if( columnCount < 0 )
			{
				columnCount = 0;
			}
		}
		return columnCount;
	}

	final boolean needsFallback()
	{
		// Returns true only when some cell is a merge continuation and table.getOption(5, 0, true)
		// yields null.
		boolean hasOption = table.getOption( 5, 0, true ) != null;
		if( hasMergedCell() && !hasOption )
		{
			return true;
		}
		return false;
	}

	private TableRow currentRow()
	{
		// Until a nested table starts, the first row counts as the header row.
		if( previousCell == null )
		{
			return table.getFirstRow();
		}
		return previousCell.getRow();
	}

	private TableCell getCurrentCell()
	{
		if( currentCell == null )
		{
			return currentRow().getFirstCell();
		}
		return currentCell;
	}

	private String getNewline()
	{
		return context.getSettings().getNewline();
	}
}
