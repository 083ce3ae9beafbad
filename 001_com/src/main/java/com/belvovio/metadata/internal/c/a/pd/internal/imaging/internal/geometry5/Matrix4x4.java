/*
 * Holds a 4x4 double matrix in a row-major array and applies it to column vectors, so transform
 * computes M·v and multiply(A, B) gives a matrix that applies B before A. Most factories start
 * from the identity made by the default constructor and overwrite only the cells they need:
 * degree-based rotations, translation, axis scaling, projection, and view or camera bases built
 * from a direction with Vector3.cross. inverse runs a partial-pivot LU decomposition on a clone,
 * then calls solveLu once per unit column. determinant does its own elimination on a private copy.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Console;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DoubleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;

public class Matrix4x4 implements DeepCloneable {
    /**
     * Indexed [row][column], and every method assumes 4 rows of at least 4 entries. getElements
     * hands out this same array, so writes through it change the matrix.
     */
    private double[][] elements;

    /**
     * The factories rely on this identity start for every cell they leave untouched.
     */
    public Matrix4x4() {
        this.elements = new double[4][4];
        setIdentity();
    }

    /**
     * A 12-value array is read as 3 rows of 4 (with the translation column); any other length as 3
     * rows of 3. When columns3x4 is set, the values are read column by column and stored
     * transposed. Cell [3][3] is forced to 1.
     */
    public Matrix4x4(double[] fromArray, boolean columns3x4) {
        // Unlike the default constructor, this starts all zeros, so unread cells stay 0: the
        // bottom row and, for 9 values, the fourth column.
        this.elements = new double[4][4];
        // i is 1 for a 12-value array, adding a fourth value to each row read (a fourth column
        // with columns3x4).
        int i = fromArray.length == 12 ? 1 : 0;
        int k = columns3x4 ? 1 : 0;
        int i0 = 0;
        // Bounds by case: 12 values without columns3x4 give 3 outer by 4 inner steps at index
        // i0*4+j0. 12 values with columns3x4 give 4 outer by 3 inner steps at i0*3+j0, each group
        // of three becoming column i0. Any other length gives 3 by 3 at i0*3+j0. An array shorter
        // than 9 throws ArrayIndexOutOfBoundsException, and entries past the ninth in a non-12
        // array are ignored.
        while (i0 < 3 + i * k) {
            int j0 = 0;
            while (j0 < 3 + i - i * k) {
                // Example: 12 values with columns3x4, at i0 = 3 and j0 = 2, read index 11 into
                // elements[2][3], the last translation entry.
                double val = fromArray[(i0 * (((3 + i) - i * k)) + j0)];
                if (columns3x4)
                    this.elements[j0][i0] = val;
                else
                    this.elements[i0][j0] = val;
                j0++;
            }
            i0++;
        }
        this.elements[3][3] = 1.0f;
    }

    public final double[][] getElements() {
        return elements;
    }

    public final void setElements(double[][] value) {
        elements = value;
    }

    /**
     * Copies the values row by row into a new matrix, so later edits to either matrix leave the
     * other alone.
     */
    public static Matrix4x4 copy(Matrix4x4 val) {
        Matrix4x4 result = new Matrix4x4();
        double[][] source = val.getElements();
        double[][] target = result.getElements();
        for (int i = 0; i < 4; i++) {
            System.arraycopy(source[i], 0, target[i], 0, 4);
        }
        return result;
    }

    /**
     * [3][3] keeps the identity's 1, so w passes through unchanged while x, y and z are scaled.
     */
    public static Matrix4x4 diagonal(double x, double y, double z) {
        Matrix4x4 result = new Matrix4x4();
        result.elements[0][0] = x;
        result.elements[1][1] = y;
        result.elements[2][2] = z;
        return result;
    }

    /**
     * Each vector becomes one column of the upper 3x3. Their w values are ignored, and the fourth
     * row and column stay as in the identity.
     */
    public static Matrix4x4 fromColumns(Vector3 x, Vector3 y, Vector3 z) {
        Matrix4x4 result = new Matrix4x4();
        result.elements[0][0] = x.getX();
        result.elements[1][0] = x.getY();
        result.elements[2][0] = x.getZ();
        result.elements[0][1] = y.getX();
        result.elements[1][1] = y.getY();
        result.elements[2][1] = y.getZ();
        result.elements[0][2] = z.getX();
        result.elements[1][2] = z.getY();
        result.elements[2][2] = z.getZ();
        return result;
    }

    public static Matrix4x4 rotationX(double angle) {
        // The angle is in degrees. Example: 90 degrees maps (0,1,0,1) to about (0,0,1,1).
        angle = angle * 3.141592653589793 / 180;
        double s = MathUtils.sin(angle);
        double c = MathUtils.cos(angle);
        Matrix4x4 result = new Matrix4x4();
        result.elements[1][1] = c;
        result.elements[1][2] = -s;
        result.elements[2][1] = s;
        result.elements[2][2] = c;
        return result;
    }

    /**
     * Example: 90 degrees maps (1,0,0,1) to about (0,0,-1,1), since column 0 becomes (c, 0, -s,
     * 0).
     */
    public static Matrix4x4 rotationY(double angle) {
        angle = angle * 3.141592653589793 / 180;
        double s = MathUtils.sin(angle);
        double c = MathUtils.cos(angle);
        Matrix4x4 result = new Matrix4x4();
        result.elements[0][0] = c;
        result.elements[0][2] = s;
        result.elements[2][0] = -s;
        result.elements[2][2] = c;
        return result;
    }

    /**
     * Example: 90 degrees maps (1,0,0,1) to about (0,1,0,1).
     */
    public static Matrix4x4 rotationZ(double angle) {
        angle = angle * 3.141592653589793 / 180;
        double s = MathUtils.sin(angle);
        double c = MathUtils.cos(angle);
        Matrix4x4 result = new Matrix4x4();
        result.elements[0][0] = c;
        result.elements[0][1] = -s;
        result.elements[1][0] = s;
        result.elements[1][1] = c;
        return result;
    }

    /**
     * Maps (x, y, z, w) to (x, -z, 0, w): row 1 reads -z and row 2 is cleared.
     */
    public static Matrix4x4 crossMatrixX() {
        Matrix4x4 result = new Matrix4x4();
        result.elements[1][1] = 0.0f;
        result.elements[2][2] = 0.0f;
        result.elements[1][2] = -1.0f;
        return result;
    }

    /**
     * Maps (x, y, z, w) to (x, y, 0, w).
     */
    public static Matrix4x4 flattenZ() {
        Matrix4x4 result = new Matrix4x4();
        result.elements[2][2] = 0.0f;
        return result;
    }

    /**
     * Maps (x, y, z, w) to (-z, y, 0, w): row 0 reads -z and row 2 is cleared.
     */
    public static Matrix4x4 crossMatrixY() {
        Matrix4x4 result = new Matrix4x4();
        result.elements[0][0] = 0.0f;
        result.elements[2][2] = 0.0f;
        result.elements[0][2] = -1.0f;
        return result;
    }

    /**
     * Scales all 16 cells, [3][3] included, so c = 2 applied to the identity doubles w as well.
     */
    public static Matrix4x4 multiplyScalar(Matrix4x4 matrix, double c) {
        Matrix4x4 result = new Matrix4x4();
        int i = 0;
        do {
            int j = 0;
            do {
                result.elements[i][j] = matrix.elements[i][j] * c;
                j++;
            } while (j < 4);
            i++;
        } while (i < 4);
        return result;
    }

    /**
     * Adds all 16 cells, so adding two matrices that each have 1 in [3][3] gives 2 there.
     */
    public static Matrix4x4 add(Matrix4x4 operand1, Matrix4x4 operand2) {
        Matrix4x4 result = new Matrix4x4();
        int i = 0;
        do {
            int j = 0;
            do {
                result.elements[i][j] = operand1.elements[i][j] + operand2.elements[i][j];
                j++;
            } while (j < 4);
            i++;
        } while (i < 4);
        return result;
    }

    /**
     * fov goes to tan without the degree conversion the rotation factories use. [3][3] stays 1 and
     * [3][2] is -1/focus, so the output w is w - z/focus; for example z = -focus and w = 1 give w'
     * = 2. A focus of 0, or near equal to far, yields infinite or NaN cells rather than an
     * exception, as double division by zero does.
     */
    public static Matrix4x4 perspective(double fov, double aspect, double near, double far, double focus) {
        Matrix4x4 result = new Matrix4x4();
        result.elements[0][0] = 1.0 / MathUtils.tan(fov / 2) / aspect;
        result.elements[0][1] = 0.0f;
        result.elements[0][2] = 0.0f;
        result.elements[0][3] = 0.0f;
        result.elements[1][0] = 0.0f;
        result.elements[1][1] = 1.0 / MathUtils.tan(fov / 2);
        result.elements[1][2] = 0.0f;
        result.elements[1][3] = 0.0f;
        result.elements[2][0] = 0.0f;
        result.elements[2][1] = 0.0f;
        result.elements[2][2] = (near + far) / (near - far);
        result.elements[2][3] = 2 * near * far / (near - far);
        result.elements[3][0] = 0.0f;
        result.elements[3][1] = 0.0f;
        result.elements[3][2] = -1.0 / focus;
        result.elements[3][3] = 1.0f;
        return result;
    }

    /**
     * Reads matrix[j][i] into a separate result, so no swapping is needed.
     */
    public static Matrix4x4 transpose(Matrix4x4 matrix) {
        Matrix4x4 result = new Matrix4x4();
        int i = 0;
        do {
            int j = 0;
            do {
                result.elements[i][j] = matrix.elements[j][i];
                j++;
            } while (j < 4);
            i++;
        } while (i < 4);
        return result;
    }

    /**
     * Both angles are in degrees. Rows 0 and 1 equal those of multiply(rotationX(alpha),
     * rotationY(beta)). Row 2 is all zero, so transformed points lose their z, and row 3 stays
     * (0,0,0,1).
     */
    public static Matrix4x4 rotationFromAngles(double alpha, double beta) {
        Matrix4x4 result = new Matrix4x4();
        double sIn = MathUtils.sin(alpha * 3.141592653589793 / 180.0);
        double cOs = MathUtils.cos(alpha * 3.141592653589793 / 180.0);
        double sIn2 = MathUtils.sin(beta * 3.141592653589793 / 180.0);
        double cOs2 = MathUtils.cos(beta * 3.141592653589793 / 180.0);
        result.elements[0][0] = cOs2;
        result.elements[0][2] = sIn2;
        result.elements[1][0] = sIn * sIn2;
        result.elements[1][1] = cOs;
        result.elements[1][2] = -sIn * cOs2;
        result.elements[2][2] = 0.0f;
        return result;
    }

    /**
     * The offsets sit in column 3, so they scale with w. Example: (1,2,3,1) moved by (10,0,0)
     * gives (11,2,3,1), while a vector with w = 0 is not moved.
     */
    public static Matrix4x4 translation(double x, double y, double z) {
        Matrix4x4 result = new Matrix4x4();
        result.elements[0][3] = x;
        result.elements[1][3] = y;
        result.elements[2][3] = z;
        return result;
    }

    /**
     * result[i][j] is row i of operand1 dotted with column j of operand2. Example:
     * multiply(translation(1,0,0), rotationZ(90)) turns (1,0,0,1) into (0,1,0,1) first, then into
     * (1,1,0,1).
     */
    public static Matrix4x4 multiply(Matrix4x4 operand1, Matrix4x4 operand2) {
        int i = 0;
        Matrix4x4 result = new Matrix4x4();

        do {
            int j = 0;

            do {
                double sum = (double) 0.0F;

                for (int k = 0; k < 4; ++k) {
                    sum += operand1.elements[i][k] * operand2.elements[k][j];
                }

                result.elements[i][j] = sum;
                ++j;
            } while (j < 4);

            ++i;
        } while (i < 4);

        return result;
    }

    /**
     * Accumulates M·v into a zero-filled array. vector4 needs at least 4 entries, and only the
     * first 4 are read.
     */
    public final double[] transform(double[] vector4) {
        double[] result = new double[4];
        int i = 0;
        do {
            int j = 0;
            do {
                result[i] += this.elements[i][j] * vector4[j];
                j++;
            } while (j < 4);
            i++;
        } while (i < 4);
        return result;
    }

    /**
     * Rows 0 to 2 become right, -up and -viewDirection, with column 3 and row 3 left as in the
     * identity. viewDirection is used as given, while right and up are normalized.
     */
    public static Matrix4x4 viewFromDirection(Vector3 viewDirection) {
        Vector3 vertCeiling = new Vector3(0.0, 1.0, 0.0, 1.0f);
        Vector3 helperAxis = new Vector3(0.0, 0.0, 1.0, 1.0f);
        Matrix4x4 result = new Matrix4x4();
        // When x and y are both under 1/64 in magnitude, the direction is close to the Z axis.
        // Crossing it with (0,0,1) would then be near zero, so (0,1,0) is crossed instead.
        // Example: (0,0,1) gives right (1,0,0) and up (0,1,0). A zero direction yields NaN
        // components through normalize.
        Vector3 right = ((MathUtils.abs(viewDirection.getX()) < 0.015625 &&
                MathUtils.abs(viewDirection.getY()) < 0.015625) ? Vector3.cross(vertCeiling, viewDirection)
                : Vector3.cross(helperAxis, viewDirection)).normalize();
        Vector3 up = Vector3.cross(viewDirection, right).normalize();
        result.getElements()[0][0] = right.getX();
        result.getElements()[0][1] = right.getY();
        result.getElements()[0][2] = right.getZ();
        result.getElements()[1][0] = -up.getX();
        result.getElements()[1][1] = -up.getY();
        result.getElements()[1][2] = -up.getZ();
        result.getElements()[2][0] = -viewDirection.getX();
        result.getElements()[2][1] = -viewDirection.getY();
        result.getElements()[2][2] = -viewDirection.getZ();
        result.getElements()[3][0] = 0.0f;
        result.getElements()[3][1] = 0.0f;
        result.getElements()[3][2] = 0.0f;
        return result;
    }

    /**
     * Rows 0 and 1 take right and -up, and row 2 is cleared, so the output z is always 0.
     */
    public static Matrix4x4 cameraMatrix(Vector3 right, Vector3 up) {
        Matrix4x4 result = new Matrix4x4();
        result.getElements()[0][0] = right.getX();
        result.getElements()[0][1] = right.getY();
        result.getElements()[0][2] = right.getZ();
        result.getElements()[1][0] = -up.getX();
        result.getElements()[1][1] = -up.getY();
        result.getElements()[1][2] = -up.getZ();
        result.getElements()[2][0] = 0.0f;
        result.getElements()[2][1] = 0.0f;
        result.getElements()[2][2] = 0.0f;
        result.getElements()[3][0] = 0.0f;
        result.getElements()[3][1] = 0.0f;
        result.getElements()[3][2] = 0.0f;

        // Right-multiplying by diag(1,-1,1) negates column 1. Row 0 becomes (rx, -ry, rz, 0) and
        // row 1 becomes (-ux, uy, -uz, 0), while [3][3] stays 1.
        Matrix4x4 r = multiply(result, diagonal(1.0, -1.0, 1.0));

        return r;

    }

    /**
     * Uses the same right and up choice as viewFromDirection, but stores right, up and
     * viewDirection as columns 0 to 2. Transforming (1,0,0,w) therefore gives right, and (0,0,1,w)
     * gives viewDirection. The upper 3x3 of viewFromDirection's result equals this one transposed,
     * with rows 1 and 2 negated.
     */
    public static Matrix4x4 basisFromDirection(Vector3 viewDirection) {
        Vector3 vertCeiling = new Vector3(0.0, 1.0, 0.0, 1.0f);
        Vector3 helperAxis = new Vector3(0.0, 0.0, 1.0, 1.0f);
        Matrix4x4 result = new Matrix4x4();
        Vector3 right = ((MathUtils.abs(viewDirection.getX()) < 0.015625 &&
                MathUtils.abs(viewDirection.getY()) < 0.015625) ? Vector3.cross(vertCeiling, viewDirection)
                : Vector3.cross(helperAxis, viewDirection)).normalize();
        Vector3 up = Vector3.cross(viewDirection, right).normalize();
        result.elements[0][0] = right.getX();
        result.elements[0][1] = up.getX();
        result.elements[0][2] = viewDirection.getX();
        result.elements[0][3] = 0.0f;
        result.elements[1][0] = right.getY();
        result.elements[1][1] = up.getY();
        result.elements[1][2] = viewDirection.getY();
        result.elements[1][3] = 0.0f;
        result.elements[2][0] = right.getZ();
        result.elements[2][1] = up.getZ();
        result.elements[2][2] = viewDirection.getZ();
        result.elements[2][3] = 0.0f;
        result.elements[3][0] = 0.0f;
        result.elements[3][1] = 0.0f;
        result.elements[3][2] = 0.0f;
        result.elements[3][3] = 1.0f;
        return result;
    }

    /**
     * Builds the inverse column by column: solving A·x = e_i for the unit vector e_i yields column
     * i. Throws InvalidOperationException when luDecompose finds no pivot of magnitude at least
     * 1e-10.
     */
    public final Matrix4x4 inverse() {
        int n = 4;
        double[][] lu = new double[n][n];
        // luDecompose overwrites its argument with the packed factors, so it is given the clone's
        // array and never this.elements.
        Matrix4x4 a = (Matrix4x4) this.deepClone();
        int[] pivot = Matrix4x4.luDecompose(a.elements);

        for (int i = 0; i < n; i++) {
            double[] col = new double[n];
            col[i] = 1;
            // Every solve reuses the same factors and pivot order; only the right-hand side
            // changes.
            col = Matrix4x4.solveLu(a.elements, pivot, col);

            for (int j = 0; j < col.length; j++) {
                lu[j][i] = col[j];
            }
        }

        Matrix4x4 result = new Matrix4x4();
        // lu holds the solved columns, not the factors, and replaces the new matrix's identity
        // array.
        result.elements = lu;
        return result;
    }

    /**
     * Builds a new identity matrix and fills it from this one through SystemArray.copy with a
     * count of 16.
     */
    @Override
    public final Object deepClone() {
        Matrix4x4 result = new Matrix4x4();
        SystemArray.copy(this.elements, result.elements, 16);
        return result;
    }

    /**
     * Produces four newline-terminated lines, one per row, with the values separated by tabs.
     */
    public final String format() {
        TextBuilder result = new TextBuilder();
        String format = "{0}\t{1}\t{2}\t{3}\n";
        int i = 0;
        do {
            result.appendFormat(format, this.elements[i][0], this.elements[i][1], this.elements[i][2],
                    this.elements[i][3]);
            i++;
        } while (i < 4);
        return result.toString();
    }

    /**
     * Reduces a copy to upper-triangular form by subtracting multiples of row i from the rows
     * below it, then multiplies the diagonal. No rows are exchanged, so each c[i][i] must be
     * nonzero when it is reached. Example: diagonal(2,3,4) gives 2·3·4·1 = 24.
     */
    public final double determinant() {
        double det = 1.0f;
        // Copying first keeps the elimination from altering this matrix.
        Matrix4x4 m = new Matrix4x4();
        double[][] source = this.getElements();
        double[][] c = m.getElements();
        for (int i = 0; i < 4; i++) {
            System.arraycopy(source[i], 0, c[i], 0, 4);
        }
        for (int i = 0; i < (4 - 1); i++) {
            for (int j = (i + 1); j < 4; j++) {
                double factor = (c[j][i] / c[i][i]);
                for (int k = i; k < 4; k++) {
                    c[j][k] = c[j][k] - factor * c[i][k];
                }
            }
        }
        for (int i = 0; i < 4; i++) {
            det = det * c[i][i];
        }
        return det;
    }

    /**
     * Overwrites all 16 cells in place.
     */
    protected final void setIdentity() {
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                if (i == j) {
                    this.elements[i][j] = 1.0f;
                } else {
                    this.elements[i][j] = 0.0f;
                }
            }
        }
    }

    /**
     * Writes one console line per row, with each value given to three decimals and followed by two
     * tabs.
     */
    public final void print() {
        int i = 0;
        do {
            String str = StringHelper.EMPTY;
            int j = 0;
            do {
                str = StringHelper.concat2(str,
                        StringHelper.concatAll(new String[]{DoubleFormatter.format(this.elements[i][j], "0.000"), "\t\t"}));
                j++;
            } while (j < 4);
            Console.writeLine(str);
            i++;
        } while (i < 4);
    }

    /**
     * a must hold the packed factors from luDecompose, and pivot must hold its row order. Forward
     * substitution runs through the unit-diagonal L and back substitution divides by U's diagonal.
     * The result is a new array x with L·U·x equal to b reordered by pivot.
     */
    private static double[] solveLu(double[][] a, int[] pivot, double[] b) {
        // highest row index of the square matrix, taken from its total element count
        int n = (TypeCast.doubleToInt(MathUtils.ceiling(MathUtils.sqrt(a.length * a.length))) - 1);

        double[] x = new double[n + 1];
        double[] y = new double[n + 1];
        /* Forward substitution */
        for (int i = 0; i <= n; ++i) {
            double sum = 0;
            for (int j = 0; j <= (i - 1); j++) {
                double l = (i == j ? 1.0f : a[i][j]);
                sum += l * y[j];
            }
            // Reading b[pivot[i]] applies the decomposition's row swaps to the right-hand side.
            y[i] = b[pivot[i]] - sum;
        }

        /* Backward substitution */
        for (int i = n; i >= 0; i--) {
            double sum = 0;
            for (int j = (i + 1); j <= n; ++j) {
                double u = a[i][j];
                sum += u * x[j];
            }
            // The divisor is nonzero here, because luDecompose threw on any pivot under 1e-10 in
            // magnitude.
            x[i] = (y[i] - sum) / a[i][i];
        }
        return x;
    }

    /**
     * Factors a in place with partial pivoting. Afterwards the part below the diagonal holds L's
     * multipliers, with L's unit diagonal left implicit, and the rest holds U. The returned pivot
     * gives, for each position, the original row index now stored there.
     */
    private static int[] luDecompose(double[][] a) {
        // highest row index of the square matrix, taken from its total element count
        int n = (TypeCast.doubleToInt(MathUtils.ceiling(MathUtils.sqrt(a.length * a.length))) - 1);

        int[] pivot = new int[n + 1];
        for (int i = 0; i <= n; i++) {
            pivot[i] = i;
        }

        // adaptation of the Doolittle algorithm
        for (int i = 0; i <= n; i++) {
            // find the pivot row
            int pivotRow = 0;
            // Scans rows i to n of column i for the largest magnitude; a strictly greater test
            // keeps the first row on ties. If every entry is zero, pivotVal stays 0 and the check
            // below throws before pivotRow is used.
            double pivotVal = 0;
            for (int row = i; row <= n; row++) {
                if (MathUtils.abs(a[row][i]) > pivotVal) {
                    pivotVal = MathUtils.abs(a[row][i]);
                    pivotRow = row;
                }
            }

            // The test is absolute, so a matrix such as multiplyScalar(identity, 1e-11) is also
            // rejected.
            if (MathUtils.abs(pivotVal) < 1e-10) {
                throw new InvalidOperationException("singular matrix");
            }

            // swap rows
            int e = pivot[i];
            pivot[i] = pivot[pivotRow];
            pivot[pivotRow] = e;
            // Whole rows are swapped, including the multipliers already stored left of column i,
            // so L stays in step with the permuted row order.
            for (int k = 0; k <= n; k++) {
                double a1 = a[i][k];
                double a2 = a[pivotRow][k];
                a[i][k] = a2;
                a[pivotRow][k] = a1;
            }

            // update the column elements below and in the row beyond the pivot
            for (int row = (i + 1); row <= n; ++row) {
                a[row][i] = a[row][i] / a[i][i]; // lower split
                for (int col = (i + 1); col <= n; col++) {
                    a[row][col] = a[row][col] - a[row][i] * a[i][col]; // upper split
                }
            }
        }

        // Example: translation(1,2,3) needs no swap, so pivot stays {0,1,2,3}.
        return pivot;
    }
}
