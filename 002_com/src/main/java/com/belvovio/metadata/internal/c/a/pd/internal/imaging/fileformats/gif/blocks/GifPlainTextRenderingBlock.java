package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.gif.blocks;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.gif.GifBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.datablocks.DataBlockWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.ValueWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

/**
 * Plain Text Extension of a GIF stream: a text grid position and size, cell size, two color
 * indexes, then the text in data sub-blocks.
 */
public class GifPlainTextRenderingBlock extends GifBlock
{
	public final static byte EXTENSION_LABEL = (byte)0x01;
	/**
	 * The 12 bytes that follow the size byte: four 16-bit grid values and four single bytes,
	 * matching the write order below.
	 */
	public final static byte SUB_BLOCK_SIZE = 12;
	public final static byte BLOCK_SIZE = 15;

	private int textGridLeftPosition;
	private int textGridTopPosition;
	private int textGridWidth;
	private int textGridHeight;
	private byte characterCellWidth;
	private byte characterCellHeight;
	private byte textForegroundColorIndex;
	private byte textBackgroundColorIndex;
	/**
	 * Defaults to a single space, so a block created with the no-argument constructor still writes
	 * at least one data byte.
	 */
	private byte[] plainTextData = new byte[] {0x20};

	public GifPlainTextRenderingBlock() {
		super();
	}

	/**
	 * Initializes a new instance of the <see cref="GifPlainTextRenderingBlock"/> class.
	 *
	 * @param textGridLeftPosition The text grid left position.
	 * @param textGridTopPosition The text grid top position.
	 * @param textGridWidth Width of the text grid.
	 * @param textGridHeight Height of the text grid.
	 * @param characterCellWidth Width of the character cell.
	 * @param characterCellHeight Height of the character cell.
	 * @param textForegroundColorIndex Index of the text foreground color.
	 * @param textBackgroundColorIndex Index of the text background color.
	 * @param plainTextData The plain text data.
	 */
	public GifPlainTextRenderingBlock(
		int textGridLeftPosition,
		int textGridTopPosition,
		int textGridWidth,
		int textGridHeight,
		byte characterCellWidth,
		byte characterCellHeight,
		byte textForegroundColorIndex,
		byte textBackgroundColorIndex,
		byte[] plainTextData) {
		super();
		this.textGridLeftPosition = textGridLeftPosition;
		this.textGridTopPosition = textGridTopPosition;
		this.textGridWidth = textGridWidth;
		this.textGridHeight = textGridHeight;
		this.characterCellWidth = characterCellWidth;
		this.characterCellHeight = characterCellHeight;
		this.textForegroundColorIndex = textForegroundColorIndex;
		this.textBackgroundColorIndex = textBackgroundColorIndex;
		// Stored as given, with no null or length check, unlike setPlainTextData.
		this.plainTextData = plainTextData;
	}

	/**
	 * Defines the index within the Global Color Table of the foreground color.
	 */
	public byte getTextForegroundColorIndex() {
		return textForegroundColorIndex;
	}

	public void setTextForegroundColorIndex(byte value) {
		if ((this.textForegroundColorIndex & 0xFF) != (value & 0xFF)) {
			this.textForegroundColorIndex = value;
			setChanged(true);
		}
	}

	/**
	 * Defines the index within the Global Color Table of the background color.
	 */
	public byte getTextBackgroundColorIndex() {
		return textBackgroundColorIndex;
	}

	public void setTextBackgroundColorIndex(byte value) {
		if ((this.textBackgroundColorIndex & 0xFF) != (value & 0xFF)) {
			this.textBackgroundColorIndex = value;
			setChanged(true);
		}
	}

	/**
	 * Defines the character cell width value.
	 */
	public byte getCharacterCellWidth() {
		return characterCellWidth;
	}

	public void setCharacterCellWidth(byte value) {
		if ((this.characterCellWidth & 0xFF) != (value & 0xFF)) {
			this.characterCellWidth = value;
			setChanged(true);
		}
	}

	/**
	 * Defines the character cell height value.
	 */
	public byte getCharacterCellHeight() {
		return characterCellHeight;
	}

	public void setCharacterCellHeight(byte value) {
		if ((this.characterCellHeight & 0xFF) != (value & 0xFF)) {
			this.characterCellHeight = value;
			setChanged(true);
		}
	}

	/**
	 * Defines the text grid left position value.
	 */
	public int getTextGridLeftPosition() {
		return textGridLeftPosition;
	}

	public void setTextGridLeftPosition(int value) {
		if (this.textGridLeftPosition != value) {
			this.textGridLeftPosition = value;
			setChanged(true);
		}
	}

	/**
	 * Defines the text grid top position value.
	 */
	public int getTextGridTopPosition() {
		return textGridTopPosition;
	}

	public void setTextGridTopPosition(int value) {
		if (this.textGridTopPosition != value) {
			this.textGridTopPosition = value;
			setChanged(true);
		}
	}

	/**
	 * Defines the text grid width value.
	 */
	public int getTextGridWidth() {
		return textGridWidth;
	}

	public void setTextGridWidth(int value) {
		if (this.textGridWidth != value) {
			this.textGridWidth = value;
			setChanged(true);
		}
	}

	/**
	 * Defines the text grid height value.
	 */
	public int getTextGridHeight() {
		return textGridHeight;
	}

	public void setTextGridHeight(int value) {
		if (this.textGridHeight != value) {
			this.textGridHeight = value;
			setChanged(true);
		}
	}


	/**
	 * The text data to be rendered using the rendering parameters specified in the block.
	 */
	public byte[] getPlainTextData() {
		return plainTextData;
	}

	/**
	 * Rejects null and empty arrays so the block always has at least one text byte to write.
	 */
	public void setPlainTextData(byte[] value) {
		if (value == null) {
			throw new ArgumentNullException("value");
		}

		if (value.length < 1) {
			throw new ArgumentOutOfRangeException("value", "At least 1 data byte is required.");

		}
		// Compares references, not contents; a new array with the same bytes still marks the block
		// as changed.
		if (value != this.plainTextData) {
			this.plainTextData = value;
			setChanged(true);
		}
	}

	/**
	 * Writes this plain text rendering block to the specified stream.
	 *
	 * @param stream The stream to write the plain text rendering block to.
	 */
	@Override
	public void write(Stream stream) {
		if (stream == null) {
			throw new ArgumentNullException("stream");
		}

		// Extension introducer
		stream.writeByte((byte) 0x21);

		// Extension label
		stream.writeByte(EXTENSION_LABEL);

		// Sub-block size
		stream.writeByte(SUB_BLOCK_SIZE);

		// The grid fields are ints, but each is written as a 16-bit value, so only values from 0
		// to 65535 keep their meaning.
		ValueWriter valueWriter = new ValueWriter(stream);

		// Text grid left (2 bytes)
		valueWriter.writeUInt16(this.textGridLeftPosition);

		// Text grid top (2 bytes)
		valueWriter.writeUInt16(this.textGridTopPosition);

		// Text grid width (2 bytes)
		valueWriter.writeUInt16(this.textGridWidth);

		// Text grid height (2 bytes)
		valueWriter.writeUInt16(this.textGridHeight);

		// Character cell width
		stream.writeByte(this.characterCellWidth);

		// Character cell height
		stream.writeByte(this.characterCellHeight);

		// Text foreground color index
		stream.writeByte(this.textForegroundColorIndex);

		// Text background color index
		stream.writeByte(this.textBackgroundColorIndex);

		// Data sub-blocks
		DataBlockWriter.create(0)
			.write(this.plainTextData, stream);
	}
}
