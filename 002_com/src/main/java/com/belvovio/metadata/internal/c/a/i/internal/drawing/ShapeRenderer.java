/*
 * Fills shapes with a brush on a canvas's Graphics2D. drawGeometry first tries drawOversized,
 * which handles huge paths at very small device scale by painting a copy shrunk to 1/100 on a
 * canvas scaled by 100. Otherwise, and from inside that path too, paintShape moves the path into
 * device space, snaps hatch-brush paths to pixels, clears the graphics transform and hands the
 * shape on through drawShape to renderShape. renderShape fits the brush matrix to the canvas brush
 * matrix and page unit, sets the paint and fills, with a half-pixel shift in some render modes.
 * Each stage saves the matrix, clip, transform or brush matrix it changes and restores it in a
 * finally block.
 */
package com.belvovio.metadata.internal.c.a.i.internal.drawing;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.font2.GraphicsUtils;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.FillStyle;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.GradientBrush;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.HatchBrush;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.Matrix;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.PathData;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.PlainBrush;
import com.belvovio.metadata.internal.c.a.i.internal.geomutil.MatrixUtils;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.paths.PathUtils;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

class ShapeRenderer {
    private final ImageSaver canvas;
    /**
     * Half-pixel shift used by fillOffset, built once per renderer.
     */
    private final AffineTransform halfPixelOffset = AffineTransform.getTranslateInstance(0.5, 0.5);

    public ShapeRenderer(ImageSaver canvas) {
        this.canvas = canvas;
    }

    /**
     * Normal painting is skipped only when drawOversized reports it has already drawn the path.
     */
    public void drawGeometry(TransformablePaint brush, FillStyle path) {
        if (!drawOversized(brush, path)) {
            paintShape(brush, path);
        }
    }

    /**
     * Requests a fill only; the outline draw in renderShape is never used from here.
     */
    void drawShape(TransformablePaint brush, Shape shape) {
        renderShape(brush, shape, false, true);
    }

    private void renderShape(TransformablePaint brush, Shape shape, boolean stroke, boolean fill) {
        Matrix oldBrushMatrix = null;
        try {
            // Image and plain brushes keep their matrix. Other brushes first take on the canvas
            // brush matrix when it is not identity, and their old matrix is put back in the
            // finally block.
            if (!(brush instanceof ImageBrush) && !(brush instanceof PlainBrush) && !canvas.getBrushMatrix().isIdentity()) {
                oldBrushMatrix = brush.getTransform();
                brush.concatenate2(canvas.getBrushMatrix());
            }

            if (!(brush instanceof ImageBrush)&& !(brush instanceof PlainBrush)) {
                // Scale the brush to the page unit and page scale
                Matrix scaledMatrix = Matrix.wrap(GraphicsUtils.scaleTransform(brush.getTransform().getTransform(), canvas.getPageUnit(), canvas.getPageScale()));
                // The page-scaled matrix is applied only when it is invertible, so a singular
                // result leaves the brush matrix as it was. paintShape resets the brush matrix
                // afterwards if it differs from the one it saved.
                if (scaledMatrix.isInvertible()) {
                    brush.pipeTo(scaledMatrix);
                }
            }
            if (brush instanceof ImageBrush) {
                canvas.getGraphics().setPaint(brush.createPaint());
            }
            else {
                canvas.getGraphics().setPaint(brush);
            }

            // Gradient brushes fill a copy of the shape with every point rounded to whole units.
            if (brush instanceof GradientBrush) {
                shape = normalizeShape(shape);
            }

            if (stroke) {
                canvas.getGraphics().draw(shape);
            }
            if (fill) {
                // Fill with a half-pixel offset where the render modes need it
                fillOffset(shape);
            }
        } finally {
            if (oldBrushMatrix != null) {
                brush.pipeTo(oldBrushMatrix);
            }
        }
    }

    /**
     * Rounds each point to the nearest integer and rebuilds the path with the original point
     * types; Math.round turns (2.5, 3.4) into (3, 3) and (-2.5, 0.6) into (-2, 1).
     */
    private Shape normalizeShape(Shape shape) {
        FillStyle path = FillStyle.fromShape(shape);
        PathData pathData = path.getPathData();
        PointF[] coords = pathData.getPoints();
        for (PointF p : coords) {
            p.setX((float)Math.round(p.getX()));
            p.setY((float)Math.round(p.getY()));
        }
        path = new FillStyle(coords, pathData.getTypes());
        return path.toShape();
    }

