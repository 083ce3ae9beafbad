/*
 * Narrows each int to its low eight bits (300 becomes 44), filling the given buffer or a new one
 * sized to the input.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.fonts;

public final class IntToByteConverter
{
	public static byte[] toByteArray(int[] input, byte[] buffer)
	{
		if (input == null)
		{
			return null;
		}
		if (input.length == 0)
		{
			return new byte[0];
		}

		if (buffer == null)
		{
			buffer = new byte[input.length];
		}

		for (int i = 0; i < input.length; ++i)
		{
			buffer[i] = (byte)input[i];
		}

		return buffer;
	}
}
