/*
 * Expands a packed list of 16-bit values: a big-endian count, then one variable-length code per
 * value. Each decoded value is added to a running total, and the total is stored as big-endian
 * 16-bit, so the output is count * 2 bytes.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.truetype;

public class GlyphCoordinateDecoder
{
	private static final byte TRIPLET_NONE = -1;
	private static final byte TRIPLET_BASE_8 = -8;
	private static final byte TRIPLET_BASE_9 = -9;
	private static final byte TRIPLET_BASE_16 = -16;
	private static final byte TRIPLET_BASE_17 = -17;
	private static final byte TRIPLET_BASE_18 = -18;
	private static final short TRIPLET_SINGLE_LIMIT = 238;

	public static byte[] decode(byte[] data)
	{
		BigEndianReader reader = new BigEndianReader(data);

		int count = reader.readUInt16() & 0xFFFF;
		byte[] output = new byte[count * 2];
		short accumulated = 0;

		for (int n = 0; n < output.length; n += 2)
		{
			byte v = reader.readByte();
			short out;
			// Lead bytes below 238 are the value itself. For 248..255 the value is the next byte
			// plus (lead - 247) * 238, so 248 then 10 gives 248. For 239..247 it is minus (next
			// byte + (lead - 239) * 238), so 240 then 5 gives -243. Lead 238 is followed by a
			// signed 16-bit value.
			if ((v & 0xFF) < TRIPLET_SINGLE_LIMIT)
			{
				out = (short)(v & 0xFF);
			}
			else if ((v & 0xFF) >= (TRIPLET_BASE_8 & 0xFF) && (v & 0xFF) <= 0xFF) // 248..255
			{
				out = (short)((short)(reader.readByte() & 0xFF) + ((v & 0xFF) - (TRIPLET_BASE_8 & 0xFF) + 1) * TRIPLET_SINGLE_LIMIT);
			}
			else if ((v & 0xFF) >= (TRIPLET_BASE_17 & 0xFF) && (v & 0xFF) <= (TRIPLET_BASE_9 & 0xFF)) // 239..247
			{
				out = (short)(-((short)(reader.readByte() & 0xFF) + ((v & 0xFF) - (TRIPLET_BASE_17 & 0xFF)) * TRIPLET_SINGLE_LIMIT));
			}
			else
			{
				out = reader.readInt16();
			}

			// The running total is a short, so sums wrap at 16 bits.
			accumulated += out;
			output[n] = (byte)(accumulated >> 8 & 0xFF);
			output[n + 1] = (byte)(accumulated & 0xFF);
			
		}
		
		return output;
	}
}
