package com.belvovio.metadata.internal.imaging.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff;

import com.belvovio.metadata.internal.imaging.codecs.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.codecs.ms.System.Array;
import com.belvovio.metadata.internal.imaging.codecs.ms.System.Enums;
import com.belvovio.metadata.internal.imaging.codecs.ms.System.Numbers;
import com.belvovio.metadata.internal.imaging.codecs.ms.System.Strings;
import com.belvovio.metadata.internal.imaging.codecs.ms.System.Text.TextBuilder;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.DataAlignment;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.exceptions.TiffException;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.exceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.enums.TiffDataType;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.enums.TiffTagId;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffStream;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.instancefactory.TagFactory;
import com.belvovio.metadata.internal.imaging.codecs.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes.UndefinedValueTag;
import com.belvovio.metadata.internal.imaging.codecs.ms.lang.Operators;

/// <summary>
/// 	<para>Represents a single TIFF file tag. </para>
/// </summary>
public abstract class TiffTag implements Comparable
{
	/// <summary>
	/// 	<para>Tag ID. </para>
	/// </summary>
	private int id;
	/// <summary>
	/// 	<para>Returns the tag Id. </para>
	/// </summary>
	public int getId()
	{
		return id;
	}
	/// <summary>
	/// 	<para>Returns the tag Id. </para>
	/// </summary>
	public int getTagId()
	{
		// This is the same id as getId, routed through the 8-bit cast helper.
		return Operators.castToInt32(id, 8);
	}

	/// <summary>
	/// 	<para>Data type id. </para>
	/// </summary>
	public abstract int getTagType();

	/// <summary>
	/// 	<para>Values count. </para>
	/// </summary>
	public abstract long getCount();

	/// <summary>
	/// 	<para>Size of the data (in bytes). </para>
	/// </summary>
	public abstract long getDataSize();

	public long getAlignedDataSize()
	{
        // The alignment padding applied to the data size is set by DataAlignment.
        return DataAlignment.align(getDataSize());
	}

	/// <summary>
	/// 	<para>Gets or sets tag value. </para>
	/// </summary>
	public abstract Object getValue();

	public abstract void setValue(Object value);

	/// <summary>
	/// 	<para>Creates new instance of the <i>TiffTag</i>  class. </para>
	/// </summary>
	/// <param name="id">
	/// 	<para>Tag ID.</para>
	/// </param>
	protected TiffTag(int id)
	{
		this.id = id;

	}
	public boolean isValid()
	{
		// A tag with a count of zero holds no values and is treated as invalid.
		return Operators.castToInt64(getCount(), 10) > 0;
	}

	/**
	 * The stream must be positioned at the start of a directory entry, whose layout is id (2
	 * bytes), type (2), count (4), and then the value or offset.
	 */
	public static TiffTag read(TiffStream dataStream)
	{
		if (dataStream == null)
		{
			throw new ArgumentNullException("dataStream");
		}
		TiffStream tiffStream = dataStream;
		int id = tiffStream.readUShort();
		int type = tiffStream.readUShort();
		long count = tiffStream.readULong();
		// The factory returns null for a type it does not recognise.
		TiffTag tiffTag = TagFactory.createTag(type, id);
		if (tiffTag == null)
		{
			// For an unknown type, the value field is read as a raw offset and the data is left in
			// the stream, to be read only when needed.
			long offset = tiffStream.readULong();
			tiffTag = new UndefinedValueTag(dataStream, type, id, count, offset);
		}
		// The id is set again on the tag after it is created, so the tag carries the id read from
		// the stream.
		tiffTag.id = id;
		// read only if is not UndefinedTypeValueTag read data when it is necessary
		if (!Operators.is(tiffTag, UndefinedValueTag.class))
		{
			// A known tag consumes its value field here; afterwards the stream sits past the
			// entry, or wherever readData leaves it.
			tiffTag.readData(dataStream, count);
		}
		return tiffTag;
	}
	@Override
	public int compareTo(Object obj)
	{
		if (!Operators.is(obj, TiffTag.class))
		{
			throw new ImageFormatException("Expected TiffDataType type.");
		}
		TiffTag tif = (TiffTag) obj;
		// Subtracting is safe because TIFF tag ids are 16-bit unsigned values, so the difference
		// cannot overflow an int.
		return Operators.castToInt32(id, 8) - Operators.castToInt32(tif.id, 8);
	}

