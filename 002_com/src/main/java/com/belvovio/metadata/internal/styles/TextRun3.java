/*
 * A table-like node whose children are rows (ParagraphNode), each holding cells (AxisElement).
 * Table-level properties are not kept on the node: getProperty reads the first row, and
 * setProperty writes the same value to every row and throws on an empty table. Structural passes
 * walk the rows in order. mergeCells folds horizontally merged cells into the first cell of each
 * run. applyBorderStyle compares each row's flagged cells with the previous row's by starting grid
 * column. updateBoundaries stores column edges from GroupLocksWriter on the row and cell props,
 * and also on revision props when the two writers disagree.
 */
package com.belvovio.metadata.internal.styles;

import java.util.Iterator;

public class TextRun3 extends Segment<ParagraphNode>
{
	/**
	 * Created on the first getCells call and cleared by cloneNode, so a copy builds a collection
	 * bound to itself.
	 */
	private TableRowCollection cells;
	/**
	 * Created on the first getRowProperties call; holds change info, the 5103 column set and the
	 * format revision, and is deep-copied by cloneNode.
	 */
	private FontInfo rowProperties;

	public TextRun3(chartSettings settings)
	{
		super(settings);
	}

	@Override
	public int getNodeType()
	{
		return 5;
	}

	public ParagraphNode getFirstCell()
	{
		return (ParagraphNode)super.getFirstChild();
	}

	public ParagraphNode getLastCell()
	{
		return (ParagraphNode)super.getLastChild();
	}

	public TableRowCollection getCells()
	{
		if (cells == null)
		{
			cells = new TableRowCollection(this);
		}
		return cells;
	}

	/**
	 * Returns true as soon as any row yields at least one cell. Returns false when there are no
	 * rows or every row is empty.
	 */
	final boolean hasNestedContent()
	{
		for (ParagraphNode curRow : getCells())
		{
			Iterator<AxisElement> tableIter = curRow.getCells().iterator();
			if (tableIter.hasNext())
			{
				tableIter.next();
				return true;
			}
		}
		return false;
	}

	@Override
	final Node2 cloneNode(boolean isCloneChildren, CloneContext options)
	{
		TextRun3 dst = (TextRun3)super.cloneNode(isCloneChildren, options);

		if (rowProperties != null)
		{
			FontInfo props;
			props = rowProperties;
			dst.rowProperties = (FontInfo)props.deepClone();
		}

		// The copy builds its own cell collection on its first getCells call instead of keeping
		// the source's.
		dst.cells = null;
		return dst;
	}

	/**
	 * visitCell and visitRow below report this node to the visitor as table start and table end;
	 * this method only walks the children.
	 */
	@Override
	public boolean acceptVisitor(NodeVisitor2 visitor) throws Exception
	{
		return acceptChildren(visitor);
	}
	@Override
	public int visitCell(NodeVisitor2 visitor) throws Exception
	{
		return visitor.visitTableStart(this);
	}

	@Override
	public int visitRow(NodeVisitor2 visitor) throws Exception
	{
		return visitor.visitTableEnd(this);
	}

