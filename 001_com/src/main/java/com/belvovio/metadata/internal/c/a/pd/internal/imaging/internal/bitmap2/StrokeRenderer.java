/*
 * Strokes and fills paths onto the Graphics2D held by a RasterGraphics context, turning pens,
 * brushes and the context's base and device transforms into Java2D strokes, paints and shapes.
 * Stroking starts at strokePath, which may redraw paths larger than 8000 units at 1/100 scale and
 * handles custom dash patterns on two-point lines and rectangles. Other paths go through
 * strokeSubpaths, then strokeOutline when there are custom caps, then strokeShapeChecked, which
 * either draws directly in strokeShapeDashed or fills a device-space outline in
 * strokeShapeWithTransform. Filling starts at fillPath or fillShape and ends in fillShapeClipped
 * and fillTransformed. Many methods save the context matrix, graphics transform, clip, stroke, or
 * pen width and transform, and restore them in finally blocks.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.CustomLineCap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.HatchPaint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.LinearGradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.PathData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.path.MatrixMath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.MatrixMathPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.path.PathConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.path.PointGeometry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.Holder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.ColorMath;

import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * Handles stroke and fill operations for RasterGraphics rendering.
 */
class StrokeRenderer {

    /**
     * Rendering target shared by every call. It supplies the Graphics2D, the base and device
     * transforms, paint mode, page resolution, hints and clip regions, and this class changes and
     * restores that state around each draw.
     */
    private final RasterGraphics context;
    /**
     * Translation of 0.5 in x and in y. Only fillTransformed applies it to a shape, and only for
     * certain interpolation-hint and paint-mode values.
     */
    private final AffineTransform halfPixelOffset = AffineTransform.getTranslateInstance(0.5, 0.5);

    /**
     * Stores a reference to the context only, so every later call reads the context's state as it
     * is at that moment.
     */
    public StrokeRenderer(RasterGraphics context) {
        this.context = context;
    }

    // === Public stroke/fill entry points ===

    public void strokePath(StrokePen stroke, GraphicsPath graphicsPath) {
        // Passes true for the large-path check, so a path wider or taller than 8000 units can be
        // redrawn at 1/100 scale before any dash handling.
        strokePathCore(stroke, graphicsPath, true);
    }

    /**
     * fillLargePath draws the path and returns true only for paths over 8000 units when the first
     * or second device-matrix element is very small. Otherwise the path is filled once through
     * fillShapeClipped.
     */
    public void fillPath(TransformablePaint paint, GraphicsPath graphicsPath) {
        if ((this.fillLargePath(paint, graphicsPath))) {
            return;
        }

        fillShapeClipped(paint, graphicsPath);
    }
    // === Core stroke/fill dispatch ===

    /**
     * Checks if the stroke pen has a dash pattern.
     */
    private boolean hasDashPattern(StrokePen stroke) {
        // A pattern counts only if it has an even number of entries (at least two) and is not
        // exactly {0, 1}. For example, {3, 1} counts, while {0, 1}, {2, 1, 1} and null do not.
        float[] dashes = stroke.getCustomDashes();
        return dashes != null && dashes.length > 1 && (dashes.length % 2 != 1) && (dashes.length != 2 || dashes[0] != 0 || dashes[1] != 1);
    }

    /**
     * Core stroke path implementation.
     */
    private void strokePathCore(StrokePen stroke, GraphicsPath graphicsPath, boolean checkLargePath) {
        // If the path or pen is null, every special case is skipped and the call goes to
        // strokeSubpaths.
        if ((graphicsPath != null) && (stroke != null)) {
            // Only the public entry passes true here. strokeLargePath calls back with false, so a
            // path that was already rescaled is not tested again.
            if ((checkLargePath) && this.strokeLargePath(stroke, graphicsPath)) {
                return;
            }

            // Line or rectangle with custom dash pattern?
            if (hasDashPattern(stroke)) {
                // getLinePoints gives a result only for exactly two points with isValid() false.
                // Otherwise the four-point rectangle test is tried.
                FloatPoint[] pts = getLinePoints(graphicsPath);
                if (pts == null) {
                    pts = getRectanglePoints(graphicsPath);
                    if (pts != null) {
                        // With dash style 0, each side is drawn as its own line, with π/2 as the
                        // adjustment angle. drawDashedLine uses that angle to push each strip's
                        // ends out past the corners.
                        if (stroke.getDashStyle() == 0) {
                            // draw each side of the rectangle separately
                            this.strokeLineAdjusted(stroke, pts[0].getX(), pts[0].getY(), pts[1].getX(), pts[1].getY(), Math.PI / 2);
                            this.strokeLineAdjusted(stroke, pts[1].getX(), pts[1].getY(), pts[2].getX(), pts[2].getY(), Math.PI / 2);
                            this.strokeLineAdjusted(stroke, pts[2].getX(), pts[2].getY(), pts[3].getX(), pts[3].getY(), Math.PI / 2);
                            this.strokeLineAdjusted(stroke, pts[3].getX(), pts[3].getY(), pts[0].getX(), pts[0].getY(), Math.PI / 2);
                            return;
                        }

                        // For other dash styles, strokeRectDashes strokes one clipped rectangle.
                        // It returns false only when the pen reports no custom dash pattern, and
                        // then the code continues below.
                        if (this.strokeRectDashes(stroke, pts)) {
                            return;
                        }
                    }
                }

                // Round-dot case: the pattern starts at 0 and ends at 1, and either a line or
                // rectangle was found, or the pattern has exactly four entries.
                float[] dashes = stroke.getCustomDashes();
                if (((pts == null && dashes.length == 4) || pts != null) && dashes[0] == 0
                        && dashes[dashes.length - 1] == 1) {
                    // For polylines and simple lines only.
                    if (pts != null) {
                        // For a line or rectangle, only the segment from the first point to the
                        // second is stroked, then the method returns.
                        this.strokeSegmentPoints(stroke, pts[0], pts[1]);
                        return;
                    }

                    // ROUND DOTS
                    // calculate half gap width for curves adjustment to simulate straight lines correctly
                    float fm = dashes[1] * stroke.getWidth();
                    float lm = (dashes[dashes.length - 1] - dashes[dashes.length - 2]) * stroke.getWidth();
                    GraphicsPath srcPath = (GraphicsPath) graphicsPath.deepClone();
                    GraphicsPath tmpPath = (GraphicsPath) graphicsPath.deepClone();
                    StrokePen tmpPen = (StrokePen) stroke.deepClone();
                    tmpPen.setWidth(stroke.getWidth() - (fm + lm) / 2);

                    // The scales are 4, then 1000, then 0.25/1000, so the net scale is 1 and
                    // tmpPath ends as the widened outline in the original coordinates. Flattening
                    // tolerance 0.25 at scale 4 equals 0.0625 in original units.
                    tmpPath.transform(new Matrix2(4, 0, 0, 4, 0, 0));
                    tmpPath.flatten(null, 0.25f);
                    tmpPath.transform(new Matrix2(1000, 0, 0, 1000, 0, 0));
                    tmpPen.setWidth(tmpPen.getWidth() * 1000 * 4);
                    tmpPath.widen(tmpPen);
                    tmpPath.transform(new Matrix2(0.25f / 1000, 0, 0, 0.25f / 1000, 0, 0));

                    // Only the two bounding boxes are used from here on. The widened bounds show
                    // how far the thick stroke reaches past the source path on each axis.
                    Rectangle2D srcBounds = srcPath.getBounds2D();
                    Rectangle2D tmpBounds = tmpPath.getBounds2D();

                    // Fill first half
                    GraphicsPath st1p = (GraphicsPath) srcPath.deepClone();
                    // Scaling the source by the widened bounds over the source bounds gives the
                    // outer track; an axis with zero source extent keeps a scale of 1.
                    st1p.transform(new Matrix2((float) (srcBounds.getWidth() == 0 ? 1 : tmpBounds.getWidth() / srcBounds.getWidth()), 0, 0, (float) (srcBounds.getHeight() == 0 ? 1 : tmpBounds.getHeight() / srcBounds.getHeight()), 0, 0));
                    // Scaling about the origin also moves the path, so it is shifted back until
                    // its bounds centre matches the source centre.
                    Rectangle2D st1Bounds = st1p.getBounds2D();
                    st1p.transform(new Matrix2(1, 0, 0, 1, (float) (srcBounds.getCenterX() - st1Bounds.getCenterX()), (float) (srcBounds.getCenterY() - st1Bounds.getCenterY())));

                    // Fill second half
                    GraphicsPath st2p = (GraphicsPath) srcPath.deepClone();
                    // The inner track mirrors the outer one with scale (2·source −
                    // widened)/source. For example, source width 100 and widened width 106 give
                    // 1.06 for the outer track and 0.94 for this one.
                    st2p.transform(new Matrix2((float) (srcBounds.getWidth() == 0 ? 1 : (srcBounds.getWidth() * 2 - tmpBounds.getWidth()) / srcBounds.getWidth()), 0, 0, (float) (srcBounds.getHeight() == 0 ? 1 : (srcBounds.getHeight() * 2 - tmpBounds.getHeight()) / srcBounds.getHeight()), 0, 0));
                    Rectangle2D st2Bounds = st2p.getBounds2D();
                    st2p.transform(new Matrix2(1, 0, 0, 1, (float) (srcBounds.getCenterX() - st2Bounds.getCenterX()), (float) (srcBounds.getCenterY() - st2Bounds.getCenterY())));

                    // Dot left
                    StrokePen pen1 = (StrokePen) stroke.deepClone();
                    // Dot right
                    StrokePen pen2 = (StrokePen) stroke.deepClone();
                    // Both dot pens get the pattern {0, 1}. The outer track uses the first-band
                    // width and the inner track the last-band width, so each row of dots has its
                    // own size.
                    pen1.setCustomDashes(new float[]{0, 1});
                    pen2.setCustomDashes(new float[]{0, 1});
                    pen1.setWidth(fm);
                    pen2.setWidth(lm);

                    this.strokeSubpaths(pen1, st1p, false);
                    this.strokeSubpaths(pen2, st2p, false);
                    return;
                }
            }

            // No special case applied, so the path is stroked as given, with custom caps handled
            // further on.
            this.strokeSubpaths(stroke, graphicsPath, false);
            return;
        }

        // Reached with a null path or pen. strokeSubpaths then throws ArgumentNullException,
        // checking the pen first.
        this.strokeSubpaths(stroke, graphicsPath, false);
    }

