package com.belvovio.metadata.core;

/**
 * Binary property holding an integer value.
 */
final class ApeIntegerTag extends BinaryPropertyBase {
    /**
     * The raw bytes go to the base class, and the int becomes the property value.
     */
    public ApeIntegerTag(int id, int offset, String name, byte[] data, int value)
    {
        super(id, offset, name, data, 1);
        propertyValue = new PropertyValue(value);
    }
}
