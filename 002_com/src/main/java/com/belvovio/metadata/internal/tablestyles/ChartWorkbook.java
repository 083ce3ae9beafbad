/*
 * Holds the spreadsheet data behind a chart. It loads an OOXML (ZIP) workbook from a stream or
 * from a bundled template, hands out cells by sheet index, sheet name or range text, and writes
 * the package back out. Range text such as "Sheet1!$A$1:$B$3" passes through splitSheetReference,
 * then an optional name mapping, then parseCellReference, and ends up as zero-based CellRangeRef
 * values. A series formula whose range is repeated, unreadable or too short is pointed at a fresh
 * column, and the old text is recorded in replacedNames so later parses follow the new range.
 * autoFitChartArea measures the cells the series and categories use and records them as a drawing
 * anchor.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;
import com.belvovio.metadata.internal.core.api.slides.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.core.api.slides.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.api.slides.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.core.api.slides.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.api.slides.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.core.api.slides.internal.ResourceLoader;
import com.belvovio.metadata.internal.core.api.slides.internal.chartml.NumberReference;
import com.belvovio.metadata.internal.core.api.slides.internal.chartml.StringReference;
import com.belvovio.metadata.internal.core.api.slides.internal.helpers.AttributeNameTable;
import com.belvovio.metadata.internal.core.api.slides.internal.helpers.TypeConverter;
import com.belvovio.metadata.internal.core.api.slides.internal.interruption.ProcessingAbortedException;
import com.belvovio.metadata.internal.core.api.slides.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.core.api.slides.internal.io.SeekableStream;
import com.belvovio.metadata.internal.core.api.slides.internal.loading.LoadFormat;
import com.belvovio.metadata.internal.core.api.slides.internal.loading.LoadOptions;
import com.belvovio.metadata.internal.core.api.slides.internal.packaging.BufferWriter;
import com.belvovio.metadata.internal.core.api.slides.ms.System.CharHelper;
import com.belvovio.metadata.internal.core.api.slides.ms.System.Disposable;
import com.belvovio.metadata.internal.core.api.slides.ms.System.LongHelper;
import com.belvovio.metadata.internal.core.api.slides.ms.System.MathHelper;
import com.belvovio.metadata.internal.core.api.slides.ms.System.StringHelper;

/**
 * Parameterised with ChartModel2; the inherited parent is the chart that getDocument returns and
 * the starting point for getDefaultStyle's ancestor search.
 */
public class ChartWorkbook extends ChartCollectionBase<ChartModel2> implements IChartDataWorkbook {
    WorkbookSettings settings;
    CellTable cellTable;
    StyleTable styles;
    CoordinateBuffer shapes;
    private final CalculationState calcState = new CalculationState();
    /**
     * Ordered pairs of original range text and replacement range list; lookupNameMapping returns
     * the first matching key, so a later pair with the same key is never consulted.
     */
    private final ItemList<KeyValuePair2<String, String>> replacedNames = new ItemList<KeyValuePair2<String, String>>();
    private final DefinedNameCollection definedNames = new DefinedNameCollection();
    private final ExternalLinkCollection externalLinks = new ExternalLinkCollection();
    /**
     * Static, so all workbooks share it. Each reference repaired by resolveRangeReferences moves
     * it on to the next letter, wrapping from 'Z' back to 'A'.
     */
    private static char columnLetter = 'A';
    private WorksheetCollection worksheets;
    private WorkbookContext context;
    /**
     * Format code read by getFileExtension and passed to the package writer; codes 1 and 4 get
     * their own extensions there.
     */
    private int fileFormat;
    private boolean calculated;
    private String sheetName;
    /**
     * Cache for getDefaultStyle; it stays null until an ancestor lookup finds something.
     */
    private ChartSeriesSource defaultStyle;
	private static final AttributeNameTable VML_CONTENT_TYPE = new AttributeNameTable("application/vnd.openxmlformats-officedocument.vmlDrawing");

    @Override
    public final IChartDataWorksheetCollection getWorksheets() {
        return worksheets;
    }

    @Override
    public final IChartCellCollection getCells(String range, boolean externalOnly) {
        LabelBuilder builder = new LabelBuilder(this);
        builder.addCells(getRangeCells(range, externalOnly, true));
        return builder;
    }

    /**
     * The sheet is matched by exact name, and a new sheet with that name is appended when none
     * matches, so this never returns null for a missing sheet.
     */
    public final ICell getCellOfSheet(String sheetName, int row, int column) {
        Worksheet worksheet = getOrCreateSheet(sheetName);
        return worksheet.getCellCollection().getOrCreateCell(row, column);
    }

    @Override
    public final ICell getCellAt(int sheetIndex, int row, int column) {
        ensureSheet(sheetIndex);
        return ((Worksheet) getWorksheets().getWorksheetAt(sheetIndex)).getCellCollection().getOrCreateCell(row, column);
    }

