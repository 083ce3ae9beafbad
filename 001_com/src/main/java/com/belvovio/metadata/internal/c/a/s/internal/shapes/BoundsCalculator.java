/*
 * Walks a layout tree as a visitor and keeps a single minimum and maximum over every number it
 * meets. x and y coordinates, label edges, widths, heights and radii all feed the same range, with
 * no separate horizontal and vertical bounds. initFrom must be called first: it clears the range
 * and starts the walk at the root. Each visit method adds the values of its node type and recurses
 * into a child where the node has one. isHasRange reports whether any value was seen, since min
 * and max otherwise stay 0.
 */
package com.belvovio.metadata.internal.c.a.s.internal.shapes;

import com.belvovio.metadata.internal.c.a.s.internal.textmetrics.TextMeasurer2;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.Layout;
import com.belvovio.metadata.internal.drawing.geometry.PointF2;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.Size2;
import com.belvovio.metadata.internal.c.a.s.internal.graphics.BrushOwner;
import com.belvovio.metadata.internal.c.a.s.internal.graphics.IAffineTransform2x3;
import com.belvovio.metadata.internal.c.a.s.internal.graphics.LinkShape;
import com.belvovio.metadata.internal.c.a.s.internal.graphics.RectShape;
import com.belvovio.metadata.internal.c.a.s.internal.graphics.SolidBrush;
import com.belvovio.metadata.internal.c.a.s.internal.graphics.Stroke2;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.ByteConverter;

public class BoundsCalculator extends LayoutVisitor {
    /**
     * minValue and maxValue only mean something once hasRange is true; before that, both hold 0.
     */
    private float maxValue;
    private float minValue;
    private boolean hasRange;

    /**
     * Resets all three fields before visiting, so a reused calculator does not carry over the
     * range from an earlier tree.
     */
    public final void initFrom(final LayoutNode root) {
        this.minValue = 0.0f;
        this.maxValue = 0.0f;
        this.hasRange = false;
        this.visitNode(root);
    }

    @Override
    public void visitGroup(final Group n) {
        // A group adds the four edges of its label's bounds, then whatever its child adds.
        if (n.getDecoration() != null) {
            applyTransform(n.getDecoration());
        }
        if (n.getLabel() != null) {
            this.includeLabel(n.getLabel());
        }
        if (n.getChild() != null) {
            this.visitNode(n.getChild());
        }
    }

    private void includeLabel(final Label label) {
        this.includeRect(label.getBounds().duplicate());
    }

    /**
     * The first value sets both ends, so the range needs no artificial starting extreme. Example:
     * values 5, -2, 7 give min and max 5, then min -2, then max 7.
     */
    private void includeValue(final float v) {
        if (!this.isHasRange()) {
            this.hasRange = true;
            this.minValue = v;
            this.maxValue = v;
        }
        else {
            if (v < this.getMinValue()) {
                this.minValue = v;
            }
            if (v > this.getMaxValue()) {
                this.maxValue = v;
            }
        }
    }

    /**
     * Adds each edge as a separate value. Example: left 10, top 5, right 30, bottom 8 widens the
     * range to at least 5 through 30.
     */
    public final void includeRect(final Layout bounds) {
        this.includeValue(bounds.getLeft());
        this.includeValue(bounds.getTop());
        this.includeValue(bounds.getRight());
        this.includeValue(bounds.getBottom());
    }

    private static void applyTransform(final IAffineTransform2x3 transform) {
    }

    @Override
    public void visitTextPortion(final TextPortion p) {
        // The child is visited before this portion's own position and padding are added; since
        // only min and max are kept, the order does not change the result.
        if (p.getChild() != null) {
            this.visitNode(p.getChild());
        }
        if (p.getDecoration() != null) {
            applyTransform(p.getDecoration());
        }
        if (p.getFont() != null) {
            applyMeasurer(p.getFont());
        }
        this.includePoint(p.getBounds().duplicate());
        // Padding is converted to a size, and its width and height are added as plain values, like
        // any coordinate.
        this.includeSize(p.getPadding().toSize());
    }

