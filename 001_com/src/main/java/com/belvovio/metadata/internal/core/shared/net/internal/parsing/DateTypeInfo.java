/*
 * Describes date-only values. Text is normalized and parsed with PointF2.parseExact against a
 * pattern of a four-digit year, two-digit month and two-digit day separated by hyphens, and
 * compareValues orders two PointF2 values. It shares the kindDate flags, kind 0 and rank 1 with
 * the date-time type, and keeps the inherited reference, value-type and nullable answers.
 */
package com.belvovio.metadata.internal.core.shared.net.internal.parsing;

import com.belvovio.metadata.internal.arrays2.DeepCopyable;
import com.belvovio.metadata.internal.core.shared.net.internal.lang.PointF2;
import com.belvovio.metadata.internal.arrays2.RuntimeType;
import com.belvovio.metadata.internal.core.shared.net.internal.boxing.Arithmetic;

class DateTypeInfo extends PlainTypeInfo
{
    DateTypeInfo()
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
        return 20;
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
        return parseWrapped(self, context, state);
    }

    @Override
    DeepCopyable parseWrapped(String self, ParseContext context, ParseState state)
    {
        return PointF2.parseExact(normalizeValue(self), "yyyy-MM-dd", null);
    }

    @Override
    int compareValues(Object value1, Object value2)
    {
        if (value1 instanceof PointF2 && value2 instanceof PointF2)
        {
            int comparison = PointF2.compare(((PointF2)value1).getComparableValue(), ((PointF2)value2).getComparableValue());

            // The result is collapsed to -1, 0 or 1; 2 is kept for operands that are not both
            // PointF2.
            if (comparison < 0)
                return -1;
            if (comparison > 0)
                return 1;

            return 0;
        }

        return 2;
    }
}
