/*
 * Fills shapes with a brush on the render context's Graphics2D. fillPath first handles paths wider
 * or taller than 8000 under a tiny world scale: it shrinks such a path 100x and scales the context
 * up 100x. It then calls fillTransformed, which records the clip, brush matrix and transform state
 * and maps the shape into device space. Non-fixed linear gradients at a non-unit resolution get
 * extra coordinate snapping. The shape is then filled through paintShape with an identity
 * Graphics2D transform. paintShape adjusts the brush matrix for the device matrix and resolution,
 * picks the Paint, rounds coordinates for texture brush objects and fills with an optional
 * half-pixel offset; both methods restore what they change in finally blocks.
 */
package com.belvovio.metadata.internal.awt.colors;

import com.belvovio.metadata.internal.imaging.drawing.awt.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.drawing.awt.internal.util.MatrixUtil;
import com.belvovio.metadata.internal.imaging.drawing.awt.internal.util.ShapeUtil;
import com.belvovio.metadata.internal.imaging.drawing.awt.internal.rendering.RenderingUtil;
import com.belvovio.metadata.internal.c.a.e.internal.geometry.AffineMatrix;
import com.belvovio.metadata.internal.c.a.e.internal.geometry.GraphicsPath;
import com.belvovio.metadata.internal.c.a.e.internal.geometry.LinearGradientBrush;
import com.belvovio.metadata.internal.imaging.drawing.awt.internal.geometry.PathData;
import com.belvovio.metadata.internal.c.a.e.internal.geometry.PatternPaint;
import com.belvovio.metadata.internal.c.a.e.internal.geometry.TextureBrushObject;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

class FillPathRenderer {
    private final RenderContext renderContext;
    /**
     * Half-pixel shift that fillWithOffset applies in the same mode combination as
     * DrawPathRenderer's offset.
     */
    private final AffineTransform halfPixelOffset
            = AffineTransform.getTranslateInstance(0.5, 0.5);
    private static int debugCounter = 0;
    private static String debugPath = "c:/tmp/fillPath-debug.java";

    public FillPathRenderer(RenderContext renderContext) {
        this.renderContext = renderContext;
    }

    /**
     * If fillOversizedPath already filled the path, it returns true and the normal fill is
     * skipped.
     */
    public void fillPath(TransformedPaint brush, GraphicsPath path) {
        if (fillOversizedPath(brush, path))
            return;
        fillTransformed(brush, path);
    }

    void fillShape(TransformedPaint brush, Shape shape) {
        paintShape(brush, shape, false, true);
    }

    private void paintShape(TransformedPaint brush, Shape shape, boolean draw, boolean fill) {
        AffineMatrix savedMatrix = null;
        try {
            if (!(brush instanceof SolidBrush) && !(brush instanceof PatternPaint) && !renderContext.getDeviceMatrix().isIdentity()) {
                savedMatrix = brush.getMatrix();
                brush.applyTransform(renderContext.getDeviceMatrix());
            }

            if (!(brush instanceof SolidBrush) && !(brush instanceof PatternPaint)) {
                AffineMatrix matrix = AffineMatrix.fromTransform(RenderingUtil.applyResolution(brush.getMatrix().toAffineTransform(), renderContext.getResolutionX(), renderContext.getResolutionY()));
                if (matrix.isNotIdentity())
                    brush.setMatrix(matrix);
            }

            if (brush instanceof SolidBrush)
                renderContext.getGraphics2D().setPaint(brush.getPaint());
            else
                renderContext.getGraphics2D().setPaint(brush);

            // Texture brush objects get their vertices snapped to whole numbers, for example
            // (10.4, 3.6) becomes (10, 4).
            if (brush instanceof TextureBrushObject)
                shape = roundShapeCoordinates(shape);

            if (draw)
                renderContext.getGraphics2D().draw(shape);

            if (fill)
                fillWithOffset(shape);
        }
        finally {
            if (savedMatrix != null)
                brush.setMatrix(savedMatrix);
        }
    }

