/*
 * Serializes one worksheet held in a WorksheetState into a binary record stream, with most
 * sections written as nested records between RecordBase2 records placed before and after their
 * content. write is the only entry point: it writes the chunk header and opening records, then
 * calls the private section writers in a fixed sequence, so the order of calls is the order of
 * sections in the output. All methods read from the shared docState, and cell writing also depends
 * on the compactRefs flag fixed at construction and on the workbook's style index map. Writing has
 * side effects on that state: the first block-valued cell clears the workbook's pendingLoad flag,
 * and when cleanup is enabled the worksheet content is cleared once the closing record is out.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.output.DataWriter;
import com.belvovio.metadata.internal.shapes.platform.core.StringHelper;
import com.belvovio.metadata.internal.shapes.platform.core.TypeCast;
import com.belvovio.metadata.internal.shapes.platform.core.collections.ListUtil;
import com.belvovio.metadata.internal.common.runtime.system.platform.core.io.SeekableStream;
import com.belvovio.metadata.internal.security.streams.ByteWriter;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Keeps no per-call state besides the two fields, so each call to write rebuilds every section
 * from docState.
 */
class SheetStreamWriter extends RecordBase
{
	/**
	 * Source of all written data; it is also changed during write (pendingLoad reset, optional
	 * worksheet clear).
	 */
	private WorksheetState docState;
	/**
	 * Decides the first boolean argument passed to every cell writer in writeCellData; see the
	 * comment there for how it combines with the column sequence.
	 */
	private boolean compactRefs;

	/**
	 * Reads the workbook's format options only once, here, so later changes to those options do
	 * not affect an existing writer.
	 */
	SheetStreamWriter(WorkbookContext workbookContext, WorksheetState state)
	{
		docState = state;
		// When formatOptions is not a SheetOptions the cast result is null and compactRefs stays
		// at its default of true.
		SheetOptions sheetOptions = TypeCast.cast(workbookContext.formatOptions, SheetOptions.class);
		compactRefs = true;
		if (sheetOptions != null)
		{
			compactRefs = !sheetOptions.isLegacyRefs();
		}
	}

	/**
	 * Writes the whole sheet in one pass; section methods that find nothing to write return
	 * without output, while the dimension, drawing anchor, view and cell data sections are always
	 * written.
	 */
	@Override
	void write(DataWriter writer) throws java.lang.Exception
	{
		// The chunk header uses the record type inherited from RecordBase and must come before any
		// sheet record.
		ChunkHeaders.write(this.recordType, writer);
		
		Worksheet3 worksheet = this.docState.worksheet;
	
		(new RecordBase2(129)).write(writer);
		
		// The preamble is built from the worksheet and written directly after the opening record,
		// ahead of every other section.
		SheetPreamble sheetProperty = new SheetPreamble();
		sheetProperty.setWorksheet(worksheet);

		sheetProperty.write(writer);
		
		// From here on the calls are order-sensitive; moving one moves its section in the stream
		// relative to its neighbours.
		writeDimension(writer);
		writeDrawingAnchors(writer);
		writeSheetView(writer);
		writeColumnStyles(writer);
		writeCellData(writer);
		// handle print settings
		PrintSettings printSetting = this.docState.worksheet.printSettings;
		// Print titles are written only when their text is non-empty, but the print area record is
		// written whenever print settings exist at all.
		if (printSetting != null)
		{
			if (printSetting.printTitles != null && !StringHelper.isNullOrEmpty(printSetting.printTitles.text))
			{
				(new PrintTitlesWriter(printSetting)).write(writer);
			}
			(new PrintAreaWriter(printSetting)).write(writer);
		}
		// Formulas follow the print settings and come before hyperlinks; writeCells returns early
		// when there are none.
		writeCells(writer);
		writeHyperlinks(writer);
			
		// handle sheet filter data
		if (worksheet.hasAutoFilter())
		{
			// writeFilters is static and receives the filter directly, so it can also be called
			// without this writer's state.
			writeFilters(worksheet.getAutoFilter(), writer);
		}

		// handle table data
		writeTables(writer);

		// handle sort state in the sheet
		if (worksheet.getWorksheet().sortStates != null && worksheet.getWorksheet().sortStates.getCount() != 0)
		{
			// The caller checks for a non-empty collection because writeSortStates itself does not
			// test for null or zero.
			writeSortStates(writer);
		}

		// handle pivot tables in the sheet
		if (worksheet.pivotTables != null && worksheet.pivotTables.getCount() != 0)
		{
			// Pivot caches are written here, long before the pivot tables that use the same
			// collection are written near the end.
			writePivotCaches(writer);
		}

		// handle custom properties in the pictures
		if (worksheet.getPictures().getCount() != 0)
		{
			// writeCustomProperties repeats this emptiness test, so the guard only saves a call.
			writeCustomProperties(writer);
		}

		// handle comments in the sheet
		if (docState.comments != null && docState.comments.size() > 0)
		{
			// writeComments does no null check of its own and relies on this guard.
			writeComments(writer);
		}

		// Sheet-level properties, entries and items go through the same writeDataRange routine
		// that writeTables uses for each table.
		writeDataRange(worksheet.getProperties(), docState.sheetName, worksheet.getEntries(), worksheet.getItems(), writer);

		// Both unitInfo and its unit must be non-null before a converter record is written.
		if (docState.unitInfo != null && docState.unitInfo.unit != null)
		{
			(new UnitConverter(docState.unitInfo.unit)).write(writer);
		}

		// handle slicer caches
		if (docState.slicerCaches != null)
		{
			(new SlicerCacheWriter(docState.slicerCaches)).write(writer);
		}

		// handle timeline caches
		if (docState.timelineCaches != null)
		{
			(new TimelineCacheWriter(docState.timelineCaches)).write(writer);
		}

		// handle external data
		if (docState.externalData != null)
		{
			(new ExternalDataWriter(docState.externalData)).write(writer);
		}

		// These three section writers test for empty input themselves and write nothing in that
		// case.
		writeDataValidations(writer);
		writeMergedRanges(writer);
		writeScenarios(writer);

		// handle pivot tables in the sheet
		if (worksheet.pivotTables != null && worksheet.pivotTables.getCount() != 0)
		{
			// Second pass over the pivot collection, this time for the tables; writePivotTables
			// has no null check and relies on this guard, and it also skips when no segment is
			// enabled.
			writePivotTables(writer);
		}

		// Sparklines, slicers and timelines close the sheet content, each written only when
		// present.
		writeSparklineGroups(writer);
		writeSlicers(writer);
		writeTimelines(writer);

		(new RecordBase2(130)).write(writer);

		// Clearing runs after the closing record, so everything above has read the worksheet
		// before its content is released; a second write on the same state would see an emptied
		// worksheet.
		if (this.docState.workbook.formatOptions.isCleanupEnabled())
		{
			this.docState.worksheet.getWorksheet().clear();
		}
	}

