/*
 * Produces four-byte YCCK output from RGB through an ICC transform built in the constructor from
 * the source and target profiles, each replaced by the registry default if rejected. Each pixel
 * goes from RGB to CMYK through the transform. The inks are then turned back into RGB-like light
 * levels, mapped with YCbCr weights, and Y, Cb, Cr and K are each stored as 255 minus the value.
 */
package com.aspose.tasks.private_.color;

import com.aspose.tasks.private_.cms.IccTransform;
import com.aspose.tasks.private_.icc.ColorSpaceException;
import com.aspose.tasks.private_.icc.ProfileException;
import com.aspose.tasks.private_.imaging.codec.ColorSpaceRegistry;
import com.aspose.tasks.private_.imaging.codec.PixelFormat2;
import com.aspose.tasks.private_.numeric.ColorRounding;
import com.aspose.tasks.private_.pixel.PixelSink;
import com.aspose.tasks.private_.profile.ColorProfile;

public class IccYcckConverter extends ColorConverter
{
	private final IccTransform transform;

	public IccYcckConverter(PixelSink sink, ColorProfile srcProfile, ColorProfile dstProfile)
	{
		this.sink = sink;
		this.colorSpace = PixelFormat2.getYcck();
		// Unlike IccCmykConverter, the transform is always created, so there is no formula path
		// for missing profiles.
		this.transform = new IccTransform();
		try
		{
			this.transform.addProfile(srcProfile);
		}
		catch (ProfileException ex)
		{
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
		if (input.length % 3 != 0 && output.length % 4 != 0)
		{
			throw new ColorSpaceException();
		}
		double[] normalized = new double[3];
		double[] cmyk = new double[4];
		int outIndex = 0;
		for (int k = 0; k < input.length; k += 3)
		{
			normalized[0] = (double) (input[k] & 255) / 255.0;
			normalized[1] = (double) (input[k + 1] & 255) / 255.0;
			normalized[2] = (double) (input[k + 2] & 255) / 255.0;
			this.transform.convert(normalized, cmyk);
			double c = cmyk[0] * 255.0;
			double m = cmyk[1] * 255.0;
			double y = cmyk[2] * 255.0;
			double k4 = cmyk[3] * 255.0;
			// 255 minus the clamped ink gives the channel's light level, so zero cyan yields 255.
			double ic = 255.0 - IccYcckConverter.clamp(c, 0.0, 255.0);
			double im = 255.0 - IccYcckConverter.clamp(m, 0.0, 255.0);
			double iy = 255.0 - IccYcckConverter.clamp(y, 0.0, 255.0);
			// The luma weights sum to 1.0; with all inks zero, ic = im = iy = 255, luma is 255,
			// and cb and cr both come to 128.
			double luma = ic * 0.299 + im * 0.587 + iy * 0.114;
			double cb = 128.0 - 0.16874 * ic - 0.33126 * im + 0.5 * iy;
			double cr = 128.0 + 0.5 * ic - 0.41869 * im - 0.08131 * iy;
			// Every component is stored inverted; the all-zero-ink case above writes 0, 127, 127
			// and 255.
			output[outIndex + 0] = ColorRounding.toByte(Double.valueOf(255.0 - IccYcckConverter.clamp(luma, 0.0, 255.0)), 14);
			output[outIndex + 1] = ColorRounding.toByte(Double.valueOf(255.0 - IccYcckConverter.clamp(cb, 0.0, 255.0)), 14);
			output[outIndex + 2] = ColorRounding.toByte(Double.valueOf(255.0 - IccYcckConverter.clamp(cr, 0.0, 255.0)), 14);
			output[outIndex + 3] = ColorRounding.toByte(Double.valueOf(255.0 - IccYcckConverter.clamp(k4, 0.0, 255.0)), 14);
			// Advances one four-byte group per three input bytes, so output needs input.length / 3
			// * 4 entries.
			outIndex += 4;
		}
	}

	@Override
	protected byte[] packArgb(int[] pixels)
	{
		byte[] bytes = new byte[pixels.length * 4];
		double[] cmyk = new double[4];
		int outIndex = 0;
		for (int k = 0; k < pixels.length; ++k)
		{
			final int argb = pixels[k];
			// A new three-element array per pixel carries R, G and B scaled to 0..1; alpha is
			// ignored.
			final double[] rgb = new double[]{(double) ((byte) (argb >> 16 & 255) & 255) / 255.0, (double) ((byte) (argb >> 8 & 255) & 255) / 255.0, (double) ((byte) (argb & 255) & 255) / 255.0};
			this.transform.convert(rgb, cmyk);
			// From here on the mapping matches convertBytes.
			double c = cmyk[0] * 255.0;
			double m = cmyk[1] * 255.0;
			double y = cmyk[2] * 255.0;
			double k4 = cmyk[3] * 255.0;
			double ic = 255.0 - IccYcckConverter.clamp(c, 0.0, 255.0);
			double im = 255.0 - IccYcckConverter.clamp(m, 0.0, 255.0);
			double iy = 255.0 - IccYcckConverter.clamp(y, 0.0, 255.0);
			double luma = ic * 0.299 + im * 0.587 + iy * 0.114;
			double cb = 128.0 - 0.16874 * ic - 0.33126 * im + 0.5 * iy;
			double cr = 128.0 + 0.5 * ic - 0.41869 * im - 0.08131 * iy;
			bytes[outIndex + 0] = ColorRounding.toByte(Double.valueOf(255.0 - IccYcckConverter.clamp(luma, 0.0, 255.0)), 14);
			bytes[outIndex + 1] = ColorRounding.toByte(Double.valueOf(255.0 - IccYcckConverter.clamp(cb, 0.0, 255.0)), 14);
			bytes[outIndex + 2] = ColorRounding.toByte(Double.valueOf(255.0 - IccYcckConverter.clamp(cr, 0.0, 255.0)), 14);
			bytes[outIndex + 3] = ColorRounding.toByte(Double.valueOf(255.0 - IccYcckConverter.clamp(k4, 0.0, 255.0)), 14);
			outIndex += 4;
		}
		return bytes;
	}

	private static double clamp(double value, double min, double max)
	{
		if (value < min)
		{
			return min;
		}
		return value > max ? max : value;
	}
}
