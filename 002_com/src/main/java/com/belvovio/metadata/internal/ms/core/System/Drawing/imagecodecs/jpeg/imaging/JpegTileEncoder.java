/*
 * Encodes a region of a JPEG frame strip by strip. encodeRegion drives the encoding controller one
 * row range at a time, while two event callbacks copy each component's MCU rows into shared strip
 * buffers and flush full strips through the component samplers and a color converter into a
 * BufferedImage. Fields such as blockRowCount, startRow, stripHeight, regionRowCount, planeBuffers
 * and pendingBounds are set by encodeRegion and read by the callbacks, which are subscribed only
 * while encodeRows runs. On OutOfMemoryError it first encodes fewer MCU rows per call, then halves
 * the strip height, and finally throws a CodecException.
 */
package com.belvovio.metadata.internal.ms.core.System.Drawing.imagecodecs.jpeg.imaging;

import com.belvovio.metadata.internal.shared.lib.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.shared.lib.ms.System.EventArgs;
import com.belvovio.metadata.internal.shared.lib.ms.System.EventHandler;
import com.belvovio.metadata.internal.shared.lib.ms.System.IO.Stream;
import com.belvovio.metadata.internal.shared.lib.ms.System.MathHelper;
import com.belvovio.metadata.internal.shared.lib.ms.System.NotSupportedException;
import com.belvovio.metadata.internal.shared.lib.ms.System.StringHelper;
import com.belvovio.metadata.internal.shared.lib.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.shared.lib.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.shared.lib.ms.core.System.Drawing.imagecodecs.core.IccProfileSource;
import com.belvovio.metadata.internal.shared.lib.ms.core.System.Drawing.imagecodecs.core.IntPoint;
import com.belvovio.metadata.internal.shared.lib.ms.core.System.Drawing.imagecodecs.core.PixelBuffer;
import com.belvovio.metadata.internal.shared.lib.ms.core.System.Drawing.imagecodecs.core.StandardIccProfiles;
import com.belvovio.metadata.internal.shared.lib.ms.core.System.Drawing.imagecodecs.core.exceptions.CodecException;
import com.belvovio.metadata.internal.shared.lib.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.ArrayUtil;
import com.belvovio.metadata.internal.shared.lib.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegComponent;
import com.belvovio.metadata.internal.shared.lib.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegImage;
import com.belvovio.metadata.internal.shared.lib.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.JpegConstants;
import com.belvovio.metadata.internal.shared.lib.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.JpegMath;
import com.belvovio.metadata.internal.shared.lib.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.encodingcontrollers.EncodingController;
import com.belvovio.metadata.internal.shared.lib.ms.core.System.Drawing.imagecodecs.core.interfaces.RawDataHandler;
import com.belvovio.metadata.internal.shared.lib.ms.core.System.Drawing.imagecodecs.core.interfaces.RegionHandler;
import com.belvovio.metadata.internal.shared.lib.ms.core.System.Drawing.imagecodecs.jpeg.imaging.colorconverters.CmykDirectConverter;
import com.belvovio.metadata.internal.shared.lib.ms.core.System.Drawing.imagecodecs.jpeg.imaging.colorconverters.CmykIccConverter;
import com.belvovio.metadata.internal.shared.lib.ms.core.System.Drawing.imagecodecs.jpeg.imaging.colorconverters.ColorConverter;
import com.belvovio.metadata.internal.shared.lib.ms.core.System.Drawing.imagecodecs.jpeg.imaging.colorconverters.GrayscaleConverter;
import com.belvovio.metadata.internal.shared.lib.ms.core.System.Drawing.imagecodecs.jpeg.imaging.colorconverters.MonochromeConverter;
import com.belvovio.metadata.internal.shared.lib.ms.core.System.Drawing.imagecodecs.jpeg.imaging.colorconverters.RgbConverter;
import com.belvovio.metadata.internal.shared.lib.ms.core.System.Drawing.imagecodecs.jpeg.imaging.colorconverters.YCbCrConverter;
import com.belvovio.metadata.internal.shared.lib.ms.core.System.Drawing.imagecodecs.jpeg.imaging.colorconverters.YcckIccConverter;
import com.belvovio.metadata.internal.support.ms.lang.ValueConverter;

