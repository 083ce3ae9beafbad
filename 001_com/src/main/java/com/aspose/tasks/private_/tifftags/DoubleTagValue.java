/*
 * Holds a tag's value as an array of 8-byte doubles. Because even one element is larger than the
 * four-byte inline field, readValue always follows the stored offset and writeTo always writes
 * external data, returning its size in bytes. writePadded refuses outright. copyTo fills a fresh
 * instance from newInstance with ArrayCopier's copy of the array, then lets the base class copy
 * its part.
 */
package com.aspose.tasks.private_.tifftags;

import com.aspose.tasks.exceptions.NotSupportedException;
import com.aspose.tasks.exceptions.NotSupportedException2;
import com.aspose.tasks.private_.lang.TypeCasts;
import com.aspose.tasks.private_.exif.ExifBlock;
import com.aspose.tasks.private_.exif.ExifWriter;
import com.aspose.tasks.private_.arrays.ArrayCopier;
import com.aspose.tasks.private_.convert.SystemArray;
import com.aspose.tasks.private_.tiff.TiffTagValue;
import com.aspose.tasks.exceptions.ArgumentNullException;

public final class DoubleTagValue extends ArrayTagValue
{
	private double[] values;

	public DoubleTagValue(int tagId)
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
		return 12;
	}

	@Override
	public long getElementSize()
	{
		return 8;
	}

	@Override
	public Object getValue()
	{
		return this.values;
	}

	@Override
	public void setValue(Object value)
	{
		if (value != null && !TypeCasts.isInstance(value, double[].class))
		{
			throw new NotSupportedException("Only double array is supported.");
		}

		this.values = TypeCasts.castTo(value, double[].class);
	}

	@Override
	public long writeTo(ExifWriter dataStream)
	{
		if (dataStream == null)
		{
			throw new ArgumentNullException("dataStream");
		}

		// An empty value is written as a single zero.
		double[] value = this.values;
		if (this.values == null || this.values.length == 0)
		{
			value = new double[]{0d};
		}

		dataStream.writeDoubles(value);
		// Size is element count times 8, e.g. 3 values give 24, and an empty or null array,
		// written as one zero, gives 8.
		return SystemArray.wrap(value).getLongLength() * 8;
	}

	@Override
	protected void readValue(ExifBlock reader, long valueOffset, long count)
	{
		// The entry holds an unsigned offset; for offset 100 and count 2 the block must be at
		// least 116 bytes long, otherwise values stays unchanged.
		long offset = reader.readUInt32(valueOffset) & 0xffffffffL;
		if (offset + count * 8 <= reader.getLength())
		{
			this.values = reader.readDoubles(offset, count);
		}
	}

	@Override
	protected TiffTagValue newInstance()
	{
		return new DoubleTagValue(this.getTagId());
	}

	@Override
	protected void copyTo(TiffTagValue target)
	{
		((DoubleTagValue)target).values = ArrayCopier.copyOf(this.values);
		super.copyTo(target);
	}

	@Override
	protected void writePadded(ExifWriter writer)
	{
		throw new NotSupportedException2("The tag value cannot fit 4 bytes.");
	}
}
