/*
 * Wraps a java.awt.geom.AffineTransform as a mutable 2D matrix, and its operations change the
 * wrapped transform in place. Constructors build it from six elements, from an identity, or by
 * mapping a rectangle onto a parallelogram. The order-taking methods route through the static
 * concatenate, where order 0 applies the new matrix to points before the current one and order 1
 * after it. getElements exposes the six values as floats, and equals compares those floats.
 * toAffineTransform and fromAffineTransform share the wrapped transform rather than copying it, so
 * a change on either side is seen by both.
 */
package com.belvovio.metadata.internal.c.a.e.internal.geometry;

import com.belvovio.metadata.internal.core.runtime.port.internal.colors.FloatPoint;
import com.belvovio.metadata.internal.core.runtime.port.internal.colors.IntPoint;
import com.belvovio.metadata.internal.core.runtime.port.internal.colors.RectangleD;
import com.belvovio.metadata.internal.core.runtime.port.internal.shapes.MatrixUtil;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.core.runtime.port.system.Disposable;
import com.belvovio.metadata.internal.core.runtime.port.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.runtime.port.system.exceptions.ArgumentNullException;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

public final class AffineMatrix implements Disposable {
    /**
     * A shared mutable instance. Code that needs an identity it can change takes copy() of it, as
     * GraphicsState does when a paint transform is missing.
     */
    public static final AffineMatrix IDENTITY = new AffineMatrix();

    final AffineTransform matrix;

    /**
     * Wraps the given transform without copying it, so later changes through either reference are
     * seen by both.
     */
    AffineMatrix( AffineTransform matrix) {
        this.matrix = matrix;
    }

    public AffineMatrix() {
        this(new AffineTransform());
    }

    public AffineMatrix( RectangleD rect,  FloatPoint[] plgpts) {
        if (plgpts == null)
            throw new ArgumentNullException("Value of 'plgpts' cannot be null");
        if (plgpts.length != 3)
            throw new ArgumentException("Value of 'plgpts' is invalid");
        // Edge vectors of the parallelogram: point 0 to point 1 becomes the image of the
        // rectangle's width, and point 0 to point 2 the image of its height.
        double x00 = plgpts[1].getX() - plgpts[0].getX(), y00 = plgpts[1].getY() - plgpts[0].getY();
        double x01 = plgpts[2].getX() - plgpts[0].getX(), y01 = plgpts[2].getY() - plgpts[0].getY();
        // Dividing by width and height, then translating by the rectangle's negated corner, maps
        // (x, y) to plgpts[0], (x+w, y) to plgpts[1] and (x, y+h) to plgpts[2]. Example: rect (10,
        // 20, 100, 50) with points (0,0), (200,0), (0,100) gives a scale of 2 on both axes, so
        // (10,20) goes to (0,0) and (110,20) to (200,0). A zero width or height gives infinite or
        // NaN elements rather than an exception.
        matrix = new AffineTransform(x00/ rect.getWidth(),  y00 / rect.getWidth(),  x01 / rect.getHeight(),  y01/ rect.getHeight(),
            plgpts[0].getX(), plgpts[0].getY());
        matrix.translate(-rect.getX(), -rect.getY());
    }

    public AffineMatrix( float m00,  float m10,  float m01,  float m11,  float m02,  float m12) {
        this(new AffineTransform(m00, m10, m01, m11, m02, m12));
    }

    public float[] getElements() {
        // The order is m00, m10, m01, m11, m02, m12, which matches the six-float constructor, so
        // new AffineMatrix(e[0], ..., e[5]) rebuilds an equal matrix at float precision.
        return new float[]{(float)getTransform().getScaleX(), (float)getTransform().getShearY(), (float)getTransform().getShearX(), (float)getTransform().getScaleY(), (float)getTransform().getTranslateX(), (float)getTransform().getTranslateY()};
    }

    public boolean isValidMatrix() {
        return MatrixUtil.isValidMatrix(this);
    }

    public boolean isInvertible() {
        // Only a determinant whose magnitude is zero or Double.MIN_VALUE counts as singular; tiny
        // but larger determinants still report invertible.
        return Math.abs(getTransform().getDeterminant()) > java.lang.Double.MIN_VALUE;
    }

    public AffineMatrix copy() {
        // The clone gives an independent transform, unlike fromAffineTransform.
        return new AffineMatrix((AffineTransform) getTransform().clone());
    }

    @Override
    public void dispose() {
    }