	/**
	 * Writes formulas in two passes so that array formulas come first. Example: formulas [A with
	 * array ref, B without, C with array ref] produce A-array, A, C-array, C, then B.
	 */
	private void writeCells(SeekableStream stream) throws java.lang.Exception
	{
		// create array formula
		FormulaCollection formulaCollection = this.docState.worksheet.getFormulas();
		// With no formulas nothing is written, not even a wrapper record.
		if (formulaCollection.getCount() == 0)
		{
			return;
		}
		for (int i = 0; i < formulaCollection.getCount(); i++)
		{
				CellFormula cellFormula = formulaCollection.getFormula(i);
				// A null array or an empty ref marks an ordinary formula, which is left for the
				// second pass.
				if (cellFormula.array == null || StringHelper.isNullOrEmpty(cellFormula.array.ref))
				{
					continue;
				}
				(new FormulaWriterArray(cellFormula)).write(stream);
				(new FormulaWriter(cellFormula)).write(stream);
		}
		// The second pass uses the exact negation of the first pass's test, so each formula
		// reaches FormulaWriter exactly once.
		for (int i = 0; i < formulaCollection.getCount(); i++)
		{
			CellFormula formula = formulaCollection.getFormula(i);
			if (formula.array == null || StringHelper.isNullOrEmpty(formula.array.ref))
			{
				(new FormulaWriter(formula)).write(stream);
			}
		}
	}

	/**
	 * Writes a fixed 19-byte record: three constant header bytes followed by the used cell area
	 * encoded from offset 3.
	 */
	private void writeDimension(SeekableStream stream) throws java.lang.Exception
	{
		// num1 and num2 hold the first and last column; they stay 0 when the sheet has no rows.
		int num1 = 0;
		int num2 = 0;

		Worksheet worksheet = this.docState.worksheet.getWorksheet();

		// A negative result from either row lookup is treated as an empty sheet, which then
		// encodes the area (0, 0, 0, 0).
		int firstRow = worksheet.getFirstRow(0);
		int lastRow = worksheet.getLastRow((short) -1);
		if (firstRow < 0 || lastRow < 0)
		{
			firstRow = 0;
			lastRow = 0;
		}
		else
		{
			// Columns are only queried once both row bounds are non-negative.
			num1 = worksheet.getFirstColumn();
			num2 = worksheet.getLastColumn();
		}

		// The array has 3 header bytes plus 16 bytes after offset 3 for the encoded area.
		byte[] bytes = new byte[19];
		bytes[0] = -108;
		bytes[1] = 1;
		bytes[2] = 16;
		RecordUtil.encode(CellArea.create(num1, num2, firstRow, lastRow), bytes, 3);
		stream.write(bytes, 0, bytes.length);
	}

	/**
	 * For each hyperlink this writes its record, one record per range, then a 503 header; a single
	 * 501 header follows all hyperlinks, after the collection record.
	 */
	private void writeHyperlinks(SeekableStream stream) throws java.lang.Exception
	{
		
			HyperlinkCollection hyperlinkCollection = this.docState.worksheet.hyperlinks;
			// A null or empty collection writes nothing, so no collection record appears without
			// at least one hyperlink.
			if (hyperlinkCollection == null || hyperlinkCollection.getCount() == 0)
			{
				return;
			}

			(new HyperlinkCollectionWriter(hyperlinkCollection)).write(stream);

			for (Hyperlink hyperlink : (Iterable<Hyperlink>) hyperlinkCollection)
			{
				(new HyperlinkWriter(hyperlink)).write(stream);

				for (HyperlinkRange range : (Iterable<HyperlinkRange>) hyperlink.getRanges())
				{
					(new HyperlinkRangeWriter(range)).write(stream);
				}
				// Uses RecordBase2.writeHeader instead of constructing a RecordBase2, as the
				// collection close below also does.
				RecordBase2.writeHeader(503, stream);
			}
			
			RecordBase2.writeHeader(501, stream);
	}

	/**
	 * Wraps all tables between records 422 and 425. Each table is written as its own record, then
	 * its optional layout, optional column ranges and data range, and finally record 424.
	 */
	private void writeTables(SeekableStream stream) throws java.lang.Exception
	{
		
			TableCollection tableCollection = this.docState.worksheet.tables;
			if (tableCollection == null || tableCollection.getCount() == 0)
			{
				return;
			}

			(new RecordBase2(422)).write(stream);

			for (Table table : (Iterable<Table>) tableCollection)
			{
				(new TableWriter(table)).write(stream);

				if (table.definition.layout != null)
				{
					// The table's visibility flag is passed into writeLayout's isLocked parameter.
					writeLayout(table.definition.layout, table.isVisible() , stream);
				}

				if (table.definition.columnRanges != null)
				{
					writeColumnRanges(table.definition.columnRanges, stream);
				}

				// Same routine as the sheet-level call in write, here fed with the table's
				// properties, name, entries and items.
				writeDataRange(table.properties, table.name, table.entries, table.items, stream);

				(new RecordBase2(424)).write(stream);
			}
			(new RecordBase2(425)).write(stream);
	}

	/**
	 * Needs a non-null pivotTables collection, which the caller checks. When no segment is
	 * enabled, even the list start is skipped, so no empty list is written.
	 */
	private void writePivotTables(SeekableStream stream) throws java.lang.Exception
	{
		
			PivotCacheCollection pivotCacheCollection = this.docState.worksheet.pivotTables;
			if (!pivotCacheCollection.hasEnabledSegments())
			{
				return;
			}

			(new ListStartWriter()).write(stream);
			(new RecordBase2(1135)).write(stream);

			// Walks every cache, but only segments for which isEnabled(true) holds are written.
			for (int i = 0; i < pivotCacheCollection.getCount(); i++)
			{
				Segment pivotCacheSegment = pivotCacheCollection.getCache(i);
				if (!pivotCacheSegment.isEnabled(true))
				{
					continue;
				}

				// Each segment record is followed by its columns, and record 1047 closes the
				// segment.
				PivotTableSegmentWriter pivotTableSegmentWriter = new PivotTableSegmentWriter();
				pivotTableSegmentWriter.setSegment(pivotCacheSegment);
				pivotTableSegmentWriter.write(stream);

				for (int j = 0; j < pivotCacheSegment.getCount(); j++)
				{
					ColorMode pivotCacheColumn = pivotCacheSegment.getItem(j);

					// The property record is written for every column, whatever its type.
					PropertyRecord propertyRecord = new PropertyRecord();
					propertyRecord.buildRecord(pivotCacheColumn);
					propertyRecord.write(stream);

					// Type 32768 selects writeTextFormat, 65536 writeFillFormat and 131072
					// writeFormatTable; any other type gets only the property record and the
					// closing 1049.
					switch (pivotCacheColumn.getType())
					{
						case 32768:
							writeTextFormat(pivotCacheColumn, stream);
							break;
						case 65536:
							writeFillFormat(pivotCacheColumn, stream);
							break;
						case 131072:
							writeFormatTable(pivotCacheColumn, stream);
							break;
					}
					(new RecordBase2(1049)).write(stream);
				}
				(new RecordBase2(1047)).write(stream);
			}
			(new RecordBase2(1136)).write(stream);
			(new RecordBase2(36)).write(stream);
	}