import java.awt.image.BufferedImage;

public class JpegTileEncoder implements RegionHandler {
	/**
	 * 1-based index of the latest MCU row within the region, recomputed by both callbacks from the
	 * event's row index and startRow.
	 */
	private int blockRowCount;
	private int startRow;
	/**
	 * Number of MCU rows held in planeBuffers before a flush; it starts as the region's row count
	 * and is halved on memory failure.
	 */
	private int stripHeight;
	private int lastStripIndex;
	private int regionRowCount;
	private final EncodingController encodingController;
	private final RawDataHandler imageSink;
	private final PixelBuffer sourceInfo;
	private final JpegImage options;
	private final boolean needsConversion;
	/**
	 * Pixel bounds covered by the rows collected for the current strip; passed to writeBlock on
	 * flush.
	 */
	private FrameContext pendingBounds;
	/**
	 * One buffer per component, sized in encodeRegion; storeRows fills them and the samplers and
	 * converter read them.
	 */
	private byte[][] planeBuffers;
	private final BufferedImage bitmap;

	/**
	 * A null sourceinfo falls back to the controller's pixel buffer. needsConversion is true only
	 * when a sourceinfo is given whose pixel format differs from the controller's, and that flag
	 * selects the ICC converters in createConverter.
	 */
	public JpegTileEncoder(final EncodingController encodingController,
			final RawDataHandler imageSink, final PixelBuffer sourceinfo,
			final JpegImage options, BufferedImage bitmap) {
		blockRowCount = 0;
		planeBuffers = new byte[JpegConstants.MAX_COMPONENTS][];
		stripHeight = 1;
		lastStripIndex = 0;
		startRow = 0;
		pendingBounds = new FrameContext();
		this.encodingController = encodingController;
		this.imageSink = imageSink;
		this.options = options;
		final PixelBuffer pixelBuffer = sourceinfo;
		this.sourceInfo = ((pixelBuffer == null)
			? this.encodingController.getPixelBuffer()
			: sourceinfo);
		this.needsConversion = (sourceinfo != null && this.encodingController.getPixelBuffer()
			.getColorModel().getPixelFormat() != sourceinfo.getColorModel()
			.getPixelFormat());
		this.bitmap = bitmap;
	}

