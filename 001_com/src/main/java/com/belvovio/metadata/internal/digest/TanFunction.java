/*
 * Evaluates the tangent of the first argument and accepts exactly one argument.
 */
package com.belvovio.metadata.internal.digest;

class TanFunction implements MathFunction {
    public TanFunction() {
    }

    @Override
    public double evaluate(double[] args, int index) {
        return Math.tan(args[0]);
    }

    @Override
    public boolean acceptsArgumentCount(int argCount) {
        return argCount == 1;
    }

    @Override
    public String toString() {
        return "tan(x)";
    }
}
