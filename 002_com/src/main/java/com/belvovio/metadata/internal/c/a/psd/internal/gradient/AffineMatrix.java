package com.belvovio.metadata.internal.c.a.psd.internal.gradient;

import com.belvovio.metadata.internal.imaging.lib.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.paths.MatrixUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.Point3;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

/**
 * 6 coefficient affine matrix.
 */
public final class AffineMatrix implements Disposable {
    /**
     * Shared and mutable; callers needing an identity to modify should copy it first, as
     * GraphicsState does.
     */
    public static final AffineMatrix IDENTITY = new AffineMatrix();

    final AffineTransform transform;

    /**
     * Creates an AffineMatrix wrapper of a 6-coefficient affine matrix.
     * This constructor is required internally.
     *
     * @param transform the wrapped transform
     */
    AffineMatrix(AffineTransform transform) {
        this.transform = transform;
    }

    /**
     * Creates the AffineMatrix identity matrix.
     */
    public AffineMatrix() {
        this(new AffineTransform());
    }

    /**
     * Initializes a new instance of the AffineMatrix class.
     *
     * @param dstplg       the destination.
     * @param plgpts       a destination
     */
    public AffineMatrix(RectangleF dstplg, PointF[] plgpts) {
        if (plgpts == null)
            throw new ArgumentNullException("Value of 'plgpts' cannot be null");

        if (plgpts.length != 3)
            throw new InvalidValueException("Value of 'plgpts' is invalid");

        double translateX = plgpts[1].getX() - plgpts[0].getX();
        double translateY = plgpts[1].getY() - plgpts[0].getY();
        double translateX2 = plgpts[2].getX() - plgpts[0].getX();
        double translateY2 = plgpts[2].getY() - plgpts[0].getY();

        transform = new AffineTransform(translateX / dstplg.getWidth(),
                translateY / dstplg.getWidth(),
                translateX2 / dstplg.getHeight(),
                translateY2 / dstplg.getHeight(),
                plgpts[0].getX(),
                plgpts[0].getY());

        // Applied after the mapping so the rectangle origin, not (0,0), lands on plgpts[0].
        transform.translate(-dstplg.getX(), -dstplg.getY());
    }

    /**
     * Initializes a new instance of the AffineMatrix class.
     *
     * @param m11 The number placed in the first row and first column of the matrix.
     * @param m12 The number placed in the first row and second column of the matrix.
     * @param m21 The number placed in the second row and first column of the matrix.
     * @param m22 The number placed in the second row and second column of the matrix.
     * @param offsetX
     * @param offsetY
     */
    public AffineMatrix(float m11, float m12, float m21, float m22, float offsetX, float offsetY) {
        this(new AffineTransform(m11, m12, m21, m22, offsetX, offsetY));
    }

    /**
     * Returns the transformation matrix represented by this affine transformation matrix.
     *
     * @return 1 x 6 floating-point array representing the transformation matrix represented by this AffineMatrix.
     */
    public float[] toArray() {
        AffineTransform _matrix = getTransform();
        return new float[]{
                (float) _matrix.getScaleX(),
                (float) _matrix.getShearY(),
                (float) _matrix.getShearX(),
                (float) _matrix.getScaleY(),
                (float) _matrix.getTranslateX(),
                (float) _matrix.getTranslateY()
        };
    }

    /**
     * Gets a value indicating whether this AffineMatrix is the identity matrix.
     *
     * @return True if this AffineMatrix is the identity matrix; otherwise, false.
     */
    public boolean isIdentity() {
        return MatrixUtil.isIdentity(this);
    }

    /**
     * Gets a value indicating whether this AffineMatrix is invertible.
     *
     * @return True if this AffineMatrix is invertible; otherwise, false.
     */
    public boolean isInvertible() {
        // Any nonzero determinant counts as invertible, even tiny ones that invert to very large
        // values.
        return Math.abs(getTransform().getDeterminant()) > Double.MIN_VALUE;
    }

