/*
 * Fits y by ordinary least squares against the columns of x, with or without an intercept, using
 * small dense-matrix helpers for the linear algebra. Each fit builds the normal equations as an
 * augmented matrix and solves them with solveLinearSystem. It then predicts y to get the sums of
 * squares, and inverts X'X through transpose, multiply and invert to get per-coefficient standard
 * errors. Both fits return five rows of columnCount + 1 slots: coefficients in reverse column
 * order followed by the intercept, their standard errors in the same order, [R², standard error of
 * estimate], [F, degrees of freedom] and [regression sum of squares, residual sum of squares].
 * Slots not written stay 0.
 */
package com.belvovio.metadata.internal.core;

import com.belvovio.metadata.internal.core.ms.System.MathUtil;

class LinearRegression {
    /**
     * Expects y.length rows in x, each as long as x[0], and at least one row. Slopes come from
     * mean-centered normal equations, so no intercept column is solved; the intercept is recovered
     * afterwards as yMean minus each slope times its column mean.
     */
    static double[][] fitWithIntercept(double[] y, double[][] x) {
        double[][] result = new double[5][];
        int rowCount = y.length;
        int columnCount = x[0].length;
        double residualSum = 0.0D;
        double regressionSum = 0.0D;
        double ySum = 0.0D;

        for (int i = 0; i < 5; ++i) {
            result[i] = new double[columnCount + 1];
        }

        double[] xMeans = new double[columnCount];

        for (int col = 0; col < columnCount; ++col) {
            double sum = 0.0D;

            for (int row = 0; row < rowCount; ++row) {
                sum += x[row][col];
            }

            xMeans[col] = sum / (double) rowCount;
        }

        for (int row = 0; row < rowCount; ++row) {
            ySum += y[row];
        }

        double yMean = ySum / (double) rowCount;
        // These are centered sums of products, not divided by rowCount; the same scale is in
        // crossProducts, so it cancels when solving.
        double[][] covariance = new double[columnCount][];

        for (int i = 0; i < columnCount; ++i) {
            covariance[i] = new double[columnCount];

            for (int j = 0; j < columnCount; ++j) {
                double sum = 0.0D;

                for (int row = 0; row < rowCount; ++row) {
                    sum += (x[row][i] - xMeans[i]) * (x[row][j] - xMeans[j]);
                }

                covariance[i][j] = sum;
            }
        }

        double[] crossProducts = new double[columnCount];

        for (int col = 0; col < columnCount; ++col) {
            crossProducts[col] = 0.0D;

            for (int row = 0; row < rowCount; ++row) {
                crossProducts[col] += (x[row][col] - xMeans[col]) * (y[row] - yMean);
            }
        }

        double[][] augmented = new double[columnCount][];

        for (int i = 0; i < columnCount; ++i) {
            augmented[i] = new double[columnCount + 1];
            System.arraycopy(covariance[i], 0, augmented[i], 0, columnCount);
            augmented[i][columnCount] = crossProducts[i];
        }

        // Coefficients come back in x's column order, and any whose reduced diagonal is near zero
        // are set to 0. Only a run of zeros at the end is counted below.
        double[] coefficients = solveLinearSystem(augmented);
        int zeroCount = 0;

        // count trailing zero coefficients
        for (int i = coefficients.length - 1; i >= 0 && coefficients[i] == 0.0D; --i) {
            ++zeroCount;
        }

        double intercept = yMean;

        for (int i = 0; i < xMeans.length; ++i) {
            intercept -= coefficients[i] * xMeans[i];
        }

        for (int i = 0; i < columnCount; ++i) {
            // Row 0 is reversed: with three columns, result[0] = [b2, b1, b0, intercept].
            result[0][i] = coefficients[columnCount - i - 1];
        }

        result[0][columnCount] = intercept;
        int col;
        // When every coefficient is 0, the statistics are fixed rather than computed: zero errors,
        // R² of 1, standard error 0, F of NaN, df of rowCount - columnCount, and both sums 0.
        if (zeroCount == coefficients.length) {
            for (col = 0; col < columnCount; ++col) {
                result[1][col] = 0.0D;
            }

            result[2][0] = 1.0D;
            result[2][1] = 0.0D;
            result[3][0] = Double.NaN;
            result[3][1] = (double) (rowCount - columnCount);
            result[4][0] = 0.0D;
            result[4][1] = 0.0D;
            return result;
        } else {
            double[] predicted = new double[rowCount];

            int j;
            int row;
            for (row = 0; row < rowCount; ++row) {
                predicted[row] = 0.0D;

                for (j = 0; j < columnCount; ++j) {
                    predicted[row] += result[0][columnCount - j - 1] * x[row][j];
                }

                predicted[row] += result[0][columnCount];
            }

            for (row = 0; row < rowCount; ++row) {
                residualSum += (y[row] - predicted[row]) * (y[row] - predicted[row]);
                regressionSum += (yMean - predicted[row]) * (yMean - predicted[row]);
            }

            // Each trailing zero coefficient gives one degree of freedom back: 10 rows, 3 columns
            // and one trailing zero give 10 - 3 - 1 + 1 = 7, and variance is residualSum / 7.
            double degreesOfFreedom = (double) (rowCount - columnCount) - 1.0D + (double) zeroCount;
            double variance = residualSum / degreesOfFreedom;
            double standardError = MathUtil.sqrt(variance);
            result[2][1] = standardError;
            // A column of ones is put first, so X'X and its inverse are (columnCount + 1) square,
            // with the intercept at index 0.
            double[][] design = new double[x.length][];

            for (int i = 0; i < x.length; ++i) {
                design[i] = new double[x[i].length + 1];

                for (int k = 0; k < x[i].length + 1; ++k) {
                    if (k == 0) {
                        design[i][k] = 1.0D;
                    } else {
                        design[i][k] = x[i][k - 1];
                    }
                }
            }

            double[][] transposed = transpose(design);
            double[][] product = multiply(transposed, design);
            // invert returns null when elimination meets an exact zero pivot, and the standard
            // errors are then left at zero.
            double[][] inverse = invert(product);

            // Diagonal i of the inverse times variance is the squared error of parameter i. Slot
            // inverse.length - i - 1 puts the intercept's error last and each slope's error under
            // its coefficient in row 0.
            for (int i = 0; inverse != null && i < inverse.length; ++i) {
                for (int k = 0; k < inverse[i].length; ++k) {
                    if (i == k) {
                        double coefficientError = MathUtil.sqrt(inverse[i][k] * variance);
                        result[1][inverse.length - i - 1] = coefficientError;
                    }
                }
            }

            // F divides the regression sum by the number of coefficients not counted as trailing
            // zeros, then by the residual variance.
            result[3][0] = regressionSum / (double) (columnCount - zeroCount) / variance;
            result[3][1] = degreesOfFreedom;
            result[4][0] = regressionSum;
            result[4][1] = residualSum;
            result[2][0] = regressionSum / (regressionSum + residualSum);
            return result;
        }
    }

