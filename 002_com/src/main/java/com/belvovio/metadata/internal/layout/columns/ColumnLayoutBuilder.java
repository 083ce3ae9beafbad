/*
 * Lays out a table row by row into layout boxes. Line sets come in through addLineSet, and each
 * time a later row arrives the pending row is placed by layoutCurrent, which advances totalOffset
 * by the row height. layoutCurrent sizes the row, places the finished cell runs and draws the
 * borders of placeholder cells. Per-column arrays hold each open cell's first and last unplaced
 * run, its accumulated extent and a dirty flag that picks the top border variant. Row start
 * offsets are kept in positions, indexed from firstIndex, so a cell spanning several rows can be
 * measured back to its first row. When startSection sees a framed paragraph format, boxes passed
 * to addEntry are collected and flush formats them against that frame.
 */
package com.belvovio.metadata.internal.layout.columns;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.Arrays2;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutNodeRef;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutPosition;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutStyle;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.MarkerRegistry;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.StyleRecordWriter;
import com.belvovio.metadata.internal.c.a.s.internal.boxes.LayoutBox;
import com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeCursor;
import com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeEnumerator;
import com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeStream;
import com.belvovio.metadata.internal.c.a.s.internal.tables.ColumnSettings;
import com.belvovio.metadata.internal.c.a.s.internal.tables.DecodeResult;
import com.belvovio.metadata.internal.c.a.s.internal.tables.Dimensions;
import com.belvovio.metadata.internal.c.a.s.internal.tables.FrameInfo;
import com.belvovio.metadata.internal.c.a.s.internal.tables.LineStart;
import com.belvovio.metadata.internal.c.a.s.internal.tables.MathUtil2;
import com.belvovio.metadata.internal.c.a.s.internal.tables.Report;
import com.belvovio.metadata.internal.c.a.s.internal.tables.Row;
import com.belvovio.metadata.internal.c.a.s.internal.formatting.ParagraphFormat;
import com.belvovio.metadata.internal.c.a.s.internal.formatting.ParagraphFormat.BorderEdge;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;

public class ColumnLayoutBuilder {
	private LayoutContext context;
	private LayoutStyle style;

	/**
	 * Running vertical offset: the sum of the heights of the rows laid out so far, since
	 * layoutCurrent adds each row height to it.
	 */
	private int totalOffset = 0;
	/**
	 * Row now being gathered; null before the first line set and after an end-of-table layout.
	 */
	private Report currentSection = null;
	private int columnCount;
	// Start offset of each row, indexed relative to firstIndex.
	private ItemList<Integer> positions = new ItemList<Integer>();

	/**
	 * Row index stored at positions[0], or -1 while no row is tracked.
	 */
	private int firstIndex;
	private int lastIndex;
	/**
	 * Per-column extent from pending runs: the opening extent of the first run, then the spacing
	 * plus extent of each later run.
	 */
	private int[] extras;
	/**
	 * Per-column flag passed to getOpeningExtent that also selects top border variant 1 instead of
	 * 0; it is cleared once a cell or border in that column is placed.
	 */
	private boolean[] dirty;
	/**
	 * First unplaced run of each column; a non-null entry means that column has an open cell, and
	 * layoutCurrent clears it when the cell is placed.
	 */
	private PendingRun[] pendingStarts;

	/**
	 * Last run added to each column, read for the trailing and closing extents and for endsCell.
	 */
	private PendingRun[] pendingEnds;

	/**
	 * Value of totalOffset at the last startSection call; flush uses it as the top of the frame.
	 */
	private int baseline = 0;
	private ParagraphFormat frameBox;
	/**
	 * Boxes added through addEntry while a frame is active; the list is created only in
	 * startSection.
	 */
	private ItemList<LayoutBox> pendingItems;


    public ColumnLayoutBuilder(LayoutContext context, LayoutStyle style) {
        this.context = context;
        this.style = style;
        columnCount = context.getColumnLayout().getColumnCount();
        extras = new int[columnCount];
        dirty = new boolean[columnCount];
        pendingStarts = new PendingRun[columnCount];
        pendingEnds = new PendingRun[columnCount];
        firstIndex = -1;
        lastIndex = -1;
    }

	public final void startSection(LineStart start) {
		ParagraphFormat format = start.getParagraphFormat();
		if (format.hasFrame()) {
			this.frameBox = format;
			if (this.pendingItems == null) {
				this.pendingItems = new ItemList<>();
			}
		}

		this.baseline = this.totalOffset;
	}

