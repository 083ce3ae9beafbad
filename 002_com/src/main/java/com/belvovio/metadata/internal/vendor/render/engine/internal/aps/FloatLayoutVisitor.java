/*
 * Reflows page content that overflows a page area onto further pages. layoutLines measures each
 * incoming page, ignoring excluded elements, and stacks the children of qualifying pages
 * vertically into one combined document. It then traverses that document with this visitor: the
 * visit callbacks rebuild each leaf element's chain of enclosing groups from nodeStack and queue
 * it as a FlowItem in pendingItems. flowPending drains pendingItems one page per round, shifting
 * items up by the page height from the second round on. In each round it keeps what fits, clips
 * tall or anchored items to the page frame and requeues items that start past the usable width.
 * The nested FilteredCopyVisitor builds a copy without excluded elements, which is used only for
 * measuring.
 */
package com.belvovio.metadata.internal.vendor.render.engine.internal.aps;

import com.belvovio.metadata.internal.vendor.render.engine.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.vendor.render.engine.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.vendor.render.engine.Collections.Generic.NodeStack;
import com.belvovio.metadata.internal.vendor.render.engine.internal.drawing.Paint2;
import com.belvovio.metadata.internal.vendor.render.engine.internal.geometry.RectF;
import com.belvovio.metadata.internal.vendor.render.engine.internal.geometry.SizeF;
import com.belvovio.metadata.internal.vendor.render.engine.internal.paths.BoundsCalculator;
import com.belvovio.metadata.internal.vendor.render.engine.internal.paths.Break;
import com.belvovio.metadata.internal.vendor.render.engine.internal.paths.Chart;
import com.belvovio.metadata.internal.vendor.render.engine.internal.paths.Drawing;
import com.belvovio.metadata.internal.vendor.render.engine.internal.paths.Element2;
import com.belvovio.metadata.internal.vendor.render.engine.internal.paths.ElementRef;
import com.belvovio.metadata.internal.vendor.render.engine.internal.paths.Execution;
import com.belvovio.metadata.internal.vendor.render.engine.internal.paths.Header;
import com.belvovio.metadata.internal.c.a.s.internal.paths.ImageElement;
import com.belvovio.metadata.internal.vendor.render.engine.internal.paths.LineShape;
import com.belvovio.metadata.internal.vendor.render.engine.internal.paths.Margin;
import com.belvovio.metadata.internal.vendor.render.engine.internal.paths.NodeGroup;
import com.belvovio.metadata.internal.c.a.s.internal.paths.PathData;
import com.belvovio.metadata.internal.vendor.render.engine.internal.paths.PathShape;
import com.belvovio.metadata.internal.vendor.render.engine.internal.paths.Picture;
import com.belvovio.metadata.internal.vendor.render.engine.internal.paths.Run;
import com.belvovio.metadata.internal.vendor.render.engine.internal.paths.Section;
import com.belvovio.metadata.internal.vendor.render.engine.internal.paths.Shape2;
import com.belvovio.metadata.internal.vendor.render.engine.internal.paths.ShapeGroup;
import com.belvovio.metadata.internal.vendor.render.engine.internal.paths.SvgDocument;
import com.belvovio.metadata.internal.vendor.render.engine.internal.paths.Visitor;
import com.belvovio.metadata.internal.vendor.render.engine.internal.utils.TypeConverter;
import com.belvovio.metadata.internal.vendor.render.engine.ms.System.Disposable;
import com.belvovio.metadata.internal.vendor.render.engine.ms.System.MathHelper;

import java.util.Iterator;

public class FloatLayoutVisitor extends Visitor {
    /**
     * Document being filled: set by visit(SvgDocument) during traversal, then replaced with a
     * fresh page on each round of flowPending.
     */
    private SvgDocument currentBlock;
    /**
     * Elements collected during traversal, each wrapped with its rebuilt group chain; flowPending
     * consumes and refills it until it is empty.
     */
    private ItemList<FloatLayoutVisitor.FlowItem> pendingItems = new ItemList<>();
    /**
     * Page area given to layoutLines; its width bounds the usable line width, and its height is
     * both the fit limit and the per-round upward shift.
     */
    private RectF pageRect = RectF.Empty.Clone();
    /**
     * Output groups open during traversal; the top entry is where the copy of a newly visited
     * group is attached.
     */
    private NodeStack<Element2> nodeStack = new NodeStack<>();
    /**
     * Elements marked excluded; only containsKey is used, and the Boolean values are never read.
     */
    private Dictionary2<ElementRef, Boolean> excludedNodes;

