/*
 * Regroups the laid-out leaf items of a tree into merged line sequences by where they sit. The
 * constructor walks the tree once and files each non-branch item's cursor in two indexes: by top
 * then left, and by left then top. mergeRuns, mergeColumns and mergeRows each scan one index and
 * start a group at every non-empty seed. Each then grows the group with neighbours found through
 * the indexes and hands it to flushChain, which adds the group's rows to the seed's sequence. Two
 * shared stacks record growth: groupStack holds a snapshot of the group's chains per step and
 * rectStack the matching bounds, so popping undoes a step; both are cleared after each seed.
 */
package com.belvovio.metadata.internal.c.a.n.internal.grouping;

import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.BranchNode;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.ElementIterator;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.EmptyItem;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.LayoutCursor;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.LayoutElement;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.LineSequence;
import com.belvovio.metadata.internal.shared.engine.core.system.collections.Generic.SortedList;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

class SegmentMerger {
    /**
     * Maps each left edge to that column's items keyed by top edge. It is scanned column by column
     * to find items to the right of a group.
     */
    private SortedList<Float, SortedList<Float, LayoutCursor>> horizontalIndex = new SortedList<Float, SortedList<Float, LayoutCursor>>();
    /**
     * Maps each top edge to that row's items keyed by left edge. It is scanned row by row to find
     * items below a group or overlapping its rectangle.
     */
    private SortedList<Float, SortedList<Float, LayoutCursor>> verticalIndex = new SortedList<Float, SortedList<Float, LayoutCursor>>();
    /**
     * Holds one entry per growth step, each a full copy of the group's chains, so popping restores
     * the state before that step. flushChain consumes the top entry.
     */
    private Stack<List<List<LayoutCursor>>> groupStack = new Stack<List<List<LayoutCursor>>>();
    /**
     * Holds the group's bounding rectangle after each accepted step; the top is the current
     * extent.
     */
    private Stack<FloatRectangle> rectStack = new Stack<FloatRectangle>();

    SegmentMerger(BranchNode baseNode) {
        this.indexSegments(baseNode);
    }

    /**
     * Walks the tree depth-first: branch children are descended into, and every other item is
     * filed in both indexes by its bounds. The one-element array receives tryGetValue's result; a
     * missing outer key first gets a new inner list.
     */
    private void indexSegments(BranchNode baseNode) {
        ElementIterator elementIterator = baseNode.createIterator();
        while (elementIterator.moveNextLevel()) {
            while (elementIterator.moveNext()) {
                LayoutCursor cursor = elementIterator.getCurrent();
                if (cursor.getItem() instanceof BranchNode) {
                    this.indexSegments((BranchNode) cursor.getItem());
                } else {
                    SortedList<Float, LayoutCursor>[] t = new SortedList[] { null };
                    boolean tempBooleanValue = this.verticalIndex.tryGetValue(cursor.getItem().getBounds().getTop(), t);
                    SortedList<Float, LayoutCursor> newValue = t[0];
                    if (!tempBooleanValue) {
                        newValue = new SortedList<Float, LayoutCursor>();
                        this.verticalIndex.addItem(cursor.getItem().getBounds().getTop(), newValue);
                    }
                    newValue.addItem(cursor.getItem().getBounds().getLeft(), cursor);
                    SortedList<Float, LayoutCursor>[] t1 = new SortedList[] { null };
                    boolean tempBooleanValue1 = this.horizontalIndex.tryGetValue(cursor.getItem().getBounds().getLeft(), t1);
                    SortedList<Float, LayoutCursor> tempSortedList = t1[0];
                    if (!tempBooleanValue1) {
                        tempSortedList = new SortedList<Float, LayoutCursor>();
                        this.horizontalIndex.addItem(cursor.getItem().getBounds().getLeft(), tempSortedList);
                    }
                    tempSortedList.addItem(cursor.getItem().getBounds().getTop(), cursor);
                }
            }
        }
    }

