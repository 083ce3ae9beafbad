/*
 * Decodes rectangular regions of a planar image into ARGB ints or target-colour bytes and hands
 * them to a sink. Subclasses supply decodeRow, which refills a byte buffer with raw channel data.
 * fillPixels walks the region chunk by chunk, lets the DateValueFunction converter place each
 * channel's bytes into the ARGB array, and skips bytes outside the region. For colour modes 9 and
 * 4, and for mode 3 with a secondary source, the pixels are turned back into bytes; except in mode
 * 9, they then pass through a ManagedPixelConverter fed by two StreamSource streams. decodeRegion
 * sets the sink that fillPixels writes to, and bufferOffset plus the cached region carry decoded
 * but unused bytes from one fillPixels call to the next.
 */
package com.belvovio.metadata.internal.rle;

import com.belvovio.metadata.internal.c.a.cd.DitheringMethods;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.FrameworkException;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.ColorConverterFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.ManagedPixelConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.PixelConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.decoding.PsdRegionDecoder;
import com.belvovio.metadata.internal.c.a.cd.internal.headers.ImageHeader;
import com.belvovio.metadata.internal.c.a.cd.internal.imagecore.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.imagecore.ColorType;
import com.belvovio.metadata.internal.c.a.cd.internal.imagecore.CommandDispatcher;
import com.belvovio.metadata.internal.c.a.cd.internal.imagecore.DisposableSinkWrapper;
import com.belvovio.metadata.internal.c.a.cd.internal.imagecore.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.imagecore.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.imagecore.ImagePalette;
import com.belvovio.metadata.internal.c.a.cd.internal.imagecore.ImageSinkProvider;
import com.belvovio.metadata.internal.c.a.cd.internal.imagecore.ImagingContext;
import com.belvovio.metadata.internal.c.a.cd.internal.imagecore.StreamDisposer;
import com.belvovio.metadata.internal.c.a.cd.internal.memory.ArrayFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.options.ExtendedLoadOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.c.a.cd.internal.threading.CancellationTokens;
import com.belvovio.metadata.internal.c.a.cd.internal.types.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.sources.StreamSource;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

public abstract class PsdRasterBase extends RasterImage2 implements PsdRasterSource
{

	/**
	 * Converts between raw channel bytes and ARGB ints; for modes 9, 4, and 3 with a secondary
	 * source, fillPixels also requires it to be a BlobFunction.
	 */
	private final DateValueFunction colorConverter;
	private final boolean hasBitPadding;
	/**
	 * The header's channel count capped at 4 for modes 3, 4 and 9, otherwise 1; each counted
	 * channel is decoded separately.
	 */
	private final int channelCount;
	/**
	 * Capacity is one row, width times the colour type's component size; readRegionConverted
	 * resets it for the target type.
	 */
	private final ImagePalette scanlineCache = new ImagePalette();
	private final ExtendedLoadOptions extendedOptions;
	/**
	 * Set by decodeRegion and used as the default sink in fillPixels.
	 */
	private ImageDataSink colorSource;
	private byte[] rawBuffer;
	private int bufferLength;
	/**
	 * Read position in rawBuffer, kept across calls so cached bytes can be reused.
	 */
	private int bufferOffset;
	/**
	 * Pixels still held in rawBuffer after a one-channel fillPixels; a later call that starts
	 * inside this rectangle skips the first decode.
	 */
	private Rectangle cachedRegion = Rectangle.getEmpty();
	/**
	 * End of valid bytes in rawBuffer that belong to cachedRegion.
	 */
	private int cachedEnd;
	private StreamSource primarySource;
	private StreamSource secondarySource;
	/**
	 * Loader options from the ColorMap, passed to PsdRegionDecoder and ManagedPixelConverter.
	 */
	private Object loaderOptions;