	/**
	 * A null or empty collection writes nothing. Otherwise a list start and record 1058 open the
	 * list, each group is written as its record, 1056, its sparklines, 1057 and 1042, and 1059
	 * followed by 36 close the list.
	 */
	private void writeSparklineGroups(SeekableStream stream) throws java.lang.Exception
	{
		
			SparklineGroupCollection sparklineGroups = this.docState.worksheet.sparklineGroups;
			if (sparklineGroups == null || sparklineGroups.getCount() == 0)
			{
				return;
			}

			(new ListStartWriter()).write(stream);
			(new RecordBase2(1058)).write(stream);

			// Groups and their sparklines are written in collection iteration order.
			for (SparklineGroup sparklineGroup : (Iterable<SparklineGroup>) sparklineGroups)
			{
				(new SparklineGroupWriter(sparklineGroup)).write(stream);
				(new RecordBase2(1056)).write(stream);

				for (Sparkline sparkline : (Iterable<Sparkline>) sparklineGroup.getSparklines())
				{
					(new SparklineWriter(sparkline)).write(stream);
				}
				(new RecordBase2(1057)).write(stream);
				(new RecordBase2(1042)).write(stream);
			}

			(new RecordBase2(1059)).write(stream);
			(new RecordBase2(36)).write(stream);
	}

	/**
	 * The list opening is written only when the first matching relationship is found, and the
	 * closing only when at least one was written. Example: 2 timeline relationships among 5 give
	 * one opening, two TimelineWriter records each followed by 2090, and one closing.
	 */
	private void writeTimelines(SeekableStream stream) throws java.lang.Exception
	{
		RelationshipSet relationshipSet = this.docState.relationshipSet;
		if (relationshipSet == null)
		{
			return;
		}
		// flag is true until the first timeline relationship has opened the list.
		boolean flag = true;
		// Output order follows the iteration order of the map's values, which depends on the map
		// implementation.
		for (Relationship relationship : (Collection<Relationship>) relationshipSet.map.values())
		{
			// Only the timeline relationship type counts; type must be non-null because equals is
			// called on it.
			if (!relationship.type.equals("http://schemas.microsoft.com/office/2011/relationships/timeline"))
			{
				continue;
			}
			if (flag)
			{
				(new TimelineListStartWriter()).write(stream);
				(new RecordBase2(2087)).write(stream);
				flag = false;
			}
			// The writer gets only the relationship target, not the relationship object.
			TimelineWriter timelineWriter = new TimelineWriter(relationship.target);
			timelineWriter.write(stream);
			(new RecordBase2(2090)).write(stream);
		}
		// A false flag means the list was opened, so it must be closed here to keep the records
		// paired.
		if (!flag)
		{
			(new RecordBase2(2088)).write(stream);
			(new RecordBase2(36)).write(stream);
		}
	}

	/**
	 * Same lazy open and close pattern as writeTimelines, but it uses a plain ListStartWriter, the
	 * slicer relationship type and records 1079, 1082 and 1080.
	 */
	private void writeSlicers(SeekableStream stream) throws java.lang.Exception
	{
		RelationshipSet relationshipSet = this.docState.relationshipSet;
		if (relationshipSet == null)
		{
			return;
		}
		// flag is true until the first slicer relationship has opened the list.
		boolean flag = true;
		for (Relationship relationship : (Collection<Relationship>) relationshipSet.map.values())
		{
			if (!relationship.type.equals("http://schemas.microsoft.com/office/2007/relationships/slicer"))
			{
				continue;
			}
			if (flag)
			{
				(new ListStartWriter()).write(stream);
				(new RecordBase2(1079)).write(stream);
				flag = false;
			}
			SlicerWriter slicerWriter = new SlicerWriter(relationship.target);
			slicerWriter.write(stream);
			(new RecordBase2(1082)).write(stream);
		}
		// Closing records are written only when an opening was written.
		if (!flag)
		{
			(new RecordBase2(1080)).write(stream);
			(new RecordBase2(36)).write(stream);
		}
	}

	/**
	 * dataValidations must be non-null; an empty list writes nothing, and otherwise the
	 * validations are written in list order between 638 and 640.
	 */
	private void writeDataValidations(SeekableStream stream) throws java.lang.Exception
	{
		ArrayList validations = this.docState.dataValidations;
		int count = validations.size();
		if (count == 0)
		{
			return;
		}

		(new RecordBase2(638)).write(stream);

		for (int i = 0; i < count; i++)
		{
			DataValidation validation = (DataValidation)validations.get(i);
			DataValidationWriter dataValidationWriter = new DataValidationWriter(validation);
			dataValidationWriter.write(stream);
		}
		(new RecordBase2(640)).write(stream);
	}

	/**
	 * mergedRanges must be non-null; an empty list writes nothing, and otherwise each range is
	 * written between 643 and 645.
	 */
	private void writeMergedRanges(SeekableStream stream) throws java.lang.Exception
	{
		if (this.docState.mergedRanges.size() == 0)
		{
			return;
		}
		(new RecordBase2(643)).write(stream);

		ArrayList mergedRanges = this.docState.mergedRanges;
		for (int i = 0; i < mergedRanges.size(); i++)
		{
			MergedRange mergedRange = (MergedRange)mergedRanges.get(i);

			MergedRangeWriter mergeRangeWriter = new MergedRangeWriter(mergedRange);
			mergeRangeWriter.write(stream);
		}

		(new RecordBase2(645)).write(stream);
	}

	/**
	 * The opening record carries the scenario count, and each scenario is written from its
	 * data.value only.
	 */
	private void writeScenarios(SeekableStream stream) throws java.lang.Exception
	{
		int count = this.docState.scenarios.size();
		if (count == 0)
		{
			return;
		}

		// The count goes in as the second RecordBase2 argument, the same way writeSortStates
		// passes its count.
		RecordBase2 startRecord = new RecordBase2(660, count);
		startRecord.write(stream);

		for (Scenario scenario : (ArrayList<Scenario>) this.docState.scenarios)
		{
			(new ScenarioWriter(scenario.data.value)).write(stream);
		}

		(new RecordBase2(662)).write(stream);
	}