    private void strokeSubpaths(StrokePen stroke, GraphicsPath graphicsPath, boolean checkLargePath) {
        if (stroke == null) {
            throw new ArgumentNullException("Value of \'pen\' cannot be null");
        }

        if (graphicsPath == null) {
            throw new ArgumentNullException("Value of \'path\' cannot be null");
        }

        // The base transform is saved before any drawing and restored in finally, whichever return
        // is taken.
        Matrix2 oldTransform = this.context.getBaseTransform();

        // flag is true for paint modes 4 and 2. It makes applyLineCaps use its larger corner
        // correction.
        boolean flag = ((this.context.getPaintMode() == 4) || (this.context.getPaintMode() == 2));
        GraphicsPath preparedGraphicsPath;

        // Copy pen
        StrokePen pen = (StrokePen) stroke.deepClone();

        preparedGraphicsPath = applyLineCaps(pen, graphicsPath, flag);

        try {
            // Degenerate path with less than 2 points
            boolean isDeformedPath = preparedGraphicsPath.getPath().getPointCount() < 2;
            if (isDeformedPath) {
                this.strokeShapePair(pen, preparedGraphicsPath, preparedGraphicsPath);
                return;
            }

            // handle thin closed subpaths
            if (preparedGraphicsPath.getPath().getPointCount() >= 3) {
                preparedGraphicsPath = this.processSubpaths(preparedGraphicsPath);
            }

            // Scans the point types: a type of exactly 0 opens a figure and its index goes into
            // figurePos; each type with bit 0x80 set is counted as a closing point.
            byte[] allTypes = preparedGraphicsPath.getPointTypes();
            int[] figurePos = new int[allTypes.length];
            int startCount = 0, lineCount = 0;
            for (int i = 0; i < allTypes.length; i++) {
                if ((allTypes[i] & 0xFF) == 0) {
                    figurePos[startCount++] = i;
                }

                if ((allTypes[i] & 0x80) != 0) {
                    lineCount++;
                }
            }

            // single closed figure: offset the corners for the pen alignment
            if ((startCount == 1) && (lineCount == 1)) {
                if (pen.getAlignment() == 1) {
                    preparedGraphicsPath = offsetPathCorners(preparedGraphicsPath, pen.getWidth());
                }
            }

            // The pen's cap array is indexed as a pair: entry 0 is the start cap and entry 1 the
            // end cap.
            CustomLineCap[] dashedCapProperties = pen.getCustomCaps();

            // With no custom caps, the whole path, with all its figures, is drawn in a single
            // call.
            if (((dashedCapProperties[0] == null) && (dashedCapProperties[1] == null))) {
                this.strokeShapePair(pen, preparedGraphicsPath, preparedGraphicsPath);

                return;
            }

            // With custom caps, strokeOutline builds caps per figure, so each figure's own ends
            // receive them.
            if (startCount == 1) {
                this.strokeOutline(pen, preparedGraphicsPath);
            } else {
                FloatPoint[] points = preparedGraphicsPath.getPoints();

                // Create and stroke each figure separately
                for (int i = 0; i < startCount; i++) {
                    // A figure runs to the next start index, or to the end of the arrays for the
                    // last figure. For example, starts 0 and 4 in 7 points give lengths 4 and 3.
                    int figureLength = i == startCount - 1 ?
                            allTypes.length - figurePos[i] :
                            figurePos[i + 1] - figurePos[i];
                    byte[] types = new byte[figureLength];
                    FloatPoint[] figurePoints = new FloatPoint[figureLength];

                    for (int j = 0; j < figureLength; j++) {
                        // Each figure gets its own point and type arrays, sliced from the full
                        // path at its start index.
                        figurePoints[j] = points[figurePos[i] + j].copy();
                        types[j] = allTypes[figurePos[i] + j];
                    }

                    GraphicsPath figure = new GraphicsPath(figurePoints, types);

                    this.strokeOutline(pen, figure);
                }
            }
        } finally {
            // Restores the base transform saved at entry, even if drawing throws.
            this.context.restoreMatrixState(oldTransform);
        }
    }

    /**
     * Draws a path together with its custom caps.
     */
    private void strokeOutline(StrokePen pen, GraphicsPath graphicsPath) {
        // Unlike strokeSubpaths, this checks only the path; the pen is dereferenced straight away.
        if (graphicsPath == null) {
            throw new ArgumentNullException("Value of \'path\' cannot be null");
        }

        // copy cap properties
        MatrixMathPath pd = graphicsPath.getPath();
        // Caps apply only to open paths with at least two points. Closed or single-point paths get
        // an empty pair, so no cap is built.
        CustomLineCap[] caps = !pd.isClosed() && pd.getPointCount() >= 2 ? pen.getCustomCaps() : new CustomLineCap[]{null, null};

        GraphicsPath copiedGraphicsPath = (GraphicsPath) graphicsPath.deepClone();

        // paths[0] becomes the shape and paths[1] its copy in strokeShapePair. The end cap is
        // built on paths[1], which the start-cap step may already have replaced.
        GraphicsPath[] paths = new GraphicsPath[]{copiedGraphicsPath, copiedGraphicsPath};

        // custom start cap shape?
        if (((caps[0] != null) && ((pen.getWidth() > 0) || (caps[0].getFillPath() != null)))) {
            paths = CustomLineCap.buildOutline(copiedGraphicsPath, pen.getAbsoluteWidth(), caps[0], true);
        }

        if (((caps[1] != null) && ((pen.getWidth() > 0) || (caps[1].getFillPath() != null)))) {
            paths = CustomLineCap.buildOutline(paths[1], pen.getAbsoluteWidth(), caps[1], false);
        }

        this.strokeShapePair(pen, paths[0], paths[1]);
    }

    // === Shape stroke ===

    void strokeShapeAligned(StrokePen pen, Shape shape, boolean checkLargePath) {
        // A pen with either custom cap is turned into a GraphicsPath and sent through
        // strokeSubpaths, so caps are built. Otherwise strokeShapeChecked gets this method's flag
        // as isAlignedPen and false as checkLargePath.
        if (pen != null) {
            CustomLineCap[] caps = pen.getCustomCaps();
            if ((caps[0] != null) || (caps[1] != null)) {
                PathData pd = new PathData(PathConverter.toPathData(shape));
                this.strokeSubpaths(pen, new GraphicsPath(pd.getPoints(), pd.getPointTypes()), checkLargePath);
                return;
            }
        }

        this.strokeShapeChecked(pen, shape, null, false, checkLargePath);
    }

    /**
     * Same split as strokeShapeAligned, except that capped shapes re-enter strokePath, which runs
     * the large-path and dash checks. A null pen skips the cap test and ends in
     * ArgumentNullException.
     */
    void strokeShape(StrokePen pen, Shape shape) {
        if (pen != null) {
            CustomLineCap[] caps = pen.getCustomCaps();
            if ((caps[0] != null) || (caps[1] != null)) {
                PathData pd = new PathData(PathConverter.toPathData(shape));
                this.strokePath(pen, new GraphicsPath(pd.getPoints(), pd.getPointTypes()));
                return;
            }
        }

        this.strokeShapeMarked(pen, shape, null, false);
    }

    /**
     * Passes false for the large-path flag. The second shape, when not null, is the one classified
     * and drawn directly.
     */
    private void strokeShapePair(StrokePen pen, Shape one, Shape two) {
        this.strokeShapeMarked(pen, one, two, false);
    }

    void strokeShapeMarked(StrokePen pen, Shape one, Shape two, boolean checkLargePath) {
        this.strokeShapeChecked(pen, one, two, checkLargePath, false);
    }

    private void strokeShapeChecked(StrokePen pen, Shape shape, Shape shapeCopy, boolean checkLargePath, boolean isAlignedPen) {
        // The shape is classified from the copy when one is given: 0 for paths, 1 for lines, 2 for
        // rectangles, 3 for ellipses, and −1 otherwise. The value is passed to strokeShapeDashed.
        int shapeType = -1;

        if (pen == null) {
            throw new ArgumentNullException("Value of \'pen\' cannot be null");
        }

        Shape tempShape;
        if (shapeCopy == null) {
            tempShape = shape;
        } else {
            tempShape = shapeCopy;
        }

        if (tempShape instanceof GraphicsPath || tempShape instanceof GeneralPath || tempShape instanceof Path2D) {
            shapeType = 0;
        }
        if (tempShape instanceof Line2D) {
            shapeType = 1;
        }
        if (tempShape instanceof Rectangle2D) {
            shapeType = 2;
        }
        if (tempShape instanceof Ellipse2D) {
            shapeType = 3;
        }

        // Every instanceof test is false for null, so checking here, after them, still rejects a
        // null shape before any state is saved.
        if (tempShape == null) {
            throw new ArgumentNullException("Value of \'shape\' cannot be null");
        }

        // Set clip region to ensure pen is painted in correct region
        Shape clip = this.context.getGraphics().getClip();

        // Set normalized matrix
        Matrix2 normalizedBaseTransform = this.context.getNormalizedMatrix();

        // Both the normalized matrix and the clip are restored in finally, whichever branch draws.
        try {
            int dpiMode = 2;
            ColorMath.scaleForDpi(dpiMode, this.context.getPageResolution(), this.context.getFontQualityHint());
            ColorMath.scaleForDpi(dpiMode, this.context.getPageResolution(), this.context.getTextAntialiasHint());

            // Direct drawing needs pen-matrix elements 1, 0, 0, 1, a brush that is not a
            // HatchPaint, and a shape that is not a GraphicsPath with close markers and more than
            // two points. Everything else is outlined in device space.
            Matrix2 transformMatrix = pen.getTransform();
            float[] elements = transformMatrix.elements();
            // identity pen transform and no hatch brush: draw directly
            if ((elements[0] == 1f) && (elements[1] == 0f) && (elements[2] == 0f)
                    && (elements[3] == 1f) && !(pen.getBrush() instanceof HatchPaint)
                    && (!(tempShape instanceof GraphicsPath) || !((GraphicsPath) tempShape).hasCloseMarkers() || (((GraphicsPath) tempShape).getPointCount() <= 2))) {
                // Passes true as checkLargePath, which makes strokeShapeDashed draw the pen's cap
                // shapes once the stroke is done.
                this.strokeShapeDashed(pen, tempShape, shape, true, isAlignedPen, shapeType);
            } else {
                this.strokeShapeWithTransform(pen, shape, shapeCopy, checkLargePath);
            }
        } finally {
            this.context.restoreMatrixState(normalizedBaseTransform);
            this.context.getGraphics().setClip(clip);
        }
    }

    /**
     * Only pens marked modifiable are changed. The transform is built by cloning before each
     * preConcatenate, so the caller's AffineTransform objects are never modified.
     */
    private void updateStrokeWidth(StrokePen pen, AffineTransform originalDeviceTransform, AffineTransform deviceTransform) {
        // update pen width for affine transform matrices used
        if (pen.modifiable) {
            AffineTransform transform = deviceTransform;
            if (!pen.getTransform().isIdentity()) {
                transform = (AffineTransform) transform.clone();
                transform.preConcatenate(pen.getTransform().toAffineTransform());
            }

            if (!originalDeviceTransform.isIdentity()) {
                transform = (AffineTransform) transform.clone();
                transform.preConcatenate(originalDeviceTransform);
            }

            // scaleFactor(transform, 1) gives the user-space size of one device unit, rounded down
            // to a multiple of 0.5. For example, 2.3 becomes 2.0 and 2.7 becomes 2.5. The pen is
            // widened only when that value exceeds its width.
            float oldUserPenWidth = this.scaleFactor(transform, 1);
            oldUserPenWidth = ((int) oldUserPenWidth) + (oldUserPenWidth - ((int) oldUserPenWidth) < 0.5f ? 0 : 0.5f);
            // widen the pen if one device pixel is wider in user space
            if (oldUserPenWidth > pen.getWidth()) {
                pen.setWidth(oldUserPenWidth);
            }
        }
    }

    /**
     * Returns value divided by a scale from the transform. For a uniform scale of 2 (not a general
     * type), the else branch gives sum1 = 4, sum2 = 0, sum3 = 4 and scale = sqrt(8/2) = 2, so
     * value 1 returns 0.5.
     */
    private float scaleFactor(AffineTransform transform, float value) {
        double scale;
        // For general scale or general transforms with a determinant that is not negative, the
        // square root of the determinant is used as the mean scale.
        if ((transform.getType() & (AffineTransform.TYPE_GENERAL_SCALE | AffineTransform.TYPE_GENERAL_TRANSFORM)) != 0
                && transform.getDeterminant() >= 0.0) {
            // For a general scale of 2 in x and 8 in y, the determinant is 16 and the mean scale
            // is 4.
            scale = Math.sqrt(transform.getDeterminant());
        } else {
            double xScale = transform.getScaleX();
            double xShear = transform.getShearX();
            double yShear = transform.getShearY();
            double yScale = transform.getScaleY();
            double sum1 = xScale * xScale + yShear * yShear;
            double sum2 = 2.0 * (xScale * xShear + yShear * yScale);
            double sum3 = xShear * xShear + yScale * yScale;
            // largest singular value of the matrix
            scale = Math.sqrt((sum1 + sum3 + Math.sqrt(sum2 * sum2 + (sum1 - sum3) * (sum1 - sum3))) / 2.0);
        }

        return (float) (value / scale);
    }

