/*
 * Converts four sample planes to 3-byte pixels over area's columns. Each sample is inverted, and
 * the first three go through the YCbCr-to-RGB formula with chroma centred on 128. The RGB result
 * is turned into 0..1 CMY fractions, combined with the inverted fourth plane as K, and passed to
 * convertPixel. Its 0..1 RGB output is scaled to bytes in an order chosen by SystemFlags.
 */
package com.aspose.tasks.private_.imageconvert;

import com.aspose.tasks.private_.convert.ColorRounding;
import com.aspose.tasks.private_.drawing.Rectangle;

// converter: YCCK/Planar -> RGB
public class YcckToRgbConverter extends PlanarConverterBase
{
	// Helper: clamp double to [min,max]
	private static double clampDouble(double v, double min, double max)
	{
		if (v < min)
			return min;
		if (v > max)
			return max;
		return v;
	}

	@Override
	protected void convertPlanes(Rectangle area, byte[][] inputScans, int inputStart, int inputOffset, int width,
			int rows, byte[] outputScans, int outputStart, int outputOffset, int inStride)
	{
		int offset = inputStart;
		// Channel order 1 writes the third RGB component first.
		boolean isBgr = SystemFlags.getChannelOrder() == 1;
		int dstIdx = outputStart;

		// allocate arrays once (local, thread-safe)
		double[] cmyk = new double[4];
		// Reused for every pixel of this call; convertPixel reads cmyk and fills rgb.
		double[] rgb = new double[3];

		for (int y = 0; y < rows; y++)
		{
			// Output rows start outputOffset apart, but input rows advance by inStride through
			// offset.
			dstIdx = outputStart + y * outputOffset;
			for (int x = area.getLeft(); x < area.getRight(); x++)
			{
				// x is the absolute column from area.getLeft(), while rows count from 0 from
				// inputStart, not from area.getTop().
				int idx = offset + x;
				// For example, a stored 55 becomes 200.
				byte vc = (byte) (0xFF - (inputScans[0][idx] & 255));
				byte vm = (byte) (0xFF - (inputScans[1][idx] & 255));
				byte vy = (byte) (0xFF - (inputScans[2][idx] & 255));
				byte vk = (byte) (0xFF - (inputScans[3][idx] & 255));

				// 179.456 is 1.402 * 128, so the third value acts as Cr - 128. The other constants
				// centre the second value the same way.
				double r = (vc & 255) + 1.402 * (vy & 255) - 179.456;
				double g = (vc & 255) - 0.34414 * (vm & 255) - 0.71414 * (vy & 255) + 135.45984;
				double b = (vc & 255) + 1.7718 * (vm & 255) - 226.816;

				// 255 minus each RGB value gives CMY. Clamping to 0..255 before dividing keeps the
				// fractions in 0..1; for example, r = 300 gives -45, which becomes 0.
				double cr = 255.0 - r;
				double cg = 255.0 - g;
				double cb = 255.0 - b;

				// fill cmyk
				cmyk[0] = clampDouble(cr, 0.0, 255.0) / 255.0;
				cmyk[1] = clampDouble(cg, 0.0, 255.0) / 255.0;
				cmyk[2] = clampDouble(cb, 0.0, 255.0) / 255.0;
				// K needs no clamp, since an inverted byte is already in 0..255.
				cmyk[3] = (vk & 255) / 255.0;

				// converts the CMYK values to RGB
				this.convertPixel(cmyk, rgb);

				// Pixels within a row are written without gaps; each row starts outputOffset bytes
				// after the previous one.
				if (isBgr)
				{
					// Each rgb component is scaled by 255 and rounded to a byte.
					outputScans[dstIdx++] = ColorRounding.roundToByte(Double.valueOf(rgb[2] * 255.0), 14);
					outputScans[dstIdx++] = ColorRounding.roundToByte(Double.valueOf(rgb[1] * 255.0), 14);
					outputScans[dstIdx++] = ColorRounding.roundToByte(Double.valueOf(rgb[0] * 255.0), 14);
				}
				else
				{
					outputScans[dstIdx++] = ColorRounding.roundToByte(Double.valueOf(rgb[0] * 255.0), 14);
					outputScans[dstIdx++] = ColorRounding.roundToByte(Double.valueOf(rgb[1] * 255.0), 14);
					outputScans[dstIdx++] = ColorRounding.roundToByte(Double.valueOf(rgb[2] * 255.0), 14);
				}
			}

			// Moves to the next input row; offset began at inputStart.
			offset += inStride;
		}
	}
}
