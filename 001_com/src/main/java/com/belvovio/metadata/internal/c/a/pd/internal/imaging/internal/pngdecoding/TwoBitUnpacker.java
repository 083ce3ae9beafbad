/*
 * Expands rows of 2-bit samples to one byte each: raw values 0 to 3 when latch is set, otherwise
 * scaled onto 0..255.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pngdecoding;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

class TwoBitUnpacker extends BitUnpacker
{
	public TwoBitUnpacker(int width, int height, boolean latch)
	{
		super(width, height, latch);
	}

	/// <inheritdoc />
	@Override
	public byte[] unpack(byte[] input)
	{
		int inIndex = 0;
		MemoryStream2 outStream = new MemoryStream2();
		try
		{
			for (int row = 0; row < height; row++)
			{
				// Resetting per row starts each row on a fresh input byte, skipping the previous
				// row's padding bits.
				int bits = 0;
				int value = 0;

				for (int col = 0; col < width; col++)
				{
					if (bits <= 0)
					{
						value = input[inIndex++] & 0xff;
						bits = 7;
					}

					// bits runs 7, 5, 3, 1, giving shifts 6, 4, 2, 0, so samples come out most
					// significant first; once bits drops below 1 the next byte is loaded.
					int pixel = (value >> (bits - 1)) & 0x03;
					bits -= 2;

					if (this.latch)
					{
						outStream.writeByte((byte)pixel);
					}
					else
					{
						double invert = ((pixel * 255) / 3.0) + 0.5;
						outStream.writeByte((byte)MathUtils.round(invert));
					}
				}
			}

			return outStream.toArray();
		}
		finally
		{
			if (outStream != null)
			{
				outStream.dispose();
			}
		}
	}
}
