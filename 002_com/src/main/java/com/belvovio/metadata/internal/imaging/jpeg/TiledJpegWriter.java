/*
 * Decodes a rectangle of a JPEG image in bands of MCU rows and hands each finished band to a
 * PixelSink, converting colour on the way when needed. writeFrame clips the rectangle to the
 * image, sizes one buffer per component for a strip of MCU rows, and drives the decoder over
 * consecutive row ranges. The decoder calls onTileData for each MCU row, which copies the row into
 * the strip, and onTileDone at the end of each range, which flushes full or final strips through
 * the scan layout and emitRegion. The fields carry strip state between these callbacks, and an
 * OutOfMemoryError triggers retries with smaller ranges and strips.
 */
package com.belvovio.metadata.internal.imaging.jpeg;

import com.belvovio.metadata.internal.arrays.system.DataEventArgs;
import com.belvovio.metadata.internal.arrays.system.DataHandler;
import com.belvovio.metadata.internal.imaging.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.system.io.ByteStream;
import com.belvovio.metadata.internal.imaging.internal.core.ColorModel2;
import com.belvovio.metadata.internal.imaging.internal.core.ColorSpaces;
import com.belvovio.metadata.internal.imaging.internal.core.ImageDataOptions;
import com.belvovio.metadata.internal.imaging.internal.core.PixelFormat;
import com.belvovio.metadata.internal.imaging.internal.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.internal.core.StreamSource;
import com.belvovio.metadata.internal.imaging.internal.errors.ImageException;
import com.belvovio.metadata.internal.c.a.e.internal.convert.MathHelper;
import com.belvovio.metadata.internal.imaging.internal.jpegcommon.FixedMath;
import com.belvovio.metadata.internal.imaging.internal.jpegcommon.JpegConstants;
import com.belvovio.metadata.internal.imaging.internal.pipeline.FrameWriter;
import com.belvovio.metadata.internal.imaging.internal.pipeline.PixelSink;
import com.belvovio.metadata.internal.imaging.internal.conversion.NumberUtil;
import com.belvovio.metadata.internal.c.a.e.internal.jpeg.JpegScanDecoder;
import com.belvovio.metadata.internal.c.a.e.internal.pixelconvert.ImageConverterFactory;
import com.belvovio.metadata.internal.c.a.e.internal.pixelconvert.CmykToRgb2;
import com.belvovio.metadata.internal.c.a.e.internal.pixelconvert.PixelConverter;
import com.belvovio.metadata.internal.c.a.e.internal.pixelconvert.TransformConverter;

class TiledJpegWriter implements FrameWriter {
	/**
	 * True only when a target model was passed in and its colour space differs from the decoder's
	 * source.
	 */
	private final boolean needsColorConversion;
	private final JpegScanDecoder decoder;
	private final PixelSink sink;
	/**
	 * Supplies the CMYK and RGB profiles used for colour conversion.
	 */
	private final Thumbnail options;
	private final ColorModel2 targetColorModel;

	/**
	 * One-based MCU row within the frame, relative to firstIndex; set by both callbacks.
	 */
	private int currentIndex = 0;
	/**
	 * One buffer per component, each holding stripHeight MCU rows at the padded image width.
	 */
	private byte[][] planes = new byte[JpegConstants.MAX_COMPONENTS][];
	/**
	 * MCU rows per buffer; starts at the frame's row count and halves after each out-of-memory
	 * failure.
	 */
	private int stripHeight = 1;
	private int blockCount = 0;
	private int gridRows = 0;
	private int firstIndex = 0;
	/**
	 * Pixel area gathered for the strip being filled; reset at the strip's first row and grown by
	 * later rows.
	 */
	private Rectangle2 pendingRect = new Rectangle2();

	public TiledJpegWriter(JpegScanDecoder decoder, PixelSink sink, ColorModel2 targetColorModel, Thumbnail options) {
		this.decoder = decoder;
		this.sink = sink;
		this.options = options;
		// A null target falls back to the decoder's own colour model, so pixels leave in the
		// source format.
		ColorModel2 targetCM = targetColorModel;
		if (targetCM == null)
			targetCM = this.decoder.getImageSource();

		this.targetColorModel = targetCM;
		this.needsColorConversion =
				targetColorModel != null && this.decoder.getImageSource().getPixelFormat().getColorSpace() != targetColorModel.getPixelFormat().getColorSpace();
	}

