/*
 * Rounds a single operand up to a whole number. The operand's raw value is converted to a double,
 * passed to MathUtil.ceiling, and wrapped back into a numeric operand by ValueFactory. A null raw
 * value throws AbsFunction.
 */
package com.belvovio.metadata.internal.formulas.internal.functions;

import com.belvovio.metadata.internal.spreadsheet.engine.model.internal.expressions.Operand;
import com.belvovio.metadata.internal.spreadsheet.engine.model.internal.expressions.ValueFactory;
import com.belvovio.metadata.internal.spreadsheet.engine.model.ms.System.MathUtil;
import com.belvovio.metadata.internal.spreadsheet.engine.model.internal.runtime.ByteConverter;

public class CeilingFunction extends Function {
    @Override
    public int getArgCount() {
        return 1;
    }

    @Override
    public Operand evaluate(Operand[] args, EvalContext context) {
        Object r = args[0].getRawValue();
        // Only null is rejected here. Any other raw value is handed to ByteConverter to be
        // converted.
        if (r == null)
            throw new AbsFunction("Non number operand to ceiling function");

        return ValueFactory.fromNumber(MathUtil.ceiling(ByteConverter.convert(r, double.class).doubleValue()));
    }
}
