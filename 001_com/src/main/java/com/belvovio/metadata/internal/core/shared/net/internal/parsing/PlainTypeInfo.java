/*
 * Supplies default value-type behaviour that more specific types override. Text is normalized and
 * returned as a string or wrapped in a StringWrapper, flags are tested bitwise, comparison always
 * reports 2, and measure returns the text length. A single shared INSTANCE is created when the
 * class loads.
 */
package com.belvovio.metadata.internal.core.shared.net.internal.parsing;

import com.belvovio.metadata.internal.arrays2.DeepCopyable;
import com.belvovio.metadata.internal.arrays2.RuntimeType;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.core.shared.net.internal.boxing.AbsFunction;
import com.belvovio.metadata.internal.core.shared.net.internal.boxing.Arithmetic;

class PlainTypeInfo extends ValueType
{
    public static PlainTypeInfo getInstance()
    {
        return INSTANCE;
    }

    protected PlainTypeInfo()
    {
    }

    @Override
    public int getTypeCode()
    {
        return 10;
    }

    public boolean isReference()
    {
        return false;
    }

    public boolean isValueType()
    {
        return false;
    }

    public boolean isNullable()
    {
        return false;
    }

    public int getRank()
    {
        return 0;
    }

    @Override
    public RuntimeType getClrType()
    {
        // RuntimeFlags is read on every call, so the reported type follows the current flag value.
        if (RuntimeFlags.valuesAsStrings)
            return Arithmetic.typeOf(String.class);
        else
            return Arithmetic.typeOf(Object.class);
    }

    @Override
    public int getKind()
    {
        return 12;
    }

    @Override
    public Object parseValue(String self, ParseContext context, ParseState state)
    {
        return normalizeValue(self);
    }

    @Override
    DeepCopyable parseWrapped(String self, ParseContext context, ParseState state)
    {
        return new StringWrapper(normalizeValue(self));
    }

    String[] splitItems(String self, ParseContext context)
    {
        // The text first goes through applyWhitespace with mode 2 and is then split on single
        // spaces from the shared whitespace array.
        return StringUtils.split(applyWhitespace(self, 2), whitespace);
    }

    protected static Object unwrap(Object value)
    {
        if (value instanceof AbsFunction)
            return ((AbsFunction)value).getValue();
        else
            return value;
    }

    boolean hasFlag(TypeFlags flag)
    {
        // True when any bit of the flag's value is also set in getFlags(). For example, with flags
        // 40, a flag value of 8 tests true and 16 tests false.
        return (getFlags() & flag.getValue()) != 0;
    }

    int getFlags()
    {
        return TypeFlags.DEFAULT;
    }

    int compareValues(Object value1, Object value2)
    {
        return 2;
    }

    int measure(String self)
    {
        return self.length();
    }

    static PlainTypeInfo INSTANCE;

    static char[] whitespace = {' '};

    static int kindBoolean = 40;

    static int kindMask = 4088;

    static int kindDate = 1016;

    static int kindMaskShort = 63;

    static
    {
        INSTANCE = new PlainTypeInfo();
    }
}