	@Override
	public void encodeRegion(final FrameContext region) {
		// Each region starts from a reset scan, which is then prepared for the region's bounds.
		this.encodingController.getContext().getScan().reset();
		try {
			FrameContext frameContext = new FrameContext(region.getX(), region.getY(),
				region.getWidth(), region.getHeight());
			this.encodingController.prepareScan(this.encodingController.getContext()
				.getScan(), frameContext.copy(), -1, -1, -1, false);
			this.encodingController.beginEncoding();
			// The frame's X and Y serve as its width and height here, giving a rectangle at the
			// origin that the region is clipped to; the clipped result is written back into the
			// caller's region.
			FrameContext frameBounds = new FrameContext(0, 0, ValueConverter.toInt32(
				Integer.valueOf(this.encodingController.getContext().getFrame().getX()), 8),
				ValueConverter.toInt32(Integer.valueOf(this.encodingController.getContext().getFrame()
					.getY()), 8));
			// clip the region to the frame bounds
			frameBounds = FrameContext.intersect(frameBounds, region.copy());
			frameBounds.copyTo(region);
			// MCU row where the region starts, e.g. y 32 with maximum vertical sampling 2 gives 32
			// / 16 = 2; encodeRows calls start from it.
			final int n = region.getLocation().getY()
				/ (this.encodingController.getContext().getFrame().getMaxVerticalSampling() * 8);
			// Count of MCU rows in the whole frame, rounded up, e.g. height 100 over 16 gives 7.
			this.lastStripIndex = JpegMath.divideCeiling(
				ValueConverter.toInt32(this.encodingController.getContext().getFrame().getY(), 8),
				this.encodingController.getContext().getFrame().getMaxVerticalSampling() * 8);
			int rows = JpegMath.divideCeiling(region.getHeight(),
				this.encodingController.getContext().getFrame().getMaxVerticalSampling() * 8);
			// storeBlock uses the region's MCU row count to flush the final, possibly partial, strip.
			this.regionRowCount = rows;
			boolean healTileMistake = false;
			this.stripHeight = rows;
			// Frame width rounded up to a whole MCU width, e.g. 100 with maximum horizontal
			// sampling 2 gives 112. With blockLineCount 16 and stripHeight 7, each component
			// buffer then holds 7 * 112 * 16 = 12544 bytes.
			final int stripeByteWidth = JpegMath.alignUp(
				ValueConverter.toInt32(this.encodingController.getContext().getFrame().getX(), 8),
				8 * this.encodingController.getContext().getFrame().getMaxHorizontalSampling());
			final int blockLineCount = 8 * this.encodingController.getContext().getFrame().getMaxVerticalSampling();
			// Outer retry loop: an OutOfMemoryError that escapes the inner loop, including one
			// from buffer allocation, halves stripHeight and starts over with fresh buffers.
			while (!healTileMistake) {
				try {
					this.blockRowCount = 0;

					for (int j = 0; j < this.encodingController.getContext().getFrame().getComponents().length; j++) {
						this.planeBuffers[j] = new byte[this.stripHeight * stripeByteWidth * blockLineCount];
					}
					// n2 counts the MCU rows still to encode; chunk is how many rows each
					// encodeRows call covers and must divide stripHeight, so at first it equals
					// rows.
					int n2 = rows;
					// largest chunk of strips that divides the strip height
					int chunk = n2;
					while (this.stripHeight % chunk != 0) {
						--chunk;
					}
					this.startRow = n;
					int startRowIndex = n;
					// Inclusive end row of the first call, e.g. start 2, rows 6 and chunk 3 give
					// calls for rows 2..4 and then 5..7.
					int endRowIndex = (n2 > chunk) ? (startRowIndex + chunk - 1) : (startRowIndex + n2 - 1);
					boolean innerDone = false;
					EventHandler rowsDataHandler = new EventHandler() {
						public void storeRows(Object sender,
								EncodingController.RowsDataEventArgs e) {
							JpegTileEncoder.this.storeRows(sender, e);
						}

						@Override
						public void invoke(Object sender, EventArgs e) {
							storeRows(sender, (EncodingController.RowsDataEventArgs) e);
						}
					};
					EventHandler storeBlock = new EventHandler() {
						public void storeBlock(Object sender,
								EncodingController.BlockEventArgs e) {
							JpegTileEncoder.this.storeBlock(sender, e);
						}

						@Override
						public void invoke(Object sender, EventArgs e) {
							storeBlock(sender, (EncodingController.BlockEventArgs) e);
						}
					};
					while (!innerDone) {
						try {
							// Handlers are added on each attempt and removed in finally, so a
							// retry never leaves a duplicate subscription.
							this.encodingController.rowsDataEvent.add(rowsDataHandler);
							this.encodingController.blockEvent.add(storeBlock);
							do {
								this.encodingController.encodeRows(startRowIndex, endRowIndex, this.lastStripIndex - 1,
									region.copy());
								// Each pass consumes chunk rows or the remainder, e.g. rows 7 with
								// chunk 7 is one call after which n2 is 0.
								n2 -= ((n2 > chunk) ? chunk : n2);
								startRowIndex = endRowIndex + 1;
								endRowIndex = ((n2 > chunk) ? (startRowIndex + chunk - 1)
									: (startRowIndex + n2 - 1));
							} while (n2 != 0);
							innerDone = true;
						} catch (OutOfMemoryError e2) {
							// After a failure in encodeRows, the whole region is re-encoded from
							// its first row with the next smaller chunk that divides stripHeight,
							// e.g. stripHeight 6 goes from chunk 6 to 3. At chunk 1 the error
							// passes on to the outer loop.
							if (chunk == 1) {
								throw e2;
							}
							n2 = rows;
							--chunk;
							chunk = MathHelper.max(1, chunk);
							while (this.stripHeight % chunk != 0) {
								--chunk;
							}
							startRowIndex = n;
							endRowIndex = ((n2 > chunk) ? (startRowIndex + chunk - 1) : (startRowIndex + n2 - 1));
						} finally {
							this.encodingController.rowsDataEvent.remove(rowsDataHandler);
							this.encodingController.blockEvent.remove(storeBlock);
						}
					}
					healTileMistake = true;
				} catch (OutOfMemoryError e) {
					// At stripHeight 1 there is nothing left to shrink and the error goes to the
					// handler below; otherwise the height halves, e.g. 7 becomes 3 and then 1.
					if (this.stripHeight == 1) {
						throw e;
					}
					this.stripHeight >>= 1;
					for (int j2 = 0; j2 < this.encodingController.getContext().getFrame().getComponents().length; j2++) {
						this.planeBuffers[j2] = null;
					}
				}
			}
		} catch (OutOfMemoryError e3) {
			// Any OutOfMemoryError left after all retries is rethrown as a CodecException that
			// keeps the original error as its cause.
			throw new CodecException(
				"Cannot allocate image in memory. Image size exceeds memory size", e3);
		}
	}

