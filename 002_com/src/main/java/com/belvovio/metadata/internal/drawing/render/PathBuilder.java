/*
 * Turns path nodes, visited in begin/end order, into an ElementSpec. beginPath starts a new path
 * with the node's fill mode, each figure collects its line and curve segments into a SegmentList,
 * and endFigure appends that list to the path when it holds segments. Segment visits must fall
 * between beginFigure and endFigure, because they add to whichever list shapeBuilder currently
 * holds.
 */
package com.belvovio.metadata.internal.drawing.render;

import com.belvovio.metadata.internal.vendor.shaded.imaging.ElementSpec;
import com.belvovio.metadata.internal.vendor.shaded.imaging.PointF;
import com.belvovio.metadata.internal.streams2.SegmentList;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.geometry.PointF2;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.nodes.CubicSegment;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.nodes.CurvePoints;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.nodes.GraphicsPath;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.nodes.LineSegment;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.nodes.NodeVisitor;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.nodes.PathFigure;
import com.belvovio.metadata.internal.vendor.shaded.imaging.shapes.BezierShape;
import com.belvovio.metadata.internal.vendor.shaded.imaging.shapes.Polyline;

public class PathBuilder extends NodeVisitor {
    private ElementSpec currentPath;
    /**
     * Segment list of the figure being built; each beginFigure replaces it.
     */
    private SegmentList shapeBuilder;

    public ElementSpec getCurrentPath() {
        return this.currentPath;
    }

    protected void setCurrentPath(ElementSpec value) {
        this.currentPath = value;
    }

    public PathBuilder() {
        this.shapeBuilder = new SegmentList();
    }

    @Override
    public void beginPath(GraphicsPath node) {
        // Replaces any current path, so getCurrentPath returns only the most recently begun one; a
        // subclass that needs nesting must save the old path first.
        this.currentPath = new ElementSpec(node.getFillMode());
    }

    @Override
    public void beginFigure(PathFigure path) {
        this.shapeBuilder = new SegmentList();
    }

    @Override
    public void endFigure(PathFigure path) {
        if (this.shapeBuilder == null) {
            return;
        }
        // Figures with no computed segments are dropped, leaving the path unchanged.
        if (this.shapeBuilder.computeShapeSegments().length == 0) {
            return;
        }
        // The figure's closed flag goes onto the segment list before the list joins the path.
        this.shapeBuilder.setClosed(path.isClosed());
        this.currentPath.add(this.shapeBuilder);
    }

    @Override
    public void visitLineSegment(LineSegment node) {
        PointF[] points = ObjectConverter.toPoints(node.getPoints().toArray(new PointF2[0]));
        // A single point skips the check and is added as a one-point polyline.
        if (points.length > 1) {
            boolean append = true;
            PointF firstPoint = points[0];
            for (int index = 1; index < points.length; index++) {
                if (!PointF.areEqual(firstPoint, points[index])) {
                    append = false;
                    break;
                }
            }
            // All points equal to the first one: the last point is replaced by a point just beside the first.
            if (append) {
                // Example: the points (3, 4) and (3, 4) become (3, 4) and (3.5, 4), so the
                // polyline has nonzero length.
                points[points.length - 1] = new PointF(firstPoint.getX() + 0.5f, firstPoint.getY());
            }
        }
        this.shapeBuilder.add(new Polyline(points));
    }

    @Override
    public void visitCubicSegment(CubicSegment node) {
        CurvePoints points = node.getCurvePoints();
        // A curve whose control points all coincide (to two decimals) is drawn as a straight line.
        if (MathHelper.round(points.getP1().getX(), 2) == MathHelper.round(points.getP2().getX(), 2) &&
                MathHelper.round(points.getP1().getY(), 2) == MathHelper.round(points.getP2().getY(), 2) &&
                MathHelper.round(points.getP2().getX(), 2) == MathHelper.round(points.getP3().getX(), 2) &&
                MathHelper.round(points.getP2().getY(), 2) == MathHelper.round(points.getP3().getY(), 2) &&
                MathHelper.round(points.getP3().getX(), 2) == MathHelper.round(points.getP4().getX(), 2) &&
                MathHelper.round(points.getP3().getY(), 2) == MathHelper.round(points.getP4().getY(), 2)) {
            // Example: P1 = (1.001, 2) and P2 to P4 = (1.004, 2) all round to (1.0, 2), so only P1
            // and P4 form the line. Chaining the checks between neighbouring points makes all four
            // agree.
            PointF[] segmentPoints = ObjectConverter.toPoints(new PointF2[]{points.getP1(), points.getP4()});
            this.shapeBuilder.add(new Polyline(segmentPoints));
        } else {
            // Otherwise all four points are kept in order and form a BezierShape.
            PointF[] segmentPoints = ObjectConverter.toPoints(new PointF2[]{points.getP1(), points.getP2(), points.getP3(), points.getP4()});
            this.shapeBuilder.add(new BezierShape(segmentPoints));
        }
    }
}
