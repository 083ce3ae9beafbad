/*
 * Holds a tag's value in a long[] whose elements are stored as 4 bytes each. Its layout rules
 * match the long value class, and only the reported type code differs. One element fits the inline
 * field. writeTo writes arrays of two or more to the external area and returns count times 4.
 * readValue follows the stored offset for those, after a bounds check against the block length.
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

public final class IfdArrayTagValue extends ArrayTagValue
{
	private long[] values;

	public IfdArrayTagValue(int tagId)
	{
		super(tagId & 0xffff);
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
		return 13;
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
		// Example: 3 values write 12 bytes; a single value or null returns 0 because it is stored
		// inline.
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
		// A single value is stored inline; more values are read from the stored offset.
		if (count == 1)
		{
			this.values = reader.readLongs(valueOffset, 1);
		}
		else
		{
			long offset = reader.readUInt32(valueOffset) & 0xffffffffL;
			// For offset 8 and count 5 the block needs at least 28 bytes; if it is shorter, values
			// is left as before.
			if (offset + count * 4 <= reader.getLength())
			{
				this.values = reader.readLongs(offset, count);
			}
		}
	}

	@Override
	protected TiffTagValue newInstance()
	{
		return new IfdArrayTagValue(this.getTagId());
	}

	@Override
	protected void copyTo(TiffTagValue target)
	{
		((IfdArrayTagValue)target).values = ArrayCopier.copyOf(this.values);
		super.copyTo(target);
	}

	@Override
	protected void writePadded(ExifWriter writer)
	{
		writer.writeLongs(this.values);
		// One value fills all 4 bytes, so the padding array is empty.
		writer.writeBytes(new byte[(4 - ((int)this.values.length * 4))]);
	}
}
