/*
 * Evaluates half of ln(1+x) minus ln(1-x) for a single argument. An x of 1 gives infinity, and an
 * |x| above 1 gives NaN.
 */
package com.belvovio.metadata.internal.digest;

class AtanhFunction implements MathFunction
{
	@Override
	public double evaluate(double[] args, int argCount)
	{
		return (Math.log(1.0 + args[0]) - Math.log(1.0 - args[0])) / 2.0;
	}

	@Override
	public boolean acceptsArgumentCount( int argCount)
	{ return argCount == 1; }

	@Override
	public String toString()
	{ return "atanh(x)"; }
}
