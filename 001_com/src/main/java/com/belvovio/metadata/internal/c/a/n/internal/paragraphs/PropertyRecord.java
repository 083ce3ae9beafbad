/*
 * Holds a typed numeric record keyed by a Guid record reference: a type Guid, a PointF2 value, and
 * an optional StringProperty. The value goes through copy() on every get and set, while the type
 * and string property are stored and returned as given.
 */
package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

public class PropertyRecord extends StateHolder<com.belvovio.metadata.internal.vendor.engine.core.internal.model.Guid>
{

    public PropertyRecord(com.belvovio.metadata.internal.vendor.engine.core.internal.model.Guid refRecord)
    {
        // The base class gets the tag 16 here, while StringProperty passes 23 to the same base
        // constructor.
        super(16, refRecord);
        setValue(com.belvovio.metadata.internal.vendor.engine.core.internal.runtime.PointF2.fromLong(0L).copy());
    }

    public static PropertyRecord createDefault()
    {
        // The default record uses Guid.EMPTY as its record reference.
        return new PropertyRecord(com.belvovio.metadata.internal.vendor.engine.core.internal.model.Guid.EMPTY);
    }

    private com.belvovio.metadata.internal.vendor.engine.core.internal.model.Guid type;

    public com.belvovio.metadata.internal.vendor.engine.core.internal.model.Guid getType()
    {
        return type;
    }

    public void setType(com.belvovio.metadata.internal.vendor.engine.core.internal.model.Guid value)
    {
        type = value;
    }

    /**
     * This initializer is overwritten by the constructor's setValue, so every new record starts
     * from PointF2.fromLong(0L).
     */
    private com.belvovio.metadata.internal.vendor.engine.core.internal.runtime.PointF2 value = new com.belvovio.metadata.internal.vendor.engine.core.internal.runtime.PointF2();

    /**
     * Gets the value.
     */
    public com.belvovio.metadata.internal.vendor.engine.core.internal.runtime.PointF2 getValue()
    {
        return value.copy();
    }

    /**
     * Sets the value.
     */
    public void setValue(com.belvovio.metadata.internal.vendor.engine.core.internal.runtime.PointF2 value)
    {
        this.value = value.copy();
    }

    private StringProperty stringValue;

    public StringProperty getStringValue()
    {
        return stringValue;
    }

    public void setStringValue(StringProperty stringValue)
    {
        this.stringValue = stringValue;
    }

}