	/// <summary>
	/// 	<para>Creates a copy of the current instance. </para>
	/// </summary>
	/// <returns>
	/// 	<para>The new instance copied from the current instance.</para>
	/// </returns>
	public TiffTag copy()
	{
		// Subclasses that override copyFieldsTo should call the base method, so that the id is
		// copied too.
		TiffTag tag = newInstance();
		copyFieldsTo(tag);
		return tag;
	}

	/// <summary>
	/// 	<para>Reads data from the specified content Tiff stream.</para>
	/// </summary>
	/// <param name="dataStream">
	/// 	<para>The content Tiff stream.</para>
	/// </param>
	public abstract long readOffset(TiffStream dataStream);
	/// <summary>
	/// 	<para>Reads data from the specified Tiff stream.</para>
	/// </summary>
	/// <param name="dataStream">
	/// 	<para>The content Tiff stream.</para>
	/// </param>
	/// <param name="count">
	/// 	<para>The values count.</para>
	/// </param>
	protected abstract void readData(TiffStream dataStream, long count);

	/// <summary>
	/// 	<para>Writes tag data to the stream.</para>
	/// </summary>
	/// <param name="dataStream">
	/// 	<para>The destination Tiff stream.</para>
	/// </param>
	/// <param name="baseOffset">
	/// 	<para>The Tiff's boundary 'zero' position offset from the stream beginning.</para>
	/// </param>
	protected abstract void writeData(TiffStream dataStream, long baseOffset);

	/// <summary>
	/// 	<para>Creates empty tag of the type</para>
	/// </summary>
	/// <returns>
	/// 	<para>Empty tag object allocated with new instance
	///         operator.</para>
	/// </returns>
	protected abstract TiffTag newInstance();

	/// <summary>
	/// 	<para>Copy the main fields of the current class instance to the target class with new instance</para>
	/// </summary>
	/// <param name="target">
	/// 	<para>The object to copy the field values to.</para>
	/// </param>
	protected void copyFieldsTo(TiffTag target)
	{
		target.id = id;

	}


	/// <summary>
	/// 	<para>Writes structure data to the TIFF stream. </para>
	/// </summary>
	/// <param name="dataStream">
	/// 	<para>The TIFF stream.</para>
	/// </param>
	/// <param name="baseOffset">
	/// 	<para>The TIFF's boundary 'zero' position offset from the stream beginning.</para>
	/// </param>
	public void write(TiffStream dataStream, long baseOffset)
	{
		if (dataStream == null)
		{
			throw new ArgumentNullException("dataStream");
		}
		try
		{
			// The fields are written in the same order read expects: id, type, count, then data.
			dataStream.writeUShort(id);
			dataStream.writeUShort(getTagType());
			dataStream.writeULong(getCount());
			writeData(dataStream, baseOffset);
		}
		catch (RuntimeException ex)
		{
			// The original exception is replaced and only its message is kept; the data type name,
			// not the tag name, goes into the text.
			throw new TiffException(Strings.concat("Unable to Write values for ", Enums.getName(TiffDataType.class, getTagType()), " Message : ", ex.getMessage()));
		}
	}

	/// <summary>
	/// 	<para>Returns a string that represents the tag. </para>
	/// </summary>
	/// <returns>
	/// 	<para>A string that represents the tag. </para>
	/// </returns>
	@Override
	public String toString()
	{
		String valueStr = null;

// если элементь это массив ману то пытаемся кастить в правильный и отобразить в виде {0,1}
        Object val = getValue();
		// Array values are shown as "{a, b, c}"; an empty array gives an empty string, because the
		// closing brace is written only with the last element.
		if (Operators.is(val, Array.class))
		{
			TextBuilder sb = new TextBuilder();
			sb.appendChar('{');
            Array array = Operators.as(val, Array.class);
			for (int i = 0; i < array.getLength(); i++)
			{
				if (i < array.getLength() - 1)
				{
					sb.appendFormat("{0}, ", array.getValue(i));
				}
				else
				{
					sb.append(array.getValue(i));
					sb.appendChar('}');
				}
			}
			valueStr = sb.toString();
		}
		else
		{
			// A null value shows up in the output as the text "null".
			if (getValue() != null)
			{
				valueStr = getValue().toString();
			}
		}
		return Strings.concat("Tag: ", Enums.getName(TiffTagId.class, getTagId()), " Type: ", Enums.getName(TiffDataType.class, getTagType()), " Count: ", Numbers.toString(getCount()), " Value: ", valueStr);
	}

}