    /**
     * The same sheet growth as getCellAt applies; the cell is returned so the caller can keep
     * editing it after the value is set.
     */
    public final ICell setCellValue(int sheetIndex, int row, int column, Object value) {
        ensureSheet(sheetIndex);
        Cell2 cell = ((Worksheet) getWorksheets().getWorksheetAt(sheetIndex)).getCellCollection().getOrCreateCell(row, column);
        cell.setValue(value);
        return cell;
    }

    final boolean isCalculated() {
        return calculated;
    }

    final WorkbookContext getContext() {
        return context;
    }

    private void setContext(WorkbookContext value) {
        context = value;
    }

    final int getFileFormat() {
        return fileFormat;
    }

    final void setFileFormat(int value) {
        fileFormat = value;
    }

    final CalculationState getCalcState() {
        return calcState;
    }

    final DefinedNameCollection getDefinedNames() {
        return definedNames;
    }

    final ExternalLinkCollection getExternalLinks() {
        return externalLinks;
    }

    /**
     * The context is created before loadFromStream runs, so it already exists while the package is
     * deserialized. A ProcessingAbortedException from loading is rethrown wrapped in
     * WorkbookReadException.
     */
    ChartWorkbook(ChartModel3 ptchart, SeekableStream stream, LoadOptions loadOptions, CancelToken cancelToken) {
		super((ChartModel2) ptchart);
        setContext(new WorkbookContext(this));
        try {
            loadFromStream(stream, loadOptions, cancelToken);
        } catch (ProcessingAbortedException exc) {
			throw new WorkbookReadException("Workbook reading aborted.", exc);
		}
    }

    /**
     * Loads the bundled "template.xlsx" resource with default load options and a default cancel
     * token. A missing resource throws EffectException, and the stream is disposed in the finally
     * block whether loading succeeds or throws.
     */
    ChartWorkbook(ChartModel3 ptModel) {
		super((ChartModel2) ptModel);
        setContext(new WorkbookContext(this));
        SeekableStream stream = ResourceLoader.openResource("template.xlsx");
		try {
			if (stream == null)
				throw new EffectException("Aspose.Slides.dll is broken.");
			loadFromStream(stream, new LoadOptions(LoadFormat.DEFAULT), CancelToken.createDefault());
		} finally {
			if (stream != null)
				stream.dispose();
		}
    }

    /**
     * The input must be read from its start. A stream already at position 0 is used as is, a
     * seekable stream is rewound, and a non-seekable one is copied into memory from its current
     * position.
     */
    private void loadFromStream(SeekableStream is, LoadOptions loadOptions, CancelToken cancelToken) {
		SeekableStream stream = is;
		if (is.getPosition() != 0) {
			if (!is.canSeek()) {
				// copy a non-seekable stream into memory so it can be rewound
				final int BUFFER_LENGTH = 4096;
				byte[] buffer = new byte[BUFFER_LENGTH];
				MemoryStream2 temp = new MemoryStream2((int)0);
				// Reads 4096-byte blocks until a read returns 0, then rewinds the copy so it can
				// be used from its start.
				while (true) {
					int read = is.read(buffer, 0, buffer.length);
					if (read == 0)
						break;
					temp.write(buffer, 0, read);
				}
				temp.seek(0L, 0);
				stream = temp;
			}
			else
				is.seek(0L, 0);
		}
		// Peeks at the first byte, then steps back one byte so the deserializer sees the stream
		// from its first byte.
		byte signature = (byte) stream.readByte();
		stream.seek(-1L, 1);
		final byte kZipSignature = (byte)'P';
		// ZIP packages begin with the byte 'P', and only those are accepted. The sheet and cell
		// collections are created fresh just before deserialization fills them.
		if (signature == kZipSignature) {
			worksheets = new WorksheetCollection(this);
			cellTable = new CellTable(this);
			OoxmlDeserializationFacade oxml = new OoxmlDeserializationFacade();
			oxml.deserialize(this, stream, loadOptions, cancelToken);
		} else
			throw new InvalidOperationException2("Unsupported workbook file format");
    }

    /**
     * The whole package is built in a BufferWriter in the current file format and only then copied
     * to the target stream. The buffer is disposed even when writing throws.
     */
    final void saveToStream(SeekableStream stream) {
        BufferWriter bw = new BufferWriter();
		try {
			new WorkbookPackageWriter().writeWorkbook(this, bw, getFileFormat());
			bw.writeTo(stream);
		} finally {
			if (bw != null)
				bw.dispose();
		}
    }

    final String getFileExtension() {
        if (getFileFormat() == 1) {
            return ".xlsm";
        } else if (getFileFormat() == 4) {
            return "xlsb";
        } else {
            return ".xlsx";
        }
    }

