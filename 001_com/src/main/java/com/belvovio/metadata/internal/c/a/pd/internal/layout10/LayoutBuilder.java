/*
 * Keeps a growing list of Command records built from the glue, kern, penalty, box and marker calls
 * made while block and inline boxes are laid out, plus two side lists of placed items:
 * DxfHeaderKey items in leftItems and LineLinker items in rightItems. Each Command takes its start
 * and end from the last one, so the last command's start serves as the current position for the
 * queries. appendElement places a new side item at that position, pushes it down with a kind-9
 * command when it does not fit beside overlapping items, and then files it in its list.
 * computeWidth, the measure methods and reserveSpace query those lists for later lines, narrowing
 * the width by overlapping left extents and right bounds. beginItem and endItem are called in
 * pairs per block box; they share indexSet as a stack and set the suspended and disabled flags
 * that the append methods check.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout10;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.pdf.html.rendering.LayoutBox;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.BlockBox;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.BoxLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.InlineBoxLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutContext;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LayoutOwner;
import com.belvovio.metadata.internal.c.a.pd.internal.layout11.LineItem;
import com.belvovio.metadata.internal.c.a.pd.internal.layout12.LineLayouter;
import com.belvovio.metadata.internal.c.a.pd.internal.layout12.StyleLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.styling.LayoutEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.styling.StyleNode;

import java.util.Iterator;

public class LayoutBuilder {
    /**
     * Shared by every instance and incremented in the constructor, so each builder gets its own
     * id.
     */
    private static int instanceCount = 0;
    /**
     * reserveSpaceDetailed subtracts the first entry of this list from the available width.
     */
    public GenericList2<Integer> pendingIndices = new GenericList2<>();
    /**
     * While true, createItem adds nothing and reserveSpaceDetailed returns the full width with the
     * suppression flag set.
     */
    public boolean layoutSuppressed = false;
    public boolean marked = false;
    /**
     * findBestLeft casts every entry to DxfHeaderKey, so only items filed through selectList may
     * be added here; rightItems holds LineLinker items in the same way.
     */
    private GenericList<ItemDictionary> leftItems = new GenericList<>();
    private GenericList<ItemDictionary> rightItems = new GenericList<>();
    /**
     * Cumulative list: each command's start and end are derived from the previous command in
     * createItem.
     */
    private ItemList commands = new ItemList();
    private LayoutOwner owner;
    private int depth = 0;
    /**
     * Starts at -1 so that the first advanceIndex scans from command 0.
     */
    private int currentIndex = -1;
    private ItemDictionary lastNode = null;
    private int instanceId;
    private LineLayouter lineLayouter = null;
    private int offset = 0;
    /**
     * Set by setHandler or setOffset; appendElement clears it when the handler can no longer cover
     * an item.
     */
    private boolean needsRelayout = false;
    private int state;
    private int resultValue;
    /**
     * Used as a stack: beginItem pushes a command count and endItem pops it to find where the
     * block opened.
     */
    private GenericList2<Integer> indexSet;
    private boolean suspended;
    private boolean disabled;
    /**
     * While above zero, createItem adds nothing and reserveSpaceDetailed returns the full width.
     */
    private int nestingLevel;
    private int pendingCount;

    public LayoutOwner getParent() {
        return this.owner;
    }

    public GenericList2<Integer> getPendingIndices() {
        return this.pendingIndices;
    }

    public int getId() {
        return this.instanceId;
    }

    public ItemDictionary getLastNode() {
        return this.lastNode;
    }

    public int getDepth() {
        return this.depth;
    }

    /**
     * Moves to the next kind-0 command, or to commands.size() when none is left.
     */
    public int advanceIndex() {
        this.currentIndex = findNextBreak(this.currentIndex, this.commands);
        return this.currentIndex;
    }

    public int peekNextIndex() {
        return findNextBreak(this.currentIndex, this.commands);
    }

    public int getResultValue() {
        return this.resultValue;
    }

    public void setResultValue(int value) {
        this.resultValue = value;
    }

    public LayoutBuilder(LayoutOwner owner) {
        this.state = 1;
        this.indexSet = new GenericList2<>();
        this.suspended = false;
        this.disabled = false;
        this.nestingLevel = 0;
        this.pendingCount = 0;
        this.owner = owner;
        this.instanceId = ++instanceCount;
        this.depth = owner.getInitialDepth();
    }

    /**
     * Returns the first index after index that holds a kind-0 command, or size when the scan runs
     * off the end; it returns -1 only when index is already at or past size. Example: kinds
     * [1,0,2] from -1 give 1; from 1 they give 3.
     */
    private static int findNextBreak(int index, ItemList list) {
        int next = index;
        while (next < list.size()) {
            next++;
            if (next >= list.size() || list.get_Item(next).getKind() == 0) {
                return next;
            }
        }
        return -1;
    }

    /**
     * Walks up from node, stopping before parent or at null, and reports whether any BlockBox on
     * the way has box spacing of a kind other than 9.
     */
    private boolean hasBreakAbove(LayoutNode node, LayoutNode parent) {
        if (node == null || node == parent) {
            return false;
        }
        BlockBox blockBox = ValueConverter.castTo(node, BlockBox.class);
        if (blockBox != null && blockBox.getBoxSpacing().getKind() != 9) {
            return true;
        }
        return hasBreakAbove(node.getParentNode(), parent);
    }

    /**
     * Finds a break class by walking up from node to parent, with 95 returned when nothing is
     * found. The nearest BlockBox that has a trailing space other than 95 and is not keepTogether
     * wins, and its box and the sum of its two start margins come back through the arrays. Failing
     * that, the recursion returns first from the top, so the InlineBoxLayout closest to parent
     * with an offsetX other than 95 wins.
     */
    public static int resolveBreakClass(LayoutNode node, LayoutNode parent, BlockBox[] blockBoxes, int[] spacing) {
        spacing[0] = 0;
        if (node == null || node == parent) {
            return 95;
        }
        BlockBox blockBox = ValueConverter.castTo(node, BlockBox.class);
        if (blockBox != null && blockBox.getTrailingSpace() != 95 && !blockBox.keepTogether) {
            blockBoxes[0] = blockBox;
            spacing[0] = blockBox.getMargins().getStartMargin(false, blockBox) + blockBox.getMargins().getStartMargin(false);
            return blockBox.getTrailingSpace();
        }
        int resolveBreakClass = resolveBreakClass(node.getParentNode(), parent, blockBoxes, spacing);
        if (resolveBreakClass == 95) {
            InlineBoxLayout inlineBoxLayout = ValueConverter.castTo(node, InlineBoxLayout.class);
            if (inlineBoxLayout != null && inlineBoxLayout.getOffsetX() != 95) {
                return inlineBoxLayout.getOffsetX();
            }
        }
        return resolveBreakClass;
    }

    /**
     * Keeps the items whose box ancestry up to node holds no BlockBox with a spacing kind other
     * than 9; the input list is not changed.
     */
    private GenericList<ItemDictionary> filterOutside(GenericList<ItemDictionary> list, LayoutNode node) {
        GenericList<ItemDictionary> genericList = new GenericList<>();
        Iterator<ItemDictionary> iterator = list.iterator();
        try {
            while (iterator.hasNext()) {
                ItemDictionary item = iterator.next();
                if (!hasBreakAbove(item.getBox().getParentNode(), node)) {
                    genericList.addItem(item);
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return genericList;
    }

    /**
     * Uses the largest right-side extent; the left side is consulted only when that comes out as
     * 0.
     */
    public int measureTopSpan(LayoutNode node) {
        int sumExtents = sumExtents(filterOutside(this.rightItems, node));
        if (sumExtents > 0) {
            return sumExtents;
        }
        return sumExtents(filterOutside(this.leftItems, node));
    }

    /**
     * sumHeights takes the largest position, not a sum, so this is the lowest position reached on
     * either side.
     */
    public int measureFullSpan() {
        return MathHelper.max(sumHeights(this.leftItems), sumHeights(this.rightItems));
    }

    /**
     * Lowest position among the items on either side that overlap the closed range start..end.
     */
    public int measureRange(int start, int end) {
        return MathHelper.max(sumOverlapping(this.leftItems, start, end), sumOverlapping(this.rightItems, start, end));
    }

    public int measureSpanFor(LayoutNode node) {
        return MathHelper.max(measureEdge(this.leftItems, node), measureEdge(this.rightItems, node));
    }

    // Span of the items whose box ancestry reaches the given node before any other block layout.
    private int measureEdge(GenericList<ItemDictionary> list, LayoutNode node) {
        int minStart = 0;
        int maxPosition = 0;
        boolean first = true;
        Iterator<ItemDictionary> iterator = list.iterator();
        try {
            while (iterator.hasNext()) {
                ItemDictionary itemDictionary = iterator.next();
                // Starts two levels above the box, and the loop climbs once more before its first
                // test, so the box's third ancestor is the first one compared with node.
                LayoutNode parentNode = itemDictionary.getBox().getParentNode().getParentNode();
                boolean found = false;
                while (true) {
                    parentNode = parentNode.getParentNode();
                    if (parentNode == node) {
                        found = true;
                    } else if (!ValueConverter.isInstanceOf(parentNode, BoxLayout.class)
                            || ValueConverter.isInstanceOf(parentNode, InlineBoxLayout.class)
                            && node == parentNode.getParentNode()) {
                        // Non-BoxLayout ancestors, and an InlineBoxLayout directly under node, are
                        // climbed past; any other BoxLayout ends the climb without a match.
                        continue;
                    }
                    if (found) {
                        // The first match seeds both bounds and later matches widen them.
                        if (first) {
                            first = false;
                            minStart = itemDictionary.getStart();
                            maxPosition = itemDictionary.getPosition();
                            break;
                        }
                        minStart = MathHelper.min(minStart, itemDictionary.getStart());
                        maxPosition = MathHelper.max(maxPosition, itemDictionary.getPosition());
                    }
                    break;
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Example: matched items with start/position 10/30 and 5/20 give 30 - 5 = 25; with no
        // match the result is 0.
        return maxPosition - minStart;
    }

    /**
     * Largest position in the list, or 0 when it is empty.
     */
    private int sumHeights(GenericList<ItemDictionary> list) {
        int result = 0;
        Iterator<ItemDictionary> iterator = list.iterator();
        try {
            while (iterator.hasNext()) {
                result = MathHelper.max(result, iterator.next().getPosition());
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Largest position among the items overlapping start..end; items outside that range are
     * ignored.
     */
    private int sumOverlapping(GenericList<ItemDictionary> list, int start, int end) {
        int result = 0;
        Iterator<ItemDictionary> iterator = list.iterator();
        try {
            while (iterator.hasNext()) {
                ItemDictionary itemDictionary = iterator.next();
                if (overlaps(start, end, itemDictionary.getStart(), itemDictionary.getPosition())) {
                    result = MathHelper.max(result, itemDictionary.getPosition());
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Largest extent in the list, or 0 when empty.
     */
    private int sumExtents(GenericList<ItemDictionary> list) {
        int result = 0;
        Iterator<ItemDictionary> iterator = list.iterator();
        try {
            while (iterator.hasNext()) {
                result = MathHelper.max(result, iterator.next().getExtent());
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Returns the neighbour on the new item's own side (left for DxfHeaderKey, right for
     * LineLinker); it may be null.
     */
    private ItemDictionary pickBranch(DxfHeaderKey leftItem, LineLinker lineLinker, ItemDictionary itemDictionary) {
        if (ValueConverter.isInstanceOf(itemDictionary, DxfHeaderKey.class)) {
            return leftItem;
        }
        if (ValueConverter.isInstanceOf(itemDictionary, LineLinker.class)) {
            return lineLinker;
        }
        return null;
    }

    private GenericList<ItemDictionary> selectList(ItemDictionary itemDictionary) {
        if (ValueConverter.isInstanceOf(itemDictionary, DxfHeaderKey.class)) {
            return this.leftItems;
        }
        if (ValueConverter.isInstanceOf(itemDictionary, LineLinker.class)) {
            return this.rightItems;
        }
        return null;
    }

    /**
     * Scans backwards from the last command: kinds 0, 2, 4 and 6 end the scan with 0, kind 8
     * returns its value, and other kinds are skipped. Example: kinds [8 with value 12, 1, 3] give
     * 12, while [8, 0, 1] give 0.
     */
    private int findTrailingSpacing() {
        for (int size = this.commands.size() - 1; size >= 0; size--) {
            Command command = this.commands.get_Item(size);
            switch (command.getKind()) {
                case 0:
                case 2:
                case 4:
                case 6:
                    return 0;
                case 8:
                    return command.getValue();
                default:
                    break;
            }
        }
        return 0;
    }

    public void appendElement(StyleLayout styleLayout) {
        ItemDictionary item = null;
        // Node type 39 makes a LineLinker and 135 makes a DxfHeaderKey; any other node type is
        // ignored.
        switch (((StyleNode) styleLayout.getNode()).getNodeType()) {
            case 39:
                item = new LineLinker(styleLayout);
                break;
            case 135:
                item = new DxfHeaderKey(styleLayout);
                break;
            default:
                break;
        }
        if (item == null) {
            return;
        }
        this.lastNode = item;
        int end = this.commands.size() > 0 ? this.commands.last().getEnd() : 0;
        int start = this.commands.size() > 0 ? this.commands.last().getStart() : 0;
        // size is the position the item would reach if placed at the current end: end plus its
        // column count.
        int size = end + item.getColumns();
        // With a handler attached and a trailing kind-0 command, the handler is asked to absorb
        // the item. If its measure at offset covers the item size, both end and size are pulled
        // back by that command's value; otherwise relayout stays off for later elements.
        if (this.needsRelayout && this.commands.size() > 0 && this.commands.last().getKind() == 0) {
            if (this.lineLayouter.measureStyle(this.offset) >= item.getSize()) {
                this.lineLayouter.applyStyle(item.getSize(), this.offset);
                end -= this.commands.last().getValue();
                size -= this.commands.last().getValue();
            } else {
                this.needsRelayout = false;
            }
        }
        // The item's spacing base: the last command's start plus the value of the nearest kind-8
        // command that is not cut off by a kind 0, 2, 4 or 6.
        int trailingSpacing = start + findTrailingSpacing();
        // Searches rows end+1..size: on the right for the overlapping item with the smallest
        // bound, which replaces the item's own limit, and on the left for the one with the largest
        // extent.
        LineLinker findBestRight = findBestRight(end + 1, size);
        int limit = findBestRight == null ? item.getLimit() : findBestRight.getBound();
        DxfHeaderKey findBestLeft = findBestLeft(end + 1, size);
        int extent = findBestLeft == null ? 0 : findBestLeft.getExtent();
        boolean needsMove = true;
        BlockBox[] blockBoxArr = {null};
        int[] spacingArr = {0};
        // Evaluated only when there is a neighbour; canPlaceInline may fill the block box and
        // spacing arrays used below.
        boolean placeBelow = !(findBestLeft == null && findBestRight == null) && canPlaceInline(item, findBestLeft, findBestRight, blockBoxArr, spacingArr);
        BlockBox blockBox = blockBoxArr[0];
        int spacing = spacingArr[0];
        // The item moves down when it does not fit across: for example limit 100, extent 40 and
        // size 70 give 100 - 110 < 0.
        if (limit - (extent + item.getSize()) < 0 || placeBelow) {
            if (placeBelow) {
                // Drops below the lowest overlapping item plus the resolved spacing; marking the
                // block box keepTogether makes resolveBreakClass skip it afterwards.
                int measureRange = measureRange(end + 1, size) + spacing;
                if (blockBox != null) {
                    blockBox.keepTogether = true;
                }
                // A kind-9 command raises end by the distance moved and leaves start as it is.
                addItem(measureRange - end, 9, 4);
                item.place(null, measureRange, trailingSpacing);
            } else {
                // With both neighbours present, the item may sit at the earlier-ending neighbour's
                // position beside the one that reaches further down, if it fits there; when the
                // two positions are equal, this step places nothing.
                if (findBestLeft != null && findBestRight != null) {
                    if (findBestLeft.getPosition() > findBestRight.getPosition()) {
                        if (item.getLimit() - (extent + item.getSize()) >= 0) {
                            item.place(findBestLeft, findBestRight.getPosition(), trailingSpacing);
                            needsMove = false;
                        }
                    } else if (findBestLeft.getPosition() < findBestRight.getPosition()) {
                        if (findBestRight.getBound() - item.getSize() >= 0) {
                            item.place(findBestRight, findBestLeft.getPosition(), trailingSpacing);
                            needsMove = false;
                        }
                    }
                }
                if (needsMove) {
                    // Otherwise it goes just below the lower neighbour. Example: left position 50,
                    // right position 80 and end 20 give 81 and a kind-9 amount of 61; with no
                    // neighbours it stays at end with a zero move.
                    int max = MathHelper.max(findBestLeft != null ? findBestLeft.getPosition() + 1 : end, findBestRight != null ? findBestRight.getPosition() + 1 : end);
                    addItem(max - end, 9, 4);
                    item.place(null, max, trailingSpacing);
                }
            }
        } else {
            // Fits as is: placed at the current end against its same-side neighbour.
            item.place(pickBranch(findBestLeft, findBestRight, item), end, trailingSpacing);
        }
        // Filed only after the neighbour searches, so an item never finds itself as a neighbour.
        GenericList<ItemDictionary> selectList = selectList(item);
        if (selectList != null) {
            selectList.addItem(item);
        }
    }

    /**
     * True when node is the box or has it as an ancestor; a null box never matches.
     */
    private boolean isAncestorOf(BlockBox blockBox, LayoutNode node) {
        if (node == null) {
            return false;
        }
        if (node == blockBox) {
            return true;
        }
        return isAncestorOf(blockBox, node.getParentNode());
    }

    /**
     * A type of 95 under a BlockBox owner is replaced by the class resolved from the item's
     * ancestry. Class 19 accepts a neighbour on either side, 39 only a right one and 135 only a
     * left one. Once resolved, a neighbour inside the resolved block box does not count; any other
     * type returns false.
     */
    private boolean canPlaceInline(ItemDictionary itemDictionary, DxfHeaderKey leftItem, LineLinker lineLinker, BlockBox[] blockBoxArr, int[] spacing) {
        int type = itemDictionary.getType();
        boolean resolved = false;
        if (type == 95 && ValueConverter.isInstanceOf(this.owner, BlockBox.class)) {
            type = resolveBreakClass(itemDictionary.getNode(), this.owner, blockBoxArr, spacing);
            resolved = true;
        }
        switch (type) {
            case 19:
                return (leftItem != null && (!resolved || !isAncestorOf(blockBoxArr[0], leftItem.getNode()))) || (lineLinker != null && (!resolved || !isAncestorOf(blockBoxArr[0], lineLinker.getNode())));
            case 39:
                return lineLinker != null && (!resolved || !isAncestorOf(blockBoxArr[0], lineLinker.getNode()));
            case 135:
                return leftItem != null && (!resolved || !isAncestorOf(blockBoxArr[0], leftItem.getNode()));
            default:
                return false;
        }
    }

    /**
     * Boxes already laid out, or whose parent is a StyleLayout, only set suspended. A
     * non-StyleLayout inline-block only sets disabled. A StyleLayout adds nothing.
     */
    public void beginItem(int amount, BlockBox blockBox) {
        if (blockBox.isLayoutDone() || ValueConverter.isInstanceOf(blockBox.getParentNode(), StyleLayout.class)) {
            this.suspended = true;
            return;
        }
        if (!ValueConverter.isInstanceOf(blockBox, StyleLayout.class) && blockBox.isInlineBlock()) {
            this.disabled = true;
        } else if (!ValueConverter.isInstanceOf(blockBox, StyleLayout.class)) {
            if (blockBox.getBeforeEdge() != 159 || blockBox.getAfterEdge() != 159) {
                // Records the index of the last command before this block's opening commands, when
                // either edge differs from 159.
                blockBox.setOffsetX(this.commands.size() - 1);
            }
            LayoutEnvironment layoutEnvironment = blockBox.getLayoutEnvironment();
            addItem(amount, 1, 2);
            // Pushed after the kind-1 command, so the top of indexSet minus one is that kind-1
            // command's index for endItem.
            this.indexSet.add(Integer.valueOf(this.commands.size()));
            addItem(layoutEnvironment.getMargins().getStartMargin(false), 3, 2);
            addItem(layoutEnvironment.getMargins().getStartMargin(false, blockBox), 5, 2);
        }
    }

    /**
     * Same result as sumExtents over the right-side items.
     */
    public int totalRightExtent() {
        int result = 0;
        Iterator<ItemDictionary> iterator = this.rightItems.iterator();
        try {
            while (iterator.hasNext()) {
                result = MathHelper.max(result, iterator.next().getExtent());
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Mirrors beginItem and has to run for the same box so that suspended, disabled and indexSet
     * get back to their earlier state.
     */
    public void endItem(int amount, BlockBox blockBox, GenericList<LayoutBox> list) {
        if (blockBox.isLayoutDone() || ValueConverter.isInstanceOf(blockBox.getParentNode(), StyleLayout.class)) {
            this.suspended = false;
            return;
        }
        if (ValueConverter.isInstanceOf(blockBox, StyleLayout.class)) {
            return;
        }
        if (!ValueConverter.isInstanceOf(blockBox, StyleLayout.class) && blockBox.isInlineBlock()) {
            this.disabled = false;
            return;
        }
        LayoutEnvironment layoutEnvironment = blockBox.getLayoutEnvironment();
        if (this.commands.size() > 0) {
            // Pops the entry pushed by beginItem; start is the position at which the block's
            // kind-1 command left off.
            int startIndex = this.indexSet.last().intValue() - 1;
            this.indexSet.remove(this.indexSet.size() - 1);
            int start = this.commands.get_Item(startIndex).getStart();
            // When either neighbour's kind differs from 9, the block must span at least max, the
            // larger of the two neighbour spacings.
            if (layoutEnvironment.getNeighbors().getPrevious(blockBox).getKind() != 9 || layoutEnvironment.getNeighbors().getNext(blockBox).getKind() != 9) {
                int max = MathHelper.max(layoutEnvironment.getNeighbors().getPrevious(blockBox).getBox().getSpacing(blockBox), layoutEnvironment.getNeighbors().getNext(blockBox).getBox().getSpacing(blockBox));
                // If the content already reaches past start + max, the loop searches back over
                // zero-value commands for a kind 11 (or a kind 12 right after a kind 11) and adds
                // a negative shift back to start + max. The search stops at the first nonzero
                // value or at the opening command. Example: start 10, max 5 and last start 30 give
                // a shift of -15.
                if (this.commands.last().getStart() > start + max) {
                    int size = this.commands.size() - 1;
                    while (true) {
                        if (size <= startIndex) {
                            break;
                        } else if (this.commands.get_Item(size).getKind() == 11) {
                            addItem((-this.commands.last().getStart()) + start + max, 11, 2);
                            break;
                        } else if (this.commands.get_Item(size).getKind() == 12 && this.commands.get_Item(size - 1).getKind() == 11) {
                            int shift = (-this.commands.last().getStart()) + start + max;
                            addItem(shift, 11, 2);
                            addItem(shift, 12, 2);
                            break;
                        } else if (this.commands.get_Item(size).getValue() != 0) {
                            break;
                        } else {
                            size--;
                        }
                    }
                } else if (this.commands.last().getStart() - start < max) {
                    addItem((max - this.commands.last().getStart()) + start, 11, 2);
                    if (this.commands.last().getStart() > this.commands.last().getEnd()) {
                        addItem(this.commands.last().getStart() - this.commands.last().getEnd(), 12, 2);
                    }
                }
            }
        }
        // Closing kinds 4, 6 and 2 pair with the opening kinds 3, 5 and 1 from beginItem.
        addItem(layoutEnvironment.getMargins().getEndMargin(false), 4, 2);
        addItem(layoutEnvironment.getMargins().getEndMargin(false, blockBox), 6, 2);
        addItem(amount, 2, 2);
        this.state = 2;
        if (blockBox.getTrailingSpace() == 19 && !ValueConverter.isInstanceOf(blockBox, StyleLayout.class)) {
            // Kind 9 with amount start - end leaves end equal to start.
            addItem(this.commands.last().getStart() - this.commands.last().getEnd(), 9, 4);
        }
        if (blockBox.getBeforeEdge() != 159 || blockBox.getAfterEdge() != 159) {
            blockBox.setOffsetX(this.commands.size() - 1);
            int totalWidth = 0;
            Iterator<LayoutBox> iterator = list.iterator();
            try {
                while (iterator.hasNext()) {
                    // Only LineItem boxes count toward the width; other boxes in the list are
                    // skipped.
                    LineItem lineItem = ValueConverter.castTo(iterator.next(), LineItem.class);
                    if (lineItem != null) {
                        totalWidth += lineItem.getWidth();
                    }
                }
            } finally {
                if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            int usedWidth = 0;
            if (this.commands.size() > 0) {
                // Span from the command at the box's end marker, or from 0 when it is -1, to the
                // current start.
                usedWidth = this.commands.last().getStart() - (blockBox.newEndMarker() == -1 ? 0 : this.commands.get_Item(blockBox.newEndMarker()).getStart());
            }
            // Pads with a kind-10 command for the shortfall: for example, 50 wide against 30 used
            // adds 20.
            if (totalWidth > usedWidth) {
                addItem(totalWidth - usedWidth, 10, 2);
            }
        }
    }

    public void appendGlue(int amount, InlineBoxLayout inlineBoxLayout) {
        if (this.suspended || this.disabled) {
            return;
        }
        int value = amount;
        // Right after block commands (phase 2), the value three commands back is subtracted so
        // that glue only adds the excess. Example: previous 8 and amount 12 give 4, while an
        // amount of 5 gives 0.
        if (this.commands.size() <= 0 || this.commands.last().getPhase() != 2) {
            addItem(value, 1, 1);
            return;
        }
        int previous = this.commands.get_Item(this.commands.size() - 3).getValue();
        if (value == 0 || value <= previous) {
            value = 0;
        } else {
            value -= previous;
        }
        addItem(value, 1, 1);
    }

    public void appendKern(int amount, InlineBoxLayout inlineBoxLayout) {
        if (this.suspended || this.disabled) {
            return;
        }
        addItem(amount, 2, 1);
        // Resets state, which endItem had set to 2.
        this.state = 1;
    }

    /**
     * Turns a trailing kind-10 command into a kind-0 command of the same value; createItem
     * recomputes its start and end from the command now before it.
     */
    public void removeTrailingPenalty() {
        if (this.commands.size() <= 0 || this.commands.last().getKind() != 10) {
            return;
        }
        int value = this.commands.last().getValue();
        this.commands.removeAt(this.commands.size() - 1);
        addItem(value, 0, 0);
    }

    public boolean appendPenalty(int amount) {
        if (this.state == 3) {
            this.state = 1;
        }
        // Consecutive penalties merge: a trailing kind 10 of 5 followed by a call with 3 becomes a
        // single kind 10 of 8. The old one is removed before createItem can refuse the new one.
        if (this.commands.size() > 0 && this.commands.last().getKind() == 10) {
            amount += this.commands.last().getValue();
            this.commands.removeAt(this.commands.size() - 1);
        }
        return addItem(amount, 10, 0);
    }

    public void onReset() {
    }

    public void increaseNesting() {
        this.nestingLevel++;
    }

    public void decreaseNesting() {
        this.nestingLevel--;
    }

    public void appendMarker(int amount) {
        // Adds a zero-value kind-0 command, which findNextBreak stops at.
        addItem(0, 0, 5);
    }

    private Command createItem(int amount, int kind, int phase) {
        // Nothing is recorded while suppressed, disabled or nested; callers see a null and addItem
        // returns false.
        if (this.layoutSuppressed || this.disabled) {
            return null;
        }
        if (this.nestingLevel > 0) {
            return null;
        }
        int start;
        int end;
        switch (kind) {
            // Kind 8 copies the previous start and end without advancing.
            case 8:
                start = this.commands.size() == 0 ? 0 : this.commands.last().getStart();
                end = this.commands.size() == 0 ? 0 : this.commands.last().getEnd();
                break;
            case 9:
            // Kinds 9 and 12 advance only end.
            case 12:
                start = this.commands.size() == 0 ? 0 : this.commands.last().getStart();
                end = this.commands.size() == 0 ? amount : this.commands.last().getEnd() + amount;
                break;
            // Kind 11 advances only start, even past end.
            case 11:
                start = this.commands.size() == 0 ? amount : this.commands.last().getStart() + amount;
                end = this.commands.size() == 0 ? 0 : this.commands.last().getEnd();
                break;
            default:
                // Other kinds advance start and lift end to at least start. Example: last start 10
                // and end 15 with amount 8 give 18/18, while kind 11 gives 18/15.
                start = this.commands.size() == 0 ? amount : this.commands.last().getStart() + amount;
                end = this.commands.size() == 0 ? 0 : this.commands.last().getEnd();
                if (start > end) {
                    end = start;
                }
                break;
        }
        return new Command(amount, start, end, kind, phase, kind == 8);
    }

    private boolean addItem(int amount, int kind, int phase) {
        Command createItem = createItem(amount, kind, phase);
        if (createItem == null) {
            return false;
        }
        this.commands.addItem(createItem);
        return true;
    }

    public void appendBox(int amount) {
        addItem(amount, 8, 0);
    }

    public void setHandler(LineLayouter lineLayouter) {
        this.lineLayouter = lineLayouter;
        this.needsRelayout = true;
    }

    public void setOffset(int offset) {
        this.offset = offset;
        this.needsRelayout = true;
    }

    /**
     * Adds count kind-0 commands of the same amount; a count of zero or less adds none.
     */
    public void appendPenalties(int count, int amount) {
        while (count-- > 0) {
            addItem(amount, 0, 0);
        }
    }

    /**
     * Closed ranges, each assumed to have its start no greater than its end: [5,10] and [10,20]
     * overlap, [5,9] and [10,20] do not.
     */
    private boolean overlaps(int start, int end, int itemStart, int itemEnd) {
        if (start < itemStart) {
            return itemStart <= end;
        } else if (start > itemStart) {
            return start <= itemEnd;
        } else {
            return true;
        }
    }

    private DxfHeaderKey findBestLeft(int start, int position) {
        DxfHeaderKey best = null;
        Iterator<ItemDictionary> iterator = this.leftItems.iterator();
        try {
            while (iterator.hasNext()) {
                DxfHeaderKey candidate = (DxfHeaderKey) iterator.next();
                // Keeps the overlapping item with the largest extent; on ties the earlier one
                // stays.
                if (overlaps(start, position, candidate.getStart(), candidate.getPosition()) && (best == null || best.getExtent() < candidate.getExtent())) {
                    best = candidate;
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return best;
    }

    private LineLinker findBestRight(int start, int position) {
        LineLinker best = null;
        Iterator<ItemDictionary> iterator = this.rightItems.iterator();
        try {
            while (iterator.hasNext()) {
                LineLinker candidate = (LineLinker) iterator.next();
                // Keeps the overlapping item with the smallest bound; on ties the earlier one
                // stays.
                if (overlaps(start, position, candidate.getStart(), candidate.getPosition()) && (best == null || best.getBound() > candidate.getBound())) {
                    best = candidate;
                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return best;
    }

    /**
     * Distance from the current start down to the lowest item of the chosen side (19 both, 39
     * right, 135 left), plus shift and clamped at 0; 95 returns 0. Example: position 60, start 40
     * and shift 2 give 22.
     */
    public int computeWidth(int breakClass, int shift) {
        int height = 0;
        switch (breakClass) {
            case 19:
                height = measureFullSpan();
                break;
            case 39:
                height = sumHeights(this.rightItems);
                break;
            case 95:
                return height;
            case 135:
                height = sumHeights(this.leftItems);
                break;
            default:
                break;
        }
        int size = height - (this.commands.size() > 0 ? this.commands.last().getStart() : 0) + shift;
        return size < 0 ? 0 : size;
    }

    /**
     * Discards the left extent and right neighbour that reserveSpaceDetailed reports.
     */
    public SpaceReservation reserveSpace(int index, int lineHeight, int width, LayoutContext context, int shift) {
        int[] leftExtent = {0};
        LineLinker[] rightItem = {null};
        SpaceReservation spaceReservation = reserveSpaceDetailed(index, lineHeight, width, context, shift, leftExtent, rightItem);
        return spaceReservation;
    }

    public SpaceReservation reserveSpaceDetailed(int index, int lineHeight, int width, LayoutContext layoutContext, int shift, int[] leftExtent, LineLinker[] rightItem) {
        leftExtent[0] = 0;
        rightItem[0] = null;
        if ((this.leftItems.size() == 0 && this.rightItems.size() == 0) || this.nestingLevel > 0) {
            return new SpaceReservation(width, this.layoutSuppressed);
        } else if (this.layoutSuppressed) {
            return new SpaceReservation(width, true);
        } else {
            // Line index covers rows position..position+lineHeight-1. Example: last start 100,
            // shift 0, index 2 and lineHeight 12 give 125..136.
            int position = (this.commands.size() > 0 ? this.commands.last().getStart() - shift : 0) + (index * lineHeight) + 1;
            int lastPosition = (lineHeight + position) - 1;
            LineLinker findBestRight = findBestRight(position, lastPosition);
            rightItem[0] = findBestRight;
            int bound = findBestRight != null ? findBestRight.getBound() : width;
            DxfHeaderKey findBestLeft = findBestLeft(position, lastPosition);
            // The left extent includes the node's spacing. With a context, only the part beyond
            // its width limit counts, and otherwise the left neighbour is dropped: 30 against a
            // limit of 20 leaves 10.
            int extent = findBestLeft == null ? 0 : findBestLeft.getExtent() + findBestLeft.getNode().spacing;
            if (layoutContext != null && extent > layoutContext.getWidthLimit()) {
                extent -= layoutContext.getWidthLimit();
            } else if (layoutContext != null) {
                extent = 0;
                findBestLeft = null;
            }
            leftExtent[0] = extent;
            int first = 0;
            if (this.pendingIndices.size() > 0) {
                first = this.pendingIndices.first().intValue();
            }
            // Width is capped by the right bound less the left extent and the first pending index;
            // the context's reserve is taken off only when a right neighbour exists.
            int min = MathHelper.min(width, (bound - extent) - first);
            if (findBestRight != null && layoutContext != null) {
                min -= layoutContext.reserve;
            }
            return new SpaceReservation(min, findBestLeft, findBestRight, position);
        }
    }

    /**
     * Same row range as reserveSpaceDetailed without shift; returns the raw left extent with no
     * spacing added.
     */
    public int measureBox(int index, int lineHeight) {
        if (this.leftItems.size() == 0) {
            return 0;
        }
        int start = (this.commands.size() > 0 ? this.commands.last().getStart() : 0) + (index * lineHeight) + 1;
        DxfHeaderKey findBestLeft = findBestLeft(start, (lineHeight + start) - 1);
        return findBestLeft == null ? 0 : findBestLeft.getExtent();
    }

    /**
     * Looks at rows start-value+1..start-1 just above the command at index: start 50 and value 10
     * give 41..49. An out-of-range index or a zero value returns 0 with a null item.
     */
    public int measureLeftOf(int index, DxfHeaderKey[] leftItem) {
        leftItem[0] = null;
        int value = (index < 0 || index >= this.commands.size()) ? 0 : this.commands.get_Item(index).getValue();
        if (value == 0) {
            return 0;
        }
        int start = this.commands.get_Item(index).getStart();
        leftItem[0] = findBestLeft((start - value) + 1, start - 1);
        if (leftItem[0] == null) {
            return 0;
        }
        return leftItem[0].getExtent() + leftItem[0].getNode().spacing;
    }
}
