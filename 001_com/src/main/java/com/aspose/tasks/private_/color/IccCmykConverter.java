/*
 * Converts RGB to four-byte CMYK, stored inverted so that zero ink is 255. When both profiles are
 * present the constructor builds an ICC transform, falling back to the registry's default profile
 * data if either profile is rejected. Without both profiles, a fixed formula derives black from
 * the brightest channel. convertBytes and packArgb only choose between these two paths, and both
 * paths write the same byte layout.
 */
package com.aspose.tasks.private_.color;

import com.aspose.tasks.private_.cms.IccTransform;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.icc.ColorSpaceException;
import com.aspose.tasks.private_.icc.ProfileException;
import com.aspose.tasks.private_.imaging.codec.ColorSpaceRegistry;
import com.aspose.tasks.private_.imaging.codec.PixelFormat2;
import com.aspose.tasks.private_.numeric.ColorRounding;
import com.aspose.tasks.private_.pixel.PixelSink;
import com.aspose.tasks.private_.profile.ColorProfile;

public class IccCmykConverter extends ColorConverter
{
	/**
	 * Null when either profile was missing, which sends every conversion down the formula path.
	 */
	private IccTransform transform;

	public IccCmykConverter(PixelSink sink, ColorProfile srcProfile, ColorProfile dstProfile)
	{
		this.sink = sink;
		this.colorSpace = PixelFormat2.getCmyk();
		if (srcProfile == null || dstProfile == null)
		{
			return;
		}
		// Created only when both profiles exist; the source profile is added first, then the
		// target.
		this.transform = new IccTransform();
		try
		{
			this.transform.addProfile(srcProfile);
		}
		catch (ProfileException ex)
		{
			// A rejected source profile is replaced by the registry default instead of failing
			// construction.
			this.transform.addProfile(ColorSpaceRegistry.getDefaultSource().getProfileData());
		}
		try
		{
			this.transform.addProfile(dstProfile);
		}
		catch (ProfileException ex)
		{
			this.transform.addProfile(ColorSpaceRegistry.getDefaultTarget().getProfileData());
		}
	}

	@Override
	protected void convertBytes(byte[] input, byte[] output)
	{
		if (this.transform != null)
		{
			this.convertWithProfile(input, output, this.transform);
		}
		else
		{
			this.convertWithoutProfile(input, output);
		}
	}

	@Override
	protected byte[] packArgb(int[] pixels)
	{
		if (this.transform != null)
		{
			return this.packWithProfile(pixels, this.transform);
		}
		return this.packWithoutProfile(pixels);
	}

	private void convertWithProfile(byte[] input, byte[] output, IccTransform transform)
	{
		if (input.length % 3 != 0 && output.length % 4 != 0)
		{
			throw new ColorSpaceException();
		}
		// These buffers are reused for every pixel; transform.convert fills cmyk from the three
		// normalized channels.
		double[] normalized = new double[3];
		double[] cmyk = new double[4];
		int outIndex = 0;
		for (int k = 0; k < input.length; k += 3)
		{
			normalized[0] = (double) (input[k] & 255) / 255.0;
			normalized[1] = (double) (input[k + 1] & 255) / 255.0;
			normalized[2] = (double) (input[k + 2] & 255) / 255.0;
			transform.convert(normalized, cmyk);
			double c = cmyk[0];
			double m = cmyk[1];
			double y = cmyk[2];
			double k4 = cmyk[3];
			// Each ink is inverted and scaled: c = 0.2 gives 255 * 0.8 = 204, and clamp keeps
			// transform results outside 0..1 from leaving 0..255.
			output[outIndex++] = ColorRounding.toByte(Double.valueOf(IccCmykConverter.clamp(255.0 * (1.0 - c), 0.0, 255.0)), 14);
			output[outIndex++] = ColorRounding.toByte(Double.valueOf(IccCmykConverter.clamp(255.0 * (1.0 - m), 0.0, 255.0)), 14);
			output[outIndex++] = ColorRounding.toByte(Double.valueOf(IccCmykConverter.clamp(255.0 * (1.0 - y), 0.0, 255.0)), 14);
			output[outIndex++] = ColorRounding.toByte(Double.valueOf(IccCmykConverter.clamp(255.0 * (1.0 - k4), 0.0, 255.0)), 14);
		}
	}