    /**
     * The intercept is forced to 0, so this fit works on raw, uncentered sums: crossMatrix is X'X
     * and crossProducts is X'y. yMean is still the baseline for the regression sum of squares.
     */
    static double[][] fitWithoutIntercept(double[] y, double[][] x) {
        double[][] result = new double[5][];
        int rowCount = y.length;
        int columnCount = x[0].length;
        double residualSum = 0.0D;
        double regressionSum = 0.0D;
        double ySum = 0.0D;

        for (int i = 0; i < 5; ++i) {
            result[i] = new double[columnCount + 1];
        }

        double[] xMeans = new double[columnCount];

        for (int col = 0; col < columnCount; ++col) {
            double sum = 0.0D;

            for (int row = 0; row < rowCount; ++row) {
                sum += x[row][col];
            }

            xMeans[col] = sum / (double) rowCount;
        }

        for (int row = 0; row < rowCount; ++row) {
            ySum += y[row];
        }

        double yMean = ySum / (double) rowCount;
        double[][] crossMatrix = new double[columnCount][];

        for (int i = 0; i < columnCount; ++i) {
            crossMatrix[i] = new double[columnCount];

            for (int j = 0; j < columnCount; ++j) {
                double sum = 0.0D;

                for (int row = 0; row < rowCount; ++row) {
                    sum += x[row][j] * x[row][i];
                }

                crossMatrix[i][j] = sum;
            }
        }

        double[] crossProducts = new double[columnCount];

        for (int col = 0; col < columnCount; ++col) {
            crossProducts[col] = 0.0D;

            for (int row = 0; row < rowCount; ++row) {
                crossProducts[col] += y[row] * x[row][col];
            }
        }

        double[][] augmented = new double[columnCount][];

        for (int i = 0; i < columnCount; ++i) {
            augmented[i] = new double[columnCount + 1];
            System.arraycopy(crossMatrix[i], 0, augmented[i], 0, columnCount);
            augmented[i][columnCount] = crossProducts[i];
        }

        double[] coefficients = solveLinearSystem(augmented);
        double intercept = 0.0D;

        for (int i = 0; i < columnCount; ++i) {
            result[0][i] = coefficients[columnCount - i - 1];
        }

        // Slot columnCount of row 0 holds the fixed intercept 0; its error slot in row 1 is never
        // written, so it stays 0.
        result[0][columnCount] = intercept;
        double[] predicted = new double[rowCount];

        int j;
        for (int row = 0; row < rowCount; ++row) {
            predicted[row] = 0.0D;

            for (j = 0; j < columnCount; ++j) {
                predicted[row] += result[0][columnCount - j - 1] * x[row][j];
            }

            predicted[row] += result[0][columnCount];
        }

        for (j = 0; j < rowCount; ++j) {
            residualSum += (y[j] - predicted[j]) * (y[j] - predicted[j]);
            regressionSum += (yMean - predicted[j]) * (yMean - predicted[j]);
        }

        // Subtracts only the fitted columns, and zero coefficients are not
        // counted back here.
        double degreesOfFreedom = (double) (rowCount - columnCount);
        // With as many rows as columns the divisor is 0, so double division makes variance
        // infinite or NaN, and every statistic built on it follows.
        double variance = residualSum / degreesOfFreedom;
        double standardError = MathUtil.sqrt(variance);
        result[2][1] = standardError;
        // The standard errors are taken from the raw X'X of x, matching the products solved
        // above; a singular X'X leaves them at zero.
        double[][] transposed = transpose(x);
        double[][] inverse = multiply(transposed, x);
        inverse = invert(inverse);

        // Here the inverse is columnCount square, so slot columnCount - i - 1 puts column i's
        // error under its coefficient in row 0.
        for (int i = 0; inverse != null && i < inverse.length; ++i) {
            for (int k = 0; k < inverse[i].length; ++k) {
                if (i == k) {
                    double coefficientError = MathUtil.sqrt(inverse[i][k] * variance);
                    result[1][inverse.length - i - 1] = coefficientError;
                }
            }
        }

        // Unlike the intercept fit, F counts all columnCount coefficients, zeros included.
        result[3][0] = regressionSum / (double) columnCount / variance;
        result[3][1] = degreesOfFreedom;
        result[4][0] = regressionSum;
        result[4][1] = residualSum;
        result[2][0] = regressionSum / (regressionSum + residualSum);
        return result;
    }

