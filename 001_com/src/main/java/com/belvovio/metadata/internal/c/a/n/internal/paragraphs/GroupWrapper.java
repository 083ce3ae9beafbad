/*
 * Wraps a group of vector paths so it can be scaled, moved, copied and added to a composite node
 * as one unit. Its bounds are derived, not read from the group: recalculateBounds gathers every
 * point of the polylines found two levels down (group, then path, then polyline) and stores the
 * smallest enclosing box as the base class location and size. The constructor, scale and move each
 * end by recomputing those bounds, so getTop and getBottom reflect the points after the last
 * transform.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.shaded.lib.documents.internal.graphics.Matrix2;
import com.belvovio.metadata.internal.drawing2.CompositeNode;
import com.belvovio.metadata.internal.drawing2.GroupNode;
import com.belvovio.metadata.internal.drawing2.PathNode;
import com.belvovio.metadata.internal.drawing2.PolylineNode;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.shaded.lib.documents.system.collections.Generic.IGenericEnumerator;
import com.belvovio.metadata.internal.shaded.lib.documents.system.collections.Generic.List;

public class GroupWrapper extends TransformBase {
    private final GroupNode group;

    public GroupWrapper(GroupNode group) {
        this.group = group;
        copyProperties(group, this.group);
        recalculateBounds();
    }

    /// <summary>
    /// Gets the bottom.
    /// </summary>
    @Override
    public float getBottom() {
        // Derived from the recomputed bounds: a location y of 10 and a height of 30 give 40.
        return getLocation().getY() + getSize().getHeight();
    }

    /// <summary>
    /// Gets the top.
    /// </summary>
    @Override
    public float getTop() {
        return getLocation().getY();
    }

    /// <summary>
    /// Scales the specified coef.
    /// </summary>
    /// <param name="coef">The coef.</param>
    @Override
    public void scale(float coef) {
        // Factors within 1e-4 of one count as no change, so neither the points nor the bounds are
        // touched. For example, 1.00005 is skipped and 1.001 is applied.
        if (Math.abs(coef - 1.0F) < 1e-4) {
            return;
        }
        // Coef fills both diagonal slots and the offsets are zero, so the scaling is about the
        // origin, not the group's own corner: with coef 2, a group starting at (10, 20) ends at
        // (20, 40).
        Matrix2 matrix = new Matrix2(coef, 0, 0, coef, 0, 0);
        IGenericEnumerator<PolylineNode> polylineNodeIGenericEnumerator = collectChildren();
        while (polylineNodeIGenericEnumerator.hasNext()) {
            PolylineNode node = polylineNodeIGenericEnumerator.next();
            node.transform(matrix);
        }
        // Needed because the points have changed; without it, location and size would keep their
        // pre-scale values.
        recalculateBounds();
    }

    /// <summary>
    /// Moves the specified offset.
    /// </summary>
    /// <param name="offset">The offset.</param>
    @Override
    public void move(PointF2 offset) {
        if (offset.isEmpty()) {
            return;
        }
        // Identity matrix carrying the offset in its translation slots, so every point shifts by
        // the same amount and the recomputed size stays the same.
        Matrix2 matrix = new Matrix2(1, 0, 0, 1, offset.getX(), offset.getY());
        IGenericEnumerator<PolylineNode> polylineNodeIGenericEnumerator = collectChildren();
        while (polylineNodeIGenericEnumerator.hasNext()) {
            PolylineNode node = polylineNodeIGenericEnumerator.next();
            node.transform(matrix);
        }
        recalculateBounds();
    }

    /// <summary>
    /// Copies this instance.
    /// </summary>
    @Override
    public TransformBase copy()

    {
        // The group is copied before wrapping, and the new wrapper's constructor computes its
        // bounds from the copied points.
        return new GroupWrapper(group.copy());
    }

    /// <summary>
    /// Accepts the specified node.
    /// </summary>
    /// <param name="node">The node.</param>
    @Override
    public void accept(CompositeNode node) {
        // Adds the wrapped group itself, so later transforms on this wrapper change the polylines
        // of the node already added.
        node.addChild(group);
    }

    /**
     * Collects only polylines that are direct children of a PathNode that is itself a direct child
     * of the group. Other nodes at either level fail tryCast, so they are neither transformed nor
     * counted in the bounds.
     */
    private IGenericEnumerator<PolylineNode> collectChildren() {
        List<PolylineNode> items = new List();
        for (int i = 0; i < group.getChildCount(); i++) {
            PathNode parent = com.belvovio.metadata.internal.shaded.lib.documents.internal.runtime.Arithmetic.tryCast(group.getChild(i), PathNode.class);
            if (parent != null) {
                for (int j = 0; j < parent.getChildCount(); j++) {
                    PolylineNode child = com.belvovio.metadata.internal.shaded.lib.documents.internal.runtime.Arithmetic.tryCast(parent.getChild(j), PolylineNode.class);
                    if (child != null) {
                        items.addItem(child);
                    }
                }
            }
        }
        return items.iterator();
    }

    /**
     * Flattens the points of all collected polylines in order; a group with no such polylines
     * yields no points.
     */
    private IGenericEnumerator<PointF2> collectPoints() {
        List<PointF2> items = new List();
        IGenericEnumerator<PolylineNode> polylineNodeIGenericEnumerator = collectChildren();
        while (polylineNodeIGenericEnumerator.hasNext()) {
            PolylineNode polyline = polylineNodeIGenericEnumerator.next();
            for (PointF2 point : polyline.getPoints()) {
                items.add(point);
            }
        }
        return items.iterator();
    }

    private void recalculateBounds() {
        // maxPoint starts at (-Float.MAX_VALUE,-Float.MAX_VALUE), so negative coordinates are
        // taken too. With no points the location stays at Float.MAX_VALUE and the size comes out negative.
        PointF2 minPoint = new PointF2(Float.MAX_VALUE, Float.MAX_VALUE);
        PointF2 maxPoint = new PointF2(-Float.MAX_VALUE, -Float.MAX_VALUE);

        IGenericEnumerator<PointF2> pointF2IGenericEnumerator = collectPoints();
        while (pointF2IGenericEnumerator.hasNext()) {
            PointF2 point = pointF2IGenericEnumerator.next();
            if (minPoint.getX() > point.getX()) {
                minPoint.setX(point.getX());
            }
            if (minPoint.getY() > point.getY()) {
                minPoint.setY(point.getY());
            }
            if (maxPoint.getX() < point.getX()) {
                maxPoint.setX(point.getX());
            }
            if (maxPoint.getY() < point.getY()) {
                maxPoint.setY(point.getY());
            }
        }
        setLocation(minPoint);
        // Example: points (2, 5) and (8, 1) give a location of (2, 1) and a size of 6 by 4.
        setSize(new SizeF2(maxPoint.getX() - minPoint.getX(), maxPoint.getY() - minPoint.getY()));
    }
}