    public void copyTo( AffineMatrix other) {
        // Overwrites the other matrix's transform in place, so anything holding that
        // AffineTransform sees the new values.
        other.getTransform().setTransform(getTransform());
    }

    @Override
    public boolean equals(Object obj) {
         // A null from the cast means not equal. Elements are compared after narrowing to float,
         // so doubles that differ below float precision compare equal.
         AffineMatrix other = NumberUtil.cast(obj, AffineMatrix.class);
        if (other == null)
            return false;
        float[] othelem = other.getElements(), elem = getElements();
        boolean res = true;
        for (int i = 0; i < othelem.length; i++) {
            res &= (othelem[i] == elem[i]);
        }
        return res;
    }

    @Override
    public int hashCode() {
        return getTransform().hashCode();
    }

    public void invert() {
        try {
            // createInverse throws before setTransform runs, so a singular matrix is left
            // unchanged and the failure surfaces as ArgumentException.
            matrix.setTransform(matrix.createInverse());
        }
        catch (NoninvertibleTransformException ex) {
            throw new ArgumentException(ex.getMessage(), ex);
        }
    }

    public void concatenate( AffineMatrix mtx) {
        // Defaults to order 0, so the given matrix acts on points before this one.
        concatenate(mtx, 0);
    }

    public void concatenate( AffineMatrix matrix,  int order) {
        if (matrix == null)
            throw new ArgumentNullException("Value of 'matrix' cannot be null");
        concatenate(matrix.getTransform(), order);
    }

    public void reset() {
        getTransform().setToIdentity();
    }

    public void rotate( float angle) {
        // The angle is in degrees and is appended as with order 0, so the rotation acts on points
        // before the existing transform.
        getTransform().rotate(Math.toRadians(angle));
    }

    public void scale( float scaleX,  float scaleY) {
        scale(scaleX, scaleY, 0);
    }

    public void scale( float scaleX,  float scaleY,  int order) {
        concatenate(AffineTransform.getScaleInstance(scaleX, scaleY), order);
    }

    public void transform( IntPoint[] pts) {
        if (pts == null)
            throw new ArgumentNullException("Value of 'pts' cannot be null");
        if (pts.length < 1)
            throw new ArgumentException("Argument 'pts' is invalid");
        // One Point2D.Float is reused for every point, so coordinates pass through float precision
        // before rounding.
        Point2D.Float p = new Point2D.Float();
        for (int i = 0; i < pts.length; i++) {
            p.setLocation(pts[i].getX(), pts[i].getY());
            getTransform().transform(p, p);
            // Math.round rounds halves toward positive infinity, so a point at (1, 1) under a 1.5
            // scale lands on (2, 2).
            pts[i].setX((int) Math.round(p.getX()));
            pts[i].setY((int) Math.round(p.getY()));
        }
    }

    public void transform( FloatPoint[] pts) {
        if (pts == null)
            throw new ArgumentNullException("Value of 'pts' cannot be null");
        if (pts.length < 1)
            throw new ArgumentException("Argument 'pts' is invalid");
        Point2D.Float p = new Point2D.Float();
        for (int i = 0; i < pts.length; i++) {
            p.setLocation(pts[i].getX(), pts[i].getY());
            getTransform().transform(p, p);
            pts[i].setX((float)p.getX());
            pts[i].setY((float)p.getY());
        }
    }

    public void translate( float offsetX,  float offsetY) {
        // Unlike the three-argument overload, this calls AffineTransform.translate directly, which
        // acts as order 0 does.
        getTransform().translate(offsetX, offsetY);
    }

    public void translate( float offsetX,  float offsetY,  int order) {
        concatenate(AffineTransform.getTranslateInstance(offsetX, offsetY), order);
    }

    public AffineTransform getTransform() {
        return matrix;
    }

    private void concatenate( AffineTransform matrix,  int order) {
        concatenate(getTransform(), matrix, order);
    }

    // Order 0 applies m2 before m1, order 1 applies it after m1
    public static void concatenate( AffineTransform m1,  AffineTransform m2,  int order) {
        switch (order) {
            case 0:
                m1.concatenate(m2);
                break;

            case 1:
                m1.preConcatenate(m2);
                break;

            default:
                throw new ArgumentException("Value of 'order' is invalid");
        }
    }

    public static AffineTransform toAffineTransform( AffineMatrix matrix) {
        // Returns the live transform, not a copy; null maps to null.
        return matrix == null ? null : matrix.getTransform();
    }

    public static AffineMatrix fromAffineTransform( AffineTransform transform) {
        return transform == null ? null : new AffineMatrix(transform);
    }
}
