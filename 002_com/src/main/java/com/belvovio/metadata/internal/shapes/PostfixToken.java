/*
 * Forms the base for single-operand postfix operators (plus, minus, percent and group), each
 * supplying a kind byte, a symbol and a NodeFactory. The operand is attached through addChild or
 * setOperand. resolve and both write passes then replace it with what the pass returns and pass a
 * null result up as failure. The base output order is operand, then any flags, then the operator's
 * own mark, which is a slot, a kind byte or the symbol text. Flags live in this mutable int and
 * are combined in place.
 */
package com.belvovio.metadata.internal.shapes;

abstract class PostfixToken extends SimpleFormatOperand
{
    int flags = 0;
    protected Emitter operand;

    public abstract String symbol();

    protected abstract NodeFactory createNode();

    @Override
    public boolean isLeaf()
    {
        return this.operand != null;
    }

    @Override
    public int width()
    {
        return 64;
    }

    @Override
    public boolean addChild(Emitter e, ErrorReporter reporter)
    {
        // Replaces any earlier operand and always accepts, so a postfix token holds exactly one
        // child.
        this.operand = e;
        return true;
    }

    @Override
    public int getFlags()
    {
        return this.flags;
    }

    @Override
    public Emitter addFlags(int flags)
    {
        // Zero is skipped so FlagOps.combine runs only for real flags; unlike EmptyToken, this
        // mutates and returns the same instance.
        if (flags != 0)
        {
            this.flags = FlagOps.combine(this.flags, flags);
        }
        return this;
    }

    @Override
    public Emitter clearFlags()
    {
        this.flags = 0;
        return this;
    }

    @Override
    public Value evaluate(char[] data, ErrorReporter reporter)
    {
        // The operand is evaluated first and a null result propagates; otherwise a fresh node from
        // createNode wraps it, so a minus token yields NodeFactory.minus() holding the operand's
        // value.
        Value operand = this.operand.evaluate(data, reporter);
        if (operand == null)
        {
            return null;
        }
        NodeFactory result = this.createNode();
        result.setArgument(operand);
        return result;
    }

    public static PostfixToken group()
    {
        return new GroupToken();
    }

    public static PostfixToken percent()
    {
        return new PercentPostfixToken();
    }

    public static PostfixToken minus()
    {
        return new MinusPostfixToken();
    }

    public static PostfixToken plus()
    {
        return new PlusPostfixToken();
    }

    public Emitter getOperand()
    {
        return this.operand;
    }

    public void setOperand(Emitter operand)
    {
        this.operand = operand;
    }

    @Override
    public void onAccepted(ContextVisitor s)
    {
        // A visitor may substitute the operand, so the returned node is stored back.
        this.operand = this.operand.accept(s);
    }

    @Override
    public Emitter resolve(char[] data, ErrorReporter reporter)
    {
        this.operand = this.operand.resolve(data, reporter);
        if (this.operand == null)
        {
            return null;
        }
        return this;
    }

    @Override
    public Emitter writeValueForm(char[] buffer, ErrorReporter reporter, OutputBuffer output)
    {
        this.operand = this.operand.writeValueForm(buffer, reporter, output);
        if (this.operand == null)
        {
            return null;
        }
        if (this.flags != 0)
        {
            FlagOps.writeFlag(this.flags, output);
        }
        // The value form reserves one output slot for the operator after the operand and its
        // flags, without writing a byte there.
        ++output.pos;
        return this;
    }

    @Override
    public Emitter writeArrayForm(char[] buffer, ErrorReporter reporter, OutputBuffer output)
    {
        // Unless the enclosing precedence is 96, the operand is written with maxPrecedence 64, and
        // the saved value is restored after a successful write.
        int prevContext = reporter.maxPrecedence;
        if (prevContext != 96)
        {
            reporter.maxPrecedence = 64;
        }
        this.operand = this.operand.writeArrayForm(buffer, reporter, output);
        if (this.operand == null)
        {
            return null;
        }
        reporter.maxPrecedence = prevContext;
        if (this.flags != 0)
        {
            FlagOps.writeFlag(this.flags, output, 0);
        }
        // The subclass's kind code (18 plus, 19 minus, 20 percent) closes the operator after the
        // operand's bytes.
        output.bytes[output.pos++] = this.kind();
        return this;
    }

    @Override
    public void parse(char[] buffer, ErrorReporter reporter, StringBuilder dest)
    {
        if (this.operand != null)
        {
            this.operand.parse(buffer, reporter, dest);
        }
        if (this.flags != 0)
        {
            FlagOps.appendTo(this.flags, dest);
        }
        // Example: a flag-free minus token over an operand that prints x produces "x-".
        dest.append(this.symbol());
    }

    @Override
    public void appendTo(StringBuilder dest)
    {
        if (this.operand != null)
        {
            this.operand.appendTo(dest);
        }
        if (this.flags != 0)
        {
            FlagOps.appendTo(this.flags, dest);
        }
        dest.append(this.symbol());
    }

    private static class MinusPostfixToken extends PostfixToken
    {
        @Override
        public byte kind()
        {
            return 19;
        }

        @Override
        protected NodeFactory createNode()
        {
            return NodeFactory.minus();
        }

        @Override
        public String symbol()
        {
            return "-";
        }
    }

    private static class PlusPostfixToken extends PostfixToken
    {
        @Override
        public byte kind()
        {
            return 18;
        }

        @Override
        protected NodeFactory createNode()
        {
            return NodeFactory.plus();
        }

        @Override
        public String symbol()
        {
            return "+";
        }
    }

    private static class PercentPostfixToken extends PostfixToken
    {
        @Override
        public byte kind()
        {
            return 20;
        }

        @Override
        protected NodeFactory createNode()
        {
            return NodeFactory.percent();
        }

        @Override
        public String symbol()
        {
            return "%";
        }

        @Override
        public void parse(char[] buffer, ErrorReporter reporter, StringBuilder dest)
        {
            if (this.operand != null)
            {
                this.operand.parse(buffer, reporter, dest);
            }
            if (this.flags != 0)
            {
                FlagOps.appendTo(this.flags, dest);
            }
            dest.append('%');
        }

        @Override
        public void appendTo(StringBuilder dest)
        {
            if (this.operand != null)
            {
                this.operand.appendTo(dest);
            }
            if (this.flags != 0)
            {
                FlagOps.appendTo(this.flags, dest);
            }
            dest.append('%');
        }
    }
}
