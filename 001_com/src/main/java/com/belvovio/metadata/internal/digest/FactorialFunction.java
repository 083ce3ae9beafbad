/*
 * Computes the factorial of its single argument as a double, after truncating it to an int, and
 * accepts only calls with one argument.
 */
package com.belvovio.metadata.internal.digest;

class FactorialFunction implements MathFunction
{
    @Override
    public double evaluate(double[] x, int k)
    {
        int n = (int) x[0];
        double result = 1;
        // Multiplies n down to 2, so 4 gives 24, while 0, 1 or a negative n leaves 1.
        for (int i = n; i > 1; i--)
        {
            result *= i;
        }
        return result;
    }

    @Override
    public boolean acceptsArgumentCount(int k)
    {
        return k == 1;
    }

    @Override
    public String toString()
    {
        return "fact(n)";
    }
}
