package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.tifftagtypes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.filemanagement.TiffStreamWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.BitUtils;

/// <summary>
/// Tiff tag for the ASCII string.
/// </summary>
public final class TiffASCIIType extends TiffDataType
{
	private String text;

	/// <summary>
	/// Initializes a new instance of the <see cref="TiffASCIIType" /> class.
	/// </summary>
	/// <param name="tagId">Tag id.</param>
	public TiffASCIIType(int tagId)
	{
		super(tagId);
	}

	/// <summary>
	/// Gets the represented string value.
	/// </summary>
	public final String getText()
	{
		return text;
	}

	/// <summary>
	/// Sets the represented string value.
	/// </summary>
	public final void setText(String value)
	{
		this.text = value;
	}

	/// <summary>
	/// Gets the values count.
	/// </summary>
	@Override
	public long getCount()
	{
		// The count includes one byte for the trailing null terminator, so a null text still
		// counts 1 and "abc" counts 4.
		return 1L + ((text != null) ? (Encoding.getEncoding("Latin1").getByteCount(text)) : (0));
	}

	/// <summary>
	/// Gets the type of the tag.
	/// </summary>
	@Override
	public int getTagType()
	{
		return 2;
	}

	/// <summary>
	/// Gets the number of bytes used by the data additionally to 4 bytes of the tag header.
	/// </summary>
	@Override
	public long getDataSize()
	{
		long count = getCount();
		// Up to 4 bytes fit inline in the tag header; "abc" plus its terminator is 4 bytes and
		// stays inline, while "abcd" is 5 and needs 5 extra bytes.
		return count > 4 ? (count) : (0);
	}

	/// <summary>
	/// Gets the value.
	/// </summary>
	@Override
	public Object getValue()
	{
		return text;
	}

	/// <summary>
	/// Sets the value.
	/// </summary>
	/// <param name="value">The value.</param>
	@Override
	public void setValue(Object value)
	{
		// A null value is accepted and clears the text; any other non-string type is rejected.
		if (value != null && !(value instanceof String))
			throw new ArgumentException("Only string is supported.");
		this.text = (String) value;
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
		// This uses the same count-above-4 test as getDataSize and writeTagData, so the offset
		// written in the header and the extra bytes written here always agree.
		return (getCount() > 4) ? (writeText(dataStream)) : (0);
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
		byte[] bytes = null;
		// Longer strings are reached through a 4-byte offset; shorter ones sit in the 4 header
		// bytes themselves.
		if (count > 4)
		{
			long dataOffset = reader.readULong(offset);
			// Out-of-range data is skipped and the text is left unchanged rather than failing the
			// read.
			if ((dataOffset + count) <= reader.getLength())
				bytes = reader.readBytes(dataOffset, count);
		}
		else
		{
			bytes = reader.readBytes(offset, 4);
		}

		// A count of 0 gives -1 here and is skipped, so a zero-length entry never produces a
		// string.
		if (bytes != null && ((int) count - 1) >= 0)
			text = Encoding.getEncoding("Latin1").getString(bytes, 0, (int) count - 1); // Drop the trailing null terminator
	}

	/// <summary>
	/// Writes the data of the tag (or writes the offset to the additional data).
	/// </summary>
	/// <param name="writer">TiffStreamWriter to write the data bytes.</param>
	/// <param name="offsetIfNeeded">The offset of additional data.</param>
	@Override
	protected void writeTagData(TiffStreamWriter writer, long offsetIfNeeded)
	{
		// The offset is masked to 32 bits because the TIFF header field holds an unsigned 4-byte
		// value.
		if (getCount() > 4)
			writer.writeULong(offsetIfNeeded & 0xffffffffL);
		else
			writeText(writer);
	}

	/// <summary>
	/// Creates a new clear instance of current TiffDataType.
	/// </summary>
	/// <returns>A new instance.</returns>
	@Override
	protected TiffDataType createNewInstance()
	{
		return new TiffASCIIType(getTagId());
	}

	/// <summary>
	/// Copies the values of the tag to the clear instance in <c>target</c> parameter.
	/// </summary>
	/// <param name="target">The target instance.</param>
	@Override
	protected void copyTo(TiffDataType target)
	{
		((TiffASCIIType) target).text = text;
		super.copyTo(target);
	}

	/// <summary>
	/// Writes the text to the data stream with padding to the 4-byte block and returns the bytes count.
	/// Writes 4 zero bytes instead if the text is null.
	/// </summary>
	/// <param name="dataStream">Data stream to write additional bytes.</param>
	/// <returns>The count of bytes written.</returns>
	private long writeText(TiffStreamWriter dataStream)
	{
		long count;
		if (text != null)
		{
			byte[] bytes = Encoding.getEncoding("Latin1").getBytes(text);
			dataStream.write(bytes);

			// At least one zero byte is always written as the terminator, and short strings are
			// padded up to 4 bytes: "ab" gets 2 zeros, "abcdef" gets 1.
			int padding = BitUtils.max(1, 4 - bytes.length);
			dataStream.write(new byte[padding]);

			count = bytes.length + padding;
		}
		else
		{
			// A null text still fills the full 4-byte inline slot so the tag header keeps its
			// fixed size.
			dataStream.write(new byte[4]);
			count = 4;
		}

		return count;
	}
}
