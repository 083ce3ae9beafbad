/*
 * Static entry points that reject a null array and then pass it to a new LzDecoder or LzEncoder,
 * so no coder state is shared between calls.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.truetype;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;

public class ByteArrayUtil
{
	public static byte[] decompress (byte[] data)
	{
		if (data == null)
		{
			throw new ArgumentNullException ("data");
		}
		return new LzDecoder().decompress(data);
	}

	public static byte[] compress (byte[] data)
	{
		if (data == null)
		{
			throw new ArgumentNullException ("data");
		}

		return new LzEncoder().compress(data);
	}

	/**
	 * maxCopyDistance limits how far back the encoder follows a hash chain. The overload without
	 * it uses Integer.MAX_VALUE, so any distance the encoding parameters allow is tried.
	 */
	public static byte[] compress (byte[] data, int maxCopyDistance)
	{
		if (data == null)
		{
			throw new ArgumentNullException ("data");
		}
		if (maxCopyDistance < 1)
		{
			throw new ArgumentException ("Max copy distance must be at least 1", "maxCopyDistance");
		}
		return new LzEncoder(maxCopyDistance).compress(data);
	}
}
