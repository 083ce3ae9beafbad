/*
 * Supplies one of seven shared number constants, chosen by the element type of the parse context.
 * It inherits DoubleConverter's conversion of parsed properties.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cssvalues;

import com.belvovio.metadata.internal.c.a.pd.internal.linebreak.ParseContext;

public class PredefinedValues extends NumberValue.DoubleConverter {
    /**
     * Built once through NumberValue.fromInt, so each call of getConstant returns the same
     * instance for a given type id.
     */
    private static CssValue zero = NumberValue.fromInt(0);
    private static CssValue one = NumberValue.fromInt(1);
    private static CssValue two = NumberValue.fromInt(2);
    private static CssValue three = NumberValue.fromInt(3);
    private static CssValue four = NumberValue.fromInt(4);
    private static CssValue five = NumberValue.fromInt(5);
    private static CssValue six = NumberValue.fromInt(6);


    public PredefinedValues(int codeValue) {
        super(codeValue);
    }

    // fixed number for the element type of the context
    public CssValue getConstant(ParseContext context) {
        switch (context.getElement().getTypeId()) {
            case 71:
                return six;
            case 73:
                return two;
            case 75:
                return five;
            case 76:
                return four;
            case 77:
                return zero;
            case 78:
                return one;
            case 79:
                return three;
            // Any other type id, including those between the listed cases such as 72 or 74, gives
            // null, so callers must check the result before using it.
            default:
                return null;
        }
    }
}
