/*
 * Parses byte values with ValueConverter.toByte after normalizing the text, wraps them in
 * AbsFunction, and orders two byte values for comparison.
 */
package com.belvovio.metadata.internal.core.shared.net.internal.parsing;

import com.belvovio.metadata.internal.arrays2.DeepCopyable;
import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.arrays2.RuntimeType;
import com.belvovio.metadata.internal.core.shared.net.internal.boxing.AbsFunction;
import com.belvovio.metadata.internal.core.shared.net.internal.boxing.Arithmetic;

class ByteTypeInfo extends NumericType
{
    @Override
    public int getTypeCode()
    {
        return 46;
    }

    @Override
    public RuntimeType getClrType()
    {
        return Arithmetic.typeOf(byte.class);
    }

    @Override
    public Object parseValue(String self, ParseContext context, ParseState state)
    {
        return parseWrapped(self, context, state);
    }

    @Override
    DeepCopyable parseWrapped(String self, ParseContext context, ParseState state)
    {
        return new AbsFunction<Byte>(ValueConverter.toByte(normalizeValue(self)));
    }

    @Override
    int compareValues(Object value1, Object value2)
    {
        // Operands are unwrapped first, so wrapped and bare Byte values compare alike.
        Object v1 = unwrap(value1);
        Object v2 = unwrap(value2);

        if (v1 instanceof Byte && v2 instanceof Byte)
        {
            if (ObjectUtils.areEqual(((Byte)v1), (Byte)v2))
                return 0;
            // The comparison is signed, so a byte of -5 sorts below 16 and the method returns -1.
            if (((Byte)v1) < ((Byte)v2))
                return -1;

            return 1;
        }

        // 2 is returned when either operand is not a Byte, so callers can tell this case apart
        // from the -1, 0 or 1 of an ordering.
        return 2;
    }
}
