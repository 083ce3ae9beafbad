/*
 * Reads and writes the string, length and block encodings used in PSD data on a StreamContainer,
 * and sizes rows and samples by bit depth. Most readers throw PsdImageException when the stream
 * yields fewer bytes than requested. Writers emit length-prefixed Pascal strings, fixed-width
 * Latin-1 fields and UTF-16 text. Big-endian UTF-16 is produced and read by swapping the two bytes
 * of each code unit around the platform utf-16 encoding. The Latin-1 encoding is looked up once at
 * class load; the other encodings are looked up on each call.
 */
package com.belvovio.metadata.internal.rle;

import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.shaded.imaging.cad.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.shaded.imaging.cad.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.imaging.cad.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.ArrayCopier;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.shaded.imaging.cad.internal.charset.Encodings;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;

public final class PsdIoHelper
{
	/**
	 * This character limit is checked by validatePascalString; the writers separately cap the byte
	 * count at 255.
	 */
	private static final int maxPascalLength = 255;
	/**
	 * The smallest chunk readBytes reads at a time.
	 */
	public static final int bufferSize = 512;
	private static final CodePageEncoding latin1Encoding;

	static
	{
		latin1Encoding = Encodings.getEncoding("Latin1");
	}

	private PsdIoHelper()
	{
	}

	public static void validatePascalString(String value)
	{
		// A null string passes; only a string longer than 255 characters throws.
		if ((value != null) && (value.length() > maxPascalLength))
		{
			throw new PsdImageException(StringHelper.format("The pascal string cannot exceed {0} characters", maxPascalLength));
		}
	}

	public static int utf16StringSize(String value)
	{
		// Adds 4 bytes for a count prefix to the byte count of the encoded text; null gives 4.
		return 4 + ((value == null) ? 0 : Encodings.getEncoding("utf-16").getByteCount(value));
	}

	public static byte[] readBytes(StreamContainer streamContainer, long size)
	{
		if (streamContainer == null)
		{
			throw new ArgumentNullException("streamContainer");
		}

		// Sizes outside 0 to Integer.MAX_VALUE fail before any read, so the int cast below cannot
		// overflow.
		if ((size < 0) || (size > Integer.MAX_VALUE))
		{
			throw new PsdImageException("Cannot load data. There is not enough bytes to read from stream.");
		}

		int length = (int)size;
		byte[] buffer = new byte[0];

		// Reads in growing chunks so that memory follows the data actually present in the stream.
		while (buffer.length < length)
		{
			// Each chunk is at least bufferSize and at most the bytes left, and otherwise matches
			// what has already been read, so the buffer roughly doubles. A 2000-byte request is
			// read as 512, 512 and 976.
			int count = MathUtils.min(length - buffer.length, MathUtils.max(bufferSize, buffer.length));
			byte[] chunk = new byte[count];

			// A short read throws, so a returned buffer always has exactly the requested length.
			if (streamContainer.read(chunk) != count)
			{
				throw new PsdImageException("Cannot load data. There is not enough bytes to read from stream.");
			}

			if (buffer.length == 0)
			{
				buffer = chunk;
			}
			else
			{
				byte[] grown = new byte[buffer.length + count];
				System.arraycopy(buffer, 0, grown, 0, buffer.length);
				System.arraycopy(chunk, 0, grown, buffer.length, count);
				buffer = grown;
			}
		}

		if (length == 0)
		{
			streamContainer.read(buffer);
		}

		return buffer;
	}

	public static String decodeLatin1(byte[] buffer, int offset, int count)
	{
		return latin1Encoding.getString(buffer, offset, count);
	}

	public static void writeFixedLatin1(StreamContainer streamContainer, String value, int fixedLength)
	{
		// Text longer than fixedLength is cut, and each output position takes one byte of the
		// Latin-1 encoding per character.
		int writeLength = MathUtils.min(value.length(), fixedLength);
		byte[] buffer = new byte[fixedLength];

		// For an empty string the field stays all zero bytes; otherwise "AB" with fixedLength 4
		// becomes A, B and two spaces.
		if (!StringHelper.isNullOrEmpty(value))
		{
			byte[] bytes = latin1Encoding.getBytes(value);

			// Pads the remaining positions with spaces.
			for (int i = 0; i < fixedLength; ++i)
			{
				buffer[i] = (i < writeLength) ? bytes[i] : (byte)32;
			}
		}

		streamContainer.write(buffer);
	}

