/*
 * Decodes a JPEG region band by band and writes it into an image target. encodeRegion drives the
 * decoder's scan-range decoding and registers two listeners on the decoder. onImageData copies
 * each decoded row of component blocks into per-component buffers that hold bufferedScanLineCount
 * MCU rows. onFrameDone flushes when a buffer is full or the region ends: the blocks go through
 * the decoder's component transformer, a converter picked from the source color model converts
 * them, and the covered area is reported to the sink. On OutOfMemoryError the code first decodes
 * fewer rows per pass, then halves the buffer, and finally gives up with an ImageException.
 */
package com.belvovio.metadata.internal.c.a.i.internal.imagewriter;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ResultCallback;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.ArrayCopy;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.ChannelInfo;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.ImageOptions;
import com.belvovio.metadata.internal.c.a.i.internal.converters.AlphaPixelConverter;
import com.belvovio.metadata.internal.c.a.i.internal.converters.AlphaRgbConverter;
import com.belvovio.metadata.internal.c.a.i.internal.converters.Argb32Converter;
import com.belvovio.metadata.internal.c.a.i.internal.converters.BitmapPixelConverter;
import com.belvovio.metadata.internal.c.a.i.internal.converters.Gray8Converter;
import com.belvovio.metadata.internal.c.a.i.internal.converters.PackedPixelConverter;
import com.belvovio.metadata.internal.c.a.i.internal.converters.PixelConverter;
import com.belvovio.metadata.internal.c.a.i.internal.converters.Rgb24Converter;
import com.belvovio.metadata.internal.c.a.i.internal.jpegencoder.JpegScanDecoder;
import com.belvovio.metadata.internal.c.a.i.internal.jpegencoder.JpegScanDecoder.BlockEvent;
import com.belvovio.metadata.internal.c.a.i.internal.jpegencoder.JpegScanDecoder.RowRangeEvent;
import com.belvovio.metadata.internal.c.a.i.internal.errors.ImageException;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.output.ImageTarget;
import com.belvovio.metadata.internal.c.a.i.internal.output.RegionSink;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.BoundedStream;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.PixelFormat;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.Size;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.StandardProfiles;
import com.belvovio.metadata.internal.c.a.i.internal.util.BitMath;
import com.belvovio.metadata.internal.c.a.i.internal.util.BufferConstants;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream2;

import java.awt.image.BufferedImage;

public class FrameImageWriter implements RegionSink {
	/**
	 * True only when an explicit format was given and its color model kind differs from the
	 * decoder's; for kinds 5 and 4 it selects the converters that read profile streams.
	 */
	private final boolean needsConversion;
	private final JpegScanDecoder source;
	private final ImageTarget sink;
	private final ImageOptions options;
	private final PixelFormat targetFormat;
	private final BufferedImage image;
	/**
	 * 1-based position of the latest decoded MCU row within the region, counted from
	 * positionOffset.
	 */
	private int scanIndex = 0;
	/**
	 * One buffer per frame component, reallocated in encodeRegion for bufferedScanLineCount MCU
	 * rows; it is passed wrapped in byte[][][] so the flush steps can replace it.
	 */
	private byte[][] componentBuffer = new byte[BufferConstants.MAX_COMPONENTS][];
	/**
	 * MCU rows held before a flush; it starts at the region's row count and is halved after an
	 * OutOfMemoryError.
	 */
	private int bufferedScanLineCount = 1;
	private int imageScanLineCount = 0;
	private int regionScanLineCount = 0;
	private int positionOffset = 0;
	/**
	 * Area covered by the rows now in the buffer; it is reset at the first buffer slot and grown
	 * downward as later rows arrive.
	 */
	private ArrayEntry progressiveBounds = new ArrayEntry();

	public FrameImageWriter(JpegScanDecoder source, ImageTarget sink, PixelFormat format, ImageOptions options, BufferedImage image) {
		this.source = source;
		this.sink = sink;
		this.options = options;
		// Without an explicit format the decoder's own sink format is the target, and
		// needsConversion stays false.
		this.targetFormat = format != null ? format : this.source.getDecoderSink();
		this.needsConversion = format != null && this.source.getDecoderSink().getColorModel().getKind() != format.getColorModel().getKind();
		this.image = image;
	}

