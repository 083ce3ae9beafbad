/*
 * Holds a tag's value as an array of TiffRational elements, 8 bytes each, so no element ever fits
 * the four-byte inline field. readValue therefore always reads from the stored offset, and writeTo
 * always writes external data and returns its size. writePadded accepts only an empty array.
 * getValues and setValues pass the array reference directly, while copyTo gives the clone a new
 * array that refers to the same elements.
 */
package com.aspose.tasks.private_.tifftags;

import com.aspose.tasks.exceptions.NotSupportedException;
import com.aspose.tasks.exceptions.NotSupportedException2;
import com.aspose.tasks.private_.lang.TypeCasts;
import com.aspose.tasks.private_.exif.ExifBlock;
import com.aspose.tasks.private_.exif.ExifWriter;
import com.aspose.tasks.private_.convert.SystemArray;
import com.aspose.tasks.private_.tiff.TiffRational;
import com.aspose.tasks.private_.tiff.TiffTagValue;
import com.aspose.tasks.exceptions.ArgumentNullException;

public final class RationalTagValue extends ArrayTagValue
{
	private TiffRational[] values;

	public RationalTagValue(int tagId)
	{
		super(tagId & 0xffff);
	}

	public final TiffRational[] getValues()
	{
		return this.values;
	}

	public final void setValues(TiffRational[] value)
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
		return 8;
	}

	@Override
	public int getType()
	{
		return 5;
	}

	@Override
	public Object getValue()
	{
		return this.values;
	}

	@Override
	public void setValue(Object value)
	{
		if (value != null && !TypeCasts.isInstance(value, TiffRational[].class))
		{
			throw new NotSupportedException("Only TiffRational array is supported.");
		}

		this.values = TypeCasts.castTo(value, TiffRational[].class);
	}

	@Override
	public long writeTo(ExifWriter dataStream)
	{
		if (dataStream == null)
		{
			throw new ArgumentNullException("dataStream");
		}

		// An empty value is written as a single default rational.
		TiffRational[] value = this.values;
		if (this.values == null || this.values.length == 0)
		{
			value = new TiffRational[] { new TiffRational() };
		}

		dataStream.writeRationals(value);
		// Size is element count times 8, e.g. 2 rationals give 16; an empty value, written as one
		// default rational, gives 8.
		return SystemArray.wrap(value).getLongLength() * 8;
	}

	@Override
	protected void readValue(ExifBlock reader, long valueOffset, long count)
	{
		// For offset 64 and count 3 the block must be at least 88 bytes long; otherwise values
		// keeps its previous array.
		long offset = reader.readUInt32(valueOffset) & 0xffffffffL;
		if (offset + count * 8 <= reader.getLength())
		{
			this.values = reader.readRationals(offset, count);
		}
	}

	@Override
	protected TiffTagValue newInstance()
	{
		return new RationalTagValue(this.getTagId());
	}

	@Override
	protected void copyTo(TiffTagValue target)
	{
		((RationalTagValue)target).values = RationalTagValue.copyRationals(this.values);
		super.copyTo(target);
	}

	@Override
	protected void writePadded(ExifWriter writer)
	{
		// A rational never fits four bytes, so only an empty array comes here, written as zeros.
		if (this.values.length != 0)
			throw new NotSupportedException2("The tag value cannot fit 4 bytes.");
		writer.writeBytes(new byte[4]);
	}

	// Copies the array itself; the elements are shared.
	private static TiffRational[] copyRationals(TiffRational[] source)
	{
		TiffRational[]result = null;
		if (source != null)
		{
			result = new TiffRational[source.length];
			// The counter is masked to 32 unsigned bits before the comparison, so it simply runs
			// from 0 up to length minus 1.
			for(long i = 0; ((long)(i & 0xffffffffL)) < source.length; i++)
			{
				result[((int)i)] = source[((int)i)];
			}
		}
		return result;
	}
}
