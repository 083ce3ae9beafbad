package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.vendor.office.spreadsheet.util.text.StringHelper;

import java.util.ArrayList;

/**
 * Lays out the header tree of a value as merged title cells from firstRow and firstCol, then
 * writes the values. Each TreeValue gets its header column during layout, and that column is
 * reused when the value is written.
 */
class SheetTreeWriter {
    Worksheet sheet;
    MapiPropertyEntry options;
	/** 
	 First row index.
	*/
	int firstRow;
	/** 
	 First column index
	*/
	int firstCol;
	/** 
	 Current row index
	*/
	private int curRow;
	/** 
	 Current column index
	*/
	private int curCol;
	/** 
	 Maximum row index which can be increased.
	*/
	private int maxRow;
	/** 
	 Maximum column index.
	*/
	private int maxCol;

	SheetTreeWriter(Worksheet sheet, final int firstRow, final int firstCol, MapiPropertyEntry options) {
		this.sheet = sheet;
		this.firstRow = firstRow;
		this.firstCol = firstCol;
		maxRow = firstRow;
		maxCol = firstCol;
        this.options = options;
	}

	/**
	 * Layout must run before writing, because writeValue reads the column each value got in
	 * layoutNode. A value with a negative column is not written.
	 */
	int[] build(final TreeValue value) throws Exception {
		TreeNode root = createNode(value);
		// With row insertion, maxRow - firstRow + 1 rows are inserted at firstRow before the
		// headers are laid out. Values start on the row after the last header row.
		if (options.isInsertRows() == true) {
			sheet.insertRowsDefault(firstRow, maxRow - firstRow + 1);
		}
		layoutNode(root);
		curRow = maxRow + 1;
		// Only a top-level group passes hasHeader, so each of its items takes its own row.
		final boolean isGroup = value.getType() == 6;
		writeValue(value, curRow, isGroup);
		sheet.worksheet.refresh();
		// Returns the first value row and the column after the last header column.
		return new int[] { curRow, curCol };
	}

	/** 
	 Creates the node tree of a value
	*/
	private TreeNode createNode(final TreeValue value) {
		final TreeNode root = new TreeNode(0);
		root.setName("");
		root.value = value;
		root.level = 0;
		if (value.getType() == 6) {
			addGroup((TreeGroup)value, root);
		} else if (value.getType() == 5) {
			addRecord((TreeRecord)value, root);
		} else {
			root.addValue(value);
		}
		// The root has no header row of its own, so the deepest level is reduced by one. With
		// firstRow 0 and nodes at levels 1 and 2, the headers use rows 0 and 1 and maxRow ends as
		// 1.
		maxRow--;
		return root;
	}

	private void addGroup(final TreeGroup group, final TreeNode node) {
		for (TreeValue item : (ArrayList<TreeValue>) group.items) {
			if (isScalar(item) == true) {
				// A group of plain scalars under a group node needs no sub-headers, so the node
				// becomes a leaf holding all the values.
				if ((node.getType() == 2) && hasOnlyScalars(group)) {
					node.setType(1);
				}
				node.addValue(item);
				continue;
			}
			if (item.getType() == 5) {
				addRecord((TreeRecord)item, node);
				continue;
			}
			if (item.getType() == 6) {
				addGroup((TreeGroup)item, node);
			}
		}

		//A value node holding both scalars and child nodes becomes a group node.
		if ((node.getType() == 1) && (node.getValues().size() > 0) && node.getChildren().size() > 0) {
			node.setType(2);
		}
	}

