/*
 * Subclasses supply build(), and the item list is evaluated as a postfix sequence: each item pops
 * its operands from a stack and pushes the result of apply. evaluateSingle reports whether the
 * list is one constant item.
 */
package com.belvovio.metadata.internal.digest;

public abstract class ExpressionBuilder
{
    private ItemList items;
    
    public ExpressionBuilder() {
        this.items = new ItemList();
    }
    
    public ItemList getItems() {
        return this.items;
    }
    
    public abstract void build() throws Exception;
    
    /**
     * Gives true only for exactly one item that is constant; an empty or longer list gives false.
     */
    public boolean evaluateSingle() {
        boolean result = false;
        if (this.getItems().getCount() == 1) {
            result = this.getItems().get(0).isConstant();
        }
        return result;
    }
    
    // Evaluates the items in postfix order using a stack of operands.
    public Expression buildResult() {
        final ExpressionStack expressionStack = new ExpressionStack();
        // Kept as the result unless the stack ends with exactly one value, for example an empty
        // item list.
        Expression result = new Expression(2);
        for (final FieldBase fieldBase : (Iterable<FieldBase>) this.getItems()) {
            final Expression[] operands = new Expression[fieldBase.getOperandCount()];
            // Pops in reverse so operands[0] is the earliest pushed value; for items a, b, minus
            // the operands become [a, b].
            for (int i = fieldBase.getOperandCount() - 1; i >= 0; --i) {
                operands[i] = expressionStack.pop();
            }
            expressionStack.push(fieldBase.apply(operands));
        }
        if (expressionStack.getCount() == 1) {
            result = expressionStack.pop();
        }
        return result;
    }
}
