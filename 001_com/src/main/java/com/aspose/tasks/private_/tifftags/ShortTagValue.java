/*
 * Holds a tag's value as 2-byte unsigned shorts kept in an int[]. Up to two values fill the
 * four-byte inline field: readValue reads them in place and writePadded writes them with zero
 * padding. Three or more sit at an external offset, which readValue follows after a bounds check
 * and writeTo fills, returning count times 2. getValues and setValues pass the array reference
 * directly.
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

public final class ShortTagValue extends ArrayTagValue
{
	private int[] values;

	public ShortTagValue(int tagId)
	{
		super(tagId & 0xffff);
	}

	public final int[] getValues()
	{
		return this.values;
	}

	public final void setValues(int[] value)
	{
		this.values = value;
	}

	@Override
	public long getElementSize()
	{
		return 2;
	}

	@Override
	public SystemArray getSystemArray()
	{
		return SystemArray.wrap(this.values);
	}

	@Override
	public int getType()
	{
		return 3;
	}

	@Override
	public Object getValue()
	{
		return this.values;
	}

	@Override
	public void setValue(Object value)
	{
		if (value != null && !TypeCasts.isInstance(value, int[].class))
		{
			throw new NotSupportedException("Only ushort array is supported.");
		}

		this.values = TypeCasts.castTo(value, int[].class);
	}

	@Override
	public long writeTo(ExifWriter dataStream)
	{
		if (dataStream == null)
		{
			throw new ArgumentNullException("dataStream");
		}

		long result = 0;
		long count = SystemArray.wrap(this.values).getLongLength();
		// Example: 5 values write 10 bytes and return 10; two or fewer, or null, return 0 because
		// they are stored inline.
		if (this.values != null && count > 2)
		{
			dataStream.writeUShorts(this.values);
			result = count * 2;
		}
		return result;
	}

	@Override
	protected void readValue(ExifBlock reader, long valueOffset, long count)
	{
		// A count of 1 or 2 uses 2 or 4 bytes, so it is read directly from the value field instead
		// of through an offset.
		if (count <= 2)
		{
			this.values = reader.readUShorts(valueOffset, count);
		}
		else
		{
			long offset = reader.readUInt32(valueOffset) & 0xffffffffL;
			// For offset 300 and count 4 the block must reach 308 bytes; if it is shorter, values
			// stays as it was.
			if (offset + count * 2 <= reader.getLength())
			{
				this.values = reader.readUShorts(offset, count);
			}
		}
	}

	@Override
	protected TiffTagValue newInstance()
	{
		return new ShortTagValue(this.getTagId());
	}

	@Override
	protected void copyTo(TiffTagValue target)
	{
		((ShortTagValue)target).values = ArrayCopier.copyOf(this.values);
		super.copyTo(target);
	}

	@Override
	protected void writePadded(ExifWriter writer)
	{
		writer.writeUShorts(this.values);
		// Padding is 4 minus 2 bytes per value: one value gets 2 zero bytes and two values get
		// none.
		writer.writeBytes(new byte[((int)(4 - (2 * SystemArray.wrap(this.values).getLongLength())))]);
	}
}
