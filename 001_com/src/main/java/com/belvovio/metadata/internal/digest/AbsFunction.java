/*
 * Math function of one argument that returns the absolute value of args[0] and accepts only an
 * argument count of one.
 */
package com.belvovio.metadata.internal.digest;

class AbsFunction implements MathFunction
{
	public AbsFunction()
	{
	}

	@Override
	public double evaluate(double[] args, int count)
	{
		return Math.abs(args[0]);
	}
	@Override
	public boolean acceptsArgumentCount(int count)
	{
		return count == 1;
	}
	@Override
	public String toString()
	{
		return "abs(x)";
	}
}
