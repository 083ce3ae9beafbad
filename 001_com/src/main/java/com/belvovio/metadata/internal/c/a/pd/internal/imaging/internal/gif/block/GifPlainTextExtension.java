package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.block;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.GifBlocks;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.GifExtensionBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

/**
 * Gif Plain Text Extension
 * This Block contains text data and the parameters necessary to render that data as a graphic.
 */
public class GifPlainTextExtension extends GifExtensionBlock
{
	/**
	 * Represents a label of extension block
	 */
	public static final byte LABEL = (byte)0x01;
	/**
	 * Size of header of extension block.
	 */
	public static final byte BLOCK_SIZE = 12;
	/**
	 * Public header size of block, including all optional parts, excluding data, in bytes.
	 */
	public static final byte HEADER_SIZE = 15;
	/**
	 * Represents the plain text foreground color value.
	 */
	private byte foregroundColor;
	/**
	 * Represents the plain text background color value.
	 */
	private byte backgroundColor;
	/**
	 * Represents the text cell width value.
	 */
	private byte cellWidth;
	/**
	 * Represents the text cell height value.
	 */
	private byte cellHeight;
	/**
	 * Represents left position value of the plain text block.
	 */
	private int left;
	/**
	 * Represents top position value of the plain text block.
	 */
	private int top;
	/**
	 * Represents width value of the plain text block.
	 */
	private int width;
	/**
	 * Represents height value of the plain text block.
	 */
	private int height;
	/**
	 * Represents text block of plain text block.
	 */
	private byte[] text = new byte[] { (byte)0x20 };

	/**
	 * Initializes a new instance of the GifPlainTextExtension class.
	 */
	public GifPlainTextExtension()
	{
	}

	/**
	 * Initializes a new instance of the GifPlainTextExtension class.
	 * 
	 * @param textGridLeft
	 *            Left position value of the plain text block.
	 * @param textGridTop
	 *            Top position value of the plain text block.
	 * @param textGridWidth
	 *            Width value of the plain text block.
	 * @param textGridHeight
	 *            Height value of the plain text block.
	 * @param characterCellWidth
	 *            Width of character cell value.
	 * @param characterCellHeight
	 *            Height of character cell value.
	 * @param textForegroundColorIndex
	 *            Foreground color index value. For the plain text block.
	 * @param textBackgroundColorIndex
	 *            Background color index value. For the plain text block.
	 * @param text
	 *            Text data.
	 */
	public GifPlainTextExtension(int textGridLeft, int textGridTop, int textGridWidth, int textGridHeight, byte characterCellWidth,
			byte characterCellHeight, byte textForegroundColorIndex, byte textBackgroundColorIndex, byte[] text)
	{
		this.left = textGridLeft;
		this.top = textGridTop;
		this.width = textGridWidth;
		this.height = textGridHeight;
		this.cellWidth = characterCellWidth;
		this.cellHeight = characterCellHeight;
		this.foregroundColor = textForegroundColorIndex;
		this.backgroundColor = textBackgroundColorIndex;
		// Unlike setText, no null or empty check is made here, so a null text reaches writeTo
		// unchanged.
		this.text = text;
	}

	/**
	 * Gets or sets the foreground color index value of the plain text block.
	 */
	public byte getForegroundColor()
	{
		return this.foregroundColor;
	}

	public void setForegroundColor(byte value)
	{
		if (this.foregroundColor != value)
		{
			this.foregroundColor = value;
			this.setModified(true);
		}
	}

	/**
	 * Gets or sets the background color index value of the plain text block.
	 */
	public byte getBackgroundColor()
	{
		return this.backgroundColor;
	}

	public void setBackgroundColor(byte value)
	{
		if (this.backgroundColor != value)
		{
			this.backgroundColor = value;
			this.setModified(true);
		}
	}

	/**
	 * Gets or sets the cell width value of the plain text block.
	 */
	public byte getCellWidth()
	{
		return this.cellWidth;
	}

