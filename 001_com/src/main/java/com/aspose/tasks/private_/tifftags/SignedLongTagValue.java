/*
 * Holds a tag's value as signed 32-bit integers in an int[], 4 bytes each. One value fits the
 * four-byte inline field, so readValue reads it in place and writePadded writes it there. Two or
 * more live at an external offset, which readValue follows after a bounds check and writeTo fills,
 * returning 4 times the count. copyTo uses ArrayCopier.copyOfSigned to build the clone's array.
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

public final class SignedLongTagValue extends ArrayTagValue
{
	private int[] values;

	public SignedLongTagValue(int tagId)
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
		return 9;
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
			throw new NotSupportedException("Only signed integer array is supported.");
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
		// Example: 3 values write 12 bytes and return 12; one value or a null array returns 0
		// because it sits inline.
		if (this.values != null && count > 1)
		{
			dataStream.writeInts(this.values);
			result = 4 * count;
		}
		return result;
	}

	@Override
	protected void readValue(ExifBlock reader, long valueOffset, long count)
	{
		if (count == 1)
		{
			this.values = reader.readInts(valueOffset, 1);
		}
		else
		{
			long offset = reader.readUInt32(valueOffset) & 0xffffffffL;
			// For offset 16 and count 2 the block must be at least 24 bytes long; otherwise values
			// is left unchanged.
			if (offset + count * 4 <= reader.getLength())
			{
				this.values = reader.readInts(offset, count);
			}
		}
	}

	@Override
	protected TiffTagValue newInstance()
	{
		return new SignedLongTagValue(this.getTagId());
	}

	@Override
	protected void copyTo(TiffTagValue target)
	{
		((SignedLongTagValue)target).values = ArrayCopier.copyOfSigned(this.values);
		super.copyTo(target);
	}

	@Override
	protected void writePadded(ExifWriter writer)
	{
		writer.writeInts(this.values);
		// Padding is 4 minus 4 bytes per value, so a single value gets an empty padding array.
		writer.writeBytes(new byte[((int)(4 - (4 * SystemArray.wrap(this.values).getLongLength())))]);
	}
}