    private static void applyMeasurer(final TextMeasurer2 measurer) {
    }

    @Override
    public void visitOverflowBox(final OverflowBox b) {
        if (b.getDecoration() != null) {
            applyTransform(b.getDecoration());
        }
        if (b.getTailDecoration() != null) {
            applyTransform(b.getTailDecoration());
        }
        if (b.getFont() != null) {
            applyMeasurer(b.getFont());
        }
        if (b.getChild() != null) {
            this.visitNode(b.getChild());
        }
    }

    private void includeStroke(final Stroke2 stroke) {
        // A stroke without a BrushOwner ancestor adds nothing; otherwise the owner's brush weight
        // is added first.
        final BrushOwner owner = ByteConverter.findAncestor(stroke, BrushOwner.class);
        if (owner == null) {
            return;
        }
        this.includeBrush(owner.getBrush());
        // Kind 3 is handled as a RectShape and kind 4 as a LinkShape; any other kind adds only the
        // brush weight.
        switch (stroke.getKind()) {
            case 3: {
                this.includeRect(((RectShape)stroke).getRect().duplicate());
                break;
            }
            case 4: {
                final LinkShape ls = (LinkShape)stroke;
                this.includePoint(ls.getAnchorPoint().duplicate());
                // A link also pulls in the whole subtree of the node it points to.
                this.visitNode(ls.getLinkedNode());
                break;
            }
        }
    }

    private void includeBrush(final SolidBrush brush) {
        this.includeValue(brush.getWeight());
    }

    @Override
    public void visitPointPath(final PointPath path) {
        // Each point adds its x and y; an empty path adds nothing.
        for (int i = 0; i < path.getPoints().size(); ++i) {
            this.includePoint(path.getPoints().get_Item(i).duplicate());
        }
    }

    private void includePoint(final PointF2 pt) {
        this.includeValue(pt.getX());
        this.includeValue(pt.getY());
    }

    @Override
    public void visitBezierSegment(final BezierSegment s) {
        // All four control points are included. A cubic curve lies inside the hull of its control
        // points, so the range covers the whole curve.
        this.includePoint(s.getCurve().getSecond().duplicate());
        this.includePoint(s.getCurve().getThird().duplicate());
        this.includePoint(s.getCurve().getFourth().duplicate());
        this.includePoint(s.getCurve().getFirst().duplicate());
    }

    @Override
    public void visitCanvas(final Canvas2 c) {
        if (c.getLabel() != null) {
            this.includeLabel(c.getLabel());
        }
        // A canvas adds its position, its width and height, and its label edges when it has a
        // label.
        this.includePoint(c.getPosition().duplicate());
        this.includeSize(c.getSize().toSize());
    }

    private void includeSize(final Size2 size) {
        this.includeValue(size.getWidth());
        this.includeValue(size.getHeight());
    }

    @Override
    public void visitNamedPoint(final NamedPoint point) {
        this.includePoint(point.getPosition().duplicate());
    }

    @Override
    public void visitFrame(final Frame r) {
        this.includePoint(r.getBounds().duplicate());
    }

    @Override
    public void visitTextItem(final TextItem item) {
        this.includePoint(item.getBounds().duplicate());
        this.includeSize(item.getSize().toSize());
    }

    @Override
    public void visitCircle(final Circle c) {
        this.includePoint(c.getBounds().duplicate());
        // The radius is added as a plain value next to the bounds point's coordinates.
        this.includeValue(c.getRadius());
    }

    @Override
    public void visitListItem(final ListItem l) {
        this.includePoint(l.getBounds().duplicate());
    }

    @Override
    public boolean visitAnnotation(final Annotation2 a) {
        // Annotations add nothing to the range; this visit only returns true.
        return true;
    }

    public final float getMaxValue() {
        return this.maxValue;
    }

    public final float getMinValue() {
        return this.minValue;
    }

    /**
     * False means no value has been seen since the last initFrom, and both getters then return 0.
     */
    public final boolean isHasRange() {
        return this.hasRange;
    }
}
