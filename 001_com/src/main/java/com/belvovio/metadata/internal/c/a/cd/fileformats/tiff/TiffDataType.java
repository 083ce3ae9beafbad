package com.belvovio.metadata.internal.c.a.cd.fileformats.tiff;

import com.belvovio.metadata.internal.c.a.cd.cadexceptions.FrameworkException;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.ImageSaveException;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.StreamReadException;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.TiffImageException;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.enums.TiffDataTypes;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.enums.TiffTags;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamWriter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.instancefactory.TiffTagFactory;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.tifftagtypes.TiffUnknownType;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.core.IntToString;
import com.belvovio.metadata.internal.arrays.LongToString;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.GeometryUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.tags.OffsetTag;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.OffsetValueReader;

/**
 * Represents a base class of tiff tag.
 */
public abstract class TiffDataType implements Comparable<TiffDataType> {
    /**
     * Holds the full tag word; only the low 16 bits are the tag number, and hashing and equality
     * use the whole word.
     */
    private int tagWord;

    protected TiffDataType(int tagWord) {
        this.tagWord = tagWord;
    }

    /**
     * Returns a number of items of value of this tag. The data type of each item contains in property {@link #getTagType()}.
     *
     * @return Number of items of value.
     */
    public abstract long getCount();

    /**
     * Full tag ID.
     *
     * @return full ID of the tag
     */
    public int getId() {
        return tagWord;
    }

    /**
     * Returns an ID of the tag
     *
     * @return ID of the tag
     */
    public int getTagId() {
        // Masks to the low 16 bits, e.g. 0x0001010F gives 0x010F.
        return tagWord & 0xffff;
    }

    /**
     * Returns an ID of type of data the stored tag's value is presented in: string, long and etc.
     *
     * @return Tiff tag type ID
     */
    public abstract int getTagType();

    /**
     * Returns the aligned data size needed to store this tag data.
     *
     * @return Aligned tag data size.
     */
    public long getAlignedDataSize() {
        // Rounds the data size up to a multiple of 4, e.g. 5 bytes become 8.
        return GeometryUtils.alignTo4(getDataSize());
    }

    /**
     * Returns data size needed to store this tag data.
     *
     * @return Tag data size.
     */
    public abstract long getDataSize();

    /**
     * Returns a value of the tag.
     *
     * @return Value of the tag
     */
    public abstract Object getValue();

    public abstract void setValue(Object value);

    /**
     * Returns if this tag is valid.
     *
     * @return Is tag valid
     */
    public boolean isValid() {
        // The count is read as an unsigned 32-bit value, so the mask keeps only those bits; a tag
        // with zero items is not valid.
        return (this.getCount() & 4294967295L) > 0L;
    }

    /**
     * Returns if this tag is an extension tag.
     *
     * @return Is tag private
     */
    public boolean isPrivateTag() {
        // Tag numbers above 32768 count as private; 32768 itself does not.
        return (tagWord & 0xffff) > 32768;
    }

