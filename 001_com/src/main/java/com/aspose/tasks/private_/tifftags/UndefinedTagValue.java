/*
 * Holds an opaque byte payload for a tag and extends the base tag class directly, so it defines
 * its own count, external size and value-field writing. The count is the byte length. Payloads of
 * four bytes or fewer go inline in the four-byte value field. Longer payloads go to the external
 * area: getExternalSize reports their size, writeTo writes them and writeValue stores their
 * offset. readValue mirrors this split.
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

public final class UndefinedTagValue extends TiffTagValue
{
	private byte[] bytes;

	public UndefinedTagValue(int tagId)
	{
		super(tagId & 0xffff);
	}

	public final void setBytes(byte[] value)
	{
		this.bytes = value;
	}

	@Override
	public long getCount()
	{
		long value = 0;
		if (this.bytes != null)
		{
			// The length is masked as unsigned; a null payload leaves the count at 0.
			value = this.bytes.length & 0xffffffffL;
		}
		return value;
	}

	@Override
	public int getType()
	{
		return 7;
	}

	@Override
	public long getExternalSize()
	{
		long result = this.getCount();
		// Payloads of up to four bytes need no external space, e.g. 3 bytes give 0 and 9 bytes
		// give 9.
		if ((result & 0xffffffffL) <= 4)
		{
			result = 0;
		}
		return result;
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
		// This matches getExternalSize: nothing is written for four or fewer bytes, and 12 bytes
		// are written with 12 returned.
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
		// Up to four bytes are stored inline; longer data is read from the stored offset.
		if (count <= 4)
		{
			this.bytes = reader.readBytes(valueOffset, count);
		}
		else
		{
			long offset = reader.readUInt32(valueOffset) & 0xffffffffL;
			// For offset 500 and count 10 the block must reach 510 bytes; otherwise bytes keeps
			// its previous value.
			if (offset + count <= reader.getLength())
			{
				this.bytes = reader.readBytes(offset, count);
			}
		}
	}

	@Override
	protected void writeValue(ExifWriter writer, long externalOffset)
	{
		// Here the value field holds the external offset where writeTo placed the payload.
		if ((this.getCount() & 0xffffffffL) > 4)
		{
			writer.writeUInt32(externalOffset & 0xffffffffL);
		}
		else if (this.bytes != null)
		{
			writer.writeBytes(this.bytes);
			// Inline bytes are padded to 4, e.g. 2 bytes get 2 zero bytes, and a null payload
			// below becomes 4 zero bytes.
			writer.writeBytes(new byte[(4 - this.bytes.length)]);
		}
		else
		{
			writer.writeBytes(new byte[4]);
		}
	}

	@Override
	protected TiffTagValue newInstance()
	{
		return new UndefinedTagValue(this.getTagId());
	}

	@Override
	protected void copyTo(TiffTagValue target)
	{
		((UndefinedTagValue)target).bytes = ArrayCopier.copyOf(this.bytes);
		super.copyTo(target);
	}
}
