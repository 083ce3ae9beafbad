package com.belvovio.metadata.internal.fileformats.tiff.tifftagtypes;

import com.belvovio.metadata.internal.common.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ULongConvert;
import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.tiff.enums.TiffTagId;
import com.belvovio.metadata.internal.common.graphics.imaging.fileformats.tiff.enums.TiffTagType;
import com.belvovio.metadata.internal.core.common.imaging.fileformats.tiff.filemanagement.TiffReader;
import com.belvovio.metadata.internal.core.common.imaging.fileformats.tiff.filemanagement.TiffWriter;

/**
 * Unreadable tag: tag with the invalid tag type in TIFF files.
 */
public final class UnreadableTag extends TiffDataType {

    /**
     * Holds the raw slot contents as read from the file; it is only shown in toString.
     */
    private final long undefinedValue;
    private final TiffReader reader;
    private final long count;
    private final int typeCode;

    /**
     * Creates an instance of {@link UnreadableTag}.
     * @param reader The reader.
     * @param tagType The tag type.
     * @param tagId The tag id.
     * @param count The array elements number.
     * @param undefinedValue The undefined value.
     */
    public UnreadableTag(TiffReader reader, int tagType, int tagId, long count, long undefinedValue) {
        super(tagId);
        this.reader = reader;
        this.count = count;
        this.typeCode = tagType;
        this.undefinedValue = undefinedValue;
    }

    /**
     * Gets the tag count.
     * @return The tag count.
     */
    @Override
    public long getCount() {
        return count;
    }

    /**
     * Gets tag type.
     * @return The tag type.
     */
    @Override
    public int getTagType() {
        // Only the low 16 bits are kept, since a TIFF field type is a 16-bit code.
        return (typeCode & 0x0000FFFF);
    }

    /**
     * Gets undefined tag data size.
     * @param offsetSize Offset size in bytes.
     * @return The undefined tag data size.
     * @throws NotSupportedException Not supported.
     */
    @Override
    public long getOversizeDataSize(byte offsetSize) {
        // The type is unknown, so no element size exists to size the data. Every value, measure
        // and I/O path throws for the same reason.
        throw new NotSupportedException();
    }

    /**
     * Gets value attached to this tag.
     * @return The value.
     * @throws NotSupportedException Not supported.
     */
    @Override
    public Object getValue() {
        throw new NotSupportedException();
    }

    /**
     * Sets value attached to this tag.
     * @param value The value.
     * @throws NotSupportedException Not supported.
     */
    @Override
    public void setValue(Object value) {
        throw new NotSupportedException();
    }

    /**
     * Measures current block.
     * @param dataStream Data stream.
     * @return The size of the block (data + padding).
     * @throws NotSupportedException Not supported.
     */
    @Override
    public long measure(TiffWriter dataStream) {
        throw new NotSupportedException();
    }

    /**
     * Gets description of this block.
     * @return Description of this block.
     */
    @Override
    public String toString() {
        return StringHelper.concat(new String[]{
                "Tag: ", TiffTagId.getName(TiffTagId.class, getTagId()),
                " Type: ", TiffTagType.getName(TiffTagType.class, getTagType()),
                " Count: ", ULongConvert.format(count),
                " Undefined value: ", ULongConvert.format(undefinedValue)});
    }

    /**
     * Reads the value.
     * Assumes that reader is positioned on tag value.
     * @param reader The reader.
     * @param offset The offset.
     * @param count The count.
     * @throws NotSupportedException Always.
     */
    @Override
    protected void readValue(TiffReader reader, long offset, long count) {
        throw new NotSupportedException();
    }

    /**
     * Writes the value.
     * @param writer The tif file writer.
     * @param baseOffset The base offset for the all tag data.
     * @throws NotSupportedException Always.
     */
    @Override
    protected void writeValue(TiffWriter writer, long baseOffset) {
        throw new NotSupportedException();
    }

    /**
     * Creates an empty instance of the same type.
     * @return The empty instance of the same type.
     */
    @Override
    protected TiffDataType createEmpty() {
        // Rebuilds the tag with the same reader, raw type, count and slot value, because there is
        // no decoded value to copy.
        return new UnreadableTag(reader, typeCode, getTagId(), count, undefinedValue);
    }
}
