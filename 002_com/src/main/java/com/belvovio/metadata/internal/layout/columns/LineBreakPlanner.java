/*
 * Plans where a table, given as an array of row sections, may break across lines. buildLines walks
 * break positions from firstBreak and then nextBreak until one is negative. For each break it
 * emits an entry with the cell nodes gathered so far, followed by a LineNode that carries the
 * penalty, break type and margin. Cells are tracked as ColumnItems: activeItems for the rows
 * entered and nextItems for the next section, which tryBreak queues and commitSection merges in.
 * pendingBreak, inSpan, maxHeight, fitFlag and status carry the break constraints from one step to
 * the next.
 */
package com.belvovio.metadata.internal.layout.columns;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.breaks.BreakStatus;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.BlockNode;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.FormulaException;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutItem;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutItem2;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutSpacer;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LayoutStyle;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LineLeaf;
import com.belvovio.metadata.internal.c.a.s.internal.footnotes.LineNode;
import com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeEnumerator;
import com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeEntry;
import com.belvovio.metadata.internal.c.a.s.internal.nodes.NodeStream;
import com.belvovio.metadata.internal.c.a.s.internal.tables.DecodeResult;
import com.belvovio.metadata.internal.c.a.s.internal.tables.MathUtil2;
import com.belvovio.metadata.internal.c.a.s.internal.tables.Report;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;

public class LineBreakPlanner {
	
	private LayoutContext context;

	private Report[] sections;
	private int columnCount;
	/**
	 * Sum of all section heights, set by computeTotalLength.
	 */
	private int totalLength;
	/**
	 * Height of the sections already queued; new ColumnItems get it as their offset.
	 */
	private int offset;
	private int sectionIndex;

	/**
	 * Set by tryBreak when every item ending in the current section can break at the requested
	 * position.
	 */
	private boolean pendingBreak;
	public ItemList<ColumnItem> activeItems = new ItemList<ColumnItem>();

	private ItemList<ColumnItem> nextItems = new ItemList<ColumnItem>();

	/**
	 * True while breaks are taken at the items' own positions inside cells spanning past the
	 * current section.
	 */
	private boolean inSpan;
	/**
	 * Largest required height among the items collected so far; it only grows until reset.
	 */
	private int maxHeight;
	/**
	 * Set when tryBreak settles on a lower height than requested; the next LineNode then gets
	 * penalty 1000.
	 */
	private boolean fitFlag;
	/**
	 * Combined break status; buildLines treats 9 as unconstrained.
	 */
	private int status;
	
	public LineBreakPlanner(LayoutContext context) {
        this.context = context;
        this.columnCount = context.getState().getSettings().getColumnCount();
    }

	private void reset(Report[] sections) {
		this.sections = sections;
		this.offset = 0;
		this.sectionIndex = 0;
		activeItems.clear();
		nextItems.clear();
		inSpan = false;
		maxHeight = 0;
		fitFlag = false;
	}

	private void computeTotalLength() {
		totalLength = 0;
		for (int i = 0; i < sections.length; i++) {
			totalLength += sections[i].getMetrics().getHeight();
		}
	}

	/**
	 * Takes the largest item length left after the later sections its cell spans, then adds the
	 * heights of every section after the current one. For example, length 70 spanning into a
	 * 30-high section, followed by sections of 30 and 20, gives 40 + 50 = 90.
	 */
	private int remainingLength() {
		int value = 0;
		NodeStream stream = new NodeEnumerator<>(activeItems);
		while (stream.hasNext()) {
			ColumnItem item = (ColumnItem) stream.next();
			int add = item.getLength();
			DecodeResult run = item.getCell();
			// The loop runs over section indexes, found from the cell row relative to the first
			// section's row.
			for (int i = sectionIndex + 1; i < run.getRowIndex() - sections[0].getRowIndex() + run.getSpan().getRowSpan(); i++) {
				add -= sections[i].getMetrics().getHeight();
			}

			value = MathHelper.max(value, add);
		}

		for (int i = sectionIndex + 1; i < sections.length; i++) {
			value += sections[i].getMetrics().getHeight();
		}

		return value;
	}

	/**
	 * Adds one ColumnItem for each non-placeholder cell with content, using the current offset.
	 */
	private void collectItems(ItemList<ColumnItem> items, int index) {
		Report section = sections[index];

		for (int i = 0; i < columnCount; i++) {
			MathUtil2 element = section.getCell(i);

			if (!element.isPlaceholder() && element.hasContent()) {
				items.addItem(new ColumnItem((DecodeResult) element, section, index, offset, getContext()));
			}
		}
	}

