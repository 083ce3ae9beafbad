/*
 * Parses richness by first letting the percent base class parse the node. When that result is a
 * function value, it must have exactly one argument, lying between 0 and 100 inclusive. Either
 * check failing throws an invalid-value error that carries the function's text; otherwise the
 * function value is returned.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.c.a.i.internal.values.CssValue;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssPercentPropertyBase;
import com.belvovio.metadata.internal.c.a.i.internal.environment.CssEnvironment;
import com.belvovio.metadata.internal.c.a.i.internal.primitives.CssFunctionValue;
import com.belvovio.metadata.internal.c.a.i.internal.codes.CssPropertyCode;
import com.belvovio.metadata.internal.css.selectors.CssErrors;
import com.belvovio.metadata.internal.css.selectors.ValueNode;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class RichnessProperty extends CssPercentPropertyBase {

    @Override
    public String getName() {
        return "richness";
    }

    @Override
    public CssPropertyCode getCode() {
        return CssPropertyCode.RICHNESS;
    }

    @Override
    public CssValue parse(ValueNode node, CssEnvironment env) {

        CssFunctionValue function = ObjectConverter.castTo(super.parse(node, env), CssFunctionValue.class);
        if (function != null) {

            // The argument count is checked first, so the read of argument 1 below only runs when
            // exactly one argument exists.
            if (function.getArgumentCount() != 1) {
                throw CssErrors.invalidValueError(function.getText());
            }

            // only values in the range 0..100 are accepted
            float value = function.getFloat((short) 1);
            // Both bounds are inclusive: 0 and 100 pass, while -1 or 100.5 throw.
            if (value < 0 || value > 100) {
                throw CssErrors.invalidValueError(function.getText());
            }

        }
        return function;
    }
}
