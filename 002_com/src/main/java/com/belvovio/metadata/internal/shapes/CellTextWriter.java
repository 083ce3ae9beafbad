/*
 * Writes worksheet cells to a stream as separated text, one line per row. writeSheet chooses the
 * worksheets to export; writeCells works out the cell range and iterator for each one and changes
 * the worksheet flags to suit the export mode, restoring them in a finally block. writeRows then
 * walks the rows, fills row and column gaps with blank fields, formats or copies each value and
 * quotes it according to the quote mode. An instance holds a sheet and write options for write()
 * until dispose or release clears them.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.compat.lang.StringBuilderUtil;
import com.belvovio.metadata.internal.shapes.compat.lang.StringHelper;
import com.belvovio.metadata.internal.shapes.compat.lang.io.SeekableStream;
import com.belvovio.metadata.internal.shapes.compat.lang.io.TextSink;

class CellTextWriter implements PresetBase
{
	

	private BiffVersion sheet;

	private WriteOptions options;

	/**
	 * All chosen worksheets go to the same stream, one after another, through writeCells.
	 */
	static void writeSheet(SeekableStream stream, BiffVersion sheet, CsvOptions options) throws Exception
	{
		Workbook workbook = sheet.getWorkbook();
		// With flag 8192 on, only worksheet 0 is written, even when the options ask for several
		// sheets.
		if (EvaluationUtils.isEnabled(sheet, 8192))
		{
			writeCells(stream, workbook.getWorksheet(0).toWorksheet(), options);
		}
		else if (options.hasMultipleSheets())
		{
			for (int u = 0; u < sheet.getWorkbook().getCount(); u++)
			{
				writeCells(stream, workbook.getWorksheet(u).toWorksheet(), options);
			}
		}
		else
		{
			// With neither condition met, only the active tab is exported.
			writeCells(stream, workbook.getWorksheet(workbook.getActiveTabIndex()).toWorksheet(), options);
		}
	}

	/**
	 * Picks the range and iterator in one of three ways: through the row filter, by scanning for
	 * the used area when the option range is inverted, or from the option range as given.
	 */
	private static void writeCells(SeekableStream stream, Worksheet worksheet, CsvOptions options) throws Exception
	{
		Workbook workbook = worksheet.getWorkbookOptions();
		CellIterator cells = null;
		CellArea range = null;
		TempScope scope = null;

		if (options.rowFilter != null)
		{
			// A worksheet whose index is not in the filter is skipped entirely, before any text
			// sink is opened.
			if (!options.rowFilter.contains(worksheet.worksheet.getIndex()))
			{
				return;
			}
			// The scope is released in the finally block below. Export mode 2 registers a
			// FilterListener, and other modes a ScopeListener.
			scope = new TempScope(worksheet.worksheet.getBinding(), 1);
			CellSheet cellSheet = new CellSheet(scope, options.rowFilter);
			if (options.getExportMode() == 2)
			{
				workbook.addListener(new FilterListener(cellSheet));
			}
			else
			{
				workbook.addListener(new ScopeListener(scope));
			}
			workbook.addListener(new SheetListener(cellSheet));
			cells = cellSheet.iterateFiltered(worksheet.worksheet);
			if (options.getRange().isInverted())
			{
				// An inverted range here means the whole grid: rows 0 to 1048575 and columns 0 to
				// 16383.
				range = CellArea.create(0, 0, 1048575, 16383);
			}
			else
			{
				range = options.getRange();
			}
		}
		else if (options.getRange().isInverted())
		{
			// -1 in top and bottom means no row found yet. left starts at 16384, one past the last
			// column, so the first column index found lowers it.
			int top = -1;
			int bottom = -1;
			int left = 16384;
			int right = -1;

			if (worksheet.getColumns().getCount() > 0)
			{
				for (MarkerHandler column : (Iterable<MarkerHandler>) worksheet.getColumns())
				{
					if (column.isCustomWidth())
					{
						// right takes the index of each custom-width column in iteration order, so
						// it ends at the last such column visited.
						right = column.getIndex();
						if (left > right)
							left = right;
					}
				}
			}

			boolean showZeroes = worksheet.isShowingZeroes();
			boolean showGridlines = worksheet.isShowingGridlines();
			int height = worksheet.getStandardHeightValue();

			CellIterator iterator = new FilteredCellIterator(worksheet.worksheet);
			CellFormat format = new CellFormat();
			for (;;)
			{
				CellBlock block = iterator.nextBlock();
				if (block == null)
				{
					break;
				}
				// The same CellFormat object is reused for every block.
				CellFormat rowFormat = block.getFormat(format, 11);
				// a row counts when its format differs from the sheet defaults
				boolean visible = !(rowFormat.styleIndex <= 15 && rowFormat.hidesZeroes() == showZeroes && rowFormat.hidesGridlines() == showGridlines && rowFormat.height == height);

				int styleIndex = rowFormat.styleIndex;
				for (;;)
				{
					CellCopyData cell = iterator.nextCell();
					if (cell == null)
					{
						break;
					}
					// Blank cells with no style, or with the row's own style, do not widen the
					// column bounds.
					if (cell.valueType == 0 && (cell.styleRef < 0 || cell.styleRef == styleIndex))
					{
						continue;
					}
					visible = true;

					if (cell.column < left)
						left = cell.column;
					if (cell.column > right)
						right = cell.column;
				}
				if (visible)
				{
					if (top < 0)
					{
						// The first counted row sets both top and bottom. Later counted rows only
						// move bottom.
						top = bottom = rowFormat.row;
					}
					else
					{
						bottom = rowFormat.row;
					}
				}
			}
			if (right > -1)
			{
				// Example: content in B3:D5 gives top 2, left 1, bottom 4, right 3. With the
				// offset option the range is (2,1,4,3). Without it the range is (0,0,4,3), so
				// leading empty rows and columns are still written.
				range = options.isRangeOffset() ? CellArea.create(top, left, bottom, right) : CellArea.create(0, 0, bottom, right);
				cells = new FilteredCellIterator(worksheet.worksheet, range);
			}
			else
			{
				// Nothing was found, so the range is empty and the iterator is unbounded.
				range = CellArea.EMPTY;
				cells = new FilteredCellIterator(worksheet.worksheet);
			}
		}
		else
		{
			range = options.getRange();
			cells = new FilteredCellIterator(worksheet.worksheet, range);
		}
		TextSink stringBuilder = options.defaultEncoding ? new TextSink(stream) : new TextSink(stream, options.getEncoding());
		// The snapshot is handed back to restoreFlags as its bitwise complement in the finally
		// block, so the flag changes below last only for this export.
		int flags = worksheet.worksheet.flags.snapshotFlags();
		try
		{
			if (worksheet.worksheet.showsFormulas())
			{
				// Showing formulas takes precedence over the export mode.
				worksheet.worksheet.setFlags(FlagBits.combine(2097153, 0));
			}
			else if (options.getExportMode() != 0)
			{
				if (!worksheet.worksheet.flags.hasFlag(2))
				{
					// The outline data is built only once. Flag 2 is then set so later exports
					// find it.
					worksheet.rowOutline = new OutlineData(worksheet, 16383);
					worksheet.worksheet.flags.addFlags(FlagBits.combine(0, 2));
				}
				worksheet.worksheet.setFlags(FlagBits.combine((options.getExportMode() == 2) ? 17825793 : 0, 4));
			}
			writeRows(stringBuilder, worksheet, cells, range, options);
		}
		finally
		{
			worksheet.worksheet.restoreFlags(flags ^ 0xFFFFFFFF);
			if (scope != null)
			{
				scope.release();
			}
		}
		// Reached only when writeRows returns normally.
		stringBuilder.close();
	}

	/**
	 * Streams the rows from the iterator. Rows skipped in the iterator become filler lines, and
	 * columns skipped within a row become empty fields. rowCursor and nextCell track the next row
	 * and column expected.
	 */
	private static void writeRows(TextSink builder, Worksheet worksheet, CellIterator cells, CellArea range, CsvOptions options) throws Exception
	{
		// A non-zero export mode formats values through cell styles. Mode 0 writes each value's
		// plain text.
		int clipType = (options.getExportMode() != 0) ? 1 : 0;
		TableStyleElement clipFormat = null;
		int useClipFormat = 0;
		PaperInfo paperInfo = worksheet.worksheet.getBinding().getPaperInfo();
		CellEvaluator cache = paperInfo.getEvaluator();

		FormatContext context = cache.getFormatContext();

		boolean hideZeroes = !worksheet.worksheet.showsZeros();
		boolean showFormulas = worksheet.worksheet.showsFormulas();
		String separator = options.getSeparator();
		// In quote mode 1, blank fields are written as "" followed by the separator. Otherwise a
		// blank field is just the separator.
		String empty = options.getQuoteMode() == 1 ? "\"\"" + separator : separator;
		boolean hasNoSeparator = (separator.length() == 0);
		boolean hasSingleSeparator = false;
		// Holds the separator's first character. The ',' default survives only when the separator
		// is empty, and in that case quoteExceptions is never built.
		char quoteChar = ',';
		if (!hasNoSeparator)
		{
			hasSingleSeparator = (separator.length() == 1);
			quoteChar = separator.charAt(0);
		}
		boolean hasFilter = (options.rowFilter != null);
		// With a filter, the offset option and an inverted range, the first row written starts the
		// output without leading filler lines.
		boolean noCells = (hasFilter && options.isRangeOffset() && options.getRange().isInverted());
		boolean forceQuotes = (options.isAlwaysQuote() || (hasFilter && options.getRange().isInverted()));
		int quoteMode = options.getQuoteMode();

		char[] quoteExceptions = null;
		// Quote mode 0 only: these characters force a value into quotes. A single-character
		// separator is added unless it is already a quote, CR or LF.
		if (!hasNoSeparator && quoteMode == 0)
		{
			if (hasSingleSeparator)
			{
				switch (quoteChar)
				{
					case '\n':
					case '\r':
					case '\"':
						quoteExceptions = new char[] { '"', '\r', '\n' };
						break;
					case '\\':
						quoteExceptions = new char[] { '"', '\r', '\n', '\\' };
						break;
					default:
						quoteExceptions = new char[] { '"', '\r', '\n', quoteChar };
						break;
				}
			}
			else
			{
				quoteExceptions = new char[] { '"', '\r', '\n' };
			}
		}
		int rowCursor = range.startRow;
		int firstCell = range.startColumn;
		int nextCell = firstCell;
		int lastCell = range.endColumn;
		String line = "\r\n";

		// Example: columns 0 to 2 with separator "," give ",," plus CRLF. In quote mode 1 the same
		// columns give "","","" plus CRLF.
		if ((!hasFilter || !forceQuotes) && lastCell > firstCell && options.isFillEmpty() && empty.length() > 0)
		{
			StringBuilder fillLine = new StringBuilder(empty.length() * (lastCell - firstCell + 1) + 2);
			for (int col = firstCell; col < lastCell; col++)
			{
				fillLine.append(empty);
			}
			if (quoteMode == 1)
			{
				fillLine.append("\"\"");
			}
			fillLine.append("\r\n");
			line = StringBuilderUtil.toText(fillLine);
		}

		StyleTable styles = worksheet.getWorkbookOptions().getCellXfs();
		CellFormat format = new CellFormat();
		for (;;)
		{
			CellBlock block = cells.nextBlock();
			if (block == null)
			{
				break;
			}
			int rowIndex;
			if (clipType != 0)
			{
				CellFormat rowFormat = block.getFormat(format, 11);
				rowIndex = rowFormat.row;

				// Rich rows whose style index is above 15 provide the style for cells with low
				// style references.
				if (rowFormat.isRich() && rowFormat.styleIndex > 15)
				{
					clipFormat = styles.getStyle(rowFormat.styleIndex);
					useClipFormat = 1;
				}
				else
				{
					useClipFormat = 0;
				}
			}
			else
			{
				rowIndex = block.getRowIndex();
			}
			if (noCells)
			{
				// This happens once: the cursor jumps to the first row instead of writing filler
				// lines.
				noCells = false;
				rowCursor = rowIndex;
			}
			else if (rowCursor < rowIndex)
			{
				// Example: rowCursor 2 and rowIndex 5 write three filler lines, for rows 2, 3 and
				// 4.
				do
				{
					builder.write(line);
				}
				while (++rowCursor != rowIndex);
			}
			rowCursor++;
			nextCell = firstCell;
			for (;;)
			{
				CellCopyData cell = cells.nextCell();
				if (cell == null)
				{
					break;
				}
				// Blank cells are skipped here. The gap padding covers them if a later cell in the
				// row is written.
				if (cell.valueType == 0)
				{
					continue;
				}
				// Example: with firstCell 0 and the first value at column 2, no leading separator
				// is written. The two empty fields give ",," and then the value follows.
				if (nextCell > firstCell)
				{
					builder.write(separator);
				}
				if (cell.column > nextCell)
				{
					do
					{
						builder.write(empty);
						nextCell++;
					}
					while (nextCell != cell.column);
				}
				nextCell++;

				String attrValue = null;
				if (showFormulas)
				{
					if (cell.valueType == 5)
					{
						attrValue = cells.getRichValue().getText();
					}
					else
					{
						attrValue = cell.toText(true, paperInfo);
					}
				}
				else
				{
					// formatType depends on the value kind and is passed to evaluate. Numeric
					// zero, including subnormal values, and integer 0 become "" when the sheet
					// hides zeros.
					CellCopyData copy = cell.toValueCell();
					int formatType = 18;
					switch (copy.valueType)
					{
						case 0:
							attrValue = "";
							break;
						case 1:
							if (!hideZeroes || !DoubleChecks.isSubnormalOrZero(((Double)copy.value).doubleValue()))
							{
								formatType = 14;
							}
							else
							{
								attrValue = "";
							}
							break;
						case 2:
							formatType = 3;
							break;
						case 3:
							// Kind 3 holds an index into the shared string table.
							attrValue = worksheet.worksheet.getStringsHost().getPaperInfo().getSharedStrings().getString(copy.getIndex());
							break;
						case 4:
							formatType = 18;
							break;
						case 6:
							if (!hideZeroes || !((Integer)copy.value).equals(Integer.valueOf(0)))
							{
								formatType = 9;
							}
							else
							{
								attrValue = "";
							}
							break;
					}
					if (attrValue == null)
					{
						if (clipType != 0)
						{
							TableStyleElement style;
							// Style references below 15 take the row style when one was found.
							// Otherwise the style is looked up from columnOutline.getLevel for the
							// cell's column.
							if (cell.styleRef < 15)
							{
								if (useClipFormat != 0)
								{
									style = clipFormat;
								}
								else
								{
									style = styles.getStyle(worksheet.columnOutline.getLevel(cell.column));
								}
							}
							else
							{
								style = styles.getStyle(cell.styleRef);
							}
							RelationshipLookup value = cache.lookup(style).evaluate(context, formatType, copy.value);
							if (value.isError())
							{
								// Values that fail to format are written as a fixed run of '#'
								// characters.
								attrValue = "###############################################################################################################################################################################################################################################################";
							}
							else
							{
								attrValue = value.format(0, true);
								if (options.quotePrefix && style.isOverflow())
								{
									attrValue = "'" + attrValue;
								}
							}
						}
						else
						{
							attrValue = StringBuilderUtil.valueToText(copy.value);
						}
					}
				}
				String value2 = attrValue;
				boolean useQuotes = false;
				// Mode 1 quotes every value. Mode 0 quotes non-empty values when the separator is
				// empty, when the value has an exception character, or when the value contains a
				// multi-character separator. Mode 2 quotes values that start with a quote or
				// contain LF or the separator. Any other mode quotes nothing.
				switch (quoteMode)
				{
					case 1:
						useQuotes = true;
						break;
					case 0:
						useQuotes = (value2.length() >= 1 && (hasNoSeparator
								|| StringHelper.indexOfAny(value2, quoteExceptions) > -1 || (
										!hasSingleSeparator && value2.indexOf(separator) > -1)));
						break;
					case 2:
						if (value2.length() > 0)
						{
							useQuotes = (value2.charAt(0) == '"');
							if (!useQuotes)
							{
								useQuotes = (value2.indexOf('\n') > -1);
								if (!useQuotes)
								{
									useQuotes = (value2.indexOf(separator) > -1);
								}
							}
						}
						break;
				}
				if (useQuotes)
				{
					// Inner quotes are doubled, so a"b is written as "a""b".
					String value3 = StringHelper.replace(value2, "\"", "\"\"");
					builder.write('"' + value3 + '"');
				}
				else
				{
					builder.write(value2);
				}
			}
			// A row with no written cells becomes a filler line.
			if (nextCell == firstCell)
			{
				builder.write(line);
			}
			else if (!forceQuotes && nextCell <= lastCell)
			{
				// Example: with lastCell 3 and values in columns 0 and 1, nextCell is 2. The row
				// gets ",", then one empty field ",", then CRLF, giving "v0,v1,," with four
				// fields.
				builder.write(separator);
				while (nextCell < lastCell)
				{
					builder.write(empty);
					nextCell++;
				}
				if (quoteMode == 1)
				{
					builder.write("\"\"");
				}
				builder.write("\r\n");
			}
			else
			{
				builder.write("\r\n");
			}
		}
		// After the last row, the workbook name stored under key 8192 is appended if one exists.
		String name = worksheet.getWorkbookOptions().getWorkbook().names.getName(8192);
		if (name != null)
		{
			builder.write(name);
		}
	}

	CellTextWriter(BiffVersion sheet, WriteOptions options)
	{
		this.sheet = sheet;
		this.options = options;
	}

	@Override
	public void write(SeekableStream stream) throws Exception
	{
		// The CsvOptions are built from the sheet's paper info, the save format and the write
		// options each time write is called.
		CsvOptions csv = CsvOptions.of(this.sheet.getPaperInfo(), this.options.getSaveFormat(), this.options);
		writeSheet(stream, this.sheet, csv);
	}

	@Override
	public void dispose()
	{
		// write must not be called after dispose or release, because both clear the sheet and
		// options.
		this.sheet = null;
		this.options = null;
	}

	@Override
	public void release()
	{
		this.sheet = null;
		this.options = null;
	}
}