    // Gaussian elimination with partial pivoting on an augmented matrix
    private static double[] solveLinearSystem(double[][] matrix) {
        // matrix needs rowCount rows of rowCount + 1 entries, with the right-hand side last. It is
        // reduced in place to upper-triangular form. A null matrix gives null.
        if (matrix == null) {
            return null;
        } else {
            int rowCount = matrix.length;
            int columnCount = matrix[0].length;
            double[] solution = new double[rowCount];

            // For example, [[2,1,5],[4,3,11]] swaps rows because |4| > |2| and eliminates the
            // second row to [0,-0.5,-0.5]. Back substitution then gives x1 = 1 and x0 = (11 - 3)/4
            // = 2.
            for (int pivotIndex = 0; pivotIndex < rowCount; ++pivotIndex) {
                int pivotRow = pivotIndex;
                double pivot = matrix[pivotIndex][pivotIndex];

                for (int row = pivotIndex + 1; row < rowCount; ++row) {
                    if (com.belvovio.metadata.internal.core.ms.System.MathUtil.abs(pivot) < com.belvovio.metadata.internal.core.ms.System.MathUtil.abs(matrix[row][pivotIndex])) {
                        pivot = matrix[row][pivotIndex];
                        pivotRow = row;
                    }
                }

                if (pivotIndex != pivotRow) {
                    for (int col = 0; col < columnCount; ++col) {
                        double temp = matrix[pivotIndex][col];
                        matrix[pivotIndex][col] = matrix[pivotRow][col];
                        matrix[pivotRow][col] = temp;
                    }
                }

                for (int row = pivotIndex + 1; row < rowCount; ++row) {
                    if (matrix[row][pivotIndex] != 0.0D) {
                        double factor = -(matrix[row][pivotIndex] / pivot);

                        for (int col = pivotIndex; col < columnCount; ++col) {
                            matrix[row][col] += matrix[pivotIndex][col] * factor;
                            // Entries that shrink below 5e-14 are snapped to 0, so rounding noise
                            // from dependent columns becomes an exact zero diagonal that back
                            // substitution detects.
                            if (com.belvovio.metadata.internal.core.ms.System.MathUtil.abs(matrix[row][col]) < 5.0E-14D) {
                                matrix[row][col] = 0.0D;
                            }
                        }
                    }
                }
            }

            for (int row = rowCount - 1; row >= 0; --row) {
                if (row == rowCount - 1) {
                    // A diagonal below 5e-14 sets that unknown to 0 instead of dividing, and the
                    // rows above then use that 0 in their sums.
                    if (com.belvovio.metadata.internal.core.ms.System.MathUtil.abs(matrix[row][row]) < 5.0E-14D) {
                        solution[row] = 0.0D;
                    } else {
                        solution[row] = matrix[row][columnCount - 1] / matrix[row][row];
                    }
                } else if (com.belvovio.metadata.internal.core.ms.System.MathUtil.abs(matrix[row][row]) < 5.0E-14D) {
                    solution[row] = 0.0D;
                } else {
                    double sum = 0.0D;

                    for (int col = row + 1; col < columnCount - 1; ++col) {
                        sum += matrix[row][col] * solution[col];
                    }

                    solution[row] = (matrix[row][columnCount - 1] - sum) / matrix[row][row];
                }
            }

            return solution;
        }
    }