    /**
     * Reads the tags from tiff data stream.
     *
     * @param dataStream TiffStreamReader data stream to read
     * @param baseOffset The base stream offset to read
     * @return TiffDataType instance
     */
    public static TiffDataType readTag(final TiffStreamReader dataStream, long baseOffset) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        int tagNumber = 0;
        int type = 0;
        try {
            // An entry starts with two unsigned shorts, tag number then data type, 4 bytes in all,
            // which is why the offset moves by 4.
            int[] rawData = dataStream.readUShortArray(baseOffset, 2);
            baseOffset += 4L;
            tagNumber = rawData[0];
            type = rawData[1];
            // The item count follows as an unsigned 32-bit value; the remaining 4 bytes hold
            // either the inline value or an offset to it.
            final long count = dataStream.readULong(baseOffset);
            baseOffset += 4L;

            TiffDataType tag = TiffTagFactory.createInstance(type, tagNumber);
            /* tag types without a known implementation are read as TiffUnknownType */
            if (tag == null) {
                // Unknown types keep the raw 4-byte value or offset, so their data is not
                // interpreted here.
                long offset = dataStream.readULong(baseOffset);
                tag = new TiffUnknownType(dataStream, type, tagNumber, count, offset);
            } else {
                // The subclass reads from the value/offset field position, not from the start of
                // the entry.
                tag.readData(dataStream, baseOffset, count & 4294967295L);
                /* offset is saved as tag value. Data should read and replace tag value. */
                if (TypeConverter.isInstanceOf(tag, OffsetTag.class)) {
                    // The offset-tag read runs after readData, so the value it loads replaces the
                    // offset that readData stored.
                    loadOffsetValue((OffsetTag) ((tag instanceof OffsetTag) ? tag : null), dataStream, baseOffset);
                }
            }

            return tag;
        } catch (ArgumentOutOfRangeException ex) {
            // Range errors from reading past the stream are reported as stream read failures.
            throw new StreamReadException(ex.getMessage(), ex);
        } catch (final RuntimeException ex) {
            // Other runtime exceptions pass through unchanged so they are not wrapped by the catch
            // below.
            throw ex;
        } catch (Throwable ex) {
            throw new FrameworkException(StringHelper.concat(new String[]{"InstantiationException for tag type : ", IntToString.toString(type), ". ", ex.getMessage()}), ex);
        }
    }

    /**
     * Compares this instance to a specified object and indicates if this TiffInstance is eual, greater or less than the
     * other object.
     *
     * @param other An object comparable interface
     * @return The value that indicates the relationship of two objects: positive
     * if this instance is greater, negative if it is less and zero if its are equal.
     * @throws TiffImageException
     */
    @Override
    public int compareTo(final TiffDataType other){
        if (other == null) {
            throw new TiffImageException("Expected TiffDataType type.");
        }

        // Orders by tag number only, so two tags with equal low 16 bits compare as 0 while equals
        // may still return false. The difference of two 16-bit values cannot overflow an int.
        return (tagWord & 0xffff) - (other.tagWord & 0xffff);
    }

    /**
     * Returns a hash code for this instance.
     *
     * @return A 32-bit signed integer code.
     */
    @Override
    public int hashCode() {
        // Consistent with equals, which compares the same full tag word.
        return this.tagWord;
    }

    /**
     * Checks if this instance is an equivalent to the specified object.
     *
     * @param obj Object to compare with.
     * @return True if this instance is an equivalent to obj; otherwise, false.
     */
    @Override
    public boolean equals(final Object obj){
    	if (!(obj instanceof TiffDataType)) {
            return false;
        }

        final TiffDataType other = (TiffDataType) obj;

        return (tagWord == other.tagWord);
    }

    /**
     * Creates a new instance and perform deep copying of it.
     *
     * @return Object of TiffDataType type
     */
    public TiffDataType deepClone() {
        // The subclass creates an empty instance, then the copy step fills it; subclasses that
        // override copyInstanceData need to call this base version to keep the tag word.
        TiffDataType clone = createInstance();
        copyInstanceData(clone);
        return clone;
    }

    /**
     * Writes values of the tag data to data stream.
     *
     * @param dataStream     TiffStreamWriter data stream to read
     * @param dataSectionPos The position of data, if the {@link #getDataSize()} value is great than 4 bytes
     */
    public void writeTag(final TiffStreamWriter dataStream, long dataSectionPos) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        try {
            // Writes the same layout readTag expects: tag number, type, count, then value or
            // offset.
            dataStream.writeUShort(tagWord);
            dataStream.writeUShort(getTagType());
            dataStream.writeULong(getCount());
            writeTagValueOrOffset(dataStream, dataSectionPos);
        } catch (final RuntimeException e) {
            // Any runtime failure is rethrown as a save failure; the original exception is not
            // attached as the cause.
            throw new ImageSaveException(StringHelper.concat(new String[]{"Unable to Write values for ", com.belvovio.metadata.internal.c.a.cd.system.Enum.getName(TiffDataTypes.class, getTagType()), " Message : ", e.getMessage()}));
        }
    }

    /**
     * Writes a data of the tag to the specified data stream.
     *
     * @param dataStream     The data stream to writes a tag data.
     * @return The offset for the next save operation of a data.
     */
    public abstract long writeAdditionalData(final TiffStreamWriter dataStream);

    /**
     * Converts the tag data into its equivalent string representation.
     *
     * @return String that represents the tag data.
     */
    @Override
    public String toString(){
        String value = null;
        Object objectValue = this.getValue();

        if (objectValue instanceof SystemArray) {
            TextBuilder stringBuilder = new TextBuilder();
            stringBuilder.append('{');

            SystemArray valueArray = (SystemArray) objectValue;
            int length = valueArray.getLength();

            // The last element is written without a trailing separator and closes the brace; an
            // empty array gives just "{".
            for (int i = 0; i < length; i++) {
                if (i < length - 1) {
                    stringBuilder.append("{0}, ", new Object[]{valueArray.getValue(i)});
                } else {
                    stringBuilder.append(valueArray.getValue(i));
                    stringBuilder.append('}');
                }
            }

            value = stringBuilder.toString();
        } else if (getValue() != null) {
            value = getValue().toString();
        }

        return StringHelper.concat(new String[]{"Tag: ", com.belvovio.metadata.internal.c.a.cd.system.Enum.getName(TiffTags.class, this.getTagId()), " Type: ", TiffDataTypes.toString(TiffDataTypes.class, this.getTagType()), " Count: ",
                LongToString.toString(this.getCount()), " Value: ", value});
    }

    /**
     * Reads the data from the specified data stream and writes it to a value of the tag.
     *
     * @param dataStream     The data stream to read a tag data.
     * @param dataSectionPos Position in the stream to read a tag data.
     * @param count          Number of items that value of the tag contains.
     */
    protected abstract void readData(final TiffStreamReader dataStream, long dataSectionPos, long count);

    /**
     * Writes values of the tag data or offset to data section in data stream.
     *
     * @param dataStream     TiffStreamWriter data stream to read
     * @param dataSectionPos The position of data, if the {@link #getDataSize()} value is great than 4 bytes
     */
    protected abstract void writeTagValueOrOffset(final TiffStreamWriter dataStream, long dataSectionPos);

    /**
     * Copy data of this instance to new one.
     *
     * @param copy The copied object.
     */
    protected void copyInstanceData(final TiffDataType copy) {
        // Only the tag word is copied here; subclasses add their own value data.
        copy.tagWord = this.tagWord;
    }

    /**
     * Creates a new instance of an object.
     *
     * @return Instance of a {@link TiffDataType} type.
     */
    protected abstract TiffDataType createInstance();

    private static void loadOffsetValue(final OffsetTag tag, final TiffStreamReader dataStream, long dataSectionPos) {
        // The value/offset field is treated as an unsigned 32-bit offset before the value is read
        // from it.
        long offset = dataStream.readULong(dataSectionPos) & 4294967295L;
        tag.setOffsetValue(OffsetValueReader.readValue(dataStream, offset));
    }
}
