package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.gif.blocks;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.gif.GifBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

/**
 * Graphic Control Extension of a GIF stream. Setters raise the changed flag only when the stored
 * value really differs, so writing the same value twice leaves the block unmodified.
 */
public class GifGraphicsControlBlock extends GifBlock {
	public static final byte EXTENSION_LABEL = (byte) (0xF9 & 0xFF);
	public static final int BLOCK_HEADER_SIZE = 8;
	public static final byte SUB_BLOCK_SIZE = 0x04;

	private byte flags;
	private int delayTime;
	private byte transparentColorIndex;

	public GifGraphicsControlBlock() {
		super();
	}

	/**
	 * Initializes a new instance of the <see cref="GifGraphicsControlBlock"/> class.
	 *
	 * @param flags
	 * @param delayTime
	 * @param transparentColorIndex
	 */
	public GifGraphicsControlBlock(byte flags, int delayTime, byte transparentColorIndex) {
		super();
		this.flags = flags;
		this.delayTime = delayTime;
		this.transparentColorIndex = transparentColorIndex;
	}

	public GifGraphicsControlBlock(int delayTime, boolean transparentColor, byte transparentColorIndex, boolean userInputExpected, int disposalMethod) {
		super();
		this.flags = createFlags(transparentColor, userInputExpected, disposalMethod);
		this.delayTime = delayTime;
		this.transparentColorIndex = transparentColorIndex;
	}

	public int getDelayTime() {
		return delayTime;
	}

	/**
	 * Defines the amount of delay time as a multiple of 10 ms, the amount to wait after the graphic is rendered.
	 */
	public void setDelayTime(int value) {
		if (this.delayTime != value) {
			this.delayTime = value;
			setChanged(true);
		}
	}

	public byte getFlags() {
		return flags;
	}

	/**
	 * Defines flags byte
	 */
	public void setFlags(byte value) {
		if ((this.flags & 0xFF) != (value & 0xFF)) {
			this.flags = value;
			setChanged(true);
		}
	}

	/**
	 * Defines the index within the Global Color Table of the transparent color (if the transparent color flag is
	 * set in the flags) for the subsequent graphic block.
	 */
	public byte getTransparentColorIndex() {
		return transparentColorIndex;
	}

	public void setTransparentColorIndex(byte value) {
		if ((value & 0xFF) != (this.transparentColorIndex & 0xFF)) {
			this.transparentColorIndex = value;
			setChanged(true);
		}
	}

	/**
	 * Defines the way in which the graphic is to be treated after being displayed.
	 */
	public int getDisposalMethod() {
		// Disposal method sits in bits 2-4 of the flags byte; for example flags 0x09 gives (0x09 &
		// 0x1C) >> 2 = 2.
		return ((flags & 0xFF) & 0x1C) >> 2;
	}

	public void setDisposalMethod(int value) {

		// Only the upper bound is checked; the value is shifted into bits 2-4, so anything above 7
		// would spill into the reserved bits.
		if (value > 7) {
			throw new ArgumentOutOfRangeException("value", "The value must be between 0 and 7");
		}
		// Mask 0xE3 clears bits 2-4 and keeps the transparency, user input and upper bits; for
		// example flags 0xFF with value 1 gives 0xE3 | 0x04 = 0xE7.
		int newValue = (flags & 0xE3) | value << 2;
		if (flags != (byte)newValue) {
			flags = (byte)newValue;
			setChanged(true);
		}
	}

	/**
	 * Indicates whether or not user input is expected before continuing
	 */
	public boolean getUserInputExpected() {
		return (flags & 0xFF & 0x02) > 0;
	}

	public void setUserInputExpected(boolean value) {
		// Bit 1 is the user input flag; 0xFD clears only that bit.
		byte newValue = value ? (byte) ((flags & 0xFF) | 0x02) : (byte) ((flags & 0xFF) & 0xFD);
		if ((flags & 0xFF) != (newValue & 0xFF))
		{
			flags = newValue;
			setChanged(true);
		}
	}

	/**
	 * Indicates whether or not a transparent color index is given
	 */
	public boolean hasTransparentColor() {
		return (flags & 0xFF & 0x01) > 0;
	}

	public void setTransparentColor(boolean value) {
		// Bit 0 is the transparency flag; 0xFE clears only that bit.
		byte newValue = value ? (byte) ((flags & 0xFF) | 0x01) : (byte) ((flags & 0xFF) & 0xFE);
		if ((flags & 0xFF) != (newValue & 0xFF)) {
			this.flags = newValue;
			setChanged(true);
		}
	}

	/**
	 * Builds the flags byte from scratch, so the upper three bits are always zero. For example
	 * true, false, 2 gives 0x01 | (2 << 2) = 0x09.
	 */
	public static byte createFlags(boolean transparentColor, boolean userInputExpected, int disposalMethod) {
		byte value = 0x00;

		if (transparentColor) {
			value |= 0x01;
		}

		if (userInputExpected) {
			value |= 0x02;
		}

		byte byteDisposalMethod = (byte) disposalMethod;

		// Disposal method is a 3 bit value (bits 2-3-4 inclusive)
		if ((byteDisposalMethod & 0xFF) > 7) {
			throw new ArgumentOutOfRangeException("disposalMethod", "The disposal method value is not supported.");
		}

		value |= (byte) ((byteDisposalMethod & 0xFF) << 2) & 0xFF;

		return value;
	}

	/**
	 * Writes this graphics control block to the specified stream.
	 *
	 * @param stream The stream to write the graphics control block to.
	 */
	@Override
	public void write(Stream stream) {
		if (stream == null) {
			throw new ArgumentNullException("stream");
		}

		// Extension byte
		stream.writeByte((byte) 0x21);

		// Extension Label
		stream.writeByte(EXTENSION_LABEL);

		// Sub-block Size
		stream.writeByte(SUB_BLOCK_SIZE);

		// Flags
		stream.writeByte(flags);

		// Delay (2 bytes)
		stream.writeByte((byte) (delayTime & 0xFF));
		stream.writeByte((byte) ((delayTime >> 8) & 0xFF));

		// Transparent color index
		stream.writeByte(transparentColorIndex);

		// Block terminator
		stream.writeByte((byte) 0x00);
	}
}
