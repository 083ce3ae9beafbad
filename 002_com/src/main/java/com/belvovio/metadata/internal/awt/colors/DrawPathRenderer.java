/*
 * Strokes a shape with a pen onto the render context's Graphics2D. drawPath records every piece of
 * state it will change in a DrawState, folds the Graphics2D transform into the world transform and
 * resets the Graphics2D to identity. It then takes one of three routes: it draws the mapped shape
 * directly, it rasterizes it through a mask bitmap, or it splits the stroke into body and cap
 * shapes with PathPipeline and PathDecomposer and paints those. The finally block restores the
 * recorded state, so brush matrix changes and the identity transform do not carry over to later
 * calls.
 */
package com.belvovio.metadata.internal.awt.colors;

import com.belvovio.metadata.internal.imaging.drawing.awt.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.e.internal.geometry.AffineMatrix;
import com.belvovio.metadata.internal.c.a.e.internal.geometry.GraphicsPath;
import com.belvovio.metadata.internal.c.a.e.internal.geometry.PatternPaint;
import com.belvovio.metadata.internal.imaging.drawing.awt.internal.geometry.ShapeRasterizer;
import com.belvovio.metadata.internal.imaging.drawing.awt.internal.outline.ShapeComponents;
import com.belvovio.metadata.internal.imaging.drawing.awt.internal.stroke.PathDecomposer;
import com.belvovio.metadata.internal.imaging.drawing.awt.internal.stroke.PathPipeline;
import com.belvovio.metadata.internal.imaging.drawing.awt.internal.stroke.StrokeContext;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;

public class DrawPathRenderer {
    /**
     * When true, canDrawDirect and canRasterize both refuse, so every pen goes through the
     * decomposition pipeline.
     */
    private final boolean forceFallback = false;

    private final RenderContext renderContext;
    /**
     * Shifts a shape by half a pixel on both axes; offsetShape applies it only when needsOffset
     * holds.
     */
    private final AffineTransform halfPixelOffset
            = AffineTransform.getTranslateInstance(0.5, 0.5);
    private static int debugCounter = 0;
    private static String debugPath = "c:/tmp/drawPath-debug.java";

    /**
     * Holds everything drawPath changes: the Graphics2D transform, paint, clip and stroke, the
     * context's transform state and the brush matrix. It is built before prepareDraw and before
     * the brush matrix is changed, so restore puts back the caller's values.
     */
    static class DrawState {
        AffineTransform transform;
        Paint paint;
        Shape clip;
        Stroke stroke;
        AffineMatrix renderTransform;
        AffineMatrix brushTransform;

        DrawState(Graphics context, Graphics2D g, Pen pen) {
            this.transform = g.getTransform();
            this.paint = g.getPaint();
            this.clip = g.getClip();
            this.stroke = g.getStroke();
            this.renderTransform = context.getTransformState();
            this.brushTransform = pen.getBrush().getMatrix();
        }

        public void restore(Graphics context, Graphics2D g, Pen pen) {
            g.setTransform(transform);
            g.setPaint(paint);
            g.setClip(clip);
            g.setStroke(stroke);
            context.restoreTransform(renderTransform);
            pen.getBrush().setMatrix(brushTransform);
        }
    }

    public DrawPathRenderer(RenderContext renderContext) {
        this.renderContext = renderContext;
    }

    private void validateArguments(Pen pen, Shape path) {
        if (pen == null)
            throw new ArgumentNullException("Value of 'pen' cannot be null");
        if (path == null)
            throw new ArgumentNullException("Value of 'path' cannot be null");
    }

