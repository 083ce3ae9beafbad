package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.tifftagtypes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.filemanagement.TiffStreamWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays.ArrayCloner;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.ArrayContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

/// <summary>
/// Tiff tag for the sequence of floats.
/// </summary>
public final class TiffFloatType extends TiffCommonArrayType
{
	private float[] values;

	/// <summary>
	/// Gets the list of all the represented float values.
	/// </summary>
	public float[] getValues()
	{
		return values;
	}

	/// <summary>
	/// Sets the list of all the represented float values.
	/// </summary>
	public void setValues(float[] value)
	{
		values = value;
	}

	@Override
	public long getElementSize()
	{
		return 4;
	}

	@Override
	public ArrayContainer getValuesContainer()
	{
		return ArrayContainer.fromFloats(values);
	}

	@Override
	public int getTagType()
	{
		return 11;
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="TiffFloatType" /> class.
	/// </summary>
	/// <param name="tagId">Tag id.</param>
	public TiffFloatType(int tagId)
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
		if (value != null && !TypeHelper.isOfType(value, float[].class))
			throw new ArgumentException("Only float array is supported.");
		this.values = TypeHelper.castTo(value, float[].class);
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
		long count = values != null ? (values.length) : (0);
		// A single 4-byte float fits inline, so only two or more values are written here, e.g. 3
		// floats write 12 bytes.
		if (count > 1)
		{
			dataStream.writeFloatArray(values);
			return count * 4;
		}

		return 0;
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
		// One float is read directly from the header slot; more are read through the stored
		// offset.
		if (count == 1)
			values = reader.readFloatArray(offset, 1);
		else
		{
			long dataOffset = reader.readULong(offset);
			// The range check skips data beyond the stream end, leaving values unchanged.
			if ((dataOffset + count * 4) <= reader.getLength())
				values = reader.readFloatArray(dataOffset, count);
		}
	}

	/// <summary>
	/// Creates a new clear instance of current TiffDataType.
	/// </summary>
	/// <returns>A new instance.</returns>
	@Override
	protected TiffDataType createNewInstance()
	{
		return new TiffFloatType(getTagId());
	}

	/// <summary>
	/// Copies the values of the tag to the clear instance in <c>target</c> parameter.
	/// </summary>
	/// <param name="target">The target instance.</param>
	@Override
	protected void copyTo(TiffDataType target)
	{
		((TiffFloatType) target).values = ArrayCloner.cloneFloats(values);
		super.copyTo(target);
	}

	/// <summary>
	/// Writes the inner float values to the data stream.
	/// </summary>
	/// <param name="writer">TiffStreamWriter to write the data bytes.</param>
	@Override
	protected void writeValues(TiffStreamWriter writer)
	{
		writer.writeFloatArray(values);
		// With at most one float written inline, the padding is 0 bytes for one value and 4 bytes
		// for an empty array.
		writer.write(new byte[4 - values.length * 4]);
	}
}
