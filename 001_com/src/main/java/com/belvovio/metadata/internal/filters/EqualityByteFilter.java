/*
 * A token rule that defers matching to a HandlerResolver cursor and offers a byte comparison in
 * which four listed byte values are replaced by a fixed byte before comparing. It also has a
 * factory for SpanToken results.
 */
package com.belvovio.metadata.internal.filters;

import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.input.InputCursor;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.Token;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.TokenRule;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

class EqualityByteFilter extends TokenRule
{
    /**
     * Replacement used in place of any second argument found in matchBytes.
     */
    private final byte fallbackByte;
    private final List<Byte> matchBytes;

    public EqualityByteFilter()
    {
        this.matchBytes = new List<Byte>();
        this.fallbackByte = 0x03;
        this.matchBytes.addItem((byte) 0x00);
        this.matchBytes.addItem((byte) 0x05);
        this.matchBytes.addItem((byte) 0x1B);
        this.matchBytes.addItem((byte) 0x3B);
    }

    /**
     * token must have at least one element, because the null path writes token[0].
     */
    @Override
    public boolean tryMatch(InputCursor cursor, Token[] token)
    {
        HandlerResolver parser = TypeConverter.cast(cursor, HandlerResolver.class);
        if (parser == null)
        {
	token[0] = null;
	return false;
        }

        return parser.tryResolve(this, token);
    }

    /**
     * Returns whether value equals the second argument, except that a listed second argument is
     * first swapped for 0x03. So isExcluded(0x03, 0x1B) is true, isExcluded(0x1B, 0x1B) is false,
     * and for the unlisted 0x20, isExcluded(0x20, 0x20) is true.
     */
    final boolean isExcluded(byte value, byte fallback)
    {
        // excluded stays true only when the argument is absent from the list, and it is cleared on
        // the first equal entry.
        boolean excluded = true;
        Iterator<Byte> enumerator = this.matchBytes.iterator();
        try
        {
	while (enumerator.hasNext())
	{
	    if ((TypeConverter.requireValue(enumerator.next(), byte.class) & 0xff) == (fallback & 0xff))
	    {
	        excluded = false;
	        break;
	    }
	}
        }
        finally
        {
	if (TypeConverter.isIteratorOf(enumerator, com.belvovio.metadata.internal.arrays.Disposable.class))
	{
	    ((com.belvovio.metadata.internal.arrays.Disposable) enumerator).dispose();
	}
        }

        // a listed byte is replaced by the fallback byte before comparing
        if (!excluded)
        {
	fallback = this.fallbackByte;
        }

        return (byte) value == (byte) fallback;
    }

    final Token createSpan(long counter, byte[] syntaxTree)
    {
        return new SpanToken(counter, syntaxTree);
    }

}
