/*
 * Base for text layout passes that build a scene tree in the shared context. layoutLine appends a
 * page node that records the page size and margins. processElement hands the root branch to the
 * subclass's applyElement. Helper methods append content nodes, element nodes and text-segment
 * nodes to the context's root and move its current pointer. The static layoutBlock repeatedly
 * simplifies, regroups and merges path clusters of a composite element. All layout state is read
 * from and written to this.context, apart from the forceRelayout flag.
 */
package com.belvovio.metadata.internal.core.api.net.internal.layout;

import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.arrays2.FloatCompare;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.BranchNode;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.CompositeElement;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.LayoutElement;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.LineSequence;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.PictureElement;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.SortedItemList;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.TextLine;
import com.belvovio.metadata.internal.ported.core.render.internal.fixed2float.TextSegmentData;
import com.belvovio.metadata.internal.fixed2float.ArraySorter;
import com.belvovio.metadata.internal.fixed2float.EnvironmentConfig;
import com.belvovio.metadata.internal.ported.core.render.internal.helpers.Arithmetic;
import com.belvovio.metadata.internal.text.geometry.TextLayoutMetrics;
import com.belvovio.metadata.internal.c.a.n.internal.scene.AttributeSet2;
import com.belvovio.metadata.internal.ported.core.render.internal.scene.ContentNode;
import com.belvovio.metadata.internal.ported.core.render.internal.scene.ElementNode;
import com.belvovio.metadata.internal.c.a.n.internal.scene.LinkNode;
import com.belvovio.metadata.internal.ported.core.render.internal.scene.NodeGroup;
import com.belvovio.metadata.internal.c.a.n.internal.scene.PageNode;
import com.belvovio.metadata.internal.c.a.n.internal.scene.SceneNode;
import com.belvovio.metadata.internal.c.a.n.internal.grouping.PathSegmenter;
import com.belvovio.metadata.internal.c.a.n.internal.grouping.PathSimplifier;
import com.belvovio.metadata.internal.ported.core.render.system.exceptions.ArgumentException;

abstract class TextLayoutBase extends LayoutContext {

    private static final float LINE_HEIGHT_FACTOR = 1.5f;

    private static final float FIRST_LINE_FACTOR = 1.5f;

    private static final float EDGE_GAP = 0.25f;

    private static final float MIN_GROUP_SIZE = 30.0f;

    /**
     * Set through setForceRelayout, and one of the conditions in layoutLine's guard for appending
     * a new page node.
     */
    private boolean forceRelayout = false;

    public TextLayoutBase(LayoutSettings layoutSettings) {
        super(null, layoutSettings);
    }

    public void layoutLine(SizeF2 sizeF2, FloatRectangle floatRectangle) {
        SizeF2 copy = sizeF2.copy();
        FloatRectangle copy2 = floatRectangle.copy();

        this.isExtentChanged(copy, copy2);
        // Pending X and Y offsets restart from zero for every line laid out here.
        this.context.setPendingX(0f);
        this.context.setPendingY(0f);
        boolean b = true;
        // This check runs before a new page node is appended, so it inspects the line and element
        // that were current before this call.
        this.ensureTrailingCarriageReturn();
        // Because b is true, this branch is taken on every call, and the size and margins are
        // always recorded with the margin values included.
        if (b || !(this.context.getCurrentGroup().size() != 0) || this.isPositionChanged(sizeF2.copy()) || this.forceRelayout) {
            this.addLineAttributes(sizeF2.copy(), floatRectangle.copy(), b);
        }
    }

