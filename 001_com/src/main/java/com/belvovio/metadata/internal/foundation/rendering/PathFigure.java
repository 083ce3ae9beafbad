package com.belvovio.metadata.internal.foundation.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Experimental;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.render2.ApsRenderer;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a figure of a path geometry.
 */
@Experimental
public class PathFigure extends ContainerNode {
    private boolean closed;

    /**
     * Gets or sets a value indicating whether this figure is closed.
     *
     * @return <b>true</b> if this geometry is closed; otherwise, <b>false</b>.
     */
    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean value) {
        closed = value;
    }

    /// <summary>
/// Initializes a new instance of the <see cref="PathFigure"/> class.
/// </summary>
    public PathFigure() {
    }

    @Override
    public void accept(RenderVisitor visitor) {
        // Start and end calls bracket the child segments, so the visitor sees a figure's segments
        // between the two.
        visitor.visitPathFigureStart(this);
        super.accept(visitor);
        visitor.visitPathFigureEnd(this);

    }

    @Override
    public void accept(ApsRenderer renderer) {
        renderer.visitPathFigureStart(this);
        super.accept(renderer);
        renderer.visitPathFigureEnd(this);
    }

    public static PathFigure createFigure(PointF2[] points, boolean addClosed) {
        PathFigure fig = new PathFigure();
        fig.setClosed(addClosed);
        fig.appendPoints(points);
        return fig;
    }

    public static PathFigure createLine(PointF2 vertex1, PointF2 vertex2) {
        PathFigure fig = new PathFigure();
        // The line stores copies, so the caller's points can change later without moving the line.
        fig.appendLine(vertex1.copy(), vertex2.copy());
        return fig;
    }

    public static PathFigure createLine(Point2D.Float vertex1, Point2D.Float vertex2) {
        return createLine(PointF2.fromPoint2D(vertex1), PointF2.fromPoint2D(vertex2));
    }

    public static PathFigure createRectangle(RectangleF2 rect) {
        PathFigure fig = new PathFigure();
        fig.setClosed(true);
        // Rectangle corners become one closed polyline; the figure's closed flag supplies the
        // fourth edge.
        fig.appendPoints(rect.getCorners());
        return fig;
    }

    /**
     * Creates an open figure of cubic Bezier segments built from the given nodes.
     */
    public static PathFigure createPolygon(PointF2[] nodes) {
        PathFigure fig = new PathFigure();
        fig.setClosed(false);
        fig.appendBeziers(nodes);
        return fig;
    }

    public void appendPoints(PointF2[] points) {
        PolyLineSegment polyline = new PolyLineSegment(points);
        addChild(polyline);
    }

    public void appendLine(PointF2 vertex1, PointF2 vertex2) {
        PolyLineSegment polyline = new PolyLineSegment();
        polyline.getPoints().add(vertex1.copy());
        polyline.getPoints().add(vertex2.copy());
        addChild(polyline);
    }

    public void appendRectangle(RectangleF2 rect) {
        PolyLineSegment polyline = new PolyLineSegment();
        polyline.getPoints().add(new PointF2(rect.getLeft(), rect.getTop()));
        polyline.getPoints().add(new PointF2(rect.getRight(), rect.getTop()));
        polyline.getPoints().add(new PointF2(rect.getRight(), rect.getBottom()));
        polyline.getPoints().add(new PointF2(rect.getLeft(), rect.getBottom()));
        addChild(polyline);
    }

    /**
     * Appends a cubic Bezier segment for each group of four nodes, consecutive segments sharing one node.
     */
    public void appendBeziers(PointF2[] nodes) {
        int count = nodes.length;
        // Stops while four nodes remain, so 3n+1 nodes give n segments and one to three leftover
        // nodes are ignored; fewer than four nodes add nothing.
        for (int i = 0; i < count - 3; i += 3) {
            addChild(new BezierSegment2(nodes[i].copy(), nodes[i + 1].copy(), nodes[i + 2].copy(), nodes[i + 3].copy()));
        }
    }

    public void appendAll(ItemDictionary path) {
        for (BezierCurve2 curve : path.getCurves()) {
            addChild(new BezierSegment2(curve.copy()));
        }
    }

    public void appendFlattened(ItemDictionary path, float flatness) {
        // The curves returned by flatten are added as they are, while appendAll copies each curve.
        for (BezierCurve2 curve : path.flatten(flatness)) {
            addChild(new BezierSegment2(curve));
        }
    }

    public void transform(Matrix2 matrix) {
        // Every child must implement Transformable, or the cast throws ClassCastException.
        for (int i = 0; i < getChildCount(); i++) {
            ((Transformable) getChild(i)).transform(matrix);
        }
    }

    public PathFigure copy() {
        PathFigure clone = new PathFigure();
        clone.closed = closed;
        for (int i = 0; i < getChildCount(); i++) {
            // The children are copied deeply through Copyable, so the clone shares no segment with
            // this figure.
            clone.addChild(((Copyable) getChild(i)).copy());
        }
        return clone;
    }

    /**
     * Attempts to overwrite the path figure's data with an equivalent simplified data which consists
     * of one PolyLineSegment object.
     *
     * @param simplificationCoordDigits The maximum number of fraction digits used for simplificated coordinates.
     *                                  The smaller value is used the more points will be eliminated.
     * @return true if the figure is updated, and false if the figure has no children or a child that is not a PolyLineSegment
     */
    public boolean simplifyToPolyline(int simplificationCoordDigits) {
        // Stays false when there are no children, so an empty figure returns false without
        // changes.
        boolean isOnlyPolyLineSegments = false;
        for (int i = 0; i < getChildCount(); i++) {
            if (!ValueConverter.isInstanceOf(getChild(i), PolyLineSegment.class)) {
                isOnlyPolyLineSegments = false;
                break;
            }
            isOnlyPolyLineSegments = true;
        }

        if (!isOnlyPolyLineSegments) {
            return false;
        }

        List<PointF2> allPoints = new ArrayList<PointF2>();
        // lastPoint is a reused buffer, filled by copyTo each time a point is kept, so later
        // points compare against the last kept point, not the last point read.
        PointF2 lastPoint = PointF2.EMPTY.copy();
        for (int i = 0; i < getChildCount(); i++) {
            PolyLineSegment pls = ValueConverter.castTo(getChild(i), PolyLineSegment.class);
            for (PointF2 point : pls.getPoints()) {
                // The first point is always kept. A later point is dropped when both coordinate
                // differences round to zero at the given number of digits, so fewer digits drop
                // more points.
                boolean isRepeated = allPoints.size() > 0
                        && (FloatHelper.isEqual(ValueConverter.toFloat(MathHelper.round(point.getX() - lastPoint.getX(), simplificationCoordDigits), 14), 0)
                        && FloatHelper.isEqual(ValueConverter.toFloat(MathHelper.round(point.getY() - lastPoint.getY(), simplificationCoordDigits), 14), 0));
                if (!isRepeated) {
                    allPoints.add(point.copy());
                    point.copyTo(lastPoint);
                }
            }
        }

        // Replaces all segments with one polyline, so per-segment colours are lost and the new
        // list is owned by that segment.
        clearChildren();
        addChild(new PolyLineSegment(allPoints));
        return true;
    }
}
