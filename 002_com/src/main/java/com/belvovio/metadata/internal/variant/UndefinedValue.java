/*
 * Represents a field whose value is not decoded. It keeps the reader, element type, count and a
 * raw number passed in by the caller. Of its overrides, only getCount, getType, toString and copy
 * return a result; the data-size, value, read and write members all throw NotSupportedException,
 * so callers must not read or write this field as they would a TiffValue.
 */
package com.belvovio.metadata.internal.variant;

import com.belvovio.metadata.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.s.internal.binary.ArrayReader;
import com.belvovio.metadata.internal.c.a.s.internal.constants.TiffDataType;
import com.belvovio.metadata.internal.c.a.s.internal.constants.TiffTags;
import com.belvovio.metadata.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Int64Helper;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public final class UndefinedValue extends com.belvovio.metadata.internal.c.a.s.internal.tiffsource.TiffField
{
	private final long undefinedValue;
	private final ArrayReader source;
	private final long count;
	private final int type;

	/**
	 * The tag is passed on unmasked, while copy masks it to 16 bits.
	 */
	public UndefinedValue(ArrayReader source, int elementType, int tag, long elementsCount, long undefined)
	{
		super(tag);
		this.source = source;
		this.count = elementsCount;
		this.type = elementType;
		this.undefinedValue = undefined;
	}

	@Override
	public long getCount()
	{
		return this.count;
	}

	/**
	 * Only the low 16 bits of the stored type are reported.
	 */
	@Override
	public int getType()
	{
		return this.type & 0xffff;
	}

	@Override
	public long getDataSize()
	{
		throw new NotSupportedException();
	}

	@Override
	public Object getValue()
	{
		throw new NotSupportedException();
	}

	@Override
	public void setValue(Object value)
	{
		throw new NotSupportedException();
	}

	@Override
	public long writeData(com.belvovio.metadata.internal.c.a.s.internal.binary.BinaryWriter dataStream)
	{
		throw new NotSupportedException();
	}

	/**
	 * Builds a line from the tag and type names looked up in TiffTags and TiffDataType, followed
	 * by the count and the raw number in decimal.
	 */
	@Override
	public String toString()
	{
		return StringHelper.concat("Tag: ", EnumHelper.getName(TiffTags.class, getTag()), " Type: ", EnumHelper.getName(TiffDataType.class, getType()), " Count: ", Int64Helper.toText(getCount()), " Undefined value: ", Int64Helper.toText(this.undefinedValue));
	}

	@Override
	protected void readValue(com.belvovio.metadata.internal.c.a.s.internal.binary.ArrayReader reader, long dataPosition, long count)
	{
		throw new NotSupportedException();
	}

	@Override
	protected void writeValue(com.belvovio.metadata.internal.c.a.s.internal.binary.BinaryWriter dataStream, long dataPosition)
	{
		throw new NotSupportedException();
	}

	/**
	 * The copy shares the same reader object as this field; the other values are passed to the new
	 * instance as they are.
	 */
	@Override
	protected com.belvovio.metadata.internal.c.a.s.internal.tiffsource.TiffField copy()
	{
		return new UndefinedValue(this.source, this.type, getTag() & 0xffff, this.count, this.undefinedValue);
	}
}
