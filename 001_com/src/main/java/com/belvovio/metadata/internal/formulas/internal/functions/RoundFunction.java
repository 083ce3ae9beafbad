/*
 * Rounds the single operand to a whole number, with halves going up. The raw value is converted to
 * a double, 0.5 is added, the sum is floored, and ValueFactory wraps the result, so 2.5 gives 3
 * and -2.5 gives -2.
 */
package com.belvovio.metadata.internal.formulas.internal.functions;

import com.belvovio.metadata.internal.spreadsheet.engine.model.internal.expressions.Operand;
import com.belvovio.metadata.internal.spreadsheet.engine.model.internal.expressions.ValueFactory;
import com.belvovio.metadata.internal.spreadsheet.engine.model.ms.System.MathUtil;
import com.belvovio.metadata.internal.spreadsheet.engine.model.internal.runtime.ByteConverter;

/// <summary>
/// ROUND function
/// </summary>
public class RoundFunction extends Function {
    @Override
    public int getArgCount() {
        return 1;
    }

    @Override
    public Operand evaluate(Operand[] args, EvalContext context) {
        double n = ByteConverter.convert(args[0].getRawValue(), double.class).doubleValue();
        double rounded = MathUtil.floor(n + 0.5);
        // Inputs in [-0.5, 0) floor to 0. Negating turns that into -0.0, which keeps the input's
        // sign, so -0.3 becomes -0.0.
        if (rounded == 0 && n < 0) {
            rounded = -rounded;
        }
        return ValueFactory.fromNumber(rounded);
    }
}