	public PsdRasterBase(StreamContainer container, long streamOffset, ImageHeader header,
			DateValueFunction converter, StreamSource primarySource, StreamSource secondarySource, ColorMap loadOptions)
	{
		super(container, streamOffset, header);
		this.colorConverter = converter;
		this.hasBitPadding = header.getBitDepth() == 1 && (header.getWidth() % 8) != 0;
		this.primarySource = primarySource;
		this.secondarySource = secondarySource;
		switch (getHeader().getColorMode())
		{
			case 3:
			case 4:
			case 9:
				channelCount = MathUtils.min(getHeader().getChannelCount(), 4);
				break;
			default:
				channelCount = 1;
				break;
		}
		scanlineCache.setCapacity(getHeader().getWidth() * getHeader().getColorType().getComponentSize());
		scanlineCache.setColorType(getHeader().getColorType());
		if (loadOptions != null)
		{
			this.applyLoadOptions(loadOptions);
		}
		extendedOptions = TypeConverter.cast(loadOptions, ExtendedLoadOptions.class);
		// Accepts no options, ExtendedLoadOptions, or an object whose runtime type is exactly
		// ColorMap; any other ColorMap subtype is rejected.
		if (extendedOptions == null && loadOptions != null
				&& ObjectEquality.typeOf(loadOptions) != TypeConverter.getTypeInfo(ColorMap.class)){
			throw new PsdImageException("Must be specified only PsdLoadOptions for loading PSD image");
		}
	}

	@Override
	public boolean isCmyk()
	{
		return getHeader() != null && getHeader().getColorMode() == 4;
	}

	@Override
	public ImagePalette getScanlineCache()
	{
		return scanlineCache;
	}

	@Override
	public StreamSource getPrimarySource()
	{
		return primarySource;
	}

	@Override
	public void setPrimarySource(StreamSource value)
	{
		primarySource = value;
	}

	@Override
	public StreamSource getSecondarySource()
	{
		return secondarySource;
	}

	@Override
	public void setSecondarySource(StreamSource value)
	{
		secondarySource = value;
	}

	/**
	 * True for mode 4 with a primary source or mode 3 with a secondary source; every other case
	 * gives false.
	 */
	public boolean needsExternalSource()
	{
		short colorMode = getHeader().getColorMode();
		return colorMode == 4 && primarySource != null
				|| colorMode == 3 && secondarySource != null;
	}

	public StreamSource getActiveSource()
	{
		StreamSource defaultValue = null;
		// Modes 3 and 9 use the secondary source and mode 4 the primary one, each falling back to
		// the ImagingContext default when unset; other modes give null.
		switch (getHeader().getColorMode())
		{
			case 3:
			case 9:
				defaultValue = secondarySource != null ? secondarySource : ImagingContext.getSecondaryDefault();
				break;
			case 4:
				defaultValue = primarySource != null ? primarySource : ImagingContext.getPrimaryDefault();
				break;
		}
		return defaultValue;
	}

	public StreamSource getDefaultSource()
	{
		return ImagingContext.getSecondaryDefault();
	}

