/*
 * Holds a GIF logical screen descriptor: six header bytes, 16-bit screen width and height, a
 * packed flags byte, the background index and the aspect ratio. read parses these 13 bytes from
 * the start of a stream, and write emits them in the same order at position 0. The color-table
 * accessors edit bit fields of the packed byte, and modified records whether a setter changed it
 * since the last write.
 */
package com.belvovio.metadata.internal.gif.blocks;

import com.belvovio.metadata.internal.imaging.shared.runtime.internal.gifformat.GifFormatException;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.StreamSource;
import com.belvovio.metadata.internal.imaging.shared.runtime.internal.text.StringHelper;
import com.belvovio.metadata.internal.imaging.shared.runtime.system.BitConverter;
import com.belvovio.metadata.internal.imaging.shared.runtime.system.SystemArray;
import com.belvovio.metadata.internal.imaging.shared.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.shared.runtime.system.exceptions.ArgumentOutOfRangeException;

public class GifScreenDescriptor
{
	final private byte[] signature;
	final private byte[] version;
	private int width;
	private int height;
	private byte packedFlags;
	private byte backgroundIndex;
	private byte aspectRatio;
	
	private boolean modified;
	
	public GifScreenDescriptor(int width, int height, byte packedFlags, byte backgroundIndex, byte aspectRatio)
	{
		// Defaults to header bytes that read accepts, with 0x39 as the fifth byte.
		this(new byte[] { (byte)0x47, (byte)0x49, (byte)0x46, (byte)0x38, (byte)0x39, (byte)0x61 }, width, height, packedFlags, backgroundIndex, aspectRatio);
	}
	
	public GifScreenDescriptor(byte[] formatVersion, int width, int height, byte packedFlags, byte backgroundIndex, byte aspectRatio)
	{
		if (formatVersion == null) throw new ArgumentNullException("formatVersion");
		if (formatVersion.length != 6) throw new ArgumentOutOfRangeException("formatVersion", "Expected exactly 6 bytes.");
		
		signature = new byte[3];
		version = new byte[3];
		
		// The first three header bytes become the signature and the last three the version.
		SystemArray.copyArray(SystemArray.wrap(formatVersion), SystemArray.wrap(this.signature), 3);
		SystemArray.copyElements(SystemArray.wrap(formatVersion), 3, SystemArray.wrap(this.version), 0, 3);
		
		this.width = width;
		this.height = height;
		this.packedFlags = packedFlags;
		this.backgroundIndex = backgroundIndex;
		this.aspectRatio = aspectRatio;
	}
	
	public byte getBackgroundIndex()
	{
		return this.backgroundIndex;
	}
	
	public int getWidth()
	{
		return this.width;
	}
	
	public int getHeight()
	{
		return this.height;
	}

	public boolean hasGlobalColorTable()
	{
		// Bit 7 of the packed byte flags a global color table.
		return ((NumberUtil.toInt(Byte.valueOf(packedFlags), 6)) & 0x80) != 0;
	}
	
	public void setGlobalColorTable(boolean value)
	{
		if (value != hasGlobalColorTable())
		{
			if (value)
			{
				packedFlags |= (byte)0x80;
			}
			else
			{
				packedFlags &= (byte)0x7f;
			}
			this.modified = true;
		}			
	}
	
	public int getColorTableSize()
	{
		// The low three bits hold an exponent: 0 gives 2 and 7 gives 256.
		return 2 << ((NumberUtil.toInt(Byte.valueOf(packedFlags), 6)) & 0x07);
	}
	
	public void setColorTableSize(int value)
	{
		if (value != this.getColorTableSize())
		{
			byte flags = (byte)0;
			// Halves until the value is 3 or less. 256 stores 7, while 100 stops after five
			// halvings and stores 5, so getColorTableSize then returns 64.
			while (value > 3)
			{
				value >>= 1;
				flags++;
			}
			packedFlags &= (byte)0xf8;
			packedFlags |= flags;
			this.modified = true;
		}
	}
	
