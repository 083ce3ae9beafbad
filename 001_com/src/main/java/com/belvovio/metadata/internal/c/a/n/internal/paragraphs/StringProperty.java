/*
 * Holds one string value for a Guid record reference and passes the tag 23 to the base class.
 * Equality and hashCode depend only on the value, not on the record reference, so two properties
 * for different records with the same text compare equal.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;

public class StringProperty extends StateHolder<com.belvovio.metadata.internal.vendor.engine.core.internal.model.Guid>
{

    public StringProperty(com.belvovio.metadata.internal.vendor.engine.core.internal.model.Guid refRecord)
    {
        super(23, refRecord);
    }

    public StringProperty(com.belvovio.metadata.internal.vendor.engine.core.internal.model.Guid refRecord, String value)
    {
        this(refRecord);
        setValue(value);
    }

    private String value;

    public String getValue()
    {
        return value;
    }

    /**
     * Returns this so that creation and assignment can be chained, as the two-argument constructor
     * does.
     */
    public StringProperty setValue(String value)
    {
        this.value = value;
        return this;
    }

    protected boolean valueEquals(StringProperty o)
    {
        if (ObjectUtils.referenceEquals(this, o))
            return true;
        if (ObjectUtils.referenceEquals(null, o))
            return false;
        return StringUtils.equals(getValue(), o.getValue());
    }

    @Override
    public boolean equals(Object other)
    {
        if (ObjectUtils.referenceEquals(null, other))
            return false;
        // Accepts other when it is a StringProperty whose type is this type or a supertype, so the
        // check is not symmetric across subclasses.
        if (!(other instanceof StringProperty) || !ObjectUtils.getType(other).isAssignableFrom(ObjectUtils.getType(this)))
            return false;
        return valueEquals((StringProperty) other);
    }

    @Override
    public int hashCode()
    {
        // Hashes only the value, which keeps it consistent with equals; a null value hashes to 0.
        return getValue() != null ? getValue().hashCode() : 0;
    }

}
