package com.belvovio.metadata.internal.codec.shared.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.metadata.internal.codec.shared.internal.runtime.BitMath;
import com.belvovio.metadata.internal.codec.shared.internal.system.DisposableMarker;
import com.belvovio.metadata.internal.codec.shared.internal.system.FloatChecks;
import com.belvovio.metadata.internal.codec.shared.internal.system.StringFormatter;
import com.belvovio.metadata.internal.codec.shared.internal.system.TypeInfo2;

/**
 * Represents an affine transformation matrix that is used to performs a linear mapping from 2-D coordinates to 2-D coordinates that preserves the "straightness" and "parallelness" of lines.
 
*/
@DisposableMarker
public class AffineMatrix
{
	private float scaleX;

	private float shearX;

	private float translateX;

	private float shearY;

	private float scaleY;

	private float translateY;

	private int matrixType;

	private int determinantSign;

	/**
	 * Initializes a new instance of the {@link AffineMatrix} class with default settings.
	 
*/
	public AffineMatrix()
	{
		// Builds the identity matrix. computeType is not called, so matrixType and determinantSign
		// stay 0, the same values computeType assigns to the identity.
		this.scaleY = 1F;
		this.scaleX = 1F;
	}

	/**
	 * Initializes a new instance of the {@link AffineMatrix} class with elements specified as parameters.
	 * 
	 * @param m11 The value to assign to the first element of the first row.
	 * @param m12 The value to assign to the second element of the first row.
	 * @param m21 The value to assign to the first element of the second row.
	 * @param m22 The value to assign to the second element of the second row.
	 * @param dx The value to assign to the first element of the third row.
	 * @param dy The value to assign ot the second element of the third row.
	 
*/
	public AffineMatrix(float m11, float m12, float m21, float m22, float dx, float dy)
	{		
		// The parameters are placed out of name order: m12 goes to shearY and m21 to shearX.
		// toString prints them back in m11, m12, m21, m22, dx, dy order.
		this.scaleX = m11;
        this.shearY = m12;
        this.shearX = m21;
        this.scaleY = m22;
        this.translateX = dx;
        this.translateY = dy;
        this.computeType();
	}

	/**
	 * Serves as a hash function for the {@link AffineMatrix} class.
	 * 
	 * @return A hash code for this {@link AffineMatrix}.
	 * 
	 
*/
	public int hashCode()
	{
		// Combines the six elements with multiplier 31 in a long, then folds the high 32 bits into
		// the low. The derived type fields are left out, matching areEqual.
		long ret = ((((FloatChecks.hash(this.scaleX) * 31L + FloatChecks.hash(this.shearX)) * 31L + FloatChecks.hash(this.translateX)) * 31L + FloatChecks.hash(this.shearY)) * 31L + FloatChecks.hash(this.scaleY)) * 31L + FloatChecks.hash(this.translateY);
		return (int)ret ^ (int)(ret >> 32);
	}

	/**
	 * Returns a value that indicates whether the specified object is a {@link AffineMatrix} object and equivalent to the matrix.
	 * 
	 * @param obj The object to compare with the matrix.
	 * 
	 * @return <c>true</c> if <paramref name="obj"/> is a {@link AffineMatrix} object and equivalent to the matrix; otherwise, <c>false</c>.
	 * 
	 
*/
	
	public boolean equals(Object obj)
	{
		return BitMath.isInstanceOf(obj, AffineMatrix.class) && AffineMatrix.areEqual(this, (AffineMatrix)obj);
	}

	/**
	 * Indicates whether two {@link AffineMatrix} objects are equal.
	 * 
	 * @param matrix1 The first {@link AffineMatrix} to compare.
	 * @param matrix2 The second {@link AffineMatrix} to compare.
	 * 
	 * @return <c>true</c> if <paramref name="matrix1"/> and <paramref name="matrix2"/> are equal; otherwise, <c>false</c>.
	 * 
	 
*/
	public static boolean areEqual(AffineMatrix matrix1, AffineMatrix matrix2)
	{		
		// Two null references are equal. A null first argument against a non-null second is not.
		if (TypeInfo2.referenceEquals(matrix1, matrix2))
		{
			return true;
		}
		if (TypeInfo2.referenceEquals(null, matrix1) || TypeInfo2.referenceEquals(null, matrix2))
		{
			return false;
		}
		
		// Exact float comparison. Values that differ only by rounding make the matrices unequal.
		return matrix1.scaleX == matrix2.scaleX && matrix1.shearY == matrix2.shearY && matrix1.shearX == matrix2.shearX && matrix1.scaleY == matrix2.scaleY && matrix1.translateX == matrix2.translateX && matrix1.translateY == matrix2.translateY;
	}

	/**
	 * Gets m11 element of the matrix.
	 
*/
	public float getScaleX()
	{ 
        return scaleX; 
    }
	
	/**
	 * Gets m12 element of the matrix.
	 
*/
	public float getShearY()
	{ 
        return shearY; 
    }

	/**
	 * Gets m21 element of the matrix.
	 
*/
	public float getShearX()
	{ 
        return shearX; 
    }

	/**
	 * Gets m22 element of the matrix.
	 
*/
	public float getScaleY()
	{ 
        return scaleY; 
    }
	/**
	 * Gets dx element of the matrix.
	 
*/
	public float getTranslateX()
	{ 
        return translateX; 
    }

	/**
	 * Gets dy element of the matrix.
	 
*/
	public float getTranslateY()
	{ 
        return translateY; 
    }

	/**
	 * Returns a {@link String} that represents the current {@link AffineMatrix}.
	 * 
	 * @return A {@link String} that represents the current {@link AffineMatrix}.
	 
*/
	
	public String toString()
	{	
		return StringFormatter.format("{0}, {1}, {2}, {3}, {4}, {5}",BitMath.box(scaleX),BitMath.box(shearY),BitMath.box(shearX),BitMath.box(scaleY),BitMath.box(translateX),BitMath.box(translateY));
	}

	private final static int[] typeSequence = new int[] { 4, 5, 4, 5, 2, 3, 6, 7 };

	private void computeType()
	{
		// Classifies by which element groups are exactly zero or one. For example, (2,0,0,3,0,0)
		// is type 2 and (1,0,0,1,5,0) is type 1. A scale of 1.0000001 does not count as 1.
		if (this.shearX == 0 && this.shearY == 0)
		{
			if (this.scaleX == 1 && this.scaleY == 1)
			{
				if (this.translateX == 0 && this.translateY == 0)
				{
					this.matrixType = 0;
					this.determinantSign = 0;
				}
				else
				{
					this.matrixType = 1;
					this.determinantSign = 1;
				}
			}
			else if (this.translateX == 0 && this.translateY == 0)
			{
				this.matrixType = 2;
				this.determinantSign = -1;
			}
			else
			{
				this.matrixType = 3;
				this.determinantSign = -1;
			}
		}
		else if (this.scaleX == 0 && this.scaleY == 0)
		{
			if (this.translateX == 0 && this.translateY == 0)
			{
				this.matrixType = 4;
				this.determinantSign = -1;
			}
			else
			{
				this.matrixType = 5;
				this.determinantSign = -1;
			}
		}
		else if (this.translateX == 0 && this.translateY == 0)
		{
			this.matrixType = 6;
			this.determinantSign = -1;
		}
		else
		{
			this.matrixType = 7;
			this.determinantSign = -1;
		}
	}
}