	public final ItemList<NodeEntry> buildLines(LayoutStyle style, Report[] sections, int firstBreak) {
        reset(sections);
        collectItems(activeItems, 0);
        computeTotalLength();

        int source = 0;
        LineSet set = null;
        ItemList<NodeEntry> nodes = new ItemList<>();
        int target = firstBreak();

        do {
            // source always ends up as totalLength - remainingLength(). For example, totalLength
            // 100, target 40 and remaining 70 give diff 10, step 30 and source 30; a negative diff
            // instead adds a spacer of -diff.
            int diff = target + remainingLength() - totalLength;
            int step = target - source - MathHelper.max(0, diff);
            int shortfall = MathHelper.max(0, -diff);

            source += step + shortfall;
            NodeEntry entry;
            ItemList<NodeEntry> items = new ItemList<>();
            ItemList neighbors = new ItemList<>(activeItems.size());
            NodeStream stream = new NodeEnumerator<>(activeItems);
            while (stream.hasNext()) {
                ColumnItem item = (ColumnItem) stream.next();
                neighbors.addItem(item.getNeighbor());
                item.collectNodes(items);
            }

            set = new LineSet(getContext(), neighbors, sections[sectionIndex]);

            // Inside a span the set also gets the next section as its next row.
            if (inSpan) {
                set.setNextRow(sections[sectionIndex + 1]);
            }

            // The first set gets flag 1, and the last gets flag 2 after the loop.
            if (nodes.size() == 0) {
                set.setFlag(1, true);
            }

            if (items.size() == 0) {
                entry = new LineLeaf(step, set, false);
            } else {
                entry = new BlockNode(step,
                                      items,
                                      new ItemList<LayoutItem>(),
                                      set,
                                      false);
            }

            nodes.addItem(entry);

            int margin = MathHelper.max(0, diff);
            LineSink sink = new LineSink(getContext());

            // Tests the firstBreak parameter, not the method; leading and trailing heights and
            // items are added only when it is zero.
            if (firstBreak == 0) {
                if (!getContext().getSettings().hidesLeading()) {
                    margin += context.getLeadingHeight();
                    sink.leadingItems = context.getLeadingItems();
                }

                if (!getContext().getSettings().hidesTrailing()) {
                    margin += context.getTrailingHeight();
                    sink.trailingItems = context.getTrailingItems();
                }
            }

            FormulaException penalty = getContext().getBasePenalty();
            int rowHeight = 0;

            NodeStream stream2 = new NodeEnumerator<>(activeItems);
            while (stream2.hasNext()) {
                ColumnItem item = (ColumnItem) stream2.next();
                penalty = penalty.combine(item.getPenalty());
                rowHeight = MathHelper.max(rowHeight, item.getMinPenalty());
            }

            // Without a boundary break the section's inner penalty applies. At a boundary, the
            // penalties and statuses after this section and before the next are combined, unless
            // this is the last section.
            if (!pendingBreak) {
                penalty = penalty.combine(sections[sectionIndex].getInnerPenalty());
            } else if ((sectionIndex < sections.length - 1)) {
                penalty = penalty.combine(sections[sectionIndex].getPenaltyAfter()).combine(sections[sectionIndex + 1].getPenaltyBefore());
                status = BreakStatus.combine(status, sections[sectionIndex].getStatusAfter());
                status = BreakStatus.combine(status, sections[sectionIndex + 1].getStatusBefore());
            }

            // The penalty becomes 1000 after an underfitting break and is never below the largest
            // item minimum. When the status is not 9, it becomes -1000 and the status becomes the
            // break type.
            int breakIndex = penalty.getPenalty();
            if (fitFlag) {
                fitFlag = false;
                breakIndex = 1000;
            }

            breakIndex = MathHelper.max(breakIndex, rowHeight);
            int lineCount = penalty.getBreakType();

            if (status != 9) {
                breakIndex = -1000;
                lineCount = status;
            }

            nodes.addItem(new LineNode(sink, margin, breakIndex, lineCount, style));
            if (diff < 0) {
                nodes.addItem(new LayoutSpacer(-diff, 0, 0, new LayoutItem2(null), true));
            }

            target = nextBreak();

        } while (target >= 0);


        set.setFlag(2, true);

        return nodes;
    }

	/**
	 * The first break is tried at the maxHeight of the first section's items.
	 */
	private int firstBreak() {
		this.updateMaxHeight(activeItems);
		this.applyPosition();
		int height = this.tryBreak(this.maxHeight);
		updateStatus(height);
		return height;
	}

