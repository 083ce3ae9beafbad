package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.StringUtils;

/**
 * Defines a 5 x 5 matrix that contains the coordinates for the RGBA space.
 */
public final class ColorMatrix {
    /**
     * The count of elements in a matrix dimension (5)
     */
    public final static int MATRIX_DIMENSION_ELEMENTS_COUNT = 5;

    /**
     * The count of matrix dimensions (5)
     */
    public final static int MATRIX_DIMENSIONS_COUNT = 5;

    /**
     * The total count of elements in a matrix (25)
     */
    public final static int MATRIX_TOTAL_ELEMENTS_COUNT = MATRIX_DIMENSIONS_COUNT * MATRIX_DIMENSION_ELEMENTS_COUNT;

    /**
     * The 25 elements are kept as separate fields; the name digits are row then column, so
     * matrix12 is row 1, column 2.
     */
    private float matrix00;
    private float matrix01;
    private float matrix02;
    private float matrix03;
    private float matrix04;
    private float matrix10;
    private float matrix11;
    private float matrix12;
    private float matrix13;
    private float matrix14;
    private float matrix20;
    private float matrix21;
    private float matrix22;
    private float matrix23;
    private float matrix24;
    private float matrix30;
    private float matrix31;
    private float matrix32;
    private float matrix33;
    private float matrix34;
    private float matrix40;
    private float matrix41;
    private float matrix42;
    private float matrix43;
    private float matrix44;

    /**
     * Initializes a new instance of the class
     */
    public ColorMatrix() {
        // Set defaults.
        this.matrix00 = 1f;
        // Only the diagonal is set to one; every other element stays at the float default of zero,
        // giving the identity matrix, which leaves colors unchanged.
        this.matrix11 = 1f;
        this.matrix22 = 1f;
        this.matrix33 = 1f;
        this.matrix44 = 1f;
    }

    /**
     * Initializes a new instance of the class
     *
     * @param newColorMatrix A 5 x 5 matrix that defines the color adjustment
     */
    public ColorMatrix(float[][] newColorMatrix) {
        // All shape checks run before any element is written, so a rejected matrix leaves no
        // partly set state.
        if (newColorMatrix == null) {
            throw new ArgumentNullException("newColorMatrix");
        }

        // The outer array must hold exactly five rows.
        if (newColorMatrix.length != MATRIX_DIMENSIONS_COUNT) {
            throw new ArgumentOutOfRangeException("newColorMatrix",
                    StringUtils.format("The number of dimensions should be equal to {0}.", new Object[]{Integer.valueOf(MATRIX_DIMENSIONS_COUNT)}));
        }

        // Check elements.
        for (int i = 0; i < MATRIX_DIMENSIONS_COUNT; i++) {
            // Each row is checked for null before its length is read, so a null row gives an
            // argument error instead of a NullPointerException.
            if (newColorMatrix[i] == null) {
                throw new ArgumentNullException("newColorMatrix", "The elements of each dimension cannot be null.");
            }

            // A jagged input such as a row of four is rejected here, since setElements reads
            // indices zero through four of every row.
            if (newColorMatrix[i].length != MATRIX_DIMENSION_ELEMENTS_COUNT) {
                throw new ArgumentOutOfRangeException("newColorMatrix",
                        StringUtils.format("The number of elements in each dimension should be equal to {0}.",
                                new Object[]{Integer.valueOf(MATRIX_DIMENSION_ELEMENTS_COUNT)}));
            }
        }

        // Values are copied into the fields, so later changes to the caller's array do not reach
        // this matrix.
        setElements(newColorMatrix);
    }

    /**
     * Gets value of the 0x0 element of the matrix
     */
    public float getMatrix00() {
        return this.matrix00;
    }

    /**
     * Sets value of the 0x0 element of the matrix
     */
    public void setMatrix00(float value) {
        this.matrix00 = value;
    }

    /**
     * Gets value of the 0x1 element of the matrix
     */
    public float getMatrix01() {
        return this.matrix01;
    }

    /**
     * Sets value of the 0x1 element of the matrix
     */
    public void setMatrix01(float value) {
        this.matrix01 = value;
    }

    /**
     * Gets value of the 0x2 element of the matrix
     */
    public float getMatrix02() {
        return this.matrix02;
    }

    /**
     * Sets value of the 0x2 element of the matrix
     */
    public void setMatrix02(float value) {
        this.matrix02 = value;
    }

    /**
     * Gets value of the 0x3 element of the matrix
     */
    public float getMatrix03() {
        return this.matrix03;
    }

    /**
     * Sets value of the 0x3 element of the matrix
     */
    public void setMatrix03(float value) {
        this.matrix03 = value;
    }

    /**
     * Gets value of the 0x4 element of the matrix
     */
    public float getMatrix04() {
        return this.matrix04;
    }

    /**
     * Sets value of the 0x4 element of the matrix
     */
    public void setMatrix04(float value) {
        this.matrix04 = value;
    }