	/**
	 * Lays out the pending row first, then moves each collected box by (-x, baseline - y) and
	 * formats it with the state width and height totalOffset - baseline. For example, baseline 200
	 * and totalOffset 350 give a frame height of 150.
	 */
	public final void flush(boolean recursive, boolean wrapping) {
		this.layoutCurrent(recursive, wrapping);
		if ((frameBox != null)) {
			DocumentLayoutState state = this.context.getState();
			NodeStream stream = new NodeEnumerator<>(pendingItems);
			while (stream.hasNext()) {
				LayoutBox item = (LayoutBox) stream.next();
				StyleRecordWriter.applyFormat(item, frameBox, state, -item.getX(), baseline - item.getY(), state.getWidth(), totalOffset - baseline);
			}
			frameBox = null;
			pendingItems.clear();
		}
	}

	public final int getTotalOffset() {
		return this.totalOffset;
	}

	/**
	 * The first set opens its first row; a later set causes a row change only when its last row
	 * has a higher index. The row being left is then laid out with eof false.
	 */
	public final void addLineSet(LineSet set) {
		if (currentSection == null) {
			currentSection = set.getFirstRow();
		} else {
			Report set2 = set.getLastRow();

			if (set2.getRowIndex() > currentSection.getRowIndex()) {
				layoutCurrent(false, false);
				currentSection = set2;
			}
		}

		// firstIndex is set by the first row after a reset, and lastIndex only while it is still
		// negative.
		if ((firstIndex < 0)) {
			firstIndex = currentSection.getRowIndex();
			if ((lastIndex < 0)) {
				lastIndex = firstIndex;
			}
		}

		NodeStream stream = new NodeEnumerator<>(set.runs);
		while (stream.hasNext()) {
			PendingRun item = (PendingRun) stream.next();
			int cell = item.run.getColumnIndex();
			// The first run of an open cell brings its opening extent; later runs add their
			// spacing, and every run adds its own extent.
			if ((pendingStarts[cell] == null)) {
				pendingStarts[cell] = item;
				extras[cell] = item.getOpeningExtent(dirty[cell]);
			} else {
				extras[cell] += item.getSpacing();
			}

			extras[cell] += item.getExtent();
			pendingEnds[cell] = item;
		}
	}

	private void layoutCurrent(boolean eof, boolean wrapping) {
		// Records totalOffset as the start of the current row, and of any rows skipped before it,
		// so positionAt can read it.
		this.ensurePositions(currentSection.getRowIndex(), totalOffset);

		boolean drawTop = true;
		boolean drawBottom = true;

		int bottomOffset = 0;
		// First pass: bottomOffset becomes the largest height still needed by cells that finish
		// here. Such a cell is unmerged (state 0), complete or at eof, and has a pending run.
		for (int col = 0; col < columnCount; col++) {
			MathUtil2 format = currentSection.getCell(col);

			if (format.isPlaceholder()) {
				continue;
			}

			if (format.getMergeState() == 0 && (eof || format.isComplete()) && pendingStarts[col] != null) {
				int rowHeight = extras[col] + pendingEnds[col].getTrailingExtent() + pendingEnds[col].getClosingExtent(eof);
				// The cell height is counted from the start of its first row, clamped to
				// firstIndex, so subtracting totalOffset leaves the share in this row: a start at
				// 100 with height 60 and totalOffset 130 needs 30.
				int pos = this.positionAt(MathHelper.max(pendingStarts[col].run.getRowIndex(), firstIndex)) + rowHeight - totalOffset;
				bottomOffset = MathHelper.max(bottomOffset, pos);
			}

			// A single run that does not open or close its cell turns off top or bottom borders
			// for every placeholder cell in the row.
			if ((pendingStarts[col] != null) && !pendingStarts[col].startsCell()) {
				drawTop = false;
			}

			if ((pendingEnds[col] != null) && !pendingEnds[col].endsCell()) {
				drawBottom = false;
			}
		}

		LayoutBox parent = new LayoutBox();
		DocumentLayoutState state = this.context.getState();

		FrameInfo frameInfo = currentSection.getFrame();
		if (frameInfo != null) {
			StyleRecordWriter.applyFrame(parent, frameInfo.getFormat());
		}

		// The row box becomes the state's current box while cells are placed, and the old box is
		// restored afterwards.
		LayoutBox oldBox = state.currentBox;
		oldBox.addChild(parent);
		state.currentBox = parent;
		parent.setWidth(state.getWidth());
		for (int col = 0; col < columnCount; col++) {
			MathUtil2 format = currentSection.getCell(col);

			if (format.isPlaceholder() && !this.context.isBordersDisabled()) {
				// Border variants: top 0 or 1 by the dirty flag, bottom 0 or 1 by eof, and 2 when
				// the row does not open or close its runs.
				int topIndex = 0;
				if (drawTop) {
					topIndex = (dirty[col] ? 1 : 0);
				} else {
					topIndex = 2;
				}

				int bottomIndex = 0;
				if (drawBottom) {
					bottomIndex = (eof ? 1 : 0);
				} else {
					bottomIndex = 2;
				}

				placeBorder((Dimensions) format, currentSection.getRowIndex(), col, bottomOffset, topIndex, bottomIndex, wrapping);
				dirty[col] = false;
			} else {
				if (format.getMergeState() == 0 && (eof || format.isComplete()) && pendingStarts[col] != null) {
					int topIndex = 0;
					if (pendingStarts[col].startsCell()) {
						topIndex = (dirty[col] ? 1 : 0);
					} else {
						topIndex = 2;
					}

					int bottomIndex = 0;
					if (pendingEnds[col].endsCell()) {
						bottomIndex = (eof ? 1 : 0);
					} else {
						bottomIndex = 2;
					}

					this.placeRun(
						pendingStarts[col].run,
						pendingStarts[col].startIndex,
						pendingEnds[col].endIndex,
						bottomOffset,
						topIndex,
						bottomIndex,
						wrapping);

					// Clearing the start closes the cell, so the next run in this column opens a
					// new one; dirty is cleared over every column the cell spans.
					pendingStarts[col] = null;
					for (int i = col; i < col + format.getSpan().getColumnSpan(); i++) {
						dirty[i] = false;
					}
				}
			}
		}

		parent.setHeight(bottomOffset);
		parent.setMode(2);
		state.currentBox = oldBox;

		totalOffset += bottomOffset;
		// At end of table all row tracking is reset, and lastIndex is set to Integer.MAX_VALUE so
		// the lastIndex < 0 check in addLineSet no longer sets it.
		if (eof) {
			currentSection = null;
			firstIndex = -1;
			positions.clear();
			lastIndex = Integer.MAX_VALUE;
		}
	}

