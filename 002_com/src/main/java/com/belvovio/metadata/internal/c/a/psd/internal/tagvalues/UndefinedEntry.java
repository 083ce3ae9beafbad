package com.belvovio.metadata.internal.c.a.psd.internal.tagvalues;

import com.belvovio.metadata.internal.imaging.lib.psd.fileformats.tiff.TiffTag;
import com.belvovio.metadata.internal.imaging.lib.psd.fileformats.tiff.enums.TagId;
import com.belvovio.metadata.internal.imaging.lib.psd.fileformats.tiff.enums.TagType;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataWriter;
import com.belvovio.metadata.internal.imaging.lib.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.LongParser;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.imaging.lib.psd.system.EnumNames;

/**
 * Marker class for a tag of unknown value type. Its value can't be read or written.
 */
public final class UndefinedEntry extends TiffTag {
    /**
     * Kept as read so the entry can be reported and re-created without understanding its data.
     */
    private final long count;
    private final int tagTypeCode;
    private final long undefinedValue;
    private final DataReader stream;

    /**
     * Initializes a new instance of the UndefinedEntry.
     *
     */
    public UndefinedEntry(DataReader stream, int tagType, int tag, long count, long undefinedValue) {
        super(tag);
        this.stream = stream;
        this.count = count;
        this.tagTypeCode = tagType;
        this.undefinedValue = undefinedValue;
    }

    /**
     * Gets the value of Count for this tag.
     */
    @Override
    public long getCount() {
        return this.count;
    }

    /**
     * Gets the numeric code of tag type.
     */
    @Override
    public int getTagType() {
        // Type codes are 16-bit in the entry, so only the low 16 bits are reported.
        return tagTypeCode & 0xFFFF;
    }

    /**
     * Not supported for this tag.
     */
    @Override
    public long getDataSize() {
        // No element size is known for an unknown type, so the data size can't be computed.
        throw new UnsupportedFeatureException();
    }

    /**
     * Not supported for this tag.
     */
    @Override
    public Object getValue() {
        throw new UnsupportedFeatureException();
    }

    /**
     * Not supported for this tag.
     *
     */
    @Override
    public void setValue(Object value) {
        throw new UnsupportedFeatureException();
    }

    /**
     * Not supported for this tag.
     *
     */
    @Override
    public long writeTo(DataWriter dataStream) {
        throw new UnsupportedFeatureException();
    }

    /**
     * Returns a string that represents the current object.
     */
    @Override
    public String toString() {
        return StringFormatter.concat(new String[]{"Tag: ", EnumNames.getName(TagId.class, getTagId()), " Type: ",
                EnumNames.getName(TagType.class, getTagType()), " Count: ", LongParser.formatLong(count),
                " Undefined value: ", LongParser.formatLong(undefinedValue)});
    }

    /**
     * Not supported for this tag.
     *
     */
    @Override
    protected void readValue(DataReader dataReader, long dataPosition, long elementCount) {
        throw new UnsupportedFeatureException();
    }

    /**
     * Not supported for this tag.
     *
     */
    @Override
    protected void writeEntry(DataWriter writer, long dataPosition) {
        throw new UnsupportedFeatureException();
    }

    /**
     * Creates a new instance of this tag with the same source, type, id, count and value.
     *
     */
    @Override
    protected TiffTag newInstance() {
        // Re-creates from the stored fields; there is no value to copy since it is never read.
        return new UndefinedEntry(this.stream, this.tagTypeCode, getTagId(), this.count, this.undefinedValue);
    }
}