	/**
	 * Always written, even for a sheet without view settings.
	 */
	private void writeSheetView(SeekableStream stream) throws java.lang.Exception
	{
		SheetViewWriter sheetViewWriter = new SheetViewWriter(this.docState.worksheet);
		sheetViewWriter.write(stream);
	}

	/**
	 * Writes the autofilter range, then one block per column that ends with 164, and a final 162.
	 * Criteria are cast according to the filter type, so criteria of a different class than the
	 * type implies throw ClassCastException.
	 */
	static void writeFilters(ShapeData filter, SeekableStream stream) throws java.lang.Exception
	{
		(new AutoFilterWriter(filter.getRange())).write(stream);
		for (ExtensionList filterColumn : (Iterable<ExtensionList>) filter.columns)
		{
			// A custom, non-Or column of type 6 produces no output at all, not even 164. Other
			// type-6 columns fall to the default branch and get only their column record and 164.
			if (filterColumn.getFilterType() == 6 && filterColumn.isCustom() && !filterColumn.isOr())
			{
				continue;
			}

			(new FilterColumnWriter(filterColumn)).write(stream);

			switch (filterColumn.getFilterType())
			{
				case 0:
				{
					// Type 0 means tile criteria, written through TileArrayFilterWriter.
					TileArray tileFilterCriterion = (TileArray)filterColumn.getCriteria();
					TileArrayFilterWriter tileArrayFilterWriter = new TileArrayFilterWriter();
					tileArrayFilterWriter.setTiles(tileFilterCriterion);
					tileArrayFilterWriter.write(stream);
					break;
				}
				case 1:
				{
					ListFilter listFilterCriterion = (ListFilter)filterColumn.getCriteria();

					// extraData is 1 only for multi-select lists with more than one item. Example:
					// multi-select with 1 item gives 0, with 3 items gives 1.
					int extraData = 0;
					if (listFilterCriterion.isMultiSelect() && listFilterCriterion.getCount() > 1)
					{
						extraData = 1;
					}

					RecordBase2 listRecord = new RecordBase2(172, extraData);
					listRecord.write(stream);

					for (int i = 0; i < listFilterCriterion.getCount(); i++)
					{
						ListItem item = listFilterCriterion.getItem(i);
						ListItemWriter listItemWriter = new ListItemWriter();
						listItemWriter.setItem(item);
						listItemWriter.write(stream);
					}
					(new RecordBase2(173)).write(stream);
					break;
				}
				case 2:
				{
					PointFilterCriteria pointFilterCriterion = (PointFilterCriteria)filterColumn.getCriteria();
					PointRecordWriter pointRecordWriter = new PointRecordWriter();
					pointRecordWriter.writeRecord(pointFilterCriterion);
					pointRecordWriter.write(stream);
					break;
				}
				case 3:
				{
					// Type 3 lists can mix FilterItem objects and plain Strings; any other element
					// type fails at the String cast.
					StringList stringFilterCriterion = (StringList)filterColumn.getCriteria();
					(new StringListWriter(stringFilterCriterion)).write(stream);

					for (int j = 0; j < stringFilterCriterion.getCount(); j++)
					{
						Object item = stringFilterCriterion.get(j);
						// TypeCast.cast returning null routes the item to the plain string writer.
						FilterItem filterItem = TypeCast.cast(item, FilterItem.class);
						if (filterItem != null)
						{
							FilterItemWriter filterItemWriter = new FilterItemWriter();
							filterItemWriter.setItem(filterItem);
							filterItemWriter.write(stream);
						}
						else
						{
							(new StringItemWriter((String)item)).write(stream);
						}
					}
					(new RecordBase2(166)).write(stream);
					break;
				}
				case 4:
				{
					// Types 4 and 5 each write a single criteria record with no closing record of
					// their own.
					DateFilterCriteria dateFilterCriterion = (DateFilterCriteria)filterColumn.getCriteria();
					DateFilterWriter dateFilterWriter = new DateFilterWriter();
					dateFilterWriter.setDate(dateFilterCriterion);
					dateFilterWriter.write(stream);
					break;
				}
				case 5:
				{
					NumberFilterCriteria numberFilterCriterion = (NumberFilterCriteria)filterColumn.getCriteria();
					NumberRecord numberRecord = new NumberRecord();
					numberRecord.fill(numberFilterCriterion);
					numberRecord.write(stream);
					break;
				}
				// Any other type writes only the column record and the closing 164.
				default:
				{
					break;
				}
			}
			(new RecordBase2(164)).write(stream);
		}
		(new RecordBase2(162)).write(stream);
	}

	/**
	 * Writes the properties group only when shapeProperties is non-null, and entries or items only
	 * when non-empty. Example: null properties, 2 entries and 0 items give EntryCollectionWriter,
	 * two EntryWriter records and 393, nothing else.
	 */
	private void writeDataRange(WorksheetProperties shapeProperties, String rangeName, EntryCollection entries, ItemCollection items, SeekableStream stream) throws java.lang.Exception
	{
		if (shapeProperties != null)
		{
			(new SheetPropertiesWriter(shapeProperties)).write(stream);
			(new SheetFormatWriter(shapeProperties)).write(stream);
			(new SheetNameWriter(shapeProperties, rangeName)).write(stream);
		}

		// Entries are wrapped by their collection record and closed with 393.
		if (entries != null && entries.getCount() > 0)
		{
			(new EntryCollectionWriter(entries)).write(stream);
			for (int i = 0; i < entries.getCount(); i++)
			{
				EntryWriter entryWriter = new EntryWriter();
				entryWriter.setValue(entries.getEntry(i));
				entryWriter.write(stream);
			}
			(new RecordBase2(393)).write(stream);
		}

		// Items use the same EntryWriter as entries but close with 395.
		if (items != null && items.getCount() > 0)
		{
			(new ItemCollectionWriter(items)).write(stream);
			for (int i = 0; i < items.getCount(); i++)
			{
				EntryWriter entryWriter = new EntryWriter();
				entryWriter.setValue(items.getItem(i));
				entryWriter.write(stream);
			}
			(new RecordBase2(395)).write(stream);
		}

		// The properties group is finished by a DoubleUtils record and 480, after the entries and
		// items.
		if (shapeProperties != null)
		{
			DoubleUtils doubleUtils = new DoubleUtils();
			doubleUtils.setProperties(shapeProperties);
			doubleUtils.write(stream);
			(new RecordBase2(480)).write(stream);
		}
	}