    /**
     * Hands out data cells one after another on the "AUTO_DATA" sheet, keeping the last used row
     * in A1 and the current column in A2 of that sheet. On the first call both are empty, so row 0
     * and column 1 (cell B1) are returned. The next call reads 0 from A1 and returns B2. Column
     * values start at 1 and only grow, so data never lands in the counter column.
     */
    final Cell2 getNextDataCell() {
		final String autoDataSheetName = "AUTO_DATA";
		final String rowIndexCellAddress = "A1";
		final String columnIndexCellAddress = "A2";
		Worksheet worksheet = worksheets.findByName(autoDataSheetName);
        if (worksheet == null) {
            worksheet = worksheets.addByName(autoDataSheetName);
        }
        Cell2 cellCurrentRow = worksheet.getCellCollection().getCellByAddress(rowIndexCellAddress);
        // An empty A1 means nothing has been handed out yet, so row 0 is used; otherwise the
        // stored row plus one is used.
        int currentRow = (cellCurrentRow.getValue() != null) ? cellCurrentRow.getIntValue() + 1 : 0;
        Cell2 cellCurrentColumn = worksheet.getCellCollection().getCellByAddress(columnIndexCellAddress);
        int currentColumn = (cellCurrentColumn.getValue() != null) ? cellCurrentColumn.getIntValue() : 1;
        // When the row would pass 65535, it wraps to 0 in the next column. From column 255 on, the
        // method throws instead of moving on.
        if (currentRow > 65535) {
            if (currentColumn >= 255) {
                throw new InvalidOperationException2("You reached the limit of worksheet, but you are able to add data using ChartDataWorkbook.GetCell method");
            }
            currentColumn++;
            currentRow = 0;
        }
        // Both counters are written back before the cell is returned, so the next call continues
        // from here.
        worksheet.getCellCollection().getCellByAddress(rowIndexCellAddress).setIntValue(currentRow);
        worksheet.getCellCollection().getCellByAddress(columnIndexCellAddress).setIntValue(currentColumn);
        return worksheet.getCellCollection().getOrCreateCell(currentRow, currentColumn);
    }

    /**
     * A linear search where the first sheet whose name equals sheetName wins. The enumerator is
     * disposed when it is Disposable, and the sheet is appended only after the search ends.
     */
    final Worksheet getOrCreateSheet(String sheetName) {
        Worksheet sheet = null;
		Iterator<Worksheet> enumerator = getWorksheets().itemIterator();
        try {
            while (enumerator.hasNext()) {
                Worksheet worksheet = enumerator.next();
                if (StringHelper.stringEquals(worksheet.getName(), sheetName)) {
                    sheet = worksheet;
                    break;
                }
            }
        } finally {
			if (TypeConverter.isIterator(enumerator, Disposable.class))
				((Disposable)enumerator).dispose();
		}
        if (sheet == null) {
            sheet = worksheets.addWorksheet();
            sheet.setName(sheetName);
        }
        return sheet;
    }

    /**
     * Null or empty originals are ignored. Duplicates are stored, but only the first pair with a
     * given key is ever returned by lookupNameMapping.
     */
    final void addNameMapping(String original, String replacement) {
        if (StringHelper.isNullOrEmpty(original))
            return;
        KeyValuePair2<String, String> pair = new KeyValuePair2<String, String>(original,replacement);
        replacedNames.addItem(pair.copy());
    }

    /**
     * Walks each parsed range row by row, then column by column, so "Sheet1!A1:B2" yields A1, B1,
     * A2, B2. Missing sheets are created or skipped depending on createWorksheet. Every cell in
     * the range is created even when it is then left out as hidden.
     */
    final ItemList<Cell2> getRangeCells(String rangeList, boolean skipHiddenCells, boolean createWorksheet) {
        ItemList<Cell2> cells = new ItemList<Cell2>();
        Iterator<CellRangeRef> enumerator = parseRanges(rangeList).getEnumerator();
		try {
			while (enumerator.hasNext()) {
				CellRangeRef cellRange = enumerator.next();
				Worksheet worksheet = createWorksheet ? getOrCreateSheet(cellRange.getSheetName()) : worksheets.findByName(cellRange.getSheetName());
				if (worksheet != null)
				{
					for (int r = cellRange.getFirstRow(); r <= cellRange.getLastRow(); r++)
					{
						for (int c = cellRange.getFirstColumn(); c <= cellRange.getLastColumn(); c++)
						{
							Cell2 cell = worksheet.getCellCollection().getOrCreateCell(r, c);
							// A cell is kept when it is visible, or when hidden cells are not
							// being skipped.
							if (!cell.isHidden() || !skipHiddenCells)
								cells.addItem(cell);
						}
					}
				}
			}
		} finally {
			if (TypeConverter.isIterator(enumerator, Disposable.class))
				((Disposable)enumerator).dispose();
		}
        return cells;
    }

    final String getSheetName() {
        return sheetName;
    }