	// Sums the extents of the nodes in [startIndex, endIndex] that follow the first boundary node.
	private static int measureRange(DecodeResult element, int startIndex, int endIndex) {
		if ((startIndex > endIndex)) {
			return 0;
		}

		NodeCursor cursor = new NodeEnumerator<>(element.getNodes(), startIndex);
		boolean beginPara = false;
		while ((cursor.nextIndex() <= endIndex) && !beginPara) {
			beginPara = ((LayoutNodeRef) cursor.next()).isBoundary();
		}

		int allowance = 0;
		// Returns zero when the range holds no boundary node. Otherwise only boundary and
		// separator nodes before endIndex add their extent, and the node after them adds
		// ColumnItem.getNodeExtent.
		if (((LayoutNodeRef) cursor.current()).isBoundary()) {
			while ((cursor.nextIndex() < endIndex)) {
				LayoutNodeRef node = (LayoutNodeRef) cursor.next();
				if ((node.isBoundary() || node.isSeparator())) {
					allowance += node.getExtent();
				}
			}

			allowance += ColumnItem.getNodeExtent((LayoutNodeRef) cursor.next());
		}

		return allowance;
	}

	private void placeRun(DecodeResult element, int startIndex, int endIndex, int length, int topIndex, int bottomIndex,
			boolean last) {
		int beyondLast = currentSection.getRowIndex();

		int cellLength;
		int nextPosition;
		// A cell that starts before firstIndex is measured from firstIndex with nextPosition 0.
		// Otherwise nextPosition is the height of its first row, or the current row height if the
		// cell starts in the current row.
		if ((element.getRowIndex() >= firstIndex)) {
			cellLength = element.getRowIndex();
			if ((cellLength < beyondLast)) {
				nextPosition = this.positionAt(cellLength + 1) - this.positionAt(cellLength);
			} else {
				nextPosition = length;
			}
		} else {
			cellLength = firstIndex;
			nextPosition = 0;
		}

		int[] positionList = null;
		if (!context.getState().getSettings().isFixedLayout()) {
			if (element.spansRows()) {
				// Example: row starts 0, 40 and 90 with the cell at row 0, the current row at 2
				// and length 25 give [40, 50, 25].
				positionList = new int[(beyondLast - cellLength) + 1];
				// Heights of the spanned rows; the last one is the current row height.
				int rowStart = this.positionAt(cellLength);
				for (int i = 0; i < beyondLast - cellLength; i++) {
					int next = this.positionAt(cellLength + i + 1);
					positionList[i] = next - rowStart;
					rowStart = next;
				}

				positionList[beyondLast - cellLength] = length;
			}
		}

		int previous = this.positionAt(cellLength);
		// Height from the top of the cell's first tracked row to the bottom of the current row;
		// previous 0, totalOffset 90 and length 25 give 115.
		int position = totalOffset + length - previous;

		LineEntry entry = element.getEntry();
		entry.setCellOffset(context.getCellOffset(element));
		entry.setTop(previous);
		int previousMarker = measureRange(element, startIndex, endIndex);
		entry.setAllowance(previousMarker);
		entry.setHeight(position);
		int startPageIndex = Arrays2.locate(element.getNodes(), startIndex);
		if ((endIndex >= 0)) {
			MarkerRegistry.mark(element.getNodes(), startIndex, endIndex, startPageIndex);
		}

		// The node range runs from startIndex to endIndex + 1. The row offsets are given relative
		// to the cell's own row, and the builder itself is passed along.
		entry.layout(
			new LayoutPosition(element.getNodes(),
			startIndex,
			endIndex + 1),
			this.style,
			positionList,
			cellLength - element.getRowIndex(),
			beyondLast - element.getRowIndex(),
			topIndex,
			bottomIndex,
			cellLength == lastIndex,
			last,
			this,
			nextPosition);
	}

