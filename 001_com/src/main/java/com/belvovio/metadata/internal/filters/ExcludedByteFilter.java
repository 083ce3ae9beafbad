/*
 * A token rule that defers matching to a HandlerResolver cursor and offers the negated form of
 * EqualityByteFilter's byte test, with the same four listed bytes and the same replacement 0x03.
 * It also has a factory for FrameToken results.
 */
package com.belvovio.metadata.internal.filters;

import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.input.InputCursor;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.Token;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.TokenRule;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

class ExcludedByteFilter extends TokenRule
{
    private final byte fallbackByte;
    private final List<Byte> excludedBytes;

    public ExcludedByteFilter()
    {
        this.excludedBytes = new List<Byte>();
        this.fallbackByte = 0x03;
        this.excludedBytes.addItem((byte) 0x00);
        this.excludedBytes.addItem((byte) 0x05);
        this.excludedBytes.addItem((byte) 0x1B);
        this.excludedBytes.addItem((byte) 0x3B);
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
     * True when value differs from the second argument after a listed argument has been swapped
     * for 0x03. So isNotExcluded(0x03, 0x05) is false because 0x05 becomes 0x03, while
     * isNotExcluded(0x05, 0x05) is true.
     */
    final boolean isNotExcluded(byte value, byte fallback)
    {
        // excluded starts true and is cleared on the first list entry equal to the argument. The
        // iterator is disposed before the swap either way.
        boolean excluded = true;
        Iterator<Byte> enumerator = this.excludedBytes.iterator();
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

        // Masking both sides to 0..255 gives the same answer as comparing the signed bytes, so for
        // the same arguments the result is always the opposite of EqualityByteFilter.isExcluded.
        return ((value & 0xff) != ((byte) fallback & 0xff));
    }

    final Token createFrame(long counter, byte[] syntaxTree)
    {
        return new FrameToken(counter, syntaxTree);
    }

}