	public static String readAsciiString(StreamContainer streamContainer, int size)
	{
		byte[] buffer = readBytes(streamContainer, size);

		return Encodings.getEncoding("us-ascii").getString(buffer, 0, size);
	}

	public static String readPascalString(StreamContainer streamContainer)
	{
		// A negative result from readByte is treated as missing data.
		int size = streamContainer.readByte();

		if (size < 0)
		{
			throw new PsdImageException("Cannot load data. There is not enough bytes to read from stream.");
		}

		int toRead = size;

		// The length byte and the text together are padded to a multiple of 4.
		if ((size + 1) % 4 != 0)
		{
			// For size 5, (5 + 1) % 4 is 2, so 7 bytes are read: 5 of text and 2 of padding,
			// making 8 with the length byte.
			toRead += 4 - (size + 1) % 4;
		}

		byte[] buffer = new byte[toRead];

		if (streamContainer.read(buffer) != toRead)
		{
			throw new PsdImageException("Cannot load data. There is not enough bytes to read from stream.");
		}

		// Only the first size bytes are decoded, so the padding is dropped.
		return Encodings.getEncoding("us-ascii").getString(buffer, 0, size);
	}

	public static String readPaddedPascalString(StreamContainer streamContainer)
	{
		String value = readShortAscii(streamContainer);

		// Skips the pad byte that keeps the length byte and the text at an even size.
		if (value.length() % 2 == 0)
		{
			streamContainer.readByte();
		}

		return value;
	}

	public static String readShortAscii(StreamContainer streamContainer)
	{
		int size = streamContainer.readByte();

		if (size < 0)
		{
			throw new PsdImageException("Cannot load data. There is not enough bytes to read from stream.");
		}

		byte[] buffer = new byte[size];

		if (streamContainer.read(buffer) != size)
		{
			throw new PsdImageException("Cannot load data. There is not enough bytes to read from stream.");
		}

		return Encodings.getEncoding("us-ascii").getString(buffer, 0, size);
	}

	public static int pascalStringSize(String value)
	{
		// Counts characters, not encoded bytes, and adds 1 for the length byte; writePascalString
		// also caps the text at 255 bytes.
		return 1 + value.length();
	}

	public static int writePascalString(StreamContainer streamContainer, String value)
	{
		if (value == null)
		{
			value = StringHelper.EMPTY;
		}

		byte[] bytes = Encodings.getEncoding("us-ascii").getBytes(value);
		// Text past 255 bytes is dropped, so a 300-character ASCII string writes its length byte
		// and 255 bytes and returns 256. No padding is written.
		int size = MathUtils.min(255, bytes.length);
		streamContainer.writeByte((byte)size);
		streamContainer.write(bytes, 0, size);

		return 1 + size;
	}

	public static int writePascalBytes(StreamContainer streamContainer, byte[] value)
	{
		if (value == null)
		{
			value = new byte[0];
		}

		// Uses the same 255 cap as writePascalString; null writes a single zero length byte and
		// returns 1.
		int size = MathUtils.min(255, value.length);
		streamContainer.writeByte((byte)size);
		streamContainer.write(value, 0, size);

		return 1 + size;
	}

	public static byte[] readLengthPrefixedBlockWithFlag(StreamContainer streamContainer, boolean[] isLongString)
	{
		// A stored length of 0 sets the flag and reads a 4-byte block in its place. The flag goes
		// to isLongString[0], so the array must have at least one element.
		int length = ByteConverter.toInt32(readBytes(streamContainer, 4), 0);
		isLongString[0] = length == 0;

		byte[] data;

		if (isLongString[0])
		{
			data = readBytes(streamContainer, 4);
		}
		else
		{
			data = readBytes(streamContainer, length);
		}

		return data;
	}

