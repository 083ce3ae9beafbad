/*
 * Represents a parenthesised group around one operand, with kind byte 21 and the operand's width.
 * Its flags int holds two separate sets. The low 16 bits are emitted or printed before the opening
 * parenthesis and the high 16 bits before the closing one, each only when nonzero. Evaluation is
 * inherited from PostfixToken, which wraps the operand's value in the node from
 * NodeFactory.group().
 */
package com.belvovio.metadata.internal.shapes;

class GroupToken extends PostfixToken
{
    @Override
    public byte kind()
    {
        return 21;
    }

    @Override
    public int width()
    {
        return this.operand.width();
    }

    @Override
    protected NodeFactory createNode()
    {
        return NodeFactory.group();
    }

    void setFlags(int a)
    {
        this.flags = a;
    }

    void addHighBits(int i)
    {
        // High-half flags are shifted into bits 16 and up and ORed in, so bits already set stay
        // set, and bit 15 of the argument lands in the sign bit.
        this.flags |= i << 16;
    }

    private int lowBits()
    {
        return this.flags & 0xFFFF;
    }

    // upper 16 bits, with the sign bit moved back to 0x8000
    private int highBits()
    {
        // Example: flags 0x80030000 is negative, so the result is 0x8000 | 0x0003 = 0x8003;
        // masking with 0x7FFF0000 first keeps the shift from carrying the sign.
        if (this.flags < 0)
        {
            return 32768 | (this.flags & 0x7FFF0000) >> 16;
        }
        return (this.flags & 0x7FFF0000) >> 16;
    }

    @Override
    public String symbol()
    {
        return "()";
    }

    @Override
    public Emitter writeValueForm(char[] buffer, ErrorReporter reporter, OutputBuffer output)
    {
        this.operand = this.operand.writeValueForm(buffer, reporter, output);
        if (this.operand == null)
        {
            return null;
        }
        int flags = this.lowBits();
        if (flags != 0)
        {
            FlagOps.writeFlag(flags, output);
        }
        flags = this.highBits();
        if (flags != 0)
        {
            FlagOps.writeFlag(flags, output);
        }
        ++output.pos;
        return this;
    }

    @Override
    public Emitter writeArrayForm(char[] buffer, ErrorReporter reporter, OutputBuffer output)
    {
        this.operand = this.operand.writeArrayForm(buffer, reporter, output);
        if (this.operand == null)
        {
            return null;
        }
        // When the low half is set, a flag is written with argument 2; a nonzero high half follows
        // with argument 4, and byte 21 closes the group.
        if (this.lowBits() != 0)
        {
            FlagOps.writeFlag(this.flags, output, 2);
        }
        int flags = this.highBits();
        if (flags != 0)
        {
            FlagOps.writeFlag(flags, output, 4);
        }
        output.bytes[output.pos++] = 21;
        return this;
    }

    @Override
    public void parse(char[] buffer, ErrorReporter reporter, StringBuilder dest)
    {
        int flags = this.lowBits();
        if (flags != 0)
        {
            FlagOps.appendTo(flags, dest);
        }
        dest.append("(");
        if (this.operand != null)
        {
            this.operand.parse(buffer, reporter, dest);
        }
        flags = this.highBits();
        if (flags != 0)
        {
            FlagOps.appendTo(flags, dest);
        }
        dest.append(")");
    }

    @Override
    public void appendTo(StringBuilder dest)
    {
        if (this.lowBits() != 0)
        {
            FlagOps.appendTo(this.lowBits(), dest);
        }
        dest.append("(");
        if (this.operand != null)
        {
            this.operand.appendTo(dest);
        }
        final int flags = this.highBits();
        if (flags != 0)
        {
            FlagOps.appendTo(flags, dest);
        }
        dest.append(")");
    }
}