    public FloatLayoutVisitor(Dictionary2<ElementRef, Boolean> excluded) {
        this.excludedNodes = excluded;
    }

    /**
     * svgPages is rewritten in place: pages that are not merged keep their order, and pages
     * produced by the flow are appended after them. An empty list is left untouched.
     */
    public final void layoutLines(ItemList<SvgDocument> svgPages, RectF excludedArea) {
        this.pageRect.assignFrom(excludedArea);
        if (svgPages.size() != 0) {
            float rowAccuHeight = 0.0F;
            // The combined row takes the size of the first page, whatever the sizes of the later
            // pages.
            SvgDocument rowSvg = new SvgDocument(svgPages.get_Item(0).getWidth(), svgPages.get_Item(0).getHeight());
            ItemList<SvgDocument> normalSvgs = new ItemList<>();

            for(int i = 0; i < svgPages.size(); ++i) {
                SvgDocument svg = svgPages.get_Item(i);
                RectF svgRect = new RectF();
                // With exclusions present, bounds come from a filtered copy, so excluded elements
                // cannot make a page count as overflowing.
                if (this.excludedNodes.size() > 0) {
                    FloatLayoutVisitor.FilteredCopyVisitor excludedVisitor = new FloatLayoutVisitor.FilteredCopyVisitor(this.excludedNodes);
                    excludedVisitor.accept(svg);
                    svgRect.assignFrom(measureNode(excludedVisitor.getCopiedBlock()));
                } else {
                    svgRect.assignFrom(measureNode(svg));
                }

                // A page enters the row path when its content bounds exceed the page in both width
                // and height, or once the row already holds children. Example: a 600x800 page with
                // 650x900 bounds qualifies, but 650x700 bounds do not unless the row has started.
                if (!(svgRect.getWidth() <= svg.getWidth()) && !(svgRect.getHeight() <= svg.getHeight()) || rowSvg.getChildCount() != 0) {
                    // If the pages differ in position, a page on this path is kept as it is rather
                    // than merged.
                    if (!this.isUniformRow(svgPages)) {
                        normalSvgs.addItem(svg);
                    } else {
                        // Stack the page's children below the rows already collected
                        for(int j = 0; j < svg.getChildCount(); ++j) {
                            NodeGroup svgCopy = new NodeGroup();
                            svgCopy.addChild(svg.getChild(j));
                            rowSvg.addChild(svgCopy);
                            // Each child gets its own group shifted down by the content heights of
                            // the pages stacked before it; for example, heights 300 and 250 put
                            // the third page's children at y offset 550.
                            svgCopy.setTransform(new Paint2(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, rowAccuHeight));
                        }

                        // Uses the measured content height, not the page height, so pages are
                        // packed by their visible content.
                        rowAccuHeight += svgRect.getHeight();
                    }
                } else {
                    normalSvgs.addItem(svg);
                }
            }

            // When no page was merged, nothing is flowed and the pages pass through unchanged.
            if (rowSvg.getChildCount() > 0) {
                // Traverse the combined row so its elements become pending flow items
                this.accept(rowSvg);
                // The flow page size is that of the document created by visit(SvgDocument) in the
                // traversal above, which is the first page's size.
                this.flowPending(normalSvgs, new SizeF(this.currentBlock.getWidth(), this.currentBlock.getHeight()));
            }

            // Replaces the caller's list contents with the unmerged pages followed by the flow
            // pages.
            svgPages.clear();
            svgPages.appendCollection(normalSvgs);
        }
    }

