/*
 * Holds an optional int as a presence flag plus a value. getValue throws when the value is absent,
 * while getRawValue returns the stored int regardless, and equality and hashing cover both fields.
 */
package com.belvovio.metadata.internal.arabic.internal;

public final class DateValue
{
    private int value;

    private boolean hasValue;

    public static DateValue EMPTY = new DateValue();

    public DateValue()
    {
    }

    public DateValue(int value)
    {
        this.value = value;
        this.hasValue = true;
    }

    public final boolean isPresent()
    {
        return hasValue;
    }

    public final int getValue()
    {
        if (!hasValue)
        {
            throw new IllegalStateException("NullableInt32 doesn't have a value.");
        }

        return this.value;
    }

    /**
     * Returns 0 for an instance made by the no-argument constructor.
     */
    public final int getRawValue()
    {
        return this.value;
    }

    public final int getValueOrDefault(int defaultValue)
    {
        if (!hasValue)
        {
            return defaultValue;
        }

        return this.value;
    }

    @Override
    public final boolean equals(Object other)
    {
        return other instanceof DateValue && this.isEqualTo((DateValue) other);
    }

    private boolean isEqualTo(DateValue other)
    {
        return this.hasValue == other.hasValue && this.value == other.value;
    }

    @Override
    public final int hashCode()
    {
        // An absent instance hashes to 0, the same as a present 0; equals still tells them apart
        // through hasValue.
        if (!hasValue)
        {
            return 0;
        }

        return this.value;
    }
}