    /**
     * Gets the x translation value (the dx value, or the element in the third row and first column) of this AffineMatrix.
     *
     * @return
     */
    public float getOffsetX() {
        return (float) getTransform().getTranslateX();
    }

    /**
     * Gets the y translation value (the dy value, or the element in the third row and second column) of this AffineMatrix.
     *
     * @return
     */
    public float getOffsetY() {
        return (float) getTransform().getTranslateY();
    }

    /**
     * Creates an exact copy of this AffineMatrix.
     *
     * @return An exact copy of this matrix
     */
    public AffineMatrix copy() {
        return new AffineMatrix((AffineTransform) getTransform().clone());
    }

    /**
     * Does nothing; this matrix holds no resources to release.
     */
    @Override
    public void dispose() {
    }

    /**
     * Replaces the 6 affine matrix elements of the specified destination matrix object with
     * the 6 affine matrix elements of this matrix object.
     *
     * @param destMatrix The destination matrix object.
     */
    public void copyTo(AffineMatrix destMatrix) {
        destMatrix.getTransform().setTransform(this.getTransform());
    }

    /**
     * Compares the float-rounded coefficients, while hashCode uses the double transform, so two
     * matrices equal here may still hash differently.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AffineMatrix))
            return false;

        AffineMatrix matrix = (AffineMatrix) obj;

        float[] a = matrix.toArray();
        float[] b = this.toArray();

        boolean equals = true;
        for (int i = 0; i < a.length; i++) {
            equals &= a[i] == b[i];
        }
        return equals;
    }

    @Override
    public int hashCode() {
        return getTransform().hashCode();
    }

    /**
     * Inverts this object.
     */
    public void invert() {
        try {
            // createInverse throws when the determinant is zero; the matrix is left unchanged in
            // that case.
            transform.setTransform(transform.createInverse());
        } catch (NoninvertibleTransformException ex) {
            throw new InvalidValueException(ex.getMessage(), ex);
        }
    }

    /**
     * Multiplies this AffineMatrix by the given matrix, using order 0.
     *
     * @param matrix A matrix that specifies the 6 affine matrix to multiply with this matrix.
     */
    public void append(AffineMatrix matrix) {
        concatenate(matrix, 0);
    }


    /**
     * Multiplies this AffineMatrix by the given matrix in the given order.
     *
     * @param matrix A matrix that specifies the 6 affine matrix to multiply with this matrix.
     * @param order  0 to concatenate, 1 to pre-concatenate.
     */
    public void concatenate(AffineMatrix matrix, int order) {
        if (matrix == null) {
            throw new ArgumentNullException("Value of 'matrix' cannot be null");
        }
        concatenate(matrix.getTransform(), order);
    }

    /**
     * Resets this AffineMatrix to have the elements of the identity matrix.
     */
    public void setIdentity() {
        getTransform().setToIdentity();
    }


    /**
     * Applies the specified rotation to this AffineMatrix.
     *
     * @param angle The angle of rotation, in degrees.
     */
    public void rotate3(float angle) {
        getTransform().rotate(Math.toRadians(angle));
    }

    /**
     * Applies the specified rotation about the specified point to this AffineMatrix object.
     *
     * @param angle  The angle of rotation, in degrees.
     * @param center  rotation
     */
    public void rotateAbout(float angle, PointF center) {
        // Rotates about center in this matrix's own coordinate space.
        getTransform().rotate(Math.toRadians(angle), center.getX(), center.getY());
    }

    /**
     * Applies the specified scale vector to this AffineMatrix, using order 0.
     *
     * @param scaleX The value by which to scale this AffineMatrix in the x-axis direction.
     * @param scaleY The value by which to scale this AffineMatrix in the y-axis direction.
     */
    public void scale(float scaleX, float scaleY) {
        scale(scaleX, scaleY, 0);
    }