    public void drawPath(Pen pen, Shape shape) {
        validateArguments(pen, shape);

        Graphics2D g = renderContext.getGraphics2D();
        TransformedPaint brush = pen.getBrush();

        DrawState state = new DrawState(renderContext, g, pen);
        try {
            renderContext.prepareDraw();
            AffineTransform worldTx = renderContext.getWorldTransform();

            worldTx.preConcatenate(g.getTransform());

            g.setTransform(AffineMatrix.IDENTITY.toAffineTransform());
            // Pattern paints keep their own matrix; any other brush gets the world-to-device
            // mapping folded into its matrix, so its fill moves with the mapped shape.
            if (!(brush instanceof PatternPaint)) {
                AffineMatrix matrix = brush.getMatrix();
                    matrix.concatenate(AffineMatrix.fromTransform(worldTx), 1);
                brush.setMatrix(matrix);
            }

            // A solid brush hands over its plain Paint; other brushes are themselves used as the
            // Paint.
            if (brush instanceof SolidBrush)
                g.setPaint(brush.getPaint());
            else
                g.setPaint(brush);

            // Computed once and shared by the two shortcut tests, the StrokeContext pipeline and
            // drawComponents, so all of them agree on whether the stroke counts as thin.
            boolean narrow = isThinStroke(pen, worldTx);

            // Tested in order: the direct draw handles thin, solid, undashed, uncapped pens with
            // an identity pen transform; the raster route handles texture and pattern brushes
            // under the same conditions; every other pen falls through to decomposition. The early
            // returns still run the finally block.
            if (canDrawDirect(pen, narrow)) {
                drawTransformed(g, pen, worldTx, shape);
                return;
            }
            else
            if (canRasterize(pen, narrow)) {
                rasterizeShape(pen, shape);
                return;
            }

            // scaleFactor(worldTx, 1) is the reciprocal of the transform's scale, for example 0.5
            // for a uniform 2x scale.
            StrokeContext context = new StrokeContext(pen, scaleFactor(worldTx, 1));
            PathPipeline pipeline = new PathPipeline();
            pipeline.setShape(shape);
            pipeline.setContext(context);
            pipeline.setTransform(worldTx);
            pipeline.setThin(narrow);
            for (ShapeComponents shapeComponents : new PathDecomposer(pipeline).decompose().getComponents())
                drawComponents(shapeComponents, narrow);
        }
        finally {
            state.restore(renderContext, g, pen);
        }
    }

    /**
     * Thin strokes draw the body with the Graphics2D's current stroke and fill the caps. Wide
     * strokes fill the body alone when both caps are empty, fill the three pieces one by one when
     * no offset applies, and otherwise merge them into one Area so the overlaps are filled only
     * once.
     */
    private void drawComponents(ShapeComponents components, boolean thin) {
        if (thin) {
            drawShape(components.body);
            fillShape(components.startCap);
            fillShape(components.endCap);
        }
        else {
            if (isEmptyPath(components.startCap) && isEmptyPath(components.endCap))
                fillShape(components.body);
            else if (!needsOffset()) {
                fillShape(components.body);
                fillShape(components.startCap);
                fillShape(components.endCap);
            }
            else
                fillShape(unionComponents(components));
        }
    }

    private Area unionComponents(ShapeComponents components) {
        Area area = new Area(components.body);
        area.add(new Area(components.startCap));
        area.add(new Area(components.endCap));
        return area;
    }

    private void drawShape(Shape shape) {
        Shape offsetShape = offsetShape(shape);
        renderContext.getGraphics2D().draw(offsetShape);
    }

    private void fillShape(Shape shape) {
        Shape offsetShape = offsetShape(shape);
        renderContext.getGraphics2D().fill(offsetShape);
    }

    /**
     * True only when the render mode is 4 or 2 and the paint mode is 0, 3 or 1.
     */
    private boolean needsOffset() {
        return usesSpecialMode() && usesDefaultMode();
    }

    private Shape offsetShape(Shape shape) {
        if (needsOffset())
            shape = halfPixelOffset.createTransformedShape(shape);

        return shape;
    }

    /**
     * Render modes 4 and 2 never give a thin stroke. Otherwise the threshold is 1.5 divided by the
     * scale of the pen transform combined with the world transform. Under a uniform 2x scale the
     * threshold is 0.75, so a 0.5 pen is thin and a 1.0 pen is not. A NaN threshold also counts as
     * thin, and a dashed pen never does.
     */
    private boolean isThinStroke(Pen pen, AffineTransform worldTx) {
        if (usesSpecialMode())
            return false;

        AffineTransform transform = new AffineTransform(pen.getTransform().toAffineTransform());
        transform.concatenate(worldTx);

        float lineWidth = 1.5f;
        float threshold = scaleFactor(transform, lineWidth);

        return (pen.getWidth() <= threshold || Float.isNaN(threshold)) && pen.getDashStyle() == 0;
    }

    private boolean usesSpecialMode() {
        return renderContext.getRenderMode() == 4 || renderContext.getRenderMode() == 2;
    }

    private boolean usesDefaultMode() {
        return renderContext.getPaintMode() == 0
                || renderContext.getPaintMode() == 3
                || renderContext.getPaintMode() == 1;
    }

    private boolean canDrawDirect(Pen pen, boolean thin) {
        if (!thin)
            return false;

        return !forceFallback && (pen.getBrush() instanceof SolidBrush && !pen.hasCustomDash()
                && pen.getDashStyle() == 0 && pen.getStartCap() == 0 && pen.getEndCap() == 0
                && pen.getTransform().isIdentity());
    }

