/*
 * Builds and edits a vector path of move, line and cubic Bézier segments held in a PathStore,
 * turning arcs, pies, polygons, rectangles, cardinal and closed splines and raw point/type arrays
 * into calls on that store. A continuePath flag decides whether the next open shape joins the
 * current figure. It starts true. Ellipses, pies, polygons, valid rectangles and closeFigureIfAny
 * set it back to true, while lines, arcs, Bézier curves and cardinal splines read and clear it
 * through consumeContinuePath. A separate fillMode field is kept beside the store's winding rule
 * and is what getFillMode reports. Points and types come back out through PathData, and flattening
 * replaces the inner store with a new one.
 */
package com.belvovio.metadata.internal.vendor.ported.dotnet.internal.geometry;

import com.belvovio.metadata.internal.vendor.ported.dotnet.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.ported.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.ported.dotnet.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.vendor.ported.dotnet.system.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.vendor.ported.dotnet.system.exceptions.NullValueException;
import com.belvovio.metadata.internal.vendor.ported.dotnet.internal.drawing.BoundsLimit;
import com.belvovio.metadata.internal.awt.colors.FloatPoint;
import com.belvovio.metadata.internal.awt.colors.IntPoint;
import com.belvovio.metadata.internal.vendor.ported.dotnet.internal.drawing.PathBase;
import com.belvovio.metadata.internal.awt.colors.Pen;
import com.belvovio.metadata.internal.awt.colors.RectangleD;
import com.belvovio.metadata.internal.c.a.e.internal.convert.DeepCloneable;
import com.belvovio.metadata.internal.vendor.ported.dotnet.internal.paths.CurveUtil;
import com.belvovio.metadata.internal.vendor.ported.dotnet.internal.paths.PathStore;
import com.belvovio.metadata.internal.vendor.ported.dotnet.internal.paths.PointD;
import com.belvovio.metadata.internal.vendor.ported.dotnet.internal.paths.SegmentIterator;
import com.belvovio.metadata.internal.vendor.ported.dotnet.internal.refs.FloatArrayBox;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a series of connected lines and curves, stored as an array of points
* and the corresponding types.
*/
public final class GraphicsPath extends PathBase implements DeepCloneable
{
    /**
     * Gets the internal path implementation
     */
    public PathStore getPath()
    {
        // Casts whatever inner path PathBase currently holds; appendIterator swaps in a new store,
        // so a reference taken before flatten no longer belongs to this path afterwards.
        return (PathStore)getInnerPath();
    }

    /**
     * Wraps the given store as is; the field initializers then leave fillMode at 0 and
     * continuePath true, whatever winding rule the store already carries.
     */
    private GraphicsPath(PathStore path)
    {
        super(path);
    }

    private GraphicsPath(GeneralPath path)
    {
        super(new PathStore(path));
    }

    public GraphicsPath()
    {
        this(0);
    }

    /**
     * Only 0 and 1 are pushed to the store's winding rule; any other value is still stored in the
     * fillMode field and later returned by getFillMode, although setFillMode would reject it.
     */
    public GraphicsPath(int fillMode)
    {
        this(new PathStore());
        if (fillMode == 0 || fillMode == 1)
            getPath().setWindingRule(PathStore.windingRule(fillMode));

        this.fillMode = fillMode;
    }

    public GraphicsPath(FloatPoint[] points, byte[] types)
    {
        this(points, types, 0);
    }

    /**
     * Unlike the public int constructor, hands fillMode to PathStore.windingRule without a range
     * check, then rebuilds the figures from the arrays through applyPathData.
     */
    GraphicsPath(PointD[] points, byte[] types, int fillMode)
    {
        this(new PathStore());
        getPath().setWindingRule(PathStore.windingRule(fillMode));
        this.fillMode = fillMode;
        applyPathData(points, types);
    }

    public GraphicsPath(FloatPoint[] points, byte[] types, int fillMode)
    {
        this(PointD.fromFloatPoints(points), types, fillMode);
    }

    @Override
    public Object deepClone()
    {
        // Both flags are copied so the clone starts or continues its next figure exactly as the
        // source would.
        GraphicsPath clone = new GraphicsPath((PathStore)getPath().deepClone());
        clone.fillMode = fillMode;
        clone.continuePath = continuePath;
        return clone;
    }

