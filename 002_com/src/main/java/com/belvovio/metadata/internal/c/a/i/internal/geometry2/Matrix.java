package com.belvovio.metadata.internal.c.a.i.internal.geometry2;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointI;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.i.internal.shapes.MatrixHelper;
import com.belvovio.metadata.internal.c.a.i.system.Disposable;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

/**
 * Affine Transformation matrix
 * 
 */
public final class Matrix implements Disposable
{
	public static final Matrix IDENTITY = new Matrix();

	/**
	 * Transformation between peers coordinate planes
	 */
	final AffineTransform transform;

	/**
	 * Wrapping Transform to a newly allocated {@link Matrix}
	 */
	Matrix(AffineTransform transform)
	{
		this.transform = transform;
	}

	/**
	 * Initializes a new instance of the
	 * {@link com.belvovio.metadata.internal.c.a.i.internal.geometry2.Matrix} class
	 * as the identity matrix
	 */
	public Matrix()
	{
		this(new AffineTransform());
	}

	/**
	 * Initializes a new instance of the
	 * {@link com.belvovio.metadata.internal.c.a.i.internal.geometry2.Matrix} class
	 * that maps the rectangle to the parallelogram given by three points.
	 * 
	 * @param rectangle
	 *            Some rectangle
	 * @param plgpts
	 *            Array of points
	 */
	public Matrix(RectangleF rectangle, PointF[] plgpts)
	{
		// The transform field is final and is assigned only here in this constructor.
		super();

		// [Args]
		if (plgpts == null)
			throw new ArgumentNullException("Value of 'plgpts' cannot be null");
		else if (plgpts.length != 3)
			throw new ArgumentException("Value of 'plgpts' is invalid");
		// [/Args]

		PointF pt0 = plgpts[0];
		PointF pt1 = plgpts[1];
		PointF pt2 = plgpts[2];

		// These are the edge vectors of the parallelogram from pt0 to pt1 and from pt0 to pt2.
		// Dividing by the rectangle size makes the rectangle's width map onto u and its height
		// onto v.
		double dux = pt1.getX() - pt0.getX();
		double duy = pt1.getY() - pt0.getY();
		double dvx = pt2.getX() - pt0.getX();
		double dvy = pt2.getY() - pt0.getY();

		// A zero width or height gives an infinite or NaN matrix element.
		transform = new AffineTransform(
				dux / rectangle.getWidth(),
				duy / rectangle.getWidth(),
				dvx / rectangle.getHeight(),
				dvy / rectangle.getHeight(),
				pt0.getX(),
				pt0.getY());

		// Shifts the rectangle's origin to zero before the mapping. For example, with rect
		// (10,10,2,2) and points (0,0),(4,0),(0,4), the point (10,10) maps to (0,0) and (12,12)
		// maps to (4,4).
		transform.translate(-rectangle.getX(), -rectangle.getY());
	}

	/**
	 * Initializes a new instance of the
	 * {@link com.belvovio.metadata.internal.c.a.i.internal.geometry2.Matrix} class
	 * with the elements specified in the array.
	 * 
	 * @param m11
	 *            - the X scaling vector
	 * @param m12
	 *            - the Y shearing vector
	 * @param m21
	 *            - the X shearing vector
	 * @param m22
	 *            - the Y scaling vector
	 * @param dx
	 *            - horizontal translation
	 * @param dy
	 *            - vertical translation
	 */
	public Matrix(float m11, float m12,
			float m21, float m22, float dx, float dy)
	{
		this(new AffineTransform(m11, m12, m21, m22, dx, dy));
	}

	/**
	 * Converts {@link Matrix#getTransform()} into array representation
	 * 
	 * @return Matrix representation of float dimensions
	 */
	public float[] toArray()
	{
		AffineTransform transform = this.getTransform();
		// The order is m11, m12, m21, m22, dx, dy, which is the same order the float constructor
		// takes.
		return new float[] {
				(float) transform.getScaleX(),
				(float) transform.getShearY(),
				(float) transform.getShearX(),
				(float) transform.getScaleY(),
				(float) transform.getTranslateX(),
				(float) transform.getTranslateY() };
	}

	/**
	 * Gets a {@link Boolean} value indicating whether this
	 * {@link com.belvovio.metadata.internal.c.a.i.internal.geometry2.Matrix} is
	 * the identity matrix.
	 * 
	 * @return <code>True</code> if the {@link Matrix} is the identity
	 *         matrix; otherwise, <code>false</code>.
	 */
	public boolean isIdentity()
	{
		return MatrixHelper.isIdentity(this);
	}

	/**
	 * Gets a Boolean value indicating whether this
	 * {@link com.belvovio.metadata.internal.c.a.i.internal.geometry2.Matrix} is
	 * invertible.
	 * 
	 * @return <code>true</code> if the matrix is invertible; otherwise,
	 *         <code>false</code>.
	 */
	public boolean isInvertible()
	{
		// The check is strict against the smallest positive double, so only an exactly zero
		// determinant, or an underflowing one, counts as singular.
		return Math.abs(getTransform().getDeterminant()) > Double.MIN_VALUE;
	}

	/**
	 * Gets the x translation value for the transformation that this
	 * {@link com.belvovio.metadata.internal.c.a.i.internal.geometry2.Matrix}
	 * represents.
	 *
	 * @return The x translation value for this
	 *         {@link com.belvovio.metadata.internal.c.a.i.internal.geometry2.Matrix}
	 *         .
	 */
	public float getOffsetX()
	{
		return (float) getTransform().getTranslateX();
	}