	/**
	 * The first argument indexes a cell inside the row chosen by the second. An out-of-range value
	 * for either gives null instead of throwing, and checked exceptions are rethrown unchecked.
	 */
	final AxisElement getCell(int cellIndex, int cellRow)
	{
		try
		{
			if (cellRow < 0 || cellRow >= getCells().getCount())
				return null;

			ModuleMapper cellList = getCells().get(cellRow).getCells();
			if (cellIndex < 0 || cellIndex >= cellList.getCount())
				return null;

			return cellList.get(cellIndex);
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Width is counted in grid columns. For example, rows with grid widths 2+1 and 1+1+1 give 3.
	 * An empty table gives 0.
	 */
	final int getMaxRowWidth()
	{
		int maxWidth = 0;
		for (ParagraphNode curRow = getFirstCell(); curRow != null; curRow = curRow.getNextRow())
		{
			maxWidth = Math.max(maxWidth, getRowWidth(curRow));
		}
		return maxWidth;
	}

	private static int getRowWidth(ParagraphNode row)
	{
		int rowWidth = 0;
		for (AxisElement cell = row.getFirstCell(); cell != null; cell = cell.getNextCell())
		{
			rowWidth += cell.getCellProps().getGridWidth();
		}
		return rowWidth;
	}

	/**
	 * A new builder runs on each call, so nothing is cached between layouts.
	 */
	final TableLayout getLayout()
	{
		TableLayoutBuilder builder;
		return (builder = new TableLayoutBuilder(this)).build();
	}

	/**
	 * A horizontal merge value of 1 opens a run and 2 continues it. Each continuation cell's width
	 * and grid width are added to the run's first cell, and the continuation cell is removed. For
	 * example, A(1, width 100) followed by B(2, 50) and C(2, 50) leaves A with width 200 and merge
	 * value 0. A 2 with no open run is reset to 0 and kept, and any other value throws.
	 */
	final void mergeCells()
	{
		for (ParagraphNode row = getFirstCell(); row != null; row = row.getNextRow())
		{
			AxisElement cell = row.getFirstCell();
			AxisElement prevCell = null;

			while (cell != null)
			{
				switch (cell.getCellProps().getHorizontalMerge())
				{
					case 0:
						// A plain cell closes any open run, so a later 2 is not joined to a cell
						// before it.
						prevCell = null;
						break;
					case 1:
						prevCell = cell;
						cell.getCellProps().setHorizontalMerge(0);
						break;
					case 2:
						if (prevCell != null)
						{
							prevCell.getCellProps().setWidth(prevCell.getCellProps().getWidth() + cell.getCellProps().getWidth());
							prevCell.getCellProps().setGridWidth(prevCell.getCellProps().getGridWidth() + cell.getCellProps().getGridWidth());

							// Preferred widths are summed only when both are fixed and the removed
							// cell has a nonzero width.
							if (cell.getCellProps().getWidth() != 0 && prevCell.getCellProps().getPreferredWidth().isFixed() && cell.getCellProps().getPreferredWidth().isFixed())
							{
								int rowSpan = prevCell.getCellProps().getPreferredWidth().getValue() + cell.getCellProps().getPreferredWidth().getValue();
								prevCell.getCellProps().setPreferredWidth(HeaderKeys.fromValue(rowSpan));

								// The report is skipped when the table's change info has kind 1,
								// or when the removed cell's preferred width is not positive.
								if (cell.getCellProps().getPreferredWidth().getValue() > 0 && (getRowProperties().getChangeInfo() == null || getRowProperties().getChangeInfo().getKind() != 1))
								{
									MergeWarnings.report(this);
								}
							}

							// The last cell of a merged run hands its attribute 3140 over to the first cell.
							if (cell.getNextCell() == null || cell.getNextCell().getCellProps().getHorizontalMerge() != 2)
							{
								Object mergedValue;
								if ((mergedValue = cell.getCellProps().getDirectAttr(3140)) != null)
								{
									prevCell.getCellProps().setAttr(3140, mergedValue);
								}
								else
								{
									// When the last cell has no direct value, the first cell's
									// value is also removed, so the first cell mirrors the last
									// cell either way.
									prevCell.getCellProps().remove(3140);
								}
							}

							// Once the cell is removed, stepping back to prevCell lets the
							// getNextCell call at the loop end reach the cell after the removed
							// one.
							cell.remove();
							cell = prevCell;
						}
						else
						{
							cell.getCellProps().setHorizontalMerge(0);
						}
						break;
					default:
						throw new IllegalStateException("Unknown cell merge type.");
				}

				cell = cell.getNextCell();
			}
		}
	}

	/**
	 * The index-1 pass runs only when some row or cell carries border attributes.
	 */
	final void applyBorders()
	{
		applyBorderStyle(0);
		if (hasBorders())
		{
			applyBorderStyle(1);
		}
	}

	/**
	 * Builds two maps for the previous row, keyed by starting grid column: one holds the column
	 * edge and the other holds the cell. Only cells whose indexed 3030 flag is nonzero are
	 * entered. Each row's flags are then adjusted against the row above. Changes touch both the
	 * current row and the previous row.
	 */
	private void applyBorderStyle(int cellBorderIndex)
	{
		if (getFirstCell() == null)
			return;

		GroupLocksWriter colLockWriter = new GroupLocksWriter(this, cellBorderIndex == 1);
		// With no column positions there is nothing to align.
		if (colLockWriter.getColumnPositions().length == 0)
			return;

		com.belvovio.metadata.internal.styles.internal.IntAliasMap prevColBorder = new com.belvovio.metadata.internal.styles.internal.IntAliasMap();
		com.belvovio.metadata.internal.styles.internal.ConnectorMap prevRemap = new com.belvovio.metadata.internal.styles.internal.ConnectorMap();
		for (ParagraphNode curRow = getFirstCell(); curRow != null; curRow = curRow.getNextRow())
		{
			colLockWriter.moveToRow(curRow);

			com.belvovio.metadata.internal.styles.internal.IntAliasMap currColBorder = new com.belvovio.metadata.internal.styles.internal.IntAliasMap();
			com.belvovio.metadata.internal.styles.internal.ConnectorMap currRemap = new com.belvovio.metadata.internal.styles.internal.ConnectorMap();


			// left is the cell's starting grid column; it is advanced by the grid width at the end
			// of each pass and keys both maps.
			int left = colLockWriter.getRowStart();
			for (AxisElement cell = curRow.getFirstCell(); cell != null; cell = cell.getNextCell())
			{
				// Called for every cell, flagged or not, so the writer's edges stay in step with
				// the cells.
				int curColBorder = colLockWriter.nextCellEdge();
				if (getCellBorderFlag(cell, cellBorderIndex) != 0)
				{
					int currMatchingLeft;
					{
						currMatchingLeft = prevColBorder.get(left);
					}
					// When no flagged cell in the previous row starts at this column, the cell's
					// own grid width stands in.
					if (com.belvovio.metadata.internal.styles.internal.IntAliasMap.isMissing(currMatchingLeft))
						currMatchingLeft = cell.getCellProps().getGridWidth();

					int prevMatchingLeft;

					{
						prevMatchingLeft = prevRemap.containsKey(left) ? ((AxisElement)prevRemap.get(left)).getCellProps().getGridWidth() : currMatchingLeft;
					}

					// Example: currMatchingLeft 2, curColBorder 5, prevMatchingLeft 1 and grid
					// width 3 pass both tests, so the flag is set to 1.
					if (currMatchingLeft < curColBorder && prevMatchingLeft < cell.getCellProps().getGridWidth())
						cell.getCellProps().setIndexedAttr(3030, 1, cellBorderIndex);


					// A row in layout mode 2 with exactly one cell gets the default 4120 value.
					boolean isSingleColRow = curRow.getProps().getLayoutMode() == 2 && curRow.getCells().getCount() == 1;
					if (isSingleColRow)
						applyDefaultBorder(curRow);

					currColBorder.put(left, curColBorder);
					currRemap.put(left, cell);
				}

				left += cell.getCellProps().getGridWidth();
			}

			// A flag-2 cell with no flagged cell above it at the same column is raised to 1.
			com.belvovio.metadata.internal.styles.internal.ConnectorMap.Cursor i = (com.belvovio.metadata.internal.styles.internal.ConnectorMap.Cursor)currRemap.cursor();

			while (i.moveNext())
			{
				AxisElement cell = (AxisElement)i.getValue();
				if (getCellBorderFlag(cell, cellBorderIndex) == 2)
				{
					if (prevRemap.get(i.getKey()) == null)
					{
						cell.getCellProps().setIndexedAttr(3030, 1, cellBorderIndex);
					}
				}
			}

			// A flag-1 cell in the previous row with no flagged cell below it at the same column
			// drops to 0.
			i = (com.belvovio.metadata.internal.styles.internal.ConnectorMap.Cursor)prevRemap.cursor();

			while (i.moveNext())
			{
				AxisElement cell = (AxisElement)i.getValue();
				if (getCellBorderFlag(cell, cellBorderIndex) == 1)
				{
					if (currRemap.get(i.getKey()) == null)
						cell.getCellProps().setIndexedAttr(3030, 0, cellBorderIndex);
				}
			}

			// The current row's maps become the previous row's maps for the next iteration.
			prevColBorder = currColBorder;
			prevRemap = currRemap;
		}

		AxisElement curCell;

		{
			// The last row has no row below it, so its flag-1 cells drop to 0. getLastCell is
			// non-null because the empty case returned earlier.
			curCell = getLastCell().getFirstCell();
		}
		while (curCell != null)
		{
			if (getCellBorderFlag(curCell, cellBorderIndex) == 1)
			{
				curCell.getCellProps().setIndexedAttr(3030, 0, cellBorderIndex);
			}
			curCell = curCell.getNextCell();
		}
	}

	/**
	 * Runs only for a table whose parent has node type 7 and that has at least one row.
	 */
	final void normalizeLayout() throws Exception {
		if (!hasTableParent() || getFirstCell() == null) {
			return;
		}

		syncRepeatHeader();
		clearMinimumHeight();
	}

	/**
	 * Copies the heading flag from the nearest ancestor of type 5 and writes only when the two
	 * flags differ. The cast and call need that ancestor to exist.
	 */
	private void syncRepeatHeader() throws Exception {
		TextRun3 prevRow = (TextRun3) getAncestor(5);
		boolean prevHeadingRow = isHeadingRow();
		boolean prevState = prevRow.isHeadingRow();

		if (prevState != prevHeadingRow)
			setHeadingRow(prevState);
	}

	/**
	 * Acts only on a negative minimum height read from the first row. In that case 4340 is removed
	 * from the table props and from each row's props.
	 */
	private void clearMinimumHeight() {
		double minHeight = getMinimumHeight();
		if (minHeight >= 0) {
			return;
		}

		getRowProperties().remove(4340);
		for (Object rawCell : getCells()) {
			ParagraphNode cell = (ParagraphNode) rawCell;
			cell.getProps().remove(4340);
		}
	}

	/**
	 * Unboxing requires the attribute to be present at that index.
	 */
	private static int getCellBorderFlag(AxisElement cell, int cellBorderIndex)
	{
		return (Integer)cell.getCellProps().getIndexedAttr(3030, cellBorderIndex);
	}

	private static void applyDefaultBorder(ParagraphNode row)
	{
		// 23 is scaled by the owner's scale factor; without an owner the width is 276, which
		// equals 23 at a factor of 12.
		int width = row.getFirstCell().getOwner() != null ? (int)(23.0 * row.getFirstCell().getOwner().getLayoutSettings().getScaleFactor()) : 276;
		row.getProps().setAttr(4120, new DataTableFactory(0, width));
	}

	/**
	 * Returns 0 for an empty table. Otherwise the first row's props resolve the index from the
	 * first cell's props and whether the table is nested.
	 */
	final int getStyleIndex()
	{
		ParagraphNode styleRow;

		styleRow = getFirstCell();
		if (styleRow == null)
			return 0;

		{
			TableCell styleCell = styleRow.getFirstCell().getCellProps();
			return styleRow.getProps().resolveStyleIndex(styleCell, hasTableParent());
		}
	}

	@Override
	final boolean acceptsNode(Node2 child)
	{
		return PropertyHelper.canContain(child);
	}

	final boolean hasTableParent() {
		if (getParentNode() == null) {
			return false;
		}

		return getParentNode().getNodeType() == 7;
	}

	/**
	 * Refreshes state first and gives null under an ancestor of type 18. Otherwise it returns the
	 * first row whose style id differs from the row before, or that cannot merge with it. It
	 * returns null when there are fewer than two rows or all rows match.
	 */
	final ParagraphNode findFormatChangeRow() {
		updateState();
		if (getAncestor(18) != null) {
			return null;
		}

		ParagraphNode prev = null;
		for (ParagraphNode curRow = getFirstCell(); curRow != null; curRow = curRow.getNextRow()) {
			if (prev != null && (prev.getProps().getStyleId() != curRow.getProps().getStyleId() || !prev.isMergeable(curRow))) {
				return curRow;
			}

			prev = curRow;
		}

		return null;
	}

	public int getAlignment() {
		return (Integer) getProperty(4010);
	}

	public void setAlignment(int value) throws Exception {
		setProperty(4010, value);
	}

	public boolean isHeadingRow() {
		return (Boolean) getProperty(4240);
	}

	/**
	 * A real change first removes 5106, but only when change info exists. The value is then
	 * written to every row.
	 */
	public void setHeadingRow(boolean value) throws Exception {
		if (value != isHeadingRow()) {
			clearHeadingFlag();
		}

		setProperty(4240, value);
	}

	public HeaderKeys getBorder() {
		return (HeaderKeys) getProperty(4230);
	}

	public void setBorder(HeaderKeys value) throws Exception {
		setProperty(4230, value);
	}

	public boolean isAllowBreakAcrossPages() {
		return (Boolean) getProperty(4380);
	}

	public void setAllowBreakAcrossPages(boolean value) throws Exception {
		setProperty(4380, value);
	}

	/**
	 * Stored in twips, so 360 reads back as 18.0 points; the indent and margin getters below use
	 * the same division.
	 */
	public double getLeftIndent() {
		int left = (Integer) getProperty(4020);
		return left / 20.0;
	}

	public void setLeftIndent(double value) throws Exception {
		setProperty(4020, com.belvovio.metadata.internal.styles.internal.TypeCaster.toTwips(value));
	}

	public double getRightIndent() {
		int twips;
		twips = (Integer) getProperty(4320);
		return twips / 20.0;
	}

	public void setRightIndent(double value) throws Exception {
		setProperty(4320, com.belvovio.metadata.internal.styles.internal.TypeCaster.toTwips(value));
	}

	public double getTopMargin() {
		int twips;
		twips = (Integer) getProperty(4300);
		return twips / 20.0;
	}

	public void setTopMargin(double value) throws Exception {
		setProperty(4300, com.belvovio.metadata.internal.styles.internal.TypeCaster.toTwips(value));
	}

	public double getBottomMargin() {
		int twips;
		twips = (Integer) getProperty(4310);
		return twips / 20.0;
	}

	public void setBottomMargin(double value) throws Exception {
		setProperty(4310, com.belvovio.metadata.internal.styles.internal.TypeCaster.toTwips(value));
	}

	public double getHeight() {
		HeaderKeys height;
		height = (HeaderKeys) getProperty(4290);
		return height.getPoints();
	}

	public void setHeight(double value) throws Exception {
		setProperty(4290, HeaderKeys.fromPoints(value));
	}

	/**
	 * The result comes from the first row's hasCellSpacing, so an empty table throws here.
	 */
	public boolean isLastRow() {
		return getFirstCell().hasCellSpacing();
	}

	public double getMinimumHeight() {
		int twips;
		twips = (Integer) getProperty(4340);
		return twips / 20.0;
	}

	/**
	 * A negative value is ignored for a nested table; otherwise it is stored in twips.
	 */
	public void setMinimumHeight(double value) throws Exception {
		if (hasTableParent() && value < 0) {
			return;
		}

		setProperty(4340, com.belvovio.metadata.internal.styles.internal.TypeCaster.toTwips(value));
	}

	public void setSpacing(int value) throws Exception {
		setProperty(4140, value);
	}

	public ParagraphProps getCellFormat() {
		return getDocument().getStyles().findStyle(getRowType(), 11);
	}

	/**
	 * 1 applies the header style; any other value clears it.
	 */
	public void applyPresetStyle(int value) throws Exception {
		if (value == 1) {
			applyHeaderStyle();
		} else {
			clearRowStyle();
		}
	}

	final int getRowType() {
		return ((Integer) getProperty(4005));
	}

	final boolean startsWithMerged() {
		return getCells().getCount() > 0 && getCells().get(0).getProps().hasMergeFlag();
	}

	final FontInfo getRowProperties() {
		if (rowProperties == null) {
			rowProperties = new FontInfo();
		}
		return rowProperties;
	}

	/**
	 * Maps the first row's 4180 back onto 4010 (3 to 2, 2 to 1); other values leave 4010 as it is.
	 * It then strips the style ids from every row, reversing applyHeaderStyle.
	 */
	private void clearRowStyle() throws Exception {
		FontInfo props;
		int align;

		align = ((Integer) (props = getFirstCell().getProps()).fetchAttr(4180));
		if (align == 3) {
			setProperty(4010, 2);
		} else if (align == 2) {
			setProperty(4010, 1);
		}

		removeRowProperty(4170);
		removeRowProperty(4160);
		removeRowProperty(4150);
		removeRowProperty(4190);
		removeRowProperty(4210);
		removeRowProperty(4270);
		removeRowProperty(4350);
		removeRowProperty(4180);
		removeRowProperty(4200);
	}

	/**
	 * Sets fixed values on every row and maps the first row's 4010 into 4180 (2 to 3, 1 to 2)
	 * before removing 4010. A direct 4340 on the first row becomes 4170 minus one, so 5 gives 4.
	 * 4340 is then removed from every row.
	 */
	private void applyHeaderStyle() throws Exception {
		FontInfo props;
		int align;

		props = getFirstCell().getProps();
		setProperty(4160, 2);
		setProperty(4190, 0);
		setProperty(4210, 180);
		setProperty(4270, 180);
		setProperty(4350, Boolean.FALSE);

		align = ((Integer) props.fetchAttr(4010));
		if (align == 2) {
			setProperty(4180, 3);
		} else if (align == 1) {
			setProperty(4180, 2);
		}
		removeRowProperty(4010);

		if (props.hasAttr(4340)) {
			setProperty(4170, ((Integer) props.getDirectAttr(4340)) - 1);
		}
		removeRowProperty(4340);
	}

	/**
	 * Same walk as getMaxRowWidth but sums cell widths instead of grid widths; empty gives 0.
	 */
	final int getMaxContentWidth()
	{
		if (getCells().getCount() == 0)
			return 0;

		int maxWidth = 0;
		for (ParagraphNode row : getCells())
		{
			int rowWidth = 0;
			for (AxisElement cell : row.getCells())
			{
				rowWidth += cell.getCellProps().getWidth();
			}
			maxWidth = Math.max(maxWidth, rowWidth);
		}
		return maxWidth;
	}

	final boolean hasBorders() {
		for (ParagraphNode curRow : getCells()) {
			if (curRow.getProps().hasBorderAttrs()) {
				return true;
			}

			for (AxisElement curCell : curRow.getCells()) {
				if (curCell.getCellProps().hasBorderAttrs()) {
					return true;
				}
			}
		}

		return false;
	}

	final void removeRowProperty(int id) {
		for (ParagraphNode row = getFirstCell(); row != null; row = row.getNextRow()) {
			row.getProps().remove(id);
		}
	}

	/**
	 * For 4005, each row is reset before the new value is written, and resetCell keeps 4120, 4240
	 * and 4230 across the reset.
	 */
	final void setProperty(int id, Object value) throws Exception {
		if (getFirstCell() == null) {
			throw new IllegalStateException("Formatting cannot be applied because the table is empty. Add at least one row to the table first.");
		}

		for (ParagraphNode curRow = getFirstCell(); curRow != null; curRow = curRow.getNextRow()) {
			if (id == 4005) {
				resetCell(curRow);
			}

			curRow.getProps().setAttr(id, value);
		}
	}

	private void removeCellProperty(int id) {
		for (ParagraphNode row = getFirstCell(); row != null; row = row.getNextRow()) {
			for (AxisElement cell = row.getFirstCell(); cell != null; cell = cell.getNextCell()) {
				cell.getCellProps().remove(id);
			}
		}
	}

	/**
	 * Skipped when valid change info already has 5103. Otherwise the column set, per-row start and
	 * end, and per-cell edge 3900 come from the cell-based writer. When the row-based positions
	 * match, 10010 is removed and nothing else is written. When they differ, the row-based values
	 * go into revision props, and a format revision is created first if none exists.
	 */
	final void updateBoundaries() {
		if (ChangeInfo.isValid(getRowProperties().getChangeInfo()) && getRowProperties().getDirectAttr(5103) != null) {
			return;
		}

		GroupLocksWriter cellColLockWriter = new GroupLocksWriter(this, false);
		GroupLocksWriter rowColLockWriter = new GroupLocksWriter(this, true);

		getRowProperties().setAttr(5103, new com.belvovio.metadata.internal.styles.internal.BitFlagSet(cellColLockWriter.getColumnPositions()));

		for (ParagraphNode curRow : getCells()) {
			cellColLockWriter.moveToRow(curRow);
			setBoundaries(curRow.getProps(), cellColLockWriter);

			for (AxisElement curCell : curRow.getCells()) {
				curCell.getCellProps().setAttr(3900, cellColLockWriter.nextCellEdge());
			}
		}

		if (com.belvovio.metadata.internal.styles.internal.StringUtils3.arraysEqual(cellColLockWriter.getColumnPositions(), rowColLockWriter.getColumnPositions())) {
			FontInfo props = getRowProperties();
			props.remove(10010);
			return;
		}

		if (getRowProperties().getFormatRevision() == null) {
			// The new revision starts with empty props, an empty name and the minimum date.
			getRowProperties().setFormatRevision(new Section(new FontInfo(), "", com.belvovio.metadata.internal.styles.internal.LicenseDate.MIN_VALUE));
		}

		getRowProperties().getRevisionProps().setAttr(5103, new com.belvovio.metadata.internal.styles.internal.BitFlagSet(rowColLockWriter.getColumnPositions()));

		for (Object rawRow : getCells()) {
			ParagraphNode row = (ParagraphNode) rawRow;
			FontInfo props = row.getProps().getRevisionProps();

			rowColLockWriter.moveToRow(row);
			setBoundaries(props, rowColLockWriter);

			for (Object rawCell : row.getCells()) {
				AxisElement cell = (AxisElement) rawCell;
				cell.getCellProps().getRevisionProps().setAttr(3900, rowColLockWriter.nextCellEdge());
			}
		}

	}

	private static void setBoundaries(FontInfo props, GroupLocksWriter colWriter) {
		props.setAttr(5104, colWriter.getRowStart());
		props.setAttr(5105, colWriter.getRowEnd());
		props.setStartOffset(colWriter.getStartOffset());
		props.setEndOffset(colWriter.getEndOffset());
	}

	private void clearHeadingFlag() {
		if (getRowProperties().getChangeInfo() != null) {
			getRowProperties().remove(5106);
		}
	}

	private void resetCell(ParagraphNode row) throws Exception {
		Object cellWidth = row.getProps().get(4120);
		Object headingFormat = row.getProps().get(4240);
		Object borders = row.getProps().get(4230);

		row.getRowState().reset();
		// Clears 3060 from every cell in the table, not only this row's cells.
		removeCellProperty(3060);

		if (cellWidth != null) {
			row.getProps().setAttr(4120, cellWidth);
		}
		if (headingFormat != null) {
			row.getProps().setAttr(4240, headingFormat);
		}
		if (borders != null) {
			row.getProps().setAttr(4230, borders);
		}
	}

	/**
	 * An empty table yields the default for the id. For 4005 the first row's style id is used, and
	 * for any other id the first row's attribute.
	 */
	private Object getProperty(int propId) {
		ParagraphNode row;

		row = getFirstCell();
		if (row == null) {
			return FontInfo.getDefault(propId);
		}

		if (propId == 4005) {
			if (row.getProps() != null) {
				return row.getProps().getStyleId();
			}

			return FontInfo.getDefault(4005);
		}

		{
			return row.getRowAttr(propId);
		}
	}
}
