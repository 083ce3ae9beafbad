/*
 * Holds the settings of a GIF graphic control block, which a GifFrame looks for directly before
 * itself in the document's block list: a 16-bit delay, a transparent color index, and a flag byte
 * with transparency, user input and disposal fields. Setters store a value and call
 * setModified(true) only when it differs from the current one, and save writes the fixed
 * eight-byte block.
 */
package com.belvovio.metadata.internal.gif.internal.blocks;

import com.belvovio.metadata.internal.imaging.core.engine.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.engine.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.imaging.core.engine.internal.gif.GifBlockBase;
import com.belvovio.metadata.internal.imaging.core.engine.system.io.Stream;

public class GifGraphicControl extends GifBlockBase
{
	/**
	 * Bytes written by save: lead byte, label, block size, flags, two delay bytes, index and a
	 * closing zero.
	 */
	public static final int TOTAL_SIZE = 8;

	public static final byte EXTENSION_LABEL = -7;

	/**
	 * Payload bytes between the size byte and the closing zero: flags, two delay bytes and the
	 * index, 1 + 2 + 1 = 4.
	 */
	public static final byte BLOCK_SIZE = 4;

	/**
	 * Only the low 16 bits are saved, and setDelayTime compares just those, so changing 0 to 65536
	 * counts as no change and leaves the field at 0.
	 */
	private int delayTime;

	// Bit 0: transparent, bit 1: user input, bits 2-4: disposal method.
	private byte packedFlags;

	private byte transparentIndex;

	public GifGraphicControl()
	{
	}

	public GifGraphicControl(byte packedFlags, int delayTime, byte transparentIndex)
	{
		this.packedFlags = packedFlags;
		this.delayTime = delayTime;
		this.transparentIndex = transparentIndex;
	}

	public GifGraphicControl(int delayTime, boolean transparent, byte transparentIndex, boolean mouseClick,
							 int disposalMethod)
	{
		this.packedFlags = packFlags(transparent, mouseClick, disposalMethod);
		this.delayTime = delayTime;
		this.transparentIndex = transparentIndex;
	}

	public int getDelayTime()
	{
		return this.delayTime;
	}

	public void setDelayTime(int value)
	{
		if ((this.delayTime & 0xffff) != (value & 0xffff))
		{
			this.delayTime = value;
			setModified(true);
		}
	}

	public byte getPackedFlags()
	{
		return this.packedFlags;
	}

	public void setPackedFlags(byte value)
	{
		if (this.packedFlags != value)
		{
			this.packedFlags = value;
			setModified(true);
		}
	}

	public byte getTransparentIndex()
	{
		return this.transparentIndex;
	}

	public void setTransparentIndex(byte value)
	{
		if (value != this.transparentIndex)
		{
			this.transparentIndex = value;
			setModified(true);
		}
	}

	public int getDisposalMethod()
	{
		// Mask 28 keeps bits 2-4; for example, flags 9 give (9 & 28) >> 2 = 2.
		return (this.packedFlags & 28) >> 2;
	}

	public void setDisposalMethod(int value)
	{
		// Only the low byte of value is checked and stored, so 258 is taken as 2.
		byte method = (byte) value;
		if ((method & 0xFF) > 7)
		{
			throw new ArgumentOutOfRangeException("value", "The value must be between 0 and 7");
		}
		// Mask 227 clears bits 2-4 and keeps the transparency and user input bits before the new
		// method is shifted in.
		byte flags = (byte) ((this.packedFlags & 227) & 0xFF | (method & 0xFF) << 2 & 0xFF);
		if (this.packedFlags != flags)
		{
			this.packedFlags = flags;
			setModified(true);
		}
	}

	public boolean isUserInput()
	{
		return (this.packedFlags & 2) > 0;
	}

	public void setUserInput(boolean value)
	{
		byte flags = this.packedFlags;
		// 0xFD clears only bit 1.
		byte newFlags = value ? (byte) (flags & 0xFF | 2) : (byte) (flags & 0xFD);
		if (this.packedFlags != newFlags)
		{
			this.packedFlags = newFlags;
			setModified(true);
		}
	}

	public boolean isTransparent()
	{
		return (this.packedFlags & 1) > 0;
	}

	public void setTransparent(boolean value)
	{
		byte flags = this.packedFlags;
		// 0xFE clears only bit 0.
		byte newFlags = value ? (byte) (flags & 0xFF | 1) : (byte) (flags & 0xFE);
		if (this.packedFlags != newFlags)
		{
			this.packedFlags = newFlags;
			setModified(true);
		}
	}

	public static byte packFlags(boolean transparent, boolean mouseClick, int disposalMethod)
	{
		byte result = 0;
		if (transparent)
		{
			result = 1;
		}
		if (mouseClick)
		{
			result |= 2;
		}

		// Same low-byte rule as setDisposalMethod: anything above 7 after the cast throws.
		if (((byte) disposalMethod & 0xFF) > 7)
		{
			throw new ArgumentOutOfRangeException("disposalMethod", "The disposal method value is not supported.");
		}

		result = (byte) (result & 0xFF | ((byte) disposalMethod & 0xFF) << 2 & 0xFF);
		return result;
	}

	@Override
	public void save(Stream stream)
	{
		if (stream == null)
		{
			throw new ArgumentNullException("stream");
		}
		stream.writeByte((byte) 33);
		stream.writeByte(GifGraphicControl.EXTENSION_LABEL);
		stream.writeByte(GifGraphicControl.BLOCK_SIZE);
		stream.writeByte(this.packedFlags);
		// The delay is written low byte first.
		stream.writeByte((byte) (this.delayTime & 0xFF));
		stream.writeByte((byte) ((this.delayTime >> 8) & 0xFF));
		stream.writeByte(this.transparentIndex);
		stream.writeByte((byte) 0);
	}
}
