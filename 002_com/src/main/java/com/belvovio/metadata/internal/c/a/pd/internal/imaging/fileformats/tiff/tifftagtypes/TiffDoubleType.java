package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.tifftagtypes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.filemanagement.TiffStreamWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.ArrayCloner;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.ArrayContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

/// <summary>
/// Tiff tag for the sequence of doubles.
/// </summary>
public final class TiffDoubleType extends TiffCommonArrayType
{
	private double[] values;

	/// <summary>
	/// Gets the represented double values.
	/// </summary>
	public double[] getValues()
	{
		return values;
	}

	/// <summary>
	/// Sets the represented double values.
	/// </summary>
	public void setValues(double[] value)
	{
		values = value;
	}

	/// <summary>
	/// Gets values container.
	/// </summary>
	@Override
	public ArrayContainer getValuesContainer()
	{
		return ArrayContainer.fromDoubles(values);
	}

	/// <summary>
	/// Gets the type of the tag.
	/// </summary>
	@Override
	public int getTagType()
	{
		return 12;
	}

	/// <summary>
	/// Gets the single value size.
	/// </summary>
	@Override
	public long getElementSize()
	{
		return 8;
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="TiffDoubleType" /> class.
	/// </summary>
	/// <param name="tagId">Tag id.</param>
	public TiffDoubleType(int tagId)
	{
		super(tagId);
	}

	/// <summary>
	/// Gets the value.
	/// </summary>
	@Override
	public Object getValue()
	{
		return values;
	}

	/// <summary>
	/// Sets the value.
	/// </summary>
	/// <param name="value">The value.</param>
	@Override
	public void setValue(Object value)
	{
		if (value != null && !TypeHelper.isOfType(value, double[].class))
			throw new ArgumentException("Only double array is supported.");
		this.values = TypeHelper.castTo(value, double[].class);
	}

	/// <summary>
	/// Writes the data additionally to 4 bytes of the tag header (if necessary).
	/// </summary>
	/// <param name="dataStream">Data stream to write additional bytes.</param>
	/// <returns>Written bytes count.</returns>
	@Override
	public long writeAdditionalData(TiffStreamWriter dataStream)
	{
		if (dataStream == null)
			throw new ArgumentNullException("dataStream");
		double[] vals = values;
		// An empty or null array is written as a single 0.0 so the data area is never empty; the
		// returned size is always at least 8.
		if (values == null || values.length == 0)
			vals = new double[]{0};
		dataStream.writeDoubleArray(vals);
		return vals.length * 8L;
	}

	/// <summary>
	/// Reads the data by the specified offset and count of values.
	/// </summary>
	/// <param name="reader">TiffStreamReader to read from.</param>
	/// <param name="offset">Tag value offset or value itself.</param>
	/// <param name="count">Values count.</param>
	@Override
	protected void readData(TiffStreamReader reader, long offset, long count)
	{
		// Any double value exceeds 4 bytes, so the header slot is always read as an offset, even
		// for a count of 1.
		long dataOffset = reader.readULong(offset);
		// For example, 3 doubles at offset 100 need the stream to be at least 124 bytes long;
		// otherwise values stay unchanged.
		if ((dataOffset + count * 8) <= reader.getLength())
			values = reader.readDoubleArray(dataOffset, count);
	}

	/// <summary>
	/// Creates a new clear instance of current TiffDataType.
	/// </summary>
	/// <returns>A new instance.</returns>
	@Override
	protected TiffDataType createNewInstance()
	{
		return new TiffDoubleType(getTagId());
	}

	/// <summary>
	/// Copies the values of the tag to the clear instance in <c>target</c> parameter.
	/// </summary>
	/// <param name="target">The target instance.</param>
	@Override
	protected void copyTo(TiffDataType target)
	{
		((TiffDoubleType) target).values = ArrayCloner.cloneDoubles(values);
		super.copyTo(target);
	}

	/// <summary>
	/// Double values never fit into the 4 bytes of the tag header.
	/// </summary>
	/// <param name="writer">TiffStreamWriter to write the data bytes.</param>
	@Override
	protected void writeValues(TiffStreamWriter writer)
	{
		// Never reached through writeTagData while values are present, because even one double
		// makes getDataSize 8.
		throw new NotImplementedException("The tag value cannot fit 4 bytes.");
	}
}
