/*
 * Holds a six-element affine matrix and, whenever it is assigned, derives rotation, scale, shear
 * and translation values, a normalized copy, a determinant and a non-identity flag. decompose runs
 * from the constructor and from setMatrix only, so in-place changes made through the array from
 * getMatrix leave the derived values as they were. Inside decompose the components come first,
 * then the normalized copy, then the flag, which reads that copy, then the determinant.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.MatrixUtils;

/// Transform matrix.
public class TransformMatrix
{
	/**
	 * Tolerance used when comparing normalized entries with 1 and 0.
	 */
	public static final double EPSILON = 0.0001;
	
	private double[] matrix;
	private boolean nonIdentity;
	private double rotationAngle;
	private PointF2 translation = new PointF2();
	private PointF2 scale = new PointF2();
	private PointF2 shear = new PointF2();
	private double[] normalizedMatrix;
	private double determinant;

    /**
     * Starts as the identity [1,0,0,1,0,0].
     */
    public TransformMatrix(){
	matrix = new double[6];
    	matrix[0] = 1;
	matrix[3] = 1;
	decompose();
    }

    public final double[] getMatrix() {
        return matrix;
    }

    public final void setMatrix(double[] value) {
	// A null value throws NullPointerException here; an array of the right length is stored as is,
	// with no copy.
	if (value.length != 6)
	{
		throw new ImagingException("The length of transform matrix must be 6");
	}
	matrix = value;
	decompose();
    }

    public final boolean isNonIdentity() {
        return this.nonIdentity;
    }

    private void setNonIdentity(boolean value) {
        nonIdentity = value;
    }

    public final double getRotationAngle() {
        return this.rotationAngle;
    }

    private void setRotationAngle(double value) {
        rotationAngle = value;
    }

    public final PointF2 getTranslation() {
        return translation.Clone();
    }

    private void setTranslation(PointF2 value) {
        translation = value.Clone();
    }

    public final PointF2 getScale() {
        return scale.Clone();
    }

    private void setScale(PointF2 value) {
        scale = value.Clone();
    }

    public final PointF2 getShear() {
        return shear.Clone();
    }

    private void setShear(PointF2 value) {
        shear = value.Clone();
    }

    public final double[] getNormalizedMatrix() {
        return this.normalizedMatrix;
    }

    private void setNormalizedMatrix(double[] value) {
        normalizedMatrix = value;
    }

    public final double getDeterminant() {
        return this.determinant;
    }

    private void setDeterminant(double value) {
        determinant = value;
    }

    private void decompose() {
	double m0 = matrix[0];
	double m1 = matrix[1];
	double m2 = matrix[2];
	double m3 = matrix[3];
	double m4 = matrix[4];
	double m5 = matrix[5];

	// r is the determinant of the 2x2 linear part.
	double r = (m0 * m3) - (m1 * m2);
	
	PointF2 translation = new PointF2((float)m4, (float)m5), shear = new PointF2(), scale = new PointF2();

	double rotation = 0;
	
	// The branch is chosen by the first non-zero column; if all four linear elements are 0,
	// rotation stays 0 and scale and shear stay at their no-argument values.
	if (m0 != 0 || m1 != 0)
	{
		double m = MathUtils.sqrt(m0 * m0 + m1 * m1);
		// With m0 0 and m1 2, m is 2 and rotation is acos(0) = π/2, because m1 > 0. For the
		// identity, m0*m2 + m1*m3 is 0, so the shear line below gives acos(0) = π/2.
		rotation = (m1 > 0) ? MathUtils.acos(m0 / m) : -MathUtils.acos(m0 / m);
		scale.setX((float)m);
		scale.setY((float)(r / m));
		shear.setX((float)MathUtils.acos((m0 * m2 + m1 * m3) / (m * m)));
		shear.setY(0);
	}
	else if (m2 != 0 || m3 != 0)
	{
		double m = MathUtils.sqrt(m2 * m2 + m3 * m3);
		// With m2 0 and m3 3, m is 3, asin(0) is 0 and rotation is π/2.
		rotation = Math.PI / 2 - ((m3 > 0) ? MathUtils.asin(-m2 / m) : -MathUtils.asin(m2 / m));
		scale.setX((float)(r / m));
		scale.setY((float)m);
		shear.setX(0);
		shear.setY((float)MathUtils.acos((m0 * m2 + m1 * m3) / (m * m)));
	}
	setRotationAngle(rotation);
	setTranslation(scale.Clone());
	setScale(shear.Clone());
	setShear(translation.Clone());
	
	// Must run before updateIdentityFlag, which reads the normalized array.
	normalizeMatrix();
	updateIdentityFlag();
	computeDeterminant();
    }

    ///  Calculates transform matrix`s determinant.
    private void computeDeterminant() {
	setDeterminant(MatrixUtils.determinant(matrix));
    }


    ///  Determines whether the normalized matrix differs from identity.
    private void updateIdentityFlag() {
	double [] m = getNormalizedMatrix();
	// Only the four linear entries are tested, so [1,0,0,1,50,20] counts as identity.
	setNonIdentity(!(MathUtils.abs(m[0] - 1) < EPSILON) || !(MathUtils.abs(m[1] - 0) < EPSILON) 
		|| !(MathUtils.abs(m[2] - 0) < EPSILON) || !(MathUtils.abs(m[3] - 1) < EPSILON));
    }

    ///  Normalizes matrix.
    private void normalizeMatrix() {
	double[] normal = new double[6];
	// The determinant is held as a float; if it is 0, the division gives infinity or NaN, not an
	// exception.
	float det = MatrixUtils.determinant(matrix);
	for (int i = 0; i < 4; i++)
	{
		normal[i] = (double)(matrix[i] / det);
		// Entries within EPSILON of 1 are snapped to exactly 1, so 1.00005 becomes 1.
		if (MathUtils.abs(normal[i] - 1) < EPSILON)
		{
			normal[i] = (double)1;
		}
	}
	// The translation is copied without dividing by the determinant.
	normal[4] = matrix[4];
	normal[5] = matrix[5];

	setNormalizedMatrix(normal);
    }    
}
