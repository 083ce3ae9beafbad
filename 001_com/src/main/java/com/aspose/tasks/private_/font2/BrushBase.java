/*
 * Base for paints that carry their own 2D transform: a subclass supplies the actual Paint through
 * createPaint, and createContext folds the brush matrix into the device transform before
 * delegating to that Paint's context. The brush owns its matrix. getTransform hands out clones,
 * applyTransform and concatenate4 reject null and non-invertible input, and cloneTransformed gives
 * each copy its own matrix. dispose only calls the onChanged hook, which does nothing unless a
 * subclass overrides it. The frozen flag is only set and read here.
 */
package com.aspose.tasks.private_.font2;

import com.aspose.tasks.exceptions.ArgumentNullException3;
import com.aspose.tasks.exceptions.InvalidArgumentException;
import com.aspose.tasks.private_.convert.Copyable;
import com.aspose.tasks.private_.convert.Disposable;
import com.aspose.tasks.private_.gradient.Matrix2;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public abstract class BrushBase implements Disposable, Copyable, Paint, Cloneable {
    private Matrix2 transform;
    protected boolean frozen;

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        // getTransform returns a clone, so only the invertibility test uses the copy, and the
        // field itself goes to multiply with order flag 1. When the brush matrix is not
        // invertible, multiply is skipped and xform is passed on unchanged.
        if (getTransform().isInvertible())
            Matrix2.multiply(xform, transform.getAffineTransform(), 1);
        return createPaint().createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    public abstract Paint createPaint();

    public BrushBase() {
        this.transform = new Matrix2();
        this.frozen = false;
    }

    @Override
    public abstract Object deepClone();

    public void dispose() {
        onChanged(true);
    }

    protected void onChanged(boolean disposing) {
    }

    protected BrushBase cloneTransformed() {
        // Object.clone copies fields, so without the next line the copy and this brush would share
        // one Matrix2. A later translate or concatenate on either would then move both.
        BrushBase result = (BrushBase) cloneObject();
        result.transform = this.transform.cloneMatrix();
        return result;
    }

    public Matrix2 getTransform() {
        // Callers get a copy, so changing it does not touch the brush; use applyTransform or
        // concatenate3 to change it.
        return this.transform.cloneMatrix();
    }

    public void applyTransform(Matrix2 transform) {
        if (transform == null) {
            throw new ArgumentNullException3("Value cannot be null");
        }
        if (!transform.isInvertible()) {
            throw new InvalidArgumentException("Value is not valid");
        }
        // Both checks run before any write, so a rejected argument leaves the current matrix
        // unchanged.
        transform.copyTo(this.transform);
    }

    protected void translate(float dx, float dy) {
        translate(dx, dy, 0);
    }

    protected void translate(float dx, float dy, int order) {
        this.transform.translate(dx, dy, order);
    }

    public void concatenate3(Matrix2 matrix) {
        concatenate4(matrix, 0);
    }

    protected void concatenate4(Matrix2 matrix, int order) {
        if (matrix == null) {
            throw new ArgumentNullException3("Value of 'matrix' cannot be null");
        }
        if (!matrix.isInvertible()) {
            throw new InvalidArgumentException("Value of 'matrix' is invalid");
        }
        Matrix2 temporaryMatrix = matrix.cloneMatrix();
        // AffineTransform.concatenate(T) sets this to this·T. Order 0 builds M·T in a clone of the
        // argument and stores it, so points take the existing transform T first and the new matrix
        // M after. Any other order stores T·M, which applies M first. The clone keeps the caller's
        // matrix unmodified.
        if (order == 0) {
            temporaryMatrix.getAffineTransform().concatenate(this.transform.getAffineTransform());
            this.transform.getAffineTransform().setTransform(temporaryMatrix.getAffineTransform());
        } else
            this.transform.getAffineTransform().concatenate(temporaryMatrix.getAffineTransform());
    }

    protected Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException ex) {
            // Object.clone throws this only for classes that do not implement Cloneable, which
            // this one does; it is rewrapped here as an unchecked exception.
            throw new IllegalStateException(ex);
        }
    }

    protected boolean isFrozen() {
        return this.frozen;
    }

    protected void freeze() {
        this.frozen = true;
    }
}