    /**
     * Seeds groups in reading order (top, then left) and extends each to the right through
     * extendChain. Returns true if any row was added to another sequence.
     */
    boolean mergeRuns(boolean multiLine, BranchNode[] newContent) {
        boolean isChanged = false;
        newContent[0] = new BranchNode(false);
        for (int row = 0; row < this.verticalIndex.size(); row++) {
            for (int col = 0; col < this.verticalIndex.getValues().get_Item(row).size(); col++) {
                LayoutCursor node = this.verticalIndex.getValues().get_Item(row).getValues().get_Item(col);
                if (node.getItem() instanceof EmptyItem) {
                    continue;
                }
                List<LayoutCursor> chain = new LinkedList<LayoutCursor>();
                chain.add(node);
                List<List<LayoutCursor>> cps = new LinkedList<List<LayoutCursor>>();
                cps.add(chain);
                this.groupStack.push(cps);
                this.rectStack.push(node.getItem().getBounds());
                // Non-empty, non-branch items are cast to LineSequence here, and the cast throws
                // for any other type.
                boolean complete = this.isRepeatedText((LineSequence) node.getItem());
                // Extension runs only if the seed's text repeats a single character once per row,
                // or if multiLine is set and the seed has exactly one row. Otherwise the seed is
                // flushed alone.
                if ((!multiLine || !((((LineSequence) node.getItem())).rowCount() == 1)) && !complete) {
                } else {
                    // With complete set, extendChain returns false even on success, so at most one
                    // extension happens. Otherwise extensions repeat until one fails.
                    while (this.extendChain(node, complete)) {
                        ;
                    }
                }
                // flushChain pops the top snapshot and writes whatever steps succeeded. Clearing
                // afterwards drops any levels left below it before the next seed.
                isChanged |= this.flushChain(node, newContent[0]);
                this.groupStack.clear();
                this.rectStack.clear();
            }
        }
        newContent[0].pruneEmpty();
        return isChanged;
    }