    /**
     * Gets value of the 1x0 element of the matrix
     */
    public float getMatrix10() {
        return this.matrix10;
    }

    /**
     * Sets value of the 1x0 element of the matrix
     */
    public void setMatrix10(float value) {
        this.matrix10 = value;
    }

    /**
     * Gets value of the 1x1 element of the matrix
     */
    public float getMatrix11() {
        return this.matrix11;
    }

    /**
     * Sets value of the 1x1 element of the matrix
     */
    public void setMatrix11(float value) {
        this.matrix11 = value;
    }

    /**
     * Gets value of the 1x2 element of the matrix
     */
    public float getMatrix12() {
        return this.matrix12;
    }

    /**
     * Sets value of the 1x2 element of the matrix
     */
    public void setMatrix12(float value) {
        this.matrix12 = value;
    }

    /**
     * Gets value of the 1x3 element of the matrix
     */
    public float getMatrix13() {
        return this.matrix13;
    }

    /**
     * Sets value of the 1x3 element of the matrix
     */
    public void setMatrix13(float value) {
        this.matrix13 = value;
    }

    /**
     * Gets value of the 1x4 element of the matrix
     */
    public float getMatrix14() {
        return this.matrix14;
    }

    /**
     * Sets value of the 1x4 element of the matrix
     */
    public void setMatrix14(float value) {
        this.matrix14 = value;
    }

    /**
     * Gets value of the 2x0 element of the matrix
     */
    public float getMatrix20() {
        return this.matrix20;
    }

    /**
     * Sets value of the 2x0 element of the matrix
     */
    public void setMatrix20(float value) {
        this.matrix20 = value;
    }

    /**
     * Gets value of the 2x1 element of the matrix
     */
    public float getMatrix21() {
        return this.matrix21;
    }

    /**
     * Sets value of the 2x1 element of the matrix
     */
    public void setMatrix21(float value) {
        this.matrix21 = value;
    }

    /**
     * Gets value of the 2x2 element of the matrix
     */
    public float getMatrix22() {
        return this.matrix22;
    }

    /**
     * Sets value of the 2x2 element of the matrix
     */
    public void setMatrix22(float value) {
        this.matrix22 = value;
    }

    /**
     * Gets value of the 2x3 element of the matrix
     */
    public float getMatrix23() {
        return this.matrix23;
    }

    /**
     * Sets value of the 2x3 element of the matrix
     */
    public void setMatrix23(float value) {
        this.matrix23 = value;
    }

    /**
     * Gets value of the 2x4 element of the matrix
     */
    public float getMatrix24() {
        return this.matrix24;
    }

    /**
     * Sets value of the 2x4 element of the matrix
     */
    public void setMatrix24(float value) {
        this.matrix24 = value;
    }

    /**
     * Gets value of the 3x0 element of the matrix
     */
    public float getMatrix30() {
        return this.matrix30;
    }

    /**
     * Sets value of the 3x0 element of the matrix
     */
    public void setMatrix30(float value) {
        this.matrix30 = value;
    }

    /**
     * Gets value of the 3x1 element of the matrix
     */
    public float getMatrix31() {
        return this.matrix31;
    }

    /**
     * Sets value of the 3x1 element of the matrix
     */
    public void setMatrix31(float value) {
        this.matrix31 = value;
    }

    /**
     * Gets value of the 3x2 element of the matrix
     */
    public float getMatrix32() {
        return this.matrix32;
    }

    /**
     * Sets value of the 3x2 element of the matrix
     */
    public void setMatrix32(float value) {
        this.matrix32 = value;
    }

    /**
     * Gets value of the 3x3 element of the matrix
     */
    public float getMatrix33() {
        return this.matrix33;
    }

    /**
     * Sets value of the 3x3 element of the matrix
     */
    public void setMatrix33(float value) {
        this.matrix33 = value;
    }

    /**
     * Gets value of the 3x4 element of the matrix
     */
    public float getMatrix34() {
        return this.matrix34;
    }

    /**
     * Sets value of the 3x4 element of the matrix
     */
    public void setMatrix34(float value) {
        this.matrix34 = value;
    }

    /**
     * Gets value of the 4x0 element of the matrix
     */
    public float getMatrix40() {
        return this.matrix40;
    }

    /**
     * Sets value of the 4x0 element of the matrix
     */
    public void setMatrix40(float value) {
        this.matrix40 = value;
    }

    /**
     * Gets value of the 4x1 element of the matrix
     */
    public float getMatrix41() {
        return this.matrix41;
    }

    /**
     * Sets value of the 4x1 element of the matrix
     */
    public void setMatrix41(float value) {
        this.matrix41 = value;
    }

    /**
     * Gets value of the 4x2 element of the matrix
     */
    public float getMatrix42() {
        return this.matrix42;
    }

    /**
     * Sets value of the 4x2 element of the matrix
     */
    public void setMatrix42(float value) {
        this.matrix42 = value;
    }