    /**
     * Rounds each point of a fresh PathData in place and rebuilds the path with the original point
     * types, so curve segments keep their structure.
     */
    private Shape roundShapeCoordinates(Shape shape) {
        PathData pathData = GraphicsPath.fromShape(shape).getPathData();
        FloatPoint[] points = pathData.getPoints();
        for (FloatPoint point : points) {
            point.setX(Math.round(point.getX()));
            point.setY(Math.round(point.getY()));
        }
        return new GraphicsPath(points, pathData.getPointTypes()).getPath();
    }

    /**
     * A null or identity transform returns the ShapeUtil.copy result untransformed.
     */
    public static Shape transformShape(Shape shape, AffineTransform transform) {
        Shape copy = ShapeUtil.copy(shape);
        return (transform == null || transform.isIdentity())
                ? copy
                : transform.createTransformedShape(copy);
    }

    /**
     * Acts only when the path bounds exceed 8000 in width or height and either world-scale factor
     * is below 0.0002. For example, a path 50000 wide under scale 0.0001 is shrunk to 500 while
     * the context is scaled up by 100, so it still covers 5 device units. A null brush or path
     * returns false, which leaves fillTransformed to throw.
     */
    private boolean fillOversizedPath(TransformedPaint brush, GraphicsPath path) {
        if (path == null || brush == null)
            return false;

        Rectangle2D bounds = path.getBounds2D();
        double tooWide = 8000;
        if (!(bounds.getWidth() > tooWide || bounds.getHeight() > tooWide))
            return false;

        AffineTransform m = renderContext.getWorldTransform();
        float[] scale = MatrixUtil.getScales(AffineMatrix.fromTransform(m));

        double absScale = 0.0002;
        if (scale[0] < absScale || scale[1] < absScale) {
            // The 0.01 scale is applied to a deep clone, so the caller's path keeps its
            // coordinates.
            GraphicsPath scaledPath = (GraphicsPath) path.deepClone();

            AffineMatrix savedTransform = renderContext.getTransformState();
            try {
                // draw the path at 1/100 scale with the transform scaled up by 100
                scaledPath.transform(new AffineMatrix(0.01f, 0, 0, 0.01f, 0, 0));
                renderContext.scaleBy(100f, 100f);
                fillTransformed(brush, scaledPath);
            }
            finally {
                renderContext.restoreTransform(savedTransform);
            }
            return true;
        }

        return false;
    }