    /**
     * Gets the fill mode used to fill the path.
     */
    public int getFillMode()
    {
        // Every branch yields a value equal to the fillMode field: on a mismatch the field is
        // returned directly, and otherwise the rule read here already equals it.
        int fillMode = getPath().getWindingRule();
        if (fillMode != this.fillMode)
            return this.fillMode;

        if (fillMode == 0)
            return 0;
        if (fillMode == 1)
            return 1;
        else
            return fillMode;
    }

    public void setFillMode(int value)
    {
        // Accepts only 0 and 1; the store's rule and the field are updated together so the two
        // stay in step.
        if (!((value >= 0) && (value <= 1)))
            throw new ArgumentOutOfRangeException("value");

        getPath().setWindingRule(PathStore.windingRule(value));
        this.fillMode = value;
    }

    public PathData getPathData()
    {
        // Builds a fresh PathData from the store on every call; getPointCount, getPoints and
        // getPointTypes all go through this, so each call reads the current store.
        return new PathData(getPath());
    }

    /**
     * Gets the array of FloatPoint structures that represent the points in the path.
     */
    public FloatPoint[] getPoints()
    {
        // An empty path throws instead of returning an empty array, so callers must check
        // getPointCount first.
        if (getPointCount() < 1)
            throw new ArgumentException("Parameter is invalid");

        return getPathData().getPoints();
    }

    /**
     * Gets the types of the corresponding points in the path.
     */
    public byte[] getPointTypes()
    {
        // Builds PathData twice, once for the length test and once for the result.
        if (getPathData().getTypes().length < 1)
            throw new ArgumentException("Parameter is invalid");

        return getPathData().getTypes();
    }

    /**
     * Gets the number of elements in the path.
     */
    public int getPointCount()
    {
        return getPathData().getPoints().length;
    }

    /**
     * Adds an elliptical arc to the current figure.
     */
    public void addArc(float centreX, float centreY, float width, float height, float startAngleDegrees, float sweepAngleDegrees)
    {
        // Both angles are converted before the sweep is taken as end minus start, because the
        // mapping is not linear: with width twice the height, start 0 and sweep 45 become 0 and
        // about 63.4 degrees.
        double aspect = width / height;
        double aspect2 = aspect * aspect;
        double start = computeArcAngle(aspect2, startAngleDegrees);
        double sweep = computeArcAngle(aspect2, startAngleDegrees + sweepAngleDegrees) - start;

        // Arc2D takes the upper-left corner of its frame, so the first two arguments are used as
        // that corner. Arc2D angles run counter-clockwise as displayed, so both are negated to
        // make positive angles turn clockwise in y-down coordinates.
        Shape arc = new Arc2D.Double(centreX, centreY, width, height, -start, -sweep, Arc2D.OPEN);
        // Passes false right after a closed shape or on a new path, and true otherwise; the flag
        // is cleared either way so the next open shape joins this one.
        getPath().appendShape(arc, !consumeContinuePath());

        // quarter arcs of a non-circular ellipse get a degenerate curve appended at their end point
        if (width != height && (startAngleDegrees == 270 || startAngleDegrees == 90) && sweepAngleDegrees == 90)
        {
            // The store may report no last point, which is why the null check guards the extra
            // curve.
            FloatPoint p = getPath().getLastPoint();
            if (p != null)
                getPath().curveTo(p.getX(), p.getY(), p.getX(), p.getY(), p.getX(), p.getY());
        }
    }

    /**
     * Turns a geometric angle into the angle Arc2D expects, which Arc2D measures as if its frame
     * were square: acos(1/sqrt(k²t²+1)) equals atan(k·|t|), so the result's tangent is the aspect
     * times the input's tangent, folded into the right quadrant.
     */
    static double computeArcAngle(double aspect2, double angle)
    {
        double a = Math.toRadians(angle);
        double arcAngle = Math.toDegrees(Math.acos(1 / Math.sqrt(aspect2 * (Math.tan(a) * Math.tan(a)) + 1)));
        // Folds the 0–90 result into the input's quadrant: 135 degrees on a circle gives 45 from
        // acos, quadrant 1, so 180 − 45 = 135.
        switch (Math.abs( (int)angle)/90&3)
        {
            case 1: arcAngle = 180 - arcAngle; break;
            case 2: arcAngle = 180 + arcAngle; break;
            case 3: arcAngle = 360 - arcAngle; break;
        }
        // Negative inputs are mirrored: −45 on a circle gives 45 from the quadrant step, then −45.
        if (angle < 0)
        {
            arcAngle = -arcAngle;
        }
        // Restores whole turns the tangent lost: 450 gives 90 from the quadrant step, plus 360, so
        // 450.
        arcAngle += (int)angle / 360*360;
        return arcAngle;
    }

