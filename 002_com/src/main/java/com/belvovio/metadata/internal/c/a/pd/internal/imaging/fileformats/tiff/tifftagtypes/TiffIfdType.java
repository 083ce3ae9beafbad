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
/// Tiff tag for the sequence of IFD (unsigned integer).
/// </summary>
public final class TiffIfdType extends TiffCommonArrayType
{
	private long[] values;

	/// <summary>
	/// Gets the list of all the represented IFD (unsigned integer) values.
	/// </summary>
	public long[] getValues()
	{
		return values;
	}

	/// <summary>
	/// Sets the list of all the represented IFD (unsigned integer) values.
	/// </summary>
	public void setValues(long[] value)
	{
		values = value;
	}

	@Override
	public ArrayContainer getValuesContainer()
	{
		return ArrayContainer.fromLongs(values);
	}

	/// <summary>
	/// Gets the single value size.
	/// </summary>
	@Override
	public long getElementSize()
	{
		return 4;
	}

	/// <summary>
	/// Gets the type of the tag.
	/// </summary>
	@Override
	public int getTagType()
	{
		return 13;
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="TiffIfdType" /> class.
	/// </summary>
	/// <param name="tagId">Tag id.</param>
	public TiffIfdType(int tagId)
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
		if (value != null && !TypeHelper.isOfType(value, long[].class))
			throw new ArgumentException("Only uint array is supported.");
		this.values = TypeHelper.castTo(value, long[].class);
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
		// A single 4-byte value fits inline, so only two or more are written to the extra data
		// area.
		if (count > 1)
		{
			dataStream.writeULongArray(values);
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
		// One value is read directly from the header slot; more are read through the stored
		// offset.
		if (count == 1)
			values = reader.readULongArray(offset, 1);
		else
		{
			// The offset is masked to 32 bits so it is treated as unsigned before the bounds
			// check.
			long dataOffset = reader.readULong(offset) & 0xFFFFFFFFL;
			if ((dataOffset + count * 4) <= reader.getLength())
				values = reader.readULongArray(dataOffset, count);
		}
	}

	/// <summary>
	/// Creates a new clear instance of current TiffDataType.
	/// </summary>
	/// <returns>A new instance.</returns>
	@Override
	protected TiffDataType createNewInstance()
	{
		return new TiffIfdType(getTagId());
	}

	/// <summary>
	/// Copies the values of the tag to the clear instance in <c>target</c> parameter.
	/// </summary>
	/// <param name="target">The target instance.</param>
	@Override
	protected void copyTo(TiffDataType target)
	{
		((TiffIfdType) target).values = ArrayCloner.cloneLongs(values);
		super.copyTo(target);
	}

	/// <summary>
	/// Writes the inner unsigned long values to the data stream.
	/// </summary>
	/// <param name="writer">TiffStreamWriter to write the data bytes.</param>
	@Override
	protected void writeValues(TiffStreamWriter writer)
	{
		writer.writeULongArray(values);
		// Pads the inline slot to 4 bytes: none for one value, 4 zero bytes for an empty array.
		writer.write(new byte[4 - (values.length * 4)]);
	}
}
