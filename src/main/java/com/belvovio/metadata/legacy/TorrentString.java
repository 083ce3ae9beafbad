package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.g.p;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A bencoded byte string ("4:spam"). Text is read and written as UTF-8; the raw bytes stay as
 * they were read, so binary values such as the piece hashes keep their content.
 */
final class TorrentString extends TorrentValue
{
	private final byte[] bytes;

	TorrentString(byte[] bytes)
	{
		this.bytes = bytes;
	}

	TorrentString(String value)
	{
		this(value.getBytes(StandardCharsets.UTF_8));
	}

	static TorrentString empty()
	{
		return new TorrentString(new byte[0]);
	}

	final String getString()
	{
		return new String(bytes, StandardCharsets.UTF_8);
	}

	final byte[] getBytes()
	{
		return bytes;
	}

	final boolean isSameAs(TorrentString other)
	{
		return other != null && Arrays.equals(bytes, other.bytes);
	}

	/**
	 * Orders keys by their raw bytes, as bencoded dictionaries keep them.
	 */
	final int compareTo(TorrentString other)
	{
		for (int i = 0; i < Math.min(bytes.length, other.bytes.length); i++)
		{
			int difference = (bytes[i] & 0xFF) - (other.bytes[i] & 0xFF);
			if (difference != 0)
			{
				return difference;
			}
		}
		return bytes.length - other.bytes.length;
	}

	@Override
	void writeTo(p stream)
	{
		writeAscii(stream, bytes.length + ":");
		stream.write(bytes, 0, bytes.length);
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof TorrentString && isSameAs((TorrentString) obj);
	}

	@Override
	public int hashCode()
	{
		return Arrays.hashCode(bytes);
	}
}
