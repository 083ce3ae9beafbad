/*
 * Stores a 5 by 5 float matrix as twenty-five fields named by row and column digit, mNM being row
 * N, column M. The no-argument constructor yields the identity, the array constructor copies a
 * full grid, and setElement writes one cell chosen by index. The getters return the cells of
 * columns 0 to 3 in every row.
 */
package com.belvovio.metadata.internal.imaging.psd.internal.raster;

/**
 * A matrix that contains information about color
 */
public final class ColorMatrix {

    /**
     * Every field is a plain float with no range check, so negative or greater-than-one values are
     * stored as given.
     */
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

    /**
     * Initializes a new instance of class ColorMatrix.
     */
    public ColorMatrix() {
        // Chained assignments evaluate right to left, setting every off-diagonal cell to 0. The
        // last line sets m00, m11, m22, m33 and m44 to 1, which gives the 5 by 5 identity.
        m04 = (m03 = (m02 = (m01 = 0.0f)));
        m14 = (m13 = (m12 = (m10 = 0.0f)));
        m24 = (m23 = (m21 = (m20 = 0.0f)));
        m34 = (m32 = (m31 = (m30 = 0.0f)));
        m43 = (m42 = (m41 = (m40 = 0.0f)));
        m44 = (m33 = (m22 = (m11 = (m00 = 1.0f))));
    }

    /**
     * Initializes a new instance of class ColorMatrix.
     *
     * @param values Matrix values.
     */
    public ColorMatrix(float[][] values) {
        // values must have at least five rows of at least five entries each, or an
        // ArrayIndexOutOfBoundsException is thrown; a null array or row gives
        // NullPointerException, and extra rows or columns are ignored. Cells are copied as floats,
        // so later changes to values do not affect this matrix.
        m00 = values[0][0];
        m01 = values[0][1];
        m02 = values[0][2];
        m03 = values[0][3];
        m04 = values[0][4];
        m10 = values[1][0];
        m11 = values[1][1];
        m12 = values[1][2];
        m13 = values[1][3];
        m14 = values[1][4];
        m20 = values[2][0];
        m21 = values[2][1];
        m22 = values[2][2];
        m23 = values[2][3];
        m24 = values[2][4];
        m30 = values[3][0];
        m31 = values[3][1];
        m32 = values[3][2];
        m33 = values[3][3];
        m34 = values[3][4];
        m40 = values[4][0];
        m41 = values[4][1];
        m42 = values[4][2];
        m43 = values[4][3];
        m44 = values[4][4];
    }

    /**
     * @param row    Matrix row
     * @param column Matrix column
     * @param value  Element to set
     */
    public void setElement(int row, int column, float value) {
        // The row is chosen first, then the column. Any index outside 0 to 4, including a negative
        // one, throws IndexOutOfBoundsException and leaves the matrix unchanged. For example,
        // setElement(3, 4, 0.5f) stores 0.5 in m34, while setElement(5, 0, 1f) throws.
        switch (row) {
            case 0:
                switch (column) {
                    // Cases only assign and break, so exactly one field changes per successful
                    // call.
                    case 0:
                        m00 = value;
                        break;
                    case 1:
                        m01 = value;
                        break;
                    case 2:
                        m02 = value;
                        break;
                    case 3:
                        m03 = value;
                        break;
                    case 4:
                        m04 = value;
                        break;
                    default:
                        // A column out of range in a valid row fails here, before any field is
                        // written.
                        throw new IndexOutOfBoundsException("Index was outside the bounds of the array");
                }
                // This break leaves the outer switch. Without it, a row 0 call would fall through
                // into row 1's switch and could write a second cell.
                break;
            case 1:
                switch (column) {
                    case 0:
                        m10 = value;
                        break;
                    case 1:
                        m11 = value;
                        break;
                    case 2:
                        m12 = value;
                        break;
                    case 3:
                        m13 = value;
                        break;
                    case 4:
                        m14 = value;
                        break;
                    default:
                        throw new IndexOutOfBoundsException("Index was outside the bounds of the array");
                }
                break;
            case 2:
                switch (column) {
                    case 0:
                        m20 = value;
                        break;
                    case 1:
                        m21 = value;
                        break;
                    case 2:
                        m22 = value;
                        break;
                    case 3:
                        m23 = value;
                        break;
                    case 4:
                        m24 = value;
                        break;
                    default:
                        throw new IndexOutOfBoundsException("Index was outside the bounds of the array");
                }
                break;
            case 3:
                switch (column) {
                    case 0:
                        m30 = value;
                        break;
                    case 1:
                        m31 = value;
                        break;
                    case 2:
                        m32 = value;
                        break;
                    case 3:
                        m33 = value;
                        break;
                    case 4:
                        m34 = value;
                        break;
                    default:
                        throw new IndexOutOfBoundsException("Index was outside the bounds of the array");
                }
                break;
            case 4:
                switch (column) {
                    case 0:
                        m40 = value;
                        break;
                    case 1:
                        m41 = value;
                        break;
                    case 2:
                        m42 = value;
                        break;
                    case 3:
                        m43 = value;
                        break;
                    case 4:
                        m44 = value;
                        break;
                    default:
                        throw new IndexOutOfBoundsException("Index was outside the bounds of the array");
                }
                break;
            default:
                // A row out of range fails without examining the column.
                throw new IndexOutOfBoundsException("Index was outside the bounds of the array");
        }
    }

    /**
     * Each getter returns its field directly; after new ColorMatrix(), getM00 returns 1 and getM01
     * returns 0.
     */
    public float getM00() {
        return m00;
    }

    public float getM01() {
        return m01;
    }

    public float getM02() {
        return m02;
    }

    public float getM03() {
        return m03;
    }

    public float getM10() {
        return m10;
    }

    public float getM11() {
        return m11;
    }

    public float getM12() {
        return m12;
    }

    public float getM13() {
        return m13;
    }

    public float getM20() {
        return m20;
    }

    public float getM21() {
        return m21;
    }

    public float getM22() {
        return m22;
    }

    public float getM23() {
        return m23;
    }

    public float getM30() {
        return m30;
    }

    public float getM31() {
        return m31;
    }

    public float getM32() {
        return m32;
    }

    public float getM33() {
        return m33;
    }

    /**
     * Like the other rows, row 4 returns the value last set by a constructor or setElement. With
     * the identity constructor, getM40 through getM43 all return 0.
     */
    public float getM40() {
        return m40;
    }

    public float getM41() {
        return m41;
    }

    public float getM42() {
        return m42;
    }

    public float getM43() {
        return m43;
    }
}