	@Override
	public void encodeRegion(ArrayEntry region) {
		// The reader is rewound so the scan is decoded from its start for each region.
		source.getState().getReader().reset();
		try {
			ArrayEntry rectLike = new ArrayEntry(region.getX(), region.getY(), region.getWidth(), region.getHeight());
			source.decodeScan(source.getState().getReader(), rectLike.copy(), -1, -1, -1, false);
			source.updateScanIndex();
			// Frame dimensions are masked to 16 bits so they read as unsigned values, and the
			// intersection clips the requested region to the image.
			ArrayEntry imageBounds = new ArrayEntry(0, 0, source.getState().getFrame().getWidth() & 0xFFFF, source.getState().getFrame().getHeight() & 0xFFFF);
			ArrayEntry bounds = ArrayEntry.intersect(imageBounds, region);
			boolean finish = false;
			// First MCU row the region touches; one MCU row is 8 times the largest vertical
			// sampling pixels tall.
			int index = bounds.getLocation().getY() / (source.getState().getFrame().getMaxVerticalSampling() * 8);
			imageScanLineCount = BitMath.divideRoundUp(ObjectConverter.objectToInt(Integer.valueOf(source.getState().getFrame().getHeight()), 8), 8 * source.getState().getFrame().getMaxVerticalSampling());
			// Counts the MCU rows the clipped region spans, including the part of the first row
			// above it: with maxV 2 (16-pixel rows), y 20 and height 30 give ceil((4 + 30) / 16) =
			// 3 rows, starting at row 1.
			int actualScanLineCount = BitMath.divideRoundUp(bounds.getLocation().getY() % (8 * source.getState().getFrame().getMaxVerticalSampling()) + bounds.getHeight(), 8 * source.getState().getFrame().getMaxVerticalSampling());
			bufferedScanLineCount = actualScanLineCount;
			regionScanLineCount = actualScanLineCount;
			// Row width padded to whole MCUs; each buffered MCU row needs this many bytes for each
			// of its 8 * maxV pixel rows.
			int bytesPerLine = BitMath.roundUp(ObjectConverter.objectToInt(Integer.valueOf(source.getState().getFrame().getWidth()), 8), 8 * source.getState().getFrame().getMaxHorizontalSampling());
			int bytesPerComponent = 8 * source.getState().getFrame().getMaxVerticalSampling();

			while (!finish) {
				scanIndex = 0;
				try {
					for (int i = 0; i < source.getState().getFrame().getComponents().length; ++i) {
						// Every component buffer gets the size for maximum sampling, subsampled
						// ones included.
						componentBuffer[i] = new byte[bufferedScanLineCount * bytesPerLine * bytesPerComponent];
					}

					int lines = actualScanLineCount;

					int step;
					// Picks the largest step not above the line count that divides
					// bufferedScanLineCount, so pass boundaries line up with buffer flushes: 6
					// lines with 3 buffered rows give step 3.
					for (step = lines; bufferedScanLineCount % step != 0; --step) {
					}

					// The handlers subtract this first row from the row indices the decoder
					// reports.
					positionOffset = index;
					int startScan = index;
					// Last MCU row of the first pass; a shorter final pass takes whatever lines
					// remain.
					int endScan = lines > step ? startScan + step - 1 : startScan + lines - 1;
					boolean imageDecoded = false;
					ResultCallback<BlockEvent> frameHandler = new ResultCallback<BlockEvent>() {
						@Override
						public void invoke(Object sender, BlockEvent args) {
							onImageData(sender, args);
						}
					};
					ResultCallback<RowRangeEvent> frameDoneHandler = new ResultCallback<RowRangeEvent>() {
						@Override
						public void invoke(Object sender, RowRangeEvent args) {
							onFrameDone(sender, args);
						}
					};
					while (!imageDecoded) {
						try {
							// Listeners are added on every attempt because the finally block
							// removes them whether the pass succeeds or fails.
							source.blockListenerRegistry.add(frameHandler);
							source.rangeListenerRegistry.add(frameDoneHandler);
							while (true) {
								// The listeners fire during this call, filling and flushing the
								// buffers for rows startScan through endScan.
								source.decodeScanRange(startScan, endScan, imageScanLineCount - 1, bounds.copy());
								lines -= lines > step ? step : lines;
								startScan = endScan + 1;
								endScan = lines > step ? startScan + step - 1 : startScan + lines - 1;

								if (lines == 0)
									break;
							}

							imageDecoded = true;
						} catch (OutOfMemoryError exception) {
							// At step 1 the rows per pass cannot shrink further, so the error goes
							// to the outer handler, which halves the buffer instead.
							if (step == 1) {
								throw exception;
							}

							// Retry with fewer scan lines per decode pass, still dividing the buffered count.
							lines = actualScanLineCount;

							--step;
							step = MathHelper.max(1, step);
							while (bufferedScanLineCount % step != 0) {
								--step;
							}

							// Decoding restarts from the region's first row, so rows from the
							// failed attempt are decoded again.
							startScan = index;
							endScan = lines > step ? startScan + step - 1 : startScan + lines - 1;
						} finally {
							source.blockListenerRegistry.remove(frameHandler);
							source.rangeListenerRegistry.remove(frameDoneHandler);
						}
					}

					finish = true;
				} catch (OutOfMemoryError exception) {
					// With one buffered row there is nothing left to shrink; the outermost handler
					// turns the error into an ImageException.
					if (bufferedScanLineCount == 1) {
						throw exception;
					}

					// Halve the buffered scan lines and allocate again.
					bufferedScanLineCount >>= 1;

					for (int i = 0; i < source.getState().getFrame().getComponents().length; ++i)
						componentBuffer[i] = null;
				}
			}
		} catch (OutOfMemoryError exception) {
			throw new ImageException("Cannot allocate image in memory. Image size exceeds memory size", exception);
		}
	}

