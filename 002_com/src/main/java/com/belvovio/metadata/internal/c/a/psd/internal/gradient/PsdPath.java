package com.belvovio.metadata.internal.c.a.psd.internal.gradient;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.InvalidDataException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.DeepCloneable;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.FontFace;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.FontFamily;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.ShapeStroke;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.Point3;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.ShapeBase;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.IntRect;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.ColorInfo;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.TextOptions;
import com.belvovio.metadata.internal.core.imaging.psd.internal.paths.BezierPath;
import com.belvovio.metadata.internal.core.imaging.psd.internal.paths.PathPoint;
import com.belvovio.metadata.internal.core.imaging.psd.internal.paths.FlatteningPathIterator;
import com.belvovio.metadata.internal.core.imaging.psd.internal.paths.CurveUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.common.OutRef;
import com.belvovio.metadata.internal.c.a.psd.internal.textlayout.TextLayout2;
import com.belvovio.metadata.internal.c.a.psd.internal.textlayout.GlyphRun;
import com.belvovio.metadata.internal.c.a.psd.internal.fontfallback.FontResolver;
import com.belvovio.metadata.internal.imaging.psd.internal.rendering.FontHelper;

import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

public final class PsdPath extends ShapeBase implements DeepCloneable {
    private int windingRule;
    private boolean dirty;

    public final BezierPath getInnerPath() {
        return (BezierPath) getPath();
    }

    private PsdPath(BezierPath path) {
        super(path);
        windingRule = 0;
        this.dirty = true;
    }

    private PsdPath(GeneralPath path) {
        this(new BezierPath(path));
    }

    public PsdPath() {
        this(0);
    }

    public PsdPath(int windingRule) {
        this(new BezierPath());
        if (windingRule == 0 || windingRule == 1) {
            getInnerPath().setWindingRule(BezierPath.normalizeType(windingRule));
        }

        this.windingRule = windingRule;
    }

    public PsdPath(PointF[] points, byte[] pointTypes) {
        this(points, pointTypes, 0);
    }

    PsdPath(PathPoint[] points, byte[] pointTypes, int windingRule) {
        this(new BezierPath());
        getInnerPath().setWindingRule(BezierPath.normalizeType(windingRule));
        this.windingRule = windingRule;
        applyPointTypes(points, pointTypes);
    }

    public PsdPath(PointF[] points, byte[] pointTypes, int windingRule) {
        this(PathPoint.fromPoints(points), pointTypes, windingRule);
    }

    @Override
    public Object deepClone() {
        PsdPath path = new PsdPath((BezierPath) getInnerPath().deepClone());
        path.windingRule = windingRule;
        path.dirty = dirty;
        return path;
    }

    public int getWindingRule() {
        int baseRule = getInnerPath().getWindingRule();
        if (baseRule != windingRule) {
            return windingRule;
        } else {
            switch (baseRule) {
                case 0:
                    return 0;
                case 1:
                    return 1;
                default:
                    return baseRule;
            }
        }
    }

    public void setWindingRule(int value) {
        if (value < 0 || value > 1) {
            throw new InvalidEnumArgumentException("value");
        } else {
            getInnerPath().setWindingRule(BezierPath.normalizeType(value));
            windingRule = value;
        }
    }

    public PathPoint_Data getPathData() {
        return new PathPoint_Data(getInnerPath());
    }

    public PointF[] getPoints() {
        if (getPointCount() < 1) {
            throw new InvalidValueException("Parameter is invalid");
        } else {
            return getPathData().getPoints();
        }
    }

    public byte[] getPointTypes() {
        if (getPathData().getCommands().length < 1) {
            throw new InvalidValueException("Parameter is invalid");
        } else {
            return getPathData().getCommands();
        }
    }

    public int getPointCount() {
        return getPathData().getPoints().length;
    }

    public void addArc(RectangleF rectangle, float startAngle, float sweepAngle) {
        addArc(rectangle.getLeft(), rectangle.getTop(), rectangle.getRight(), rectangle.getBottom(), startAngle, sweepAngle);
    }