    final void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    /**
     * Splits the list on ',' or ';' and parses each item. Items without a sheet prefix are
     * skipped. For example, "Sheet1!$B$2:$B$5" gives sheet "Sheet1", columns 1 to 1 and rows 1 to
     * 4.
     */
    final ItemList<CellRangeRef> parseRanges(String rangeList) {
        ItemList<CellRangeRef> list = new ItemList<CellRangeRef>();
        String[] items = StringHelper.splitWithOptions(rangeList, new char[] { ',', ';' }, (short)1);
		for (int i = 0; i < items.length; i++) {
			String item = items[i];
            String sheetName = null;
			String range = null;
			String[] tmp = { sheetName };
			String[] tmp2 = { range };
			boolean failed = !splitSheetReference(item, tmp, tmp2);
			sheetName = tmp[0];
			range = tmp2[0];
			if (failed)
                continue;
            // Skips error values such as a range part that starts with '#' and ends with '!'.
            if (range.length() > 0 && range.charAt(0) == '#' && range.charAt(range.length() - 1) == '!')
                continue;
            String mapped = lookupNameMapping(range);
            if (!StringHelper.isNullOrEmpty(mapped)) {
                // A mapped item replaces the whole result: ranges parsed from earlier items are
                // dropped and later items are ignored.
                return parseRanges(mapped);
            }
            String[] parts = StringHelper.splitWithOptions(range, new char[] { ':' }, (short)1);
            int rowIndex, columnIndex;
            int modRowIndex, modColumnIndex;
            // The first corner becomes the start and the second the end, with no reordering.
            // "B5:B2" gives first row 4 and last row 1, so getRangeCells then visits no rows.
            if (parts.length > 1) {
                int c1, r1, c2, r2;
                int[] tmp3 = { 0 };
				int[] tmp4 = { 0 };
				int[] tmp5 = { 0 };
				int[] tmp6 = { 0 };
                failed = !parseCellReference(parts[0], tmp3, tmp4) || !parseCellReference(parts[1], tmp5, tmp6);
                c1 = tmp3[0];
				r1 = tmp4[0];
				c2 = tmp5[0];
				r2 = tmp6[0];
				if (failed)
                    continue;
                rowIndex = r1;
                modRowIndex = r2;
                columnIndex = c1;
                modColumnIndex = c2;
            } else {
                int[] tmp3 = { 0 };
                int[] tmp4 = { 0 };
                failed = !parseCellReference(range, tmp3, tmp4);
				columnIndex = tmp3[0];
				rowIndex = tmp4[0];
				modColumnIndex = columnIndex;
                modRowIndex = rowIndex;
                if (failed)
                    continue;
            }
            // The constructor takes the column pair before the row pair.
            list.addItem(new CellRangeRef(sheetName, columnIndex, modColumnIndex, rowIndex, modRowIndex));
        }
        return list;
    }

    /**
     * The number cache's point count is the length the range must cover. resolveRangeReferences
     * may rewrite the formula through the one-element array, and the result is stored back only
     * when at least one range resolves.
     */
    final ItemList<CellRangeRef> getSeriesRanges(NumberReference srs) {
        ItemList<CellRangeRef> list = new ItemList<CellRangeRef>();
        long seriesItemsCount = srs.getNumberCache().getPointCount().getValue();
        String[] range = { srs.getFormula() };
        list = resolveRangeReferences(seriesItemsCount, range);
        String reference = range[0];
        if (list.size() > 0) {
            srs.setFormula(reference);
        }
        return list;
    }

    /**
     * Same as the NumberReference overload, using the string cache's point count.
     */
    final ItemList<CellRangeRef> getSeriesRanges(StringReference srs) {
        ItemList<CellRangeRef> list = new ItemList<CellRangeRef>();
        long seriesItemsCount = srs.getStringCache().getPointCount().getValue();
        String[] range = { srs.getFormula() };
        list = resolveRangeReferences(seriesItemsCount, range);
        String reference = range[0];
        if (list.size() > 0) {
            srs.setFormula(reference);
        }
        return list;
    }

    /**
     * Returns false only when a sheet-qualified item names a sheet that does not exist; items
     * without a sheet prefix are ignored, and cells are not checked. A mapped range redirects the
     * whole check to its replacement text.
     */
    final boolean isRangeDefined(String rangeList) {
        for (String item : StringHelper.splitWithOptions(rangeList, new char[] { ',', ';' }, (short)1)) {
            String sheetName = null;
			String range = null;
			String[] tmp = { sheetName };
			String[] tmp2 = { range };
			if (splitSheetReference(item, tmp, tmp2)) {
				sheetName = tmp[0];
				range = tmp2[0];
	            String mapped = lookupNameMapping(range);
	            if (!StringHelper.isNullOrEmpty(mapped)) {
	                return isRangeDefined(mapped);
	            }
	            if (worksheets.findByName(sheetName) == null)
	                return false;
			}
        }
        return true;
    }

    /**
     * Returns the replacement of the first pair whose key equals search, or null when no pair
     * matches.
     */
    private String lookupNameMapping(String search) {
		Iterator<KeyValuePair2<String, String>> enumerator = replacedNames.getEnumerator();
		try {
			while (enumerator.hasNext()) {
				KeyValuePair2<String, String> name = enumerator.next();
				if (StringHelper.stringEquals(name.getKey(), search))
					return name.getValue();
			}
		} finally {
			if (TypeConverter.isIterator(enumerator, Disposable.class))
				((Disposable)enumerator).dispose();
		}
        return null;
    }