    /**
     * Unwraps the shape through PathUtils and transforms it only for a non-null, non-identity
     * transform; otherwise the unwrapped shape is returned as is.
     */
    public static Shape transformShape(Shape shape, AffineTransform transform) {
        Shape tempPath;
        tempPath = PathUtils.unwrap(shape);
        if (transform != null && !transform.isIdentity()) {
            tempPath = transform.createTransformedShape(tempPath);
        }
        return tempPath;
    }

    /**
     * Acts only when a bounds side exceeds 8000 and a device scale factor is below 2e-4 in
     * absolute value. A null path or brush returns false, after which paintShape, called from
     * drawGeometry, throws ArgumentNullException.
     */
    private boolean drawOversized(TransformablePaint brush, FillStyle path) {
        if (path != null && brush != null) {
            Rectangle2D bounds = path.getBounds2D();
            if (bounds.getWidth() > 8000.0 || bounds.getHeight() > 8000.0) {
                float[] scale = MatrixUtils.getScale(Matrix.wrap(canvas.getDeviceTransform()));
                if (Math.abs(scale[0]) < 2.0E-4F || Math.abs(scale[1]) < 2.0E-4F) {
                    // Draw a scaled-down copy with a scaled-up canvas to keep the coordinates in range
                    FillStyle newPath = (FillStyle)path.deepClone();
                    Matrix oldMatrix = canvas.getMatrix();

                    try {
                        // The path shrinks by 0.01 while the canvas grows by 100, so the drawn
                        // size stays the same with coordinates 100 times smaller; a path 10000
                        // wide becomes 100 wide. The brush matrix is scaled by 0.01 in step and
                        // reset from its copy, and the canvas matrix is restored last.
                        newPath.transform(new Matrix(0.01F, 0.0F, 0.0F, 0.01F, 0.0F, 0.0F));
                        canvas.scale(100.0F, 100.0F);
                        Matrix newTransform = brush.getTransform();
                        Matrix origTransform = newTransform.copy();
                        newTransform.scale(0.01F, 0.01F);

                        try {
                            brush.pipeTo(newTransform);
                            paintShape(brush, newPath);
                        } finally {
                            brush.pipeTo(origTransform);
                        }
                    } finally {
                        canvas.setMatrix(oldMatrix);
                    }

                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Paints a shape with the brush in device space and restores the canvas and brush state afterwards.
     *
     * @param brush
     * @param shape
     */
    void paintShape(TransformablePaint brush, Shape shape) {
        if (brush == null) {
            throw new ArgumentNullException("Value of 'brush' cannot be null");
        } else if (shape == null) {
            throw new ArgumentNullException("Value of 'shape' cannot be null");
        } else {
            // Clip, brush matrix and canvas matrix are saved before updateTransform so the finally
            // block can put all three back.
            Shape oldClip = canvas.getGraphics().getClip();
            Matrix brushMatrix = brush.getTransform();
            Shape path = PathUtils.unwrap(shape);
            Matrix savedMatrix = canvas.getMatrix();
            canvas.updateTransform();
            AffineTransform oldTransform = null;
            // When the graphics carries its own transform, that transform is folded into the
            // device transform. This is done on a clone, so the object returned by
            // getDeviceTransform is left as it was. The graphics is set to identity before
            // drawing, so the path is transformed only once.
            if (canvas.hasGraphicsTransform()) {
                oldTransform = canvas.getGraphics().getTransform();
                AffineTransform docTransform = canvas.getDeviceTransform();
                if (!oldTransform.isIdentity()) {
                    docTransform = (AffineTransform)docTransform.clone();
                    docTransform.preConcatenate(oldTransform);
                }

                // Bounds are read before any snapping, so the offset test below uses the path's
                // original position.
                Rectangle2D brushBounds = path.getBounds2D();
                int x = (int)brushBounds.getX();
                int y = (int)brushBounds.getY();
                boolean isIntegerX = GraphicsUtils.compareFloats((float)brushBounds.getX(), x) == 0;
                boolean isIntegerY = GraphicsUtils.compareFloats((float)brushBounds.getY(), y) == 0;
                if (docTransform.isIdentity() && brush instanceof ImageBrush) {
                    if (canvas.getSmoothingMode() != 4 && canvas.getSmoothingMode() == 2) {
                    }
                } else if (brush instanceof HatchBrush && !((HatchBrush)brush).isFixedScale()) {
                    // When the page unit is not pixels, the path is snapped for hatch brushes. It
                    // is scaled by the reciprocal of the converted unit and mapped by the canvas
                    // matrix if invertible. Each point is then rounded up by ceilPoints, and the
                    // path is mapped back by the inverted matrix and the unit scale.
                    boolean wasZoomed = !GraphicsUtils.isPixelUnit(canvas.getPageUnit());
                    if (wasZoomed) {
                        // Snap the path points to whole device pixels
                        double brushPixel = GraphicsUtils.convertUnitsDouble(1, canvas.getPageUnit(), 1.0);
                        float brushPixelScale = (float)brushPixel;

                        FillStyle compound = PathUtils.toCompoundPath(path);
                        compound.transform(new Matrix(1.0f / brushPixelScale, 0, 0, 1.0f / brushPixelScale, 0, 0));

                        if (canvas.getMatrix().isInvertible()) {
                            compound.transform(canvas.getMatrix());
                        }

                        FillStyle roundedPath = ceilPoints(compound);

                        if (canvas.getMatrix().isInvertible()) {
                            Matrix saved = canvas.getMatrix();
                            saved.invert();
                            roundedPath.transform(saved);
                        }

                        roundedPath.transform(new Matrix(brushPixelScale, 0, 0, brushPixelScale, 0, 0));

                        path = PathUtils.unwrap(roundedPath);
                    }

                    // A non-integer bounds origin shifts the path by its distance to the nearest
                    // integer, but only under an identity document transform; for x = 10.3 the
                    // shift is -0.3, divided by a scale of 1.
                    boolean needPixelOffset = brushBounds.getX() != (float) x || brushBounds.getY() != (float) y;
                    double xOffset = Math.round(brushBounds.getX()) - brushBounds.getX();
                    double yOffset = Math.round(brushBounds.getY()) - brushBounds.getY();
                    if (needPixelOffset && docTransform.isIdentity()) {
                        double dx = xOffset / docTransform.getScaleX();
                        double dy = yOffset / docTransform.getScaleY();
                        path = AffineTransform.getTranslateInstance(dx, dy).createTransformedShape(path);
                    }
                }

                path = transformShape(path, docTransform);
            } else {
                // Without a graphics transform, the path is moved by the device transform alone
                // and the graphics transform is left untouched.
                AffineTransform docTransform = canvas.getDeviceTransform();
                if (!docTransform.isIdentity()) {
                    path = docTransform.createTransformedShape(path);
                }
                if (brush instanceof BrushHandle && ((BrushHandle)brush).getPixelOffsetMode() == 4 && canvas.getPixelOffsetMode() == 4) {
                    ((BrushHandle)brush).setPixelOffsetMode(canvas.getPixelOffsetMode());
                }
            }
            if (oldTransform != null) {
                canvas.getGraphics().setTransform(Matrix.IDENTITY.getTransform());
            }
            try {
                drawShape(brush, path);
            } finally {
                // The finally block restores the graphics transform, canvas matrix and clip in
                // that order. It then resets the brush matrix only when it no longer equals the
                // saved one.
                if (oldTransform != null) {
                    canvas.getGraphics().setTransform(oldTransform);
                }
                if (savedMatrix != null) {
                    canvas.setMatrix(savedMatrix);
                }
                canvas.getGraphics().setClip(oldClip);

                if (brushMatrix != null && !brushMatrix.equals(brush.getTransform())) {
                    brush.pipeTo(brushMatrix);
                }
            }
        }
    }

    /**
     * Replaces each point, one per type entry, by its ceiling; (2.1, -0.5) becomes (3, -0.0).
     */
    private FillStyle ceilPoints(FillStyle compound) {
        PointF[] pts = compound.getPoints();
        byte[] types = compound.getTypes();
        for (int p = 0; p < types.length; p++) {
            pts[p] = new PointF((float) Math.ceil(pts[p].getX()), (float) Math.ceil(pts[p].getY()));
        }
        return new FillStyle(pts, types);
    }

    private void fillOffset(Shape shape) {
        // Uses the same half-pixel rule as the stroke code: the shift applies only for pixel
        // offset modes 0, 3 or 1 combined with smoothing mode 4 or 2.
        int capType = canvas.getPixelOffsetMode();
        int smoothingMode = canvas.getSmoothingMode();
        if ((capType == 0 || capType == 3 || capType == 1) &&
                (smoothingMode == 4 || smoothingMode == 2)) {
            shape = this.halfPixelOffset.createTransformedShape(shape);
        }

        canvas.getGraphics().fill(shape);
    }
}
