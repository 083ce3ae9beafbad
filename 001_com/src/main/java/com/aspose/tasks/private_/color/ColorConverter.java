/*
 * Base of a set of pixel-format converters that sit between a producer and a downstream PixelSink.
 * The static create picks a subclass from the options' color mode, and for the two ICC modes it
 * first fills in default profiles. writePixels and writeBytes convert through the subclass hooks
 * packArgb and convertBytes, then forward the result with the same rectangle and bounds. Both
 * paths share one cached buffer, encoded, which stays in use until reset() clears it.
 */
package com.aspose.tasks.private_.color;

import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.private_.font2.ImageBounds;
import com.aspose.tasks.private_.font2.Rectangle2;
import com.aspose.tasks.private_.imaging.codec.ColorSpaceRegistry;
import com.aspose.tasks.private_.imaging.codec.PixelFormat2;
import com.aspose.tasks.private_.imaging.codec.ProfileLoader;
import com.aspose.tasks.private_.options.ConversionOptions;
import com.aspose.tasks.private_.pixel.Lengthable;
import com.aspose.tasks.private_.pixel.PixelSink;
import com.aspose.tasks.private_.pixel.Resettable;
import com.aspose.tasks.private_.profile.ColorProfile;

public abstract class ColorConverter implements PixelSink, Resettable, Lengthable
{
	public static ColorConverter create(PixelSink sink, ConversionOptions options)
	{
		// Modes 0 to 4 map to luma-only, YCbCr, ICC CMYK, ICC YCCK and plain RGB; any other value
		// falls through to ArgumentException2.
		switch (options.getColorMode())
		{
			case 0:
				return new FastYCbCrConverter(sink);

			case 1:
				return new YCbCrConverter(sink);

			case 2:
				// Writes the defaults into the caller's options object, so the change is still
				// visible after create returns; a profile stays null only if the registry default
				// is null.
				applyDefaultProfiles(options);
				ColorProfile srcProfile = null;
				ColorProfile dstProfile = null;
				if (options.getSourceProfile() != null)
				{
					srcProfile = ProfileLoader.load(options.getSourceProfile().getProfileData(), true);
				}
				if (options.getTargetProfile() != null)
				{
					dstProfile = ProfileLoader.load(options.getTargetProfile().getProfileData(), true);
				}
				// A null profile here makes IccCmykConverter skip the ICC transform and use its
				// formula path.
				return new IccCmykConverter(sink, srcProfile, dstProfile);

			case 3:
				applyDefaultProfiles(options);
				ColorProfile srcProfile1 = null;
				ColorProfile dstProfile1 = null;
				if (options.getSourceProfile() != null)
				{
					srcProfile1 = ProfileLoader.load(options.getSourceProfile().getProfileData(), true);
				}
				if (options.getTargetProfile() != null)
				{
					dstProfile1 = ProfileLoader.load(options.getTargetProfile().getProfileData(), true);
				}
				return new IccYcckConverter(sink, srcProfile1, dstProfile1);
			case 4:
				return new RgbConverter(sink);
		}

		throw new ArgumentException2();
	}

	protected PixelSink sink;
	protected PixelFormat2 colorSpace;

	@Override
	public final void writePixels(Rectangle2 rect, int[] pixels, ImageBounds xBounds, ImageBounds yBounds)
	{
		// After the first call the cached bytes are reused whatever pixels are passed, so reset()
		// must run between distinct pixel batches.
		byte[] bytes = this.encode(pixels);
		this.sink.writeBytes(rect.copy(), bytes, xBounds.copy(), yBounds.copy());
	}

	@Override
	public final void writeBytes(Rectangle2 rect, byte[] bytes, ImageBounds xBounds, ImageBounds yBounds)
	{
		// The buffer holds pixel count times getExtraBytes(): 30 input bytes are 10 pixels, so 10
		// * getExtraBytes() bytes. As with encode, the result is kept until reset().
		if (this.encoded == null)
		{
			this.encoded = new byte[bytes.length / 3 * this.colorSpace.getExtraBytes()];
			this.convertBytes(bytes, this.encoded);
		}
		this.sink.writeBytes(rect.copy(), this.encoded, xBounds.copy(), yBounds.copy());
	}

	@Override
	public final long scaledLength(long length)
	{
		final int bytesPerPixel = 3;
		// Scales by 3 plus the color space's extra bytes; with getExtraBytes() of 1, a length of
		// 10 becomes 40.
		return length * (3 + this.colorSpace.getExtraBytes());
	}

	protected abstract void convertBytes(byte[] input, byte[] output);

	protected abstract byte[] packArgb(int[] pixels);

	// converted output, cached until reset() is called
	protected byte[] encoded = null;

	protected final byte[] encode(int[] pixels)
	{
		if (this.encoded == null)
		{
			this.encoded = this.packArgb(pixels);
		}
		return this.encoded;
	}

	private static void applyDefaultProfiles(ConversionOptions options)
	{
		if (options.getSourceProfile() == null)
		{
			options.setSourceProfile(ColorSpaceRegistry.getDefaultSource());
		}
		if (options.getTargetProfile() == null)
		{
			options.setTargetProfile(ColorSpaceRegistry.getDefaultTarget());
		}
	}

	public void setSink(PixelSink sink)
	{
		this.sink = sink;
	}

	public void reset()
	{
		this.encoded = null;
	}
}
