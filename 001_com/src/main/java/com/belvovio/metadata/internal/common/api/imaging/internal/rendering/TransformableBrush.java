/*
 * Base for path elements that have an optional matrix of their own and an optional wrapped
 * VectorPath brush. Bounds are computed under the caller's matrix combined with this matrix. When
 * a brush is wrapped, the brush box and this element's box are intersected and then merged into
 * the caller's running bounds. The translate, scale and rotate methods each build a one-operation
 * matrix and pass it through multiplyTransform. multiplyTransform hands a TransformOperation
 * visitor to accept, and that visitor changes the wrapped brush's matrix. Pen widths and dash
 * patterns are scaled by the larger axis scale of the transform.
 */
package com.belvovio.metadata.internal.common.api.imaging.internal.rendering;

import com.belvovio.metadata.internal.c.a.cd.MatrixOrder;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.cache.ReferenceCache;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.ColorWrapper;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.ElementList;
import com.belvovio.metadata.internal.common.api.imaging.internal.path.ElementVisitor;
import com.belvovio.metadata.internal.common.api.imaging.internal.path.Transformable;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.drawing.path.VectorPath;

/**
 * Provides base functionality for elements, that has transformation.
 */
public abstract class TransformableBrush extends ElementList implements Transformable {

    /**
     * Optional brush. It clips this element's bounds, its references are collected before this
     * element's own, and it is the object that TransformOperation modifies.
     */
    protected VectorPath wrappedBrush;
    /**
     * This element's own matrix, or null for none. It is multiplied into a copy of the caller's
     * matrix when bounds and brush transforms are computed.
     */
    protected Matrix2 transform;

    /**
     * Gets the current transformation matrix.
     *
     * @return current transformation matrix, or null when the transformation is ignored.
     */
    @Override
    public final Matrix2 getTransform() {
        // transformIgnored is inherited. When it is set, callers see no transform even though the
        // field keeps its value, so getEffectiveTransform falls back to a new Matrix2.
        return !transformIgnored ? this.transform : null;
    }

    /**
     * Sets the transformation matrix.
     *
     * @param transform - transformation matrix to set.
     */
    public void setTransform(Matrix2 transform) {
        this.transform = transform;
    }

    /**
     * Gets the wrapped brush, or null if this brush does not wrap any brush.
     *
     * @return wrapped brush
     */
    @Override
    public VectorPath getWrappedBrush() {
        return wrappedBrush;
    }

    public void setWrappedBrush(VectorPath wrappedBrush) {
        this.wrappedBrush = wrappedBrush;
    }

    // Calculate the bounding box of transformed shapes array
    // <param name="minimum">A minimum point.</param>
    // <param name="maximum">A maximum point.</param>
    // <param name="matrix">Transformation matrix.</param>
    // <param name="needBounce"><c>true</c> if need take into account a bounce on antialiasing, false otherwise.</param>
    @Override
    public void calculateBounds(Vector3D[] minimum, Vector3D[] maximum, Matrix2 matrix, boolean needBounce) {
        // Picks the matrix to use. When both exist, it is their product, built on matrix.copy()
        // rather than on matrix itself. Otherwise it is whichever one is non-null, or null when
        // neither is.
        Matrix2 needed;

        if (matrix != null && this.transform != null) {
            needed = matrix.copy();
            needed.multiply(this.transform);
        } else {
            needed = matrix;
            if (needed == null) needed = this.transform;
        }

        if (this.wrappedBrush == null) {
            // With no wrapped brush, the base class writes its bounds straight into the caller's
            // arrays.
            super.calculateBounds(minimum, maximum, needed, needBounce);
        } else {
            Vector3D v, v1, v2, v3;

            // The seeds are inverted extremes (minimum at +MAX, maximum at -MAX), the usual
            // starting point for a running minimum and maximum.
            v = new Vector3D(Double.MAX_VALUE, Double.MAX_VALUE);
            v1 = new Vector3D(-Double.MAX_VALUE, -Double.MAX_VALUE);
            Vector3D[] minRec = new Vector3D[]{v}, maxRec = new Vector3D[]{v1};
            // One-element arrays act as out-parameters. The callee may replace the element, so the
            // result is read back from minRec and maxRec.
            this.wrappedBrush.calculateBounds(minRec, maxRec, needed, needBounce);
            v = minRec[0];
            v1 = maxRec[0];

            // Fresh inverted seeds are used, so the base-class bounds are computed on their own
            // and not merged with the brush bounds.
            v2 = new Vector3D(Double.MAX_VALUE, Double.MAX_VALUE);
            v3 = new Vector3D(-Double.MAX_VALUE, -Double.MAX_VALUE);
            minRec = new Vector3D[]{v2};
            maxRec = new Vector3D[]{v3};
            super.calculateBounds(minRec, maxRec, needed, needBounce);
            v2 = minRec[0];
            v3 = maxRec[0];

            double minX;
            // Intersects the two boxes by taking the larger of the minima and the smaller of the
            // maxima. Example: brush x from 0 to 100 and element x from 20 to 150 give 20 to 100.
            minX = (v2.getX() > v.getX()) ? v2.getX() : v.getX();
            double maxX;
            maxX = (v3.getX() > v1.getX()) ? v1.getX() : v3.getX();
            double minY;
            minY = (v2.getY() > v.getY()) ? v2.getY() : v.getY();
            double maxY;
            maxY = (v3.getY() > v1.getY()) ? v1.getY() : v3.getY();

            // The intersection is then unioned with what the caller has already accumulated.
            // Example: accumulated x from 50 to 60 and intersection 20 to 100 give 20 to 100.
            minX = minX < minimum[0].getX() ? minX : minimum[0].getX();
            maxX = maxX > maximum[0].getX() ? maxX : maximum[0].getX();
            minY = minY < minimum[0].getY() ? minY : minimum[0].getY();
            maxY = maxY > maximum[0].getY() ? maxY : maximum[0].getY();

            // The existing objects are updated rather than replaced, so minimum[0] and maximum[0]
            // must be non-null on entry.
            minimum[0].setX(minX);
            minimum[0].setY(minY);
            maximum[0].setX(maxX);
            maximum[0].setY(maxY);
        }
    }

