/*
 * Holds the GIF signature, the version and the seven-byte logical screen descriptor that follows
 * them. It reads these from the start of a stream and writes them back there. Each setter changes
 * a field only when the new value differs, and then sets a modified flag that writeTo clears. The
 * packed byte carries four subfields: the global table flag (0x80), colour resolution (0x70), sort
 * flag (0x08) and table size exponent (0x07).
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.InvalidArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.gif3.GifFrame;

public class LogicalScreenDescriptor
{
	/**
	 * Signature and version together, three bytes each.
	 */
	private static final int VERSION_LENGTH = 6;
	/**
	 * Width and height take two bytes each, followed by the packed, background and aspect bytes.
	 */
	private static final int DESCRIPTOR_LENGTH = 7;

	private final byte[] signature;
	private final byte[] version;
	private int width;
	private int height;
	private boolean modified;
	private byte packedFields;
	private byte backgroundColorIndex;
	private byte pixelAspectRatio;

	public LogicalScreenDescriptor(
			int width,
			int height,
			byte packedFields,
			byte backgroundColorIndex,
			byte pixelAspectRatio)
	{
		// Defaults to the GIF89a header.
		this(new byte[] {'G', 'I', 'F', '8', '9', 'a'}, width, height, packedFields, backgroundColorIndex, pixelAspectRatio);
	}

	public LogicalScreenDescriptor(
			byte[] formatVersion,
			int width,
			int height,
			byte packedFields,
			byte backgroundColorIndex,
			byte pixelAspectRatio)
	{
		if (formatVersion == null)
		{
			throw new ArgumentNullException("formatVersion");
		}
		if (formatVersion.length != VERSION_LENGTH)
		{
			throw new ArgumentOutOfRangeException("formatVersion", "Expected exactly " + VERSION_LENGTH + " bytes.");
		}
		// The six header bytes are split into a three-byte signature and a three-byte version.
		signature = new byte[3];
		version = new byte[3];
		System.arraycopy(formatVersion, 0, signature, 0, 3);
		System.arraycopy(formatVersion, 3, version, 0, 3);
		this.width = width;
		this.height = height;
		this.packedFields = packedFields;
		this.backgroundColorIndex = backgroundColorIndex;
		this.pixelAspectRatio = pixelAspectRatio;
	}

	public boolean isModified()
	{
		return modified;
	}

	public byte getBackgroundColorIndex()
	{
		return backgroundColorIndex;
	}

	public void setBackgroundColorIndex(byte value)
	{
		if ((value & 0xff) == (backgroundColorIndex & 0xff))
		{
			return;
		}
		backgroundColorIndex = value;
		modified = true;
	}

	public String getSignature()
	{
		return CodePageEncoding.getAscii().getString(signature, 0, signature.length);
	}

	public String getVersion()
	{
		return CodePageEncoding.getAscii().getString(version, 0, version.length);
	}

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int value)
	{
		if (value == width)
		{
			return;
		}
		width = (value);
		modified = true;
	}

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int value)
	{
		if (value == height)
		{
			return;
		}
		height = (value);
		modified = true;
	}

	public byte getPixelAspectRatio()
	{
		return pixelAspectRatio;
	}

	public void setPixelAspectRatio(byte value)
	{
		if ((pixelAspectRatio & 0xff) == (value & 0xff))
		{
			return;
		}
		pixelAspectRatio = value;
		modified = true;
	}

	public boolean hasGlobalColorTable()
	{
		return (packedFields & 0xff & 0x80) != 0;
	}

	public void setHasGlobalColorTable(boolean value)
	{
		if (value == hasGlobalColorTable())
		{
			return;
		}
		// Sets or clears only bit 7; the other subfields are kept.
		packedFields = (byte)((value) ? (packedFields & 0xff) | 0x80 : (packedFields & 0xff) & 0x7f);
		modified = true;
	}

	public boolean isSorted()
	{
		return (packedFields & 0xff & 0x08) != 0;
	}

	public void setSorted(boolean value)
	{
		if (value == isSorted())
		{
			return;
		}
		packedFields = (byte)((value) ? (packedFields & 0xff) | 0x08 : (packedFields & 0xff) & 0xf7);
		modified = true;
	}

	public byte getColorResolution()
	{
		// Bits 4-6; for example, packed 0xF7 yields 7.
		return (byte)(((packedFields & 0xff) & 0x70) >> 4);
	}

	public void setColorResolution(byte value)
	{
		if ((value & 0xff) == (getColorResolution() & 0xff))
		{
			return;
		}
		packedFields = (byte)((packedFields & 0xff) & 0x8f);
		// Only the low three bits of value are stored, after the old bits 4-6 are cleared.
		packedFields = (byte)((packedFields & 0xff) | (byte)(((value & 0xff) & 0x7) << 4) & 0xff);
		modified = true;
	}

	public int getColorTableSize()
	{
		// Decodes the size as 2 << n; n=0 gives 2 and n=7 gives 256.
		return 2 << ((packedFields & 0xff) & 0x07);
	}

	public void setColorTableSize(int value)
	{
		if (value == getColorTableSize())
		{
			return;
		}
		// The actual size is equal to 2 to the power (Size Value + 1).
		int size = 0;
		// Counts halvings until the value is 3 or less. 256 gives 7, which decodes back to 256. A
		// non-power such as 100 gives 5, which decodes to 64.
		while (value > 3)
		{
			value >>= 1;
			size++;
		}
		// Apply all changes:
		packedFields = (byte)((packedFields & 0xff) & 0xf8);
		packedFields = (byte)((packedFields & 0xff) | (size & 0xff));
		modified = true;
	}

	/**
	 * Builds a packed byte from scratch using the same size encoding as setColorTableSize; a
	 * colour resolution above 7 throws.
	 */
	public static byte computePackedFields(int colorTableSize, boolean hasGlobalColorTable, boolean isSorted, byte colorResolution)
	{
		// The actual size is equal to 2 to the power (Size Value + 1).
		int size = 0;
		while (colorTableSize > 3)
		{
			colorTableSize >>= 1;
			size++;
		}
		byte packedFields = (byte) size;
		if (isSorted)
		{
			packedFields = (byte)((packedFields & 0xff) | 0x08);
		}
		// Color resolution:
		if ((colorResolution & 0xff) > 0x7)
		{
			throw new ArgumentOutOfRangeException("colorResolution", "The color resolution must be in 0-7 range.");
		}
		packedFields = (byte)((packedFields & 0xff) | (byte)((colorResolution & 0xff) << 4) & 0xff);
		if (hasGlobalColorTable)
		{
			packedFields = (byte)((packedFields & 0xff) | 0x80);
		}
		return packedFields;
	}

	public void applyPalette(Palette palette)
	{
		// The byte is rebuilt by GifFrame.buildPackedFlags from the palette, with flags telling it
		// whether bits 0x20 and 0x40 of the current byte are set. modified is set even when the
		// byte ends up unchanged.
		packedFields = GifFrame.buildPackedFlags(palette, ((packedFields & 0xff) & 0x20) > 0, ((packedFields & 0xff) & 0x40) > 0);
		modified = true;
	}

	public void writeTo(DataStream stream)
	{
		if (stream == null)
		{
			throw new ArgumentNullException("stream");
		}
		// Always writes at position 0, overwriting the header at the start of the stream.
		stream.setPosition(0);
		stream.write(signature);
		stream.write(version);
		// Little-endian 16-bit fields; for example, width 300 (0x012C) is written as 0x2C, 0x01.
		// Bits above 16 are dropped.
		stream.writeByte((byte) (width & 0xFF));
		stream.writeByte((byte) ((width >> 8) & 0xFF));
		stream.writeByte((byte) (height & 0xFF));
		stream.writeByte((byte) ((height >> 8) & 0xFF));
		stream.writeByte(packedFields);
		stream.writeByte(backgroundColorIndex);
		stream.writeByte(pixelAspectRatio);
		// Cleared only after every byte has been written.
		modified = false;
	}

	/**
	 * Reads from the stream's start. If suppressExceptions is set, a short read or an unknown
	 * header returns null instead of throwing.
	 */
	public static LogicalScreenDescriptor read(DataStream stream, boolean suppressExceptions)
	{
		LogicalScreenDescriptor res = null;
		stream.seekBegin();

		// Deserialize file signature fields:
		byte[] header = new byte[VERSION_LENGTH];
		int bytes = stream.read(header);

		if (bytes == header.length)
		{
			// Accepts only GIF87a and GIF89a: G, I, F and 8, then 7 or 9, then a.
			if ((header[0] & 0xff) != 0x47 || (header[1] & 0xff) != 0x49 || (header[2] & 0xff) != 0x46 || (header[3] & 0xff) != 0x38 ||
					((header[4] & 0xff) != 0x39 && (header[4] & 0xff) != 0x37) || (header[5] & 0xff) != 0x61)
			{
				if (!suppressExceptions)
				{
					throw new InvalidArgumentException("The GIF version is not supported.");
				}
			}
			else
			{
				// Deserialize logical screen descriptor fields:
				byte[] lsd = new byte[DESCRIPTOR_LENGTH];
				bytes = stream.read(lsd);
				if (bytes == lsd.length)
				{
					// The two 16-bit values are read at offsets 0 and 2 of the descriptor bytes.
					int width = ByteConverter.readUInt16(lsd, 0);
					int height = ByteConverter.readUInt16(lsd, 2);
					byte packedFields = lsd[4];
					byte backgroundColorIndex = lsd[5];
					byte pixelAspectRatio = lsd[6];

					// The header read from the stream is kept, so a GIF87a file still writes 87a
					// back.
					res = new LogicalScreenDescriptor(header, width, height, packedFields, backgroundColorIndex, pixelAspectRatio);
				}
				else
				{
					if (!suppressExceptions)
					{
						String message = StringHelper.format("Cannot deserialize dat from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes", new Object[] {lsd.length, bytes});
						throw new InvalidArgumentException(message);
					}
				}
			}
		}
		else
		{
			if (!suppressExceptions)
			{
				String message = StringHelper.format("Cannot deserialize data from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes", new Object[] {header.length, bytes});
				throw new InvalidArgumentException(message);
			}
		}
		return res;
	}
}
