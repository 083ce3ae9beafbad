/*
 * Builds and queries a mutable two-dimensional path, backed by a MarkedPath that holds the actual
 * geometry. The add and append methods turn lines, cubic curves, elliptical arcs, pies,
 * rectangles, polygons and cardinal splines into figure starts, line segments, cubic segments and
 * figure closes on that native path. Two flags drive the edits: pendingMove decides whether the
 * next open shape joins the current figure or starts a new one, and pointsChanged marks the cached
 * BitStream snapshot of points and types as stale. Readers such as getPoints, getPointTypes,
 * computeBounds, splitSubpaths and the subpath tests work only on that snapshot, which is rebuilt
 * on demand.
 */
package com.belvovio.metadata.internal.thirdparty.drawing.core.internal.pattern;

import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.common.DeepCloneable;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.paths.GeometryUtils;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.paths.MarkedPath;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.paths.Variant;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.primitives.IntRect;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.primitives.Path;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.primitives.Pen;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.primitives.PointF;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.primitives.PointI;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.primitives.RectangleF;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.shapes.AngleRange;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.system.ArgumentException;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.system.ArgumentNullException;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.system.Component;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.system.NotSupportedException;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.system.NullReferenceException;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The geometry lives in the native object held by Path. The pointsChanged flag used throughout is
 * inherited rather than declared here, and setting it after a native edit is what makes the next
 * read rebuild the snapshot.
 */