    private void strokeShapeWithTransform(StrokePen pen, Shape shape, Shape shapeCopy, boolean checkLargePath) {
        Shape targetShape = shapeCopy, sourceShape = shape;
        if (targetShape == null) {
            targetShape = sourceShape;
        }

        // Save the current graphics transform
        AffineTransform oldDeviceTransform = this.context.getGraphics().getTransform();

        // Save the current pen stroke
        Stroke oldStroke = this.context.getGraphics().getStroke();

        // Keeps the pen's own width. updateStrokeWidth may widen modifiable pens, and the width is
        // put back before drawing caps and again in finally.
        float deviceWidth = pen.getWidth();

        try {
            // Drawing happens under an identity graphics transform. The outline is mapped into
            // device space explicitly below, and the old transform comes back in finally.
            this.context.getGraphics().setTransform(Matrix2.IDENTITY.toAffineTransform());

            // update pen width for affine transform matrices used only if stroke line has not dash pattern
            if (!hasDashPattern(pen)) {
                this.updateStrokeWidth(pen, oldDeviceTransform, this.context.getDeviceTransform());
            }

            // Combines the context's device transform with the previous graphics transform,
            // cloning first so the returned object is not changed in place.
            AffineTransform deviceTransformCopy = this.context.getDeviceTransform();
            if (!oldDeviceTransform.isIdentity()) {
                deviceTransformCopy = (AffineTransform) deviceTransformCopy.clone();
                deviceTransformCopy.preConcatenate(oldDeviceTransform);
            }

            // forceAligned is 1 in any paint mode other than 4 when the measured scale is at most
            // about 1, and 2 in mode 4 when it is at most about 0.04. Otherwise it is 0. For
            // example, mode 4 with scale 0.02 gives 2, and mode 2 with scale 1.5 gives 0.
            double measuredTransformScale = pen.measureTransformScale(deviceTransformCopy);
            int strokeAlignMode = this.context.getPaintMode() == 4 ? 1 : 0;
            int forceAligned = ((measuredTransformScale <= (strokeAlignMode != 0 ? 0.03999999538064003 : 1.000000001)) ?
                    (strokeAlignMode != 0 ? 2 : 1) :
                    0);

            Matrix2 deviceMatrix = Matrix2.fromTransform(deviceTransformCopy);
            Matrix2 identityScale = new Matrix2();
            AffineTransform aff = identityScale.toAffineTransform();
            boolean thinLine = false;
            boolean fillOutline = true;
            // The stroke is created under an identity matrix on the untransformed shape. Only the
            // resulting outline is then mapped by deviceMatrix, so the stroke width scales
            // together with the shape.
            Shape oppositeShape = transformShape(targetShape, aff);
            MatrixMathPath outlinePathData = (MatrixMathPath) PathConverter.toPathData(pen.createRawStroke(aff,
                    null, forceAligned, checkLargePath).createStrokedShape(oppositeShape)).transform(deviceMatrix.toAffineTransform());
            Shape outline2 = PathConverter.toShape(outlinePathData);

            // Thin-line detection runs only for a non-empty outline. A zero-width pen strokes a
            // 1000-unit square, the result is scaled by the absolute first two device-matrix
            // elements, and coordinate differences 4−6 and 3−1 give minThinWidth and
            // minThinHeight.
            if (!outlinePathData.getPathIterator(null).isDone()) {
                // measure a zero width pen outline of a test square in device space
                GraphicsPath hvPattern = new GraphicsPath();
                hvPattern.addRectangle(new Rectangle2(1000, 1000, 1000, 1000));
                Shape hvShape = transformShape(hvPattern, aff);

                StrokePen hvPen = (StrokePen) pen.deepClone();
                hvPen.setWidth(0);
                Shape hvPenOutline = hvPen.createStroke(aff, null, forceAligned, checkLargePath).createStrokedShape(hvShape);

                float[] elements = MatrixMath.toFloatArray(deviceMatrix);
                float[] points = ((MatrixMathPath) PathConverter.toPathData(hvPenOutline).transform(new Matrix2(Math.abs(elements[0]), 0, 0, Math.abs(elements[1]), 0, 0).toAffineTransform())).getCoords();

                float minThinWidth = Math.abs(points[4] - points[6]);
                float minThinHeight = Math.abs(points[3] - points[1]);

                // The limit is 0.5 for large paths and 0.75 otherwise. Both sizes at or below it
                // mark a thin line with no fill; one at or below keeps the fill; neither keeps the
                // defaults.
                float thinWidthCheck = checkLargePath ? 0.5f : 0.75f;

                if ((minThinWidth <= thinWidthCheck) && (minThinHeight <= thinWidthCheck)) {
                    thinLine = true;
                    fillOutline = false;
                } else if ((minThinWidth <= thinWidthCheck) || (minThinHeight <= thinWidthCheck)) {
                    thinLine = false;
                    fillOutline = true;
                }
            }

            // A thin line is redrawn with a copy of the pen whose transform is reset, going
            // directly through strokeShapeDashed with caps off and shape type −1.
            if (thinLine && !fillOutline) {
                StrokePen pen1PxAligned = (StrokePen) pen.deepClone();
                pen1PxAligned.setTransform(new Matrix2());
                float[] elements = MatrixMath.toFloatArray(deviceMatrix);
                // scale is the DPI factor for the page resolution. Widths over 1 whose product
                // with each of the first two device elements, divided by scale, exceeds 1.25
                // become 1. For example, width 3 with elements 1 and 1 at scale 1 gives 3 > 1.25,
                // so the width becomes 1.
                float scale = (float) ColorMath.scaleForDpi(1, this.context.getPageResolution(), 1.0);
                // calculate aligned pen width
                if ((pen1PxAligned.getWidth() > 1) && (((pen1PxAligned.getWidth() * elements[0]) / scale) > 1.25f) && (((pen1PxAligned.getWidth() * elements[1]) / scale) > 1.25f)) {
                    pen1PxAligned.setWidth(1);
                }
                this.strokeShapeDashed(pen1PxAligned, (shapeCopy == null) ? targetShape : shapeCopy, targetShape, false, false, -1);
            } else {
                // In this branch thinLine is always false, because a true thinLine always comes
                // with fillOutline false. So the device-space outline is only filled, never drawn
                // as an outline.
                this.fillShapeInternal(pen.getBrush(), outline2, thinLine, fillOutline);
            }

            // The width goes back before the caps, so cap shapes are sized from the pen's own
            // width rather than the widened one.
            if (pen.modifiable) {
                pen.setWidth(deviceWidth);
            }

            // Caps are drawn along the original shape, not along the copy that was stroked.
            CustomLineCap.drawStrokeCapped(this.context, pen, pen.startCapShape, pen.endCapShape, PathConverter.toShape(shape));
        } finally {
            // Set the old stroke and graphics transform
            this.context.getGraphics().setTransform(oldDeviceTransform);
            this.context.getGraphics().setStroke(oldStroke);
            if (pen.modifiable) {
                pen.setWidth(deviceWidth);
            }
        }
    }

    private void strokeShapeDashed(StrokePen pen, Shape shapeCopy, Shape shape, boolean checkLargePath, boolean isAlignedPen, int shapeType) {
        float finalPenWidth = pen.getWidth();
        Matrix2 tempMatrix = pen.getTransform();
        Stroke oldSettings = this.context.getGraphics().getStroke();
        AffineTransform oldTransform = this.context.getGraphics().getTransform();

        // Hatch brushes are first copied into the target pixel by pixel through rasterizePath. The
        // steps below still run; only the thin-pen draw skips patterned brushes.
        boolean patterned = pen.getBrush() instanceof HatchPaint;
        if (patterned) {
            this.rasterizePath(pen, PathConverter.toGraphicsPath(shapeCopy != null && checkLargePath ? shapeCopy : shape));
        }

        try {
            AffineTransform currentTransform = this.context.getDeviceTransform();
            // When checkLargePath is true and a copy is given, the copy is the drawn source. Caps
            // always follow the original shape.
            Shape sourceShape = PathConverter.toShape(shapeCopy != null && checkLargePath ? shapeCopy : shape);
            Shape capShape = PathConverter.toShape(shape);

            MatrixMathPath currentPath = (MatrixMathPath) PathConverter.toPathData(sourceShape).deepClone();
            // untransformedShape keeps the user-space geometry that clipTexturedStroke strokes,
            // taken before currentPath moves into device space.
            Shape untransformedShape = PathConverter.toShape((MatrixMathPath) currentPath.deepClone());

            // A TextureBrush pen of width exactly 1 keeps user-space coordinates. Its device
            // transform is applied through the graphics transform instead.
            if (!((pen.getBrush() instanceof TextureBrush) && (pen.getWidth() == 1))) {
                currentPath.applyTransform(currentTransform);
            }
            Shape currentShape = PathConverter.toShape(currentPath);

            boolean simplePen = true;

            // The thin-pen test runs only for pens with no custom caps, an identity pen transform
            // and dash style 0. d is the device height of a 10-unit horizontal line stroked by the
            // capless pen, which is the pen's device width.
            if ((pen.getCustomCaps()[0] == null) && (pen.getCustomCaps()[1] == null) && pen.getTransform().isIdentity() && pen.getDashStyle() == 0) {
                StrokePen truePen = pen.withoutCaps();
                truePen.setStartCap(0);
                truePen.setEndCap(0);

                MatrixMathPath lineBounds = (MatrixMathPath) PathConverter.toPathData(truePen.createContextStroke(null, 0, null).createStrokedShape(new GraphicsPath(new FloatPoint[]{new FloatPoint(0, 0), new FloatPoint(10, 0)}, new byte[]{0, 1}))).deepClone();
                lineBounds.applyTransform(currentTransform);
                float d = (float) PathConverter.toShape(lineBounds).getBounds2D().getHeight();
                float[] finalMatrix = MatrixMath.toFloatArray(this.context.getBaseTransform());
                float finalPenWidth2 = truePen.getWidth() / finalMatrix[0];
                // isThin requires one of the first two base-matrix elements to be 1, pen width at
                // most 1, standard DPI and page scale 1. For example, width 1 with elements 1 and
                // 0 gives finalPenWidth2 = 1 ≤ 1.0001.
                boolean isThin = (((truePen.getWidth() / finalMatrix[1]) <= 1.0001f) || (finalPenWidth2 <= 1.0001f))
                        && (ColorMath.compareDoubles(finalMatrix[0], 1.0) == 0 || ColorMath.compareDoubles(finalMatrix[1], 1.0) == 0)
                        && truePen.getWidth() <= 1.0f
                        && ColorMath.isStandardDpi(this.context.getPageResolution())
                        && ColorMath.compareDoubles(this.context.getPageScale(), 1.0) == 0;
                // Chooses a plain draw with the graphics' current stroke when d ≤ 1, when isThin
                // holds, or when d < 1.5 and exceeds the nominal width. For example, width 1 with
                // d = 1.2 qualifies, while width 2 with d = 1.2 does not.
                if (((truePen.getWidth() < d) && (d < 1.5f)) || ((d <= 1.0f) || isThin)) {
                    simplePen = false;
                    if (!patterned) {
                        Paint brush = truePen.getBrush().getPaint();

                        // no ways to apply TexturePaint with width==1 correct
                        if (((pen.getBrush() instanceof TextureBrush) && (pen.getWidth() == 1))) {
                            this.context.getGraphics().setTransform(currentTransform);
                            GraphicsPath pth = GraphicsPath.fromShape(currentShape);
                            // When isValid() is false, the draw is clipped to the path widened by
                            // 1.3, scaled by 1.0048 about its bounds centre, and shifted by 0.45
                            // in x and y.
                            if (!pth.isValid()) {
                                Rectangle2D bounds = pth.getBounds2D();
                                float widenPenX, widenPenY;
                                widenPenX = (float) bounds.getCenterX();
                                widenPenY = (float) bounds.getCenterY();
                                pth.widen(new StrokePen(Color.defaultColor(), 1.3f));
                                pth.transform(new Matrix2(1, 0, 0, 1, -widenPenX, -widenPenY));
                                pth.transform(new Matrix2(1.0048f, 0.0f, 0.0f, 1.0048f, widenPenX + 0.45f, widenPenY + 0.45f));
                                this.context.getGraphics().clip(GraphicsPath.toShape(pth));
                            }
                        }
                        this.context.getGraphics().setPaint(brush);
                        this.context.getGraphics().draw(currentShape);
                    }
                }
            }

            // Draw with common stroke properties
            if (simplePen) {
                // Regular pens: widen a modifiable pen for the device transform, adjust its
                // transform against the brush, then build and set the context stroke.
                this.updateStrokeWidth(pen, oldTransform, currentTransform);

                int wrapMode = this.prepareBrushTransform(pen);

                Stroke stroke = pen.createContextStroke(null, 0, this.context);
                this.context.getGraphics().setStroke(stroke);

                TransformablePaint brush1 = pen.getBrush();
                Holder<Shape> shape1 = new Holder<Shape>(sourceShape);
                // Gradient and texture brushes set the graphics transform to the brush transform
                // combined with the device transform, and map the shape by the inverse brush
                // transform. Any other brush just concatenates the device transform.
                if (!transformTextureShape(brush1, shape1, currentTransform, wrapMode, shapeType)
                        && !transformPatternShape(brush1, shape1, currentTransform, wrapMode, shapeType)) {
                    // set transform directly for other brush types
                    this.context.getGraphics().transform(currentTransform);
                }

                // Draw stroke shape
                Shape shape2 = shape1.value;
                Paint brushPaint = brush1.getPaint();
                this.context.getGraphics().getClip();
                this.context.getGraphics().setPaint(brushPaint);
                // The clip is saved before clipTexturedStroke narrows it and is restored right
                // after the draw.
                Shape originalClip = this.context.getGraphics().getClip();
                try {
                    clipTexturedStroke(pen, brush1, brushPaint, stroke, untransformedShape, currentTransform);
                    this.context.getGraphics().draw(shape2);
                } finally {
                    this.context.getGraphics().setClip(originalClip);
                }
            }

            // Caps are drawn only when checkLargePath is true, after the transform and pen width
            // are restored so the caps use user-space settings.
            if (checkLargePath) {
                // Restore state of Graphics
                this.context.getGraphics().setTransform(oldTransform);

                if (pen.modifiable) {
                    pen.setWidth(finalPenWidth);
                }

                CustomLineCap.drawStrokeCapped(this.context, pen, pen.startCapShape, pen.endCapShape, capShape);
            }
        } finally {
            // Restore state of Graphics
            this.context.getGraphics().setTransform(oldTransform);
            // Set stroke settings
            this.context.getGraphics().setStroke(oldSettings);

            // updateStrokeWidth and prepareBrushTransform may change the width and transform.
            // Modifiable pens get both back here.
            if (pen.modifiable) {
                pen.setWidth(finalPenWidth);
                pen.setTransform(tempMatrix);
            }
        }
    }

