/*
 * Holds a tag's value in a long[] whose elements are stored as 4 bytes each. getValues and
 * setValues hand the array reference in and out directly. One value is read from and padded into
 * the four-byte inline field. Two or more live at an external offset: readValue follows it after a
 * bounds check, and writeTo writes them there and returns count times 4.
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

public final class LongTagValue extends ArrayTagValue
{
	private long[] values;

	public LongTagValue(int tagId)
	{
		super(tagId & 0xffff);
	}

	public final long[] getValues()
	{
		return this.values;
	}

	public final void setValues(long[] value)
	{
		this.values = value;
	}

	@Override
	public SystemArray getSystemArray()
	{
		return SystemArray.wrap(this.values);
	}

	@Override
	public long getElementSize()
	{
		return 4;
	}

	@Override
	public int getType()
	{
		return 4;
	}

	@Override
	public Object getValue()
	{
		return this.values;
	}

	@Override
	public void setValue(Object value)
	{
		if (value != null && !TypeCasts.isInstance(value, long[].class))
		{
			throw new NotSupportedException("Only uint array is supported.");
		}

		this.values = TypeCasts.castTo(value, long[].class);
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
		// Example: 4 values write 16 bytes and return 16; one value or a null array returns 0
		// because it sits inline.
		if (this.values != null && count > 1)
		{
			dataStream.writeLongs(this.values);
			result = count * 4;
		}
		return result;
	}

	@Override
	protected void readValue(ExifBlock reader, long valueOffset, long count)
	{
		if (count == 1)
		{
			this.values = reader.readLongs(valueOffset, 1);
		}
		else
		{
			long offset = reader.readUInt32(valueOffset) & 0xffffffffL;
			// The offset is read as unsigned; for offset 200 and count 2 the block must reach 208
			// bytes, else values stays unchanged.
			if (offset + count * 4 <= reader.getLength())
			{
				this.values = reader.readLongs(offset, count);
			}
		}
	}

	@Override
	protected TiffTagValue newInstance()
	{
		return new LongTagValue(this.getTagId());
	}

	@Override
	protected void copyTo(TiffTagValue target)
	{
		((LongTagValue)target).values = ArrayCopier.copyOf(this.values);
		super.copyTo(target);
	}

	@Override
	protected void writePadded(ExifWriter writer)
	{
		writer.writeLongs(this.values);
		// Padding is 4 minus 4 bytes per value, so one value gets none.
		writer.writeBytes(new byte[(4 - ((int)this.values.length * 4))]);
	}
}
