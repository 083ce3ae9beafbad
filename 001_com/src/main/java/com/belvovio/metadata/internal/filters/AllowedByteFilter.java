/*
 * A token rule whose tryMatch hands itself to the cursor when the cursor converts to a
 * HandlerResolver; it also holds three fixed byte values with a membership test, and a factory
 * that wraps a counter and a byte array in a VariantToken.
 */
package com.belvovio.metadata.internal.filters;

import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.input.InputCursor;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.Token;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.TokenRule;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

class AllowedByteFilter extends TokenRule
{
    private final List<Byte> allowedBytes;

    public AllowedByteFilter()
    {
        this.allowedBytes = new List<Byte>();

        this.allowedBytes.addItem((byte) 0x41);
        this.allowedBytes.addItem((byte) 0x42);
        this.allowedBytes.addItem((byte) 0x58);
    }

    @Override
    public boolean tryMatch(InputCursor cursor, Token[] token)
    {
        // token is a one-element out slot, and the null path writes token[0], so callers must pass
        // an array of length at least one.
        HandlerResolver parser = TypeConverter.cast(cursor, HandlerResolver.class);
        if (parser == null)
        {
	token[0] = null;
	return false;
        }

        // Otherwise both the result and token[0] are left to the resolver, which receives this
        // rule itself.
        return parser.tryResolve(this, token);
    }

    final boolean containsAllowed(byte value)
    {
        Iterator<Byte> enumerator = this.allowedBytes.iterator();
        try
        {
	while (enumerator.hasNext())
	{
	    // Each boxed entry is turned back into a byte before the comparison, and the first equal
	    // entry ends the scan with true.
	    if (TypeConverter.requireValue(enumerator.next(), byte.class) == value)
	    {
	        return true;
	    }
	}

	return false;
        }
        finally
        {
	// Runs on the early true return as well as on the false return.
	if (TypeConverter.isIteratorOf(enumerator, com.belvovio.metadata.internal.arrays.Disposable.class))
	{
	    ((com.belvovio.metadata.internal.arrays.Disposable) enumerator).dispose();
	}
        }
    }

    final Token createVariant(long counter, byte[] syntaxTree)
    {
        return new VariantToken(counter, syntaxTree);
    }

}
