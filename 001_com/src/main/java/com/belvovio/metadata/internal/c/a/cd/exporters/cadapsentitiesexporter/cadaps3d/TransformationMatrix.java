/*
 * Holds a 4x4 double matrix for 3D transforms. Static factories start from an identity matrix and
 * overwrite only the entries they need, building scaling, translation, rotations given in degrees,
 * flat view projections, perspective, and frames derived from a direction vector. op_Multiply and
 * op_Addition combine matrices, and vectorMultiply applies one to a 4-element column vector.
 * invert works on a copy: luDecompose factors it in place with row pivoting, then
 * solveLinearSystem is run once per unit vector to build the inverse one column at a time.
 */
package com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.cd.internal.system.ConsoleWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.system.StringExtensions;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.arrays.IDeepCloneable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class TransformationMatrix implements IDeepCloneable {
    /**
     * Indexed [row][column]. Translation sits in column 3 and vectorMultiply sums
     * elements[i][j]*vector[j], so points are column vectors multiplied on the right.
     */
    private double[][] elements = new double[4][4];

    public TransformationMatrix() {
        this.identity();
    }

    /**
     * Without transpose, 9 values fill the 3x3 block (a=0) and 12 values fill three rows of four
     * (a=1). For example, 12 values read index i*4+j. With transpose and 16 values, t=1 reads four
     * rows of four into columns. Entries that are not read stay at the new array's zeros.
     */
    public TransformationMatrix(double[] matrixArray, boolean transpose) {
        int a = (matrixArray.length == 12) ? 1 : 0;
        int t = transpose ? 1 : 0;
        for (int i = 0; i < 3 + t; i++) {
            for (int j = 0; j < 3 + a + t; j++) {
                if (transpose) {
                    elements[j][i] = matrixArray[i * (3 + a + t) + j];
                } else {
                    elements[i][j] = matrixArray[i * (3 + a + t) + j];
                }
            }
        }
        // Needed because this constructor skips identity(), so row 3 would otherwise be all zero;
        // it also overrides whatever a 16-value transposed input put there.
        this.elements[3][3] = 1d;
    }

    /**
     * Returns the live backing array, so writes through it, as in getWCS and copy, change this
     * instance.
     */
    public double[][] getMatrix() {
        return this.elements;
    }

    /**
     * Keeps the given reference. Every method indexes rows and columns 0..3, so it must be at
     * least 4x4.
     */
    public void setMatrix(double[][] value) {
        this.elements = value;
    }

    public static TransformationMatrix copy(TransformationMatrix m) {
        TransformationMatrix res = new TransformationMatrix();
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                res.getMatrix()[i][j] = m.getMatrix()[i][j];
            }
        }
        return res;
    }

    /**
     * Diagonal only. Row and column 3 keep the identity, so the w component passes through
     * unchanged.
     */
    public static TransformationMatrix scale(double x, double y, double z) {
        TransformationMatrix res = new TransformationMatrix();
        res.elements[0][0] = x;
        res.elements[1][1] = y;
        res.elements[2][2] = z;
        return res;
    }

    /**
     * The axes become columns, so multiplying the unit X vector (1,0,0,0) returns xAxis.
     */
    public static TransformationMatrix fromAxis(Point3D xAxis, Point3D yAxis, Point3D zAxis) {
        TransformationMatrix res = new TransformationMatrix();
        res.elements[0][0] = xAxis.getX();
        res.elements[1][0] = xAxis.getY();
        res.elements[2][0] = xAxis.getZ();
        res.elements[0][1] = yAxis.getX();
        res.elements[1][1] = yAxis.getY();
        res.elements[2][1] = yAxis.getZ();
        res.elements[0][2] = zAxis.getX();
        res.elements[1][2] = zAxis.getY();
        res.elements[2][2] = zAxis.getZ();
        return res;
    }

    public static TransformationMatrix rotateX(double angle) {
        // Angles are in degrees: 90 gives theta pi/2, sin 1, cos 0, and this matrix then maps
        // (0,1,0) to (0,0,1).
        double theta = angle * Math.PI / 180.0;
        double sin = MathUtils.sin(theta);
        double cos = MathUtils.cos(theta);
        TransformationMatrix res = new TransformationMatrix();
        res.elements[1][1] = cos;
        res.elements[1][2] = -sin;
        res.elements[2][1] = sin;
        res.elements[2][2] = cos;
        return res;
    }

    public static TransformationMatrix rotateY(double angle) {
        double theta = angle * Math.PI / 180.0;
        double sin = MathUtils.sin(theta);
        double cos = MathUtils.cos(theta);
        TransformationMatrix res = new TransformationMatrix();
        // With 90 degrees, row 0 becomes [0,0,1] and row 2 becomes [-1,0,0], so (1,0,0) maps to
        // (0,0,-1).
        res.elements[0][0] = cos;
        res.elements[0][2] = sin;
        res.elements[2][0] = -sin;
        res.elements[2][2] = cos;
        return res;
    }

    public static TransformationMatrix rotateZ(double angle) {
        double theta = angle * Math.PI / 180.0;
        double sin = MathUtils.sin(theta);
        double cos = MathUtils.cos(theta);
        TransformationMatrix res = new TransformationMatrix();
        // With 90 degrees, (1,0,0) maps to (0,1,0).
        res.elements[0][0] = cos;
        res.elements[0][1] = -sin;
        res.elements[1][0] = sin;
        res.elements[1][1] = cos;
        return res;
    }

    public static TransformationMatrix vectorVectorRotate(Point3D i, Point3D k) {
        Point3D v = Point3D.crossProduct(i, k); // sin about m
        double c = Point3D.dotProduct(i, k); // cos about m
        // If i and k point in opposite directions, c is -1, so this divides by zero and the
        // entries below are not finite.
        double t = 1.0 / (1 + c);
        // Twelve values give three rows of four with a zero fourth column; the constructor sets
        // [3][3] to 1.
        TransformationMatrix res = new TransformationMatrix(new double[]{v.getX() * v.getX() * t + c, v.getY() * v.getX() * t - v.getZ(), v.getZ() * v.getX() * t + v.getY(), 0,
                v.getX() * v.getY() * t + v.getZ(), v.getY() * v.getY() * t + c, v.getZ() * v.getY() * t - v.getX(), 0,
                v.getX() * v.getZ() * t - v.getY(), v.getY() * v.getZ() * t + v.getX(), v.getZ() * v.getZ() * t + c, 0}, false);
        return res;
    }

    public static TransformationMatrix topView() {
        TransformationMatrix res = new TransformationMatrix();
        // Row 1 becomes [0,0,-1,0] and row 2 becomes zero, so (x,y,z) maps to (x,-z,0).
        res.elements[1][1] = 0;
        res.elements[2][2] = 0;
        res.elements[1][2] = -1d;
        return res;
    }

    public static TransformationMatrix frontView() {
        TransformationMatrix res = new TransformationMatrix();
        // Only row 2 is cleared, so (x,y,z) maps to (x,y,0).
        res.elements[2][2] = 0;
        return res;
    }

    public static TransformationMatrix sideView() {
        TransformationMatrix res = new TransformationMatrix();
        // Row 0 becomes [0,0,-1,0], so (x,y,z) maps to (-z,y,0).
        res.elements[0][0] = 0;
        res.elements[2][2] = 0;
        res.elements[0][2] = -1d;
        return res;
    }

    /**
     * Scales all 16 entries, [3][3] included, so the w of transformed points is scaled too.
     */
    public static TransformationMatrix op_Multiply(TransformationMatrix m, double d) {
        TransformationMatrix result = new TransformationMatrix();

        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                result.elements[i][j] = m.elements[i][j] * d;
            }
        }
        return result;
    }

    public static TransformationMatrix op_Addition(TransformationMatrix m1, TransformationMatrix m2) {
        TransformationMatrix result = new TransformationMatrix();

        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                result.elements[i][j] = m1.elements[i][j] + m2.elements[i][j];
            }
        }
        return result;
    }

    public static TransformationMatrix perspective(double fovy, double aspect, double zNear, double zFar, double distanse) {
        TransformationMatrix matrix = new TransformationMatrix();

        double top;


        // Unlike the rotation factories, fovy is passed to tan without a degree conversion.
        top = 1.0 / MathUtils.tan(fovy / 2.0);

        matrix.elements[0][0] = ((top) / (aspect));
        matrix.elements[0][1] = 0;
        matrix.elements[0][2] = 0;
        matrix.elements[0][3] = 0;
        matrix.elements[1][0] = 0;
        matrix.elements[1][1] = (top);
        matrix.elements[1][2] = 0;
        matrix.elements[1][3] = 0;
        matrix.elements[2][0] = 0;
        matrix.elements[2][1] = 0;
        // zNear equal to zFar makes this and the next line divide by zero.
        matrix.elements[2][2] = ((zNear + zFar) / (zNear - zFar));
        matrix.elements[2][3] = 2.0 * zNear * zFar / (zNear - zFar);
        matrix.elements[3][0] = 0;
        matrix.elements[3][1] = 0;
        // Row 3 makes w' = 1 - z/distanse. With distanse 10, a point at z=-10 gets w'=2.
        matrix.elements[3][2] = -1.0 / distanse;
        matrix.elements[3][3] = 1.0;

        return matrix;
    }

    public static TransformationMatrix transpose(TransformationMatrix m1) {
        TransformationMatrix result = new TransformationMatrix();

        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                result.elements[i][j] = m1.elements[j][i];
            }
        }
        return result;
    }

    /**
     * O is used in row 1 and Y in rows 0 and 1, both in degrees, and row 2 is cleared so output z
     * is 0. With O=0 and Y=0 the result equals frontView.
     */
    public static TransformationMatrix axonometric(double O, double Y) {
        TransformationMatrix m = new TransformationMatrix();

        double sinO = MathUtils.sin(O * Math.PI / 180.0);
        double cosO = MathUtils.cos(O * Math.PI / 180.0);
        double sinY = MathUtils.sin(Y * Math.PI / 180.0);
        double cosY = MathUtils.cos(Y * Math.PI / 180.0);

        m.elements[0][0] = cosY;
        m.elements[0][2] = sinY;

        m.elements[1][0] = sinY * sinO;
        m.elements[1][1] = cosO;
        m.elements[1][2] = -sinO * cosY;

        m.elements[2][2] = 0.0D;

        return m;
    }

    public static TransformationMatrix translate(double x, double y, double z) {
        TransformationMatrix m = new TransformationMatrix();

        // Takes effect only on vectors whose w is 1. With w=0, direction vectors ignore this
        // column.
        m.elements[0][3] = x;
        m.elements[1][3] = y;
        m.elements[2][3] = z;

        return m;
    }

    /**
     * Computes m1*m2. Applied to a vector, the product applies m2 first and m1 second.
     */
    public static TransformationMatrix op_Multiply(TransformationMatrix m1, TransformationMatrix m2) {
        TransformationMatrix result = new TransformationMatrix();

        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                double sum = 0;

                for (int k = 0; k < 4; k++) {
                    sum += m1.elements[i][k] * m2.elements[k][j];
                }
                result.elements[i][j] = sum;
            }
        }

        return result;
    }

    /**
     * vector needs at least four entries. result starts at zero because it is a new Java array.
     */
    public double[] vectorMultiply(double[] vector) {
        double[] result = new double[4];

        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                result[i] += this.elements[i][j] * vector[j];
            }
        }

        return result;
    }

    /**
     * Rows hold dirX, -dirY and -dirZ, so the result expresses world vectors in the derived frame
     * with its Y and Z negated. direction is used as given for Z, without normalizing.
     */
    public static TransformationMatrix getWCS(Point3D direction) {
        Point3D WCSdirY = new Point3D(0, 1, 0, 1);
        Point3D WCSdirZ = new Point3D(0, 0, 1, 1);

        TransformationMatrix m = new TransformationMatrix();
        Point3D V;

        // The tolerance is 1/64 = 0.015625. For example, (0.01, 0.01, 1) takes the Y-axis branch
        // because both x and y are below it.
        if (MathUtils.abs(direction.getX()) < (1d / 64) && MathUtils.abs(direction.getY()) < (1d / 64))  // This check Is about a base of precision.
        {
            // If it Is close to the Z axis then use Y axis as the base point.
            V = Point3D.crossProduct(WCSdirY, direction);
        } else {
            // We use Z axis as the base point.
            V = Point3D.crossProduct(WCSdirZ, direction);
        }

        // Normalizing needs a nonzero cross product, which the branch above aims to keep away from
        // a parallel base axis.
        Point3D dirX = V.normalize();
        Point3D dirY = Point3D.crossProduct(direction, dirX).normalize();
        Point3D dirZ = direction;

        m.getMatrix()[0][0] = dirX.getX();
        m.getMatrix()[0][1] = dirX.getY();
        m.getMatrix()[0][2] = dirX.getZ();
        m.getMatrix()[1][0] = -dirY.getX();
        m.getMatrix()[1][1] = -dirY.getY();
        m.getMatrix()[1][2] = -dirY.getZ();
        m.getMatrix()[2][0] = -dirZ.getX();
        m.getMatrix()[2][1] = -dirZ.getY();
        m.getMatrix()[2][2] = -dirZ.getZ();
        // Column 3 and [3][3] keep their identity values, so the result carries no translation.
        m.getMatrix()[3][0] = 0;
        m.getMatrix()[3][1] = 0;
        m.getMatrix()[3][2] = 0;

        return m;
    }

    /**
     * Row 2 is cleared, so output z is always 0. The right-hand scale(1,-1,1) then negates column
     * 1, giving row 0 as [ix,-iy,iz,0] and row 1 as [-jx,jy,-jz,0].
     */
    public static TransformationMatrix ucsToWcs(Point3D i, Point3D j) {
        TransformationMatrix m = new TransformationMatrix();

        m.getMatrix()[0][0] = i.getX();
        m.getMatrix()[0][1] = i.getY();
        m.getMatrix()[0][2] = i.getZ();
        m.getMatrix()[1][0] = -j.getX();
        m.getMatrix()[1][1] = -j.getY();
        m.getMatrix()[1][2] = -j.getZ();
        m.getMatrix()[2][0] = 0;
        m.getMatrix()[2][1] = 0;
        m.getMatrix()[2][2] = 0;
        m.getMatrix()[3][0] = 0;
        m.getMatrix()[3][1] = 0;
        m.getMatrix()[3][2] = 0;

        return TransformationMatrix.op_Multiply(m, scale(1, -1, 1));
    }

    /**
     * Picks the frame the same way as getWCS but puts the axes in columns without negation, so
     * local X, Y and Z map to dirX, dirY and direction.
     */
    public static TransformationMatrix oCStoWCS(Point3D direction) {
        Point3D WCSdirY = new Point3D(0, 1, 0, 1);
        Point3D WCSdirZ = new Point3D(0, 0, 1, 1);

        TransformationMatrix m = new TransformationMatrix();
        Point3D V;

        if (MathUtils.abs(direction.getX()) < (1d / 64) && MathUtils.abs(direction.getY()) < (1d / 64))  // This check Is about a base of precision.
        {
            // If it Is close to the Z axis then use Y axis as the base point.
            V = Point3D.crossProduct(WCSdirY, direction);
        } else {
            // We use Z axis as the base point.
            V = Point3D.crossProduct(WCSdirZ, direction);
        }

        Point3D dirX = V.normalize();
        Point3D dirY = Point3D.crossProduct(direction, dirX).normalize();
        Point3D dirZ = direction;

        m.elements[0][0] = dirX.getX();
        m.elements[0][1] = dirY.getX();
        m.elements[0][2] = dirZ.getX();
        m.elements[0][3] = 0;
        m.elements[1][0] = dirX.getY();
        m.elements[1][1] = dirY.getY();
        m.elements[1][2] = dirZ.getY();
        m.elements[1][3] = 0;
        m.elements[2][0] = dirX.getZ();
        m.elements[2][1] = dirY.getZ();
        m.elements[2][2] = dirZ.getZ();
        m.elements[2][3] = 0;
        m.elements[3][0] = 0;
        m.elements[3][1] = 0;
        m.elements[3][2] = 0;
        m.elements[3][3] = 1.0;

        return m;
    }

    public TransformationMatrix invert() {
        double[][] reverse_matrix = new double[4][4];
        // Works on a clone because luDecompose overwrites its array with the packed L and U
        // factors and swaps its rows.
        TransformationMatrix copy = (TransformationMatrix)deepClone();
        double[] input_b;
        double[] solve_X;
        // Throws InvalidOperationException before any solving when a pivot is below 1e-10.
        int[] p = TransformationMatrix.luDecompose(copy.elements);

        for (int i = 0; i < 4; i++) {
            input_b = new double[4];
            // Solving A x = e_i gives column i of the inverse, which is stored by column on the
            // next line.
            input_b[i] = 1;
            solve_X = TransformationMatrix.solveLinearSystem(copy.elements, p, input_b);
            for (int j = 0; j < solve_X.length; j++) {
                reverse_matrix[j][i] = solve_X[j];
            }
        }

        TransformationMatrix m = new TransformationMatrix();

        // Replaces the identity array with the solved one.
        m.elements = reverse_matrix;
        return m;
    }

    @Override
    public Object deepClone() {
        // Copies row by row into a fresh identity instance, so the source rows must fit four
        // columns.
        TransformationMatrix copy = new TransformationMatrix();
        for (int i = 0; i < this.elements.length; i++) {
            System.arraycopy(this.elements[i], 0, copy.elements[i], 0, this.elements[i].length);
        }
        return copy;
    }

    public String toText() {
        TextBuilder result = new TextBuilder();
        // Produces one line per row with four tab-separated values, using the numbered
        // placeholders of TextBuilder.appendFormat.
        String format = "{0}\t{1}\t{2}\t{3}\n";

        for (int i = 0; i < 4; i++) {
            result.appendFormat(format, TypeConverter.boxDouble(this.elements[i][0]), TypeConverter.boxDouble(this.elements[i][1]), TypeConverter.boxDouble(this.elements[i][2]), TypeConverter.boxDouble(this.elements[i][3]));
        }

        return result.toString();
    }

    public double determinant() {
        double D = 0;

        // Eliminates on a copy so this matrix is left unchanged.
        TransformationMatrix m = new TransformationMatrix();
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                m.getMatrix()[i][j] = this.getMatrix()[i][j];

            }
        }

        // Gaussian elimination with no row swaps. A zero pivot divides by zero and yields a
        // non-finite or NaN result instead of throwing.
        for (int i = 0; i < 3; i++) {
            for (int j = i + 1; j < 4; j++) {
                double multiplicator = m.getMatrix()[j][i] / m.getMatrix()[i][i];
                for (int k = i; k < 4; k++) {
                    m.getMatrix()[j][k] = m.getMatrix()[j][k] - multiplicator * m.getMatrix()[i][k];
                }
            }
        }

        // For an upper triangular result, the determinant is the product of the diagonal. For
        // scale(2,3,4), no elimination changes anything and D is 2*3*4*1 = 24.
        D = 1.0d;
        for (int i = 0; i < 4; i++) {
            D *= m.getMatrix()[i][i];
        }

        return D;
    }

    /**
     * Sets 1 on the diagonal and 0 elsewhere. The no-argument constructor and every factory rely
     * on this starting state.
     */
    protected void identity() {
        for (int i = 0; i < 4; i++)
            for (int j = 0; j < 4; j++)
                if (i == j)
                    this.elements[i][j] = 1d;
                else
                    this.elements[i][j] = 0d;
    }

    void printMatrix() {
        for (int i = 0; i < 4; i++) {
            String str = StringExtensions.Empty;

            for (int j = 0; j < 4; j++) {
                // Each value is printed with three decimals and followed by two tabs, and each row
                // is written on its own line.
                str = StringExtensions.concat(str, StringExtensions.concat(new String[]{DoubleUtils.format(this.elements[i][j], "0.000"), "\t\t"}));
            }

            ConsoleWriter.writeLine(str);
        }
    }

    private static double[] solveLinearSystem(double[][] A, int[] p, double[] b) {
        // Derives the size as sqrt(rows*cols) - 1, which is 3 for a 4x4 array, so n is the last
        // index.
        int n = TypeConverter.toInt32(MathUtils.sqrt(MathUtils.toDouble(A.length * A[0].length))) - 1;
        double[] x = new double[n + 1];
        double[] y = new double[n + 1];
        double v1 = 0;
        double v2 = 0;
        double v3 = 0;

        // Forward substitution with L, whose diagonal is implicitly 1. b is read through the pivot
        // order p, so row i uses b[p[i]].
        for (int i = 0; i <= n; i++) {
            v1 = 0;
            for (int j = 0; j <= i - 1; j++) {
                if (i == j)
                    v2 = 1;
                else
                    v2 = A[i][j];

                v3 = y[j];
                v1 = v1 + v2 * v3;
            }

            v2 = b[p[i]];
            y[i] = v2 - v1;
        }

        // Back substitution with U, stored on and above the diagonal, dividing by each diagonal
        // pivot.
        for (int i = n; i >= 0; i--) {
            v1 = 0;
            for (int j = i + 1; j <= n; j++) {
                v2 = A[i][j];
                v3 = x[j];
                v1 = v1 + v2 * v3;
            }

            x[i] = (y[i] - v1) / A[i][i];
        }

        return x;
    }

    /**
     * Factors a in place as PA = LU. L's multipliers are stored below the diagonal and U on and
     * above it. The returned p[i] is the original row now at position i.
     */
    private static int[] luDecompose(double[][] a) {
        int n = TypeConverter.toInt32(MathUtils.sqrt(MathUtils.toDouble(a.length * a[0].length))) - 1;
        int[] p = new int[n + 1];
        double v1 = 0;
        int v2 = 0;
        int v3 = 0;
        double v4 = 0;
        double v5 = 0;

        //Init p
        for (int i = 0; i <= n; i++) {
            p[i] = i;
        }

        //Start
        for (int k = 0; k <= n; k++) {
            v1 = 0;
            for (int i = k; i <= n; i++) {
                // Strict > keeps the first row among equal largest magnitudes.
                if (MathUtils.abs(a[i][k]) > v1) {
                    v1 = MathUtils.abs(a[i][k]);
                    v2 = i;
                }
            }

            // A column whose remaining entries are all below 1e-10 in magnitude is treated as
            // singular.
            if (MathUtils.abs(v1) < 0.0000000001) {
                throw new InvalidOperationException("singular matrix");
            }

            v3 = p[k];
            p[k] = p[v2];
            p[v2] = v3;

            // Swaps whole rows, including multipliers already stored to the left, so L stays
            // consistent with the permutation kept in p.
            for (int i = 0; i <= n; i++) {
                v4 = a[k][i];
                v5 = a[v2][i];
                a[k][i] = v5;
                a[v2][i] = v4;
            }

            for (int i = k + 1; i <= n; i++) {
                // The multiplier is stored in place of the entry it eliminates, and the remaining
                // submatrix is updated below.
                a[i][k] = a[i][k] / a[k][k];

                for (int j = k + 1; j <= n; j++) {
                    a[i][j] = a[i][j] - a[i][k] * a[k][j];
                }
            }
        }

        return p;
    }

}
