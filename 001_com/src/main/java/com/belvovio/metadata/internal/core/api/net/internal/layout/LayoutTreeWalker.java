/*
 * Turns a LayerTextGrouping tree into nested scene nodes on the builder. Each group becomes a
 * TableNode, each row position a ScaleNode built from a top coordinate, and each cell a
 * SpacingNode built from a left coordinate. Leaf content is laid out inside the innermost node by
 * the inherited layoutElement. Every push adds its node under the builder's current node, saves
 * that node on savedStates and makes the new node current; each pop restores the saved node, so
 * pushes and pops must be balanced and undone in reverse order. The state field records the kind
 * of the last frame change, and layoutLeaf reads it to decide whether to open its own frames.
 */
package com.belvovio.metadata.internal.core.api.net.internal.layout;

import com.belvovio.metadata.internal.core.api.net.internal.drawing.PointF2;
import com.belvovio.metadata.internal.core.api.net.internal.fixed2float.UnitConverter;
import com.belvovio.metadata.internal.text.geometry.ExtremaFinder;
import com.belvovio.metadata.internal.engine.core.net.internal.boxes.Edge;
import com.belvovio.metadata.internal.core.api.net.internal.grid.LayoutItem;
import com.belvovio.metadata.internal.c.a.n.internal.grouping.ElementSimplifier;
import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.core.api.net.internal.runtime.Arithmetic;
import com.belvovio.metadata.internal.core.api.net.internal.scene.ScaleNode;
import com.belvovio.metadata.internal.c.a.n.internal.scene.SceneNode;
import com.belvovio.metadata.internal.core.api.net.internal.scene.SpacingNode;
import com.belvovio.metadata.internal.c.a.n.internal.scene.TableNode;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.BranchNode;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.LayerTextGrouping;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.LayoutCursor;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.LayoutElement;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.LineSequence;
import com.belvovio.metadata.internal.c.a.n.internal.textmodel.SortedItemList;
import com.belvovio.metadata.internal.core.api.net.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.api.net.system.exceptions.ArgumentOutOfRangeException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

class LayoutTreeWalker extends LayoutContext {
    /**
     * Builder nodes that were current before each push, restored one per pop in reverse order.
     */
    private final Stack<SceneNode> savedStates = new Stack();
    /**
     * 1 after a group push or scale pop, 2 after a scale push or spacing pop, 3 after a spacing
     * push, 0 after a group pop or at the start of layoutElement; only the value 3 is ever read.
     */
    private int state;

    public LayoutTreeWalker(LayoutContext parent, LayoutOptions options) {
        super(parent, options);
    }

    /**
     * Creates a fresh LayoutBuilder from the same options and passes it up as the parent context.
     */
    public LayoutTreeWalker(LayoutOptions options) {
        super(new LayoutBuilder(options), options);
    }

    @Override
    public boolean layoutElement(LayoutElement element) {
        boolean result = false;
        LayerTextGrouping grouping = Arithmetic.tryCast(element, LayerTextGrouping.class);
        this.state = 0;
        if (grouping != null) {
            result = layoutBlock(grouping);
        }

        if (!result) {
            return super.layoutElement(element);
        }

        if (element.getParent() != null) {
            finalizeElement(element, this.builder);
        }

        return result;
    }

    /**
     * reset comes before update() is read; a grouping whose update has child items is laid out as
     * a sequence, one without children as a single leaf.
     */
    private boolean layoutBlock(LayerTextGrouping group) {
        group.reset();
        if (group.update().getChildCount() != 0) {
            return layoutSequence(group);
        }

        return layoutLeaf(group);
    }