	/**
	 * Copies one MCU row of each component into its slot in the strip buffers and grows
	 * pendingBounds. An empty image data array returns after blockRowCount is updated, and a null
	 * one throws.
	 */
	private void storeRows(Object sender,
			final EncodingController.RowsDataEventArgs e) {
		this.blockRowCount = e.getRowIndex() - this.startRow + 1;

		if (e.getImageData() == null) {
			throw new ArgumentNullException("e.ImageData");
		}

		if (e.getImageData().length == 0) {
			return;
		}

		int nonNullCount = 0;
		for (final byte[] row : e.getImageData()) {
			if (row != null) {
				nonNullCount++;
			}
		}
		final int byteWidth = e.getImageData()[0].length;

		// mod is 1 for the first row of each strip, e.g. with stripHeight 3 at rows 1, 4 and 7.
		final int mod = this.blockRowCount % this.stripHeight;

		// Component i takes row i, for as many components as there are non-null rows.
		for (int i = 0; i < nonNullCount; i++) {
			final JpegComponent component = this.encodingController.getContext()
				.getFrame().getComponents()[i];

			// Slot within the strip, counted from 0.
			final int curIndex = (this.stripHeight == 1) ? 0
				: ((this.blockRowCount - 1) % this.stripHeight);

			// Bytes this component contributes, scaled by its vertical sampling, e.g. width 1792
			// with factor 1 and maximum 2 gives 896, written at offset curIndex * 896.
			final int ecount = byteWidth * (component.getVerticalSamplingFactor() & 0xff)
				/ this.encodingController.getContext().getFrame()
				.getMaxVerticalSampling();
			ArrayUtil.copy(e.getImageData()[i], 0, this.planeBuffers[i],
				curIndex * ecount, ecount);
		}

		// the first rows of a strip start new bounds, later ones extend them
		if (mod == 1 || this.stripHeight == 1) {
			this.pendingBounds = new FrameContext(e.getBounds().getX(),
				e.getBounds().getY(), e.getBounds().getWidth(),
				e.getBounds().getHeight());
		} else if (this.pendingBounds.getBottom() < e.getBounds().getBottom()) {
			// A later row of the strip adds its height only when its bottom lies below the current
			// bounds.
			this.pendingBounds.setHeight(this.pendingBounds.getHeight() + e.getBounds().getHeight());
		}
	}

	/**
	 * Flushes once the strip is full or the region's last MCU row arrives, so a final short strip
	 * still gets written.
	 */
	private void storeBlock(Object sender,
			final EncodingController.BlockEventArgs e) {
		this.blockRowCount = e.getRowIndex() - this.startRow + 1;
		// For example, regionRowCount 7 and stripHeight 3 flush after rows 3, 6 and 7.
		if (this.blockRowCount % this.stripHeight == 0
			|| this.blockRowCount == this.regionRowCount) {
			// The planes are wrapped in a one-element array so that flushComponents and writeBlock
			// receive the same set and can replace it; the field is read back after each call.
			byte[][][] bytes = new byte[][][] { this.planeBuffers };
			this.flushComponents(bytes);
			this.planeBuffers = bytes[0];
			bytes[0] = this.planeBuffers;
			this.writeBlock(bytes, this.pendingBounds.copy());
			this.planeBuffers = bytes[0];
		}
	}