	private byte[] packWithProfile(int[] pixels, IccTransform transform)
	{
		byte[] bytes = new byte[pixels.length * 4];
		double[] normalized = new double[3];
		double[] cmyk = new double[4];
		int outIndex = 0;
		for (int k = 0; k < pixels.length; ++k)
		{
			final int argb = pixels[k];
			// Alpha is ignored; the byte cast and mask keep each channel in 0..255 before it is
			// scaled to 0..1.
			normalized[0] = (double) ((byte) (argb >> 16 & 255) & 255) / 255.0;
			normalized[1] = (double) ((byte) (argb >> 8 & 255) & 255) / 255.0;
			normalized[2] = (double) ((byte) (argb & 255) & 255) / 255.0;
			transform.convert(normalized, cmyk);
			double c = cmyk[0];
			double m = cmyk[1];
			double y = cmyk[2];
			double k4 = cmyk[3];
			bytes[outIndex++] = ColorRounding.toByte(Double.valueOf(IccCmykConverter.clamp(255.0 * (1.0 - c), 0.0, 255.0)), 14);
			bytes[outIndex++] = ColorRounding.toByte(Double.valueOf(IccCmykConverter.clamp(255.0 * (1.0 - m), 0.0, 255.0)), 14);
			bytes[outIndex++] = ColorRounding.toByte(Double.valueOf(IccCmykConverter.clamp(255.0 * (1.0 - y), 0.0, 255.0)), 14);
			bytes[outIndex++] = ColorRounding.toByte(Double.valueOf(IccCmykConverter.clamp(255.0 * (1.0 - k4), 0.0, 255.0)), 14);
		}
		return bytes;
	}

	private void convertWithoutProfile(byte[] input, byte[] output)
	{
		int outIndex = 0;
		for (int k = 0; k < input.length; k += 3)
		{
			double c;
			double m;
			double y;
			double r = (double) (input[k] & 255) / 255.0;
			double g = (double) (input[k + 1] & 255) / 255.0;
			double b = (double) (input[k + 2] & 255) / 255.0;
			// Black is one minus the largest channel; pure black (0,0,0) gives 1.0, which the next
			// test catches so that 1 - black is never used as a divisor near zero.
			double black = 1.0 - MathUtil.max(b, MathUtil.max(r, g));
			if (MathUtil.abs(black - 1.0) < 0.001)
			{
				c = 0.0;
				m = 0.0;
				y = 0.0;
			}
			else
			{
				// Each ink is what remains after black, rescaled; for orange (255,128,0) black is
				// 0, so c = 0, m ≈ 0.498 and y = 1, stored as 255, about 128, 0, and 255 for
				// black.
				c = (1.0 - r - black) / (1.0 - black);
				m = (1.0 - g - black) / (1.0 - black);
				y = (1.0 - b - black) / (1.0 - black);
			}
			// Four bytes are written per three input bytes, so output must hold at least
			// input.length / 3 * 4 entries.
			output[outIndex++] = ColorRounding.toByte(Double.valueOf(IccCmykConverter.clamp(255.0 * (1.0 - c), 0.0, 255.0)), 14);
			output[outIndex++] = ColorRounding.toByte(Double.valueOf(IccCmykConverter.clamp(255.0 * (1.0 - m), 0.0, 255.0)), 14);
			output[outIndex++] = ColorRounding.toByte(Double.valueOf(IccCmykConverter.clamp(255.0 * (1.0 - y), 0.0, 255.0)), 14);
			output[outIndex++] = ColorRounding.toByte(Double.valueOf(IccCmykConverter.clamp(255.0 * (1.0 - black), 0.0, 255.0)), 14);
		}
	}

	private byte[] packWithoutProfile(int[] pixels)
	{
		byte[] bytes = new byte[pixels.length * 4];
		int outIndex = 0;
		for (int k = 0; k < pixels.length; ++k)
		{
			double c;
			double m;
			double y;
			final int argb = pixels[k];
			double r = (double) ((byte) (argb >> 16 & 255) & 255) / 255.0;
			double g = (double) ((byte) (argb >> 8 & 255) & 255) / 255.0;
			double b = (double) ((byte) (argb & 255) & 255) / 255.0;
			// Same formula as convertWithoutProfile, applied to ARGB ints with alpha ignored.
			double black = 1.0 - MathUtil.max(b, MathUtil.max(r, g));
			if (MathUtil.abs(black - 1.0) < 0.001)
			{
				c = 0.0;
				m = 0.0;
				y = 0.0;
			}
			else
			{
				c = (1.0 - r - black) / (1.0 - black);
				m = (1.0 - g - black) / (1.0 - black);
				y = (1.0 - b - black) / (1.0 - black);
			}
			bytes[outIndex++] = ColorRounding.toByte(Double.valueOf(IccCmykConverter.clamp(255.0 * (1.0 - c), 0.0, 255.0)), 14);
			bytes[outIndex++] = ColorRounding.toByte(Double.valueOf(IccCmykConverter.clamp(255.0 * (1.0 - m), 0.0, 255.0)), 14);
			bytes[outIndex++] = ColorRounding.toByte(Double.valueOf(IccCmykConverter.clamp(255.0 * (1.0 - y), 0.0, 255.0)), 14);
			bytes[outIndex++] = ColorRounding.toByte(Double.valueOf(IccCmykConverter.clamp(255.0 * (1.0 - black), 0.0, 255.0)), 14);
		}
		return bytes;
	}

	/**
	 * Returns min below the range and max above it; NaN fails both comparisons and passes through
	 * unchanged.
	 */
	private static double clamp(double value, double min, double max)
	{
		if (value < min)
		{
			return min;
		}
		return value > max ? max : value;
	}
}
