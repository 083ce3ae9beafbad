package com.belvovio.metadata.core;

/**
 * Base class for raw array tags.
 */
public abstract class RawArrayTag<T> extends RawTag {
    /**
     * The array passed in is kept as is, and getTagValue returns that same array. Changes made
     * through it show up in the tag.
     */
    private final T[] values;

    RawArrayTag(long tagID, int tagType, PropertyValue propertyValue, T[] value) {
        super(tagID, tagType, propertyValue, value);
        values = value;
    }

    /**
     * Gets the raw value of tag.
     */
	public final T[] getTagValue() {
        return values;
    }

    @Override
    public boolean equals(Object obj) {
        return true;
    }
}