    /**
     * Adds a cubic Bézier curve to the current figure.
     */
    public void addCubicCurve(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4)
    {
        Shape curve = new CubicCurve2D.Float(x1, y1, x2, y2, x3, y3, x4, y4);
        getPath().appendShape(curve, !consumeContinuePath());
    }

    private void addCurvesFromPoints(PointD[] points)
    {
        if (points == null)
        {
            throw new ArgumentNullException("points");
        }
        // A spline needs one start point plus three points per curve, so 4, 7, 10 and so on are
        // accepted; 5 or 6 points throw.
        if (points.length < 4 || (points.length % 3) != 1)
        {
            throw new ArgumentException("points");
        }

        // The first curve goes through addCubicCurve so it honours continuePath; the rest chain on
        // from the previous end point.
        addCubicCurve(points[0].getX().floatValue(), points[0].getY().floatValue(), points[1].getX().floatValue(), points[1].getY().floatValue(), points[2].getX().floatValue(), points[2].getY().floatValue(), points[3].getX().floatValue(),
                points[3].getY().floatValue());
        // Each pass reads two control points and an end point: with 7 points, i = 4 draws the
        // second curve from point 3 using points 4, 5 and 6.
        for (int i = 4; i < points.length; i += 3)
        {
            getPath().curveTo(points[i].getX().floatValue(), points[i].getY().floatValue(), points[i + 1].getX().floatValue(), points[i + 1].getY().floatValue(), points[i + 2].getX().floatValue(), points[i + 2].getY().floatValue());
        }
    }

    /**
     * Adds a Bézier spline to the current figure.
     */
    public void addCurves(FloatPoint[] points)
    {
        addCurvesFromPoints(PointD.fromFloatPoints(points));
    }

    /**
     * Adds an ellipse to the current path.
     */
    public void addEllipse(float x, float y, float width, float height)
    {
        Shape shape = new Ellipse2D.Float(x, y, width, height);
        // Always passes false and leaves the flag unread, so an ellipse never joins the current
        // figure; setting the flag afterwards makes the next open shape start a new figure too.
        getPath().appendShape(shape, false);
        continuePath = true;
    }

    /**
     * Adds a line segment to the current figure.
     */
    public void addLine(float x1, float y1, float x2, float y2)
    {
        Shape line = new Line2D.Float(x1, y1, x2, y2);
        getPath().appendShape(line, !consumeContinuePath());
    }