    /**
     * Appends a group holding a lone "\r" link to the current line when the current element's last
     * child is a link whose URL is at least two characters long and does not already end in a
     * carriage return. For example, "ab" gets one, while "a" and "ab\r" are left as they are.
     * Nothing happens when the group or the line is empty, or when the current element is not a
     * non-empty NodeGroup.
     */
    private void ensureTrailingCarriageReturn() {
        if (this.context.getCurrentGroup().size() != 0 && this.context.getCurrentLine().size() != 0) {
            final NodeGroup cast = Arithmetic.cast(this.context.getCurrentElement(), NodeGroup.class);
            if (cast == null || cast.size() == 0) {
                return;
            }
            if (!(cast.get(cast.size() - 1) instanceof LinkNode)) {
                return;
            }
            final LinkNode linkNode = (LinkNode) cast.get(cast.size() - 1);
            if (linkNode.getUrl().length() > 1 && linkNode.getUrl().charAt(linkNode.getUrl().length() - 1) != '\r') {
                final NodeGroup nodeGroup = new NodeGroup(new AttributeSet2(), null);
                nodeGroup.add(new LinkNode("\r", new AttributeSet2(), null));
                this.context.getCurrentLine().add(nodeGroup);
            }
        }
    }

    @Override
    public boolean processElement(LayoutElement layoutElement) {
        BranchNode cast = Arithmetic.cast(layoutElement, BranchNode.class);
        // The null check is on the original argument, so a non-null element that is not a
        // BranchNode reaches applyElement as the null cast result.
        if (layoutElement == null) {
            throw new ArgumentException(StringUtils.join(new String[]{"Please report exception. Invalid root element in", this.toString()}));
        }
        // Since a starts as true, the result is exactly applyElement's result, which is computed
        // against a fresh, empty item list.
        boolean a = true;
        a &= this.applyElement(cast, new SortedItemList());
        return a;
    }

    private boolean isPositionChanged(SizeF2 sizeF2) {
        // Keys 6 and 7 are the width and height that addLineAttributes stores, and they are
        // compared approximately with the new size.
        float n = (float) this.context.getCurrentLine().getAttributes().get(6);
        float n2 = (float) this.context.getCurrentLine().getAttributes().get(7);
        return !TextLayoutMetrics.approximatelyEqual(n, sizeF2.getWidth()) || !TextLayoutMetrics.approximatelyEqual(n2, sizeF2.getHeight());
    }

    private boolean isExtentChanged(SizeF2 sizeF2, FloatRectangle floatRectangle) {
        // With no group, or no stored top margin (key 4), the extent counts as changed.
        if (this.context.getCurrentGroup().size() == 0) {
            return true;
        }
        if (!this.context.getCurrentLine().getAttributes().containsKey(4)) {
            return true;
        }
        boolean b = false;
        // The stored top (key 4) and left (key 2) are each compared with the rectangle within a
        // tolerance of 30.0.
        b |= !TextLayoutMetrics.withinTolerance((float) this.context.getCurrentLine().getAttributes().get(4), floatRectangle.getTop(), 30.0);
        b |= !TextLayoutMetrics.withinTolerance((float) this.context.getCurrentLine().getAttributes().get(2), floatRectangle.getLeft(), 30.0);
        return b;
    }

    private void addLineAttributes(SizeF2 sizeF2, FloatRectangle floatRectangle, boolean b) {
        final AttributeSet2 set2 = new AttributeSet2();
        set2.put(6, sizeF2.getWidth());
        set2.put(7, sizeF2.getHeight());
        if (b) {
            // Margins are clamped at zero. For a 600x800 size and a rectangle with left 50, top
            // 40, right 550 and bottom 760, keys 4, 5, 2 and 3 become 40, 40, 50 and 50.
            set2.put(4, ArraySorter.max(floatRectangle.getTop(), 0f));
            set2.put(5, ArraySorter.max(sizeF2.getHeight() - floatRectangle.getBottom(), 0f));
            // The left margin is also kept as the context's spacing, and key 2 stores that same
            // value.
            this.context.setSpacing(ArraySorter.max(floatRectangle.getLeft(), 0f));
            set2.put(2, Arithmetic.toObject(this.context.getSpacing()));
            set2.put(3, ArraySorter.max(sizeF2.getWidth() - floatRectangle.getRight(), 0f));
        }
        final PageNode node = new PageNode(set2);
        this.context.getCurrentGroup().add(node);
        // The new page node becomes current, so later appends go below it.
        this.context.setCurrent(node);
    }

    protected abstract boolean applyElement(BranchNode p0, SortedItemList p1);

