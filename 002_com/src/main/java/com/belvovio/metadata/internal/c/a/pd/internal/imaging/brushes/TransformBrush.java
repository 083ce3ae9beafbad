package com.belvovio.metadata.internal.c.a.pd.internal.imaging.brushes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Matrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.SerializableAttribute;

/**
 * Base for brushes that carry a matrix and wrap mode; every mutator raises transformChanged, and
 * that flag is never cleared here.
 */
@SerializableAttribute
public abstract class TransformBrush extends Brush {

	/**
	 * Each brush starts with its own identity matrix; the transform methods below change that
	 * matrix in place.
	 */
	private Matrix transform = new Matrix();
	private int wrapMode;
	/**
	 * Set to true by any change to the transform and never reset in this class, so it means the
	 * transform was changed at least once.
	 */
	private boolean transformChanged;

	/**
	 * Gets how fills drawn with this brush move outside the rectangle that bounds the path.
	 *
	 * @return The wrap mode that specifies how fills drawn with this brush move outside the rectangle that bounds the path.
	 */
	public int getWrapMode() {
		return this.wrapMode;
	}

	/**
	 * Sets how fills drawn with this brush move outside the rectangle that bounds the path.
	 *
	 * @param value The wrap mode that specifies how fills drawn with this brush move outside the rectangle that bounds the path.
	 */
	public void setWrapMode(int value) {
		// Any int is accepted; the range is not checked.
		this.wrapMode = value;
	}

	public Matrix getTransform() {
		// The live matrix is returned; editing it directly does not set transformChanged.
		return this.transform;
	}

	public void setTransform(Matrix value) {
		if (value == null) {
			throw new ArgumentNullException("value");
		}

		// The matrix is stored by reference, so later edits through the caller's matrix bypass
		// transformChanged.
		this.transform = value;
		this.transformChanged = true;
	}

	public boolean isTransformChanged() {
		return this.transformChanged;
	}

	/**
	 * Resets the transform of this brush to identity.
	 */
	public void resetTransform() {
		// Resetting also counts as a change, even if the matrix was already identity.
		this.transform.reset();
		this.transformChanged = true;
	}

	/**
	 * Updates the transform of this brush by multiplying it with the specified matrix.
	 *
	 * @param matrix The matrix by which to multiply the transform of this brush.
	 */
	public void multiplyTransform(Matrix matrix) {
		// The change happens in place on the current matrix, which is shared with anyone holding
		// it from getTransform or setTransform.
		transform.multiply(matrix);
		transformChanged = true;
	}

	/**
	 * Updates the transform of this brush by multiplying it with the specified matrix in the specified order.
	 *
	 * @param matrix The matrix by which to multiply the transform of this brush.
	 * @param order The order in which to multiply the two matrices.
	 */
	public void multiplyTransform(Matrix matrix, int order) {
		// The order value goes to Matrix without being checked.
		transform.multiply(matrix, order);
		transformChanged = true;
	}

	/**
	 * Translates the transform of this brush by the specified translation factors.
	 *
	 * @param dx The value of the x translation.
	 * @param dy The value of the y translation.
	 */
	public void translateTransform(float dx, float dy) {
		transform.translate(dx, dy);
		transformChanged = true;
	}

	/**
	 * Translates the transform of this brush by the specified translation factors and order.
	 *
	 * @param dx The value of the x translation.
	 * @param dy The value of the y translation.
	 * @param order The order in which to apply the transformation.
	 */
	public void translateTransform(float dx, float dy, int order) {
		transform.translate(dx, dy, order);
		transformChanged = true;
	}

	/**
	 * Scales the transform of this brush by the specified scale factors.
	 *
	 * @param sx The value by which to scale this brush in the x axis direction.
	 * @param sy The value by which to scale this brush in the y axis direction.
	 */
	public void scaleTransform(float sx, float sy) {
		transform.scale(sx, sy);
		transformChanged = true;
	}

	/**
	 * Scales the transform of this brush by the specified scale factors and order.
	 *
	 * @param sx The value by which to scale this brush in the x axis direction.
	 * @param sy The value by which to scale this brush in the y axis direction.
	 * @param order The order in which to apply the transformation.
	 */
	public void scaleTransform(float sx, float sy, int order) {
		transform.scale(sx, sy, order);
		transformChanged = true;
	}

	/**
	 * Rotates the transform of this brush by the specified angle.
	 *
	 * @param angle The angle of rotation.
	 */
	public void rotateTransform(float angle) {
		transform.rotate(angle);
		transformChanged = true;
	}

	/**
	 * Rotates the transform of this brush by the specified angle in the specified order.
	 *
	 * @param angle The angle of rotation.
	 * @param order The order in which to apply the rotation.
	 */
	public void rotateTransform(float angle, int order) {
		transform.rotate(angle, order);
		transformChanged = true;
	}
}
