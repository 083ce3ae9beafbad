/*
 * Holds basic image facts (width, height and byte order) as named properties on top of the
 * file-type package, and the getters read them back with defaults when a value is absent. The same
 * three key constants are used by the setters, the getters and the descriptor list. A key renamed
 * in one place must therefore stay matched in the others.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.tagging.Tags;

import java.util.Iterator;

/**
 * Image type metadata package.
 */
public class ImageTypePackage extends com.belvovio.metadata.core.FileTypePackage
{
    ImageTypePackage(com.belvovio.metadata.core.FileFormat fileFormat, String mimeType, String extension, com.belvovio.metadata.internal.ported.lib.ms.System.Drawing.Size imageSize, com.belvovio.metadata.core.ByteOrder byteOrder)
    {
        super(fileFormat, mimeType, extension);
        this.setByteOrder(byteOrder);
        // Non-positive dimensions are not stored, so the property stays absent and the getter
        // falls back to 0. For a size of 0 by 480, only Height is set and getWidth returns 0.
        if (imageSize.getWidth() > 0)
        {
            this.setWidth(imageSize.getWidth());
        }
        if (imageSize.getHeight() > 0)
        {
            this.setHeight(imageSize.getHeight());
        }
    }

    /**
     * Width of the image.
     */
    public final int getWidth()
    {
        return this.getPropertyValue(constPropertyWidth).getValueOrDefault(0).intValue();
    }

    private void setWidth(int value)
    {
        set(constPropertyWidth, value);
    }

    /**
     * Height of the image.
     */
    public final int getHeight()
    {
        return this.getPropertyValue(constPropertyHeight).getValueOrDefault(0).intValue();
    }

    private void setHeight(int value)
    {
        set(constPropertyHeight, value);
    }

    /**
     * Gets the byte order.
     */
    public final com.belvovio.metadata.core.ByteOrder getByteOrder()
    {
        // Byte order is stored as its raw integer. When the property is absent, the raw value of
        // Unknown is used as the default, so getByRawValue maps it back to Unknown.
        return com.belvovio.metadata.core.ByteOrder.getByRawValue(this.getPropertyValue(constPropertyByteOrder).getValueOrDefault(com.belvovio.metadata.core.ByteOrder.Unknown.getRawValue()).intValue());
    }

    private void setByteOrder(com.belvovio.metadata.core.ByteOrder value)
    {
        set(constPropertyByteOrder, value.getRawValue());
    }

    /**
     * Returns descriptors of all valid properties of the package.
     */
    @Override
    Iterable<PropertyDescriptor> getPropertyDescriptors()
    {
        com.belvovio.metadata.internal.c.a.ms.e.a.a.l<PropertyDescriptor> result = new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<PropertyDescriptor>();
        // The base descriptors are copied first, so the three image properties come after them in
        // the result.
        Iterator iterator = super.getPropertyDescriptors().iterator();
        try
        {
            while (iterator.hasNext())
            {
                result.add((PropertyDescriptor) iterator.next());
            }
        }
        finally
        {
            if (com.belvovio.metadata.internal.ported.lib.ms.lang.Operators.is(iterator,
                    com.belvovio.metadata.internal.c.a.ms.e.R.class))
            {
                ((com.belvovio.metadata.internal.c.a.ms.e.R) iterator).dispose();
            }
        }
        result.add(new PropertyDescriptor(constPropertyWidth, Tags.getPropertyType().getMeasure()));
        result.add(new PropertyDescriptor(constPropertyHeight, Tags.getPropertyType().getMeasure()));
        // Byte order is described as a read-only integer, paired with an enum interpreter built
        // from ByteOrder's type info. This matches the raw integer that setByteOrder stores.
        result.add(new PropertyDescriptor(constPropertyByteOrder, MetadataPropertyType.Integer, PropertyAccessLevels.Read, new PlatformEnumValueInterpreter(com.belvovio.metadata.internal.ported.lib.ms.lang.Operators.getTypeInfo(ByteOrder.class))));
        return result;
    }

    private static final String constPropertyWidth = "Width";
    private static final String constPropertyHeight = "Height";
    private static final String constPropertyByteOrder = "ByteOrder";
}
