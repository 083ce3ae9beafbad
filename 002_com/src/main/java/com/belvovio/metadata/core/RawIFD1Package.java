/*
 * Holds the tags of the thumbnail directory and exposes the thumbnail offset and length through
 * the inherited dictionary.
 */
package com.belvovio.metadata.core;

public final class RawIFD1Package extends RawDictionaryBasePackage
{
    RawIFD1Package() { }

    RawIFD1Package(RawTag[] tags)
    {
        super(tags);
    }

    /**
     * Plain field, separate from the ThumbnailOffset dictionary entry. Setting either one leaves
     * the other unchanged, so callers must keep them consistent themselves.
     */
    private long thumbnailOffsetValue;
    final long getThumbnailOffsetValue()
    {
        return thumbnailOffsetValue;
    }
    final void setThumbnailOffsetValue(long value)
    {
        thumbnailOffsetValue = value;
    }

    @Override
    Iterable<PropertyDescriptor> getPropertyDescriptors()
    {
        return new IFD1TagDescriptorBuilder().getDescriptors();
    }

    /**
     * Reads the dictionary entry, not thumbnailOffsetValue; a missing tag reads as 0L.
     */
    public final long getThumbnailOffset()
    {
        return getPropertyValue("ThumbnailOffset").toValueOrDefault(0L).longValue();
    }
    final void setThumbnailOffset(long value)
    {
        set("ThumbnailOffset", value);
    }

    public final long getThumbnailLenght()
    {
        return getPropertyValue("ThumbnailLenght").toValueOrDefault(0L).longValue();
    }
    final void setThumbnailLenght(long value)
    {
        set("ThumbnailLenght", value);
    }
}
