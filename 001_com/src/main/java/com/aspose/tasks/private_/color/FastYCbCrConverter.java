/*
 * Reduces RGB input to a single luma byte per pixel, using a 16.16 fixed-point lookup table built
 * once at class load. Both the byte path and the ARGB path sum three table entries per pixel and
 * shift the total down by 16 bits.
 */
package com.aspose.tasks.private_.color;

import com.aspose.tasks.private_.imaging.codec.PixelFormat2;
import com.aspose.tasks.private_.numeric.ColorRounding;
import com.aspose.tasks.private_.pixel.PixelSink;

public class FastYCbCrConverter extends ColorConverter
{
	/**
	 * Eight rows of 256 entries, one per channel value and coefficient; the luma rows at 0, 256
	 * and 512 feed the conversions below.
	 */
	private static final int[] yccTable;

	static {
		int[] table = new int[2048];
		for (int i = 0; i <= 255; ++i) {
			table[i + 0] = scaleCoefficient(0.299) * i;
			table[i + 256] = scaleCoefficient(0.587) * i;
			// Adding 32768, half of 65536, to the blue row makes the final shift round to nearest
			// instead of truncating.
			table[i + 512] = scaleCoefficient(0.114) * i + 32768;
			table[i + 768] = -scaleCoefficient(0.16874) * i;
			table[i + 1024] = -scaleCoefficient(0.33126) * i;
			table[i + 1280] = (scaleCoefficient(0.5) * i + 8388608 + 32768) - 1;
			table[i + 1536] = -scaleCoefficient(0.41869) * i;
			table[i + 1792] = -scaleCoefficient(0.08131) * i;
		}
		yccTable = table;
	}

	public FastYCbCrConverter(PixelSink sink) {
		this.sink = sink;
		this.colorSpace = PixelFormat2.getGrayscale();
	}

	// writes only the luma (Y) component, one byte per pixel
	@Override
	protected void convertBytes(byte[] input, byte[] output) {
		int pos = 0;
		int[] table = yccTable;
		for (int k = 0; k < input.length; k += 3) {
			byte red = input[k];
			byte green = input[k+1];
			byte blue = input[k+2];

			// Additions bind tighter than >>, so the three terms are summed before the shift; for
			// white (255,255,255) the weights sum to about 65536, times 255, which shifts back to
			// 255.
			output[pos++] = (byte)(table[(red&0xFF) + 0] + table[(green&0xFF) + 256] + table[(blue&0xFF) + 512] >> 16);
		}
	}

	@Override
	protected byte[] packArgb(int[] pixels) {
		int pos = 0;
		byte[] bytes = new byte[pixels.length];
		int[] table = yccTable;
		for (int k = 0; k < pixels.length; ++k) {
			final int argb =  pixels[k];
			byte red = (byte)(argb >> 16 & 0xFF);
			byte green = (byte)(argb >> 8 & 0xFF);
			byte blue = (byte)(argb & 0xFF);

			bytes[pos++] = (byte)(table[(red&0xFF) + 0] + table[(green&0xFF) + 256] + table[(blue&0xFF) + 512] >> 16);
		}
		return bytes;
	}

	private static int scaleCoefficient(double value)
	{
		return ColorRounding.toInt(Double.valueOf(value * 65536.0 + 0.5), 14);
	}
}
