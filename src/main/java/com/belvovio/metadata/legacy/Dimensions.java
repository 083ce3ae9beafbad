package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.DimensionProperties;

/// Represents the height and width of an object.
@Deprecated
public final class Dimensions extends XmpComplexType
{
    /// Initializes a new instance of the Dimensions class with zero dimensions.
    public Dimensions()
    {
        this(0, 0);
    }

    /// Initializes a new instance of the Dimensions class with specified dimensions.
    /// The coordinate of the width.
    /// The coordinate of the height.
    public Dimensions(float width, float height)
    {
        // The base type is built first because every setter below stores its value through
        // inherited members.
        super("stdim", "http://ns.adobe.com/xap/1.0/sType/Dimensions#");

        // Zero is allowed and only negative sizes throw. The setters repeat this check, so here it
        // only changes the reported argument name from "value" to "width" or "height".
        if (width < 0)
        {
            throw new com.belvovio.metadata.internal.c.a.ms.e.ArgumentOutOfRangeException("width", "Width could not be less than zero");
        }
        if (height < 0)
        {
            throw new com.belvovio.metadata.internal.c.a.ms.e.ArgumentOutOfRangeException("height", "Height could not be less than zero");
        }
        setWidth(width);
        setHeight(height);
        // Units start unset, and no value given later is checked.
        setUnits(null);
        setChanged(true);
    }

    /// Gets or sets the coordinate of the width. The default value is zero.
    /// Lower than zero value is not allowed.
    public final float getWidth()
    {
        com.belvovio.metadata.internal.c.a.ms.e.ag<Float> w = getFloat(DimensionProperties.stDimWidth).cFc();
        // A missing stored width reads as 0, matching the documented default.
        return !w.hasValue() ? 0 : w.getValue();
    }
    public final void setWidth(float value)
    {
        if (value < 0)
        {
            throw new com.belvovio.metadata.internal.c.a.ms.e.ArgumentOutOfRangeException("value", "Width could not be less than zero");
        }
        setReal(DimensionProperties.stDimWidth, value);
    }

    /// Gets or sets the coordinate of the height. The default value is zero.
    /// Lower than zero value is not allowed.
    public final float getHeight()
    {
        com.belvovio.metadata.internal.c.a.ms.e.ag<Float> h = getFloat(DimensionProperties.stDimHeight).cFc();
        return !h.hasValue() ? 0 : h.getValue();
    }
    public final void setHeight(float value)
    {
        if (value < 0)
        {
            throw new com.belvovio.metadata.internal.c.a.ms.e.ArgumentOutOfRangeException("value", "Height could not be less than zero");
        }
        setReal(DimensionProperties.stDimHeight, value);
    }

    /// Gets or sets the units of the coordinates. Units are not verified.
    public final String getUnits()
    {
        return getString(DimensionProperties.stDimUnit);
    }
    public final void setUnits(String value)
    {
        set(DimensionProperties.stDimUnit, value);
    }

    /// Get XMP representation of the complex structure.
    /// Returns XMP representation of the complex structure
    public String getXmpRepresentation()
    {
        com.belvovio.metadata.internal.c.a.ms.e.m.SystemStringBuilder xmpBuilder = new com.belvovio.metadata.internal.c.a.ms.e.m.SystemStringBuilder();
        XmpReal w = new XmpReal(getWidth());
        XmpReal h = new XmpReal(getHeight());
        // Each field becomes one element whose open and close tag both use the key, followed by a
        // newline. The order is width, height, units.
        xmpBuilder.appendFormat("<{0}>{1}</{0}>{2}", DimensionProperties.stDimWidth, w.getXmpRepresentation(), '\n');
        xmpBuilder.appendFormat("<{0}>{1}</{0}>{2}", DimensionProperties.stDimHeight, h.getXmpRepresentation(), '\n');
        // Units are written as the raw string, while width and height are formatted by XmpReal.
        xmpBuilder.appendFormat("<{0}>{1}</{0}>{2}", DimensionProperties.stDimUnit, getUnits(), '\n');
        return xmpBuilder.toString();
    }
}
