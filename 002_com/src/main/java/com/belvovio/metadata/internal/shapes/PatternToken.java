package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.cells.core.shapes.common.util.LicenseConstants;
import com.belvovio.metadata.internal.cells.core.shapes.text.util.StringBuilderUtil;

abstract class PatternToken extends SimpleFormatOperand
{
    final int start;
    int flags = 0;

    public static PatternToken range(int start, int size)
    {
        return new RangeToken(start, size);
    }

    public static PatternToken literal(int start, String text)
    {
        return new LiteralToken(start, text);
    }

    protected PatternToken(int start)
    {
        this.start = start;
    }

    public int getStart()
    {
        return this.start;
    }

    public boolean isQuoted(char[] data)
    {
        return this.start > 0 && data[this.start - 1] == 39;
    }

    public abstract boolean isRange();

    public abstract int length();

    public abstract char charAt(char[] data, int i);

    public abstract String stripSheet(char[] data);

    public abstract String text(char[] data);

    public abstract String textFrom(char[] data, int start);

    public abstract void appendText(char[] data, StringBuilder dest);

    public abstract int encodeTo(char[] data, EncodingProvider encoding, int stringStart, int stringEnd, byte[] dest, int destStart);

    public abstract NumericValue toNumeric(char[] data);

    public abstract long toRef(char[] data, ErrorReporter reporter);

    public abstract Emitter resolveWith(ExpressionToken ctx, char[] data, ErrorReporter reporter);

    public abstract boolean matches(PatternToken other, char[] data);

    public abstract boolean startsWith(String prefix, char[] data, int offset);

    public abstract int indexOfChar(char ch, char[] data, int startIndex);

    // SimpleFormatOperand overrides
    @Override
    public byte kind()
    {
        return -1;
    }

    @Override
    public int width()
    {
        return 32;
    }

    @Override
    public int getFlags()
    {
        return this.flags;
    }

