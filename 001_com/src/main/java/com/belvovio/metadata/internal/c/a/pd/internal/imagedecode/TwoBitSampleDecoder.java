/*
 * Expands packed 2-bit samples into one byte per sample, row by row, using the row and column
 * counts held by the base decoder. Values either stay raw (0..3) or are scaled to 0..255.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imagedecode;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

class TwoBitSampleDecoder extends PackedSampleDecoder
{
	public TwoBitSampleDecoder(int sourceRowBytes, int width, boolean keepValuesRaw)
	{
		super(sourceRowBytes, width, keepValuesRaw);
	}

	@Override
	public byte[] unpack(byte[] pixels)
	{
		int packedIndex = 0;
		MemoryStream2 dst = new MemoryStream2();
		try
		{
			for (int y = 0; y < this.rowCount; ++y)
			{
				// shift is reset at the start of each row, so every row begins on a fresh source
				// byte and unused bits at the end of a row are dropped.
				int shift = 0;
				int value = 0;
				for (int x = 0; x < this.columnCount; ++x)
				{
					// each source byte holds four 2-bit samples, most significant first
					if (shift <= 0)
					{
						value = pixels[packedIndex++] & 0xff;
						shift = 7;
					}

					// shift runs 7, 5, 3, 1, so the right shifts are 6, 4, 2 and 0. After the
					// fourth sample shift becomes -1 and the next byte is loaded.
					int decodeValue = (value >> (shift - 1)) & 3;
					shift -= 2;
					int v;
					// With keepRaw the value 0..3 is written as is. Otherwise 1 maps to
					// floor(85.5) = 85 and 2 maps to 170.
					if (this.keepRaw)
					{
						v = decodeValue;
					}
					else
					{
						// scale 0..3 to 0..255
						v = (int) MathHelper.floor(255 * decodeValue / 3.0 + 0.5);
					}

					dst.writeByte((byte) v);
				}
			}
			
			return dst.toArray();
		}
		finally
		{
			if (dst != null)
			{
				dst.dispose();
			}
		}
	}
}
