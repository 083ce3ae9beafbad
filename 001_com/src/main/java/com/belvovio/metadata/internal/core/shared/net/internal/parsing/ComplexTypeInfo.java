/*
 * Describes values of ComplexBase type. Text is normalized into a ComplexValue, which parseWrapped
 * then wraps in a ComplexWrapper.
 */
package com.belvovio.metadata.internal.core.shared.net.internal.parsing;

import com.belvovio.metadata.internal.core.shared.net.internal.lang.ComplexBase;
import com.belvovio.metadata.internal.arrays2.DeepCopyable;
import com.belvovio.metadata.internal.arrays2.RuntimeType;
import com.belvovio.metadata.internal.core.shared.net.internal.boxing.Arithmetic;

class ComplexTypeInfo extends CodecType
{
    @Override
    public int getKind()
    {
        // Kind 0 replaces the inherited kind.
        return 0;
    }

    @Override
    public int getTypeCode()
    {
        return 28;
    }

    @Override
    public RuntimeType getClrType()
    {
        return Arithmetic.typeOf(ComplexBase.class);
    }

    @Override
    public Object parseValue(String self, ParseContext context, ParseState state)
    {
        return new ComplexValue(normalizeValue(self));
    }

    @Override
    DeepCopyable parseWrapped(String self, ParseContext context, ParseState state)
    {
        // The cast relies on parseValue returning a ComplexValue; an override returning anything
        // else would fail here with ClassCastException.
        return new ComplexWrapper((ComplexValue)parseValue(self, context, state));
    }
}
