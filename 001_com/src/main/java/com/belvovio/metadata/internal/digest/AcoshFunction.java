/*
 * Computes acosh of the first argument as 2·ln(√((x+1)/2) + √((x−1)/2)) and accepts only a single
 * argument.
 */
package com.belvovio.metadata.internal.digest;

class AcoshFunction implements MathFunction {
    public AcoshFunction() {
    }

    @Override // com.belvovio.metadata.internal.digest.MathFunction
    public double evaluate(double[] args, int count) {
        double x = args[0];
        // Example: x = 1 gives 2·ln(1 + 0) = 0; any x below 1 makes the second root NaN, so the
        // result is NaN.
        return Math.log(Math.sqrt((x + 1.0d) / 2.0d) + Math.sqrt((x - 1.0d) / 2.0d)) * 2.0d;
    }

    @Override // java.lang.Object
    public String toString() {
        return "acosh(x)";
    }

    @Override // com.belvovio.metadata.internal.digest.MathFunction
    public boolean acceptsArgumentCount(int count) {
        return count == 1;
    }
}