	private void placeBorder(Dimensions format, int leftIndex, int column, int length, int topIndex, int bottomIndex,
			boolean last) {
		BorderEdge top = format.getTopBorder(topIndex);
		BorderEdge bottom = format.getBottomBorder(bottomIndex);
		BorderEdge left = format.getLeftBorder();
		BorderEdge right = format.getRightBorder();

		// Nothing is drawn when all four edges have zero width.
		if ((((top.getWidth() == 0) && (bottom.getWidth() == 0))
			&& (left.getWidth() == 0))
			&& (right.getWidth() == 0)) {
			return;
		}

		DocumentLayoutState state = this.context.getState();
		ColumnSettings level = state.getSettings();
		Row format2 = context.getColumnLayout().getColumn(column + 1);

		// Edge flags for applyBorders, in this order: last tracked row, the wrapping argument,
		// first column, last column.
		boolean eof = (leftIndex == lastIndex);
		boolean first = (column == 0);
		boolean wrapping = (column == level.getColumnCount() - 1);

		// Each border line is centred on the cell edge: half of each edge width is taken from the
		// size and added to the origin. For example, column width 100 with left 2 and right 4
		// gives width 97 at column left + 1.
		int dx = format2.getWidthSpec().resolve(state) - ((right.getWidth() + left.getWidth()) / 2);
		int dy = length - ((top.getWidth() + bottom.getWidth()) / 2);

		LayoutBox box = new LayoutBox();
		box.setMode(2);
		box.setFlag(31,
			true);

		box.setWidth(dx);
		box.setHeight(dy);

		box.setX(context.getColumnLeft(column) + (left.getWidth() / 2),
			false,
			false);
		box.setY(this.positionAt(leftIndex) - (top.getWidth() / 2),
			false,
			false);

		boolean[] firsts = new boolean[]{eof, last, first, wrapping};
		StyleRecordWriter.applyBorders(box, top, bottom, left, right, firsts);
		state.addBox(box);
	}

	/**
	 * Needs a prior startSection with a framed format, since pendingItems is created there.
	 */
	public final void addEntry(LayoutBox entry) {
		this.context.getState().registerBox(entry);
		this.pendingItems.addItem(entry);
	}

	// Extends the row offset list up to the given row with the given offset.
	private void ensurePositions(int index, int position) {
		// Only appends, so rows already stored keep their offsets. With firstIndex 5, one stored
		// entry and index 7, rows 6 and 7 both get the given offset.
		for (int i = positions.size(); i <= index - firstIndex; i++) {
			positions.addItem(position);
		}
	}

	/**
	 * The row must lie between firstIndex and the last row given to ensurePositions.
	 */
	private int positionAt(int index) {
		return positions.get_Item(index - firstIndex);
	}

	public final void markAllDirty() {
		for (int col = 0; col < dirty.length; col++) {
			dirty[col] = true;
		}
	}

	public final void clearDirty() {
		for (int col = 0; col < dirty.length; col++) {
			dirty[col] = false;
		}
	}
}