	/**
	 * Gets the y translation value for the transformation that this
	 * {@link com.belvovio.metadata.internal.c.a.i.internal.geometry2.Matrix}
	 * represents.
	 *
	 * @return The y translation value for this
	 *         {@link com.belvovio.metadata.internal.c.a.i.internal.geometry2.Matrix}
	 *         .
	 */
	public float getOffsetY()
	{
		return (float) getTransform().getTranslateY();
	}

	/*
	 * Operations
	 */
	public Matrix copy()
	{
		// The clone decouples the copy, so later changes to either matrix do not affect the other.
		return new Matrix((AffineTransform) getTransform().clone());
	}

	@Override
	public void dispose()
	{
		// Nothing to release
	}

	public void copyTo(Matrix object)
	{
		// Overwrites the target's own transform in place. References to the target therefore see
		// the new values.
		object.getTransform().setTransform(this.getTransform());
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof Matrix))
		{
			return false;
		}
		// Equality compares the values after rounding to float. hashCode hashes the double
		// transform instead, so two matrices that are equal here can still have different hashes.
		float[] objArray = ((Matrix) obj).toArray();
		float[] thisArray = this.toArray();

		boolean result = true;
		for (int i = 0; i < objArray.length; i++)
		{
			result &= objArray[i] == thisArray[i];
		}

		return result;
	}

	@Override
	public int hashCode()
	{
		return getTransform().hashCode();
	}

	public void invert()
	{
		try
		{
			// On failure the transform is left unchanged, and the exception is rethrown as
			// ArgumentException.
			transform.setTransform(transform.createInverse());
		}
		catch (NoninvertibleTransformException e)
		{
			throw new ArgumentException(e.getMessage(), e);
		}
	}

	public void append(Matrix matrix)
	{
		// Order 0 means concatenate: the given matrix is applied to points first, then this
		// matrix.
		multiply(matrix, 0);
	}

	public void multiply(Matrix matrix, int order)
	{
		if (matrix == null)
			throw new ArgumentNullException("Value of 'matrix' cannot be null");

		multiplyWith(matrix.getTransform(), order);
	}

	public void setIdentity()
	{
		getTransform().setToIdentity();
	}

	public void rotate(float angle)
	{
		// The angle is given in degrees.
		getTransform().rotate(Math.toRadians(angle));
	}

	public void rotateAt(float angle, PointF point)
	{
		getTransform().rotate(Math.toRadians(angle), point.getX(),
				point.getY());
	}

	public void scale(float x, float y)
	{
		scale(x, y, 0);
	}

	public void scale(float x, float y, int order)
	{
		multiplyWith(AffineTransform.getScaleInstance(x, y), order);
	}

	public void shear(float sx, float sy)
	{
		getTransform().shear(sx, sy);
	}

	public void transformPoints(PointI[] pts)
	{
		// [Args]
		if (pts == null)
			throw new ArgumentNullException("Value of 'pts' cannot be null");
		else if (pts.length < 1)
			throw new ArgumentException("Argument 'pts' is invalid");
		// [/Args]

		Point2D.Float point = new Point2D.Float();
		for (PointI ptSrc : pts)
		{
			point.setLocation(ptSrc.getX(), ptSrc.getY());
			getTransform().transform(point, point);

			// Results are rounded to the nearest integer, so repeatedly transforming integer
			// points accumulates error.
			ptSrc.setX((int) Math.round(point.getX()));
			ptSrc.setY((int) Math.round(point.getY()));
		}
	}

	public void transformPoints(PointF[] pts)
	{
		// [Args]
		if (pts == null)
			throw new ArgumentNullException("Value of 'pts' cannot be null");
		else if (pts.length < 1)
			throw new ArgumentException("Argument 'pts' is invalid");

		// The points are updated in place, and the conversion to float loses precision beyond
		// float.
		Point2D.Float point = new Point2D.Float();
		for (PointF pt : pts)
		{
			point.setLocation(pt.getX(), pt.getY());
			getTransform().transform(point, point);

			pt.setX((float) point.getX());
			pt.setY((float) point.getY());
		}
	}

	public void translate(float offsetX, float offsetY)
	{
		getTransform().translate(offsetX, offsetY);
	}

	public void translate(float offsetX, float offsetY, int order)
	{
		multiplyWith(
				AffineTransform.getTranslateInstance(offsetX, offsetY),
				order);
	}

	public AffineTransform getTransform()
	{
		return transform;
	}

	/**
	 * Multiplies this matrix with the specified transform.
	 * 
	 * @param matrix
	 *            The transform to be combined with this one.
	 * @param order
	 *            Order of transformation.
	 */
	private void multiplyWith(AffineTransform matrix, int order)
	{
		concatenate(getTransform(), matrix, order);
	}

	public static void concatenate(AffineTransform target,
			AffineTransform transform, int order)
	{
		// 0 means post-multiply (concatenate) and 1 means pre-multiply. Any other value throws.
		switch (order)
		{
			case 0:
				target.concatenate(transform);
				break;
			case 1:
				target.preConcatenate(transform);
				break;

			default:
				throw new ArgumentException("Value of 'order' is invalid");
		}
	}

	/**
	 * Returns the live transform, not a copy, so changes to it change the matrix.
	 */
	public static AffineTransform unwrap(Matrix matrix)
	{
		if (matrix == null)
		{
			return null;
		}

		return matrix.getTransform();
	}

	public static Matrix wrap(AffineTransform java2dTransform)
	{
		if (java2dTransform == null)
		{
			return null;
		}
		// Wraps without copying, so the matrix and the caller share the same transform.
		return new Matrix(java2dTransform);
	}
}