	@Override
	public void writeFrame(Rectangle2 frame) {
		// Rewinds the input so every call decodes from the start of the scan.
		this.decoder.getState().getInput().reset();
		try {
			Rectangle2 layer = new Rectangle2(frame.getX(), frame.getY(), frame.getWidth(), frame.getHeight());
			this.decoder.decodeScan(this.decoder.getState().getInput(), layer.copy(), -1, -1, -1, false);
			this.decoder.updateStride();
			Rectangle2 srcRect = new Rectangle2(0, 0, NumberUtil
					.toInt(Integer.valueOf(this.decoder.getState().getFrameHeader().getWidth()), 8),
					NumberUtil.toInt(Integer.valueOf(this.decoder.getState().getFrameHeader().getHeight()), 8));
			// Clips the request to the image and writes the result back into frame, which is why
			// callers pass copies.
			Rectangle2.intersect(srcRect, frame.copy()).copyTo(frame);

			// Index of the MCU row holding the frame's top edge; for example, y 40 with maximum
			// vertical sampling 2 (16-pixel rows) gives row 2.
			int blockStride = frame.getLocation().getY() / (this.decoder.getState().getFrameHeader().getMaxVSampling() * 8);
			// Total MCU rows in the image, e.g. height 100 with 16-pixel rows gives 7.
			this.blockCount = FixedMath
					.ceilDiv(NumberUtil.toInt(Integer.valueOf(this.decoder.getState().getFrameHeader().getHeight()), 8),
							this.decoder.getState().getFrameHeader().getMaxVSampling() * 8);

			int vBlockSize = this.decoder.getState().getFrameHeader().getMaxVSampling() * 8;
			// Number of MCU rows the frame touches, including the offset of its top inside its
			// first row. For example, y 40, height 30 and 16-pixel rows give 8 + 30 = 38, so 3
			// rows (rows 2 to 4).
			int gridHeight = FixedMath.ceilDiv(frame.getLocation().getY() % vBlockSize + frame.getHeight(), vBlockSize);
			this.stripHeight = gridHeight;
			this.gridRows = gridHeight;
			// Width padded to whole MCUs; for example, width 100 with maximum horizontal sampling
			// 2 gives 112.
			int count = FixedMath.alignUp(NumberUtil.toInt(Integer.valueOf(this.decoder.getState().getFrameHeader().getWidth()), 8),
					8 * this.decoder.getState().getFrameHeader().getMaxHSampling());

			int blockSizeSize = 8 * this.decoder.getState().getFrameHeader().getMaxVSampling();
			boolean done = false;

			while (!done) {
				this.currentIndex = 0;
				try {
					for (int i = 0; i < decoder.getState().getFrameHeader().getComponents().length; i++) {
						// Each strip row spans count bytes across and blockSizeSize pixel rows
						// down.
						this.planes[i] = new byte[this.stripHeight * count * blockSizeSize];
					}

					int totalCount = gridHeight;
					int tileCount = gridHeight;
					// Rows decoded per pass are cut down to a divisor of stripHeight so passes
					// line up with strip boundaries; for example, 7 frame rows and a strip of 3
					// give 3.
					while (this.stripHeight % tileCount != 0) {
						tileCount--;
					}

					this.firstIndex = blockStride;
					int startIndex = blockStride;
					// endIndex is inclusive: the range covers tileCount rows, or fewer on the last
					// pass.
					int endIndex = totalCount > tileCount ? startIndex + tileCount - 1 : startIndex + totalCount - 1;
					boolean tilesDone = false;

					// Both anonymous handlers only cast the event arguments and forward them to
					// the private callbacks.
					DataHandler blockHandler = new DataHandler() {
						public void handle(Object sender, JpegScanDecoder.BlockDataEventArgs tileData) {
							onTileData(sender, tileData);
						}

						@Override
						public void invoke(Object sender, DataEventArgs args) {
							handle(sender, (JpegScanDecoder.BlockDataEventArgs) args);
						}
					};

					DataHandler doneHandler = new DataHandler() {
						public void handle(Object sender, JpegScanDecoder.ScanRangeEventArgs tileDone) {
							onTileDone(sender, tileDone);
						}

						@Override
						public void invoke(Object sender, DataEventArgs args) {
							handle(sender, (JpegScanDecoder.ScanRangeEventArgs) args);
						}
					};

					while (!tilesDone) {

						try {
							try {
								// The handlers are attached only for the passes and removed in
								// finally. A failed attempt therefore leaves none on the decoder,
								// and a retry does not receive each row twice.
								this.decoder.blockDataEvent.add(blockHandler);
								this.decoder.scanEndEvent.add(doneHandler);
								do {
									// Each pass decodes rows startIndex to endIndex; for example,
									// 7 rows from row 0 with tileCount 3 run as 0 to 2, 3 to 5,
									// and 6 to 6.
									this.decoder.decodeRange(startIndex, endIndex, this.blockCount - 1, frame.copy());
									totalCount -= totalCount > tileCount ? tileCount : totalCount;
									startIndex = endIndex + 1;
									endIndex = totalCount > tileCount ? startIndex + tileCount - 1 : startIndex + totalCount - 1;
								} while (totalCount != 0);
								tilesDone = true;

							} finally {
								this.decoder.blockDataEvent.remove(blockHandler);
								this.decoder.scanEndEvent.remove(doneHandler);
							}

						} catch (OutOfMemoryError exc) {
							// At one row per pass, the error goes to the outer handler, which
							// shrinks the strip instead.
							if (tileCount == 1) {
								throw exc;
							} else {
								// retry with fewer block rows per decoding pass
								totalCount = gridHeight;
								tileCount--;
								while (this.stripHeight % (tileCount = MathHelper.max(1, tileCount)) != 0) tileCount--;
							}

							startIndex = blockStride;
							endIndex = totalCount > tileCount ? startIndex + tileCount - 1 : startIndex + totalCount - 1;
						}
					}
					done = true;
				} catch (OutOfMemoryError exc) {
					// A one-row strip cannot shrink further, so the error reaches the outermost
					// catch and becomes an ImageException.
					if (this.stripHeight == 1) {
						throw exc;
					} else {
						// retry with half the strip height
						this.stripHeight >>= 1;

						// Releases the old buffers before the loop allocates smaller ones.
						for (int i = 0; i < this.decoder.getState().getFrameHeader().getComponents().length; i++) {
							this.planes[i] = null;
						}
					}
				}
			}

		} catch (OutOfMemoryError exc) {
			throw new ImageException(
					"Cannot allocate image in memory. Image size exceeds memory size", exc);
		}
	}

