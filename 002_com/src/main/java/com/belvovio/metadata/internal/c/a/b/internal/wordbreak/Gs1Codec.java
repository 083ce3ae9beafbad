/*
 * Packs a list of bit values into bytes and computes a CRC-16 over a byte array; the two helpers
 * share no state and can be called in any order.
 */
package com.belvovio.metadata.internal.c.a.b.internal.wordbreak;

import com.belvovio.metadata.internal.collections.dictionaries.PointList;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.conversion.ObjectConverter;

import java.util.Iterator;

/** Bit packing and CRC-16 helpers for GS1 data. */   
public class Gs1Codec 
{	
	/**
	 * Each input equal to 1 sets one bit, filling from the most significant bit down; any other
	 * value leaves a zero. Example: inputs 1,0,1 set 128 and 32, giving 0xA0 after the flush.
	 * Empty input gives an empty list.
	 */
	public static PointList<Byte> packBits(PointList<Byte> inBytes)
	{
		PointList<Byte> outBytes = new PointList<Byte>();
		
		int index = 0;
		byte encoded = 0;

		
		Iterator<Byte> en = inBytes.getEnumerator();
		while (en.hasNext())
		{
			Byte mode = en.next();

			if (mode == 0x01)
			{

				if (index == 7)
				{ // big endian
					encoded += ((byte) 1);
				}
				if (index == 6)
					encoded += ((byte) 2);
				if (index == 5)
					encoded += ((byte) 4);
				if (index == 4)
					encoded += ((byte) 8);
				if (index == 3)
					encoded += ((byte) 16);
				if (index == 2)
					encoded += ((byte) 32);
				if (index == 1)
					encoded += ((byte) 64);
				// Adding 128 to a byte wraps to -128, but the bit pattern is still 0x80, and each
				// weight is added at most once per byte, so the sums act like a bitwise OR.
				if (index == 0)
					encoded += ((byte) 128);
				
			}

			index++;
			// Every eight inputs complete one byte, so exactly eight inputs yield one byte and no
			// flush.
			if (index == 8)
			{ // start new byte
				
				outBytes.add(encoded);
				
				encoded = 0;
				index = 0;
			}
		}


		// A trailing group of 1 to 7 bits is emitted with its unused low bits zero.
		if (index > 0)
		{ // flush a partially filled byte
			outBytes.addItem(encoded);
		}

		return outBytes;
	}

	
	/** CRC-16 with polynomial 0x1021 and initial value 0 over the first {@code length} values. */
	public static int crc16(Byte[] ba, int length)
	{
		int polynomial = 4129; // 0x1021
		int initial = 0;
		int n = 0;
		int crc = initial;

		// Each pass consumes one entry of ba, read at index n, which advances together with k.
		for (int k = 0; ObjectConverter.convert(Integer.valueOf(k), 8) < length; k++)
		{
			int x = ObjectConverter.convert(Integer.valueOf(0xff
					& ObjectConverter.cast(Integer.valueOf(ObjectConverter.convert(ba[ObjectConverter.cast(Integer.valueOf(n),
					8)], 6)), 8)), 9);
			int work = ObjectConverter.convert(Integer.valueOf(ObjectConverter.convert(Integer.valueOf(ObjectConverter.convert(Integer.valueOf(ObjectConverter.convert(Integer.valueOf(crc),
					8) >> 8 ^ ObjectConverter.cast(Integer.valueOf(x), 8)), 9)), 8)
					<< 8), 9);
			// Eight shift rounds per byte: when the top bit of the 16-bit work value is set, the
			// left shift is followed by an XOR with the polynomial.
			for (int bit = 0; ObjectConverter.convert(Integer.valueOf(bit), 8) < 8; bit++)
			{
				if ((ObjectConverter.cast(Integer.valueOf(work), 8) & 0x8000) != 0)
				{
					work = ObjectConverter.convert(Integer.valueOf(ObjectConverter.convert(Integer.valueOf(work),
							8) << 1 ^ ObjectConverter.cast(Integer.valueOf(polynomial), 8)),
							9);
				}
				else
				{
					work = ObjectConverter.convert(Integer.valueOf(ObjectConverter.convert(Integer.valueOf(work),
							8) << 1), 9);
				}
			}
			crc = ObjectConverter.convert(Integer.valueOf(ObjectConverter.convert(Integer.valueOf(crc),
					8) << 8 ^ ObjectConverter.cast(Integer.valueOf(work), 8)), 9);
			n++;
		}

	    return crc;
	}

}
