/*
 * Describes the boolean value type, reported as a non-nullable value type of rank 2. Its text is
 * normalized and converted by ValueConverter.toBoolean, and both parse methods return the boxed
 * AbsFunction wrapper.
 */
package com.belvovio.metadata.internal.core.shared.net.internal.parsing;

import com.belvovio.metadata.internal.arrays2.DeepCopyable;
import com.belvovio.metadata.internal.arrays2.RuntimeType;
import com.belvovio.metadata.internal.core.shared.net.internal.boxing.AbsFunction;
import com.belvovio.metadata.internal.core.shared.net.internal.boxing.Arithmetic;

class BooleanTypeInfo extends PlainTypeInfo
{
    BooleanTypeInfo()
    {
        whitespaceHandling = 2;
    }

    @Override
    int getFlags()
    {
        return kindBoolean;
    }

    @Override
    public int getKind()
    {
        // The kind follows RuntimeFlags.valuesAsStrings on each call: 12 when it is set, otherwise
        // 0.
        return RuntimeFlags.valuesAsStrings ? 12 : 0;
    }

    @Override
    public int getTypeCode()
    {
        return 13;
    }

    @Override
    public boolean isReference()
    {
        return false;
    }

    @Override
    public boolean isValueType()
    {
        return true;
    }

    @Override
    public boolean isNullable()
    {
        return false;
    }

    @Override
    public int getRank()
    {
        return 2;
    }

    @Override
    public RuntimeType getClrType()
    {
        return Arithmetic.typeOf(boolean.class);
    }

    @Override
    public Object parseValue(String self, ParseContext context, ParseState state)
    {
        // Delegates to parseWrapped, so callers of parseValue also receive the AbsFunction wrapper
        // rather than a bare Boolean.
        return parseWrapped(self, context, state);
    }

    @Override
    DeepCopyable parseWrapped(String self, ParseContext context, ParseState state)
    {
        return new AbsFunction<Boolean>(ValueConverter.toBoolean(normalizeValue(self)));
    }
}