    /**
     * Gets value of the 4x3 element of the matrix
     */
    public float getMatrix43() {
        return this.matrix43;
    }

    /**
     * Sets value of the 4x3 element of the matrix
     */
    public void setMatrix43(float value) {
        this.matrix43 = value;
    }

    /**
     * Gets value of the 4x4 element of the matrix
     */
    public float getMatrix44() {
        return this.matrix44;
    }

    /**
     * Sets value of the 4x4 element of the matrix
     */
    public void setMatrix44(float value) {
        this.matrix44 = value;
    }


    /**
     * Gets value of the specific element of the matrix
     *
     * @param row    The row of the element in matrix
     * @param column The column of the element in matrix
     */
    public float get_Item(int row, int column) {
        // Indices are checked first so a bad row or column gives an argument error instead of an
        // array index error.
        checkIndices(row, column);
        return this.getMatrix()[row][column];
    }

    /**
     * Sets value of the specific element of the matrix
     *
     * @param row    The row of the element in matrix
     * @param column The column of the element in matrix
     */
    public void set_Item(int row, int column, float value) {
        checkIndices(row, column);

        // getMatrix returns a fresh copy, so writing into it alone would change nothing;
        // setElements copies the whole grid back into the fields.
        float[][] matrix = this.getMatrix();
        matrix[row][column] = value;
        setElements(matrix);
    }

    /**
     * Gets the elements of the matrix
     */
    public float[][] getMatrix() {
        // Builds a new 5 by 5 array on every call; changing it does not affect the matrix.
        float[][] result = new float[5][];
        for (int i = 0; i < 5; i++) {
            result[i] = new float[5];
        }

        result[0][0] = matrix00;
        result[0][1] = matrix01;
        result[0][2] = matrix02;
        result[0][3] = matrix03;
        result[0][4] = matrix04;
        result[1][0] = matrix10;
        result[1][1] = matrix11;
        result[1][2] = matrix12;
        result[1][3] = matrix13;
        result[1][4] = matrix14;
        result[2][0] = matrix20;
        result[2][1] = matrix21;
        result[2][2] = matrix22;
        result[2][3] = matrix23;
        result[2][4] = matrix24;
        result[3][0] = matrix30;
        result[3][1] = matrix31;
        result[3][2] = matrix32;
        result[3][3] = matrix33;
        result[3][4] = matrix34;
        result[4][0] = matrix40;
        result[4][1] = matrix41;
        result[4][2] = matrix42;
        result[4][3] = matrix43;
        result[4][4] = matrix44;
        return result;
    }

    /**
     * Both indices must lie in zero to four inclusive; the row is checked before the column, so
     * when both are bad the row is reported.
     */
    private static void checkIndices(int row, int column) {
        if (row < 0 || row >= MATRIX_DIMENSIONS_COUNT) {
            throw new ArgumentOutOfRangeException("row",
                    StringUtils.format("The row number should be positive and less than {0}.", new Object[]{Integer.valueOf(MATRIX_DIMENSIONS_COUNT)}));
        }

        if (column < 0 || column >= MATRIX_DIMENSION_ELEMENTS_COUNT) {
            throw new ArgumentOutOfRangeException("column",
                    StringUtils.format("The column number should be positive and less than {0}.", new Object[]{Integer.valueOf(MATRIX_DIMENSION_ELEMENTS_COUNT)}));
        }
    }

    /**
     * Assumes a 5 by 5 array with no null rows; the public constructor checks this and getMatrix
     * always builds one.
     */
    private void setElements(float[][] newColorMatrix) {
        this.matrix00 = newColorMatrix[0][0];
        this.matrix01 = newColorMatrix[0][1];
        this.matrix02 = newColorMatrix[0][2];
        this.matrix03 = newColorMatrix[0][3];
        this.matrix04 = newColorMatrix[0][4];
        this.matrix10 = newColorMatrix[1][0];
        this.matrix11 = newColorMatrix[1][1];
        this.matrix12 = newColorMatrix[1][2];
        this.matrix13 = newColorMatrix[1][3];
        this.matrix14 = newColorMatrix[1][4];
        this.matrix20 = newColorMatrix[2][0];
        this.matrix21 = newColorMatrix[2][1];
        this.matrix22 = newColorMatrix[2][2];
        this.matrix23 = newColorMatrix[2][3];
        this.matrix24 = newColorMatrix[2][4];
        this.matrix30 = newColorMatrix[3][0];
        this.matrix31 = newColorMatrix[3][1];
        this.matrix32 = newColorMatrix[3][2];
        this.matrix33 = newColorMatrix[3][3];
        this.matrix34 = newColorMatrix[3][4];
        this.matrix40 = newColorMatrix[4][0];
        this.matrix41 = newColorMatrix[4][1];
        this.matrix42 = newColorMatrix[4][2];
        this.matrix43 = newColorMatrix[4][3];
        this.matrix44 = newColorMatrix[4][4];
    }
}
