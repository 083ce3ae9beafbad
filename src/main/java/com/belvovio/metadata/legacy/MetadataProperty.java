/*
 * A named metadata value with a built-in flag and a ValueFormatter that renders the raw value as
 * text. Every constructor chains to the no-argument one, so each instance resolves its formatter
 * from ServiceLocator when it is built. getFormattedValue and toString go through that formatter.
 * Equality has a strict form that hashCode matches and a looser form whose ignoreCase flag applies
 * to the values.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.ObjectHelper;
import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;

@Deprecated
/**
* Represents a metadata property with name and value.
*/
public class MetadataProperty implements IMetadataProperty
{
    static
    {
        j.initialize();
    }

    private String name;

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    @Deprecated
    public void setName(String value)
    {
        name = value;
    }

    private PropertyValue value;

    public PropertyValue getValue()
    {
        return value;
    }

    @Deprecated
    public void setValue(PropertyValue value)
    {
        this.value = value;
    }

    private boolean builtIn;
    public boolean isBuiltInProperty()
    {
        return builtIn;
    }

    void setBuiltIn(boolean builtIn)
    {
        this.builtIn = builtIn;
    }

    @Deprecated
    public MetadataProperty()
    {
        // The formatter is resolved once per instance and then kept.
        this.setFormatter((ValueFormatter) com.belvovio.metadata.core.ServiceLocator.resolve(com.belvovio.metadata.internal.c.a.ms.c.c.C(ValueFormatter.class)));
    }

    public MetadataProperty(String name, PropertyValue value)
    {
        this();
        this.setName(name);
        this.setValue(value);
    }

    MetadataProperty(String name, PropertyValue value, boolean isBuiltInProperty)
    {
        this(name, value);
        // The field is written directly after the chained constructors have set the name, the
        // value and the formatter.
        this.builtIn = isBuiltInProperty;
    }

    private ValueFormatter formatter;

    final ValueFormatter getFormatter()
    {
        return formatter;
    }

    private void setFormatter(ValueFormatter value)
    {
        formatter = value;
    }

    /**
     * Gets the formatted value.
     * @return The formatted value
     */
    public String getFormattedValue()
    {
        if (this.getValue() != null)
        {
            // With a null value the formatter is never called and null is returned.
            return this.getFormatter().format(this.getValue().getRawValue());
        }

        return null;
    }

    @Deprecated
    public final boolean equals(MetadataProperty other, boolean ignoreCase)
    {
        if (other == null)
        {
            return false;
        }

        // Runtime types must match exactly, so an instance of a subclass never equals a base
        // instance.
        if (ObjectHelper.getTypeOf(this) != ObjectHelper.getTypeOf(other))
        {
            return false;
        }

        // Names are always compared by StringHelper.compare in mode 5; ignoreCase applies only to the
        // values.
        if (StringHelper.compare(this.getName(), other.getName(), (short)5) != 0)
        {
            return false;
        }

        // The same value instance counts as equal. After that, a null on only one side means the
        // two are not equal.
        if (ObjectHelper.referenceEquals(this.getValue(), other.getValue()))
        {
            return true;
        }

        if (this.getValue() == null || other.getValue() == null)
        {
            return false;
        }

        return this.getValue().equals(other.getValue(), ignoreCase);
    }

    public boolean equals(MetadataProperty other)
    {
        if (other == null)
        {
            return false;
        }

        if (ObjectHelper.getTypeOf(this) != ObjectHelper.getTypeOf(other))
        {
            return false;
        }

        // This strict form compares names with StringHelper.equals and values with
        // ObjectHelper.equals, and has no case option.
        if (!StringHelper.equals(this.getName(), other.getName()))
        {
            return false;
        }

        return ObjectHelper.equals(this.getValue(), other.getValue());
    }

    public boolean equals(Object other)
    {
        // Any argument that is not a MetadataProperty, including null, is passed on as null and
        // gives false.
        return this.equals(((other instanceof MetadataProperty) ? (MetadataProperty)other : (MetadataProperty)null));
    }

    public int hashCode()
    {
        // Multiplication binds before XOR: a name hash of 1 and a value hash of 2 give (1*397)^2 =
        // 399.
        return ((this.getName() != null) ? this.getName().hashCode() : 0) * 397 ^ ((this.getValue() != null) ? this.getValue().hashCode() : 0);
    }

    public String toString()
    {
        // The value is shown through the formatter, so the text can differ from the raw value.
        return StringHelper.format("Name: {0}, Value: {1}, IsBuiltInProperty: {2}", this.getName(), this.getFormattedValue(), this.isBuiltInProperty());
    }
}
