/*
 * Makes a brush act as an AWT Paint while it carries its own TransformMatrix; subclasses supply
 * the concrete Paint through getPaint. When AWT asks for a paint context, createContext routes to
 * createPaintContext. That method hands the brush matrix, if invertible, to concatenateTransform
 * with the device transform. It then delegates either to a texture built from a rendered
 * ShapeSymbol or to getPaint. The protected translate, rotate, scale and multiply helpers all edit
 * the one matrix field, and clonePaint gives each copy its own matrix.
 */
package com.belvovio.metadata.internal.c.a.n.internal.drawing;

import com.belvovio.metadata.internal.ported.framework.net.internal.arrays2.DeepCloneable;
import com.belvovio.metadata.internal.ported.framework.net.internal.arrays2.Disposable;
import com.belvovio.metadata.internal.c.a.n.internal.drawing2d.ShapeSymbol;
import com.belvovio.metadata.internal.ported.framework.net.internal.drawing2d.TransformMatrix;
import com.belvovio.metadata.internal.ported.framework.net.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.ported.framework.net.system.exceptions.ArgumentNullException;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public abstract class Brush implements DeepCloneable, Disposable, Paint, Cloneable {
    /**
     * getTransform hands out copy() of this field, and setTransform writes into it with copyTo, so
     * callers never receive the field reference itself.
     */
    private TransformMatrix transform = new TransformMatrix();
    /**
     * Set only by markDisposed; getTransparency reads it so a disposed brush can answer without
     * calling getPaint.
     */
    protected boolean disposed = false;

    protected abstract Paint getPaint();


    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
                                      AffineTransform xform, RenderingHints hints) {
        return createPaintContext(cm, deviceBounds, userBounds, xform, hints);
    }

    protected PaintContext createPaintContext(ColorModel referenceContextModel,
                                              Rectangle referenceContextBounds,
                                              Rectangle2D coordinateSpaceVisibleRect,
                                              AffineTransform coordinateSpaceTransform,
                                              RenderingHints coordinateSpaceRenderingHints) {

        // A singular brush matrix is skipped, and the transform AWT passed in is then used as
        // given.
        if (this.getTransform().isInvertible()) {
            TransformMatrix.concatenateTransform(coordinateSpaceTransform,
                    this.transform.getTransform(),
                    1);
        }

        // A ShapeSymbol brush is rasterized with render() and wrapped as a BrushTexture over its
        // whole image, from 0,0 to width,height with wrap mode 0, so the context comes from that
        // texture rather than from getPaint().
        if (this instanceof ShapeSymbol) {
            ImageBase image = ((ShapeSymbol)this).render();
            return new BrushTexture(image, 0, new IntRectangle(0,0, image.getWidth(), image.getHeight())).getPaint()
                    .createContext(referenceContextModel, referenceContextBounds, coordinateSpaceVisibleRect, coordinateSpaceTransform, coordinateSpaceRenderingHints);
        }

        return getPaint().createContext(referenceContextModel, referenceContextBounds, coordinateSpaceVisibleRect, coordinateSpaceTransform, coordinateSpaceRenderingHints);
    }

    protected boolean isDisposed() {
        return disposed;
    }

    protected void markDisposed() {
        this.disposed = true;
    }


    /**
     * Answers OPAQUE after disposal instead of asking getPaint, which in BrushTexture throws once
     * disposed.
     */
    public int getTransparency() {
        if (isDisposed()) {
            return OPAQUE;
        }
        return getPaint().getTransparency();
    }

    abstract public Object deepClone();

    public void dispose() {
        this.onDispose(true);
    }

    protected void onDispose(boolean disposing) {
    }

    //	<returns>
    //	The clone of the brush
    //	</returns>
    protected Brush clonePaint() {
        // cloneObject gives a field-by-field copy that would share the matrix with the original;
        // replacing it with copy() keeps later transform edits on one brush from reaching the
        // other.
        Brush clone = (Brush) this.cloneObject();
        clone.transform = this.transform.copy();
        return clone;
    }

    public TransformMatrix getTransform() {
        return this.transform.copy();
    }

    public void setTransform(TransformMatrix value) {
        // Null is rejected with ArgumentNullException and a non-invertible matrix with
        // ArgumentException before anything is written, so this setter never stores a singular
        // matrix.
        if (value == null) {
            throw new ArgumentNullException("Value cannot be null");
        } else if (!value.isInvertible()) {
            throw new ArgumentException("Value is not valid");
        }
        value.copyTo(this.transform);
    }

    /**
     * The shorter translate, rotate, scale and multiply forms all pass order 0 to their longer
     * forms.
     */
    protected void translate(float dx, float dy) {
        this.translate(dx, dy, 0);
    }

    protected void translate(float dx, float dy, int order) {
        this.transform.translate(dx, dy, order);
    }

    protected void resetTransform() {
        this.transform.setIdentity();
    }

    protected void rotate(float angle) {
        this.rotate(angle, 0);
    }

    protected void rotate(float angle, int order) {
        this.transform.rotate(angle, order);
    }

    protected void scale(float sx, float sy) {
        this.scale(sx, sy, 0);
    }

    protected void scale(float sx, float sy, int order) {
        this.transform.scale(sx, sy, order);
    }

    protected void multiplyTransform(TransformMatrix matrix) {
        this.multiplyTransformOrder(matrix, 0);
    }

    protected void multiplyTransformOrder(TransformMatrix matrix, int separator) {
        if (matrix == null) {
            throw new ArgumentNullException("Value of 'matrix' cannot be null");
        } else if (!matrix.isInvertible()) {
            throw new ArgumentException("Value of 'matrix' is invalid");
        }
        // Validation matches setTransform; the argument is copied first, so the caller's own
        // matrix object is not handed to concatenateTransform.
        TransformMatrix matrix2 = matrix.copy();
        TransformMatrix.concatenateTransform(this.transform.getTransform(), matrix2.getTransform(), separator);
    }

    //	<returns>
    //	The Object that is a clone of the current Object.
    //	</returns>
    protected Object cloneObject() {
        // Brush implements Cloneable, so Object.clone works for every subclass; the checked
        // exception is rethrown unchecked so callers need no throws clause.
        try {
            return clone();
        } catch (CloneNotSupportedException exception) {
            throw new IllegalStateException(exception);
        }
    }

}
