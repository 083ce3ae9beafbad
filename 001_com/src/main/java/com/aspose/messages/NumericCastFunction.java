/*
 * Evaluates a one-argument expression function. The single argument's expression is run by a fresh
 * EvaluatorFunction, and only a Double result is accepted: it is truncated through MathUtils and
 * wrapped by Operators.getDouble1DArray. Any other result raises an EvaluationException carrying
 * the function's name.
 */
package com.aspose.messages;

import com.aspose.tasks.private_.runtime.Operators;
import com.aspose.tasks.private_.system.MathUtils;

class NumericCastFunction extends ExpressionFunction
{
    public NumericCastFunction()
    {
        super(ByteStringDecoder.decode(new byte[] {}));
    }

    @Override
    public ExpressionResult createInstance()
    {
        return new NumericCastFunction();
    }

    @Override
    public Object evaluate(Object arguments)
    {
        // Index 0 is read without a check, so getArguments() must hold at least one entry;
        // getArgumentCount reports exactly one.
        EvaluatorFunction function = new EvaluatorFunction(getArguments().get(0).getExpression());
        Object value = function.evaluate(arguments);

        if (value instanceof Double)
        {
            return Operators.getDouble1DArray(MathUtils.truncate(((Double)value).doubleValue()));
        }

        throw new EvaluationException(getName());
    }

    @Override
    protected int getArgumentCount()
    {
        return 1;
    }
}