    /**
     * layoutBlock sends a grouping here only when it has at least one child, so the getChild(0) in
     * the column-major branch always has an item to read.
     */
    private boolean layoutSequence(LayerTextGrouping group) {
        boolean result = true;
        pushGroup(alignmentFor(group), horizontalOffset(group), computeIndent(group));
        // Uniform grids take the table path; any other group recurses through layoutBlock for each
        // child.
        if (!isUniformGrid(group)) {
            // Row-major children each get their own scale frame from their own top. Column-major
            // children share one scale frame taken from the first child's top and differ only in
            // their spacing frames.
            if (group.update().isRowMajor()) {
                for (int i = 0; i < group.update().getChildCount(); i++) {
                    pushScale(group.update().getChild(i).getBounds().getTop());
                    pushSpacing(group.update().getChild(i).getBounds().getLeft(), group.update().getChild(i).isAnchored());
                    // The cast throws ClassCastException if a child's element is not a
                    // LayerTextGrouping.
                    result &= layoutBlock((LayerTextGrouping) group.update().getChild(i).getElement());
                    popSpacing();
                    popScale();
                    // &= keeps the result false after the first failure, and the frames are popped
                    // before the break so the stack stays balanced.
                    if (!result) {
                        break;
                    }
                }
            } else {
                pushScale(group.update().getChild(0).getBounds().getTop());
                for (int i2 = 0; i2 < group.update().getChildCount(); i2++) {
                    pushSpacing(group.update().getChild(i2).getBounds().getLeft(), group.update().getChild(i2).isAnchored());
                    result &= layoutBlock((LayerTextGrouping) group.update().getChild(i2).getElement());
                    popSpacing();
                    if (!result) {
                        break;
                    }
                }
                popScale();
            }
        } else {
            result = layoutTable(group);
        }

        popGroup();
        return result;
    }

    /**
     * Both orientations start with result true; column-major grids are walked by cell index across
     * children, row-major grids child by child.
     */
    private boolean layoutTable(LayerTextGrouping group) {
        if (!group.update().isRowMajor()) {
            return layoutColumns(group, true);
        }

        return layoutRows(group, true);
    }

    /**
     * Each row gets one scale frame from its top, and each of its cells gets a spacing frame and
     * is laid out as a leaf. Because the spacing frame sets state to 3, layoutLeaf adds no frames
     * of its own and writes straight into it.
     */
    private boolean layoutRows(LayerTextGrouping group, boolean initial) {
        boolean result = initial;
        for (int i = 0; i < group.update().getChildCount(); i++) {
            pushScale(group.update().getChild(i).getBounds().getTop());
            if (group.update().getChild(i).getChildCount() != 0) {
                for (int i2 = 0; i2 < group.update().getChild(i).getChildCount(); i2++) {
                    pushSpacing(group.update().getChild(i).getChild(i2).getBounds().getLeft(), group.update().getChild(i).getChild(i2).isAnchored());
                    result &= layoutLeaf((LayerTextGrouping) group.update().getChild(i).getChild(i2).getElement());
                    popSpacing();
                    if (!result) {
                        break;
                    }
                }
            } else {
                pushSpacing(group.update().getChild(i).getBounds().getLeft(), group.update().getChild(i).isAnchored());
                result &= layoutLeaf((LayerTextGrouping) group.update().getChild(i).getElement());
                popSpacing();
            }
            popScale();
            // A cell failure leaves only the inner loop; this check stops the outer loop too,
            // after the row's scale frame is popped.
            if (!result) {
                break;
            }
        }

        return result;
    }

