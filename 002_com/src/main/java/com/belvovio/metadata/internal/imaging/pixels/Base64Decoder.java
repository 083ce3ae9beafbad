/*
 * Decodes Base64 text into bytes through a 256-entry lookup table built once in the static
 * initializer. Characters outside the alphabet are skipped, and the count of the remaining
 * characters must be a multiple of four. Trailing '=' padding shortens the output.
 */
package com.belvovio.metadata.internal.imaging.pixels;

import com.belvovio.metadata.internal.core.api.imaging.internal.constants.EmptyInts;

import java.util.Arrays;

final class Base64Decoder
{
    private final static char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
        .toCharArray();
    private final static int[] INDEX = new int[256];


	static {
        Arrays.fill(INDEX, -1);

        for (int k = 0, iS = ALPHABET.length; k < iS; k++)
		{
            INDEX[ALPHABET[k]] = k;
        }

        // Padding maps to 0 rather than -1, so it counts toward the multiple-of-four check and
        // adds zero bits to the last group.
        INDEX['='] = 0;
    }


	public static byte[] decode(String s)
	{
		int inL = s != null ? s.length() : 0;

		if (inL == 0)
			return EmptyInts.EMPTY_BYTES;

		// Count characters outside the alphabet; they are skipped while decoding.
		int i = 0;
		for (int j = 0; j < inL; j++)
		{
			if (decodeChar(s.charAt(j)) < 0)
				i++;
		}

		int outL = inL - i;
		if (outL % 4 != 0)
			return null;

		// Count trailing padding characters.
		int eqn = 0;
		int k = inL;

		while ((k > 1) && (decodeChar(s.charAt(--k)) <= 0))
		{
			if (s.charAt(k) == '=')
				eqn++;
		}

		// Example: "TWE=" gives 4 * 6 >> 3 = 3, and one '=' leaves 2 bytes.
		outL = (inL - i) * 6 >> 3;
		outL -= eqn;

		byte[] output = new byte[outL];
		int outi = 0;
		int l = 0;

		// Each pass packs four valid characters into 24 bits and emits up to three bytes, stopping
		// early on the final padded group.
		while (outi < outL)
		{
			int v = 0;
			int p = 0;
			int n = 0;

			while (n < 4)
			{
				n++;
				int q = decodeChar(s.charAt(l++));

				if (q >= 0)
					v |= q << 18 - p++ * 6;
				else
					n--;
			}

			output[outi++] = (byte)(v >> 16);
			if (outi < outL) {
            output[outi++] = (byte)(v >> 8);
            if (outi < outL) {
                output[outi++] = (byte)v;
            }
			}
		}
		return output;
	}

	private static int decodeChar(char c)
	{
		return c < INDEX.length ? INDEX[c] : -1;
	}
}