	public static byte[] readLengthPrefixedBlock(StreamContainer streamContainer)
	{
		int length = ByteConverter.toInt32(readBytes(streamContainer, 4), 0);

		byte[] data;

		// As in readLengthPrefixedBlockWithFlag, a length of 0 is followed by a 4-byte block,
		// which is returned, but no flag is reported.
		if (length == 0)
		{
			data = readBytes(streamContainer, 4);
		}
		else
		{
			data = readBytes(streamContainer, length);
		}

		return data;
	}

	public static String readAsciiBlock(StreamContainer streamContainer)
	{
		byte[] data = readLengthPrefixedBlock(streamContainer);
		return Encodings.getEncoding("us-ascii").getString(data, 0, data.length);
	}

	public static String readUtf16BlockSwapped(StreamContainer streamContainer)
	{
		// The length counts UTF-16 code units, so twice as many bytes are read; a negative count
		// fails inside readBytes.
		int length = ByteConverter.toInt32(readBytes(streamContainer, 4), 0);
		byte[] buffer = readBytes(streamContainer, (long)length * 2);

		// Swaps each byte pair to turn big-endian code units into little-endian ones.
		for (int i = 0; i < length; ++i)
		{
			byte temp = buffer[i * 2];
			buffer[i * 2] = buffer[i * 2 + 1];
			buffer[i * 2 + 1] = temp;
		}

		return Encodings.getEncoding("utf-16").getString(buffer, 0, buffer.length);
	}

	public static String readUtf16PascalAt(byte[] buffer, int offset)
	{
		// Here the 16-bit prefix counts bytes, not characters, and must fit in what follows the
		// prefix; no byte swap is done.
		int length = ByteConverter.toInt16(buffer, offset);

		if ((length < 0) || (length > buffer.length - offset - 2))
		{
			throw new PsdImageException("Cannot load data. There is not enough bytes to read from stream.");
		}

		byte[] data = new byte[length];
		System.arraycopy(buffer, offset + 2, data, 0, data.length);

		return Encodings.getEncoding("utf-16").getString(data, 0, data.length);
	}

	public static String readUtf16BigEndianAt(byte[] buffer, int offset)
	{
		int length = ByteConverter.toInt32(buffer, offset);

		// The 32-bit count is in code units and must fit in the bytes after the prefix, so a
		// 10-byte buffer at offset 0 allows at most 3.
		if ((length < 0) || (length > (buffer.length - offset - 4) / 2))
		{
			throw new PsdImageException("Cannot load data. There is not enough bytes to read from stream.");
		}

		byte[] data = new byte[length * 2];
		System.arraycopy(buffer, offset + 4, data, 0, data.length);

		for (int i = 0; i < length; ++i)
		{
			byte temp = data[i * 2];
			data[i * 2] = data[i * 2 + 1];
			data[i * 2 + 1] = temp;
		}

		return Encodings.getEncoding("utf-16").getString(data, 0, data.length);
	}

	public static String readUtf16PascalFromStart(byte[] buffer)
	{
		return readUtf16BigEndianAt(buffer, 0);
	}

	/**
	 * Throws before any array is allocated: ArrayIndexOutOfBoundsException for a negative width
	 * and OutOfMemoryError above 2,147,483,591.
	 */
	public static void checkArrayLength(long width)
	{
		if (width < 0)
		{
			throw new ArrayIndexOutOfBoundsException("Byte array cannot have a negative length.");
		}

		if (width > 2147483591)
		{
			throw new OutOfMemoryError("Byte array cannot exceed 2,147,483,591 in length.");
		}
	}

	public static int computeRowBytes(Size size, int bitDepth)
	{
		switch (bitDepth)
		{
			case 1:
				// At bit depth 1, eight pixels share a byte, rounded up, so width 10 gives 2
				// bytes. Other depths use width times bytesPerSample, so width 10 at depth 16
				// gives 20.
				return (size.getWidth() + 7) / 8;
			default:
				return size.getWidth() * bytesPerSample(bitDepth);
		}
	}