	public void setCellWidth(byte value)
	{
		if (this.cellWidth != value)
		{
			this.cellWidth = value;
			this.setModified(true);
		}
	}

	/**
	 * Gets or sets the cell Height value of the plain text block.
	 */
	public byte getCellHeight()
	{
		return this.cellHeight;
	}

	public void setCellHeight(byte value)
	{
		if (this.cellHeight != value)
		{
			this.cellHeight = value;
			this.setModified(true);
		}
	}

	/**
	 * Gets or sets Left position value of the plain text block.
	 */
	public int getLeft()
	{
		return this.left;
	}

	public void setLeft(int value)
	{
		// Only the low 16 bits matter when the value is written, so values that differ only above
		// them count as unchanged.
		if (ValueConverter.toUInt16(this.left, 8) != ValueConverter.toUInt16(value, 8))
		{
			this.left = value;
			this.setModified(true);
		}
	}

	/**
	 * Gets or sets Top position value of the plain text block.
	 */
	public int getTop()
	{
		return this.top;
	}

	public void setTop(int value)
	{
		if (ValueConverter.toUInt16(this.top, 8) != ValueConverter.toUInt16(value, 8))
		{
			this.top = value;
			this.setModified(true);
		}
	}

	/**
	 * Gets or sets Width value of the plain text block.
	 */
	public int getWidth()
	{
		return this.width;
	}

	public void setWidth(int value)
	{
		if (ValueConverter.toUInt16(this.width, 8) != ValueConverter.toUInt16(value, 8))
		{
			this.width = value;
			this.setModified(true);
		}
	}

	/**
	 * Gets or sets Height value of the plain text block.
	 */
	public int getHeight()
	{
		return this.height;
	}

	public void setHeight(int value)
	{
		if (ValueConverter.toUInt16(this.height, 8) != ValueConverter.toUInt16(value, 8))
		{
			this.height = value;
			this.setModified(true);
		}
	}

	/**
	 * Gets or sets the text block of the plain text block.
	 */
	public byte[] getText()
	{
		return this.text;
	}

	public void setText(byte[] value)
	{
		if (value == null)
		{
			throw new ArgumentNullException("value");
		}
		// At least one byte is required; the default text is a single space, 0x20.
		if (value.length < 1)
		{
			throw new ArgumentOutOfRangeException("value", "At least 1 data byte is required.");
		}
		// This is a reference comparison, so changing the contents of the same array in place
		// never sets modified.
		if (value != this.text)
		{
			this.text = value;
			this.setModified(true);
		}
	}

	/**
	 * Writes gif extension block's bytes into output stream.
	 * 
	 * @param stream
	 *            Output Stream.
	 */
	@Override
	public void writeTo(DataStream stream)
	{
		if (stream == null)
		{
			throw new ArgumentNullException("stream");
		}

		// extension introducer
		stream.writeByte((byte)33);
		stream.writeByte(GifPlainTextExtension.LABEL);
		stream.writeByte(GifPlainTextExtension.BLOCK_SIZE);
		// This buffer is never used; each coordinate is written as the first two bytes of its
		// ByteConverter result.
		byte[] buffer = new byte[2];
		// Order and width must match the loader: left, top, width and height as 16-bit values at
		// offsets 3 to 10.
		stream.write(ByteConverter.getBytes(this.left), 0, 2);
		stream.write(ByteConverter.getBytes(this.top), 0, 2);
		stream.write(ByteConverter.getBytes(this.width), 0, 2);
		stream.write(ByteConverter.getBytes(this.height), 0, 2);
		stream.writeByte(this.cellWidth);
		stream.writeByte(this.cellHeight);
		stream.writeByte(this.foregroundColor);
		stream.writeByte(this.backgroundColor);
		// The text is written as data sub-blocks after the 12-byte header, which BLOCK_SIZE
		// declares.
		GifBlocks.writeSubBlocks(this.text, stream);
	}
}
