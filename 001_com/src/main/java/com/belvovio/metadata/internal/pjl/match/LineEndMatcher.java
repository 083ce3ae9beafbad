package com.belvovio.metadata.internal.pjl.match;

import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.input.InputCursor;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.Token;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.TokenRule;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

/**
 * Token rule for a line ending: it accepts CR, then LF, one byte per call from a RuleVisitor.
 */
class LineEndMatcher extends TokenRule
{
    private final List<Byte> bytes = new List<Byte>();

    /// <summary>
    /// Determines whether input matches any rule and writes the tokens.
    /// 
    /// </summary>
    /// <param name="cursor">An input cursor.</param><param name="tokens">A string of tokens for output.</param>
    /// <returns>
    /// true if it can extract a token stream, and false if not.
    /// </returns>
    @Override
    public boolean match(InputCursor cursor, Token[] tokens)
    {
        RuleVisitor v = TypeConverter.cast(cursor, RuleVisitor.class);
        if (v == null)
        {
            tokens[0] = null;
            return false;
        }
        if (v.visit(this, tokens))
            return true;
        return false;
    }

    /**
     * A byte is accepted if it is any line-end byte; isFull is true only when it is the last one,
     * LF. So CR alone matches but is not yet complete, while a lone LF is complete at once.
     */
    final boolean matchByte(byte expected, boolean[] isFull/*out*/)
    {
        boolean isFullOut = false;
        isFull[0] = isFullOut;
        for (int index = 0; index < this.bytes.size(); ++index)
        {
            if (expected == this.bytes.get_Item(index).byteValue())
            {
                isFull[0] = index == this.bytes.size() - 1;
                return true;
            }
        }
        return false;
    }

    final Token createToken(long cursorState, byte[] tokenData)
    {
        return (Token)new ByteToken(cursorState, tokenData);
    }

    /**
     * The order matters: matchByte treats the final entry as the byte that completes the line end.
     */
    public LineEndMatcher()
    {
        this.bytes.addItem((byte) 13);
        this.bytes.addItem((byte) 10);
    }
}
