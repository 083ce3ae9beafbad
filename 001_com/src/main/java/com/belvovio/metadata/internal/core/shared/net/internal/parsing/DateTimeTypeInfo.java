/*
 * Describes date-time values. The constructor selects whitespace handling mode 2, text is
 * normalized and converted by ValueConverter.toDateTime, and compareValues orders two PointF2
 * values by their comparable values. It reports the kindDate flags, kind 0, rank 1 and PointF2 as
 * its runtime type.
 */
package com.belvovio.metadata.internal.core.shared.net.internal.parsing;

import com.belvovio.metadata.internal.arrays2.DeepCopyable;
import com.belvovio.metadata.internal.core.shared.net.internal.lang.PointF2;
import com.belvovio.metadata.internal.arrays2.RuntimeType;
import com.belvovio.metadata.internal.core.shared.net.internal.boxing.Arithmetic;

class DateTimeTypeInfo extends PlainTypeInfo
{
    DateTimeTypeInfo()
    {
        whitespaceHandling = 2;
    }

    @Override
    int getFlags()
    {
        return kindDate;
    }

    @Override
    public int getKind()
    {
        return 0;
    }

    @Override
    public int getTypeCode()
    {
        return 18;
    }

    @Override
    public boolean isReference()
    {
        return false;
    }

    @Override
    public boolean isValueType()
    {
        return false;
    }

    @Override
    public boolean isNullable()
    {
        return false;
    }

    @Override
    public int getRank()
    {
        return 1;
    }

    @Override
    public RuntimeType getClrType()
    {
        return Arithmetic.typeOf(PointF2.class);
    }

    @Override
    public Object parseValue(String self, ParseContext context, ParseState state)
    {
        // Delegates to parseWrapped, so both parse methods return the result of
        // ValueConverter.toDateTime.
        return parseWrapped(self, context, state);
    }

    @Override
    DeepCopyable parseWrapped(String self, ParseContext context, ParseState state)
    {
        return ValueConverter.toDateTime(normalizeValue(self));
    }

    @Override
    int compareValues(Object value1, Object value2)
    {
        if (value1 instanceof PointF2 && value2 instanceof PointF2)
        {
            // Only the sign of PointF2.compare is kept, so a result of 7 becomes 1 and -3 becomes
            // -1. Operands that are not both PointF2, including null, give 2 instead.
            int jc = PointF2.compare(((PointF2)value1).getComparableValue(), ((PointF2)value2).getComparableValue());

            if (jc < 0)
                return -1;
            if (jc > 0)
                return 1;

            return 0;
        }

        return 2;
    }
}
