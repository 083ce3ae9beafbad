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
/// Tiff tag for the sequence of bytes.
/// </summary>
public final class TiffByteType extends TiffCommonArrayType
{
	private byte[] values;

	/// <summary>
	/// Gets the list of all the represented byte values.
	/// </summary>
	public byte[] getValues()
	{
		return values;
	}

	/// <summary>
	/// Sets the list of all the represented byte values.
	/// </summary>
	public void setValues(byte[] value)
	{
		values = value;
	}

	@Override
	public ArrayContainer getValuesContainer()
	{
		// getCount and getDataSize in the base class derive the byte length from this container.
		return ArrayContainer.fromBytes(values);
	}

	/// <summary>
	/// Gets the single value size.
	/// </summary>
	@Override
	public long getElementSize()
	{
		return 1;
	}

	/// <summary>
	/// Gets the type of the tag.
	/// </summary>
	@Override
	public int getTagType()
	{
		return 1;
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="TiffByteType" /> class.
	/// </summary>
	/// <param name="tagId">Tag id.</param>
	public TiffByteType(int tagId)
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
		if (value != null && !TypeHelper.isOfType(value, byte[].class))
			throw new ArgumentException("Only byte array is supported.");
		this.values = TypeHelper.castTo(value, byte[].class);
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
		// Only arrays longer than 4 bytes go to the extra data area; shorter ones are written
		// inline by writeValues.
		long count = values != null ? (values.length) : (0);
		if (count > 4)
		{
			dataStream.write(values);
			return count;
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
		// Up to 4 bytes are read straight from the header slot; anything larger is read through
		// the offset stored there.
		if (count <= 4)
			values = reader.readBytes(offset, count);
		else
		{
			long dataOffset = reader.readULong(offset);
			// Data reaching past the end of the stream is skipped, leaving values unchanged.
			if ((dataOffset + count) <= reader.getLength())
				values = reader.readBytes(dataOffset, count);
		}
	}

	/// <summary>
	/// Creates a new clear instance of current TiffDataType.
	/// </summary>
	/// <returns>A new instance.</returns>
	@Override
	protected TiffDataType createNewInstance()
	{
		return new TiffByteType(getTagId());
	}

	/// <summary>
	/// Copies the values of the tag to the clear instance in <c>target</c> parameter.
	/// </summary>
	/// <param name="target">The target instance.</param>
	@Override
	protected void copyTo(TiffDataType target)
	{
		((TiffByteType) target).values = ArrayCloner.cloneBytes(values);
		super.copyTo(target);
	}

	/// <summary>
	/// Writes the inner byte values to the data stream.
	/// </summary>
	/// <param name="writer">TiffStreamWriter to write the data bytes.</param>
	@Override
	protected void writeValues(TiffStreamWriter writer)
	{
		writer.write(values);
		// Pads the inline slot to exactly 4 bytes, e.g. 3 values get 1 zero byte.
		writer.write(new byte[4 - values.length]);
	}
}
