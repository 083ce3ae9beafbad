package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.tifftagtypes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.filemanagement.TiffStreamWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.ArrayContainer;

/// <summary>
/// Base class for the tiff data types represents array of common numeric type.
/// </summary>
public abstract class TiffCommonArrayType extends TiffDataType
{
	/// <summary>
	/// The array elements size;
	/// </summary>
	public abstract long getElementSize();

	/// <summary>
	/// Gets values container.
	/// </summary>
	public abstract ArrayContainer getValuesContainer();

	/// <summary>
	/// Initializes a new instance of the <see cref="TiffCommonArrayType" /> class.
	/// </summary>
	/// <param name="tagId">Tag id.</param>
	protected TiffCommonArrayType(int tagId)
	{
		super(tagId);
	}

	/// <summary>
	/// Gets the values count.
	/// </summary>
	@Override
	public final long getCount()
	{
		// A null array counts as 0 values, which keeps getDataSize at 0 and sends writeTagData to
		// its inline branch.
		return getValuesContainer() != null ? (getValuesContainer().getElementCount()) : (0);
	}

	/// <summary>
	/// Gets the number of bytes used by the data additionally to 4 bytes of the tag header.
	/// </summary>
	@Override
	public final long getDataSize()
	{
		// Byte size is element size times count, e.g. three 4-byte values give 12 and need extra
		// data, while one gives 4 and stays inline.
		long count = getElementSize() * getCount();
		return count > 4 ? (count) : (0);
	}

	/// <summary>
	/// Writes the data of the tag (or writes the offset to the additional data).
	/// </summary>
	/// <param name="writer">TiffStreamWriter to write the data bytes.</param>
	/// <param name="offsetIfNeeded">The offset of additional data.</param>
	@Override
	protected final void writeTagData(TiffStreamWriter writer, long offsetIfNeeded)
	{
		// The header holds either the offset to extra data or the inline values, chosen by the
		// same size rule as getDataSize.
		if (getDataSize() > 0)
			writer.writeULong(offsetIfNeeded & 0xffffffffL);
		else
		{
			if (getValuesContainer() == null)
				writer.writeSlong(0);
			else
				writeValues(writer);
		}
	}

	/// <summary>
	/// Writes the inner values to the data stream.
	/// </summary>
	/// <param name="writer">TiffStreamWriter to write the data bytes.</param>
	protected abstract void writeValues(TiffStreamWriter writer);
}