    /**
     * Appends sheets until position exists. With 2 sheets and position 4, toAdd is 4 - (2 - 1) =
     * 3, giving 5 sheets so index 4 is valid.
     */
    private IChartDataWorksheet ensureSheet(int position) {
        if (position > getWorksheets().size() - 1) {
            int toAdd = position - (getWorksheets().size() - 1);
            for (int i = 0; i < toAdd; i++) {
                worksheets.addWorksheet();
            }
        }
        return getWorksheets().getWorksheetAt(position);
    }

    /**
     * Runs only for workbook data without an external path. The chart's bounding rectangle must
     * span more than one column and more than one row. The sheet must have no linked range, and no
     * existing anchor may intersect the rectangle; only then is a new anchor added covering it.
     */
    final void autoFitChartArea() {
	    if (getDocument() == null || getDocument().getChartData().getDataWorkbook().getExternalPath() == null) {
			Worksheet sheet = null;
            sheet = findChartSheet(getDocument());
            int left;
			int top;
			int right;
			int bottom;
			int[] tmp = { 0 };
			int[] tmp2 = { 0 };
			int[] tmp3 = { 0 };
			int[] tmp4 = { 0 };
			computeDataBounds(tmp, tmp2, tmp3, tmp4);
			left = tmp[0];
			top = tmp2[0];
			right = tmp3[0];
			bottom = tmp4[0];
            if (sheet != null && right - left > 0 && bottom - top > 0) {
                if (sheet.getSheetSettings().getLinkedRange() == null) {
                    boolean overlapCharts = false;
                    Iterator<DrawingAnchor> enumerator = sheet.getAnchors().itemIterator();
					try {
						while (enumerator.hasNext()) {
							DrawingAnchor shape = enumerator.next();
							// The bounds are inclusive on both sides. An anchor over columns 3 to
							// 5 overlaps bounds with left 5 and right 8 because 3 <= 8 and 5 >= 5.
							if (shape.getFromColumn() <= right && shape.getToColumn() >= left &&
								shape.getFromRow() <= bottom && shape.getToRow() >= top) {
	                            overlapCharts = true;
	                            break;
							}
						}
					} finally {
						if (TypeConverter.isIterator(enumerator, Disposable.class))
							((Disposable)enumerator).dispose();
					}
                    if (!overlapCharts) {
                        // Runs before the anchor is added, so a duplicate series name throws and
                        // leaves the anchors unchanged.
                        validateSeriesNames();
                        DrawingAnchor shape = sheet.getAnchors().addAnchor();
                        shape.setFromColumn(left);
                        shape.setToColumn(right);
                        shape.setFromRow(top);
                        shape.setToRow(bottom);
                    }
                }
            }
        }
    }

    /**
     * Only the first point of the first series is examined. The sheet comes from the first value
     * kind with source type 0 and a cell, checked in this order: value, X, Y, bubble size. After
     * those, the secondary value is used for types that ChartTypeChecker reports, and the tertiary
     * value for type 81. Returns null when there are no series or no points.
     */
    final Worksheet findChartSheet(ChartModel2 chart) {
        Worksheet sheet = null;
		if (getDocument().getStyleRef().size() > 0)
        {
			PointCollection pc = (PointCollection)getDocument().getStyleRef().getSeriesAt(0).getSeriesPoints();
            if (pc.size() > 0)
            {
                if (pc.getValueSourceType() == 0 && pc.getPointAt(0).getValue().getAsCell() != null)
                {
                    sheet = (Worksheet)pc.getPointAt(0).getValue().getAsCell().getWorksheet();
                }
                else if (pc.getXValueSourceType() == 0 && pc.getPointAt(0).getXValue().getAsCell() != null)
                {
                    sheet = (Worksheet)pc.getPointAt(0).getXValue().getAsCell().getWorksheet();
                }
                else if (pc.getYValueSourceType() == 0 && pc.getPointAt(0).getYValue().getAsCell() != null)
                {
                    sheet = (Worksheet)pc.getPointAt(0).getYValue().getAsCell().getWorksheet();
                }
                else if (pc.getBubbleSizeSourceType() == 0 && pc.getPointAt(0).getBubbleSize().getAsCell() != null)
                {
                    sheet = (Worksheet)pc.getPointAt(0).getBubbleSize().getAsCell().getWorksheet();
                }
                else if (ChartTypeChecker.usesSecondaryValue(chart.getStyleRef().getSeriesAt(0).getType()))
                {
                    sheet = (Worksheet)pc.getPointAt(0).getSecondaryValue().getAsCell().getWorksheet();
                }
                else if (chart.getStyleRef().getSeriesAt(0).getType() == 81)
                {
                    sheet = (Worksheet)pc.getPointAt(0).getTertiaryValue().getAsCell().getWorksheet();
                }
            }
		}
        return sheet;
    }

