/*
 * Represents the union of two expressions. Applying a name or taking the complement works on each
 * part and joins the results with combine, and the union is true when the left or the right part
 * is true.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes;

/**
 * @internal
 * Union of two expressions
 */
class UnionExpression extends Expression {
  /**
   * Left part
   */
  private Expression left;
  /**
   * Right part
   */
  private Expression right;

  public UnionExpression(ExpressionContext ctx, Expression left, Expression right) {
    super(ctx);

    this.left = left;
    this.right = right;
  }

  public Expression getLeft() {
    return this.left;
  }

  public Expression getRight() {
    return this.right;
  }
  @Override
  public Expression applyTo(String localName) {
    // apply both parts
    return this.left.applyTo(localName).combine(this.right.applyTo(localName));
  }

  @Override
  public Expression complement() {
    // apply both parts
    return this.left.complement().combine(this.right.complement());
  }

    private boolean cachedValue;
    private boolean evaluated;
        /**
         * Evaluate
         */
        @Override
        public boolean isTrue() {
            // The result is computed once and cached. The right part is not evaluated when the
            // left is true, and later changes to either part are not seen.
            if(!this.evaluated) {
                this.cachedValue = this.left.isTrue() || this.right.isTrue();
                this.evaluated = true;
            }
            return this.cachedValue;
        }
}
