/*
 * Lays out a block of flowing elements in one or more columns on a page, drawing its background,
 * optional image and cell borders into a display list. layoutBlock is the entry point: it
 * positions the block, prepares the column widths and calls layoutRows, which places the elements
 * column by column through RunItem. With more than one column, it first snapshots the elements and
 * the page footer so it can restore them and lay out again when a later column overflows.
 * layoutContinuation then keeps shrinking the max X until the footer regains its element count.
 * The caller's xForColumn and rowTop arrays carry the position in and the next row top out.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.pdf.internal.common.CastHelper;
import com.belvovio.metadata.internal.pdf.internal.common.StringSet;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.pdf.internal.ms.System.ValueConverter;
import com.belvovio.metadata.internal.pdf.internal.ms.System.NumberParser;

public class CellBlock extends BaseElement {
	private Band band;
	private ChartShape background;
	private Margins margins = new Margins();
	private ElementList elements = new ElementList();
	private StreamReader reader;
	private double top;
	private double left;
	private ImageSource image;
	private double offset;
	private double rotation;
	private boolean allowSplit;
	private boolean autoWidth;
	private boolean insetActive;

	/**
	 * New blocks allow splitting and start with a fresh StreamReader for their column settings.
	 */
	public CellBlock() {
		setAllowSplit(true);
		setReader(new StreamReader());
	}

	public StreamReader getReader() {
		return reader;
	}

	public void setReader(StreamReader value) {
		this.reader = value;
	}

	public boolean isAllowSplit() {
		return allowSplit;
	}

	public void setAllowSplit(boolean value) {
		this.allowSplit = value;
	}

	public ElementList getElements() {
		return elements;
	}

	public Band getBand() {
		return band;
	}

	public void setBand(Band value) {
		this.band = value;
	}

	public ChartShape getBackground() {
		return background;
	}

	public void setBackground(ChartShape value) {
		this.background = value;
	}

	public final ImageSource getImage() {
		return image;
	}

	public double getLeft() {
		return left;
	}

	public double getTop() {
		return top;
	}

	public void setTop(double value) {
		this.top = value;
	}

	private static final StringSet PROPERTY_NAMES = new StringSet("BackgroundColor", "Left", "Top", "Width", "Height", "Border", "Margin");

	@Override
	public Object deepClone() {
		CellBlock cellBlock = new CellBlock();
		cellBlock.setBackground(this.getBackground());
		if (this.getBand() != null)
			cellBlock.setBand(CastHelper.cast(this.getBand().deepClone(), Band.class));
		cellBlock.setAllowSplit(this.isAllowSplit());
		return cellBlock;
	}

	// Lays out each column of the block once; returns true when a column after the first reports a positive max X.
	private boolean layoutRows(double[] columnWidths, double spaceWidth, Margins margins, double[] widthRef, double[] heightRef, Page currentPage, GenericList<PlotAreaElements> displayList, double xForColumn, double rowTop, double bottom, boolean[] allTextsOut, double[] maxX, boolean copyQueries) {
		// currentX is the current column's offset from xForColumn; each pass adds that column's
		// width plus the spacing. For example, widths 100 and 100 with spacing 10 put the second
		// column at xForColumn + 110.
		double currentX = 0;
		boolean overflow = false;
		for (int i = 0; i < getReader().getColumnCount(); i++) {
			// widthRef ends up holding the width of the last column laid out, which layoutBlock
			// uses as the block width. With zero columns it keeps the caller's value.
			widthRef[0] = columnWidths[i];
			TableLayout table = new TableLayout();
			table.setBottom(ValueConverter.toNumber(Double.valueOf(getTop())));
			table.setMarkedContentId(-1);
			// Each column gets the full height from rowTop down to bottom. The limit passed after
			// the vertical alignment is rowTop - offset when the inset is active, else bottom.
			RunItem builder = new RunItem(currentPage, getElements(), displayList, widthRef[0],
					rowTop - bottom, margins, xForColumn + currentX, rowTop,
					true, false, true, false,
					getHorizontalAlignment(), (getHorizontalAlignment()) != HorizontalAlignment.Left,
					getVerticalAlignment(),
					this.insetActive ? rowTop - offset : bottom,
					table);
			// maxX seeds each RunItem and only grows inside this loop, so a restarted layout
			// begins from whatever value the caller passes back in.
			builder.setMaxX(maxX[0]);
			boolean allTexts = builder.layout();
			if (builder.getMaxX() > maxX[0]) {
				maxX[0] = builder.getMaxX();
			}
			if (i >= 1 && builder.getMaxX() > 0) {
				overflow = true;
			}
			// Block height is the deepest point any column reaches, measured down from rowTop.
			if (heightRef[0] < rowTop - builder.getLimitedY()) {
				heightRef[0] = rowTop - builder.getLimitedY();
			}
			// Leftover content is reported only for the last column, and only when splitting is
			// allowed.
			if (!allTexts && isAllowSplit() && i == (getReader().getColumnCount() - 1)) {
				allTextsOut[0] = false;
			}
			// Once a column places everything, the remaining elements are cleared and later
			// columns are skipped, unless copyQueries asks to keep them.
			if (allTexts && !copyQueries) {
				elements.clear();
				break;
			}
			currentX = currentX + columnWidths[i] + spaceWidth;
		}
		return overflow;
	}

	// Repeats the layout with a smaller max X until the footer holds the expected number of elements.
	private void layoutContinuation(Page currentPage, ElementList originalQueries, ElementList originalFooter, int countOfQueriesInFooter, double[] columnWidths, double spaceWidth, double[] widthRef, double[] heightRef, double xForColumn, double rowTop, Margins margins, double bottom, GenericList<PlotAreaElements> displayList, double maxX, boolean copyQueries) {
		// Each pass lowers maxX by 10 and restores both the block's elements and the footer from
		// the snapshots before laying out again, so passes do not build on each other. The loop
		// ends only when the footer count reaches countOfQueriesInFooter.
		displayList.clear();
		boolean allTextsOut = true;
		while (currentPage.getFooter().getElements().getCount() < countOfQueriesInFooter) {
			displayList.clear();
			maxX -= 10;
			double newMaxX = maxX;
			// Restore the elements of the block and of the footer.
			this.elements = CastHelper.cast(originalQueries.deepClone(), ElementList.class);
			currentPage.getFooter().setElements(originalFooter == null ? new ElementList() : CastHelper.cast(originalFooter.deepClone(), ElementList.class));
			boolean[] allTextsBox = {allTextsOut};
			double[] maxXBox = {newMaxX};
			layoutRows(columnWidths, spaceWidth, margins, widthRef, heightRef, currentPage, displayList,
					xForColumn, rowTop, bottom,
					allTextsBox, maxXBox, copyQueries);
			allTextsOut = allTextsBox[0];
			newMaxX = maxXBox[0];
		}
		// The footer keeps the maxX of the last pass and is marked adjusted.
		currentPage.getFooter().setMaxX(maxX);
		currentPage.getFooter().setAdjusted(true);
	}

	boolean layoutBlock(double[] xForColumn, double[] rowTop, double spacing, double maxWidth, Margins margins, Page page, double bottom, GenericList<PlotAreaElements> displayList, boolean copyQueries) {
		// maxWidth minus the left and right margins; for example, 600 with margins 50 and 50 gives
		// 500.
		double availableWidth = 0;
		availableWidth = maxWidth - margins.getLeft() -
				margins.getRight();
		// With the inset active, the block's height starts at offset instead of 0.
		double initialHeight = this.insetActive ? offset : 0;
		Margins innerMargins = CastHelper.cast(this.margins.deepClone(), Margins.class);
		double previousY = 0;
		// Raw bits are compared, so -0.0 also counts as a set position. A set Left or Top places
		// the block absolutely: x is measured from the left margin, and y is converted from a
		// distance from the top to a bottom-up coordinate using the media box height. For example,
		// height 842, top 100 and margin 20 give 722. The flowing rowTop is saved in previousY.
		if (Double.doubleToRawLongBits(getLeft()) != 0L || Double.doubleToRawLongBits(getTop()) != 0L) {
			previousY = rowTop[0];
			xForColumn[0] = getLeft() + margins.getLeft();
			rowTop[0] = page.getMediaBox().getHeight() - getTop() - margins.getTop();
		}
		// Draw background
		TableLayout.drawBackground(new PointD(xForColumn[0], rowTop[0]),
			rotation, -offset, getBackground(),
			displayList, 0, 0.0);

		if (this.image != null) {
			Page.layoutBackground(this.image, this.rotation,
				this.offset, xForColumn[0], rowTop[0],
				displayList, page);
		}
		// Without auto width and without explicit widths, the column widths default to the single
		// value availableWidth.
		if (!this.autoWidth && this.getReader().getColumnWidths() == null) {
			getReader().setColumnWidths(NumberParser.format(availableWidth));
		}
		// parseColumnWidths turns the reader's width and spacing strings into numbers; only the
		// first spacing value is used.
		double[] columnWidths = TableLayout.parseColumnWidths(getReader().getColumnWidths(), 1000, false);
		double spaceWidth = TableLayout.parseColumnWidths(getReader().getColumnSpacing(), 1000, false)[0];
		double xForColumnValue = xForColumn[0];
		double rowTopValue = rowTop[0];
		ElementList originalQueries = null;
		ElementList originalFooter = null;
		// Snapshots are taken only when there is more than one column. anyColumnOverflow can only
		// be true then, because layoutRows sets it only for columns after the first, so
		// originalQueries is non-null on the restore path.
		if (getReader().getColumnCount() > 1) {
			originalQueries = CastHelper.cast(elements.deepClone(), ElementList.class);
			if (page.getFooter() != null)
				originalFooter = CastHelper.cast(page.getFooter().getElements().deepClone(), ElementList.class);
		}
		GenericList<PlotAreaElements> mainDisplayList = new GenericList<PlotAreaElements>();
		double[] widthHolder = {availableWidth};
		double[] heightHolder = {initialHeight};
		boolean[] allTextsHolder = {true};
		double[] maxXHolder = {0.0};
		boolean anyColumnOverflow = layoutRows(columnWidths, spaceWidth, innerMargins, widthHolder, heightHolder, page, mainDisplayList, xForColumnValue, rowTopValue, bottom, allTextsHolder, maxXHolder, copyQueries);
		double blockWidth = widthHolder[0];
		double blockHeight = heightHolder[0];
		boolean allTextsOut = allTextsHolder[0];
		double maxX = maxXHolder[0];
		// After an overflow, the first pass's output is dropped and layout restarts from the
		// snapshots, seeded with the first pass's width, height, split flag and maxX. oldFooter
		// records the footer as the first pass left it, so a loss of footer elements can be
		// detected.
		if (anyColumnOverflow) {
			mainDisplayList.clear();
			// Restore the elements of the block and of the footer.
			this.elements = CastHelper.cast(originalQueries.deepClone(), ElementList.class);
			ElementList oldFooter = page.getFooter() == null ? new ElementList() : CastHelper.cast(page.getFooter().getElements().deepClone(), ElementList.class);
			if (page.getFooter() != null)
				page.getFooter().setElements(originalFooter == null ? new ElementList() : CastHelper.cast(originalFooter.deepClone(), ElementList.class));
			// Lay out again from the restored state.
			widthHolder[0] = blockWidth;
			heightHolder[0] = blockHeight;
			allTextsHolder[0] = allTextsOut;
			maxXHolder[0] = maxX;
			layoutRows(columnWidths, spaceWidth, innerMargins, widthHolder, heightHolder, page, mainDisplayList, xForColumnValue, rowTopValue, bottom, allTextsHolder, maxXHolder, copyQueries);
			blockWidth = widthHolder[0];
			blockHeight = heightHolder[0];
			allTextsOut = allTextsHolder[0];
			double currentMaxX = maxXHolder[0];
			// If the footer lost elements, repeat the layout until it holds them again.
			if (page.getFooter() != null && page.getFooter().getElements().getCount() < oldFooter.getCount()) {
				widthHolder[0] = blockWidth;
				heightHolder[0] = blockHeight;
				layoutContinuation(page, originalQueries, originalFooter, oldFooter.getCount(), columnWidths, spaceWidth,
						widthHolder, heightHolder, xForColumnValue, rowTopValue,
						innerMargins, bottom, mainDisplayList,
						currentMaxX, copyQueries);
				blockWidth = widthHolder[0];
				blockHeight = heightHolder[0];
			}
		}
		// Borders span from the block's top-left corner to blockWidth across and blockHeight down,
		// and the same rectangle is registered as the block's bounds.
		displayList.addRange(mainDisplayList);
		TableLayout.drawCellBorders(getBand(), new PointD(xForColumnValue, rowTopValue),
				new PointD(xForColumnValue + blockWidth, rowTopValue - blockHeight),
			displayList, 0);

		registerBounds(page, new Rectangle2(xForColumnValue, rowTopValue, xForColumnValue + blockWidth, rowTopValue - blockHeight));
		// rowTop moves below the block for whatever comes next. When an absolute position saved
		// previousY, that value is put back so the flow continues where it was.
		rowTop[0] = rowTopValue - blockHeight;
		// Clearing Top means a later call no longer treats the block as placed by Top; it stays
		// absolute only if Left is set.
		if (!copyQueries)
			setTop(0);
		if (previousY != 0)
			rowTop[0] = previousY;
		return allTextsOut;
	}
}
