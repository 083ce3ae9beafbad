/*
 * Fills a chart's backing workbook from the cached values stored in chart markup, and copies
 * values from the chart's series model back into cells. loadChartData either adopts an embedded
 * package part as the data stream or builds a ChartWorkbook, fills it through loadChartSeries or
 * loadSeriesCaches, and loads it into the chart data. Each cache walk resolves a formula to cell
 * ranges, visits cells row by row and matches them to points by a running index that continues
 * across ranges. loadSeriesValues writes model values into referenced cells, and bindSeriesFormula
 * saves the workbook with the deduplicated list of referenced ranges.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

/**
 * Holds only static methods and no instance state. The shared state is the two static tables below
 * plus whichever ChartWorkbook a caller passes down the load chain.
 */
class ChartDataLoader
{

	/**
	 * Error literals a numeric cache point may hold instead of a number. findNumPointWithValue
	 * treats a point whose value is in this list as missing, so its cell is left as it was rather
	 * than being parsed as a double.
	 */
	static final String[] errorValues = new String[] {"#DIV/0!", "#NAME?", "#VALUE!", "#NULL!", "#NUM!", "#REF!", "#N/A", "#GETTING_DATA"};
	/**
	 * The switch statements below read indexOf results as positions in this list: 0 strRef, 1 v, 2
	 * multiLvlStrRef, 3 numRef, 4 numLit, 5 strLit. Reordering or inserting names here changes
	 * which branch each element kind takes in loadReference, loadValueReference and
	 * loadCategoryReference.
	 */
	private static final com.belvovio.metadata.internal.convert.AttributeNameTable referenceElementKinds = new com.belvovio.metadata.internal.convert.AttributeNameTable("strRef", "v", "multiLvlStrRef", "numRef", "numLit", "strLit");
	
	/**
	 * Does nothing when the chart's count is exactly 1. Otherwise an embedded package found among
	 * the relationships wins: its bytes become the data stream and no cache is read. Only when no
	 * such package exists is a workbook rebuilt from cached markup values, preferring the plot
	 * area when one is given and falling back to the chart space's series caches.
	 */
	public static void loadChartData(ElementOwner owner, MathContext context, com.belvovio.metadata.internal.c.a.s.internal.markup.PlotAreaData plotArea, com.belvovio.metadata.internal.tablestyles.internal.markup.ChartSpace chartSpace)
	{
		com.belvovio.metadata.internal.tablestyles.internal.packaging.PackageRelationship[] packageRels = null;
		// Relationships may be absent; packageRels then stays null and the later check sends
		// control to the cache-rebuild branch.
		if (context.getRelationships() != null)
		{
			packageRels = context.getRelationships().getByType(com.belvovio.metadata.internal.tablestyles.internal.packaging.RelationshipType.PACKAGE);
		}
		// The chart is cast to ChartModel2 before the count check, so a chart of another type
		// throws ClassCastException even when its count is 1.
		ChartModel2 chartModel = ((ChartModel2)owner.getChart());
		if (owner.getChart().getCount() != 1)
		{
			if (packageRels != null && packageRels.length > 0)
			{
				// Only the first package relationship is used. The part is flagged as loaded right
				// after its bytes are copied into the new stream.
				chartModel.getData().setStream(new com.belvovio.metadata.internal.tablestyles.internal.streams.MemoryStream2(packageRels[0].getPart().getBytes()));
				packageRels[0].getPart().setLoaded(true);
				((ExternalDataSource)chartModel.getData()).setTarget(com.belvovio.metadata.internal.tablestyles.internal.streams.StreamHelper.wrap(packageRels[0].getPart().getContent()));
				// The minimum row follows the part's MIME type: the macro-enabled sheet type gives
				// 1, the binary macro-enabled type gives 4, and any other type gives 0.
				String str = packageRels[0].getPart().getContentType().getMimeType();
				if ("application/vnd.ms-excel.sheet.macroEnabled.12".equals(str))
				{
					chartModel.getData().setMinRow(1);
				}
				else if ("application/vnd.ms-excel.sheet.binary.macroEnabled.12".equals(str))
				{
					chartModel.getData().setMinRow(4);
				}
				else
				{
					chartModel.getData().setMinRow(0);
				}
			}
			else
			{
				// Cells are written into this in-memory workbook first; it is loaded into the
				// chart data only after every cached value has been placed.
				ChartWorkbook workbook = new ChartWorkbook((ChartModel2)owner.getChart());
				// A non-null plot area means series references are read from its chart elements;
				// otherwise the cached dimensions of the chart space are used, so chartSpace must
				// be non-null on that path.
				if (plotArea != null)
				{
					loadChartSeries(workbook, plotArea);
				}
				else
				{
					loadSeriesCaches(workbook, chartSpace);
				}
				// An empty stream is installed before getWorkbookStream is called, so that call is
				// made only after the data's stream has been replaced.
				chartModel.getData().setStream(new com.belvovio.metadata.internal.tablestyles.internal.streams.MemoryStream2());
				workbook.loadWorkbook(chartModel.getData().getWorkbookStream());
			}
		}
	}

	/**
	 * Saves the chart's workbook into the given stream, passing the sorted, deduplicated list of
	 * ranges the series and categories refer to, together with the presentation's loader and the
	 * default cancel token. A null stream makes the call a no-op.
	 */
	public static void bindSeriesFormula(ElementOwner owner, com.belvovio.metadata.internal.tablestyles.internal.streams.MemoryStream2 stream)
	{
		if (stream != null)
		{
			com.belvovio.metadata.internal.tablestyles.internal.io.BitStream loader = com.belvovio.metadata.internal.convert.TypeConverter.castTo(owner.getPresentation(), Presentation2.class).getLoader();
			com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<String> refs = collectReferencedRanges((ChartModel2)owner.getChart());
			((ChartModel2)owner.getChart()).getData().saveWorkbook(stream, refs, loader, CancelToken.getDefault());
		}
	}