    public void addArc(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        double ratio = width / height;
        double aspectRatio = ratio * ratio;
        double startArc = arcAngle(aspectRatio, startAngle);
        double sweepArc = arcAngle(aspectRatio, startAngle + sweepAngle) - startArc;
        Arc2D.Double arc = new Arc2D.Double(x, y, width, height, -startArc, -sweepArc, 0);
        getInnerPath().appendShape(arc, !takeDirtyFlag());
        if (width != height && (startAngle == 270.0F || startAngle == 90.0F) && sweepAngle == 90.0F) {
            PointF end = getInnerPath().getLastPoint();
            if (end != null) {
                getInnerPath().curveTo(end.getX(), end.getY(), end.getX(), end.getY(), end.getX(), end.getY());
            }

        }
    }

    // Maps an angle on an ellipse with the given squared aspect ratio to the matching arc angle.
    static double arcAngle(double aspectRatio, double angle) {
        double a = Math.tan(Math.toRadians(angle));
        a = Math.toDegrees(Math.acos(1.0D / Math.sqrt(1.0D + a * a * aspectRatio)));
        switch ((Math.abs((int) angle) / 90) & 3) {
            case 1:
                a = 180.0D - a;
                break;
            case 2:
                a = 180.0D + a;
                break;
            case 3:
                a = 360.0D - a;
        }

        if (angle < 0.0D) {
            a = -a;
        }

        return a + (int) angle / 360 * 360;
    }

    public void addBezier(PointF pt1, PointF pt2, PointF pt3, PointF pt4) {
        addBezier(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(), pt3.getY(), pt4.getX(), pt4.getY());
    }

    public void addBezier(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        CubicCurve2D.Float curve = new CubicCurve2D.Float(x1, y1, x2, y2, x3, y3, x4, y4);
        getInnerPath().appendShape(curve, !takeDirtyFlag());
    }

    private void addBezierChain(PathPoint[] points) {
        if (points == null) {
            throw new ArgumentNullException("points");
        } else if (points.length >= 4 && points.length % 3 == 1) {
            addBezier(points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY(), points[2].getX(), points[2].getY(), points[3].getX(), points[3].getY());

            for (int i = 4; i < points.length; i += 3) {
                getInnerPath().curveTo(points[i].getX(), points[i].getY(), points[i + 1].getX(), points[i + 1].getY(), points[i + 2].getX(), points[i + 2].getY());
            }

        } else {
            throw new InvalidValueException("points");
        }
    }

    public void addBezierChain(PointF[] points) {
        addBezierChain(PathPoint.fromPoints(points));
    }

    public void addEllipse(float x, float y, float width, float height) {
        Ellipse2D.Float ellipse = new Ellipse2D.Float(x, y, width, height);
        getInnerPath().appendShape(ellipse, false);
        dirty = true;
    }

    public void addEllipse(RectangleF rectangle) {
        addEllipse(rectangle.getLeft(), rectangle.getTop(), rectangle.getRight() - rectangle.getLeft(), rectangle.getBottom() - rectangle.getTop());
    }

    public void addLine(float x1, float y1, float x2, float y2) {
        Line2D.Float line = new Line2D.Float(x1, y1, x2, y2);
        getInnerPath().appendShape(line, !takeDirtyFlag());
    }

