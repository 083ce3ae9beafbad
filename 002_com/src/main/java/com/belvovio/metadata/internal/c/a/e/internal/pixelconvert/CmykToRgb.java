/*
 * Turns 4-byte pixels of four inverted channels into three bytes. Each pixel is first rebuilt as
 * RGB in floating point. The RGB values then index fixed-point tables that the constructor builds
 * once per instance. For each output byte, three table entries are summed and shifted right by 16.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.e.internal.convert.MathHelper;
import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.imaging.core.engine.internal.drawing.Rectangle2;

public class CmykToRgb extends PixelConverter
{
	/**
	 * Holds eight sections of 256 ints, where section s for byte value v sits at v + 256*s.
	 * Sections 2 and 5 also fold in rounding and offset constants.
	 */
	private final int[] lumaTable = new int[256 * 8];

	public CmykToRgb(int bitsPerPixel, int rowStride, int byteStride, PixelFormat sourcePixelFormat,
			Rectangle2 sourceBounds, PixelFormat targetPixelFormat, int targetBytesPerPixel)
	{
		super(bitsPerPixel, rowStride, byteStride, sourcePixelFormat, sourceBounds.toRectangle(), targetPixelFormat,
				targetBytesPerPixel);

		// Each entry is a coefficient times i in 16.16 form. For example, for i = 255 section 0
		// holds 19595 × 255 = 4996725.
		for (int i = 0; i <= 255; i++)
		{
			this.lumaTable[i + 256 * 0] = toFixed(0.299) * i;
			this.lumaTable[i + 256 * 1] = toFixed(0.587) * i;
			// 128 << 8 is 32768, half of 1 << 16, so the later >> 16 rounds to nearest instead of
			// truncating.
			this.lumaTable[i + 256 * 2] = toFixed(0.114) * i + (128 << 8);
			this.lumaTable[i + 256 * 3] = -toFixed(0.16874) * i;
			this.lumaTable[i + 256 * 4] = -toFixed(0.33126) * i;
			// 128 << 16 adds 128 after the shift, 128 << 8 rounds, and the -1 keeps the entry
			// below the next step. On its own, entry 255 is 8355840 + 8388608 + 32768 - 1 =
			// 16777215, which shifts to 255.
			this.lumaTable[i + 256 * 5] = toFixed(0.5) * i + (128 << 16) + (128 << 8) - 1;
			this.lumaTable[i + 256 * 6] = -toFixed(0.41869) * i;
			this.lumaTable[i + 256 * 7] = -toFixed(0.08131) * i;
		}
	}

	// 16.16 fixed-point coefficient
	private static int toFixed(double f)
	{
		// Scales to 16 fractional bits and rounds half up. For example, 0.5 gives 32768 and 0.114
		// gives 7471.
		return (int) (f * (1L << 16) + 0.5);
	}

	@Override
	protected void convert(byte[] srcBuffer, int sourceOffsetInit, int sourceOffsetIncRow, int sourceOffsetIncCol,
			int count, byte[] dstBuffer, int targetOffsetInit, int targetOffsetIncRow)
	{
		byte red, green, blue;
		for (int index = 0; index < count; index++)
		{
			int sourceOffset = sourceOffsetInit + sourceStride * index;
			int targetOffset = targetOffsetInit + index * targetOffsetIncRow;

			for (int i = 0; i < sourceOffsetIncCol; i++)
			{
				// Each pixel starts a multiple of sourceFormat.getBytesPerPixel() past the row
				// start, and four bytes are read from there.
				int counter = sourceOffset + i * sourceFormat.getBytesPerPixel();

				// Each byte becomes 1 - v/255, so the later 1 - c gives back v/255. A byte of 255
				// therefore gives c = 0 and full intensity.
				double c = 1.0 - (srcBuffer[counter++] & 0xFF) / 255.0;
				double m = 1.0 - (srcBuffer[counter++] & 0xFF) / 255.0;
				double y = 1.0 - (srcBuffer[counter++] & 0xFF) / 255.0;
				double k = 1.0 - (srcBuffer[counter++] & 0xFF) / 255.0;
				// The result is clamped to 0..255 and then truncated. For example, a first byte of
				// 255 and a fourth byte of 128 give 255 × 1 × 128/255 = 128.
				red = (byte) (int) MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - c) * (1.0 - k)));
				green = (byte) (int) MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - m) * (1.0 - k)));
				blue = (byte) (int) MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - y) * (1.0 - k)));

				// Sections 0, 1 and 2 are indexed by red, green and blue. Because + binds tighter
				// than >>, the shift applies to the whole sum, and the byte cast keeps only the
				// low 8 bits.
				dstBuffer[targetOffset++] = (byte) (this.lumaTable[(red & 0xFF) + 256 * 0]
						+ this.lumaTable[(green & 0xFF) + 256 * 1] + this.lumaTable[(blue & 0xFF) + 256 * 2] >> 16);
				// The second byte uses sections 3, 4 and 5. The third byte uses sections 5, 6 and
				// 7, so section 5 serves both bytes, indexed by blue for the second and by red for
				// the third.
				dstBuffer[targetOffset++] = (byte) (this.lumaTable[(red & 0xFF) + 256 * 3]
						+ this.lumaTable[(green & 0xFF) + 256 * 4] + this.lumaTable[(blue & 0xFF) + 256 * 5] >> 16);
				dstBuffer[targetOffset++] = (byte) (this.lumaTable[(red & 0xFF) + 256 * 5]
						+ this.lumaTable[(green & 0xFF) + 256 * 6] + this.lumaTable[(blue & 0xFF) + 256 * 7] >> 16);
			}
		}
	}
}
