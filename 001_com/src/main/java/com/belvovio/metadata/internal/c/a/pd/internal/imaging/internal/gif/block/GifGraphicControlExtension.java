package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.block;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif.GifExtensionBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

/**
 * Graphic Control Extension.
 */
public class GifGraphicControlExtension extends GifExtensionBlock
{
	/**
	 * Default size of block, in bytes.
	 */
	public static final int DEFAULT_SIZE = 8;
	/**
	 * Label of extension block
	 */
	public static final byte GRAPHIC_CONTROL_LABEL = (byte)0xf9;
	/**
	 * Size of header of extension block.
	 */
	public static final byte BLOCK_SIZE = 4;
	/**
	 * Represents packed control information of graphic control extension block.
	 */
	private byte packedFields;
	/**
	 * Represents a delay value, in hundredths of 1 second, of a gif graphic control extension block.
	 */
	private int delay;
	/**
	 * Represents the transparent color index value of graphic control extension block.
	 */
	private byte transparentColorIndex;

	public GifGraphicControlExtension()
	{
	}

	/**
	 * Values are stored as given, with no range check and the modified flag left unset.
	 */
	public GifGraphicControlExtension(byte packedFlags, int delay, byte transparentColorIndex)
	{
		this.packedFields = packedFlags;
		this.delay = delay;
		this.transparentColorIndex = transparentColorIndex;
	}

	public GifGraphicControlExtension(int delay, boolean hasTransparency, byte transparentColor, boolean userInput, int disposalMethod)
	{
		// The packed byte is built from the separate flags, so a disposal method above 7 throws
		// before any field is set.
		this.packedFields = (byte)GifGraphicControlExtension.packFields(hasTransparency, userInput, disposalMethod);
		this.delay = delay;
		this.transparentColorIndex = transparentColor;
	}

	/**
	 * Gets or sets the delay value, in hundredths of 1 second, of a gif graphic control extension block.
	 */
	public int getDelay()
	{
		return this.delay;
	}

	public void setDelay(int value)
	{
		// Only the low 16 bits are compared, so a value differing just above bit 15 is ignored and
		// does not mark the block modified.
		if ((this.delay & 0xffff) != (value & 0xffff))
		{
			this.delay = value;
			this.setModified(true);
		}
	}

	/**
	 * Gets or sets the packed control information of graphic control extension block.
	 * Bit 0 - Existence of transparent color.
	 * Bit 1 - Agreement to interpret iteration user input.
	 * Bits 2 to 4 - Disposal method.
	 * Bits 5 to 7 - Reserved for future use.
	 */
	public byte getPackedFields()
	{
		return this.packedFields;
	}

	public void setPackedFields(byte value)
	{
		if (this.packedFields != value)
		{
			this.packedFields = value;
			this.setModified(true);
		}
	}

	/**
	 * Gets or sets the transparent color index value of graphic control extension block.
	 */
	public byte getTransparentColorIndex()
	{
		return this.transparentColorIndex;
	}

	public void setTransparentColorIndex(byte value)
	{
		if (value != this.transparentColorIndex)
		{
			this.transparentColorIndex = value;
			this.setModified(true);
		}
	}

	/**
	 * Gets or sets the disposal method value of graphic control extension block.
	 */
	public int getDisposalMethod()
	{
		// Masks bits 2 to 4 and shifts them down, so a packed byte of 0x09 yields disposal method
		// 2.
		return (this.packedFields & (byte)0x1c) >> 2;
	}

	public void setDisposalMethod(int value)
	{
		byte value2 = (byte)value;
		// The check runs on the low byte only, so 263 passes as 7, while 8 through 255 are
		// rejected.
		if (((value2) & 0xff) > 7)
		{
			throw new ArgumentOutOfRangeException("value", "The value must be between 0 and 7");
		}
		// Clearing with 0xe3 keeps the transparency, user input and reserved bits while replacing
		// bits 2 to 4; for example, 0x01 with method 2 gives 0x09.
		byte newPackedFields = (byte)(((this.packedFields & (byte)(0xe3)) & 0xff) | ((((value2) & 0xff) << 2) & 0xff));
		if (this.packedFields != newPackedFields)
		{
			this.packedFields = newPackedFields;
			this.setModified(true);
		}
	}

	/**
	 * Gets or sets the agreement to interpret iteration user input flag of graphic control extension block.
	 * If this flag is set, the decoder will not continue processing the data stream until the given user input occurs.
	 * When external devices such as mice allow the cursor to leave the given area, the decoder MAY continue processing,
	 * but it should retain the user input request until it receives an acknowledgement of the input.
	 */
	public boolean getUserInputFlag()
	{
		return (this.packedFields & (byte)0x02) > 0;
	}

	public void setUserInputFlag(boolean value)
	{
		// The other bits are left untouched, and modified is set only when bit 1 actually changes.
		byte packedFields = value? (byte)((this.packedFields) & 0xff | 2): (byte)(this.packedFields & (byte)0xfd);
		if (this.packedFields != packedFields)
		{
			this.packedFields = packedFields;
			this.setModified(true);
		}
	}

	/**
	 * Gets or sets a value indicating whether gif graphic control extension block is transparent.
	 * This flag is set if a valid value is present as transparent color index.
	 */
	public boolean getTransparencyFlag()
	{
		return (this.packedFields & (byte)0x01) > 0;
	}

	public void setTransparencyFlag(boolean value)
	{
		// Only bit 0 changes here; the transparent color index stays as it is even when the flag
		// is cleared.
		byte packedFields = value? (byte)((this.packedFields) & 0xff | 1): (byte)(this.packedFields & (byte)0xfe);
		if (this.packedFields != packedFields)
		{
			this.packedFields = packedFields;
			this.setModified(true);
		}
	}

	/**
	 * Pack the fields of gif graphic control extension block.
	 * 
	 * @param transparencyFlag
	 *            Existence of transparent color
	 * @param userInputFlag
	 *            Agreement to interpret iteration user input
	 * @param disposalMethod
	 *            Disposal method
	 * @return Byte value of the fields
	 */
	public static byte packFields(boolean transparencyFlag, boolean userInputFlag, int disposalMethod)
	{
		byte packedFields = 0;
		if (transparencyFlag)
		{
			packedFields = 1;
		}
		if (userInputFlag)
		{
			packedFields = (byte)(((packedFields) & 0xff) | 2);
		}
		byte disposalMethod2 = (byte)disposalMethod;
		// Like the setter, only the low byte is range checked; valid results occupy at most bits 0
		// to 4.
		if (((disposalMethod2) & 0xff) > 7)
		{
			throw new ArgumentOutOfRangeException("disposalMethod", "The disposal method value is not supported.");
		}
		// The flags occupy bits 0 and 1 and the method sits above them; true, false and 3 pack to
		// 0x0D.
		packedFields = (byte)(((packedFields) & 0xff) | ((((disposalMethod2) & 0xff) << 2) & 0xff));
		return packedFields;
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
		stream.writeByte(GifGraphicControlExtension.GRAPHIC_CONTROL_LABEL);
		stream.writeByte(GifGraphicControlExtension.BLOCK_SIZE);
		stream.writeByte(this.packedFields);
		// The delay takes two bytes, low byte first, as BLOCK_SIZE counts.
		stream.writeByte((byte)(this.delay & 0xFF));
		stream.writeByte((byte)((this.delay >> 8) & 0xFF));
		stream.writeByte(this.transparentColorIndex);
		// block terminator
		stream.writeByte((byte)0);
	}
}