    /**
     * Tries to add the nearest column of items to the right that overlap the group vertically.
     * Unless swap is set, those items must match the seed's row count. The grown rectangle must
     * contain no other ungrouped item, and every new item must be able to join the seed. On
     * failure the copied level stays on top; it holds only the earlier chains, so flushChain still
     * writes the earlier state.
     */
    private boolean extendChain(LayoutCursor baseLeaf, boolean swap) {
        List<List<LayoutCursor>> cp = this.groupStack.peek();
        // The new top level starts as a copy of every chain, so this step can add to it without
        // changing the level below.
        this.groupStack.push(new LinkedList<List<LayoutCursor>>());
        for (List<LayoutCursor> chain : cp) {
            this.groupStack.peek().add(new LinkedList<LayoutCursor>(chain));
        }
        List<LayoutCursor> leaves = new LinkedList<LayoutCursor>();
        FloatRectangle rect = this.rectStack.peek().copy();
        // Scans the columns whose left edge is at or past the rectangle's right edge, nearest
        // first. For a right edge of 100, a column at left 100 is included.
        for (int row = this.indexOfCeiling(this.horizontalIndex, rect.getRight()); (row >= 0) && (row < this.horizontalIndex.size()); row++) {
            // Within a column, the walk starts at the last item whose top is at least 0.1 above
            // the rectangle's bottom and moves upward. An item starting exactly on the bottom edge
            // is excluded.
            for (int col = this.indexOfFloorIn(this.horizontalIndex, row, rect.getBottom() - 0.1f); col >= 0; ) {
                LayoutCursor leaf = this.horizontalIndex.getValues().get_Item(row).getValues().get_Item(col);
                // The assignment in the condition steps to the item above before continuing.
                if ((leaf.getItem() instanceof EmptyItem) && ((col = col - 1) >= 0)) {
                    continue;
                }
                // Tops fall as the walk goes up, so once an item ends at or above the rectangle's
                // top, no item further up can overlap.
                if (leaf.getItem().getBounds().getBottom() <= rect.getTop()) {
                    break;
                }
                leaves.add(leaf);
                col--;
            }
            // Only the nearest column that yields any item is used.
            if (leaves.size() > 0) {
                break;
            }
        }
        if (leaves.size() == 0) {
            return false;
        }
        int rowCount = 0;
        for (LayoutCursor leaf : leaves) {
            rect = FloatRectangle.union(rect, leaf.getItem().getBounds());
            rowCount += ((LineSequence) leaf.getItem()).rowCount();
        }
        LineSequence leafChain = (LineSequence) baseLeaf.getItem();
        // Without swap, the candidates together must have exactly the seed's row count; for
        // example, a 3-row seed accepts neighbours of 1 and 2 rows.
        if (!swap && (leafChain.rowCount() != rowCount)) {
            return false;
        }
        // Scans rows bottom-up and items right-to-left over the grown rectangle. Any other
        // ungrouped item that intersects it rejects the step.
        for (int row = this.indexOfFloor(this.verticalIndex, rect.getBottom() - 0.1f); row >= 0; row--) {
            for (int col = this.indexOfFloorIn(this.verticalIndex, row, rect.getRight() - 0.1f); col >= 0; ) {
                LayoutCursor leaf = this.verticalIndex.getValues().get_Item(row).getValues().get_Item(col);
                if ((leaf.getItem() instanceof EmptyItem) && ((col = col - 1) < this.verticalIndex.getValues().get_Item(row).size())) {
                    continue;
                }
                if (leaf.getItem().getBounds().getRight() <= rect.getLeft()) {
                    break;
                }
                // Items lying wholly above the rectangle are passed over; the decrement happens in
                // the condition.
                if ((leaf.getItem().getBounds().getBottom() <= rect.getTop()) && ((col = col - 1) < this.verticalIndex.getValues().get_Item(row).size())) {
                    continue;
                }
                if ((leaf != baseLeaf) && !leaves.contains(leaf) && !isGrouped(leaf) && !FloatRectangle.intersect(rect, leaf.getItem().getBounds()).isEmpty()) {
                    return false;
                }
                col--;
            }
        }
        for (LayoutCursor leaf : leaves) {
            if (!this.canJoin(leafChain, ((LineSequence) leaf.getItem()))) {
                return false;
            }
        }
        // Returning !swap stops the caller's loop after one step when swap is set.
        this.rectStack.push(rect);
        this.groupStack.peek().get(this.groupStack.peek().size() - 1).addAll(leaves);
        return !swap;
    }

    /**
     * Orders the pair by row count and asks the line with more rows whether it is compatible with
     * the other. With equal counts, line2 is asked; with 2 rows against 5, the 5-row line checks
     * the 2-row one.
     */
    private boolean canJoin(LineSequence line1, LineSequence line2) {
        LineSequence simple = (line1.rowCount() <= line2.rowCount()) ? line1 : line2;
        LineSequence complex = (line1.rowCount() <= line2.rowCount()) ? line2 : line1;
        return complex.isCompatibleWith(simple);
    }

    /**
     * Drops every double newline, then compares the text with a run of its first character padded
     * to the full length. The result is true only when the row count equals the remaining
     * character count and the text ends with that run. The remaining text must not be empty, since
     * charAt(0) throws otherwise.
     */
    private boolean isRepeatedText(LineSequence seqLine) {
        String plainText = seqLine.getText().replace("\n\n", "");
        char firstChar = plainText.charAt(0);
        String testRow = StringUtils.pad("", plainText.length(), firstChar);
        if ((seqLine.rowCount() == plainText.length()) && plainText.endsWith(testRow)) {
            return true;
        } else return false;
    }

