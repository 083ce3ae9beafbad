/*
 * Strokes a shape with a StrokePen onto the Graphics2D of a RasterGraphics target. drawPath first
 * snapshots graphics and brush state in GraphicsState. It then folds the graphics transform into
 * the device transform and resets the Graphics2D to identity, so all geometry is transformed
 * explicitly. One of three routes follows: a plain Graphics2D draw for narrow solid lines, a
 * per-pixel mask copy for narrow texture or hatch brushes, or outlining through PathStroker2 and
 * filling the resulting segments. The finally block restores the snapshot on every exit.
 * composePath is a static helper that replaces a GraphicsPath with its stroked outline.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.HatchPaint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.outline.PathSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.PathStroker2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.ScaledPen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroking.StrokeContext;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.util.List;

public class PathRenderer {
    /**
     * Drawing target. It supplies the Graphics2D, device transform, shape and offset modes, and
     * the destination bitmap.
     */
    private final RasterGraphics context;
    private final boolean debugEnabled = false;
    /**
     * Shifts shapes by half a pixel on both axes. transformShape applies it only when
     * needsTransformedShape is true.
     */
    private final AffineTransform halfPixelTransform = AffineTransform.getTranslateInstance(0.5, 0.5);

    public PathRenderer(RasterGraphics context) {
        this.context = context;
    }

    /**
     * Both checks run before any graphics or brush state is touched, so a null argument leaves the
     * target unchanged.
     */
    private void checkArguments(StrokePen pen, Shape path) {
        if (pen == null) {
            throw new ArgumentNullException("Value of 'pen' cannot be null");
        }

        if (path == null) {
            throw new ArgumentNullException("Value of 'path' cannot be null");
        }
    }

    public void drawPath(final StrokePen pen, final Shape path) {
        checkArguments(pen, path);

        Graphics2D g = context.getGraphics();
        TransformablePaint brush = pen.getBrush();

        // The snapshot must be taken before the brush transform is changed below. Without the
        // restore in finally, repeated draws with the same pen would keep compounding the device
        // transform into the brush.
        GraphicsState state = new GraphicsState(context, g, pen);
        try {
            context.getNormalizedMatrix();
            AffineTransform deviceTransform = context.getDeviceTransform();
            // preConcatenate makes a point go through the device transform first and then through
            // the graphics transform. The result is the complete user-to-device mapping.
            deviceTransform.preConcatenate(g.getTransform());

            // With the identity set here, shapes already mapped by deviceTransform are not
            // transformed a second time. The current stroke also acts in device pixels.
            g.setTransform(Matrix2.IDENTITY.toAffineTransform());

            // Update paint transform
            if (!(brush instanceof HatchPaint)) {
                Matrix2 matrix = brush.getTransform();
                matrix.multiply(Matrix2.fromAffine(deviceTransform), 1);
                brush.setTransform(matrix);
            }

            if (brush instanceof SolidBrush) {
                g.setPaint(brush.getPaint());
            } else {
                g.setPaint(brush);
            }

            // This narrow-line test decides which of the three drawing routes is taken.
            boolean isHairlineWidth = isHairline(pen, deviceTransform);
            if (canDrawDirectly(pen, isHairlineWidth)) {
                strokeWithTransform(g, pen, deviceTransform, path);
                return;
            }

            if (canFillDirectly(pen, isHairlineWidth)) {
                drawShapeMask(pen, path);
                return;
            }


            // time consuming Region fill for wide lines (outlining)
            ScaledPen adjustedPen = new ScaledPen(pen,
                    scaleLength(deviceTransform, 1));
            StrokeContext context = new StrokeContext();
            context.setShape(path);
            context.setPen(adjustedPen);
            context.setTransform(deviceTransform);
            // This branch can still be reached with a narrow width, for example when the pen has
            // caps. In that case drawPathSet strokes the outline instead of filling it.
            context.setClosed(isHairlineWidth);

            StrokePen actPen = adjustedPen.getPen();
            // This combination (line join 2 or 3 with dash style 5) gets a size guard on its
            // outline before filling.
            boolean isProblemCase = (actPen.getLineJoin() == 2
                    || actPen.getLineJoin() == 3)
                    && actPen.getDashStyle() == 5;

            // it's draw outlined path, transformed and ready to draw
            List<PathSegment> path2 = new PathStroker2(context).getOutline().getOutline();
            // Steps are counted over all segments. Each inner loop stops once the count passes
            // 150000, so counting stays bounded. Above the limit, the outline is dropped and the
            // original path is stroked directly with the brush's plain paint.
            int problemMaxCount = 0;
            if (isProblemCase) {
                // too many outline points: fall back to a plain stroke with the brush's paint
                problemMaxCount = 150000;
                int counter = 0;
                for (PathSegment ps : path2) {
                    PathIterator pi = ps.path.getPathIterator(null);
                    while (!pi.isDone()) {
                        if (counter > problemMaxCount) {
                            break;
                        }
                        pi.next();
                        counter++;
                    }
                }

                if (counter > problemMaxCount) {
                    g.setPaint(brush.getPaint());
                    strokeWithTransform(g, pen, deviceTransform, path);
                    return;
                }
            }

            for (PathSegment ps : path2) {
                drawPathSet(ps, isHairlineWidth);
            }

            if (debugEnabled) {
                for (PathSegment ps : path2) {
                    debugDrawShapes(g, ps);
                }
            }
        } finally {
            // Runs on the early returns as well. It restores transform, paint, clip, stroke, the
            // canvas matrix and the brush transform.
            state.restore(context, g, pen);
        }
    }

    /**
     * Narrow outlines have their path stroked and their caps filled. Segments with no caps fill
     * only the path. When there is no half-pixel shift, the three shapes are filled one by one.
     * Otherwise they are merged into one Area and filled once.
     */
    private void drawPathSet(PathSegment ps, boolean isSimple) {
        if (isSimple) {
            strokeShape(ps.path);
            fillShape(ps.startCap);
            fillShape(ps.endCap);
        } else if (isEmpty(ps.startCap) && isEmpty(ps.endCap)) {
            fillShape(ps.path);
        } else if (!needsTransformedShape()) {
            fillShape(ps.path);
            fillShape(ps.startCap);
            fillShape(ps.endCap);
        } else {
            Area area = unionArea(ps);
            fillShape(area);
        }
    }

    /**
     * The Area constructors need non-null shapes, so this is only reached for segments whose caps
     * exist.
     */
    private Area unionArea(PathSegment s) {
        Area result = new Area(s.path);
        result.add(new Area(s.startCap));
        result.add(new Area(s.endCap));
        return result;
    }

    private void strokeShape(Shape s) {
        Shape result = transformShape(s);
        context.getGraphics().draw(result);
    }

    private void fillShape(Shape s) {
        Shape result = transformShape(s);
        context.getGraphics().fill(result);
    }

    /**
     * True only for shape mode 4 or 2 combined with offset mode 0, 3 or 1.
     */
    private boolean needsTransformedShape() {
        return isSpecialPaintMode()
                && isBasicCanvasType();
    }

    /**
     * Without the shift condition, the input shape is returned unchanged.
     */
    private Shape transformShape(Shape p) {
        Shape result = p;
        if (needsTransformedShape()) {
            result = halfPixelTransform.createTransformedShape(p);
        }
        return result;
    }

    /**
     * The width limit is 1.5 divided by the scale of the combined pen and device transform. For a
     * uniform scale of 3 the limit is 0.5, so a width of 0.4 counts as narrow and a width of 1
     * does not. A NaN limit counts as narrow. Any dash style other than 0 rules the pen out.
     */
    private boolean isHairline(StrokePen pen, AffineTransform deviceTransform) {
        if (isSpecialPaintMode()) {
            // special render modes, always use path stroking !
            return false;
        }

        AffineTransform penTransform = new AffineTransform(pen.getTransform().toAffineTransform());
        penTransform.concatenate(deviceTransform);

        float maxLineWidth = 1.5f;
        AffineTransform bounds = penTransform;
        float lineWidth = scaleLength(bounds, maxLineWidth);
        boolean isNarrowWidth = pen.getWidth() <= lineWidth
                || Float.isNaN(lineWidth);

        return isNarrowWidth && pen.getDashStyle() == 0;
    }

    private boolean isSpecialPaintMode() {
        return context.getShapeMode() == 4
                || context.getShapeMode() == 2;
    }

    private boolean isBasicCanvasType() {
        return context.getOffsetMode() == 0
                || context.getOffsetMode() == 3
                || context.getOffsetMode() == 1;
    }

    /**
     * Only narrow pens qualify. They must also have a SolidBrush, no dashes, cap 0 at both ends
     * and an invertible pen transform.
     */
    private boolean canDrawDirectly(StrokePen pen, boolean isHairlineWidth) {
        if (!isHairlineWidth) {
            // only narrow lines here allowed, path stroking can handle this operation
            return false;
        }

        return pen.getBrush() instanceof SolidBrush
                && !pen.hasCustomDashPattern()
                && pen.getDashStyle() == 0
                && pen.getStartCap() == 0
                && pen.getEndCap() == 0
                && pen.getTransform().isInvertible();
    }

    /**
     * The geometry is transformed instead of the Graphics2D, so the stroke is applied in device
     * space. An identity transform skips creating a new shape.
     */
    private void strokeWithTransform(Graphics2D g, StrokePen pen, AffineTransform deviceTransform, Shape path) {
        Shape transformedPath = path;
        if (!deviceTransform.isIdentity()) {
            transformedPath = deviceTransform.createTransformedShape(path);
        }
        g.draw(transformedPath);
    }

    /**
     * The conditions match canDrawDirectly, except that the brush must be a TextureBrush or
     * HatchPaint.
     */
    private boolean canFillDirectly(StrokePen pen, boolean isHairlineWidth) {
        if (!isHairlineWidth) {
            // only narrow lines here allowed, path stroking can handle this operation
            return false;
        }

        TransformablePaint brush = pen.getBrush();
        return (brush instanceof TextureBrush
                || brush instanceof HatchPaint)
                && !pen.hasCustomDashPattern()
                && pen.getDashStyle() == 0
                && pen.getStartCap() == 0
                && pen.getEndCap() == 0
                && pen.getTransform().isInvertible();
    }

    /**
     * The path is drawn onto a target-sized bitmap to act as a coverage mask; only whether a
     * pixel's alpha is nonzero is read. A second bitmap is filled with the brush, starting at the
     * path's rounded top-left bound. Then every covered pixel is copied to the target. A Bitmap
     * target is written with setPixel. Any other target gets a one-pixel drawBitmapRegion per
     * covered pixel. The loops visit width times height pixels.
     */
    private void drawShapeMask(StrokePen pen, Shape path) {
        GraphicsPath gPath = GraphicsPath.fromShape(path);
        float offsetX = (float) gPath.getBounds2D().getMinX();
        float offsetY = (float) gPath.getBounds2D().getMinY();

        final int width = context.bitmap.getWidth();
        final int height = context.bitmap.getHeight();
        Bitmap bmp1 = new Bitmap(width, height);
        GraphicsCanvas tempCanvas = GraphicsCanvas.forSurface(bmp1);

        GraphicsSettings settings = new GraphicsSettings(context, null, false);
        settings.apply(tempCanvas);

        tempCanvas.drawPath(new StrokePen(Color2.SkyBlue()), gPath);

        Bitmap bmp2 = new Bitmap(width, height);
        GraphicsCanvas mc = GraphicsCanvas.forSurface(bmp2);
        settings = new GraphicsSettings(context, null, false);
        settings.apply(mc);
        mc.fillShapeAtOrigin(pen.getBrush(),
                new Rectangle2(Math.round(offsetX), Math.round(offsetY), width + Math.round(offsetX) + 1, height
                        + Math.round(offsetY) + 1));

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (bmp1.getPixel(x, y).getAlpha() != 0) {
                    if (context.bitmap instanceof Bitmap) {
                        ((Bitmap) context.bitmap).setPixel(x, y, bmp2.getPixel(x, y));
                    } else {
                        context.drawBitmapRegion(bmp2,
                                new RectangleF2(x, y, 1, 1),
                                new RectangleF2(x, y, 1, 1),
                                mc.getIntStateD());
                    }
                }
            }
        }
    }

    /**
     * Divides by the transform's scale unless both axis scales are exactly 1. A pure scale of
     * 2 by 3 gives sqrt(6) as the divisor.
     */
    private float scaleLength(AffineTransform transform, float length) {
        double scaleX = transform.getScaleX();
        double scaleY = transform.getScaleY();
        // Shear alone does not trigger the division. A 90-degree rotation has scaleX and scaleY
        // both 0, so it does divide. getScaleValue returns 1 for it, leaving the length unchanged.
        if (scaleX != 1.0 || scaleY != 1.0) {
            return (float) (length / getScaleValue(transform));
        }
        return length;
    }

    /**
     * For a general scale or general transform with a non-negative determinant, the result is
     * sqrt(det), the geometric mean of the axis scales. Otherwise it is the largest singular value
     * of the matrix. A uniform scale of 2 takes the second route: A = C = 4 and B = 0, giving 2.
     * Scales of -2 and 3 have det -6, so they also take the second route: A = 4, C = 9, B = 0,
     * giving sqrt((13 + 5) / 2) = 3.
     */
    private double getScaleValue(AffineTransform transform) {
        double scale = 1.0;
        double det = transform.getDeterminant();
        if ((transform.getType() & (AffineTransform.TYPE_GENERAL_TRANSFORM
                | AffineTransform.TYPE_GENERAL_SCALE)) != 0
                && det >= 0.0) {
            scale = Math.sqrt(det);
        } else {
            double m00 = transform.getScaleX();
            double m01 = transform.getShearX();
            double m10 = transform.getShearY();
            double m11 = transform.getScaleY();
            double A = m00 * m00 + m10 * m10;
            double B = m00 * m01 + m10 * m11;
            double C = m01 * m01 + m11 * m11;
            scale = Math.sqrt((A + C + Math.sqrt((A - C) * (A - C) + 4 * B * B)) / 2);
        }
        return scale;
    }

    /**
     * A shape whose iterator is done from the start has no segments at all.
     */
    private boolean isEmpty(Shape shape) {
        final PathIterator pi = shape.getPathIterator(null);
        return pi.isDone();
    }

    /**
     * Holds what drawPath changes: four Graphics2D properties, the canvas transform matrix and the
     * brush transform.
     */
    static class GraphicsState {
        AffineTransform savedTransform;
        Paint savedPaint;
        Shape savedClip;
        Stroke savedStroke;

        Matrix2 savedRenderState;
        Matrix2 savedPaintSource;

        GraphicsState(GraphicsCanvas ctx, Graphics2D g, StrokePen pen) {
            savedTransform = g.getTransform();
            savedPaint = g.getPaint();
            savedClip = g.getClip();
            savedStroke = g.getStroke();

            savedRenderState = ctx.getTransformMatrix();
            savedPaintSource = pen.getBrush().getTransform();
        }

        public void restore(GraphicsCanvas ctx, Graphics2D g, StrokePen pen) {
            g.setTransform(savedTransform);
            g.setPaint(savedPaint);
            g.setClip(savedClip);
            g.setStroke(savedStroke);

            ctx.setTransformMatrixState(savedRenderState);
            pen.getBrush().setTransform(savedPaintSource);
        }
    }

    /**
     * The path is flattened after applying the matrix, so the accuracy factor works on the path as
     * it appears after that matrix. It is then mapped back through the inverted matrix. Stroking
     * runs with pen scale 1 under the same matrix. All segments and existing caps are gathered
     * into one path, which replaces the shape of gPath.
     */
    public static void composePath(GraphicsPath gPath, StrokePen strokePen, Matrix2 matrix, float accuracyFactor) {
        if (matrix != null) {
            gPath.transform(matrix);
        }
        gPath.flatten((Matrix2) null, accuracyFactor);
        if (matrix != null) {
            Matrix2 invertedMatrix = matrix.copy();
            invertedMatrix.invert();
            gPath.transform(invertedMatrix);
        }
        ScaledPen adjustedPen = new ScaledPen(strokePen, 1);

        StrokeContext context = new StrokeContext();
        context.setShape(gPath);
        context.setPen(adjustedPen);
        // A null matrix strokes under the identity transform.
        AffineTransform transform = matrix != null ? matrix.toAffineTransform() : new AffineTransform();

        context.setTransform(transform);
        context.setClosed(false);

        List<PathSegment> resultSegments = new PathStroker2(context).getOutline().getOutline();
        GraphicsPath resultPath = new GraphicsPath();
        for (PathSegment ps : resultSegments) {
            resultPath.getPath().addPath(ps.path, false);
            if (ps.startCap != null) {
                resultPath.getPath().addPath(ps.startCap, false);
            }
            if (ps.endCap != null) {
                resultPath.getPath().addPath(ps.endCap, false);
            }
        }
        gPath.toShape(resultPath.getPath());
        gPath.setFillMode(1);
    }

    /**
     * Debug view: each shape is drawn in blue with its points marked in black. The previous paint
     * is put back afterwards.
     */
    private void debugDrawShapes(Graphics2D g, PathSegment ps) {
        debugDrawShape(g, ps.path);
        debugDrawShape(g, ps.startCap);
        debugDrawShape(g, ps.endCap);
    }

    private void debugDrawShape(Graphics2D g, Shape s) {
        if (s == null) {
            return;
        }

        Paint old = g.getPaint();
        g.setPaint(Color.BLUE);
        g.draw(s);

        g.setPaint(Color.BLACK);
        drawVertexMarkers(s);
        g.setPaint(old);
    }

    /**
     * Fills a 1-by-1 rectangle at each end and control point, truncated to int. Close segments
     * carry no coordinates and are skipped.
     */
    private void drawVertexMarkers(Shape s) {
        final PathIterator pi = s.getPathIterator(null);
        float[] points = new float[6];
        while (!pi.isDone()) {
            final int type = pi.currentSegment(points);
            switch (type) {
                case PathIterator.SEG_MOVETO:
                    context.getGraphics().fillRect((int) points[0], (int) points[1], 1, 1);
                    break;
                case PathIterator.SEG_LINETO:
                    context.getGraphics().fillRect((int) points[0], (int) points[1], 1, 1);
                    break;
                case PathIterator.SEG_QUADTO:
                    context.getGraphics().fillRect((int) points[0], (int) points[1], 1, 1);
                    context.getGraphics().fillRect((int) points[2], (int) points[3], 1, 1);
                    break;
                case PathIterator.SEG_CUBICTO:
                    context.getGraphics().fillRect((int) points[0], (int) points[1], 1, 1);
                    context.getGraphics().fillRect((int) points[2], (int) points[3], 1, 1);
                    context.getGraphics().fillRect((int) points[4], (int) points[5], 1, 1);
                    break;
                default:
                    break;
            }
            pi.next();
        }
    }
}