    /**
     * Updates this transform with the product of itself and a translation transform.
     */
    public final void translate(float x, float y) {
        // Each shorthand overload of translate, scale, rotate and multiplyTransform uses
        // MatrixOrder.Prepend.
        this.translate(x, y, MatrixOrder.Prepend);
    }

    /**
     * Updates this transform with the product of itself and a translation transform.
     */
    public final void translate(float x, float y, MatrixOrder order) {
        // A fresh Matrix2 receives only the translation. It then goes through multiplyTransform,
        // as scale and rotate do.
        Matrix2 matrix = new Matrix2();
        matrix.translate(x, y);
        this.multiplyTransform(matrix, order);
    }

    /**
     * Updates this transform with the product of itself and a scaling transform.
     */
    public final void scale(float x, float y) {
        this.scale(x, y, MatrixOrder.Prepend);
    }

    /**
     * Updates this transform with the product of itself and a scaling transform.
     */
    public final void scale(float x, float y, MatrixOrder order) {
        Matrix2 matrix = new Matrix2();
        matrix.scale(x, y);
        this.multiplyTransform(matrix, order);
    }

    /**
     * Updates this transform with the product of itself and a rotation transform.
     */
    public final void rotate(float angle) {
        this.rotate(angle, MatrixOrder.Prepend);
    }

    /**
     * Updates this transform with the product of itself and a rotation transform.
     */
    public final void rotate(float angle, MatrixOrder order) {
        Matrix2 matrix = new Matrix2();
        matrix.rotate(angle);
        this.multiplyTransform(matrix, order);
    }

    public final void multiplyTransform(Matrix2 matrix) {
        this.multiplyTransform(matrix, MatrixOrder.Prepend);
    }

    public final void multiplyTransform(Matrix2 matrix, MatrixOrder order) {
        // This changes only the wrapped brush's matrix, through TransformOperation. The transform
        // field of this element is not touched here, and nothing happens when no brush is wrapped.
        this.accept(new TransformableBrush.TransformOperation(matrix, order));
    }

    // Intersects the given bounds with the bounds of the wrapped brush.
    @Override
    protected void getClippedBounds(Vector3D min, Vector3D max, Matrix2 matrix, Vector3D[] resultMin,
                                    Vector3D[] resultMax) {
        if (this.wrappedBrush == null) {
            // With no wrapped brush, the base class decides the clipped bounds.
            super.getClippedBounds(min, max, matrix, resultMin, resultMax);
        } else {
            Vector3D brushMin = new Vector3D(Double.MAX_VALUE, Double.MAX_VALUE);
            Vector3D brushMax = new Vector3D(-Double.MAX_VALUE, -Double.MAX_VALUE);
            Vector3D[] minRec = new Vector3D[]{brushMin}, maxRec = new Vector3D[]{brushMax};
            // The brush box is computed under the given matrix only, with needBounce false, so no
            // antialiasing bounce is added.
            this.wrappedBrush.calculateBounds(minRec, maxRec, matrix, false);
            brushMin = minRec[0];
            brushMax = maxRec[0];

            // Clamps the given box to the brush box. Example: given x from 0 to 200 and brush x
            // from 50 to 120 give 50 to 120. Boxes that do not overlap produce a minimum larger
            // than the maximum.
            double minX = brushMin.getX() > min.getX() ? brushMin.getX() : min.getX();
            double minY = brushMin.getY() > min.getY() ? brushMin.getY() : min.getY();
            double maxX = brushMax.getX() < max.getX() ? brushMax.getX() : max.getX();
            double maxY = brushMax.getY() < max.getY() ? brushMax.getY() : max.getY();

            // New vectors go into the result arrays; min and max themselves are not modified.
            resultMin[0] = new Vector3D(minX, minY);
            resultMax[0] = new Vector3D(maxX, maxY);
        }
    }

