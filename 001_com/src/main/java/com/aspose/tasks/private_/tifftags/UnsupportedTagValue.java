/*
 * Records a tag whose value this code cannot interpret. It keeps the source block, type, count and
 * an extra undefinedValue. The count, the type and a text description are available, and
 * newInstance can rebuild an equal record, while every method that reads, writes or sizes the
 * value throws NotSupportedException2. Such a tag therefore cannot pass through any serialization
 * step that needs its value.
 */
package com.aspose.tasks.private_.tifftags;

import com.aspose.tasks.exceptions.NotSupportedException2;
import com.aspose.tasks.private_.convert.EnumHelper;
import com.aspose.tasks.private_.system.NumberFormatter;
import com.aspose.tasks.private_.convert.StringFormatter;
import com.aspose.tasks.private_.exif.ExifBlock;
import com.aspose.tasks.private_.exif.ExifWriter;
import com.aspose.tasks.private_.tiffenums.TiffDataType;
import com.aspose.tasks.private_.tiffenums.TiffTag;
import com.aspose.tasks.private_.tiff.TiffTagValue;

public final class UnsupportedTagValue extends TiffTagValue
{
	private final long count;

	private final int type;

	private final ExifBlock source;

	private final long undefinedValue;

	public UnsupportedTagValue(ExifBlock source, int type, int tagId, long count, long undefinedValue)
	{
		// Unlike the typed value classes, the id is passed on unmasked here, while newInstance
		// masks it to 16 bits.
		super(tagId);
		this.source = source;
		this.count = count;
		this.type = type;
		this.undefinedValue = undefinedValue;
	}

	@Override
	public long getCount()
	{
		return this.count;
	}

	@Override
	public int getType()
	{
		// Only the low 16 bits of the stored type are reported.
		return this.type & 0xffff;
	}

	@Override
	public long getExternalSize()
	{
		throw new NotSupportedException2();
	}

	@Override
	public Object getValue()
	{
		throw new NotSupportedException2();
	}

	@Override
	public void setValue(Object value)
	{
		throw new NotSupportedException2();
	}

	@Override
	public long writeTo(ExifWriter dataStream)
	{
		throw new NotSupportedException2();
	}

	@Override
	public String toString()
	{
		// Builds text of the form "Tag: <tag name> Type: <type name> Count: <n> Undefined value:
		// <v>", with names resolved through EnumHelper.
		return StringFormatter.concat(new String[]{"Tag: ", EnumHelper.nameOf(TiffTag.class, this.getTagId()), " Type: ", 
			EnumHelper.nameOf(TiffDataType.class, this.getType()), " Count: ", NumberFormatter.format(this.getCount())
			, " Undefined value: ", NumberFormatter.format(this.undefinedValue)});
	}

	@Override
	protected void readValue(ExifBlock reader, long valueOffset, long count)
	{
		throw new NotSupportedException2();
	}

	@Override
	protected void writeValue(ExifWriter writer, long externalOffset)
	{
		throw new NotSupportedException2();
	}

	@Override
	protected TiffTagValue newInstance()
	{
		// The clone refers to the same source block and keeps the count, type and undefinedValue.
		return new UnsupportedTagValue(this.source, this.type, this.getTagId() & 0xffff, this.count
			, this.undefinedValue);
	}
}