    /**
     * Returns true when every consecutive pair of pages has equal X and Y; a null list or one with
     * fewer than two pages counts as uniform.
     */
    private boolean isUniformRow(ItemList<SvgDocument> svgPages) {
        if (svgPages != null && svgPages.size() >= 2) {
            for(int i = 0; i < svgPages.size(); ++i) {
                if (i + 1 >= svgPages.size()) {
                    return true;
                }

                if (svgPages.get_Item(i).getX() != svgPages.get_Item(i + 1).getX() || svgPages.get_Item(i).getY() != svgPages.get_Item(i + 1).getY()) {
                    return false;
                }
            }

            return true;
        } else {
            return true;
        }
    }

    /**
     * Builds a new Margin around a clone of rect and keeps the spacing value. Mode 0 carries over
     * the position, mode 7 carries over the offset, and any other mode is passed to the
     * constructor together with the rect.
     */
    public static Margin rebaseSpacing(Margin spacing, RectF rect) {
        return spacing.getMode() != 0 ? (spacing.getMode() == 7 ? new Margin(rect.Clone(), spacing.getOffset(), spacing.getSpacing()) : new Margin(spacing.getMode(), rect.Clone(), spacing.getSpacing())) : new Margin(rect.Clone(), spacing.getPosition(), spacing.getSpacing());
    }

    /**
     * Copies the group structure in depth: each nested NodeGroup is rebuilt recursively through
     * copyStyleOnly, while non-group children are added as the same instances.
     */
    private NodeGroup expandNode(NodeGroup node) {
        NodeGroup expanded = this.copyStyleOnly(node);

        for(int i = 0; i < node.getChildCount(); ++i) {
            if (TypeConverter.isInstanceOf(node.getChild(i), NodeGroup.class)) {
                expanded.addChild(this.expandNode(TypeConverter.castTo(node.getChild(i), NodeGroup.class)));
            } else {
                expanded.addChild(node.getChild(i));
            }
        }

        return expanded;
    }

    /**
     * Copies a group shallowly: its transform is cloned, and the same clip and child instances are
     * added to the new group.
     */
    private static NodeGroup copyNode(NodeGroup node) {
        NodeGroup copied = new NodeGroup();
        if (node.getTransform() != null) {
            copied.setTransform(node.getTransform().Clone());
        }

        copied.setClip(node.getClip());

        for(int i = 0; i < node.getChildCount(); ++i) {
            copied.addChild(node.getChild(i));
        }

        return copied;
    }

    @Override
    public void visit(SvgDocument block) {
        // Starts an empty output document of the same size as the root of nodeStack; group copies
        // attach beneath it, while leaf elements go to pendingItems.
        this.currentBlock = new SvgDocument(block.getWidth(), block.getHeight());
        this.nodeStack.push(this.currentBlock);
    }

