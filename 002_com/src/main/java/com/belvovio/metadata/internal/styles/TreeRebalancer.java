/*
 * Rebalances the frame items of one text line at a time. process skips lines that are already
 * valid, resets pendingIndex, lets prepareNode decide whether the line may be walked, and then
 * walks its child frames through processChildren. A child that can abort runs through
 * processChain, which visits every item the child hosts, caches the first eligible head and then
 * calls link. link either collapses the frame into the next portion, merges by splicing new frames
 * onto the owner line, registers the frame with a shared owner, or attaches it with the chain's
 * shift. currentNode and pendingIndex hold the state shared with callers through the accessors.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

final class TreeRebalancer extends NodeProcessor {
    /**
     * Set at the start of each process call and read by processChildren and isCurrentNode.
     */
    private TextLine2 currentNode;
    /**
     * When visit returns true for an item and its shift, processChain stops at once and reports an
     * abort.
     */
    private VisitedSet visitedSet = new VisitedSet();
    private NodeCache cache = new NodeCache();
    /**
     * Integer.MIN_VALUE means no pending index. hasPendingIndex tests against it, and process
     * resets it for every line it handles.
     */
    private int pendingIndex = Integer.MIN_VALUE;

    TreeRebalancer(Context context) {
        super(context);
    }

    @Override
    final void process(LayoutNode node) throws Exception {
        TextLine2 textLine = (TextLine2) node;
        if (textLine != null) {
            textLine.getPortion();
        }

        // Valid lines return before enter, so they get no matching exit call.
        if (textLine.isValid()) {
            return;
        }

        Object[] os = new Object[1];
        os[0] = textLine;
        LayoutNode.enter(textLine);
        this.pendingIndex = Integer.MIN_VALUE;
        this.currentNode = textLine;
        this.currentNode.prepare();
        // Placed root lines that have no final successor, and placed final non-root lines, are not
        // walked. The latter are cleared inside prepareNode.
        if (prepareNode(this.currentNode)) {
            Container2.register(this.currentNode);
            this.processChildren();
            // A second pass runs only when the line still has a child after the first pass and its
            // line is linked.
            if (this.currentNode.findChild(false) != null && this.currentNode.getLine().isLinked()) {
                os = new Object[1];
                os[0] = this.currentNode;
                this.processChildren();
            }

            // A line that is still active after walking is unwrapped and marked dirty.
            if (this.currentNode.isActive()) {
                BorderSprmWriter.unwrap(this.currentNode);
                this.currentNode.setDirty(true);
            } else {
                os = new Object[1];
                os[0] = this.currentNode;
            }
        }

        os = new Object[1];
        os[0] = this.currentNode.getLabel();
        LayoutNode.exit(textLine);
    }

    /**
     * Returns the one head stored by processChain, because the cache takes a head only while its
     * head is null.
     */
    final FrameItem getCacheHead() {
        return this.cache.getHead();
    }

    final int getPendingIndex() {
        return this.pendingIndex;
    }

    final void setPendingIndex(int index) {
        this.pendingIndex = index;
    }

    final boolean hasPendingIndex() {
        return this.pendingIndex != Integer.MIN_VALUE;
    }

    /**
     * Returns false before any line has been processed, and otherwise compares through
     * TypeCaster.isSame.
     */
    final boolean isCurrentNode(TextLine2 node) {
        return this.currentNode != null? TypeCaster.isSame(node, this.currentNode) : false;
    }

    /**
     * Follows nextSibling(true) from the first child and stops at the end of the chain, at a child
     * owned by another line, or once the current line turns inactive. When a child aborts or
     * becomes inactive, child is reset to null so the next round restarts at the first child. For
     * example, with children A, B, C, an abort at B makes the walk begin again at A.
     */
    private void processChildren() throws Exception {
        FrameItem child = null;

        while (child == null || child.isActive()) {
            child = child == null ? this.currentNode.getFirstChild() : child.nextSibling(true);
            if (child == null) {
                break;
            }

            if (child.getOwner() != this.currentNode) {
                break;
            }

            if (this.handleAbort(child) || !child.isActive()) {
                Object[] os;
                if (child.isActive()) {
                    os = new Object[1];
                    os[0] = this.currentNode;
                } else {
                    os = new Object[]{this.currentNode, child};
                }

                child = null;
            }

            if (!this.currentNode.isActive()) {
                break;
            }
        }

    }

    /**
     * An active frame is resolved before the check, and frames that cannot abort return false
     * without running processChain.
     */
    private boolean handleAbort(FrameItem frame) throws Exception {
        if (frame != null && frame.isActive()) {
            frame.resolve();
        }

        if (!frame.canAbort()) {
            return false;
        } else {
            Object[] os = new Object[1];
            os[0] = frame;
            boolean abort = this.processChain(frame);
            os = new Object[]{frame, abort ? " with abort" : ""};
            return abort;
        }
    }

    private boolean processChain(FrameItem head) throws Exception {
        head.begin();
        // The shift is taken from the head's offset before any item is visited and is later passed
        // to link.
        int shift = head.getOffset();

        // Only items whose host is the head belong to this chain, and the walk ends at the first
        // item with a different host.
        for (FrameItem item = head; item != null && item.getHost() == head; item = (FrameItem) item.getNext()) {
            // An item counts as spiked when it is a root with neither a target nor a secondary
            // target. Hidden items, and fixed items that are spiked, are only marked dirty.
            boolean spiked = item.isRoot() && item.getTarget() == null && item.getSecondaryTarget() == null;
            if (!item.isHidden() && (!item.isFixed() || !spiked)) {
                if (this.visitedSet.visit(item, shift)) {
                    return true;
                }

                // An item that is inactive after its visit ends the chain with no caching and no
                // linking.
                if (!item.isActive()) {
                    return false;
                }
                item.getOwner().isActive();
                item.isDetached();
            } else {
                item.isRoot();
                item.getTarget();
                item.getSecondaryTarget();
                item.setDirty(true);
            }
        }

        if (head.isActive()) {
            head.resolve();
        }

        // Only the first eligible head is ever cached, because later heads find the cache head
        // already set.
        if (this.cache.getHead() == null && NodeCache.isEligible(head)) {
            this.cache.add(head);
            if (head.isActive()) {
                TextLine2 owner = (TextLine2) head.getOwner();
            }
        }

        link(head, shift);
        return false;
    }

    /**
     * Unplaced lines and placed non-root lines that are not final return true. A placed root
     * returns true only when its next line is final, and in that case its dirty flag is cleared. A
     * placed final non-root line has its head target, style and decoration cleared, is marked
     * dirty, and returns false.
     */
    static boolean prepareNode(TextLine2 node) throws Exception {
        if (!node.isPlaced()) {
            return true;
        } else {
            boolean finalFlag;
            if (node.isRoot()) {
                TextLine2 next;
                if ((next = (TextLine2) node.getNext()) == null) {
                    finalFlag = false;
                } else {
                    finalFlag = next.isFinal();
                    boolean collapsibleRoot = finalFlag;
                    if (finalFlag) {
                        node.setDirty(false);
                    }

                    finalFlag = collapsibleRoot;
                }

                return finalFlag;
            } else if (!node.isFinal()) {
                return true;
            } else {
                // Root lines have already returned, so this check always passes here.
                if (!node.isRoot()) {
                    ((FrameItem) node.getHead()).setTarget(null);
                }

                node.setStyle(null);
                node.setDecoration(null);
                node.isRoot();
                Object[] os = new Object[1];
                os[0] = node.toString();
                node.setDirty(true);
                return false;
            }
        }
    }

    /**
     * Does nothing when there is no right sibling or the sibling shares the frame's portion.
     * Collapse is tried first. A mergeable pair with different owners is spliced, a non-mergeable
     * pair with the same owner is registered, and every other case, including a mergeable pair
     * with the same owner, is attached with the shift.
     */
    private static void link(FrameItem frame, int shift) throws Exception {
        if (frame != null) {
            frame.resolve();
        }

        FrameItem right = frame.nextSibling(true);
        if (right == null) {
            return;
        }

        if (right.getPortion() == frame.getPortion()) {
            right.getOwner();
            frame.getOwner();
            return;
        }

        if (tryCollapse(frame, right)) {
            return;
        }

        boolean merge;
        if ((merge = canMerge(frame, right)) && right.getOwner() != frame.getOwner()) {
            FrameItem node = splice(frame);
            LayoutNode unwrapped;
            // The unwrapped bounds of the right frame, if any, are reparented under the first
            // spliced frame.
            if ((unwrapped = BorderSprmWriter.unwrapBounds((BoundsBox) right)) != null) {
                unwrapped.setParent(node);
            }
        } else if (!merge && right.getOwner() == frame.getOwner()) {
            ((TextLine2) right.getOwner()).register(frame);
        } else {
            BorderSprmWriter.attach(frame, right, shift);
        }

        if (merge && frame.getTarget() != null) {
            mergeLink(frame, right);
        }

    }

    /**
     * Non-inline frames continue only with a special portion whose span count is not 2. Inline
     * frames continue only with at most one cell. The target's head is then rebound to the right
     * frame's resolved binding, and the left offset is shifted by its own offset minus the
     * target's offset. For example, offsets 12 and 5 give shiftOffset(7).
     */
    private static void mergeLink(FrameItem left, FrameItem target) throws Exception {
        if (!left.getKind().isInline() && !FormatFlags.isSpecial(left.getPortion())) {
            return;
        }

        Metrics metrics;
        if (!left.getKind().isInline()) {
            metrics = (Metrics) ((TextPortion) left.getPortion()).getMetrics();
            if (metrics.getSpanCount() == 2) {
                return;
            }
        }

        if (left.getKind().isInline()) {
            metrics = (Metrics) ((TextPortion) left.getPortion()).getMetrics();
            if (metrics.getCellCount() > 1) {
                return;
            }
        }

        if (left.getTarget() != null) {
            left.getTarget().isDetached();
        }

        TextPortion leftPortion = (TextPortion) left.getPortion();
        TextPortion targetPortion = (TextPortion) target.getPortion();
        left.isDetached();
        int targetOffset = left.getTarget().getOffset();
        Binding binding = target.getContext().getResolver().resolve(target, true);
        ((BindingTarget) left.getTarget().getHead()).setTarget(binding);
        left.shiftOffset(left.getOffset() - targetOffset);
        left.setDirty(true);
    }

    /**
     * Collapses only when the right portion directly follows the left portion, has span 1 and is
     * splittable. The item after the last visible non-root item from the left onward is then
     * rebased onto the right portion's first frame.
     */
    private static boolean tryCollapse(FrameItem left, FrameItem right) throws Exception {
        if (right != null) {
            right.resolve();
        }

        TextPortion leftPortion = (TextPortion) left.getPortion();
        TextPortion rightPortion = (TextPortion) right.getPortion();
        if ((TextPortion) leftPortion.getNextPortion() != rightPortion) {
            return false;
        } else {
            if (rightPortion != null) {
                if (((Metrics) rightPortion.getMetrics()).getSpan() == 1) {
                    if (rightPortion.isSplittable()) {
                        // Last visible, non-root item of the chain
                        FrameItem frame = null;

                        for (FrameItem node = left; node != null; node = (FrameItem) node.getNext()) {
                            if (!node.isHidden() && !node.isRoot()) {
                                frame = node;
                            }
                        }

                        // With no visible non-root item, or none after it, there is nothing to
                        // rebase and the collapse is refused.
                        if (frame == null) {
                            return false;
                        }

                        FrameItem next;
                        if ((next = (FrameItem) frame.getNext()) == null) {
                            return false;
                        }

                        skipWrappers(next, rightPortion.getFirstFrame());
                        return true;
                    }
                }
            }

            return false;
        }
    }

    private static void skipWrappers(FrameItem left, FrameItem right) throws Exception {
        if (left != null) {
            left.isRoot();
        }

        if (left == null) {
            return;
        }

        FrameItem head;
        head = rebase(left, right);
        finish(head);
    }

    /**
     * The head is the right frame when both frames share an owner, and otherwise the first frame
     * spliced from the left. At most the smaller of the two cell counts is walked, and only
     * indices below splitIndex stay visible. For example, cell counts 3 and 4 with splitIndex 1
     * leave node 0 visible, hide nodes 1 and 2, and return node 1. The result is null when
     * splitIndex is not reached.
     */
    private static FrameItem rebase(FrameItem left, FrameItem right) {
        TextLine2 leftOwner = (TextLine2) left.getOwner();
        FrameItem head = leftOwner == (TextLine2) right.getOwner() ? right : splice(left);
        int cellCount = ((Metrics) ((TextPortion) left.getPortion()).getMetrics()).getCellCount();
        int headCellCount = ((Metrics) ((TextPortion) head.getPortion()).getMetrics()).getCellCount();
        int splitIndex = left.getSplitIndex();
        FrameItem result = null;
        FrameItem node = head;

        for (int i = 0; i < cellCount && i < headCellCount && node != null; ++i) {
            node.setVisible(i < splitIndex);
            if (i == splitIndex) {
                result = node;
            }

            node = (FrameItem) node.getNext();
        }

        return result;
    }

    /**
     * Moves the children of every preceding item into start, nearest first, and then sets status
     * 5.
     */
    private static void finish(FrameItem start) throws Exception {
        for (FrameItem previous = (FrameItem) start.getPrevious(); previous != null; previous = (FrameItem) previous.getPrevious()) {
            moveChildren(previous, start);
        }

        start.setStatus(5);
    }

    /**
     * Moves the source's chain of children onto the target. The target keeps its own tail if it
     * has one, and the old tail is refreshed before and after the move when the target already had
     * a head. Head and tail of the source are cleared at the end.
     */
    private static void moveChildren(BoundsBox source, BoundsBox target) {
        if (source != null && target != null) {
            if (source != target) {
                LayoutNode oldHead = source.getHead();
                LayoutNode oldTail = source.getTail();
                LayoutNode targetHead;
                if ((targetHead = target.getHead()) != null && oldTail != null) {
                    ((ConnectedShape) oldTail).refresh();
                }

                // The next link is read before the child is reattached
                LayoutNode next;
                for (LayoutNode child = oldHead; child != null; child = next) {
                    next = child.getNextInChain();
                    child.attachTo(target);
                }

                if (target.getTail() == null) {
                    target.setTail(oldTail);
                }

                if (source.getHead() != null) {
                    target.setHead(oldHead);
                }

                if (targetHead != null && oldTail != null) {
                    ((ConnectedShape) oldTail).refresh();
                }

                source.setHead(null);
                source.setTail(null);
            }
        }
    }

    /**
     * Requires a splittable right portion, an unlocked left frame, no double wrapper among the
     * items the left frame hosts, and a non-negative width left after the left frame. A connected
     * shape whose owner is valid must also fit that space. Its width is the shape span when its
     * flags equal 32 and the node width otherwise. For example, width 100 and length 70 leave 30,
     * so a shape 25 wide fits and one 40 wide does not.
     */
    private static boolean canMerge(FrameItem left, FrameItem right) throws Exception {
        if (!((TextPortion) right.getPortion()).isSplittable()) {
            return false;
        } else if (left.isLocked()) {
            return false;
        } else {
            FrameItem node = left;

            while (node != null && node.getHost() == left) {
                if (hasDoubleWrapper(node)) {
                    return false;
                }

                node = (FrameItem) node.getNext();
            }

            // Width left on the owning line after this item
            int lineSpace;
            if ((lineSpace = ((TextLine2) left.getOwner()).getWidth() - left.getLength()) < 0) {
                return false;
            } else {
                ConnectedShape shape;
                if ((shape = right.getConnected()) == null) {
                    return true;
                } else {
                    if (((NodeWalker2) shape.getOwner()).isValid()) {
                        shape.isValid();
                        int shapeWidth;
                        boolean fits = (shapeWidth = 32 == shape.getFlags() ? shape.getSpan() : ((Node4) shape).getWidth()) <= lineSpace;
                        return fits;
                    } else {
                        return true;
                    }
                }
            }
        }
    }

    /**
     * True when the tail line ends in a letter whose previous non-spacer run has code 10528, or
     * when a single space-like run sits between them, with spacer runs skipped at each step.
     */
    private static boolean hasDoubleWrapper(FrameItem start) throws Exception {
        if (!(start.getTail() instanceof TextLine)) {
            return false;
        } else {
            TextLine line = (TextLine) start.getTail();
            CharRun lastRun;
            if (!CharClass.isLetter((lastRun = line.findTrailingRun(true, true)).getCode())) {
                return false;
            } else {
                CharRun prev;
                if ((prev = skipSpacers(lastRun)) == null) {
                    return false;
                } else if (prev.getCode() == 10528) {
                    prev.getPortion();
                    lastRun.getPortion();
                    return true;
                } else if (!CharClass.isSpaceLike(prev.getCode())) {
                    return false;
                } else {
                    prev.getPortion();
                    lastRun.getPortion();
                    if ((prev = skipSpacers(prev)) == null) {
                        return false;
                    } else {
                        return prev.getCode() == 10528;
                    }
                }
            }
        }
    }

    /**
     * Returns the nearest earlier run that is not a SpacerRun, or null when none exists.
     */
    private static CharRun skipSpacers(CharRun run) {
        CharRun prev = (CharRun) run.getPrevious();

        while (prev != null && prev instanceof SpacerRun) {
            prev = (CharRun) prev.getPrevious();
        }

        return prev;
    }

    /**
     * Splits the first frame of the next portion into new items, each bound to that portion and to
     * the left frame's owner line and chained in order. The last new item is linked before the old
     * first frame and becomes the owner line's last item. The portion's first frame and owner are
     * then taken from the new items. splitItems must return at least one item, because the last
     * element is read unguarded.
     */
    private static FrameItem splice(FrameItem left) {
        TextPortion portion = (TextPortion) left.getPortion();
        TextPortion rightPortion = (TextPortion) ((TextPortion) left.getPortion()).getNextPortion();
        ((TextPortion) ((TextPortion) left.getPortion()).getNextPortion()).getFirstFrame();
        left.detachFrame();
        left.unlinkAll();
        // The next portion is read again after detaching and unlinking, and that value is the one
        // that receives the new frames.
        rightPortion = (TextPortion) ((TextPortion) left.getPortion()).getNextPortion();
        FrameItem[] newFrames = rightPortion.getFirstFrame().splitItems();
        FrameItem tail = rightPortion.getFirstFrame();

        for (int i = 0; i < newFrames.length; ++i) {
            newFrames[i].setPortion(rightPortion);
            newFrames[i].setLine((TextLine2) left.getOwner());
            if (i > 0) {
                newFrames[i].linkPrevious(newFrames[i - 1]);
            }

            if (i < newFrames.length - 1) {
                newFrames[i].linkNext(newFrames[i + 1]);
            }

            tail = (FrameItem) tail.getNext();
        }

        newFrames[newFrames.length - 1].linkNext(rightPortion.getFirstFrame());
        rightPortion.getFirstFrame().linkPrevious(newFrames[newFrames.length - 1]);
        ((TextLine2) left.getOwner()).setLast(newFrames[newFrames.length - 1]);
        rightPortion.setFirstFrame(newFrames[0]);
        rightPortion.setOwner((TextLine2) newFrames[0].getOwner());
        return newFrames[0];
    }
}
