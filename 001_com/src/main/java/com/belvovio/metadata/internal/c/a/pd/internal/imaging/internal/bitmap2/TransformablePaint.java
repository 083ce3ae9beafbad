/*
 * Keeps a Matrix2 transform on top of a Paint that a subclass supplies through getPaint.
 * createContext returns that paint's context, after combining the stored transform into the device
 * transformation when the stored transform reports itself valid. Protected translate, rotate,
 * scale, multiply and reset change the stored matrix in place. getTransform returns
 * transform.copy() and setTransform writes through copyTo. copy clones the object and then gives
 * the clone its own transform.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public abstract class TransformablePaint implements DeepCloneable, Disposable, Paint, Cloneable {
    private Matrix2 transform = new Matrix2();
    protected boolean disposed = false;

    protected abstract Paint getPaint();

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        return createPaintContext(cm, deviceBounds, userBounds, xform, hints);
    }

    protected PaintContext createPaintContext(ColorModel model, Rectangle rectangle, Rectangle2D userBounds, AffineTransform transformation, RenderingHints hints) {
        if (getTransform().isValid()) {
            // The return value of Matrix2.multiply is discarded and order 1 is passed. The same
            // transformation object is then handed to the wrapped paint's createContext.
            Matrix2.multiply(transformation, transform.getAffineTransform(), 1);
        }

        return getPaint().createContext(model, rectangle, userBounds, transformation, hints);
    }

    protected boolean isDisposed() {
        return this.disposed;
    }

    protected void markDisposed() {
        disposed = true;
    }

    @Override
    public int getTransparency() {
        // 1 equals Transparency.OPAQUE; once disposed this is returned without calling getPaint.
        return this.isDisposed() ? 1 : getPaint().getTransparency();
    }

    @Override
    public abstract Object deepClone();

    @Override
    public void dispose() {
        this.release(true);
    }

    /**
     * Empty hook that dispose calls with true. It does not set disposed; only markDisposed does
     * that.
     */
    protected void release(boolean disposing) {
    }

    protected TransformablePaint copy() {
        TransformablePaint result = (TransformablePaint) cloneUnchecked();
        // Object.clone copies the field reference, so without this line the clone and the original
        // would share one Matrix2 and every transform change would reach both.
        result.transform = transform.copy();
        return result;
    }

    public Matrix2 getTransform() {
        return transform.copy();
    }

    public void setTransform(Matrix2 matrix) {
        if (matrix == null) {
            throw new ArgumentNullException("Value cannot be null");
        }

        // Null and invalid matrices are rejected before anything is written, so a failed call
        // leaves the stored transform unchanged.
        if (!matrix.isValid()) {
            throw new ArgumentException("Value is not valid");
        }

        // The value is written into the existing field object; the field itself is never
        // reassigned here.
        matrix.copyTo(transform);
    }

    protected void translate(float x, float y) {
        this.translate(x, y, 0);
    }

    protected void translate(float x, float y, int order) {
        this.transform.translate(x, y, order);
    }

    protected void reset() {
        this.transform.reset();
    }

    protected void rotate(float angle) {
        this.rotate(angle, 0);
    }

    protected void rotate(float angle, int order) {
        this.transform.rotate(angle, order);
    }

    protected void scale(float x, float y) {
        this.scale(x, y, 0);
    }

    protected void scale(float x, float y, int order) {
        this.transform.scale(x, y, order);
    }

    protected void multiply(Matrix2 matrix) {
        this.multiply(matrix, 0);
    }

    // Order 0 puts the given matrix before the current transform, any other order after it.
    protected void multiply(Matrix2 matrix, int order) {
        if (matrix == null) {
            throw new ArgumentNullException("Value of 'matrix' cannot be null");
        }

        if (!matrix.isValid()) {
            throw new ArgumentException("Value of 'matrix' is invalid");
        }

        Matrix2 other = matrix.copy();
        // With order 0 the result is matrix × current, so points pass through the current
        // transform first and then through matrix. Any other order gives current × matrix.
        if (order == 0) {
            other.getAffineTransform().concatenate(transform.getAffineTransform());
            transform.getAffineTransform().setTransform(other.getAffineTransform());
        } else {
            transform.getAffineTransform().concatenate(other.getAffineTransform());
        }
    }

    protected Object cloneUnchecked() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so Object.clone does not throw here; this branch
            // runs only if an overriding clone throws.
            throw new IllegalStateException(e);
        }
    }
}
