/*
 * Describes pause-before and replaces the inherited parse with a switch on the node type. Each of
 * three accepted types becomes a DimensionValue holding the node's float and a fixed unit code.
 * Any other type raises the error from CssErrors.unexpectedType.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.css.html.engine.internal.codes.CssPropertyCode;
import com.belvovio.metadata.internal.css.html.engine.internal.environment.CssEnvironment;
import com.belvovio.metadata.internal.c.a.i.internal.color.TimePropertyBase;
import com.belvovio.metadata.internal.css.selectors.CssErrors;
import com.belvovio.metadata.internal.css.selectors.ValueNode;
import com.belvovio.metadata.internal.css.html.engine.internal.units.DimensionValue;
import com.belvovio.metadata.internal.css.html.engine.internal.values.CssValue;

public class PauseBeforeProperty extends TimePropertyBase {
    @Override
    public String getName() {
        return "pause-before";
    }

    @Override
    public CssPropertyCode getPropertyId() {
        return CssPropertyCode.PAUSE_BEFORE;
    }

    // Maps the value type to the unit code of the resulting dimension.
    @Override
    public CssValue parse(ValueNode value, CssEnvironment environment) {
        // The number is kept unchanged and only the unit code differs, so a float of 20 with type
        // 31 becomes a dimension of 20 with unit code 14. super.parse is never called here.
        switch (value.getType()) {
            case 23:
                return new DimensionValue(value.getFloat(), (short) 2);
            case 31:
                return new DimensionValue(value.getFloat(), (short) 14);
            case 32:
                return new DimensionValue(value.getFloat(), (short) 15);
            default:
                throw CssErrors.unexpectedType(value.getType());
        }
    }
}