    /**
     * When the first child has cells, its cell count sets how many scale frames are made. Frame i
     * takes its top from the first child's i-th cell, and every child then adds its own i-th cell,
     * or its whole element if it has fewer cells. Example: children with 3, 1 and 3 cells give
     * three frames, and the middle child's element is laid out whole in the second and third.
     */
    private boolean layoutColumns(LayerTextGrouping group, boolean initial) {
        boolean result = initial;
        if (group.update().getChild(0).getChildCount() != 0) {
            for (int i = 0; i < group.update().getChild(0).getChildCount(); i++) {
                pushScale(group.update().getChild(0).getChild(i).getBounds().getTop());
                for (int i2 = 0; i2 < group.update().getChildCount(); i2++) {
                    if (i < group.update().getChild(i2).getChildCount()) {
                        pushSpacing(group.update().getChild(i2).getChild(i).getBounds().getLeft(), group.update().getChild(i2).getChild(i).isAnchored());
                        result &= layoutLeaf((LayerTextGrouping) group.update().getChild(i2).getChild(i).getElement());
                    } else {
                        pushSpacing(group.update().getChild(i2).getBounds().getLeft(), group.update().getChild(i2).isAnchored());
                        result &= layoutLeaf((LayerTextGrouping) group.update().getChild(i2).getElement());
                    }

                    popSpacing();
                    if (!result) {
                        break;
                    }
                }

                popScale();
                if (!result) {
                    break;
                }
            }
        } else {
            // Here the first child has no cells: one scale frame from the group's top holds every
            // child as a leaf, each with its own computed spacing.
            pushScale(group.update().getBounds().getTop());
            float targetX = 0.0f;
            for (int i3 = 0; i3 < group.update().getChildCount(); i3++) {
                if (i3 == 0) {
                    LayoutElement prev;
                    // The loop has an empty body; it climbs the parent chain to the nearest
                    // LayerTextGrouping ancestor.
                    for (prev = group.getParent(); prev != null && !(prev instanceof LayerTextGrouping); prev = prev.getParent()) {
                    }

                    // With no such ancestor, page attribute 2 gives the reference left; it is cast
                    // to Float, so any other stored type throws.
                    float prevX = prev != null ? prev.getLayerBounds().getLeft() : ((Float) this.builder.getPage().getAttributes().get(2)).floatValue();
                    float extra = group.getLayerBounds().getLeft() - prevX;
                    // A lead-in of more than 1 unit becomes an anchored spacing frame holding one
                    // empty node, placed before the first child. Example: reference 10 and group
                    // left 14.5 give extra 4.5.
                    if (extra > 1.0f) {
                        pushSpacing(extra, true);
                        this.builder.getCurrentNode().addChild(createEmptyNode());
                        popSpacing();
                    }
                }

                LayoutItem item = group.update().getChild(i3);
                float currentX = item.getBounds().getLeft();
                float spacing;
                // targetX carries over from the last non-relative item and starts at 0, so a
                // leading relative item at left 7 gets spacing 7. A relative item left of targetX
                // gets spacing 1.
                if (item.isRelative()) {
                    spacing = targetX > currentX ? 1.0f : currentX - targetX;
                } else {
                    // A non-relative item sets targetX to 4, raised to one unit before the next
                    // item when that item is relative and starts further right. Example: an item
                    // at 20 followed by a relative item at 30 gives targetX 29 and spacing 49; the
                    // relative item then gets 30 - 29 = 1.
                    targetX = 4.0f;
                    if (i3 + 1 != group.update().getChildCount()) {
                        LayoutItem next = group.update().getChild(i3 + 1);
                        if (next.isRelative() && next.getBounds().getLeft() > targetX) {
                            targetX = next.getBounds().getLeft() - 1.0f;
                        }
                    }

                    spacing = currentX + targetX;
                }

                pushSpacing(spacing, item.isAnchored());
                result &= layoutLeaf((LayerTextGrouping) item.getElement());
                popSpacing();
                if (!result) {
                    break;
                }
            }

            popScale();
        }

        return result;
    }

