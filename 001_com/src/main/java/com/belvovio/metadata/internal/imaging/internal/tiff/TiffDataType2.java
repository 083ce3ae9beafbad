/*
 * Base type for one TIFF directory entry: a raw tag number plus a typed value that subclasses
 * hold. The static read method parses the tag, field type and count from a stream. It then picks a
 * subclass through TiffDataFactory, or falls back to UnknownTiffDataType when the factory returns
 * null, and hands the stream and count to that subclass. write emits the same three fields and
 * lets the subclass fill the value field through writeValueData. Entries compare by tag id, and
 * copy combines the subclass's createCopy with copyTo.
 */
package com.belvovio.metadata.internal.imaging.internal.tiff;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.LongFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.GeometryUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.extended.ExtendedCodedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.TiffFieldType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.TiffTag;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingStateException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories.TiffDataFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.datatypes.UnknownTiffDataType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.ByteStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public abstract class TiffDataType2 implements Comparable
{
    /**
     * Raw tag number, not final because read assigns it after the factory call and copyTo carries
     * it into copies.
     */
    private int tagId;

    protected TiffDataType2(int tagId)
    {
        this.tagId = tagId;
    }

    public abstract long getCount();

    public int getTagId()
    {
        return this.tagId;
    }

    public int getTag()
    {
        return TypeCast.toInt(this.tagId, 8);
    }

    /**
     * Gets the data type.
     */
    public abstract int getDataType();

    /**
     * Returns offset aligned total size.
     */
    public long getAlignedSize()
    {
        // The aligned size is derived from getByteSize through GeometryUtils.appendCheckDigit.
        // TiffIfd advances each value offset by this amount, and TiffSubIfdEntry pads its output
        // from getByteSize up to it.
        return GeometryUtils.appendCheckDigit(getByteSize());
    }

    /**
     * Gets the size of data value in bytes.
     */
    public abstract long getByteSize();


    public abstract Object getValue();

    public abstract void setValue(Object value);

    public boolean hasValue()
    {
        // A count of zero means no value; TiffIfd then writes neither the entry's record nor its
        // data.
        return TypeCast.toUInt32(getCount(), 10) > 0;
    }

    boolean isPrivateTag()
    {
        // The comparison is strictly greater than 0x8000, so tag 0x8000 itself is not private
        // while 0x8001 is.
        return TypeCast.toUInt16(tagId, 8) > 0x8000;
    }

    public static TiffDataType2 read(ByteStreamReader stream)
    {
        // Fields are consumed in a fixed order: tag (2 bytes), field type (2 bytes), count (4
        // bytes), leaving the stream at the value field.
        if (stream == null) throw new ArgumentNullException("dataStream");

        TiffDataType2 data;
        ByteStreamReader dataStream = stream;
        int tagType = dataStream.readUInt16();
        int dataType = dataStream.readUInt16();
        long count = dataStream.readUInt32();

        // The factory chooses a subclass from field type and tag. A null result means the type is
        // not known, so the 4-byte value field is read here and kept as is in UnknownTiffDataType.
        data = TiffDataFactory.create(dataType, tagType);
        if (data == null)
        {
            long value = dataStream.readUInt32();
            data = new UnknownTiffDataType(stream, dataType, tagType, count, value);
        }
        // The tag id is assigned after creation, overriding whatever the factory or the
        // UnknownTiffDataType constructor set.
        data.tagId = tagType;
        // Unknown entries skip writeValue because their value field was already consumed above.
        // Every other subclass receives the stream at the value field together with the count.
        if (!TypeCast.isInstanceOf(data, UnknownTiffDataType.class))
            data.writeValue(stream, count);
        return data;
    }

    @Override
    public int compareTo(Object obj)
    {
        // Arguments that are not entries throw instead of returning a sign, so a list mixing other
        // types cannot be ordered.
        if (!TypeCast.isInstanceOf(obj, TiffDataType2.class))
        {
            throw new ExtendedCodedException("Expected TiffDataType type.");
        }
        TiffDataType2 data = (TiffDataType2) obj;
        // Plain subtraction of tag ids gives the sign. For tags 0x0100 and 0x0101 the result is
        // -1, so the lower tag sorts first.
        return TypeCast.toInt(tagId, 8) - TypeCast.toInt(data.tagId, 8);
    }

    /**
     * Returns a deep copy of this instance.
     */
    public TiffDataType2 copy()
    {
        // createCopy supplies a fresh instance of the concrete type, and copyTo fills it in.
        TiffDataType2 dataType = createCopy();
        copyTo(dataType);
        return dataType;
    }

    /**
     * Writes the data to the specified stream.
     */
    public void write(ByteStreamReader stream, long position)
    {
        // Fields are written in the same order read consumes them. The value field's content is
        // left to writeValueData, which receives the offset TiffIfd reserved for this entry's
        // data.
        if (stream == null) throw new ArgumentNullException("dataStream");

        try
        {
            stream.writeUInt16(tagId);
            stream.writeUInt16(getDataType());
            stream.writeUInt32(getCount());
            writeValueData(stream, position);
        }
        catch (RuntimeException e)
        {
            // Any runtime failure is rethrown as ImagingStateException naming the field type; only
            // the cause's message is carried over.
            throw new ImagingStateException(StringHelper.concatAll(new String[]{"Unable to Write values for ",
                    EnumBase.getName(TiffFieldType.class, getDataType()), " Message : ", e.getMessage()}));
        }
    }

    /**
     * Writes the data value.
     * @param stream The stream.
     */
    public abstract long writeData(ByteStreamReader stream);

    @Override
    public String toString()
    {
        String value = null;
        final Object valueObject = this.getValue();
        // Array values print as a braced, comma-separated list, for example {1, 2, 3}; other
        // non-null values use their own toString.
        if (TypeCast.isInstanceOf(valueObject, SystemArray.class))
        {
            final TextBuilder sb = new TextBuilder();
            sb.appendChar('{');
            final SystemArray arr = TypeCast.tryCast(valueObject, SystemArray.class);
            for (int i = 0; i < arr.getLength(); i++)
            {
                if (i < (arr.getLength() - 1))
                {
                    sb.appendFormat("{0}, ", new Object[]{arr.getValueAt(i)});
                }
                else
                {
                    sb.appendObject(arr.getValueAt(i));
                    sb.appendChar('}');
                }
            }
            value = sb.toString();
        }
        else if (this.getValue() != null)
        {
            value = this.getValue().toString();
        }
        return StringHelper.concatAll(new String[]{"Tag: ", EnumBase.getName(TiffTag.class, getTag()),
                " Type: ", EnumBase.getName(TiffFieldType.class, getDataType()), " Count: ",
                LongFormatter.formatLong(getCount()), " Value: ", value});
    }

    protected abstract void writeValue(ByteStreamReader stream, long count);

    protected abstract void writeValueData(ByteStreamReader stream, long position);

    /**
     * The base only copies the tag id, so any subclass state has to be copied by an override of
     * this method.
     */
    protected void copyTo(TiffDataType2 dataType)
    {
        dataType.tagId = tagId;
    }

    protected abstract TiffDataType2 createCopy();
}