    /**
     * Minimums start at Integer.MAX_VALUE and maximums at Integer.MIN_VALUE, so the first cell
     * seen sets all four bounds. For cells B2 (column 1, row 1) and C5 (column 2, row 4), the
     * result is left 1, top 1, right 2, bottom 4.
     */
    final void computeDataBounds(int[] left, int[] top, int[] right, int[] bottom) {
        top[0] = Integer.MAX_VALUE;
		left[0] = Integer.MAX_VALUE;
		bottom[0] = Integer.MIN_VALUE;
		right[0] = Integer.MIN_VALUE;
        boolean noLabels = true;
		Iterator<Series2> enumerator = getDocument().getStyleRef().itemIterator();
		try {
			while (enumerator.hasNext()) {
				Series2 series = enumerator.next();
				// If any series has row index 0 and no name cells, nothing is collected at all.
				if (series.getShapeInfo().getRowIndex() == 0 &&
						series.getShapeInfo().getNameCells().getCount() == 0) {
					noLabels = false;
					break;
				}
			}
		} finally {
			if (TypeConverter.isIterator(enumerator, Disposable.class))
				((Disposable)enumerator).dispose();
		}
        if (noLabels) {
            collectSeriesBounds(left, top, right, bottom);
            collectCellBounds(left, top, right, bottom);
        }
        // Bounds that were never updated fall back to 0. With nothing collected the rectangle
        // becomes 0 by 0, and autoFitChartArea adds no anchor.
        if (left[0] == Integer.MAX_VALUE) {
            left[0] = 0;
        }
        if (top[0] == Integer.MAX_VALUE) {
            top[0] = 0;
        }
        if (right[0] == Integer.MIN_VALUE) {
            right[0] = 0;
        }
        if (bottom[0] == Integer.MIN_VALUE) {
            bottom[0] = 0;
        }
    }

    /**
     * Despite the series wording, this covers the category cells: every grouping level of the
     * first categories, and of the second categories when present, but only for category sets that
     * use cells. Null cells are ignored by updateBounds.
     */
    private void collectSeriesBounds(int[] left, int[] top, int[] right, int[] bottom) {
        ChartModel3 document = getDocument();
        if (document.getCategories().usesCells()) {
			Iterator<Category> enumerator = document.getCategories().itemIterator();
			try {
				while (enumerator.hasNext()) {
					Category cat = enumerator.next();
					for (int p = 0; p < document.getCategories().getGroupingLevelCount(); ++p) {
						updateBounds(cat.getGroupingLevels().getCell(p), left, top, right, bottom);
					}
				}
			} finally {
				if (TypeConverter.isIterator(enumerator, Disposable.class))
					((Disposable)enumerator).dispose();
			}
        }
        if (document.hasSecondCategories() && document.getSecondCategories().usesCells()) {
			Iterator<Category> enumerator = document.getSecondCategories().itemIterator();
			try {
				while (enumerator.hasNext()) {
					Category cat = enumerator.next();
					for (int p = 0; p < document.getSecondCategories().getGroupingLevelCount(); ++p) {
						updateBounds(cat.getGroupingLevels().getCell(p), left, top, right, bottom);
					}
				}
			} finally {
				if (TypeConverter.isIterator(enumerator, Disposable.class))
					((Disposable)enumerator).dispose();
			}
        }
    }

    /**
     * Among series with row index 0, maps each name text to the reference of the first series that
     * used it. A later series with the same non-empty text and a different reference throws
     * ArgumentException. The same text with the same reference is allowed, and empty names never
     * throw.
     */
    private void validateSeriesNames()
    {
        Dictionary2<String, String> map = new Dictionary2<String, String>();
        Iterator<Series2> enumerator = getDocument().getStyleRef().itemIterator();
		try {
			while (enumerator.hasNext()) {
				Series2 currentSeries = enumerator.next();
				if (currentSeries.getShapeInfo().getRowIndex() == 0)
				{
					String text = currentSeries.getShapeInfo().toString();
					String id = currentSeries.getShapeInfo().getReference();
					if (!StringHelper.isNullOrEmpty(text) &&
						map.containsKey(text) && !StringHelper.stringEquals(map.get_Item(text), id) &&
						(!ChartTypeChecker.isMultiLevelType(currentSeries.getType()) || !StringHelper.stringEquals(id, map.get_Item(text))))
					{
						throw new ArgumentException("Chart series names must be unique. More than one series named as \"" + currentSeries.getShapeInfo().toString() + "\".");
					}
					if (!map.containsKey(text))
					{
						map.addItem(text, id);
					}
				}
			}
		} finally {
			if (TypeConverter.isIterator(enumerator, Disposable.class))
				((Disposable)enumerator).dispose();
		}
    }

