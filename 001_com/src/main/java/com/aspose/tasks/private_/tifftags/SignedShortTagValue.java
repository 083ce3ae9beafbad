/*
 * Holds a tag's value as signed 16-bit shorts in a short[], 2 bytes each. Up to two values fill
 * the four-byte inline field: readValue reads them in place and writePadded writes them with zero
 * padding. Three or more live at an external offset, which readValue follows after a bounds check
 * and writeTo fills, returning count times 2.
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

public final class SignedShortTagValue extends ArrayTagValue
{
	private short[] values;

	public SignedShortTagValue(int tagId)
	{
		super(tagId & 0xffff);
	}

	@Override
	public SystemArray getSystemArray()
	{
		return SystemArray.wrap(this.values);
	}

	@Override
	public int getType()
	{
		return 8;
	}

	@Override
	public long getElementSize()
	{
		return 2;
	}

	@Override
	public Object getValue()
	{
		return this.values;
	}

	@Override
	public void setValue(Object value)
	{
		if (value != null && !TypeCasts.isInstance(value, short[].class))
		{
			throw new NotSupportedException("Only signed short array is supported.");
		}

		this.values = TypeCasts.castTo(value, short[].class);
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
		// Example: 4 values write 8 bytes and return 8; two or fewer, or null, return 0 because
		// they are stored inline.
		if (this.values != null && count > 2)
		{
			dataStream.writeShorts(this.values);
			result = count * 2;
		}
		return result;
	}

	@Override
	protected void readValue(ExifBlock reader, long valueOffset, long count)
	{
		// One or two shorts take 2 or 4 bytes, so they are read straight from the value field.
		if (count <= 2)
		{
			this.values = reader.readShorts(valueOffset, count);
		}
		else
		{
			long offset = reader.readUInt32(valueOffset) & 0xffffffffL;
			// For offset 50 and count 3 the block must reach 56 bytes; if it is shorter, values
			// keeps its previous contents.
			if (offset + count * 2 <= reader.getLength())
			{
				this.values = reader.readShorts(offset, count);
			}
		}
	}

	@Override
	protected TiffTagValue newInstance()
	{
		return new SignedShortTagValue(this.getTagId());
	}

	@Override
	protected void copyTo(TiffTagValue target)
	{
		((SignedShortTagValue)target).values = ArrayCopier.copyOf(this.values);
		super.copyTo(target);
	}

	@Override
	protected void writePadded(ExifWriter writer)
	{
		writer.writeShorts(this.values);
		// Padding is 4 minus 2 bytes per value: one value gets 2 zero bytes and two get none.
		writer.writeBytes(new byte[((int)(4 - (2 * SystemArray.wrap(this.values).getLongLength())))]);
	}
}
