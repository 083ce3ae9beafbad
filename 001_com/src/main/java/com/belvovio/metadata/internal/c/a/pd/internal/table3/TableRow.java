/*
 * Models one horizontal band of a detected table: a bounding box inherited from Page2 (top,
 * bottom, left, right, with y growing upward so top is above bottom), the text fragments that
 * formed it, and a left-to-right list of cells. A row is started from one fragment by fromFragment
 * and widened as fragments are added. It can be folded into another row by mergeTo or
 * mergeNormalizedRowTo, which also take it out of the upperRow/lowerRow chain. The getMember,
 * setMember, getDoubleMember, setDoubleMember and invokeMember overrides let a dynamic runtime
 * read, write and call members by string name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.table3;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.equationCounters.DoubleComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting3.LineFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutElement;
import com.belvovio.metadata.internal.alignment.statistics.Page2;
import com.belvovio.metadata.internal.alignment.statistics.Table;
import com.belvovio.metadata.internal.alignment.statistics.TextFragment;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.LineMerger;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.TextLineLayout;

public class TableRow extends Page2
{
	public boolean isPartOfParagraph;
	public boolean isEmpty;
	public Table parentLayout;
	public TableSection parentContainer;
	/**
	 * Vertical gap from the previous row's bottom down to this row's top; fromFragment sets it to
	 * 0 for the first row of a table.
	 */
	public double marginTop;
	public int maxLineCount;
	/**
	 * Neighbours in a doubly linked chain of rows; isFirst and isLast test these, and
	 * updateAppearence relinks them when a row is merged away.
	 */
	public TableRow upperRow;
	public TableRow lowerRow;
	public int finalIndex;
	public boolean isImage;
	public boolean hasImage;
	public boolean isStartANewTable;

	public ObjectList<TableCell> cells;
	public int groupId;
	public int minFragmentHeight;

	/**
	 * This constructor does not call init, so cells stays null and the flags keep their Java
	 * defaults until set, for example through setMember("cells", ...).
	 */
	public TableRow(Context context)
	{
		super(Context.EMPTY);
	}

	public TableRow(Table parentLayout)
	{
		super(Context.EMPTY);
		TableRow.init(this, parentLayout);
	}

	/**
	 * Static initialiser used by the Table constructor. It calls Page2.initialize and then resets
	 * links, flags and the cell list, so an initialised row always has a non-null, empty cells
	 * list.
	 */
	protected static void init(TableRow __self, Table parentLayout)
	{
		__self.minFragmentHeight = 0;
		Page2.initialize(__self);
		__self.parentLayout = parentLayout;
		__self.parentContainer = null;
		__self.maxLineCount = 0;
		__self.isStartANewTable = false;
		__self.isPartOfParagraph = false;
		__self.upperRow = null;
		__self.lowerRow = null;
		__self.isEmpty = false;
		__self.cells = new ObjectList<TableCell>();
		__self.isImage = false;
		__self.hasImage = false;
	}

	/**
	 * Builds a row that covers exactly one fragment and records its gap to the last row already in
	 * parentLayout. The new row is not added to parentLayout.rows here.
	 */
	public static TableRow fromFragment(TextFragment startFragment, Table parentLayout)
	{
		TableRow row = new TableRow(parentLayout);
		row.top = startFragment.top;
		row.bottom = startFragment.bottom;
		row.left = startFragment.left;
		row.right = startFragment.right;
		if (parentLayout.rows.count == 0)
		{
			row.marginTop = 0;
		}
		else
		{
			// With y upward, the previous row's bottom minus this top is the space between them: a
			// previous bottom of 500 and a new top of 488 give a marginTop of 12.
			row.marginTop = parentLayout.rows.get(parentLayout.rows.count - 1).bottom - row.top;
		}

		// isImage marks a row made of an inline image, meaning neither floating nor anchored.
		// hasImage is set for any image fragment, so isImage implies hasImage but not the reverse.
		if (startFragment.isImage && !startFragment.imageObject.isFloating
			&& !startFragment.imageObject.isAnchored)
		{
			row.isImage = true;
		}
		if (startFragment.isImage)
		{
			row.hasImage = true;
		}
		row.fragments.add(startFragment);
		// Receives the index of the last row already in the layout, which is -1 when the table has
		// no rows yet.
		startFragment.setInitialRowIndex(parentLayout.rows.count - 1);

		return row;
	}

	/**
	 * Measures from the top border line and to the bottom border line when they exist, and
	 * otherwise uses the row's own edges. For example, top 700, bottom 680 and a top border at 702
	 * give 22.
	 */
	public double getAbsoluteHeight()
	{
		return (this.hasTopBorder() ? this.borderTop.pointY : this.top)
			- (this.hasBottomBorder() ? this.borderBottom.pointY : this.bottom);
	}

	/**
	 * Returns null when the row has no cells or when every cell is marked empty.
	 */
	public TableCell getFirstNotEmptyCell()
	{
		ObjectList<TableCell> rowCells = getCells();
		for (int i = 0; i < rowCells.count; i++)
		{
			TableCell c = rowCells.get(i);
			if (!c.isEmpty)
			{
				return c;
			}
		}
		return null;
	}

	/**
	 * Inserts a zero-width placeholder at the column's left edge, before the cell now at
	 * columnIndex. It links the new cell both ways with the cell at columnIndex - 1 and with the
	 * cell being pushed right. columnIndex must be between 0 and the current cell count.
	 */
	public TableCell addBlankCell(TableColumn column, int columnIndex)
	{
		TableCell tableCell = new TableCell();
		tableCell.isEmpty = true;
		tableCell.columnIndex = columnIndex;
		tableCell.top = this.top;
		tableCell.bottom = this.bottom;
		tableCell.left = DoubleComparer.min(column.left, column.right);
		tableCell.right = tableCell.left;
		tableCell.clonedFromId = tableCell.columnIndex;
		tableCell.cellStyleIndex = 0;
		if (columnIndex > 0)
		{
			tableCell.cellOnLeft = getCells().get(columnIndex - 1);
			getCells().get(columnIndex - 1).cellOnRight = tableCell;
		}
		// Checked before insertCell runs, so getCells().get(columnIndex) is still the cell that
		// the insertion moves one place to the right.
		if (columnIndex < getCells().count)
		{
			tableCell.cellOnRight = getCells().get(columnIndex);
			getCells().get(columnIndex).cellOnLeft = tableCell;
		}
		this.insertCell(columnIndex, tableCell);
		return tableCell;
	}

	/**
	 * The only thing setting cellIndex here is placeAt. Cells already in the list keep their
	 * stored cellIndex even though their positions shift.
	 */
	public void insertCell(int placeAt, TableCell cell)
	{
		cell.setParentRow(this);
		cell.cellIndex = placeAt;
		cells.insert(placeAt, cell);
	}

	/**
	 * Grows the box to include the fragment. Because y points up, the top takes the maximum and
	 * the bottom the minimum.
	 */
	public void updateRowSize(TextFragment anyFragment)
	{
		this.left = Math.min(this.left, anyFragment.left);
		this.right = Math.max(this.right, anyFragment.right);
		this.top = Math.max(this.top, anyFragment.top);
		this.bottom = Math.min(this.bottom, anyFragment.bottom);
	}

	/**
	 * Appends this row's fragments to the end of the target's list. This row keeps its own list,
	 * so afterwards both rows reference the same fragment objects.
	 */
	public void mergeFragmentsTo(TableRow anotherRow)
	{
		ObjectList<TextFragment> rowFragments = this.fragments;
		for (int i = 0; i < rowFragments.count; i++)
		{
			anotherRow.fragments.add(rowFragments.get(i));
		}
	}

	/**
	 * Folds this row into anotherRow. The fragments always move, and the target's bottom border is
	 * dropped because the merged row now extends below it. With fullRow, each cell is placed as
	 * described below, and the target's box and lower link are then updated.
	 */
	public void mergeTo(TableRow anotherRow, boolean fullRow)
	{
		this.mergeFragmentsTo(anotherRow);
		anotherRow.borderBottom = null;
		if (fullRow)
		{
			ObjectList<TableCell> rowCells = this.getCells();
			for (int i = 0; i < rowCells.count; i++)
			{
				TableCell cell = rowCells.get(i);
				boolean added = false;

				ObjectList<TableCell> anotherCells = anotherRow.getCells();
				for (int j = 0; j < anotherCells.count; j++)
				{
					TableCell anotherCell = anotherCells.get(j);
					// A cell that overlaps several target cells horizontally is added into every
					// one of them, so only cells that overlap none of them are moved in the steps
					// below.
					if (cell.isIntersectByX(anotherCell))
					{
						anotherCell.addIntersectedYFragment(cell);
						added = true;
					}
				}

				if (!added)
				{
					// index always equals j here, so the cell is inserted just before the first
					// target cell whose left edge is to the right of it, which keeps the
					// left-to-right order.
					int index = 0;
					ObjectList<TableCell> targetCells = anotherRow.getCells();
					for (int j = 0; j < targetCells.count; j++)
					{
						TableCell anCell = targetCells.get(j);
						if (anCell.left > cell.left)
						{
							anotherRow.insertCell(index, cell);

							cell.setParentRow(anotherRow);

							added = true;
							break;
						}

						index++;
					}
				}

				// No target cell starts to its right, so the cell goes to the end of the row.
				if (!added)
				{
					anotherRow.getCells().add(cell);
					cell.setParentRow(anotherRow);
				}
			}
		}
		this.updateAppearence(anotherRow);
	}

	/**
	 * Merges cell by cell, matching cells by position. anotherRow must therefore have at least as
	 * many cells as this row, or get(i) fails.
	 */
	public void mergeNormalizedRowTo(TableRow anotherRow, int columnsCount)
	{
		this.mergeFragmentsTo(anotherRow);
		ObjectList<TableCell> rowCells = getCells();
		for (int i = 0; i < rowCells.count; i++)
		{
			TableCell cell = rowCells.get(i);
			TableCell anotherCell = anotherRow.getCells().get(i);
			anotherCell.addIntersectedYFragment(cell);

			// When both cells hold text lines, the lines are appended, the cached paragraphs are
			// discarded and fragment positions are recomputed for the combined lines.
			if (anotherCell.textLines != null && cell.textLines != null)
			{
				anotherCell.textLines.addRange(cell.textLines);
				anotherCell.clearParagraphs();
				TextLineLayout.assignFragmentPositions(anotherCell, columnsCount, anotherRow.parentContainer);
			}

			// When only this cell has lines, the target takes the same list and paragraph objects
			// rather than copies of them.
			if (cell.textLines != null && anotherCell.textLines == null)
			{
				anotherCell.textLines = cell.textLines;
				anotherCell.paragraphs = cell.paragraphs;
			}
		}
		this.updateAppearence(anotherRow);
	}

	/**
	 * Widens anotherRow's box to include this row and gives it this row's lower neighbour. That
	 * neighbour's upperRow now points past this row, which leaves this row out of the chain going
	 * down.
	 */
	public void updateAppearence(TableRow anotherRow)
	{
		anotherRow.top = Math.max(anotherRow.top, this.top);
		anotherRow.bottom = Math.min(anotherRow.bottom, this.bottom);
		anotherRow.left = Math.min(anotherRow.left, this.left);
		anotherRow.right = Math.max(anotherRow.right, this.right);

		anotherRow.lowerRow = this.lowerRow;
		if (anotherRow.lowerRow != null)
		{
			anotherRow.lowerRow.upperRow = anotherRow;
		}
	}

	public boolean isSupperOrSubScript(TextFragment fragment)
	{
		// A null fragment returns false before the row is touched.
		if (fragment == null)
		{
			return false;
		}

		this.addIntersectedXFragment((LayoutElement) fragment);
		if (!(this.getHeight() > fragment.getHeight()))
		{
			boolean isLower = this.getHeight() < fragment.getHeight();
		}

		return false;
	}

	/**
	 * Tests only the upper bound: any index below the cell count, including a negative one, yields
	 * true.
	 */
	public boolean isCellExists(int index)
	{
		return cells.count > index;
	}

	// calculate number of consiquent cells, that has equal distance beetween to
	// normalize row
	public int getCellCountWithSameDistanceBeetween(int cellIndex)
	{
		// previousDistance is the reference gap that later gaps are compared against, and the
		// first gap examined sets it.
		double previousDistance = 0;
		double distance = 0;
		int countWithSameIntervals = 0;

		// While this stays true, the reference remains the first gap. After any cell with a
		// trailing space, the reference instead follows each gap that was accepted.
		boolean previousDistanceEstimated = true;

		int division = 5;
		for (int i = cellIndex, cellsCount = this.getCells().count; i < cellsCount; i++)
		{
			TableCell cell = this.getCells().get(i);
			// cell has borders, then break it at the end
			if (cell.hasRightBorder())
			{
				break;
			}

			// Image cells, empty cells and cells whose lines cannot continue to the right end the
			// run, as does a right border.
			if (!cell.getLines().canContinueRight() || cell.isImage() || cell.isPartOfImage() || cell.isEmpty)
			{
				break;
			}

			if (i >= this.getCells().count - 1)
			{
				break;
			}

			TableCell nextCell = this.getCells().get(i + 1);
			if (!nextCell.getLines().canContinueLeft())
			{
				break;
			}

			distance = cell.distanceTo(nextCell);

			// A trailing space on the cell's last fragment widens the measured gap by one
			// estimated character width, so gaps with and without the space compare alike.
			if (cell.getLastFragment().getEndsWithSpace())
			{
				double charWidth = LineMerger.estimateCharWidth(cell.getLastFragment().getSymbolWidth());
				distance += charWidth;
				previousDistanceEstimated = false;
			}

			if (nextCell.getFirstFragment().getEndsWithSpace())
			{

			}

			// Gaps wider than six times the cell's widest medium symbol width, that is division +
			// 1, end the run. This can happen on the first gap, giving a result of 0.
			if (distance > (cell.getMaxMediumSymbolWidth() * (division + 1)))
			{
				break;
			}

			if (i == cellIndex)
			{
				previousDistance = distance;
				continue;
			}

			if (!DoubleComparer.areEqual(previousDistance, distance, division))
			{
				break;
			}

			countWithSameIntervals++;

			if (!previousDistanceEstimated)
			{
				previousDistance = distance;
			}
		}

		// Turns the count of gaps that matched into a count of cells. For example, cells 0 to 3
		// with three matching gaps record the first gap, count 2 and return 3. When no gap
		// matches, 0 is returned.
		return countWithSameIntervals > 0 ? countWithSameIntervals + 1 : countWithSameIntervals;
	}

	/**
	 * Lists each cell's text followed by "|", or each fragment's value when there are no cells.
	 * The box is then appended as "|L…|R…|T…|B …", unless omitCoordinates equals true.
	 */
	public String describe(Object omitCoordinates)
	{
		String text = "";
		if (this.cells.count != 0)
		{
			ObjectList<TableCell> rowCells = this.cells;
			for (int i = 0; i < rowCells.count; i++)
			{
				text = text + rowCells.get(i).getTextValue() + "|";
			}
		}
		else
		{
			ObjectList<TextFragment> rowFragments = this.fragments;
			for (int i = 0; i < rowFragments.count; i++)
			{
				text = text + rowFragments.get(i).getValue() + "|";
			}
		}

		if ((!ObjectHelper.areEqual(omitCoordinates, null) && ObjectHelper.areEqual(omitCoordinates, true)))
		{
			return text;
		}
		return text + "|L" + ObjectHelper.format(this.left) + "|R" + ObjectHelper.format(this.right) + "|T"
			+ ObjectHelper.format(this.top) + "|B " + ObjectHelper.format(this.bottom);
	}

	/**
	 * Joins the text of at most the first three cells, with no separator between them.
	 */
	public String toShortString()
	{
		String text = "";
		int cellsCount = 3;
		ObjectList<TableCell> rowCells = this.cells;
		for (int i = 0; i < rowCells.count; i++)
		{
			text += rowCells.get(i).getTextValue();
			cellsCount--;
			if (cellsCount == 0)
			{
				break;
			}
		}
		return text;
	}

	/**
	 * Numeric setter by name; the integer fields truncate the double with a cast, so 2.9 is stored
	 * as 2. "groupId" and "GroupId" both end up writing groupId, and unknown or null names go to
	 * Page2.
	 */
	@Override
	public double setDoubleMember(String name, double value, boolean isFirstCall)
	{
		if (name == null)
		{
			return super.setDoubleMember(name, value, isFirstCall);
		}
		switch (name)
		{
			case "minFragmentHeight":
				this.minFragmentHeight = (int) value;
				return value;

			case "FinalIndex":
				this.finalIndex = (int) value;
				return value;

			case "groupId":
				this.groupId = (int) value;
				return value;

			case "MarginTop":
				this.marginTop = value;
				return value;

			case "MaxLineCount":
				this.maxLineCount = (int) value;
				return value;

			case "GroupId":
				this.setGroupId((int) value);
				return value;

			default:
				return super.setDoubleMember(name, value, isFirstCall);
		}
	}

	/**
	 * Object setter by name. The boolean cases cast to Boolean, so a value of any other type
	 * throws ClassCastException. Each case returns the value as passed, not the converted field.
	 */
	@Override
	public Object setMember(String name, Object value, boolean isFirstCall)
	{
		if (name == null)
		{
			return super.setMember(name, value, isFirstCall);
		}
		switch (name)
		{
			case "LowerRow":
				this.lowerRow = (TableRow) value;
				return value;

			case "IsEmpty":
				this.isEmpty = ObjectHelper.toBoolean((Boolean) value);
				return value;

			case "IsImage":
				this.isImage = ObjectHelper.toBoolean((Boolean) value);
				return value;

			case "IsStartANewTable":
				this.isStartANewTable = ObjectHelper.toBoolean((Boolean) value);
				return value;

			case "minFragmentHeight":
				this.minFragmentHeight = ObjectHelper.toInt(value);
				return value;

			case "IsPartOfParagraph":
				this.isPartOfParagraph = ObjectHelper.toBoolean((Boolean) value);
				return value;

			case "ParentContainer":
				this.parentContainer = (TableSection) value;
				return value;

			case "cells":
				this.cells = (ObjectList<TableCell>) value;
				return value;

			case "FinalIndex":
				this.finalIndex = ObjectHelper.toInt(value);
				return value;

			case "HasImage":
				this.hasImage = ObjectHelper.toBoolean((Boolean) value);
				return value;

			case "groupId":
				this.groupId = ObjectHelper.toInt(value);
				return value;

			case "MarginTop":
				this.marginTop = ObjectHelper.toDouble(value);
				return value;

			case "ParentLayout":
				this.parentLayout = (Table) value;
				return value;

			case "MaxLineCount":
				this.maxLineCount = ObjectHelper.toInt(value);
				return value;

			case "UpperRow":
				this.upperRow = (TableRow) value;
				return value;

			case "GroupId":
				this.setGroupId(ObjectHelper.toInt(value));
				return value;

			default:
				return super.setMember(name, value, isFirstCall);
		}
	}

	/**
	 * Property names return the current field or computed value. The method names listed below
	 * instead return a MemberAccessor bound to this row, which the runtime later calls through
	 * invokeMember.
	 */
	@Override
	public Object getMember(String name, boolean isPublic, boolean isInstance, boolean isGetter)
	{
		if (name == null)
		{
			return super.getMember(name, isPublic, isInstance, isGetter);
		}
		switch (name)
		{
			case "LowerRow":
				return this.lowerRow;

			case "IsEmpty":
				return this.isEmpty;

			case "IsImage":
				return this.isImage;

			case "IsStartANewTable":
				return this.isStartANewTable;

			case "minFragmentHeight":
				return this.minFragmentHeight;

			case "IsPartOfParagraph":
				return this.isPartOfParagraph;

			case "ParentContainer":
				return this.parentContainer;

			case "cells":
				return this.cells;

			case "FinalIndex":
				return this.finalIndex;

			case "HasImage":
				return this.hasImage;

			case "groupId":
				return this.groupId;

			case "MarginTop":
				return this.marginTop;

			case "ParentLayout":
				return this.parentLayout;

			case "MaxLineCount":
				return this.maxLineCount;

			case "UpperRow":
				return this.upperRow;

			case "GroupId":
				return getGroupId();

			case "FirstCell":
				return getFirstCell();

			case "LastCell":
				return getLastCell();

			case "FirstFragment":
				return getFirstFragment();

			case "LastFragment":
				return getLastFragment();

			case "AbsoluteHeight":
				return getAbsoluteHeight();

			case "Cells":
				return getCells();

			case "IsLast":
				return isLast();

			case "IsFirst":
				return isFirst();

			// Method names resolve to a bound accessor for later invocation
			case "toString":
			case "get_FirstCell":
			case "getRightBorder":
			case "isSupperOrSubScript":
			case "get_HasLeftBorder":
			case "addCell":
			case "mergeFragmentsTo":
			case "get_IsFirst":
			case "mergeNormalizedRowTo":
			case "updateRowSize":
			case "get_IsLast":
			case "get_HasRightBorder":
			case "toShortString":
			case "isCellExists":
			case "updateAppearence":
			case "getCellCountWithSameDistanceBeetween":
			case "get_FirstFragment":
			case "mergeTo":
			case "insertCell":
			case "get_LastCell":
			case "get_Cells":
			case "getFirstNotEmptyCell":
			case "getLeftBorder":
			case "get_LastFragment":
			case "addBlankCell":
			case "get_AbsoluteHeight":
			case "get_NotEmptyColumnsCount":
			case "set_GroupId":
			case "get_GroupId":
				return new MemberAccessor(this, name);

			default:
				return super.getMember(name, isPublic, isInstance, isGetter);
		}
	}

	/**
	 * Numeric view of the same properties, including the computed AbsoluteHeight.
	 */
	@Override
	public double getDoubleMember(String name, boolean isPublic, boolean isInstance)
	{
		if (name == null)
		{
			return super.getDoubleMember(name, isPublic, isInstance);
		}
		switch (name)
		{
			case "minFragmentHeight":
				return minFragmentHeight;

			case "AbsoluteHeight":
				return getAbsoluteHeight();

			case "FinalIndex":
				return finalIndex;

			case "groupId":
				return groupId;

			case "MarginTop":
				return marginTop;

			case "MaxLineCount":
				return maxLineCount;

			case "GroupId":
				return getGroupId();

			default:
				return super.getDoubleMember(name, isPublic, isInstance);
		}
	}

	/**
	 * Unlike insertCell, this appends the cell and leaves cellIndex unchanged.
	 */
	public int addCell(TableCell cell)
	{
		cell.setParentRow(this);
		return cells.add(cell);
	}

	public int setGroupId(int value)
	{
		groupId = value;
		return value;
	}

	public int getGroupId()
	{
		return groupId;
	}

	public int getNotEmptyColumnsCount()
	{
		int count = 0;
		ObjectList<TableCell> rowCells = this.cells;
		for (int i = 0; i < rowCells.count; i++)
		{
			if (!rowCells.get(i).isEmpty)
			{
				count++;
			}
		}
		return count;
	}

	public ObjectList<TableCell> getCells()
	{
		return cells;
	}

	/**
	 * getFirstCell and getLastCell require at least one cell, and the fragment getters below
	 * require at least one fragment.
	 */
	public TableCell getFirstCell()
	{
		return getCells().get(0);
	}

	public TableCell getLastCell()
	{
		return getCells().get(getCells().count - 1);
	}

	public TextFragment getFirstFragment()
	{
		return this.fragments.get(0);
	}

	public TextFragment getLastFragment()
	{
		return this.fragments.get(this.fragments.count - 1);
	}

	/**
	 * Returns null when the row has no cells; otherwise it takes the first cell's left border, and
	 * getRightBorder takes the last cell's right border.
	 */
	public LineFormat getLeftBorder()
	{
		LineFormat border;
		if (this.cells.count > 0)
		{
			border = this.cells.get(0).borderLeft;
		}
		else
		{
			border = null;
		}
		return border;
	}

	public LineFormat getRightBorder()
	{
		LineFormat border = null;
		if (this.cells.count > 0)
		{
			border = this.getLastCell().borderRight;
		}
		return border;
	}

	public boolean isFirst()
	{
		return this.upperRow == null;
	}

	public boolean isLast()
	{
		return this.lowerRow == null;
	}

	/**
	 * The row's left and right borders are those of its outermost cells, and a row without cells
	 * has neither.
	 */
	@Override
	public boolean hasLeftBorder()
	{
		if (getCells().count == 0)
		{
			return false;
		}

		return getCells().get(0).hasLeftBorder();
	}

	@Override
	public boolean hasRightBorder()
	{
		if (getCells().count == 0)
		{
			return false;
		}

		return getLastCell().hasRightBorder();
	}

	/**
	 * Adds this class's names before calling Page2, so in the list they come ahead of the
	 * inherited names.
	 */
	@Override
	public void collectMemberNames(ObjectList<String> memberNames)
	{
		memberNames.add("minFragmentHeight");
		memberNames.add("groupId");
		memberNames.add("cells");
		memberNames.add("IsStartANewTable");
		memberNames.add("AbsoluteHeight");
		memberNames.add("GroupId");
		memberNames.add("HasImage");
		memberNames.add("IsImage");
		memberNames.add("FinalIndex");
		memberNames.add("LowerRow");
		memberNames.add("UpperRow");
		memberNames.add("LastFragment");
		memberNames.add("FirstFragment");
		memberNames.add("LastCell");
		memberNames.add("FirstCell");
		memberNames.add("IsLast");
		memberNames.add("IsFirst");
		memberNames.add("MaxLineCount");
		memberNames.add("MarginTop");
		memberNames.add("ParentContainer");
		memberNames.add("ParentLayout");
		memberNames.add("IsEmpty");
		memberNames.add("IsPartOfParagraph");
		memberNames.add("Cells");
		super.collectMemberNames(memberNames);
	}

	/**
	 * Runs the call that a MemberAccessor names. Unlike the accessors above, name is switched on
	 * directly, so it must not be null. Calls to void methods return null, and toString passes its
	 * optional first argument on to describe.
	 */
	@Override
	public Object invokeMember(String name, Object[] args)
	{
		switch (name)
		{
			case "toString":
				return this.describe(args.length > 0 ? args[0] : null);

			case "isSupperOrSubScript":
				return this.isSupperOrSubScript((TextFragment) args[0]);

			case "addCell":
				return this.addCell((TableCell) args[0]);

			case "mergeFragmentsTo":
				this.mergeFragmentsTo((TableRow) args[0]);
				return null;

			case "mergeNormalizedRowTo":
				this.mergeNormalizedRowTo((TableRow) args[0], ObjectHelper.toInt(args[1]));
				return null;

			case "get_HasRightBorder":
			case "get_HasLeftBorder":
				return ObjectHelper.invokeMember(this, name, args);

			case "get_FirstCell":
				return this.getFirstCell();

			case "getRightBorder":
				return this.getRightBorder();

			case "toShortString":
				return this.toShortString();

			case "isCellExists":
				return this.isCellExists(ObjectHelper.toInt(args[0]));

			case "updateAppearence":
				this.updateAppearence((TableRow) args[0]);
				return null;

			case "getCellCountWithSameDistanceBeetween":
				return this.getCellCountWithSameDistanceBeetween(ObjectHelper.toInt(args[0]));

			case "get_FirstFragment":
				return this.getFirstFragment();

			case "mergeTo":
				this.mergeTo((TableRow) args[0], ObjectHelper.toBoolean((Boolean) args[1]));
				return null;

			case "insertCell":
				this.insertCell(ObjectHelper.toInt(args[0]), (TableCell) args[1]);
				return null;

			case "get_LastCell":
				return this.getLastCell();

			case "getFirstNotEmptyCell":
				return this.getFirstNotEmptyCell();

			case "getLeftBorder":
				return this.getLeftBorder();

			case "get_LastFragment":
				return this.getLastFragment();

			case "addBlankCell":
				return this.addBlankCell((TableColumn) args[0], ObjectHelper.toInt(args[1]));

			case "get_AbsoluteHeight":
				return this.getAbsoluteHeight();

			case "get_NotEmptyColumnsCount":
				return this.getNotEmptyColumnsCount();

			case "set_GroupId":
				return this.setGroupId(ObjectHelper.toInt(args[0]));

			case "get_Cells":
				return this.getCells();

			case "get_IsFirst":
				return this.isFirst();

			case "updateRowSize":
				this.updateRowSize((TextFragment) args[0]);
				return null;

			case "get_IsLast":
				return this.isLast();

			case "get_GroupId":
				return this.getGroupId();

			default:
				return super.invokeMember(name, args);
		}
	}
}
