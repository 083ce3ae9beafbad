/*
 * Builds and maintains a tree of layout items over element references, with a LayoutEngine as the
 * top node of every parent chain. createRoot makes the top item. Each pass then runs refreshFlags,
 * which clears every child's tag to null. Next come layout calls, which either reuse matching
 * children or append new ones, and each child taken gets a shared marker tag. Last, finishLayout
 * (or setTags before it) turns those markers into real tags and removes children still tagged
 * null. Break flags move upward from children to ancestors, and state and flag bits are ORed up
 * the ancestor chain. createHandle and disposeHandle share one lazily created RangeRemover per
 * item.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.vendor.document.styles.internal.ResourceHandle;
import java.util.ArrayList;
import java.util.Iterator;

final class LayoutItem extends LayoutNode2 implements ResourceHandle {
    private boolean flagged;
    private boolean containsBreak;
    /**
     * Created by the first createHandle call and kept until disposeHandle or dispose clears it, so
     * later createHandle calls reuse it.
     */
    private RangeRemover handle;
    /**
     * Last child matched or created in the current pass; consumeMatch searches after it, appendNew
     * inserts after it, and finishLayout resets it to null.
     */
    private LayoutItem lastChild;
    private boolean persistent;
    /**
     * Null after refreshFlags, pendingMarker after addChild, then a FormulaNode from setTags or an
     * ItemLayoutCallback from finishLayout; getTag and commitChild read it as a LayoutCallback.
     */
    private Object tag;
    /**
     * Set to 0 or 1 from the LayoutResult; prepareLayout only ever raises it.
     */
    private int mode;
    /**
     * -1 means not yet computed, 1 means true and 0 means false; isFlagEnabled fills it in lazily.
     */
    private byte cachedFlag;
    private byte kind;

    /**
     * The engine is the parent here, so createNode finds no parent box and keeps the given cached
     * value; dirtyMark is set so the root counts as changed.
     */
    static LayoutItem createRoot(ElementRef element, LayoutEngine context, byte cached) throws Exception {
        LayoutItem _root = createNode(element, false, context, null, true, cached);
        _root.dirtyMark = true;
        return _root;
    }

    public final void dispose() {
        releaseHandle();
    }

    /**
     * Drops the reference without calling anything on the remover; disposeHandle applies the join
     * mode before calling this.
     */
    private void releaseHandle() {
        if (handle != null) {
            handle = null;
        }
    }

    /**
     * The layout state may swap the box for the result's element, and an unresolved box falls back
     * to LayoutResult.DEFAULT. Items whose parent is another item always get cachedFlag 0; only a
     * child of the engine keeps the caller's value.
     */
    private static LayoutItem createNode(ElementRef box, boolean persistent, LayoutNode2 parent,
            LayoutItem node, boolean attach, byte cached) throws Exception {
        LayoutEngine context = getContext(parent);
        ElementRef parentBox = hasParent(parent) ? ((LayoutItem) parent).box : null;
        LayoutResult result;
        if ((result = context.getLayoutState().resolveResult(box, parentBox)) != null) {
            box = result.getElement();
        } else {
            result = LayoutResult.DEFAULT;
        }

        LayoutItem item = new LayoutItem(box, persistent, result, parentBox != null ? (byte) 0 : cached);
        // Linking comes before applyFlags because applyFlags walks the parent chain through
        // hasParentItem and lastInRun.
        link(parent, node, item, attach);
        item.applyFlags(result.getFlags());
        if (item.skipped)
            ;
        else {
            item.box.attachItem(item);
            if (context.getDocument().getListener() != null)
                context.getDocument().getListener().notifyInsert();
        }

        // Runs even for skipped items, which are never attached to their box.
        if (FieldCodeUtil.isFieldRoot(box)) {
            LayoutEngine.needsSubLayout(item);
        }

        return item;
    }

    /**
     * Walks to the node with no parent; that node must be a LayoutEngine, or the cast throws
     * ClassCastException.
     */
    private static LayoutEngine getContext(LayoutNode2 node) {
        while (hasParent(node)) {
            node = node.getParent();
        }

        return (LayoutEngine) node;
    }

    private static boolean hasParent(LayoutNode2 node) {
        if (node.getParent() != null)
            return true;
        else
            return false;
    }

    /**
     * Result mode 2 marks the item skipped and leaves mode at 0; any mode other than 0, 1 or 2
     * throws.
     */
    private LayoutItem(ElementRef box, boolean persistent, LayoutResult result, byte cached) {
        this.state = 0;
        this.flags = 0;
        this.box = box;
        this.persistent = persistent;
        this.floating = result.isFloating();
        this.cachedFlag = cached;
        this.kind = -1;
        switch (result.getMode()) {
            case 0:
                this.mode = 0;
                break;

            case 1:
                this.mode = 1;
                break;

            case 2:
                this.skipped = true;
                break;

            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Clearing every child's tag to null means that any child not taken again during this pass is
     * removed by finishLayout; dirtyMark falls back to the child's persistence.
     */
    final void refreshFlags() {
        updateBreakFlag();
        if (hasChildren()) {
            Iterator<LayoutItem> children = iterator();
            while (children.hasNext()) {
                LayoutItem child = children.next();
                child.tag = (null);
                child.dirtyMark = child.persistent;
            }
        }
    }

    private void updateBreakFlag() {
        this.containsBreak = (FieldCodeUtil.isBreakType(this.box.getType()));
    }

    final void layout(FieldStart fieldStart, ElementNode2 fieldNode, DisplayNode displayNode) throws Exception {
        displayNode.getDisplayStyle();
        // If no existing child matches this field start, a new child is created after lastChild.
        if (!consumeMatch(fieldStart)) {
            appendNew(fieldStart, fieldNode, displayNode);
        }
    }

    /**
     * Example: children A, B (lastChild), C, D, E, where C matches and is continuable, D is
     * persistent and E is not. Stage 0 skips A and B, C is taken and moves the scan to stage 2, D
     * is taken, and E returns true, leaving lastChild at D. No match returns false. Matching is
     * off while the engine is pending.
     */
    private boolean consumeMatch(FieldStart fieldStart) {
        if (hasChildren() && !getContext(getParent()).isPending())
        {
            // 0: skipping up to the last added child, 1: looking for the field start,
            // 2: taking the persistent children that follow it
            int stage = lastChild == null ? 1 : 0;
            for (LayoutItem child : this) {
                switch (stage)
                {
                    case 0:
                        if (child == lastChild)
                            stage = 1;
                        continue;

                    case 1:
                        if (child.box.getFieldStart() == fieldStart) {
                            addChild(child);
                            if (!FieldCodeUtil.isContinuable(child.box.getType()))
                                return true;

                            stage = 2;
                        }
                        continue;

                    case 2:
                        if (!child.persistent)
                            return true;

                        addChild(child);
                        continue;

                    default:
                        throw new IllegalArgumentException();
                }
            }

            // Running out of children while taking persistent followers still counts as a match.
            if (stage == 2)
                return true;

            return false;
        }

        return false;
    }

    private void appendNew(FieldStart fieldStart, ElementNode2 fieldNode, DisplayNode displayNode)
            throws Exception {
        ElementRef box = BorderSprmWriter.createElement(fieldStart, fieldNode, displayNode);
        // lastChild is the insertion anchor, and attach is true only when it exists.
        addChild(createNode(box, false, this, lastChild, lastChild != null, cachedFlag));
    }

    /**
     * The marker records that the child was used in this pass. A dirty parent forces dirtyMark on
     * the child, and moving lastChild makes the next layout call search after this child.
     */
    private void addChild(LayoutItem node) {
        node.tag = pendingMarker;
        if (this.dirty)
            node.dirtyMark = true;

        propagateBreak(node);
        lastChild = node;
    }

    private void propagateBreak(LayoutItem child) {
        if (child.containsBreak)
            containsBreak = true;
    }

    /**
     * Only children taken in this pass, still holding the marker, receive the formula tag.
     */
    final void setTags(FormulaNode tag) {
        if (!hasChildren())
            return;

        Iterator<LayoutItem> children = iterator();
        while (children.hasNext()) {
            LayoutItem child = children.next();
            if (child.tag == pendingMarker)
                child.tag = tag;
        }
    }

    /**
     * Children still holding the marker get a callback on this item's box, and children left at
     * null are removed. Unless the engine is pending, each ancestor then recomputes its break flag
     * from its own type and its children.
     */
    final void finishLayout() {
        lastChild = null;
        if (hasChildren()) {
            Iterator<LayoutItem> children = iterator();
            while (children.hasNext()) {
                LayoutItem child = children.next();
                if (child.tag == pendingMarker) {
                    child.tag = new ItemLayoutCallback(this.box);
                }

                if (child.tag == null) {
                    removeChild(child);
                }
            }
        }

        if (!getContext(getParent()).isPending()) {
            for (LayoutItem item = getParentItem(); item != null; item = item.getParentItem()) {
                item.propagateFlags();
            }
        }
    }

    /**
     * The own-type check resets containsBreak first, so the result is that check ORed with every
     * child's flag.
     */
    private void propagateFlags() {
        updateBreakFlag();
        if (hasChildren()) {
            Iterator<LayoutItem> children = iterator();
            while (children.hasNext()) {
                LayoutItem child = children.next();
                propagateBreak(child);
            }
        }
    }

    /**
     * The new persistent sibling inherits this item's tag. Its break flag is pushed up the chain,
     * with each parent taking it from the node just below.
     */
    final LayoutItem insertNext(ElementRef box) throws Exception {
        LayoutItem item = createNode(box, true, getParent(), this, true, cachedFlag);
        item.tag = this.tag;
        item.dirtyMark = true;
        LayoutItem node = item;
        for (LayoutItem parent = item.getParentItem(); parent != null; parent = parent.getParentItem()) {
            parent.propagateBreak(node);

            node = parent;
        }

        return item;
    }

    final void prepareLayout() throws Exception {
        int minMode = this.box.getMinMode();
        // Mode is clamped to at least the box's minimum mode.
        if (this.mode < minMode) {
            mode = minMode;
        }

        forced = true;
        markLayoutChanged();
    }

    final void commitChild(LayoutItem node) throws Exception {
        this.box.commitCallback((LayoutCallback) node.tag);
    }

    final void markFlagged() {
        flagged = true;
    }

    /**
     * Example: area 1 on a grandchild sets bit 1 on itself and bit 2 on its parent and the root;
     * any other area throws.
     */
    final void addFlags(int area) {
        switch (area) {
            case 0:
                this.flags |= 2;
                break;

            case 1:
                this.flags |= 1;
                break;

            default:
                throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\n" +
                        "Parameter name: area");
        }

        LayoutItem item = this.getParentItem();
        while (item != null) {
            item.flags |= 2;
            item = item.getParentItem();
        }
    }

    /**
     * Bit 4 routes the flags to the top of this item's run. Example: flags 6 gives newFlags (6 ^
     * 4) | 1 = 3, and that top item keeps bit 2 only if its state before the OR had bit 2 or was
     * 0. Top-level items stop after the first OR.
     */
    final void applyFlags(int flags) {
        state |= flags;
        if (((flags & 4)) != 0) {
            if (hasParentItem() != true)
                return;

            this.state |= (flags & 2);
            int newFlags = flags ^ 4 | 1;
            LayoutItem item = lastInRun();
            boolean propagate = (shouldPropagate(newFlags, item.state));
            item.state |= newFlags;
            if (!propagate) {
                item.state &= ~2;
            }

            propagateToSiblings(newFlags);
        }
    }

    /**
     * Only masks carrying bit 8 spread, and only bits 1, 8 and 16 are kept.
     */
    private void propagateToSiblings(int mask) {
        if ((mask & 8) == 0)
            return;

        mask &= 0x19;
        if (mask == 0)
            return;

        for (LayoutItem sibling : collectFollowing()) {
            sibling.state |= mask;
        }
    }

    /**
     * Gathers ancestors upward from the parent and stops at the first one that does not need
     * layout.
     */
    private Iterable<LayoutItem> collectFollowing() {
        ArrayList<LayoutItem> follow = new ArrayList<LayoutItem>();
        for (LayoutItem parent = getParentItem(); parent != null && parent.needsLayout(); parent = parent
                .getParentItem()) {
            CollectionUtil.addAndGetIndex(follow, parent);
        }

        return follow;
    }

    /**
     * Example: newFlags 3 with flag 1 gives false, with flag 0 gives true, and with flag 2 gives
     * true.
     */
    private static boolean shouldPropagate(int newFlags, int flag) {
        if ((newFlags & 2) == 0)
            return false;

        if ((flag & 2) == 2 || flag == 0)
            return true;

        return false;
    }

    final void propagateClear() {
        if (!hasParentItem()) {
            return;
        }

        getParentItem().clearLayout();
    }

    /**
     * Clears this box, then recurses through every ancestor item up to the top-level item.
     */
    final void clearLayout() {
        this.box.clearContent();
        this.box.clearMarkers();
        propagateClear();
    }

    /**
     * Returns this item if its parent does not need layout; otherwise it climbs through
     * consecutive ancestors that do.
     */
    private LayoutItem lastInRun() {
        LayoutItem itemToReturn = this;
        while (itemToReturn.getParentItem() != null && itemToReturn.getParentItem().needsLayout()) {
            itemToReturn = itemToReturn.getParentItem();
        }

        return itemToReturn;
    }

    final void resetState() {
        this.state = 0;
    }

    /**
     * Only the first call creates the remover and performs the removal; each call still returns a
     * new ItemHandle. Disposing any of these handles applies the join mode and releases the
     * remover, so the next call removes again.
     */
    final ResourceHandle createHandle() throws Exception {
        if (handle == null) {
            handle = new RangeRemover(this.box.getFieldRange(), FieldCodeUtil.getDirection(this.box), false);
            handle.performRemoval();
        }

        return new ItemHandle(this);
    }

    final void disposeHandle() {
        if (handle != null) {
            handle.applyJoinMode(FieldCodeUtil.getJoinMode(this.box));
        }

        releaseHandle();
    }

    final ElementRef getBox() {
        return this.box;
    }

    final boolean isSkipped() {
        return this.skipped;
    }

    final boolean isPersistent() {
        return this.persistent;
    }

    final boolean isFloating() {
        return this.floating;
    }

    final int getMode() {
        return this.mode;
    }

    /**
     * Always false for items below another item; a top-level item asks its box once and caches the
     * answer.
     */
    final boolean isFlagEnabled() {
        if (hasParentItem()) {
            return false;
        }

        if (this.cachedFlag == -1) {
            this.cachedFlag = (byte) (this.box.hasCachedFlag() ? 1 : 0);
        }

        if (this.cachedFlag == 1) {
            return true;
        }

        return false;
    }

    final boolean hasParentItem() {
        // True only when the parent is itself below something, meaning the parent is an item and
        // not the engine.
        if (getParent() != null && hasParent(getParent()))
            return true;
        else
            return false;
    }

    final LayoutItem getParentItem() {
        return hasParentItem() ? (LayoutItem) getParent() : null;
    }

    final LayoutItem getRoot() {
        return hasParentItem() ? this.getParentItem().getRoot() : this;
    }

    final boolean isTail() {
        if (this == lastInRun() && needsLayout()) {
            return true;
        }

        return false;
    }

    /**
     * Nonzero state always needs layout. Type code 0 never does, and a non-floating item with a
     * pending break does not.
     */
    private boolean needsLayout() {
        if (state != 0)
            return true;

        if (FieldCodeUtil.getTypeCode(this.box.getType()) == 0)
            return false;

        if (this.floating != true && isBreakPending())
            return false;

        return true;
    }

    final boolean isBreakPending() {
        // All three must hold: a break below or at this item, a breakable box, and an engine that
        // is not fixed width.
        if (this.containsBreak && this.box.isBreakable() && !getContext(getParent()).isFixedWidth()) {
            return true;
        }

        return false;
    }

    final LayoutEngine getLayoutContext() {
        return getContext(getParent());
    }

    final boolean isDirty() {
        return dirty;
    }

    final void setDirty(boolean value) {
        dirty = value;
    }

    final LayoutCallback getTag() {
        return (LayoutCallback) tag;
    }

    final int getFlags() {
        return flags;
    }

    final int getState() {
        return state;
    }

    final int getLayoutIndex() {
        return layoutIndex;
    }

    final void setLayoutIndex(int value) {
        layoutIndex = value;
    }

    final int getLayoutDepth() {
        return layoutDepth;
    }

    final void setLayoutDepth(int value) {
        layoutDepth = value;
    }

    final boolean isDirtyMark() {
        return this.dirtyMark;
    }

    final boolean isForced() {
        return this.forced;
    }

    final boolean isFlagged() {
        return this.flagged;
    }

    final byte getKind() {
        return this.kind;
    }

    final void setKind(byte value) {
        this.kind = value;
    }

    /**
     * resolved is set only after notifying, so calls that return early because no update is needed
     * or no listener exists are re-checked the next time.
     */
    final void resolveOnce() {
        if (this.resolved) {
            return;
        }

        if (!this.box.needsDocumentUpdate()) {
            return;
        }

        if (getContext(getParent()).getDocument().getListener() == null) {
            return;
        }

        getContext(getParent()).getDocument().getListener().notifyBegin();
        getContext(getParent()).getDocument().getListener().notifyEnd();
        this.resolved = true;
    }

    /**
     * Returned by createHandle; disposing it runs the item's disposeHandle.
     */
    static final class ItemHandle implements ResourceHandle {
        private LayoutItem item;

        public ItemHandle(LayoutItem item) {
            this.item = item;
        }

        public final void dispose() {
            this.item.disposeHandle();
        }
    }

    /**
     * Installed by finishLayout on children left with the marker; reset clears the content of the
     * parent item's box.
     */
    static final class ItemLayoutCallback implements LayoutCallback {
        private ElementRef box;

        ItemLayoutCallback(ElementRef box) {
            this.box = box;
        }

        public final void reset() {
            this.box.clearContent();
        }
    }

    private ElementRef box;
    private boolean floating;
    /**
     * Bit field set by addFlags: bit 1 for area 1, bit 2 for area 0 and for every ancestor.
     */
    private int flags;
    private int layoutIndex;
    private int layoutDepth;
    /**
     * Bit field ORed by applyFlags and by propagation from descendants; any nonzero value makes
     * needsLayout true.
     */
    private int state;
    private boolean dirty;
    private boolean dirtyMark;
    private boolean resolved;
    private boolean skipped;
    private boolean forced;
    // Marks children added during the current layout pass until they get a real tag
    private static Object pendingMarker = new Object();
}