	private void onTileData(Object sender, JpegScanDecoder.BlockDataEventArgs args) {
		// Converts the decoder's absolute row to a one-based row within the frame; for example,
		// row 4 with firstIndex 2 gives 3.
		this.currentIndex = args.getRow() - this.firstIndex + 1;
		if (args.getBlocks() == null) {
			throw new ArgumentNullException("e.ImageData");
		} else if (args.getBlocks().length == 0) {
			// A row with no component data leaves the strip buffers and pendingRect untouched.
			return;
		}

		int blocksCount = 0;
		byte[][] blocks = args.getBlocks();

		// Only non-null component arrays are counted, and components 0 through blocksCount minus 1
		// are copied.
		for (byte[] t : blocks) {
			if (t != null) {
				++blocksCount;
			}
		}

		// The first component's row length is taken as the full-resolution size, and each
		// component gets a share in proportion to its vertical sampling; for example, 1792 bytes
		// with sampling 1 out of a maximum of 2 gives 896.
		int imageSize = args.getBlocks()[0].length;
		int modValue = this.currentIndex % this.stripHeight;

		for (int i = 0; i < blocksCount; ++i) {
			ComponentInfo component = this.decoder.getState().getFrameHeader().getComponents()[i];
			// Slot of this row within the strip; for example, with a strip of 3, frame rows 1, 2,
			// 3 and 4 land in slots 0, 1, 2 and 0.
			int k = stripHeight == 1 ? 0 : (this.currentIndex - 1) % this.stripHeight;
			int srcPos = k * imageSize * (component.getVSampling() & 255) / this.decoder.getState().getFrameHeader().getMaxVSampling();
			int srcLength = imageSize * (component.getVSampling() & 255) / this.decoder.getState().getFrameHeader().getMaxVSampling();
			ArrayCopyHelper.copy(args.getBlocks()[i], 0, this.planes[i], srcPos, srcLength);
		}

		// A row that does not open a strip extends pendingRect downward. The opening row
		// (remainder 1, or every row when strips are one row tall) starts a new rectangle.
		if (modValue != 1 && this.stripHeight != 1) {
			if (this.pendingRect.getBottom() < args.getRegion().getBottom()) {
				this.pendingRect.setHeight(this.pendingRect.getHeight() + args.getRegion().getHeight());
			}
		} else {
			this.pendingRect = new Rectangle2(args.getRegion().getX(), args.getRegion().getY(), args.getRegion().getWidth(),
					args.getRegion().getHeight());
		}

	}

