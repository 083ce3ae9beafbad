/*
 * Base for paints that wrap a subclass-supplied Paint and add their own affine matrix on top of
 * the device transform when a context is created. The matrix is private: getMatrix returns a copy
 * and setMatrix copies values into it, so callers never hold the live object. applyTransform
 * composes another matrix before or after the current one. forceTransparent makes getTransparency
 * stop asking the wrapped paint. copyWithTransform clones and then gives the clone its own matrix.
 */
package com.belvovio.metadata.internal.awt.colors;

import com.belvovio.metadata.internal.c.a.e.internal.convert.DeepCloneable;
import com.belvovio.metadata.internal.c.a.e.internal.geometry.AffineMatrix;
import com.belvovio.metadata.internal.arrays.system.Disposable;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.system.exceptions.ArgumentNullException;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public abstract class TransformedPaint implements DeepCloneable, Disposable, Paint, Cloneable {
    private AffineMatrix matrix = new AffineMatrix();

    protected abstract Paint getPaint();

    @Override
    public PaintContext createContext(ColorModel colorModel, Rectangle rectangle, Rectangle2D rectangle2D, AffineTransform affineTransform, RenderingHints renderingHints) {
        return createPaintContext(colorModel, rectangle, rectangle2D, affineTransform, renderingHints);
    }

    protected PaintContext createPaintContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        // Apply this paint's own transform to the device transform
        if (getMatrix().isValid()) {
            // The matrix is combined into xform only when it is valid, before the wrapped paint
            // builds its context with that xform.
            AffineMatrix.multiply(xform, matrix.getTransform(), 1);
        }

        return getPaint().createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    /**
     * Set only by forceTransparent; nothing here clears it again.
     */
    protected boolean forcedTransparent = false;

    protected boolean isForcedTransparent() {
        return this.forcedTransparent;
    }

    protected void forceTransparent() {
        forcedTransparent = true;
    }

    @Override
    public int getTransparency() {
        if (isForcedTransparent()) {
            return OPAQUE;
        } else {
            return getPaint().getTransparency();
        }
    }

    @Override
    public abstract Object deepClone();

    @Override
    public void dispose() {
        onDispose(true);
    }

    /**
     * Hook for subclasses; dispose always passes true, and this base does nothing.
     */
    protected void onDispose(boolean disposing) {
    }

    protected TransformedPaint copyWithTransform() {
        TransformedPaint clone = (TransformedPaint) cloneInstance();
        // Object.clone copies fields shallowly, so without this the clone and the original would
        // share one matrix.
        clone.matrix = matrix.copy();
        return clone;
    }

    public AffineMatrix getMatrix() {
        return matrix.copy();
    }

    public void setMatrix(AffineMatrix value) {
        if (value == null) {
            throw new ArgumentNullException("Value cannot be null");
        }
        if (!value.isValid()) {
            throw new ArgumentException("Value is not valid");
        }
        // Values are copied into the existing matrix; the caller's object is not kept.
        value.copyTo(matrix);
    }

    protected void setTransform2(AffineMatrix value) {
        applyTransform(value, 0);
    }

    protected void applyTransform(AffineMatrix matrix, int order) {
        if (matrix == null) {
            throw new ArgumentNullException("Value of 'matrix' cannot be null");
        }
        if (!matrix.isValid()) {
            throw new ArgumentException("Value of 'matrix' is invalid");
        }

        AffineMatrix newMatrix = matrix.copy();
        // With the current matrix a translation by (5,0) and value a scale by 2: order 0 builds
        // scale·translate, mapping (1,0) to (6,0) and then (12,0). Any other order builds
        // translate·scale, mapping (1,0) to (2,0) and then (7,0).
        if (order == 0) {
            newMatrix.getTransform().concatenate(this.matrix.getTransform());
            this.matrix.getTransform().setTransform(newMatrix.getTransform());
        } else {
            this.matrix.getTransform().concatenate(newMatrix.getTransform());
        }
    }

    protected Object cloneInstance() {
        try {
            // This class implements Cloneable, so Object.clone gives a shallow copy; the checked
            // exception is rethrown unchecked.
            return this.clone();
        } catch (CloneNotSupportedException exception) {
            throw new IllegalStateException(exception);
        }
    }
}
