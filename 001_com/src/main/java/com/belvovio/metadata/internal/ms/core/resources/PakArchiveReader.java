/*
 * Looks up one named entry in an archive stream by walking the entries in order from the stream's
 * current position, which must be at the magic. A matching entry's stored bytes are copied into a
 * MemoryStream and inflated through ZlibStream into a second MemoryStream. That second stream is
 * returned at position 0 inside a ResourceEntry. Other entries are passed over with seek, so the
 * source stream must support seeking. If no entry matches, the result is null, and when names
 * repeat the first match wins.
 */
package com.belvovio.metadata.internal.ms.core.resources;

public class PakArchiveReader
{
	// Layout: "PAK" magic, an 8-byte header value, entry count, then per entry
	// name length, name, data size and the zlib-compressed data
	public static ResourceEntry findEntry(com.belvovio.metadata.internal.common.runtime.ms.System.IO.OutputTarget stream, String name)
	{
		byte[] buff = new byte["PAK".length()];
		stream.read(buff, 0, "PAK".length());

		String format = com.belvovio.metadata.internal.common.runtime.ms.System.Text.RasterImage2.getAscii().getString(buff);
		// The three magic bytes are decoded as ASCII and must read exactly PAK, or
		// IllegalArgumentException is thrown.
		if (!com.belvovio.metadata.internal.common.runtime.ms.System.StringHelper.areEqual("PAK", format))
		{
			throw new IllegalArgumentException("unknown format");
		}

		buff = new byte[8];
		stream.read(buff, 0, buff.length);

		com.belvovio.metadata.internal.common.runtime.ms.System.BitConverter.toInt64(buff, 0);

		// The 8 header bytes have been consumed at this point, so the entry count comes next.
		buff = new byte[4];
		stream.read(buff, 0, buff.length);

		int count = com.belvovio.metadata.internal.common.runtime.ms.System.BitConverter.toInt32(buff, 0);

		for (int i = 0; i < count; i++)
		{
			buff = new byte[4];
			stream.read(buff, 0, buff.length);

			int nameLength = com.belvovio.metadata.internal.common.runtime.ms.System.BitConverter.toInt32(buff, 0);
			buff = new byte[nameLength];
			stream.read(buff, 0, buff.length);

			String entryName = com.belvovio.metadata.internal.common.runtime.ms.System.Text.RasterImage2.getUtf8().getString(buff);
			buff = new byte[4];
			stream.read(buff, 0, buff.length);

			// Holds the number of stored bytes that follow the size field; readEntryData copies
			// exactly that many and skipEntry seeks by that many.
			int unpackedSize = com.belvovio.metadata.internal.common.runtime.ms.System.BitConverter.toInt32(buff, 0);
			if (com.belvovio.metadata.internal.common.runtime.ms.System.StringHelper.areEqual(name, entryName))
			{
				com.belvovio.metadata.internal.common.runtime.ms.System.IO.MemoryStream entryData = readEntryData(stream, unpackedSize);
				return new ResourceEntry(entryName, entryData);
			}
			else
			{
				skipEntry(stream, unpackedSize);
			}
		}

		return null;
	}

	private static com.belvovio.metadata.internal.common.runtime.ms.System.IO.MemoryStream readEntryData(com.belvovio.metadata.internal.common.runtime.ms.System.IO.OutputTarget stream, int unpackedSize)
	{
		com.belvovio.metadata.internal.common.runtime.ms.System.IO.MemoryStream result;

		// Copying exactly this entry's bytes first means inflation sees only this entry and cannot
		// consume the next entry's header.
		com.belvovio.metadata.internal.common.runtime.ms.System.IO.MemoryStream pakStream = new com.belvovio.metadata.internal.common.runtime.ms.System.IO.MemoryStream(unpackedSize);

		copyExactly(stream, pakStream, unpackedSize);
		pakStream.setPosition(0);

		result = new com.belvovio.metadata.internal.common.runtime.ms.System.IO.MemoryStream(unpackedSize);

		try
		{
			inflateTo(pakStream, result);
		}
		finally
		{
			pakStream.close();
		}

		result.setPosition(0);

		return result;
	}

	private static void skipEntry(com.belvovio.metadata.internal.common.runtime.ms.System.IO.OutputTarget stream, int unpackedSize)
	{
		stream.seek(unpackedSize, 1);
	}


	private static void inflateTo(com.belvovio.metadata.internal.common.runtime.ms.System.IO.OutputTarget stream, com.belvovio.metadata.internal.common.runtime.ms.System.IO.OutputTarget targetStream)
	{
		// leaveOpen is true here, and pakStream is closed separately in the finally block of
		// readEntryData.
		com.belvovio.metadata.internal.common.runtime.ms.System.IO.OutputTarget zs = new com.belvovio.metadata.internal.ms.core.compression.zlib.ZlibStream(stream, 1, true);

		try
		{
			byte[] buffer = new byte[65536];

			int nRead;
			// Reads in 64 KiB chunks until the ZlibStream returns 0 or less.
			while ((nRead = zs.read(buffer, 0, buffer.length)) > 0)
			{
				targetStream.write(buffer, 0, nRead);
			}
		}
		finally
		{
			zs.close();
		}
	}

	/**
	 * Copies exactly count bytes or throws. For example, with count 10, reads of 6 then 4 bring
	 * count to 0 and the method returns. If the source ends after 6, the loop exits with count 4
	 * and IllegalArgumentException is thrown.
	 */
	static void copyExactly(com.belvovio.metadata.internal.common.runtime.ms.System.IO.OutputTarget from, com.belvovio.metadata.internal.common.runtime.ms.System.IO.OutputTarget to, int count)
	{
		byte[] buffer = new byte[count];

		int nRead;
		while ((nRead = from.read(buffer, 0, count)) > 0)
		{
			to.write(buffer, 0, nRead);
			if ((count -= nRead) <= 0)
			{
				return;
			}
		}

		if (count > 0)
		{
			throw new IllegalArgumentException("input stream length less then Count");
		}
	}
}