	/**
	 * Packs the table exponent into bits 0–2, sorted into bit 3, resolution into bits 4–6 and the
	 * global table flag into bit 7.
	 */
	public static byte packFlags(int colorTableSize, boolean hasGlobalColorTable, boolean sorted, byte colorResolution)
	{
		byte flags = 0;
	
		while (colorTableSize > 3)
		{
			colorTableSize >>= 1;
			flags++;
		}
	
		if (sorted) flags |= 0x08;
		// A resolution above 7 would spill into bit 7, so it is rejected.
		if (NumberUtil.toInt(Byte.valueOf(colorResolution), 6) > 7) throw new ArgumentOutOfRangeException("colorResolution", "The color resolution must be in 0-7 range.");
		flags |= (byte)NumberUtil.toByte(Integer.valueOf((NumberUtil.toInt(Byte.valueOf(colorResolution), 6)) << 4), 9);
		if (hasGlobalColorTable) flags |= (byte)0x80;
	
		return flags;
	}
	
	public void write(StreamSource stream)
	{
		if (stream == null) throw new ArgumentNullException("stream");
		
		stream.setPosition(0);
		stream.writeBytes(signature);
		stream.writeBytes(version);
		// Writes width and height low byte first, keeping only their low 16 bits.
		stream.writeByte((byte) (width & 0xFF));
		stream.writeByte((byte) ((width >> 8) & 0xFF));
		stream.writeByte((byte) (height & 0xFF));
		stream.writeByte((byte) ((height >> 8) & 0xFF));
		stream.writeByte(packedFlags);
		stream.writeByte(backgroundIndex);
		stream.writeByte(aspectRatio);
		this.modified = false;
	}
	
	public static GifScreenDescriptor read(StreamSource stream, boolean throwOnEndOfStream)
	{
		stream.reset();
		GifScreenDescriptor result = null;
		
		byte[] version = new byte[6];
		int length = stream.readBytes(version);
		if (length == version.length)
		{
			// The first four bytes must match fixed values, the fifth may be 0x39 or 0x37, and the
			// sixth must be 0x61.
			if (!((NumberUtil.toInt(Byte.valueOf(version[0]), 6) == 0x47) && (NumberUtil.toInt(Byte.valueOf(version[1]), 6) == 0x49) && (NumberUtil.toInt(Byte.valueOf(version[2]), 6) == 0x46) && (NumberUtil.toInt(Byte.valueOf(version[3]), 6)) == 0x38)
			 || !((NumberUtil.toInt(Byte.valueOf(version[4]), 6) == 0x39) || (NumberUtil.toInt(Byte.valueOf(version[4]), 6) == 0x37))
			 || !(NumberUtil.toInt(Byte.valueOf(version[5]), 6) == 0x61))
			{
				// Exceptions are raised only when throwOnEndOfStream is false; when it is true,
				// every failure path returns null.
				if (!throwOnEndOfStream) throw new GifFormatException("The GIF version is not supported.");
			}
			else
			{
				byte[] buffer = new byte[7];
				length = stream.readBytes(buffer);
				if (length == buffer.length)
				{
					// Width and height come from bytes 0–1 and 2–3 of the block, followed by the
					// flags, background index and aspect ratio.
					int width = BitConverter.toUInt16(buffer, 0);
					int height = BitConverter.toUInt16(buffer, 2);
					byte packedFlags = buffer[4];
					byte backgroundIndex = buffer[5];
					byte aspectRatio = buffer[6];
					
					result = new GifScreenDescriptor(version, width, height, packedFlags, backgroundIndex, aspectRatio);
				}
				else
				{
					if (!throwOnEndOfStream)
					{
						throw new GifFormatException(StringHelper.format("Cannot deserialize dat from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes", new Object[] { NumberUtil.boxInt(buffer.length), NumberUtil.boxInt(length) }));
					}
				}
			}
		}
		else if (!throwOnEndOfStream)
		{
			throw new GifFormatException(StringHelper.format("Cannot deserialize data from stream. There is not enough bytes to read from. Expected: {0} bytes but loaded: {1} bytes", new Object[] { NumberUtil.boxInt(version.length), NumberUtil.boxInt(length) }));
		}
		
		return result;
	}
}
