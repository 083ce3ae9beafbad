/*
 * Models a dimensions structure under the stDim prefix with a width, a height and units. Width and
 * height are kept as real numbers, and units as text. Setters and the two-number constructor
 * reject negatives through Throw.ifLess. The set(String, String) override sends the width and
 * height keys through setAsDouble, and createDescriptors declares all three properties with full
 * access.
 */
package com.belvovio.metadata.core;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.support.ms.lang.StringIndexMap;
import com.belvovio.metadata.internal.c.a.ms.c.c;

public final class XmpDimensions extends XmpComplexType
{
    /**
     * indexOf gives 0 for the width key and 1 for the height key; any other key falls to the
     * default branch in set.
     */
    private static final StringIndexMap widthHeightKeys = new StringIndexMap("stDim:w", "stDim:h");


    public final Double getWidth()
    {
        return getDouble(DimensionProperties.WIDTH);
    }

    public final void setWidth(Double value)
    {
        // Only values below 0.0 throw, so a width of 0.0 is allowed.
        Throw.ifLess(value, 0.0, "value");
        setDouble(DimensionProperties.WIDTH, value);
    }

    public final Double getHeight()
    {
        return getDouble(DimensionProperties.HEIGHT);
    }

    public final void setHeight(Double value)
    {
        Throw.ifLess(value, 0.0, "value");
        setDouble(DimensionProperties.HEIGHT, value);
    }

    public final String getUnits()
    {
        return getString(DimensionProperties.UNITS);
    }

    public final void setUnits(String value)
    {
        // Calls the base set directly, so the width and height switch in this class's override is
        // skipped.
        super.set(DimensionProperties.UNITS, value);
    }


    @Override
    void set(String key, String value)
    {
        // Width and height are stored as real numbers, everything else as plain text
        switch (widthHeightKeys.indexOf(key))
        {
            // For example, set("stDim:w", "12.5") goes through setAsDouble and is stored as a real
            // number, while any other key is stored as text.
            case 0:
            case 1:
                setAsDouble(key, value);
                break;
            default:
                super.set(key, value);
                break;
        }
    }

    @Override
    Iterable<PropertyDescriptor> createDescriptors()
    {
        // The list is filled by an instance initializer in an anonymous subclass.
        return new l<PropertyDescriptor>()
        {{
            add(PropertyDescriptors.create(DimensionProperties.WIDTH, c.getTypeInfo(XmpReal.class), PropertyAccessLevels.Full));
            add(PropertyDescriptors.create(DimensionProperties.HEIGHT, c.getTypeInfo(XmpReal.class), PropertyAccessLevels.Full));
            add(PropertyDescriptors.create(DimensionProperties.UNITS, c.getTypeInfo(XmpText.class), PropertyAccessLevels.Full));
        }};
    }


    public XmpDimensions()
    {
        super("stDim", "http://ns.adobe.com/xap/1.0/sType/Dimensions#");
    }

    public XmpDimensions(double width, double height)
    {
        this();

        // Checked here first, so a negative argument throws naming "width" or "height" rather than
        // "value".
        Throw.ifLess(width, 0.0, "width");
        Throw.ifLess(height, 0.0, "height");

        setWidth(width);
        setHeight(height);
        // Units are set explicitly to null, so a new instance carries no unit.
        setUnits(null);
    }
}
