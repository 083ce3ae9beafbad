/*
 * Keeps a six-element affine matrix and rewrites it for rotate/flip codes, resizing and rectangle
 * offsets. setOriginalMatrix must be called first: until then matrix is null, and every method
 * that writes it throws NullPointerException. That call stores one array in both matrix and
 * originalMatrix, so each in-place write to matrix also changes the source that later operations
 * read. After each rotate/flip, elements 4 and 5 are recomputed by a RotateFlipPoint built from
 * the width and height passed to the constructor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.IImageTransformer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transforms.RotateFlipPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.InvalidArgumentException;

public class RotateFlipTransform implements IImageTransformer
{
	private double[] matrix;
	private double[] originalMatrix = new double[6];
	private final int width;
	private final int height;
	/**
	 * Built once from the layer size and reused by every updateOffset call.
	 */
	private final RotateFlipPoint pointTransformer;
	
 
	public RotateFlipTransform(int width, int height) {
		this.width = width;
		this.height = height;
		pointTransformer = new RotateFlipPoint(width, height);
	}

	public final double[] getOriginalMatrix() {
		return originalMatrix;
	}

	/**
	 * Rejects null or any length other than 6 with ImagingException; otherwise the caller's array
	 * itself becomes both fields, with no copy.
	 */
	public final void setOriginalMatrix(double[] value) {
		if ((value != null) && (value.length == 6)) {
			originalMatrix = value;
			matrix = value;
                } else {
			throw new ImagingException("Length of Transform Matrix must be 6 and it can not be null");
                }
	}

	public final double[] getMatrix() {
		return matrix;
	}

	@Override
	public final void applyRotateFlip(int rotateFlip) {
		// Codes come in pairs that select the same rewrite; for example, 2 and 12 both negate the
		// four linear elements. Any other code throws InvalidArgumentException before updateOffset
		// runs, leaving the matrix as it was.
		switch (rotateFlip)
		{
			case 1:
			case 15:
                            rotate270(getOriginalMatrix());
                            break;
			case 2:
			case 12:
                            rotate180(getOriginalMatrix());
                            break;
			case 3:
			case 13:
                            rotate270FlipY(getOriginalMatrix());
                            break;
			case 4:
			case 10:
                            flipX(getOriginalMatrix());
                            break;
			case 5:
			case 11:
                            rotate90(getOriginalMatrix());
                            break;
			case 6:
			case 8:
                            flipY(getOriginalMatrix());
                            break;
			case 7:
			case 9:
                            rotate90FlipY(getOriginalMatrix());
                            break;
			default:
                            throw new InvalidArgumentException("Unsupported rotate flip operation.");
		}
		// Runs after the linear part for every accepted code, replacing the translation elements.
		updateOffset(rotateFlip);
	}

	@Override
	public final void resizeTo(int newWidth, int newHeight, int interpolationType) {
		// The ratio divides by twice the stored size: with width 100 and newWidth 200, ratioX is
		// 200 / 200 = 1.0.
		scaleBy((double)newWidth / (double)(width * 2), (double)newHeight / (double)(height * 2), interpolationType);
	}

	@Override
	public final void scaleBy(double ratioX, double ratioY, int interpolationType) {
		// Elements 0 to 2 are divided by ratioX and 3 to 5 by ratioY, always starting from
		// originalMatrix; with ratioX 2 and originalMatrix[0] 4, mtx[0] becomes 2. A zero ratio
		// gives infinity or NaN, not an exception.
		double[] mtx = getMatrix();
		for (int i = 0; i < 3; i++) {
			mtx[i] = originalMatrix[i] / ratioX;
			mtx[i + 3] = originalMatrix[i + 3] / ratioY;
		}
	}

	@Override
	public final void applyEffect(float amount, boolean emboss, Color2 color) {
		//Do Nothing
	}


	///  Sets offset from rectangle.
	@Override
	public final void setOffsetFromRect(Rectangle2 rectangle) {
		// Shifts the translation in place: with m[4] 50 and a left of 10, m[4] becomes 40.
		double[] m = getMatrix();
		m[4] -= rectangle.getLeft();
		m[5] -= rectangle.getTop();
	}
		
	private void updateOffset(int rotateFlip) {
		// The source point is narrowed to float, so the new translation carries only float
		// precision.
		pointTransformer.setOriginalPoint(new PointF2((float)getOriginalMatrix()[4], (float)getOriginalMatrix()[5]));
		pointTransformer.rotateFlip(rotateFlip);
		matrix[4] = pointTransformer.getResultPoint().getX();
		matrix[5] = pointTransformer.getResultPoint().getY();		
	}

 
	private void rotate90(double[] origin) {
		// temp saves origin[0] because, when origin and matrix are the same array, the write to
		// matrix[0] would overwrite it. Net result for [a0,a1,a2,a3] is [a1,a0,a3,a2], so
		// [1,0,0,1] becomes [0,1,1,0].
		double temp = origin[0];
		matrix[0] = -origin[1];
		matrix[1] = temp;
		temp = origin[2];
		matrix[2] = -origin[3];
		matrix[3] = temp;

		matrix[0] = -matrix[0];
		matrix[2] = -matrix[2];
	}


	private void rotate270(double[] origin) {
		// Net result for [a0,a1,a2,a3] is [-a1,a0,-a3,a2].
		double temp = origin[0];
		matrix[0] = -origin[1];
		matrix[1] = temp;
		temp = origin[2];
		matrix[2] = -origin[3];
		matrix[3] = temp;
	}

 
	private void rotate90FlipY(double[] origin) {
		double temp = origin[0];
		matrix[0] = -origin[1];
		matrix[1] = temp;
		temp = origin[2];
		matrix[2] = -origin[3];
		matrix[3] = temp;

		// When origin is the same array as matrix, as after setOriginalMatrix, origin[1] and
		// origin[3] here already hold the values written just above.
		matrix[1] = -origin[1];
		matrix[3] = -origin[3];
	}


	private void rotate270FlipY(double[] origin) {
		double temp = origin[0];
		matrix[0] = -origin[1];
		matrix[1] = temp;
		temp = origin[2];
		matrix[2] = -origin[3];
		matrix[3] = temp;

		matrix[1] = -origin[1];
		matrix[3] = -origin[3];

		matrix[0] = -origin[0];
		matrix[2] = -origin[2];
	}


	private void flipX(double[] origin) {
		// Only elements 0 and 2 are written; 1 and 3 keep whatever matrix already holds.
		matrix[0] = -origin[0];
		matrix[2] = -origin[2];
	}


	private void rotate180(double[] origin) {
		matrix[0] = -origin[0];
		matrix[1] = -origin[1];
		matrix[2] = -origin[2];
		matrix[3] = -origin[3];
	}


	private void flipY(double[] origin) {
		// Only elements 1 and 3 are written; 0 and 2 keep their current values.
		matrix[1] = -origin[1];
		matrix[3] = -origin[3];
	}
}
