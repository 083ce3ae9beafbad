package com.belvovio.metadata.internal.c.a.s.internal.tiffsource;

import com.belvovio.metadata.internal.imaging.engine.core.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.imaging.engine.core.ms.System.StringHelper;
import com.belvovio.metadata.internal.imaging.engine.core.ms.System.SystemArray;
import com.belvovio.metadata.internal.imaging.engine.core.ms.System.Watch;
import com.belvovio.metadata.internal.imaging.engine.core.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.internal.operators.OperatorTable;
import com.belvovio.metadata.internal.imaging.engine.core.internal.casting.TypeConverter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.streams.ArrayReader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.streams.BinaryWriter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.errors.UnsupportedFormatException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.text.ByteStringBuilder;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tiling.Vector3;
import com.belvovio.metadata.internal.imaging.engine.core.internal.failures.TiffWriteException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.values.UndefinedValue;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tags.currentColor;
import com.belvovio.metadata.internal.imaging.engine.core.internal.tags.ScalingAwareElement;

/**
 * TIFF file format TIFF Tag
 */
public abstract class TiffField implements Comparable {
    private int tag;

    /**
     * Initializes a new instance of the {@link TiffField} class.
     *
     * @param tag Tag.
     */
    protected TiffField(int tag) {
        this.tag = tag;
    }

    /**
     * Returns count of data items
     *
     * @return Returns Data Item Count.
     */
    public abstract long getValueCount();

    /**
     * Gets the TIFF tag.
     *
     * @return The TIFF tag.
     */
    public final int getTag() {
        return this.tag;
    }

    /**
     * Gets the TIFF tag unsigned (16-bit).
     *
     * @return The unsigned TIFF tag.
     */
    public final int getUnsignedTag() {
        // For example, a tag stored as -30871 becomes 34665.
        return this.tag & 0xffff;
    }

    /**
     * Returns Data type of current item
     *
     * @return Data type of current item
     */
    public abstract int getType();

    /**
     * Gets the total size in bytes taken up by the data contents of the field.
     *
     * @return The data size.
     */
    public final long getDataSize() {
        // The result is limited to 32 bits, since TIFF sizes and offsets are 32-bit.
        return Vector3.toUInt32(this.getDataLength());
    }

    /**
     * Returns values data length
     *
     * @return Values data length
     */
    abstract public long getDataLength();

    /**
     * Returns value of current item
     *
     * @return Value of current item
     */
    public abstract Object getValue();

    public abstract void setValue(Object value);

    /**
     * Returns true when contains values
     *
     * @return True when contains values
     */
    public final boolean hasValues() {
        // Only the low 32 bits of the count are checked. For example, a count of 0x100000000
        // counts as no values.
        return (this.getValueCount() & 0xFFFFFFFFL) > 0;
    }

    /**
     * Reads the value of the tag from data stream
     *
     * @param dataStream Data Stream
     * @param position   Position in Data Stream
     * @param count      Count of values
     */
    abstract protected void readValue(ArrayReader dataStream, long position, long count);

    /**
     * Read TiffField from the existing data stream at specific position
     *
     * @param dataStream Input data stream with TIFF data
     * @param position   Position for the entry
     * @return Returns newly created TIFF data type.
     */
    public static TiffField read(ArrayReader dataStream, long position) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        final int[] header = dataStream.readUInt16s(position, 2L);
        position = position + 4;
        final int tag = header[0];
        final int type = header[1];
        final long count = dataStream.readUInt32(position);
        // After this line, position points at the value/offset field, which is what readValue and
        // UndefinedValue receive.
        position = position + 4;

