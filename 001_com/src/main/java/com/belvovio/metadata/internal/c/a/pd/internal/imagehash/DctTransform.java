/*
 * Computes a two-dimensional discrete cosine transform as the matrix product C·M·Cᵀ, where C is an
 * N×N cosine basis built for the size given at construction, and can also run the inverse Cᵀ·D·C
 * on a stored result. Input comes from a bitmap, an int matrix or an existing coefficient matrix;
 * the first two fill both the grayscale and double matrices. forwardDct must run before
 * toIntMatrix or inverseDct on the first two paths, since both read dctResult, which only
 * forwardDct or the coefficient constructor sets. The matrix helpers are static and allocate new
 * arrays.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imagehash;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

// Discrete cosine transform over a grayscale matrix
class DctTransform {
    /**
     * Kept only so loadFromImage can read pixels after the constructor has set the dimensions.
     */
    private BitmapImage2 image = null;
    private int[][] grayscale;
    private double[][] matrix;
    private double[][] dctResult;
    private double[][] idctResult;
    private double[][] basis;
    /**
     * In the bitmap constructor rows comes from the width and cols from the height, matching the
     * [x][y] indexing used in loadFromImage.
     */
    private final int rows, cols;
    /**
     * Order N of the cosine basis; when it is smaller than the matrix, the products read only the
     * top-left N×N block.
     */
    private int size;

    public DctTransform(BitmapImage2 sourceImage, int size) {
        image = sourceImage;

        this.rows = sourceImage.getWidth13();
        this.cols = sourceImage.getHeight13();
        this.size = size;
        // Must run after rows and cols are set, because it sizes both arrays from them.
        loadFromImage();
    }

    /**
     * Takes the coefficients directly as dctResult; no grayscale or pixel matrix is built here.
     */
    public DctTransform(double[][] dictResult) {
        this.dctResult = dictResult;
        this.rows = ManagedArray.wrap(dictResult, 2).getLength(0);
        this.cols = ManagedArray.wrap(dictResult, 2).getLength(1);

    }

    public DctTransform(int[][] grayscale, int size) {
        this.grayscale = grayscale;
        this.rows = ManagedArray.wrap(grayscale, 2).getLength(0);
        this.cols = ManagedArray.wrap(grayscale, 2).getLength(1);
        // Each int is copied into a double matrix so the products work in floating point.
        this.matrix = new double[rows][cols];

        for (int i = 0; i <= rows - 1; i++)
            for (int j = 0; j <= cols - 1; j++)
                matrix[i][j] = grayscale[i][j];

        this.size = size;
    }

    private void loadFromImage() {
        grayscale = new int[rows][cols];
        this.matrix = new double[rows][cols];
        final BitmapImage2 sourceImage = this.image;

        for (int i = 0; i < sourceImage.getHeight13(); i++)
            for (int j = 0; j < sourceImage.getWidth13(); j++) {
                Color2 imgColor = sourceImage.getPixel(j, i).toColor();
                // Gray is the plain mean of the three channels, e.g. (90+120+150)/3 = 120, stored
                // with x as the first index.
                grayscale[j][i] = ValueConverter.toIntClamped((ValueConverter.toIntClamped(imgColor.getRed(), 6) + ValueConverter.toIntClamped(imgColor.getGreen(), 6) + ValueConverter.toIntClamped(imgColor.getBlue(), 6)) / 3D, 14);
                matrix[j][i] = grayscale[j][i];
            }
    }

    public void forwardDct() {
        double[][] temp = new double[rows][cols];
        dctResult = new double[rows][cols];
        basis = new double[rows][cols];
        basis = dctBasis(size);

        // multiply sizes its output from the row count of its first argument, so with N=8 the
        // coefficients are 8×8 whatever the matrix size.
        dctResult = multiply(multiply(basis, matrix), transpose(basis));
    }

    public void inverseDct() {
        double[][] temp = new double[rows][cols];
        idctResult = new double[rows][cols];
        basis = new double[rows][cols];
        basis = transpose(dctBasis(size));

        // Uses the transposed basis, so this evaluates Cᵀ·D·C.
        idctResult = multiply(multiply(basis, dctResult), transpose(basis));
    }

    /**
     * Row 0 holds the constant sqrt(1/N); row n≥1, column q holds sqrt(2/N)·cos((2q+1)nπ/(2N))
     * with π taken as 3.14159. For N=8, row 0 entries are about 0.354 and the factor is 0.5.
     */
    private static double[][] dctBasis(int N) {
        double[][] result = new double[N][N];
        for (int c = 0; c <= N - 1; c++)
            result[0][c] = MathHelper.sqrt(1.0d / ValueConverter.toDouble(N, 9));

        double factor = MathHelper.sqrt(2.0d / ValueConverter.toDouble(N, 9));

        for (int q = 0; q <= N - 1; q++)
            for (int n = 1; n <= N - 1; n++)
                result[n][q] = factor * MathHelper.cos(((2 * q + 1) * n * 3.14159d) / (ValueConverter.toDouble(2, 9) * N));

        return result;
    }

    /**
     * Treats both operands as n×n with n the row count of a; anything in b outside that square is
     * never read, so b needs at least n rows and n columns.
     */
    private static double[][] multiply(double[][] a, double[][] b) {
        int n = ManagedArray.wrap(a, 2).getLength(0);
        double[][] result = new double[n][n];

        for (int i1 = 0; i1 <= n - 1; i1++)
            for (int i2 = 0; i2 <= n - 1; i2++)
                for (int i3 = 0; i3 <= n - 1; i3++)
                    result[i1][i2] += a[i1][i3] * b[i3][i2];

        return result;
    }

    /**
     * Writes result[i1][i] = a[i][i1]; for a square input this is the transpose.
     */
    private static double[][] transpose(double[][] a) {
        int rows = ManagedArray.wrap(a, 2).getLength(0);
        int columns = ManagedArray.wrap(a, 2).getLength(1);
        double[][] result = new double[ManagedArray.wrap(a, 2).getLength(0)][ManagedArray.wrap(a, 2).getLength(1)];

        for (int i = 0; i <= columns - 1; i++)
            for (int i1 = 0; i1 <= rows - 1; i1++)
                result[i1][i] = a[i][i1];

        return result;
    }

    // Converts DCT output to integer values back
    public int[][] toIntMatrix() {
        // The output is this.rows × this.cols even when dctResult is smaller; only the dctResult
        // area is filled and the other cells stay 0.
        int rows = ManagedArray.wrap(dctResult, 2).getLength(0);
        int columns = ManagedArray.wrap(dctResult, 2).getLength(1);
        int[][] result = new int[this.rows][this.cols];

        for (int i = 0; i <= rows - 1; i++)
            for (int i1 = 0; i1 <= columns - 1; i1++)
                result[i][i1] = ValueConverter.toIntClamped(dctResult[i][i1], 14);

        return result;
    }

}
