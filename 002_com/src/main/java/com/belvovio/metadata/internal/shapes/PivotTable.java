/*
 * Builds and refreshes a pivot cache of fields and item rows from worksheet cells, then writes it
 * out as records. The constructor binds either one range (kind 1) or several ranges (kind 4) and
 * loads them. It then fills `fields` and `items` through buildFromTable or buildFromMultiSource,
 * and only then creates the RecordStream. On refresh, applyFill rebuilds from the same binding,
 * and reconcileFields merges the previous fields kept in the FieldState, including custom items,
 * links and sort keys. applyBorder and applyFormat remap stored field and item indexes from the
 * old lists to the new ones by name or item match. Flag bits live in the low 16 bits of `order`.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.runtime.helpers.DisposeHelper;
import com.belvovio.metadata.internal.shapes.runtime.helpers.StringHelper;
import com.belvovio.metadata.internal.shapes.runtime.helpers.collections.ListUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class PivotTable extends ObjectEntry {

	/**
	 * Every reference field is cleared before the object goes to DisposeHelper.release, so after
	 * this, methods that dereference binding, fields or owner (getKind, getSize, applyFill) throw
	 * NullPointerException.
	 */
	@Override
	public void dispose() {
		recordStream = null;
		binding = null;
		attributes = null;
		children = null;
		checksum = null;
		fields = null;
		owner = null;
		items = null;
		defaultField = null;
		extraData = null;
		styleInfo = null;
		title = null;
		DisposeHelper.release(this);
	}

	@Override
	byte getKind() {
		// Unlike hasContent, there is no null check here, so binding must already be set.
		return binding.getKind();
	}

	@Override
	boolean hasContent() {
		if (binding == null) return false;
		return binding.hasContent();
	}

	@Override
	int getItemCount() {
		// Counts fields that are not locked; for example, five fields with two locked gives 3.
		// findVisibleColumns sizes its array with this count.
		if (fields == null) return 0;
		int count = 0;
		for (Object f : fields) {
			if (((ObjectField) f).isLocked())
				continue;
			count++;
		}
		return count;
	}

	@Override
	int getLength() {
		// The first source present wins: rawData returns dataIndex, otherwise the built item list
		// gives its size, otherwise a single-range binding gives its row count minus the header
		// row (an 11-row range gives 10).
		if (rawData != null) {
			return dataIndex;
		} else if (items != null) {
			return items.size();
		} else if (binding != null && binding.getKind() == 1 && (((RangeSource) binding).getRangeView() != null)) {
			return ((RangeSource) binding).getRangeView().getRowCount() - 1;
		}
		return 0;
	}

	@Override
	String[] readNames(FormulaStringBuilder formulaStringBuilder) {
		if (binding == null)
			return null;
		return binding.readNames(formulaStringBuilder);
	}

	@Override
	boolean acceptsItem(ChartData value) {
		// True only when a chart other than value, on any sheet of the document, uses this object
		// as its dataSource; sheets whose shapes are null are skipped.
		for (Worksheet3 sheet : (Iterable<Worksheet3>) owner.document) {
			if (sheet.shapes == null)
				continue;

			for (ChartData data : (Iterable<ChartData>) sheet.getShapeCollection()) {
				if (data == value)
					continue;
				if (data.dataSource != this)
					continue;

				return true;
			}
		}

		return false;
	}

	PivotTable(ObjectList owner, byte sourceType, String[] rangeBindings, DataSourceInfo sourceInfo,
			   boolean isAutoDetected, int layout, Worksheet3 referenceSheet) {
		this.owner = owner;
		// 37 has bit 4 set (37 = 32 + 4 + 1), so isEmpty reports true for a newly built cache
		// until setLocked(false) clears it.
		order = 37;
		position = layout;
		numericValue = new DateValue();
		// Only source types 1 and 4 are handled; any other value throws before recordStream is
		// created.
		switch (sourceType) {
			case 1: {
				RangeSource rangeSource = new RangeSource(this);
				ErrorReporter reporter;
				// Errors are reported against referenceSheet when one is given, and against the
				// whole workbook otherwise.
				if (referenceSheet == null) reporter = new ErrorReporter(owner.document.getWorkbook(), 0, false);
				else reporter = new ErrorReporter(referenceSheet, 0, false);
				reporter.setNarrowPrecedenceF();
				// The order is bind, then load, then build: the build reads the loaded range
				// views.
				rangeSource.bind(rangeBindings, reporter);
				rangeSource.load();
				binding = rangeSource;
				// buildFromTable first stores the current field list (not yet set here) in this
				// new FieldState and then rebuilds.
				buildFromTable(rangeSource, new FieldState(this));
				break;
			}
			case 4: {
				MultiRangeSource multiRangeSource = new MultiRangeSource(this, rangeBindings, sourceInfo,
						isAutoDetected);
				ErrorReporter reporter;
				if (referenceSheet == null) reporter = new ErrorReporter(owner.document.getWorkbook(), 0, false);
				else reporter = new ErrorReporter(referenceSheet, 0, false);
				reporter.setNarrowPrecedenceF();
				multiRangeSource.bind(rangeBindings, reporter);
				multiRangeSource.load();
				binding = multiRangeSource;
				buildFromMultiSource(multiRangeSource);
				break;
			}
			default: {
				throw new IllegalArgumentException("Unsupported PivotTable source type.");
			}
		}

		// Records are written last, so they reflect the fields and items just built.
		recordStream = new RecordStream();
		recordStream.writeObjectRecords(this);
	}

	/**
	 * Leaves binding, fields and items unset and `order` at zero, so no flag bit is set.
	 */
	PivotTable(ObjectList owner) {
		this.owner = owner;
		numericValue = new DateValue();
		recordStream = new RecordStream();
	}

	@Override
	int indexOfName(String name) {
		ArrayList fields = this.fields;
		// Matching is case-insensitive because both sides are upper-cased; a quoted name loses its
		// first and last characters, so "'MY DATA'" becomes "MY DATA".
		name = name.toUpperCase();
		if (name != null && name.charAt(0) == '\'')
			name = name.substring(1, 1 + (name.length() - 2));

		// The default field's sub-items are searched first, and the result is the sub-item
		// position; the low 16 bits of FieldIndex.index select the field.
		ArrayList subItems = defaultField.subItems;
		int index = -1;
		for (int i = 0; i < subItems.size(); i++) {
			if (((ObjectField) fields.get(((FieldIndex) subItems.get(i)).index & 0xffff)).name.toUpperCase()
					.equals(name)) {
				index = i;
				break;
			}
		}

		// If no sub-item matches, the first field with that name is appended as a new sub-item and
		// its new position is returned; -1 means no field matched at all.
		if (index == -1) {
			for (int i = 0; i < fields.size(); i++) {
				if (((ObjectField) fields.get(i)).name.toUpperCase().equals(name)) {
					index = subItems.size();
					subItems.add(new FieldIndex(i));
					break;
				}
			}
		}
		return index;
	}

	@Override
	int getSize() {
		// Returns this object's position in the owner list, or -1 when it is not in the list.
		for (int i = 0; i < owner.getCount(); i++) {
			if (owner.getItem(i) == this)
				return i;
		}
		return -1;
	}

	@Override
	void applyToRange(int base0Row, int base0Column, Worksheet3 worksheet) {
		binding.applyToRange(base0Row, base0Column, worksheet);
	}

	private String getDefaultName() {
		return owner.document.getWorkbook().getSettings().getStrings().getDefaultName();
	}

	@Override
	String getNameAt(int index) {
		if (defaultField == null) {
			return "";
		}

		FieldIndex fieldIndex = ((FieldIndex) defaultField.subItems.get(index));
		if ((fieldIndex.index & 0xffff) == 65535)
			return "#NAME?";
		String name = ((ObjectField) fields.get(fieldIndex.index & 0xffff)).name;
		if (name == null)
			name = getDefaultName();

		if (SheetNames.needsQuoting(name))
			name = '\'' + name + '\'';

		return name;
	}

	@Override
	void appendTo(StringBuilder formulaBuilder, int index) {
		if (defaultField == null) {
			return;
		}

		FieldIndex fieldIndex = ((FieldIndex) defaultField.subItems.get(index));
		if ((fieldIndex.index & 0xffff) == 65535)
			formulaBuilder.append("#NAME?");
		else {
			String name = ((ObjectField) fields.get(fieldIndex.index & 0xffff)).name;
			if (name == null)
				name = getDefaultName();

			if (FormulaHelper.isNumericLike(name)) {
				formulaBuilder.append('\'');
				formulaBuilder.append(name);
				formulaBuilder.append('\'');
			} else
				formulaBuilder.append(name);
		}
	}

	@Override
	void collect(ArrayList linkedFields) {
		for (int i = 0; i < fields.size(); i++) {
			ObjectField field = ((ObjectField) fields.get(i));
			if (field.sourceName != null || field.isComplex()) {
				ListUtil.add(linkedFields, field);
			}
		}
	}

	private boolean[] findVisibleColumns() {
		// There is one flag per unlocked field. Position i becomes true when any chart bound to
		// this cache marks its i-th base field used; the loop stops at the shorter of the two
		// lengths to stay in bounds.
		boolean[] visible = new boolean[getItemCount()];

		for (Worksheet3 sheet : (Iterable<Worksheet3>) owner.document) {
			if (sheet.shapes == null)
				continue;

			for (ChartData chart : (Iterable<ChartData>) sheet.shapes) {
				if (chart.dataSource != this) {
					continue;
				}

				int visibleLimit = visible.length < chart.getBaseFields().getCount() ? visible.length
						: chart.getBaseFields().getCount();
				for (int i = 0; i < visibleLimit; i++) {
					if (chart.getBaseFields().get(i).isUsed())
						visible[i] = true;
				}
			}
		}

		return visible;
	}

	/**
	 * Copies items from the previous version of a field into its rebuilt version. Nothing happens
	 * when the old field has no items or the new field has no item set.
	 */
	private void mergeField(ObjectField oldField, ObjectField newField, HashMap idx, int maxEntries,
			FieldState updateState, boolean isVisible) {
		if (oldField.entries == null || oldField.entries.getCount() == 0 || newField.entries == null) {
			return;
		}

		ItemSet newEntries = newField.entries;
		int maxItems = 65534;
		// Caps how many non-custom items one merge adds; -1 in ordinal means the 65535 limit
		// applies.
		int maxCount = ordinal;
		if (maxCount == -1)
			maxCount = 65535;

		int count = 0;
		for (int j = 0; j < oldField.entries.getCount(); j++) {
			SetItem item = oldField.entries.getItem(j);
			// Custom items are always carried over. When the new set already holds 65534 items,
			// the first non-custom item is removed if it is marked; if it is not marked, the whole
			// merge stops.
			if (item.isCustom) {
				if (newEntries.getCount() >= maxItems) {
					int k = 0;
					while (k < newEntries.getCount()) {
						SetItem ventry = newEntries.getItem(k);
						if (ventry.isCustom) {
							k++;
							continue;
						} else if (ventry.isMarked) {
							newEntries.removeAt(k);
							break;
						}

						return;
					}
				}

				newField.entries.add(item);
				if (oldField.hasInheritedFlags()) {
					newField.inheritFlags(oldField);
				}
			} else if (newEntries.getCount() < maxItems && oldField.link == null) {
				boolean remove;
				// Rule mode 0 keeps every item of a visible column and drops marked items
				// otherwise; mode 1 keeps all items; mode 2 and any other mode drop all of them.
				if (updateState.rule.getMode() == 0 && isVisible) {
					remove = false;
				} else {
					switch (updateState.rule.getMode()) {
						case 0:
							remove = item.isMarked;
							break;
						case 1:
							remove = false;
							break;
						case 2:
							remove = true;
							break;
						default:
							remove = true;
							break;
					}
				}

				if (!remove) {
					Object key = RowList.keyOf(item);
					// An item with no key is added only when maxEntries is -1, and it marks the
					// field static, the same flag writeCell sets for blanks.
					if (key == null) {
						if (maxEntries == -1) {
							item.isMarked = true;
							newEntries.add(item);
							newField.setStatic(true);
						}
					} else if (idx.get(key) == null && count < maxCount) {
						count++;
						item.isMarked = true;
						newEntries.add(item);
						switch (item.getKind()) {
							case 0:
								newField.setMarked(true);
								break;
							case 1:
								if (item.isFlagOn())
									newField.setSpecial(true);
								else
									newField.setExtended(true);
								break;
							case 2:
								newField.setTagged(true);
								break;
							case 3:
								newField.setFlagged(true);
								break;
							case 5:
								newField.setPinned(true);
								break;
						}
					}
				}
			}
		}
	}

	@Override
	void applyBorder(FieldState updateState) {
		ArrayList fields = new ArrayList();
		if (this.fields != null) {
			this.collect(fields);
		}

		int count = fields.size();
		for (int i = 0; i < count; i++) {
			ArrayList subItems = ((ObjectField) fields.get(i)).subItems;
			if (subItems != null) {
				int subItemCount = subItems.size();
				for (int j = 0; j < subItemCount; j++) {
					FieldIndex fieldIndex = (FieldIndex) subItems.get(j);
					fieldIndex.index = remapIndex(fieldIndex.index, updateState.fields, this.fields);
				}
			}
		}
	}

	private int remapIndex(int fieldIndex, ArrayList oldFields, ArrayList newFields) {
		// The index is kept unchanged when there is no old list, the index is outside it, or no
		// new field has the old field's name. For example, if old field 2 is "Region" and "Region"
		// now sits at 0, the result is 0.
		if (null == oldFields || (fieldIndex & 0xffff) >= oldFields.size() || newFields == null) {
			return fieldIndex;
		} else {
			ObjectField oldField = (ObjectField) oldFields.get(fieldIndex & 0xffff);
			int count = newFields.size();
			ObjectField newField = null;

			for (int j = 0; j < count; j++) {
				if (((ObjectField) newFields.get(j)).name.equals(oldField.name)) {
					return j;
				}
			}
			return fieldIndex;
		}
	}

	@Override
	void applyFormat(FieldState updateState) {
		if (styleInfo == null) {
			return;
		}

		int count = styleInfo.getCount();
		StyleEntry current;
		FormatList formats;
		int formatCount;
		int index;
		FormatRun formatRun;
		ArrayList indexes;
		int size;
		int fieldIndex;
		int newIndex;

		for (int i = 0; i < count; i++) {
			current = styleInfo.getStyle(i);
			// An entry without format runs is reset through assign with field 0.
			if (null == current.formats || null == current.formats.runs || current.formats.runs.getCount() == 0) {
				current.assign(0, current.count());
				continue;
			}

			formats = current.formats.runs;
			formatCount = formats.getCount();
			for (index = 0; index < formatCount; index++) {
				formatRun = formats.getRun(index);
				indexes = formatRun.indexes;
				size = indexes.size();

				for (int j = 0; j < size; j++) {
					ObjectField updatedField = updateState.fields == null ? null
							: (ObjectField) updateState.fields.get(formatRun.getFieldIndex() & 0xffff);
					fieldIndex = ((Integer) indexes.get(j)).intValue();
					newIndex = findMatchingIndex(fieldIndex, updatedField == null ? null : updatedField.entries,
							((ObjectField) fields.get(formatRun.getFieldIndex() & 0xffff)).entries);
					if (newIndex != -1) {
						indexes.set(j, newIndex);
					}
				}

				// The entry is assigned the field of its first run only.
				if (index == 0) {
					current.assign(formatRun.getFieldIndex() & 0xffff, current.count());
				}
			}
		}
	}

	private int findMatchingIndex(int index, ItemSet oldItems, ItemSet newItems) {
		// Returns -1 when the old items are missing, the index is beyond them, or no new item
		// matches.
		if (null == oldItems || index >= oldItems.getCount() || newItems == null) {
			return -1;
		} else {
			SetItem item = oldItems.getItem(index);
			int count = newItems.getCount();
			SetItem current = null;

			for (int j = 0; j < count; j++) {
				if (newItems.getItem(j).matches(item)) {
					return j;
				}
			}
			return -1;
		}
	}

	@Override
	void applyFill(FieldState updateState) {
		// Resets the date value and its locale-based formatter, and clears rawData so that
		// getLength falls back to the rebuilt items.
		numericValue = DateValue.create();
		scale = CellAddressFormatter.forDate(numericValue, owner.document.getWorkbook().getSettings().getLocale());
		rawData = null;
		// Kinds 2 and 3 leave fields and items as they are.
		switch (binding.getKind()) {
			case 1: {
				buildFromTable(((RangeSource) binding), updateState);
				break;
			}
			case 2:
				break;
			case 3:
				break;
			case 4: {
				buildFromMultiSource((MultiRangeSource) binding);
				break;
			}
		}
	}

	private void buildFromTable(RangeSource rangeSource, FieldState updateState) {
		RangeView range = rangeSource.getRangeView();
		// With no range view, fields and items are left unchanged, and the FieldState is not
		// updated.
		if (range == null) {
			return;
		}

		Worksheet worksheet = range.worksheet;
		String valuesName = owner.document.getWorkbook().getSettings().getStrings().getResources().getString("Values");
		int top = range.getFirstRow();
		int firstColumn = range.getFirstColumn();
		int columnCount = range.getColumnCount();
		int lastColumn = firstColumn + range.getColumnCount() - 1;
		// Saves the previous field list into updateState before it is replaced, so reconcileFields
		// can merge from it.
		updateState.setFields(fields);
		fields = new ArrayList(range.getColumnCount());
		int last0Row = range.getFirstRow() + range.getRowCount() - 1;
		// The last row is capped at the sheet's row count plus one and kept at least one row past
		// the header. For example, first row 4 and 10 rows give 13, but on an 8-row sheet give
		// min(9, 13) = 9, so 5 slot rows.
		int lastRow = Math.min(worksheet.getRowCount() + 1, last0Row);
		if (lastRow <= range.getFirstRow()) {
			lastRow = range.getFirstRow() + 1;
		}

		int rowCount = lastRow - range.getFirstRow();
		items = new RowList(this, rowCount, columnCount);
		String columnName = null;
		// This local map shadows the items field. It reserves the lower-cased localized "Values"
		// name with -1, so a header with that text also gets a numeric suffix.
		HashMap items = new HashMap();
		items.put(valuesName.toLowerCase(), -1);

		CacheEntry row = worksheet.getCellStore().getCacheEntry(top);
		Cell current;
		String prefix;
		int suffix;

		for (int i = 0; i < range.getColumnCount(); i++) {
			current = row.getCellAt(i + firstColumn, true, false);
			columnName = current == null ? null : current.getText();
			if (StringHelper.isNullOrEmpty(columnName))
				columnName = "Column" + i;

			prefix = columnName.toLowerCase();
			// Duplicates are detected case-insensitively, and the first free suffix from 2 is
			// appended; headers "Sales" and "sales" become "Sales" and "sales2".
			if (items.containsKey(prefix)) {
				suffix = 2;
				while (items.containsKey(prefix + suffix)) {
					suffix++;
				}

				columnName = columnName + suffix;
				prefix = prefix + suffix;
			}

			items.put(prefix, i);
			ListUtil.add(fields, new ObjectField(this, columnName, false));
		}

		int previousRow = top;
		int currentRow = top + 1;
		boolean unorderedUpdate = true;
		CellCopyData copyData = new CellCopyData();

		CellFormat cellFormat = new CellFormat();
		RowEnumerator rows = worksheet.getCellStore().rowStore.enumerateRows(currentRow, lastRow, false);
		CellBlock rowBlock;
		Enumerator cellEnumerator;
		CellSlot[] slots;
		CellFormat rowFormat;
		int index;
		while (rows.hasNext()) {

			rowBlock = rows.nextBlock();
			rowFormat = rowBlock.readFormat(cellFormat, 15);
			// A gap between enumerated rows means missing rows, so every field is marked static.
			if (unorderedUpdate && previousRow + 1 < rowFormat.row) {
				markAllRowsDirty();
				unorderedUpdate = true;
			}
			previousRow = rowFormat.row;

			cellEnumerator = rowBlock.getCellEnumerator(firstColumn, lastColumn, false);
			// A row with no cells in the column span leaves its slots unwritten.
			if (cellEnumerator == null) {
				if (unorderedUpdate && previousRow + 1 < rowFormat.row) {
					markAllRowsDirty();
					unorderedUpdate = true;
				}

				continue;
			}

			// The slot row is the sheet row minus the first data row.
			slots = (CellSlot[]) (CellSlot[]) getItems().get(rowFormat.row - currentRow);

			// Tracks the last written column so skipped columns can be marked static. With first
			// column 2, cells at 2 and 5 and last column 6, columns 3 and 4 are marked when 5
			// arrives, and 6 is marked at the end.
			int lastColumn2 = firstColumn - 1;
			while (true) {
				index = cellEnumerator.nextColumn();
				if (index < 0) {
					if (lastColumn2 < lastColumn) {
						markRangeDirty(slots, firstColumn, lastColumn2 + 1, lastColumn + 1);
					}

					break;
				}

				CellCopyData cellData = rowBlock.readCell(index, copyData, 7);
				int columnIndex = cellData.column;
				int targetIndex = columnIndex - firstColumn;
				if (lastColumn2 + 1 < columnIndex) {
					markRangeDirty(slots, firstColumn, lastColumn2 + 1, columnIndex);
				}

				writeCell(worksheet, rowBlock, cellData, ((ObjectField) fields.get(targetIndex)), targetIndex, slots);
				lastColumn2 = columnIndex;
			}
		}

		// Rows missing after the last enumerated row also mark all fields static.
		if (unorderedUpdate && previousRow < lastRow) {
			markAllRowsDirty();
		}

		reconcileFields(updateState);
	}

	private void markAllRowsDirty() {
		// Sets the static flag on every current field, the flag writeCell sets when it stores a
		// blank.
		Iterator fieldIterator = fields.iterator();

		while (fieldIterator.hasNext()) {
			ObjectField array = (ObjectField) fieldIterator.next();
			array.setStatic(true);
		}

	}

	private void markRangeDirty(CellSlot[] slots, int firstColumnIndex, int from, int to) {
		// Sheet columns from `from` up to, but excluding, `to` are turned into field positions by
		// subtracting firstColumnIndex.
		for (int columnIndex = from; columnIndex < to; ++columnIndex) {
			((ObjectField) fields.get(columnIndex - firstColumnIndex)).setStatic(true);
		}

	}

	private void reconcileFields(FieldState updateState) {
		ArrayList fields = updateState.fields;
		int count = this.fields.size();

		int j;
		ObjectField field;
		// Old fields are appended after the rebuilt ones when they are linked or complex, or when
		// they have a link and a null or empty item set; all other old fields are dropped.
		for (j = 0; j < fields.size(); ++j) {
			field = (ObjectField) fields.get(j);
			if (field.sourceName != null || field.isComplex()) {
				ListUtil.add(this.fields, field);
			} else if ((field.entries == null || field.entries.getCount() != 0 || field.link == null)
					&& (field.entries != null || field.link == null)) {
				// Empty block
			} else {
				ListUtil.add(this.fields, field);
			}
		}

		// changed starts true whenever the field count differs from the old count.
		updateState.removed = new boolean[this.fields.size()];
		updateState.changed = this.fields.size() != fields.size();
		boolean[] dataColumnMask = null;

		for (j = 0; j < this.fields.size(); ++j) {
			boolean isValueColumn;
			field = (ObjectField) this.fields.get(j);
			// With equal counts, a name mismatch at the same position also marks the cache
			// changed.
			if (!updateState.changed && field != null && fields != null && !field.isComplex() && j < fields.size()) {
				ObjectField oldField = ((ObjectField) fields.get(j));
				if (!StringHelper.areEqual(field.name, oldField.name)) {
					updateState.changed = true;
				}
			}

			// The old field with the same name, found through indexByName, supplies items, link
			// and sort key.
			Integer matchIndex = (Integer) updateState.indexByName.get(field.name);
			ObjectField oldField = null;
			if (matchIndex != null) {
				oldField = (ObjectField) fields.get(matchIndex);
			}

			if (oldField != null) {
				if (oldField.entries != null && oldField.entries.getCount() > 0) {
					int[] maxEntries = new int[2];
					HashMap indexByName = getItems().indexFields(field, maxEntries);
					// If the rebuilt field has no items and is not plain, the change is flagged
					// instead of merged.
					if (field.entries == null && !field.isPlain()) {
						updateState.changed = true;
					} else if (fields != null && j < fields.size()) {
						if (dataColumnMask == null) {
							dataColumnMask = findVisibleColumns();
						}

						// Positions beyond the visibility mask count as not visible.
						isValueColumn = j < dataColumnMask.length ? dataColumnMask[j] : false;
						mergeField(oldField, field, indexByName, maxEntries[1], updateState, isValueColumn);
					}
				}

				field.link = oldField.link;
				field.sortKey = oldField.sortKey;
			}

			// Positions below count were built from the current data; positions at or after count
			// are the old fields appended above.
			if (field.link != null) {
				if (j < count) {
					// A built field's link gets its own position unless the source index is -1,
					// and its target index is moved by name to the rebuilt position.
					if (field.link.sourceIndex != -1) {
						field.link.sourceIndex = j;
					}

					int targetIndex = field.link.targetIndex;
					if (targetIndex != -1 && targetIndex < fields.size()) {
						int updatedTarget = indexOfField(((ObjectField) fields.get(targetIndex)).name);
						if (updatedTarget != -1) {
							field.link.targetIndex = updatedTarget;
						}
					}

					ObjectField firstSubField = field;
					// A kind-1 link is judged by its first sub-field; with no sub-fields, the item
					// check below is skipped.
					if (field.link.getKind() == 1) {
						ObjectField[] subFields = field.getSubFields();
						if (subFields != null && subFields.length > 0) {
							firstSubField = subFields[0];
						} else {
							firstSubField = null;
						}
					}

					if (field.entries != null && firstSubField != null) {
						// Under a kind-2 sub-field link, a collapsed link requires a numeric range
						// and otherwise a range-only field. If the requirement fails, the link is
						// dropped and the position is recorded in removed.
						if (firstSubField.link.getKind() == 2) {
							if (firstSubField.link.isCollapsed()) {
								if (!field.isNumericRange()) {
									field.link = null;
									updateState.hasRemovals = true;
									updateState.removed[j] = true;
								}
							} else if (!field.isRangeOnly()) {
								field.link = null;
								updateState.hasRemovals = true;
								updateState.removed[j] = true;
							}
						}
					}
				} else {
					int offset = field.link.sourceIndex;
					// An appended field whose source was removed is taken out, and j steps back so
					// the next field is not skipped.
					if (updateState.hasRemovals && offset >= 0 && offset < updateState.removed.length
							&& updateState.removed[offset]) {
						this.fields.remove(j);
						--j;
					} else {
						if (offset >= 0 && offset < fields.size()) {
							int updatedIndex = indexOfField(((ObjectField) fields.get(offset)).name);
							if (updatedIndex != -1) {
								field.link.sourceIndex = updatedIndex;
							}
						}

						ObjectField source = (ObjectField) this.fields.get(field.link.sourceIndex);
						// The point index list is resized to the source's item count. For example,
						// 5 points against 3 items removes position 3 twice, and 3 points against
						// 5 items grows by 2.
						if (field.link.pointIndexes != null
								&& source.entries.getCount() != field.link.pointIndexes.count()) {
							int entryCount = source.entries.getCount();
							PointIndexList pointIndexes = field.link.pointIndexes;
							int oldCount = pointIndexes.count();
							int difference;
							int u;
							if (entryCount > pointIndexes.count()) {
								difference = entryCount - oldCount;
								pointIndexes.grow(oldCount, difference);
							} else if (entryCount < pointIndexes.count()) {
								difference = oldCount - entryCount;
								u = 0;
								while (u < difference) {
									pointIndexes.removeAt(entryCount);
									++u;
								}
							}
						}
					}
				}
			}
		}

	}

	private int indexOfField(String name) {
		// Exact, case-sensitive match; the last field with the name wins, and -1 means none.
		for (int i = fields.size() - 1; i >= 0; i--) {
			ObjectField field = ((ObjectField) fields.get(i));
			if (name.equals(field.name))
				return i;
		}
		return -1;
	}

	private void buildPageField(MultiRangeSource multiSource, int pageIndex, ObjectField target, ObjectField oldField) {
		int count;
		int p;
		int q;
		int num;
		boolean allAssigned = true;
		HashMap indexByTuple = new HashMap();
		ItemSet items = new ItemSet();
		int itemCount = 0;
		// Each source contributes its item index for this page field, and -1 means the source has
		// no item for it.
		int[] indexes = new int[multiSource.sources.length];

		for (p = 0; p < multiSource.sources.length; ++p) {
			indexes[p] = multiSource.sources[p].fieldIndexes[pageIndex];
		}

		int i;
		int num2;
		// Bubble sort of the page item indexes, stopping once a pass makes no swap.
		for (i = 0; i < indexes.length; ++i) {
			boolean changed = false;
			for (num2 = indexes.length - 2; num2 >= i; --num2) {
				if (indexes[num2 + 1] < indexes[num2]) {
					num = indexes[num2 + 1];
					indexes[num2 + 1] = indexes[num2];
					indexes[num2] = num;
					changed = true;
				}
			}

			if (!changed) {
				break;
			}
		}

		// Each distinct index other than -1 is added once, in ascending order. For example, sorted
		// [-1, 0, 0, 2] adds items 0 and 2 and clears allAssigned.
		for (i = 0; i < indexes.length; ++i) {
			count = indexes[i];
			if (count == -1) {
				if (allAssigned) {
					allAssigned = false;
				}
			} else {
				for (q = 0; q < i && count != indexes[q]; ++q) {
				}

				if (q == i) {
					indexByTuple.put(multiSource.pageItems[pageIndex][count], itemCount++);
					items.addKey(multiSource.pageItems[pageIndex][count]);
				}
			}
		}

		if (!allAssigned) {
			items.trimToSize();
		}

		if (oldField != null) {
			target.name = oldField.name;
			// Custom items of the old field are re-added only when it held more items than were
			// just built.
			if (oldField.entries != null && oldField.entries.getCount() > items.getCount()) {
				Iterator iterator = oldField.entries.iterator();

				while (iterator.hasNext()) {
					SetItem entry = (SetItem) iterator.next();
					if (entry.isCustom) {
						items.add(entry);
					}
				}
			}
		}

		target.entries = items;
		// The tagged flag is also the one writeCell sets for string values.
		target.setTagged(true);
	}

	private void writeCell(Worksheet worksheet, CellBlock block, CellCopyData copyData, ObjectField targetField,
			int offset, CellSlot[] slots) {
		// A missing cell is stored as blank and marks the field static.
		if (copyData == null) {
			targetField.setStatic(true);
			getItems().setBlank(slots, offset);
			return;
		}

		CellCopyData resolvedData = copyData.resolve();
		TableStyleElement styleElement;
		switch (resolvedData.type) {
			case 1: {
				double doubleValue = (Double) resolvedData.value;
				boolean skipNumber = false;
				// Non-negative numbers below 2.958466E+06 whose cell style is a date format are
				// stored as locale-based dates and flag the field.
				if (doubleValue >= 0.0 && doubleValue < 2.958466E+06) {
					styleElement = Cell.resolveStyle(worksheet, block, copyData);
					if (styleElement.isDateFormat()) {
						targetField.setFlagged(true);
						DateValue date = CellAddressFormatter.fromSerial(doubleValue,
								worksheet.getWorkbookOptions().getWorkbook().getSettings().getLocale());
						getItems().setValue(slots, offset, date);
						skipNumber = true;
					}
				}

				if (!skipNumber) {
					// Whole numbers within the long range set the special flag and others set the
					// extended flag; for example, 3.0 sets special and 3.5 sets extended.
					if (Math.abs(doubleValue) <= 9.223372036854776E+18 && doubleValue == (long) doubleValue) {
						targetField.setSpecial(true);
					} else {
						targetField.setExtended(true);
					}

					getItems().setValue(slots, offset, doubleValue);
				}

				return;
			}

			case 0: {
				targetField.setStatic(true);
				getItems().setBlank(slots, offset);
				return;
			}

			case 6: {
				TableStyleElement styleElement2 = Cell.resolveStyle(worksheet, block, copyData);
				int intValue = (Integer) resolvedData.value;
				// Integer values with a date style become dates; all others are stored as doubles
				// and set the special flag.
				if (styleElement2.isDateFormat()) {
					targetField.setFlagged(true);
					DateValue date = CellAddressFormatter.fromSerial(intValue,
							worksheet.getWorkbookOptions().getWorkbook().getSettings().getLocale());
					getItems().setValue(slots, offset, date);
				} else {
					targetField.setSpecial(true);
					getItems().setValue(slots, offset, (double) intValue);
				}

				return;
			}

			case 2: {
				getItems().setValue(slots, offset, ((Boolean) resolvedData.value).booleanValue());
				targetField.setMarked(true);
				return;
			}

			case 3: {
				getItems().setValue(slots, offset, ((Byte) resolvedData.value).byteValue());
				targetField.setPinned(true);
				return;
			}

			default: {
				String stringValue = (String) resolvedData.value;
				// Strings over 255 characters are cut to 255 when isVisible is set; otherwise they
				// are kept whole and the field is marked calculated.
				if (stringValue.length() > 255) {
					if (isVisible) {
						stringValue = stringValue.substring(0, 255);
					} else {
						targetField.setCalculated(true);
					}
				}

				getItems().setValue(slots, offset, stringValue);
				if (!targetField.hasInheritedFlags()) {
					targetField.setTagged(true);
				}

				return;
			}
		}
	}

	private ObjectField getFieldAt(ArrayList fields, int index) {
		// Returns null when the list is null or the index is past its end.
		return (fields != null && index < fields.size()) ? (ObjectField) fields.get(index) : null;
	}

	private void buildFromMultiSource(MultiRangeSource multiSource) {
		// There are three fixed fields (Row, Column, Value) plus one per page, and each takes the
		// old field's name at the same position when one exists.
		int pivotFieldCount = 3 + (multiSource.pageItems == null ? 0 : multiSource.pageItems.length);
		ArrayList oldFields = fields;
		ObjectField oldField = null;
		fields = new ArrayList(pivotFieldCount);

		int u;
		int v;
		ObjectField target = new ObjectField(this, "Row", true);
		ListUtil.add(fields, target);

		oldField = getFieldAt(oldFields, 0);
		if (oldField != null) {
			target.name = oldField.name;
		}

		target = new ObjectField(this, "Column", true);
		ListUtil.add(fields, target);

		oldField = getFieldAt(oldFields, 1);
		if (oldField != null) {
			target.name = oldField.name;
		}

		target = new ObjectField(this, "Value", false);
		ListUtil.add(fields, target);

		oldField = getFieldAt(oldFields, 2);
		if (oldField != null) {
			target.name = oldField.name;
		}

		if (multiSource.pageItems != null) {
			for (u = 0; u < multiSource.pageItems.length; ++u) {
				target = new ObjectField(this, "Page" + (u + 1), true);
				ListUtil.add(fields, target);
				buildPageField(multiSource, u, (ObjectField) fields.get(3 + u), getFieldAt(oldFields, 3 + u));
			}
		}

		int cellCount = 0;

		// Calculate total number of expected rows based on
		// the sum of rows in each range (range.R-1 * range.C-1).
		RangeView range;
		for (u = 0; u < multiSource.sources.length; u++) {
			range = multiSource.sources[u].range.getRangeView();
			// For example, a 5 by 4 range adds 4 * 3 = 12 item rows.
			cellCount += (range.getRowCount() - 1) * (range.getColumnCount() - 1);
		}

		items = new RowList(this, cellCount, pivotFieldCount);

		HashMap rowIdx = new HashMap();
		CellSlot[] slots = null;
		int[] args1 = {0, -1};
		ItemSet rowSet = new ItemSet();
		ObjectField rowField = getFieldAt(fields, 0);
		rowField.entries = rowSet;
		CellSlot[] rowSlot = new CellSlot[1];
		int[] args2 = {0, -1};
		HashMap columnIdx = new HashMap();
		ItemSet columnSet = new ItemSet();
		ObjectField columnField = getFieldAt(fields, 1);
		columnField.entries = columnSet;
		int[] cols = null;
		CellSlot[] cells = null;
		Cell valueCell = null;
		int[] source = null;
		int rowIndex = 0;
		Worksheet ws = null;
		int udx;
		for (v = 0; v < multiSource.sources.length; ++v) {
			range = multiSource.sources[v].range.getRangeView();
			ws = range.worksheet;
			int r0 = range.getFirstRow();
			int ru = range.getRowCount() - 1;
			int c0 = range.getFirstColumn();
			int cu = range.getColumnCount() - 1;
			source = null;
			int p;
			if (multiSource.sources[v].fieldIndexes != null) {
				source = new int[multiSource.sources[v].fieldIndexes.length];
				for (p = 0; p < source.length; ++p) {
					// A source without an item for a page uses that page field's last item index.
					if (multiSource.sources[v].fieldIndexes[p] == -1) {
						source[p] = (int) (((ObjectField) fields.get(3 + p)).entries.getCount() - 1);
					} else {
						source[p] = multiSource.sources[v].fieldIndexes[p];
					}
				}
			}

			cols = new int[cu];
			cells = new CellSlot[cu];

			// Header cells after the first column become Column items, and cols keeps each one's
			// item index from registerItem.
			for (p = 1; p <= cu; ++p) {
				Cell ref1 = ws.getCellInternal(r0, c0 + p, false);
				writeCell(ws, ref1.blockRef.block, ref1.copyData, columnField, p - 1, cells);
				cols[p - 1] = RowList.registerItem(cells[p - 1], columnField, columnSet, columnIdx, args2);
			}

			// Each data row's first cell becomes a Row item. Then every value cell in the row
			// fills one item row holding the row index, column index, value and page indexes.
			for (p = 1; p <= ru; ++p) {
				Cell ref1 = ws.getCellInternal(r0 + p, c0, false);
				writeCell(ws, ref1.blockRef.block, ref1.copyData, rowField, 0, rowSlot);
				int rows = RowList.registerItem(rowSlot[0], rowField, rowSet, rowIdx, args1);

				for (udx = 0; udx < cu; ++udx) {
					slots = (CellSlot[]) (CellSlot[]) items.get(rowIndex);
					items.setValue(slots, 0, rows);
					items.setValue(slots, 1, cols[udx]);
					valueCell = ws.getCell(r0 + p, c0 + udx + 1);
					writeCell(ws, valueCell == null ? null : valueCell.blockRef.block,
							valueCell == null ? null : valueCell.copyData, (ObjectField) fields.get(2), 2, slots);

					for (int k = 0; k < source.length; ++k) {
						// Page indexes are stored masked to 16 bits.
						items.setValue(slots, 3 + k, source[k] & '\uffff');
					}

					++rowIndex;
				}
			}
		}
	}

	@Override
	boolean isEmpty() {
		// Tests bit 4, the bit that setLocked writes.
		return isPresent(4);
	}

	@Override
	void setLocked(boolean value) {
		setFlag(value, 4);
	}

	@Override
	void setFlag(boolean value, int flag) {
		// The flag bits are cleared first, and only the low 16 bits of flag are set.
		order &= ~flag;
		order |= (value ? flag & 0xFFFF : 0);
	}

	@Override
	boolean isPresent(int flag) {
		return (order & 0xFFFF & flag) != 0;
	}

	@Override
	void applyOptions(UpdateOptions options) {
		if (this.binding == null) {
			return;
		}
		int i;
		MultiRangeSource multiSource;
		if (this.binding.getKind() == 1) {
			((RangeSource) this.binding).applyOptions(options);
			return;
		} else if (this.binding.getKind() == 4) {
			multiSource = (MultiRangeSource) this.binding;

			for (i = 0; i < multiSource.sources.length; ++i) {
				multiSource.sources[i].range.applyOptions(options);
				if (options.isCanceled()) {
					return;
				}
			}

		}
	}
}
