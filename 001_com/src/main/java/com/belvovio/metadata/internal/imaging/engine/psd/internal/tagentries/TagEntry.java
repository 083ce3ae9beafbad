package com.belvovio.metadata.internal.imaging.engine.psd.internal.tagentries;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.UnsupportedPixelFormatException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.lang.ByteRounder;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.tagbase.TagBase;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.tagenums.TagDataType;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.tagenums.TagId;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.tagio.ArrayStreamIO;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.util.LongConverter;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.util.MessageFormatter;
import com.belvovio.metadata.internal.imaging.engine.psd.system.Enums;

/**
 * Represents the metadata tag.
 */
public final class TagEntry extends TagBase {
    /**
     * Kept only so that copies receive the same source; no method in this class reads from it.
     */
    private final ArrayStreamIO source;
    private final long count;
    private final int tagType;
    private final long undefinedValue;

    /**
     * Holds only the header fields of an entry (tag, type, count, undefined value); every value
     * access and serialization method throws UnsupportedPixelFormatException.
     */
    public TagEntry(ArrayStreamIO source, int tagType, int tag, long count, long undefinedValue) {
        super(tag);

        this.source = source;
        this.count = count;
        this.tagType = tagType;
        this.undefinedValue = undefinedValue;
    }

    /**
     * Returns count of multiples values in current tag.
     *
     * @return count of multiples values in current tag.
     */
    @Override
    public long getCount() {
        return count;
    }

    /**
     * Returns the type of current tag.
     *
     * @return the type of current tag.
     */
    @Override
    public int getTagType() {
        // The raw tagType is converted on every read rather than at construction; toString looks
        // up the type name from this converted value.
        return ByteRounder.convertToInt(tagType, 8);
    }


    /**
     * Returns length of current tag. Not supported; always throws UnsupportedPixelFormatException.
     */
    @Override
    public long getLength() {
        throw new UnsupportedPixelFormatException();
    }

    /**
     * Returns the value of current tag. Not supported; always throws UnsupportedPixelFormatException.
     */
    @Override
    public Object getValue() {
        throw new UnsupportedPixelFormatException();
    }

    /**
     * Sets a value for current tag. Not supported; always throws UnsupportedPixelFormatException.
     */
    @Override
    public void setValue(Object value) {
        throw new UnsupportedPixelFormatException();
    }

    /**
     * Writes current tag to stream. Not supported; always throws UnsupportedPixelFormatException.
     */
    @Override
    public long write(ArrayStreamIO stream) {
        throw new UnsupportedPixelFormatException();
    }

    /**
     * Returns the metadata tag representation in string format.
     *
     * @return the metadata tag representation in string format.
     */
    @Override
    public String toString() {
        return MessageFormatter.concat(new String[]{"Tag: ", Enums.getName(TagId.class, getTagId()), " Type: ", Enums.getName(TagDataType.class, getTagType()), " Count: ", LongConverter.toString(getCount()), " Undefined value: ", LongConverter.toString(undefinedValue)});
    }

    /**
     * Like the public accessors, both raw read/write hooks throw, so an entry of this type can be
     * described but never serialized.
     */
    @Override
    protected void writeValue(ArrayStreamIO stream, long length) {
        throw new UnsupportedPixelFormatException();
    }

    @Override
    protected void readValue(ArrayStreamIO stream, long length) {
        throw new UnsupportedPixelFormatException();
    }

    /**
     * The copy shares the same source object; all other fields are immutable primitives.
     */
    @Override
    protected TagBase createCopy() {
        return new TagEntry(source, tagType, getTagId(), count, undefinedValue);
    }
}
