package com.belvovio.metadata.internal.c.a.b.internal.graphics;

import com.belvovio.metadata.internal.array.CloseableIterator;
import com.belvovio.metadata.internal.imaging.awt.drawing.internal.array.GraphicsResource;
import com.belvovio.metadata.internal.imaging.awt.drawing.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.awt.drawing.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.pattern.Matrix;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * Paint wrapper with a brush transform; createContext delegates to the concrete brush's paint.
 */
public abstract class BrushBase implements GraphicsResource, CloseableIterator, Paint, Cloneable {

    private Matrix state = new Matrix();

    protected boolean frozen = false;

    /*
    * Returns the actual paint of this brush implementing Java's {@link Paint}
    * interface.
    *
    * @return The instance of {@link Paint} of this brush.
    */
    public abstract Paint getPaint();

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        // Apply the brush transform to the destination coordinate system when it is valid.
        if (this.getState().isValid())
            Matrix.multiply(xform, this.state.toAffineTransform(), 1);

        return getPaint().createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    public abstract Object deepClone();

    /**
     * Marks the brush as frozen.
     */
    public void freeze() {
        setFrozen(true);
    }

    /**
     * Does nothing here, so freeze() has no effect unless a subclass overrides this.
     */
    protected void setFrozen(boolean value) {
    }

    protected BrushBase copyState() {
        BrushBase cloned = (BrushBase) this.cloneObject();
        // The shallow clone shares state until it is replaced here with its own copy.
        cloned.state = this.state.copy(); // Safe copy
        return cloned;
    }

    /**
     * @return A copy of the brush transform.
     */
    public Matrix getState() {
        // Returns a copy, so changing the result does not alter the brush.
        return state.copy(); // make a copy
    }

    /**
     * @param value The transform whose values are copied into this brush.
     */
    public void setState(Matrix value) {
        if (value == null) {
            throw new ArgumentNullException("Value cannot be null");
        }
        if (!value.isValid()) {
            throw new ArgumentException("Value is not valid");
        }
        // Copies the values into the existing matrix, so the caller keeps no link to it.
        value.copyTo(this.state);
    }

    /**
     * Creates a new clone of the brush object.
     */
    protected Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    protected boolean isFrozen() {
        return frozen;
    }

    protected void markFrozen() {
        this.frozen = true;
    }
}