	/**
	 * Writes no wrapper records, only one record per comment in list order; comments must be
	 * non-null, which the caller checks.
	 */
	private void writeComments(SeekableStream stream) throws java.lang.Exception
	{
		for (int i = 0; i < this.docState.comments.size(); i++)
		{
			Comment comment = (Comment)this.docState.comments.get(i);

			CommentWriter commentWriter = new CommentWriter();
			commentWriter.setComment(comment);
			commentWriter.write(stream);
		}
	}

   /**
    * The list writer is given the whole picture set, then each picture is written, and 574 closes
    * the list.
    */
   private void writeCustomProperties(SeekableStream stream) throws java.lang.Exception
   {
	   PictureData pictureData = this.docState.worksheet.getPictures();
	   if (pictureData.getCount() == 0)
	   {
		   return;
	   }

	   PictureDataListWriter pictureDataListWriter = new PictureDataListWriter();
	   pictureDataListWriter.setPictures(pictureData);
	   pictureDataListWriter.write(stream);

	   for (int i = 0; i < pictureData.getCount(); i++)
	   {
		   PictureItem pictureItem = pictureData.getItem(i);
		   PictureItemWriter pictureItemWriter = new PictureItemWriter();
		   // writeTo loads the item into the writer; it must run before write(stream).
		   pictureItemWriter.writeTo(pictureItem);
		   pictureItemWriter.write(stream);
	   }

	   (new RecordBase2(574)).write(stream);
   }

	/**
	 * Unlike writePivotTables, there is no list wrapper around the whole collection; each written
	 * segment is closed with 462, and each column with 464.
	 */
	private void writePivotCaches(SeekableStream stream) throws java.lang.Exception
	{
		PivotCacheCollection cacheCollection = this.docState.worksheet.pivotTables;
		if (cacheCollection == null || cacheCollection.getCount() == 0)
		{
			return;
		}
		cacheCollection.applyOptions((CacheOptions) null);
		for (int i = 0; i < cacheCollection.getCount(); i++)
		{
				Segment pivotCacheSegment = cacheCollection.getCache(i);
				// Only segments whose getFlagsCode(false) is 0 are written here, which is a
				// different test from the isEnabled(true) one used for pivot tables.
				if (pivotCacheSegment.getFlagsCode(false) != 0)
				{
					continue;
				}

				PivotCacheSegmentWriter segmentWriter = new PivotCacheSegmentWriter();
				segmentWriter.setSegment(pivotCacheSegment);
				segmentWriter.write(stream);

				for (int j = 0; j < pivotCacheSegment.getCount(); j++)
				{
					ColorMode pivotCacheColumn = pivotCacheSegment.getItem(j);

					PivotCacheFieldWriter cacheColumnWriter = new PivotCacheFieldWriter();
					cacheColumnWriter.buildRecord(pivotCacheColumn);
					cacheColumnWriter.write(stream);

					// Same type codes as in writePivotTables but with other writers: 131072
					// selects writeChartFormat, 65536 writeShapeFormat and 32768
					// writeConnectorFormat.
					if (pivotCacheColumn.getType() == 131072)
					{
						writeChartFormat(pivotCacheColumn, stream);
					}
					else if (pivotCacheColumn.getType() == 65536)
					{
						// Type 65536 also appends a list holding the column's extension id, so
						// getExtension() must be non-null for this type.
						writeShapeFormat(pivotCacheColumn, stream);
						(new ListStartWriter()).write(stream);
						(new ExtensionIdWriter(pivotCacheColumn.getExtension().getId())).write(stream);
						(new RecordBase2(36)).write(stream);
					}
					else if (pivotCacheColumn.getType() == 32768)
					{
						writeConnectorFormat(pivotCacheColumn, stream);
					}
					(new RecordBase2(464)).write(stream);
				}
				(new RecordBase2(462)).write(stream);
		}
	}

	/**
	 * Uses the false variant of ChartSeriesWriter and the cell ranges, closes with 466 and has no
	 * trendlines; writeFormatTable is the true variant.
	 */
	private void writeChartFormat(ColorMode pivotCacheColumn, SeekableStream stream) throws java.lang.Exception
	{
		ChartSeries chartSeries = pivotCacheColumn.getChartSeries();

		ChartSeriesWriter chartSeriesWriter = new ChartSeriesWriter(false);
		chartSeriesWriter.setSeries(chartSeries);
		chartSeriesWriter.write(stream);

		for (int i = 0; i < chartSeries.getSeriesList().getCount(); i++)
		{
			// Each series in the list becomes one cell range record, in list order.
			writeCellRange(chartSeries.getSeriesList().getSeries(i), false , stream);
		}
		(new RecordBase2(466)).write(stream);
	}

	/**
	 * Same as writeChartFormat but with true flags, then the trendlines, then 1155.
	 */
	private void writeFormatTable(ColorMode pivotCacheColumn, SeekableStream stream) throws java.lang.Exception
	{
		ChartSeries chartSeries = pivotCacheColumn.getChartSeries();

		ChartSeriesWriter chartSeriesWriter = new ChartSeriesWriter(true);
		chartSeriesWriter.setSeries(chartSeries);
		chartSeriesWriter.write(stream);

		for (int i = 0; i < chartSeries.getSeriesList().getCount(); i++)
		{
			writeCellRange(chartSeries.getSeriesList().getSeries(i), true , stream);
		}

		// Trendlines are written only when hasTrendlines reports them.
		if (chartSeries.hasTrendlines())
		{
			for (int i = 0; i < chartSeries.getTrendlines().getCount(); i++)
			{
				Trendline trendline = chartSeries.getTrendlines().getTrendline(i);
				TrendlineWriter trendlineWriter = new TrendlineWriter(trendline);
				trendlineWriter.write(stream);
			}
		}
		(new RecordBase2(1155)).write(stream);
	}

	/**
	 * Passes the flag straight through and does no null check, so callers must check optional
	 * ranges, as writeConnectorFormat does for secondaryLayout.
	 */
	private void writeCellRange(CellRange cellRange, boolean isPivotSeries, SeekableStream stream) throws java.lang.Exception
	{
		CellRangeWriter cellRangeWriter = new CellRangeWriter(cellRange, isPivotSeries);
		cellRangeWriter.write(stream);
	}

	/**
	 * Writes the format record, both layouts without checking for null, one fill with the false
	 * flag, then 468.
	 */
	private void writeShapeFormat(ColorMode pivotCacheColumn, SeekableStream stream) throws java.lang.Exception
	{
		ChartFormat element = pivotCacheColumn.getChartFormat();
		ChartFormatWriter elementWriter = new ChartFormatWriter(element, false);
		elementWriter.write(stream);

		writeCellRange(element.primaryLayout, false, stream);
		writeCellRange(element.secondaryLayout, false, stream);

		GradientStopWriter gradientStops = new GradientStopWriter(element.getFill(), this.docState.workbook.context , false);
		gradientStops.write(stream);

		(new RecordBase2(468)).write(stream);
	}