    @Override
    public Emitter addFlags(int flags)
    {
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
    public Emitter resolve(char[] data, ErrorReporter reporter)
    {
        return resolveWith(null, data, reporter);
    }

    @Override
    public Emitter writeValueForm(char[] buffer, ErrorReporter reporter, OutputBuffer output)
    {
        Emitter result = resolveWith(null, buffer, reporter);
        if (result == null) return null;
        return result.writeValueForm(buffer, reporter, output);
    }

    @Override
    public Emitter writeArrayForm(char[] buffer, ErrorReporter reporter, OutputBuffer output)
    {
        Emitter result = resolveWith(null, buffer, reporter);
        if (result == null) return null;
        return result.writeArrayForm(buffer, reporter, output);
    }

    @Override
    public Value evaluate(char[] data, ErrorReporter reporter)
    {
        Emitter result = resolveWith(null, data, reporter);
        if (result == null) return null;
        return result.evaluate(data, reporter);
    }

    protected NumericValue parseNumber(char[] data, int start, int end)
    {
        int i = start;
        boolean negative = false;
        if (data[i] == '-')
        {
            negative = true;
            ++i;
        }
        else if (data[i] == '+')
        {
            ++i;
        }
        long value = 0;
        for (; i < end; ++i)
        {
            if (data[i] < '0' || data[i] > '9') return null;
            value = value * 10 + (data[i] - '0');
        }
        if (value > Integer.MAX_VALUE) return null;
        if (negative) value = -value;
        return NumericValue.of((int) value);
    }

    private static class LiteralToken extends PatternToken
    {
        private final String text;

        LiteralToken(int start, String text)
        {
            super(start);
            this.text = text;
        }

        @Override
        public boolean isRange()
        {
            return false;
        }

        @Override
        public int length()
        {
            return this.text.length();
        }

        @Override
        public String stripSheet(char[] buffer)
        {
            if (this.start > 0 && buffer[this.start - 1] == 39) return null;
            if (this.text.length() >= 3)
            {
                int pipePos = this.text.indexOf(124, 1);
                if (pipePos > 0)
                {
                    int quotePos = this.text.indexOf(39, 1);
                    if (quotePos < 0 || quotePos > pipePos)
                    {
                        return this.text.substring(0, 0 + pipePos) + '\u0003' + this.text.substring(pipePos + 1);
                    }
                }
            }
            return null;
        }

        @Override
        public char charAt(char[] buffer, int i)
        {
            return this.text.charAt(i);
        }

        @Override
        public String text(char[] buffer)
        {
            return this.text;
        }

        @Override
        public String textFrom(char[] buffer, int start)
        {
            return this.text.substring(start);
        }

        @Override
        public void appendText(char[] buffer, StringBuilder dest)
        {
            dest.append(this.text);
        }

        @Override
        public int encodeTo(char[] buffer, EncodingProvider encoding, int stringStart, int stringEnd, byte[] dest, int destStart)
        {
            return encoding.encode(this.text, stringStart, stringEnd, dest, destStart);
        }

        @Override
        public boolean matches(PatternToken other, char[] buffer)
        {
            if (this.length() != other.length())
            {
                return false;
            }
            if (other.isRange())
            {
                RangeToken rangeToken = (RangeToken) other;
                for (int i = this.text.length() - 1; i > -1; --i)
                {
                    if (this.text.charAt(i) != buffer[rangeToken.start + i]) return false;
                }
                return true;
            }
            return this.text.equals(((LiteralToken) other).text);
        }

        @Override
        public boolean startsWith(String other, char[] buffer, int start)
        {
            if (start + other.length() > this.text.length()) return false;
            for (int i = other.length() - 1; i > -1; --i)
            {
                if (this.text.charAt(start + i) != other.charAt(i)) return false;
            }
            return true;
        }

        @Override
        public int indexOfChar(char ch, char[] buffer, int startIndex)
        {
            return this.text.indexOf(ch, startIndex);
        }

        @Override
        public NumericValue toNumeric(char[] buffer)
        {
            if ((this.start > 0 && buffer[this.start - 1] == 39) || this.text.length() > 10) return null;
            char[] chars = this.text.toCharArray();
            return this.parseNumber(chars, 0, chars.length);
        }

        @Override
        public long toRef(char[] buffer, ErrorReporter reporter)
        {
            if (this.start > 0 && buffer[this.start - 1] == 39) return 13510798882111488L;
            if (reporter.r1c1)
            {
                return FormulaTokenFactory.parseR1C1Reference(reporter, this.text.toCharArray(), reporter.allowExtended && this.text.charAt(0) == '.' ? 1 : 0, this.text.length());
            }
            return FormulaTokenFactory.parseCellReference(this.text.toCharArray(), reporter.allowExtended && this.text.charAt(0) == '.' ? 1 : 0, this.text.length(), reporter.maxRow + 1, reporter.maxCol + 1);
        }

        @Override
        public Emitter resolveWith(ExpressionToken ctx, char[] buffer, ErrorReporter reporter)
        {
            if (ctx != null)
            {
                int ctxSize = ctx.getSize(reporter);
                if (ctxSize == 3 || ctxSize == 4)
                {
                    Emitter nameToken = FormulaTokenFactory.newNameTokenFor(ctx, this.text);
                    if (this.flags != 0)
                    {
                        nameToken = nameToken.addFlags(this.flags);
                    }
                    return nameToken;
                }
            }
            if (reporter.r1c1)
            {
                long refEnc = FormulaTokenFactory.parseR1C1Reference(reporter, this.text.toCharArray(), (reporter.allowExtended && this.text.charAt(0) == '.') ? 1 : 0, this.text.length());
                if (refEnc != 13510798882111488L)
                {
                    Emitter refToken = (ctx == null) ? FormulaTokenFactory.newRefToken(refEnc) : FormulaTokenFactory.newRefTokenFor(ctx, refEnc);
                    if (this.flags != 0) refToken = refToken.addFlags(this.flags);
                    return refToken;
                }
            }
            else
            {
                long refEnc = FormulaTokenFactory.parseCellReference(this.text.toCharArray(), (reporter.allowExtended && this.text.charAt(0) == '.') ? 1 : 0, this.text.length(), reporter.maxRow + 1, reporter.maxCol + 1);
                if ((refEnc & 13510798882111488L) == 0L)
                {
                    Emitter refToken = (ctx == null) ? FormulaTokenFactory.newRefToken(refEnc) : FormulaTokenFactory.newRefTokenFor(ctx, refEnc);
                    if (this.flags != 0) refToken = refToken.addFlags(this.flags);
                    return refToken;
                }
                if (reporter.allowRange && (refEnc & 4503599627370496L) == 0L)
                {
                    Emitter areaToken = (ctx == null) ? FormulaTokenFactory.newAreaToken(refEnc, refEnc) : FormulaTokenFactory.newAreaTokenFor(ctx, refEnc, refEnc);
                    if (this.flags != 0) areaToken = areaToken.addFlags(this.flags);
                    return areaToken;
                }
            }
            String tokenText = this.text;
            if (reporter.allowExtended && tokenText.charAt(0) == '$')
            {
                int dollarCount = 1;
                if (dollarCount < tokenText.length() && tokenText.charAt(1) == '$')
                {
                    for (++dollarCount; dollarCount < tokenText.length() && tokenText.charAt(dollarCount) == '$'; ++dollarCount)
                    {
                    }
                }
                if (dollarCount == tokenText.length())
                {
                    StringBuilder errorMsg = new StringBuilder();
                    errorMsg.append("Invalid name(text is empty): ");
                    errorMsg.append(this.text);
                    reporter.reportError(errorMsg);
                    return null;
                }
                tokenText = tokenText.substring(dollarCount);
            }
            Emitter nameToken2;
            if (reporter.version != 11 && reporter.version != 10)
            {
                nameToken2 = FormulaTokenFactory.newNamedToken(ctx, tokenText, reporter);
            }
            else
            {
                nameToken2 = FormulaTokenFactory.newDefinedName(tokenText, reporter);
            }
            if (nameToken2 == null) return null;
            if (this.flags != 0) nameToken2 = nameToken2.addFlags(this.flags);
            return nameToken2;
        }

        @Override
        public void parse(char[] buffer, ErrorReporter reporter, StringBuilder dest)
        {
            this.appendTo(dest);
        }

        @Override
        public void appendTo(StringBuilder dest)
        {
            if (this.flags != 0)
            {
                FlagOps.appendTo(this.flags, dest);
            }
            dest.append(this.text);
        }

        @Override
        public String toString()
        {
            if (this.flags != 0)
            {
                StringBuilder sb = new StringBuilder();
                FlagOps.appendTo(this.flags, sb);
                sb.append(this.text);
                return StringBuilderUtil.build(sb);
            }
            return this.text;
        }
    }

    private static class RangeToken extends PatternToken
    {
        private final int size;

        RangeToken(int start, int size)
        {
            super(start);
            this.size = size;
        }

        @Override
        public boolean isRange()
        {
            return true;
        }

        @Override
        public int length()
        {
            return this.size;
        }

        @Override
        public String stripSheet(char[] buffer)
        {
            if (this.start > 0 && buffer[this.start - 1] == 39) return null;
            if (this.size >= 3)
            {
                int end = this.start + this.size - 1;
                for (int i = this.start + 1; i < end; ++i)
                {
                    if (buffer[i] == '|')
                    {
                        buffer[i] = '\u0003';
                        String result = new String(buffer, this.start, this.size);
                        buffer[i] = '|';
                        return result;
                    }
                }
            }
            return null;
        }

        @Override
        public char charAt(char[] buffer, int i)
        {
            return buffer[this.start + i];
        }

        @Override
        public String text(char[] buffer)
        {
            return new String(buffer, this.start, this.size);
        }

        @Override
        public String textFrom(char[] buffer, int relativeStart)
        {
            return new String(buffer, this.start + relativeStart, this.size - relativeStart);
        }

        @Override
        public void appendText(char[] buffer, StringBuilder dest)
        {
            dest.append(buffer, this.start, this.size);
        }

        @Override
        public int encodeTo(char[] buffer, EncodingProvider encoding, int stringStart, int stringEnd, byte[] dest, int destStart)
        {
            return encoding.encode(buffer, this.start + stringStart, stringEnd, dest, destStart);
        }

        @Override
        public boolean matches(PatternToken other, char[] buffer)
        {
            if (this.length() != other.length())
            {
                return false;
            }
            if (other.isRange())
            {
                RangeToken rangeToken = (RangeToken) other;
                for (int i = this.size - 1; i > -1; --i)
                {
                    if (buffer[this.start + i] != buffer[rangeToken.start + i]) return false;
                }
                return true;
            }
            String otherText = other.text(buffer);
            for (int i = this.size - 1; i > -1; --i)
            {
                if (buffer[this.start + i] != otherText.charAt(i)) return false;
            }
            return true;
        }

        @Override
        public boolean startsWith(String other, char[] buffer, int start)
        {
            if (start + other.length() > this.size) return false;
            for (int i = other.length() - 1; i > -1; --i)
            {
                if (buffer[this.start + start + i] != other.charAt(i)) return false;
            }
            return true;
        }

        @Override
        public int indexOfChar(char ch, char[] buffer, int startIndex)
        {
            int limit = this.start + this.size;
            for (int i = this.start + startIndex; i < limit; ++i)
            {
                if (buffer[i] == ch)
                {
                    return i - this.start;
                }
            }
            return -1;
        }

        @Override
        public NumericValue toNumeric(char[] buffer)
        {
            if ((this.start > 0 && buffer[this.start - 1] == 39) || this.size > 10) return null;
            return this.parseNumber(buffer, this.start, this.start + this.size);
        }

        @Override
        public long toRef(char[] buffer, ErrorReporter reporter)
        {
            if (this.start > 0 && buffer[this.start - 1] == 39)
            {
                return 13510798882111488L;
            }
            if (reporter.r1c1)
            {
                return FormulaTokenFactory.parseR1C1Reference(reporter, buffer, (reporter.allowExtended && buffer[this.start] == '.') ? (this.start + 1) : this.start, this.start + this.size);
            }
            return FormulaTokenFactory.parseCellReference(buffer, (reporter.allowExtended && buffer[this.start] == '.') ? (this.start + 1) : this.start, this.start + this.size, reporter.maxRow + 1, reporter.maxCol + 1);
        }

        @Override
        public Emitter resolveWith(ExpressionToken ctx, char[] buffer, ErrorReporter reporter)
        {
            if (ctx != null)
            {
                int ctxSize = ctx.getSize(reporter);
                if (ctxSize == 3 || ctxSize == 4)
                {
                    Emitter nameToken = FormulaTokenFactory.newNameTokenFor(ctx, new String(buffer, this.start, this.size));
                    if (this.flags != 0)
                    {
                        nameToken = nameToken.addFlags(this.flags);
                    }
                    return nameToken;
                }
            }
            if (reporter.r1c1)
            {
                long refEnc = FormulaTokenFactory.parseR1C1Reference(reporter, buffer, (reporter.allowExtended && buffer[this.start] == '.') ? (this.start + 1) : this.start, this.start + this.size);
                if (refEnc != 13510798882111488L)
                {
                    Emitter refToken = (ctx == null) ? FormulaTokenFactory.newRefToken(refEnc) : FormulaTokenFactory.newRefTokenFor(ctx, refEnc);
                    if (this.flags != 0) refToken = refToken.addFlags(this.flags);
                    return refToken;
                }
            }
            else
            {
                long refEnc = FormulaTokenFactory.parseCellReference(buffer, (reporter.allowExtended && buffer[this.start] == '.') ? (this.start + 1) : this.start, this.start + this.size, reporter.maxRow + 1, reporter.maxCol + 1);
                if (refEnc != 13510798882111488L)
                {
                    if ((refEnc & 13510798882111488L) == 0L)
                    {
                        Emitter refToken = (ctx == null) ? FormulaTokenFactory.newRefToken(refEnc) : FormulaTokenFactory.newRefTokenFor(ctx, refEnc);
                        if (this.flags != 0) refToken = refToken.addFlags(this.flags);
                        return refToken;
                    }
                    if (reporter.allowRange && (refEnc & 4503599627370496L) == 0L)
                    {
                        Emitter areaToken = (ctx == null) ? FormulaTokenFactory.newAreaToken(refEnc, refEnc) : FormulaTokenFactory.newAreaTokenFor(ctx, refEnc, refEnc);
                        if (this.flags != 0) areaToken = areaToken.addFlags(this.flags);
                        return areaToken;
                    }
                }
            }
            if (reporter.checkLocalizedBool)
            {
                String nameText = new String(buffer, this.start, this.size);
                Emitter boolToken;
                if (LicenseConstants.matchesLocalized(nameText, reporter.locale.localeData().names().boolName(true)))
                {
                    boolToken = BooleanValue.TRUE_VALUE;
                }
                else if (LicenseConstants.matchesLocalized(nameText, reporter.locale.localeData().names().boolName(false)))
                {
                    boolToken = BooleanValue.FALSE_VALUE;
                }
                else
                {
                    boolToken = FormulaTokenFactory.newNamedToken(ctx, nameText, reporter);
                    if (boolToken == null)
                    {
                        return null;
                    }
                }
                if (this.flags != 0)
                {
                    boolToken = boolToken.addFlags(this.flags);
                }
                return boolToken;
            }
            // case-insensitive "true" / "false"
            if (this.size == 4)
            {
                if ((buffer[this.start] | 0x20) == 116 && (buffer[this.start + 1] | 0x20) == 114 && (buffer[this.start + 2] | 0x20) == 117 && (buffer[this.start + 3] | 0x20) == 101)
                {
                    Emitter boolToken;
                    if (this.flags != 0)
                    {
                        boolToken = BooleanValue.TRUE_VALUE.addFlags(this.flags);
                    }
                    else
                    {
                        boolToken = BooleanValue.TRUE_VALUE;
                    }
                    return boolToken;
                }
            }
            else if (this.size == 5 && (buffer[this.start] | 0x20) == 102 && (buffer[this.start + 1] | 0x20) == 97 && (buffer[this.start + 2] | 0x20) == 108 && (buffer[this.start + 3] | 0x20) == 115 && (buffer[this.start + 4] | 0x20) == 101)
            {
                Emitter boolToken;
                if (this.flags != 0)
                {
                    boolToken = BooleanValue.FALSE_VALUE.addFlags(this.flags);
                }
                else
                {
                    boolToken = BooleanValue.FALSE_VALUE;
                }
                return boolToken;
            }
            int nameStart = this.start;
            if (reporter.allowExtended && buffer[nameStart] == '$')
            {
                for (++nameStart; nameStart < this.start + this.size && buffer[nameStart] == '$'; ++nameStart)
                {
                }
                if (nameStart == this.start + this.size)
                {
                    StringBuilder errorMsg = new StringBuilder();
                    errorMsg.append("Invalid name(text is empty): ");
                    errorMsg.append(buffer, this.start, this.size);
                    reporter.reportError(errorMsg);
                    return null;
                }
            }
            int nameLength = this.start + this.size - nameStart;
            String nameText = new String(buffer, nameStart, nameLength);
            Emitter nameToken2 = FormulaTokenFactory.newNamedToken(ctx, nameText, reporter);
            if (nameToken2 == null) return null;
            if (this.flags != 0) nameToken2 = nameToken2.addFlags(this.flags);
            return nameToken2;
        }

        @Override
        public Emitter accept(ContextVisitor s)
        {
            if (s.mode == 0 || s.mode == 2)
            {
                return s.visit(this);
            }
            return this;
        }

        @Override
        public void parse(char[] buffer, ErrorReporter reporter, StringBuilder dest)
        {
            if (this.flags != 0)
            {
                FlagOps.appendTo(this.flags, dest);
            }
            dest.append(buffer, this.start, this.size);
        }

        @Override
        public void appendTo(StringBuilder dest)
        {
            if (this.flags != 0)
            {
                FlagOps.appendTo(this.flags, dest);
            }
            dest.append("L|");
            dest.append(this.start);
            dest.append('-');
            dest.append(this.start + this.size);
            dest.append('|');
        }
    }
}