    /**
     * Gauss-Jordan inverse of a square matrix: builds [matrix | I], eliminates below and then
     * above each pivot, scales each row by its diagonal, and returns the right half. It returns
     * null when a pivot is exactly 0 in either elimination pass. The input array is only read.
     */
    static double[][] invert(double[][] matrix) {
        double[][] augmented = new double[matrix.length][];

        int rowCount;
        int columnCount;
        int step;
        for (rowCount = 0; rowCount < augmented.length; ++rowCount) {
            augmented[rowCount] = new double[matrix[0].length + matrix[0].length];

            for (columnCount = 0; columnCount < augmented[rowCount].length; ++columnCount) {
                if (columnCount < matrix[0].length) {
                    augmented[rowCount][columnCount] = matrix[rowCount][columnCount];
                } else if (columnCount == rowCount + matrix[0].length) {
                    augmented[rowCount][columnCount] = 1.0D;
                }
            }
        }

        rowCount = augmented.length;
        columnCount = augmented[0].length;

        int pivotRow;
        double value;
        int index;
        for (step = 1; step <= augmented.length; ++step) {
            double maxAbs = com.belvovio.metadata.internal.core.ms.System.MathUtil.abs(augmented[step - 1][step - 1]);
            pivotRow = step - 1;

            for (index = step - 1; index < rowCount; ++index) {
                if (com.belvovio.metadata.internal.core.ms.System.MathUtil.abs(augmented[index][step - 1]) > maxAbs) {
                    maxAbs = com.belvovio.metadata.internal.core.ms.System.MathUtil.abs(augmented[index][step - 1]);
                    pivotRow = index;
                }
            }

            if (pivotRow != step - 1) {
                for (index = 0; index < columnCount; ++index) {
                    value = augmented[step - 1][index];
                    augmented[step - 1][index] = augmented[pivotRow][index];
                    augmented[pivotRow][index] = value;
                }
            }

            // The zero-pivot check sits inside this loop, so it is skipped on the last step; the
            // backward pass checks that diagonal instead. For a 1×1 matrix neither check runs, and
            // a near-zero entry yields [[0]].
            for (index = step; index < rowCount; ++index) {
                if (augmented[step - 1][step - 1] == 0.0D) {
                    return (double[][]) null;
                }

                value = augmented[index][step - 1] / augmented[step - 1][step - 1];

                for (int col = 0; col < columnCount; ++col) {
                    augmented[index][col] -= value * augmented[step - 1][col];
                }
            }
        }

        // The backward pass clears column step + 1 from every row above it, working from the last
        // column down to column 1.
        for (step = augmented.length - 2; step >= 0; --step) {
            for (pivotRow = step; pivotRow >= 0; --pivotRow) {
                if (augmented[step + 1][step + 1] == 0.0D) {
                    return (double[][]) null;
                }

                double factor = augmented[pivotRow][step + 1] / augmented[step + 1][step + 1];
                if (com.belvovio.metadata.internal.core.ms.System.MathUtil.abs(augmented[step + 1][step + 1]) < 5.0E-14D) {
                    factor = 0.0D;
                }

                for (index = 0; index < columnCount; ++index) {
                    augmented[pivotRow][index] -= factor * augmented[step + 1][index];
                }
            }
        }

        // A row whose diagonal is below 5e-14 is zeroed entirely, inverse half included, rather
        // than divided.
        for (step = 0; step < rowCount; ++step) {
            double diagonal = augmented[step][step];
            if (com.belvovio.metadata.internal.core.ms.System.MathUtil.abs(diagonal) < 5.0E-14D) {
                for (index = 0; index < columnCount; ++index) {
                    augmented[step][index] = 0.0D;
                }
            } else {
                for (index = 0; index < columnCount; ++index) {
                    augmented[step][index] /= diagonal;
                }
            }
        }

        step = augmented.length;
        double[][] inverse = new double[matrix.length][];

        for (pivotRow = 0; pivotRow < rowCount; ++pivotRow) {
            inverse[pivotRow] = new double[step];
            // The inverse is the right half, starting at column step, which equals the matrix
            // size.
            System.arraycopy(augmented[pivotRow], 0 + step, inverse[pivotRow], 0, step);
        }

        return inverse;
    }

