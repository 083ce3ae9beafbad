/*
 * Base class for a single TIFF directory entry: a tag, a type code, a count and a value that
 * subclasses read, write, size and copy. read decodes an entry at a given offset. Tag and type are
 * two 16-bit values, the count is at offset+4, and the value field is at offset+8; for an entry at
 * 10 these are 10, 14 and 18. A factory picks the subclass from type and tag, and UnknownValue is
 * the fallback. writeTo writes the same fields in the same order, and entries sort by the low 16
 * bits of their tag.
 */
package com.belvovio.metadata.internal.imaging.internal.tiff;

import com.belvovio.metadata.internal.streamview.DataReader;
import com.belvovio.metadata.internal.streamview.DataWriter;
import com.belvovio.metadata.internal.imaging.engine.common.internal.tifftags.UnknownValue;

public abstract class TiffDataType implements Comparable
{
    private int tag;
    public final int getRawTag()
    {
        return tag;
    }
    /**
     * Keeps only the low 16 bits of the stored tag, so a raw value of 0x10100 gives 0x0100.
     */
    public final int getTag()
    {
        return (tag & 0xffff);
    }
    public abstract int getType();
    public abstract long getCount();
	public final long getRawValueLong()
    {
        return com.belvovio.metadata.internal.imaging.api.core.internal.images.ValueConverter.normalize(getRawValue());
    }
    public abstract long getRawValue();
    public abstract Object getValue();
    public abstract void setValue(Object value);

    protected TiffDataType(int tag)
    {
        this.tag = tag;
    }

    public final boolean hasItems()
    {
        // Treats the count as an unsigned 32-bit value: a count whose low 32 bits are zero, such
        // as 0x1_0000_0000, reports no items.
        return (getCount() & 0xFFFF_FFFFL) > 0;
    }

    public static TiffDataType read(DataReader dataStream, long offset)
    {
        if (dataStream == null)
        {
            throw new com.belvovio.metadata.internal.imaging.api.core.internal.system.ArgumentNullException("dataStream");
        }

        long currentOffset = offset;
        int[] dataParts = dataStream.readShortsAsInts(currentOffset, 2L);
        currentOffset += 4;

        int currentTag = dataParts[0];
        int type = dataParts[1];

        long count = dataStream.readLong(currentOffset);
        currentOffset += 4;

        try
        {
            TiffDataType dataType = com.belvovio.metadata.internal.imaging.api.core.internal.factories.TiffDataTypeFactory.create(type, currentTag);
            // When the factory has no class for this type and tag, the raw value field is read
            // here and kept as an UnknownValue.
            if (dataType == null)
            {
                long rawValue = dataStream.readLong(currentOffset);
                dataType = new UnknownValue(dataStream, type, currentTag, count, rawValue);
            }

            // The tag read from the stream always replaces whatever the factory set.
            dataType.tag = currentTag;

            // UnknownValue already got its data in its constructor, so only the other subtypes
            // read their value, with the count masked to 32 bits.
            if (!(com.belvovio.metadata.internal.conversion.ObjectConverter.isInstanceOf(dataType, UnknownValue.class)))
            {
                dataType.readValue(dataStream, currentOffset, count & 0xFFFF_FFFFL);
            }

            return dataType;
        }
        catch (RuntimeException exc)
        {
            throw exc;
        }
    }

    /**
     * Both tags are masked to 16 bits, so their difference stays between -65535 and 65535 and
     * cannot overflow. Any argument that is not a TiffDataType throws ImageException.
     */
    public final int compareTo(Object other)
    {
        if (!(com.belvovio.metadata.internal.conversion.ObjectConverter.isInstanceOf(other, TiffDataType.class)))
        {
            throw new com.belvovio.metadata.internal.imaging.api.core.internal.exceptions.ImageException("Expected TiffDataType type.");
        }
        return (tag & 0xffff) - (((TiffDataType)((other instanceof TiffDataType) ? other : null)).tag & 0xffff);
    }

    /**
     * createInstance supplies an empty object of the same kind; the base copyTo copies only the
     * tag, and subclasses add their own fields.
     */
    public TiffDataType copy()
    {
        TiffDataType dataType = createInstance();
        copyTo(dataType);
        return dataType;
    }

    /**
     * Writes at the stream's current position without seeking; offset is passed on to writeValue
     * for data stored outside the entry.
     */
    public final void writeTo(DataWriter dataStream, long offset)
    {
        if (dataStream == null)
        {
            throw new com.belvovio.metadata.internal.imaging.api.core.internal.system.ArgumentNullException("dataStream");
        }

        try
        {
            dataStream.writeIntAsShort(tag);
            dataStream.writeIntAsShort(getType() & 0xffff);
            dataStream.writeLong(getCount());
            writeValue(dataStream, offset);
        }
        catch (RuntimeException e)
        {
            // Any runtime failure is rethrown as ImageSaveException; only the field type name and
            // the original message are carried over.
            throw new com.belvovio.metadata.internal.imaging.api.core.internal.errors.ImageSaveException(com.belvovio.metadata.internal.array.StringUtils.concat(new String[]{"Unable to Write values for ", com.belvovio.metadata.internal.array.TypeNames.getName(com.belvovio.metadata.internal.imaging.api.core.internal.enums.TiffFieldType.class, getType()), " Message : ", e.getMessage()}));
        }
    }

    protected abstract void readValue(DataReader dataStream, long offset, long count);

    public abstract long getSize(DataWriter stream);

    protected void copyTo(TiffDataType dataType)
    {
        dataType.tag = tag;
    }

    protected abstract TiffDataType createInstance();

    protected abstract void writeValue(DataWriter stream, long currentOffset);

    @Override
    public String toString()
    {
        String strValue = null;
        Object value = getValue();
        // An array value is written as a braced, comma-separated list, so [1, 2] becomes "{1, 2}";
        // any other non-null value uses its own toString.
        if (com.belvovio.metadata.internal.conversion.ObjectConverter.isInstanceOf(value, com.belvovio.metadata.internal.array.ArrayBase.class))
        {
            com.belvovio.metadata.internal.imaging.api.core.internal.ms.System.Text.StringResult sb = new com.belvovio.metadata.internal.imaging.api.core.internal.ms.System.Text.StringResult();
            sb.append('{');

            com.belvovio.metadata.internal.array.ArrayBase arr = com.belvovio.metadata.internal.conversion.ObjectConverter.coerce(value, com.belvovio.metadata.internal.array.ArrayBase.class);

            for (int i = 0; i < arr.getLength(); i++)
            {
                // Every element except the last is followed by ", "; the last one is followed by
                // the closing brace.
                if (i < arr.getLength() - 1)
                {
                    sb.appendFormat("{0}, ", new Object[]{arr.getValue(i)});
                }
                else
                {
                    sb.appendValue(arr.getValue(i));
                    sb.append('}');
                }
            }

            strValue = sb.toString();
        }
        else if (getValue() != null)
        {
            strValue = getValue().toString();
        }

        return com.belvovio.metadata.internal.array.StringUtils.concat(new String[]{"Tag: ", com.belvovio.metadata.internal.array.TypeNames.getName(com.belvovio.metadata.internal.imaging.api.core.internal.enums.TiffTag.class, getTag()), " Type: ", com.belvovio.metadata.internal.array.TypeNames.getName(com.belvovio.metadata.internal.imaging.api.core.internal.enums.TiffFieldType.class, getType()), " Count: ", com.belvovio.metadata.internal.imaging.api.core.internal.runtime.LongUtils.format(getCount()), " Value: ", strValue});
    }
}