    public void addLineBetween(FloatPoint pt1, FloatPoint pt2)
    {
        addLine(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    public void addLineFromInts(int x1, int y1, int x2, int y2)
    {
        // The ints widen to float, so coordinates above 2^24 may lose precision.
        addLine(x1, y1, x2, y2);
    }

    private void addLinesFromPoints(PointD[] points)
    {
        if (points == null)
            throw new ArgumentNullException("Value of 'points' cannot be null");
        if (points.length == 0)
            throw new ArgumentException("Value of 'points' cannot be empty");

        // Joins the current figure with a line only when no new figure was requested and the store
        // reports no curves; otherwise the first point starts a new figure.
        if (!consumeContinuePath() && !getPath().hasCurves())
        {
            // Skips the joining line when the first point already equals the last point, so no
            // zero-length segment is added.
            if (points[0].getX().floatValue() != getLastPoint().getX() || points[0].getY().floatValue() != getLastPoint().getY())
                getPath().lineTo(points[0].getX().floatValue(), points[0].getY().floatValue());
        }
        else
            getPath().moveTo(points[0].getX().floatValue(), points[0].getY().floatValue());

        // Every later point adds one straight segment from the point before it.
        for (int i = 1; i < points.length; i++)
            getPath().lineTo(points[i].getX().floatValue(), points[i].getY().floatValue());
    }

    /**
     * Adds a series of connected line segments to the current figure.
     */
    public void addLines(FloatPoint[] points)
    {
        addLinesFromPoints(PointD.fromFloatPoints(points));
    }

    /**
     * Adds a pie shape to the current path.
     */
    public void addPie(float x, float y, float width, float height, float startAngleDegrees, float sweepAngleDegrees)
    {
        double aspect = width / height;
        double aspect2 = aspect * aspect;
        double start = computeArcAngle(aspect2, startAngleDegrees);
        double sweep = computeArcAngle(aspect2, startAngleDegrees + sweepAngleDegrees) - start;

        // The pie is drawn into a throw-away path so its points and types can be reordered before
        // they are appended here.
        Shape pie = new Arc2D.Double(x, y, width, height, -start, -sweep, Arc2D.PIE);
        GraphicsPath g = new GraphicsPath();
        g.getPath().appendShape(pie, false);

        FloatPoint[] points = g.getPoints();
        byte[] types = g.getPointTypes();

        // Moves the temporary path's final point to the front and shifts every other point one
        // place right; types stay in place and are patched below.
        FloatPoint half = points[points.length - 1];
        for (int i = types.length - 1; i >= 1; i--)
            points[i] = points[i - 1];
        points[0] = half;

        // Index 1 becomes a line (type 1) from the new first point. As a byte, −125 is 0x83: low
        // bits 3 make applyPathData read a curve point, and bit 0x80 closes the figure there.
        types[1] = 1;
        types[types.length - 1] = -125;

        // full-circle pie: put the first, second and last point on the horizontal centre line
        if (startAngleDegrees == 0.0f && (sweepAngleDegrees % 360.0f) == 0.0f)
        {
            // The centre line is truncated to an int before it is applied to the three points.
            points[0].setY((int)(y + height / 2.0f));
            points[1].setY(points[0].getY());
            points[points.length - 1].setY(points[0].getY());
        }

        // The rebuilt path is appended as its own figure; applyPathData also forces type 0 on its
        // first point.
        getPath().appendShape(new GraphicsPath(points, types).getPath(), false);
        continuePath = true;
    }

    private void addPolygonFromPoints(PointD[] points)
    {
        if (points == null)
        {
            throw new ArgumentNullException("points");
        }
        // A polygon needs at least three vertices.
        if (points.length < 3)
        {
            throw new ArgumentException("Invalid parameter used.");
        }

        getPath().moveTo(points[0].getX().floatValue(), points[0].getY().floatValue());
        for (int i = 1; i < points.length; i++)
        {
            // With more than three points, a last point equal to the first is dropped because
            // closeFigure already joins back to the start; a 5-point square whose last point
            // repeats the first becomes 4 points plus the close.
            if ((points.length > 3) && (i == (points.length - 1)) && points[i].isEqualTo(points[0]))
            {
                break;
            }
            getPath().lineTo(points[i].getX().floatValue(), points[i].getY().floatValue());
        }
        getPath().closeFigure();
        continuePath = true;
    }

    /**
     * Adds a polygon to the current figure.
     */
    public void addPolygon(FloatPoint[] points)
    {
        addPolygonFromPoints(PointD.fromFloatPoints(points));
    }

    /**
     * Adds a rectangle to the current path.
     */
    public void addRectangle(float x, float y, float width, float height)
    {
        // Zero, negative or NaN width or height fails the test and adds nothing, and continuePath
        // stays as it was.
        if (!((width > 0.0f) && (height > 0.0f)))
        {
            return;
        }

        // Always starts its own figure with moveTo and does not read continuePath.
        getPath().moveTo(x, y);
        getPath().lineTo(x + width, y);
        getPath().lineTo(x + width, y + height);
        getPath().lineTo(x, y + height);
        getPath().closeFigure();
        continuePath = true;
    }

    public void addRectangleBounds(RectangleD rect)
    {
        addRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Gets the last point of this path.
     */
    public FloatPoint getLastPoint()    {
        return getPath().getLastPoint();
    }

    public RectangleD getBounds4()
    {
        return getBoundsOf(null, null);
    }

    private RectangleD computeBounds(AffineMatrix matrix, Pen pen)
    {
        // The box serves as an out-parameter that the store fills with the result rectangle.
        FloatArrayBox bounds = new FloatArrayBox(new RectangleD());
        if (getPath().computeBounds(bounds, matrix, pen))
            return (RectangleD)bounds.value;

        // A false result from the store becomes an ArgumentException.
        throw new ArgumentException();
    }

    public RectangleD getBoundsOf(AffineMatrix matrix, Pen pen)
    {
        // BoundsLimit supplies the limit rectangle that is returned when the path's bounds touch
        // or go past its edges.
        RectangleD emptyBounds = new RectangleD(new BoundsLimit().getBounds());
        RectangleD pathBounds = new RectangleD(getPath().getBounds2D());
        // Any path bound at or beyond the limit edges returns a copy of the limit instead of
        // computing pen- or matrix-aware bounds.
        if ((pathBounds.getX() <= emptyBounds.getX()) || (pathBounds.getY() <= emptyBounds.getY()) || (pathBounds.getWidth() >= emptyBounds.getWidth()) || (pathBounds.getHeight() >= emptyBounds.getHeight()))
        {
            return emptyBounds.copy();
        }

        return computeBounds(matrix, pen);
    }

    /**
     * Applies a transform matrix to this path.
     */
    public void transform(AffineMatrix matrix)
    {
        if (matrix == null)
            throw new ArgumentNullException("matrix");

        // The store's points are transformed in place; continuePath and fillMode are untouched.
        getPath().transform(matrix.toAffineTransform());
    }

    private void addClosedCurveFromPoints(PointD[] origPoints, float tension)
    {
        if (origPoints == null)
        {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }
        if (origPoints.length < 3)
        {
            throw new ArgumentException("Value of 'points' is not valid");
        }

        // last point, all points, then the first two points again
        PointD[] points = new PointD[origPoints.length + 3];
        System.arraycopy(origPoints, 0, points, 1, origPoints.length);

        // With A, B, C the array becomes C, A, B, C, A, B: the wrap-around neighbours let every
        // vertex, including the first, get a smooth tangent.
        points[0] = origPoints[origPoints.length - 1];
        points[points.length - 2] = origPoints[0];
        points[points.length - 1] = origPoints[1];

        float[] coords = new float[points.length * 2];      // 2 coords per point
        // Interleaves x and y so point k lands at coords[2k] and coords[2k+1].
        for (int src = points.length - 1, dst = points.length * 2 - 1; src >= 0; src--)
        {
            coords[dst--] = points[src].getY().floatValue();
            coords[dst--] = points[src].getX().floatValue();
        }
        // move is false, so the spline always starts a new figure at the first original point; n
        // points give n curves, the last one returning to the start.
        addCardinalSegments(coords, false, tension);

        // closing curve
        closeFigureIfAny();
    }

    /**
     * Adds a closed curve to this path. Appending a closed curve has the
     * same effect as appending a spline curve and then calling the
     * closeFigureIfAny method.
     */
    public void addClosedCurve(FloatPoint[] points, float tension)
    {
        addClosedCurveFromPoints(PointD.fromFloatPoints(points), tension);
    }

    private void addCardinalSplineFromPoints(PointD[] origPoints, int offset, int numberOfSegments, float tension)
    {
        if (origPoints == null)
        {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }
        if (origPoints.length < 2)
        {
            throw new ArgumentException("Value of 'points' is not valid");
        }
        if (numberOfSegments <= 0)
        {
            throw new ArgumentException("Value of 'numberOfSegments' is not valid");
        }
        if (offset < 0)
        {
            throw new ArgumentException("Value of 'offset' is not valid");
        }
        // The end point of the last segment, index offset + numberOfSegments, must exist: 4 points
        // allow at most 3 segments from offset 0.
        if ((offset + numberOfSegments) >= origPoints.length)
        {
            throw new ArgumentException("Value of 'offset' or 'numberOfSegments' is not valid");
        }

        // one neighbour on each side of the segments, clamped to the ends of the array
        PointD[] points = new PointD[numberOfSegments + 3];
        for (int i = 0; i < points.length; i++)
        {
            // Indices are clamped at both ends: 4 points, offset 0 and 3 segments read indices −1
            // to 4 as 0, 0, 1, 2, 3, 3.
            points[i] = origPoints[Math.min(Math.max(offset + i - 1, 0), origPoints.length - 1)];
        }

        float[] coords = new float[points.length * 2];      // 2 coords per point
        for (int src = points.length - 1, dst = points.length * 2 - 1; src >= 0; src--)
        {
            coords[dst--] = points[src].getY().floatValue();
            coords[dst--] = points[src].getX().floatValue();
        }
        // Joins the current figure under the same rule as addLinesFromPoints, and clears
        // continuePath.
        addCardinalSegments(coords, !consumeContinuePath() && !getPath().hasCurves(), tension);
    }

    /**
     * Adds a cardinal spline to this path.
     */
    public void addCardinalSplineM(IntPoint[] points, int offset, int numberOfSegments, float tension)
    {
        addCardinalSplineFromPoints(PointD.fromIntPoints(points), offset, numberOfSegments, tension);
    }

    /**
     * Adds a cardinal spline to this path.
     */
    public void addCardinalSpline(FloatPoint[] points, int offset, int numberOfSegments, float tension)
    {
        addCardinalSplineFromPoints(PointD.fromFloatPoints(points), offset, numberOfSegments, tension);
    }

    /**
     * Expects coords holding at least four points; point 0 and the last point only serve as
     * tangent neighbours, so (coords.length / 2) − 3 curves are drawn.
     */
    private void addCardinalSegments(float[] coords, boolean move, float tension)
    {
        // Cardinal-to-Bézier conversion: each curve from P1 to P2 gets controls P1 + s(P2 − P0)
        // and P2 − s(P3 − P1) with s = tension / 3, so tension 0 gives straight segments.
        float scale = tension / 3.0f;
        if (move)
        {
            // When joining, a line is drawn to the spline's first point only if it differs from
            // the current last point.
            if (coords[2] != getLastPoint().getX() || coords[3] != getLastPoint().getY())
                getPath().lineTo(coords[2], coords[3]);
        }
        else
            getPath().moveTo(coords[2], coords[3]);
        float dx, dy;
        // First control point of the first curve uses point 0 and point 2 as neighbours of point
        // 1.
        dx = coords[4] - coords[0];
        dy = coords[5] - coords[1];
        float x1 = coords[2] + scale * dx;
        float y1 = coords[3] + scale * dy;
        // Despite their names, x0, x2 and x3 index the start, end and next points of this curve.
        for (int i = 2, stop = coords.length - 4; i < stop; i += 2)
        {
            int j = i;
            int x0 = j++, y0 = j++;
            int x2 = j++, y2 = j++;
            int x3 = j++, y3 = j++;
            dx = coords[x3] - coords[x0];
            dy = coords[y3] - coords[y0];
            // Second control point pulls back from the end point along the start-to-next
            // direction.
            float c2x = coords[x2] - scale * dx;
            float c2y = coords[y2] - scale * dy;
            getPath().curveTo(x1, y1, c2x, c2y, coords[x2], coords[y2]);
            // The end point's outgoing control is kept as the next curve's first control, so
            // consecutive curves share a tangent.
            x1 = coords[x2] + scale * dx;
            y1 = coords[y2] + scale * dy;
        }
    }

    /**
     * Closes the current figure, if the path has any points, and lets the
     * next added shape start a new figure.
     */
    public void closeFigureIfAny()
    {
        // Closing is skipped on an empty path, but the flag is still set so the next open shape
        // begins a new figure.
        if (new PathData(getPath()).getTypes().length > 0)
        {
            getPath().closeFigure();
        }
        continuePath = true;
    }

    public void flatten()
    {
        // Uses no transform and a flatness of 0.25.
        flattenWithTransform(null, 0.25f);
    }

    /**
     * Converts each curve to a sequence of connected lines in this path.
     */
    public void flattenWithTransform(AffineMatrix matrix, float flatness)
    {
        AffineTransform tx = null;
        if (matrix != null)
        {
            tx = matrix.toAffineTransform();
        }

        // An empty path is left as it is.
        if (!hasFigures())
        {
            return;
        }

        // The store's iterator applies the transform and splits curves into lines; the cast
        // requires it to return a SegmentIterator.
        appendIterator((SegmentIterator)getPath().getPathIterator(tx, flatness));
    }

    private void appendIterator(SegmentIterator it)
    {
        PathStore p = new PathStore();
        // Copies the winding rule so the replacement store fills the same way as the one it
        // replaces.
        p.setWindingRule(getPath().getWindingRule());
        p.appendIterator(it, false);
        setInnerPath(p);
    }

    /**
     * Empties the path.
     */
    public void resetPath()
    {
        // Only the store is reset; continuePath and fillMode keep their values.
        getPath().reset();
    }

    /**
     * True means the next open shape must start a new figure instead of joining the current one.
     */
    private boolean continuePath = true;

    /**
     * Returns the flag and clears it, so only the first open shape after a reset starts a new
     * figure.
     */
    private boolean consumeContinuePath()
    {
        boolean res = continuePath;
        continuePath = false;
        return res;
    }

    /**
     * Returned by getFillMode and copied by deepClone.
     */
    private int fillMode = 0;

    public boolean hasFigures()
    {
        return getPath().hasSegments();
    }

    public boolean hasOpenSubpath()
    {
        // Returns true outright when the store reports no curves.
        if (!getPath().hasCurves())
            return true;

        // only the point types are checked, not the geometry
        byte[] types = getPointTypes();
        for (int i = 1; i < types.length; i++)
        {
            // A figure start (type 0) after a point without the close bit 0x80 means the previous
            // figure was left open.
            if ((types[i] == 0) && ((types[i - 1] & 0x80) == 0))
                return true;
        }

        return false;
    }

    public boolean hasClosedSubpath()
    {
        if (getPointCount() == 0)
            return false;

        // only the point types are checked, not the geometry
        if (getPath().hasCurves())
            return true;

        byte[] types = getPointTypes();
        for (int i = 0; i < types.length; i++)
        {
            if ((types[i] & 0x80) != 0)
                return true;
        }
        return false;
    }

    boolean hasIntersections()
    {
        // Returns false outright when the store reports no curves.
        if (!getPath().hasCurves())
            return false;

        byte[] types = getPointTypes();
        FloatPoint[] points = getPoints();
        int start = 0;
        for (int i = 0; i < types.length; i++)
        {
            // Only figures ending in a point with the close bit 0x80 are examined; points after
            // the last such bit are never checked.
            if ((types[i] & 0x80) != 0)
            {
                if (i - start >= 2)
                {
                    for (int j = start; j + 2 <= i; j++)
                    {
                        // Any run of three consecutive points that is not collinear within 0.499
                        // counts as an intersection.
                        if (!CurveUtil.isCollinear(points[j], points[j + 1], points[j + 2], 0.499F))
                            return true;
                    }
                }
                start = i + 1;
            }
        }
        return false;
    }

    public GraphicsPath[] splitFigures(boolean connect)
    {
        // Paths with fewer than two points come back as a single deep clone.
        if (getPath().getPointCount() < 2)
            return new GraphicsPath[] { (GraphicsPath)deepClone() };

        byte[] types = getPointTypes();
        int starts[] = new int[types.length];
        int idx = 0;
        for (int i = 0; i < types.length; i++)
        {
            // Only types exactly equal to 0 count as figure starts; a start carrying flag bits is
            // not split off.
            if (types[i] == 0)
                starts[idx++] = i;
        }

        // A single figure is returned as a deep clone rather than rebuilt.
        if (idx == 1)
            return new GraphicsPath[] { (GraphicsPath)deepClone() };

        FloatPoint[] points = getPoints();
        List<GraphicsPath> res = new ArrayList<GraphicsPath>();

        for (int i = 0; i < idx; i++)
        {
            // Each figure runs up to the next start or the end: starts 0 and 4 among 7 types give
            // lengths 4 and 3.
            int length = (i == idx - 1 ? types.length : starts[i + 1]) - starts[i];
            byte[] b = new byte[length];
            FloatPoint[] p = new FloatPoint[length];

            for (int j = 0; j < p.length; j++)
            {
                p[j] = points[starts[i] + j].copy();
                b[j] = types[starts[i] + j];
            }

            // Each piece is built with fill mode 0 and its own copied points, so it shares nothing
            // with this path.
            GraphicsPath gp = new GraphicsPath(p, b);
            if (connect)
            {
                // Requesting connect throws on the first figure, before any piece is returned.
                throw new NotSupportedException();
            }
            res.add(gp);
        }
        return res.toArray(new GraphicsPath[res.size()]);
    }

    void setPathData(FloatPoint[] pts, byte[] t)
    {
        applyPathData(PointD.fromFloatPoints(pts), t);
    }

    private void applyPathData(PointD[] pts, byte[] t)
    {
        if (pts == null)
        {
            throw new ArgumentNullException("Value of 'pts' cannot be null");
        }
        if (t == null)
        {
            throw new NullValueException("Value of 'types' cannot be null");
        }
        if (pts.length != t.length)
        {
            throw new ArgumentException("Value of 'pts.length' must be equal to 'types.length'");
        }

        // The old figures are cleared before the arrays are replayed.
        getPath().clear();

        // the first point always starts a figure
        if (t.length > 0 && (t[0] & 0xFF & 7) != 0)
        {
            // Overwrites the caller's array in place, so the caller's first type changes too.
            t[0] = 0;
        }

        for (int i = 0; i < pts.length; i++)
        {

            // Low three bits select the segment: 0 move, 1 line, 3 curve; other values add no
            // segment, but their flag bits below still apply.
            switch (t[i] & 0xFF & 7)
            {
                case 0:
                    getPath().moveTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
                    break;
                case 1:
                    getPath().lineTo(pts[i].getX().floatValue(), pts[i].getY().floatValue());
                    break;
                case 3:
                {
                    // A curve needs three consecutive type-3 points: two controls and an end
                    // point.
                    if ((i + 2) < pts.length &&
                            ((t[i + 1] & 0xFF & 7) == 3) &&
                            ((t[i + 2] & 0xFF & 7) == 3))
                    {
                        float x0 = pts[i].getX().floatValue();
                        float y0 = pts[i].getY().floatValue();
                        // i advances inside the case, so the flag checks below read the type of
                        // the curve's end point.
                        i++;
                        float x1 = pts[i].getX().floatValue();
                        float y1 = pts[i].getY().floatValue();
                        i++;
                        float x2 = pts[i].getX().floatValue();
                        float y2 = pts[i].getY().floatValue();

                        getPath().curveTo(x0, y0, x1, y1, x2, y2);
                    }
                    else
                    {
                        // bad shape data: reset to an empty path
                        setPathData(new FloatPoint[0], new byte[0]);
                        // Returns at once because the recursive call has already left the store
                        // empty.
                        return;
                    }
                    break;
                }
            }
            // Both the 0x80 bit and the 4 bit close the current figure.
            if (((t[i] & 0xFF) & 0x80) != 0)
            {
                getPath().closeFigure();
            }
            if (((t[i] & 0xFF) & 4) != 0)
            {
                getPath().closeFigure();
            }
            if (i == (pts.length - 1) && pts.length == (t.length - 1)) // the types array may have one more entry than the points
            {
                if (((t[i + 1] & 0xFF) & 0x80) != 0)
                {
                    getPath().closeFigure();
                }
                if (((t[i + 1] & 0xFF) & 4) != 0)
                {
                    getPath().closeFigure();
                }
            }
            // The 0x20 bit resets the store, discarding every figure added so far.
            if (((t[i] & 0xFF) & 0x20) != 0)
            {
                resetPath();
            }
        }
    }

    public static Shape toShape(GraphicsPath obj)
    {
        // A null path maps to a null shape.
        return obj == null ? null : obj.getPath().toShape();
    }
    public static GraphicsPath fromShape(Shape shape)
    {
        if (shape == null)
            return null;

        // A GeneralPath goes through the private constructor; both branches end up wrapping a new
        // PathStore built from the shape.
        if (shape instanceof GeneralPath)
            return new GraphicsPath((GeneralPath)shape);

        PathStore path = new PathStore(shape);
        return new GraphicsPath(path);
    }
}