	/**
	 * Runs each component's sampler over the whole set of planes, in frame component order.
	 */
	private void flushComponents(final byte[][][] planeBuffers) {
		for (JpegComponent component : this.encodingController.getContext().getFrame().getComponents()) {
			this.encodingController.getSamplers().forComponent(component)
				.process(planeBuffers);
		}
	}

	/**
	 * Converts the flushed planes into the bitmap for the strip's bounds. It then passes imageSink
	 * that rectangle by its top-left and bottom-right points, with an empty byte array as data.
	 */
	private void writeBlock(final byte[][][] planeBuffers, final FrameContext region) {
		final int stripeByteWidth = JpegMath.alignUp(
			ValueConverter.toInt32(this.encodingController.getContext().getFrame().getX(), 8),
			8 * this.encodingController.getContext().getFrame().getMaxHorizontalSampling());
		final ColorModel2 model = this.encodingController.getPixelBuffer().getColorModel();
		final ColorConverter converter = this
			.createConverter(region.getWidth(), region.getHeight(), model);
		converter.convert(planeBuffers[0], stripeByteWidth);
		this.imageSink.handle(region.copy(), new byte[0],
			region.getLocation().clonePoint(), new IntPoint(region.getRight(), region.getBottom()));
	}

	/**
	 * Picks a converter by output pixel format. Formats 5 and 4 use ICC converters from
	 * getSourceColorSpace to getTargetColorSpace when needsConversion is set, and the direct CMYK
	 * converter otherwise. Formats 1, 2, 0 and 3 map to the grayscale, RGB, monochrome and YCbCr
	 * converters, and any other format throws NotSupportedException.
	 */
	private ColorConverter createConverter(
			final int width, final int height, final ColorModel2 model) {
		if (model.getPixelFormat() == 5) {
			if (this.needsConversion) {
				return new CmykIccConverter(width, height,
					new IccProfileSource(this.getSourceColorSpace()),
					new IccProfileSource(this.getTargetColorSpace()), bitmap);
			}
			return new CmykDirectConverter(width,
				height, bitmap);
		} else if (model.getPixelFormat() == 4) {
			if (this.needsConversion) {
				return new YcckIccConverter(width, height,
					new IccProfileSource(this.getSourceColorSpace()),
					new IccProfileSource(this.getTargetColorSpace()), bitmap);
			}
			return new CmykDirectConverter(width,
				height, bitmap);
		} else if (model.getPixelFormat() == 1) {
			return new GrayscaleConverter(width, height,
				bitmap);
		} else if (model.getPixelFormat() == 2) {
			return new RgbConverter(width, height, bitmap);
		} else if (model.getPixelFormat() == 0) {
			return new MonochromeConverter(width, height,
				bitmap);
		} else if (model.getPixelFormat() == 3) {
			return new YCbCrConverter(width, height,
				bitmap);
		}
		throw new NotSupportedException(StringHelper.format("Cannot perform conversion for {0} format.", new Object[] { model }));
	}

	/**
	 * Falls back to the default CMYK profile when the image has none or embedded profiles are to
	 * be ignored.
	 */
	private Stream getSourceColorSpace() {
		return (this.options.getCmykProfile() == null || this.options.isIgnoreEmbeddedColorProfile())
			? StandardIccProfiles.getDefaultCmykProfile().getStream()
			: this.options.getCmykProfile().getStream();
	}

	/**
	 * Same rule as getSourceColorSpace, applied to the RGB profile.
	 */
	private Stream getTargetColorSpace() {
		return (this.options.getRgbProfile() == null || this.options.isIgnoreEmbeddedColorProfile())
			? StandardIccProfiles.getDefaultRgbProfile().getStream()
			: this.options.getRgbProfile().getStream();
	}
}