    /**
     * Applies the specified scale vector to this AffineMatrix using a specified order.
     *
     * @param scaleX The value by which to scale this AffineMatrix in the x-axis direction.
     * @param scaleY The value by which to scale this AffineMatrix in the y-axis direction.
     * @param order The order in which to apply the scale.
     */
    public void scale(float scaleX, float scaleY, int order)
    {
        concatenate( AffineTransform.getScaleInstance(scaleX, scaleY), order);
    }


    /**
     * Applies the specified affine transformation to the specified array of point objects.
     *
     * @param pts The array of Point3 objects to transform.
     */
    public void  transformPoints(Point3[] pts) {
        if (pts == null) {
            throw new ArgumentNullException("Value of 'pts' cannot be null");
        }
        // An empty array is rejected, not treated as a no-op.
        if (pts.length < 1) {
            throw new InvalidValueException("Argument 'pts' is invalid");
        }

        Point2D.Float tempPoint = new Point2D.Float();

        for (Point3 pt : pts) {
            tempPoint.setLocation(pt.getX(), pt.getY());

            getTransform().transform(tempPoint, tempPoint);

            // Results are rounded to the nearest integer; (1.5, 2.4) becomes (2, 2).
            pt.setX((int) Math.round(tempPoint.getX()));
            pt.setY((int) Math.round(tempPoint.getY()));
        }
    }

    /**
     * Applies the specified affine transformation to the specified array of point objects.
     *
     * @param pts The array of PointF objects to transform.
     */
    public void transformPoints(PointF[] pts) {
        if (pts == null) {
            throw new ArgumentNullException("Value of 'pts' cannot be null");
        }
        if (pts.length < 1) {
            throw new InvalidValueException("Argument 'pts' is invalid");
        }

        Point2D.Float tempPoint = new Point2D.Float();

        for (PointF pt : pts) {
            tempPoint.setLocation(pt.getX(), pt.getY());

            getTransform().transform(tempPoint, tempPoint);

            pt.setX((float) tempPoint.getX());
            pt.setY((float) tempPoint.getY());
        }
    }


    /**
     * Applies the specified translation vector to this AffineMatrix.
     *
     * @param offsetX The x value by which to translate this AffineMatrix.
     * @param offsetY The y value by which to translate this AffineMatrix.
     */
    public void translate5(float offsetX, float offsetY) {
        // Always concatenates, the same as translate4 with order 0.
        getTransform().translate(offsetX, offsetY);
    }

    /**
     * Applies the specified translation vector to this AffineMatrix using a specified order.
     *
     * @param offsetX The x value by which to translate this AffineMatrix.
     * @param offsetY The y value by which to translate this AffineMatrix.
     * @param order The order in which to apply the translation.
     */
    public void translate4(float offsetX, float offsetY, int order) {
        concatenate(AffineTransform.getTranslateInstance(offsetX, offsetY), order);
    }


    public AffineTransform getTransform() {
        return transform;
    }

    private void concatenate(AffineTransform affinetransform, int order) {
        concatenateOrdered(getTransform(), affinetransform, order);
    }

    /**
     * Shared ordering rule for both wrapper and raw transforms.
     */
    public static void concatenateOrdered(AffineTransform thisTransform, AffineTransform affinetransform, int order) {
        switch (order) {
            case 0:
                thisTransform.concatenate(affinetransform); break;
            case 1:
                thisTransform.preConcatenate(affinetransform); break;
            default:
                throw new InvalidValueException("Value of 'order' is invalid");
        }
    }

    /**
     * Null-tolerant conversions; wrap shares the given transform rather than copying it.
     */
    public static AffineTransform toAffine(AffineMatrix m1){
        return m1 == null
                ? null
                : m1.getTransform();
    }
    public static AffineMatrix wrap(AffineTransform m1){
        return m1 == null
                ? null
                : new AffineMatrix(m1);
    }

}
