package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.g.p;

import java.nio.charset.StandardCharsets;

/**
 * A bencoded value of a torrent file: a string, an integer, a list or a dictionary.
 */
abstract class TorrentValue
{
	/**
	 * Writes the value in its bencoded form at the stream's position.
	 */
	abstract void writeTo(p stream);

	static void writeAscii(p stream, String text)
	{
		byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
		stream.write(bytes, 0, bytes.length);
	}
}
