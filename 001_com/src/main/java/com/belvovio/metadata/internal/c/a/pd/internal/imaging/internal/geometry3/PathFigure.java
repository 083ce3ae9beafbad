package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.FloatFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.generic.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.ApiAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

/**
 * 
 * Represents a contiguous segment of line or curve.
 *    
 */
@ApiAttribute
public class PathFigure extends GroupShape {
    /**
     * 
     * if set to true closed figure.
     * 
     */
    private boolean closed;

    /**
     * 
     * Gets a value indicating whether figure is closed.
     * 
     * @return true if it is closed; else false.
     */
    public boolean isClosed() {
        // Read by GraphicsPath.isClosed when this figure is the last child of a path.
        return closed;
    }

    /**
     * 
     * Sets a value indicating whether figure is closed.
     * 
     * @param value true if it is closed; else false.
     * 
     */
    public void setClosed(boolean value) {
        closed = value;
    }

    /**
     * 
     * Accepts the specified visitor.
     * 
     * @param visitor The visitor.
     * 
     */
    @Override
    public void accept(ShapeVisitor visitor) {
        // Hidden figures skip the visitor entirely, children included.
        if (isVisible()) {
            visitor.visitPicture(this);

            super.accept(visitor);

            visitor.endVisitPicture(this);
        }
    }

    /**
     * 
     * Creates a closed path.
     * 
     * @param dotList The list of points.
     * @param closed if set to true closed figure.
     * @return The new closed figure.
     * 
     */
    public static PathFigure createFromPoints(FloatPoint[] dotList, boolean closed) {
        PathFigure figure = new PathFigure();
        figure.setClosed(closed);
        // Points are copied into one polyline segment; closure is kept only as the flag, with no
        // repeated first point.
        figure.addPolyLine(dotList);
        return figure;
    }

    /**
     * 
     * Creates a line path.
     * 
     * @param p1 The first point.
     * @param p2 The second point.
     * @return The new line path.
     * 
     */
    public static PathFigure createFromLine(FloatPoint p1, FloatPoint p2) {
        PathFigure figure = new PathFigure();
        figure.addLine(p1, p2);
        return figure;
    }

    /**
     * 
     * Creates a rectangle path.
     * 
     * @param rect The rectangle.
     * @return The new rectangular path.
     * 
     */
    public static PathFigure createFromRectangle(RectangleF2 rect) {
        PathFigure figure = new PathFigure();
        figure.setClosed(true);
        // The four corners are added without repeating the first one, so this flag is what closes
        // the rectangle.
        figure.addRectangle(rect);
        return figure;
    }

    /**
     * 
     * Creates the open figure path.
     * 
     * @param dotList The points list.
     * @return The new open figure path.
     * 
     */
    public static PathFigure createFromOpenPoints(FloatPoint[] dotList) {
        PathFigure figure = new PathFigure();
        figure.setClosed(false);
        // The input is used as cubic Bezier groups sharing end points: 7 points give two segments
        // (0 to 3 and 3 to 6). Trailing points that do not complete a group are ignored, and fewer
        // than 4 points add nothing.
        figure.addBezier(dotList);
        return figure;
    }

    /**
     * 
     * Adds a line segment.
     * 
     * @param dots The dots of line.
     * 
     */
    public void addPolyLine(FloatPoint[] dots) {
        addChild(new PolyLineSegment(dots));
    }

    /**
     * 
     * Adds a line segment.
     * 
     * @param p1 The p1.
     * @param p2 The p2.
     * 
     */
    public void addLine(FloatPoint p1, FloatPoint p2) {
        PolyLineSegment segment = new PolyLineSegment();
        ObjectList<FloatPoint> points3 = segment.getPoints();
        points3.addItem(p1.copy());
        points3.addItem(p2.copy());
        addChild(segment);
    }

