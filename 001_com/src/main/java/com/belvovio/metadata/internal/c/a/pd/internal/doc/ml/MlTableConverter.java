/*
 * Builds table, row and cell elements from a Word binary document's paragraph and character
 * properties, walking character positions (cp) through the document text. addTable works out the
 * column grid and table properties, then calls addRow until the paragraphs leave the table. Each
 * addRow calls addCell, and addCell fills a cell with paragraphs through the paragraph converter,
 * or calls addTable again for a deeper table. Top-level tables (nesting level 1) find cell and row
 * ends by character 7 and the Ttp flag; deeper tables use character 13 and the InnerTtp and
 * InnerTableCell flags. Every method returns the cp just past what it consumed, and document and
 * paragraphConverter must both be set first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.CharacterProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.ExtendedRecordList;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.ParagraphProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.RowProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.Sprm;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.text2.WordDocument;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MlTableConverter 
{
    /**
     * Gives the text, the paragraph and character property tables, and the data stream every
     * method reads.
     */
    private WordDocument document;
    
	/**
	 * Converts each non-table paragraph inside a cell and returns the cp after it, which drives
	 * the cell loop.
	 */
	private MlParagraphConverter paragraphConverter;
	
	public WordDocument getDocument()
	{ 
		return document;
	} 
	
	public void setDocument(WordDocument value)
	{ 
		document = value;
	} 
	
	public MlParagraphConverter getParagraphConverter()
	{ 
		return paragraphConverter;
	} 
	
	public void setParagraphConverter(MlParagraphConverter value)
	{ 
		paragraphConverter = value;
	}
	
	/**
	 * Gathers the row-level sprms of a paragraph: sprms in group 5 are copied over, and opcode
	 * 25707 gives a 32-bit position in the data stream where more row properties are read into the
	 * same object. This moves the data reader's position.
	 */
	public RowProperties readTablePropertis(ParagraphProperties papx)
	{
		RowProperties rowProperties = new RowProperties();
		
		for (Sprm sprm : papx.getSprms())
		{
			// table sprms are collected as row properties
			if (sprm.getSprmCode().getGroup() == 5)
			{
				rowProperties.getSprms().add(sprm);
			}
			else if (sprm.getSprmCode().getOpcode() == 25707)
			{
				// The operand is read as an unsigned 32-bit value and used directly as the data
				// stream position.
				document.getStreams().getDataReader().getBaseStream().setPosition(BitConverter.toUInt32(sprm.getOperandBytes(), 0));
				rowProperties.read(document.getStreams().getDataReader());
			}
		}
		
		return rowProperties;
	}
	
	/**
	 * Row properties for the table come from the paragraph at the first row's end mark, since that
	 * paragraph holds the row sprms.
	 */
	public int addTable(Wtbl tbl, int initialCp, long nestingLevel)
	{
		int cp = initialCp;
		ParagraphProperties papx = document.getPapxTable().getPapx(cp);
		TableInfo tableInfo = new TableInfo(papx);

		// The grid is computed once from all rows, before any row is added.
		short[] columnWidths = getColumnWidths(cp, nestingLevel);
		int endCP = getRowEnd(cp, nestingLevel);
		RowProperties properties = readTablePropertis(document.getPapxTable().getPapx(endCP));
				
		tbl.setTblGrid(new WtblGrid(columnWidths));
		tbl.setTblPr(new WtblPr());
		tbl.getTblPr().accept(document, properties.getSprms());

		// nestingLevel is masked to treat it as an unsigned 32-bit value; levels 0 and 1 both take
		// the top-level path.
		if ((nestingLevel & 0xffffffffL) <= 1)
		{
			while (tableInfo.InTable)
			{
				cp = addRow(tbl, cp, columnWidths, nestingLevel);
				// Stops at the end of the character property range, so a table ending the document
				// does not read past the last paragraph.
				if (cp == document.getChpxTable().getEndCp())
				{
					return cp;
				}
				// resolve current row properties
				papx = document.getPapxTable().getPapx(cp);
				tableInfo = new TableInfo(papx);
			}
			
		}
		else
		{
			// A nested table keeps adding rows while the next paragraph's table level is at least
			// this one, so a deeper table inside it is taken by its cells and not by this loop.
			while ((tableInfo.ITap & 0xffffffffL) >= (nestingLevel & 0xffffffffL))
			{
				cp = addRow(tbl, cp, columnWidths, nestingLevel);
				papx = document.getPapxTable().getPapx(cp);
				tableInfo = new TableInfo(papx);
			}
		}
		return cp;
	}
	
	/**
	 * Table flags of one paragraph, filled from its sprms; anything not present stays false or 0.
	 */
	public static class TableInfo
	{
		public boolean InTable;
		public boolean Ttp;
		public boolean InnerTtp;
		public boolean InnerTableCell;
		public long ITap;
		
		public TableInfo(ParagraphProperties papx)
		{
			for (Sprm sprm : papx.getSprms())
			{
				switch (sprm.getSprmCode().getOpcode())
				{
					case 9238 :
						InTable = sprm.getOperandBytes()[0] == 1;
						break;
					case 26185 : // table level
						ITap = BitConverter.toUInt32(sprm.getOperandBytes(), 0);
						// Any positive table level also marks the paragraph as in a table, even
						// without opcode 9238.
						if((ITap & 0xffffffffL) > 0)
							InTable = true;
						break;
					case 9239 :
						Ttp = sprm.getOperandBytes()[0] == 1;
						break;
					case 9291 :
						InnerTableCell = sprm.getOperandBytes()[0] == 1;
						break;
					case 9292 :
						InnerTtp = sprm.getOperandBytes()[0] == 1;
						break;
				}
			}
		}
	}
	
	/**
	 * Returns the entry count of the first opcode 54792 sprm, read as an ExtendedRecordList;
	 * returns 0 if there is none.
	 */
	public int getColumnCount(RowProperties prc)
	{
		for (Sprm sprm : prc.getSprms())
		{
			switch (sprm.getSprmCode().getOpcode())
			{
			case 54792 :
				ExtendedRecordList recordList = new ExtendedRecordList();
				recordList.read(new BinaryReader(new MemoryStream2(sprm.getOperandBytes())));
				return recordList.getEntries().size();						
			}
		}
		return 0;
	}
		
	/**
	 * Adds one row: the properties at the row end paragraph give the row and cell formatting, then
	 * cells are added until the row end mark. Returns the cp after that mark.
	 */
	protected int addRow(Wtbl table, int cp, short[] columnWidths, long nestingLevel)
	{
		int startCP = cp;
		ParagraphProperties papx = document.getPapxTable().getPapx(startCP);
		TableInfo tableInfo = new TableInfo(papx);
		Wtr row = new Wtr();

		int endCP = getRowEnd(startCP, nestingLevel);
		RowProperties properties = readTablePropertis(document.getPapxTable().getPapx(endCP));
		
		int columnCount = 0;
		// Character properties of the single character at the row end mark go into the row
		// properties as well.
		CharacterProperties[] formattedDocumentPositionEndReadOnlyInterval = document.getChpxTable().getChpxRange(endCP, endCP + 1);
		
		if(properties != null)
		{
			row.setTrPr(new WtrPr());
			row.getTrPr().accept(document, properties, formattedDocumentPositionEndReadOnlyInterval); 	
			columnCount = this.getColumnCount(properties);
		} 
		
		int columnIndex = 0;// current table column
		int cellIndex = 0;
		// In a nested row the loop also stops once the cell count read from the row properties is
		// reached; a count of 0 (no opcode 54792 sprm) disables that limit.
		if ((nestingLevel & 0xffffffffL) > 1)
		{
			while ((document.getText().charAt(cp) != (char)13 || !tableInfo.InnerTtp) && tableInfo.InTable)
			{
				// When the cell limit stops the loop, cp is moved past one more character here and
				// again after the row is added.
				if (columnCount == cellIndex)
				{
					cp++;
					break;
				}
				int[] columnIndexRef = new int[] { columnIndex };
				cp = addCell(row, cp, properties, columnWidths, columnIndexRef, cellIndex, nestingLevel);
				columnIndex = columnIndexRef[0];
				cellIndex++;
				papx = document.getPapxTable().getPapx(cp);
				tableInfo = new TableInfo(papx);
			}
			
		}
		else
		{
			// A top-level row ends at a character 7 whose paragraph has Ttp set; a character 7
			// without Ttp only ends a cell.
			while ((document.getText().charAt(cp) != (char)7 || !tableInfo.Ttp) && tableInfo.InTable)
			{
				int[] columnIndexRef = new int[] { columnIndex };
				cp = addCell(row, cp, properties, columnWidths, columnIndexRef, cellIndex, nestingLevel);
				columnIndex = columnIndexRef[0];
				cellIndex++;
				papx = document.getPapxTable().getPapx(cp);
				tableInfo = new TableInfo(papx);
			}
		}
		
		table.getTrs().addItem(row);
		// Skips the row end mark so the caller's next row starts after it.
		cp++;
		return cp;
	}

	/**
	 * columnIndex is passed in and out through a one-element array. It counts grid columns, while
	 * cellIndex counts cells, and the two differ once a cell spans several columns.
	 */
	protected int addCell(Wtr row, int cp, RowProperties rowProperties, short[] columnWidths, int[] columnIndex, int cellIndex, long nestingLevel)
	{
		int startCP = cp;
		Wtc cell = new Wtc();

		int endCP = getCellEnd(startCP, nestingLevel);
		if(rowProperties != null)
		{
			cell.setTcPr(new WtcPr());
			cell.getTcPr().accept(document, rowProperties, cellIndex, columnIndex[0], columnWidths);	
			// Moves the grid column on by the cell's span: a cell at column 2 spanning 3 leaves
			// the next cell at column 5.
			columnIndex[0] += cell.getTcPr().getGridSpan().getVal();
		}
		
		// paragraphs inside the cell
		while (cp < endCP)
		{
			ParagraphProperties papx = document.getPapxTable().getPapx(cp);
			// A paragraph with a higher table level than this table starts an inner table, which
			// consumes its own rows and returns the cp after them.
			if ((new TableInfo(papx).ITap & 0xffffffffL) > (nestingLevel & 0xffffffffL))
			{
				Wtbl innerTable = new Wtbl();
				cell.getElements_Rename_Namesake().addItem(innerTable);
				cp = addTable(innerTable, cp, (nestingLevel & 0xffffffffL) + 1);
			}
			else
			{
				// ooxml paragraph
				Wp paragraph = new Wp();
				cell.getElements_Rename_Namesake().addItem(paragraph);
				// The third argument marks the paragraph as sitting inside a table cell.
				cp = paragraphConverter.addParagraph(paragraph, cp, true);
			}
		}
		
		row.getTcs().addItem(cell);
		return cp;
	}

	/**
	 * Builds grid widths by collecting every distinct cell boundary from the opcode 54792 sprm of
	 * each row, sorting them and taking the gaps between neighbours. For example, one row with
	 * boundaries 0, 1440, 2880 and another with 0, 2000 sort to 0, 1440, 2000, 2880, giving widths
	 * 1440, 560, 880.
	 */
	protected short[] getColumnWidths(int cp, long nestingLevel)
	{
		List<Short> widthlist = new ArrayList<Short>();
		int startCP = cp;
		ParagraphProperties papx = document.getPapxTable().getPapx(startCP);
		TableInfo tableInfo = new TableInfo(papx);
		int[] numEndCP = new int[] { startCP };
		int endCP = findRowEnd(startCP, numEndCP, nestingLevel);
		int nextCP = numEndCP[0];
		while (tableInfo.InTable)
		{
			for (Sprm sprm : papx.getSprms())
			{
				switch (sprm.getSprmCode().getOpcode())
				{
					case 54792 :
					{
						byte[] operand = sprm.getOperandBytes();
						if (operand == null || operand.length < 3)
						{
							break;
						}
						// Byte 2 of the operand holds the number of cells, and the boundary values
						// start at byte 3, two bytes apart.
						byte columnCount = operand[2];
						
						// Each step reads four bytes at 3 + 2(i+1), so the bound stops before that
						// read would go past the operand.
						for (int i = 0; i < (columnCount & 0xff) && 3 + 2 * (i + 1) + 4 <= operand.length; i++)
						{
							// The 32-bit read is cast to short, keeping only its low 16 bits;
							// boundaries are compared as short values.
							short w = (short)BitConverter.toInt32(sprm.getOperandBytes(), 3 + 2 * i);
							if (!widthlist.contains(w))
							{
								widthlist.add(w);
							}
							w = (short)BitConverter.toInt32(sprm.getOperandBytes(), 3 + 2 * (i + 1));
							if (!widthlist.contains(w))
							{
								widthlist.add(w);
							}
						}
						break;
					}							
				}
			}
			papx = document.getPapxTable().getPapx(endCP);
			tableInfo = new TableInfo(papx);
			int previousEndCP = endCP;
			numEndCP[0] = nextCP;
			endCP = findRowEnd(nextCP, numEndCP, nestingLevel);
			nextCP = numEndCP[0];
			// When findRowEnd can no longer move forward, the last row has been read and the loop
			// stops instead of repeating it.
			if (previousEndCP == endCP)
			{
				break;
			}
		}
		Collections.sort(widthlist);
		short[] columnWidths = new short[widthlist.size()];
		// Only size − 1 gaps exist, so the final slot of the array is left at 0; an empty list
		// gives an empty array.
		for (int i = 0; i < widthlist.size() - 1; i++)
		{
			columnWidths[i] = ValueConverter.toShort(widthlist.get(i + 1) - widthlist.get(i), 9);
		}
		return columnWidths;
	}

	/**
	 * Returns the cp of the row end mark and stores in rowEndCp the cp just past it; the value
	 * passed in through rowEndCp is ignored.
	 */
	public int findRowEnd(int initialCp, int[] rowEndCp, long nestingLevel)
	{
		int cp = initialCp;
		int startCP = cp;
		ParagraphProperties papx = document.getPapxTable().getPapx(cp);
		TableInfo tableInfo = new TableInfo(papx);
		
		if ((nestingLevel & 0xffffffffL) > 1)
		{
			// A nested row goes on past paragraph marks until one has InnerTtp, and it also skips
			// any paragraph that belongs to a deeper table.
			while (!tableInfo.InnerTtp && tableInfo.InTable || (tableInfo.ITap & 0xffffffffL) > (nestingLevel & 0xffffffffL))
			{
				while (document.getText().charAt(cp) != (char)13 && document.getText().length() - 1 != cp)
				{
					cp++;
				}
				startCP = cp;
				papx = document.getPapxTable().getPapx(startCP);
				tableInfo = new TableInfo(papx);
				// Stops at the last character of the text so the scan cannot run past it when no
				// row end is found.
				if (document.getText().length() - 1 == cp)
				{
					break;
				}
				cp++;
			}
			
		}
		else
		{
			while (!tableInfo.Ttp && tableInfo.InTable)
			{
				// The top-level scan has no end-of-text check, so a table must end with a
				// character 7 before the text does.
				while (document.getText().charAt(cp) != (char)7)
				{
					cp++;
				}
				startCP = cp;
				papx = document.getPapxTable().getPapx(startCP);
				tableInfo = new TableInfo(papx);
				cp++;
			}
		}
		// The returned cp is the mark itself; the cp stored here is one past it.
		rowEndCp[0] = cp;
		return startCP;
	}

	/**
	 * Same as findRowEnd but keeps only the row end mark and discards the next-row cp.
	 */
	protected int getRowEnd(int cp, long nestingLevel)
	{
		int numEndCP = 0;
		int startCellCP = cp;
		numEndCP = startCellCP;
		startCellCP = findRowEnd(startCellCP, new int[] { numEndCP }, nestingLevel);
		numEndCP = startCellCP;
		return startCellCP;
	}

	/**
	 * Returns the cp just past the current cell's end: the next character 7 at top level, or the
	 * first paragraph with InnerTableCell for a nested cell.
	 */
	protected int getCellEnd(int cp, long nestingLevel)
	{
		int startCellCP = cp;
		if ((nestingLevel & 0xffffffffL) > 1)
		{
			ParagraphProperties papx = document.getPapxTable().getPapx(cp);
			TableInfo tableInfo = new TableInfo(papx);
			// Bounded by the text length so a nested cell with no end flag stops at the end of the
			// text.
			while (!tableInfo.InnerTableCell && startCellCP < document.getText().length())
			{
				startCellCP++;
				papx = document.getPapxTable().getPapx(startCellCP);
				tableInfo = new TableInfo(papx);
			}
			startCellCP++;
		}
		else
		{
			// The top-level scan relies on a character 7 coming before the text ends.
			while (document.getText().charAt(startCellCP) != (char)7)
			{
				startCellCP++;
			}
			startCellCP++;
		}
		return startCellCP;
	}
	
}
