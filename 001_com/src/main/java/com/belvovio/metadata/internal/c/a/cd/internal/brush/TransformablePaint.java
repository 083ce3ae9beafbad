/*
 * An abstract Paint that holds its own Matrix and, when Java2D asks for a paint context, combines
 * that matrix with the device transform before delegating to the Paint a subclass returns from
 * getPaint. Subclasses shape the matrix through the protected translate, rotate, scale and
 * multiply helpers. Transparency reports opaque once makeOpaque has run and otherwise defers to
 * the wrapped paint. Copies are made through Object.clone and then given their own matrix.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.brush;

import com.belvovio.metadata.internal.shaded.graphics.drawing.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.graphics.drawing.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.IDeepCloneable;
import com.belvovio.metadata.internal.shaded.graphics.drawing.internal.drawing2d.Matrix;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public abstract class TransformablePaint implements IDeepCloneable, Disposable, Paint, Cloneable {

	private Matrix transform;

	protected boolean opaque;

	public TransformablePaint() {
		transform = new Matrix();
		opaque = false;
	}

	protected abstract Paint getPaint();

	@Override
	public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
									  AffineTransform xform, RenderingHints hints) {
		return createPaintContext(cm, deviceBounds, userBounds, xform, hints);
	}

	protected PaintContext createPaintContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
											  AffineTransform xform, RenderingHints hints) {

		// getMatrix returns a copy, so this check reads the stored matrix without changing it; a
		// non-invertible matrix is not combined at all.
		if (getMatrix().isInvertible()) {
			Matrix.multiply(xform, transform.getTransform(), 1);
		}

		return getPaint().createContext(cm, deviceBounds, userBounds, xform, hints);
	}

	protected boolean isOpaque() {
		return opaque;
	}

	protected void makeOpaque() {
		opaque = true;
	}

	@Override
	public int getTransparency() {
		// The flag starts false and is set only by makeOpaque; once set, the wrapped paint's
		// transparency is no longer consulted.
		if (this.isOpaque()) {
			return Paint.OPAQUE;
		}

		return getPaint().getTransparency();
	}

	@Override
	public abstract Object deepClone();

	@Override
	public void dispose() {
		disposeResources(true);
	}

	protected void disposeResources(boolean disposing) {
	}

	protected TransformablePaint copyPaint() {
		TransformablePaint tp = (TransformablePaint) cloneInstance();
		// Object.clone is shallow, so without this the copy would share one Matrix with the
		// original and a transform change on either would show in both.
		tp.transform = transform.copy();

		return tp;
	}

	public Matrix getMatrix() {
		// Handing out a copy keeps callers from changing this paint's transform through the
		// returned object.
		return transform.copy();
	}

	public void setMatrix(Matrix value) {
		if (value == null) {
			throw new ArgumentNullException("Value cannot be null");
		}

		if (!value.isInvertible()) {
			throw new ArgumentException("Value is not valid");
		}

		value.copyTo(transform);
	}

	protected void translate(float x, float y) {
		translate(x, y, 0);
	}

	protected void translate(float x, float y, int order) {
		transform.translate(x, y, order);
	}

	protected void resetMatrix() {
		transform.reset();
	}

	protected void rotate(float angle) {
		rotate(angle, 0);
	}

	protected void rotate(float angle, int order) {
		transform.rotate(angle, order);
	}

	protected void scale(float scaleX, float scaleY) {
		scale(scaleX, scaleY, 0);
	}

	protected void scale(float scaleX, float scaleY, int order) {
		transform.scale(scaleX, scaleY, order);
	}

	protected void multiply(Matrix matrix) {
		multiply(matrix, 0);
	}

	protected void multiply(Matrix value, int order) {
		if (value == null) {
			throw new ArgumentNullException("Value of 'matrix' cannot be null");
		}

		if (!value.isInvertible()) {
			throw new ArgumentException("Value of 'matrix' is invalid");
		}

		// Copying keeps the concatenate below from altering the caller's matrix.
		Matrix matrix = value.copy();
		// order 0 prepends the given matrix, any other value appends it
		if (order == 0) {
			matrix.getTransform().concatenate(transform.getTransform());
			transform.getTransform().setTransform(matrix.getTransform());
		} else {
			transform.getTransform().concatenate(matrix.getTransform());
		}
	}

	/**
	 * Creates a shallow copy of this object using {@link Object#clone()}.
	 *
	 * @return the copy
	 */
	protected Object cloneInstance() {
		try {
			// The class implements Cloneable, so this exception is rewrapped as unchecked rather
			// than declared.
			return clone();
		} catch (CloneNotSupportedException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
