package com.belvovio.metadata.internal.elements.internal.tiff;

import com.belvovio.metadata.internal.elements.internal.drawing.RectangleF2;
import com.belvovio.metadata.internal.elements.internal.text.StringJoiner;
import com.belvovio.metadata.internal.elements.internal.helpers.StringFormatter;
import com.belvovio.metadata.internal.elements.internal.helpers.NumberFormatter;
import com.belvovio.metadata.internal.elements.internal.enums.TiffDataType;
import com.belvovio.metadata.internal.elements.internal.enums.TiffTag;
import com.belvovio.metadata.internal.elements.internal.readers.LittleEndianReader;
import com.belvovio.metadata.internal.elements.internal.factories.TiffDataTypeFactory;
import com.belvovio.metadata.internal.elements.internal.tags.UnknownTiffDataType;
import com.belvovio.metadata.internal.elements.internal.types.TypeUtil;
import com.belvovio.metadata.internal.elements.system.Array2;
import com.belvovio.metadata.internal.elements.system.EnumBase;
import com.belvovio.metadata.internal.elements.system.exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.elements.internal.writeerrors.TiffWriteException;
import com.belvovio.metadata.internal.elements.internal.formaterrors.InvalidFormatException;

/**
 * Represents the base methods and properties available to a Tag data subclass
 */
public abstract class TiffDataType2 implements Comparable {
    /**
     * Kept as read. getTagId and compareTo pass it through TypeUtil.toInt(..., 8), while
     * getRawTagId and write use it directly.
     */
    private int tagId;

    protected TiffDataType2(int tagId) {
        this.tagId = tagId;
    }

    /**
     * Gets the Types number of values (defined at time of creation)
     */
    public abstract long getCount();

    /**
     * Gets the TIFF tag identifier as an integer
     */
    public int getRawTagId() {
        return tagId;
    }

    /**
     * Gets the tag id.
     */
    public int getTagId() {
        return TypeUtil.toInt(tagId, 8);
    }

    /**
     * Gets the TIFF data type
     */
    public abstract int getType();

    /**
     * Gets the count multiplied by the length of the type Size.
     */
    public long getByteLength() {
        return RectangleF2.toUnsigned(getRawByteLength());
    }

    /**
     * Gets the count multiplied by the length of the type Size.
     */
    public abstract long getRawByteLength();

    /**
     * Gets the object value
     */
    public abstract Object getValue();

    /**
     * Sets the object value
     */
    public abstract void setValue(Object value);

    /**
     * Check if values assigned to the entry
     */
    public boolean hasValues() {
        // Only a positive count, after TypeUtil.castLong, means values are present. A count of
        // zero or less returns false.
        if (TypeUtil.castLong(getCount(), 10) > 0L)
            return true;
        return false;
    }

    /**
     * Read a tag from the specified stream
     */
    public static TiffDataType2 read(LittleEndianReader dataStream) {
        if (dataStream == null)
            throw new ArgumentNullException2("dataStream");

        LittleEndianReader reader = dataStream;
        // The tag id and data type are read as two 16-bit values, in that order, before the
        // factory picks the concrete type.
        int tagId = reader.readUInt16();
        int dataType = reader.readUInt16();

        // This value is kept as the position of the tag body and is passed as the offset to
        // readValue or to UnknownTiffDataType.
        long dataStreamPos = reader.releaseStream();
        TiffDataType2 dtype = TiffDataTypeFactory.createType(dataType, tagId);
        // A data type the factory does not know becomes UnknownTiffDataType, which is built from
        // the stream positions and never gets readValue.
        if (dtype == null) {
            long cp = reader.releaseStream();

            dtype = new UnknownTiffDataType(dataStream, dataType, tagId, dataStreamPos, cp);
        }

        // Sets the id on factory-created entries as well, so every returned entry carries the id
        // read from the stream.
        dtype.tagId = tagId;
        if (!TypeUtil.isInstance(dtype, UnknownTiffDataType.class))
            dtype.readValue(dataStream, dataStreamPos);

        return dtype;
    }

    /**
     * Compares the current instance with another object of the same type and
     * returns an integer that indicates whether the current instance precedes,
     * follows, or occurs in the same position in the sort order as the other
     * object
     */
    @Override
    public int compareTo(Object obj) {
        // An argument that is not a TiffDataType2 throws InvalidFormatException instead of
        // returning an order.
        if (!TypeUtil.isInstance(obj, TiffDataType2.class))
            throw new InvalidFormatException("Expected TiffDataType type.");

        TiffDataType2 dt = (TiffDataType2) obj;
        // Sorts ascending by tag id, and equal ids compare as 0.
        return TypeUtil.toInt(this.tagId, 8) - TypeUtil.toInt(dt.tagId, 8);
    }

    /**
     * Creates a new instance and copies this instance's fields into it
     */
    public TiffDataType2 copyValue() {
        // newInstance supplies an object of the concrete type, and copyFieldsTo fills it. The base
        // copyFieldsTo copies only the tag id.
        TiffDataType2 dt = this.newInstance();
        this.copyFieldsTo(dt);
        return dt;
    }

    /**
     * Writes the tag body.
     */
    public void write(LittleEndianReader dataStream, long streamOffset) {
        if (dataStream == null)
            throw new ArgumentNullException2("dataStream");

        LittleEndianReader stream = dataStream;
        try {
            // Header order: tag id and type as 16-bit values, then the count as a 64-bit value,
            // then the body from writeValue.
            stream.writeUInt16(this.tagId);
            stream.writeUInt16(getType());
            stream.writeInt64(getCount());
            writeValue(stream, streamOffset);
        } catch (RuntimeException ex) {
            throw new TiffWriteException(
                    StringFormatter.concat(new String[]{"Unable to Write values for ",
                            EnumBase.getName(TiffDataType.class, getType()), " Message : ", ex.getMessage()}));
        }
    }

    /**
     * Reads number of values assigned to the TIFF data type.
     */
    public abstract long readCount(LittleEndianReader dataStream);

    /**
     * Returns a string that represents the current object.
     */
    @Override
    public String toString() {
        String value = null;
        Object tempVar = getValue();
        // An array value prints as {v1, v2, v3}. Other non-null values use their own toString, and
        // a null value leaves value null.
        if (TypeUtil.isInstance(tempVar, Array2.class)) {
            StringJoiner joiner = new StringJoiner();
            joiner.appendChar('{');
            Array2 arr = TypeUtil.as(tempVar, Array2.class);
            for (int i = 0; i < arr.getLength(); i++) {
                if (i < arr.getLength() - 1)
                    joiner.appendFormat("{0}, ", new Object[]{arr.getItem(i)});
                else {
                    joiner.append(arr.getItem(i));
                    joiner.appendChar('}');
                }
            }
            value = joiner.toString();
        } else if (getValue() != null)
            value = getValue().toString();

        return StringFormatter.concat(new String[]{"Tag: ", EnumBase.getName(TiffTag.class, getTagId()), " Type: ",
                EnumBase.getName(TiffDataType.class, getType()), " Count: ", NumberFormatter.format(getCount()),
                " Value: ", value});
    }

    /**
     * Reads the TIFF tag body of a specific type.
     */
    protected abstract void readValue(LittleEndianReader dataStream, long streamOffset);

    /**
     * Write tiff data to stream
     */
    protected abstract void writeValue(LittleEndianReader dataStream, long streamOffset);

    /**
     * Overrides copy their own fields as well. copyValue calls this on the fresh instance.
     */
    protected void copyFieldsTo(TiffDataType2 dataType) {
        dataType.tagId = this.tagId;
    }

    protected abstract TiffDataType2 newInstance();
}