    public void addLine(PointF pt1, PointF pt2) {
        addLine(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    public void addLine(int x1, int y1, int x2, int y2) {
        addLine((float) x1, (float) y1, (float) x2, (float) y2);
    }

    private void addPolyline(PathPoint[] points) {
        if (points == null) {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        } else if (points.length == 0) {
            throw new InvalidValueException("Value of 'points' cannot be empty");
        } else {
            if (!takeDirtyFlag() && !getInnerPath().isClosedPath()) {
                if (points[0].getX() != getCurrentPoint().getX() || points[0].getY() != getCurrentPoint().getY()) {
                    getInnerPath().lineTo(points[0].getX(), points[0].getY());
                }
            } else {
                getInnerPath().moveTo(points[0].getX(), points[0].getY());
            }

            for (int i = 1; i < points.length; ++i) {
                getInnerPath().lineTo(points[i].getX(), points[i].getY());
            }

        }
    }

    public void addPolyline(PointF[] points) {
        addPolyline(PathPoint.fromPoints(points));
    }

    public void addPieSlice(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        double ratio = width / height;
        double aspectRatio = ratio * ratio;
        double startArc = arcAngle(aspectRatio, startAngle);
        double sweepArc = arcAngle(aspectRatio, startAngle + sweepAngle) - startArc;
        Arc2D.Double arc = new Arc2D.Double(x, y, width, height, -startArc, -sweepArc, 2);
        PsdPath positionPath = new PsdPath();
        positionPath.getInnerPath().appendShape(arc, false);
        PointF[] points = positionPath.getPoints();
        byte[] types = positionPath.getPointTypes();

        // Move the last point (the pie center) to the front.
        PointF temp = points[points.length - 1];
        for (int i = types.length - 1; i >= 1; --i) {
            points[i] = points[i - 1];
        }

        points[0] = temp;
        types[1] = 1;
        types[types.length - 1] = -125;
        if (startAngle == 0.0F && sweepAngle % 360.0F == 0.0F) {
            points[0].setX((int) (y + height / 2.0F));
            points[1].setX(points[0].getY());
            points[points.length - 1].setX(points[0].getY());
        }
        getInnerPath().appendShape((new PsdPath(points, types)).getInnerPath(), false);
        dirty = true;
    }

    private void addPolygon(PathPoint[] points) {
        if (points == null) {
            throw new ArgumentNullException("points");
        } else if (points.length < 3) {
            throw new InvalidValueException("Invalid parameter used.");
        } else {
            getInnerPath().moveTo(points[0].getX(), points[0].getY());

            for (int i = 1; i < points.length && (points.length <= 3 || i != points.length - 1 || !points[i].isSameAs(points[0])); ++i) {
                getInnerPath().lineTo(points[i].getX(), points[i].getY());
            }

            getInnerPath().closePath();
            dirty = true;
        }
    }

    public void addPolygon(PointF[] points) {
        addPolygon(PathPoint.fromPoints(points));
    }

    public void addRectangle(float x, float y, float width, float height) {
        if (width > 0.0F && height > 0.0F) {
            getInnerPath().moveTo(x, y);
            getInnerPath().lineTo(x + width, y);
            getInnerPath().lineTo(x + width, y + height);
            getInnerPath().lineTo(x, y + height);
            getInnerPath().closePath();
            dirty = true;
        }
    }

    public void addRectangle(RectangleF rectangle) {
        addRectangle(rectangle.getLeft(), rectangle.getTop(), rectangle.getRight() - rectangle.getLeft(), rectangle.getBottom() - rectangle.getTop());
    }

    public void appendPath(PsdPath addingPath, boolean connect) {
        if (addingPath == null) {
            throw new ArgumentNullException("Value of 'addingPath' cannot be null");
        } else {
            if (takeDirtyFlag() || getInnerPath().isClosedPath() || addingPath.getInnerPath().isClosedPath()) {
                connect = false;
            }
            getInnerPath().appendShape(addingPath.getInnerPath(), connect);
        }
    }

    public PointF getCurrentPoint() {
        return getInnerPath().getLastPoint();
    }

    public RectangleF getPathBounds() {
        return getPathBounds(null, null);
    }

    public RectangleF getPathBounds(AffineMatrix matrix, ShapeStroke pen) {
        RectangleF fast = new RectangleF(new ColorInfo().getBounds());
        RectangleF antiAliased = new RectangleF(getInnerPath().getBounds2D());
        return !(antiAliased.getLeft() <= fast.getLeft()) && !(antiAliased.getTop() <= fast.getTop()) && !(antiAliased.getRight() >= fast.getRight()) && !(antiAliased.getBottom() >= fast.getBottom()) ? computeBounds(matrix, pen) : fast.copy();
    }

    private RectangleF computeBounds(AffineMatrix matrix, ShapeStroke pen) {
        OutRef<RectangleF> bounds = new OutRef<>(new RectangleF());
        if (getInnerPath().computeBounds(bounds, matrix, pen)) {
            return bounds.value;
        } else {
            throw new InvalidValueException();
        }
    }

    public void transform(AffineMatrix matrix) {
        if (matrix == null) {
            throw new ArgumentNullException("matrix");
        } else {
            getInnerPath().transform(matrix.getTransform());
        }
    }

    private void addStroke(PathPoint[] points, float tension) {
        if (points == null) {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        } else if (points.length < 3) {
            throw new InvalidValueException("Value of 'points' is not valid");
        } else {
            int len = (points.length + 3) * 2;
            float[] ptsArr = new float[len];
            int k = len - 1;
            ptsArr[k] = points[1].getY();
            --k;
            ptsArr[k] = points[1].getX();
            --k;
            ptsArr[k] = points[0].getY();
            --k;
            ptsArr[k] = points[0].getX();

            int i;
            for (i = points.length - 1; i >= 0; --i) {
                --k;
                ptsArr[k] = points[i].getY();
                --k;
                ptsArr[k] = points[i].getX();
            }

            --k;
            ptsArr[k] = points[points.length - 1].getY();
            --k;
            ptsArr[k] = points[points.length - 1].getX();
            appendBezierSpline(ptsArr, false, tension);
            closeIfOpen();
        }
    }

    public void addStroke(PointF[] points, float tension) {
        addStroke(PathPoint.fromPoints(points), tension);
    }

    private void addSmoothCurve(PathPoint[] points, float tension) {
        if (points == null) {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        } else {
            addSmoothSegments(points, 0, points.length - 1, tension);
        }
    }

    public void addSmoothCurve(PointF[] points, float tension) {
        addSmoothCurve(PathPoint.fromPoints(points), tension);
    }

    private void addSmoothSegments(PathPoint[] points, int offset, int numberOfSegments, float tension) {
        if (points == null) {
            throw new ArgumentNullException("Value of 'points' cannot be null");
        } else if (points.length < 2) {
            throw new InvalidValueException("Value of 'points' is not valid");
        } else if (numberOfSegments <= 0) {
            throw new InvalidValueException("Value of 'numberOfSegments' is not valid");
        } else if (offset < 0) {
            throw new InvalidValueException("Value of 'offset' is not valid");
        } else if (offset + numberOfSegments >= points.length) {
            throw new InvalidValueException("Value of 'offset' or 'numberOfSegments' is not valid");
        } else {
            int len = (numberOfSegments + 1) * 2 + 4;
            float[] ptsArr = new float[len];
            int k = offset + (numberOfSegments + 1);
            if (k == points.length) {
                --k;
                --len;
                ptsArr[len] = points[k].getY();
                --len;
                ptsArr[len] = points[k].getX();
            }

            for (; len > 0 && k >= 0; --k) {
                --len;
                ptsArr[len] = points[k].getY();
                --len;
                ptsArr[len] = points[k].getX();
            }

            if (len > 0) {
                ptsArr[1] = points[0].getY();
                ptsArr[0] = points[0].getX();
            }

            appendBezierSpline(ptsArr, !takeDirtyFlag() && !getInnerPath().isClosedPath(), tension);
        }
    }

    public void addSmoothSegments(Point3[] points, int offset, int numberOfSegments, float tension) {
        addSmoothSegments(PathPoint.fromPoint3s(points), offset, numberOfSegments, tension);
    }

    public void addSmoothSegments(PointF[] points, int offset, int numberOfSegments, float tension) {
        addSmoothSegments(PathPoint.fromPoints(points), offset, numberOfSegments, tension);
    }

    private void appendBezierSpline(float[] points, boolean forceMoveTo, float tension) {
        float factor = tension / 3.0F;
        if (forceMoveTo) {
            if (points[2] != getCurrentPoint().getX() || points[3] != getCurrentPoint().getY()) {
                getInnerPath().lineTo(points[2], points[3]);
            }
        } else {
            getInnerPath().moveTo(points[2], points[3]);
        }

        float tx = points[4] - points[0];
        float ty = points[5] - points[1];
        float c1x = points[2] + factor * tx;
        float c1y = points[3] + factor * ty;
        int len = points.length - 4;

        for (int i = 2; i < len; i += 2) {
            int j = i;
            int p1x = j++;
            int p1y = j++;
            int p2x = j++;
            int p2y = j++;
            int p3x = j++;
            int p3y = j++;
            tx = points[p3x] - points[p1x];
            ty = points[p3y] - points[p1y];
            float c2x = points[p2x] - factor * tx;
            float c2y = points[p2y] - factor * ty;
            getInnerPath().curveTo(c1x, c1y, c2x, c2y, points[p2x], points[p2y]);
            c1x = points[p2x] + factor * tx;
            c1y = points[p2y] + factor * ty;
        }

    }

    public void addString(String s, FontFamily family, int fontStyle, float fontSize, PointF origin, TextOptions options) {
        addString(s, family, fontSize, fontStyle, 2, origin.getX(), origin.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, options);
    }

    public void addString(String s, FontFamily family, int fontStyle, float fontSize, IntRect layoutRect, TextOptions options) {
        addString(s, family, fontSize, fontStyle, 2, layoutRect.getLeft(), layoutRect.getTop(), layoutRect.getRight(), layoutRect.getBottom(), options);
    }

    public void addString(String s, FontFamily family, int fontStyle, float fontSize, RectangleF layoutRect, TextOptions options) {
        addString(s, family, fontSize, fontStyle, 2, layoutRect.getLeft(), layoutRect.getTop(), layoutRect.getRight(), layoutRect.getBottom(), options);
    }

    private void addString(String s, FontFamily family, float emSize, int style, int unit, float originX, float originY, float layoutWidth, float layoutHeight, TextOptions options) {
        addString(s, family, emSize, style, unit, originX, originY, layoutWidth, layoutHeight, options, false);
    }

    private void addString(String s, FontFamily family, float emSize, int style, int unit, float originX, float originY, float layoutWidth, float layoutHeight, TextOptions options, boolean combineOnly) {
        if (s == null) {
            throw new InvalidDataException("Value of 's' cannot be null");
        } else if (family == null) {
            throw new InvalidValueException("Value of 'family' cannot be null");
        } else {
            s = s.replaceAll("\u0000", "");
            FontFace scaledFont = null;
            FontFace printerFont = null;
            FontFace effectiveFont;
            String text;
            FontFace resolvedFont;
            if (emSize <= 0.0F) {
                FontFace probeFont = new FontFace(family, 1.0E-4F, style, unit);
                effectiveFont = probeFont;
                text = FontResolver.layoutText(probeFont, FontResolver.splitRuns(probeFont.getName(), s));
                resolvedFont = FontResolver.resolveFace(probeFont, text);
            } else {
                FontFace requestedFont = new FontFace(family, emSize, style, unit);
                effectiveFont = requestedFont;
                text = FontResolver.layoutText(requestedFont, FontResolver.splitRuns(requestedFont.getName(), s));
                resolvedFont = FontResolver.resolveFace(requestedFont, text);
                emSize = resolvedFont.getSize();
                printerFont = new FontFace(resolvedFont.getFamily(), emSize * 128.0F, style, unit);
                scaledFont = new FontFace(effectiveFont.getFamily(), effectiveFont.getSize() * 128.0F, style, unit);
            }

            if (printerFont != null && emSize < 80.0F) {
                // Small text is laid out at 128x scale and then scaled back down.
                PsdPath glyphPath = new PsdPath();
                glyphPath.addGlyphs(null, FontHelper.applyCompatibilityTweaks(printerFont, options, 4), scaledFont, text, originX * 128.0F, originY * 128.0F, layoutWidth * 128.0F, layoutHeight * 128.0F, options);
                glyphPath.transform(new AffineMatrix(1.0F / 128.0F, 0.0F, 0.0F, 1.0F / 128.0F, 0.0F, 0.0F));
                this.appendCopy(glyphPath);
            } else {
                this.addGlyphs(null, FontHelper.applyCompatibilityTweaks(resolvedFont, options, 4), effectiveFont, text, originX, originY, layoutWidth, layoutHeight, options);
            }

        }
    }

    private void addGlyphs(PsdPath dstPath, FontFace printingFont, FontFace rasterFont, String glyphTokens, float originX, float originY, float layoutWidth, float layoutHeight, TextOptions options) {
        this.layoutGlyphs(false, dstPath, printingFont, rasterFont, glyphTokens, originX, originY, layoutWidth, layoutHeight, options);
    }

    private PsdPath layoutGlyphs(boolean combineOnly, PsdPath srcPath, FontFace printingFont, FontFace rasterFont, String glyphTokens, float originX, float originY, float layoutWidth, float layoutHeight, TextOptions options) {
        PsdPath target = combineOnly ? new PsdPath() : this;
        FontRenderContext frc = new FontRenderContext(null, true, true);
        TextLayout2 textLayout = new TextLayout2(null, glyphTokens, printingFont, rasterFont, frc, options, layoutWidth, layoutHeight, false);
        int pointType = target.getInnerPath().getPointCount();
        int moveType = pointType * 2;
        if (moveType > 0) {
            target.getInnerPath().flagPoint(pointType);
        }

        if (srcPath == null) {
            boolean isUnitalicFont = printingFont.isItalic() && printingFont.getFont().getItalicAngle() == 0.0F;

            for (GlyphRun runArgs = textLayout.nextRun(); runArgs != null; runArgs = textLayout.nextRun()) {
                Shape glyphVector = isUnitalicFont ? runArgs.toShape(originX, originY, printingFont) : runArgs.toShape(originX, originY);
                target.getInnerPath().appendShape(glyphVector, false);
            }
        } else {
            target.appendPath(srcPath, false);
        }

        target.finish();
        AffineTransform fontMatrix = textLayout.getTransform();
        if (fontMatrix != null) {
            target.getInnerPath().transform(fontMatrix, moveType, target.getInnerPath().getCoordinateCount() - moveType);
        }

        return target;
    }

    private void appendCopy(PsdPath policy) {
        PsdPath stage = new PsdPath();
        int pointType = getInnerPath().getPointCount();
        int moveType = pointType * 2;
        if (moveType > 0) {
            getInnerPath().flagPoint(pointType);
        }

        stage.appendPath(policy, false);
        appendPath(stage, false);
        finish();
    }

    public void closeIfOpen() {
        BezierPath path = getInnerPath();
        if (!path.getPathIterator(null).isDone()) {
            path.closePath();
        }

        dirty = true;
    }

    public void stroke() {
        stroke(null, 0.25F);
    }

    public void stroke(AffineMatrix matrix, float flatness) {
        AffineTransform tx = null;
        if (matrix != null) {
            tx = matrix.getTransform();
        }

        if (isDrawable()) {
            appendPathIterator((FlatteningPathIterator) getInnerPath().getPathIterator(tx, flatness));
        }

    }

    private void appendPathIterator(FlatteningPathIterator iter) {
        BezierPath path = new BezierPath();
        path.appendIterator(iter, false);
        appendPath(path);
    }

    public void finish() {
        getInnerPath().flagLastPoint();
    }

    public void markDirty() {
        dirty = true;
    }

    // Returns the dirty flag and clears it.
    private boolean takeDirtyFlag() {
        boolean dirty = this.dirty;
        this.dirty = false;
        return dirty;
    }

    public boolean isDrawable() {
        return getInnerPath().hasCubicSegment();
    }

    public boolean hasSubpathStart() {
        if (!getInnerPath().isClosedPath()) {
            return true;
        } else {
            byte[] pointTypes = getPointTypes();

            for (int i = 1; i < pointTypes.length; ++i) {
                if (pointTypes[i] == 0 && (pointTypes[i - 1] & 128) == 0) {
                    return true;
                }
            }

            return false;
        }
    }

    public boolean hasClosedSubpath() {
        if (getPointCount() == 0) {
            return false;
        } else if (getInnerPath().isClosedPath()) {
            return true;
        } else {
            byte[] pointTypes = getPointTypes();

            for (int i = 0; i < pointTypes.length; ++i) {
                if ((pointTypes[i] & 128) != 0) {
                    return true;
                }
            }

            return false;
        }
    }

    boolean hasCurvedSegment() {
        if (!getInnerPath().isClosedPath()) {
            return false;
        } else {
            byte[] pointTypes = getPointTypes();
            PointF[] points = getPoints();
            int start = 0;

            for (int i = 0; i < pointTypes.length; ++i) {
                if ((pointTypes[i] & 128) != 0) {
                    if (i - start >= 2) {
                        for (int j = start; j + 2 <= i; ++j) {
                            if (!CurveUtil.isCollinear(points[j], points[j + 1], points[j + 2], 0.499F)) {
                                return true;
                            }
                        }
                    }

                    start = i + 1;
                }
            }

            return false;
        }
    }

    public PsdPath[] splitSubpaths(boolean throwException) {
        if (getInnerPath().getVertexCount() < 2) {
            return new PsdPath[]{(PsdPath) deepClone()};
        } else {
            byte[] pointTypes = getPointTypes();
            int[] startIndices = new int[pointTypes.length];
            int startCount = 0;

            int i;
            for (i = 0; i < pointTypes.length; ++i) {
                if (pointTypes[i] == 0) {
                    startIndices[startCount++] = i;
                }
            }

            if (startCount == 1) {
                return new PsdPath[]{(PsdPath) deepClone()};
            } else {
                PointF[] points = getPoints();
                List<PsdPath> sub = new ArrayList<>();

                for (i = 0; i < startCount; ++i) {
                    int len;
                    if (i == startCount - 1) {
                        len = pointTypes.length;
                    } else {
                        len = startIndices[i + 1];
                    }

                    len -= startIndices[i];
                    byte[] subTypes = new byte[len];
                    PointF[] subPoints = new PointF[len];

                    for (int j = 0; j < len; ++j) {
                        subPoints[j] = points[startIndices[i] + j].copy();
                        subTypes[j] = pointTypes[startIndices[i] + j];
                    }

                    PsdPath subPath = new PsdPath(subPoints, subTypes);
                    if (throwException) {
                        throw new UnsupportedFeatureException();
                    }

                    sub.add(subPath);
                }

                return sub.toArray(new PsdPath[0]);
            }
        }
    }

    void setPathData(PointF[] points, byte[] pointTypes) {
        applyPointTypes(PathPoint.fromPoints(points), pointTypes);
    }

    private void applyPointTypes(PathPoint[] points, byte[] pointTypes) {
        if (points == null) {
            throw new ArgumentNullException("Value of 'pts' cannot be null");
        } else if (pointTypes == null) {
            throw new InvalidDataException("Value of 'types' cannot be null");
        } else if (points.length != pointTypes.length) {
            throw new InvalidValueException("Value of 'pts.length' must be equal to 'types.length'");
        } else {
            getInnerPath().reset();
            if (pointTypes.length > 0 && (pointTypes[0] & 255 & 7) != 0) {
                pointTypes[0] = 0;
            }

            for (int i = 0; i < points.length; ++i) {
                switch (pointTypes[i] & 255 & 7) {
                    case 0:
                        getInnerPath().moveTo(points[i].getX(), points[i].getY());
                        break;
                    case 1:
                        getInnerPath().lineTo(points[i].getX(), points[i].getY());
                        break;
                    case 2:
                    default:
                        break;
                    case 3:
                        if (i + 2 < points.length && (pointTypes[i + 1] & 255 & 7) == 3 && (pointTypes[i + 2] & 255 & 7) == 3) {
                            float pt1x = points[i].getX();
                            float pt1y = points[i].getY();
                            ++i;
                            float pt2x = points[i].getX();
                            float pt2y = points[i].getY();
                            ++i;
                            float pt3x = points[i].getX();
                            float pt3y = points[i].getY();
                            getInnerPath().curveTo(pt1x, pt1y, pt2x, pt2y, pt3x, pt3y);
                        } else {
                            setPathData(new PointF[0], new byte[0]);
                            return;
                        }
                }

                if ((pointTypes[i] & 255 & 128) != 0) {
                    getInnerPath().closePath();
                }

                if ((pointTypes[i] & 255 & 4) != 0) {
                    getInnerPath().closePath();
                }

                if (i == points.length - 1 && points.length == pointTypes.length - 1) {
                    if ((pointTypes[i + 1] & 255 & 128) != 0) {
                        getInnerPath().closePath();
                    }

                    if ((pointTypes[i + 1] & 255 & 4) != 0) {
                        getInnerPath().closePath();
                    }
                }

                if ((pointTypes[i] & 255 & 32) != 0) {
                    finish();
                }
            }

        }
    }

    public static Shape toShape(PsdPath path) {
        return path == null ? null : path.getInnerPath().getShape();
    }

    public static PsdPath fromShape(Shape shape) {
        if (shape == null) {
            return null;
        } else {
            if (shape instanceof GeneralPath) {
                return new PsdPath((GeneralPath) shape);
            } else {
                return new PsdPath(new BezierPath(shape));
            }
        }
    }
}