    /**
     * Table cells and childless groupings reach here, so a grouping whose update still has
     * children aborts the walk with the exception below. When state is not 3, the leaf opens its
     * own group, scale and spacing frames from its own bounds and closes them in reverse at the
     * end.
     */
    private boolean layoutLeaf(LayerTextGrouping group) {
        boolean pushFrames = this.state != 3;
        boolean result = false;
        if (group.update().getChildCount() != 0) {
            throw new ArgumentException("Please report exception.");
        }

        if (pushFrames) {
            pushGroup(alignmentFor(group), horizontalOffset(group), computeIndent(group));
            pushScale(group.update().getBounds().getTop());
            pushSpacing(group.update().getBounds().getLeft(), group.update().isAnchored());
        }

        // A grouping with no rows succeeds without adding anything.
        if (group.getRowCount() != 0) {
            // Only the first item of the first row decides between branch layout and plain cursor
            // iteration.
            BranchNode branch = Arithmetic.tryCast(group.getRow(0).getItem(0), BranchNode.class);
            if (branch != null) {
                if (!branch.hasNoItems()) {
                    SortedItemList processed = new SortedItemList();
                    Iterator<LayoutCursor> it = branch.iterator();
                    while (it.hasNext()) {
                        LayoutCursor cur = it.next();
                        // processed keeps each cursor from being laid out twice. result is
                        // overwritten for each cursor, so it reports only the last one handled.
                        if (!processed.contains(cur)) {
                            result = super.layoutElement(cur.getItem());
                            if (!result) {
                                // Retry with a simplified copy that skips already processed items
                                LineSequence temp = ElementSimplifier.copyTree(branch);
                                ElementSimplifier.simplifyWith(temp, processed);
                                temp.setParent(group);
                                result = super.layoutElement(temp);
                            }
                            processed.addItem(cur);
                        }
                    }
                } else {
                    // A branch with no items still leaves one empty node in the current node and
                    // counts as success.
                    this.builder.getCurrentNode().addChild(createEmptyNode());
                    result = true;
                }
            } else {
                // Non-branch content is laid out cursor by cursor, and the returned value is only
                // the last cursor's result.
                Iterator it2 = group.iterator();
                while (it2.hasNext()) {
                    result = super.layoutElement(((LayoutCursor) it2.next()).getItem());
                }
            }
        } else {
            result = true;
        }

        // The closing pops mirror the opening pushes and use the same pushFrames flag, because
        // state has changed since then.
        if (pushFrames) {
            popSpacing();
            popScale();
            popGroup();
        }

        return result;
    }

    /**
     * An indent is produced only for a grouping whose parent exists and is not a
     * LayerTextGrouping, and whose computed offset top equals its layer top exactly. The layer's
     * top-left is then transformed through the parent with the builder's transform, and the
     * builder's origin Y is subtracted.
     */
    private float computeIndent(LayerTextGrouping group) {
        if (!(group.getParent() instanceof LayerTextGrouping) && (group.computeOffset().getTop() - group.getLayerBounds().getTop()) == 0.0f && group.getParent() != null) {
            return group.getParent().transformPoint(new PointF2(group.getLayerBounds().getLeft(), group.getLayerBounds().getTop()), this.builder.getTransform()).getLocation().getY() - this.builder.getOriginY();
        }

        return 0.0f;
    }

    /**
     * Attribute 11 always gets the alignment, attribute 2 only a positive offset, and attribute 4
     * only an indent above 1. Example: offset 0 and indent 0.6 give a table carrying only the
     * alignment.
     */
    private void pushGroup(int alignment, float offset, float indent) {
        TableNode table = new TableNode();
        table.getAttributes().add(11, Integer.valueOf(alignment));
        if (offset > 0.0f) {
            table.getAttributes().add(2, Float.valueOf(offset));
        }
        if (indent > 1.0f) {
            table.getAttributes().add(4, Float.valueOf(indent));
        }
        this.builder.getCurrentNode().addChild(table);
        this.savedStates.push(this.builder.getCurrentNode());
        this.builder.setCurrentNode(table);
        this.state = 1;
    }

    private void popGroup() {
        this.builder.setCurrentNode(this.savedStates.pop());
        this.state = 0;
    }

    private void pushScale(float top) {
        // The top is scaled by the page's vertical scale before it becomes the node's value.
        ScaleNode scale = new ScaleNode(UnitConverter.scale(top, this.builder.getPage().getScaling().getVerticalScale()));
        this.builder.getCurrentNode().addChild(scale);
        this.savedStates.push(this.builder.getCurrentNode());
        this.builder.setCurrentNode(scale);
        this.state = 2;
    }

    private void popScale() {
        this.builder.setCurrentNode(this.savedStates.pop());
        this.state = 1;
    }

    private void pushSpacing(float left, boolean anchored) {
        // The left edge is scaled by the page's horizontal scale, and anchoring is passed to the
        // node unchanged.
        float spacing = UnitConverter.scale(left, this.builder.getPage().getScaling().getHorizontalScale());
        SpacingNode node = anchored ? new SpacingNode(spacing, true) : new SpacingNode(spacing, false);
        this.builder.getCurrentNode().addChild(node);
        this.savedStates.push(this.builder.getCurrentNode());
        this.builder.setCurrentNode(node);
        this.state = 3;
    }

