/*
 * Narrows big-endian 16-bit samples to 8 bits, scaling each byte pair from 0..65535 onto 0..255
 * with rounding.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pngdecoding;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

class SixteenBitDownsampler extends BitUnpacker
{
	public SixteenBitDownsampler(int width, int height)
	{
		super(width, height, false);
	}

	@Override
	public byte[] unpack(byte[] input)
	{
		MemoryStream2 outputStream = new MemoryStream2();
		try
		{
			for (int position = 0; position < input.length; position += 2)
			{
				int high = input[position] & 0xFF;
				int low = input[position + 1] & 0xFF;
				// 0x8000 = 32768 gives 127.502 + 0.5 before MathUtils.round; the int product peaks
				// at 65535 * 255, well within int range.
				double sample = ((high << 8) + low) * 255 / 65535.0 + 0.5;
				outputStream.writeByte((byte)MathUtils.round(sample));
			}

			return outputStream.toArray();
		}
		finally
		{
			if (outputStream != null)
			{
				outputStream.dispose();
			}
		}
	}
}
