/*
 * Exposes one Photoshop layer's metadata as typed properties, stored by name in the inherited
 * CustomPackage property store. Each getter reads a PropertyValue by name and falls back to a
 * default through toClassOrDefault. Each package-private setter writes the value back under the
 * same name, so getter and setter keys must stay paired. createPropertyDescriptors describes only
 * the flags and the bit depth, both as read-only.
 */
package com.belvovio.metadata.core;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.tagging.Tags;

/**
* Represents layer in a Photoshop Document (.PSD) file.
 */
public final class PsdLayer extends CustomPackage
{
    PsdLayer()
    {
        super(MetadataType.Psd);
    }

    /**
     * Gets bits per pixel in the image.
     */
	public final int getBitsPerPixel()
    {
        // toClassOrDefault returns the raw value only when it is an Integer; any other stored
        // type, such as a Long, yields 0.
        return getPropertyValue("BitsPerPixel").toClassOrDefault(0);
    }

	final void setBitsPerPixel(int value)
    {
        setPropertyValue("BitsPerPixel", value);
    }

    /**
     * Gets number of channels in the image including any alpha channels.
     */
	public final int getChannelCount()
    {
        return c.T(getPropertyValue("ChannelCount").toClassOrDefault(0), 9);
    }

	final void setChannelCount(int value)
    {
        setPropertyValue("ChannelCount", c.U(value, 8));
    }

    /**
     * Gets flags specifying mode of the layer.
     */
	public final PsdLayerFlags getFlags()
    {
        // A missing value defaults to raw 0 (None); an unregistered combination such as 0x03 does
        // not give null but a new PsdLayerFlags labelled "3".
        return PsdLayerFlags.getByRawValue(getPropertyValue("Flags").toClassOrDefault(PsdLayerFlags.None.getRawValue()));
    }

	final void setFlags(PsdLayerFlags value)
    {
        setPropertyValue("Flags", value.getRawValue());
    }

    /**
     * Gets length of the layer.
     */
	public final int getLength()
    {
        return getPropertyValue("Length").toClassOrDefault(0);
    }

	final void setLength(int value)
    {
        setPropertyValue("Length", value);
    }

    /**
     * Gets opacity of the layer.
     */
	public final byte getOpacity()
    {
        // The stored Integer is narrowed to a byte, so a stored 200 would come back as -56.
        return getPropertyValue("Opacity").toClassOrDefault(0).byteValue();
    }

	final void setOpacity(byte value)
    {
        setPropertyValue("Opacity", c.U(value, 6));
    }

    /**
     * Gets top coordinate.
     */
	public final int getTop()
    {
        return getPropertyValue("Top").toClassOrDefault(0);
    }

	final void setTop(int value)
    {
        setPropertyValue("Top", value);
    }

    /**
     * Gets left coordinate.
     */
	public final int getLeft()
    {
        return getPropertyValue("Left").toClassOrDefault(0);
    }

	final void setLeft(int value)
    {
        setPropertyValue("Left", value);
    }

    /**
     * Gets bottom coordinate.
     */
	public final int getBottom()
    {
        return getPropertyValue("Bottom").toClassOrDefault(0);
    }

	final void setBottom(int value)
    {
        setPropertyValue("Bottom", value);
    }

    /**
     * Gets right coordinate.
     */
	public final int getRight()
    {
        return getPropertyValue("Right").toClassOrDefault(0);
    }

	final void setRight(int value)
    {
        setPropertyValue("Right", value);
    }

    /**
     * Gets height of the layer.
     */
	public final int getHeight()
    {
        return getPropertyValue("Height").toClassOrDefault(0);
    }

	final void setHeight(int value)
    {
        setPropertyValue("Height", value);
    }

    /**
     * Gets width of the layer.
     */
	public final int getWidth()
    {
        return getPropertyValue("Width").toClassOrDefault(0);
    }

	final void setWidth(int value)
    {
        setPropertyValue("Width", value);
    }

    /**
     * Gets name of the layer.
     */
	public final String getName()
    {
        // Unlike the int getters there is no default here: a raw value that is not a String gives
        // null.
        return getPropertyValue("LayerName").toClass(String.class);
    }

	final void setName(String value)
    {
        // The key is LayerName, not Name; it must match the key read by getName.
        setPropertyValue("LayerName", value);
    }

    @Override
    Iterable<PropertyDescriptor> createPropertyDescriptors()
    {
        // Builds the list with an instance initializer on an anonymous subclass of l, so both
        // entries are added when the list is created.
        return new l<PropertyDescriptor>()
        {
            {
                add(new PropertyDescriptor("Flags", MetadataPropertyType.Integer, PropertyAccessLevels.Read,
                        new PlatformEnumValueInterpreter(c.bm(PsdLayerFlags.class))));
                add(new PropertyDescriptor("BitsPerPixel", MetadataPropertyType.Integer, PropertyAccessLevels.Read,
                        Tags.getPropertyType().getBitrate()));
            }
        };
    }
}
