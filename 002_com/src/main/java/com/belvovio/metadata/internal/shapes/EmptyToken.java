/*
 * Represents an operand with no content: a shared singleton that evaluates to a blank value,
 * prints nothing and emits kind byte 22. The singleton carries no flags, so addFlags hands back a
 * CountedEmptyToken that holds them and writes or prints them ahead of the empty operand.
 * clearFlags on either type returns to the shared instance.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.cells.core.shapes.text.util.StringBuilderUtil;

class EmptyToken extends SimpleFormatOperand
{
    /**
     * Shared flag-free instance; with the constructor private, only the nested subclass can create
     * further instances.
     */
    static final EmptyToken INSTANCE = new EmptyToken();

    private EmptyToken()
    {
    }

    // SimpleFormatOperand overrides
    @Override
    public byte kind()
    {
        return 22;
    }

    @Override
    public int width()
    {
        return 64;
    }

    @Override
    public Emitter writeValueForm(char[] buffer, ErrorReporter reporter, OutputBuffer output)
    {
        // The value form stores no byte for this token; it only moves past one slot in the output.
        ++output.pos;
        return this;
    }

    @Override
    public Emitter writeArrayForm(char[] buffer, ErrorReporter reporter, OutputBuffer output)
    {
        // The array form records kind code 22 in the slot it consumes.
        output.bytes[output.pos++] = 22;
        return this;
    }

    @Override
    public int getFlags()
    {
        return 0;
    }

    @Override
    public Emitter addFlags(int flags)
    {
        // Zero flags keep the singleton; any other value gets a new carrier, so the shared
        // instance is never changed.
        if (flags == 0)
        {
            return this;
        }
        return new CountedEmptyToken(flags);
    }

    @Override
    public Emitter clearFlags()
    {
        return INSTANCE;
    }

    @Override
    public Value evaluate(char[] data, ErrorReporter reporter)
    {
        return BlankValue.INSTANCE;
    }

    @Override
    public void parse(char[] buffer, ErrorReporter reporter, StringBuilder dest)
    {
    }

    @Override
    public void appendTo(StringBuilder dest)
    {
    }

    @Override
    public String toString()
    {
        return "";
    }

    /**
     * Instances are immutable: addFlags builds a fresh token from FlagOps.combine instead of
     * updating count, and the inherited clearFlags drops straight back to INSTANCE.
     */
    private class CountedEmptyToken extends EmptyToken
    {
        private final int count;

        CountedEmptyToken(int flags)
        {
            this.count = flags;
        }

        @Override
        public Emitter writeValueForm(char[] buffer, ErrorReporter reporter, OutputBuffer output)
        {
            // Flags go out before the slot step, so they precede the empty operand's position in
            // the output.
            FlagOps.writeFlag(this.count, output);
            ++output.pos;
            return this;
        }

        @Override
        public Emitter writeArrayForm(char[] buffer, ErrorReporter reporter, OutputBuffer output)
        {
            FlagOps.writeFlag(this.count, output, 0);
            output.bytes[output.pos++] = 22;
            return this;
        }

        @Override
        public int getFlags()
        {
            return this.count;
        }

        @Override
        public Emitter addFlags(int flags)
        {
            if (flags == 0)
            {
                return this;
            }
            return new CountedEmptyToken(FlagOps.combine(this.count, flags));
        }

        @Override
        public void parse(char[] buffer, ErrorReporter reporter, StringBuilder dest)
        {
            FlagOps.appendTo(this.count, dest);
        }

        @Override
        public void appendTo(StringBuilder dest)
        {
            FlagOps.appendTo(this.count, dest);
        }

        @Override
        public String toString()
        {
            StringBuilder sb = new StringBuilder();
            FlagOps.appendTo(this.count, sb);
            return StringBuilderUtil.build(sb);
        }
    }
}