    /**
     * prepares pen transform
     */
    private int prepareBrushTransform(StrokePen pen) {
        // Returns the brush wrap mode. Other brushes return 0 straight away only for modifiable
        // pens; otherwise wrapMode stays 0 and, since 0 is not 4, the inverse step still runs.
        TransformablePaint brush = pen.getBrush();
        boolean isLinearGradient = (brush instanceof LinearGradientBrush);
        boolean isTexture = (brush instanceof TextureBrush);
        if (!isLinearGradient && !isTexture && pen.modifiable) {
            return 0;
        }
        int wrapMode = 0;
        if (isLinearGradient) {
            wrapMode = ((LinearGradientBrush) brush).getWrapMode();
        } else if (isTexture) {
            wrapMode = ((TextureBrush) brush).getWrapMode();
        }
        // For wrap modes other than 4, the pen transform is multiplied by the inverse brush
        // transform. For example, a brush scaled by 2 multiplies the pen by a scale of 0.5.
        if (wrapMode != 4) {
            // apply inverted matrix to reach reverse transform
            Matrix2 invertedMatrix = brush.getTransform().copy();
            invertedMatrix.invert();
            pen.multiplyTransform(invertedMatrix);
        }
        return wrapMode;
    }

    /**
     * Handles LinearGradientBrush only, returning false for others so the caller tries
     * transformPatternShape. Wrap modes 1–3 first translate the brush to its rectangle's origin.
     */
    private boolean transformTextureShape(TransformablePaint brush, Holder<Shape> shape, AffineTransform currentTransform, int wrapMode, int shapeType) {
        if (!(brush instanceof LinearGradientBrush)) {
            return false;
        } else if (wrapMode != 4) {
            if ((wrapMode == 1) || (wrapMode == 2) || (wrapMode == 3)) {
                RectangleF bneRect = ((LinearGradientBrush) brush).getRectangle();
                brush.translate(bneRect.getX(), bneRect.getY());
            }
            // The graphics transform becomes the brush transform combined with the device
            // transform, and the shape is mapped by the inverse of the brush transform alone.
            Matrix2 identityMatrix = brush.getTransform().copy();
            Matrix2 tempTransform = brush.getTransform().copy();
            tempTransform.multiply(Matrix2.fromTransform(currentTransform), 1);
            this.context.getGraphics().setTransform(tempTransform.toAffineTransform());
            tempTransform.invert();
            identityMatrix.invert();
            shape.value = identityMatrix.toAffineTransform().createTransformedShape(shape.value);
        } else if (wrapMode != 4) {
            if ((wrapMode == 1) || (wrapMode == 2) || (wrapMode == 3)) {
                RectangleF bneRect = ((LinearGradientBrush) brush).getRectangle();
                brush.translate(bneRect.getX(), bneRect.getY());
            }
            Matrix2 identityMatrix = brush.getTransform().copy();
            this.context.getGraphics().setTransform(identityMatrix.toAffineTransform());
            identityMatrix.invert();
            shape.value = identityMatrix.toAffineTransform().createTransformedShape(shape.value);
            this.context.getGraphics().transform(currentTransform);
        } else {
            Matrix2 identityMatrix = brush.getTransform().copy();
            Matrix2 tempTransform = brush.getTransform().copy();
            tempTransform.multiply(Matrix2.fromTransform(currentTransform), 1);
            this.context.getGraphics().setTransform(tempTransform.toAffineTransform());
            tempTransform.invert();
            identityMatrix.invert();
            shape.value = identityMatrix.toAffineTransform().createTransformedShape(shape.value);
        }

        return true;
    }

    /**
     * TextureBrush counterpart of transformTextureShape, without the rectangle translation. Both
     * wrap-mode branches run the same steps.
     */
    private boolean transformPatternShape(TransformablePaint brush, Holder<Shape> shape, AffineTransform currentTransform, int wrapMode, int shapeType) {
        if (!(brush instanceof TextureBrush)) {
            return false;
        } else if (wrapMode != 4) {
            Matrix2 identityMatrix = brush.getTransform().copy();
            Matrix2 tempTransform = brush.getTransform().copy();
            tempTransform.multiply(Matrix2.fromTransform(currentTransform), 1);
            this.context.getGraphics().setTransform(tempTransform.toAffineTransform());
            tempTransform.invert();
            identityMatrix.invert();
            shape.value = identityMatrix.toAffineTransform().createTransformedShape(shape.value);
        } else {
            Matrix2 identityMatrix = brush.getTransform().copy();
            Matrix2 tempTransform = brush.getTransform().copy();
            tempTransform.multiply(Matrix2.fromTransform(currentTransform), 1);
            this.context.getGraphics().setTransform(tempTransform.toAffineTransform());
            tempTransform.invert();
            identityMatrix.invert();
            shape.value = identityMatrix.toAffineTransform().createTransformedShape(shape.value);
        }

        return true;
    }

    /**
     * Clips TexturePaint strokes of brushes with wrap mode 4 to the brush area and the stroke outline.
     */
    private void clipTexturedStroke(StrokePen pen, TransformablePaint brush, Paint brushPaint, Stroke stroke, Shape path, AffineTransform currentTransform) {
        boolean isLinearGradient = pen.getBrush() instanceof LinearGradientBrush;
        boolean isTexture = pen.getBrush() instanceof TextureBrush;
        if ((brushPaint instanceof TexturePaint) && ((isLinearGradient
                && ((LinearGradientBrush) pen.getBrush()).getWrapMode() == 4)
                || (isTexture && ((TextureBrush) pen.getBrush()).getWrapMode() == 4))) {
            // The clip is the intersection of two shapes: the brush area (the gradient rectangle,
            // or the texture image bounds from the origin) and the stroke outline of the
            // user-space path mapped by the inverse brush transform.
            GraphicsPath strokeClip = new GraphicsPath();

            if (isLinearGradient) {
                strokeClip.addRectangleF(((LinearGradientBrush) brush).getRectangle());
            }

            if (isTexture) {
                strokeClip.addRectangleF(new RectangleF(new FloatPoint(0, 0), ((TextureBrush) brush).getImage().getSize()));
            }

            Matrix2 invertedMatrix = brush.getTransform();
            invertedMatrix.invert();

            Shape shape1 = PathConverter.toShape(strokeClip);
            Shape shape2 = stroke.createStrokedShape(path);
            Shape shape3 = invertedMatrix.toAffineTransform().createTransformedShape(shape2);
            this.context.getGraphics().clip(shape1);
            this.context.getGraphics().clip(shape3);
        }
    }