    /*
     * Runs the simplification passes up to the configured number of times
     */
    public static void layoutBlock(CompositeElement compositeElement, SortedItemList sortedItemList) {

        boolean b = false;
        for (int i = 0; i < PathSimplifier.getLimit(); ++i) {
            // Using |= rather than || means all three passes run in every iteration, even after an
            // earlier pass reports a change.
            b |= PathSimplifier.simplifyPath(compositeElement, sortedItemList);
            b |= PathSegmenter.regroupPaths(compositeElement, sortedItemList);
            b |= PathSimplifier.mergeClusters(compositeElement, sortedItemList);
            // b is never reset, so the loop exits early only if the first iteration changes
            // nothing. Once any pass reports a change, all remaining iterations up to the limit
            // run.
            if (!b) {
                break;
            }
            // Empty children left by the passes are removed before the next iteration.
            compositeElement.pruneEmpty();
        }
    }

    public void setForceRelayout(boolean forceRelayout) {
        this.forceRelayout = forceRelayout;
    }

    protected AttributeSet2 createElementAttributes(LayoutElement layoutElement) {
        final LineSequence lineSequence = Arithmetic.cast(layoutElement, LineSequence.class);
        float b = 0f;
        // The vertical origin of the first text line is subtracted from Y only when the layout
        // setting is enabled and the element is a line sequence whose first entry's layer is a
        // TextLine.
        if (EnvironmentConfig.getInstance().getLayout().isEnabled() && lineSequence != null) {
            final TextLine cast = Arithmetic.cast(lineSequence.elementAt(0, 0).getLayer(), TextLine.class);
            if (cast != null) {
                b = cast.computeOrigin();
            }
        }
        final AttributeSet2 set2 = new AttributeSet2();
        set2.put(0, layoutElement.getBounds().getX());
        set2.put(1, layoutElement.getBounds().getY() - b);
        // Key 7 is the element's height padded by 3.
        set2.put(7, layoutElement.getBounds().getHeight() + 3.0f);
        final float min = MathUtils.minOf(layoutElement.getFontSize(), layoutElement.getBounds().getWidth());
        float n = min;
        float n2;
        // A non-sequence element gets 0 when it is first in the line and 1 otherwise. So do
        // multi-row sequences that are not first, and these always get 1. Single-row sequences,
        // and sequences that are first in the line, get max(lineHeight * 1.5, min * 0.15).
        if (lineSequence == null || (!this.context.isFirstInLine() && lineSequence.rowCount() != 1)) {
            n2 = (this.context.isFirstInLine() ? 0.0f : 1.0f);
        } else {
            n2 = Math.max(layoutElement.getLineHeight() * 1.5f, min * 0.15f);
        }
        // The extra amount is capped at 12. For font size 10, width 200 and line height 12 in a
        // single-row sequence, n2 is 18, so key 6 is 10 + 12 = 22.
        set2.put(6, n + Math.min(n2, 12.0f));
        return set2;
    }

    public SceneNode createTextSegment(TextSegmentData textSegmentData) {
        final ContentNode node = new ContentNode();
        node.getAttributes().put(33, textSegmentData.getFontId());
        // Line spacing is stored under key 34 only when it is not approximately zero, so key 34 is
        // absent for zero spacing.
        if (!FloatCompare.equalsWithTolerance(textSegmentData.getLineSpacing(), 0f)) {
            node.getAttributes().put(34, textSegmentData.getLineSpacing());
        }
        this.context.getRootNode().add(node);
        final SceneNode rootNode = context.getRootNode();
        this.context.setCurrent(node);
        // The root node is returned, not the new segment node, although the new node becomes
        // current.
        return rootNode;
    }

    public void setCurrentElement(SceneNode sceneNode) {
        this.context.setCurrent(sceneNode);
    }

    protected void layoutNode(PictureElement pictureElement) {
        final AttributeSet2 elementAttributes = this.createElementAttributes(pictureElement);
        // The element node is appended to the root with the picture's lock state and the computed
        // attributes. The current pointer then moves to the node taken from the picture's bounds,
        // not to this new element node.
        this.context.getRootNode().add(new ElementNode(pictureElement, false, true, pictureElement.isLocked(), elementAttributes));
        this.context.setCurrent(pictureElement.getBounds().getNode());
    }

}