    /**
     * Assumes every row is as long as matrix[0]; null gives null.
     */
    static double[][] transpose(double[][] matrix) {
        if (matrix == null) {
            return (double[][]) null;
        } else {
            int rowCount = matrix.length;
            int columnCount = matrix[0].length;
            double[][] transposed = new double[columnCount][];

            int col;
            for (col = 0; col < columnCount; ++col) {
                transposed[col] = new double[rowCount];
            }

            for (col = 0; col < columnCount; ++col) {
                for (int row = 0; row < rowCount; ++row) {
                    transposed[col][row] = matrix[row][col];
                }
            }

            return transposed;
        }
    }

    /**
     * Multiplies a rowCount×innerCount matrix by an innerCount×columnCount one, so right needs at
     * least left[0].length rows. Either argument null gives null.
     */
    static double[][] multiply(double[][] left, double[][] right) {
        if (left != null && right != null) {
            int rowCount = left.length;
            int innerCount = left[0].length;
            int columnCount = right[0].length;
            double[][] product = new double[rowCount][];

            int row;
            for (row = 0; row < rowCount; ++row) {
                product[row] = new double[columnCount];
            }

            for (row = 0; row < rowCount; ++row) {
                for (int col = 0; col < columnCount; ++col) {
                    product[row][col] = 0.0D;

                    for (int k = 0; k < innerCount; ++k) {
                        product[row][col] += left[row][k] * right[k][col];
                    }
                }
            }

            return product;
        } else {
            return (double[][]) null;
        }
    }
}
