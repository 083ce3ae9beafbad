package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.RecordBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.state.ImagingState;

/**
 * Image header base class
 */
public class ImageHeaderBase extends RecordBase
{
	private final ImagingState reader;
	private int height;
	private int width;
	private short flagsWord;
	private short flagsLow;

    public final ImagingState getReader() {
		return this.reader;
	}

	public ImageHeaderBase(ImagingState reader) {
		this.reader = reader;
	}
	
	/**
	 * Starts from the source's reader and copies all four header fields, so derived blocks can
	 * wrap any existing header.
	 */
	public ImageHeaderBase(ImageHeaderBase source) {
		this(source.getReader());
		setFlagsLow(source.getFlagsLow());
		// fields are copied directly so that overridden setters are not triggered
		this.flagsWord = source.getFlagsWord();
		this.width = source.getWidth();
		this.height = source.getHeight();
	}

    public final short getFlagsLow() {
		return this.flagsLow;
	}

    public final void setFlagsLow(short value)
	{
		this.flagsLow = value;
	}
	
	/**
	 * Gets flags word value
	 * @return Word value
	 */
	public short getFlagsWord()
	{
		return this.flagsWord;
	}
	
	/**
	 * Sets flags word value
	 * @param value Word value to set
	 */
	public void setFlagsWord(short value)
	{
		this.flagsWord = value;
	}
	
	/**
	 * Gets width
	 * @return Width
	 */
	@Override
	public int getWidth()
	{
		return this.width;
	}
	
	/**
	 * Sets width
	 * @param value Width
	 */
	public void setWidth(int value)
	{
		this.width = value;
	}
	
	/**
	 * Gets height
	 * @return Height
	 */
	public int getHeight()
	{
		return this.height;
	}
	
	/**
	 * Sets height
	 * @param value Height
	 */
	public void setHeight(int value)
	{
		this.height = value;
	}

    final byte getFlagsByte() {
        // Bits 0-7 of the flags word; for example, 0x1234 gives 0x34.
        return (byte)(this.flagsWord & 255);
    }

	/**
	 * Bits 8-15 are kept, and bits 0-7 are replaced by the converted value.
	 */
	final void setLowByte(byte value)
	{
		this.flagsWord &= ~0xff;
		this.flagsWord |= (short)ValueConverter.toInt(Byte.valueOf(value), 6);
	}

	final byte getHighByte() {
		// Bits 8-15 shifted down; for example, 0x1234 gives 0x12.
		return (byte)((this.flagsWord & 0xff00) >> 8);
	}
	
	final void setHighByte(byte value)
	{
		// Keeps only the low byte before the new high byte is merged in.
		this.flagsWord &= 255;
		this.flagsWord |= (short)(ValueConverter.toInt(Byte.valueOf(value), 6) << 8);
	}
	
	/**
	 * Check is bit set.
	 * @param mask Bit position
	 */
	
	final boolean isBitSet(int mask)
	{
		boolean result = false;
		int flag = 1 << mask;
		if ((this.flagsWord & flag)
				== flag)
		{
			result = true;
		}
		return result;
	}

    public final byte getLowByte() {
		return (byte)(this.flagsWord & 255);
	}
	
	/**
	 * Reads through the overridable getter but writes the field directly, so setter checks in
	 * subclasses are not applied here.
	 */
	final void setBit(int position, boolean value)
	{
		int flag = 1 << position;
		int f2 = this.getFlagsWord();
		if (value)
		{
			f2 = f2 | flag;
		}
		else
		{
			f2 = f2 & ~flag;
		}
		this.flagsWord = (short)f2;
	}
	
	/**
	 * Same effect as setLowByte: bits 8-15 are preserved.
	 */
	final void setLowByteMasked(byte value)
	{
		this.flagsWord &= ~0xff;
		this.flagsWord |= (short)ValueConverter.toInt(Byte.valueOf(value), 6);
	}

	@Override
	public int getFlagsLowValue() {
        // Widened from short, so a negative flagsLow stays negative.
        return (int) getFlagsLow();
    }
}