    /**
     * For each series, adds its name cells (row index 0 only), then for every point the value, X,
     * Y and bubble-size cells whose source type is 0.
     */
    private void collectCellBounds(int[] left, int[] top, int[] right, int[] bottom) {
		new Dictionary2<String, String>();
		Iterator<Series2> enumerator = getDocument().getStyleRef().itemIterator();
		try {
			while (enumerator.hasNext()) {
				Series2 serie = enumerator.next();
				if (serie.getShapeInfo().getRowIndex() == 0) {
					Iterator<Cell2> enumerator2 = serie.getShapeInfo().getNameCells().itemIterator();
					try {
						while (enumerator2.hasNext()) {
							Cell2 cell = enumerator2.next();
							updateBounds(cell, left, top, right, bottom);
						}
					} finally {
						if (TypeConverter.isIterator(enumerator2, Disposable.class))
							((Disposable)enumerator2).dispose();
					}
				}
				Iterator<SeriesPoint> enumerator3 = serie.getSeriesPoints().itemIterator();
				try {
					while (enumerator3.hasNext()) {
						SeriesPoint point = enumerator3.next();
						if (serie.getSeriesPoints().getValueSourceType() == 0)
							updateBounds(point.getValue().getAsCell(), left, top, right, bottom);
						if (serie.getSeriesPoints().getXValueSourceType() == 0)
							updateBounds(point.getXValue().getAsCell(), left, top, right, bottom);
						if (serie.getSeriesPoints().getYValueSourceType() == 0)
							updateBounds(point.getYValue().getAsCell(), left, top, right, bottom);
						if (serie.getSeriesPoints().getBubbleSizeSourceType() == 0)
							updateBounds(point.getBubbleSize().getAsCell(), left, top, right, bottom);
					}
				} finally {
					if (TypeConverter.isIterator(enumerator3, Disposable.class))
						((Disposable)enumerator3).dispose();
				}
			}
		} finally {
			if (TypeConverter.isIterator(enumerator, Disposable.class))
				((Disposable)enumerator).dispose();
		}
    }

    /**
     * Widens the rectangle so it includes the cell's column and row; a null cell leaves it
     * unchanged.
     */
    private static void updateBounds(ICell cell, int[] left, int[] top, int[] right, int[] bottom) {
        if (cell == null)
            return;
        if (cell.getColumn() < left[0])
            left[0] = cell.getColumn();
        if (cell.getRow() < top[0])
            top[0] = cell.getRow();
        if (cell.getColumn() > right[0])
            right[0] = cell.getColumn();
        if (cell.getRow() > bottom[0])
            bottom[0] = cell.getRow();
    }

    /**
     * Trailing digits are the row and everything before them is the column, after trimming '$' and
     * spaces and converting to upper case. Letters count in base 26 with A as 1, and both results
     * are made zero-based. "$AB$12" gives column 26 + 2 - 1 = 27 and row 12 - 1 = 11. Returns
     * false when either the letters or the digits are missing.
     */
    static boolean parseCellReference(String ref, int[] column, int[] row) {
        String column_string = StringHelper.trimWhitespace(ref);
        int i, j;
        for (i = column_string.length() - 1; i >= 0 && CharHelper.isDigit(column_string.charAt(i)); i--);
        i++;
        String val = StringHelper.toUpper(StringHelper.trimChars(StringHelper.substringRange(column_string, 0, i), '$', ' '));
        String row_string = StringHelper.substringRange(column_string, i, column_string.length() - i);
        char j_char;
        int A = 'A';
        int Z = 'Z';
        column[0] = 0;
        for (j = 0; j < val.length(); j++) {
            j_char = val.charAt(j);
            int ch = j_char - A;
            // Each letter adds 26 raised to its position from the right, times its letter number
            // counting A as 1.
            column[0] += TypeConverter.toInt32(MathHelper.pow(Z - A + 1, (val.length() - j - 1)) * (ch + 1), 14);
        }
        column[0]--;
        char ch;
        int r = 0;
        int c, cA = '0', cZ = '9';
        if (row_string.length() > 0) {
            boolean n = (row_string.charAt(0) == '-');
            for (j = n ? 1 : 0; j < row_string.length(); j++) {
                ch = row_string.charAt(j);
                if (ch < cA || ch > cZ) {
                    r = 0;
                    break;
                }
                c = ch - cA;
                r = r * 10 + c;
            }
            if (n)
                r *= -1;
        }
        row[0] = (r - 1);
        return !"".equals(val) && !"".equals(row_string);
    }

