/*
 * A base for leaf format operands that cannot hold children. Subclasses supply kind, width, text
 * output and token parsing, while resolving and visiting simply keep the operand itself.
 */
package com.belvovio.metadata.internal.shapes;

abstract class SimpleFormatOperand implements Emitter
{
    @Override
    public abstract byte kind();

    @Override
    public abstract int width();

    @Override
    public abstract void appendTo(StringBuilder operand);

    @Override
    public abstract void parse(char[] token, ErrorReporter errorReporter, StringBuilder trailingLiteral);

    @Override
    public boolean isComposite()
    {
        return false;
    }

    @Override
    public boolean isLeaf()
    {
        return true;
    }

    @Override
    public boolean isOptional()
    {
        return false;
    }

    @Override
    public Emitter resolve(char[] format, ErrorReporter errorReporter)
    {
        return this;
    }

    /**
     * The error is reported and false is returned, so the caller decides what to do with the
     * rejected child.
     */
    @Override
    public boolean addChild(Emitter child, ErrorReporter errorReporter)
    {
        errorReporter.addError("Simple operand should not have child.");
        return false;
    }

    @Override
    public Emitter accept(ContextVisitor visitor)
    {
        // At depth zero the visitor handles the operand and may replace it. At any other depth,
        // onAccepted runs and the operand itself is returned.
        if (visitor.depth == 0)
            return visitor.visit(this);

        onAccepted(visitor);
        return this;
    }

    /**
     * A no-op hook that subclasses may override to react to visits made at a nonzero depth.
     */
    public void onAccepted(ContextVisitor visitor)
    {
    }
}