    private void popSpacing() {
        this.builder.setCurrentNode(this.savedStates.pop());
        this.state = 2;
    }

    /**
     * The first child fixes the expected cell count and the edge positions of all its cells but
     * the last: the vertical edge X when row-major, the horizontal edge Y otherwise. Every later
     * child that has cells must match that count and, cell by cell, those positions under
     * Edge.coincide. A child with no cells skips both checks.
     */
    private static boolean isUniformGrid(LayerTextGrouping group) {
        boolean result = true;
        int index = -1;
        List<Float> offsets = new LinkedList();
        for (int i = 0; i < group.update().getChildCount(); i++) {
            if (index == -1) {
                index = group.update().getChild(i).getChildCount();
                for (int j = 0; j < group.update().getChild(i).getChildCount() - 1; j++) {
                    offsets.add(Float.valueOf(group.update().isRowMajor() ? group.update().getChild(i).getChild(j).getVerticalEdge().getPosition().getX() : group.update().getChild(i).getChild(j).getHorizontalEdge().getPosition().getY()));
                }
            } else {
                if (group.update().getChild(i).getChildCount() != 0) {
                    if (index != group.update().getChild(i).getChildCount()) {
                        result = false;
                        break;
                    }
                }
                for (int j2 = 0; j2 < group.update().getChild(i).getChildCount() - 1; j2++) {
                    if (!Edge.coincide(group.update().isRowMajor() ? group.update().getChild(i).getChild(j2).getVerticalEdge().getPosition().getX() : group.update().getChild(i).getChild(j2).getHorizontalEdge().getPosition().getY(), offsets.get(j2).floatValue())) {
                        result = false;
                        // This break leaves only the inner loop, but result stays false, so the
                        // method still returns false.
                        break;
                    }
                }
            }
        }

        if (!result) {
            return false;
        }
        // A grid whose cells have children of their own is also rejected, so the table paths can
        // pass cells straight to layoutLeaf.
        for (int i3 = 0; i3 < group.update().getChildCount(); i3++) {
            for (int j3 = 0; j3 < group.update().getChild(i3).getChildCount(); j3++) {
                if (group.update().getChild(i3).getChild(j3).getChildCount() != 0) {
                    return false;
                }
            }
        }
        return result;
    }

    /**
     * Without a parent, or when the parent's bounds are empty, the result is 1. Otherwise the
     * smallest of the left, right and center-X distances between the computed offset and the
     * parent's bounds picks 0, 2 or 1. Example: distances 5, 0.5 and 3 give index 1 and alignment
     * 2.
     */
    private static int alignmentFor(LayerTextGrouping group) {
        int result = 1;
        if (!(group.getParent() == null || group.getParent().getLayerBounds().isEmpty())) {
            List<Double> deltas = new LinkedList();
            deltas.add(Double.valueOf(MathUtils.abs(group.computeOffset().getLeft() - group.getParent().getLayerBounds().getLeft())));
            deltas.add(Double.valueOf(MathUtils.abs(group.computeOffset().getRight() - group.getParent().getLayerBounds().getRight())));
            deltas.add(Double.valueOf(MathUtils.abs(UnitConverter.convert(group.computeOffset().getCenter()).getX() - UnitConverter.convert(group.getParent().getLayerBounds().getCenter()).getX())));
            // One-element array that minWithIndex fills with the position of the smallest
            // distance.
            int[] index = {0};
            ExtremaFinder.minWithIndex(deltas, index);
            switch (index[0]) {
                case 0:
                    result = 0;
                    break;
                case 1:
                    result = 2;
                    break;
                case 2:
                    result = 1;
                    break;
                default:
                    throw new ArgumentOutOfRangeException("index", "Please report exception");
            }
        }
        return result;
    }

    /**
     * Positive when the layer bounds start right of the computed offset, e.g. 12 - 10 = 2;
     * pushGroup records only positive values.
     */
    private static float horizontalOffset(LayerTextGrouping group) {
        return group.getLayerBounds().getLeft() - group.computeOffset().getLeft();
    }
}
