/*
 * Minimum of the first len arguments; any non-negative count is accepted.
 */
package com.belvovio.metadata.internal.digest;

class MinFunction implements MathFunction {
    @Override
    public double evaluate(double[] args, int len) {
        // An empty call returns -Double.MAX_VALUE; otherwise only args[0..len-1] count, e.g. {4,
        // -1, 7} with len 2 gives -1.
        if (len == 0) return -Double.MAX_VALUE;
        double min = Double.MAX_VALUE;
        for (int i = 0; i < len; i++) if (args[i] < min) min = args[i];
        return min;
    }

    @Override
    public boolean acceptsArgumentCount(int cnt) {
        return cnt >= 0;
    }

    @Override
    public String toString() {
        return "min(x1, x2, ..., xn)"; //$NON-NLS-1$
    }
}
