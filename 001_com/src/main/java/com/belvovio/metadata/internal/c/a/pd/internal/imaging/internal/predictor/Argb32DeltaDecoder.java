/*
 * Reconstructs 8-bit four-channel pixels stored as byte-wise horizontal differences and writes
 * them as packed ARGB ints, with the colour channels divided by alpha. Four running sums hold the
 * last reconstructed byte of each channel. onRowStart zeroes them, and convertRun and
 * onPixelsReady both add each pixel's bytes to them, so calls within one row must come in pixel
 * order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

public class Argb32DeltaDecoder extends DeltaRowDecoder
{

	/**
	 * Kept as bytes between calls; each method widens them with & 0xFF so that values 128 to 255
	 * are not read as negative.
	 */
	private byte sum0;
	private byte sum1;
	private byte sum2;
	private byte sum3;

	public Argb32DeltaDecoder(int depth, int rowStride, int width, Rectangle2 normDstColorSpace)
	{
		super(depth, rowStride, width, normDstColorSpace.Clone());

	}
	
	@Override
    protected void convertRun(Object dst, int[] dstOffset, ByteStreamCollection src, int srcOffset, int srcIndex, int count)
	{
			int[] realDst = ValueConverter.toTypedObject(dst, int[].class);
			int r, g, b;
			double alpha;
			int s0 = (sum0 & 0xFF);
			int s1 = (sum1 & 0xFF);
			int s2 = (sum2 & 0xFF);
			int s3 = (sum3 & 0xFF);
			for (int i = 0; i < count; i++)
			{
				// Each sum wraps modulo 256: 250 plus a difference of 10 gives 4. Byte 3 ends up
				// in the alpha position of the output.
				s3 = (byte) ((src.readByte(srcOffset + 3) & 0xFF) + s3) & 0xFF;
				s0 = (byte) ((src.readByte(srcOffset + 0) & 0xFF) + s0) & 0xFF;
				s1 = (byte) ((src.readByte(srcOffset + 1) & 0xFF) + s1) & 0xFF;
				s2 = (byte) ((src.readByte(srcOffset + 2) & 0xFF) + s2) & 0xFF;
	
				alpha = 0;
				if (s3 != 0)
				{
					// With alpha 128 and colour 64 the factor is 1.9921875, so the colour becomes
					// 127.5 + 0.5, giving 128. A zero alpha leaves the factor at 0, so every
					// colour comes out 0.
					alpha = 255.0 / (double) s3;
				}
	
				r = ValueConverter.doubleToInt(alpha * s0 + 0.5);
				g = ValueConverter.doubleToInt(alpha * s1 + 0.5);
				b = ValueConverter.doubleToInt(alpha * s2 + 0.5);
	
				// A colour above alpha overflows the byte range: alpha 10 with colour 20 gives
				// 510, so each channel is capped at 255.
				if (r > 255)
				{
					r = 255;
				}
				if (g > 255)
				{
					g = 255;
				}
				if (b > 255)
				{
					b = 255;
				}
				realDst[dstOffset[0]++] = (s3 << 24) | (r << 16) | (g << 8) | b;
				srcOffset += bytesPerPixel;
			}

			sum0 = (byte)s0;
			sum1 = (byte)s1;
			sum2 = (byte)s2;
			sum3 = (byte)s3;
	}

	@Override
    protected void onRowStart()
	{
		sum3 = 0;
		sum0 = 0;
		sum1 = 0;
		sum2 = 0;
	}

	@Override
    protected void onPixelsReady(ByteStreamCollection src, int srcOffset, int srcIndex, int count)
	{
		// Advances the sums across pixels that are not written, keeping them correct for a later
		// convertRun in the same row.
		int s0 = (sum0 & 0xFF);
		int s1 = (sum1 & 0xFF);
		int s2 = (sum2 & 0xFF);
		int s3 = (sum3 & 0xFF);
		for (int i = 0; i < count; i++)
		{
			s3 = (byte) ((src.readByte(srcOffset + 3) & 0xFF) + s3) & 0xFF;
			s0 = (byte) ((src.readByte(srcOffset + 0) & 0xFF) + s0) & 0xFF;
			s1 = (byte) ((src.readByte(srcOffset + 1) & 0xFF) + s1) & 0xFF;
			s2 = (byte) ((src.readByte(srcOffset + 2) & 0xFF) + s2) & 0xFF;

			srcOffset += bytesPerPixel;
		}

		sum0 = (byte) s0;
		sum1 = (byte) s1;
		sum2 = (byte) s2;
		sum3 = (byte) s3;
	}
}
