/*
 * Measures a block of lines by laying out its children into an output box, then tracks a vertical
 * position through that box as lines are consumed. measureAndLayout is the entry point. It
 * collects children and lays them out while the session's measuring and rendering flags are set.
 * It then either takes the heights of the nested line layouts in items, places those layouts as
 * overlays on the box (layoutAnchored), or lays out again with the last item split off
 * (relayoutLast). The resulting size, left/top and list level feed getBounds, which advance uses
 * to move position and add to trailing; reset rewinds. A per-thread depth counter marks nested
 * anchored layouts, so only the outermost one applies spacing and margin offsets.
 */
package com.belvovio.metadata.internal.c.a.s.internal.footnotes;

import com.belvovio.metadata.internal.core.shared.runtime.internal.blocks.ContainerBlock;
import com.belvovio.metadata.internal.core.shared.runtime.internal.blocks.LayoutSession;
import com.belvovio.metadata.internal.core.shared.runtime.internal.blocks.LineBlock;
import com.belvovio.metadata.internal.core.shared.runtime.internal.conversion.ThreadStatic;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.shared.runtime.internal.dom.DomNode;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize;
import com.belvovio.metadata.internal.core.shared.runtime.internal.measures.Measure;
import com.belvovio.metadata.internal.core.shared.runtime.internal.model.MarginNode;
import com.belvovio.metadata.internal.core.shared.runtime.ms.System.Disposable;
import com.belvovio.metadata.internal.core.shared.runtime.ms.System.MathHelper;

import java.util.Iterator;

public class LineLayout extends LayoutBase {
    private boolean measured;
    /**
     * Nested line blocks owned by this layout; measureAndLayout reads their line layouts' heights,
     * and layoutAnchored turns each one into an overlay.
     */
    private final com.belvovio.metadata.internal.core.shared.runtime.Collections.Generic.ItemList<LineBlock> items = new com.belvovio.metadata.internal.core.shared.runtime.Collections.Generic.ItemList<>();
    /**
     * Starts at -1, meaning no indent; setIndent sets it to indent + 1 and advance puts it back to
     * -1, so getBounds only adds an indent while it is positive.
     */
    public int listLevel = -1;
    /**
     * Set from the measured box size and forced to at least 1 at the end of measureAndLayout.
     */
    private int height;
    /**
     * Vertical distance already consumed, advanced by advance and zeroed by reset; getBounds uses
     * it to clip the visible rectangle.
     */
    private int position = 0;
    /**
     * Pixels per list level; getBounds multiplies it by listLevel to get the indent.
     */
    private int scale = 0;
    /**
     * Guards measureAndLayout against re-entry; layoutAnchored clears it during its nested line
     * layout and sets it again in its finally block.
     */
    private boolean measuring;
    private int baseOffset;
    private int offset;
    /**
     * Line count accumulated by advance and zeroed by reset.
     */
    private int trailing;
    private int indent;
    private int width;
    private int left = 0;
    private int top = 0;
    /**
     * When set, layoutAnchored shifts this layout's overlay left by its own width.
     */
    private boolean hasBreak = false;
    private int align = 0;
    private Object tag = null;
    /**
     * Output box produced by measureAndLayout; once it is non-null, a later call to
     * measureAndLayout returns straight away.
     */
    private com.belvovio.metadata.internal.core.shared.runtime.internal.boxes.OutputBox parentNode = null;
    private Object savedTag = null;
    private boolean finished = false;
    /**
     * Per-thread nesting count of layoutAnchored calls: 1 means the outermost anchored layout, and
     * any non-zero value makes measureAndLayout raise the height to the tallest nested line.
     */
    private static final ThreadStatic<Integer> depth = new ThreadStatic<>(0);
    /**
     * Becomes true only when an outermost anchored layout has positioned at least one overlay.
     */
    private boolean hasAnchor = false;

    public final boolean isMeasured() {
        return this.measured;
    }

    public final com.belvovio.metadata.internal.core.shared.runtime.Collections.Generic.ItemList<LineBlock> getItems() {
        return this.items;
    }

    public final void setScale(int value) {
        this.scale = value;
    }

    public final com.belvovio.metadata.internal.core.shared.runtime.internal.boxes.OutputBox getParentNode() {
        return this.parentNode;
    }

    public final void setParentNode(com.belvovio.metadata.internal.core.shared.runtime.internal.boxes.OutputBox value) {
        this.parentNode = value;
    }

    public final Object getTag() {
        return this.tag;
    }

    public final void setTag(Object value) {
        this.tag = value;
    }

