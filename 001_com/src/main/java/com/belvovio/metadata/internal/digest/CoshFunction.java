/*
 * Averages the hard-coded constant raised to x and to -x, using only args[0]; acceptsArgumentCount
 * admits exactly one argument.
 */
package com.belvovio.metadata.internal.digest;

class CoshFunction implements MathFunction
{
	@Override
	public double evaluate(double[] args, int argCount)
	{
		return (Math.pow(2.718281828459045, args[0]) + Math.pow(2.718281828459045, -args[0])) / 2.0;
	}

	@Override
	public boolean acceptsArgumentCount( int argCount)
	{ return argCount == 1; }

	@Override
	public String toString()
	{ return "cosh(x)"; }
}