    /**
     * Seeds groups in top-then-left order and grows each by alternating searchLeft, which adds the
     * next single item below, with absorbTail, which pulls in items beside that new tail. The loop
     * ends when searchLeft finds nothing or absorbTail returns true.
     */
    boolean mergeColumns(BranchNode[] newContent) {
        boolean isChanged = false;
        newContent[0] = new BranchNode(false);
        for (int row = 0; row < this.verticalIndex.size(); row++) {
            for (int col = 0; col < this.verticalIndex.getValues().get_Item(row).size(); col++) {
                LayoutCursor node = this.verticalIndex.getValues().get_Item(row).getValues().get_Item(col);
                if (node.getItem() instanceof EmptyItem) {
                    continue;
                }
                this.rectStack.push(node.getItem().getBounds());
                List<LayoutCursor> chain = new LinkedList<LayoutCursor>();
                chain.add(node);
                List<List<LayoutCursor>> cp = new LinkedList<List<LayoutCursor>>();
                cp.add(chain);
                this.groupStack.push(cp);
                while (this.searchLeft(true) && !(this.absorbTail())) { }
                // Every searchLeft call pushes a snapshot, so the top one belongs to the step that
                // ended the loop. Popping it leaves the last accepted state for flushChain.
                this.groupStack.pop();
                isChanged |= this.flushChain(node, newContent[0]);
                this.groupStack.clear();
                this.rectStack.clear();
            }
        }
        newContent[0].pruneEmpty();
        return isChanged;
    }

    private boolean extendLeft() {
        return this.searchLeft(false);
    }