    public final Object getSavedTag() {
        return this.savedTag;
    }

    public final void setSavedTag(Object value) {
        this.savedTag = value;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final void setAlign(int value) {
        this.align = value;
    }

    public final boolean hasBreak() {
        return this.hasBreak;
    }

    public final void setHasBreak(boolean value) {
        this.hasBreak = value;
    }

    public LineLayout(com.belvovio.metadata.internal.core.shared.runtime.internal.model.TextBoxNode textBox) {
        super(textBox);
    }

    public final boolean isMeasuring() {
        return this.measuring;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getLeft() {
        return this.left;
    }

    public final void setLeft(int value) {
        this.left = value;
    }

    public final int getTop() {
        return this.top;
    }

    public final void setTop(int value) {
        this.top = value;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final void setOffset(int value) {
        this.offset = value;
    }

    /**
     * Writes the same value to both offsets; advance later clears only offset, which leaves
     * baseOffset as set here.
     */
    public final void setOffsetAndBase(int value) {
        this.offset = value;
        this.baseOffset = value;
    }

    public final int getTrailing() {
        return this.trailing;
    }

    public final void setTrailing(int value) {
        this.trailing = value;
    }

    public final int getIndent() {
        return this.indent;
    }

    /**
     * List level is one above the indent, so indent 0 still gives level 1 and a non-zero indent in
     * getBounds when scale is non-zero.
     */
    public final void setIndent(int value) {
        this.indent = value;
        this.listLevel = value + 1;
    }

    @Override
    public com.belvovio.metadata.internal.core.shared.runtime.Collections.Generic.ItemList<com.belvovio.metadata.internal.core.shared.runtime.internal.nodes.NodeEntry> collectChildren(LayoutContext context, int pageIndex) {
        return super.collectChildren(context, pageIndex);
    }

    @Override
    public void layoutAll(com.belvovio.metadata.internal.core.shared.runtime.internal.nodes.NodeStream<FlowNode> flowNodes, LayoutContext context) {
        LayoutItem layout0;
        LayoutContext ctx = new LayoutContext(0);
        LayoutItem rr = null;
        com.belvovio.metadata.internal.core.shared.runtime.Collections.Generic.ItemList<FlowNode> nodes = new com.belvovio.metadata.internal.core.shared.runtime.Collections.Generic.ItemList<FlowNode>();
        while (flowNodes.hasNext()) {
            FlowNode layout = flowNodes.next();
            // Only break markers matter here; any other flow node is skipped.
            if (!TypeConverter.isInstanceOf(layout, LayoutBreak.class)) {
                continue;
            }
            FlowNode f = layout.getLinkedNode();
            // Links that point back to this layout are skipped, which keeps it from laying itself
            // out again.
            if (f.getOwnerItem() == this) {
                continue;
            }
            nodes.addItem(f);
            // rr ends up as the owner of the last collected node; only that owner gets flag 128
            // below.
            rr = f.getOwnerItem();
        }
        LayoutIterator iter = new LayoutIterator(new com.belvovio.metadata.internal.core.shared.runtime.internal.nodes.NodeEnumerator(nodes));
        while ((layout0 = iter.nextItem()) != null) {
            // The flag is recomputed for every item because ctx is shared, so an earlier item's
            // true value cannot carry over to later items.
            ctx.setFlag(128, context.isFinalPass() && layout0 == rr);
            // The same iterator is handed on, so each owner's layout works on the same sequence
            // that nextItem is reading.
            layout0.layoutAll(iter, ctx);
        }
    }

    public final com.belvovio.metadata.internal.core.shared.runtime.internal.model.TextBoxNode getOwnerBox() {
        return (com.belvovio.metadata.internal.core.shared.runtime.internal.model.TextBoxNode) sourceNode;
    }

    @Override
    public com.belvovio.metadata.internal.core.shared.runtime.internal.units.Length getPaddingLeft() {
        return this.getOwnerBox().getPaddingLeft();
    }

    @Override
    public com.belvovio.metadata.internal.core.shared.runtime.internal.units.Length getPaddingTop() {
        return this.getOwnerBox().getPaddingTop();
    }

    @Override
    public com.belvovio.metadata.internal.core.shared.runtime.internal.units.Length getPaddingRight() {
        return this.getOwnerBox().getPaddingRight();
    }

    /**
     * Returns the part of the box still visible at the current position. Example: top 10,
     * listLevel 2, scale 5 gives indent 10; at position 15 the result is y 5 with full height, and
     * at position 25 with height 30 it is y 0 with height 25.
     */
    public final com.belvovio.metadata.internal.core.shared.runtime.internal.geometry.Rect getBounds() {
        // Levels of 0 or -1 contribute no indent.
        int indentPixels = this.listLevel > 0 ? this.listLevel * this.scale : 0;
        // Position has not reached the box yet, so the box is shifted down by the remaining gap
        // and keeps its full height.
        if (this.position < this.top + indentPixels) {
            return new com.belvovio.metadata.internal.core.shared.runtime.internal.geometry.Rect(this.left, this.top + indentPixels - this.position, this.width, this.height);
        }
        // Position is inside the box, so the result starts at 0 and keeps only the part below
        // position.
        if (this.position < this.top + indentPixels + this.height) {
            return new com.belvovio.metadata.internal.core.shared.runtime.internal.geometry.Rect(this.left, 0, this.width, this.top + indentPixels + this.height - this.position);
        }
        // Reached only when the box ends at or above 0 while position is still 0; the full size is
        // returned.
        if (this.position == 0) {
            return new com.belvovio.metadata.internal.core.shared.runtime.internal.geometry.Rect(this.left, 0, this.width, this.height);
        }
        // Position is past the box, so a zero-height rectangle is returned and advance then does
        // nothing.
        return new com.belvovio.metadata.internal.core.shared.runtime.internal.geometry.Rect(this.left, 0, this.width, 0);
    }

    /**
     * Runs the flow layout over every collected entry with a fresh context; the result is read
     * back from the parent LineBlock's output box rather than from the layout call.
     */
    private com.belvovio.metadata.internal.core.shared.runtime.internal.boxes.OutputBox layoutItems(com.belvovio.metadata.internal.core.shared.runtime.Collections.Generic.ItemList<com.belvovio.metadata.internal.core.shared.runtime.internal.nodes.NodeEntry> nodes) {
        LayoutContext childCtx = new LayoutContext(0);
        FlowLayoutPass.layout(null, new NodeRange<com.belvovio.metadata.internal.core.shared.runtime.internal.nodes.NodeEntry>(nodes, 0, nodes.size()), childCtx);
        // Assumes the parent is a LineBlock.
        return ((LineBlock) this.getParent()).getOutputBox();
    }

    /**
     * Collects children with a copy of the caller's context and no ancestor stack, start item or
     * limit, unlike relayoutLast.
     */
    private com.belvovio.metadata.internal.core.shared.runtime.Collections.Generic.ItemList<com.belvovio.metadata.internal.core.shared.runtime.internal.nodes.NodeEntry> layoutChildren(LayoutContext ctx, int pageIndex) {
        return this.collectChildrenFrom(new LayoutContext(ctx), pageIndex, null, null, null);
    }

    /**
     * Pushes block and each of its ancestors up to, but not including, this layout, so the
     * ancestor nearest this layout ends up on top of the stack. Example: for the chain this > A >
     * B, calling with B pushes B and then A.
     */
    private void pushAncestors(com.belvovio.metadata.internal.core.shared.runtime.Collections.Generic.ItemStack<LayoutItem> nodes, LayoutItem block) {
        if (block == null) {
            return;
        }
        if (block == this) {
            return;
        }
        LayoutItem parent = block.getParent();
        // A parent that has lost all its children gets block re-attached, so the chain can be
        // walked down again.
        if (parent.getChildren().size() == 0) {
            parent.addChild(block);
        }
        nodes.push(block);
        this.pushAncestors(nodes, parent);
    }

    /**
     * Walks an output box tree and clamps every positioned box's bounds to the range min..max. Box
     * types are tested in a fixed order: groups, collections, positioned boxes, content wrappers
     * and then scalable boxes, so a box matching several types is handled by the first one.
     */
    public static void applyWidthBounds(com.belvovio.metadata.internal.core.shared.runtime.internal.boxes.OutputBox root, int min, int max) {
        Iterator cc;
        com.belvovio.metadata.internal.core.shared.runtime.internal.boxes.BoxGroup g = TypeConverter.castTo(root, com.belvovio.metadata.internal.core.shared.runtime.internal.boxes.BoxGroup.class);
        if (g != null) {
            cc = g.getChildren().getEnumerator();
            try {
                while (cc.hasNext()) {
                    com.belvovio.metadata.internal.core.shared.runtime.internal.boxes.OutputBox fm = (com.belvovio.metadata.internal.core.shared.runtime.internal.boxes.OutputBox) cc.next();
                    LineLayout.applyWidthBounds(fm, min, max);
                }
            }
            finally {
                // Enumerators are disposed only when they implement Disposable, whether or not the
                // walk finished.
                if (TypeConverter.implementsType(cc, Disposable.class)) {
                    ((Disposable) cc).dispose();
                }
            }
            return;
        }
        // Collection members are unwrapped before recursing; members of any other type are not
        // visited.
        com.belvovio.metadata.internal.core.shared.runtime.internal.boxes.BoxCollection eb = TypeConverter.castTo(root, com.belvovio.metadata.internal.core.shared.runtime.internal.boxes.BoxCollection.class);
        if (eb != null) {
            cc = eb.getBoxes().getEnumerator();
            try {
                while (cc.hasNext()) {
                    com.belvovio.metadata.internal.core.shared.runtime.internal.boxes.OutputBox bo = (com.belvovio.metadata.internal.core.shared.runtime.internal.boxes.OutputBox) cc.next();
                    // A holder is unwrapped only when its inner object is a content wrapper;
                    // otherwise the member falls through to the checks below.
                    com.belvovio.metadata.internal.core.shared.runtime.internal.wrappers.WrapperHolder sa = TypeConverter.castTo(bo, com.belvovio.metadata.internal.core.shared.runtime.internal.wrappers.WrapperHolder.class);
                    if (sa != null) {
                        com.belvovio.metadata.internal.core.shared.runtime.internal.wrappers.ContentWrapper box = TypeConverter.castTo(sa.getInner(), com.belvovio.metadata.internal.core.shared.runtime.internal.wrappers.ContentWrapper.class);
                        if (box != null) {
                            LineLayout.applyWidthBounds(box.getContent(), min, max);
                            continue;
                        }
                    }
                    com.belvovio.metadata.internal.core.shared.runtime.internal.wrappers.ContentWrapper se = TypeConverter.castTo(bo, com.belvovio.metadata.internal.core.shared.runtime.internal.wrappers.ContentWrapper.class);
                    if (se != null) {
                        LineLayout.applyWidthBounds(se.getContent(), min, max);
                        continue;
                    }
                    // An inline wrapper is passed back through this method whole, so its own type
                    // decides how it is walked.
                    if (!TypeConverter.isInstanceOf(bo, com.belvovio.metadata.internal.core.shared.runtime.internal.wrappers.InlineWrapper.class)) continue;
                    LineLayout.applyWidthBounds(bo, min, max);
                }
            }
            finally {
                if (TypeConverter.implementsType(cc, Disposable.class)) {
                    ((Disposable) cc).dispose();
                }
            }
            return;
        }
        // Children are clamped before the box itself; a RuntimeException anywhere in this branch
        // ends the walk for this box without clamping the rest.
        com.belvovio.metadata.internal.core.shared.runtime.internal.boxes.PositionedBox positioned = TypeConverter.castTo(root, com.belvovio.metadata.internal.core.shared.runtime.internal.boxes.PositionedBox.class);
        if (positioned != null) {
            try {
                com.belvovio.metadata.internal.core.shared.runtime.Collections.Generic.ItemList children = positioned.getChildren();
                if (children != null) {
                    cc = children.getEnumerator();
                    try {
                        while (cc.hasNext()) {
                            com.belvovio.metadata.internal.core.shared.runtime.internal.boxes.OutputBox child = TypeConverter.castTo(cc.next(), com.belvovio.metadata.internal.core.shared.runtime.internal.boxes.OutputBox.class);
                            if (child == null) continue;
                            LineLayout.applyWidthBounds(child, min, max);
                        }
                    }
                    finally {
                        if (TypeConverter.implementsType(cc, Disposable.class)) {
                            ((Disposable) cc).dispose();
                        }
                    }
                }
                // A bound of 0 is left as it is; other lower bounds are raised to min, so with min
                // 5 a bound of 3 becomes 5.
                if (positioned.getLowerBound() != 0 && positioned.getLowerBound() < min) {
                    positioned.setLowerBound(min);
                }
                // Upper bounds are lowered to max in the same way, and an upper bound of 0 is also
                // left alone.
                if (positioned.getUpperBound() != 0 && positioned.getUpperBound() > max) {
                    positioned.setUpperBound(max);
                }
            }
            catch (RuntimeException runtimeException) {
                // empty catch block
            }
            return;
        }
        // A lone content wrapper is clamped through its content.
        com.belvovio.metadata.internal.core.shared.runtime.internal.wrappers.ContentWrapper textBackground = TypeConverter.castTo(root, com.belvovio.metadata.internal.core.shared.runtime.internal.wrappers.ContentWrapper.class);
        if (textBackground != null) {
            LineLayout.applyWidthBounds(textBackground.getContent(), min, max);
            return;
        }
        // A scalable box is walked through its parts.
        com.belvovio.metadata.internal.c.a.s.internal.textlayout.Scalable _byLetter = TypeConverter.castTo(root, com.belvovio.metadata.internal.c.a.s.internal.textlayout.Scalable.class);
        if (_byLetter != null) {
            cc = _byLetter.getParts().getEnumerator();
            try {
                while (cc.hasNext()) {
                    com.belvovio.metadata.internal.core.shared.runtime.internal.boxes.OutputBox child = (com.belvovio.metadata.internal.core.shared.runtime.internal.boxes.OutputBox) cc.next();
                    LineLayout.applyWidthBounds(child, min, max);
                }
            }
            finally {
                if (TypeConverter.implementsType(cc, Disposable.class)) {
                    ((Disposable) cc).dispose();
                }
            }
        }
    }

    /**
     * Measures this layout once, storing the resulting box in parentNode and its size in width and
     * height. When the measured width is 0, items are non-empty and the last item has no line
     * layout, it either lays out nested lines as overlays or lays out again with the last item
     * split, depending on whether the parent LineBlock is splittable.
     */
    public final void measureAndLayout(int idx, int pageIndex, int pageCode, Component cmp) {
        int p;
        // Re-entry while measuring is ignored; measuring stays true until reset or layoutAnchored
        // clears it.
        if (this.measuring) {
            return;
        }
        this.measuring = true;
        // A box already exists, so the earlier result is kept; measuring has already been set to
        // true at this point.
        if (this.getParentNode() != null) {
            return;
        }
        this.prepare();
        com.belvovio.metadata.internal.core.shared.runtime.internal.boxes.OutputBox b = null;
        try {
            // Children are collected while the session is measuring, and rendering is switched on
            // only for the flow layout itself.
            LayoutSession.getInstance().setMeasuring(true);
            com.belvovio.metadata.internal.core.shared.runtime.Collections.Generic.ItemList<com.belvovio.metadata.internal.core.shared.runtime.internal.nodes.NodeEntry> entries = this.layoutChildren(cmp.getContext(), cmp.getPageIndex());
            LayoutSession.getInstance().setRendering(true);
            b = this.layoutItems(entries);
        }
        finally {
            // Both session flags are cleared even if collection or layout throws.
            LayoutSession.getInstance().setRendering(false);
            LayoutSession.getInstance().setMeasuring(false);
        }
        this.setParentNode(b);
        b.setOwner(this);
        // Works on a copy so that the later branches can overwrite the size without changing the
        // box's own size object.
        ImageSize sz = b.getSize(false).copy();
        int br = 0;
        // Items without a line layout are queued on the block's deferred list, or on the session's
        // pending list when the block has none.
        com.belvovio.metadata.internal.core.shared.runtime.Collections.Generic.ItemList deferred = cmp.getBlock().getDeferredItems();
        if (deferred == null) {
            deferred = LayoutSession.getInstance().getDefaults().getPendingItems();
        }
        // When this condition holds, the height of the tallest nested layout is kept in br and the
        // items without a layout are deferred.
        if (sz.getWidth() != 0 || this.items.size() <= 0 || this.items.get_Item(this.items.size() - 1).getLineLayout() != null) {
            Iterator iterator = this.items.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    LineBlock bml = (LineBlock) iterator.next();
                    if (bml.getLineLayout() != null) {
                        br = MathHelper.max(br, bml.getLineLayout().getHeight());
                        continue;
                    }
                    deferred.addItem(bml);
                }
            }
            finally {
                if (TypeConverter.implementsType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        } else if (!((LineBlock) this.getParent()).isSplittable()) {
            // The parent cannot be split, so the nested lines are placed as overlays and the size
            // that layoutAnchored returns replaces sz.
            this.layoutAnchored(idx, pageIndex, pageCode, cmp, sz.copy(), b).copyTo(sz);
        } else {
            // A one-element array lets relayoutLast hand back the new size alongside the new box.
            ImageSize[] sizeHolder = new ImageSize[]{sz};
            b = this.relayoutLast(pageCode, cmp.getContext(), cmp.getPageIndex(), b, sizeHolder);
            sizeHolder[0].copyTo(sz);
        }
        // After any branch, width and height come from sz.
        this.height = sz.getHeight();
        this.width = sz.getWidth();
        // Only inside an anchored layout is the height raised to the tallest nested line.
        if (LineLayout.depth.get() != 0) {
            this.height = MathHelper.max(this.height, br);
        }
        // Zero height is forced to 1.
        if (this.height == 0) {
            this.height = 1;
        }
        com.belvovio.metadata.internal.core.shared.runtime.internal.boxes.BoxGroup group = TypeConverter.castTo(b, com.belvovio.metadata.internal.core.shared.runtime.internal.boxes.BoxGroup.class);
        b.setProperty(43, new Measure(1000.0, 10));
        if (group != null) {
            // In layout mode 0 the group's extra width is added to the measured width.
            if (group.getLayoutMode() == 0) {
                p = this.width;
                this.width = p + group.getExtraWidth();
            }
            // Unless the group has flag 17, top is moved up by the group's top inset.
            if (!group.hasFlag(17)) {
                this.top = -group.getTopInset();
            }
        }
    }

    /**
     * Finds the nearest ContainerBlock at or above start and reads its margin rules, writing them
     * into the one-element arrays leading and tail. Both stay 0 when no container is found or when
     * a rule has kind 9.
     */
    private void computeOffsets(LayoutItem start, int[] leading, int[] tail, CodeBlock tree) {
        leading[0] = 0;
        tail[0] = 0;
        LayoutItem lit = start;
        while (lit != null) {
            ContainerBlock bntLBase = TypeConverter.castTo(lit, ContainerBlock.class);
            if (bntLBase == null) {
                lit = lit.getParent();
                continue;
            }
            MarginNode sibling = (MarginNode) bntLBase.getNode();
            if (sibling.getTrailingRule().getKind() != 9) {
                // The trailing value is reduced by the page's inset whenever the code block has a
                // container.
                tail[0] = sibling.getTrailingRule().resolve(bntLBase);
                if (tree.getContainer() != null) {
                    tail[0] -= tree.getContainer().getFrame().getPage().getMetrics().inset.toInt();
                }
            }
            if (sibling.getLeadingRule().getKind() != 9) {
                leading[0] = sibling.getLeadingRule().resolve(bntLBase);
            }
            // Stops at the first container, so containers further out are never consulted.
            return;
        }
    }

    /**
     * Adds up the spacing of every SpacedLayout from item upward, including item itself, and stops
     * at the layout whose node is list's node, which is not counted. Returns 0 when item is null.
     */
    private int sumSpacing(LineBlock list, LayoutItem item) {
        int total = 0;
        DomNode owner = list.getNode();
        LayoutItem walk = item;
        while (walk != null && owner != walk.getNode()) {
            SpacedLayout cmp = TypeConverter.castTo(walk, SpacedLayout.class);
            if (cmp != null) {
                total += cmp.getStyle().getSpacingRules().spacing.resolve(cmp);
            }
            walk = walk.getParent();
        }
        return total;
    }

    public final boolean isHasAnchor() {
        return this.hasAnchor;
    }

    /**
     * Lays out the nested line blocks in items and places each one's box as an overlay on b. It
     * returns szz, or a one-unit-high size when the line layout stopped short of pageCode or
     * overflowed.
     */
    private ImageSize layoutAnchored(int idx, int pageIndex, int pageCode, Component cmp, ImageSize szz, com.belvovio.metadata.internal.core.shared.runtime.internal.boxes.OutputBox b) {
        try {
            com.belvovio.metadata.internal.core.shared.runtime.internal.wrappers.BoxWrapper lay;
            com.belvovio.metadata.internal.core.shared.runtime.internal.boxes.PositionedBox ec;
            LineLayout nlay;
            // depth is raised before any work and lowered in the finally block, so nested calls
            // see a higher value even when one of them throws.
            LineLayout.depth.set(LineLayout.depth.get() + 1);
            // Clearing measuring lets the nested line layout call back into this layout's
            // measuring; the finally block sets it again.
            this.measuring = false;
            // The block only exposes this layout's items while layoutLines runs.
            cmp.getBlock().setActiveItems(this.items);
            QrSymbol load = cmp.layoutLines(idx, pageIndex, pageCode);
            cmp.getBlock().setActiveItems(null);
            ImageSize res = szz;
            if (load.getEnd() != pageCode || load.getOverflow() != 0) {
                // Example: pageCode 10, end 7 and overflow 2 give a width of 10 - 7 + 2 = 11 with
                // height 1.
                res = new ImageSize(pageCode - load.getEnd() + load.getOverflow(), 1);
            }
            com.belvovio.metadata.internal.core.shared.runtime.internal.boxes.BoxCollection box = new com.belvovio.metadata.internal.core.shared.runtime.internal.boxes.BoxCollection();
            // Declared outside the loop, so a shift set for one item also applies to later items.
            int leftShift = 0;
            Iterator iterator = this.items.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    nlay = ((LineBlock) iterator.next()).getLineLayout();
                    lay = new com.belvovio.metadata.internal.core.shared.runtime.internal.wrappers.ContentWrapper();
                    // The target is the first child of the item's box when that box is a group,
                    // and the box itself otherwise; items with no positioned box are skipped.
                    ec = TypeConverter.castTo(TypeConverter.isInstanceOf(nlay.getParentNode(), com.belvovio.metadata.internal.core.shared.runtime.internal.boxes.BoxGroup.class) ? (com.belvovio.metadata.internal.core.shared.runtime.internal.boxes.OutputBox) TypeConverter.castTo(((com.belvovio.metadata.internal.core.shared.runtime.internal.boxes.BoxGroup) nlay.getParentNode()).getChildren().get_Item(0), com.belvovio.metadata.internal.core.shared.runtime.internal.boxes.PositionedBox.class) : nlay.getParentNode(), com.belvovio.metadata.internal.core.shared.runtime.internal.boxes.PositionedBox.class);
                    if (ec == null) continue;
                    int offx = nlay.getLeft();
                    if (nlay.hasBreak()) {
                        offx -= nlay.getWidth();
                    }
                    // Only the outermost anchored layout adds spacing, margins and thickness.
                    if (LineLayout.depth.get() == 1) {
                        int i2;
                        int off = this.sumSpacing((LineBlock) this.getParent(), ((LineBlock) nlay.getParent()).anchorItem);
                        int[] leading = new int[]{0};
                        int[] tail = new int[]{0};
                        this.computeOffsets(((LineBlock) this.getParent()).anchorItem, leading, tail, cmp.getBlock());
                        // Example: spacing 4 and leading 2 give i2 6; with thickness 3 and spacing
                        // 1 the lower bound is 6 - 1 - 1 = 4 and the vertical shift is 6 + 1 = 7.
                        i2 = off + leading[0];
                        offx += tail[0];
                        // A negative thickness is stored as 1 on the wrapper, while the bounds and
                        // shift below still use the raw value.
                        lay.thickness = cmp.getThickness() < 0 ? 1 : cmp.getThickness();
                        LineLayout.applyWidthBounds(nlay.getParentNode(), i2 - cmp.getThickness() / 2 - cmp.getSpacing(), nlay.width);
                        leftShift = i2 + cmp.getThickness() / 2;
                        this.hasAnchor = true;
                    } else {
                        // Nested levels clamp only to the range 0 up to the item's own width.
                        LineLayout.applyWidthBounds(nlay.getParentNode(), 0, nlay.width);
                    }
                    ec.setX(offx, true, true);
                    ec.setY(nlay.getTop() + leftShift, true, true);
                    // Break lines get automatic width capped at their measured width.
                    if (nlay.isSoftBreak() || nlay.isHardBreak()) {
                        ec.setAutoWidth(true);
                        ec.setBreakWidth(nlay.getWidth());
                    }
                    lay.setContent(nlay.getParentNode());
                    box.add(lay);
                }
            }
            finally {
                if (TypeConverter.implementsType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            // b becomes this layout's box again, and the overlays are attached to its positioned
            // box, or to its first child when b is a group.
            this.setParentNode(b);
            com.belvovio.metadata.internal.core.shared.runtime.internal.boxes.PositionedBox nob = TypeConverter.castTo(TypeConverter.isInstanceOf(this.getParentNode(), com.belvovio.metadata.internal.core.shared.runtime.internal.boxes.BoxGroup.class) ? (com.belvovio.metadata.internal.core.shared.runtime.internal.boxes.OutputBox) TypeConverter.castTo(((com.belvovio.metadata.internal.core.shared.runtime.internal.boxes.BoxGroup) this.getParentNode()).getChildren().get_Item(0), com.belvovio.metadata.internal.core.shared.runtime.internal.boxes.PositionedBox.class) : this.getParentNode(), com.belvovio.metadata.internal.core.shared.runtime.internal.boxes.PositionedBox.class);
            nob.addOverlay(box);
            // Marks b as modified after overlays have been added to it.
            b.modified = true;
            ImageSize imageSize = res;
            return imageSize;
        }
        finally {
            this.measuring = true;
            LineLayout.depth.set(LineLayout.depth.get() - 1);
        }
    }

    private com.belvovio.metadata.internal.core.shared.runtime.internal.boxes.OutputBox relayoutLast(int idx, LayoutContext pageIndex, int pageCode, com.belvovio.metadata.internal.core.shared.runtime.internal.boxes.OutputBox b, ImageSize[] szz) {
        // The last item is flagged as split and taken out of items, then laid out again from its
        // own ancestor chain. The second parameter carries the context and the third the page
        // index, and both are passed on to collectChildrenFrom.
        this.items.get_Item(this.items.size() - 1).setSplit(true);
        LineBlock bul = this.items.get_Item(this.items.size() - 1);
        this.items.removeAt(this.items.size() - 1);
        try {
            LayoutSession.getInstance().setMeasuring(true);
            com.belvovio.metadata.internal.core.shared.runtime.Collections.Generic.ItemStack<LayoutItem> l2 = new com.belvovio.metadata.internal.core.shared.runtime.Collections.Generic.ItemStack<LayoutItem>();
            // The stack is built from the parent's chain before the item is re-added, so
            // collection can descend along that chain to the split item.
            this.pushAncestors(l2, bul.getParent());
            bul.getParent().addChild(bul);
            // Cached layout is dropped so collection starts again from the given stack and item.
            this.invalidate();
            com.belvovio.metadata.internal.core.shared.runtime.Collections.Generic.ItemList<com.belvovio.metadata.internal.core.shared.runtime.internal.nodes.NodeEntry> entries = this.collectChildrenFrom(new LayoutContext(pageIndex), pageCode, l2, null, bul);
            LayoutSession.getInstance().setRendering(true);
            b = this.layoutItems(entries);
        }
        finally {
            LayoutSession.getInstance().setRendering(false);
            LayoutSession.getInstance().setMeasuring(false);
        }
        this.setParentNode(b);
        b.setOwner(this);
        // The new size is written into the caller's array slot rather than returned.
        b.getSize(false).copyTo(szz[0]);
        return b;
    }

    /**
     * Rewinds for a new pass: allows measuring again, zeroes position and trailing, keeps the
     * current tag in savedTag and marks the layout finished.
     */
    public final void reset() {
        this.measuring = false;
        this.position = 0;
        this.trailing = 0;
        this.savedTag = this.tag;
        this.finished = true;
    }

    /**
     * Moves position down by the levels that the caller advanced past this layout's list level,
     * and adds the visible lines, capped at that count, to trailing. Example: delta 3, listLevel
     * 1, line height 10 and bounds height 25 give 2 levels, position +20 and ceil(2.5) = 3 lines
     * capped to 2.
     */
    public final void advance(int delta, int _byLetter, int prevLineHeight, CodeBlock context) {
        if (this.getBounds().getWidth() > 0) {
            com.belvovio.metadata.internal.core.shared.runtime.internal.constraints.Restriction restr = context.getRestriction();
            // An active restriction returns early, which also skips clearing listLevel and offset
            // below.
            if (restr != null && restr.isActive()) {
                return;
            }
            int realLevel = delta - this.listLevel;
            // Bounds are taken before position moves, so the line count reflects the part that was
            // visible before this step.
            int linesToDraw = TypeConverter.toInt32(MathHelper.ceiling((float)this.getBounds().getHeight() / (float)_byLetter), 14);
            this.position += realLevel * _byLetter;
            if (linesToDraw > realLevel) {
                linesToDraw = realLevel;
            }
            this.trailing += linesToDraw;
            // With prevLineHeight other than -1, trailing is reduced by it but never below 0; for
            // example trailing 2 and prevLineHeight 1 give 1.
            if (prevLineHeight != -1) {
                this.trailing = this.trailing > prevLineHeight ? this.trailing - prevLineHeight : 0;
            }
        }
        // List level and offset are cleared even when no bounds were visible.
        this.listLevel = -1;
        this.setOffset(0);
    }

    public final boolean isSoftBreak() {
        return this.getType() == 135;
    }

    public final boolean isHardBreak() {
        return this.getType() == 39;
    }

    /**
     * Maps node type 13 to box kind 3, break types 135 and 39 to kind 5 and all others to 0, then
     * lets the parent add its own flags.
     */
    @Override
    public void applyTypeFlags(com.belvovio.metadata.internal.core.shared.runtime.internal.boxes.OutputBox box) {
        int type = this.getType();
        if (type == 13) {
            box.setKind(3);
        } else if (type == 135 || type == 39) {
            box.setKind(5);
        } else {
            box.setKind(0);
        }
        this.getParent().applyTypeFlags(box);
    }

    public final int getType() {
        // The node is assumed to be a TextBoxNode, and its kind is returned.
        return ((com.belvovio.metadata.internal.core.shared.runtime.internal.model.TextBoxNode)this.getNode()).getKind();
    }
}
