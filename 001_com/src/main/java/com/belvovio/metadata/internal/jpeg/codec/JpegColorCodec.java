/*
 * Factory and base class for the color converters that sit in front of a delegate decode sink.
 * create picks a concrete converter from the encode options' color mode, and that converter turns
 * decoded int pixels into bytes and forwards them to the delegate. Subclasses supply toBytes and
 * convert and set colorFormat, which estimateWork reads. For CMYK and YCCK, any ICC profile
 * missing from the options is filled with the imaging context default before the converter is
 * built.
 */
package com.belvovio.metadata.internal.jpeg.codec;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.imaging.core.raster.fileformats.jpeg.JpegCompressionColorMode;
import com.belvovio.metadata.internal.imaging.core.raster.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.imaging.core.raster.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorType;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagingContext;
import com.belvovio.metadata.internal.imaging.core.raster.internal.codec2.StreamHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.colorconversion.GrayConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.colorconversion.IccCmykConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.colorconversion.Rgb24Converter;
import com.belvovio.metadata.internal.c.a.cd.internal.colorconversion.RgbToYcckConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.colorconversion.YCbCrConverter;
import com.belvovio.metadata.internal.imaging.core.raster.internal.options.JpegEncodeOptions;
import com.belvovio.metadata.internal.imaging.core.raster.internal.progress.ProgressTracker;
import com.belvovio.metadata.internal.imaging.core.raster.system.io.Stream;

/**
Extracts partial image data from source buffer applying color transformation if needed.
*/
public abstract class JpegColorCodec implements ImageDataSink, ImageDecodeOptions, ProgressTracker
{
	/** 
	 Next decoder.
	*/
	protected ImageDecodeOptions delegate;
	/** 
	 Target color format.
	*/
	protected ColorType colorFormat;

	/** 
	 Creates color codec from the Jpeg options.
	 
	 @param delegate Backend renderer.
	 @param options Jpeg options that select the color mode and profiles.
	 @return Color transform filter.
	*/
	public static JpegColorCodec create(ImageDecodeOptions delegate, JpegEncodeOptions options)
	{
		// RGB combined with any subsampling setting is encoded as YCbCr. For example, Rgb with a
		// non-null subsampling gives a YCbCrConverter, while Rgb with null subsampling gives an
		// Rgb24Converter.
		JpegCompressionColorMode compressionColorMode = options.getColorMode() == JpegCompressionColorMode.Rgb && options.getSubsampling() != null
			? JpegCompressionColorMode.YCbCr : options.getColorMode();

		Stream iccCmykProfile;
		Stream iccRgbProfile;
		switch (compressionColorMode)
		{
			case Rgb:
				return new Rgb24Converter(delegate);

			case Grayscale:
				return new GrayConverter(delegate);

			case YCbCr:
				return new YCbCrConverter(delegate);

			case Cmyk:
				// Must run before the profile reads below. It writes the default profiles into
				// options, so the caller's options object is changed and later reads of it see
				// those defaults.
				prepareStreams(options);

				// Each profile present in the options has its stream wrapped and passed to the
				// converter; an absent profile becomes null.
				iccCmykProfile = options.getCmykProfile() != null
					? StreamHelper.wrap(options.getCmykProfile().getStream(), true)
					: null;
				iccRgbProfile = options.getRgbProfile() != null
					? StreamHelper.wrap(options.getRgbProfile().getStream(), true)
					: null;
				return new IccCmykConverter(delegate, iccRgbProfile, iccCmykProfile);

			case Ycck:
				prepareStreams(options);

				iccCmykProfile = options.getCmykProfile() != null
					? StreamHelper.wrap(options.getCmykProfile().getStream(), true)
					: null;
				iccRgbProfile = options.getRgbProfile() != null
					? StreamHelper.wrap(options.getRgbProfile().getStream(), true)
					: null;
				// YCCK uses the same profile setup as CMYK, but with a converter that goes from
				// RGB to YCCK.
				return new RgbToYcckConverter(delegate, iccRgbProfile, iccCmykProfile);
		}

		// Reached for any color mode the switch does not handle.
		throw new ArgumentOutOfRangeException();
	}

	/**
	 Transforms the input RGB pixel buffer into output buffer according to the color policy.
	 
	 @param inputBuffer Input pixel buffer.
	 @param outputBuffer Output pixel buffer.
	*/
	protected abstract void convert(byte[] inputBuffer, byte[] outputBuffer);
	protected abstract byte[] toBytes(int[] sourceBuffer);

	@Override
	public void writePixels(Rectangle rectangle, int[] decodeBuffer, Point offset, Point decodeSize)
	{
		// The subclass turns the int pixel buffer into bytes, which are then passed on with the
		// same rectangle, offset and size, so the delegate only ever receives bytes.
		byte[] convertBuffer = toBytes(decodeBuffer);
		delegate.writeBytes(rectangle, convertBuffer, offset, decodeSize);
	}

	@Override
	public void writeBytes(Rectangle rectangle, byte[] convertBuffer, Point offset, Point decodeSize)
	{
		// Byte data is forwarded unchanged, without calling convert.
		delegate.writeBytes(rectangle, convertBuffer, offset, decodeSize);

	}

	@Override
	public void writeMappedBytes(Rectangle rectangle, byte[] convertBuffer, Point offset, Point decodeSize, ColorMap colorTransform)
	{
		// Color-mapped input always throws.
		throw new NotImplementedException();
	}

	@Override
	public long estimateWork(long baseWorkload)
	{
		// Work grows with the channel count: three base channels plus the target format's extra
		// channels. With one extra channel, a base workload of 100 becomes 400. colorFormat must
		// already be set by the subclass.
		return baseWorkload * (3 + this.colorFormat.getExtraChannels());
	}

	private static void prepareStreams(JpegEncodeOptions options)
	{
		// Only missing profiles are replaced; profiles the caller has set are kept.
		if (options.getCmykProfile() == null)
		{
			options.setCmykProfile(ImagingContext.getDefaultCmykProfile());
		}

		if (options.getRgbProfile() == null)
		{
			options.setRgbProfile(ImagingContext.getDefaultRgbProfile());
		}
	}
}
