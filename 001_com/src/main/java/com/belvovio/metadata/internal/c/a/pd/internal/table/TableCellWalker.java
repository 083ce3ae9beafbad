/*
 * Splits one table cell's laid-out items into steps that each end at a break, and tracks which
 * step is on offer, which is accepted and which was last committed. The constructor first pads the
 * items to the cell's and row's height constraints, then computes two steps: current is the step
 * on offer and next is a lookahead, while cellCursor keeps the last committed step. A caller
 * accepts current with enterCell, which makes the walker active; moveNext then commits it, and
 * buildPosition, collectItems and getColumn report on it. All three states are filled from one
 * shared cursor, so items are consumed strictly in order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.table;

import com.belvovio.metadata.internal.c.a.pd.internal.borders.BorderBox;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.pdf.html.rendering.LayoutBox;
import com.belvovio.metadata.internal.pdf.html.rendering.ListEnumerator;
import com.belvovio.metadata.internal.pdf.html.rendering.NodeList2;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.AttachedBox;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.Attachment;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.BoxUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.BreakPosition;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutElement;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LineItem;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.Penalty;
import com.belvovio.metadata.internal.c.a.pd.internal.lengths.LayoutLength;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.tablemodel.LineBox;
import com.belvovio.metadata.internal.c.a.pd.internal.tablemodel.LineSource;

public class TableCellWalker {
	private LineSource cell;
	private GenericList<LayoutBox> items;

	/**
	 * Shared enumerator over items; only layoutRow advances it, so each call resumes where the
	 * previous step stopped.
	 */
	private NodeList2<LayoutBox> cursor;
	private int columnIndex = 0;
	/**
	 * baseColumn plus row span minus one, e.g. 4 + 3 - 1 = 6; isLastCell compares the caller's
	 * counter to it.
	 */
	private int lastIndex;
	/**
	 * Content length still after the active step; starts as the length of all items and is reset
	 * by enterCell.
	 */
	private int trailingSpace;
	private int startOffset;
	/**
	 * Set to current.position by enterCell; -1 at first, so no step is active until a step is
	 * accepted.
	 */
	private int activeIndex;
	private int leftEdge;
	private int topEdge;
	private int leftMargin;
	private int topMargin;
	private int cellX;
	private int cellY;
	private int rightSpace;
	private int bottomSpace;
	/**
	 * Set once updateBorder reaches lastIndex and passed to every later Part.
	 */
	private boolean collapsed;
	private BreakPosition style;

	/**
	 * next is the lookahead filled by layoutRow, current the step on offer, cellCursor the step
	 * last committed by moveNext.
	 */
	private LayoutState next;
	private LayoutState current;
	private LayoutState cellCursor;

	public TableCellWalker(LineSource cell, LineBox row, int baseColumn, int offset, TableCellBox envelope) {
		this.cell = cell;

		BorderBox border = cell.getElement().getBorders();
		CellLayouter layout = cell.getLayouter();

		leftEdge = border.getBorderWidth(false, layout);
		topEdge = border.getBorderWidth(true, layout);
		leftMargin = border.getPadding(false, layout);
		topMargin = border.getPadding(true, layout);

		cellX = leftEdge + cell.getLeadingSpace(0, 0);
		cellY = topEdge + cell.getLeadingSpace(0, 2);
		rightSpace = leftMargin + cell.getEdgeSpace(0);
		bottomSpace = topMargin + cell.getTrailingSpace(0, 2);

		items = cell.getItems();
		// Runs before the cursor is created and before startOffset sums the item lengths, so
		// inserted SplitRuns and an appended SpacerRun count in both.
		adjustRuns(cell.getElement().getHeight().getRange(envelope), row.getLength());

		cursor = new ListEnumerator<LayoutBox>(items);
		activeIndex = -1;
		startOffset = offset + BoxUtil.sumLengths(items);
		lastIndex = baseColumn + cell.getElement().getRowSpan() - 1;
		style = BreakPosition.DEFAULT;
		trailingSpace = startOffset - offset;

		// next.position starts at offset and only grows, so step positions and lengths are
		// absolute rather than relative to the step.
		next = new LayoutState(offset);
		cellCursor = new LayoutState(next);

		// The first call gives the first step, copied into current; the second fills next as
		// lookahead only when items remain.
		layoutRow();
		current = new LayoutState(next);
		if (next.end < items.size() - 1) {
			layoutRow();
		}
	}

	/**
	 * A SplitRun gives its stored width, which is the replaced penalty's length or 0 for an
	 * inserted one; a SpacerRun gives 0; anything else gives its own length.
	 */
	public static int spanOf(LayoutElement element) {
		if (ValueConverter.isInstanceOf(element, SplitRun.class)) {
			return ((SplitRun) element).width;
		} else if (ValueConverter.isInstanceOf(element, SpacerRun.class)) {
			return 0;
		} else {
			return element.getLength();
		}

	}

	/**
	 * Pads the items so the cell meets the larger of the cell's and row's minimum, then optimum,
	 * heights. While the boxes and glue seen stay below the minimum, a glue that follows a box
	 * gets a zero-penalty SplitRun inserted at cursor.getIndex() - 1 with the shortfall as its
	 * length, and a penalty that would not reach the minimum is replaced by a SplitRun of
	 * shortfall length keeping its penalty and break class. E.g. minimum 30, boxes 10 and 8 then
	 * glue 2 inserts SplitRun(12); a penalty of length 3 at width 20 becomes length 10.
	 */
	private void adjustRuns(LayoutLength parent, LayoutLength line) {
		int constraint = MathHelper.max(parent.getMinimum(), line.getMinimum());
		if (constraint > 0) {
			NodeList2<LayoutBox> cursor = new ListEnumerator<LayoutBox>(items);
			int width = 0;
			boolean target = false;
			while (cursor.moveNext() && width < constraint) {
				LayoutElement next = (LayoutElement) cursor.getCurrent();
				if (next.isBox()) {
					target = true;
					width += next.getLength();
				} else if (next.isGlue()) {
					if (target) {
						items.insertItem(cursor.getIndex() - 1, new SplitRun(constraint - width));
					}

					target = false;
					width += next.getLength();
				} else {
					target = false;
					if (width + next.getLength() < constraint) {
						cursor.replaceCurrent(new SplitRun((Penalty) next, constraint - width));
					}
				}

			}

		}

		// If the content is still shorter than the largest minimum or optimum, a SpacerRun of the
		// difference is appended, e.g. optimum 50 and content 42 adds 8.
		constraint = MathHelper.max(constraint, MathHelper.max(parent.getOptimum(), line.getOptimum()));
		if (cell.getContentHeight() < constraint) {
			items.addItem(new SpacerRun(constraint - cell.getContentHeight()));
		}

	}

	public LineSource getCell() {
		return cell;
	}

	public boolean isLastCell(int nextColumn) {
		return nextColumn == lastIndex;
	}

	/**
	 * Zero once the active step holds the last item; otherwise the start inset plus the remaining
	 * content plus rightSpace.
	 */
	public int getBottom() {
		return isActive() && current.end == items.size() - 1 ? 0 : cellY + trailingSpace + rightSpace;
	}

	/**
	 * Fills next with the following step. A step ends at a penalty below INFINITY or of break
	 * class 104, whose length becomes width, value depth and class breakType (9 when it has none),
	 * or at a glue right after a box, which is consumed but not added to position. Other glue adds
	 * to position and, before any box, to leadingWidth; boxes add to position, and attached boxes
	 * also add their attachments to pending. Infinite penalties of other classes are skipped.
	 */
	private void layoutRow() {
		next.width = 0;
		next.depth = 0;
		next.leadingWidth = 0;
		next.breakType = 9;
		if (next.pending != null) {
			next.pending.clear();
		}

		boolean done = false;
		boolean isText = false;
		boolean isLeading = false;

		while (!done && cursor.moveNext()) {
			LayoutElement item = (LayoutElement) cursor.getCurrent();
			if (item.isPenalty()) {
				isLeading = false;
				if (item.getPenalty() < LayoutElement.INFINITY || ((Penalty) item).getBreakClass() == 104) {
					done = true;
					Penalty text = (Penalty) item;
					next.width = text.getLength();
					next.depth = text.getPenalty();
					if (text.hasBreakClass()) {
						next.breakType = text.getBreakClass();
					}
				}

			} else if (item.isGlue()) {
				if (isLeading) {
					done = true;
				} else {
					next.position += item.getLength();
					if (!isText) {
						next.leadingWidth += item.getLength();
					}
				}

				isLeading = false;
			} else if (ValueConverter.isInstanceOf(item, AttachedBox.class) && ((AttachedBox) item).hasAttachments()) {
				if (next.pending == null) {
					next.pending = new GenericList<Attachment>();
				}

				next.pending.addRange(((AttachedBox) item).getAttachments());
				isLeading = true;
				isText = true;
				next.position += item.getLength();
			} else {
				isLeading = true;
				isText = true;
				next.position += item.getLength();
			}
		}

		// end is the index of the last item consumed; e.g. cellX 2, position 40, width 0 and
		// bottomSpace 3 give length 45.
		next.end = cursor.getIndex() - 1;
		next.length = cellX + next.position + next.width + bottomSpace;
	}

	public int getPosition() {
		return current.length;
	}

	public int getEnd() {
		return cellX + startOffset + leftMargin + cell.getEdgeSpace(1);
	}

	/**
	 * Merges lookahead steps into current while the merged length stays within limit and current
	 * has no break class (breakType 9), so a step ending at a classed break is never merged past.
	 * current keeps its own leadingWidth, copyFrom appends next's attachments to current's, and
	 * merging stops after the last item.
	 */
	private void advanceTo(int limit) {
		if (current.end < items.size() - 1) {
			while (next.length <= limit && current.breakType == 9) {
				int leadingWidth = current.leadingWidth;
				current.copyFrom(next);
				current.leadingWidth = leadingWidth;
				if (next.end >= items.size() - 1) {
					break;
				} else {
					layoutRow();
				}

			}

		}

	}

	public void skipToRow(int y) {
		advanceTo(y);
	}

	public void skipToPosition(int x) {
		advanceTo(x);
	}

	/**
	 * Commits the active step into cellCursor and offers the next, returning its length, or -1
	 * after the last step with current.start set past the items. When not active nothing moves and
	 * the offered length is returned again. Since current.position changes, the walker is inactive
	 * until enterCell accepts again.
	 */
	public int moveNext() {
		if (isActive()) {
			cellCursor.copyFrom(current);
			if (current.end >= items.size() - 1) {
				current.start = items.size();
				return -1;
			}

			current.copyFrom(next);
			current.start = cellCursor.end + 1;
			next.start = current.start;
			if (next.end < items.size() - 1) {
				layoutRow();
			}

		}

		return current.length;
	}

	private boolean isActive() {
		return activeIndex == current.position;
	}

	/**
	 * Accepts current only when its length fits within the argument, returning its break type,
	 * else 9. The parameter hides the field, so this.startOffset is the content end and
	 * trailingSpace becomes what remains after this step minus the next step's leading glue.
	 */
	public int enterCell(int startOffset) {
		if (current.length <= startOffset) {
			activeIndex = current.position;
			trailingSpace = this.startOffset - activeIndex - next.leadingWidth;
			return current.breakType;
		} else {
			return 9;
		}

	}

	/**
	 * Swaps the old end inset for the one at the new index in both current and next, leaving their
	 * content parts unchanged.
	 */
	public void advanceSpacing() {
		columnIndex++;
		current.length -= bottomSpace;
		next.length -= bottomSpace;
		bottomSpace = topMargin + cell.getTrailingSpace(columnIndex, 2);
		current.length += bottomSpace;
		next.length += bottomSpace;
	}

	/**
	 * At lastIndex the end inset in current becomes leftMargin plus edge space 1 and later Parts
	 * are marked collapsed; otherwise only cellY, the start inset of following steps, is
	 * recomputed.
	 */
	public void updateBorder(int nextColumn) {
		if (isLastCell(nextColumn)) {
			current.length -= bottomSpace;
			bottomSpace = leftMargin + cell.getEdgeSpace(1);
			current.length += bottomSpace;
			collapsed = true;
		} else {
			cellY = topEdge + cell.getLeadingSpace(columnIndex + 1, 2);
		}

	}

	public boolean isAtEnd(int y) {
		return current.length <= y && current.end == items.size() - 1;
	}

	/**
	 * The first step uses its own start inset. An active, unfinished step yields a Part over
	 * current's items with its offset from the last committed step; otherwise the Part ends at
	 * cellCursor.end with no leading width or offset.
	 */
	public Part buildPosition() {
		if (current.end + 1 == items.size()) {
			style = cell.getEndStyle();
		}

		int verticalPadding = current.start == 0 ? cell.getLeadingSpace(0, 1) + leftEdge : cellY;
		int startDeltaX = current.position - current.leadingWidth - cellCursor.position;
		return isActive() && current.start != items.size()
			? new Part(cell, current.start, current.end, collapsed, current.leadingWidth, startDeltaX, current.width, cellX, verticalPadding, rightSpace, bottomSpace)
			: new Part(cell, current.start, cellCursor.end, collapsed, 0, 0, cellCursor.width, cellX, verticalPadding, rightSpace, bottomSpace);
	}

	/**
	 * Hands over the active step's attachments once; clearing them makes a repeat call add
	 * nothing.
	 */
	public void collectItems(GenericList<Attachment> output) {
		if (isActive() && current.pending != null) {
			output.addRange(current.pending);
			current.pending.clear();
		}

	}

	public BreakPosition getStyle() {
		return style;
	}

	/**
	 * The penalty value that ended the active step, or the last committed one.
	 */
	public int getColumn() {
		return isActive() ? current.depth : cellCursor.depth;
	}

	@Override
	public String toString() {
		return "Cell " + ((((cell.getRowIndex() + 1) + ".") + (cell.getColumnIndex() + 1))) + "";
	}

	/**
	 * One step: item range start..end, absolute position after its content, absolute length with
	 * insets, and the ending penalty's width, value (depth) and break class, plus glue before its
	 * first box and attachments met.
	 */
	private static class LayoutState {
		public int start;
		public int end;
		public int position;
		public int length;
		public int width;
		public int depth;
		public GenericList<Attachment> pending;
		public int breakType;
		public int leadingWidth;

		/**
		 * The argument becomes position; end -1 means no item consumed yet.
		 */
		public LayoutState(int end) {
			this.position = end;
			this.end = -1;
		}

		public LayoutState(LayoutState cursor) {
			copyFrom(cursor);
		}

		/**
		 * Every field is overwritten except pending, which is appended to, so attachments from
		 * merged steps accumulate.
		 */
		public void copyFrom(LayoutState cursor) {
			start = cursor.start;
			end = cursor.end;
			this.position = cursor.position;
			length = cursor.length;
			width = cursor.width;
			depth = cursor.depth;
			if (cursor.pending != null) {
				if (pending == null) {
					pending = new GenericList<Attachment>();
				}

				pending.addRange(cursor.pending);
			}

			leadingWidth = cursor.leadingWidth;
			breakType = cursor.breakType;
		}

		public String toString() {
			return ((((("Step: start=" + start) + " end=") + end) + " length=") + length) + "";
		}
	}

	private static class SpacerRun extends LineItem {
		public SpacerRun(int length) {
			super(length, null, true);
		}
	}

	/**
	 * Penalty whose length adjustRuns stretched; width keeps the original length for spanOf.
	 */
	private static class SplitRun extends Penalty {
		public int width;

		public SplitRun(Penalty source, int width) {
			super(width, source.getPenalty(), source.isFlagged(), source.getBreakClass(), source.getSourceIndex(),
				source.getSource());
			this.width = source.getLength();
		}

		public SplitRun(int length) {
			super(length, 0, false, null, true);
			this.width = 0;
		}
	}
}