    /**
     * The shape is mapped into device space by hand because the Graphics2D transform is identity
     * at this point. It is drawn with whatever stroke the Graphics2D currently holds.
     */
    private void drawTransformed(Graphics2D g, Pen pen, AffineTransform tx, Shape shape) {
        Shape copy = shape;
        if (!tx.isIdentity())
            copy = tx.createTransformedShape(shape);

        g.draw(copy);
    }

    private boolean canRasterize(Pen pen, boolean thin) {
        if (!thin)
            return false;

        TransformedPaint brush = pen.getBrush();
        return !forceFallback && ((brush instanceof TextureBrush || brush instanceof PatternPaint) && !pen.hasCustomDash()
                && pen.getDashStyle() == 0 && pen.getStartCap() == 0 && pen.getEndCap() == 0
                && pen.getTransform().isIdentity());
    }

    /**
     * Draws the path with a default-colour pen onto a bitmap the size of the target to get a mask.
     * It fills a second bitmap with the pen's brush, starting at the rounded top-left of the path
     * bounds. Then it copies brush pixels to the target only where the mask alpha is non-zero.
     */
    private void rasterizeShape(Pen pen, Shape shape) {
        GraphicsPath path = GraphicsPath.fromShape(shape);
        float left = (float) path.getBounds2D().getMinX();
        float top = (float) path.getBounds2D().getMinY();

        int width = renderContext.target.getWidth();
        int height = renderContext.target.getHeight();

        PixelBitmap bitmapCopy = new PixelBitmap(width, height);
        Graphics g = Graphics.forBitmap(bitmapCopy);
        new ShapeRasterizer(renderContext, null, false).rasterizeTo(g);
        g.drawPath(new Pen(Color2.getDefaultColor()), path);

        PixelBitmap sourceBitmap = new PixelBitmap(width, height);
        g = Graphics.forBitmap(sourceBitmap);
        new ShapeRasterizer(renderContext, null, false).rasterizeTo(g);

        // The fill rectangle starts at the rounded path origin and takes the target size, plus the
        // origin, plus one pixel for its last two values.
        g.fillRegion(pen.getBrush(), new IntRect(Math.round(left), Math.round(top),
                width + Math.round(left) + 1, height + Math.round(top) + 1));

        // Copies pixel by pixel: a PixelBitmap target gets setPixel, and any other target gets a
        // 1x1 drawBitmap copy.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (bitmapCopy.getPixel(x, y).getA() != 0) {
                    if (renderContext.target instanceof PixelBitmap)
                        ((PixelBitmap) renderContext.target).setPixel(x, y, sourceBitmap.getPixel(x, y));
                    else
                        renderContext.drawBitmap(
                                sourceBitmap,
                                new RectangleD(x, y, 1, 1),
                                new RectangleD(x, y, 1, 1),
                                g.getSurface());
                }
            }
        }
    }

    /**
     * Returns scale divided by the transform's linear scale. If either axis scale is exactly 1,
     * scale comes back unchanged even if the other axis differs. Transforms with no general scale
     * or rotation, and those with a negative or NaN determinant, use the largest singular value,
     * which is the square root of the larger eigenvalue of the matrix built from A, B and C.
     * Uniform 2x gives 2, so the result is scale/2. Other transforms use sqrt(det): a 2x3 scale
     * gives about 2.449.
     */
    private float scaleFactor(AffineTransform m, float scale) {
        double scaleX = m.getScaleX();
        double scaleY = m.getScaleY();
        if (scaleX == 1 || scaleY == 1)
            return scale;

        double det = m.getDeterminant();
        double absScale;
        if (((m.getType() & (AffineTransform.TYPE_GENERAL_SCALE | AffineTransform.TYPE_GENERAL_ROTATION))) == 0
                || !(det >= 0)) {
            double d = m.getScaleX();
            double b = m.getShearX();
            double c = m.getShearY();
            double a = m.getScaleY();

            double A = d * d + c * c;
            double B = d * b + c * a;
            double C = b * b + a * a;

            absScale = Math.sqrt((A + C  + Math.sqrt((2 * B)*(2 * B) + (A - C) *(A - C))) / 2);
        }
        else
            absScale = Math.sqrt(det);

        return (float) (scale / absScale);
    }

    /**
     * True when the shape's path iterator has no segments at all.
     */
    private boolean isEmptyPath(Shape shape) {
        return shape.getPathIterator(null).isDone();
    }
}