    private void rasterizePath(StrokePen pen, GraphicsPath path) {
        // Builds a mask by drawing the path into a bitmap the size of the target. The brush is
        // filled into a second bitmap from the path's rounded minimum corner, and brush pixels are
        // copied wherever the mask pixel's ARGB is nonzero.
        float dx = (float) path.getBounds2D().getMinX();
        float dy = (float) path.getBounds2D().getMinY();
        int width = this.context.bitmap.getWidth(), height = this.context.bitmap.getHeight();
        Bitmap tempPath = new Bitmap(width, height);
        GraphicsCanvas tempGrahpics = GraphicsCanvas.forBitmap(tempPath);
        // Both temporary canvases take the context's graphics state, so mask and brush land on the
        // same pixels a direct draw would cover.
        new GraphicsState(this.context, null, false).applyTo(tempGrahpics);
        tempGrahpics.drawPath(new StrokePen(Color.skyBlue()), path);
        Bitmap tempBrush = new Bitmap(width, height);
        GraphicsCanvas tempBrushGrahpics = GraphicsCanvas.forBitmap(tempBrush);
        new GraphicsState(this.context, null, false).applyTo(tempBrushGrahpics);
        tempBrushGrahpics.fillShapeAtOrigin(pen.getBrush(), new Rectangle2(Math.round(dx), Math.round(dy), width + Math.round(dx) + 1, height + Math.round(dy) + 1));
        // copy brush pixels where the path mask is set
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                if (tempPath.getPixel(i, j).getArgb() != 0) {
                    if (this.context.bitmap instanceof Bitmap) {
                        ((Bitmap) this.context.bitmap).setPixel(i, j, tempBrush.getPixel(i, j));
                    } else {
                        this.context.drawImageRegion(
                                tempBrush,
                                new RectangleF(i, j, 1, 1),
                                new RectangleF(i, j, 1, 1),
                                tempBrushGrahpics.getIntState());
                    }
                }
            }
        }
    }

    // === Fill shape / path ===

    void fillShape(TransformablePaint brush, Shape shape) {
        // Fills with no outline draw, which is the common entry used by fillShapeClipped.
        this.fillShapeInternal(brush, shape, false, true);
    }

    private void fillShapeInternal(TransformablePaint brush, Shape shape, boolean drawOutline, boolean fill) {
        Matrix2 brushTransform = null;

        try {
            // Apply brush transform matrix
            if ((!(brush instanceof SolidBrush)) && (!(brush instanceof HatchPaint))
                    && !this.context.getMatrixState().isIdentity()) {
                brushTransform = brush.getTransform();
                brush.multiplyTransform(this.context.getMatrixState());
            }

            if ((!(brush instanceof SolidBrush)) && (!(brush instanceof HatchPaint))) {
                // The brush transform is then adjusted for page resolution and scale, and replaced
                // only when the result is not identity.
                Matrix2 dpiTransform = Matrix2.fromTransform(ColorMath.applyDpi(brush.getTransform().toAffineTransform(), this.context.getPageResolution(), this.context.getPageScale()));
                if (dpiTransform.isNotIdentity()) {
                    brush.setTransform(dpiTransform);
                }
            }

            // Solid brushes set their Java2D paint. Any other brush is set on the graphics as the
            // Paint itself.
            if (brush instanceof SolidBrush) {
                this.context.getGraphics().setPaint(brush.getPaint());
            } else {
                this.context.getGraphics().setPaint(brush);
            }

            // GraphicsContext brushes get a path whose coordinates are rounded to integers.
            if (brush instanceof GraphicsContext) {
                shape = toIntegerPath(shape);
            }

            // drawOutline strokes the shape with the graphics' current stroke before any fill.
            if (drawOutline) {
                this.context.getGraphics().draw(shape);
            }

            if (fill) {
                this.fillTransformed(shape);
            }
        } finally {
            // Restore brush transform matrix
            if (brushTransform != null) {
                brush.setTransform(brushTransform);
            }
        }
    }

    /**
     * Rounds each point to the nearest integer, halves upward. For example, (2.5, −1.5) becomes
     * (3, −1). Point types are kept.
     */
    private Shape toIntegerPath(Shape shape) {
        PathData pd = GraphicsPath.fromShape(shape).getPathData();
        FloatPoint[] points = pd.getPoints();
        for (FloatPoint point : points) {
            point.setX(Math.round(point.getX()));
            point.setY(Math.round(point.getY()));
        }
        return new GraphicsPath(points, pd.getPointTypes()).getPath();
    }

    /**
     * Converts the shape through PathConverter, and applies the matrix only when it is non-null
     * and not identity.
     */
    public static Shape transformShape(Shape shape, AffineTransform matrix) {
        Shape resultShape = PathConverter.toShape(shape);
        if (((matrix != null)) && !matrix.isIdentity()) {
            return matrix.createTransformedShape(resultShape);
        }
        return resultShape;
    }

    // Return value indicates whether the path is large enough to require special handling.
    private boolean fillLargePath(TransformablePaint brush, GraphicsPath graphicsPath) {
        if ((graphicsPath == null) || (brush == null)) {
            return false;
        }

        // Paths no wider and no taller than 8000 units return false, leaving the normal fill to
        // fillPath.
        float factor = 100;
        Rectangle2D path_bnd = graphicsPath.getBounds2D();
        if ((path_bnd.getWidth() <= 8000.0) && (path_bnd.getHeight() <= 8000.0)) {
            return false;
        }

        Matrix2 transform = Matrix2.fromTransform(this.context.getDeviceTransform());

        float[] elements = MatrixMath.toFloatArray(transform);

        // Rescaling applies only when the first or second device-matrix element is below 0.0002 in
        // magnitude.
        if ((Math.abs(elements[0]) >= 0.0002f) && (Math.abs(elements[1]) >= 0.0002f)) {
            return false;
        }

        // Prepare local data
        GraphicsPath newGraphicsPath = (GraphicsPath) graphicsPath.deepClone();
        Matrix2 tempMatrix = this.context.getBaseTransform();

        try {
            // Prepare and draw shape bounds
            newGraphicsPath.transform(new Matrix2(1 / factor, 0, 0, 1 / factor, 0, 0));
            this.context.scale(factor, factor);

            // Prepare brush elements
            Matrix2 brushTransform = brush.getTransform();
            Matrix2 brushTransformOld = brushTransform.copy();
            // The brush transform is scaled by 1/100 as well and restored in the inner finally,
            // before the context matrix is restored.
            brushTransform.scale(1 / factor, 1 / factor);

            try {
                brush.setTransform(brushTransform);

                this.fillShapeClipped(brush, newGraphicsPath);
            } finally {
                brush.setTransform(brushTransformOld);
            }
        } finally {
            // Set old context
            this.context.restoreMatrixState(tempMatrix);
        }

        return true;
    }

    // Return value indicates whether the path is large enough to require special handling.
    private boolean strokeLargePath(StrokePen stroke, GraphicsPath graphicsPath) {
        if ((graphicsPath == null) || (stroke == null)) {
            return false;
        }

        // Same size and matrix tests as fillLargePath, but for a stroke.
        float factor = 100;
        Rectangle2D path_bnd = graphicsPath.getBounds2D();
        if ((path_bnd.getWidth() <= 8000.0) && (path_bnd.getHeight() <= 8000.0)) {
            return false;
        }

        Matrix2 transform = Matrix2.fromTransform(this.context.getDeviceTransform());

        float[] elements = MatrixMath.toFloatArray(transform);

        if ((Math.abs(elements[0]) >= 0.0002f) && (Math.abs(elements[1]) >= 0.0002f)) {
            return false;
        }

        // Prepare local data
        GraphicsPath newGraphicsPath = (GraphicsPath) graphicsPath.deepClone();
        Matrix2 tempMatrix = this.context.getBaseTransform();
        float penWidth = stroke.getWidth();

        try {
            // Prepare and draw shape bounds
            newGraphicsPath.transform(new Matrix2(1 / factor, 0, 0, 1 / factor, 0, 0));

            // A cloned pen gets width/100 (for example, 500 becomes 5), and its brush transform is
            // scaled by 1/100 to match the shrunken path.
            this.context.scale(factor, factor);
            StrokePen newPen = (StrokePen) stroke.deepClone();
            newPen.setWidth(penWidth / factor);

            // Prepare brush elements
            TransformablePaint brush = newPen.getBrush();
            Matrix2 brushTransform = brush.getTransform();
            brushTransform.scale(1 / factor, 1 / factor);
            brush.setTransform(brushTransform);
            newPen.setBrush(brush);

            // Re-enters strokePathCore with the check turned off, so the dash and cap handling
            // runs on the rescaled path.
            this.strokePathCore(newPen, newGraphicsPath, false);
        } finally {
            // Set old context
            this.context.restoreMatrixState(tempMatrix);
            // Return the old width
            stroke.setWidth(penWidth);
        }

        return true;
    }

    // === Internal render logic for large/dense paths and lines ===

    private static FloatPoint[] getLinePoints(GraphicsPath graphicsPath) {
        // Returns the two points only when the path has exactly two points and isValid() is false;
        // otherwise null.
        PathData pd = graphicsPath.getPathData();
        return (pd.getPoints().length == 2) && !graphicsPath.isValid() ? pd.getPoints() : null;
    }

    private static FloatPoint[] getRectanglePoints(GraphicsPath graphicsPath) {
        // Accepts four points whose opposite sides match within 0.0001 and whose sides from the
        // first point are at right angles within 0.0001. For example, (0,0), (4,0), (4,3), (0,3)
        // passes with sides 4 and 3.
        FloatPoint[] result = graphicsPath.getPathData().getPoints();
        if ((result.length == 4) && !graphicsPath.isValid() && (Math.abs(PointGeometry.distance(result[0], result[1]) - PointGeometry.distance(result[2], result[3])) < 0.0001) && (Math.abs(PointGeometry.distance(result[0], result[3]) - PointGeometry.distance(result[2], result[1])) < 0.0001) && (Math.abs(Math.abs(PointGeometry.angleBetween(result[0], result[1]) - PointGeometry.angleBetween(result[0], result[3])) - Math.PI / 2) < 0.0001)) {
            return new FloatPoint[]{result[0], result[1], result[2], result[3]};
        }
        return null;
    }

    /**
     * Strokes one rectangle, from the first point shifted by (0.5, 0.75) with the side lengths as
     * size, while the clip is a copy of the current clip regions with a widened rectangle added
     * for each gap.
     */
    private boolean strokeRectDashes(StrokePen stroke, FloatPoint[] pts) {
        // Check custom dash pattern
        if (!stroke.hasCustomDashPattern()) {
            return false;
        }

        float[] dashPattern = stroke.getCustomDashes();
        double width = stroke.getWidth();

        // Get rectangle points
        FloatPoint pt1 = pts[0];
        float rl1 = pt1.getX(), rt1 = pt1.getY();
        float rw = PointGeometry.segmentLength(rl1, rt1, pts[1].getX(), pts[1].getY());
        float rh = PointGeometry.segmentLength(rl1, rt1, pts[3].getX(), pts[3].getY());

        // Get dash gaps and lines positions
        double top = rt1 - width / 2.0;
        double[] dash_top = new double[dashPattern.length / 2], dash_height = new double[dashPattern.length / 2];
        double[] gap_top = new double[dashPattern.length / 2 - 1], gap_height = new double[dashPattern.length / 2 - 1];
        for (int i = 0; i < dashPattern.length; i += 2) {
            dash_top[i / 2] = top + dashPattern[i] * width;
            dash_height[i / 2] = (top + dashPattern[i + 1] * width) - dash_top[i / 2];
        }

        // Create base rectangle
        GraphicsPath baseTarget = new GraphicsPath();
        baseTarget.addRectangleBounds(rl1 + 0.5f, rt1 + 0.75f, rw, rh + 0.0f);

        StrokePen penCopy = stroke.clonePen();

        // Make clipping Region
        ClipRegion clipRegion1 = this.context.getClipRegions().copy();
        ClipRegion clipRegion2 = this.context.getClipRegions().copy();

        // A two-entry pattern has no gaps, so only the unchanged clip copy is applied.
        for (int i = 0; i < gap_height.length; i++) {
            gap_top[i] = top + dashPattern[i * 2 + 1] * width;
            gap_height[i] = top + dashPattern[i * 2 + 2] * width - gap_top[i];

            // New Line
            float h = (float) (gap_top[i] + gap_height[i] / 2 - rt1);

            // Make dots
            GraphicsPath baseDots = new GraphicsPath();
            baseDots.addRectangleBounds(rl1 + h + 0.5f, rt1 + h + 1.25f, rw - h * 2, rh - h * 2 + 0.25f);
            baseDots.widen(new StrokePen(Color.defaultColor(), (float) gap_height[i]));

            // Set clip path
            clipRegion2.addPath(baseDots);
        }

        // Apply clipping Region
        this.context.setClipRegion(clipRegion2);
        // The clip copy taken before the changes is put back after the single stroke.
        this.strokePath(penCopy, baseTarget);
        // Restore clipping Region
        this.context.setClipRegion(clipRegion1);

        return true;
    }

    /**
     * A zero-length line draws nothing. Null pens, widths up to 1, or a false from drawDashedLine
     * fall back to a plain segment.
     */
    private void strokeLineAdjusted(StrokePen stroke, float x1, float y1, float x2, float y2, double angle) {
        if ((x1 == x2) && (y1 == y2)) {
            return;
        }

        if ((stroke == null) || (stroke.getWidth() <= 1) || !drawDashedLine(stroke, x1, y1, x2, y2, angle)) {
            this.strokeSegmentRaw(stroke, x1, y1, x2, y2);
        }
    }

    /**
     * An angle of 0 means strip ends are not pushed out.
     */
    boolean tryDrawDashedLine(StrokePen stroke, float x1, float y1, float x2, float y2) {
        return this.drawDashedLine(stroke, x1, y1, x2, y2, 0);
    }

    /**
     * Draws a custom-dashed line as parallel strips. Each pattern pair marks a band across the pen
     * width, stroked as its own line with that band's height. Returns false only when the pen has
     * no custom dash pattern.
     */
    private boolean drawDashedLine(StrokePen stroke, float x1, float y1, float x2, float y2, double angle_radj) {
        // Non-custom dash patterns
        if (!stroke.hasCustomDashPattern()) {
            return false;
        }

        float[] dashPattern = stroke.getCustomDashes();
        double width = stroke.getWidth();

        // Define some parts of segment
        FloatPoint pt1 = new FloatPoint(x1, y1);
        FloatPoint pt2 = new FloatPoint(x2, y2);
        double angle = PointGeometry.angleBetween(pt1, pt2);
        float length = PointGeometry.segmentLength(x1, y1, x2, y2);

        // Get dash gaps and lines positions
        double top = y1 - width / 2.0;
        double[] dash_top = new double[dashPattern.length / 2], dash_height = new double[dashPattern.length / 2];
        for (int i = 0; i < dashPattern.length; i += 2) {
            dash_top[i / 2] = top + dashPattern[i] * width;
            dash_height[i / 2] = (top + dashPattern[i + 1] * width) - dash_top[i / 2];
        }

        CustomLineCap[] caps = stroke.getCustomCaps();
        // Base-matrix elements and the DPI-adjusted base scale size the custom caps through
        // getCapTransform.
        float[] baseElements = MatrixMath.toFloatArray(this.context.getBaseTransform());
        float baseScale = MatrixMath.getScale(Matrix2.fromTransform(ColorMath.applyDpi(this.context.getBaseTransform()
                .toAffineTransform(), this.context.getPageResolution(), this.context.getPageScale())));
        boolean dashDrawn = false;
        // The clip is saved once and restored in finally, after all strips.
        Shape clipShape = this.context.getGraphics().getClip();

        try {
            if ((stroke.getDashStyle() == 0) &&
                    ((Math.abs(angle) == 0) || (Math.abs(angle) == Math.PI) ||
                            (Math.abs(angle) == Math.PI / 2))) {
                GraphicsPath gp = new GraphicsPath();
                if (angle_radj == 0) {
                    gp.addLine(pt1, pt2);
                } else {
                    FloatPoint pt1_angpl = PointGeometry.movePoint(pt1, angle,
                            length + (width / 2.0) + 0.251f);
                    FloatPoint pt2_angpl = PointGeometry.movePoint(pt2,
                            angle + Math.PI, length + (width / 2.0) + 0.251f);
                    gp.addLine(pt2_angpl, pt1_angpl);
                }

                StrokePen pen = (StrokePen) stroke.deepClone();
                pen.setWidth(pen.getWidth() + 0.75f);
                gp.widen(pen);
            }

            // Draw all dashes
            for (int i = 0; i < dashPattern.length; i += 2) {
                double top2 = dash_top[i / 2];
                double height = dash_height[i / 2];

                // Heights more than 0.1 away from an integer round to the nearest integer: 2.6
                // becomes 3, while 3.05 stays 3.05.
                if (Math.abs(height - (int) height) > 0.1) {
                    height = (int) (height + 0.5);
                }

                // Create temp line pen with custom width
                StrokePen tempPen = stroke.withoutCaps();
                tempPen.setWidth((float) height);

                // pt3 is the band centre at x1. pt4 moves the centreline start sideways by the
                // band's distance from y1, on the side where the band lies. pt5 is pt4 moved the
                // line length along the line angle.
                FloatPoint pt3 = new FloatPoint(x1, (float) (top2 + height / 2.0));
                FloatPoint pt4 = PointGeometry.movePoint(new FloatPoint(x1, (float) (top + width / 2.0)),
                        pt3.getY() < y1 ? angle - Math.PI / 2 : angle + Math.PI / 2, Math.abs(pt3.getY() - y1));
                FloatPoint pt5 = PointGeometry.movePoint(pt4, angle, length);

                try {
                    // Each dash-pattern entry is multiplied by width/height, so dash lengths stay
                    // measured against the full pen width. For example, width 10 and height 2
                    // multiply entries by 5. If getDashPattern throws OutOfMemoryException, the
                    // rescale is skipped.
                    float[] dashCustomPattern = stroke.getDashPattern();
                    if ((dashCustomPattern != null) && (dashCustomPattern.length > 0)) {
                        for (int f = 0; f < dashCustomPattern.length; f++) {
                            dashCustomPattern[f] = (float) (dashCustomPattern[f] * width / height);
                        }

                        tempPen.setDashPattern(dashCustomPattern);
                    }
                } catch (OutOfMemoryException ex) {
                }

                // Strip pens get caps 0. Caps come from the insets below and the separate cap
                // pieces after the loop.
                tempPen.setStartCap(0);
                tempPen.setEndCap(0);

                FloatPoint startPoint = pt4;
                FloatPoint endPoint = pt5;
                float[] capInsets = {0.0F, 0.0F};

                // A custom start cap with no stroke path trims the strip to the outline
                // buildOutline returns. An empty outline sets the inset to the full length, so the
                // strip is skipped.
                if (caps[0] != null) {
                    if (!caps[0].usesStrokePath()) {
                        GraphicsPath segment = new GraphicsPath();
                        segment.addLine(startPoint, endPoint);
                        GraphicsPath outline = CustomLineCap.buildOutline(segment, stroke.getAbsoluteWidth(), caps[0], true)[1];
                        if (outline.getPointCount() == 0) {
                            capInsets[0] = length;
                        } else {
                            startPoint = outline.getPoints()[0];
                            endPoint = outline.getPoints()[1];
                        }
                    } else {
                        // Otherwise the cap path is scaled, turned to the line direction and
                        // placed at the start. If none of nine probes (the start point and eight
                        // neighbours 0.001 away) fall inside, or the end point is outside, the
                        // strip moves in by the cap's base inset; if not, the full-length inset
                        // skips the strip.
                        Matrix2 capTransform = CustomLineCap.getCapTransform(baseElements, baseScale,
                                stroke.getAbsoluteWidth(), caps[0].usesStrokePath());
                        GraphicsPath capPath = (GraphicsPath) (caps[0].usesStrokePath() ? caps[0].getStrokePath().deepClone() : caps[0].getFillPath().deepClone());
                        capPath.transform(capTransform);
                        capPath.transform(Matrix2.fromTransform(AffineTransform.getRotateInstance(angle + Math.PI / 2)));
                        capPath.transform(new Matrix2(1, 0, 0, 1, startPoint.getX(), startPoint.getY()));
                        float f4 = 0.001F;
                        // cap shape does not cover the start point or does not reach the end point
                        if (!capPath.contains(startPoint.getX(), startPoint.getY()) && !capPath.contains(startPoint.getX() - f4, startPoint.getY() + f4)
                                && !capPath.contains(startPoint.getX() + f4, startPoint.getY() - f4)
                                && !capPath.contains(startPoint.getX() + f4, startPoint.getY() + f4)
                                && !capPath.contains(startPoint.getX() - f4, startPoint.getY() - f4) && !capPath.contains(startPoint.getX() - f4, startPoint.getY())
                                && !capPath.contains(startPoint.getX() + f4, startPoint.getY()) && !capPath.contains(startPoint.getX(), startPoint.getY() + f4)
                                && !capPath.contains(startPoint.getX(), startPoint.getY() - f4) || !capPath.contains(endPoint.getX(), endPoint.getY())) {
                            capInsets[0] = caps[0].getBaseInset() * capTransform.elements()[0];
                            startPoint = PointGeometry.movePoint(startPoint, angle, capInsets[0]);
                        } else {
                            capInsets[0] = length;
                        }
                    }
                } else if (stroke.getStartCap() == 1) {
                    startPoint = PointGeometry.movePoint(startPoint, angle + Math.PI, stroke.getAbsoluteWidth() / 2.0F);
                }

                // Mirror of the start-cap handling for the end: the probes sit around the end
                // point, and a failing test moves the end back by the inset.
                if (caps[1] != null) {
                    if (!caps[1].usesStrokePath()) {
                        GraphicsPath segment = new GraphicsPath();
                        segment.addLine(startPoint, endPoint);
                        GraphicsPath outline = CustomLineCap.buildOutline(segment, stroke.getAbsoluteWidth(), caps[1], false)[1];
                        if (outline.getPointCount() == 0) {
                            capInsets[1] = length;
                        } else {
                            startPoint = outline.getPoints()[0];
                            endPoint = outline.getPoints()[1];
                        }
                    } else {
                        Matrix2 capTransform = CustomLineCap.getCapTransform(baseElements, baseScale,
                                stroke.getAbsoluteWidth(), caps[1].usesStrokePath());
                        GraphicsPath capPath = (GraphicsPath) (caps[1].usesStrokePath() ? caps[1].getStrokePath().deepClone() : caps[1].getFillPath().deepClone());
                        capPath.transform(capTransform);
                        capPath.transform(Matrix2.fromTransform(AffineTransform.getRotateInstance(angle + Math.PI / 2 + Math.PI)));
                        capPath.transform(new Matrix2(1, 0, 0, 1, endPoint.getX(), endPoint.getY()));
                        float f4 = 0.001F;
                        // cap shape does not cover the end point or does not reach the start point
                        if (!capPath.contains(endPoint.getX(), endPoint.getY()) && !capPath.contains(endPoint.getX() - f4, endPoint.getY() + f4)
                                && !capPath.contains(endPoint.getX() + f4, endPoint.getY() - f4)
                                && !capPath.contains(endPoint.getX() + f4, endPoint.getY() + f4)
                                && !capPath.contains(endPoint.getX() - f4, endPoint.getY() - f4) && !capPath.contains(endPoint.getX() - f4, endPoint.getY())
                                && !capPath.contains(endPoint.getX() + f4, endPoint.getY()) && !capPath.contains(endPoint.getX(), endPoint.getY() + f4)
                                && !capPath.contains(endPoint.getX(), endPoint.getY() - f4) || !capPath.contains(startPoint.getX(), startPoint.getY())) {
                            capInsets[1] = caps[1].getBaseInset() * capTransform.elements()[0];
                            endPoint = PointGeometry.movePoint(endPoint, angle + Math.PI, capInsets[1]);
                        } else {
                            capInsets[1] = length;
                        }
                    }
                } else if (stroke.getEndCap() == 1) {
                    endPoint = PointGeometry.movePoint(endPoint, angle, stroke.getAbsoluteWidth() / 2.0F);
                }

                // A strip is drawn only when the two insets leave some length. For example, length
                // 50 with insets 0 and 50 draws nothing.
                if (capInsets[0] + capInsets[1] < length) {
                    // With an adjustment angle, both ends move outward by width·(0.5 − band
                    // start). For example, width 10 and band start 0.2 push each end 3 units past
                    // the line ends.
                    if (angle_radj != 0.0) {
                        FloatPoint oldEnd = endPoint.copy();
                        double shift = width * (0.5 - dashPattern[i]) * 1.0;
                        double distance = PointGeometry.distance(startPoint, endPoint);
                        endPoint = PointGeometry.movePoint(startPoint, angle, distance + shift);
                        startPoint = PointGeometry.movePoint(oldEnd, angle + Math.PI, distance + shift);
                    }
                    this.strokeSegmentRaw(tempPen, startPoint.getX(), startPoint.getY(), endPoint.getX(), endPoint.getY());
                    dashDrawn = true;
                }
            }
        } finally {
            this.context.getGraphics().setClip(clipShape);
        }

        // draw start cap on a short piece of the line
        if (caps[0] != null || dashDrawn && stroke.getStartCap() != 0 && stroke.getStartCap() != 16 && stroke.getStartCap() != 1) {
            StrokePen capPen = stroke.withoutCaps();
            capPen.setStartCap(stroke.getStartCap());
            capPen.setEndCap(0);
            if (caps[0] != null) {
                capPen.setCustomStartCap(stroke.getCustomStartCap());
            }
            FloatPoint capEnd = PointGeometry.movePoint(pt1, angle, 2.0);
            this.strokeSegmentRaw(capPen, x1, y1, capEnd.getX(), capEnd.getY());
        }

        // draw end cap on a short piece of the line
        if (caps[1] != null || dashDrawn && stroke.getStartCap() != 0 && stroke.getStartCap() != 16 && stroke.getEndCap() != 1) {
            StrokePen capPen = stroke.withoutCaps();
            capPen.setStartCap(0);
            capPen.setEndCap(stroke.getEndCap());
            if (caps[1] != null) {
                capPen.setCustomEndCap(stroke.getCustomEndCap());
            }
            FloatPoint capStart = PointGeometry.movePoint(pt1, angle, length - 2.0F);
            this.strokeSegmentRaw(capPen, capStart.getX(), capStart.getY(), x2, y2);
        }

        return true;
    }

    /**
     * The point, integer-point and int overloads all forward to strokeSegment with float
     * coordinates.
     */
    public void strokeSegmentPoints(StrokePen pen, FloatPoint from, FloatPoint to) {
        this.strokeSegment(pen, from.getX(), from.getY(), to.getX(), to.getY());
    }

    public void strokeLineD(StrokePen pen, IntPoint2 from, IntPoint2 to) {
        this.strokeSegment(pen, from.getX(), from.getY(), to.getX(), to.getY());
    }

    public void strokeLineInt(StrokePen pen, int x1, int y1, int x2, int y2) {
        this.strokeSegment(pen, x1, y1, x2, y2);
    }

    /**
     * Math.round on a double gives a long, which is widened back to double. Halves round up: 2.5
     * gives 3 and −2.5 gives −2.
     */
    private double roundValue(double value) {
        return Math.round(value);
    }

    // a pen with negative width is rendered pixel by pixel
    public void strokeSegment(StrokePen pen, float firstX, float firstY, float secondX, float secondY) {

        // points same
        if ((firstX == secondX) && (firstY == secondY)) {
            return;
        }

        // !(width >= 0) also selects a NaN width, so a NaN pen is rendered pixel by pixel too.
        if ((pen != null) && !(pen.getWidth() >= 0.0f)) {
            float t;
            float x1 = firstX, x2 = secondX, y1 = firstY, y2 = secondY;
            Line2D.Double p1, p2, p4;

            boolean s = false;
            // Endpoints are swapped so that y1 ≤ y2. Each loop below then steps downward.
            if (y2 < y1) {
                t = y1;
                y1 = y2;
                y2 = t;

                t = x1;
                x1 = x2;
                x2 = t;
                s = true;
            }

            float e = 0.0001f;
            float dx = (x2 - x1);
            float dy = (y2 - y1);
            float tdx = Math.abs(dx), tdy = Math.abs(dy);
            float siY = Math.signum(dy), siX = Math.signum(dx);
            // If both axes differ by 0.0001 or less, nothing is drawn.
            if ((tdy > e) || (tdx > e)) {
                // draw horizontal line
                if (tdy < e) {
                    p1 = new Line2D.Double(Math.round(x1), Math.round(y1), Math.round(x1
                            + siX), Math.round(y1));
                    p2 = new Line2D.Double(Math.round(x1), Math.round(y1), Math.round(x2),
                            Math.round(y2));
                    p4 = new Line2D.Double(Math.round(x2), Math.round(y2), Math.round(x2
                            + siX), Math.round(y2));
                    strokeShape(pen, p1);
                    strokeShape(pen, p2);
                    strokeShape(pen, p4);
                } else if (tdx < e) {
                    // draw vertical line
                    p1 = new Line2D.Double(Math.round(x1), Math.round(y1), Math.round(x1),
                            Math.round(y1 + siY));
                    p2 = new Line2D.Double(Math.round(x1), Math.round(y1), Math.round(x2),
                            Math.round(y2));
                    p4 = new Line2D.Double(Math.round(x2), Math.round(y2), Math.round(x2),
                            Math.round(y2 + siY));
                    strokeShape(pen, p1);
                    strokeShape(pen, p2);
                    strokeShape(pen, p4);
                } else if (tdx <= tdy) {
                    // steep line: vertical runs per column
                    double gradientBetw = tdy / (tdy + ((tdy / tdx > 1f) ? (tdy / tdx) - 1f : 0));
                    for (int i = 0; i <= roundValue(tdx); i++) {
                        double verPos = roundValue(y1 + (i * gradientBetw * dy / tdx));
                        double horPos = roundValue(x1 + (i * siX));
                        int m;
                        for (m = 0; m < Math.floor(tdy * gradientBetw / tdx); m++) {
                            p1 = new Line2D.Double(horPos, verPos + (m * siY), horPos, verPos + ((m + 1) * siY));
                            strokeShape(pen, p1);
                        }

                        double endPos = verPos + m * siY;

                        if (i <= roundValue(tdx)) {
                            p1 = new Line2D.Double(horPos, endPos, horPos, roundValue(y1 + (i + 1) * gradientBetw * dy
                                    / tdx));
                            strokeShape(pen, p1);
                        }
                    }
                } else {
                    // flat line: horizontal runs per row
                    double gradientBetw = tdx / (tdx + ((tdx / tdy > 1f) ? (tdx / tdy) - 1f : 0));
                    for (int i = 0; i <= roundValue(tdy); i++) {
                        double verPos = roundValue(x1 + i * gradientBetw * dx / tdy);
                        double horPos = roundValue(y1 + i * siY);
                        int m;
                        for (m = 0; m < Math.floor(tdx * gradientBetw / tdy); m++) {
                            p1 = new Line2D.Double(verPos + (m * siX), horPos, verPos + ((m + 1) * siX), horPos);
                            strokeShape(pen, p1);
                        }
                        double rounX = verPos + m * siX;
                        if (i <= roundValue(tdy)) {
                            p1 = new Line2D.Double(rounX, horPos, roundValue(x1 + (i + 1) * gradientBetw * dx / tdy),
                                    horPos);
                            strokeShape(pen, p1);
                        }
                    }
                }
            }

            return;
        }

        // Draw dash line
        if ((pen == null) || (pen.getWidth() <= 1) || !tryDrawDashedLine(pen, firstX, firstY, secondX, secondY)) {
            this.strokeSegmentRaw(pen, firstX, firstY, secondX, secondY);
        }
    }

    private void strokeSegmentRaw(StrokePen pn, float x1, float y1, float x2, float y2) {
        this.strokeSegmentAt(pn, x1, y1, x2, y2, false);
    }

    /**
     * Widths above 1 are truncated on a deep clone, so 2.9 becomes 2. The line is then drawn
     * through strokeShapeAligned.
     */
    private void strokeSegmentAt(StrokePen stroke, float x1, float y1, float x2, float y2, boolean checkLargePath) {
        // don't draw if points are same
        if ((x1 == x2) && (y1 == y2)) {
            return;
        }

        // truncate pen width to an integer value
        if ((stroke != null) && (stroke.getWidth() > 1)) {
            stroke = (StrokePen) stroke.deepClone();
            stroke.setWidth((float) ((int) stroke.getWidth()));
        }

        this.strokeShapeAligned(stroke, new Line2D.Float(x1, y1, x2, y2), checkLargePath);
    }

    /**
     * Modifies caps for closed paths drawn with round or triangle dash caps.
     */
    static GraphicsPath applyLineCaps(StrokePen pen, GraphicsPath graphicsPath, boolean forceAligning) {

        // Only dash caps 5 and 2 on closed paths with more than two points are processed. Anything
        // else returns the input path.
        if ((pen.getDashCap() != 5) && (pen.getDashCap() != 2)) {
            return graphicsPath;
        }

        if (!graphicsPath.getPath().isClosed() || (graphicsPath.getPointCount() <= 2)) {
            return graphicsPath;
        }

        // If reading the dash pattern throws OutOfMemoryException, the input path is returned
        // unchanged.
        try {
            pen.getDashPattern();
        } catch (OutOfMemoryException ex) {
            return graphicsPath;
        }

        FloatPoint[] pts = graphicsPath.getPoints();
        byte[] pt = graphicsPath.getPointTypes();
        FloatPoint pt1 = pts[0];
        FloatPoint pt2 = pts[pts.length - 1];
        FloatPoint[] resPts;
        byte[] resTypes;

        // When the first and last points are more than 0.0001 apart, the last point is prepended
        // as a new start, which adds a segment from it to the old first point.
        if (PointGeometry.distance(pt1, pt2) > 0.0001) {
            // make dummy line for path figure
            resPts = new FloatPoint[pts.length + 1];
            resTypes = new byte[pt.length + 1];
            for (int i = 0; i < pts.length; i++) {
                resPts[i + 1] = pts[i];
                resTypes[i + 1] = pt[i];
            }

            resPts[0] = pt2;
            resTypes[0] = 0;
            resTypes[1] = 1;

        } else {
            // When the first and last points coincide, the prepended copy of the last point is
            // pushed out from the corner along angleB.
            resPts = new FloatPoint[pts.length + 1];
            resTypes = new byte[pt.length + 1];
            for (int i = 0; i < pts.length; i++) {
                resPts[i + 1] = pts[i];
                resTypes[i + 1] = pt[i];
            }

            resPts[0] = pt2;

            // average direction of the corner at the start point, turned by a right angle
            double angleB = (PointGeometry.angleBetween(pt1, pts[1]) +
                    PointGeometry.angleBetween(pt2, pts[pts.length - 2])) / 2D + Math.PI / 2D;

            float[] dashPattern = pen.getDashPattern();
            float maxDash = 0;
            for (float dash : dashPattern) {
                if (maxDash < dash) {
                    maxDash = dash;
                }
            }

            // If every dash entry is below 1 and neither the second nor the last point has type 1
            // after masking 0x80, the last type's 0x80 bit is cleared in place, caps are set to 0,
            // the join to 1, and the original points are returned.
            if ((maxDash < 1) && ((int) (pt[1] & ~0x80 & 0xFF) != 1) &&
                    ((int) (pt[pt.length - 1] & ~0x80 & 0xFF) != 1)) {
                pt[pt.length - 1] = (byte) (pt[pt.length - 1] & ~0x80 & 0xFF);
                pen.setStartCap(0);
                pen.setEndCap(0);
                pen.setLineJoin(1);
                return new GraphicsPath(pts, pt);
            }
            // Adjust and move out start point by pen width
            pen.setLineJoin(1);

            // forceAligning uses a correction of 0.2 and moves max(10, width − 1); otherwise the
            // correction is 0.1 and the move is max(10, width − 0.1). For example, width 30 moves
            // 29 or 29.9, and width 4 moves 10 either way. Both ends then shift by −fix in x and
            // y.
            if (forceAligning) {
                float fix = 0.2f;
                double penWidth = Math.max(10, pen.getWidth() - fix * 5);
                resPts[0] = PointGeometry.movePoint(resPts[0],
                        angleB, penWidth);
                resPts[0].setX(resPts[0].getX() - fix);
                resPts[0].setY(resPts[0].getY() - fix);

                resPts[resPts.length - 1].setX(resPts[resPts.length - 1].getX() - fix);
                resPts[resPts.length - 1].setY(resPts[resPts.length - 1].getY() - fix);
            } else {
                float fix = 0.1f;
                double penWidth = Math.max(10, pen.getWidth() - fix);
                resPts[0] = PointGeometry.movePoint(resPts[0],
                        angleB, penWidth);
                resPts[0].setX(resPts[0].getX() - fix);
                resPts[0].setY(resPts[0].getY() - fix);

                resPts[resPts.length - 1].setX(resPts[resPts.length - 1].getX() - fix);
                resPts[resPts.length - 1].setY(resPts[resPts.length - 1].getY() - fix);
            }

            resTypes[0] = 0;
            resTypes[1] = 1;
        }

        GraphicsPath result = new GraphicsPath(resPts, resTypes);

        // If isValid() is false, the dash cap is 2 and the dash entries sum to an integer (for
        // example 1 + 3 = 4), the rebuilt figure is closed.
        float[] dashCorrPattern = pen.getDashPattern();
        float summ = 0;
        for (int i = 0; i < dashCorrPattern.length; i++) {
            summ += dashCorrPattern[i];
        }

        if (!result.isValid() && (pen.getDashCap() == 2) &&
                (ColorMath.compareDoubles((double) summ, (double) ((int) summ)) == 0)) {
            result.close();
        }

        return result;
    }

    private GraphicsPath processSubpaths(GraphicsPath graphicsPath) {
        // Figures are split out only when the path has close markers and isValid() is true. Each
        // figure that tryAdjustJoin accepts is replaced, and all figures are re-added in their
        // original order.
        if ((graphicsPath.hasCloseMarkers()) && graphicsPath.isValid()) {
            GraphicsPath[] paths = graphicsPath.split(false);

            boolean changed = false;
            for (int j = 0; j < paths.length; j++) {
                Holder<GraphicsPath> foreFigure = new Holder<GraphicsPath>(paths[j]);
                if (this.tryAdjustJoin(foreFigure)) {
                    changed = true;
                    paths[j] = foreFigure.value;
                }
            }

            // Returns the input object itself when no figure changed, so callers can keep their
            // reference.
            if (!changed) {
                return graphicsPath;
            }

            GraphicsPath result = new GraphicsPath();
            for (GraphicsPath path : paths) {
                result.addPath(path, false);
            }
            return result;
        }

        return graphicsPath;
    }

    private static GraphicsPath buildMiterJoin(FloatPoint outerPt1, FloatPoint outerPt2,
                                               FloatPoint innerPt1, FloatPoint innerPt2, boolean close) {
        // The lines through innerPt1 and innerPt2 run at right angles to the outer line, so gp1
        // and gp2 are the inner points projected onto the line outerPt1–outerPt2.
        double angle = PointGeometry.angleBetween(outerPt1, outerPt2) + Math.PI / 2;
        FloatPoint gp1 = PointGeometry.lineIntersection(
                outerPt1,
                outerPt2,
                innerPt1,
                PointGeometry.movePoint(innerPt1, angle, 10));
        FloatPoint gp2 = PointGeometry.lineIntersection(
                outerPt1,
                outerPt2,
                innerPt2,
                PointGeometry.movePoint(innerPt2, angle, 10));
        GraphicsPath gp = new GraphicsPath();
        gp.addLine(gp1, outerPt1);
        gp.addLine(outerPt1, outerPt2);
        gp.addLine(outerPt2, gp2);
        if (close) {
            gp.closeLastFigure();
        }

        return gp;
    }

    private boolean tryAdjustJoin(Holder<GraphicsPath> graphicsPath) {
        GraphicsPath path = graphicsPath.value;
        if (!path.isValid()) {
            return false;
        }

        FloatPoint[] pts = new FloatPoint[2];
        // The bounds diagonal runs from (minX, maxY) to (maxX, minY). Only diagonals within 0.0175
        // rad of 0 or ±π/2 qualify, which means bounds with almost no height or width.
        pts[0] = new FloatPoint((float) path.getBounds2D().getMinX(), (float) path.getBounds2D().getMaxY());
        pts[1] = new FloatPoint((float) path.getBounds2D().getMaxX(), (float) path.getBounds2D().getMinY());
        FloatPoint pt1 = path.getPoints()[0];
        FloatPoint pt2 = path.getLastPoint();

        // The figure counts as closed when its last point type has bit 0x80 set. This is passed on
        // so the miter polyline is closed too.
        boolean closed = (path.getPointTypes()[path.getPointTypes().length - 1] & 0x80) != 0;
        GraphicsPath gp = (GraphicsPath) path.deepClone();
        double angle = PointGeometry.angleBetween(pts[0], pts[1]);
        double e = 0.0175f;
        // only horizontal or vertical diagonals are adjusted
        if (!((angle <= e) && (angle >= -e)) && !(Math.abs(angle - Math.PI / 2) <= e) && !(Math.abs(angle + Math.PI / 2) <= e)) {
            return false;
        }
        Matrix2 mtx = new Matrix2();
        // Matrix2.rotate takes degrees, hence the conversion, and the negative angle undoes the
        // diagonal's slope before the base transform is applied.
        mtx.rotate(-(float) Math.toDegrees(angle));
        gp.transform(mtx);
        gp.transform(this.context.getBaseTransform());

        RectangleF rc = new RectangleF((float) gp.getBounds2D().getMinX(), (float) gp.getBounds2D().getMinY(),
                (float) gp.getBounds2D().getWidth(), (float) gp.getBounds2D().getHeight());

        // If either side of the rotated, base-transformed bounds is below 1.5, the figure becomes
        // the miter polyline between the diagonal corners and its first and last points.
        if ((rc.getWidth() < 1.5f) || (rc.getHeight() < 1.5f)) {
            graphicsPath.value = buildMiterJoin(pts[0], pts[1], pt1, pt2, closed);
        } else {
            return false;
        }

        return true;
    }

    // are there any segments in pts which self-intersect
    private static boolean hasSelfIntersection(FloatPoint[] pts) {
        // Treats the points as a closed polygon: segment i runs to i+1, and the last runs back to
        // point 0. Every pair of non-adjacent segments is tested. For example, (0,0), (1,1),
        // (1,0), (0,1) intersect at (0.5, 0.5).
        for (int i = 0; i < pts.length; i++) {
            for (int j = 0; j < pts.length; j++) {
                if ((i != j) && (i != j + 1) && (i != j - 1)) {
                    int seg1 = i < pts.length - 1 ? i + 1 : 0;
                    int seg2 = j < pts.length - 1 ? j + 1 : 0;
                    if ((i != seg2) && (j != seg1)) {
                        FloatPoint insc = PointGeometry.lineIntersection(pts[i], pts[seg1], pts[j], pts[seg2]);
                        if ((insc != null) && PointGeometry.isOnSegment(pts[i], pts[seg1], insc) && PointGeometry.isOnSegment(pts[j], pts[seg2], insc)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    // computes point, which lies on offset from passed point on the inner side of angle between line segments
    private static FloatPoint computeOffsetPoint(FloatPoint pt1, FloatPoint pt2, FloatPoint pt3, float offset,
                                                 boolean doOffset) {
        // Both directions are normalized to [0, 2π), and ang = π − ang2 + ang1. The point moves
        // from pt2 along the bisector by (offset/2)/sin(ang/2), with the sign flipped when
        // doOffset is set. For example, a right-angle corner with offset 2 moves about 1.414.
        double ang1 = PointGeometry.angleBetween(pt1, pt2);
        double ang2 = PointGeometry.angleBetween(pt2, pt3);
        if (ang1 < 0) {
            ang1 += 2 * Math.PI;
        }

        if (ang2 < 0) {
            ang2 += 2 * Math.PI;
        }

        double ang = Math.PI - ang2 + ang1;
        double length = (offset / 2f) / Math.cos(Math.PI / 2D - ang / 2D);

        if (doOffset) {
            length = -length;
        }

        return PointGeometry.movePoint(pt2, ang1 - ang / 2, length);
    }

    private static GraphicsPath offsetPathCorners(GraphicsPath graphicsPath, float offset) {
        // Returns the path unchanged for an offset of 1 or less, fewer than 3 points, an open
        // figure, isValid() true, or a self-intersecting outline.
        if ((offset <= 1) || (graphicsPath.getPointCount() < 3)) {
            return graphicsPath;
        }

        if (graphicsPath.hasOpenFigure() || (graphicsPath.isValid())) {
            return graphicsPath;
        }

        FloatPoint[] pts = graphicsPath.getPoints();
        byte[] types = graphicsPath.getPointTypes();

        if (hasSelfIntersection(pts)) {
            return graphicsPath;
        }

        FloatPoint[] pts2 = new FloatPoint[pts.length];
        byte[] types2 = new byte[types.length];

        // Each vertex is offset using its neighbours, wrapping around at both ends. Point types
        // are copied one to one.
        for (int i = 0; i < pts2.length; i++) {
            int prevI = i > 0 ? i - 1 : pts2.length - 1;
            int nextI = i < pts2.length - 1 ? i + 1 : 0;
            pts2[i] = computeOffsetPoint(pts[prevI], pts[i], pts[nextI], offset, true);
            types2[i] = types[i];
        }

        // keep the offset polygon that is shorter, i.e. lies inside
        float sum1 = PointGeometry.polylineLength(pts, 0, pts.length) + PointGeometry.distance(
                pts[pts.length - 1], pts[0]);
        float sum2 = PointGeometry.polylineLength(pts2, 0, pts2.length) + PointGeometry.distance(
                pts2[pts2.length - 1], pts2[0]);
        GraphicsPath result;
        if (sum2 < sum1) {
            result = new GraphicsPath(pts2, types2);
        } else {
            // Otherwise the other direction is used, recomputed from the original points, without
            // a second length comparison.
            for (int i = 0; i < pts2.length; i++) {
                int prevI = i > 0 ? i - 1 : pts2.length - 1;
                int nextI = i < pts2.length - 1 ? i + 1 : 0;
                pts2[i] = computeOffsetPoint(pts[prevI], pts[i], pts[nextI], offset, false);
            }

            result = new GraphicsPath(pts2, types2);
        }

        return result;
    }
    // === Helper methods ===

    /**
     * Fills a clipped shape.
     *
     * @param brush The brush.
     * @param shape The shape.
     */
    void fillShapeClipped(TransformablePaint brush, Shape shape) {
        if (brush == null) {
            throw new ArgumentNullException("Value of \'brush\' cannot be null");
        }

        if (shape == null) {
            throw new ArgumentNullException("Value of \'shape\' cannot be null");
        }

        // Save the current clip region
        Shape clip = this.context.getGraphics().getClip();

        // Save brush transform state
        Matrix2 brushState = brush.getTransform();

        // Later transforms here replace the pathCopy reference, never the caller's shape.
        Shape pathCopy = PathConverter.toShape(shape);

        // Save the current context
        Matrix2 oldTransform = this.context.getBaseTransform();

        this.context.getNormalizedMatrix();

        AffineTransform oldDeviceTransform = null;

        // When the context requires a non-zero offset, the shape is mapped to device space here
        // and filled under an identity graphics transform, which is restored in finally.
        if (this.context.requiresNonZeroOffset()) {
            oldDeviceTransform = this.context.getGraphics()
                    .getTransform();

            AffineTransform deviceTransform = this.context.getDeviceTransform();

            if (!oldDeviceTransform.isIdentity()) {
                deviceTransform = (AffineTransform) deviceTransform.clone();

                deviceTransform.preConcatenate(oldDeviceTransform);
            }

            Rectangle2D ptBb = pathCopy.getBounds2D();

            int left = (int) (ptBb.getX());
            int top = (int) (ptBb.getY());
            boolean isLeftInteger = (ColorMath.compareFloats((float) ptBb.getX(), (float) left) == 0);
            boolean isTopInteger = (ColorMath.compareFloats((float) ptBb.getY(), (float) top) == 0);

            if (deviceTransform.isIdentity() && (brush instanceof SolidBrush)) {
                if (this.context.getPaintMode() != 4 && this.context.getPaintMode() == 2) {
                }
            } else if ((brush instanceof LinearGradientBrush) && !((LinearGradientBrush) brush).isScaled()) {
                // Unscaled linear gradients at non-standard DPI get their points ceiled in
                // base-transform space. With an identity base and DPI scale 2, x = 5.2 becomes
                // 2.6, then 3, then 6.
                if (!ColorMath.isStandardDpi(this.context.getPageResolution())) {
                    float dpiScale = (float) ColorMath.scaleForDpi(1, this.context.getPageResolution(), 1D);

                    GraphicsPath tempPath = PathConverter.toGraphicsPath(pathCopy);

                    // Back to standard DPI
                    tempPath.transform(new Matrix2(1f / dpiScale, 0, 0, 1f / dpiScale, 0, 0));

                    if (this.context.getBaseTransform().isNotIdentity()) {
                        tempPath.transform(this.context.getBaseTransform());
                    }
                    GraphicsPath roundedPath = roundUpPoints(tempPath);
                    if (this.context.getBaseTransform().isNotIdentity()) {
                        Matrix2 inv = this.context.getBaseTransform();
                        inv.invert();
                        roundedPath.transform(inv);
                    }

                    // Back to original scale with recalculated DPI
                    roundedPath.transform(new Matrix2(dpiScale, 0, 0, dpiScale, 0, 0));

                    pathCopy = PathConverter.toShape(roundedPath);
                }

                // With an identity device transform and a fractional bounds origin, the shape
                // moves by the rounding distance. For example, x = 3.4 moves by −0.4.
                boolean isShifted = !(ptBb.getX() == (float) left && ptBb.getY() == (float) top);
                double dx = Math.round(ptBb.getX()) - ptBb.getX();
                double dy = Math.round(ptBb.getY()) - ptBb.getY();

                if (isShifted && deviceTransform.isIdentity()) {
                    pathCopy = AffineTransform.getTranslateInstance(dx / deviceTransform.getScaleX(),
                            dy / deviceTransform.getScaleY()).createTransformedShape(pathCopy);
                }
            }

            pathCopy = transformShape(pathCopy, deviceTransform);
        } else {
            // Without the offset requirement, only the device transform is applied to the shape,
            // and the graphics transform is left as it is.
            AffineTransform deviceTransform = this.context.getDeviceTransform();
            if (!deviceTransform.isIdentity()) {
                pathCopy = deviceTransform.createTransformedShape(pathCopy);
            }

            if ((brush instanceof TextureBrush) && (((TextureBrush) brush).getWrapMode() == 4) &&
                    this.context.getInterpolationHint() == 4) {
                ((TextureBrush) brush).setAlpha(this.context.getInterpolationHint());
            }
        }

        if (oldDeviceTransform != null) {
            this.context.getGraphics().setTransform(Matrix2.IDENTITY.toAffineTransform());
        }

        try {
            fillShape(brush, pathCopy);
        } finally {
            // Restore transform and clip region
            if (oldDeviceTransform != null) {
                this.context.getGraphics().setTransform(oldDeviceTransform);
            }

            // The base transform saved at entry is put back, followed by the clip.
            if (oldTransform != null) {
                this.context.restoreMatrixState(oldTransform);
            }

            this.context.getGraphics().setClip(clip);

            // Restore default brush transform
            if ((brushState != null) && (!brushState.equals(brush.getTransform()))) {
                brush.setTransform(brushState);
            }
        }
    }

    private GraphicsPath roundUpPoints(GraphicsPath tempPath) {
        // Each point is ceiled, so (2.1, −1.9) becomes (3, −1). The loop runs over the type array,
        // which pairs one to one with the points.
        FloatPoint[] pts = tempPath.getPoints();
        byte[] ptTypes = tempPath.getPointTypes();
        for (int i = 0; i < ptTypes.length; i++) {
            pts[i] = new FloatPoint((float) Math.ceil(pts[i].getX()), (float) Math.ceil(pts[i].getY()));
        }

        return new GraphicsPath(pts, ptTypes);
    }

    /**
     * Fills a transformed shape.
     *
     * @param shape The shape.
     */
    private void fillTransformed(Shape shape) {
        // Shapes move by 0.5 in x and y when the interpolation hint is 0, 1 or 3 and the paint
        // mode is 2 or 4. Otherwise they are filled as given.
        int pageImagingMode = this.context.getInterpolationHint();
        int pageFillHints = this.context.getPaintMode();

        // Shift the shape by half a pixel
        if ((pageImagingMode == 0 || pageImagingMode == 3 || pageImagingMode == 1)
                && ((pageFillHints == 4) || (pageFillHints == 2))) {
            shape = halfPixelOffset.createTransformedShape(shape);
        }

        this.context.getGraphics()
                .fill(shape);
    }
}
