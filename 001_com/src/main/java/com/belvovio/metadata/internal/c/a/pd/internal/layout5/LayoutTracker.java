/*
 * Tracks vertical layout state for one container as a stack of BlockMetrics entries, plus lists of
 * the placed float and inline boxes. Each push stores its height and two running values derived
 * from the top entry, which later pushes and queries read back through peek. Node entry and exit,
 * segment marks, groups, markers and line pushes all append typed entries to the stack. beginItem
 * positions a new box against existing boxes that overlap its vertical band. createLayoutResult
 * and measureSpan use the current stack total to find the boxes overlapping the next line and to
 * work out that line's usable width. While frozen or suppressed by an absolute group, pushState
 * records nothing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.layout5;

import com.belvovio.metadata.internal.c.a.pd.internal.elements.environment;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.formattingDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.border.ContainerBase;
import com.belvovio.metadata.internal.c.a.pd.internal.border.LayoutElement;
import com.belvovio.metadata.internal.c.a.pd.internal.border.LayoutEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.border.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.border.LayoutRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.lines.LineItem;
import com.belvovio.metadata.internal.c.a.pd.internal.lines.LineLayouter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericStack;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter;

import java.util.Iterator;

public class LayoutTracker {
    /**
     * Both box lists are only appended to, in beginItem; listFor sends each box to the list that
     * matches its runtime type.
     */
    private GenericList<LayoutBox> floatingItems;
    private GenericList<LayoutBox> inlineItems;
    private ItemList stateStack;
    /**
     * Incremented on each construction to give trackerId a distinct value per instance.
     */
    private static int instanceCounter;
    private int trackerId;
    private ContainerBase context;
    private int baseOffset;
    private int lastIndex;
    private LayoutBox currentItem;
    private LineLayouter listener;
    private int depthLevel;
    private boolean needsUpdate;
    /**
     * Only the top value is read here (in createLayoutResult), where it is subtracted from the
     * available line width.
     */
    public GenericStack<Integer> pendingSizes;

    public GenericStack<Integer> getPendingSizes() {
        return pendingSizes;
    }

    /**
     * Takes 1 after closeSegment or popPending, 2 after exitNode, and 3 after exitGroup saves a
     * depth.
     */
    private int currentState;
    private GenericStack<Integer> markedIndices;

    public int getContextId() {
        return trackerId;
    }

    public LayoutBox getCurrentItem() {
        return currentItem;
    }

    public int getBaseOffset() {
        return baseOffset;
    }


    public LayoutTracker(ContainerBase context) {
        floatingItems = new GenericList<>();
        inlineItems = new GenericList<>();
        stateStack = new ItemList();
        baseOffset = 0;
        lastIndex = -1;
        currentItem = null;
        listener = null;
        depthLevel = 0;
        needsUpdate = false;
        pendingSizes = new GenericStack<>();
        currentState = 1;
        markedIndices = new GenericStack<>();
        isSuppressed = false;
        isSuppressedByGroup = false;
        groupNestingCount = 0;
        reserved4 = 0;
        this.frozen = false;
        this.context = context;
        trackerId = ++instanceCounter;
        // The base offset is copied from the owning container when the tracker is built.
        baseOffset = context.getBaseOffset();
    }

    // Returns the next line entry after startIndex (or the list size when none is left), -1 if startIndex is already past the end.
    private static int findNextBoundary(int startIndex, ItemList items) {
        // Example: with three entries of line types 0, 1, 0 and container type not 5, start -1
        // gives 0, start 0 gives 2, start 2 gives 3, and start 3 gives -1.
        while (startIndex < items.size()) {
            ++startIndex;
            if (startIndex >= items.size() || (items.get_Item(startIndex).getLineType() == 0 && items.get_Item(startIndex).getContainerType() != 5))
                return startIndex;
        }
        return -1;
    }

    /**
     * After a -1 result, lastIndex is -1 again, so the next call scans from the first entry.
     */
    public int advanceIndex() {
        int index = findNextBoundary(lastIndex, stateStack);
        lastIndex = index;
        return index;
    }

    public int peekNextIndex() {
        return findNextBoundary(lastIndex, stateStack);
    }

    /**
     * Climbs past nodes that are not LayoutEntry, and past entries whose computed style type is 9;
     * returns true at the first other entry, and false on reaching owner or null.
     */
    private boolean isNestedWithin(LayoutNode node, LayoutNode owner) {
        while (true) {
            if ((node != null) && (node != owner)) {
                LayoutEntry entry = ValueConverter.castTo(node, LayoutEntry.class);
                if ((entry == null) || (entry.getComputedStyle().getType() == 9))
                    node = node.getParent();
                else
                    break;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps the items whose walk from their context's parent ends at owner or null rather than at
     * an intervening entry.
     */
    private GenericList<LayoutBox> filterOutsideItems(GenericList<LayoutBox> items, LayoutNode owner) {
        GenericList list = new GenericList<>();
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutBox item = (LayoutBox) iterator.next();
                if (!isNestedWithin(item.getContext().getParent(), owner))
                    list.addItem(item);
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return list;
    }

    /**
     * Prefers the widest kept inline box; the float boxes are consulted only when that width is 0.
     */
    public int measureOwnerSpan(LayoutNode node) {
        int spanInline = sumSpanUnder(filterOutsideItems(inlineItems, node));
        return spanInline > 0 ? spanInline : sumSpanUnder(filterOutsideItems(floatingItems, node));
    }

    /**
     * Despite the helper's name, this is the largest outer height over both lists, not a sum.
     */
    public int totalSpan() {
        return MathHelper.max(sumHeights(floatingItems), sumHeights(inlineItems));
    }

    public int spanBetween(int low, int high) {
        return MathHelper.max(sumOverlapping(floatingItems, low, high), sumOverlapping(inlineItems, low, high));
    }

    /**
     * Largest outer height among boxes whose ancestor chain reaches owner before any
     * ContainerBase.
     */
    public int spanOf(LayoutNode owner) {
        return MathHelper.max(sumWidths(floatingItems, owner), sumWidths(inlineItems, owner));
    }

    private int sumWidths(GenericList<LayoutBox> items, LayoutNode owner) {
        int result = 0;
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutBox item = (LayoutBox) iterator.next();
                // The loop steps once more before comparing, so the context's parent and
                // grandparent are never tested against owner; a ContainerBase that is itself owner
                // still matches, because the owner test runs before the loop condition.
                LayoutNode parent2 = item.getContext().getParent().getParent();
                boolean matched = false;
                // Walk up until the owner or the nearest container is reached.
                do {
                    parent2 = parent2.getParent();
                    if (parent2 == owner)
                        matched = true;
                } while (!matched && !ValueConverter.isInstanceOf(parent2, ContainerBase.class));
                if (matched)
                    result = MathHelper.max(result, item.getOuterHeight());
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    private int sumHeights(GenericList<LayoutBox> items) {
        int result = 0;
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext())
                result = MathHelper.max(result, ((LayoutBox) iterator.next()).getOuterHeight());
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Largest outer height among the boxes that isInRange accepts for the band low..high.
     */
    private int sumOverlapping(GenericList<LayoutBox> items, int low, int high) {
        int result = 0;
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutBox item = (LayoutBox) iterator.next();
                if (isInRange(low, high, item.getOffset(), item.getOuterHeight()))
                    result = MathHelper.max(result, item.getOuterHeight());
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Largest outer width, not a sum; 0 for an empty list.
     */
    private int sumSpanUnder(GenericList<LayoutBox> items) {
        int result = 0;
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext())
                result = MathHelper.max(result, ((LayoutBox) iterator.next()).getOuterWidth());
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Returns the neighbour of the same kind as source, which may be null.
     */
    private LayoutBox pickItem(FloatItem floatItem, InlineItem inlineItem, LayoutBox source) {
        if (ValueConverter.isInstanceOf(source, FloatItem.class))
            return floatItem;
        return ValueConverter.isInstanceOf(source, InlineItem.class) ? inlineItem : null;
    }

    private GenericList<LayoutBox> listFor(LayoutBox item) {
        if (ValueConverter.isInstanceOf(item, FloatItem.class))
            return floatingItems;
        return ValueConverter.isInstanceOf(item, InlineItem.class) ? inlineItems : null;
    }

    /**
     * Scans from the top: the first entry of type 0, 2, 4 or 6 yields 0, a type-8 entry yields its
     * height, and other types are skipped. Example: types 0, 8 (height 12), 1 yield 12.
     */
    private int trailingOffset() {
        for (int i = stateStack.size() - 1; i >= 0; --i) {
            BlockMetrics metrics = stateStack.get_Item(i);
            switch (metrics.getLineType()) {
                case 0:
                case 2:
                case 4:
                case 6:
                    return 0;
                case 8:
                    return metrics.getHeight();
            }
        }
        return 0;
    }

    /**
     * Only element kinds 39 (inline) and 135 (float) create a box; any other kind returns early
     * and leaves currentItem unchanged.
     */
    public void beginItem(LineItem operator) {
        LayoutBox meta = null;
        switch (((environment) operator.getElement()).getKind()) {
            case 39:
                meta = new InlineItem(operator);
                break;
            case 135:
                meta = new FloatItem(operator);
                break;
        }
        if (meta == null)
            return;
        currentItem = meta;
        // baseline and baseHeight come from the top entry's two running values; baselineTop is the
        // bottom of the new box's band.
        int baseline = stateStack.size() > 0 ? stateStack.peek().getBlockType() : 0;
        int baseHeight = stateStack.size() > 0 ? stateStack.peek().getSumHeight() : 0;
        int baselineTop = baseline + meta.getHeight();
        // needsUpdate is set by setListener or setDepthLevel. If the listener reports enough room,
        // it trims its lines and the band is shifted up by the top line's height; otherwise the
        // flag is cleared, so later calls skip this step.
        if ((needsUpdate) && (stateStack.size() > 0) && (stateStack.peek().getLineType() == 0)) {
            if (listener.containsMarker(depthLevel) >= meta.getWidth()) {
                listener.trimLines(meta.getWidth(), depthLevel);
                baseline -= stateStack.peek().getHeight();
                baselineTop -= stateStack.peek().getHeight();
            } else {
                needsUpdate = false;
            }
        }
        baseHeight += trailingOffset();
        // The narrowest-margin inline box and the widest float box overlapping the band are the
        // two neighbours.
        InlineItem side1 = inlineItem(baseline + 1, baselineTop);
        int side1Size = side1 == null ? meta.getDepth() : side1.getMargin();
        FloatItem side2 = floatItem(baseline + 1, baselineTop);
        int side2Size = side2 == null ? 0 : side2.getOuterWidth();
        boolean makeNewLine = true;
        boolean fits = canPlaceOnLine(meta.getBaseline(), side2, side1);
        // The box is placed beside its neighbours only when there is room, inline margin minus
        // float width minus box width >= 0, and canPlaceOnLine is false. Example: 300 - (80 + 150)
        // = 70, so it is placed beside them.
        if ((side1Size - (side2Size + meta.getWidth())) >= 0 && !fits) {
            makeNewLine = false;
        }
        // Example: baseline 100, a float neighbour with outer height 130 and no inline neighbour
        // give fBottom 131 and newBottom 131, so an entry of height 31 is pushed.
        if (makeNewLine) {
            int newBottom;
            if (fits) {
                newBottom = spanBetween(baseline + 1, baselineTop);
            } else {
                int fBottom = side2 == null ? baseline : side2.getOuterHeight() + 1;
                newBottom = (side1 == null ? baseline : side1.getOuterHeight() + 1);
                newBottom = MathHelper.max(fBottom, newBottom);
            }
            meta.arrange(null, newBottom, baseHeight);
            // A type-9 entry keeps the running sum and advances only the second running value, by
            // the distance moved down.
            pushState(newBottom - baseline, 9, 4);
        } else {
            meta.arrange(pickItem(side2, side1, meta), baseline, baseHeight);
        }
        listFor(meta).addItem(meta);
    }

    /**
     * Kind 19 always returns true; 39 needs an inline neighbour and 135 needs a float neighbour.
     */
    private boolean canPlaceOnLine(int kind, FloatItem floatItem, InlineItem inlineItem) {
        switch (kind) {
            case 19:
                return true;
            case 39:
                if (inlineItem != null)
                    return true;
                break;
            case 135:
                if (floatItem != null)
                    return true;
                break;
        }
        return false;
    }

    public void enterNode(int delta, LayoutEntry entry) {
        // isSuppressed is a plain flag, not a count, so the first matching exitNode clears it even
        // when hidden entries are nested.
        if (entry.isHidden() || ValueConverter.isInstanceOf(entry.getParent(), LineItem.class)) {
            isSuppressed = true;
            return;
        }
        // Absolute non-line entries set isSuppressedByGroup, which also turns pushState into a
        // no-op.
        if ((!ValueConverter.isInstanceOf(entry, LineItem.class)) && (entry.isAbsolute())) {
            isSuppressedByGroup = true;
            return;
        }
        if (ValueConverter.isInstanceOf(entry, LineItem.class)) {
            return;
        }
        formattingDictionary style = entry.getStyle();
        // Pushes delta, then the two left widths; all three use position 2, which markSegment
        // checks for.
        pushState(delta, 1, 2);

        // Records the stack size before the left-width entries are pushed.
        markedIndices.push(stateStack.size());
        pushState(style.getMetrics().getLeftWidth(false), 3, 2);
        pushState(style.getMetrics().getLeftWidth(false, entry), 5, 2);

    }

    /**
     * Mirrors enterNode: right widths, then delta, all with position 2.
     */
    public void exitNode(int delta, LayoutEntry entry) {
        if (entry.isHidden() || ValueConverter.isInstanceOf(entry.getParent(), LineItem.class)) {
            isSuppressed = false;
            return;
        }
        if ((!ValueConverter.isInstanceOf(entry, LineItem.class)) && (entry.isAbsolute())) {
            isSuppressedByGroup = false;
            return;
        }
        if (ValueConverter.isInstanceOf(entry, LineItem.class)) {
            return;
        }
        formattingDictionary style = entry.getStyle();

        pushState(style.getMetrics().getRightWidth(false), 4, 2);
        pushState(style.getMetrics().getRightWidth(false, entry), 6, 2);

        pushState(delta, 2, 2);
        currentState = 2;
        if (entry.getItemType() == 19 && !ValueConverter.isInstanceOf(entry, LineItem.class)) {
            // For item type 19, the gap between the top's two running values is pushed as a type-9
            // entry, bringing the second value up to the running sum.
            int blockHeight_1 = stateStack.peek().getSumHeight() - stateStack.peek().getBlockType();
            pushState(blockHeight_1, 9, 4);
        }
    }

    public void markSegment(int height, LayoutElement caller) {
        if (isSuppressed || isSuppressedByGroup)
            return;
        // Right after a node boundary, the entry three below the top is the delta entry. Its
        // height is taken off this segment. Example: height 30 minus 8 gives 22; a height of 8 or
        // less becomes 0.
        if (stateStack.size() > 0 && stateStack.peek().getContainerType() == 2) {
            int size = stateStack.get_Item(stateStack.size() - 3).getHeight();
            if (height > size)
                height -= size;
            else
                height = 0;
        }
        pushState(height, 1, 1);
    }

    public void closeSegment(int height, LayoutElement caller) {
        if (isSuppressed || isSuppressedByGroup)
            return;
        pushState(height, 2, 1);
        currentState = 1;
    }

    public boolean popPending(int verticalAdvance) {
        if (currentState == 3)
            currentState = 1;
        // Consecutive advances merge: a top type-10 entry of height 12 is removed, and a call with
        // 5 pushes 17.
        if (!frozen && !isSuppressedByGroup && (stateStack.peek() != null) && (stateStack.peek().getLineType() == 10)) {
            verticalAdvance += stateStack.peek().getHeight();
            stateStack.removeAt(stateStack.size() - 1);
        }
        // Returns false when nothing was recorded because of frozen or isSuppressedByGroup.
        return pushState(verticalAdvance, 10, 0);
    }

    public void enterGroup() {
        if (isSuppressed || isSuppressedByGroup)
            return;
        // groupNestingCount > 0 is reported as endOfLine by createLayoutResult.
        groupNestingCount++;
        if (currentState == 3)
            pushState(-savedDepth, 7, 3);
    }

    public void exitGroup(int vPos) {
        if (isSuppressed || isSuppressedByGroup)
            return;
        groupNestingCount--;
        // Example: exitGroup(40) from state 1 saves 40 and enters state 3; a later exitGroup(25)
        // pushes a type-7 entry of 15.
        if ((currentState == 3) && (vPos < savedDepth)) {
            pushState(savedDepth - vPos, 7, 3);
        } else {
            currentState = 3;
            savedDepth = vPos;
        }
    }

    public void reset() {
    }

    public void onIndent(int extra) {
    }

    public void onEnd() {
    }

    public void onMarker(int extra) {
    }

    /**
     * When true, pushState records nothing, and createLayoutResult returns the width unchanged
     * with atLineStart set.
     */
    public boolean frozen;

    private boolean pushState(int height, int type, int position) {
        if (frozen)
            return false;
        if (isSuppressedByGroup)
            return false;
        // Example: top running values 50 and 20. Height 10 gives 60 and 30 for ordinary types, 50
        // and 30 for type 9, and 50 and 20 for type 8. An empty stack gives height and 0, or 0 and
        // 0 for types 8 and 9.
        int h = -1;
        int d = -1;
        switch (type) {
            case 8:
                h = stateStack.size() == 0 ? 0 : stateStack.peek().getSumHeight();
                d = stateStack.size() == 0 ? 0 : stateStack.peek().getBlockType();
                break;
            case 9:
                h = stateStack.size() == 0 ? 0 : stateStack.peek().getSumHeight();
                d = stateStack.size() == 0 ? 0 : stateStack.peek().getBlockType() + height;
                break;
            default:
                h = stateStack.size() == 0 ? height : stateStack.peek().getSumHeight() + height;
                d = stateStack.size() == 0 ? 0 : stateStack.peek().getBlockType() + height;
        }

        stateStack.addItem(new BlockMetrics(height, h, d, type, position, type == 8));
        return true;
    }

    public void pushMarker(int height) {
        // A type-8 marker keeps both running values; trailingOffset returns its height.
        pushState(height, 8, 0);
    }

    public void setListener(LineLayouter listener) {
        this.listener = listener;
        needsUpdate = true;
    }

    public void setDepthLevel(int depthLevel) {
        this.depthLevel = depthLevel;
        needsUpdate = true;
    }

    /**
     * Pushes count type-0 line entries of equal height; a count of 0 or less pushes nothing.
     */
    public void pushLines(int count, int height) {
        while (count-- > 0) {
            pushState(height, 0, 0);
        }
    }

    /**
     * size receives an outer height. Example with band 11..20: offset 15 passes, offset 25 fails,
     * and offset 5 passes only if 11 <= size.
     */
    private boolean isInRange(int low, int high, int offset, int size) {
        if (low < offset)
            return offset <= high;
        if (low > offset)
            return low <= size;
        return true;
    }

    /**
     * Picks the widest overlapping float box; on a tie the first one found is kept.
     */
    private FloatItem floatItem(int low, int high) {
        FloatItem result = null;
        Iterator iterator = floatingItems.iterator();
        try {
            while (iterator.hasNext()) {
                FloatItem item = (FloatItem) iterator.next();
                if (!isInRange(low, high, item.getOffset(), item.getOuterHeight()) || result != null && result.getOuterWidth() >= item.getOuterWidth())
                    continue;
                result = item;
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Picks the overlapping inline box with the smallest margin; on a tie the first one found is
     * kept.
     */
    private InlineItem inlineItem(int low, int high) {
        InlineItem result = null;
        Iterator iterator = inlineItems.iterator();
        try {
            while (iterator.hasNext()) {
                InlineItem item = (InlineItem) iterator.next();
                if (!isInRange(low, high, item.getOffset(), item.getOuterHeight()) || result != null && result.getMargin() <= item.getMargin())
                    continue;
                result = item;
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    public LayoutResult createLayoutResult(int indent, int spanHeight, int width, LayoutRegion region) {
        if (inlineItems.size() == 0 && floatingItems.size() == 0) {
            return new LayoutResult(width, frozen, groupNestingCount > 0);
        }
        if (frozen) {
            return new LayoutResult(width, true, groupNestingCount > 0);
        }
        // The band for line number indent starts just below the current running sum. Example: sum
        // 100, indent 2, spanHeight 15 give 131..145.
        int top = (stateStack.size() > 0 ? stateStack.peek().getSumHeight() : 0) + indent * spanHeight + 1;
        int low = top + spanHeight - 1;
        InlineItem inline = inlineItem(top, low);
        int available = inline == null ? width : inline.getMargin();
        FloatItem floatBox = floatItem(top, low);
        // A float box's extent includes its border spacing; only the part beyond
        // region.indentOffset narrows the line.
        int floatExtent = floatBox == null ? 0 : floatBox.getOuterWidth() + floatBox.getBorderStyle().spacing;
        int overlap = 0;
        if (floatExtent > region.indentOffset) {
            overlap = floatExtent - region.indentOffset;
        }
        int pendingSize = 0;
        if (pendingSizes.size() > 0) {
            pendingSize = pendingSizes.peek();
        }

        // Example: width 500, margin 420, float extent 120, indentOffset 20, no pending size give
        // min(500, 320) = 320, and trailingGap is then subtracted when an inline box was found.
        int resultWidth = MathHelper.min(width, available - overlap - pendingSize);
        if (inline != null) {
            resultWidth -= region.trailingGap;
        }
        return new LayoutResult(resultWidth, floatBox, inline, groupNestingCount > 0, top);
    }

    public int measureSpan(int a, int b) {
        if (floatingItems.size() == 0)
            return 0;
        // Uses the same band as createLayoutResult, but returns the raw float width with no
        // spacing.
        int low = (stateStack.size() > 0 ? stateStack.peek().getSumHeight() : 0) + a * b + 1;
        int right = low + b - 1;
        FloatItem float1 = floatItem(low, right);
        return float1 == null ? 0 : float1.getOuterWidth();
    }

    /**
     * The result box is returned through element 0, which is cleared first. Example: an entry with
     * height 20 and sum 80 searches band 61..79.
     */
    public int getLastFloatExtent(int idx, FloatItem[] floatItemProxy) {
        floatItemProxy[0] = null;
        int actualHeight = idx < 0 || idx >= stateStack.size() ? 0 : stateStack.get_Item(idx).getHeight();
        if (actualHeight == 0)
            return 0;
        int height = stateStack.get_Item(idx).getSumHeight();
        floatItemProxy[0] = floatItem(height - actualHeight + 1, height - 1);
        if (floatItemProxy[0] == null)
            return 0;
        return floatItemProxy[0].getOuterWidth() + floatItemProxy[0].getBorderStyle().spacing;
    }

    /**
     * Vertical position saved by exitGroup while in state 3.
     */
    private int savedDepth;
    private boolean isSuppressed;
    private boolean isSuppressedByGroup;
    private int groupNestingCount;
    private int reserved4;

}
