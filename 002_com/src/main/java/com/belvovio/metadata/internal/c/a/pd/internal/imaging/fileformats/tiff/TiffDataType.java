package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.FrameworkException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.ImageSaveException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.TiffImageException;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.fileformats.tiff.enums.TiffDataTypes;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.fileformats.tiff.enums.TiffTags;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.filemanagement.TiffStreamWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.instancefactory.TiffTagFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.tifftagtypes.TiffUnknownType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.PointGeometry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.ArrayConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.UInt16Formatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.LongFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.StringUtils;

/**
 * Base class for Tiff tags that contain one or more data types inside.
 */
public abstract class TiffDataType implements Comparable<TiffDataType> {

    /**
     * Full tag identifier. The lower 16 bits are the tag number. equals and hashCode use the whole
     * key, but compareTo uses only the lower 16 bits.
     */
    private int tagKey;

    /**
     * Contains data values.
     */
    public abstract Object getValue();

    public abstract void setValue(Object value);

    /**
     * Returns count of value items.
     */
    public abstract long getCount();

    /**
     * Gets data tag type. This property is not related to Metadata tags.
     */
    public abstract int getTagType();

    /**
     * Returns the data size, excluding the Tag, type and Count.
     */
    public abstract long getDataSize();

    /**
     * Is used to validate. During iterating over tags, a standard tag cannot have zero count.
     */
    public boolean isValid() {
        // Only the low 32 bits of the count are tested, matching the unsigned 32-bit count field.
        // A count of exactly 2^32 therefore reads as zero and is treated as invalid.
        return (getCount() & 0xFFFFFFFFL) > 0;
    }

    /**
     * Gets the aligned data size.
     */
    public long getAlignedDataSize() {
        return PointGeometry.align(this.getDataSize());
    }

    /**
     * Returns tag identifier, including application number.
     */
    public int getId() {
        return tagKey;
    }

    /**
     * Returns the tag number (the lower 16 bits of the identifier).
     */
    public int getTagId() {
        return tagKey & 0xFFFF;
    }

    /**
     * Returns true if metadata tag is extended (application specific).
     */
    public boolean isExtendedTag() {
        // Strictly greater than 0x8000, so tag number 0x8000 itself is not treated as extended.
        return (tagKey & 0xFFFF) > 0x8000;
    }

    protected TiffDataType(int tagKey) {
        this.tagKey = tagKey;
    }

    /**
     * Creates a new instance of the TiffDataType class.
     *
     * @param reader The stream reader containing data.
     * @param offset Offset of the tag entry.
     * @return Returns a new instance of the TiffDataType class.
     */
    public static TiffDataType readTag(TiffStreamReader reader, long offset) {
        if (reader == null) {
            throw new ArgumentNullException("dataStream");
        }

        // read tag number and type number
        int[] temp = reader.readUShortArray(offset, 2L);

        // An entry is laid out as a 2-byte tag, a 2-byte type, a 4-byte count and a 4-byte
        // value-or-offset field, 12 bytes in total.
        offset += 4;

        int tagNumber = temp[0];

        int typeNumber = temp[1];

        // second 4 bytes for count
        long typeCount = reader.readULong(offset);
        // offset now points at the 4-byte value-or-offset field.
        offset += 4;

        try {
            TiffDataType instance = TiffTagFactory.createInstance(typeNumber, tagNumber);
            // The factory returns null for a type it does not know. In that case the raw 4-byte
            // field is kept so the entry can be skipped.
            if (instance == null) {
                // there is no requested type - create unknown tag for skip
                long typeData = reader.readULong(offset);
                instance = new TiffUnknownType(reader, typeNumber, tagNumber, typeCount, typeData);
            }
            // Only the 16-bit tag number read from the file is stored, so tags that are read never
            // carry bits above the lower 16.
            instance.tagKey = tagNumber;

            // unknown tag processes data by other way
            if (!TypeHelper.isInstanceOf(instance, TiffUnknownType.class)) {
                // The count is masked to its unsigned 32-bit value before readData uses it.
                instance.readData(reader, offset, typeCount & 0xFFFFFFFFL);
            }
            return instance;
        } catch (RuntimeException ex) {
            // Runtime exceptions pass through unchanged. Only checked throwables are wrapped
            // below, with the type number added to the message.
            throw ex;
        } catch (Throwable ex) {
            throw new FrameworkException(StringUtils.concat(
                    new String[]{"InstantiationException for tag type : ", UInt16Formatter.format(typeNumber), ". ", ex.getMessage()}), ex);
        }
    }

