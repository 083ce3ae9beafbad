/*
 * Fills shapes and paths onto the Graphics2D of a PsdGraphics canvas with a given brush. paintPath
 * first tries paintLargePath, which redraws very large paths at reduced scale, and otherwise calls
 * drawShape. drawShape maps the shape into device space and hands off to paintShapeWithOptions,
 * which fits the brush transform, sets the paint and fills through fillShape. In simple render
 * mode it also aligns unwrapped linear-gradient shapes to pixels and resets the Graphics2D
 * transform to identity. The canvas matrix, the Graphics2D transform and clip, and the brush
 * transform are restored in finally blocks on the way out.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.render2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.AffineMatrix;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.LinearGradientPaint;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.MultiStopGradientPaint;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.PathData;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.PsdPath;
import com.belvovio.metadata.internal.imaging.core.psd.internal.drawing.ShapePaint;
import com.belvovio.metadata.internal.imaging.core.psd.internal.graphics.GraphicsHelper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.geometry.MatrixUtil;
import com.belvovio.metadata.internal.imaging.core.psd.internal.geometry.PathUtils;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

class ShapeDrawer {
    private final PsdGraphics canvas;
    /**
     * Half-pixel shift used by fillShape in the same paint and stroke modes as PathDrawer.
     */
    private final AffineTransform halfPixelOffset = AffineTransform.getTranslateInstance(0.5, 0.5);

    public ShapeDrawer(final PsdGraphics renderer) {
        this.canvas = renderer;
    }

    /**
     * paintLargePath returns true when it has already drawn the path, so drawShape runs only when
     * it declined.
     */
    public void paintPath(final PaintBase paint, final PsdPath geometry) {
        if (!paintLargePath(paint, geometry)) {
            drawShape(paint, geometry);
        }
    }

    void paintShape(final PaintBase brush, final Shape shape) {
        paintShapeWithOptions(brush, shape, false, true);
    }

    /**
     * Brushes other than ConstantPath and ShapePaint get the canvas matrix appended when it is not
     * identity. That change is undone in finally, while the later scaling step is left for
     * drawShape to undo.
     */
    private void paintShapeWithOptions(final PaintBase brush, Shape shape, final boolean isStroke, final boolean isFill) {
        AffineMatrix oldMatrix = null;
        try {
            if (!(brush instanceof ConstantPath) && !(brush instanceof ShapePaint) && !canvas.getMatrixState().isIdentity()) {
                oldMatrix = brush.getTransform();
                brush.concatenateTransform(this.canvas.getMatrixState());
            }
            if (!(brush instanceof ConstantPath) && !(brush instanceof ShapePaint)) {
                // A scaled transform that cannot be inverted is dropped, and the brush keeps its
                // current one.
                final AffineMatrix transform = AffineMatrix.wrap(GraphicsHelper.scaleTransform(brush.getTransform().getTransform(), canvas.getFillRule(), canvas.getDashPhase()));
                if (transform.isInvertible()) {
                    brush.setTransform(transform);
                }
            }
            if (brush instanceof ConstantPath) {
                this.canvas.getGraphics().setPaint(brush.createPaint());
            } else {
                this.canvas.getGraphics().setPaint(brush);
            }
            // Multi-stop gradient shapes have their points rounded to whole pixels first.
            if (brush instanceof MultiStopGradientPaint) {
                shape = this.snapToPixels(shape);
            }
            if (isStroke) {
                this.canvas.getGraphics().draw(shape);
            }
            if (isFill) {
                fillShape(shape);
            }
        } finally {
            if (oldMatrix != null) {
                brush.setTransform(oldMatrix);
            }
        }
    }

    /**
     * Rounds each point to the nearest integer, so (2.4, 7.6) becomes (2, 8); the command list is
     * kept as is.
     */
    private Shape snapToPixels(final Shape shape) {
        final PathData path = PsdPath.fromShape(shape).getPathData();
        final PointF[] points = path.getPoints();
        for (final PointF point : points) {
            point.setX(Math.round(point.getX()));
            point.setY(Math.round(point.getY()));
        }
        return new PsdPath(points, path.getCommands()).getInnerPath();
    }

    /**
     * A null or identity matrix returns the unwrapped shape without passing it through a
     * transform.
     */
    public static Shape transformShape(final Shape shapeToProcess, final AffineTransform matrix) {
        final Shape unwrapshape = PathUtils.unwrapShape(shapeToProcess);
        if (matrix == null || matrix.isIdentity()) {
            return unwrapshape;
        }
        return matrix.createTransformedShape(unwrapshape);
    }

    // Very large paths under a near-degenerate device transform are drawn at 1/100 scale.
    private boolean paintLargePath(final PaintBase paint, final PsdPath geometry) {
        // Needs a width or height above 8000 and one of the first two values from MatrixUtil below
        // 0.0002 in magnitude; otherwise returns false.
        if (geometry != null && paint != null) {
            final Rectangle2D bounds = geometry.getBounds2D();
            if (bounds.getWidth() > 8000.0 || bounds.getHeight() > 8000.0) {
                final AffineMatrix matrix = AffineMatrix.wrap(this.canvas.buildDeviceTransform());
                final float[] matrixValues = MatrixUtil.getMatrixValues(matrix);
                if (Math.abs(matrixValues[0]) < 2.0E-4f || Math.abs(matrixValues[1]) < 2.0E-4f) {
                    // Works on a deep copy, so the caller's geometry is left unchanged.
                    final PsdPath geometryScaled = (PsdPath) geometry.deepClone();
                    final AffineMatrix currentTransform = this.canvas.getTransformState();
                    try {
                        // The path shrinks by 100 and the canvas scales by 100, so device geometry
                        // stays the same: a 10000 wide path becomes 100 wide and is drawn 10000
                        // wide again. The paint transform is scaled by 0.01 as well and restored
                        // afterwards.
                        geometryScaled.transform(new AffineMatrix(0.01f, 0.0f, 0.0f, 0.01f, 0.0f, 0.0f));
                        this.canvas.scale(100.0f, 100.0f);
                        final AffineMatrix currentPaintTransform = paint.getTransform();
                        final AffineMatrix oldPaintMatrix = currentPaintTransform.copy();
                        currentPaintTransform.scale(0.01f, 0.01f);
                        try {
                            paint.setTransform(currentPaintTransform);
                            this.drawShape(paint, geometryScaled);
                        } finally {
                            paint.setTransform(oldPaintMatrix);
                        }
                    } finally {
                        // Restores the canvas matrix even if drawing throws, after the paint
                        // transform has been restored.
                        this.canvas.setMatrix(currentTransform);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Throws ArgumentNullException for a null brush or shape. The clip, brush transform and canvas
     * matrix are captured before computeScaledMatrix changes state, so the finally block can
     * return to them.
     */
    void drawShape(final PaintBase brush, final Shape shape0) {
        if (brush == null) {
            throw new ArgumentNullException("Value of 'brush' cannot be null");
        }
        if (shape0 == null) {
            throw new ArgumentNullException("Value of 'shape' cannot be null");
        }
        final Shape clip = this.canvas.getGraphics().getClip();
        final AffineMatrix prevPaintTrans = brush.getTransform();
        Shape shape2 = PathUtils.unwrapShape(shape0);
        final AffineMatrix oldCanvasMatrix = this.canvas.getTransformState();
        this.canvas.computeScaledMatrix();
        AffineTransform prevGraphicsTrans = null;
        // In simple render mode the Graphics2D transform is folded into devTrans and the shape is
        // mapped fully by hand; the clone keeps the transform returned by buildDeviceTransform
        // unchanged.
        if (this.canvas.isSimpleRenderMode()) {
            prevGraphicsTrans = this.canvas.getGraphics().getTransform();
            AffineTransform devTrans = this.canvas.buildDeviceTransform();
            if (!prevGraphicsTrans.isIdentity()) {
                devTrans = (AffineTransform) devTrans.clone();
                devTrans.preConcatenate(prevGraphicsTrans);
            }
            // Bounds are taken from the unwrapped shape before any alignment below, and the later
            // offsets use these original bounds.
            final Rectangle2D shapeBounds = shape2.getBounds2D();
            final int x = (int) shapeBounds.getX();
            final int y = (int) shapeBounds.getY();
            final int pixelOffsetX = ((GraphicsHelper.alignOffset((float) shapeBounds.getX(), x) == 0) ? 1 : 0);
            final int pixelOffsetY = ((GraphicsHelper.alignOffset((float) shapeBounds.getY(), y) == 0) ? 1 : 0);
            if (devTrans.isIdentity() && brush instanceof ConstantPath) {
                if (this.canvas.getPaintMode() != 4 && this.canvas.getPaintMode() == 2) {
                }
            } else if (brush instanceof LinearGradientPaint && !((LinearGradientPaint) brush).isWrapped()) {
                if (!GraphicsHelper.isDisplayUnit(this.canvas.getFillRule())) {
                    // Round the points up in device space, then map them back.
                    final float alignRatio = (float) GraphicsHelper.convertUnitValue(1, this.canvas.getFillRule(), 1.0);
                    PsdPath path = PathUtils.toGeometry(shape2);
                    path.transform(new AffineMatrix(1.0f / alignRatio, 0.0f, 0.0f, 1.0f / alignRatio, 0.0f, 0.0f));
                    if (this.canvas.getTransformState().isInvertible()) {
                        path.transform(this.canvas.getTransformState());
                    }
                    path = this.ceilPoints(path);
                    if (this.canvas.getTransformState().isInvertible()) {
                        final AffineMatrix matrixInvert = this.canvas.getTransformState();
                        matrixInvert.invert();
                        path.transform(matrixInvert);
                    }
                    path.transform(new AffineMatrix(alignRatio, 0.0f, 0.0f, alignRatio, 0.0f, 0.0f));
                    shape2 = PathUtils.unwrapShape(path);
                }
                // Set when the bounds origin is not on whole numbers. With an identity devTrans
                // the shape is then moved by round(x) - x, so an x of 10.6 shifts by 0.4 to start
                // at 11, and 10.3 shifts by -0.3 to start at 10.
                int flag = 0;
                if (shapeBounds.getX() != (float) x || shapeBounds.getY() != (float) y) {
                    flag = 1;
                }
                final double oX = Math.round(shapeBounds.getX()) - shapeBounds.getX();
                final double oY = Math.round(shapeBounds.getY()) - shapeBounds.getY();
                if (flag != 0 && devTrans.isIdentity()) {
                    final AffineTransform atOffset = AffineTransform.getTranslateInstance(oX / devTrans.getScaleX(), oY / devTrans.getScaleY());
                    shape2 = atOffset.createTransformedShape(shape2);
                }
            }
            // Maps the shape into device space; the Graphics2D transform is reset to identity
            // below so it is not applied twice.
            shape2 = transformShape(shape2, devTrans);
        } else {
            // Outside simple render mode only the device transform is applied, and Graphics2D
            // keeps its own transform.
            final AffineTransform newTransform = this.canvas.buildDeviceTransform();
            if (!newTransform.isIdentity()) {
                shape2 = newTransform.createTransformedShape(shape2);
            }
            if (brush instanceof TextureBrush && ((TextureBrush) brush).getWrapMode() == 4 && this.canvas.getStrokeMode() == 4) {
                ((TextureBrush) brush).setColorMode(this.canvas.getStrokeMode());
            }
        }
        if (prevGraphicsTrans != null) {
            this.canvas.getGraphics().setTransform(AffineMatrix.IDENTITY.getTransform());
        }
        try {
            this.paintShape(brush, shape2);
        } finally {
            if (prevGraphicsTrans != null) {
                this.canvas.getGraphics().setTransform(prevGraphicsTrans);
            }
            if (oldCanvasMatrix != null) {
                this.canvas.setMatrix(oldCanvasMatrix);
            }
            this.canvas.getGraphics().setClip(clip);
            // The brush transform is written back only when it changed.
            if (prevPaintTrans != null && !prevPaintTrans.equals(brush.getTransform())) {
                brush.setTransform(prevPaintTrans);
            }
        }
    }

    /**
     * Ceils each point's x and y, so (3.2, -1.7) becomes (4, -1). Points are indexed by the
     * command count, so the point array must be at least that long.
     */
    private PsdPath ceilPoints(final PsdPath path) {
        final PointF[] points = path.getPoints();
        final byte[] commands = path.getPointTypes();
        for (int i = 0; i < commands.length; ++i) {
            points[i] = new PointF((float) Math.ceil(points[i].getX()), (float) Math.ceil(points[i].getY()));
        }
        return new PsdPath(points, commands);
    }

    /**
     * Paint modes 2 or 4 with stroke modes 0, 1 or 3 shift the shape by half a pixel before
     * filling, the same rule PathDrawer uses.
     */
    private void fillShape(Shape shape) {
        final int penMode = canvas.getStrokeMode();
        final int graphicsMode = canvas.getPaintMode();
        if ((penMode == 0 || penMode == 3 || penMode == 1)
                && (graphicsMode == 4 || graphicsMode == 2)) {
            shape = this.halfPixelOffset.createTransformedShape(shape);
        }
        canvas.getGraphics().fill(shape);
    }
}
