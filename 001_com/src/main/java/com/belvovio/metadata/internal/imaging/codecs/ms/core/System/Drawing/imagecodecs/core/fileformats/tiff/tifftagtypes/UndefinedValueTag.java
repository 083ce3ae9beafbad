/*
 * Keeps the parts of a tag entry as they were found: its type, id, count and a 32-bit value,
 * together with the stream it was read from. getCount and getTagType report these values, toString
 * describes them, and newInstance rebuilds an equal tag from the same five values.
 */
package com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes;

import com.belvovio.metadata.internal.imaging.codecs.ms.System.EnumHelper;
import com.belvovio.metadata.internal.imaging.codecs.ms.System.UInt32Helper;
import com.belvovio.metadata.internal.imaging.codecs.ms.System.NotImplementedException;
import com.belvovio.metadata.internal.imaging.codecs.ms.System.StringHelper;
import com.belvovio.metadata.internal.imaging.codecs.ms.lang.Operators;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffTag;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.enums.TiffTagIds;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.enums.TiffTagTypes;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.MetafileRecord;

public final class UndefinedValueTag extends TiffTag
{
	/**
	 * Printed as an unsigned 32-bit number by toString; no other shown member reads it.
	 */
	private final long undefinedValue;
    /**
     * Not read here except to pass the same stream reference to the copies that newInstance makes.
     */
    private final MetafileRecord dataStream;
    private final long count;
    private final int tagType;

	public UndefinedValueTag(MetafileRecord dataStream, int tagType, int tagId, long count, long undefinedValue)
	{
		super(tagId);

		this.dataStream = dataStream;
		this.count = count;
		this.tagType = tagType;
		this.undefinedValue = undefinedValue;
	}

	@Override
	public long getCount()
	{
		return count;
	}

	@Override
	public int getTagType()
	{
		return Operators.castToUInt16(tagType, 8);
	}

	@Override
	public long getDataSize()
	{
		throw new NotImplementedException();
	}

	@Override
	public Object getValue()
	{
		throw new NotImplementedException();
	}
	@Override
	public void setValue(Object value)
	{
		throw new NotImplementedException();
	}

	@Override
	public long readOffset(MetafileRecord stream)
	{
		throw new NotImplementedException();
	}

	@Override
	protected void readData(MetafileRecord stream, long count)
	{
		throw new NotImplementedException();
	}

	@Override
	protected void writeData(MetafileRecord stream, long offset)
	{
		throw new NotImplementedException();
	}

	/**
	 * The tag id and type are shown by their names in TiffTagIds and TiffTagTypes. The count and
	 * value are shown as unsigned 32-bit numbers.
	 */
	@Override
	public String toString()
	{
		return StringHelper.concat("Tag: ", EnumHelper.getName(TiffTagIds.class, getTagId()), " Type: ", EnumHelper.getName(TiffTagTypes.class, getTagType()), " Count: ", UInt32Helper.toString(getCount()),
				" Undefined value: ", UInt32Helper.toString(undefinedValue));
	}

	/**
	 * Every field is final and passed through the constructor, so the new tag matches this one and
	 * shares its stream reference rather than getting a new one.
	 */
	@Override
	protected TiffTag newInstance()
	{
		return new UndefinedValueTag(this.dataStream, this.tagType, this.getTagId(), this.count, this.undefinedValue);
	}
}