	/**
	 * Collects up to four gradient sources and writes them in a fixed order. Example: line type 1,
	 * colorType 0, blendMode 3 and fillType 2 give two records, line stops then effect fill.
	 */
	private void writeFillFormat(ColorMode pivotCacheColumn, SeekableStream stream) throws java.lang.Exception
	{
		ChartFormat element = pivotCacheColumn.getChartFormat();
		ChartFormatWriter chartElementWriter = new ChartFormatWriter(element, true);
		chartElementWriter.write(stream);

		writeCellRange(element.primaryLayout, true, stream);
		writeCellRange(element.secondaryLayout, true, stream);

		ArrayList list = new ArrayList();

		if (element.getLine().getType() == 1)
		{
			// Every value added to the list is later iterated as GradientStop2, so each source
			// must be of that type.
			ListUtil.add(list, element.getLine().getStops());
		}
		if (element.getEffect().getColorType() == 0)
		{
			ListUtil.add(list, element.getEffect().getFill());
		}
		if (element.getEffect().getBlendMode() == 0)
		{
			ListUtil.add(list, element.getEffect().getStops());
		}
		// Only fill type 2 leaves the element's own stops out.
		if (element.getFillType() != 2)
		{
			ListUtil.add(list, element.getStops());
		}

		DocumentContext documentContext = this.docState.workbook.context;
		for (GradientStop2 gradientStop : (ArrayList<GradientStop2>) list)
		{
			GradientStopWriter gradientStopWriter = new GradientStopWriter(gradientStop, documentContext , true);
			gradientStopWriter.write(stream);
		}
		(new RecordBase2(1156)).write(stream);
	}

	/**
	 * Ranges and fills are written in the same order (primary, optional secondary, title), so each
	 * fill lines up with its range. Example: without a secondary layout the output is 469,
	 * primary, title, fill, title fill, 470.
	 */
	private void writeConnectorFormat(ColorMode pivotCacheColumn, SeekableStream stream) throws java.lang.Exception
	{
		GradientStops gradientStops = pivotCacheColumn.getGradientStops();
		(new RecordBase2(469)).write(stream);

		writeCellRange(gradientStops.primaryLayout, false, stream);
		if (gradientStops.secondaryLayout != null)
		{
			writeCellRange(gradientStops.secondaryLayout, false, stream);
		}
		writeCellRange(gradientStops.titleLayout, false, stream);

		DocumentContext documentContext = this.docState.workbook.context;

		GradientStopWriter gradientStopWriter = new GradientStopWriter(gradientStops.getFill(), documentContext , false);
		gradientStopWriter.write(stream);

		// The secondary fill is gated on secondaryLayout, not on the fill itself, so range and
		// fill counts match.
		if (gradientStops.secondaryLayout != null)
		{
			gradientStopWriter = new GradientStopWriter(gradientStops.getSecondaryFill(), documentContext , false);
			gradientStopWriter.write(stream);
		}

		gradientStopWriter = new GradientStopWriter(gradientStops.getTitleFill(), documentContext , false);
		gradientStopWriter.write(stream);

		(new RecordBase2(470)).write(stream);
	}

	/**
	 * Mirror of writeConnectorFormat with the true flag and records 1157 and 1158.
	 */
	private void writeTextFormat(ColorMode colorMode, SeekableStream stream) throws java.lang.Exception
	{
		(new RecordBase2(1157)).write(stream);

		GradientStops gradientStops = colorMode.getGradientStops();

		writeCellRange(gradientStops.primaryLayout, true, stream);
		if (gradientStops.secondaryLayout != null)
		{
			writeCellRange(gradientStops.secondaryLayout, true, stream);
		}
		writeCellRange(gradientStops.titleLayout, true, stream);

		DocumentContext documentContext = this.docState.workbook.context;

		GradientStopWriter gradientStopWriter = new GradientStopWriter(gradientStops.getFill(), documentContext , true);
		gradientStopWriter.write(stream);

		if (gradientStops.secondaryLayout != null)
		{
			gradientStopWriter = new GradientStopWriter(gradientStops.getSecondaryFill(), documentContext , true);
			gradientStopWriter.write(stream);
		}

		gradientStopWriter = new GradientStopWriter(gradientStops.getTitleFill(), documentContext , true);
		gradientStopWriter.write(stream);

		(new RecordBase2(1158)).write(stream);
	}

	/**
	 * The caller guarantees a non-empty collection; the count goes into the opening record,
	 * followed by one record per area and then 178.
	 */
	private void writeSortStates(SeekableStream stream) throws java.lang.Exception
	{
		SortStateCollection stateCollection = this.docState.worksheet.getWorksheet().sortStates;

		RecordBase2 startRecord = new RecordBase2(177, stateCollection.getCount());
		startRecord.write(stream);

		for (int i = 0; i < stateCollection.getCount(); i++)
		{
			CellArea sortingState = stateCollection.getArea(i);
			SortStateWriter sortStateWriter = new SortStateWriter(sortingState);
			sortStateWriter.write(stream);
		}
		(new RecordBase2(178)).write(stream);
	}