	@Override
	public void readRegionConverted(Rectangle region, ImagePalette target, ImageDecodeOptions processOptions)
	{
		ColorType colorType = target.getColorType();
		ImageHeader header = getHeader();
		if (colorType == null)
		{
			colorType = header.getColorType();
		}
		int width = header.getWidth();
		scanlineCache.setCapacity(width * colorType.getComponentSize());
		target.setColorType(colorType);
		StreamContainer container = getContainer();
		// Locking the container keeps the seek and every decodeRow read in order when the
		// container is shared.
		synchronized (container.getSyncRoot())
		{
			container.seek(getStreamPosition(), 0);
			Point leftTop = region.getLocation();
			Point rightBottom = new Point(region.getRight(), region.getBottom());
			byte[][] rawData = new byte[channelCount][];
			for (int channel = 0; channel < channelCount; channel++)
			{
				// Each channel gets region width times height times bitDepth / 8 bytes; e.g. a 10
				// by 4 region at 8 bits gives 40 bytes.
				byte[] data = new byte[(region.getWidth() * region.getHeight() * header.getBitDepth() / 8)];
				// One-element arrays act as out parameters for decodeRow; only the new start
				// offset is kept.
				int[] startOffset = new int[] { bufferOffset };
				int[] endOffset = new int[] { 0 };
				this.decodeRow(leftTop, rightBottom, channel, data, bufferLength, startOffset, endOffset);
				bufferOffset = startOffset[0];
				rawData[channel] = data;
			}
			byte[] buffer = new byte[rawData[0].length * channelCount];
			boolean invertBytes = header.getColorMode() == 4;
			int offset = 0;
			// Interleaves the planes byte by byte: with channels A and B the result is A0 B0 A1 B1
			// and so on.
			for (int k = 0; k < rawData[0].length; k++)
			{
				for (int c = 0; c < channelCount; c++)
				{
					buffer[offset++] = rawData[c][k];
				}
			}
			ColorType sourceColorType = header.getColorType();
			// Incompatible target types are converted through whole-image-sized buffers; with a
			// primary source the bytes are first decoded from CMYK to RGB using both sources.
			if (!ColorType.isCompatible(colorType, sourceColorType))
			{
				StreamSource activeSource = primarySource;
				int height = header.getHeight();
				if (activeSource != null)
				{
					byte[] rgbBuffer = new byte[width * height * 3];
					PsdRegionDecoder.decodeChannels(region, buffer, rgbBuffer, activeSource,
							secondarySource, ColorType.getCmyk(), ColorType.getRgb(), loaderOptions, header);
					sourceColorType = ColorType.getRgb();
					buffer = rgbBuffer;
				}
				PixelConverter pixelConverter = ColorConverterFactory.convert(header.getWidth(), header.getHeight(),
						sourceColorType.getComponentSize() * header.getWidth(), null, sourceColorType, region.Clone(), null, colorType, colorType
								.getComponentSize()
								* header.getWidth(), DitheringMethods.PaletteIgnore, null, null, 0, null);
				byte[] bts = new byte[colorType.getComponentSize() * width * height];
				pixelConverter.convert(region.Clone(), buffer, 0, bts, 0);
				buffer = bts;
			}
			else if (invertBytes)
			{
				// Compatible mode 4 data is inverted, each byte becoming 255 minus its value; e.g.
				// 0x30 becomes 0xCF.
				for (int i = 0; i < buffer.length; i++)
				{
					buffer[i] = (byte) ((~(buffer[i] & 255)) & 0xff);
				}
			}
			processOptions.writeRegion(region, buffer, leftTop, rightBottom);
		}
	}

	@Override
	public final void allocateBuffer()
	{
		int size = getLineSize() * getHeader().getHeight();
		rawBuffer = (byte[])ArrayFactory.getAllocator(0).allocate(byte.class, size);
		bufferLength = rawBuffer.length;
		if (getHeader().getBitDepth() > 8)
		{
			int byteCount = getHeader().getBitDepth() / 8;
			bufferLength = rawBuffer.length / byteCount * byteCount;
			if (bufferLength == 0)
			{
				throw new FrameworkException("Too small bytes allocated. Cannot continue execution.");
			}
		}
		afterAllocate();
	}

	/**
	 * Fills buffer with the channel's bytes for pixels from leftTop up to rightBottom, reading at
	 * most end bytes, and returns the first and end positions in outBufOffset[0] and outBufEnd[0].
	 */
	protected abstract void decodeRow(Point leftTop, Point rightBottom, int channel, byte[] buffer, int end, int[] outBufOffset, int[] outBufEnd);

	protected void afterAllocate()
	{
		return;
	}

	@Override
	public void decodeRegion(Rectangle region, ImageDataSink imageData)
	{
		// The image lock keeps another caller from replacing the stored sink while this region is
		// dispatched.
		synchronized (this.getSyncRoot())
		{
			colorSource = imageData;
			CommandDispatcher.dispatch(region, this);
		}
	}

