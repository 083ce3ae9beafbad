/*
 * Stores an int and a double together. It serialises them as the type code, the int in 4
 * big-endian bytes and then the double in 8 big-endian bytes. create sets both fields at once,
 * while the setters change them independently.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

/**
 This descriptor item represents a pair of int and  double value.
 */
public final class IntDoubleBlock extends DescriptorItem
{
	public static final int TYPE_ID = 1433302086;
	private int intValue;
	private double doubleValue;

	public IntDoubleBlock(ClassIdentifier typeClassID)
	{
		super(typeClassID);
	}

	public static IntDoubleBlock create(ClassIdentifier typeClassID, int intValue, double doubleValue)
	{
		IntDoubleBlock result = new IntDoubleBlock(typeClassID);

		// Both fields are set directly without validation, so any int and any double, including
		// NaN, are accepted.
		result.intValue = intValue;
		result.doubleValue = doubleValue;

		return result;
	}

	public int getIntValue()
	{
		return intValue;
	}

	public void setIntValue(int intValue)
	{
		this.intValue = intValue;
	}

	/**
	 The double value.
	 */
	public double getDoubleValue()
	{
		return this.doubleValue;
	}

	public void setDoubleValue(double object)
	{
		this.doubleValue = object;
	}

	/**
	 Returns key type identifier.
	 The value is TypeID = 1433302086
	 */
	@Override
	public int getTypeId()
	{
		return TYPE_ID;
	}

	@Override
	public int getSize()
	{
		// 4 bytes for the int plus 8 for the double; for example, create(id, 5, 2.5) gives
		// getNameLength() + 12.
		return getNameLength() + 4 + 8;
	}

	@Override
	protected void writeTo(DataStream stream)
	{
		stream.write(BigEndianConverter.toBytes(TYPE_ID));
		// The int is written before the double. Swapping them would change the layout even though
		// the total of 12 bytes stays the same.
		stream.write(BigEndianConverter.toBytes(intValue));
		stream.write(BigEndianConverter.toBytes(this.doubleValue));
	}
}
