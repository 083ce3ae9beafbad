package com.belvovio.metadata.internal.c.a.b.internal.gif;

import com.belvovio.metadata.internal.imaging.common.engine.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.common.engine.internal.gifbase.GifBlockBase;
import com.belvovio.metadata.internal.imaging.common.engine.internal.gifbase.GifDataWriter;
import com.belvovio.metadata.internal.core.platform.runtime.internal.io.ByteArrayStream;
import com.belvovio.metadata.internal.array.ByteConverter;

/**
 * Plain text extension which contains text data and the parameters necessary
 * to render that data: grid (cell) width and height, text foreground and background colors.
 */
public class PlainTextExtension extends GifBlockBase
{
	/// <summary>
	/// Size of the block in bytes.
	/// </summary>
	public static final byte BLOCK_SIZE = 3 + (byte) 12;

	/**
	 * X position of text grid in pixels.
	 */
	private int left;

	/**
	 * Y position of text grid in pixels.
	 */
	private int top;

	/**
	 * Width of the text grid in pixels.
	 */
	private int width;

	/**
	 * Height of the text grid in pixels.
	 */
	private int height;

	/**
	 * Width of a grid cell in pixels.
	 */
	private byte cellWidth;

	/**
	 * Height of a grid cell in pixels.
	 */
	private byte cellHeight;

	/**
	 * Foreground color index.
	 */
	private byte foregroundIndex;

	/**
	 * Background color index.
	 */
	private byte backgroundIndex;

	/**
	 * Plain text data.
	 */
	private byte[] text = new byte[]{(byte) 0x20};

	/**
	 * Initializes a new instance of the PlainTextExtension class.
	 */
	public PlainTextExtension()
	{
	}

	/**
	 * Initializes a new instance of the PlainTextExtension class.
	 * @param left X position of text grid in pixels.
	 * @param top Y position of text grid in pixels.
	 * @param width Width of the text grid in pixels.
	 * @param height Height of the text grid in pixels.
	 * @param cellWidth Width of a grid cell in pixels.
	 * @param cellHeight Height of a grid cell in pixels.
	 * @param foregroundColorIndex Foreground color index.
	 * @param backgroundColorIndex Background color index.
	 * @param text Plain text data.
	 */
	public PlainTextExtension(int left, int top, int width, int height, byte cellWidth, byte cellHeight,
		byte foregroundColorIndex, byte backgroundColorIndex, byte[] text)
	{
		// Nothing is validated here. The text array is stored by reference, so a null text reaches
		// writeBlocks.
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		this.foregroundIndex = foregroundColorIndex;
		this.backgroundIndex = backgroundColorIndex;
		this.text = text;
	}

	/**
	 * Writes the block to the specified ByteArrayStream.
	 */
	public void writeTo(ByteArrayStream stream)
	{
		if (stream == null)
			throw new ArgumentNullException("stream");

		/* Extension introducer */
		stream.writeByte((byte) 0x21);

		/* Plain text extension label */
		stream.writeByte((byte) 0x01);

		/* Block length (12 bytes) */
		stream.writeByte((byte) 0x0C);

		byte[] tmp = new byte[2];

		/// left
		stream.write(ByteConverter.toBytes(this.left), 0, 2);
		/// top
		stream.write(ByteConverter.toBytes(this.top), 0, 2);
		/// width
		stream.write(ByteConverter.toBytes(this.width), 0, 2);
		/// height
		stream.write(ByteConverter.toBytes(this.height), 0, 2);

		stream.writeByte(this.cellWidth);
		stream.writeByte(this.cellHeight);
		stream.writeByte(this.foregroundIndex);
		stream.writeByte(this.backgroundIndex);

		GifDataWriter.writeBlocks(this.text, stream);
	}
}
