/*
 * Holds a TIFF tag's value as raw bytes and moves it between the tag entry and the stream. Values
 * of at most four bytes sit inline in the entry, so getDataSize reports zero for them, readData
 * reads them in place and writeData pads them to four bytes. Longer values are stored elsewhere:
 * readOffset writes their bytes and writeData writes the offset where they begin.
 */
package com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes;

import com.belvovio.metadata.internal.imaging.codecs.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.codecs.ms.System.BlobFunction;
import com.belvovio.metadata.internal.imaging.codecs.ms.lang.Operators;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.ArrayUtil;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffTag;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.MetafileRecord;

public final class ByteArrayTag extends TiffTag
{
	/**
	 * Null means no value; getCount then reports 0.
	 */
	private byte[] data;

	public ByteArrayTag(int tagId)
	{
		super(tagId);
	}

	public byte[] getData()
	{
		return data;
	}
	public void setData(byte[] value)
	{
		data = value;
	}

	@Override
	public long getCount()
	{
		long count = 0L;

		if (data != null)
		{
			count = Operators.castToUInt32(data.length,9);
		}

		return count;
	}

	@Override
	public int getTagType()
	{
		// TIFF UNDEFINED field type
		return 7;
	}

	/**
	 * Example: three bytes give 0 because they fit in the entry's four-byte field, while ten bytes
	 * give 10.
	 */
	@Override
	public long getDataSize()
	{
		long count = getCount();
		if (Operators.castToUInt32(count,10) <= 4L)
		{
			count = 0L;
		}
		return count;
	}

	@Override
	public Object getValue()
	{
		return data;
	}
	/**
	 * Null is accepted and clears the value; anything other than a byte array throws BlobFunction
	 * before data is touched.
	 */
	@Override
	public void setValue(Object value)
	{
		if(value != null && !Operators.is(value, byte[].class))
		{
			throw new BlobFunction("Only byte array is supported.");
		}
		
		data = Operators.as(value, byte[].class);
	}

	/**
	 * Despite its name this writes the bytes, and only when there are more than four. It returns
	 * the number written, so the result agrees with getDataSize.
	 */
	@Override
	public long readOffset(MetafileRecord stream)
	{
		if (stream == null)
		{
			throw new ArgumentNullException("dataStream");
		}

		long count = 0L;

		if (data != null && data.length > 4)
		{
			stream.write(data);
			count = Operators.castToUInt32(data.length,9);
		}

		return count;
	}

	/**
	 * Example: count 3 reads three bytes straight from the entry; count 10 first reads a 32-bit
	 * offset, seeks there and then reads ten bytes.
	 */
	@Override
	protected void readData(MetafileRecord stream, long count)
	{
		if (Operators.castToUInt32(count,10) <= 4L)
		{
			data = new byte[(int)Operators.castToUInt32(count,10)];
			stream.read(data);
		}
		else
		{
			stream.seek(Operators.castToInt64(stream.readUInt32(),10), 0);
			data = stream.readBytes(count);
		}
	}

	@Override
	protected void writeData(MetafileRecord stream, long offset)
	{
		if (Operators.castToUInt32(getCount(),10) > 4L)
		{
			stream.writeULong(offset); // specifies the offset in bytes where the value(s) for this tag begin
		}
		else
		{
			// Pads with zeros to fill the four-byte field: two bytes of data are followed by two
			// zero bytes.
			if (data != null)
			{
				stream.write(data);
				stream.write(new byte[4 - data.length]);
			}
			else
			{
				//write in case data is null
				stream.write(new byte[4]);
			}
		}
	}

	@Override
	protected TiffTag newInstance()
	{
		return new ByteArrayTag(this.getTagId());
	}

	/**
	 * The cast requires a ByteArrayTag, such as the one newInstance produces. The byte array comes
	 * from ArrayUtil.copyBytes before the base class copies its own fields.
	 */
	@Override
	protected void copyFieldsTo(TiffTag tag)
	{
		((ByteArrayTag) tag).data = ArrayUtil.copyBytes(this.data);
		super.copyFieldsTo(tag);
	}
}
