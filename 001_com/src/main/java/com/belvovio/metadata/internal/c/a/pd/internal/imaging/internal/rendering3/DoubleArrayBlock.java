/*
 * Stores a slice of a double array together with the index it starts at. It serialises the slice
 * as the type code, the start index, the element count and then each value as 8 big-endian bytes.
 * The constructor and setValues reject null, so values always holds an array once the block
 * exists. getCount is therefore the array's length, and it feeds both the size calculation and the
 * count written to the stream.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

/**
 This structure stores partial or complete contents of the double array.
 */
public final class DoubleArrayBlock extends DescriptorItem
{
	public static final int TYPE_ID = 1433290348;
	/**
	 * Position of values[0] in the source array; it is stored as given, and no range check is
	 * made.
	 */
	private int first;
	private double[] values;

	/**
	 Initializes a new instance of the DoubleArrayBlock class.
	 @param typeClassID   Type class identifier.
	 @param first    Index of  the first array element to be stored.
	 @param values   Array data.
	 */
	public DoubleArrayBlock(ClassIdentifier typeClassID, int first, double[] values)
	{
		super(typeClassID);

		// Only the values array is checked here; first may be any int, including negative.
		if (values == null)
		{
			throw new ArgumentNullException("value");
		}

		this.first = first;
		this.values = values;
	}

	/**
	 The position of the first element in the source array.
	 */
	public final int getFirst()
	{
		return this.first;
	}

	public final void setFirst(int value)
	{
		this.first = value;
	}

	/**
	 The number of elements in the values array.
	 */
	public final int getCount()
	{
		int result = 0;
		if (getValues() != null)
		{
			result = getValues().length;
		}

		return result;
	}

	/**
	 Array of elements.
	 */
	public final double[] getValues()
	{
		return this.values;
	}

	public final void setValues(double[] value)
	{
		if (value == null)
		{
			throw new ArgumentNullException("value");
		}

		this.values = value;
	}

	/**
	 Returns key type identifier.
	 The value is TypeID = 1433290348
	 */
	@Override
	public int getTypeId()
	{
		return TYPE_ID;
	}

	@Override
	public int getSize()
	{
		// 4 bytes for first, 4 for the count and 8 per value; for example, three values give
		// getNameLength() + 32.
		return getNameLength() + 4 + 4 + 8 * this.values.length;
	}

	@Override
	protected void writeTo(DataStream stream)
	{
		stream.write(BigEndianConverter.toBytes(TYPE_ID));
		stream.write(BigEndianConverter.toBytes(getFirst()));
		// The count comes from values.length, so it always matches the number of doubles written
		// by the loop below.
		stream.write(BigEndianConverter.toBytes(getCount()));
		if (this.values != null)
			for (double value : this.values)
			{
				stream.write(BigEndianConverter.toBytes(value));
			}
	}
}
