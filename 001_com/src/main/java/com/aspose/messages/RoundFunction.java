/*
 * Expression function with one argument: it evaluates that argument against the given context and
 * rounds the result with MathUtil.round when it is a Double, returning any other result unchanged.
 */
package com.aspose.messages;

import com.aspose.tasks.private_.convert.MathUtil;

class RoundFunction extends ExpressionFunction
{
	public RoundFunction()
	{
		super(ByteStringDecoder.decode(new byte[]{}));
	}

	@Override
	public ExpressionResult createInstance()
	{
		return new RoundFunction();
	}

	@Override
	public Object evaluate(Object x)
	{
		final Object arg0 = new EvaluatorFunction(getArguments().getAt(0).getExpression()).calculate(x);
		if (!(arg0 instanceof Double))
		{
			return arg0;
		}

		return MathUtil.round(((Double) arg0));
	}

	@Override
	protected int getArgumentCount()
	{
		return 1;
	}
}
