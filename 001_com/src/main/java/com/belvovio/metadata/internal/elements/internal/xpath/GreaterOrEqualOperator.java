/*
 * Numeric ">=" comparison whose compare returns true when the first double is at least the second,
 * and false if either is NaN.
 */
package com.belvovio.metadata.internal.elements.internal.xpath;

class GreaterOrEqualOperator extends NumericComparison {
    public GreaterOrEqualOperator(Expression left, Expression right) {
        super(left, right);
    }

    @Override
    protected String getSymbol() {
        return ">=";
    }

    @Override
    public boolean compare(double col1, double col2) {
        return col1 >= col2;
    }
}
