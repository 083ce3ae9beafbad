/*
 * Renders one worksheet page as an HTML table, followed by an optional list of cell comments.
 * write() is the entry point. For a reused page it first narrows the spans of the boundary columns
 * to the layout range. It then opens the table, emits col elements and an optional header row,
 * walks the stored rows, closes the table, restores the spans and writes the comments. Each row
 * goes through a RowLayout from the page, and the mergedCount field carries the span of grouped
 * rows from writeRows to writeRow. The context's cancellation token is polled per row and per
 * cell, and output stops early when it fires.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import com.belvovio.metadata.internal.shapes.common.format.DateFormatter;
import com.belvovio.metadata.internal.shapes.common.format.LongFormatter;
import com.belvovio.metadata.internal.shapes.helpers.text.StringBuilderUtil;
import com.belvovio.metadata.internal.shapes.helpers.text.StringHelper;

class SheetTableWriter
{
	private HtmlWriter writer = null;
	private Worksheet3 worksheet = null;
	private double defaultWidth;
	private int defaultSpan;
	private long totalWidth;
	private RenderContext3 context = null;
	private PageLayout page = null;
	private HtmlOptions options;
	/**
	 * Cleared by writeRow after it flags the first RowLayout it writes, so only that row gets
	 * first = true.
	 */
	private boolean firstRow = true;
	private int sheetIndex;
	/**
	 * Set by writeRows before each data row and read by writeRow to set the row's span; reset to 1
	 * after every data row so gap rows written later are not spanned.
	 */
	private int mergedCount = 1;
	/**
	 * The four clip fields stay -1 until computeClip runs; computeRange and writeHeaderRow test
	 * clipStart > -1 to choose the clipped layout, and restoreClip puts back the saved spans.
	 */
	private int clipStart = -1;
	private int clipStartWidth = -1;
	private int clipEnd = -1;
	private int clipEndWidth = -1;

	SheetTableWriter(RenderContext3 context, PageLayout page, HtmlWriter writer, HtmlOptions options)
	{
		this.options = options;
		this.context = context;
		this.worksheet = page.getSheet();
		this.sheetIndex = this.worksheet.getIndex();
		this.writer = writer;
		this.page = page;
		this.defaultWidth = this.worksheet.getCellCollection().getStandardHeight();
		// Column width used for every default-width column in col elements and header cells.
		this.defaultSpan = this.worksheet.getCellCollection().getColumnWidthPixels();
	}

	void write() throws Exception
	{
		// computeClip must run before writeTableOpen, because computeRange inside it reads
		// clipStart to pick the column range.
		if (this.page.isReused())
		{
			this.computeClip();
		}

		this.writeTableOpen();
		// Header and rows are written only when the sheet has stored rows or pictures; otherwise
		// the table is opened and closed empty.
		if (this.worksheet.getCellCollection().getCellStore().getCount() > 0 || this.worksheet.getPictures().getCount() > 0)
		{
			this.writeHeaderRow();
			this.writeRows();
			if (this.context.state.token.isCancelled())
			{
				return;
			}
		}

		this.writer.write("</table>");
		if (this.page.isReused())
		{
			this.restoreClip();
		}

		this.writeComments();
	}

	private void writeComments() throws Exception
	{
		if (this.page.cellIndex != null && this.page.cellIndex.size() != 0)
		{
			// Mode 1 writes no comment list. Mode 2 adds a rule above the list. Any non-zero mode
			// adds a link back to the cell anchor. Mode 0 hides each comment div with
			// display:none.
			int cmtMode = this.options.getCommentMode();
			if (cmtMode == 1)
			{
				return;
			}

			this.writer.write("<div style='mso-element:comment-list'>");
			if (cmtMode == 2)
			{
				this.writer.write("<hr align=left size=1 width='33%'>");
			}

			ArrayList<String> keys = new ArrayList(this.page.cellIndex.keySet());
			// Keys are ordered with CommentComparator so the list order does not depend on the
			// map's iteration order.
			Collections.sort(keys, new CommentComparator());
			Iterator key = keys.iterator();

			while (key.hasNext())
			{
				String k = (String) key.next();
				CommentEntry entry = (CommentEntry) this.page.cellIndex.get(k);
				this.writer.write(" <div style='mso-element:comment'>");
				if (cmtMode != 0)
				{
					StringBuilder sbTemp = (new StringBuilder()).append("  <a href='#_cells_anchor_").append(entry.ref).append("' name='_cells_com_")
							.append(entry.ref).append("'>[").append(entry.ref).append("]</a>");
					this.writer.write(StringBuilderUtil.build(sbTemp));
				}

				StringBuilder sb = new StringBuilder();
				sb.append("  <div id = '").append(entry.id).append("' style='text-align:left;");
				if (cmtMode == 0)
				{
					sb.append("display:none;position: absolute;absolute;border:1px solid #000000;");
				}

				sb.append("'>");
				this.writer.writeText(StringBuilderUtil.build(sb));
				String body;
				// A plain comment keeps its single text and turns newlines into br tags. A
				// threaded one lists author, text and date for each reply, each separated by br
				// tags.
				if (!entry.thread.isThreaded())
				{
					body = StringHelper.replace(escapeHtml(entry.thread.getText()), "\n", "<br>");
				}
				else
				{
					StringBuilder sbBody = new StringBuilder();

					for (Iterator it = entry.thread.getItems().iterator(); it.hasNext();)
					{
						Comment cmnt = (Comment) it.next();
						sbBody.append(escapeHtml(cmnt.getAuthor().getName()));
						sbBody.append("<br>");
						sbBody.append(escapeHtml(cmnt.text));
						sbBody.append("<br>");
						sbBody.append(DateFormatter.format(cmnt.date, "M/dd/yyyy hh:mm"));
						sbBody.append("<br><br>");
					}

					body = StringBuilderUtil.build(sbBody);
				}

				this.writer.writeText(body);
				this.writer.write("  </div>");
				this.writer.write(" </div>");
			}

			this.writer.write("</div>");
		}
	}

	/**
	 * Returns null for null input. Otherwise it replaces the five HTML-special characters with
	 * entities, so "a<b" becomes "a&lt;b"; all other characters pass through unchanged.
	 */
	private static String escapeHtml(String text)
	{
		if (text == null)
		{
			return null;
		}

		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); ++i)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c); break;
			}
		}

		return sb.toString();
	}

	/**
	 * Walks the cell store entries and writes each visible row in the page's row range. Any gap
	 * between consecutive row indices is filled through writeRowRange, so every row from firstRow
	 * to the last row gets a tr.
	 */
	private void writeRows() throws Exception
	{
		Worksheet cells = this.worksheet.getCellCollection();
		int start = this.page.firstRow;
		int end = this.page.getLastRow();
		int prev = start - 1;
		int count = cells.getCellStore().getCount();
		RowLayout last = null;
		// No more than end + 1 entries are read; the cap and the break on rIndex > end both treat
		// the store as ordered by row index.
		if (count > end + 1)
		{
			count = end + 1;
		}

		for (int i = 0; i < count; ++i)
		{
			if (this.context.state.token.isCancelled())
			{
				return;
			}

			CacheEntry entry = cells.getCellStore().getCellAt(i);
			int rIndex = entry.getIndex();
			if (rIndex >= start)
			{
				if (rIndex > end)
				{
					break;
				}

				// With hidden-row mode 1, hidden rows produce no tr of their own, but the gap
				// before them is still filled and prev moves past them.
				if (entry.isHidden() && this.options.getHiddenRowMode() == 1)
				{
					if (rIndex > prev + 1)
					{
						this.writeRowRange(prev, rIndex, i);
					}

					prev = entry.getIndex();
				}
				else
				{
					if (rIndex > this.page.getLastRow())
					{
						break;
					}

					// Example: prev = 4 and rIndex = 8 writes rows 5, 6 and 7 as placeholder rows
					// before row 8.
					if (rIndex > prev + 1)
					{
						this.writeRowRange(prev, rIndex, i);
					}

					if (this.options.isSpanEnabled() && entry.isGrouped())
					{
						// A run of grouped entries is written as one spanned row: i skips to the
						// run's last entry, and rIndex takes its row index so prev ends after the
						// whole run.
						this.mergedCount = this.countGroupedColumns(i, count);
						if (this.mergedCount > 1)
						{
							i += this.mergedCount - 1;
							rIndex = cells.getCellStore().getCellAt(i).getIndex();
						}
					}
					else
					{
						this.mergedCount = 0;
					}

					RowLayout row = this.page.createRow(entry, entry.getIndex(), i);
					row.previous = last;
					row.build();
					this.writeRow(row);
					this.mergedCount = 1;
					last = row;
					prev = rIndex;
				}
			}
		}

		// Fills the rows after the last stored entry up to and including the page's last row;
		// count is passed as the layout column argument.
		if (prev < this.page.getLastRow())
		{
			this.writeRowRange(prev, this.page.getLastRow() + 1, count);
		}

		if (this.options.writesHiddenColumnRow())
		{
			this.writeHiddenColumnRow();
		}
	}

	// Counts consecutive grouped entries, stopping at one that has a positioned image on its row.
	private int countGroupedColumns(int start, int limit)
	{
		int result = 0;
		int pIndex = 0;

		for (int i = start; i < limit; ++i)
		{
			CacheEntry entry = this.worksheet.getCellCollection().getCellStore().getCellAt(i);
			if (!entry.isGrouped())
			{
				break;
			}

			if (this.page.positionedImages != null)
			{
				for (int j = pIndex; j < this.page.positionedImages.size(); ++j)
				{
					TextBody img = (TextBody) this.page.positionedImages.get(j);
					if (img.getIndex() > entry.getIndex())
					{
						break;
					}

					pIndex = j;
					if (img.getIndex() == entry.getIndex())
					{
						return result;
					}
				}
			}

			++result;
		}

		return result;
	}

	// Writes the empty rows between first and last (both exclusive), joining adjacent empty rows.
	private void writeRowRange(int first, int last, int col) throws Exception
	{
		RowLayout prev = null;
		ObjectHolder range = null;

		for (int i = first + 1; i < last; ++i)
		{
			RowLayout row = this.page.createRow(null, i, col);
			if (prev != null && !this.options.isMergeSuppressed() && this.canMergeRows(prev, row))
			{
				++prev.spanCount;
			}
			else
			{
				if (prev != null)
				{
					if (range == null || !this.applyMergeRegion(range, prev))
					{
						range = this.findMergeRegion(prev);
						if (range == null)
						{
							prev.addRange(prev.rowIndex, this.page.firstColumn, this.page.getLastColumn(), true);
							this.writeRow(prev);
						}
					}
				}

				prev = row;
			}
		}

		// Flushes the last pending row of the range in the same way as inside the loop.
		if (prev != null)
		{
			if (range == null || !this.applyMergeRegion(range, prev))
			{
				range = this.findMergeRegion(prev);
				if (range == null)
				{
					prev.addRange(prev.rowIndex, this.page.firstColumn, this.page.getLastColumn(), true);
					this.writeRow(prev);
				}
			}
		}

	}

	/**
	 * Returns the first region in worksheet.hyperlinks whose rows contain prev, writing prev split
	 * around that region, or null when none contains it.
	 */
	private ObjectHolder findMergeRegion(RowLayout prev) throws Exception
	{
		for (int i = 0; i < this.worksheet.hyperlinks.getCount(); ++i)
		{
			ObjectHolder range = this.worksheet.hyperlinks.getItemAt(i);
			if (this.applyMergeRegion(range, prev))
			{
				return range;
			}
		}

		return null;
	}

	/**
	 * Splits the row into up to three column ranges around the region and writes it. Example:
	 * firstColumn 0, region columns 3 to 5 and lastColumn 9 give ranges 0–2, 3–5 and 6–9. A region
	 * starting at column 1 gets no leading range.
	 */
	private boolean applyMergeRegion(ObjectHolder range, RowLayout prev) throws Exception
	{
		if (prev.rowIndex >= range.getStartRow() && prev.rowIndex <= range.getEndRow())
		{
			if (range.getStartColumn() - 1 > this.page.firstColumn)
			{
				prev.addRange(prev.rowIndex, this.page.firstColumn, range.getStartColumn() - 1, true);
			}

			prev.addRange(prev.rowIndex, range.getStartColumn(), range.getEndColumn(), true);
			if (range.getEndColumn() + 1 < this.page.getLastColumn())
			{
				prev.addRange(prev.rowIndex, range.getEndColumn() + 1, this.page.getLastColumn(), true);
			}

			this.writeRow(prev);
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Two rows merge only when both have no stored entry, both are empty, and neither lies inside
	 * a region of worksheet.hyperlinks (or there are none).
	 */
	private boolean canMergeRows(RowLayout prev, RowLayout row)
	{
		if (prev != null && row != null)
		{
			if (prev.entry == null && prev.isEmptyRow() && row.entry == null && row.isEmptyRow())
			{
				return this.worksheet.hyperlinks == null || this.worksheet.hyperlinks.getCount() <= 0 ||
						!this.isInMergeRegion(prev.rowIndex) && !this.isInMergeRegion(row.rowIndex);
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	private boolean isInMergeRegion(int row)
	{
		return this.findRegionAt(row) != null;
	}

	private ObjectHolder findRegionAt(int row)
	{
		for (int i = 0; i < this.worksheet.hyperlinks.getCount(); ++i)
		{
			ObjectHolder hol = this.worksheet.hyperlinks.getItemAt(i);
			if (row >= hol.getStartRow() && row <= hol.getEndRow())
			{
				return hol;
			}
		}

		return null;
	}

	/**
	 * Writes a hidden tr with one empty td per column info, giving the browser explicit column
	 * widths. For a clipped page it starts at clipStart when the settings ask for it.
	 */
	private void writeHiddenColumnRow() throws Exception
	{
		if (this.context.isCompactMode())
		{
			return;
		}

		if (!this.options.supportsMisalignedColumns())
		{
			this.writer.write("<![if supportMisalignedColumns]>");
		}

		String height = this.context.isCompactMode() ? "" : "height='0'";
		this.writer.write(" <tr " + height + " style='display:none'>");
		int offset = !this.context.settings.hasClipStart() || this.clipStart <= 0 ? 0 : this.clipStart;

		for (int i = offset; i < this.page.getColumnInfos().size(); ++i)
		{
			ColumnInfo col = (ColumnInfo) this.page.getColumnInfos().get(i);
			int width = col.width;
			double pt = this.context.getScaler().toPoints(width);
			StringBuilder sb = new StringBuilder();
			// The pixel width covers the whole span. Example: width 64 with span 3 gives
			// width='192' colspan='3', with points converted the same way.
			sb.append("  <td width='").append(NumberParser.formatInt(width * col.span)).append("' ");
			if (col.span > 1)
			{
				sb.append("colspan='").append(NumberParser.formatInt(col.span)).append("' ");
			}

			sb.append("style='width:").append(NumberParser.formatDouble(pt * (double) col.span)).append("pt;");
			if (col.span > 1)
			{
				sb.append("mso-ignore:colspan;");
			}

			sb.append("'");
			sb.append("></td>");
			this.writer.write(StringBuilderUtil.build(sb));
		}

		this.writer.write(" </tr>");
		if (!this.options.supportsMisalignedColumns())
		{
			this.writer.write(" <![endif]>");
		}

	}

	/**
	 * writeRowOpening returns false on every path, so the early return is never taken here.
	 */
	private void writeRow(RowLayout row) throws Exception
	{
		if (this.firstRow)
		{
			row.first = true;
			this.firstRow = false;
		}

		if (this.options.isSpanEnabled() && this.mergedCount > 1)
		{
			row.spanCount = this.mergedCount;
		}

		if (this.writeRowOpening(row))
		{
			return;
		}

		if (this.options.isRowHeadersEnabled())
		{
			this.writeRowHeader(row);
		}

		// An empty row is either one td spanning all column infos (when spans are enabled) or one
		// empty td per column from writeCells.
		if (row.isEmptyRow() && !this.options.isMergeSuppressed())
		{
			if (this.options.isSpanEnabled())
			{
				StringBuilder sb = new StringBuilder();
				sb.append("<td colspan='").append(this.page.getColumnInfos().size()).append("'></td>");
				this.writer.write(StringBuilderUtil.build(sb));
			}
			else
			{
				this.writeCells(row);
			}
		}
		else
		{
			row.layoutCells();
			int col_size = row.cells.size();
			// currentCell is cleared first and set after each render, so renderCell sees the
			// previously rendered cell of this row, or null for the first one.
			row.currentCell = null;

			for (int i = 0; i < col_size; ++i)
			{
				if (this.context.state.token.isCancelledWithin(50))
				{
					return;
				}

				CellLayout cell = (CellLayout) row.cells.get(i);
				String result = row.renderCell(cell);
				row.currentCell = cell;
				this.writer.write(result);
			}
		}

		this.writer.write(" </tr>");
		this.writer.flushLine();
	}

	private void writeCells(RowLayout row) throws Exception
	{
		ArrayList<ColumnInfo> columns = this.page.getColumnInfos();

		for (int i = 0; i < columns.size(); ++i)
		{
			ColumnInfo col = (ColumnInfo) columns.get(i);
			StringBuilder sb = new StringBuilder(50);
			StringBuilder style = new StringBuilder(20);
			sb.append("  <td");
			style.append(" style='");
			// Only the first td carries the row height, in both pixels and points.
			if (i == 0)
			{
				double h = row.getHeight();
				sb.append(" height='").append(NumberParser.formatInt(this.page.context.getScaler().toPixels(h))).append("'");
				style.append("height:" + NumberParser.formatDouble(h) + "pt");
			}

			if (col.span > 1)
			{
				// A separator is needed only if the height was already added after the 8-character
				// " style='" prefix.
				if (style.length() > 8)
				{
					style.append(";");
				}

				sb.append(" colspan='").append(NumberParser.formatInt(col.span)).append("'");
				style.append("mso-ignore:colspan;");
			}

			int styleId = col.styleId;
			// When a class prefix is set, a last column that spans several columns and has style
			// 15 takes the style of the column before it.
			if (!"".equals(this.options.getCssClassPrefix()) && styleId == 15 && i == columns.size() - 1 && col.span > 1 && i > 0)
			{
				styleId = ((ColumnInfo) columns.get(i - 1)).styleId;
			}

			// Style ids 15 and -1 produce no class attribute.
			if (styleId != 15 && styleId != -1)
			{
				sb.append(" class='").append(this.options.getCssClassPrefix()).append("x").append(NumberParser.formatInt(styleId)).append("'");
			}

			// Only emit the style attribute when something was added after " style='".
			if (style.length() > 8)
			{
				style.append("'");
				sb.append(StringBuilderUtil.build(style));
			}

			sb.append("></td>");
			this.writer.write(StringBuilderUtil.build(sb));
		}

	}

	/**
	 * Opens the tr. A height above 1.0E-7 pt gives a visible row with a user-set height; anything
	 * smaller becomes a zero-height row with display:none. Rows spanning several sheet rows get
	 * mso-xlrowspan.
	 */
	private boolean writeRowOpening(RowLayout row) throws Exception
	{
		double height = row.getHeight();
		StringBuilder sb = new StringBuilder(50);
		StringBuilder sType = new StringBuilder(50);
		if (height > 1.0E-7D)
		{
			sb.append(" <tr");
			if (!this.writer.omitHeights)
			{
				sb.append(" height='").append(this.context.getScaler().toPixels(height)).append("'");
			}

			sType.append(" style='mso-height-source:userset;height:").append(NumberParser.formatDouble(height)).append("pt");
		}
		else
		{
			sb.append("<tr");
			if (!this.writer.omitHeights)
			{
				sb.append(" height='0'");
			}

			sType.append(" style='display:none");
		}

		if (row.spanCount > 1)
		{
			sType.append(";mso-xlrowspan:").append(NumberParser.formatInt(row.spanCount));
		}

		CacheEntry entry = row.entry;
		if (entry != null && entry.getStyleId() != -1 && entry.getStyleId() != 15)
		{
			sb.append(" class='").append(this.options.getCssClassPrefix()).append("x").append(NumberParser.formatInt(entry.getStyleId())).append("'");
			TableStyleElement format = entry.getFormat();
			if (format != null && format.getFillKey() != null && !format.getFillKey().isEmpty())
			{
				// The row background is dropped unless one of its cells uses the same fill.
				boolean sbTemp = false;
				Iterator i = entry.iterator();

				while (i.hasNext())
				{
					Cell temp = (Cell) i.next();
					if (format.getFillKey().equals(temp.getStyle().getFillKey()))
					{
						sbTemp = true;
						break;
					}
				}

				if (!sbTemp)
				{
					sType.append(";background:none");
				}
			}
		}

		// If the row's style has strikethrough or any underline, the row sets
		// text-decoration:none.
		TableStyleElement sType1 = entry != null ? entry.owner.getWorkbookOptions().getStyleById(entry.getStyleId()) : null;
		if (sType1 != null)
		{
			if (sType1.getFont().isStrikethrough())
			{
				sType.append(";text-decoration:none");
			}
			else if (sType1.getFont().getUnderlineType() != 0)
			{
				sType.append(";text-decoration:none");
			}
		}

		sb.append(StringBuilderUtil.build(sType));
		sb.append("'>");
		this.writer.write(StringBuilderUtil.build(sb));
		return false;
	}

	/**
	 * Builds one column-letter header cell; a width of 0 adds display:none, which hides it.
	 */
	private static String headerCell(int col, int width)
	{
		String name = CellAddressFormatter.formatColumnName(col);
		StringBuilder sb = new StringBuilder();
		sb.append("\n<td");
		sb.append(" width=").append(width).append(" style='");
		if (width == 0)
		{
			sb.append("display:none;");
		}

		sb.append("text-align:center;vertical-align:middle;background:#e6e6e6;border:1px solid black;'>").append(name).append("</td>");
		return StringBuilderUtil.build(sb);
	}

	/**
	 * Emits one header cell per sheet column the info spans, numbered from offset + col.offset. A
	 * custom width is split evenly, so 150 over span 3 gives 50 each. Hidden columns get 0, and
	 * default-width columns get defaultSpan.
	 */
	private void appendColumnHeaders(StringBuilder sb, ColumnInfo col, int offset)
	{
		int start = offset + col.offset;
		int end = start + col.span;
		int width = this.defaultSpan;
		if (!col.isDefaultWidth)
		{
			width = col.isHidden ? 0 : col.width / col.span;
		}

		for (int i = start; i < end; ++i)
		{
			sb.append(headerCell(i, width));
		}

	}

	private void writeRowHeader(RowLayout row) throws Exception
	{
		StringBuilder sb = new StringBuilder();
		// Labels are 1-based. Example: rowIndex 4 with spanCount 3 builds a nested table labelled
		// 5, 6 and 7. Each height is looked up with the same number that is printed.
		int pr = row.rowIndex + 1;
		if (row.spanCount > 1)
		{
			sb.append("<td style='border:1px solid black;'>");
			sb.append("\n  <table border='0' cellpadding='0' cellspacing='0' style='border-collapse:collapse;'>");
			int rp = pr + row.spanCount;

			for (int j = pr; j < rp; ++j)
			{
				int h = this.page.getSheet().getCellCollection().getRowHeightPixels(j);
				sb.append("\n    <tr><td height='");
				sb.append(h);
				sb.append("' width='30' style='text-align:center;vertical-align:middle;background:#e6e6e6;");
				if (j > pr)
				{
					sb.append("border-top:1px solid black");
				}

				sb.append("'>");
				sb.append(j);
				sb.append("</td></tr>");
			}

			sb.append("\n  </table>");
			sb.append("\n</td>");
		}
		else
		{
			sb.append("<td width='30' style='text-align:center;vertical-align:middle;background:#e6e6e6;border:1px solid black;'>");
			sb.append(pr);
			sb.append("</td>");
		}

		this.writer.write(StringBuilderUtil.build(sb));
	}

	private void writeHeaderRow() throws Exception
	{
		StringBuilder sb = null;
		// With row headers on, an extra 30-pixel col and an empty corner cell come before the
		// column headers. The header cells are collected in sb and written only after every col
		// element.
		if (this.options.isRowHeadersEnabled())
		{
			sb = new StringBuilder();
			sb.append(this.context.isCompactMode() ? "<tr>" : "<tr height='17'>");
			sb.append("\n<td width='30' style='text-align:center;vertical-align:middle;background:#e6e6e6;border:1px solid black;'>").append("</td>");
			this.writer.write(" <col width='30' span='1'>");
		}

		if (this.page.isReused() && this.clipStart > -1)
		{
			this.writeClippedHeaders(sb);
		}
		else
		{
			ArrayList<ColumnInfo> cols = this.page.getColumnInfos();

			for (int i = 0; i < cols.size(); ++i)
			{
				ColumnInfo col = (ColumnInfo) cols.get(i);
				this.writeColumn(col);
				if (sb != null)
				{
					this.appendColumnHeaders(sb, col, 0);
				}
			}
		}

		if (sb != null)
		{
			sb.append("\n</tr>");
			this.writer.write(StringBuilderUtil.build(sb));
		}
	}

	// Narrows the spans of the first and last columns to the layout range; restoreClip puts them back.
	private void computeClip()
	{
		ArrayList<ColumnInfo> cols = this.page.getColumnInfos();
		int sum = 0;
		Band range = this.page.getLayoutRange();
		int c = cols.size();

		for (int i = 0; i < c; ++i)
		{
			ColumnInfo col = (ColumnInfo) cols.get(i);
			sum += col.span;
			if (sum > range.startColumn && this.clipStart < 0)
			{
				this.clipStart = i;
				this.clipStartWidth = col.span;
				col.span = sum - range.startColumn;
			}

			if ((sum > range.endColumn || i == c - 1) && this.clipEnd < 0)
			{
				this.clipEnd = i;
				this.clipEndWidth = i == this.clipStart ? this.clipStartWidth : col.span;
				// sum - col.span is the first sheet column this info covers, using the
				// already-narrowed span when it is also the start info. For a single span of 10
				// with range 2 to 5, this gives 6 - 2 = 4.
				col.span = range.endColumn + 1 - (sum - col.span);
				break;
			}
		}

	}

	private void restoreClip()
	{
		ArrayList<ColumnInfo> cols = this.page.getColumnInfos();
		if (this.clipStart >= 0 && this.clipStartWidth >= 0)
		{
			ColumnInfo entry = (ColumnInfo) cols.get(this.clipStart);
			entry.span = this.clipStartWidth;
		}

		if (this.clipEnd >= 0 && this.clipEndWidth >= 0)
		{
			ColumnInfo entry = (ColumnInfo) cols.get(this.clipEnd);
			entry.span = this.clipEndWidth;
		}

	}

	private void writeClippedHeaders(StringBuilder sb) throws Exception
	{
		int offset = this.page.getLayoutRange().startColumn;
		ArrayList<ColumnInfo> cols = this.page.getColumnInfos();

		for (int i = this.clipStart; i <= this.clipEnd; ++i)
		{
			ColumnInfo col = (ColumnInfo) cols.get(i);
			this.writeColumn(col);
			if (sb != null)
			{
				this.appendColumnHeaders(sb, col, offset);
			}
		}

	}

	/**
	 * Writes one col element in one of three forms: default width, hidden (zero width) or custom
	 * width. Hidden columns take the next page.sequence value as their id. The width is given as a
	 * percentage of totalWidth, in pixels, or in points, depending on the settings.
	 */
	private void writeColumn(ColumnInfo col) throws Exception
	{
		StringBuilder sb = new StringBuilder(100);
		if (col.isDefaultWidth)
		{
			sb.append(" <col");
			if (col.isHidden)
			{
				sb.append(" id='t").append(NumberParser.formatInt(this.page.sequence++)).append("'");
			}

			if (!this.context.settings.isPercentWidth())
			{
				sb.append(" width='").append(NumberParser.formatInt(this.defaultSpan)).append("'");
			}

			if (col.span > 1)
			{
				sb.append(" span='").append(NumberParser.formatInt(col.span)).append("'");
			}

			if (this.context.settings.isPercentWidth())
			{
				sb.append(" style='width:").append(HtmlCharUtil.toCssWidth(this.defaultSpan, this.totalWidth)).append("'/>");
			}
			else if (this.options.usesPixelWidths())
			{
				sb.append(" style='width:").append(NumberParser.formatInt(this.defaultSpan)).append("px'/>");
			}
			else
			{
				sb.append(" style='width:").append(NumberParser.formatDouble(this.context.getScaler().toPoints(this.defaultSpan))).append("pt'/>");
			}
		}
		else if (col.isHidden)
		{
			int sbTemp = col.styleId;
			sb.append(" <col");
			sb.append(" id='t").append(NumberParser.formatInt(this.page.sequence++)).append("'");
			if (sbTemp != 15)
			{
				sb.append(" class='").append(this.options.getCssClassPrefix()).append("x").append(NumberParser.formatInt(sbTemp)).append("'");
			}

			sb.append(" width='0'");
			sb.append(" mso-width='0'");
			if (col.span > 1)
			{
				sb.append(" span='").append(NumberParser.formatInt(col.span)).append("'");
			}

			sb.append(" style='mso-width-source:userset;width:0pt;mso-width-alt:0pt'/>");
		}
		else
		{
			int sbTemp = col.styleId;
			sb.append(" <col");
			if (sbTemp != 15)
			{
				sb.append(" class='").append(this.options.getCssClassPrefix()).append("x").append(NumberParser.formatInt(sbTemp)).append("'");
			}

			if (!this.context.settings.isPercentWidth())
			{
				sb.append(" width='").append(NumberParser.formatInt(col.width)).append("'");
			}

			if (col.span > 1)
			{
				sb.append(" span='").append(NumberParser.formatInt(col.span)).append("'");
			}

			sb.append(" style='mso-width-source:userset;");
			if (sbTemp != 15)
			{
				sb.append("background:none;");
			}

			if (this.context.settings.isPercentWidth())
			{
				sb.append("width:").append(HtmlCharUtil.toCssWidth(col.width, this.totalWidth)).append("'/>");
			}
			else if (this.options.usesPixelWidths())
			{
				sb.append("width:").append(NumberParser.formatInt(col.width)).append("px'/>");
			}
			else
			{
				sb.append("width:").append(NumberParser.formatDouble(this.context.getScaler().toPoints(col.width))).append("pt'/>");
			}
		}

		this.writer.write(StringBuilderUtil.build(sb));
	}

	private void writeTableOpen() throws Exception
	{
		this.computeRange();
		// The style width is three quarters of the attribute width, so a totalWidth of 640 gives
		// 480pt.
		long maxWidth = this.totalWidth * 3L / 4L;
		StringBuilder sb = new StringBuilder();
		sb.append("<table");
		if (!StringHelper.isNullOrEmpty(this.context.settings.getTableId()))
		{
			sb.append(" id='").append(this.context.settings.getTableId()).append("'");
		}

		if (this.context.settings.appliesTo(this.worksheet))
		{
			MarkerHandler sType = this.worksheet.getCellCollection().getColumns().marker;
			int alignAttr = sType == null ? -1 : sType.getStyleIndex();
			if (alignAttr != 15 && alignAttr != -1)
			{
				sb.append(" class='x").append(NumberParser.formatInt(alignAttr)).append("'");
			}
		}

		sb.append(" border='0' cellpadding='0' cellspacing='0' width='").append(LongFormatter.format(this.totalWidth)).append("'");
		// The style attribute is left open here and closed by the second write below, together
		// with the tr-independent table-layout and width.
		sb.append(" style='");
		if (this.context.settings.collapseBorders())
		{
			sb.append("border-collapse:collapse;");
		}

		this.writer.write(StringBuilderUtil.build(sb));
		StringBuilder sType1 = new StringBuilder();
		sType1.append("table-layout:fixed;width:");
		if (this.context.settings.isPercentWidth())
		{
			sType1.append("100%'>");
		}
		else
		{
			sType1.append(LongFormatter.format(maxWidth)).append("pt'>");
		}

		this.writer.write(StringBuilderUtil.build(sType1));
	}

	/**
	 * Sets the table's column bounds and totalWidth. A clipped page uses the layout range.
	 * Otherwise the end is widened to the furthest end column of any merged range, so merged cells
	 * past the last column still fit. The end is also stored in page.currentIndex.
	 */
	private void computeRange()
	{
		int start = 0;
		int end = this.page.getLastColumn();
		if (this.page.isReused() && this.clipStart > -1)
		{
			start = this.page.getLayoutRange().startColumn;
			end = this.page.getLayoutRange().endColumn;
		}
		else
		{
			Iterator it = this.page.getSheet().getCellCollection().mergedRanges.iterator();

			while (it.hasNext())
			{
				Band band = (Band) it.next();
				if (band.endColumn > end)
				{
					end = band.endColumn;
				}
			}
		}

		this.page.currentIndex = end;
		this.totalWidth = this.page.getSheet().getCellCollection().rowOutline.getSpan(start, end);
	}
}
