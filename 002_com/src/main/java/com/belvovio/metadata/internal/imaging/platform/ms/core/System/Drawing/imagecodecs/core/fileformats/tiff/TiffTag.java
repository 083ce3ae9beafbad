package com.belvovio.metadata.internal.imaging.platform.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff;

import com.belvovio.metadata.internal.imaging.platform.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.platform.ms.System.ArrayBase;
import com.belvovio.metadata.internal.imaging.platform.ms.System.Int64Helper;
import com.belvovio.metadata.internal.imaging.platform.ms.System.PortionFormat;
import com.belvovio.metadata.internal.imaging.platform.ms.System.StringHelper;
import com.belvovio.metadata.internal.imaging.platform.ms.System.Text.Report;
import com.belvovio.metadata.internal.imaging.platform.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffDataStream;
import com.belvovio.metadata.internal.imaging.platform.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.enums.TiffTagId;
import com.belvovio.metadata.internal.imaging.platform.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.enums.TiffType;
import com.belvovio.metadata.internal.imaging.platform.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.instancefactory.TagFactory;
import com.belvovio.metadata.internal.imaging.platform.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes.RawTag;
import com.belvovio.metadata.internal.imaging.platform.ms.core.System.Drawing.imagecodecs.core.exceptions.TiffWriteException;
import com.belvovio.metadata.internal.imaging.platform.ms.core.System.Drawing.imagecodecs.core.exceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.imaging.platform.ms.core.System.Drawing.imagecodecs.core.Alignment;
import com.belvovio.metadata.internal.support.ms.lang.ValueConverter;

/**
 * Represents a TIFF tag.
 */
public abstract class TiffTag implements Comparable {

    private int id;

    /**
     * Initializes a new instance of the {@link TiffTag} class.
     *
     * @param id The tag id.
     */
    protected TiffTag(int id) {
        this.id = id;
    }

    /**
     * Gets the count.
     *
     * @return The count.
     */
    public abstract long getCount();

    /**
     * Gets the tag identifier.
     *
     * @return The tag identifier.
     */
    public int getId() {
        return this.id;
    }

    /**
     * Gets the TIFF tag id.
     *
     * @return The TIFF tag id.
     */
    public int getTagId() {
        return (int) this.id;
    }

    /**
     * Gets the type of the tag.
     *
     * @return The tag type.
     */
    public abstract int getTagType();

    /**
     * Gets the size of the aligned data in bytes.
     *
     * @return Size of the aligned data in bytes.
     */
    public long getAlignedDataSize() {
        // The stored data is padded to the alignment boundary, so this can be larger than
        // getDataSize.
        return Alignment.alignUp(this.getDataSize());
    }

    /**
     * Gets the size of the data in bytes.
     *
     * @return Size of the data in bytes.
     */
    public abstract long getDataSize();

    /**
     * Gets the value.
     *
     * @return The tag value.
     */
    public abstract Object getValue();

    /**
     * Sets the value.
     *
     * @param value The value.
     */
    public abstract void setValue(Object value);

    /**
     * Gets a value indicating whether this instance is valid.
     *
     * @return {@code true} if this instance is valid, otherwise {@code false}.
     */
    public boolean isValid() {
        // A tag with a count of zero carries no values and is reported as not valid.
        return (long) this.getCount() > (long) 0;
    }

    /**
     * Reads the specified data stream.
     *
     * @param dataStream The data stream.
     * @return The tiff tag read from data stream.
     */
    public static TiffTag read(TiffDataStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        TiffDataStream stream = dataStream;

        // Read tag id
        int tagId = stream.readUShort();

        // Read tag type
        int tagType = stream.readUShort();

        // Read value count
        long count = stream.readULong();

        // Try to create corresponding tag instance
        TiffTag tag = TagFactory.createTag(tagType, tagId);

        // Fall back to a raw tag when no specific tag type exists
        if (tag == null) {
            // Only the raw fallback reads the value or offset field itself; typed tags read it
            // inside readValue, so the stream position stays on the next entry either way.
            long valueOffset = stream.readULong();
            tag = new RawTag(dataStream, tagType, tagId, count, valueOffset);
        }

        // Set tag id
        tag.id = tagId;

        // Read value
        if (!ValueConverter.isInstance2(tag, RawTag.class)) {
            // A raw tag keeps the stream, count and offset and reads nothing here; every other tag
            // consumes its value field from the stream at this point.
            tag.readValue(dataStream, count);
        }

        // Return
        return tag;
    }

