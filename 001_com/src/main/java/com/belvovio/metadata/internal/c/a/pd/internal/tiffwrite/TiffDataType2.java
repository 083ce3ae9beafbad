/*
 * Defines the shared form of one TIFF directory entry: a 16-bit tag, a type code, a value count
 * and the values, with subclasses supplying type, count, size and value handling. The static read
 * decodes an entry header and lets TiffTagRegistry pick the concrete subclass, falling back to
 * PaddingTag when the registry returns none. write emits the same header in the same order before
 * handing the values to the subclass. Entries sort by tag through compareTo, and copy relies on
 * each subclass's newInstance and copyFieldsTo.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.tiffwrite;

import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageException2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.UnsignedLongs;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffexceptions.TiffOptionsException;
import com.belvovio.metadata.internal.c.a.pd.internal.tagfactory.TiffTagRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffconstants.TiffTag;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffconstants.TiffType;
import com.belvovio.metadata.internal.c.a.pd.internal.tiffstream.TiffDataStream;
import com.belvovio.metadata.internal.tiff.value.PaddingTag;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.LongFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;

/**
 Base class of all TiffData types.
*/
public abstract class TiffDataType2 implements Comparable {
    /**
     * Raw tag number as read from or written to the stream. read assigns it after the registry
     * builds the instance, so it holds the stream's value whatever the subclass constructor set.
     */
    private int tag;

    /**
     Gets a value indicating the number of values for this instance.
    */
    public abstract long getCount();

	/**
	 Gets a TIFF tag which is always unsigned short.
	 
	 @return The tag.
	*/
	public int getRawTag()
	{
		return tag;
	}

    /**
     Gets a TIFF tag.
    */
    public int getTag()
    {
        // Passes the raw tag through toIntClamped. toString uses this form and compareTo applies
        // the same conversion, while write emits the raw field.
        return ValueConverter.toIntClamped(tag, 8);
    }

    protected TiffDataType2(int tag)
    {
        this.tag = tag;
    }

    /**
     Gets a type of this data.
    */
    public abstract int getType();

	/**
	 Gets a size of this instance (in bytes) and return the result as unsigned int.
	*/
	public long getSizeUnsigned() {
		return UnsignedLongs.toUnsigned(getSize());
	}

    /**
     Gets a size of this instance (in bytes).
    */
    public abstract long getSize();

    /**
     Gets the value.
    */
    public abstract Object getValue();
    public abstract void setValue(Object value);

    /**
     Gets a value indicating whether this has data.
    */
    public boolean hasData()
    {
        // An entry whose count is 0 reports no data.
        return (ValueConverter.toUnsignedLong(getCount(), 10) > 0);
    }

    /// Gets a value indicating whether this is tag from private directory.
    /// A true if private.
    boolean isPrivateTag()
    {
        // The comparison is strictly greater than 0x8000, so tag 0x8000 itself is not treated as
        // private.
        return (ValueConverter.toInt(tag, 8) > 0x8000);
    }

    /**
     Reads the specified data stream.
     
     @param dataStream The data stream.
    */
    public static TiffDataType2 read(TiffDataStream dataStream)
    {
        if (dataStream == null)
        {
            throw new ArgumentNullException3("dataStream");
        }

        int tag = 0;
        TiffDataStream stream = dataStream;
        try
        {
            // The header is read in the order tag, type, count, matching what write emits. tag is
            // declared outside the try, so a failure after it is read still names it in the
            // message, and a failure before that reports 0.
            tag = stream.readUInt16();
            int type = stream.readUInt16();
            long count = stream.readUInt32();

            TiffDataType2 dataType = TiffTagRegistry.create(type, tag);
            if (dataType == null)
            {
                // When no type is registered, the next 4 bytes are read as the value offset and
                // passed to PaddingTag, whose values are then not read here.
                long valueOffset = stream.readUInt32();
                dataType = new PaddingTag(dataStream, type, tag, count, valueOffset);
            }

            dataType.tag = tag;

            if (!ValueConverter.isInstanceOf(dataType, PaddingTag.class))
            {
                // The count from the header is passed as readValues' second argument.
                dataType.readValues(dataStream, count);
            }

            return dataType;
        }
        catch (RuntimeException ex)
        {
            // Any runtime failure, including one from the registry or a subclass, is rethrown as
            // ImageException2 carrying the tag number and the original message, without the
            // original exception as its cause.
            throw new ImageException2(StringHelper.concat(new String[] { "Unable to read values for ", IntFormatter.format(ValueConverter.toIntClamped(tag, 8)), " tag. Message : ", ex.getMessage() }));
        }
    }