    void fillTransformed(TransformedPaint brush, Shape shape) {
        if (brush == null)
            throw new ArgumentNullException("Value of 'brush' cannot be null");
        if (shape == null)
            throw new ArgumentNullException("Value of 'shape' cannot be null");

        // The clip, brush matrix and transform state are captured before prepareDraw and restored
        // in the finally block.
        Shape savedClip = renderContext.getGraphics2D().getClip();
        AffineMatrix brushTransform = brush.getMatrix();
        Shape path = ShapeUtil.copy(shape);
        AffineMatrix savedRenderTransform = renderContext.getTransformState();

        renderContext.prepareDraw();

        AffineTransform graphicsTransform = null;
        // With a graphics transform, the world transform is combined with it on a clone, so the
        // context's own world transform is not altered here.
        if (renderContext.hasTransform()) {
            graphicsTransform = renderContext.getGraphics2D().getTransform();


            AffineTransform worldTx = renderContext.getWorldTransform();
            if (!graphicsTransform.isIdentity()) {
                worldTx = (AffineTransform) worldTx.clone();
                worldTx.preConcatenate(graphicsTransform);
            }

            Rectangle2D pathBounds = path.getBounds2D();

            // The casts truncate toward zero, so a bounds x of 10.7 gives 10 and -0.5 gives 0.
            int x = (int) pathBounds.getX();
            int y = (int) pathBounds.getY();

            boolean offsetX = RenderingUtil.subpixelOffset((float) pathBounds.getX(), x) == 0;
            boolean offsetY = RenderingUtil.subpixelOffset((float) pathBounds.getY(), y) == 0;

            if (worldTx.isIdentity() && brush instanceof SolidBrush) {
                if (renderContext.getRenderMode() != 4 && renderContext.getRenderMode() == 2) {}
            }
            else if (brush instanceof LinearGradientBrush && !((LinearGradientBrush) brush).isFixedPoints()) {
                float resolution = 1;
                float size = 0;
                int maxLineNo = 0;
                if (!RenderingUtil.isUnitScale(renderContext.getResolutionX())) {
                    resolution = (float) RenderingUtil.computeScale(1, renderContext.getResolutionX(), 1);
                    GraphicsPath pt = ShapeUtil.toPath(path);

                    // apply 1/resolution scale
                    pt.transform(new AffineMatrix(1 / resolution, 0, 0, 1 / resolution, 0, 0));
                    if (renderContext.getTransformState().isNotIdentity())
                        pt.transform(renderContext.getTransformState());

                    pt = ceilCoordinates(pt);

                    if (renderContext.getTransformState().isNotIdentity()) {
                        AffineMatrix inverse = renderContext.getTransformState();
                        inverse.invert();
                        pt.transform(inverse);
                    }

                    // apply resolution scale
                    pt.transform(new AffineMatrix(resolution, 0, 0,resolution, 0, 0));

                    path = ShapeUtil.copy(pt);
                }

                // isRound holds only when both bounds coordinates are whole numbers. Otherwise the
                // path is shifted so its bounds origin lands on the nearest integer: an origin of
                // (10.3, 4.6) moves by (-0.3, +0.4). The bounds are those of the path before any
                // resolution snapping.
                boolean isRound = pathBounds.getX() == x && pathBounds.getY() == y;
                double roundX = Math.round(pathBounds.getX()) - pathBounds.getX();
                double roundY = Math.round(pathBounds.getY()) - pathBounds.getY();

                if (!isRound)
                    path = AffineTransform.getTranslateInstance(roundX, roundY).createTransformedShape(path);
            }

            path = transformShape(path, worldTx);
        }
        else {
            // Without a graphics transform, only the world transform maps the shape. A texture
            // brush whose wrap mode is 4 gets its flip mode set from the paint mode when that mode
            // is 4.
            AffineTransform worldTx = renderContext.getWorldTransform();
            if (!worldTx.isIdentity())
                path = worldTx.createTransformedShape(path);
            if (brush instanceof TextureBrush) {
                if (((TextureBrush) brush).getWrapMode() == 4
                        && renderContext.getPaintMode() == 4)
                    ((TextureBrush)brush).setFlipMode(renderContext.getPaintMode());
            }
        }

        AffineTransform worldTx = renderContext.getWorldTransform();

        // The path already carries the graphics transform, so the Graphics2D is set to identity
        // for the fill and given back its transform in the finally block.
        if (graphicsTransform != null)
            renderContext.getGraphics2D().setTransform(AffineMatrix.IDENTITY.toAffineTransform());
        try {
            fillShape(brush, path);
        }
        finally {
            if (graphicsTransform != null)
                renderContext.getGraphics2D().setTransform(graphicsTransform);
            if (savedRenderTransform != null)
                renderContext.restoreTransform(savedRenderTransform);
            renderContext.getGraphics2D().setClip(savedClip);
            // The brush matrix is written back only when it differs from the recorded one.
            if (brushTransform != null && !brushTransform.equals(brush.getMatrix()))
                brush.setMatrix(brushTransform);
        }
    }

    /**
     * Replaces every point with its ceiling, so (1.2, -1.7) becomes (2, -1). The loop runs over
     * the point-type count.
     */
    private GraphicsPath ceilCoordinates(GraphicsPath pt) {
        FloatPoint[] points = pt.getPoints();
        byte[] types = pt.getPointTypes();

        for (int i = 0; i < types.length; i++) {
            points[i] = new FloatPoint((float) Math.ceil(points[i].getX()), (float) Math.ceil(points[i].getY()));
        }
        return new GraphicsPath(points, types);
    }

    /**
     * The half-pixel shift applies only for paint mode 0, 3 or 1 combined with render mode 4 or 2.
     */
    private void fillWithOffset(Shape shape) {
        if ((renderContext.getPaintMode() == 0 || renderContext.getPaintMode() == 3 || renderContext.getPaintMode() == 1)
            && (renderContext.getRenderMode() == 4 || renderContext.getRenderMode() == 2))
            shape = halfPixelOffset.createTransformedShape(shape);
        renderContext.getGraphics2D().fill(shape);
    }
}