    /**
     * Compares the current instance with another object of the same type and returns an integer that indicates whether the current instance precedes, follows, or occurs in the same position in the sort order as the other object.
     *
     * @param obj An object to compare with this instance.
     * @return A 32-bit signed integer that indicates the relative order of the comparands. The return value has these meanings: Value Meaning Less than zero This instance is less than obj. Zero This instance is equal to obj. Greater than zero This instance is greater than obj.
     */
    @Override
    public int compareTo(Object obj) {
        // Only other tags can be compared; any other object throws rather than returning an
        // ordering.
        if (!ValueConverter.isInstance2(obj, TiffTag.class)) {
            throw new ImageFormatException("Expected TiffDataType type.");
        }

        TiffTag tag = (TiffTag) obj;

        // Compare tag ids
        return this.id - tag.id;
    }

    /**
     * Creates a copy of this instance.
     *
     * @return The copied instance.
     */
    public TiffTag copy() {
        // The copy is built by the subclass first and then filled by copyTo, so overrides of
        // copyTo must call this base version to keep the id.
        TiffTag tag = this.createCopy();
        this.copyTo(tag);
        return tag;
    }

    /**
     * Writes this instance into the specified data stream.
     *
     * @param dataStream   The data stream.
     * @param dataPosition The data position.
     */
    public void write(TiffDataStream dataStream, long dataPosition) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        // Any runtime failure while writing the entry is rethrown as a TiffWriteException that
        // names the tag type.
        try {
            // Write tag id
            dataStream.writeUShort(this.id);

            // Write tag type
            dataStream.writeUShort(this.getTagType());

            // Write count
            dataStream.writeULong(this.getCount());

            // Write value
            this.writeValue(dataStream, dataPosition);
        } catch (RuntimeException ex) {
            throw new TiffWriteException(StringHelper.concat("Unable to Write values for ", PortionFormat.getName(TiffType.class, this.getTagType()), " Message : ", ex.getMessage()));
        }
    }

    /**
     * Writes the data.
     *
     * @param dataStream The data stream.
     * @return Write operation result.
     */
    public abstract long writeData(TiffDataStream dataStream);

    /**
     * Returns a string that represents the current object.
     *
     * @return A string that represents the current object.
     */
    @Override
    public String toString() {
        // Stays null when the value is null, so the text ends with "Value: null".
        String s = null;

        Object value = this.getValue();

        if (ValueConverter.isInstance2(value, ArrayBase.class)) {
            Report sb = new Report();
            sb.appendChar('{');

            ArrayBase values = (ArrayBase) value;

            for (int i = 0; i < values.getLength(); i++) {
                // Every item but the last is followed by ", ", and the closing brace is added
                // after the last one; an empty array yields only "{".
                if (i < values.getLength() - 1) {
                    sb.appendFormat("{0}, ", values.getValue(i));
                } else {
                    sb.append(values.getValue(i));
                    sb.appendChar('}');
                }
            }

            s = sb.toString();
        } else {
            if (this.getValue() != null)
                s = this.getValue().toString();
        }

        return StringHelper.concat("Tag: ", PortionFormat.getName(TiffTagId.class, this.getTagId()), " Type: ", PortionFormat.getName(TiffType.class, this.getTagType()), " Count: ", Int64Helper.toText(this.getCount()), " Value: ", s);
    }

    /**
     * Reads the value.
     *
     * @param dataStream The data stream.
     * @param count      The array items count.
     */
    protected abstract void readValue(TiffDataStream dataStream, long count);

    /**
     * Writes the value.
     *
     * @param dataStream   The data stream.
     * @param dataPosition The data position.
     */
    protected abstract void writeValue(TiffDataStream dataStream, long dataPosition);

    /**
     * Copies the value of this instance into the specified image tag.
     *
     * @param tag The image tag.
     */
    protected void copyTo(TiffTag tag) {
        // Only the id is copied here; subclasses copy their own values.
        tag.id = this.id;
    }

    /**
     * Reserved. Creates copy of the current instance.
     *
     * @return A copy of the current instance.
     */
    protected abstract TiffTag createCopy();
}
