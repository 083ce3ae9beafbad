/*
 * Models the XPath "=" comparison of two expressions, giving "=" as its printed symbol.
 */
package com.belvovio.metadata.internal.elements.internal.xpath;

class EqualityOperator extends BinaryOperator {
    public EqualityOperator(Expression left, Expression right) {
        super(left, right, true);
    }

    @Override
    protected String getSymbol() {
        return "=";
    }
}