    @Override
    public int compareTo(Object obj)
    {
        if (!ValueConverter.isInstanceOf(obj, TiffDataType2.class))
        {
            throw new TiffOptionsException("Expected TiffDataType type.");
        }

        TiffDataType2 other = (TiffDataType2) obj;
        // Orders entries by ascending tag, e.g. tag 256 against 257 gives -1. An argument that is
        // not a TiffDataType2 raises TiffOptionsException instead of a ClassCastException.
        return (ValueConverter.toIntClamped(tag, 8) - ValueConverter.toIntClamped(other.tag, 8));
    }

    public TiffDataType2 copy()
    {
        // At this level copyFieldsTo carries only the tag, so a subclass that holds values must
        // override copyFieldsTo for its copies to keep them.
        TiffDataType2 clone = newInstance();
        copyFieldsTo(clone);
        return clone;
    }

    /**
     Writes the specified data stream.
     
     @param dataStream The data stream.
     @param currentStreamOffset The current stream offset.
    */
    public void write(TiffDataStream dataStream, long currentStreamOffset)
    {
        if (dataStream == null)
        {
            throw new ArgumentNullException3("dataStream");
        }

        try
        {
            TiffDataStream stream = dataStream;
            stream.writeUInt16(tag);
            stream.writeUInt16(getType());
            stream.writeUInt32(getCount());

            // The header is written before the values, in the tag, type, count order that read
            // expects. Any runtime failure is rewrapped as ImageException naming the TiffType.
            writeValues(dataStream, currentStreamOffset);
        }
        catch (RuntimeException ex)
        {
            throw new ImageException(StringHelper.concat(new String[] { "Unable to Write values for ", EnumUtils.getName(TiffType.class, getType()), " Message : ", ex.getMessage() }));
        }
    }

    /**
     Reads the value.
     
     @param dataStream The data stream.
    */
    public abstract long readValue(TiffDataStream dataStream);

    @Override
    public String toString()
    {
        String value = null;
        Object objVal = getValue();

        // Array values print as a braced, comma-separated list, e.g. 1, 2, 3 becomes {1, 2, 3}.
        // The closing brace is appended together with the last element.
        if (ValueConverter.isInstanceOf(objVal, ManagedArray.class))
        {
            TextBuilder stringBuilder = new TextBuilder();
            stringBuilder.append('{');
            ManagedArray valueArray = ValueConverter.castTo(objVal, ManagedArray.class);
            for (int i = 0; i < valueArray.getLength(); i++)
            {
                if (i < valueArray.getLength() - 1)
                {
                    stringBuilder.appendFormat("{0}, ", new Object[] { valueArray.getValue(i) });
                }
                else
                {
                    stringBuilder.append(valueArray.getValue(i));
                    stringBuilder.append('}');
                }
            }

            value = stringBuilder.toString();
        }
        else if (getValue() != null)
        {
            value = getValue().toString();
        }

        return StringHelper.concat(new String[] { "Tag: ", EnumUtils.getName(TiffTag.class, getTag()), " Type: ", EnumUtils.getName(TiffType.class, getType()), " Count: ", LongFormatter.format(getCount()), " Value: ", value });
    }

    protected abstract void readValues(TiffDataStream dataStream, long currentStreamOffset);

    protected abstract void writeValues(TiffDataStream dataStream, long currentStreamOffset);

    protected void copyFieldsTo(TiffDataType2 other)
    {
        other.tag = tag;
    }

    protected abstract TiffDataType2 newInstance();
}
