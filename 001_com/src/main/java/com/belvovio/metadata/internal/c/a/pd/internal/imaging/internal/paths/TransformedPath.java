package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GroupShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.IStyledShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ShapeVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.matrix.Matrix2;

/**
 * The Transformed Path.
 */
public abstract class TransformedPath extends GroupShape implements IStyledShape {
    /**
     * The transform.
     */
    protected Matrix2 transform;
    /**
     * The content.
     */
    protected GraphicsPath content;

    /**
     * Gets the transform.
     *
     * @return The transform.
     */
    @Override
    public Matrix2 getTransform() {
        return transform;
    }

    /**
     * Sets the transform.
     *
     * @param value The transform.
     */
    public void setTransform(Matrix2 value) {
        transform = value;
    }

    /**
     * Gets the content.
     *
     * @return The content.
     */
    @Override
    public GraphicsPath getContent() {
        return content;
    }

    /**
     * Sets the content.
     *
     * @param value The content.
     */
    public void setContent(GraphicsPath value) {
        content = value;
    }

    /**
     * Applies the given transform combined with this path's own transform.
     */
    @Override
    public void applyTransform(FloatPoint[] points, FloatPoint[] destPoints, Matrix2 transform) {
        // When both the caller's transform and this path's own transform are present, the caller's
        // matrix is copied before multiplying so the argument is left unchanged; otherwise
        // whichever one is non-null is passed on, or null if both are missing.
        Matrix2 matrix = transform;

        if (matrix != null && this.transform != null) {
            matrix = transform.copy();
            matrix.multiply(this.transform);
        } else {
            if (matrix == null)
                matrix = this.transform;
        }

        super.applyTransform(points, destPoints, matrix);
    }

    /**
     * Translate path.
     *
     * @param tx The x-axis value to translate path.
     * @param ty The y-axis value to translate path.
     */
    public final void translate(float tx, float ty) {
        // Order 0 is the default used by every short overload here; the same value is passed
        // through to the matrix append.
        translate(tx, ty, 0);
    }

    /**
     * Translate path.
     *
     * @param tx    The x-axis value to translate path.
     * @param ty    The y-axis value to translate path.
     * @param order The order in which to apply the transform.
     */
    public final void translate(float tx, float ty, int order) {
        Matrix2 matrix = new Matrix2();
        matrix.translate(tx, ty);
        appendTransform(matrix, order);
    }

    /**
     * Scales the path.
     *
     * @param sx Scaling factor for the x-axis.
     * @param sy Scaling factor for the y-axis.
     */
    public final void scale(float sx, float sy) {
        scale(sx, sy, 0);
    }

    /**
     * Scales the path.
     *
     * @param sx    Scaling factor for the x-axis.
     * @param sy    Scaling factor for the y-axis.
     * @param order The order in which to apply the transform.
     */
    public final void scale(float sx, float sy, int order) {
        Matrix2 matrix = new Matrix2();
        matrix.scale(sx, sy);
        appendTransform(matrix, order);
    }

    /**
     * Rotate the path.
     *
     * @param angle Angle to rotate paths around the z-axis.
     */
    public final void rotate(float angle) {
        rotate(angle, 0);
    }

    /**
     * Rotate the path.
     *
     * @param angle Angle to rotate paths around the z-axis.
     * @param order The order in which to apply the transform.
     */
    public final void rotate(float angle, int order) {
        Matrix2 matrix = new Matrix2();
        matrix.rotate(angle);
        appendTransform(matrix, order);
    }

    /**
     * Append transform matrix to path transform matrix.
     *
     * @param matrix The matrix which should be appended to path transform matrix.
     */
    public final void appendTransform(Matrix2 matrix) {
        appendTransform(matrix, 0);
    }

    /**
     * Append transform matrix to path transform matrix.
     *
     * @param matrix The matrix which should be appended to path transform matrix.
     * @param order  The order in which to apply the transform.
     */
    public final void appendTransform(Matrix2 matrix, int order) {
        // The visitor only changes the transform of the content path, never this object's own
        // transform field, so applyTransform still combines it separately.
        accept(new TransformApplier(matrix, order));
    }

    /**
     * Expects every element it visits to be a TransformedPath; visitClipping and visitEffect cast
     * without checking, so another element type throws ClassCastException.
     */
    private static class TransformApplier extends ShapeVisitor {
        final private Matrix2 transform;
        final private int order;

        public TransformApplier(Matrix2 transform, int order) {
            this.transform = transform;
            this.order = order;
        }

        @Override
        public void visitClipping(CanvasElement element) {
            applyTo((TransformedPath) element);
        }

        @Override
        public void visitEffect(GraphicsPath group) {
            applyTo((TransformedPath) group);
        }

        /**
         * A shape without content is skipped. A content path without a transform gets a copy of
         * the matrix, so later appends never change the caller's matrix through a shared
         * reference.
         */
        private void applyTo(TransformedPath shape) {
            GraphicsPath path = shape.getContent();

            if (path != null) {
                if (path.getTransform() == null)
                    path.setTransform(transform.copy());
                else
                    path.getTransform().append(transform, order);
            }
        }
    }
}