    /**
     * Emits one page into list per round until pendingItems is empty. Each round works on deep
     * copies of the pending items. It measures them and derives excludedExtent, a strip at the
     * right edge of pageRect to keep clear. It then places each copy on the page, clips it to the
     * page frame or requeues it.
     */
    private void flowPending(ItemList<SvgDocument> list, SizeF flowSize) {
        // The first round uses positions as collected; each later round first moves every item up
        // by the pageRect height.
        boolean firstRow = true;

        while(this.pendingItems.size() > 0) {
            this.currentBlock = new SvgDocument(flowSize.getWidth(), flowSize.getHeight());
            ItemList<RectF> newRects = new ItemList<>();
            float excludedExtent = 0.0F;
            ItemList<FloatLayoutVisitor.FlowItem> itemCopies = new ItemList<>();

            // First pass: copy and measure each item, and find the largest overlap among free
            // items that cross the page's right edge.
            Iterator iterator = this.pendingItems.getEnumerator();
            try {
                while(iterator.hasNext()) {
                    FloatLayoutVisitor.FlowItem item = (FloatLayoutVisitor.FlowItem)iterator.next();
                    NodeGroup expanded = this.expandNode(item.getNode());
                    itemCopies.addItem(new FloatLayoutVisitor.FlowItem(expanded, item.isExcluded(), item.isAnchored(), item.isSplittable()));
                    // Items with no transform get a fresh Paint2, so the translate calls below
                    // have something to modify.
                    if (expanded.getTransform() == null) {
                        expanded.setTransform(new Paint2());
                    }

                    if (!firstRow) {
                        expanded.getTransform().translate(0.0F, -this.pageRect.getHeight());
                    }

                    RectF itemRect = measureNode(expanded).Clone();
                    // The rect is recorded before any skip below, so newRects stays index-aligned
                    // with pendingItems and itemCopies.
                    newRects.addItem(itemRect.Clone());
                    // Only free items qualify: not excluded, not anchored, starting at or left of
                    // the page width, wider than the page and no taller than it.
                    if (!item.isExcluded() && !item.isAnchored() && itemRect.getX() <= this.pageRect.getWidth() && itemRect.getWidth() > this.pageRect.getWidth() && itemRect.getHeight() <= this.pageRect.getHeight()) {
                        float overlap = this.pageRect.getWidth() - itemRect.getX();
                        // Splittable items whose overlap is at least 0.3 of the page height do not
                        // widen the strip. Example: width 500, height 200 and an item at x 400
                        // with width 600 give an overlap of 100; since 100 / 200 = 0.5, a
                        // splittable item is skipped, while a non-splittable one sets
                        // excludedExtent to 100.
                        if (item.isSplittable() && !(overlap / this.pageRect.getHeight() < 0.3)) {
                            continue;
                        }

                        excludedExtent = MathHelper.max(excludedExtent, overlap);
                    }
                }
            } finally {
                if (TypeConverter.isIterator(iterator, Disposable.class)) {
                    ((Disposable)iterator).dispose();
                }
            }

            // The second pass tests against a line one unit left of the strip.
            float limit = this.pageRect.getWidth() - excludedExtent - 1.0F;

            for(int i = 0; i < newRects.size(); ++i) {
                RectF itemRect = newRects.get_Item(i).Clone();
                FloatLayoutVisitor.FlowItem item = this.pendingItems.get_Item(i);
                // An item that starts less than 5 units left of limit widens the strip to its gap.
                // Example: width 500 and extent 0 give limit 499, and an item at x 496 wider than
                // 499 sets the extent to 3. An extent of 5 or more cannot change here.
                if (!item.isExcluded() && !item.isAnchored() && itemRect.getX() <= limit && itemRect.getWidth() > limit && itemRect.getHeight() <= this.pageRect.getHeight()
                        && limit - itemRect.getX() < 5.0F) {
                    excludedExtent = MathHelper.max(excludedExtent, limit - itemRect.getX());
                }
            }

            int index = 0;
            // Cleared only now because the passes above read the flags by index from this round's
            // items; it is refilled below for the next round.
            this.pendingItems.clear();
            // Example: width 500 and extent 100 give 400, so items starting at x 400 or beyond are
            // deferred.
            float availableWidth = this.pageRect.getWidth() - excludedExtent;
            Iterator copyIterator = itemCopies.getEnumerator();

            try {
                while(copyIterator.hasNext()) {
                    FloatLayoutVisitor.FlowItem item = (FloatLayoutVisitor.FlowItem)copyIterator.next();
                    RectF itemRect = newRects.get_Item(index++).Clone();
                    // Items that start in the strip and fit the page height go to the next round
                    // instead of this page, shifted down by excludedExtent.
                    if (itemRect.getX() >= availableWidth && itemRect.getHeight() <= this.pageRect.getHeight()) {
                        this.pendingItems.addItem(new FloatLayoutVisitor.FlowItem(item.getNode(), item.isExcluded(), item.isAnchored(), item.isSplittable()));
                        item.getNode().getTransform().translate(0.0F, excludedExtent);
                    } else if (!item.isExcluded() && itemRect.getHeight() > this.pageRect.getHeight() || item.isAnchored()) {
                        NodeGroup wrapNode = copyNode(item.getNode());
                        // wrapNode was copied first with a cloned transform, so the downward shift
                        // below applies only to the requeued item, which also has its excluded
                        // flag cleared.
                        if (itemRect.getWidth() > availableWidth) {
                            this.pendingItems.addItem(new FloatLayoutVisitor.FlowItem(item.getNode(), false, item.isAnchored(), item.isSplittable()));
                            item.getNode().getTransform().translate(0.0F, excludedExtent);
                        }

                        this.wrapWithFrame(wrapNode);
                    } else {
                        // Everything else is placed unclipped, including every excluded,
                        // non-anchored item that was not deferred.
                        this.currentBlock.addChild(item.getNode());
                    }
                }
            } finally {
                if (TypeConverter.isIterator(copyIterator, Disposable.class)) {
                    ((Disposable)copyIterator).dispose();
                }

            }

            // Each round appends exactly one page, even when all of its items were deferred.
            list.addItem(this.currentBlock);
            firstRow = false;
        }

    }