	/**
	 * Writes row ranges with styles. Markers with consecutive indexes that can merge are combined
	 * into one range, and when the last marker is open, the gaps after its index and the tail up
	 * to 16383 are filled with it. Example: markers 2, 3, 4 (mergeable) and 7, with an open last
	 * marker at 5, give 2..4, 5..6, 7..7 and then 8..16383.
	 */
	private void writeColumnStyles(SeekableStream stream) throws java.lang.Exception
	{
		MarkerRegistry styleRegistry = this.docState.worksheet.getWorksheet().getMarkers();
		// Nothing is written when there are no markers and no open last marker.
		if (styleRegistry.getCount() == 0 && (styleRegistry.lastMarker == null || !styleRegistry.lastMarker.isOpen()))
		{
			return;
		}

		(new RecordBase2(390)).write(stream);

		// 16383 is the highest index written here and the default fill start when no open last
		// marker exists.
		int originalFixedRowIndex = 16383;
		MarkerHandler fixedRowStyle = styleRegistry.lastMarker;
		if (fixedRowStyle != null)
		{
			if (fixedRowStyle.isOpen())
			{
				// setStart calls below go to this new handler rather than to
				// styleRegistry.lastMarker directly.
				MarkerHandler markerHandler = new MarkerHandler(fixedRowStyle.getIndex(), this.docState.worksheet, styleRegistry.getSeed(), fixedRowStyle);
				fixedRowStyle = markerHandler;
				originalFixedRowIndex = fixedRowStyle.getIndex();
			}
			else
			{
				fixedRowStyle = null;
			}
		}

		Workbook styles = this.docState.workbook.context.getStyles();
		NamedItemSet stylesSet = this.docState.workbook.styleIndexes;

		int previous = 0;
		for (int i = 0; i < styleRegistry.getCount(); i++)
		{
			MarkerHandler styleItem = styleRegistry.getMarker(i);

			// A gap is filled only above the fixed marker's own index, and its start is raised to
			// at least that index.
			if (styleItem.getIndex() - previous != 0 && fixedRowStyle != null && styleItem.getIndex() > originalFixedRowIndex)
			{
				if (previous < originalFixedRowIndex)
				{
					previous = originalFixedRowIndex;
				}

				fixedRowStyle.setStart(previous);

				RowRangeWriter rowRangeWriter = new RowRangeWriter();
				// The style index for a gap range is looked up with the current marker's style
				// key.
				rowRangeWriter.setRange(fixedRowStyle, styleItem.getIndex() - 1, ScaleCalculator.getFixedPoint(styles), ((Integer)stylesSet.get(styleItem.getStyleKey())).intValue());
				rowRangeWriter.write(stream);
			}

			styleItem.getStyleKey();

			// extend the run over following markers with consecutive indexes that can be merged
			int mergedCount = 0;
			// Advances past the current marker to look for consecutive, mergeable followers.
			i++;
			for (; i < styleRegistry.getCount(); i++)
			{
				MarkerHandler markerHandler2 = styleRegistry.getMarker(i);
				if (markerHandler2.getIndex() != styleItem.getIndex() + mergedCount + 1 || !styleItem.canMerge(markerHandler2))
				{
					// Steps back so the outer loop's increment lands on the marker that broke the
					// run; if the run reaches the end, i ends past the count and the outer loop
					// stops.
					i--;
					break;
				}
				mergedCount++;
			}

			RowRangeWriter rowRangeWriter = new RowRangeWriter();
			rowRangeWriter.setRange(styleItem, styleItem.getIndex() + mergedCount, ScaleCalculator.getFixedPoint(styles), ((Integer)stylesSet.get(styleItem.getStyleKey())).intValue());

			rowRangeWriter.write(stream);

			// previous becomes the first index after the run, which is where the next gap or the
			// tail starts.
			previous = styleItem.getIndex() + mergedCount + 1;
		}

		// previous above 16383 means the runs already cover everything, so no tail range is
		// written.
		if (fixedRowStyle != null && previous <= 16383)
		{
			if (previous < originalFixedRowIndex)
			{
				previous = originalFixedRowIndex;
			}
			fixedRowStyle.setStart(previous);
			RowRangeWriter rowRangeWriter = new RowRangeWriter();
			rowRangeWriter.setRange(fixedRowStyle, 16383, ScaleCalculator.getFixedPoint(styles), ((Integer)stylesSet.get(fixedRowStyle.getStyleKey())).intValue());
			rowRangeWriter.write(stream);
		}

		(new RecordBase2(391)).write(stream);
	}