	private void onTileDone(Object sender, JpegScanDecoder.ScanRangeEventArgs args) {
		this.currentIndex = args.getEndRow() - this.firstIndex + 1;

		// Flushes when a strip is full or the region's last MCU row is reached, which covers a
		// partial final strip.
		if (this.currentIndex % this.stripHeight == 0 || this.currentIndex == this.gridRows) {

			// The planes are wrapped in a one-element array so the callees can swap in a different
			// plane set; reading planes2[0] back after each call keeps any replacement.
			byte[][][] planes2 = new byte[][][]{this.planes};
			flushPlanes(planes2);
			this.planes = planes2[0];
			planes2[0] = this.planes;

			emitRegion(planes2, this.pendingRect.copy());
			this.planes = planes2[0];
		}

	}

	private void flushPlanes(byte[][][] data) {
		// Runs each component's processor from the decoder's scan layout over the whole plane set
		// before the pixels are read out.
		for (ComponentInfo component : decoder.getState().getFrameHeader().getComponents()) {
			decoder.getScanLayout().forComponent(component).process(data);
		}
	}

	private void emitRegion(byte[][][] data, Rectangle2 region) {
		int width = NumberUtil.toInt(Integer.valueOf(this.decoder.getState().getFrameHeader().getWidth()), 8);
		int count = FixedMath.alignUp(NumberUtil.toInt(Integer.valueOf(this.decoder.getState().getFrameHeader().getWidth()), 8),
				8 * this.decoder.getState().getFrameHeader().getMaxHSampling());
		int count2 = this.decoder.getState().getFrameHeader().getComponents().length;
		// One byte per component per pixel, interleaved.
		byte[] pixels = new byte[region.getHeight() * region.getWidth() * count2];
		int k = 0;
		int yLimit = region.getBottom() - region.getTop();

		int x;
		for (x = 0; x < yLimit; ++x) {

			for (int l = region.getLeft(); l < region.getRight(); ++l) {
				for (int m = 0; m < count2; ++m) {
					// Row x is relative to the strip start while column l is absolute, and planes
					// are count bytes wide; for example, count 112, row 2 and column 5 read index
					// 229.
					pixels[k++] = data[0][m][x * count + l];
				}
			}
		}

		if (this.needsColorConversion) {

			PixelFormat sourceFormat = this.decoder.getImageSource().getPixelFormat();
			// Both colour-space branches invert every byte first. Space 5 then goes through
			// CmykToRgb2 into CMYK32 before the ICC transform, while space 4 goes straight to the
			// transform.
			if (this.decoder.getImageSource().getPixelFormat().getColorSpace() == 5) {

				for (x = 0; x < pixels.length; ++x) {
					pixels[x] = (byte) (255 - (pixels[x] & 255));
				}

				byte[] cmyk = new byte[pixels.length];
				CmykToRgb2 converter = new CmykToRgb2(region.getWidth(), region.getHeight(),
						region.getWidth() * PixelFormat.getYcck32().getBytesPerPixel(), this.decoder.getImageSource().getPixelFormat(),
						region.copy(), PixelFormat.getCmyk32(), region.getWidth() * PixelFormat.getCmyk32().getBytesPerPixel());
				converter.convert(region.copy(), pixels, 0, cmyk, 0);
				// Four bytes in and three out per pixel; for example, a 10 by 2 region turns 80
				// bytes into 60.
				byte[] rgb = new byte[pixels.length / 4 * 3];
				// A caller's profile is used only when one is present and default profiles are not
				// requested; otherwise the defaults from ColorSpaces apply.
				ByteStream inputProfile = this.options.getCmykProfile() != null && !this.options.useDefaultProfiles()
						? this.options.getCmykProfile().getStream()
						: ColorSpaces.getDefaultCmykProfile().getStream();
				ByteStream outputProfile = this.options.getRgbProfile() != null && !this.options.useDefaultProfiles()
						? this.options.getRgbProfile().getStream()
						: ColorSpaces.getDefaultRgbProfile().getStream();
				TransformConverter transformer =
						new TransformConverter(region.getWidth(), region.getHeight(), region.getWidth() * PixelFormat.getCmyk32().getBytesPerPixel(),
								this.decoder.getImageSource().getPixelFormat(), region.copy(), PixelFormat.getBgr24(), region.getWidth() * PixelFormat.getBgr24().getBytesPerPixel(),
								new StreamSource(inputProfile), new StreamSource(outputProfile));
				transformer.convert(region.copy(), cmyk, 0, rgb, 0);

				pixels = rgb;
				// From here on the converter treats the transformed data as three-byte RGB.
				sourceFormat = PixelFormat.getRgb24();
			} else if (this.decoder.getImageSource().getPixelFormat().getColorSpace() == 4) {

				for (x = 0; x < pixels.length; ++x) {
					pixels[x] = (byte) (255 - (pixels[x] & 255));
				}

				ByteStream inputProfile = this.options.getCmykProfile() != null && !this.options.useDefaultProfiles()
						? this.options.getCmykProfile().getStream()
						: ColorSpaces.getDefaultCmykProfile().getStream();
				ByteStream outputProfile = this.options.getRgbProfile() != null && !this.options.useDefaultProfiles()
						? this.options.getRgbProfile().getStream()
						: ColorSpaces.getDefaultRgbProfile().getStream();
				byte[] rgb = new byte[pixels.length / 4 * 3];
				TransformConverter transformer = new TransformConverter(region.getWidth(), region.getHeight(),
						region.getWidth() * PixelFormat.getCmyk32().getBytesPerPixel(), this.decoder.getImageSource().getPixelFormat(),
						region.copy(), PixelFormat.getBgr24(), region.getWidth() * PixelFormat.getBgr24().getBytesPerPixel(),
						new StreamSource(inputProfile), new StreamSource(outputProfile));
				transformer.convert(region.copy(), pixels, 0, rgb, 0);
				pixels = rgb;
				sourceFormat = PixelFormat.getRgb24();
			}

			// The source stride is bytes per sample times bytes per pixel times width; for
			// example, 8-bit precision, 3 bytes per pixel and width 10 give 30.
			PixelConverter converter = ImageConverterFactory
					.createConverter(
							region.getWidth(),
							region.getHeight(),
							NumberUtil.toInt(Byte.valueOf(this.decoder.getState().getFrameHeader().getPrecision()), 6) / 8
									* sourceFormat.getBytesPerPixel() * region.getWidth(), null,
							sourceFormat,
							region.copy(),
							this.targetColorModel.getPalette(),
							this.targetColorModel.getPixelFormat(),
							this.targetColorModel.getPixelFormat().getBytesPerPixel() * region.getWidth(), 0, null, null, 0);

			// Output size scales the pixel data by the ratio of bytes per pixel; for example, 60
			// bytes of 3-byte pixels become 80 in a 4-byte format.
			byte[] bits = new byte[this.targetColorModel.getPixelFormat().getBytesPerPixel() * pixels.length / sourceFormat.getBytesPerPixel()];
			converter.convert(region.copy(), pixels, 0, bits, 0);
			// The sink receives the region, its top-left location, and options built from its
			// right and bottom edges.
			this.sink.process(region.copy(), bits, region.getLocation().copy(),
					new ImageDataOptions(region.getRight(), region.getBottom()));

		} else {
			// Without conversion, the interleaved source bytes go out unchanged.
			this.sink.process(region.copy(), pixels, region.getLocation()
					.copy(), new ImageDataOptions(region.getRight(), region.getBottom()));
		}

	}
}
