/*
 * Holds a 5x5 float matrix as 25 separate fields named by row digit then column digit, so m12 is
 * row 1, column 2. An instance starts as the identity or copies a validated 5x5 array. The
 * per-field getters and setters read and write one field directly, while the indexed accessors go
 * through toMatrix and setMatrix, which copy all 25 values between the fields and a fresh jagged
 * array. The object keeps no array, so changing an array passed in or returned leaves the matrix
 * as it was.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.codec2;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.core.StringExtensions;

public final class ColorMatrix {
    /**
     * rowCount and columnCount drive the constructor and index checks, and elementCount is their
     * product, 5 times 5 = 25. toMatrix and setMatrix also hard-code the five-by-five layout with
     * literal indices, so these constants cannot be changed on their own.
     */
    public static final int rowCount = 5;
    public static final int columnCount = 5;
    public static final int elementCount = 25;
    //region private members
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
    //endregion

    //region Constructors
    /**
     * Creates an identity color matrix.
     */
    public ColorMatrix() {
        // Off-diagonal fields keep Java's default 0.0f, so setting only the five diagonal entries
        // to 1 gives the identity matrix.
        this.m00 = 1.0f;
        this.m11 = 1.0f;
        this.m22 = 1.0f;
        this.m33 = 1.0f;
        this.m44 = 1.0f;
    }

    /**
     * Creates a color matrix from a 5x5 array.
     *
     * @param newColorMatrix The source array.
     */
    public ColorMatrix(float[][] newColorMatrix) {
        // Validate the input values.
        if (newColorMatrix == null)
            throw new ArgumentNullException("newColorMatrix");
        // Checks run in order: null array, then row count, then each row for null and length. A
        // jagged array of five rows where row 2 has four elements fails with
        // ArgumentOutOfRangeException before any field is written.
        if (newColorMatrix.length != ColorMatrix.rowCount)
            throw new ArgumentOutOfRangeException("newColorMatrix",
                    StringExtensions.format("The number of dimensions should be equal to {0}.",
                            new Object[]{ColorMatrix.rowCount}));
        // The loop bound is rowCount, which the length check above has just confirmed, so every
        // row index exists.
        for (int i = 0; i < ColorMatrix.rowCount; i++) {
            if (newColorMatrix[i] == null)
                throw new ArgumentNullException("newColorMatrix", "The elements of each dimension cannot be null.");
            // The test is for inequality, so rows longer than five are rejected as well as shorter
            // ones.
            if (newColorMatrix[i].length != ColorMatrix.columnCount)
                throw new ArgumentOutOfRangeException("newColorMatrix",
                        StringExtensions.format(
                                "The number of elements in each dimension should be equal to {0}.",
                                new Object[]{ColorMatrix.columnCount}));
        }
        // Values are copied into the fields and the caller's array is not kept, so later edits to
        // it do not change this matrix.
        this.setMatrix(newColorMatrix);
    }
    //endregion

    //region Properties
    public float getM00() {
        return this.m00;
    }

    /**
     * Each setter writes a single field with no check, so any float, including NaN or infinity, is
     * stored as given.
     */
    public void setM00(float value) {
        this.m00 = value;
    }

    public float getM01() {
        return this.m01;
    }

    public void setM01(float value) {
        this.m01 = value;
    }

    public float getM02() {
        return this.m02;
    }

    public void setM02(float value) {
        this.m02 = value;
    }

    public float getM03() {
        return this.m03;
    }

    public void setM03(float value) {
        this.m03 = value;
    }

    public float getM04() {
        return this.m04;
    }

    public void setM04(float value) {
        this.m04 = value;
    }

    public float getM10() {
        return this.m10;
    }

    public void setM10(float value) {
        this.m10 = value;
    }

    public float getM11() {
        return this.m11;
    }

    public void setM11(float value) {
        this.m11 = value;
    }

    public float getM12() {
        return this.m12;
    }

    public void setM12(float value) {
        this.m12 = value;
    }

    public float getM13() {
        return this.m13;
    }

    public void setM13(float value) {
        this.m13 = value;
    }

    public float getM14() {
        return this.m14;
    }

    public void setM14(float value) {
        this.m14 = value;
    }

    public float getM20() {
        return this.m20;
    }

    public void setM20(float value) {
        this.m20 = value;
    }

    public float getM21() {
        return this.m21;
    }

    public void setM21(float value) {
        this.m21 = value;
    }

    public float getM22() {
        return this.m22;
    }

    public void setM22(float value) {
        this.m22 = value;
    }

    public float getM23() {
        return this.m23;
    }

    public void setM23(float value) {
        this.m23 = value;
    }

    public float getM24() {
        return this.m24;
    }

    public void setM24(float value) {
        this.m24 = value;
    }

    public float getM30() {
        return this.m30;
    }

    public void setM30(float value) {
        this.m30 = value;
    }

    public float getM31() {
        return this.m31;
    }

    public void setM31(float value) {
        this.m31 = value;
    }

    public float getM32() {
        return this.m32;
    }

    public void setM32(float value) {
        this.m32 = value;
    }

    public float getM33() {
        return this.m33;
    }

    public void setM33(float value) {
        this.m33 = value;
    }

    public float getM34() {
        return this.m34;
    }

    public void setM34(float value) {
        this.m34 = value;
    }

    public float getM40() {
        return this.m40;
    }

    public void setM40(float value) {
        this.m40 = value;
    }

    public float getM41() {
        return this.m41;
    }

    public void setM41(float value) {
        this.m41 = value;
    }

    public float getM42() {
        return this.m42;
    }

    public void setM42(float value) {
        this.m42 = value;
    }

    public float getM43() {
        return this.m43;
    }

    public void setM43(float value) {
        this.m43 = value;
    }

    public float getM44() {
        return this.m44;
    }

    public void setM44(float value) {
        this.m44 = value;
    }
    //endregion

    //region Public Methods
    /**
     * Gets matrix element.
     *
     * @param row    The row index.
     * @param column The column index.
     * @return The element.
     */
    public float getElement(int row, int column) {
        // Indices are checked first, so a bad row or column raises ArgumentOutOfRangeException
        // naming the argument rather than an array index error from the lookup below.
        ColorMatrix.checkIndices(row, column);

        // Return the element.
        float[][] newMatrix = this.toMatrix();
        // toMatrix copies all 25 fields into a new array on every call, so reading one element
        // costs a full copy; the per-field getters avoid this.
        return newMatrix[row][column];
    }

    /**
     * Sets matrix element.
     *
     * @param row    The row index.
     * @param column The column index.
     * @param value  The value to set to the matrix element.
     */
    public void setElement(int row, int column, float value) {
        ColorMatrix.checkIndices(row, column);

        // Set the element.
        float[][] newMatrix = this.toMatrix();
        // Writing to the copy alone would change nothing, because toMatrix returns an unshared
        // array. setMatrix then copies all 25 values back, rewriting the other 24 unchanged.
        newMatrix[row][column] = value;
        this.setMatrix(newMatrix);
    }

    /**
     * Return Matrix array form of the color matrix.
     *
     * @return Returns a multi-dimensional array of floating point values.
     */
    public float[][] toMatrix() {
        // Builds a new jagged 5x5 array on each call, and the caller owns it. Changing it does not
        // affect this matrix unless it is passed back through the array constructor.
        float[][] matrix = new float[5][];
        for (int i = 0; i < 5; i++)
            matrix[i] = new float[5];

        // Set the matrix.
        matrix[0][0] = this.m00;
        matrix[0][1] = this.m01;
        matrix[0][2] = this.m02;
        matrix[0][3] = this.m03;
        matrix[0][4] = this.m04;
        matrix[1][0] = this.m10;
        matrix[1][1] = this.m11;
        matrix[1][2] = this.m12;
        matrix[1][3] = this.m13;
        matrix[1][4] = this.m14;
        matrix[2][0] = this.m20;
        matrix[2][1] = this.m21;
        matrix[2][2] = this.m22;
        matrix[2][3] = this.m23;
        matrix[2][4] = this.m24;
        matrix[3][0] = this.m30;
        matrix[3][1] = this.m31;
        matrix[3][2] = this.m32;
        matrix[3][3] = this.m33;
        matrix[3][4] = this.m34;
        matrix[4][0] = this.m40;
        matrix[4][1] = this.m41;
        matrix[4][2] = this.m42;
        matrix[4][3] = this.m43;
        matrix[4][4] = this.m44;

        // Return the matrix.
        return matrix;
    }
    //endregion

    //region Private Static Methods
    private static void checkIndices(int row, int column) {
        // Check the row.
        if (row < 0 || row >= ColorMatrix.rowCount)
            throw new ArgumentOutOfRangeException("row",
                    StringExtensions.format("The row number should be positive and less than {0}.",
                            new Object[]{ColorMatrix.rowCount}));

        // Check the column.
        if (column < 0 || column >= ColorMatrix.columnCount)
            throw new ArgumentOutOfRangeException("column",
                    StringExtensions.format("The column number should be positive and less than {0}.",
                            new Object[]{ColorMatrix.columnCount}));
    }
    //endregion

    //region Private Methods
    private void setMatrix(float[][] matrix) {
        // setMatrix does no validation and reads indices 0 to 4 in both dimensions, so callers
        // must pass at least 5 rows of at least 5 elements. The constructor checks for exactly
        // 5x5, and setElement passes toMatrix output.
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
    //endregion
}
