/*
 * Converts RGB to three-byte YCbCr per pixel with a shared 16.16 fixed-point table. It takes
 * either packed ARGB ints or three-byte RGB input, and sums three table entries per component
 * before shifting down by 16 bits.
 */
package com.aspose.tasks.private_.color;

import com.aspose.tasks.private_.common.ColorConversionException;
import com.aspose.tasks.private_.imaging.codec.PixelFormat2;
import com.aspose.tasks.private_.numeric.ColorRounding;
import com.aspose.tasks.private_.pixel.PixelSink;

public class YCbCrConverter extends ColorConverter
{
	// 16.16 fixed-point lookup table with the Y, Cb and Cr coefficients for every channel value
	protected static final int[] yccTable = buildYccTable();

	public YCbCrConverter(PixelSink sink)
	{
		this.sink = sink;
		this.colorSpace = PixelFormat2.getYCbCr();
	}

	private static int[] buildYccTable()
	{
		final int[] table = new int[2048];
		for (int i = 0; i <= 255; ++i)
		{
			table[i + 0] = scaleCoefficient(0.299) * i;
			table[i + 256] = scaleCoefficient(0.587) * i;
			// Adding 32768, half of 65536, to this row makes the final >> 16 round to nearest.
			table[i + 512] = scaleCoefficient(0.114) * i + 32768;
			// The negative rows hold the subtracted Cb and Cr weights, so each component is a
			// plain sum of three lookups.
			table[i + 768] = -scaleCoefficient(0.16874) * i;
			table[i + 1024] = -scaleCoefficient(0.33126) * i;
			// This 0.5 row is read by both Cb (for blue) and Cr (for red), so it also carries the
			// 128 chroma offset as 8388608, which is 128 * 65536.
			table[i + 1280] = (scaleCoefficient(0.5) * i + 8388608 + 32768) - 1;
			table[i + 1536] = -scaleCoefficient(0.41869) * i;
			table[i + 1792] = -scaleCoefficient(0.08131) * i;
		}
		return table;
	}

	private static int scaleCoefficient(double value)
	{
		return ColorRounding.toInt(Double.valueOf(value * 65536.0 + 0.5), 14);
	}

	@Override
	protected void convertBytes(byte[] input, byte[] output)
	{
		// Three input bytes map to three output bytes, so the lengths must match exactly.
		if (input.length != output.length)
		{
			throw new ColorConversionException("Cannot convert colors.");
		}

		final int[] table = yccTable;
		int pos = 0;
		for (int k = 0; k < input.length; k += 3)
		{
			int red = ((int) input[k]) & 0xFF;
			int green = ((int) input[k + 1]) & 0xFF;
			int blue = ((int) input[k + 2]) & 0xFF;

			output[pos++] = (byte) (table[red + 0] + table[green + 256] + table[blue + 512] >> 16);
			output[pos++] = (byte) (table[red + 768] + table[green + 1024] + table[blue + 1280] >> 16);
			// Cr reuses the 1280 row for red, which holds the 0.5 coefficient; gray (128,128,128)
			// gives Cb and Cr near 128.
			output[pos++] = (byte) (table[red + 1280] + table[green + 1536] + table[blue + 1792] >> 16);
		}
	}

	@Override
	protected byte[] packArgb(int[] pixels)
	{
		byte[] bytes = new byte[pixels.length * 3];
		final int[] table = yccTable;
		int pos = 0;
		for (int k = 0; k < pixels.length; ++k)
		{
			final int argb = pixels[k];
			final byte red = (byte) (argb >> 16 & 0xFF);
			final byte green = (byte) (argb >> 8 & 0xFF);
			final byte blue = (byte) (argb & 0xFF);

			bytes[pos++] = (byte) (table[(red & 0xFF) + 0] + table[(green & 0xFF) + 256] + table[(blue & 0xFF) + 512] >> 16);
			bytes[pos++] = (byte) (table[(red & 0xFF) + 768] + table[(green & 0xFF) + 1024] + table[(blue & 0xFF) + 1280] >> 16);
			bytes[pos++] = (byte) (table[(red & 0xFF) + 1280] + table[(green & 0xFF) + 1536] + table[(blue & 0xFF) + 1792] >> 16);
		}
		return bytes;
	}
}