    /**
     * Wraps target in a group clipped to a rectangle spanning the current page's width and
     * pageRect's vertical band, then adds it to the current page.
     */
    private void wrapWithFrame(NodeGroup target) {
        PathData frameData = new PathData();
        frameData.addRectangle(new RectF(0.0F, this.pageRect.getY(), this.currentBlock.getWidth(), this.pageRect.getHeight()));
        NodeGroup frameWrapper = new NodeGroup();
        ShapeGroup clipGroup = new ShapeGroup();
        clipGroup.addChild(frameData);
        frameWrapper.setClip(clipGroup);
        frameWrapper.addChild(target);
        this.currentBlock.addChild(frameWrapper);
    }

    @Override
    public void endVisit(SvgDocument block) {
        this.nodeStack.pop();
    }

    /**
     * Copies only the group's own state: a cloned transform and the clip, which is then given a
     * clone of its transform. Children are not copied.
     */
    private NodeGroup copyStyleOnly(NodeGroup node) {
        NodeGroup copy = new NodeGroup();
        if (node.getTransform() != null) {
            copy.setTransform(node.getTransform().Clone());
        }

        if (node.getClip() != null) {
            copy.setClip(node.getClip());
            if (node.getClip().getTransform() != null) {
                copy.getClip().setTransform(node.getClip().getTransform().Clone());
            }
        }

        return copy;
    }

    @Override
    public void visit(NodeGroup node) {
        // Attaches a childless copy to the current top group and makes it the new top so nested
        // groups attach under it; endVisit(NodeGroup) pops it again.
        NodeGroup copy = this.copyStyleOnly(node);
        this.nodeStack.peek().addChild(copy);
        this.nodeStack.push(copy);
    }

    @Override
    public void endVisit(NodeGroup node) {
        this.nodeStack.pop();
    }

    /**
     * Uses a new BoundsCalculator for each call.
     */
    public static RectF measureNode(ElementRef node) {
        BoundsCalculator bc = new BoundsCalculator();
        return bc.measure(node);
    }

    // Rebuilds the chain of open groups below the document and returns the innermost copy
    private NodeGroup buildAncestorChain() {
        // Empty root of the chain; collectItem later reaches it again through rootOf.
        NodeGroup current = new NodeGroup();
        // With only one entry on the stack, the element goes straight into this root.
        if (this.nodeStack.size() > 1) {
            Element2[] fullStack = this.nodeStack.toArray(new Element2[0]);

            // Skips the last array entry and nests one style-only copy per remaining entry, each
            // inside the previous one; each entry is cast to NodeGroup.
            for(int i = fullStack.length - 2; i >= 0; --i) {
                NodeGroup child = this.copyStyleOnly((NodeGroup)fullStack[i]);
                current.addChild(child);
                current = child;
            }
        }

        return current;
    }

    /**
     * Follows getParent links up to a node with no parent and returns that node as a NodeGroup.
     */
    private NodeGroup rootOf(ElementRef node) {
        return node.getParent() == null ? (NodeGroup)node : this.rootOf(node.getParent());
    }

