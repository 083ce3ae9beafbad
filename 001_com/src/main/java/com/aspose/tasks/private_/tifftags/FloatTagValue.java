/*
 * Holds a tag's value as an array of 4-byte floats. A single float fits the four-byte inline
 * field: readValue reads it in place and writePadded writes it, while writeTo writes nothing and
 * returns 0. Two or more floats live at an external offset that readValue follows and writeTo
 * fills, returning count times 4.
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

public final class FloatTagValue extends ArrayTagValue
{
	private float[] values;

	public FloatTagValue(int tagId)
	{
		super(tagId & 0xffff);
	}

	@Override
	public long getElementSize()
	{
		return 4;
	}

	@Override
	public SystemArray getSystemArray()
	{
		return SystemArray.wrap(this.values);
	}

	@Override
	public int getType()
	{
		return 11;
	}

	@Override
	public Object getValue()
	{
		return this.values;
	}

	@Override
	public void setValue(Object value)
	{
		if (value != null && !TypeCasts.isInstance(value, float[].class))
		{
			throw new NotSupportedException("Only float array is supported.");
		}

		this.values = TypeCasts.castTo(value, float[].class);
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
		// Example: 3 floats write 12 bytes and return 12; one float or a null array returns 0
		// because it is stored inline.
		if (this.values != null && count > 1)
		{
			dataStream.writeFloats(this.values);
			result = count * 4;
		}
		return result;
	}

	@Override
	protected void readValue(ExifBlock reader, long valueOffset, long count)
	{
		if (count == 1)
		{
			this.values = reader.readFloats(valueOffset, 1);
		}
		else
		{
			long offset = reader.readUInt32(valueOffset) & 0xffffffffL;
			// For offset 40 and count 3 the block needs at least 52 bytes; if it is shorter,
			// values keeps its earlier contents.
			if (offset + count * 4 <= reader.getLength())
			{
				this.values = reader.readFloats(offset, count);
			}
		}
	}

	@Override
	protected TiffTagValue newInstance()
	{
		return new FloatTagValue(this.getTagId());
	}

	@Override
	protected void copyTo(TiffTagValue target)
	{
		((FloatTagValue)target).values = ArrayCopier.copyOf(this.values);
		super.copyTo(target);
	}

	@Override
	protected void writePadded(ExifWriter writer)
	{
		writer.writeFloats(this.values);
		// Padding is 4 minus 4 bytes per value, so a single float gets no padding.
		writer.writeBytes(new byte[((int)(4 - (this.values.length * 4)))]);
	}
}
