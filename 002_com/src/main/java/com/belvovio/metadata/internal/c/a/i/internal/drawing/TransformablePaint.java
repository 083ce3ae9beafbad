/*
 * Base class for a Java2D Paint that carries its own Matrix. Subclasses supply the underlying
 * paint and the deep clone. Each createContext call builds a new paint from createPaint and passes
 * the stored matrix into the device transform before creating the context. Every change to the
 * matrix requires an invertible value, and getTransform hands out copies.
 */
package com.belvovio.metadata.internal.c.a.i.internal.drawing;

import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.DeepCloneable;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.Matrix;
import com.belvovio.metadata.internal.shaded.graphics.imaging.system.Disposable;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

abstract public class TransformablePaint implements DeepCloneable, Disposable, Paint, Cloneable {

    /**
     * Owned here: getters return copies and setters copy in, so outside code cannot change it
     * directly.
     */
    private Matrix transform;
    protected boolean opaque;

    public TransformablePaint() {
        transform = new Matrix();
        opaque = false;
    }

    // Creates the underlying paint object applied to a shape.
    protected abstract Paint createPaint();

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        return createPaintContext(cm, deviceBounds, userBounds, xform, hints);
    }

    protected PaintContext createPaintContext(ColorModel model, Rectangle rectangle, Rectangle2D bounds, AffineTransform affine, RenderingHints hints) {
        // The check runs on a copy, and the matrix is merged only when it is invertible.
        if (getTransform().isInvertible()) {
            Matrix.concatenate(affine, transform.getTransform(), 1);
        }
        Paint p = createPaint();
        return p.createContext(model, rectangle, bounds, affine, hints);
    }

    protected boolean isOpaque() {
        return opaque;
    }

    protected void markOpaque() {
        opaque = true;
    }

    @Override
    public int getTransparency() {
        // Once marked opaque, no paint is built just to report transparency.
        if (isOpaque()) return Transparency.OPAQUE;
        else return createPaint().getTransparency();
    }

    @Override
    abstract public Object deepClone();

    @Override
    public void dispose() {
        onDispose(true);
    }

    protected void onDispose(boolean disposing) { }

    /**
     * The clone is shallow, so the matrix is copied to keep the two objects from sharing one
     * transform.
     */
    protected TransformablePaint copyTransformed() {
        TransformablePaint paint = (TransformablePaint) copyObject();
        paint.transform = transform.copy();
        return paint;
    }

    public Matrix getTransform() {
        return transform.copy();
    }

    public void pipeTo(Matrix value) {
        if (value == null) {
            throw new ArgumentNullException("Value cannot be null");
        }
        if (!value.isInvertible()) {
            throw new ArgumentException("Value is not valid");
        }

        // Values are copied into the existing matrix, so the caller keeps ownership of its
        // argument.
        value.copyTo(transform);
    }

    protected void translate(float x, float y) { translate(x, y, 0); }

    protected void translate(float x, float y, int order) {
        // This delegates to the matrix translation, so x and y are passed as offsets.
        transform.translate(x, y, order);
    }

    protected void concatenate2(Matrix matrix) {
        applyTransform(matrix, 0);
    }

    protected void applyTransform(Matrix matrix, int order) {
        if (matrix == null) {
            throw new ArgumentNullException("Value of 'matrix' cannot be null");
        }
        if (!matrix.isInvertible()) {
            throw new ArgumentException("Value of 'matrix' is invalid");
        }
        // Copying keeps the concatenation in order 0 from changing the caller's matrix.
        Matrix localMatrix = matrix.copy();

        // Order 0 prepends the given matrix, any other order appends it
        if (order == 0) {
            // In AffineTransform terms, order 0 stores matrix × transform, so points pass through
            // the old transform first. Other orders store transform × matrix.
            localMatrix.getTransform().concatenate(transform.getTransform());
            transform.getTransform().setTransform(localMatrix.getTransform());
        } else {
            transform.getTransform().concatenate(localMatrix.getTransform());
        }
    }

    protected Object copyObject() {
        try {
            // Cloneable is implemented, so the exception is wrapped rather than declared.
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