    /**
     * Collapses a chain of groups from the bottom up, following only the first child at each
     * level. Returns null when the chain ends in a group with no children, and returns unchanged
     * the first group whose first child is not a group. A clip-free level that has a transform is
     * folded into its parent: its transform is multiplied into the parent's and its children move
     * up. A level with a clip stays nested.
     */
    private NodeGroup mergeWithParent(NodeGroup current) {
        if (current.getChildCount() == 0) {
            return null;
        } else {
            NodeGroup child = TypeConverter.castTo(current.getChild(0), NodeGroup.class);
            if (child == null) {
                return current;
            } else {
                NodeGroup merged = this.mergeWithParent(child);
                if (merged == null) {
                    return null;
                } else {
                    // The child is detached before its contents or the merged group are re-added
                    // here.
                    current.removeChild(child);
                    if (merged.getClip() == null) {
                        if (merged.getTransform() != null) {
                            if (current.getTransform() == null) {
                                current.setTransform(new Paint2());
                            }

                            // A transform is created first if missing, so the child's transform
                            // has a target to combine into.
                            current.getTransform().multiply(merged.getTransform(), 0);

                            for(int i = 0; i < merged.getChildCount(); ++i) {
                                current.addChild(merged.getChild(i));
                            }
                        }
                    } else {
                        current.addChild(merged);
                    }

                    return current;
                }
            }
        }
    }

    /**
     * Queues one element as a standalone item that carries copies of all the groups enclosing it.
     */
    private void collectItem(ElementRef element) {
        NodeGroup container = this.buildAncestorChain();
        container.addChild(element);
        // Collapsing starts from the chain's outermost node, not from the innermost container.
        NodeGroup csg = this.mergeWithParent(this.rootOf(container));
        // A null result drops the element without queueing it.
        if (csg == null) {
            return;
        }

        // This outer group has no transform; flowPending gives its copy a fresh one, so the
        // per-round shifts stay outside the element's collapsed transforms.
        NodeGroup wrapper = new NodeGroup();
        wrapper.addChild(csg);
        // Flags: excluded when the element is a key in excludedNodes; anchored when it is a
        // ShapeGroup with a stroke; splittable for any ShapeGroup, so a stroked ShapeGroup is
        // both.
        this.pendingItems.addItem(new FloatLayoutVisitor.FlowItem(wrapper, this.excludedNodes.containsKey(element),
                TypeConverter.isInstanceOf(element, ShapeGroup.class) && ((ShapeGroup)element).getStroke() != null,
                TypeConverter.isInstanceOf(element, ShapeGroup.class)));
    }

    @Override
    public void visit(Break element) {
        this.collectItem(element);
    }

    /**
     * ShapeGroup is queued at endVisit rather than visit, unlike the other element types here.
     */
    @Override
    public void endVisit(ShapeGroup element) {
        this.collectItem(element);
    }

    @Override
    public void visit(ImageElement element) {
        this.collectItem(element);
    }

    @Override
    public void visit(Chart element) {
        this.collectItem(element);
    }

    @Override
    public void visit(Run element) {
        this.collectItem(element);
    }

    @Override
    public void visit(Section element) {
        this.collectItem(element);
    }

    @Override
    public void visit(Drawing element) {
        this.collectItem(element);
    }

    @Override
    public void visit(Header element) {
        this.collectItem(element);
    }

    @Override
    public void visit(Picture element) {
        this.collectItem(element);
    }

    @Override
    public void visit(Shape2 element) {
        this.collectItem(element);
    }

    @Override
    public boolean visit(Execution element) {
        this.collectItem(element);
        return true;
    }

    /**
     * Holds one queued item: its wrapped node and the excluded, anchored and splittable flags that
     * flowPending reads.
     */
    public static class FlowItem {
        private NodeGroup node;
        private boolean excluded;
        private boolean anchored;
        private boolean splittable;

        public final NodeGroup getNode() {
            return this.node;
        }

        public final boolean isExcluded() {
            return this.excluded;
        }

        public final boolean isSplittable() {
            return this.splittable;
        }

        public final boolean isAnchored() {
            return this.anchored;
        }

        public FlowItem(NodeGroup node, boolean excluded, boolean anchored, boolean splittable) {
            this.node = node;
            this.excluded = excluded;
            this.anchored = anchored;
            this.splittable = splittable;
        }
    }