	@Override
	public void fillPixels(Rectangle region)
	{
		int[] argb = new int[region.getWidth() * region.getHeight()];
		ImageHeader header = getHeader();
		short colorMode = header.getColorMode();
		// Mode 3 with fewer than four channels starts every pixel as opaque black before channel
		// values are written into it.
		if (colorMode == 3 && channelCount < 4)
		{
			for (int i = 0; i < argb.length; i++)
			{
				argb[i] = 0xff000000;
			}
		}
		int width = header.getWidth();
		int xRight = MathUtils.min(region.getRight(), width);
		int x = region.getLeft();
		// True when the region spans whole rows, so a chunk may run past a row end without
		// clamping.
		boolean bRowReading = x == 0 && xRight == width;
		short bitDepth = header.getBitDepth();
		CancellationToken token = CancellationTokens.getCurrent();
		StreamContainer container = getContainer();
		synchronized (container.getSyncRoot())
		{
			container.seek(getStreamPosition(), 0);
			int yBottom = region.getBottom();
			for (int ch = 0; ch < channelCount; ch++)
			{
				if (token.isCancelled())
				{
					throw new OperationInterruptedException("The operation has been interrupted.");
				}
				x = region.getX();
				int y = region.getY();
				Point rightBottom = new Point(xRight, yBottom);
				int index = 0;
				int bufferEnd = bufferLength;
				// Bytes left from an earlier one-channel call are reused when the region starts
				// inside the cached pixels; otherwise setting bufferOffset to bufferLength forces
				// a decodeRow on the first pass.
				if (!cachedRegion.isEmpty() && cachedRegion.contains(x, y))
				{
					bufferEnd = cachedEnd;
				}
				else
				{
					bufferOffset = bufferLength;
				}
				// The cache is cleared in both cases and rebuilt below only for a single channel.
				Rectangle.getEmpty().CloneTo(cachedRegion);
				while (index < argb.length)
				{
					if (token.isCancelled())
					{
						throw new OperationInterruptedException("The operation has been interrupted.");
					}
					// Once every byte up to bufferEnd is used, rawBuffer is refilled starting at
					// the current pixel.
					if (bufferOffset >= bufferEnd)
					{
						int[] bufferOffset1 = new int[] { bufferOffset };
						int[] bufferEnd1 = new int[] { bufferEnd };
						this.decodeRow(new Point(x, y), rightBottom, ch, rawBuffer, bufferLength, bufferOffset1, bufferEnd1);
						bufferOffset = bufferOffset1[0];
						bufferEnd = bufferEnd1[0];
					}
					int xX = x;
					int dataLen = (bufferEnd - bufferOffset) * 8;
					// For example, at 1 bit per pixel, column 10 starts 2 bits into its byte.
					int validBitCount = xX * bitDepth % 8;
					int bitCount = dataLen - validBitCount;
					int pixelCount = bitCount / bitDepth;
					if (hasBitPadding || !bRowReading)
					{
						// the region is partial in X or the rows are bit-padded,
						// so no pixels may be written past the region's right side
						pixelCount = MathUtils.min(pixelCount, xRight - xX);
					}
					// never write more pixels than the region holds
					pixelCount = MathUtils.min(pixelCount, argb.length - index);
					colorConverter.convertRow(ch, argb, index, pixelCount, rawBuffer, bufferOffset, validBitCount);
					index += pixelCount;
					// A trailing partial byte is not counted, so bit-packed pixels keep reading
					// from it.
					bufferOffset += (validBitCount + pixelCount * bitDepth) / 8;
					// Linear pixel index; e.g. width 100, x 90, y 3 and 10 pixels give 400, so x
					// becomes 0 and y 4.
					int pos = x + pixelCount + y * width;
					// change the x and y taking into consideration the end of row
					x = pos % width;
					y = pos / width;
					// a bit-padded row ends here, so its padding byte must be skipped
					if (hasBitPadding && (xX + pixelCount == width))
					{
						bufferOffset++;
					}
					// Skips the bytes of pixels outside the region, first to the next row start,
					// then to the region's left edge; e.g. at 8 bits, width 100 and columns 20 to
					// 59, reaching x 60 skips 40 bytes and then 20 more, landing at x 20 of the
					// next row.
					if (index < argb.length && !region.contains(x, y))
					{
						int skipBytes;
						if (x >= xRight)
						{
							int xBytes = x * bitDepth / 8;
							// Rounded-up byte length of a row; e.g. width 10 at 1 bit gives 2.
							int startOfNextRowBytes = ((width - 1) * bitDepth + bitDepth - 1) / 8 + 1;
							skipBytes = startOfNextRowBytes - xBytes;
							bufferOffset += skipBytes;
							pos += width - x;
							x = 0;
						}
						if (x < region.getX())
						{
							int xBytes = x * bitDepth / 8;
							int startOfX = region.getX() * bitDepth / 8;
							skipBytes = startOfX - xBytes;
							bufferOffset += skipBytes;
							pos += region.getX();
						}
						x = pos % width;
						y = pos / width;
					}
				}
				if (channelCount == 1 && bufferOffset < bufferEnd)
				{
					// save the data for next pixels. This can be region of the row of pixels
					int unusedDataLen = (bufferEnd - bufferOffset) * 8;
					int unusedBitCount = unusedDataLen - x % 8;
					// Pixels covered by the leftover bytes, less the bits before x in its byte;
					// e.g. 5 bytes at 8 bits from x 40 give 5 pixels.
					int unusedPixelCount = unusedBitCount / bitDepth;
					cachedRegion = new Rectangle(x, y, unusedPixelCount, 1);
					cachedEnd = bufferEnd;
				}
			}
			byte[] data;
			if (getHeader().getColorMode() == 9 ||
					getHeader().getColorMode() == 4 ||
					getHeader().getColorMode() == 3 && getSecondarySource() != null)
			{
				// The converted ints must be packed back into raw bytes before any colour
				// conversion or ARGB rebuild.
				BlobFunction converterWithRaw = TypeConverter.cast(colorConverter, BlobFunction.class);
				if (converterWithRaw == null)
				{
					throw new PsdImageException("The current color converter doesn't implement IColorToRawChannelConverter interface.");
				}
				data = converterWithRaw.convertToBytes(argb, 0, argb.length);
				if (getHeader().getColorMode() != 9)
				{
					// The packed bytes are read as CMYK for mode 4 and as RGB for mode 3, then
					// converted to RGB at 3 bytes per pixel.
					ColorType cmyk = colorMode == 4 ? ColorType.getCmyk() : ColorType.getRgb();
					byte[] rgb = new byte[(data.length / cmyk.getComponentSize()) * 3];
					Stream activeStream = getActiveSource().getStream();
					Stream secondaryStream = getDefaultSource().getStream();
					StreamContainer activeContainer = new StreamContainer(activeStream.toInputStream());
					StreamContainer secondaryContainer = new StreamContainer(secondaryStream.toInputStream());
					int sizeof = ColorType.getRgb().getComponentSize();
					// The two containers are closed in finally, so they are released even when
					// conversion throws.
					try
					{
						ManagedPixelConverter converter = new ManagedPixelConverter();
						converter.initialize(region.getWidth(), region.getHeight(), cmyk.getComponentSize() * region.getWidth(), null, cmyk, region, null,
								ColorType.getRgb(), sizeof * region.getWidth(), DitheringMethods.PaletteIgnore, null, null, 0, loaderOptions);
						converter.initSources(activeContainer, secondaryContainer, true, true);
						converter.convert(region, data, 0, rgb, 0);
					}
					finally
					{
						StreamDisposer.closeQuietly(activeContainer);
						StreamDisposer.closeQuietly(secondaryContainer);
					}
					data = rgb;
				}
				// Rebuilds opaque ARGB from the first three bytes of each pixel, with pixels
				// channelCount bytes apart for mode 9 and 3 bytes apart after RGB conversion.
				for (int i = 0; i < argb.length; i++)
				{
					int offset = i * (getHeader().getColorMode() == 9 ? channelCount : 3);
					argb[i] = 0xff << 24 |
							((data[offset++] & 0xff) << 16) |
							((data[offset++] & 0xff) << 8) |
							(data[offset] & 0xff);
				}
			}
			ImageDataSink sink = colorSource;
			boolean disposeSink = false;
			// With extended options enabled, a sink provider's sink replaces colorSource, and a
			// DisposableSinkWrapper around a provider is rebuilt with the provider's sink and
			// disposed after writing.
			if (extendedOptions != null)
			{
				if (extendedOptions.isEnabled())
				{
					ImageSinkProvider provider = TypeConverter.cast(colorSource, ImageSinkProvider.class);
					if (provider != null)
					{
						sink = provider.getSink();
					}
					DisposableSinkWrapper disposableSinkWrapper = TypeConverter.cast(colorSource, DisposableSinkWrapper.class);
					if (disposableSinkWrapper != null)
					{
						provider = TypeConverter.cast(disposableSinkWrapper.getSource(), ImageSinkProvider.class);
						if (provider != null)
						{
							sink = new DisposableSinkWrapper(disposableSinkWrapper.getDelegate(), provider.getSink());
							disposeSink = true;
						}
					}
				}
			}
			// The bottom-right point passed on is clamped to the image width.
			sink.writeRegion(region, argb, region.getLocation(), new Point(xRight, yBottom));
			if (disposeSink)
			{
				if (sink instanceof Disposable)
				{
					Disposable disposable = (Disposable)sink;
					disposable.dispose();
				}
			}
		}
	}


	private void applyLoadOptions(ColorMap loadOptions)
	{
		loaderOptions = loadOptions.getLoaderOptions();
	}
}
