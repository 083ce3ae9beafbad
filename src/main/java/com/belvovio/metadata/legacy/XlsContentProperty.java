package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;

/**
 * Represents a custom document content-type property.
 */
@Deprecated
public final class XlsContentProperty extends MetadataProperty
{
    private String propertyType;

    /**
     * Initializes a new instance of the {@link XlsContentProperty} class.
     *
     */
    public XlsContentProperty()
    {
        // A property made with the default constructor has an empty string value and a null
        // property type.
        setValue(new PropertyValue(StringHelper.Empty));
    }

    /**
     * Initializes a new instance of the {@link XlsContentProperty} class.
     *
     * @param name The property name.
     * @param value The property value.
     * @param propertyType The property type.
     */
    public XlsContentProperty(String name, String value, String propertyType)
    {
        setName(name);
        setValue(new PropertyValue(value));
        // The property type can only be set here, because its setter is private.
        setPropertyType(propertyType);
    }

    /**
     * Gets the Excel property type.
     *
     * @return The Excel property type.
     */
    public final String getPropertyType()
    {
        return propertyType;
    }

    /**
     * Sets the Excel property type.
     *
     * @param value The Excel property type.
     */
    private void setPropertyType(String value)
    {
        propertyType = value;
    }

    /**
     * Gets the formatted value of a property for a text output.
     *
     * @return The formatted value of a property for a text output.
     */
    @Override
    public String getFormattedValue()
    {
        // For a value "X" of type "Text", the elements are "value: X", "property-type: Text" and
        // "content-type-property: TRUE", in that order.
        ItemList<String> elements = new ItemList<String>();
        elements.add(StringHelper.format("value: {0}", getValue()));

        // The type line is left out when the type is null or empty.
        if (!StringHelper.isNullOrEmpty(getPropertyType()))
        {
            elements.add(StringHelper.format("property-type: {0}", getPropertyType()));
        }

        // This marker is always added last, whatever the type.
        elements.add("content-type-property: TRUE");
        return getFormatter().format(elements.toArrayOf(new String[0]));
    }
}
