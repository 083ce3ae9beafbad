/*
 * Collects cells in insertion order, each wrapped in a LevelValue, indexes the same wrappers by
 * cell name, and renders them as absolute reference text. getReferenceString picks one of several
 * shapes: a single cell, a one-column or one-row run, a contiguous span from first to last cell,
 * or a list joined by the current culture's list separator; it quotes sheet names that need it.
 * getAreaString instead writes the bounding box of the cells and demands a single sheet. Views and
 * iteration work on read-only copies of the cell list.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.ms.System.CharHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerable;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.internal.cg.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.ib.CultureProvider;
import com.belvovio.metadata.internal.tablestyles.internal.vg.Regex;

import java.util.Iterator;

public class LabelBuilder implements LabelOwner, CellRangeList
{
	@Override
	public final String getReferenceString()
	{
		if (cells.size() == 0)
		{
			return "";
		}

		Cell2 cell0 = (Cell2)cells.get_Item(0).getValue();
		if (cells.size() == 1)
		{
			String cellName = cell0.getCellName();
			// Uppercases the name, puts a $ before its first digit and then before the whole name:
			// b3 becomes B$3 and then $B$3, giving Sheet1!$B$3. The digit test reads the original
			// name, which matches the uppercased copy position for position until the single
			// insertion, after which the loop stops.
			String colName = StringHelper.toUpper(cellName);
			for (int i = 0; i < colName.length(); i++)
			{
				char c = cellName.charAt(i);
				if (CharHelper.isDigit(c))
				{
					colName = StringHelper.insertAt(colName, i, "$");
					break;
				}
			}

			return StringHelper.concatAll(quoteSheetName(cell0.getWorksheet().getName()), "!") + StringHelper.insertAt(colName, 0, "$");
		}

		// Despite their names, topLeft and bottomRight end up as the cells with the lowest and
		// highest column, and bottomLeft and topRight as those with the lowest and highest row; on
		// ties the earliest cell in the list is kept.
		Cell2 topLeft = cell0;
		Cell2 topRight = cell0;
		Cell2 bottomLeft = cell0;
		Cell2 bottomRight = cell0;

		for (int i = 0; i < cells.size(); i++)
		{
			Cell2 cell = (Cell2)cells.get_Item(i).getValue();
			if (cell.getColumn() < topLeft.getColumn())
			{
				topLeft = cell;
			}

			if (cell.getColumn() > bottomRight.getColumn())
			{
				bottomRight = cell;
			}

			if (cell.getRow() < bottomLeft.getRow())
			{
				bottomLeft = cell;
			}

			if (cell.getRow() > topRight.getRow())
			{
				topRight = cell;
			}
		}

		// One column whose row span equals the cell count is written as a range from the
		// lowest-row cell to the highest-row cell. For example, three cells in column A at rows 2,
		// 3 and 4 give 4 - 2 + 1 = 3 and $A$2:$A$4. The sheet name comes from the lowest-row cell
		// only.
		if (topLeft.getColumn() == bottomRight.getColumn() && (topRight.getRow() - bottomLeft.getRow() + 1) == cells.size())
		{
			String topCellName = bottomLeft.getCellName();
			String topColName = StringHelper.toUpper(topCellName);
			for (int i = 0; i < topColName.length(); i++)
			{
				char c = topCellName.charAt(i);
				if (CharHelper.isDigit(c))
				{
					topColName = StringHelper.insertAt(topColName, i, "$");
					break;
				}
			}

			String secondCellName = topRight.getCellName();
			String secondColName = StringHelper.toUpper(secondCellName);
			for (int i = 0; i < secondColName.length(); i++)
			{
				char c = secondCellName.charAt(i);
				if (CharHelper.isDigit(c))
				{
					secondColName = StringHelper.insertAt(secondColName, i, "$");
					break;
				}
			}

			return StringHelper.concatAll(quoteSheetName(bottomLeft.getWorksheet().getName()), "!", StringHelper.insertAt(topColName, 0, "$"), ":") + StringHelper.insertAt(secondColName, 0, "$");
		}
		else if (bottomLeft.getRow() == topRight.getRow() && (bottomRight.getColumn() - topLeft.getColumn() + 1) == cells.size())
		{
			String topCellName = topLeft.getCellName();
			String topColName = StringHelper.toUpper(topCellName);
			for (int i = 0; i < topColName.length(); i++)
			{
				char c = topCellName.charAt(i);
				if (CharHelper.isDigit(c))
				{
					topColName = StringHelper.insertAt(topColName, i, "$");
					break;
				}
			}

			String secondCellName = bottomRight.getCellName();
			String secondColName = StringHelper.toUpper(secondCellName);
			for (int i = 0; i < secondColName.length(); i++)
			{
				char c = secondCellName.charAt(i);
				if (CharHelper.isDigit(c))
				{
					secondColName = StringHelper.insertAt(secondColName, i, "$");
					break;
				}
			}

			return StringHelper.concatAll(quoteSheetName(topLeft.getWorksheet().getName()), "!", StringHelper.insertAt(topColName, 0, "$"), ":") + StringHelper.insertAt(secondColName, 0, "$");
		}
		else
		{
			String rv = "";
			if (isContiguous())
			{
				if (cells.size() == 0)
				{
				}
				else if (cells.size() == 1)
				{
					Cell2 cell = (Cell2)cells.get_Item(0).getValue();
					String oneCellName = cell.getCellName();
					String oneColName = StringHelper.toUpper(oneCellName);
					for (int i = 0; i < oneColName.length(); i++)
					{
						char c = oneCellName.charAt(i);
						if (CharHelper.isDigit(c))
						{
							oneColName = StringHelper.insertAt(oneColName, i, "$");
							break;
						}
					}

					return StringHelper.concatAll(quoteSheetName(cell.getWorksheet().getName()), "!") + StringHelper.insertAt(oneColName, 0, "$");
				}
				else
				{
					// A contiguous list is written from the first to the last cell in list order.
					// For example, A1, B1, A2, B2 fills no single row or column, passes
					// isContiguous, and gives $A$1:$B$2.
					Cell2 cell1 = (Cell2)cells.get_Item(0).getValue();
					Cell2 cell2 = (Cell2)cells.get_Item(cells.size() - 1).getValue();
					String firstCellName = cell1.getCellName();
					String firstColName = StringHelper.toUpper(firstCellName);
					for (int i = 0; i < firstColName.length(); i++)
					{
						char c = firstCellName.charAt(i);
						if (CharHelper.isDigit(c))
						{
							firstColName = StringHelper.insertAt(firstColName, i, "$");
							break;
						}
					}

					String secondOneCellName = cell2.getCellName();
					String secondOneColName = StringHelper.toUpper(secondOneCellName);
					for (int i = 0; i < secondOneColName.length(); i++)
					{
						char c = secondOneCellName.charAt(i);
						if (CharHelper.isDigit(c))
						{
							secondOneColName = StringHelper.insertAt(secondOneColName, i, "$");
							break;
						}
					}

					return StringHelper.concatAll(quoteSheetName(cell1.getWorksheet().getName()), "!", StringHelper.insertAt(firstColName, 0, "$"), ":") + StringHelper.insertAt(secondOneColName, 0, "$");
				}
			}
			else
			{
				// Otherwise each cell is written on its own with its own sheet name, and the
				// culture's list separator goes between entries but not after the last.
				for (int i = 0; i < cells.size(); i++)
				{
					Cell2 cell = (Cell2)cells.get_Item(i).getValue();
					String cellName = cell.getCellName();
					String colName = StringHelper.toUpper(cellName);
					for (int j = 0; j < colName.length(); j++)
					{
						char c = cellName.charAt(j);
						if (CharHelper.isDigit(c))
						{
							colName = StringHelper.insertAt(colName, j, "$");
							break;
						}
					}

					rv = StringHelper.concat(rv, StringHelper.concatAll(quoteSheetName(cell.getWorksheet().getName()), "!") + StringHelper.insertAt(colName, 0, "$"));
					if (cells.size() > 1 && i < cells.size() - 1)
					{
						rv = StringHelper.concat(rv, CultureProvider.getCurrentCulture().getTextInfo().getListSeparator());
					}
				}
			}

			return rv;
		}
	}

	@Override
	public final String getReferenceList()
	{
		// Each cell's reference is joined with a space and appended in view order.
		String result = "";
		Iterator enumerator = getCellsView();
		try
		{
			while (enumerator.hasNext())
			{
				Cell2 cell = (Cell2)enumerator.next();
				result = StringHelper.concat(result, StringHelper.joinObjects(cell.getReference(), ' '));
			}
		}
		finally
		{
			// Iterators that implement Disposable are disposed in finally, so they are released
			// even when reading a cell throws.
			if (TypeConverter.isIterator(enumerator, Disposable.class))
			{
				((Disposable)enumerator).dispose();
			}
		}

		// The trailing step runs only on a non-empty result, where the index of the last character
		// is at least 0.
		if (!"".equals(result))
		{
			result = StringHelper.substringFrom(result, result.length() - 1);
		}

		return result;
	}

	/**
	 * Wrappers in insertion order; the same cell name may occur several times.
	 */
	private final ItemList<LevelValue> cells;
	/**
	 * Maps a cell name to the wrappers in cells that carry that name, in the order they appear in
	 * cells; addCell relies on that order to search forward.
	 */
	private final Dictionary2<String, ItemList<LevelValue>> cellsByName;

	@Override
	public final ICell getCell(int index)
	{
		// The index goes straight to the list, so valid values are those of the list; the cell is
		// unwrapped from its LevelValue.
		return cells.get_Item(index).getValue();
	}

	@Override
	public final void addCell(ICell cell)
	{
		if (cell == null)
		{
			throw new ArgumentNullException();
		}

		// The cast requires every cell passed in to be a Cell2.
		String cellRef = ((Cell2)cell).getCellName();

		LevelValue newValue = new LevelValue(cell, this);
		if (!cellsByName.containsKey(cellRef))
		{
			cellsByName.addItem(cellRef, new ItemList<LevelValue>());
		}

		ItemList<LevelValue> byName = cellsByName.get_Item(cellRef);

		// Every earlier wrapper with this name is replaced by the new one in both lists, searching
		// cells forward from just past the previous hit. With cells [A1 as v1, B1 as v2], adding
		// A1 again gives cells [v3, v2, v3] and byName [v3, v3], so every position for A1 shares
		// the newest wrapper.
		int i = -1;
		for (int j = 0; j < byName.size(); j++)
		{
			i = ((ItemList<LevelValue>)cells).indexOf(byName.get_Item(j), i + 1);
			if (i != -1)
			{
				cells.set_Item(i, newValue);
			}

			byName.set_Item(j, newValue);
		}

		cells.addItem(newValue);
		byName.addItem(newValue);
	}

	@Override
	public final int getCount()
	{
		return cells.size();
	}

	@Override
	public final Enumerator<ICell> getCellsView()
	{
		// The view is built from a fresh list, so cells added afterwards do not appear in a view
		// already returned.
		ItemList<Cell2> list = new ItemList<Cell2>();
		Iterator<LevelValue> enumerator = cells.getEnumerator();
		try
		{
			while (enumerator.hasNext())
			{
				LevelValue cell = enumerator.next();
				list.addItem((Cell2)cell.getValue());
			}
		}
		finally
		{
			if (TypeConverter.isIterator(enumerator, Disposable.class))
			{
				((Disposable)enumerator).dispose();
			}
		}

		return new ReadOnlyCellList(list);
	}

	/**
	 * Unlike addCell, this leaves earlier wrappers with the same name untouched: all new wrappers
	 * are appended to cells in one step and then added to their name lists.
	 */
	final void addCells(Enumerable<Cell2> move)
	{
		ItemList<LevelValue> levelValues = new ItemList<LevelValue>();
		Iterator<Cell2> enumerator = move.getCellsView();
		try
		{
			while (enumerator.hasNext())
			{
				Cell2 cell2 = enumerator.next();
				levelValues.addItem(new LevelValue(cell2, this));
			}
		}
		finally
		{
			if (TypeConverter.isIterator(enumerator, Disposable.class))
			{
				((Disposable)enumerator).dispose();
			}
		}

		cells.appendCollection(levelValues);

		Iterator<LevelValue> enumerator2 = levelValues.getEnumerator();
		try
		{
			while (enumerator2.hasNext())
			{
				LevelValue value = enumerator2.next();
				Cell2 cell2 = (Cell2)value.getValue();
				String cellRef = cell2.getCellName();
				if (!cellsByName.containsKey(cellRef))
				{
					cellsByName.addItem(cellRef, new ItemList<LevelValue>());
				}

				ItemList<LevelValue> byName = cellsByName.get_Item(cellRef);
				byName.addItem(value);
			}
		}
		finally
		{
			if (TypeConverter.isIterator(enumerator2, Disposable.class))
			{
				((Disposable)enumerator2).dispose();
			}
		}
	}

	final String getAreaString()
	{
		// Unlike getReferenceString, the sheet name is not quoted and the cell name is not
		// uppercased here.
		if (cells.size() == 0)
		{
			return "";
		}

		Cell2 cell0 = (Cell2)cells.get_Item(0).getValue();
		if (cells.size() == 1)
		{
			String cellName = cell0.getCellName();
			String colName = StringHelper.toUpper(cellName);
			for (int i = 0; i < colName.length(); i++)
			{
				char c = cellName.charAt(i);
				if (CharHelper.isDigit(c))
				{
					colName = StringHelper.insertAt(colName, i, "$");
					break;
				}
			}

			return StringHelper.concatAll(cell0.getWorksheet().getName(), "!") + StringHelper.insertAt(colName, 0, "$");
		}

		String sheetName = cell0.getWorksheet().getName();
		// Any cell on a sheet other than the first cell's makes the whole call fail with
		// ArgumentException.
		for (int i = 1; i < cells.size(); i++)
		{
			Cell2 cell2 = (Cell2)cells.get_Item(i).getValue();
			if (!StringHelper.stringEquals(sheetName, cell2.getWorksheet().getName()))
			{
				throw new ArgumentException("Cells must be on the same worksheet");
			}
		}

		Cell2 topLeft = cell0;
		Cell2 topRight = cell0;
		Cell2 bottomLeft = cell0;
		Cell2 bottomRight = cell0;

		for (int i = 0; i < cells.size(); i++)
		{
			Cell2 cell = (Cell2)cells.get_Item(i).getValue();
			if (cell.getColumn() < topLeft.getColumn())
			{
				topLeft = cell;
			}

			if (cell.getColumn() > bottomRight.getColumn())
			{
				bottomRight = cell;
			}

			if (cell.getRow() < bottomLeft.getRow())
			{
				bottomLeft = cell;
			}

			if (cell.getRow() > topRight.getRow())
			{
				topRight = cell;
			}
		}

		// Each name is split at its first digit: letters come from the lowest- and highest-column
		// cells, digits from the lowest- and highest-row cells. Cells C2, A5 and B3 give
		// Sheet1!$A$2:$C$5, the bounding box, even when cells inside it are absent.
		String start = StringHelper.concatAll(sheetName, "!");
		int colIndex;
		char[] digits = new char[] { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0' };
		String colRef;
		colIndex = StringHelper.indexOfAny(topLeft.getCellName(), digits);
		colRef = StringHelper.substringRange(topLeft.getCellName(), 0, colIndex);
		start = StringHelper.concat(start, StringHelper.concatAll("$", colRef));
		colIndex = StringHelper.indexOfAny(bottomLeft.getCellName(), digits);
		colRef = StringHelper.substringFromIndex(bottomLeft.getCellName(), colIndex);
		start = StringHelper.concat(start, StringHelper.concatAll("$", colRef));
		colIndex = StringHelper.indexOfAny(bottomRight.getCellName(), digits);
		colRef = StringHelper.substringRange(bottomRight.getCellName(), 0, colIndex);
		start = StringHelper.concat(start, StringHelper.concatAll(":", "$", colRef));
		colIndex = StringHelper.indexOfAny(topRight.getCellName(), digits);
		colRef = StringHelper.substringFromIndex(topRight.getCellName(), colIndex);
		start = StringHelper.concat(start, StringHelper.concatAll("$", colRef));
		return start;
	}

	/**
	 * Both collections start empty; parent is only stored and returned by getParent.
	 */
	LabelBuilder(LabelOwner parent)
	{
		this.parent = parent;
		this.cells = new ItemList<LevelValue>();
		this.cellsByName = new Dictionary2<String, ItemList<LevelValue>>();
	}

	private LabelOwner parent;

	@Override
	public final LabelOwner getParent()
	{
		return parent;
	}

	// Each cell must follow the previous one in the next column or the next row of the same sheet.
	private boolean isContiguous()
	{
		// The first cell always passes because previous values start at -1 and null, and an empty
		// list counts as contiguous. A step may advance the column, the row or both.
		int previousColumn = -1;
		int previousRow = -1;
		String previousWorksheet = null;
		for (int i = 0; i < cells.size(); i++)
		{
			Cell2 cell = (Cell2)cells.get_Item(i).getValue();
			if ((previousColumn != -1 || (previousWorksheet != null)) && (previousRow != -1 || (previousWorksheet != null))
			&& (cell.getColumn() - previousColumn != 1 || !StringHelper.stringEquals(previousWorksheet, cell.getWorksheet().getName())) &&
			(cell.getRow() - previousRow != 1 || !StringHelper.stringEquals(previousWorksheet, cell.getWorksheet().getName())))
			{
				return false;
			}

			previousColumn = cell.getColumn();
			previousRow = cell.getRow();
			previousWorksheet = cell.getWorksheet().getName();
		}

		if (cells.size() < 2)
		{
			return true;
		}

		// The range runs from the first to the last cell, so the cells must fill that rectangle.
		Cell2 first = (Cell2)cells.get_Item(0).getValue();
		// For four cells whose first and last differ by one column and one row, (1 + 1) * (1 + 1)
		// = 4 matches the count, so the list counts as contiguous.
		return cells.size() == (Math.abs(previousColumn - first.getColumn()) + 1) * (Math.abs(previousRow - first.getRow()) + 1);
	}

	// Sheet names with characters other than word characters and dots are quoted.
	private String quoteSheetName(String sheetName)
	{
		// Removing every word character and dot leaves text only when some other character is
		// present: Sheet1 stays as it is, while a name containing a space is wrapped in single
		// quotes.
		if (Regex.replace(sheetName, "[\\w.]", "").length() > 0)
		{
			return StringHelper.concatAll("'", sheetName, "'");
		}

		return sheetName;
	}

	@Override
	public com.belvovio.metadata.internal.tablestyles.Collections.Enumerator getUntypedEnumerator()
	{
		// Both iteration entry points return getCellsView, so each call makes a new copy of the
		// cell list.
		return getCellsView();
	}

	@Override
	public Iterator iterator()
	{
		return getCellsView();
	}
}
