/*
 * Scans a container that starts with the bytes of "PAK", then an 8-byte field and a 4-byte entry
 * count. Each entry follows as a 4-byte name length, the name bytes, a 4-byte data length and the
 * data. findResource walks the entries in order and seeks past the data of each one that does not
 * match. For the first entry whose name matches, readEntryData copies the data into an l buffer,
 * passes it through an s stream and returns the output.
 */
package com.belvovio.metadata.internal.c.a.t.p.m.c.resources;

import com.belvovio.metadata.internal.c.a.t.private_.ah.F;
import com.belvovio.metadata.internal.c.a.t.private_.ah.W;
import com.belvovio.metadata.internal.c.a.t.private_.ap.l;
import com.belvovio.metadata.internal.c.a.t.private_.ap.o;
import com.belvovio.metadata.internal.c.a.t.private_.av.p;
import com.belvovio.metadata.internal.c.a.t.private_.hm.s;

public class ResourcesReader
{
	public static ResourceFile findResource(o input, String name)
	{
		byte[] b = new byte["PAK".length()];
		input.b(b, 0, "PAK".length());
		if (!F.e("PAK", p.hvf().b(b)))
		{
			throw new IllegalArgumentException("unknown format");
		}
		b = new byte[8];
		input.b(b, 0, b.length);
		// These 8 bytes are consumed only so that the next read starts at the count field.
		W.f(b, 0);

		b = new byte[4];
		input.b(b, 0, b.length);
		int entryCount = W.e(b, 0);
		int len;
		for (int i = 0; i < entryCount; i++)
		{
			b = new byte[4];
			input.b(b, 0, b.length);
			len = W.e(b, 0);

			b = new byte[len];
			input.b(b, 0, b.length);
			String entryName = p.hvk().b(b);

			b = new byte[4];
			input.b(b, 0, b.length);
			len = W.e(b, 0);

			// Only the first entry with a matching name is returned; any later duplicates are
			// never reached.
			if (F.e(name, entryName))
			{
				l data = readEntryData(input, len);
				return new ResourceFile(entryName, data);
			}

			// The unmatched data must be skipped so the next read lands on the following entry's
			// name length.
			skipEntry(input, len);
		}

		// Callers get null, not an exception, when no entry name matches.
		return null;
	}

	private static l readEntryData(o input, int c)
	{
		l compressed = new l(c);
		copyBytes(input, compressed, c);
		compressed.b(0L);
		l result = new l(c);
		try
		{
			inflateStream(compressed, result);
		}
		finally
		{
			// Runs in finally so the compressed buffer is handled even when inflateStream throws.
			compressed.b();
		}
		result.b(0L);
		return result;
	}

	private static void skipEntry(o input, int len)
	{
		// seek relative to the current position
		input.a(len, 1);
	}

	private static void inflateStream(o input, o output)
	{
		o deflateStream = new s(input, 1, true);
		try
		{
			byte[] tmp = new byte[65536];
			int count;
			while ((count = deflateStream.b(tmp, 0, tmp.length)) > 0)
			{
				output.a(tmp, 0, count);
			}
		}
		finally
		{
			deflateStream.b();
		}
	}

	static void copyBytes(o inStream, o outStream, int count)
	{
		byte[] bytes = new byte[count];
		int num;
		// Each read asks only for the bytes still owed: with count 10, reads of 6 and then 4
		// return normally, but a read of 0 after the 6 leaves 4 owed and throws.
		while ((num = inStream.b(bytes, 0, count)) > 0)
		{
			outStream.a(bytes, 0, num);
			count -= num;
			if (count <= 0)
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