	/**
	 * Streams blocks and cells from a cell source until it runs out, a block's last row exceeds
	 * 1048575, a column falls outside 0..16383, or the budget check exceeds(200) trips. Every
	 * style key used must be in styleIndexes, since a missing one makes intValue fail.
	 */
	private void writeCellData(SeekableStream stream) throws java.lang.Exception
	{
		(new RecordBase2(145)).write(stream);

		Object obj;
		int column;
		Worksheet worksheet = this.docState.worksheet.getWorksheet();

		CellSource cellDataProvider = null;
		boolean usesCustomSource = false;
		// The factory's source is used when it returns one; a missing factory or a null result
		// falls back to DefaultCellSource.
		CellSourceFactory csFactory = this.docState.workbook.cellSourceFactory;
		if (csFactory != null)
		{
			cellDataProvider = csFactory.create(this.docState.worksheet);
			if (cellDataProvider == null)
			{
				cellDataProvider = new DefaultCellSource(this.docState.worksheet);
			}
			else
			{
				usesCustomSource = true;
			}
		}
		else
		{
			cellDataProvider = new DefaultCellSource(this.docState.worksheet);
		}

		NamedItemSet stylesList = this.docState.workbook.styleIndexes;

		Budget budget = this.docState.limits.budget;
		// The cursor is used only to find a column's style for cells with no style of their own.
		CellCursor cursor = new CellCursor(worksheet, 0, -1);

		while (true)
		{
			CellBlock cellBlock = cellDataProvider.nextBlock();
			if (cellBlock == null || cellBlock.getLastRow() > 1048575 || budget.exceeds(200))
			{
				break;
			}

			// The block's style is the fallback for cells whose own style index is negative.
			int contextStyle = CacheEntry.getStyleIndex(cellBlock);

			CellBlockWriter cellBlockWriter = new CellBlockWriter();

			// A block with no cells is written with columns 0 and 0, and no cells are read for it.
			if (cellBlock.getCellCount() < 1)
			{
				cellBlockWriter.setBlock(cellBlock, 0, 0, ((Integer)stylesList.get(contextStyle)).intValue());
				cellBlockWriter.write(stream);
				continue;
			}

			// findCellIndex gives a cell position, which getColumnAt turns into the actual first
			// or last column.
			column = cellBlock.findCellIndex(-1, false);
			column = cellBlock.getColumnAt(column);
			int lastColumn = cellBlock.findCellIndex(-1, true);
			lastColumn = cellBlock.getColumnAt(lastColumn);
			cellBlockWriter.setBlock(cellBlock, column, lastColumn, ((Integer)stylesList.get(contextStyle)).intValue());
			cellBlockWriter.write(stream);

			// Reset for each block, so the first cell of a block counts as adjacent only when it
			// is in column 0.
			int nextCellIndex = 0;
			while (true)
			{
				CellCopyData cellData = cellDataProvider.nextCell();
				if (cellData == null || cellData.column < 0 || cellData.column > 16383 || budget.exceeds(200))
				{
					break;
				}

				// A shared index other than -1 adds a 6-byte record with two fixed bytes and the
				// index as an int at offset 2, written before the cell.
				if (cellData.sharedIndex != -1)
				{
					byte[] sharedstrings = new byte[6];
					sharedstrings[0] = 50;
					sharedstrings[1] = 4;
					ByteWriter.writeInt(sharedstrings, 2, cellData.sharedIndex);
					stream.write(sharedstrings, 0, 6);
				}

				int cellStyle = cellData.styleIndex;
				// Style fallback order is the cell's own style, then the block's, then the
				// column's from the cursor.
				if (cellStyle < 0)
				{
					cellStyle = (contextStyle < 0) ? cursor.getColumnStyle(cellData.column) : contextStyle;
				}

				obj = cellData.value;
				int cellType = cellData.valueType;

				if (cellType == 5)
				{
					BasicBlock rangeBlock = (BasicBlock)cellData.value;

					// The first block-valued cell clears pendingLoad and registers the worksheet's
					// shared strings, so this registration happens once per workbook.
					if (this.docState.workbook.pendingLoad)
					{
						this.docState.workbook.pendingLoad = false;
						this.docState.workbook.register(worksheet.sharedStrings, rangeBlock);
					}

					// A block with a cached value writes an optional range record, then swaps its
					// value and type in, so the switch below writes it like a plain cell.
					if (rangeBlock.hasValue(false))
					{
						if (rangeBlock.isRangeValue())
						{
							RangeCellWriter rangeCellWriter = new RangeCellWriter((RangeReference)rangeBlock);
							rangeCellWriter.write(stream);
						}

						cellType = rangeBlock.valueType;
						obj = rangeBlock.value;
					}
					else
					{
						// With no cached value the cell goes through ArrayCellWriter; cellType
						// stays 5, so the switch below writes nothing more.
						if (rangeBlock.isSpillOrigin() && ((ArrayFormulaCell)rangeBlock).getMode() != 0)
						{
							byte[] formulas = new byte[6];

							formulas[0] = 49;
							formulas[1] = 4;
							// Reuses the column variable to hold the style index from
							// cellSettings.
							column = this.docState.worksheet.cellSettings.getStyles().getIndex(true);
							ByteWriter.writeInt(formulas, 2, column);
							stream.write(formulas, 0, 6);
						}
						ArrayCellWriter arrayCellWriter = new ArrayCellWriter();
						arrayCellWriter.setCell(stream, cellData.column, ((Integer)stylesList.get(cellStyle)).intValue(), rangeBlock);
						arrayCellWriter.write(stream);
					}
				}

				// The first argument to each writer is true whenever compactRefs is false, and
				// otherwise only when this cell does not follow the previous one. Example: cells
				// at columns 0, 1 and 3 give false, false, true.
				switch (cellType)
				{
					case 0:
					{
						BlankCellWriter.write(stream, !this.compactRefs || nextCellIndex != cellData.column, cellData.column, ((Integer)stylesList.get(cellStyle)).intValue());
						break;
					}
					case 1:
					case 6:
					{
						NumericCellWriter.write(stream, !this.compactRefs || nextCellIndex != cellData.column, cellData.column, ((Integer)stylesList.get(cellStyle)).intValue(), cellType, obj);
						break;
					}
					case 2:
					{
						BooleanCellWriter.write(stream, !this.compactRefs || nextCellIndex != cellData.column, cellData.column, ((Integer)stylesList.get(cellStyle)).intValue(), ((Boolean)obj).booleanValue());
						break;
					}
					case 3:
					{
						ErrorCellWriter.write(stream, !this.compactRefs || nextCellIndex != cellData.column, cellData.column, ((Integer)stylesList.get(cellStyle)).intValue(), ((Byte)obj).byteValue());
						break;
					}
					case 4:
					{
						// Only a cell that was not block-valued carries an ObjectValue; a
						// non-negative index writes a string reference, and otherwise its text is
						// written.
						if (cellData.valueType != 5)
						{
							ObjectValue objectValue = (ObjectValue)obj;
							if (objectValue.index > -1)
							{
								StringCellWriter.write(stream, !this.compactRefs || nextCellIndex != cellData.column, cellData.column, ((Integer)stylesList.get(cellStyle)).intValue(), ((ObjectValue)cellData.value).index);
								break;
							}
							obj = objectValue.text;
						}

						// Block-valued strings reach this point with obj already being the String.
						StringCellWriter stringCellWriter1 = new StringCellWriter(!this.compactRefs || nextCellIndex != cellData.column, cellData.column, (Integer)stylesList.get(cellStyle), (String)obj);
						stringCellWriter1.write(stream);
						break;
					}
					default:
					{
						break;
					}
				}
				// Updated for every cell, including types the switch skips, so adjacency is always
				// measured from the last cell read.
				nextCellIndex = cellData.column + 1;
				// cellType is still 5 here when the block had no cached value, or when its own
				// value type is 5, and only then are spill records added.
				if (cellType == 5)
				{
					BasicBlock rangeBlock = (BasicBlock)cellData.value;

					if (rangeBlock.isSpillOrigin())
					{
						(new SpillFormulaWriter((ArrayFormulaCell)rangeBlock)).write(stream);
					}
					else if (rangeBlock.isSpillChild())
					{
						(new SpillRangeWriter((ArrayFormulaCell)rangeBlock)).write(stream);
					}
				}
			}
		}
		(new RecordBase2(146)).write(stream);
	}

	/**
	 * The 133 and 134 records are written even when there are no anchors, and drawingAnchors must
	 * be non-null.
	 */
	private void writeDrawingAnchors(SeekableStream stream) throws java.lang.Exception
	{
		(new RecordBase2(133)).write(stream);

		for (DrawingAnchor drawingAnchor : (ArrayList<DrawingAnchor>) this.docState.worksheet.drawingAnchors)
		{
			DrawingAnchorWriter anchorWriter = new DrawingAnchorWriter();
			anchorWriter.setAnchor(drawingAnchor);
			anchorWriter.write(stream);

			// The anchor's isLocked flag goes to writeLayout, and a null layout or null column
			// ranges are skipped there.
			writeLayout(drawingAnchor.layout, drawingAnchor.isLocked(), stream);
			writeColumnRanges(drawingAnchor.columnRanges, stream);

			(new RecordBase2(138)).write(stream);
		}
		(new RecordBase2(134)).write(stream);
	}

	/**
	 * Passes the worksheet settings' mode along with the layout, and writes nothing for a null
	 * layout.
	 */
	private void writeLayout(LayoutData layoutData, boolean isLocked, SeekableStream stream) throws java.lang.Exception
	{
		if (layoutData == null)
		{
			return;
		}

		LayoutWriter layoutWriter = new LayoutWriter();
		layoutWriter.setLayout(layoutData, isLocked, this.docState.worksheet.getSettings().getMode());
		layoutWriter.write(stream);
	}

	/**
	 * A null collection writes nothing, and the ranges are written in index order without wrapper
	 * records.
	 */
	private void writeColumnRanges(ColumnRangeCollection ranges, SeekableStream stream) throws java.lang.Exception
	{
		if (ranges == null)
		{
			return;
		}

		for (int i = 0; i < ranges.getCount(); i++)
		{
			ColumnRange columnRange = ranges.get(i);

			ColumnRangeWriter columnRangeWriter = new ColumnRangeWriter();
			columnRangeWriter.setRange(columnRange);
			columnRangeWriter.write(stream);
		}
	}
}