    /**
     * Starts a new, empty chain in a fresh snapshot and looks for the nearest row below the group.
     * Within each row it walks left from the last item whose left edge is at least 0.1 before the
     * rectangle's right edge, and stops at the first item that ends at or before its left edge.
     * The first row that enlarges the rectangle decides. If exactly one item has been gathered so
     * far, the enlarged rectangle is pushed and the result is true; otherwise it is false, and the
     * snapshot stays for the caller to pop.
     */
    private boolean searchLeft(boolean aligned) {
        List<List<LayoutCursor>> cp = this.groupStack.peek();
        this.groupStack.push(new LinkedList<List<LayoutCursor>>());
        for (List<LayoutCursor> chain : cp) {
            this.groupStack.peek().add(new LinkedList<LayoutCursor>(chain));
        }
        List<LayoutCursor> leaves = new LinkedList<LayoutCursor>();
        this.groupStack.peek().add(leaves);
        FloatRectangle rect = this.rectStack.peek().copy();
        // Starts from the first row whose top is at least 0.05 below the rectangle's bottom. For a
        // bottom of 50, rows at 49.97 and 50 qualify, but one at 49.9 does not.
        for (int row = this.indexOfCeiling(this.verticalIndex, this.rectStack.peek().getBottom() - 0.05f); (row >= 0) && (row < this.verticalIndex.size()); row++) {
            for (int col = this.indexOfFloorIn(this.verticalIndex, row, this.rectStack.peek().getRight() - 0.1f); col >= 0; ) {
                LayoutCursor leaf = this.verticalIndex.getValues().get_Item(row).getValues().get_Item(col);
                if ((leaf.getItem() instanceof EmptyItem) && ((col = col - 1) < this.verticalIndex.getValues().get_Item(row).size())) {
                    continue;
                }
                if (leaf.getItem().getBounds().getRight() <= this.rectStack.peek().getLeft()) {
                    break;
                }
                rect = FloatRectangle.union(rect, leaf.getItem().getBounds());
                leaves.add(leaf);
                col--;
            }
            // Rows whose items fall inside the current rectangle leave it unchanged, and the scan
            // moves on to the next row.
            if (FloatRectangle.differsFrom(rect, this.rectStack.peek())) {
                if (leaves.size() == 1) {
                    this.rectStack.push(rect);
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Looks to the right, from the first column whose left edge is at or past the rectangle's
     * right edge, for items that overlap it vertically. Each item is checked against the last two
     * chains. The first column that enlarges the rectangle succeeds only if it supplied a single
     * item; the new rectangle is then pushed. On every failure path the snapshot is popped, so the
     * previous state is back on top.
     */
    private boolean extendDown() {
        List<List<LayoutCursor>> cp = this.groupStack.peek();
        this.groupStack.push(new LinkedList<List<LayoutCursor>>());
        for (List<LayoutCursor> chain : cp) {
            this.groupStack.peek().add(new LinkedList<LayoutCursor>(chain));
        }
        List<LayoutCursor> leaves = new LinkedList<LayoutCursor>();
        this.groupStack.peek().add(leaves);
        FloatRectangle rect = this.rectStack.peek();
        for (int row = this.indexOfCeiling(this.horizontalIndex, this.rectStack.peek().getRight()); (row >= 0) && (row < this.horizontalIndex.size()); row++) {
            for (int col = this.indexOfFloorIn(this.horizontalIndex, row, this.rectStack.peek().getBottom() - 0.1f); col >= 0; ) {
                LayoutCursor leaf = this.horizontalIndex.getValues().get_Item(row).getValues().get_Item(col);
                if ((leaf.getItem() instanceof EmptyItem) && ((col = col - 1) < this.horizontalIndex.getValues().get_Item(row).size())) {
                    continue;
                }
                if (leaf.getItem().getBounds().getBottom() <= this.rectStack.peek().getTop()) {
                    break;
                }
                rect = FloatRectangle.union(rect, leaf.getItem().getBounds());
                // The check runs before the leaf is added, so it sees the previous chain and this
                // column's earlier leaves.
                if (!this.allPairsCompatible(leaf)) {
                    this.groupStack.pop();
                    return false;
                }
                leaves.add(leaf);
                col--;
            }
            if (FloatRectangle.differsFrom(rect, this.rectStack.peek())) {
                if (leaves.size() > 1) {
                    this.groupStack.pop();
                    return false;
                } else {
                    this.rectStack.push(rect);
                    return true;
                }
            }
        }
        this.groupStack.pop();
        return false;
    }

    /**
     * Checks newLeaf against every leaf in the last two chains of the top snapshot. At least two
     * chains are required; both callers start a new chain before calling, so index size-2 exists.
     */
    boolean allPairsCompatible(LayoutCursor newLeaf) {
        for (int i = this.groupStack.peek().size() - 2; i < this.groupStack.peek().size(); i++) {
            for (LayoutCursor leaf : this.groupStack.peek().get(i)) {
                if (!this.canJoin(((LineSequence) leaf.getItem()), ((LineSequence) newLeaf.getItem()))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns true to stop growth and false to keep going. tailRect spans the newest chain, which
     * holds the item searchLeft just added. The rectangle searchLeft pushed is popped, and stripe
     * is the earlier rectangle stretched down to the new bottom.
     */
    boolean absorbTail() {
        FloatRectangle tailRect = FloatRectangle.EMPTY;
        for (LayoutCursor leaf : this.groupStack.peek().get(this.groupStack.peek().size() - 1)) {
            // Comparing with EMPTY makes the first leaf's bounds the starting value, instead of a
            // union with an empty rectangle.
            tailRect = FloatRectangle.equalsBounds(tailRect, FloatRectangle.EMPTY) ? leaf.getItem().getBounds() : FloatRectangle.union(tailRect, leaf.getItem().getBounds());
        }
        List<LayoutCursor> leaves = new LinkedList<LayoutCursor>();
        FloatRectangle rect = this.rectStack.pop().copy();
        FloatRectangle stripe = this.rectStack.peek().copy();
        // For example, an earlier rectangle (0,0,100,20) and a new bottom of 40 give a stripe of
        // (0,0,100,40).
        stripe = FloatRectangle.fromLTRB(stripe.getLeft(), stripe.getTop(), stripe.getRight(), rect.getBottom());
        boolean needPop = false;
        // Scans rows bottom-up and items right-to-left, skipping empty items, items wholly above
        // the rectangle and items already in the group.
        for (int row = this.indexOfFloor(this.verticalIndex, rect.getBottom() - 0.1f); (row >= 0) && !needPop; row--) {
            for (int col = this.indexOfFloorIn(this.verticalIndex, row, rect.getRight() - 0.1f); (col >= 0) && !needPop; ) {
                LayoutCursor leaf = this.verticalIndex.getValues().get_Item(row).getValues().get_Item(col);
                if ((leaf.getItem() instanceof EmptyItem) && ((col = col - 1) < this.verticalIndex.getValues().get_Item(row).size())) {
                    continue;
                }
                if (leaf.getItem().getBounds().getRight() <= rect.getLeft()) {
                    break;
                }
                if ((leaf.getItem().getBounds().getBottom() <= rect.getTop()) && ((col = col - 1) < this.verticalIndex.getValues().get_Item(row).size())) {
                    continue;
                }
                // Items that touch the stripe are candidates. The first non-empty item that does
                // not touch it ends both loops and stops growth.
                if (!FloatRectangle.intersect(stripe, leaf.getItem().getBounds()).isEmpty() && ((col = col - 1) < this.verticalIndex.getValues().get_Item(row).size())) {
                    if (isGrouped(leaf)) {
                        continue;
                    }
                    // A candidate whose top or bottom lies within the tail's vertical span sits
                    // beside the tail, so it widens both the rectangle and the stripe. Any other
                    // candidate is kept only if it adds nothing to the rectangle.
                    if (inRange(leaf.getItem().getBounds().getTop(), tailRect.getTop(), tailRect.getBottom()) || inRange(leaf.getItem().getBounds().getBottom(), tailRect.getTop(), tailRect.getBottom())) {
                        rect = FloatRectangle.union(rect, leaf.getItem().getBounds());
                        stripe = FloatRectangle.fromLTRB(Math.min(stripe.getLeft(), leaf.getItem().getBounds().getLeft()), stripe.getTop(), Math.max(stripe.getRight(), leaf.getItem().getBounds().getRight()), stripe.getBottom());
                    } else if (FloatRectangle.differsFrom(FloatRectangle.union(rect, leaf.getItem().getBounds()), rect)) {
                        // Returning here leaves the popped rectangle off the stack.
                        return true;
                    }
                    leaves.add(leaf);
                } else {
                    needPop = true;
                }
            }
        }
        if (needPop) {
            return true;
        }
        // If nothing sits beside the tail, the rectangle is restored and the caller goes on to the
        // next searchLeft.
        if (leaves.size() == 0) {
            this.rectStack.push(rect);
            return false;
        }
        // If any candidate cannot join the last two chains, growth stops without adding it.
        // Otherwise all candidates join the tail's chain.
        for (LayoutCursor leaf : leaves) {
            if (!this.allPairsCompatible(leaf)) {
                return true;
            }
        }
        this.groupStack.peek().get(this.groupStack.peek().size() - 1).addAll(leaves);
        this.rectStack.push(rect);
        return false;
    }

    private static boolean inRange(float value, float min, float max) {
        return (min <= value) && (value <= max);
    }

    /**
     * Pops the top snapshot and adds the rows of every other leaf in it to the seed's sequence; a
     * chain holding only the seed is skipped. Each donor sequence is then sorted and pruned, and
     * its cursor is emptied via replaceWithEmpty; the scans in this class skip cursors holding an
     * EmptyItem. The seed's sequence is added to newParent even when nothing joined. Returns true
     * only if at least one row was added.
     */
    private boolean flushChain(LayoutCursor baseLeaf, BranchNode newParent) {
        boolean isChanged = false;
        LineSequence leafChain = ((LineSequence) baseLeaf.getItem());
        for (List<LayoutCursor> chain : this.groupStack.pop()) {
            if ((chain.size() == 1) && (chain.get(0) == baseLeaf)) {
                continue;
            }
            for (LayoutCursor leaf : chain) {
                if ((leaf.getItem() instanceof EmptyItem) || (leaf == baseLeaf)) {
                    continue;
                }
                LineSequence chain2 = ((LineSequence) leaf.getItem());
                Iterator<?> rowIterator = chain2.iterator();
                while (rowIterator.hasNext()) {
                    leafChain.addChild(((LayoutCursor) rowIterator.next()).getItem());
                    isChanged = true;
                }
                chain2.sortRows();
                chain2.pruneEmpty();
                leaf.replaceWithEmpty();
            }
        }
        newParent.addChild((LayoutElement) leafChain);
        return isChanged;
    }

    /**
     * Follows the same pattern as mergeColumns, but seeds come column by column from
     * horizontalIndex (left, then top), and growth runs through mergeRecursively. The stacks start
     * empty.
     */
    boolean mergeRows(BranchNode[] newContent) {
        boolean isChanged = false;
        newContent[0] = new BranchNode(false);
        this.groupStack.clear();
        this.rectStack.clear();
        for (int col = 0; col < this.horizontalIndex.size(); col++) {
            for (int row = 0; row < this.horizontalIndex.getValues().get_Item(col).size(); row++) {
                LayoutCursor node = this.horizontalIndex.getValues().get_Item(col).getValues().get_Item(row);
                if (node.getItem() instanceof EmptyItem) {
                    continue;
                }
                this.rectStack.push(node.getItem().getBounds());
                List<LayoutCursor> chain = new LinkedList<LayoutCursor>();
                chain.add(node);
                List<List<LayoutCursor>> cp = new LinkedList<List<LayoutCursor>>();
                cp.add(chain);
                this.groupStack.push(cp);
                this.mergeRecursively();
                isChanged |= this.flushChain(node, newContent[0]);
                this.groupStack.clear();
                this.rectStack.clear();
            }
        }
        newContent[0].pruneEmpty();
        return isChanged;
    }

    /**
     * Alternates extendDown and absorbGroup until either rejects. Each one pops its own snapshot
     * when it rejects, so the top left for flushChain is the last fully accepted step.
     */
    private void mergeRecursively() {
        if (!this.extendDown()) {
            return;
        }
        if (!this.absorbGroup()) {
            return;
        }
        this.mergeRecursively();
    }

    /**
     * After extendDown has widened the rectangle to the right, collects the ungrouped items that
     * overlap it, scanning rows bottom-up and items right-to-left. They are accepted only if they
     * lie wholly inside it, every leaf of the earlier chains can join each of them, and the newest
     * chain's first leaf can join each of them. An empty find counts as success, and any rejection
     * pops the snapshot.
     */
    private boolean absorbGroup() {
        List<LayoutCursor> leaves = new LinkedList<LayoutCursor>();
        boolean needPop = false;
        for (int row = this.indexOfFloor(this.verticalIndex, this.rectStack.peek().getBottom() - 0.1f); (row >= 0) && !needPop; row--) {
            for (int col = this.indexOfFloorIn(this.verticalIndex, row, this.rectStack.peek().getRight() - 0.1f); (col >= 0) && !needPop; ) {
                LayoutCursor leaf = this.verticalIndex.getValues().get_Item(row).getValues().get_Item(col);
                if ((leaf.getItem() instanceof EmptyItem) && ((col = col - 1) < this.verticalIndex.getValues().get_Item(row).size())) {
                    continue;
                }
                if (leaf.getItem().getBounds().getRight() <= this.rectStack.peek().getLeft()) {
                    break;
                }
                if ((leaf.getItem().getBounds().getBottom() <= this.rectStack.peek().getTop()) && ((col = col - 1) < this.verticalIndex.getValues().get_Item(row).size())) {
                    continue;
                }
                if (isGrouped(leaf) && ((col = col - 1) < this.verticalIndex.getValues().get_Item(row).size())) {
                    continue;
                }
                // The decrement in the condition moves left only after an overlapping item is
                // taken.
                if (!FloatRectangle.intersect(this.rectStack.peek(), leaf.getItem().getBounds()).isEmpty() && ((col = col - 1) < this.verticalIndex.getValues().get_Item(row).size())) {
                    leaves.add(leaf);
                }
            }
        }
        if (leaves.size() == 0) {
            return true;
        }
        FloatRectangle otherRect = this.rectStack.peek();
        for (LayoutCursor leaf : leaves) {
            otherRect = FloatRectangle.union(otherRect, leaf.getItem().getBounds());
        }
        if (FloatRectangle.differsFrom(this.rectStack.peek(), otherRect)) {
            this.groupStack.pop();
            return false;
        }
        for (int i = 0; i < (this.groupStack.peek().size() - 1); i++) {
            for (LayoutCursor leaf : this.groupStack.peek().get(i)) {
                for (LayoutCursor other : leaves) {
                    if (!this.canJoin(((LineSequence) leaf.getItem()), ((LineSequence) other.getItem()))) {
                        this.groupStack.pop();
                        return false;
                    }
                }
            }
        }
        // This is the chain extendDown just started; its first element is the single item found to
        // the right.
        List<LayoutCursor> dominoGroup = this.groupStack.peek().get(this.groupStack.peek().size() - 1);
        LayoutCursor baseLeaf = dominoGroup.get(0);
        for (LayoutCursor otherLeaf : leaves) {
            if (!this.canJoin(((LineSequence) baseLeaf.getItem()), ((LineSequence) otherLeaf.getItem()))) {
                this.groupStack.pop();
                return false;
            }
        }
        dominoGroup.addAll(leaves);
        return true;
    }

    /**
     * Searches only the top snapshot, which holds copies of all earlier chains.
     */
    private boolean isGrouped(LayoutCursor leaf) {
        for (List<LayoutCursor> chain : this.groupStack.peek()) {
            if (chain.contains(leaf)) {
                return true;
            }
        }
        return false;
    }

    // Index of the first key not less than the given one, or -1 if all keys are smaller.
    private int indexOfCeiling(SortedList<Float, SortedList<Float, LayoutCursor>> list, float key) {
        if (list.containsKey(key)) {
            return list.indexOfKey(key);
        }
        // Assumes a non-empty list, since the last key is read.
        if (key > list.getKeys().get_Item(list.size() - 1)) {
            return -1;
        }
        // Temporarily inserts the key with a null value so the list reports its sorted position,
        // then removes it again. With keys 10, 20 and 30 and key 25, the probe lands at 2, so the
        // index of 30 is returned.
        list.addItem(key, null);
        int index = list.indexOfKey(key);
        list.removeAt(index);
        return index;
    }

    /**
     * Works like indexOfCeiling but on the inner list at the given outer index.
     */
    private int indexOfCeilingIn(SortedList<Float, SortedList<Float, LayoutCursor>> list, int row, float key) {
        SortedList<Float, LayoutCursor> subList = list.getValues().get_Item(row);
        if (subList.containsKey(key)) {
            return subList.indexOfKey(key);
        }
        if (key > subList.getKeys().get_Item(subList.size() - 1)) {
            return -1;
        }
        subList.addItem(key, null);
        int index = subList.indexOfKey(key);
        subList.removeAt(index);
        return index;
    }

    // Index of the last key not greater than the given one, or -1 if all keys are larger.
    private int indexOfFloor(SortedList<Float, SortedList<Float, LayoutCursor>> list, float key) {
        if (list.containsKey(key)) {
            return list.indexOfKey(key);
        }
        if (key < list.getKeys().get_Item(0)) {
            return -1;
        }

        // With keys 10, 20 and 30 and key 25, the probe lands at 2, so 1 (the index of 20) is
        // returned; key 5 returns -1 before any insert.
        list.addItem(key, null);
        int index = list.indexOfKey(key) - 1;
        list.removeAt(index + 1);
        return index;
    }

    /**
     * Inner-list version of indexOfFloor; it gives the starting point for a walk right-to-left
     * along a row or bottom-to-top within a column.
     */
    private int indexOfFloorIn(SortedList<Float, SortedList<Float, LayoutCursor>> list, int row, float key) {
        SortedList<Float, LayoutCursor> subList = list.getValues().get_Item(row);
        if (subList.containsKey(key)) {
            return subList.indexOfKey(key);
        }
        if (key < subList.getKeys().get_Item(0)) {
            return -1;
        }
        subList.addItem(key, null);
        int index = subList.indexOfKey(key) - 1;
        subList.removeAt(index + 1);
        return index;
    }
}
