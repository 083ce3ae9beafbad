/*
 * Holds a tag's value as a raw byte array and moves it between an EXIF block and a writer. Up to
 * four bytes sit inline in the entry's four-byte value field: readValue reads them there and
 * writePadded pads them out to four. Longer arrays sit at an external offset, which readValue
 * follows and writeTo fills, returning the byte count so the caller can account for that space.
 */
package com.aspose.tasks.private_.tifftags;

import com.aspose.tasks.exceptions.NotSupportedException;
import com.aspose.tasks.private_.lang.TypeCasts;
import com.aspose.tasks.private_.exif.ExifBlock;
import com.aspose.tasks.private_.exif.ExifWriter;
import com.aspose.tasks.private_.arrays.ArrayCopier;
import com.aspose.tasks.private_.convert.SystemArray;
import com.aspose.tasks.private_.tiff.TiffTagValue;
import com.aspose.tasks.exceptions.ArgumentNullException;

public final class ByteTagValue extends ArrayTagValue
{
	private byte[] bytes;

	public ByteTagValue(int tagId)
	{
		// Only the low 16 bits of the id are kept, e.g. 0x1010F becomes 0x010F.
		super(tagId & 0xffff);
	}

	public final void setBytes(byte[] value)
	{
		this.bytes = value;
	}

	@Override
	public SystemArray getSystemArray()
	{
		return SystemArray.wrap(this.bytes);
	}

	@Override
	public long getElementSize()
	{
		return 1;
	}

	@Override
	public int getType()
	{
		return 1;
	}

	@Override
	public Object getValue()
	{
		return this.bytes;
	}

	@Override
	public void setValue(Object value)
	{
		if (value != null && !TypeCasts.isInstance(value, byte[].class))
		{
			throw new NotSupportedException("Only byte array is supported.");
		}

		this.bytes = TypeCasts.castTo(value, byte[].class);
	}

	@Override
	public long writeTo(ExifWriter dataStream)
	{
		if (dataStream == null)
		{
			throw new ArgumentNullException("dataStream");
		}

		long count = SystemArray.wrap(this.bytes).getLongLength();
		// Four or fewer bytes are stored inline, so nothing goes external and 0 is returned; for
		// 10 bytes all 10 are written and 10 is returned.
		if (this.bytes == null || count <= 4)
		{
			return 0;
		}
		
		dataStream.writeBytes(this.bytes);
		return count;
	}

	@Override
	protected void readValue(ExifBlock reader, long valueOffset, long count)
	{
		if (count <= 4)
		{
			this.bytes = reader.readBytes(valueOffset, count);
		}
		else
		{
			// The value field holds an unsigned 32-bit offset; if offset plus count runs past the
			// block length, bytes is left as it was.
			long offset = reader.readUInt32(valueOffset) & 0xffffffffL;
			if (offset + count <= reader.getLength())
			{
				this.bytes = reader.readBytes(offset, count);
			}
		}
	}

	@Override
	protected TiffTagValue newInstance()
	{
		return new ByteTagValue(this.getTagId());
	}

	@Override
	protected void copyTo(TiffTagValue target)
	{
		((ByteTagValue)target).bytes = ArrayCopier.copyOf(this.bytes);
		super.copyTo(target);
	}

	@Override
	protected void writePadded(ExifWriter writer)
	{
		writer.writeBytes(this.bytes);
		// Pads with 4 minus the length, e.g. 3 bytes get 1 zero byte.
		writer.writeBytes(new byte[(4 - (int)this.bytes.length)]);
	}
}