	/**
	 * Returns -1 after a boundary break in the last section. After other boundary breaks the
	 * finished items are dropped, and breaks continue at the smallest item position. When there is
	 * none, or it reaches maxHeight or the section's height limit, the section is committed and a
	 * boundary break at maxHeight is tried.
	 */
	private int nextBreak() {
		if (pendingBreak) {
			if (sectionIndex == sections.length - 1) {
				return -1;
			}

			pendingBreak = false;
			removeFinished();
			inSpan = true;
		}

		if (inSpan) {
			int height = minPosition();

			if ((height < 0) || (height >= maxHeight) || (height > sections[sectionIndex].getLimits().getMaxHeight())
			) {
				inSpan = false;
				// The next section's items already raised maxHeight in queueNextSection.
				int max = maxHeight;
				commitSection();
				applyPosition();
				height = tryBreak(max);
			}

			updateStatus(height);
			return height;
		}

		int min = minPosition();
		int height = tryBreak(min);
		updateStatus(height);
		return height;
	}

	private void updateMaxHeight(ItemList<ColumnItem> items) {
		NodeStream stream = new NodeEnumerator<>(items);
		while (stream.hasNext()) {
			ColumnItem item = (ColumnItem) stream.next();
			maxHeight = MathHelper.max(maxHeight, item.getRequiredHeight());
		}
	}

	// Smallest non-negative break position of the active items, or -1 if none has one.
	private int minPosition() {
		int value = Integer.MAX_VALUE;
		boolean flag = false;

		NodeStream stream = new NodeEnumerator<>(activeItems);
		while (stream.hasNext()) {
			ColumnItem item = (ColumnItem) stream.next();
			int height = item.getNextBreak();
			if ((height >= 0)) {
				flag = true;
				value = MathHelper.min(value, height);
			}
		}

		if (flag) {
			return value;
		} else {
			return -1;
		}
	}

	private void applyPosition() {
		NodeStream stream = new NodeEnumerator<>(activeItems);
		while (stream.hasNext()) {
			ColumnItem item = (ColumnItem) stream.next();
			item.setMaxHeight(maxHeight);
		}
	}

	/**
	 * Starts at 9 and combines in each item's status at the given height.
	 */
	private void updateStatus(int elementHeight) {
		status = 9;
		NodeStream stream = new NodeEnumerator<>(activeItems);
		while (stream.hasNext()) {
			ColumnItem item = (ColumnItem) stream.next();
			status = BreakStatus.combine(status, item.getBreakStatus(elementHeight));
		}
	}

	/**
	 * When every item ending in the section can break at element, the result becomes the largest
	 * break height of those items. Every item finishes the section, items continuing past it take
	 * that height, and the next section is queued. Otherwise element is returned unchanged.
	 */
	private int tryBreak(int element) {
		pendingBreak = true;
		NodeStream stream = new NodeEnumerator<>(activeItems);
		while (stream.hasNext()) {
			ColumnItem item = (ColumnItem) stream.next();
			if (item.endsInSection(sectionIndex)) {
				pendingBreak &= item.canBreakAt(element);
			}
		}

		if (pendingBreak) {
			int elementHeight = 0;

			NodeStream stream2 = new NodeEnumerator<>(activeItems);
			while (stream2.hasNext()) {
				ColumnItem item = (ColumnItem) stream2.next();
				if (item.endsInSection(sectionIndex)) {
					elementHeight = MathHelper.max(elementHeight, item.getBreakHeight());
				}
			}

			NodeStream stream3 = new NodeEnumerator<>(activeItems);
			while (stream3.hasNext()) {
				ColumnItem item = (ColumnItem) stream3.next();
				item.finishSection(sectionIndex);
				if (!item.endsInSection(sectionIndex)) {
					item.setBreakHeight(elementHeight);
				}
			}

			// A lower settled height marks the break as underfit.
			if ((elementHeight < element)) {
				fitFlag = true;
			}

			element = elementHeight;
			queueNextSection();
		}

		return element;
	}

	/**
	 * Nothing is queued after the last section.
	 */
	private void queueNextSection() {
		if ((sectionIndex < sections.length - 1)) {
			offset += sections[sectionIndex].getMetrics().getHeight();
			collectItems(nextItems, sectionIndex + 1);
			updateMaxHeight(nextItems);
		}
	}

	private void removeFinished() {
		NodeStream stream = new NodeEnumerator<>(activeItems);
		while (stream.hasNext()) {
			ColumnItem item = (ColumnItem) stream.next();
			if (item.endsInSection(sectionIndex)) {
				stream.remove();
			}
		}
	}

	/**
	 * Advances the section index, moves every remaining item along and makes the queued items
	 * active.
	 */
	private void commitSection() {
		sectionIndex++;
		NodeStream stream = new NodeEnumerator<>(activeItems);
		while (stream.hasNext()) {
			ColumnItem item = (ColumnItem) stream.next();
			item.moveToNextSection();
		}

		activeItems.addRange(nextItems);
		nextItems.clear();
	}

	/**
	 * Returns the layout state from the LayoutContext.
	 */
	private DocumentLayoutState getContext() {
		return context.getState();
	}
}