    // Combines the base transformation with this brush transformation; flags offsets above the tolerance.
    @Override
    protected Matrix2 getBrushTransform(Matrix2 matrix, int mode, double tolerance, boolean[] offsetExceeded) {
        // offsetExceeded[0] is only ever set to true below, never cleared, so a true value already
        // present is kept.
        Matrix2 result = super.getBrushTransform(matrix, mode, tolerance, offsetExceeded);

        if (this.transform != null) {
            // The flag is set when either translation component exceeds tolerance in absolute
            // value. Example: tolerance 0.5 and offsetX -2 set it.
            if (MathUtils.abs(this.transform.getOffsetX()) > tolerance
                    || MathUtils.abs(this.transform.getOffsetY()) > tolerance) {
                offsetExceeded[0] = true;
            }

            // In mode 1 with the flag set, the base result is dropped and only a copy of this
            // element's matrix is returned.
            if (mode == 1 && offsetExceeded[0]) {
                return this.transform.copy();
            }

            // Otherwise the product is built on a copy of the base result, so result itself is not
            // multiplied.
            Matrix2 combined = result.copy();
            combined.multiply(this.transform);
            return combined;
        }

        // With no matrix of its own, the base result is returned unchanged.
        return result;
    }

    @Override
    protected ColorWrapper applyTransformScale(ColorWrapper color, Matrix2 transform) {
        ColorWrapper newColor = super.applyTransformScale(color, transform);

        // A null pen from the base class is passed through unscaled.
        if (newColor != null) {
            // dpiX is the length of (M11, M21) and dpiY is the length of (M12, M22). Example:
            // scale 2 by 3 with no rotation gives dpiX 2 and dpiY 3, so the coefficient is 3 and a
            // width of 1.5 becomes 4.5.
            double dpiX = MathUtils
                    .sqrt(transform.getM11() * transform.getM11()
                            + transform.getM21() * transform.getM21());

            double dpiY = MathUtils
                    .sqrt(transform.getM12() * transform.getM12()
                            + transform.getM22() * transform.getM22());

            double dpiCoefficient = MathUtils.max(dpiY, dpiX);

            // Width and dash offset are scaled on newColor.copy(), not on the object returned by
            // the base class.
            newColor = newColor.copy();
            newColor.setWidth((float) (newColor.getWidth() * dpiCoefficient));
            newColor.setDashOffset((float) (newColor.getDashOffset() * dpiCoefficient));

            if (newColor.getDashPattern() != null && newColor.getDashPattern().length > 0) {
                float[] floats = newColor.getDashPattern();
                // A new array is installed before filling it, so the array held in floats is only
                // read, never written.
                newColor.setDashPattern(new float[floats.length]);

                for (int i = 0; i < newColor.getDashPattern().length; i++) {
                    newColor.getDashPattern()[i] = (float) (floats[i] * dpiCoefficient);
                }
            }
        }

        return newColor;
    }

    /**
     * Collects the references of the wrapped brush and of this brush into the cache.
     *
     * @param color           A pen
     * @param transform       A current transformation
     * @param referencesCache Cache to fill
     */
    @Override
    protected void collectReferences(ColorWrapper color, Matrix2 transform, ReferenceCache referencesCache) {

        // The wrapped brush's references are added to the cache before super adds this element's
        // own.
        if (this.getWrappedBrush() != null) {
            Vector3D maxClip = new Vector3D(-Double.MAX_VALUE, -Double.MAX_VALUE);
            Vector3D minClip = new Vector3D(Double.MAX_VALUE, Double.MAX_VALUE);
            this.getWrappedBrush().collectShapeReferences(maxClip, minClip, transform,
                    0.0, null, false, referencesCache, 2, Double.MAX_VALUE);
        }

        super.collectReferences(color, transform, referencesCache);
    }

    @Override
    protected Matrix2 getEffectiveTransform() {
        // Never returns null: a missing or ignored transform yields a new Matrix2.
        Matrix2 matrix = this.getTransform();
        if (matrix == null) matrix = new Matrix2();
        return matrix;
    }

    /**
     * Visitor that carries one matrix and one order. Both visit overloads cast to
     * TransformableBrush, so visiting any other element throws ClassCastException.
     */
    private static class TransformOperation extends ElementVisitor {
        private final Matrix2 transform;
        private final MatrixOrder order;

        public TransformOperation(Matrix2 transform, MatrixOrder order) {
            this.transform = transform;
            this.order = order;
        }

        @Override
        public void visit(CanvasShape shape) {
            applyTo((TransformableBrush) shape);
        }

        @Override
        public void visit(VectorPath brush) {
            applyTo((TransformableBrush) brush);
        }

        private void applyTo(TransformableBrush shape) {
            // Elements without a wrapped brush are left unchanged.
            if (shape.getWrappedBrush() != null) {
                if (shape.getWrappedBrush().getTransform() == null) {
                    // A brush with no matrix yet receives transform.copy() rather than the
                    // visitor's own matrix object.
                    shape.getWrappedBrush().setTransform(transform.copy());
                } else {
                    // Otherwise the brush's existing matrix is multiplied in place, in the
                    // requested order.
                    shape.getWrappedBrush().getTransform().multiply(transform, order);
                }
            }
        }
    }
}
