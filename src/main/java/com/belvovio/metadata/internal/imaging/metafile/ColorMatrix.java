/*
 * Stores a 5×5 float matrix as 25 separate fields named by row and column. The default constructor
 * sets the identity, and the array constructor copies a caller's values. setElement writes one
 * cell by row and column, and the getters read cells in columns 0 to 3.
 */
package com.belvovio.metadata.internal.imaging.metafile;

public final class ColorMatrix
{

	private float m00;
	private float m01;

	private float m02;

	private float m03;

	private float m04;

	private float m10;

	private float m11;

	private float m12;

	private float m13;

	private float m14;

	private float m20;

	private float m21;

	private float m22;

	private float m23;

	private float m24;

	private float m30;

	private float m31;

	private float m32;

	private float m33;

	private float m34;

	private float m40;

	private float m41;

	private float m42;

	private float m43;

	private float m44;

	public ColorMatrix()
	{
		// The diagonal cells m00 through m44 become 1 and every other cell becomes 0, giving the
		// identity.
		this.m44 = this.m33 = this.m22 = this.m11 = this.m00 = 1;

		this.m43 = this.m42 = this.m41 = this.m40 = this.m34 = this.m32 = this.m31 = this.m30 = this.m24 = this.m23 = this.m21 = this.m20 = this.m14 = this.m13 = this.m12 = this.m10 = this.m04 = this.m03 = this.m02 = this.m01 = 0;
	}

	/**
	 * Needs at least five rows with at least five entries each; shorter input throws
	 * ArrayIndexOutOfBoundsException, and a null array throws NullPointerException. Extra rows or
	 * columns are ignored. The floats are copied into fields, so later edits to the array do not
	 * reach this matrix.
	 */
	public ColorMatrix(float[][] matrix)
	{
		this.m00 = matrix[0][0];
		this.m01 = matrix[0][1];
		this.m02 = matrix[0][2];
		this.m03 = matrix[0][3];
		this.m04 = matrix[0][4];

		this.m10 = matrix[1][0];
		this.m11 = matrix[1][1];
		this.m12 = matrix[1][2];
		this.m13 = matrix[1][3];
		this.m14 = matrix[1][4];

		this.m20 = matrix[2][0];
		this.m21 = matrix[2][1];
		this.m22 = matrix[2][2];
		this.m23 = matrix[2][3];
		this.m24 = matrix[2][4];

		this.m30 = matrix[3][0];
		this.m31 = matrix[3][1];
		this.m32 = matrix[3][2];
		this.m33 = matrix[3][3];
		this.m34 = matrix[3][4];

		this.m40 = matrix[4][0];
		this.m41 = matrix[4][1];
		this.m42 = matrix[4][2];
		this.m43 = matrix[4][3];
		this.m44 = matrix[4][4];
	}

	/**
	 * Rows and columns must each be 0 to 4. A bad column breaks out of the inner switch and a bad
	 * row matches no case, so both reach the final throw. For example, setElement(2, 5, f) sets
	 * nothing and throws IndexOutOfBoundsException.
	 */
	public void setElement(int nRow, int nCol, float f)
	{
		switch (nRow)
		{
		case 0:
			switch (nCol)
			{
			case 0:
				this.m00 = f;
				return;
			case 1:
				this.m01 = f;
				return;
			case 2:
				this.m02 = f;
				return;
			case 3:
				this.m03 = f;
				return;
			case 4:
				this.m04 = f;
				return;
			}
			// Reached only when the column matched no case; control falls to the exception after
			// the outer switch.
			break;
		case 1:
			switch (nCol)
			{
			case 0:
				this.m10 = f;
				return;
			case 1:
				this.m11 = f;
				return;
			case 2:
				this.m12 = f;
				return;
			case 3:
				this.m13 = f;
				return;
			case 4:
				this.m14 = f;
				return;
			}
			break;
		case 2:
			switch (nCol)
			{
			case 0:
				this.m20 = f;
				return;
			case 1:
				this.m21 = f;
				return;
			case 2:
				this.m22 = f;
				return;
			case 3:
				this.m23 = f;
				return;
			case 4:
				this.m24 = f;
				return;
			}
			break;
		case 3:
			switch (nCol)
			{
			case 0:
				this.m30 = f;
				return;
			case 1:
				this.m31 = f;
				return;
			case 2:
				this.m32 = f;
				return;
			case 3:
				this.m33 = f;
				return;
			case 4:
				this.m34 = f;
				return;
			}
			break;
		case 4:
			switch (nCol)
			{
			case 0:
				this.m40 = f;
				return;
			case 1:
				this.m41 = f;
				return;
			case 2:
				this.m42 = f;
				return;
			case 3:
				this.m43 = f;
				return;
			case 4:
				this.m44 = f;
				return;
			}
			break;
		}

		throw new IndexOutOfBoundsException("Index was outside the bounds of the array");
	}

	public float getM00()
	{
		return this.m00;
	}

	public float getM01()
	{
		return this.m01;
	}

	public float getM02()
	{
		return this.m02;
	}

	public float getM03()
	{
		return this.m03;
	}

	public float getM10()
	{
		return this.m10;
	}

	public float getM11()
	{
		return this.m11;
	}

	public float getM12()
	{
		return this.m12;
	}

	public float getM13()
	{
		return this.m13;
	}

	public float getM20()
	{
		return this.m20;
	}

	public float getM21()
	{
		return this.m21;
	}

	public float getM22()
	{
		return this.m22;
	}

	public float getM23()
	{
		return this.m23;
	}

	public float getM30()
	{
		return this.m30;
	}

	public float getM31()
	{
		return this.m31;
	}

	public float getM32()
	{
		return this.m32;
	}

	public float getM33()
	{
		return this.m33;
	}

	public float getM40()
	{
		return this.m40;
	}

	public float getM41()
	{
		return this.m41;
	}

	public float getM42()
	{
		return this.m42;
	}

	public float getM43()
	{
		return this.m43;
	}
}