        try {
            TiffField result = OperatorTable.createOperation(type, tag);
            // A type and tag pair with no known operation becomes an UndefinedValue. It keeps only
            // the raw offset, and its value is not read.
            if (result == null) {
                final long offset = dataStream.readUInt32(position);
                result = new UndefinedValue(dataStream,
                        type,
                        tag,
                        count,
                        offset);
            }

            // The tag read from the stream overrides whatever tag the factory set.
            result.tag = tag;
            // read value only for not "undefined value"
            if (!TypeConverter.isInstanceOf(result, UndefinedValue.class)) {
                result.readValue(dataStream, position, count & 0xFFFFFFFFL);
            }

            return result;
        } catch (RuntimeException ex) {
            throw ex;
        }
    }

    /**
     * Provides comparison between two TIFF data casting it to TiffDataType type
     *
     * @param obj Instance of TiffDataType
     * @return Comparison result for current instance and obj instance
     * @exception UnsupportedFormatException
     *                Throed if instance is not of TiffDataType type
     */
    @Override
    public final int compareTo(Object obj) {
        if (!TypeConverter.isInstanceOf(obj, TiffField.class)) {
            throw new UnsupportedFormatException("Expected TiffDataType type.");
        }

        final TiffField evt = (TiffField) obj;
        // The masked values lie in 0..65535, so the subtraction cannot overflow. Equal tags
        // compare as 0, so their relative order after sorting is not set here.
        return ((this.tag & 0xffff) - (evt.tag & 0xffff));
    }

    /**
     * Creates a new object that is a copy of the current instance.
     *
     * @return New object that is a copy of the current instance.
     */
    public TiffField copy() {
        final TiffField field = this.newInstance();
        copyTagTo(field);
        return field;
    }

    /**
     * Writes entry item (Tag, value type, values count, value offset)
     *
     * @param dataStream Data stream
     * @param offset     Data offset
     */
    public final void writeEntry(BinaryWriter dataStream, long offset) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        // Any RuntimeException while writing is rethrown as TiffWriteException, naming the field's
        // data type.
        try {
            // Entry Size - Entry size is always 12 bytes
            // Entry Structure:
            // Tag - uint16
            // Type - uint16
            // Count - uint32
            // Value or offset to value - uint32

            // Write Tag
            dataStream.writeUInt16(this.tag);

            // Write Type
            dataStream.writeUInt16(this.getType() & 0xFFFF);

            // Write Count
            dataStream.writeUInt32(this.getValueCount() & 0xFFFFFFFFL);

            writeValueAt(dataStream, offset);
            return;
        } catch (RuntimeException ex) {
            throw new TiffWriteException(StringHelper.concatAll("Unable to Write values for ", EnumHelper2.getName(currentColor.class, this.getType()), " Message : ", ex.getMessage()));
        }
    }

    /**
     * Writes the data to a data stream
     *
     * @param dataStream Data Stream
     * @return Returns the size of all written data.
     */
    abstract public long writeData(BinaryWriter dataStream);

    /**
     * If tiff entry has value greater then 4 bytes then it will be set as absolute offset
     *
     * @param dataStream  Data Stream
     * @param absoluteOffset Absolute offset in Data Stream
     */
    abstract protected void writeValueAt(BinaryWriter dataStream, long absoluteOffset);

    /**
     * Creates new instance of tag value of current type
     *
     * @return tag value of current type
     */
    abstract protected TiffField newInstance();

    /**
     * Create a copy of current instance to destination
     *
     * @param target Target object
     */
    protected void copyTagTo(TiffField target) {
        target.tag = this.tag;
    }

    /**
     * Returns string representation of current object
     *
     * @return String representation of current object
     */
    @Override
    public String toString() {
        String value = null;
        final Object internalValue = this.getValue();
        // Array values are printed as {a, b, c}. A non-array null value leaves value null.
        if (TypeConverter.isInstanceOf(internalValue, SystemArray.class)) {
            final ByteStringBuilder sb = new ByteStringBuilder();
            sb.appendChar('{');
            final SystemArray obj = TypeConverter.<SystemArray>castTo(internalValue, SystemArray.class);
            for (int i = 0; i < obj.getLength(); i++) {
                if (i < obj.getLength() - 1) {
                    sb.appendFormat("{0}, ", obj.getValueChecked(i));
                } else {
                    sb.append(obj.getValueChecked(i));
                    sb.appendChar('}');
                }
            }

            value = sb.toString();
        } else {
            if (this.getValue() != null) {
                value = this.getValue().toString();
            }
        }

        return StringHelper.concatAll("Tag: ", EnumHelper2.getName(ScalingAwareElement.class, this.getUnsignedTag()),
                " Type: ", EnumHelper2.getName(currentColor.class, this.getType()),
                " Count: ", Watch.toUnsignedString(this.getValueCount()),
                " Value: ", value);
    }
}
