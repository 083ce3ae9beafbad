package com.belvovio.metadata.internal.c.a.s.internal.imaging;

/**
 * Defines a 5 X 5 matrix that contains the coordinates for the RGBA space.
 */
public final class ColorMatrix {
    // #region Private fields


    private float m00; /* constructor initializes */
    private float m01; /* these again with identity - esque
							values */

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

    /**
     * Not named in the no-argument constructor. It still starts at 0.0f as a Java field default,
     * so the identity matrix stays intact.
     */
    private float m34;

    private float m40;

    private float m41;

    private float m42;

    private float m43;

    private float m44;

    /**
     * Initializes a new instance of the ColorMatrix class.
     */
    public ColorMatrix() {
        /*
		 * Initialize to identity matrix as that is the default
		 */
        this.m00 = this.m11 = this.m22 = this.m33 = this.m44 = 1.0f;
        // Together with the other lines, this sets every off-diagonal element to 0. m03 is
        // assigned twice, which has no further effect.
        this.m30 = this.m31 = this.m32 = this.m03 = this.m04 = this.m43 = 0.0f;
        this.m40 = this.m41 = this.m42 = this.m01 = this.m02 = this.m03 = 0.0f;

        this.m10 = this.m12 = this.m13 = this.m14 = 0.0f;
        this.m20 = this.m21 = this.m23 = this.m24 = 0.0f;
    }

    /**
     * Initializes a new instance of the ColorMatrix class with a given matrix.
     *
     * @param vMatrix The 5 x 5 color matrix.
     */
    public ColorMatrix(float[][] vMatrix) {
        // vMatrix needs at least 5 rows with at least 5 entries each. Otherwise an
        // ArrayIndexOutOfBoundsException is thrown, and a null array gives a NullPointerException.
        // Extra rows or columns are ignored. The values are copied, so later changes to the array
        // do not reach this matrix.
        this.m00 = vMatrix[0][0];
        this.m01 = vMatrix[0][1];
        this.m02 = vMatrix[0][2];
        this.m03 = vMatrix[0][3];
        this.m04 = vMatrix[0][4];

        this.m10 = vMatrix[1][0];
        this.m11 = vMatrix[1][1];
        this.m12 = vMatrix[1][2];
        this.m13 = vMatrix[1][3];
        this.m14 = vMatrix[1][4];

        this.m20 = vMatrix[2][0];
        this.m21 = vMatrix[2][1];
        this.m22 = vMatrix[2][2];
        this.m23 = vMatrix[2][3];
        this.m24 = vMatrix[2][4];

        this.m30 = vMatrix[3][0];
        this.m31 = vMatrix[3][1];
        this.m32 = vMatrix[3][2];
        this.m33 = vMatrix[3][3];
        this.m34 = vMatrix[3][4];

        this.m40 = vMatrix[4][0];
        this.m41 = vMatrix[4][1];
        this.m42 = vMatrix[4][2];
        this.m43 = vMatrix[4][3];
        this.m44 = vMatrix[4][4];
    }

    /**
     * Sets the color matrix element located in row, column.
     *
     * @param row   Color matrix row
     * @param col   Color matrix column
     * @param value Single representing the color matrix element at (row , col)
     */
    public void setElement(int row, int col, float value) {
        // row and col must each be 0..4. For example, setElement(2, 4, v) writes m24. Any other
        // index throws IndexOutOfBoundsException before a field is written, so a failed call
        // leaves the matrix unchanged.
        switch (row) {
            case 0: // Read values into row 0
                switch (col) {
                    case 0:
                        this.m00 = value;
                        break;
                    case 1:
                        this.m01 = value;
                        break;
                    case 2:
                        this.m02 = value;
                        break;
                    case 3:
                        this.m03 = value;
                        break;
                    case 4:
                        this.m04 = value;
                        break;
                    default:
                        // An out-of-range column throws even when the row is valid.
                        throw new IndexOutOfBoundsException(
                                "Index was outside the bounds of the array");
                }
                break;
            case 1: // Read values into row 1
                switch (col) {
                    case 0:
                        this.m10 = value;
                        break;
                    case 1:
                        this.m11 = value;
                        break;
                    case 2:
                        this.m12 = value;
                        break;
                    case 3:
                        this.m13 = value;
                        break;
                    case 4:
                        this.m14 = value;
                        break;
                    default:
                        throw new IndexOutOfBoundsException(
                                "Index was outside the bounds of the array");
                }
                break;
            case 2: // Read values into row 2
                switch (col) {
                    case 0:
                        this.m20 = value;
                        break;
                    case 1:
                        this.m21 = value;
                        break;
                    case 2:
                        this.m22 = value;
                        break;
                    case 3:
                        this.m23 = value;
                        break;
                    case 4:
                        this.m24 = value;
                        break;
                    default:
                        throw new IndexOutOfBoundsException(
                                "Index was outside the bounds of the array");
                }
                break;
            case 3: // Read values into row 3
                switch (col) {
                    case 0:
                        this.m30 = value;
                        break;
                    case 1:
                        this.m31 = value;
                        break;
                    case 2:
                        this.m32 = value;
                        break;
                    case 3:
                        this.m33 = value;
                        break;
                    case 4:
                        this.m34 = value;
                        break;
                    default:
                        throw new IndexOutOfBoundsException(
                                "Index was outside the bounds of the array");
                }
                break;
            case 4: // Read values into row 4
                switch (col) {
                    case 0:
                        this.m40 = value;
                        break;
                    case 1:
                        this.m41 = value;
                        break;
                    case 2:
                        this.m42 = value;
                        break;
                    case 3:
                        this.m43 = value;
                        break;
                    case 4:
                        this.m44 = value;
                        break;
                    default:
                        throw new IndexOutOfBoundsException(
                                "Index was outside the bounds of the array");
                }
                break;
            // An out-of-range row throws without looking at col.
            default:
                throw new IndexOutOfBoundsException(
                        "Index was outside the bounds of the array");
        }
    }

    // This region contains properties related to row 0.
    // #region Row 0
    public float getM00() {
        // Getters cover columns 0..3 of each row. Column 4 values are reachable only through
        // setElement and the array constructor.
        return this.m00;
    }

    public float getM01() {
        return this.m01;
    }

    public float getM02() {
        return this.m02;
    }

    public float getM03() {
        return this.m03;
    }

    // #endregion
    // This region contains properties related to row 1.
    // #region Row 1
    public float getM10() {
        return this.m10;
    }

    public float getM11() {
        return this.m11;
    }

    public float getM12() {
        return this.m12;
    }

    public float getM13() {
        return this.m13;
    }

    // #endregion
    // This region contains properties related to row 2.
    // #region Row 2
    public float getM20() {
        return this.m20;
    }

    public float getM21() {
        return this.m21;
    }

    public float getM22() {
        return this.m22;
    }

    public float getM23() {
        return this.m23;
    }

    // #endregion
    // This region contains properties related to row 3.
    // #region Row 3
    public float getM30() {
        return this.m30;
    }

    public float getM31() {
        return this.m31;
    }

    public float getM32() {
        return this.m32;
    }

    public float getM33() {
        return this.m33;
    }
    // #endregion

    // This region contains properties related to row 4.
    // #region Row 4
    public float getM40() {
        return this.m40;
    }

    public float getM41() {
        return this.m41;
    }

    public float getM42() {
        return this.m42;
    }

    public float getM43() {
        return this.m43;
    }
    // #endregion
}