	private void onImageData(Object sender, BlockEvent args) {
		// Converts the absolute row into a 1-based index within this region.
		scanIndex = args.getRowIndex() - positionOffset + 1;
		if (args.getBlocks() == null) {
			throw new ArgumentNullException("e.ImageData");
		}

		if (args.getBlocks().length == 0) {
			return;
		}

		// Non-null block arrays are counted, and that many components are copied, starting from
		// index 0.
		int numberOfArrays = 0;

		for (byte[] array1 : args.getBlocks()) {
			if (array1 != null) {
				++numberOfArrays;
			}
		}

		int arrayLength = args.getBlocks()[0].length;
		int scanIndex2 = scanIndex % bufferedScanLineCount;
		for (int i = 0; i < numberOfArrays; ++i) {
			ChannelInfo component = source.getState().getFrame().getComponents()[i];
			// Slot of this row in the buffer: rows 1 through bufferedScanLineCount map to slots 0
			// through bufferedScanLineCount - 1, and the pattern repeats.
			int dstPos = bufferedScanLineCount == 1 ? 0 : (scanIndex - 1) % bufferedScanLineCount;
			// Subsampled components hold proportionally shorter rows: a 1024-byte block with
			// vertical sampling 1 and maximum 2 copies 512 bytes, so slot 2 starts at offset 1024.
			int dstLengthScaled = arrayLength * (component.getVerticalSampling() & 0xFF) / source.getState().getFrame().getMaxVerticalSampling();
			ArrayCopy.copy(args.getBlocks()[i], 0, componentBuffer[i], dstPos * dstLengthScaled, dstLengthScaled);
		}

		ArrayEntry bounds = args.getBounds();

		// scanIndex2 is 1 for the first slot of each buffer fill; with one buffered row it is
		// always 0, which is why the second check is needed.
		if (scanIndex2 == 1 || bufferedScanLineCount == 1) {
			progressiveBounds = new ArrayEntry(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
		} else if (progressiveBounds.getBottom() < bounds.getBottom()) {
			// The bounds grow only when a row reaches below the covered area, so a repeated row
			// does not add its height twice.
			progressiveBounds.setHeight(progressiveBounds.getHeight() + bounds.getHeight());
		}

	}

	private void onFrameDone(Object sender, RowRangeEvent e) {
		// The last row of the finished range decides whether a flush is due.
		scanIndex = e.getEndRow() - positionOffset + 1;
		// Flushes when the buffer is full or the last scan line of the region has been decoded.
		if (scanIndex % bufferedScanLineCount == 0 || scanIndex == regionScanLineCount) {

			// The transformer can hand back a replacement buffer set, and that set is stored back
			// into componentBuffer.
			byte[][][] fCb2 = new byte[][][]{this.componentBuffer};
			this.flushBuffers(fCb2);
			componentBuffer = fCb2[0];

			byte[][][] fCb3 = new byte[][][]{componentBuffer};
			// Converts the transformed buffers and reports the rows covered since the last flush.
			flushRegion(fCb3, progressiveBounds.copy());
			componentBuffer = fCb3[0];
		}
	}

	private void flushBuffers(byte[][][] fCb) {
		ChannelInfo[] components = source.getState().getFrame().getComponents();
		for (ChannelInfo component : components) {
			// Each component's transformer receives the whole buffer set, not just its own buffer.
			source.getTransformer().forComponent(component).apply(fCb);
		}

	}

	private void flushRegion(byte[][][] fCb, ArrayEntry area) {
		// Source stride: the frame width padded to whole MCUs, matching the line width used when
		// the buffers were allocated.
		int scanWidth = BitMath.roundUp(source.getState().getFrame().getWidth() & 0xFFFF, 8 * source.getState().getFrame().getMaxHorizontalSampling());
		ColorModel2 sourceColorModel = source.getDecoderSink().getColorModel();
		createConverter(area.getWidth(), area.getHeight(), sourceColorModel).convert(fCb[0], scanWidth);
		// The sink receives an empty byte array together with the area, its top-left point and a
		// size that reaches its right and bottom edges.
		sink.write(area.copy(), new byte[0], area.getLocation().copy(), new Size(area.getRight(), area.getBottom()));
	}

	private PixelConverter createConverter(int width, int height, ColorModel2 sourceColorModel) {
		// Kinds 5 and 4 use the profile-stream converters only when needsConversion is set; any
		// kind outside 0 to 5 is rejected.
		if (sourceColorModel.getKind() == 5) {
			if (needsConversion) {
				return new AlphaRgbConverter(width, height, new BoundedStream(getSourceStream()), new BoundedStream(getTargetStream()), image);
			} else {
				return new Rgb24Converter(width, height, image);
			}
		} else if (sourceColorModel.getKind() == 4) {
			if (needsConversion) {
				return new AlphaPixelConverter(width, height, new BoundedStream(getSourceStream()), new BoundedStream(getTargetStream()), image);
			} else {
				return new Rgb24Converter(width, height, image);
			}
		} else if (sourceColorModel.getKind() == 1) {
			return new Gray8Converter(width, height, image);
		} else if (sourceColorModel.getKind() == 2) {
			return new PackedPixelConverter(width, height, image);
		} else if (sourceColorModel.getKind() == 0) {
			return new Argb32Converter(width, height, image);
		} else if (sourceColorModel.getKind() == 3) {
			return new BitmapPixelConverter(width, height, image);
		} else {
			throw new NotSupportedException(StringHelper.format("Cannot perform conversion for {0} format.", new Object[]{sourceColorModel}));
		}
	}

	private Stream2 getSourceStream() {
		// The configured profile is used unless it is absent or profiles are ignored; otherwise
		// the default profile is used, and the target stream follows the same rule.
		return options.getSourceProfile() != null && !options.isColorProfileIgnored() ? options.getSourceProfile().getStream() : StandardProfiles.getDefaultSourceProfile().getStream();
	}

	private Stream2 getTargetStream() {
		return options.getTargetProfile() != null && !options.isColorProfileIgnored() ? options.getTargetProfile().getStream() : StandardProfiles.getDefaultTargetProfile().getStream();
	}
}
