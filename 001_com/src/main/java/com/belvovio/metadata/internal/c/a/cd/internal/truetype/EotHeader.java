/*
 * Parses and holds the fixed-layout header of an EOT font, read field by field in stream order by
 * read. read fills each property through its setter, checks a magic value and several zero
 * paddings, and throws InvalidOperationException when any check fails. Which tail fields are read
 * depends on the version in the third field: major 2 adds a root string, and minor 2 adds a
 * checksum over that string, an EUDC code page, a signature, flags and a size. EotFile reads this
 * header first, then uses its font data size, flags and EUDC size to read and decode the blocks
 * after it.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.truetype;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.cd.internal.io.BinaryReader;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;

/// 
/// EOT header. Supports EOT file version 2.2
/// 
public class EotHeader
{
	private long eotSize;

	public final long getEotSize()
	{
		return eotSize;
	}

	public final void setEotSize(long value)
	{
		eotSize = value;
	}

	private long fontDataSize;

	public final long getFontDataSize()
	{
		return fontDataSize;
	}

	public final void setFontDataSize(long value)
	{
		fontDataSize = value;
	}

	/**
	 * Never null; read overwrites its major and minor in place through copyVersionTo, so a
	 * reference taken from getVersion sees the parsed values.
	 */
	private Version version = new Version();

	public final Version getVersion()
	{
		return version;
	}

	/**
	 * Copies the major and minor of value into this header's own Version; value itself is not
	 * changed.
	 */
	public final void copyVersionTo(Version value)
	{
		value.copyTo(version);
	}

	private int flags;

	public final int getFlags()
	{
		return flags;
	}

	public final void setFlags(int value)
	{
		flags = value;
	}

	private Panose panose;

	public final Panose getPanose()
	{
		return panose;
	}

	public final void setPanose(Panose value)
	{
		panose = value;
	}

	private int charset;

	public final int getCharset()
	{
		return charset;
	}

	public final void setCharset(int value)
	{
		charset = value;
	}

	private boolean italic;

	public final boolean isItalic()
	{
		return italic;
	}

	public final void setItalic(boolean value)
	{
		italic = value;
	}

	private int weight;

	public final int getWeight()
	{
		return weight;
	}

	public final void setWeight(int value)
	{
		weight = value;
	}

	private int fsType;

	public final int getFsType()
	{
		return fsType;
	}

	public final void setFsType(int value)
	{
		fsType = value;
	}

	private long[] unicodeRange;

	public final long[] getUnicodeRange()
	{
		return unicodeRange;
	}

	/**
	 * Rejects null and any length other than four, then keeps the caller's array rather than a
	 * copy, so later changes to it show in the header.
	 */
	public final void setUnicodeRange(long[] value)
	{
		if (value == null)
		{
			throw new ArgumentNullException("value");
		}
		
		if (value.length != 4)
		{
			throw new ArgumentException("Length of array must be 4");
		}
		
		unicodeRange = value;
	}

	private long[] codePageRange;

	public final long[] getCodePageRange()
	{
		return codePageRange;
	}

	/**
	 * Same checks as setUnicodeRange, but exactly two entries are required.
	 */
	public final void setCodePageRange(long[] value)
	{
		if (value == null)
		{
			throw new ArgumentNullException("value");
		}
		
		if (value.length != 2)
		{
			throw new ArgumentException("Length of array must be 2");
		}
		
		codePageRange = value;
	}

	private long checksumAdjustment;

	public final long getChecksumAdjustment()
	{
		return checksumAdjustment;
	}

	public final void setChecksumAdjustment(long value)
	{
		checksumAdjustment = value;
	}

	private long[] reserved;

	public final long[] getReserved()
	{
		return reserved;
	}

	/**
	 * Same rule with four entries; read fills it from the four 32-bit words after the checksum
	 * adjustment.
	 */
	public final void setReserved(long[] value)
	{
		if (value == null)
		{
			throw new ArgumentNullException("value");
		}
		
		if (value.length != 4)
		{
			throw new ArgumentException("Length of array must be 4");
		}
		
		reserved = value;
	}

	private String familyName;

	public final String getFamilyName()
	{
		return familyName;
	}

	public final void setFamilyName(String value)
	{
		familyName = value;
	}

	private String styleName;

	public final String getStyleName()
	{
		return styleName;
	}

	public final void setStyleName(String value)
	{
		styleName = value;
	}

	private String versionName;

	public final String getVersionName()
	{
		return versionName;
	}

	public final void setVersionName(String value)
	{
		versionName = value;
	}

	private String fullName;

	public final String getFullName()
	{
		return fullName;
	}

	public final void setFullName(String value)
	{
		fullName = value;
	}

	/**
	 * Backed by the rootString field declared after read; read assigns that field directly, and it
	 * stays null when the major version is not 2.
	 */
	public final String getRootString()
	{
		return rootString;
	}

	public final void setRootString(String value)
	{
		rootString = value;
	}

	private long rootStringCheckSum;

	public final long getRootStringCheckSum()
	{
		return rootStringCheckSum;
	}

	public final void setRootStringCheckSum(long value)
	{
		rootStringCheckSum = value;
	}

	private long eudcCodePage;

	public final long getEudcCodePage()
	{
		return eudcCodePage;
	}

	public final void setEudcCodePage(long value)
	{
		eudcCodePage = value;
	}

	private String signature;

	public final String getSignature()
	{
		return signature;
	}

	public final void setSignature(String value)
	{
		signature = value;
	}

	private int eudcFlags;

	public final int getEudcFlags()
	{
		return eudcFlags;
	}

	public final void setEudcFlags(int value)
	{
		eudcFlags = value;
	}

	private long eudcFontSize;

	public final long getEudcFontSize()
	{
		return eudcFontSize;
	}

	public final void setEudcFontSize(long value)
	{
		eudcFontSize = value;
	}

	/**
	 * Leaves every field at its default (version 0.0, arrays and strings null); EotFile uses this
	 * form and calls read afterwards.
	 */
	EotHeader()
	{
		this(null);
	}

	/**
	 * A null reader skips reading and keeps the defaults, whereas read itself rejects null.
	 */
	EotHeader(BinaryReader reader)
	{
		if (reader != null)
			read(reader);
	}

	/**
	 * Consumes the header strictly in field order, so moving or skipping any read shifts every
	 * later field; the reader ends just past the header, where EotFile reads the data blocks.
	 */
	final void read(BinaryReader reader)
	{
		if (reader == null)
		{
			throw new ArgumentNullException("reader");
		}

		setEotSize(reader.readUInt32());
		setFontDataSize(reader.readUInt32());
		// Splits the 32-bit word into major (high 16 bits) and minor (low 16); 0x00020002 gives
		// 2.2, which the branches below test.
		copyVersionTo(Version.fromLong(reader.readUInt32()).copy());
		setFlags((int) reader.readUInt32());
		setPanose(new Panose(reader.readBytes(10)));
		// Charset keeps the byte as 0 to 255; italic is true only for a byte of exactly 1, so a
		// value of 2 counts as false.
		setCharset((reader.readByte() & 0xFF));
		setItalic((reader.readByte() & 0xFF) == 1);
		setWeight((int) reader.readUInt32());
		setFsType(reader.readUInt16() & 0xFFFF);
		// Any other value stops parsing here, before the ranges are read.
		if ((reader.readUInt16() & 0xFFFF) != 0x504C)
		{
			throw new InvalidOperationException("Magic number for EOT file is incorrect. Maybe file is corrupted");
		}

		setUnicodeRange(readLongs(reader, 4));
		setCodePageRange(readLongs(reader, 2));

		setChecksumAdjustment(reader.readUInt32());
		setReserved(readLongs(reader, 4));

		// Each name string is preceded by a 16-bit word that must be zero; a nonzero word aborts
		// with an exception naming which padding failed.
		if ((reader.readUInt16() & 0xFFFF) != 0)
		{
			throw new InvalidOperationException("Padding1 is not zero. Maybe file is corrupted");
		}

		setFamilyName(readString(reader));

		if ((reader.readUInt16() & 0xFFFF) != 0)
		{
			throw new InvalidOperationException("Padding2 is not zero. Maybe file is corrupted");
		}

		setStyleName(readString(reader));
		if ((reader.readUInt16() & 0xFFFF) != 0)
		{
			throw new InvalidOperationException("Padding3 is not zero. Maybe file is corrupted");
		}

		setVersionName(readString(reader));
		if ((reader.readUInt16() & 0xFFFF) != 0)
		{
			throw new InvalidOperationException("Padding4 is not zero. Maybe file is corrupted");
		}

		setFullName(readString(reader));

		// Only major 2 carries a root string; any other major ends after the full name, leaving
		// the root string, checksum, EUDC fields and signature at their defaults.
		if ((getVersion().major & 0xFFFF) == 2)
		{
			// version 0x00020001
			if ((reader.readUInt16() & 0xFFFF) != 0)
			{
				throw new InvalidOperationException("Padding5 is not zero. Maybe file is corrupted");
			}

			// The 16-bit count is a byte length; the raw bytes are kept so the checksum below runs
			// over them, not over the decoded text.
			byte[] rootStringBytes = reader.readBytes(reader.readUInt16() & 0xFFFF);

			rootString = decodeString(rootStringBytes);

			// Minor 1 stops after the root string; only 2.2 carries the fields below, and EotFile
			// needs the EUDC size from them to read the extra block.
			if ((getVersion().minor & 0xFFFF) == 2)
			{
				// version 0x00020002
				setRootStringCheckSum(reader.readUInt32());

				// Both sides are masked to 32 bits, so the comparison ignores any bits above bit
				// 31 in the long values.
				if ((getRootStringCheckSum() & 0xFFFFFFFFL) != (computeChecksum(rootStringBytes) & 0xFFFFFFFFL))
				{
					throw new InvalidOperationException("RootString checksum is incorrect. Maybe file is corrupted");
				}

				setEudcCodePage(reader.readUInt32());

				if ((reader.readUInt16() & 0xFFFF) != 0)
				{
					throw new InvalidOperationException("Padding6 is not zero. Maybe file is corrupted");
				}

				setSignature(readString(reader));
				setEudcFlags((int) reader.readUInt32());
				setEudcFontSize(reader.readUInt32());
			}
		}
	}

	private String rootString;

	/**
	 * Adds each byte as unsigned 0 to 255, wrapping at 2^32, then XORs with the constant; bytes
	 * 0x01 and 0xFF sum to 0x100, giving 0x50475242, and an empty array yields the constant
	 * itself.
	 */
	private static long computeChecksum(byte[] data)
	{
		long checkSum = 0;
		for (int i = 0; i < data.length; i++)
		{
			checkSum = (((checkSum) & 0xFFFFFFFFL) + (data[i] & 0xFF)) & 0xFFFFFFFFL;
		}

		long X = 0x50475342; // magic value
		return ((checkSum ^ X)) & 0xFFFFFFFFL;
	}

	/**
	 * Decodes as UTF-16 little endian and drops at most one trailing NUL, so bytes 41 00 00 00
	 * become "A"; the length check lets an empty array return an empty string.
	 */
	private static String decodeString(byte[] data)
	{
		String result = CodePageEncoding.getUtf16LeInstance().getString(data);

		// Trim trailing zero char
		if (result.length() > 0 && result.charAt(result.length() - 1) == '\0')
			result = StringHelper.substring(result, 0, result.length() - 1);

		return result;
	}

	/**
	 * The length prefix counts bytes, not characters, so a prefix of 10 gives five UTF-16 units.
	 */
	private String readString(BinaryReader reader)
	{
		int length = (reader.readUInt16() & 0xFFFF);
		byte[] data = reader.readBytes(length);
		return decodeString(data);
	}

	/**
	 * Reads count unsigned 32-bit words in stream order into a new array of that size.
	 */
	private static long[] readLongs(BinaryReader reader, int count)
	{
		long[] targetArray = new long[count];
		for (int i = 0; i < count; i++)
			targetArray[i] = reader.readUInt32();
		return targetArray;
	}
}