public final class ModuleMapper
        extends Path implements DeepCloneable {
    /**
     * Snapshot of the native path's points and types. getPointsCopy rebuilds it when pointsChanged
     * is set and hands out only deep clones, so callers cannot alter the cache.
     */
    private BitStream pointCache;

    public MarkedPath getNativePath() {
        // appendIterator can swap the native object for a new MarkedPath, so this cast is repeated
        // on every call instead of being held in a field.
        return (MarkedPath) getNativeObject();
    }

    public ModuleMapper() {
        this(0);
    }

    public ModuleMapper(int windingRule) {
        this(new MarkedPath());

        // Only rules 0 and 1 are passed to the native fill mode. Any other value is still stored,
        // and the fill mode stays at the MarkedPath default.
        if (windingRule == 0 || windingRule == 1) {
            getNativePath().setFillMode(MarkedPath.normalizeIndex(windingRule));
        }
        this.windingRule = windingRule;
        // The delegated constructor already took a snapshot, but it is taken again here once the
        // fill mode is set.
        this.pointCache = new BitStream(getNativePath());
    }

    public ModuleMapper(PointF[] pts, byte[] types) {
        this(pts, types, 0);
    }

    public ModuleMapper(PointF[] pts, byte[] types, int windingRule) {
        this(Variant.wrapAll(pts), types, windingRule);
    }

    ModuleMapper(Variant[] pts, byte[] types, int windingRule) {
        this(new MarkedPath());
        // Unlike the int constructor, this one always forwards the rule. It then rebuilds the
        // native path from the arrays before the snapshot is taken.
        getNativePath().setFillMode(MarkedPath.normalizeIndex(windingRule));
        this.windingRule = windingRule;
        setPointsAndTypes(pts, types);
        this.pointCache = new BitStream(getNativePath());
    }

    private ModuleMapper(MarkedPath path) {
        super(path);
        this.pointCache = new BitStream(path);
    }

    private ModuleMapper(GeneralPath path) {
        super(new MarkedPath(path));
        // The snapshot is read from the given GeneralPath directly, while the native object is a
        // MarkedPath wrapping it.
        this.pointCache = new BitStream(path);
    }

    public Object deepClone() {
        // The private constructor builds a fresh pointCache from the cloned native path, so only
        // the three flags are copied over by hand.
        ModuleMapper clone = new ModuleMapper((MarkedPath) getNativePath().deepClone());
        clone.pointsChanged = this.pointsChanged;
        clone.windingRule = this.windingRule;
        clone.pendingMove = this.pendingMove;
        return clone;
    }

    /**
     * The requested rule is kept separately because the native fill mode receives only the
     * normalized index.
     */
    private int windingRule = 0;

    public int getWindingRule() {
        int internalRule = getNativePath().getFillMode();
        // The result always equals the stored rule. When the fill mode differs, the stored value
        // is returned directly, and when they match, the switch hands back that same value.
        if (internalRule != this.windingRule) {
            return this.windingRule;
        }

        switch (internalRule) {
            case 0:
                return 0;
            case 1:
                return 1;
        }
        return internalRule;
    }

    public void setWindingRule(int value) {
        // Only 0 and 1 are accepted; anything else throws Component before either the native path
        // or the field changes.
        if (value < 0 || value > 1) {
            throw new Component("value");
        }

        getNativePath().setFillMode(MarkedPath.normalizeIndex(value));
        this.windingRule = value;
    }


    /**
     * True means the next open shape starts a new figure instead of being joined to the last
     * point. It starts true, is set again after closed shapes, and is cleared once read by
     * consumePendingMove.
     */
    private boolean pendingMove = true;

    public BitStream getPointsCopy() {
        if (this.pointsChanged) {
            this.pointCache = new BitStream(getNativePath());
            this.pointsChanged = false;
        }
        // The cache is refreshed only when stale. Each call still returns a new deep clone, so
        // repeated calls here and in getPointTypes each pay for a copy.
        return (BitStream) this.pointCache.deepClone();
    }

    public PointF[] getPoints() {
        // An empty path is rejected. getPointCount itself builds a snapshot clone, so this method
        // builds two.
        if (getPointCount() < 1) {
            throw new ArgumentException("Parameter is invalid");
        }
        return getPointsCopy().getPoints();
    }

    public byte[] getPointTypes() {
        if (getPointsCopy().getTypes().length < 1) {
            throw new ArgumentException("Parameter is invalid");
        }
        return getPointsCopy().getTypes();
    }

    public int getPointCount() {
        return getPointsCopy().getPoints().length;
    }


    public void appendArc(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // The arc path is built open and is joined to the current figure unless a move is pending.
        ModuleMapper arcPath = createArcPath(x, y, width, height, startAngle, sweepAngle, false);
        getNativePath().appendShape(arcPath, !consumePendingMove());
        // For a non-circular quarter arc starting at 90 or 270 degrees, a cubic segment whose
        // control points and end all equal the last point is appended. This adds three coincident
        // points without changing the traced outline.
        if ((width != height) && ((startAngle == 270.0F) || (startAngle == 90.0F)) &&
                (sweepAngle == 90.0F)) {
            PointF last = getNativePath().getLastPoint();

            if (last != null) {
                getNativePath().addCurveTo(
                        last.getX(), last.getY(),
                        last.getX(), last.getY(),
                        last.getX(), last.getY());
            }
        }

        this.pointsChanged = true;
    }

    // Maps an angle on an ellipse with the given squared aspect ratio to its parametric angle.
    static double computeArcAngle(double aspectSquared, double ellipticAngle) {
        // The acos term gives an angle in 0..90 for the first quadrant. With aspectSquared 4 and
        // 45 degrees: tan is 1, 4*1+1 is 5, 1/sqrt(5) is about 0.447, and acos of that is about
        // 63.4 degrees.
        double tan = Math.tan(Math.toRadians(ellipticAngle));
        double angle = Math.toDegrees(Math.acos(1.0D / Math.sqrt(aspectSquared * (tan * tan) + 1.0D)));
        // The quadrant of the input folds the first-quadrant angle back into place. For a circle
        // at 120 degrees, tan squared is 3, acos(1/2) is 60, and quadrant 1 gives 180-60 = 120.
        switch (Math.abs((int) ellipticAngle) / 90 & 0x3) {
            case 1:
                angle = 180.0D - angle;
                break;
            case 2:
                angle = 180.0D + angle;
                break;
            case 3:
                angle = 360.0D - angle;
            case 0:
        }

        // The sign is restored after folding, because the quadrant was found from the absolute
        // value.
        if (ellipticAngle < 0.0D) {
            angle = -angle;
        }
        // Whole turns are added back: 400 degrees folds like 40, and then 360 is added to give
        // 400.
        angle += 360 * ((int) ellipticAngle / 360);
        return angle;
    }


    public void addCubicCurve(float cntrl1x, float cntrl1y, float cntrl2x, float cntrl2y, float pt2x, float pt2y, float pt3x, float pt3y) {
        // The arguments go to CubicCurve2D in its own order: start point, first control, second
        // control, end point. This holds whatever the parameter names suggest.
        CubicCurve2D.Float cubic = new CubicCurve2D.Float(cntrl1x, cntrl1y, cntrl2x, cntrl2y, pt2x, pt2y, pt3x, pt3y);

        getNativePath().appendShape(cubic, !consumePendingMove());
        this.pointsChanged = true;
    }

    private void addCurves(Variant[] pts) {
        if (pts == null) {
            throw new ArgumentNullException("points");
        }

        int length = pts.length;

        // Needs 3n+1 points. For example, 7 points make two curves, while 5 points fail because 5
        // % 3 is 2.
        if ((length < 4) || (length % 3 != 1)) {
            throw new ArgumentException("points");
        }

        addCubicCurve(pts[0].getFirstValue().floatValue(), pts[0].getSecondValue().floatValue(), pts[1].getFirstValue().floatValue(), pts[1].getSecondValue().floatValue(), pts[2].getFirstValue().floatValue(), pts[2].getSecondValue().floatValue(), pts[3].getFirstValue().floatValue(), pts[3].getSecondValue().floatValue());

        // Each further group of three points continues from the previous curve's end. These
        // segments are added straight to the native path, relying on the pointsChanged already set
        // by addCubicCurve.
        for (int i = 4; i < pts.length; i += 3) {
            getNativePath().addCurveTo(pts[i].getFirstValue().floatValue(), pts[i].getSecondValue().floatValue(), pts[(i + 1)].getFirstValue().floatValue(), pts[(i + 1)].getSecondValue().floatValue(), pts[(i + 2)].getFirstValue().floatValue(), pts[(i + 2)].getSecondValue().floatValue());
        }
    }

    public void addCurvesFromPoints(PointF[] pts) {
        addCurves(Variant.wrapAll(pts));
    }

    public void addRectangle(float x, float y, float width, float height) {
        AngleRange rect = new AngleRange(x, y, width, height);
        // Appended as its own closed shape without joining, and with no check on the sign of the
        // size, unlike addRectangleIfPositive.
        getNativePath().appendShape(rect, false);
        this.pendingMove = true;
        this.pointsChanged = true;
    }

    public void addLine(float x1, float y1, float x2, float y2) {
        Line2D.Float line = new Line2D.Float(x1, y1, x2, y2);

        getNativePath().appendShape(line, !consumePendingMove());
        this.pointsChanged = true;
    }

    public void addLineBetween(PointF pt1, PointF pt2) {
        addLine(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    public void addLine(int x1, int y1, int x2, int y2) {
        addLine((float) x1, (float) y1, (float) x2, (float) y2);
    }

    private void addPolyline(Variant[] pts) {
        if (pts == null) {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }
        if (pts.length == 0) {
            throw new ArgumentException("Value of 'points' cannot be empty");
        }

        // A pending move or a closed last figure forces a new figure at the first point. Otherwise
        // a connecting line is added only when the first point differs from the last point, so no
        // duplicate point is stored.
        if ((consumePendingMove()) || (getNativePath().isClosed())) {
            getNativePath().startFigure(pts[0].getFirstValue().floatValue(), pts[0].getSecondValue().floatValue());
        } else if ((pts[0].getFirstValue().floatValue() != getLastPoint().getX()) || (pts[0].getSecondValue().floatValue() != getLastPoint().getY())) {
            getNativePath().addLineTo(pts[0].getFirstValue().floatValue(), pts[0].getSecondValue().floatValue());
        }

        for (int i = 1; i < pts.length; i++) {
            getNativePath().addLineTo(pts[i].getFirstValue().floatValue(), pts[i].getSecondValue().floatValue());
        }

        this.pointsChanged = true;
    }

    public void addPolylineFromPoints(PointF[] pts) {
        addPolyline(Variant.wrapAll(pts));
    }

    public void appendRotatedArc(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // Built as a pie: createArcPath passes Arc2D type 2 for the last piece.
        ModuleMapper arc = createArcPath(x, y, width, height, startAngle, sweepAngle, true);

        PointF[] arcPts = arc.getPoints();
        byte[] arcTypes = arc.getPointTypes();

        // The final point of the pie path becomes the new start of the figure.
        PointF start = arcPts[(arcPts.length - 1)];

        // Move the last point to the front, then mark the figure as closed.
        for (int i = arcTypes.length - 1; i >= 1; i--) {
            arcPts[i] = arcPts[(i - 1)];
        }

        arcPts[0] = start;
        // The type at index 1 becomes a line, so the moved start joins the first arc point by a
        // straight segment. -125 is byte 0x83: curve kind 3 with the 0x80 close bit set.
        arcTypes[1] = 1;
        arcTypes[(arcTypes.length - 1)] = -125;

        // For a full-turn sweep from 0 degrees, the start, second and last points get their y set
        // to the vertical middle, truncated to int. For example, y 10 and height 25 give 22.5,
        // which becomes 22.
        if ((startAngle == 0.0F) && (sweepAngle % 360.0F == 0.0F)) {
            arcPts[0].setY((int) (y + height / 2.0F));
            arcPts[1].setY(arcPts[0].getY());
            arcPts[(arcPts.length - 1)].setY(arcPts[0].getY());
        }

        // The rebuilt pie is appended unjoined, and a move is left pending because the figure is
        // closed.
        getNativePath().appendShape(new ModuleMapper(arcPts, arcTypes).getNativePath(), false);
        this.pendingMove = true;
        this.pointsChanged = true;
    }

    private static ModuleMapper createArcPath(float x, float y, float width, float height, float startAngle, float sweepAngle, boolean isPie) {
        ModuleMapper path = new ModuleMapper();
        // Both ends go through computeArcAngle with the squared width-to-height ratio, so the
        // sweep is measured in parametric angle.
        double ratio = width / height;
        double aspect = ratio * ratio;
        double arcStart = computeArcAngle(aspect, startAngle);
        double arcEnd = computeArcAngle(aspect, startAngle + sweepAngle);
        double arcSweep = arcEnd - arcStart;

        // A sweep of a full turn or more is capped at 360 degrees, and that figure is closed at
        // the end.
        boolean closeLast = arcSweep >= 360.0D;
        arcSweep = Math.min(arcSweep, 360.0D);
        if (arcSweep <= 90.0D) {
            // Arc2D angles are negated so that positive angles run the opposite way to Arc2D's own
            // direction.
            Arc2D.Double arc = new Arc2D.Double(x, y, width, height, -arcStart, -arcSweep, isPie ? 2 : 0);

            path.getNativePath().appendShape(arc, false);
        } else {
            boolean isFirst = true;
            // Longer sweeps are cut into 90-degree pieces, for example 200 into 90, 90 and 20.
            // Only the first piece keeps its move, so later pieces continue the same figure, and
            // only the last piece can be a pie.
            while (arcSweep > 90.0D) {
                appendShape(path, new Arc2D.Double(x, y, width, height, -arcStart, -90.0D, 0), isFirst);
                isFirst = false;
                arcStart += 90.0D;
                arcSweep -= 90.0D;
            }

            appendShape(path, new Arc2D.Double(x, y, width, height, -arcStart, -arcSweep, isPie ? 2 : 0), isFirst);
        }

        if (closeLast) {
            path.closeLastSubpath();
        }

        path.pointsChanged = true;
        return path;
    }

    /**
     * Copies the shape's segments into the path. The case labels are the PathIterator codes for
     * move, line, quadratic, cubic and close.
     */
    private static void appendShape(ModuleMapper path, Shape shape, boolean firstIsMoveTo) {
        PathIterator iter = shape.getPathIterator(null);
        double[] coords = new double[6];
        while (!iter.isDone()) {
            switch (iter.currentSegment(coords)) {
                case 0:
                    // When firstIsMoveTo is false, moves are dropped so the shape continues from
                    // the path's current point.
                    if (firstIsMoveTo) {
                        path.getNativePath().startFigure(coords[0], coords[1]);
                    }
                    break;
                case 1:
                    path.getNativePath().addLineTo(coords[0], coords[1]);
                    break;
                case 2:
                    path.getNativePath().addQuadTo(coords[0], coords[1], coords[2], coords[3]);
                    break;
                case 3:
                    path.getNativePath().addCurveTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
                    break;
                case 4:
                    path.getNativePath().closeFigure();
            }

            iter.next();
        }

        path.pointsChanged = true;
    }

    private void addPolygon(Variant[] pts) {
        if (pts == null) {
            throw new ArgumentNullException("points");
        }

        // At least three points are required. A new figure is always started, whatever pendingMove
        // says.
        if (pts.length < 3) {
            throw new ArgumentException("Invalid parameter used.");
        }

        getNativePath().startFigure(pts[0].getFirstValue().floatValue(), pts[0].getSecondValue().floatValue());
        // With more than three points, a last point equal to the first is skipped, because
        // closeFigure already returns to the start. For 5 points with p4 equal to p0, lines go to
        // p1, p2 and p3 only.
        for (int i = 1; (i < pts.length) && (
                (pts.length <= 3) || (i != pts.length - 1) || (!pts[i].isSameValue(pts[0]))); i++) {
            getNativePath().addLineTo(pts[i].getFirstValue().floatValue(), pts[i].getSecondValue().floatValue());
        }
        getNativePath().closeFigure();
        this.pendingMove = true;
        this.pointsChanged = true;
    }

    public void addPolygonFromPoints(PointF[] pts) {
        addPolygon(Variant.wrapAll(pts));
    }


    public void addRectangleIfPositive(float x, float y, float width, float height) {
        // Nothing is added, and the flags stay as they were, when the width or height is zero or
        // negative.
        if ((width > 0.0F) && (height > 0.0F)) {
            getNativePath().startFigure(x, y);
            getNativePath().addLineTo(x + width, y);
            getNativePath().addLineTo(x + width, y + height);
            getNativePath().addLineTo(x, y + height);
            getNativePath().closeFigure();
            this.pendingMove = true;
            this.pointsChanged = true;
        }
    }

    public void addRectangle(RectangleF rect) {
        addRectangleIfPositive(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void addRectangle(IntRect rect) {
        // The integer rectangle is widened to float and uses the same positive-size rule.
        addRectangleIfPositive(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public PointF getLastPoint() {
        return getNativePath().getLastPoint();
    }

    public RectangleF getBounds() {
        return computeBounds(null, null);
    }

    public RectangleF computeBounds(Matrix matrix, Pen pen) {
        // Bounds come from every stored point, including Bezier control points, so they can be
        // larger than the traced curve.
        PointF[] pts = getPointsCopy().getPoints();

        if (pts.length <= 0) {
            return RectangleF.EMPTY.copy();
        }
        float minX = pts[0].getX();
        float minY = pts[0].getY();
        float maxX = minX;
        float maxY = minY;

        for (int i = 1; i < pts.length; i++) {
            if (pts[i].getX() < minX) {
                minX = pts[i].getX();
            }
            if (pts[i].getY() < minY) {
                minY = pts[i].getY();
            }
            if (pts[i].getX() > maxX) {
                maxX = pts[i].getX();
            }
            if (pts[i].getY() > maxY) {
                maxY = pts[i].getY();
            }
        }

        if (pen != null) {
            // The box grows by half the pen width on each side, using at least width 1. A width of
            // 3 adds 1.5, and a width of 0.5 adds 0.5.
            float penSize = Math.max(pen.getWidth(), 1.0F);
            float penOffset = penSize / 2.0F;

            minX -= penOffset;
            minY -= penOffset;
            maxX += penOffset;
            maxY += penOffset;
        }

        // A non-identity matrix transforms the box's corners, and the result is the bounding box
        // of that transformed shape.
        if ((matrix != null) && (!matrix.isIdentity())) {
            Rectangle2D rectangle = new Rectangle2D.Float(minX, minY, maxX - minX, maxY - minY);
            Shape shape = matrix.getTransform().createTransformedShape(rectangle);
            Rectangle2D bounds = shape.getBounds2D();

            return new RectangleF((float) bounds.getX(), (float) bounds.getY(), (float) bounds.getWidth(), (float) bounds.getHeight());
        }

        return RectangleF.fromLTRB(minX, minY, maxX, maxY);
    }

    public void applyTransform(Matrix matrix) {
        if (matrix == null) {
            throw new ArgumentNullException("matrix");
        }

        getNativePath().applyTransform(matrix.getTransform());
        this.pointsChanged = true;
    }

    private void addClosedSpline(Variant[] pts, float tension) {
        if (pts == null) {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }
        if (pts.length < 3) {
            throw new ArgumentException("Value of 'points' is not valid");
        }

        // The array holds n+3 points: the figure's points plus wrap-around neighbours that only
        // steer tangents. For n=3 the layout is p2, p0, p1, p2, p0, p1, and the curves run p0 to
        // p1 to p2 to p0.
        float[] closedPoints = new float[(pts.length + 3) * 2];
        int index = closedPoints.length;

        closedPoints[(--index)] = pts[1].getSecondValue().floatValue();
        closedPoints[(--index)] = pts[1].getFirstValue().floatValue();

        closedPoints[(--index)] = pts[0].getSecondValue().floatValue();
        closedPoints[(--index)] = pts[0].getFirstValue().floatValue();

        for (int i = pts.length - 1; i >= 0; i--) {
            closedPoints[(--index)] = pts[i].getSecondValue().floatValue();
            closedPoints[(--index)] = pts[i].getFirstValue().floatValue();
        }

        closedPoints[(--index)] = pts[(pts.length - 1)].getSecondValue().floatValue();
        closedPoints[(--index)] = pts[(pts.length - 1)].getFirstValue().floatValue();

        appendBezierSpline(closedPoints, false, tension);

        // The last curve already ends at the first point. Closing then sets pendingMove so the
        // next shape starts a new figure.
        closeLastSubpath();
        this.pointsChanged = true;
    }

    public void addClosedSpline(PointF[] pts, float tension) {
        addClosedSpline(Variant.wrapAll(pts), tension);
    }

    private void addSplineSegment(Variant[] pts, int segmentOffset, int numberOfSegments, float tension) {
        if (pts == null) {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        }
        if (pts.length < 2) {
            throw new ArgumentException("Value of 'points' is not valid");
        }
        if (numberOfSegments <= 0) {
            throw new ArgumentException("Value of 'numberOfSegments' is not valid");
        }
        if (segmentOffset < 0) {
            throw new ArgumentException("Value of 'offset' is not valid");
        }
        // offset+segments must stay at most length-1, so the end point of the last segment exists.
        if (segmentOffset + numberOfSegments >= pts.length) {
            throw new ArgumentException("Value of 'offset' or 'numberOfSegments' is not valid");
        }

        // The array holds segments+1 points to draw, plus one tangent neighbour on each side.
        float[] segmentPoints = new float[(numberOfSegments + 1 + 2) * 2];

        int index = segmentPoints.length;
        // Filling starts from the point after the last drawn point. If that is past the end, the
        // last point is duplicated to serve as its own neighbour.
        segmentOffset += numberOfSegments + 1;

        if (segmentOffset == pts.length) {
            segmentOffset--;

            segmentPoints[(--index)] = pts[segmentOffset].getSecondValue().floatValue();
            segmentPoints[(--index)] = pts[segmentOffset].getFirstValue().floatValue();
        }

        while ((index > 0) && (segmentOffset >= 0)) {
            segmentPoints[(--index)] = pts[segmentOffset].getSecondValue().floatValue();
            segmentPoints[(--index)] = pts[segmentOffset].getFirstValue().floatValue();
            segmentOffset--;
        }

        // When filling reached pts[0] before slot 0, the first point is repeated as its own
        // leading neighbour. With 4 points, offset 0 and 2 segments, the layout is p0, p0, p1, p2,
        // p3, giving curves p0 to p1 to p2.
        if (index > 0) {
            segmentPoints[1] = pts[0].getSecondValue().floatValue();
            segmentPoints[0] = pts[0].getFirstValue().floatValue();
        }

        // Joins the current figure only when no move is pending and the last figure is open.
        appendBezierSpline(segmentPoints, (!consumePendingMove()) && (!getNativePath().isClosed()), tension);
    }

    public void addSplineSegment(PointI[] pts, int segmentOffset, int numberOfSegments, float tension) {
        addSplineSegment(Variant.wrapAllN(pts), segmentOffset, numberOfSegments, tension);
    }

    public void addSplineSegment(PointF[] pts, int segmentOffset, int numberOfSegments, float tension) {
        addSplineSegment(Variant.wrapAll(pts), segmentOffset, numberOfSegments, tension);
    }

    private void appendBezierSpline(float[] cardinalSplinePoints, boolean connectToPrevPath, float tension) {
        // Converts a cardinal spline to cubic segments. Each control point lies at the point plus
        // or minus tension/3 times (next minus previous). For prev (0,0), point (3,0), next (6,3)
        // and tension 1, the outgoing control is (5,1).
        float tangentScale = tension / 3.0F;

        if (connectToPrevPath) {
            if ((cardinalSplinePoints[2] != getLastPoint().getX()) || (cardinalSplinePoints[3] != getLastPoint().getY())) {
                getNativePath().addLineTo(cardinalSplinePoints[2], cardinalSplinePoints[3]);
            }
        } else {
            getNativePath().startFigure(cardinalSplinePoints[2], cardinalSplinePoints[3]);
        }

        float prevTanX = cardinalSplinePoints[4] - cardinalSplinePoints[0];
        float prevTanY = cardinalSplinePoints[5] - cardinalSplinePoints[1];

        float ctrl1X = cardinalSplinePoints[2] + tangentScale * prevTanX;
        float ctrl1Y = cardinalSplinePoints[3] + tangentScale * prevTanY;

        // The first and last stored points only give tangents, so an array of m points yields m-3
        // curves.
        for (int i = 2; i < cardinalSplinePoints.length - 4; i += 2) {
            float curTanX = cardinalSplinePoints[(i + 4)] - cardinalSplinePoints[i];
            float curTanY = cardinalSplinePoints[(i + 5)] - cardinalSplinePoints[(i + 1)];

            float ctrl2X = cardinalSplinePoints[(i + 2)] - tangentScale * curTanX;
            float ctrl2Y = cardinalSplinePoints[(i + 3)] - tangentScale * curTanY;

            getNativePath().addCurveTo(ctrl1X, ctrl1Y, ctrl2X, ctrl2Y, cardinalSplinePoints[(i + 2)], cardinalSplinePoints[(i + 3)]);


            ctrl1X = cardinalSplinePoints[(i + 2)] + tangentScale * curTanX;
            ctrl1Y = cardinalSplinePoints[(i + 3)] + tangentScale * curTanY;
        }

        this.pointsChanged = true;
    }


    public void addClosedSpline(PointI[] pts, float tension) {
        addClosedSpline(Variant.wrapAllN(pts), tension);
    }

    public void closeLastSubpath() {
        // A fresh snapshot is read here so a close is issued only when the native path has
        // entries. The flags are still set on an empty path.
        BitStream pathPts = new BitStream(getNativePath());
        if (pathPts.getTypes().length > 0) {
            getNativePath().closeFigure();
        }

        this.pendingMove = true;
        this.pointsChanged = true;
    }

    public void flatten() {
        // Without a matrix, the default flatness is 0.25.
        flatten(null, 0.25F);
    }

    public void flatten(Matrix matrix, float flatness) {
        AffineTransform transform = null;
        if (matrix != null) {
            transform = matrix.getTransform();
        }
        // A curve-free path with no transform is left as is, and pointsChanged stays unchanged.
        if (!getNativePath().hasCurves() && transform == null) {
            return;
        }

        // The flattening iterator applies the transform and turns curves into line segments. The
        // native path is then replaced with the result.
        appendIterator(getNativePath().getPathIterator(transform, flatness));
        this.pointsChanged = true;
    }

    public void resetPath() {
        // Triggered from setPointsAndTypes by the 0x20 flag. It does not mark the snapshot stale
        // itself.
        getNativePath().setMarker();
    }

    private boolean consumePendingMove() {
        // Callers pass the negation as their join flag, so a pending move applies to exactly one
        // following shape.
        boolean result = this.pendingMove;
        this.pendingMove = false;
        return result;
    }

    private void appendIterator(PathIterator pathIterator) {
        // Replaces the native object with a new MarkedPath built from the iterator instead of
        // adding to the current one.
        MarkedPath path = new MarkedPath();
        path.appendIterator(pathIterator, false);
        setNativeObject(path);
    }

    void setPoints(PointF[] pts, byte[] types) {
        setPointsAndTypes(Variant.wrapAll(pts), types);
    }

    // The low three bits of a type hold the segment kind; 0x80 and 4 close the figure.
    private void setPointsAndTypes(Variant[] pts, byte[] types) {
        if (pts == null) {
            throw new ArgumentNullException("Value of 'pts' cannot be null");
        }
        if (types == null) {
            throw new NullReferenceException("Value of 'types' cannot be null");
        }
        if (pts.length != types.length) {
            throw new ArgumentException("Value of 'pts.length' must be equal to 'types.length'");
        }

        // Existing geometry is discarded before the arrays are read.
        getNativePath().clearPoints();

        // A first entry that does not start a figure is rewritten as a start, which changes the
        // caller's array.
        if ((types.length > 0) && ((types[0] & 0xFF & 0x7) != 0)) {
            types[0] = 0;
        }

        for (int i = 0; i < pts.length; i++) {
            // Kind 0 starts a figure, kind 1 adds a line and kind 3 begins a cubic. Other kinds
            // add no point, but their flag bits below are still checked.
            switch (types[i] & 0xFF & 0x7) {
                case 0:
                    getNativePath().startFigure(pts[i].getFirstValue().floatValue(), pts[i].getSecondValue().floatValue());
                    break;
                case 1:
                    getNativePath().addLineTo(pts[i].getFirstValue().floatValue(), pts[i].getSecondValue().floatValue());
                    break;
                case 3:
                    // A cubic needs the next two entries to be kind 3 as well. Otherwise the whole
                    // path is reset to empty and the method returns.
                    if ((i + 2 >= pts.length) || ((types[(i + 1)] & 0xFF & 0x7) != 3) || (
                            (types[(i + 2)] & 0xFF & 0x7) != 3)) {

                        setPoints(new PointF[0], new byte[0]);
                        this.pointsChanged = true;
                        return;
                    }

                    float x1 = pts[i].getFirstValue().floatValue();
                    float y1 = pts[i].getSecondValue().floatValue();
                    float x2 = pts[(i + 1)].getFirstValue().floatValue();
                    float y2 = pts[(i + 1)].getSecondValue().floatValue();
                    float x3 = pts[(i + 2)].getFirstValue().floatValue();
                    float y3 = pts[(i + 2)].getSecondValue().floatValue();
                    getNativePath().addCurveTo(x1, y1, x2, y2, x3, y3);
                    // The two consumed control entries are skipped, so the flag checks below read
                    // the cubic's end entry.
                    i += 2;
            }

            if ((types[i] & 0xFF & 0x80) != 0) {
                getNativePath().closeFigure();
            }
            if ((types[i] & 0xFF & 0x4) != 0) {
                getNativePath().closeFigure();
            }
            if ((i == pts.length - 1) && (pts.length == types.length - 1)) {
                if ((types[(i + 1)] & 0xFF & 0x80) != 0) {
                    getNativePath().closeFigure();
                }
                if ((types[(i + 1)] & 0xFF & 0x4) != 0) {
                    getNativePath().closeFigure();
                }
            }
            // The 0x20 bit calls resetPath after this entry is placed.
            if ((types[i] & 0xFF & 0x20) != 0) {
                resetPath();
            }
        }

        this.pointsChanged = true;
    }


    public ModuleMapper[] splitSubpaths(boolean strict) {
        // Paths with fewer than two native points come back as a single clone.
        if (getNativePath().getPointCount() < 2) {
            return new ModuleMapper[]{(ModuleMapper) deepClone()};
        }

        byte[] allTypes = getPointTypes();
        int subpathsCount = 0;
        int[] subpathStarts = new int[allTypes.length];
        for (int p = 0; p < allTypes.length; p++) {
            // Only types equal to 0, with no flag bits, count as starts. A path without any such
            // entry yields an empty array.
            if (allTypes[p] == 0) {
                subpathStarts[(subpathsCount++)] = p;
            }
        }
        if (subpathsCount == 1) {
            return new ModuleMapper[]{(ModuleMapper) deepClone()};
        }

        PointF[] allPts = getPoints();

        List list = new ArrayList();
        for (int i = 0; i < subpathsCount; i++) {
            // Each piece runs to the next start, and the last piece runs to the end. Starts at 0
            // and 4 among 7 entries give pieces of 4 and 3.
            int segmentLength = (i == subpathsCount - 1 ? allTypes.length : subpathStarts[(i + 1)]) - subpathStarts[i];

            byte[] types = new byte[segmentLength];
            PointF[] pts = new PointF[segmentLength];
            for (int j = 0; j < segmentLength; j++) {
                pts[j] = allPts[(subpathStarts[i] + j)].copy();
                types[j] = allTypes[(subpathStarts[i] + j)];
            }

            // Pieces are built with copied points and winding rule 0, whatever this path's rule
            // is.
            ModuleMapper segmentPath = new ModuleMapper(pts, types);

            // In strict mode the first piece built throws NotSupportedException, so no array is
            // returned.
            if (strict) {
                throw new NotSupportedException();
            }

            list.add(segmentPath);
        }

        return (ModuleMapper[]) list.toArray(new ModuleMapper[list.size()]);
    }

    public boolean hasOpenSubpath() {
        // An open native path answers at once. Otherwise a start whose previous entry lacks the
        // 0x80 bit shows an earlier figure left open.
        if (!getNativePath().isClosed()) {
            return true;
        }
        byte[] types = getPointTypes();
        for (int i = 1; i < types.length; i++) {
            if ((types[i] == 0) && ((types[(i - 1)] & 0x80) == 0)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasCloseSegments() {
        // An empty path reports false before the native closed state is checked.
        if (getPointCount() == 0) {
            return false;
        }
        if (getNativePath().isClosed()) {
            return true;
        }

        byte[] types = getPointTypes();
        for (byte b : types) {
            if ((b & 0x80) != 0) {
                return true;
            }
        }
        return false;
    }

    boolean hasSharpCorners() {
        // Only closed native paths are checked. Runs end at each entry carrying the 0x80 bit.
        if (!getNativePath().isClosed()) {
            return false;
        }

        byte[] types = getPointTypes();
        PointF[] pts = getPoints();

        int snakeStart = 0;
        for (int i = 0; i < types.length; i++) {
            if ((types[i] & 0x80) != 0) {
                if (i - snakeStart >= 2) {
                    // Every consecutive triple in a run is tested. A run over indices 0..3 checks
                    // (0,1,2) and (1,2,3), and any triple that fails the collinearity test returns
                    // true.
                    for (int j = snakeStart; j + 2 <= i; j++) {
                        if (!GeometryUtils.isCollinear(pts[j], pts[(j + 1)], pts[(j + 2)], 0.499F)) {
                            return true;
                        }
                    }
                }
                snakeStart = i + 1;
            }
        }
        return false;
    }

    public static Shape toShape(ModuleMapper value) {
        if (value == null) {
            return null;
        }
        return value.getNativePath().toShape();
    }

    public static ModuleMapper wrap(Object value) {
        if (value == null) {
            return null;
        }
        // GeneralPath is tested before Shape because it is also a Shape and needs its own
        // constructor. Any other object yields null.
        if ((value instanceof GeneralPath)) {
            return new ModuleMapper((GeneralPath) value);
        }
        if ((value instanceof Shape)) {
            return new ModuleMapper(new MarkedPath((Shape) value));
        }
        return null;
    }
}