    /**
     * Parentheses are removed first, and then any "[...]" workbook prefix. For "'My
     * Sheet'!$A$1:$A$3", the index lands just past the closing quote at 10, dest becomes "My
     * Sheet" and range becomes "$A$1:$A$3". Without quotes, the first '!' splits the text, so
     * "Sheet1!A1" gives "Sheet1" and "A1". Returns false with both outputs empty when there is no
     * sheet part.
     */
    private static boolean splitSheetReference(String formula, String[] dest, String[] range) {
        String text = StringHelper.replaceString(StringHelper.replaceString(formula, ")", StringHelper.empty), "(", StringHelper.empty);
        int indexOfImportedFile = StringHelper.indexOfChar(text, '[');
        int indexOfEndedFile = StringHelper.indexOfChar(text, ']');
        if (indexOfImportedFile > -1 && indexOfEndedFile > indexOfImportedFile) {
            text = StringHelper.removeRange(text, indexOfImportedFile, indexOfEndedFile - indexOfImportedFile + 1);
        }
        boolean containsSheet = false;
		final char shhetNameDelimiter = '\'';
		final char sheetArrdessDelimiter = '!';
		int index = text.length() - 1;
        if (text.length() > 2 && text.charAt(0) == shhetNameDelimiter) {
            // position just past the closing quote of the sheet name
            index = StringHelper.lastIndexOfChar(text, shhetNameDelimiter) + 1;
            // An index of 1 means the only quote is the leading one, so no sheet name is closed.
            containsSheet = index != 1;
            if (!containsSheet) {
                dest[0] = range[0] = StringHelper.empty;
                return false;
            }
        } else {
            index = StringHelper.indexOfChar(text, sheetArrdessDelimiter);
            containsSheet = index > 0;
        }
        if (!containsSheet) {
            dest[0] = range[0] = StringHelper.empty;
            return false;
        }
		dest[0] = StringHelper.substringRange(text, 0, index);
        if (dest[0].length() > 2 && dest[0].charAt(0) == shhetNameDelimiter && dest[0].charAt(dest[0].length() - 1) == shhetNameDelimiter) {
			dest[0] = StringHelper.substringRange(dest[0], 1, dest[0].length() - 2);
		}
		index++;
        range[0] = StringHelper.substringRange(text, index, text.length() - index);
        return true;
    }

    /**
     * True when a multi-cell item (one containing ':') equals an earlier item exactly.
     * "S!A1:A3,S!A1:A3" is true, while "S!A1,S!A1" is false because single cells are never
     * reported.
     */
    private boolean hasDuplicateRange(String rangeList) {
        String[] items = StringHelper.splitWithOptions(rangeList, new char[] { ',', ';' }, (short)1);
        ItemList<String> addedItems = new ItemList<String>();
        for (int i = 0; i < items.length; ++i) {
            if (StringHelper.indexOfOrdinal(items[i], ":") >= 0 && addedItems.containsItem(items[i]))
                return true;
            addedItems.addItem(items[i]);
        }
        return false;
    }

    /**
     * range is an in/out slot. Each parsed range counts the larger of its column and row counts,
     * so a 2x3 block counts as 3. A repaired formula is written back to the slot, and the text
     * after the original sheet prefix is mapped to it for later parses.
     */
    final ItemList<CellRangeRef> resolveRangeReferences(long seriesItemsCount, String[] range) {
        String sheetName = null;
		String rangeName = null;
        ItemList<CellRangeRef> list = new ItemList<CellRangeRef>();
        boolean duplicateRange = hasDuplicateRange(range[0]);
        list = parseRanges(range[0]);
        String[] tmp = { sheetName };
        String[] tmp2 = { rangeName };
        splitSheetReference(range[0], tmp, tmp2);
        sheetName = tmp[0];
        rangeName = tmp2[0];
        int totalRangeCellCount = 0;
		Iterator<CellRangeRef> enumerator = list.getEnumerator();
		try {
			while (enumerator.hasNext()) {
				CellRangeRef currentRange = enumerator.next();
				// Sums the covered length across all ranges, for comparison with the series point
				// count.
				totalRangeCellCount += MathHelper.max(currentRange.getColumnCount(), currentRange.getRowCount());
			}
		} finally {
			if (TypeConverter.isIterator(enumerator, Disposable.class))
				((Disposable)enumerator).dispose();
		}
        // the reference cannot hold all series values: point it at a fresh column instead
        if (duplicateRange || list.size() == 0 || totalRangeCellCount < (seriesItemsCount & 0xffffffffL))
        {
            String sName = "Repared";
			String fullColumnRef;
			// columnLetter is shared by every instance, so reading and advancing it are done
			// together under the class lock.
			synchronized (ChartWorkbook.class) {
				fullColumnRef = StringHelper.joinObjects("$", columnLetter, "$1:$", columnLetter, "$", LongHelper.format(seriesItemsCount));
				columnLetter = columnLetter >= 'Z' ? 'A' : (char) (columnLetter + 1);
			}
			range[0] = StringHelper.concatAll(sName, "!", fullColumnRef);
            list = parseRanges(range[0]);
            if (!StringHelper.isNullOrEmpty(rangeName)) {
                addNameMapping(rangeName, range[0]);
            }
        }
        return list;
    }

    /**
     * Looks up the nearest ChartSeriesSource ancestor of parent and caches it. If the lookup finds
     * nothing, the field stays null and the search repeats on the next call.
     */
    final ChartSeriesSource getDefaultStyle() {
        if (defaultStyle == null) {
            ChartSeriesSource[] tmp = { defaultStyle };
            AncestorLookup.findAncestor(ChartSeriesSource.class, parent, tmp);
            defaultStyle = tmp[0];
        }
        return defaultStyle;
    }

    final ChartModel2 getDocument() {
        return parent;
    }
}
