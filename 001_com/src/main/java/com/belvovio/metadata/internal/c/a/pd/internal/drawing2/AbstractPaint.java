/*
 * Base class for AWT paints that keep their own Matrix2 transform. Subclasses supply the concrete
 * java.awt.Paint through createPaint. createContext hands off to createPaintContext, which uses
 * that paint, except for PatternBrush instances, which are drawn through a ShaderPaint built over
 * the brush image. The transform is only copied in and out, so no outside matrix shares this
 * object's state. A locked paint reports itself as opaque.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.PatternBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DeepCloneable;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public abstract class AbstractPaint implements Disposable, DeepCloneable, Paint, Cloneable {
    /**
     * Owned by this object alone: getTransform returns a copy and setTransform copies into it. A
     * caller's matrix therefore never becomes this field.
     */
    private Matrix2 transform = new Matrix2();
    /**
     * Set by lock(), and nothing here clears it. Its only effect in this class is on
     * getTransparency.
     */
    protected boolean locked = false;

    /**
     * Called on every createContext and on every unlocked getTransparency call, so it should be
     * cheap to call repeatedly.
     */
    protected abstract Paint createPaint();

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        return createPaintContext(cm, deviceBounds, userBounds, xform, hints);
    }

    protected PaintContext createPaintContext(ColorModel model, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform transform, RenderingHints hints) {
        // getTransform returns a copy, so this validity check does not touch the stored matrix.
        if (this.getTransform().isValid()) {
            Matrix2.multiply(transform, this.transform.toAffineTransform(), 1);
        }
        // A PatternBrush skips its own createPaint and paints its image through a ShaderPaint
        // whose rectangle starts at the origin and covers the whole image.
        if (this instanceof PatternBrush) {
            ImageBase image = ((PatternBrush) this).getImage();
            return new ShaderPaint(image, 0, new Rectangle2(0, 0, image.getWidth13(),
                    image.getHeight13())).createPaint().createContext(model, deviceBounds, userBounds, transform, hints);

        } else {
            return createPaint().createContext(model, deviceBounds, userBounds, transform, hints);
        }
    }

    protected boolean isLocked() {
        return this.locked;
    }

    protected void lock() {
        this.locked = true;
    }

    @Override
    public int getTransparency() {
        // Locked paints return OPAQUE without building a Paint at all.
        if (this.isLocked()) {
            return OPAQUE;
        }

        return createPaint().getTransparency();
    }

    /**
     * Creates a copy of the object.
     **/
    @Override
    public abstract Object deepClone();

    @Override
    public void dispose() {
        // Subclasses release resources by overriding onDispose, which is always called here with
        // true.
        onDispose(true);
    }

    protected void onDispose(boolean disposing) {

    }

    protected AbstractPaint copy() {
        AbstractPaint paint = (AbstractPaint) cloneObject();
        // Object.clone copies fields one by one, so without this line the copy and the original
        // would share one Matrix2.
        paint.transform = this.transform.copy();
        return paint;
    }

    /**
     * Transformations matrix
     *
     * @return transformations matrix.
     */

    public Matrix2 getTransform() {
        // Changing the returned matrix leaves this paint unchanged; apply edits through
        // setTransform.
        return this.transform.copy();
    }

    public void setTransform(Matrix2 value) {
        // A null value and an invalid value are both rejected. A valid one is copied into the
        // existing matrix, so the caller keeps its own instance.
        if (value == null) {
            throw new ArgumentNullException3("Value cannot be null");

        }
        if (value.isValid()) {
            value.copyTo(this.transform);

        } else {
            throw new ArgumentException2("Value is not valid");
        }
    }

    protected void translate(float dx, float dy) {
        // The overloads without an order argument pass 0, and Matrix2 decides what that order
        // means. The same holds for rotate, scale and multiply.
        this.translate(dx, dy, 0);
    }

    protected void translate(float float1, float float2, int matrixOrder) {
        this.transform.translate(float1, float2, matrixOrder);
    }

    protected void resetTransform() {
        this.transform.reset();
    }

    protected void rotate(float angle) {
        this.rotate(angle, 0);
    }

    protected void rotate(float angle, int order) {
        this.transform.rotate(angle, order);
    }

    protected void multiply(Matrix2 matrix) {
        this.multiply(matrix, 0);
    }

    protected void multiply(Matrix2 matrix, int order) {
        if (matrix == null) {
            throw new ArgumentNullException3("Value of 'matrix' cannot be null");

        }
        // Validity is checked before the argument is copied and combined.
        if (matrix.isValid()) {
            matrix = matrix.copy();
            Matrix2.multiply(this.transform.toAffineTransform(), matrix.toAffineTransform(), order);

        } else {
            throw new ArgumentException2("Value of 'matrix' is invalid");
        }
    }

    protected void scale(float sx, float sy) {
        this.scale(sx, sy, 0);
    }

    protected void scale(float float1, float float2, int matrixOrder) {
        this.transform.scale(float1, float2, matrixOrder);
    }

    protected Object cloneObject() {
        try {
            // The class implements Cloneable, so this catch only turns the checked exception into
            // an unchecked one.
            return this.clone();

        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