    /**
     * Protected method for reading data from stream. Abstract, based on object type.
     *
     * @param reader The stream reader containing data.
     * @param offset Offset of the data.
     * @param count  Count of records.
     */
    protected abstract void readData(TiffStreamReader reader, long offset, long count);

    /** Compare two TiffDataType objects by tag number. */
    @Override
    public int compareTo(TiffDataType expected) {
        // A null argument throws instead of sorting first. The subtraction below cannot overflow,
        // because both operands are in 0..65535.
        if (expected == null) {
            throw new TiffImageException("Expected TiffDataType type.");
        }

        // compare only by the tag number
        return (tagKey & 0xFFFF) - (expected.tagKey & 0xFFFF);
    }

    @Override
    public int hashCode() {
        return tagKey;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TiffDataType)) {
            return false;
        }
        TiffDataType compare = (TiffDataType) obj;
        // Two tags with the same tag number but different upper bits compare as 0, yet are not
        // equal here.
        return tagKey == compare.tagKey;
    }

    /**
     * Creates empty copy of current instance.
     *
     * @return Returns empty instance of current class type.
     */

    protected abstract TiffDataType createEmpty();

    /**
     * Creates complete copy of current instance.
     *
     * @return Returns TiffData instance with complete copied data.
     */
    public TiffDataType deepClone() {
        // The base version copies only the tag key. No values are copied at this level.
        TiffDataType clone = createEmpty();
        copyTagKeyTo(clone);
        return clone;
    }

    /**
     * Saves current instance to binary stream.
     *
     * @param writer     The binary writer instance.
     * @param dataOffset Offset in TIFF file, that gets after Offset count address.
     */
    public void writeTag(TiffStreamWriter writer, long dataOffset) {
        if (writer == null) {
            throw new ArgumentNullException("dataStream");
        }

        try {
            // This writes the 8-byte header (tag, type, count), and then writeValue writes the
            // 4-byte value-or-offset field.
            writer.writeUShort(tagKey); // Writing Tag Number.
            writer.writeUShort(getTagType()); // Writing Type.
            writer.writeULong(getCount()); // Writing Count.
            this.writeValue(writer, dataOffset);
        } catch (RuntimeException ex) {
            // Any runtime failure during writing is reported as ImageSaveException, naming the
            // data type.
            throw new ImageSaveException(
                    StringUtils.concat(new String[]{"Unable to Write values for ",
                            com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum.getName(TiffDataTypes.class, this.getTagType()), " Message : ", ex.getMessage()}));
        }
    }

    /**
     * Writes values that exceed the data size.
     *
     * @param writer     The binary writer instance.
     * @return Returns number of written bytes.
     */
    public abstract long writeAdditionalData(TiffStreamWriter writer);

    /**
     * Saves values that doesn't exceed 4 bytes.
     *
     * @param writer     The binary writer instance.
     * @param dataOffset Data offset in TIFF file, that gets after Offset Data address.
     */
    protected abstract void writeValue(TiffStreamWriter writer, long dataOffset);

    protected void copyTagKeyTo(TiffDataType obj) {
        obj.tagKey = tagKey;
    }

    @Override
    public String toString() {
        String value2Str = null;

        Object value = getValue();
        // Array values are formatted as {a, b, c}. For example, values 1, 2, 3 give "{1, 2, 3}".
        if (value instanceof ArrayConverter) {
            TextBuilder stringBuilder = new TextBuilder();
            stringBuilder.append('{');
            ArrayConverter array = (ArrayConverter) value;
            int arrayCount = array.getLength();
            for (int i = 0; i < arrayCount; i++) {
                if (i < arrayCount - 1) {
                    stringBuilder.appendFormat("{0}, ", new Object[]{array.get(i)});
                } else {
                    stringBuilder.append(array.get(i));
                    stringBuilder.append('}');
                }
            }

            value2Str = stringBuilder.toString();
        } else {
            // value2Str stays null when there is no value.
            value2Str = getValue() != null ? getValue().toString() : null;
        }

        return StringUtils.concat(new String[]{
                "Tag: ", com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum.getName(TiffTags.class, getTagId()), " Type: ", TiffDataTypes.toString(TiffDataTypes.class, getTagType()),
                " Count: ", LongFormatter.format(getCount()), " Value: ", value2Str});
    }
}
