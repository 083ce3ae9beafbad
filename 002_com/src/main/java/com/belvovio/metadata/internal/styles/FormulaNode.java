/*
 * Keeps a formula's operand range and caches its text and parsed reference. Each is built from
 * FormulaWriter on first request and then passed with the range to FormulaFormatter. reset clears
 * both caches and may replace the range with a nested formula's operands, so the next read
 * rebuilds them from the current range. withExpression copies every field except the range, caches
 * included.
 */
package com.belvovio.metadata.internal.styles;

/// Formula with its operand range and lazily built text and reference.
class FormulaNode implements FormulaSource, ResettableFormula {
    private ElementRef owner;
    private FieldRange expression;
    private FieldRange secondary;
    private boolean absolute;
    private String text;
    private ParsedReference cached;
    
    FormulaNode(ElementRef owner, String text, ParsedReference cached, FieldRange expression, FieldRange secondary, boolean absolute){
        this.owner = owner;
        this.text = text;
        this.cached = cached;
        this.expression = expression;
        this.secondary = secondary;
        this.absolute = absolute;
    }

    final String getFormattedText(final boolean b) {
        // The absolute flag takes effect only when the caller also passes true; toExpression
        // always passes true.
        return FormulaFormatter.formatText(this.getText(), this.expression, b && this.absolute);
    }

    final ParsedReference getNodeRef(final boolean b) {
        return FormulaFormatter.formatReference(this.getCachedRef(), this.expression, this.absolute);
    }

    final boolean containsSeparator() {
        for (final DocNode node : this.expression) {
            // Returns true at the first node of type 22 and stops scanning; an empty range returns
            // false.
            if (node.getNodeType() == 22) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Expression toExpression() {
        return new TextExpression(this.getFormattedText(true));
    }

    @Override
    public final FieldRange getOperands() {
        return this.expression;
    }

    @Override
    public final void reset() {
        this.text = null;
        this.cached = null;
        // Both caches are null at this point, so they are rebuilt lazily from whatever range
        // unwrapNested leaves.
        this.unwrapNested();
    }

    private void unwrapNested() {
        // Unwraps only when the range holds exactly one item, that item's node has type 24, and
        // its display style is true. The range then becomes that node's formula operands. Only one
        // level is unwrapped per call.
        if (!this.expression.isSingle()) {
            return;
        }
        if (this.expression.getFirstItem().getNode().getNodeType() != 24) {
            return;
        }
        final DisplayNode displayNode;
        if (!(displayNode = (DisplayNode)this.expression.getFirstItem().getNode()).getDisplayStyle()) {
            return;
        }
        this.expression = displayNode.getFormula().getOperands();
    }

    final void ensureText() {
        if (this.text == null) {
            this.text = FormulaWriter.writeText(this);
        }
    }

    final String getText() {
        this.ensureText();
        return this.text;
    }

    private ParsedReference getCachedRef() {
        if (this.cached == null) {
            this.cached = FormulaWriter.writeReference(this);
        }
        return this.cached;
    }

    final boolean isAbsolute() {
        return this.absolute;
    }

    final boolean isConstant() {
        return FieldCodeUtil.isConstant(this.expression);
    }

    final FieldRange getExpression() {
        return this.expression;
    }

    final ElementRef getOwner() {
        return this.owner;
    }

    final FieldRange getSecondary() {
        return this.secondary;
    }

    final FormulaNode withExpression(final FieldRange range) {
        // The text and reference were cached from the old range, and they are passed on unchanged
        // until reset clears them.
        return new FormulaNode(this.owner, this.text, this.cached, range, this.secondary, this.absolute);
    }
}