	/**
	 * Walks each series' children and fills numeric or multi-level caches; the two type checks are
	 * independent, so a child matching both would be handled by both. Text items are written after
	 * all series, so a text value placed in the same cell as a series value overwrites it.
	 */
	private static void loadSeriesCaches(ChartWorkbook workbook, com.belvovio.metadata.internal.tablestyles.internal.markup.ChartSpace chartSpace)
	{
		for (com.belvovio.metadata.internal.tablestyles.internal.markup.SeriesData series : chartSpace.getSeriesSet().getItems())
		{
			Iterator<com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild> iterator = series.getChildren().iterator();
			try
			{
				while (iterator.hasNext())
				{
					com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild ch = iterator.next();
					if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(ch.getElement(), com.belvovio.metadata.internal.c.a.s.internal.markup.ChartExDimension.class))
					{
						fillNumCache(series, workbook, com.belvovio.metadata.internal.convert.TypeConverter.castTo(ch.getElement(), com.belvovio.metadata.internal.c.a.s.internal.markup.ChartExDimension.class));
					}
					if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(ch.getElement(), com.belvovio.metadata.internal.tablestyles.internal.markup.MultiLevelDimension.class))
					{
						fillMultiLevelCache(series, workbook, com.belvovio.metadata.internal.convert.TypeConverter.castTo(ch.getElement(), com.belvovio.metadata.internal.tablestyles.internal.markup.MultiLevelDimension.class));
					}
				}
			}
			finally
			{
				// The iterator is disposed in finally only when it implements Disposable, so an
				// exception from a fill call still releases it; the same pattern closes every
				// iterator loop below.
				if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(iterator, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class))
					((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable)iterator).dispose();
			}
		}
		for (com.belvovio.metadata.internal.tablestyles.internal.markup.TextDataElement textItem : chartSpace.getTextRoot().getTextContainer().getTextItems().toArray())
		{
			loadTextDataElement(textItem, workbook);
		}
	}

	/**
	 * Builds an absolute Sheet1 range for a numeric dimension that has no resolvable formula,
	 * placing the series in column seriesIndex + 1 from row 1 downwards. The length comes from the
	 * last point's index, not from the number of points, so sparse points still reserve room up to
	 * their highest index. An empty level list or an empty first level yields an empty string.
	 */
	private static String buildNumRefFormula(com.belvovio.metadata.internal.tablestyles.internal.markup.SeriesData series, com.belvovio.metadata.internal.c.a.s.internal.markup.ChartExDimension dim, ChartWorkbook workbook)
	{
		if (dim.getLevels().length == 0)
		{
			return "";
		}

		if (dim.getLevels()[0].getPoints().length == 0)
		{
			return "";
		}

		com.belvovio.metadata.internal.tablestyles.internal.markup.NumPoint[] toArray = dim.getLevels()[0].getPoints();
		// Example: a series with index 2 whose last point has index 4 gets col 3 and rowCount 5,
		// so the range spans toCellName(1, 3) to toCellName(5, 3). Row 0 of the column stays free;
		// loadTextDataElement falls back to row 0 of column index + 1 for text.
		int row = 1, col = (int)series.getSeriesIndex() + 1, rowCount = (int)toArray[toArray.length - 1].getIndex() + 1;
		String temp_str, temp_str2;
		// A single point yields one absolute cell instead of a one-cell range.
		if (rowCount == 1)
		{
			temp_str2 = CellStore.toCellName(row, col);
			temp_str = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.copy(temp_str2);
			// absolute reference: '$' before the row number and before the column letters
			for (int i = 0; i < temp_str.length(); ++i)
			{
				// Digits are looked up in temp_str2, the unmodified name, while insertion edits
				// temp_str; the loop stops right after the first insertion, so both strings still
				// agree at index i. For a name like B2 this gives B$2, and the insert at 0 then
				// gives $B$2.
				if (com.belvovio.metadata.internal.tablestyles.ms.System.CharHelper.isDigit(temp_str2.charAt(i)))
				{
					temp_str = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.insert(temp_str, i, "$");
					break;
				}
			}
			return com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.format("Sheet1!{0}", com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.insert(temp_str, 0, "$"));
		}
		else
		{
			temp_str2 = CellStore.toCellName(row, col);

			temp_str = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.copy(temp_str2);
			for (int i = 0; i < temp_str.length(); ++i)
			{
				if (com.belvovio.metadata.internal.tablestyles.ms.System.CharHelper.isDigit(temp_str2.charAt(i)))
				{
					temp_str = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.insert(temp_str, i, "$");
					break;
				}
			}

			// The end cell is rowCount - 1 rows below the start in the same column, so the range
			// covers rows 1 through rowCount.
			String temp_str3 = CellStore.toCellName(row + rowCount - 1, col);

			String temp_str4 = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.copy(temp_str3);
			for (int i = 0; i < temp_str4.length(); ++i)
			{
				if (com.belvovio.metadata.internal.tablestyles.ms.System.CharHelper.isDigit(temp_str3.charAt(i)))
				{
					temp_str4 = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.insert(temp_str4, i, "$");
					break;
				}
			}
			// Both ends get a leading $, so the result is fully absolute, e.g. Sheet1!$B$2:$B$6
			// when toCellName returns B2 and B6.
			return com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.format("Sheet1!{0}:{1}", new Object[] { com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.insert(temp_str, 0, "$"), com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.insert(temp_str4, 0, "$") });
		}
	}

	/**
	 * Mirrors buildNumRefFormula for multi-level dimensions, but always uses column 0 and takes
	 * the length from the first group's last point index. Column 0 keeps these labels left of the
	 * numeric columns, which start at seriesIndex + 1. An empty group list or an empty first group
	 * yields an empty string.
	 */
	private static String buildStrRefFormula(com.belvovio.metadata.internal.tablestyles.internal.markup.SeriesData series, com.belvovio.metadata.internal.tablestyles.internal.markup.MultiLevelDimension dim, ChartWorkbook workbook)
	{
		if (dim.getGroups().length == 0)
		{
			return "";
		}

		if (dim.getGroups()[0].getPoints().length == 0)
		{
			return "";
		}

		com.belvovio.metadata.internal.tablestyles.internal.markup.LevelPoint[] toArray = dim.getGroups()[0].getPoints();
		// Example: a first group whose last point has index 2 gives rowCount 3 and a range from
		// toCellName(1, 0) to toCellName(3, 0).
		int row = 1, col = 0, rowCount = (int)toArray[toArray.length - 1].getIndex() + 1;
		String temp_str, temp_str2;
		if (rowCount == 1)
		{
			temp_str2 = CellStore.toCellName(row, col);
			temp_str = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.copy(temp_str2);
			for (int i = 0; i < temp_str.length(); ++i)
			{
				if (com.belvovio.metadata.internal.tablestyles.ms.System.CharHelper.isDigit(temp_str2.charAt(i)))
				{
					temp_str = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.insert(temp_str, i, "$");
					break;
				}
			}
			return com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.format("Sheet1!{0}", com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.insert(temp_str, 0, "$"));
		}
		else
		{
			temp_str2 = CellStore.toCellName(row, col);

			temp_str = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.copy(temp_str2);
			for (int i = 0; i < temp_str.length(); ++i)
			{
				if (com.belvovio.metadata.internal.tablestyles.ms.System.CharHelper.isDigit(temp_str2.charAt(i)))
				{
					temp_str = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.insert(temp_str, i, "$");
					break;
				}
			}

			String temp_str3 = CellStore.toCellName(row + rowCount - 1, col);

			String temp_str4 = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.copy(temp_str3);
			for (int i = 0; i < temp_str4.length(); ++i)
			{
				if (com.belvovio.metadata.internal.tablestyles.ms.System.CharHelper.isDigit(temp_str3.charAt(i)))
				{
					temp_str4 = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.insert(temp_str4, i, "$");
					break;
				}
			}
			return com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.format("Sheet1!{0}:{1}", new Object[] { com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.insert(temp_str, 0, "$"), com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.insert(temp_str4, 0, "$") });
		}
	}

	/**
	 * Writes a text value into the cell its formula names. When the formula resolves to no range,
	 * a single absolute Sheet1 cell in row 0 and column position index + 1 is used instead, the
	 * same column a numeric dimension with that series index uses below it. Only the txData child
	 * is handled; any other child name throws DuplicateElementException naming the element. A null
	 * text data returns without writing.
	 */
	private static void loadTextDataElement(com.belvovio.metadata.internal.tablestyles.internal.markup.TextDataElement element, ChartWorkbook workbook)
	{
		com.belvovio.metadata.internal.tablestyles.internal.markup.TextData textData = element.getTextData();
		if (textData == null)
		{
			return;
		}

		String txt = "";
		if ("txData".equals(textData.getChildNode().getName()))
		{
			com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<CellRangeRef> ranges = workbook.getRanges(com.belvovio.metadata.internal.convert.TypeConverter.castTo(textData.getChildNode().getElement(), com.belvovio.metadata.internal.tablestyles.internal.markup.TextValue.class).getFormulaRef().getText());
			if (ranges.size() == 0)
			{
				// Example: a position index of 1 gives toCellName(0, 2), which is made absolute in
				// the same way as the generated formulas before being resolved.
				txt = CellStore.toCellName(0, (int)element.getPosition().getIndex() + 1);
				String temp_str = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.copy(txt);
				for (int i = 0; i < temp_str.length(); ++i)
				{
					if (com.belvovio.metadata.internal.tablestyles.ms.System.CharHelper.isDigit(txt.charAt(i)))
					{
						temp_str = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.insert(temp_str, i, "$");
						break;
					}
				}
				ranges = workbook.getRanges(com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.format("Sheet1!{0}", com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.insert(temp_str, 0, "$")));
			}
			// Only the start cell of the first range is written, even when the formula names
			// several cells or ranges.
			workbook.getWorksheet(ranges.get_Item(0).getSheetName()).getCells().getCellAt(ranges.get_Item(0).getStartRow(), ranges.get_Item(0).getStartCol()).setValue(com.belvovio.metadata.internal.convert.TypeConverter.castTo(textData.getChildNode().getElement(), com.belvovio.metadata.internal.tablestyles.internal.markup.TextValue.class).getValue());
		}
		else
		{
			throw new com.belvovio.metadata.internal.tablestyles.exceptions.DuplicateElementException(com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.concat("Unknown element \"", textData.getChildNode().getName(), "\""));
		}
	}

	/**
	 * Fills cells from a numeric dimension's first level. A missing formula is first created
	 * empty, which resolves to no range and so triggers a generated formula; the generated text is
	 * stored on the dimension, changing the markup as well as the workbook. A null dimension is
	 * skipped.
	 */
	private static void fillNumCache(com.belvovio.metadata.internal.tablestyles.internal.markup.SeriesData series, ChartWorkbook workbook, com.belvovio.metadata.internal.c.a.s.internal.markup.ChartExDimension dim)
	{
		if (dim == null)
		{
			return;
		}

		com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<CellRangeRef> refs;
		if (dim.getFormula() == null)
		{
			dim.addFormula().setText(com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.EMPTY);
		}

		refs = workbook.getRanges(dim.getFormula().getText());
		if (refs.size() == 0)
		{
			dim.getFormula().setText(buildNumRefFormula(series, dim, workbook));
			refs = workbook.getRanges(dim.getFormula().getText());
		}

		int index = 0;
		// count is the declared point count, read as unsigned 32-bit; cells whose running index
		// reaches count are skipped, but index still advances.
		long count = dim.getLevels()[0].getPointCount();
		com.belvovio.metadata.internal.tablestyles.internal.markup.NumPoint[] toArray = dim.getLevels()[0].getPoints();
		Iterator<CellRangeRef> iterator = refs.iterator();
		try
		{
			while (iterator.hasNext())
			{
				CellRangeRef ref = iterator.next();
				Worksheet worksheet = workbook.getWorksheet(ref.getSheetName());
				// Cells are visited row by row with columns inner, and index keeps growing across
				// ranges. Example: ranges of two and three cells with count 4 fill indices 0 and 1
				// from the first range and 2 and 3 from the second, leaving its last cell
				// untouched.
				for (int row = ref.getStartRow(); row <= ref.getEndRow(); ++row)
				{
					for (int col = ref.getStartCol(); col <= ref.getEndCol(); ++col)
					{
						if (index < ((count & 0xffffffffL)))
						{
							com.belvovio.metadata.internal.tablestyles.internal.markup.NumPoint point = findNumPointByIndex(toArray, index);
							// An index with no point leaves its cell unchanged; values are parsed
							// as doubles with the culture returned by
							// CultureProvider.getCulture().
							if (point != null)
							{
								worksheet.getCells().getCellAt(row, col).setValue(com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks.parse(point.getValue(), com.belvovio.metadata.internal.globalization4.CultureProvider.getCulture()));
							}
						}
						++index;
					}
				}
			}
		}
		finally
		{
			if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(iterator, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class))
				((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable)iterator).dispose();
		}
	}

	/**
	 * Fills cells from a multi-level dimension. With several groups each group is a level written
	 * side by side per point; with one group it behaves like fillNumCache but stores strings
	 * without parsing.
	 */
	private static void fillMultiLevelCache(com.belvovio.metadata.internal.tablestyles.internal.markup.SeriesData series, ChartWorkbook workbook, com.belvovio.metadata.internal.tablestyles.internal.markup.MultiLevelDimension dim)
	{
		if (dim == null)
		{
			return;
		}

		com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<CellRangeRef> refs;
		// A formula is added only when groups exist; with no formula and no groups, nothing is
		// loaded.
		if (dim.getFormula() == null && dim.getGroups().length == 0)
		{
			return;
		}
		// An empty formula is added so that the lookup below finds no range and a formula is
		// generated from the first group.
		if (dim.getFormula() == null && dim.getGroups().length > 0)
		{
			dim.addFormula();
			dim.getFormula().setText(com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.EMPTY);
		}
		refs = workbook.getRanges(dim.getFormula().getText());
		if (refs.size() == 0)
		{
			dim.getFormula().setText(buildStrRefFormula(series, dim, workbook));
			refs = workbook.getRanges(dim.getFormula().getText());
		}
		// More than one group means several label levels per point, written across the cells of
		// one row or one column.
		if (dim.getGroups().length > 1)
		{
			com.belvovio.metadata.internal.tablestyles.internal.markup.LevelGroup[] groups = dim.getGroups();
			com.belvovio.metadata.internal.tablestyles.internal.markup.LevelPoint[][] levels = new com.belvovio.metadata.internal.tablestyles.internal.markup.LevelPoint[groups.length][];
			for (int i = 0; i < levels.length; ++i)
			{
				levels[i] = groups[i].getPoints();
			}

			int index = 0;
			Iterator<CellRangeRef> iterator = refs.iterator();
			try
			{
				while (iterator.hasNext())
				{
					CellRangeRef ref = iterator.next();
					Worksheet worksheet = workbook.getWorksheet(ref.getSheetName());
					// When the range's level span equals the number of groups, points run down the
					// rows and levels across the columns; otherwise points run across the columns
					// and levels down the rows.
					boolean isRows = ref.getLevelSpan() == groups.length;
					int start_outer = isRows ? ref.getStartRow() : ref.getStartCol(), end_outer = isRows ? ref.getEndRow() : ref.getEndCol();
					for (int outer = start_outer; outer <= end_outer; ++outer)
					{

						// Level i lands i cells before the end of the range, so level 0 takes the
						// last column or row. Example: two groups, range rows 1 to 3 and columns 0
						// to 1 with a level span of 2: point 0 puts level 0 at (1, 1) and level 1
						// at (1, 0).
						for (int i = 0; i < levels.length; ++i)
						{
							com.belvovio.metadata.internal.tablestyles.internal.markup.LevelPoint point = findLevelPointByIndex(levels[i], index);
							if (point != null)
							{
								(isRows ? worksheet.getCells().getCellAt(outer, ref.getEndCol() - i) : worksheet.getCells().getCellAt(ref.getEndRow() - i, outer)).setValue(point.getValue());
							}
						}
						// index advances once per outer position, since all levels of one point
						// share the same index.
						++index;
					}
				}
			}
			finally
			{
				if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(iterator, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class))
					((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable)iterator).dispose();
			}
		}
		else
		{
			// With exactly one group the range is walked row by row like fillNumCache, comparing
			// the running index against the group's unsigned point count.
			com.belvovio.metadata.internal.tablestyles.internal.markup.LevelPoint[] toArray = dim.getGroups()[0].getPoints();
			int index = 0;
			long count = dim.getGroups()[0].getPointCount();
			Iterator<CellRangeRef> iterator = refs.iterator();
			try
			{
				while (iterator.hasNext())
				{
					CellRangeRef ref = iterator.next();
					Worksheet worksheet = workbook.getWorksheet(ref.getSheetName());
					for (int row = ref.getStartRow(); row <= ref.getEndRow(); ++row)
					{
						for (int col = ref.getStartCol(); col <= ref.getEndCol(); ++col)
						{
							if (index < ((count & 0xffffffffL)))
							{
								com.belvovio.metadata.internal.tablestyles.internal.markup.LevelPoint point = findLevelPointByIndex(toArray, index);
								if (point != null)
								{
									worksheet.getCells().getCellAt(row, col).setValue(point.getValue());
								}
							}
							++index;
						}
					}
				}
			}
			finally
			{
				if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(iterator, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class))
					((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable)iterator).dispose();
			}
		}
	}

	/**
	 * Copies values from the series model into the workbook cells its references name, then does
	 * the same for categories and category cells. Point lists are written only up to the smaller
	 * of the cell count and the item count. Series whose points have a kind other than 0 skip
	 * every point reference; names and label ranges are still handled.
	 */
	static void loadSeriesValues(ChartWorkbook workbook, SeriesCollection2 seriesColl)
	{
		CellRangeList cellRange;
		com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<Cell2> cellRefs;
		PointCollection points;
		Iterator<Series2> iterator = seriesColl.getSeriesList().getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				Series2 series = iterator.next();
				points = (PointCollection)series.getPoints();


				// A name is written only when the name type is 0, the name cache is empty and a
				// reference exists. If the range holds exactly as many cells as nameValues, each
				// value goes to its own cell; otherwise only the first cell gets the name literal.
				if (series.getNameType() == 0)
				{
					if (series.getNameCache().getCount() == 0 && !com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(series.getNameRef()))
					{
						cellRange = workbook.getCellRange(series.getNameRef(), false);
						if (cellRange.getCount() > 0)
						{
							if (cellRange.getCount() == series.nameValues.size())
							{
								for (int i = 0; i < cellRange.getCount(); ++i)
								{
									cellRange.getCell(i).setValue(series.nameValues.get_Item(i));
								}
							}
							else
							{
								cellRange.getCell(0).setValue(series.getNameLiteral());
							}
						}
					}
				}

				if (series.getPoints().getKind() == 0)
				{
					if (!com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(points.getXValuesRef()))
					{
						cellRange = workbook.getCellRange(points.getXValuesRef(), false);
						// Example: a reference of 10 cells and a series of 7 points writes cells 0
						// through 6 and leaves cells 7 through 9 unchanged.
						int toSet = com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.min(cellRange.getCount(), series.getPoints().size());
						for (int i = 0; i < toSet; ++i)
						{
							cellRange.getCell(i).setValue(com.belvovio.metadata.internal.convert.TypeConverter.castTo(series.getPoints().getPointAt(i), DataPoint2.class).getXValue().getValue());
						}
					}
				}

				if (series.getPoints().getKind() == 0)
				{
					if (!com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(points.getBubbleSizeRef()))
					{
						cellRange = workbook.getCellRange(points.getBubbleSizeRef(), false);
						int toSet = com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.min(cellRange.getCount(), series.getPoints().size());
						for (int i = 0; i < toSet; ++i)
						{
							cellRange.getCell(i).setValue(com.belvovio.metadata.internal.convert.TypeConverter.castTo(series.getPoints().getPointAt(i), DataPoint2.class).getBubbleSize().getValue());
						}
					}
				}

				if (series.getPoints().getKind() == 0)
				{
					if (!com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(points.getYValuesRef()))
					{
						cellRange = workbook.getCellRange(points.getYValuesRef(), false);
						int toSet = com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.min(cellRange.getCount(), series.getPoints().size());
						for (int i = 0; i < toSet; ++i)
						{
							cellRange.getCell(i).setValue(com.belvovio.metadata.internal.convert.TypeConverter.castTo(series.getPoints().getPointAt(i), DataPoint2.class).getYValue().getValue());
						}
					}
				}

				if (series.getPoints().getKind() == 0)
				{
					if (!com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(points.getPlusErrorRef()))
					{
						cellRange = workbook.getCellRange(points.getPlusErrorRef(), false);
						int toSet = com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.min(cellRange.getCount(), series.getPoints().size());
						for (int i = 0; i < toSet; ++i)
						{
							cellRange.getCell(i).setValue(com.belvovio.metadata.internal.convert.TypeConverter.castTo(series.getPoints().getPointAt(i), DataPoint2.class).getPlusError().getValue());
						}
					}
				}

				if (series.getPoints().getKind() == 0)
				{
					if (!com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(points.getMinusErrorRef()))
					{
						cellRange = workbook.getCellRange(points.getMinusErrorRef(), false);
						int toSet = com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.min(cellRange.getCount(), series.getPoints().size());
						for (int i = 0; i < toSet; ++i)
						{
							cellRange.getCell(i).setValue(com.belvovio.metadata.internal.convert.TypeConverter.castTo(series.getPoints().getPointAt(i), DataPoint2.class).getMinusError().getValue());
						}
					}
				}

				if (series.getPoints().getKind() == 0)
				{
					if (!com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(points.getHighRef()))
					{
						cellRange = workbook.getCellRange(points.getHighRef(), false);
						int toSet = com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.min(cellRange.getCount(), series.getPoints().size());
						for (int i = 0; i < toSet; ++i)
						{
							cellRange.getCell(i).setValue(com.belvovio.metadata.internal.convert.TypeConverter.castTo(series.getPoints().getPointAt(i), DataPoint2.class).getHigh().getValue());
						}
					}
				}

				if (series.getPoints().getKind() == 0)
				{
					if (!com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(points.getLowRef()))
					{
						cellRange = workbook.getCellRange(points.getLowRef(), true);
						int toSet = com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.min(cellRange.getCount(), series.getPoints().size());
						for (int i = 0; i < toSet; ++i)
						{
							cellRange.getCell(i).setValue(com.belvovio.metadata.internal.convert.TypeConverter.castTo(series.getPoints().getPointAt(i), DataPoint2.class).getLow().getValue());
						}
					}
				}

				if (series.getPoints().getKind() == 0)
				{
					if (!com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(points.getOpenRef()))
					{
						cellRange = workbook.getCellRange(points.getOpenRef(), false);
						int toSet = com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.min(cellRange.getCount(), series.getPoints().size());
						for (int i = 0; i < toSet; ++i)
						{
							cellRange.getCell(i).setValue(com.belvovio.metadata.internal.convert.TypeConverter.castTo(series.getPoints().getPointAt(i), DataPoint2.class).getOpen().getValue());
						}
					}
				}

				if (series.getPoints().getKind() == 0)
				{
					if (!com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(points.getCloseRef()))
					{
						cellRange = workbook.getCellRange(points.getCloseRef(), false);
						int toSet = com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.min(cellRange.getCount(), series.getPoints().size());
						for (int i = 0; i < toSet; ++i)
						{
							cellRange.getCell(i).setValue(com.belvovio.metadata.internal.convert.TypeConverter.castTo(series.getPoints().getPointAt(i), DataPoint2.class).getClose().getValue());
						}
					}
				}
				// Label values go through getCellRefs rather than getCellRange, and are written up
				// to the smaller of the cell count and the label count.
				if (!com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(com.belvovio.metadata.internal.convert.TypeConverter.castTo(series.getLabels(), PointLabelsCollection.class).getRangeRef()))
				{
					cellRefs = workbook.getCellRefs(com.belvovio.metadata.internal.convert.TypeConverter.castTo(series.getLabels(), PointLabelsCollection.class).getRangeRef(), true, true);
					int minLength = com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.min(cellRefs.size(), series.getLabels().getCount());
					for (int i = 0; i < minLength; ++i)
					{
						cellRefs.get_Item(i).setValue(series.getLabels().getLabelAt(i).getLabelValue().getValue());
					}
				}
			}
		}
		finally
		{
			if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(iterator, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class))
				((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable)iterator).dispose();
		}

		// Categories are written only when the collection is non-null and non-empty; the target
		// range is resolved from the collection's name.
		if (seriesColl.getCategories() != null && seriesColl.getCategories().size() > 0)
		{
			CategoryCollection cat_col = ((CategoryCollection)seriesColl.getCategories());
			String catString = cat_col.getName();
			int levelCount = cat_col.getLevelCount();
			cellRange = workbook.getCellRange(catString, true);
			// With several levels each category takes levelCount consecutive cells, highest level
			// first. Example: levelCount 2 and three categories fill cells 0 to 5, with category 0
			// writing level 1 into cell 0 and level 0 into cell 1.
			if (levelCount > 1)
			{
				int count = 0;
				for (int i = 0; i < seriesColl.getCategories().size(); ++i)
				{
					for (int j = levelCount - 1; j >= 0; --j)
					{
						Category category = com.belvovio.metadata.internal.convert.TypeConverter.castTo(seriesColl.getCategories().getItem(i), Category.class);
						cellRange.getCell(count).setValue(category.getLevelValues().getItemAt(j));
						++count;
					}
				}
			}
			else
			{
				int toSet = com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.min(cellRange.getCount(), seriesColl.getCategories().size());
				for (int i = 0; i < toSet; ++i)
				{
					cellRange.getCell(i).setValue(com.belvovio.metadata.internal.convert.TypeConverter.castTo(seriesColl.getCategories().getItem(i), Category.class).getValue());
				}
			}
		}

		// Category cells are written only when they exist, are non-empty and are flagged to use
		// cells.
		if (seriesColl.getCategoryCells() != null && seriesColl.getCategoryCells().size() > 0 && seriesColl.getCategoryCells().isUseCells())
		{
			String catCellString = ((CategoryCollection)seriesColl.getCategoryCells()).getName();
			int levelCount = seriesColl.getCategoryCells().getLevelCount();
			cellRange = workbook.getCellRange(catCellString, true);
			// Here levels are written in ascending order through each item's writer, and any
			// positive level count takes this branch, so a single level also goes through the
			// writer.
			if (levelCount > 0)
			{
				int count = 0;
				for (int i = 0; i < seriesColl.getCategoryCells().size(); ++i)
				{
					for (int j = 0; j < levelCount; ++j)
					{
						seriesColl.getCategoryCells().getItem(i).getWriter().writeTo(j, cellRange.getCell(count));
						++count;
					}
				}
			}
			else
			{
				// Only a level count of 0 or less reaches this branch; each value is written and
				// its cell is then bound to the category item.
				int toSet = com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.min(cellRange.getCount(), seriesColl.getCategoryCells().size());
				for (int i = 0; i < toSet; ++i)
				{
					cellRange.getCell(i).setValue(com.belvovio.metadata.internal.convert.TypeConverter.castTo(seriesColl.getCategoryCells().getItem(i), Category.class).getValue());
					seriesColl.getCategoryCells().getItem(i).bindCell(cellRange.getCell(i));
				}
			}
		}
	}
	/**
	 * Loads every series of every chart element in the plot area. Each element is cast to
	 * SeriesContainer, so an element of another type throws ClassCastException.
	 */
	static void loadChartSeries(ChartWorkbook workbook, com.belvovio.metadata.internal.c.a.s.internal.markup.PlotAreaData plotArea)
	{
		Iterator<com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild> it = plotArea.getCharts().iterator();
		try
		{
			while (it.hasNext())
			{
				com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild vmlChild = it.next();
				loadSeriesArray(((com.belvovio.metadata.internal.tablestyles.internal.markup.SeriesContainer)vmlChild.getElement()).getSeries(), workbook);
			}
		}
		finally
		{
			if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(it, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class))
				((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable)it).dispose();
		}
	}

	/**
	 * References are loaded in a fixed order: name, categories, values, x, y, bubble, then either
	 * the multi-level reference or the single data label. When two references name the same cell,
	 * the later one in this order wins. A single label is only read when no multi-level reference
	 * is present.
	 */
	private static void loadSeriesArray(com.belvovio.metadata.internal.tablestyles.internal.markup.SeriesElement[] array, ChartWorkbook workbook)
	{
		for (com.belvovio.metadata.internal.tablestyles.internal.markup.SeriesElement seriesEl : array)
		{
			loadReference(seriesEl.getNameRef(), workbook);
			loadCategoryReference(seriesEl.getCategoryRef(), workbook);
			loadValueReference(seriesEl.getValueRef(), workbook);
			loadValueReference(seriesEl.getXValueRef(), workbook);
			loadValueReference(seriesEl.getYValueRef(), workbook);
			loadValueReference(seriesEl.getBubbleRef(), workbook);
			if (seriesEl.getMultiLevelRef() != null)
			{
				loadMultiLevelReference(seriesEl.getMultiLevelRef(), workbook);
			}
			else if (seriesEl.getSingleLabel() != null)
			{
				loadDataLabelArray(new com.belvovio.metadata.internal.tablestyles.internal.markup.DataLabel[] { seriesEl.getSingleLabel() }, workbook);
			}
		}
	}

	/**
	 * A strRef fills cells, v is accepted without writing anything, and every other kind throws
	 * ArgumentException2 naming it. A null element is skipped.
	 */
	private static void loadReference(com.belvovio.metadata.internal.tablestyles.internal.markup.ReferenceElement refEl, ChartWorkbook workbook)
	{
		if (refEl == null)
		{
			return;
		}

		switch (referenceElementKinds.indexOf(refEl.getRef().getName()))
		{
			case 0:
				loadStrReference((com.belvovio.metadata.internal.tablestyles.internal.markup.StrReference)refEl.getRef().getElement(), workbook);
				break;
			case 1:
				break;
			default:
				throw new com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException2(com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.concat("Unknown element \"", refEl.getRef().getName(), "\""));
		}
	}

	private static void loadDataLabelArray(com.belvovio.metadata.internal.tablestyles.internal.markup.DataLabel[] array, ChartWorkbook workbook)
	{
		if (array == null)
		{
			return;
		}
		for (com.belvovio.metadata.internal.tablestyles.internal.markup.DataLabel label : array)
		{
			loadValueReference(label.getValueReference(), workbook);
			loadCategoryReference(label.getCategoryReference(), workbook);
		}
	}

	/**
	 * Handles strRef, multiLvlStrRef and numRef by filling cells; the literal kinds numLit and
	 * strLit write nothing; v and unknown names throw ArgumentException2. A null reference is
	 * skipped.
	 */
	private static void loadValueReference(com.belvovio.metadata.internal.tablestyles.internal.markup.ValueReference valueRef, ChartWorkbook workbook)
	{
		if (valueRef == null)
		{
			return;
		}

		switch (referenceElementKinds.indexOf(valueRef.getRef().getName()))
		{
			case 0:
				loadStrReference((com.belvovio.metadata.internal.tablestyles.internal.markup.StrReference)valueRef.getRef().getElement(), workbook);
				break;
			case 2:
				loadMultiLevelReference((com.belvovio.metadata.internal.tablestyles.internal.markup.MultiLevelReference)valueRef.getRef().getElement(), workbook);
				break;
			case 3:
				loadNumReference((com.belvovio.metadata.internal.tablestyles.internal.markup.NumReference)valueRef.getRef().getElement(), workbook);
				break;
			case 4:
			case 5:
				break;
			default:
				throw new com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException2(com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.concat("Unknown element \"", valueRef.getRef().getName(), "\""));
		}
	}

	private static void loadCategoryReference(com.belvovio.metadata.internal.tablestyles.internal.markup.CategoryReference categoryRef, ChartWorkbook workbook)
	{
		if (categoryRef == null)
		{
			return;
		}
		switch (referenceElementKinds.indexOf(categoryRef.getRef().getName()))
		{
			// Categories accept strRef, numLit, which is ignored, and numRef; other kinds throw.
			case 0:
				loadStrReference((com.belvovio.metadata.internal.tablestyles.internal.markup.StrReference)categoryRef.getRef().getElement(), workbook);
				break;
			case 4:
				break;
			case 3:
				loadNumReference((com.belvovio.metadata.internal.tablestyles.internal.markup.NumReference)categoryRef.getRef().getElement(), workbook);
				break;
			default:
				throw new com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException2(com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.concat("Unknown element \"", categoryRef.getRef().getName(), "\""));
		}
	}

	/**
	 * Writes cached strings into the ranges the workbook resolves for this reference. A missing
	 * cache or point count, a count of 0, or an empty point array writes nothing. Cells are walked
	 * row by row with one running index across all ranges, and an index with no point leaves its
	 * cell unchanged.
	 */
	private static void loadStrReference(com.belvovio.metadata.internal.tablestyles.internal.markup.StrReference strRef, ChartWorkbook workbook)
	{
		com.belvovio.metadata.internal.tablestyles.internal.markup.StrCache data = strRef.getCache();
		if (data == null || data.getPointCount() == null)
		{
			return;
		}
		com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<CellRangeRef> ranges;
		com.belvovio.metadata.internal.tablestyles.internal.markup.StrPoint[] points = data.getPoints();
		long count = data.getPointCount().getValue();
		if ((count & 0xffffffffL) > 0 && points.length > 0)
		{
			ranges = workbook.getStrRefRanges(strRef);
			int index = 0;
			Iterator<CellRangeRef> iterator = ranges.iterator();
			try
			{
				while (iterator.hasNext())
				{
					CellRangeRef range = iterator.next();
					Worksheet worksheet = workbook.getWorksheet(range.getSheetName());
					for (int i = range.getStartRow(); i <= range.getEndRow(); ++i)
					{
						for (int j = range.getStartCol(); j <= range.getEndCol(); ++j)
						{
							if (index < ((count & 0xffffffffL)))
							{
								com.belvovio.metadata.internal.tablestyles.internal.markup.StrPoint point = findStrPointByIndex(points, index);
								if (point != null)
								{
									worksheet.getCells().getCellAt(i, j).setValue(point.getValue());
								}
							}
							++index;
						}
					}
				}
			}
			finally
			{
				if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(iterator, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class))
					((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable)iterator).dispose();
			}
		}
	}

	/**
	 * Numeric counterpart of loadStrReference: values are parsed as doubles with the current
	 * culture, and points with an empty value or an error literal are skipped, leaving their cells
	 * as they were.
	 */
	private static void loadNumReference(com.belvovio.metadata.internal.tablestyles.internal.markup.NumReference numRef, ChartWorkbook workbook)
	{
		com.belvovio.metadata.internal.tablestyles.internal.markup.NumCache data = numRef.getCache();
		if (data == null || data.getPointCount() == null)
		{
			return;
		}
		com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<CellRangeRef> ranges;
		com.belvovio.metadata.internal.tablestyles.internal.markup.NumPointEx point = null;
		com.belvovio.metadata.internal.tablestyles.internal.markup.NumPointEx[] points = data.getPoints();
		long count = data.getPointCount().getValue();
		if ((count & 0xffffffffL) > 0 && points.length > 0)
		{
			// The cache's format code is read once and serves as the baseline against which each
			// point's own format code is compared.
			String formatCode = data.getFormatCode();
			ranges = workbook.getNumRefRanges(numRef);
			int index = 0;
			Iterator<CellRangeRef> iterator = ranges.iterator();
			try
			{
				while (iterator.hasNext())
				{
					CellRangeRef range = iterator.next();
					Worksheet worksheet = workbook.getWorksheet(range.getSheetName());
					for (int i = range.getStartRow(); i <= range.getEndRow(); ++i)
					{
						for (int j = range.getStartCol(); j <= range.getEndCol(); ++j)
						{
							if (index < ((count & 0xffffffffL)))
							{
								point = findNumPointWithValue(points, index);
								if (point != null && !com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(point.getValue()))
								{
									Cell2 cell = worksheet.getCells().getCellAt(i, j);
									cell.setValue(com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks.parse(point.getValue(), com.belvovio.metadata.internal.globalization4.CultureProvider.getCulture()));
									// a point keeps its own format only when it differs from the cache format
									if (!com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(point.getFormatCode()) && !com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.equals(point.getFormatCode(), formatCode))
									{
										cell.setFormatCode(point.getFormatCode());
									}
								}
							}
							++index;
						}
					}
				}
			}
			finally
			{
				if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(iterator, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class))
					((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable)iterator).dispose();
			}
		}
	}

	/**
	 * Fills multi-level string caches. Only ranges whose level span or alternate level span equals
	 * the number of levels are written; others are skipped without advancing the index, so the
	 * next matching range starts at the same point.
	 */
	private static void loadMultiLevelReference(com.belvovio.metadata.internal.tablestyles.internal.markup.MultiLevelReference multiRef, ChartWorkbook workbook)
	{
		if (multiRef == null)
		{
			return;
		}

		com.belvovio.metadata.internal.tablestyles.internal.markup.MultiLevelStrCache data = multiRef.getCache();
		if (data == null || data.getPointCount() == null)
		{
			return;
		}

		com.belvovio.metadata.internal.tablestyles.internal.markup.LevelCache[] levels = data.getLevels();
		long count = data.getPointCount().getValue();

		// The point count is read as unsigned 32-bit; a count of zero or an empty level list
		// writes nothing.
		if ((count & 0xffffffffL) > 0 && levels.length > 0)
		{
			com.belvovio.metadata.internal.tablestyles.internal.markup.StrPoint[][] levelPoints = new com.belvovio.metadata.internal.tablestyles.internal.markup.StrPoint[levels.length][];
			for (int i = 0; i < levelPoints.length; ++i)
			{
				levelPoints[i] = levels[i].getPoints();
			}

			com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<CellRangeRef> ranges = workbook.getRanges(multiRef.getRef());
			int index = 0;
			Iterator<CellRangeRef> iterator = ranges.iterator();
			try
			{
				while (iterator.hasNext())
				{
					CellRangeRef range = iterator.next();
					if (range.getLevelSpan() == levels.length || range.getAltLevelSpan() == levels.length)
					{
						Worksheet worksheet = workbook.getWorksheet(range.getSheetName());
						// The level span is checked first, so when both spans match, points run
						// down the rows.
						boolean isRows = range.getLevelSpan() == levels.length;
						int start_outer = isRows ? range.getStartRow() : range.getStartCol(), end_outer = isRows ? range.getEndRow() : range.getEndCol();
						for (int outer = start_outer; outer <= end_outer; ++outer)
						{
							for (int i = 0; i < levelPoints.length; ++i)
							{
								// Level i goes i cells before the range end, as in
								// fillMultiLevelCache, so level 0 fills the last column or row.
								com.belvovio.metadata.internal.tablestyles.internal.markup.StrPoint point = findStrPointByIndex(levelPoints[i], index);
								if (point != null)
								{
									(isRows ? worksheet.getCells().getCellAt(outer, range.getEndCol() - i) : worksheet.getCells().getCellAt(range.getEndRow() - i, outer)).setValue(point.getValue());
								}
							}
							++index;
						}
					}
				}
			}
			finally
			{
				if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(iterator, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class))
					((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable)iterator).dispose();
			}
		}
	}

	// skips points whose value is one of the error literals
	private static com.belvovio.metadata.internal.tablestyles.internal.markup.NumPointEx findNumPointWithValue(com.belvovio.metadata.internal.tablestyles.internal.markup.NumPointEx[] points, int index)
	{
		// Returns the first point whose unsigned index matches and whose value is not an error
		// literal; if the first match holds an error, the scan continues, so a later point with
		// the same index can still be returned.
		for (com.belvovio.metadata.internal.tablestyles.internal.markup.NumPointEx point : points)
		{
			if ((point.getIndex() & 0xffffffffL) == index && com.belvovio.metadata.internal.tablestyles.ms.System.ArrayHelper.indexOfObject(errorValues, point.getValue()) < 0)
			{
				return point;
			}
		}
		return null;
	}

	private static com.belvovio.metadata.internal.tablestyles.internal.markup.StrPoint findStrPointByIndex(com.belvovio.metadata.internal.tablestyles.internal.markup.StrPoint[] points, int index)
	{
		// Linear scan returning the first point whose index, read as unsigned 32-bit, equals
		// index, or null when none matches. Each cell lookup rescans the array, so filling n cells
		// costs up to n times the point count comparisons.
		for (com.belvovio.metadata.internal.tablestyles.internal.markup.StrPoint point : points)
		{
			if ((point.getIndex() & 0xffffffffL) == index)
			{
				return point;
			}
		}
		return null;
	}

	private static com.belvovio.metadata.internal.tablestyles.internal.markup.LevelPoint findLevelPointByIndex(com.belvovio.metadata.internal.tablestyles.internal.markup.LevelPoint[] points, int index)
	{
		// Same first-match linear scan as findStrPointByIndex, over level points.
		for (com.belvovio.metadata.internal.tablestyles.internal.markup.LevelPoint point : points)
		{
			if ((point.getIndex() & 0xffffffffL) == index)
			{
				return point;
			}
		}
		return null;
	}

	private static com.belvovio.metadata.internal.tablestyles.internal.markup.NumPoint findNumPointByIndex(com.belvovio.metadata.internal.tablestyles.internal.markup.NumPoint[] points, int index)
	{
		// Same first-match linear scan as findStrPointByIndex, over numeric points without the
		// error-literal filter.
		for (com.belvovio.metadata.internal.tablestyles.internal.markup.NumPoint point : points)
		{
			if ((point.getIndex() & 0xffffffffL) == index)
			{
				return point;
			}
		}
		return null;
	}

	/**
	 * Gathers the non-empty reference strings of the chart: series names, x, y, bubble, error,
	 * high, low and open references, label ranges, and the category and category-cell collection
	 * names. The list is then sorted and stripped of repeats so each string appears once.
	 */
	private static com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<String> collectReferencedRanges(ChartModel2 chartModel)
	{
		com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<String> toReturn = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<String>();
		Iterator<Series2> iterator = chartModel.getSeriesList().getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				Series2 series = iterator.next();
				if (!com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(series.getNameRef()))
				{
					toReturn.addItem(series.getNameRef());
				}

				PointCollection points = (PointCollection)series.getPoints();

				if (!com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(points.getXValuesRef()))
				{
					toReturn.addItem(points.getXValuesRef());
				}

				if (!com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(points.getYValuesRef()))
				{
					toReturn.addItem(points.getYValuesRef());
				}

				if (!com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(points.getBubbleSizeRef()))
				{
					toReturn.addItem(points.getBubbleSizeRef());
				}

				if (!com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(points.getPlusErrorRef()))
				{
					toReturn.addItem(points.getPlusErrorRef());
				}

				if (!com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(points.getMinusErrorRef()))
				{
					toReturn.addItem(points.getMinusErrorRef());
				}

				if (!com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(points.getHighRef()))
				{
					toReturn.addItem(points.getHighRef());
				}

				if (!com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(points.getLowRef()))
				{
					toReturn.addItem(points.getLowRef());
				}

				if (!com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(points.getOpenRef()))
				{
					toReturn.addItem(points.getOpenRef());
				}

				if (!com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(com.belvovio.metadata.internal.convert.TypeConverter.castTo(series.getLabels(), PointLabelsCollection.class).getRangeRef()))
				{
					toReturn.addItem(com.belvovio.metadata.internal.convert.TypeConverter.castTo(series.getLabels(), PointLabelsCollection.class).getRangeRef());
				}
			}
		}
		finally
		{
			if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(iterator, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class))
				((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable)iterator).dispose();
		}
		// Categories are checked for null before the cast, so a missing collection adds nothing.
		if (chartModel.getCategories() != null && !com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(com.belvovio.metadata.internal.convert.TypeConverter.castTo(chartModel.getCategories(), CategoryCollection.class).getName()))
		{
			toReturn.addItem(com.belvovio.metadata.internal.convert.TypeConverter.castTo(chartModel.getCategories(), CategoryCollection.class).getName());
		}

		if (chartModel.getCategoryCells() != null && !com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(com.belvovio.metadata.internal.convert.TypeConverter.castTo(chartModel.getCategoryCells(), CategoryCollection.class).getName()))
		{
			toReturn.addItem(com.belvovio.metadata.internal.convert.TypeConverter.castTo(chartModel.getCategoryCells(), CategoryCollection.class).getName());
		}
		// Sorting first puts equal strings next to each other, which the single pass below relies
		// on.
		toReturn.sort();
		// drop adjacent duplicates of the sorted list
		for (int i = 0; i < toReturn.size() - 1; ++i)
		{
			if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.equals((toReturn.get_Item(i)), (String)toReturn.get_Item(i + 1)))
			{
				// After a removal i steps back so the same position is compared again. Example: A,
				// B, B, B first removes index 1 leaving A, B, B, then compares index 1 again and
				// removes it, leaving A, B.
				toReturn.removeAt(i);
				--i;
			}
		}
		return toReturn;

	}
}
