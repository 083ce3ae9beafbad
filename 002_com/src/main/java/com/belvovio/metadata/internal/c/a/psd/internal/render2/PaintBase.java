package com.belvovio.metadata.internal.c.a.psd.internal.render2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.DeepCloneable;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.Disposable;
import com.belvovio.metadata.internal.imaging.core.psd.internal.geometry.AffineMatrix;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

///<summary>
/// Class implements <see cref="T:System.Drawing.Brush"/> virtual methods for abstract Paint.
///</summary>
/// 
public abstract class PaintBase implements DeepCloneable, Disposable, Paint, Cloneable {

    ///<summary>
    /// Current <see cref="T:System.Drawing.Drawing2D.Matrix"/> transformation.
    ///</summary>
    private AffineMatrix transform = new AffineMatrix();

    ///<summary>
    /// Whether the paint is opaque.
    ///</summary>
    protected boolean opaque = false;

    /**
     * Subclasses supply the underlying Paint. A new one is requested on every context creation and
     * every transparency query.
     */
    protected abstract Paint createPaint();

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        return createPaintContext(cm, deviceBounds, userBounds, xform, hints);
    }

    protected PaintContext createPaintContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        // The local transform is combined only when it is invertible. Otherwise the device
        // transform is passed on unchanged.
        if (getTransform().isInvertible())
            AffineMatrix.concatenateOrdered(xform, this.transform.getTransform(), 1);

        return createPaint().createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    ///<summary>
    /// Returns whether the current brush is opaque.
    ///</summary>
    protected boolean isOpaque() {
        return opaque;
    }

    ///<summary>
    /// Set the current brush is opaque.
    ///</summary>
    protected void setOpaque() {
        this.opaque = true;
    }

    @Override
    public int getTransparency() {
        // Once setOpaque is called, the paint reports OPAQUE without consulting the underlying
        // paint.
        if (isOpaque())
            return Transparency.OPAQUE;

        return createPaint().getTransparency();
    }

    @Override
    public abstract Object deepClone();

    @Override
    public void dispose() {
        // The base onDispose does nothing, so subclasses that hold resources must override it.
        onDispose(true);
    }

    ///<summary>
    /// Called when [dispose]
    ///</summary>
    ///<param name="disposing">if set to <c>true</c> [disposing]</param>
    protected void onDispose(boolean disposing) {
    }

    ///<summary>
    /// Protected shallow copy
    ///</summary>
    protected PaintBase copy() {
        // The clone shares every field except the transform. The transform is copied so that
        // changing one object's matrix leaves the other unchanged.
        PaintBase clone = (PaintBase) cloneObject();
        clone.transform = this.transform.copy();
        return clone;
    }

    ///<summary>
    /// Gets a copy of the geometric transformation for this <see cref="T:System.Drawing.Drawing2D.Matrix"/>.
    ///</summary>
    public AffineMatrix getTransform() {
        // Returns a copy, so changing the result has no effect on this paint.
        return transform.copy();
    }

    ///<summary>
    /// Sets the geometric transformation by copying the given <see cref="T:System.Drawing.Drawing2D.Matrix"/>.
    ///</summary>
    public void setTransform(AffineMatrix value) {
        if (value == null)
            throw new ArgumentNullException("Value cannot be null");
        // Null and non-invertible matrices are rejected. Accepted values are copied into the
        // existing matrix rather than stored by reference.
        if (!value.isInvertible()) throw new InvalidValueException("Value is not valid");
        value.copyTo(this.transform);
    }

    ///<summary>
    /// Translates the local geometric transformation by the specified dimensions.
    /// This method prepends the translation to the transformation.
    ///</summary>
    ///<param name="offsetX">The x value by which to translate this <see cref="T:System.Drawing.Drawing2D.Matrix"/>.</param>
    ///<param name="offsetY">The y value by which to translate this <see cref="T:System.Drawing.Drawing2D.Matrix"/>.</param>
    protected void translate(float offsetX, float offsetY) {
        // Order 0 is what concatenate treats as "value times current".
        this.translate(offsetX, offsetY, 0);
    }

    ///<summary>
    /// Translates the local geometric transformation by the specified dimensions
    /// in the specified order.
    ///</summary>
    ///<param name="offsetX">The x value by which to translate this <see cref="T:System.Drawing.Drawing2D.Matrix"/>.</param>
    ///<param name="offsetY">The y value by which to translate this <see cref="T:System.Drawing.Drawing2D.Matrix"/>.</param>
    ///<param name="value">The transform order (append or prepend).</param>
    protected void translate(float offsetX, float offsetY, int value) {
        this.transform.translate(offsetX, offsetY, value);
    }

    ///<summary>
    /// Multiplies this <see cref="T:System.Drawing.Drawing2D.Matrix"/> by the
    /// specified <see cref="T:System.Drawing.Drawing2D.Matrix"/> by prepending the
    /// specified <see cref="T:System.Drawing.Drawing2D.Matrix"/>.
    ///</summary>
    ///<param name="matrix">The <see cref="T:System.Drawing.Drawing2D.Matrix"/> by which to multiply this
    /// <see cref="T:System.Drawing.Drawing2D.Matrix"/> .
    ///</param>
    protected void concatenate(AffineMatrix matrix) {
        this.concatenate(matrix, 0);
    }

    ///<summary>
    /// Multiplies this <see cref="T:System.Drawing.Drawing2D.Matrix"/> by the
    /// specified <see cref="T:System.Drawing.Drawing2D.Matrix"/> in the specified order.
    ///</summary>
    ///<param name="value">The <see cref="T:System.Drawing.Drawing2D.Matrix"/> by which to multiply by this
    /// <see cref="T:System.Drawing.Drawing2D.Matrix"/> .
    ///</param>
    ///<param name="order">The order in which to perform the multiplication operation.</param>
    protected void concatenate(AffineMatrix value, int order) {
        if (value == null)
            throw new ArgumentNullException("Value of 'matrix' cannot be null");

        // Non-invertible matrices are rejected, which keeps the check at createPaintContext
        // passing for any value set through here.
        if (!value.isInvertible()) throw new InvalidValueException("Value of 'matrix' is invalid");

        AffineMatrix matrix = value.copy();
        // Order 0 sets the transform to value x current. Any other order sets it to current x
        // value, the AffineTransform.concatenate order.
        if (order == 0) {
            matrix.getTransform().concatenate(this.transform.getTransform());
            this.transform.getTransform().setTransform(matrix.getTransform());
        } else {
            this.transform.getTransform().concatenate(matrix.getTransform());
        }
    }

    ///<summary>
    /// Creates a shallow memberwise clone of the current instance.
    ///</summary>
    ///<returns>A shallow copy of the current Object instance.</returns>
    protected Object cloneObject() {

        try {
            // Subclasses inherit Cloneable, so Object.clone does not throw here. The catch only
            // wraps the checked exception.
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