	/**
	 * Depths 1 and 8 both give 1 byte. Any depth other than 1, 8, 16, 24 or 32 throws
	 * ArgumentException, including when reached through computeRowBytes.
	 */
	public static int bytesPerSample(int bitDepth)
	{
		switch (bitDepth)
		{
			case 1:
			case 8:
				return 1;
			case 16:
				return 2;
			case 24:
				return 3;
			case 32:
				return 4;
			default:
				throw new ArgumentException("Invalid bit depth.");
		}
	}

	public static byte[] toUtf16BigEndian(String value)
	{
		byte[] data = new byte[value.length() * 2];

		for (int i = 0; i < value.length(); ++i)
		{
			// Encodes one character at a time and stores its two bytes reversed, giving big-endian
			// order in the result.
			byte[] d = Encodings.getEncoding("utf-16").getBytes(new char[]{value.charAt(i)});
			data[i * 2] = d[1];
			data[i * 2 + 1] = d[0];
		}

		return data;
	}

	public static byte[] toUtf16WithLengthPrefix(String value)
	{
		if (value == null)
		{
			value = StringHelper.EMPTY;
		}

		byte[] textBytes = toUtf16BigEndian(value);
		int padding = 2;

		// An odd character count adds two zero bytes after the text, which stay zero because the
		// array is new. "abc" gives 4 + 6 + 2 = 12 bytes, and the prefix holds the character
		// count.
		if (value.length() % 2 == 0)
		{
			padding = 0;
		}

		byte[] result = new byte[4 + textBytes.length + padding];
		ArrayCopier.copy(SystemArray.wrap(ByteConverter.toBytes(value.length())), 0, SystemArray.wrap(result), 0, 4);
		ArrayCopier.copy(SystemArray.wrap(textBytes), 0, SystemArray.wrap(result), 4, textBytes.length);

		return result;
	}

	public static byte[] toUtf16WithBom(String value)
	{
		byte[] textBytes = toUtf16BigEndian(value);
		byte[] result = new byte[textBytes.length + 2];
		// 0xFE 0xFF is the big-endian UTF-16 byte order mark, placed before the swapped text.
		result[0] = (byte)0xFE;
		result[1] = (byte)0xFF;
		SystemArray.copy(textBytes, 0, result, 2, textBytes.length);

		return result;
	}

	public static void writeUtf16String(StreamContainer streamContainer, String value)
	{
		if (value == null)
		{
			value = StringHelper.EMPTY;
		}

		// Writes the character count and then the byte-swapped text; unlike
		// toUtf16WithLengthPrefix, no padding follows.
		streamContainer.write(ByteConverter.toBytes(value.length()));
		byte[] buffer = new byte[value.length() * 2];

		for (int i = 0; i < value.length(); ++i)
		{
			byte[] data = Encodings.getEncoding("utf-16").getBytes(new char[]{value.charAt(i)});
			buffer[i * 2] = data[1];
			buffer[i * 2 + 1] = data[0];
		}

		streamContainer.write(buffer);
	}

	public static double clampDouble(double value, double minimum, double maximum)
	{
		// The bounds apply in order: the value is first raised to minimum and then lowered to
		// maximum, so if minimum exceeds maximum the result is maximum.
		return MathUtils.min(MathUtils.max(value, minimum), maximum);
	}

	public static byte[] toAsciiBytes(String value)
	{
		if (value == null)
		{
			value = StringHelper.EMPTY;
		}

		return Encodings.getEncoding("us-ascii").getBytes(value);
	}

	public static long readVersionedLength(StreamContainer streamContainer, int version)
	{
		// Version 2 reads an 8-byte length and version 1 a 4-byte one; any other version throws.
		if (version == 2)
		{
			return ByteConverter.toInt64(readBytes(streamContainer, 8), 0);
		}
		else if (version == 1)
		{
			return ByteConverter.toInt32(readBytes(streamContainer, 4), 0);
		}
		else
		{
			throw new PsdImageException("Unsupported format");
		}
	}
}