	/** 
	 Defines if value is Scalar or record/group type
	*/
	private boolean isScalar(final TreeValue value) {
		switch (value.getType()) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			{
				return true;
			}
			default: {
				return false;
			}
		}
	}

	/** 
	 Checks that the group has no records or nested groups
	*/
	private static boolean hasOnlyScalars(final TreeGroup grp) {
		for (TreeValue t: (ArrayList<TreeValue>) grp.items) {
			if ((t.getType() == 6) || (t.getType() == 5)) {
				return false;
			}
		}
		return true;
	}

	/** 
	 Adds entries of the record to the tree
	 
	 @param record 
	 @param parent
	*/
	private void addRecord(final TreeRecord record, final TreeNode parent) {
		for (TreeEntry entry : (ArrayList<TreeEntry>) record.entries) {
			final String key = entry.key;
			final TreeValue value = entry.value;
			switch (value.getType()) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				{
					// Entries with the same key under one parent share one node and one column;
					// later values are appended to it.
					if (!parent.containsKey(key)) {
						TreeNode scalarNode = new TreeNode(1);
						scalarNode.setName(key);
						scalarNode.value = value;
						scalarNode.level = parent.level + 1;
						if (firstRow + scalarNode.level > maxRow) {
							maxRow = firstRow + scalarNode.level;
						}
						scalarNode.addValue(value);
						parent.addKey(key);
						parent.addChild(scalarNode);
					} else {
						//Join equal scalars
						TreeNode scnode = parent.getChild(key);
						if (scnode != null) {
							scnode.addValue(value);
						}
					}
					break;
				}
				case 5:
				{
					if (!parent.containsKey(key)) {
						TreeNode recnode = new TreeNode(2);
						recnode.setName(key);
						recnode.value = value;
						recnode.level = parent.level + 1;
						if (firstRow + recnode.level > maxRow) {
							maxRow = firstRow + recnode.level;
						}
						parent.addKey(key);
						parent.addChild(recnode);
						addRecord((TreeRecord)value, recnode);
					} else {
						//Join equal records
						TreeNode recnode = parent.getChild(key);
						if (recnode != null) {
							// A key first seen as a scalar and later as a record or group becomes
							// a group node so it can hold children.
							if (recnode.getType() == 1) {
								recnode.setType(2);
							}
							addRecord((TreeRecord)value, recnode);
						}
					}
					break;
				}
				case 6:
				{
					if (!parent.containsKey(key)) {
						TreeNode grpnode = new TreeNode(2);
						grpnode.setName(key);
						grpnode.value = value;
						grpnode.level = parent.level + 1;
						if (firstRow + grpnode.level > maxRow) {
							maxRow = firstRow + grpnode.level;
						}
						parent.addKey(key);
						parent.addChild(grpnode);
						addGroup((TreeGroup)value, grpnode);
					} else {
						//Join equal groups
						TreeNode grpnode = parent.getChild(key);
						if (grpnode != null) {
							if (grpnode.getType() == 1) {
								grpnode.setType(2);
							}
							addGroup((TreeGroup)value, grpnode);
						}
					}
					break;
				}
			}
		}
	}

	/** 
	 Calculates positions in cell coordinates for all nodes of the tree
	 
	 @param node
	*/
	private void layoutNode(final TreeNode node) {
		if (node.getType() == 0) {
			curRow = firstRow;
			curCol = firstCol;
			node.value.column = curCol;
			ArrayList children = node.getChildren();
			if (children.size() == 0) {
				return;
			}
			for (Object obj: children) {
				TreeNode child = (TreeNode) obj;
				// A node with children gets a title merged over the columns its leaves used. With
				// leaves at columns 3, 4 and 5, curCol ends at 6 and three cells from column 3 are
				// merged.
				if (child.getType() == 2) {
					int curColumn = curCol;
					writeNode(child);
					// Undoes the row step taken inside writeNode so the next sibling starts on the
					// same row.
					curRow--;
					if (curCol - curColumn > 1) {
						sheet.mergeCells(curRow, curColumn, 1, curCol - curColumn);
						applyFormat(sheet.createRange(curRow, curColumn, 1, curCol - curColumn), sheet.getOrCreateCell(curRow, curColumn));
					}
				} else {
					writeLeaf(child);
				}
			}
		} else {
			if (node.getType() == 2) {
				int curColumn = curCol;
				writeNode(node);
				curRow--;
				if (curCol - curColumn > 1) {
					sheet.mergeCells(curRow, curColumn, 1, curCol - curColumn);
					applyFormat(sheet.createRange(curRow, curColumn, 1, curCol - curColumn), sheet.getOrCreateCell(curRow, curColumn));
				}
			} else {
				writeLeaf(node);
			}
		}

		//Keep the largest row index
		if (maxRow <= curRow) {
			maxRow = curRow;
		}
	}

	/** 
	 Writes node
	 
	 @param node
	*/
	private void writeNode(final TreeNode node) {
		//Max number of the columns in worksheet is 16384
		if (curCol > 16383) {
			return;
		}
		//put value
		final Cell cell = sheet.getOrCreateCell(curRow, curCol);
		cell.setValue(node.getName());
		node.value.column = curCol;
		for (Object val : node.getValues()) {
			((TreeValue)val).column = curCol;
		}
        if (options.getTitleStyle() != null) {
            cell.setStyle(options.getTitleStyle());
        }
		ArrayList children = node.getChildren();
		// A node with no children takes a column itself. Its title is merged down to maxRow so
		// every header column ends on the same row.
		if (children.size() == 0) {
			//single and scalar value
			if (maxRow - curRow > 0) {
				sheet.mergeCells(curRow, curCol, maxRow - curRow + 1, 1);
				applyFormat(sheet.createRange(curRow, curCol, maxRow - curRow + 1, 1), cell);
			}
			if (curCol > maxCol) {
				maxCol = curCol;
			}
			curCol = curCol + 1;
		}

		curRow++;
		for (Object obj: children) {
			TreeNode child = (TreeNode)obj;
			if (child.getType() == 2) {
				//Max number of the columns in worksheet is 16384
				if (curCol > 16383) {
					continue;
				}

				final int curColumn = curCol;
				writeNode(child);
				curRow--;
				if (curCol - curColumn > 1) {
					sheet.mergeCells(curRow, curColumn, 1, curCol - curColumn);
					applyFormat(sheet.createRange(curRow, curColumn, 1, curCol - curColumn), sheet.getOrCreateCell(curRow, curColumn));
				}
			} else {
				writeLeaf(child);
			}
		}
	}

	/** 
	 Writes scalar node
	 
	 @param node
	*/
	private void writeLeaf(final TreeNode node) {
        // The column is assigned before the limit check. Values past the last worksheet column get
        // a column above 16383, and the write methods then skip them.
        node.value.column = curCol;
		for (Object val : node.getValues()) {
			((TreeValue)val).column = curCol;
		}

		//Max number of the columns in worksheet is 16384
		if (curCol > 16383) {
			return;
		}

        final Cell cell = sheet.getOrCreateCell(curRow, curCol);
        cell.setValue(node.getName());
        if (options.getTitleStyle() != null) {
            cell.setStyle(options.getTitleStyle());
        }

		if (curCol > maxCol) {
			maxCol = curCol;
		}

		if (maxRow - curRow > 0) {
			sheet.mergeCells(curRow, curCol, maxRow - curRow + 1, 1);
			applyFormat(sheet.createRange(curRow, curCol, maxRow - curRow + 1, 1), cell);
		}

		curCol = curCol + 1;
	}

	private int writeGroup(final TreeGroup group, final int row, final int col, final boolean hasHeader) {
		int curRow = row;
		final int last = group.items.size();
		int i = 0;
		for (TreeValue val : (ArrayList<TreeValue>) group.items) {
			final boolean isGroup = val.getType() == 6;
			// With ignoreNull set, type-0 items and empty records inside a headed group are not
			// written and take no row.
			boolean isHeader = hasHeader == true && this.options.isIgnoreNull() == true && (val.getType() == 0 || (val.getType() == 5 && ((TreeRecord)val).isEmpty() == true));
			if (isHeader == false) {
				curRow = writeValue(val, curRow, isGroup);
				// Items go on consecutive rows with no step after the last one. Three scalars
				// starting at row 5 land on rows 5, 6 and 7, and 7 is returned.
				if (hasHeader == true && i < last - 1) {
					curRow++;
				}
			}

			i++;
		}

		return curRow;
	}

	/** 
	 Writes the entries of a record, each starting at the same row
	 
	 @param inRecord
	 @param currentRow
	 @param hasHeader
	 @return Current row index
	*/
	private int writeRecord(final TreeRecord inRecord, final int currentRow, final int col, final boolean hasHeader) {
		int curRow = currentRow;
		for (TreeEntry pair : (ArrayList<TreeEntry>) inRecord.entries) {
			final TreeValue value = pair.value;
			final boolean outerRecord = value.getType() == 6;
			// Every entry starts at the same row, in its own laid-out column. The returned row
			// is the largest reached by any entry.
			int entryRow = writeValue(value, currentRow, outerRecord);
			if (hasHeader == true) {
				entryRow++;
			}
			curRow = Math.max(curRow, entryRow);
		}

		return curRow;
	}

	/** 
	 Writes group or record or a single value
	 
	 @param inValue
	 @param currentRow
	 @return Current row index
	*/
	private int writeValue(final TreeValue inValue, final int currentRow, final boolean hasHeader) {
		switch (inValue.getType()) {
			case 0:
			case 1: {
				return writeEmpty(inValue, currentRow, hasHeader);
			}
			case 3:
			{
				return writeString(inValue, currentRow, inValue.column, hasHeader);
			}
			case 2:
			{
				final NumberValue t = (NumberValue)inValue;
				// A number without its own format uses the options' number format; a formula value
				// uses the date format.
				String format = StringHelper.isNullOrEmpty(t.format) ? options.getNumberFormat() : t.format;
				return writeTyped(t.value, format, currentRow, inValue.column, hasHeader);
			}
			case 4:
			{
				final FormulaValue f = (FormulaValue)inValue;
				String format = StringHelper.isNullOrEmpty(f.format) ? options.getDateFormat() : f.format;
				return writeTyped(f.value, format, currentRow, inValue.column, hasHeader);
			}
			case 5:
			{
				return writeRecord((TreeRecord)inValue, currentRow, inValue.column, hasHeader);
			}
			case 6:
			{
				return writeGroup((TreeGroup)inValue, currentRow, inValue.column, hasHeader);
			}
			default:
				break;
		}

		// Types outside 0 to 6 return -1 as the row.
		return -1;
	}

	private int writeEmpty(final TreeValue inValue, final int currentRow, final boolean hasHeader) {
		if (inValue.column > 16383) {
			return hasHeader == true ? currentRow + 1 : currentRow;
		}

		if (inValue.column < 0) {
			return hasHeader == true ? currentRow + 1 : currentRow;
		}

        if (inValue.column >= 0) {
            //Skip unassigned values
            final Cell cell = sheet.getOrCreateCell(currentRow, inValue.column);
            cell.putValue(inValue.getValue());
        }

		return hasHeader == true ? currentRow + 1 : currentRow;
	}

	/** 
	 Writes typed value (Required because the number and formula contain format id.)
	 
	 @param value
	 @param format
	 @param currentRow
	 @param col
	 @param hasHeader
	 @return Current row index
	*/
	private int writeTyped(Object value, final String format, final int currentRow, final int col, final boolean hasHeader) {
		//Max number of the columns in worksheet is 16384
		if (col > 16383) {
			return hasHeader == true ? currentRow + 1 : currentRow;
		}

		if (col < 0) {
			return hasHeader == true ? currentRow + 1 : currentRow;
		}
		//Note: Value already has type and can be written without the type
		final Cell cellE = sheet.getOrCreateCell(currentRow, col);
		cellE.putValue(value);
		//Set format
		if (!StringHelper.isNullOrEmpty(format)) {
			TableStyleElement element = cellE.getStyle();
			element.setCustomFormat(format);
			cellE.setStyle(element);
		}

		return hasHeader == true ? currentRow + 1 : currentRow;
	}

	/** 
	 Writes string value
	 
	 @param inValue
	 @param currentRow
	 @param hasHeader
	 @return Current row index
	*/
	private int writeString(final TreeValue inValue, final int currentRow, final int col, final boolean hasHeader) {
		//Max number of the columns in worksheet is 16384
		if (col > 16383) {
			return hasHeader == true ? currentRow + 1 : currentRow;
		}

		if (col < 0) {
			return hasHeader == true ? currentRow + 1 : currentRow;
		}
		final String value = (String)inValue.getValue();
		// Without conversion, strings are always written as text.
		if (options.isConvertNumericOrDate() == false) {
			final Cell cell1 = sheet.getOrCreateCell(currentRow, col);
			cell1.putString(value);
			return hasHeader == true ? currentRow + 1 : currentRow;
		}

		final FormatMatch match = NumberFormatParser.parse(value, sheet.getWorkbook().getSettings().getGlobalizationSettings().getCulture());
		if (match != null) {
			switch (match.getType()) {
				case 16:
				{
					final Cell cellA = sheet.getOrCreateCell(currentRow, col);
					cellA.putValue((Boolean)match.getValue());
					break;
				}
				case 2:
				{
					boolean isOk = true;
					//Parser can write text like "00000" as number
					if (value.length() > 2) {
						if (value.length() > 17) {
							isOk = false;
						} else if ((value.charAt(0) == '0') && (value.charAt(1) != '.')) {
							isOk = false;
						}
					}

					if (isOk == true) {
						// A format set in the options takes precedence over the format the parser
						// matched.
						String bestFormat = StringHelper.isNullOrEmpty(options.getNumberFormat()) ? match.getFormat() : options.getNumberFormat();
						return writeTyped(match.getValue(), bestFormat, currentRow, col, hasHeader);
					} else {
						final Cell cellD = sheet.getOrCreateCell(currentRow, col);
						cellD.putString(value);
					}

					break;
				}
				case 4:
				{
					String bestFormat = StringHelper.isNullOrEmpty(options.getDateFormat()) ? match.getFormat() : options.getDateFormat();
					return writeTyped(match.getValue(), bestFormat, currentRow, col, hasHeader);
				}
				default:
					final Cell cellD = sheet.getOrCreateCell(currentRow, col);
					cellD.putString(value);
					break;
			}
		} else {
			final Cell cell2 = sheet.getOrCreateCell(currentRow, col);
			cell2.putString(value);
		}

		return hasHeader == true ? currentRow + 1 : currentRow;
	}

	/** 
	 Applies the cell's style, with alignment 1802 and wrapping, to a merged range.
	 
	 @param view
	 @param cell
	*/
	private void applyFormat(final RangeView view, final Cell cell) {
		final TableStyleElement tse = cell.getStyle();
		tse.setHorizontalAlignment(1802);
		tse.setVerticalAlignment(1802);
		tse.setTextWrapped(true);
		view.setStyle(tse);
	}
}
