/*
 * Scans an archive stream for one named entry and returns its bytes, read back through
 * CompressedStream, as an in-memory stream. The layout read is three ASCII bytes "PAK", eight more
 * bytes, a 4-byte entry count, then for each entry a 4-byte name length, the UTF-8 name, a 4-byte
 * data length and that many data bytes. Reading starts at the stream's current position;
 * non-matching data is skipped.
 */
package com.belvovio.metadata.internal.c.a.s.ms.core.resources;

import com.belvovio.metadata.internal.c.a.s.internal.compression.CompressedStream;
import com.belvovio.metadata.internal.c.a.s.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.c.a.s.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.internal.text.EncodingHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.BitConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.IntegerConverter;

/**
 * The Class PakArchiveReader.
 */
public class PakArchiveReader
{
	/**
	 * Find entry by name.
	 *
	 * @param stream The stream.
	 * @param name The name.
	 * @return The entry.
	 */
	public static ResourceEntry findEntry(SeekableStream stream, String name) {
		// A mismatch in the first three bytes throws IllegalArgumentException.
		byte[] signatureBytes = new byte["PAK".length()];
		stream.read(signatureBytes, 0, "PAK".length());
		String signature = "PAK";
		String actualSignature = EncodingHelper.getAscii().getString(signatureBytes);
		if (!IntegerConverter.areEqual(signature, actualSignature))
			throw new IllegalArgumentException("unknown format");

		byte[] tmpBytes4Bytes = new byte[8];
		stream.read(tmpBytes4Bytes, 0, 8);
		BitConverter.toInt64(tmpBytes4Bytes, 0);

		byte[] dataLengthBytes = new byte[4];
		stream.read(dataLengthBytes, 0, 4);
		// Despite its name, this is the number of entries; each pass reads one entry header.
		int dataLength = BitConverter.toInt32(dataLengthBytes, 0);

		for (int i = 0; i < dataLength; i++) {
			byte[] nameLengthBytes = new byte[4];
			stream.read(nameLengthBytes, 0, 4);
			int nameLength = BitConverter.toInt32(nameLengthBytes, 0);

			byte[] nameBytes = new byte[nameLength];
			stream.read(nameBytes, 0, nameLength);
			String entryName = EncodingHelper.getUtf8().getString(nameBytes);

			byte[] dataStartBytes = new byte[4];
			stream.read(dataStartBytes, 0, 4);
			// Used as the byte length of the entry's data, both to read it and to skip it.
			int dataStart = BitConverter.toInt32(dataStartBytes, 0);

			// The first matching name wins; later duplicates are never reached.
			if (IntegerConverter.areEqual(name, entryName)) {
				MemoryStream2 entryStream = readEntryStream(stream, dataStart);
				return new ResourceEntry(entryName, entryStream);
			}

			// Seeks relative to the current position, landing on the next entry header.
			skipData(stream, dataStart);
		}

		return null;
	}

	/**
	 * Read entry stream.
	 *
	 * @param stream The stream.
	 * @param dataLength the data length.
	 * @return The entry stream.
	 */
	private static MemoryStream2 readEntryStream(SeekableStream stream, int dataLength) {
		// The raw bytes are copied first, then passed through CompressedStream into a second
		// stream.
		MemoryStream2 tmpEntryStream = new MemoryStream2(dataLength);
		copyBytes(stream, tmpEntryStream, dataLength);
		tmpEntryStream.setPosition(0);

		MemoryStream2 entryStream = new MemoryStream2(dataLength);
		try {
			copyStream(tmpEntryStream, entryStream);
		} finally {
			tmpEntryStream.close();
		}

		// Rewound so callers read the entry from its start.
		entryStream.setPosition(0);
		return entryStream;
	}

	/**
	 * Skip data.
	 *
	 * @param stream The stream.
	 * @param dataLength The data length.
	 */
	private static void skipData(SeekableStream stream, int dataLength)
	{
		stream.seek(dataLength, 1);
	}

	/**
	 * Copy stream.
	 *
	 * @param input The input.
	 * @param output The output.
	 */
	private static void copyStream(SeekableStream input, SeekableStream output)
	{
		SeekableStream streamWrapper = new CompressedStream(input, 1, true);

		try
		{
			byte[] bytes = new byte[64 * 1024];
			int count;
			// Copies in 64 KiB chunks until the wrapper returns 0 or less.
			while ((count = streamWrapper.read(bytes, 0, bytes.length)) > 0)
			{
				output.write(bytes, 0, count);
			}
		}
		finally
		{
			streamWrapper.close();
		}
	}

	/**
	 * Copy bytes.
	 *
	 * @param input The input.
	 * @param output The output.
	 * @param count The count.
	 */
	static void copyBytes(SeekableStream input, SeekableStream output, int count)
	{
		int alreadyReaded = 0;
		byte[] bytes = new byte[count];

		int readed;
		// Each read asks only for the bytes still missing. With count 10, reads of 6 then 4
		// return; reads of 6 then 0 leave 6 and throw below.
		while ((readed = input.read(bytes, 0, count - alreadyReaded)) > 0)
		{
			output.write(bytes, 0, readed);
			alreadyReaded += readed;
			if (alreadyReaded >= count) {
				return;
			}
		}

		if (alreadyReaded < count) {
			throw new IllegalArgumentException("input stream length less then Count");
		}
	}
}