    /**
     * 
     * Adds the rectangle.
     * 
     * @param rect The rectangle.
     * 
     */
    public void addRectangle(RectangleF2 rect) {
        PolyLineSegment segment = new PolyLineSegment();
        ObjectList<FloatPoint> points3 = segment.getPoints();
        points3.addItem(new FloatPoint(rect.getLeft(), rect.getTop()));
        points3.addItem(new FloatPoint(rect.getRight(), rect.getTop()));
        points3.addItem(new FloatPoint(rect.getRight(), rect.getBottom()));
        points3.addItem(new FloatPoint(rect.getLeft(), rect.getBottom()));
        addChild(segment);
    }

    /**
     * 
     * Adds the bezier segment.
     * 
     * @param dots The Bezier curve dots.
     * 
     */
    public void addBezier(FloatPoint[] dots) {
        int pntCount = dots.length;

        // Step 3 with bound pntCount - 3 makes each segment's last point the next one's first.
        for (int i = 0; i < pntCount - 3; i += 3) {
            addChild(new BezierSegment(dots[i], dots[i + 1], dots[i + 2], dots[i + 3]));
        }
    }

    /**
     * 
     * Adds arc segment.
     * 
     * @param arc The arc.
     * 
     */
    public void addSegments(ArcToBezier arc) {
        for (BezierCurve2 curve : arc.toBezierCurves()) {
            addChild(new BezierSegment(curve));
        }
    }

    /**
     * 
     * Applies the transform.
     * 
     * @param transform The transform.
     * 
     */
    public void applyTransform(Matrix2 transform) {
        int count = getChildCount();
        // Every child must implement IBounded, or the cast throws.
        for (int i = 0; i < count; i++) {
            ((IBounded) getElementSize(i)).applyTransform(transform);
        }
    }

    /**
     * 
     * Copies this instance.
     * 
     * @return The copy result.
     * 
     */
    public PathFigure copy() {
        PathFigure cp = new PathFigure();
        cp.setClosed(closed);

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Every child must implement IGeometry, so each segment is deep-copied.
            cp.addChild(((IGeometry) getElementSize(i)).copy());
        }

        return cp;
    }

    /**
     * 
     * Merges the points of all polyline segments of the figure into a single polyline,
     * skipping points that round to the previously added one.
     * 
     * @param boundaryTolerance Boundary coordinates tolerance.
     * @return true if the figure was processed; false if it is empty or contains a segment that is not a polyline.
     * 
     */
    public boolean flatten(int boundaryTolerance) {
        // Returns false for an empty figure, since the flag below stays false when the loop does
        // not run.
        int childCount = getChildCount();

        // Only figures made entirely of polylines are merged
        boolean allPolyLines = false;
        for (int i = 0; (i < childCount); i++) {
            if (!ValueConverter.isInstanceOf(getElementSize(i), PolyLineSegment.class)) {
                allPolyLines = false;
                break;
            }
            allPolyLines = true;
        }

        if (!allPolyLines) {
            return false;
        }

        // Process points
        ObjectList<FloatPoint> points = new ObjectList<FloatPoint>();
        // The starting value of lastPoint is never compared, because the first point is always
        // added.
        FloatPoint lastPoint = FloatPoint.Zero.copy();
        for (int i = 0; (i < childCount); i++) {
            Iterator iterator = ValueConverter.<PolyLineSegment>tryCast(getElementSize(i), PolyLineSegment.class).getPoints().iterator();
            try {
                while (iterator.hasNext()) {
                    FloatPoint pt = (FloatPoint) iterator.next();
                    if (!points.isEmpty()) {
                        // Controlled by rounding up/down - check we have no same points
                        float x = (float) MathUtils.round(pt.getX() - lastPoint.getX(), boundaryTolerance);
                        float y = (float) MathUtils.round(pt.getY() - lastPoint.getY(), boundaryTolerance);
                        if (FloatFormatter.areClose(x, 0) && FloatFormatter.areClose(y, 0)) {
                            continue;
                        }
                    }

                    // Points are copied, so the merged polyline does not share points with the old
                    // segments cleared below.
                    points.addItem(pt.copy());
                    pt.copyTo(lastPoint);
                }
            } finally {
                if (ValueConverter.canCast(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // Replaces all segments with one polyline; boundaries between segments are lost, and
        // duplicates across them are removed too.
        this.clearChildren();
        this.addChild(new PolyLineSegment(points));
        return true;
    }
}