    /**
     * Copies a document while leaving out every element listed in excluded; layoutLines uses the
     * copy only for measuring.
     */
    public static class FilteredCopyVisitor extends Visitor {
        private Dictionary2<ElementRef, Boolean> excluded;
        private SvgDocument copiedBlock;
        private NodeStack<Element2> _outputStack = new NodeStack<>();

        public final SvgDocument getCopiedBlock() {
            return this.copiedBlock;
        }

        public FilteredCopyVisitor(Dictionary2<ElementRef, Boolean> exc) {
            this.excluded = exc;
        }

        /**
         * Leaves are re-added as the same instances under the current output parent.
         */
        private void appendIfNotExcluded(ElementRef element) {
            if (!this.excluded.containsKey(element)) {
                this._outputStack.peek().addChild(element);
            }

        }

        @Override
        public void visit(SvgDocument block) {
            // Starts a new root with the source size; getCopiedBlock returns it after traversal.
            this.copiedBlock = new SvgDocument(block.getWidth(), block.getHeight());
            this._outputStack.push(this.copiedBlock);
        }

        @Override
        public void visit(NodeGroup node) {
            // A copy is pushed even when the group is excluded, so endVisit still pops the
            // matching entry. An excluded copy is never attached, so its whole subtree lands in a
            // detached node and is absent from the result.
            NodeGroup copy = new NodeGroup();
            if (!this.excluded.containsKey(node)) {
                // Unlike copyStyleOnly, the transform and clip are assigned as read, without
                // calling Clone.
                copy.setTransform(node.getTransform());
                copy.setClip(node.getClip());
                this._outputStack.peek().addChild(copy);
            }

            this._outputStack.push(copy);
        }

        @Override
        public void endVisit(NodeGroup node) {
            this._outputStack.pop();
        }

        @Override
        public void visit(Break element) {
            this.appendIfNotExcluded(element);
        }

        /**
         * Uses the same detach pattern as groups; the copy keeps the transform, clip, fill and
         * opacity.
         */
        @Override
        public void visit(ShapeGroup element) {
            ShapeGroup copy = new ShapeGroup();
            if (!this.excluded.containsKey(element)) {
                copy.setTransform(element.getTransform());
                copy.setClip(element.getClip());
                copy.setFill(element.getFill());
                copy.setOpacity(element.getOpacity());
                this._outputStack.peek().addChild(copy);
            }

            this._outputStack.push(copy);
        }

        @Override
        public void endVisit(ShapeGroup element) {
            this._outputStack.pop();
        }

        /**
         * Uses the same pattern; of the path itself, only the closed flag is set here.
         */
        @Override
        public void visit(PathData element) {
            PathData copy = new PathData();
            if (!this.excluded.containsKey(element)) {
                copy.setClosed(element.isClosed());
                this._outputStack.peek().addChild(copy);
            }

            this._outputStack.push(copy);
        }

        @Override
        public void endVisit(PathData element) {
            this._outputStack.pop();
        }

        @Override
        public void visit(LineShape element) {
            this.appendIfNotExcluded(element);
        }

        @Override
        public void visit(PathShape element) {
            this.appendIfNotExcluded(element);
        }

        @Override
        public void visit(ImageElement element) {
            this.appendIfNotExcluded(element);
        }

        @Override
        public void visit(Chart element) {
            this.appendIfNotExcluded(element);
        }

        @Override
        public void visit(Run element) {
            this.appendIfNotExcluded(element);
        }

        @Override
        public void visit(Section element) {
            this.appendIfNotExcluded(element);
        }

        @Override
        public void visit(Drawing element) {
            this.appendIfNotExcluded(element);
        }

        @Override
        public void visit(Header element) {
            this.appendIfNotExcluded(element);
        }

        @Override
        public void visit(Picture object) {
            this.appendIfNotExcluded(object);
        }

        @Override
        public void visit(Shape2 object) {
            this.appendIfNotExcluded(object);
        }

        @Override
        public boolean visit(Execution element) {
            this.appendIfNotExcluded(element);
            return true;
        }
    }
}
