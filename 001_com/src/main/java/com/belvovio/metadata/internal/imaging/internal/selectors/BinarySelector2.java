/*
 * Base for selectors built from two operands. Its specificity is the sum of the two sides, and
 * setting the owner rule passes that rule down to both.
 */
package com.belvovio.metadata.internal.imaging.internal.selectors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.CssRule;

abstract class BinarySelector2 extends Selector2 {
    private Selectable left;
    private Selectable right;

    protected BinarySelector2(final Selectable left, final Selectable right) {
        this.left = left;
        this.right = right;
    }

    protected Selectable getLeft() {
        return this.left;
    }

    protected Selectable getRight() {
        return this.right;
    }

    @Override
    public int getSpecificity() {
        return this.left.getSpecificity() + this.right.getSpecificity();
    }

    @Override
    public void setOwner(final CssRule value) {
        // Both operands are cast to Selector2, so each one must be a Selector2 here or a
        // ClassCastException is thrown.
        super.setOwner(value);
        ((Selector2) this.left).setOwner(value);
        ((Selector2) this.right).setOwner(value);
    }
}
