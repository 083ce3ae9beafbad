/*
 * Decodes rectangular regions of a strip-organized TIFF image whose samples are stored as separate
 * planes, producing ARGB pixels as either int[] or long[] buffers that are handed to a
 * PixelProcessor. The constructor splits the strip offset table into one offset list per plane and
 * builds a row-to-strip map. decodeRegion then chooses readRows or readUpsampledRows, applies
 * optional ICC conversion and a predictor, and passes the pixels on. Each read finds the strip
 * that holds the region's first row, opens one bounded reader per plane, interleaves the plane
 * bytes into pixel order and feeds them to the scanline decoder until the region is filled. The
 * fields lastRow and skipUntilRow carry state between calls: the first lets a region starting at
 * the previous top row take pixels the decoder already holds, and the second fills rows of a strip
 * that failed in recovery mode with the background color.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff3;

import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.pixelio.WideScanlineDecoder;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.pixelio.BoundedStreamReader;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.memory.AllocatorFactory;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.text.SystemArray;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.text.Predicate;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.text.StringHelper;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.text.IntFormatter;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.text.MathUtils;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.core.ArgbColorUtils;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.core.ImageSettings;
import com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.pdf.action2.internal.errors.ImageDecodeException;
import com.belvovio.metadata.internal.pdf.action2.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.pdf.action2.internal.colors.WideImageTarget;
import com.belvovio.metadata.internal.pdf.action2.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.pdf.action2.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.pdf.action2.internal.streams.ImageSource;

public class TiffStripImage extends com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.converters.ImageConverter {

	/**
	 * When true, buffers are long[] at 8 bytes per pixel and go to WideImageTarget.process64; when
	 * false they are int[] at 4 bytes per pixel.
	 */
	private final boolean is16Bit;
	/**
	 * Null when load options turn ICC conversion off; disposed in releaseManagedResources.
	 */
	private final com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.pixelio.PixelBuffer iccConverter;
	/**
	 * Maps rows to strips: getOffset(i) is used as the first row of strip i, and findIndex(row) as
	 * the strip containing a row.
	 */
	private final com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.pixelio.OffsetTable stripMap;
	private final LoadOptions2 options;
	private final int regionLeft;
	private final int regionRight;
	private final int imageWidth;
	/**
	 * Indexed [plane][strip]; each value is masked to an unsigned 32-bit file offset before use.
	 */
	private final long[][] stripOffsets;
	private final int samplesPerPixel;
	/**
	 * Bytes in one row of one plane; e.g. width 100, 24 bits per pixel, 3 samples: (2400 + 7) / 8
	 * = 300, then / 3 = 100.
	 */
	private final int bytesPerRow;
	/**
	 * Index of a row's last byte within one plane; with the same numbers (2400 - 1) / 8 = 299, / 3
	 * = 99. A region whose data ends here covers whole rows.
	 */
	private final int lastByteColumn;
	private final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff2.TiffImage source;
	private final WideScanlineDecoder pixelWriter;
	private final PixelProcessor processor;
	private final ImageSource stream;
	/**
	 * Top row of the most recently decoded region.
	 */
	private int lastRow;
	/**
	 * First row after a strip that failed in recovery mode; rows below it are filled with
	 * backgroundColor. At 0, nothing is skipped.
	 */
	private int skipUntilRow;
	private int backgroundColor = com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.core.ArgbColorUtils.getWhiteArgb();

	/**
	 * Throws ImageDecodeException when the sample count is zero or the strip offset count is not a
	 * multiple of it.
	 */
	public TiffStripImage(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff2.TiffImage source, ImageSource stream, PixelProcessor processor, Rectangle2 region, com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.memory.MemoryScope memoryScope) {
		super(source.getInfo(), memoryScope);

		this.regionLeft = region.getLeft();
		this.regionRight = region.getRight();
		this.processor = processor;
		this.stream = stream;
		this.source = source;

		this.is16Bit = com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.converters.ImageConverter.is16BitIndexed(this.processor, this.source);
		// 273 is the StripOffsets tag
		final long[] stripOffsetArray = source.getInfo().getLongTag(273);
		// Masked so the sample count is read as unsigned 16-bit.
		this.samplesPerPixel = this.getSource().samplesPerPixel & 0xFFFF;
		if (this.samplesPerPixel == 0) {
			throw new ImageDecodeException(com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.text.StringHelper.format("Invalid samples count {0}", new Object[]{this.samplesPerPixel}));
		}
		// Integer division, e.g. 12 offsets over 3 planes gives 4 strips per plane; leftovers are
		// rejected by the check below.
		final int stripsPerPlane = stripOffsetArray.length / this.samplesPerPixel;

		final int[][] colorMap = com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.colormaps.TiffColorConverter.buildColorMap(this.getSource());
		this.pixelWriter = source.createDecoder(this.getSource(), colorMap, region.Clone(), this.is16Bit);
		this.imageWidth = this.getSource().width;
		this.bytesPerRow = (((this.imageWidth * source.getBitsPerPixel() + 7) / 8) / this.samplesPerPixel);
		this.options = source.getLoadOptions();
		this.lastByteColumn = ((this.imageWidth * source.getBitsPerPixel() - 1) / 8) / this.samplesPerPixel;

		// In data recovery mode the configured background color replaces white for failed rows.
		if (options != null && options.getDataRecoveryMode() != 0) {
			this.backgroundColor = options.getDataBackgroundColor().toArgb();
		}

		this.stripMap = new com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.pixelio.OffsetTable(source.getStream(), stripOffsetArray.length / this.samplesPerPixel, source.getOffsetBase());

		if (stripOffsetArray.length % this.samplesPerPixel != 0) {
			throw new ImageDecodeException(com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.text.StringHelper.format("Invalid strip offsets value {0} for samples count {1}", new Object[]{stripOffsetArray.length, (int) this.getSource().samplesPerPixel}));
		}

		// Plane p takes the consecutive run [p * stripsPerPlane, (p + 1) * stripsPerPlane) of the
		// offset tag; with 12 offsets and 3 planes, plane 1 gets entries 4 to 7.
		this.stripOffsets = new long[this.samplesPerPixel][];
		final long[] stripOffsetArray2 = source.getInfo().getLongTag(273);
		for (int plane = 0; plane < this.samplesPerPixel; plane++) {
			final long[] planeOffsets = new long[stripsPerPlane];
			System.arraycopy(stripOffsetArray2, plane * stripsPerPlane, planeOffsets, 0, stripsPerPlane);
			this.stripOffsets[plane] = planeOffsets;
		}

		// The converter is built whenever options are absent or enable ICC, but decodeRegion uses
		// it only for 32-bit buffers.
		if (options == null || options.getUseIccProfileConversion()) {
			iccConverter = this.createProcessor(this.getSource(), region.Clone(), this.options);
		} else {
			iccConverter = null;
		}
	}

	@Override
	public void decodeRegion(Rectangle2 region) {
		// Saved as lastRow after decoding, so a later region with the same top row first takes
		// pending pixels from pixelWriter.readRow.
		final int expectedStripIdx = region.getTop();
		Object buffer;
		// Photometric 6 goes through the upsampling reader except when the compression value is 6
		// or 7.
		if (this.getSource().photometric == 6 && source.getCompression() != 7 && source.getCompression() != 6) {
			buffer = this.readUpsampledRows(region);
		} else {
			buffer = this.readRows(region);
		}

		// The 16-bit path applies only the predictor; no ICC conversion is done on long buffers.
		if (this.is16Bit) {
			final long[] longs = ValueConverter.toTypedObject(buffer, long[].class);
			if (source.hasPredictor()) {
				source.applyPredictor(longs, 0, longs.length);
			}

			this.lastRow = expectedStripIdx;
			((WideImageTarget) processor).process64(
					region.Clone(),
					longs,
					region.getLocation().Clone(),
					new Point2(region.getRight(), region.getBottom()));
		} else {
			final int[] ints = ValueConverter.toTypedObject(buffer, int[].class);
			// ICC conversion runs before the predictor, and only when the converter exists and
			// reports ready.
			if (this.options == null || this.options.getUseIccProfileConversion()) {
				if (iccConverter != null && iccConverter.isReady()) {
					iccConverter.readInts(ints, region.Clone());
				}
			}

			if (source.hasPredictor()) {
				source.applyPredictor(ints, 0, ints.length);
			}

			this.lastRow = expectedStripIdx;
			// The processor receives the region, its pixels, the top-left point and the (right,
			// bottom) end point.
			processor.process(
					region,
					ints,
					region.getLocation(),
					new Point2(region.getRight(), region.getBottom()));
		}
	}

	@Override
	public long getBytesPerPixel() {
		// Matches the per-pixel sizes that readRows reserves for long and int buffers.
		return this.is16Bit ? 8 : 4;
	}

	@Override
	protected void releaseManagedResources() {
		// The converter is disposed before the base class releases its own resources.
		if (iccConverter != null) {
			iccConverter.dispose();
		}
		super.releaseManagedResources();
	}


	/**
	 * Returns width*height pixels in row-major order from the region's top-left, as long[] when
	 * is16Bit and int[] otherwise.
	 */
	private Object readRows(Rectangle2 region) {
		final int width = region.getWidth();
		final int left = region.getLeft();
		final int height = region.getHeight();
		final int right = region.getRight();
		final int top = region.getTop();
		final int bottom = region.getBottom();

		final int pixelsCount = width * height;
		long requiredSize;
		// Memory is reserved before allocating: 8 bytes per pixel for longs, or 4 plus any
		// Extension extra for ints; a 100x10 int region asks for 4000 bytes plus the extra.
		if (this.is16Bit) {
			requiredSize = pixelsCount * 8L;
		} else {
			requiredSize = (pixelsCount * 4L);
			final com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.extensions.Extension memoryImage = ValueConverter.tryCast(processor, com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.extensions.Extension.class);
			if (memoryImage != null) {
				requiredSize += memoryImage.computeExtraSize(pixelsCount);
			}
		}

		source.reserveMemory(requiredSize);

		int decodedPixels = 0;
		Object buffer;
		if (this.is16Bit) {
			buffer = new long[pixelsCount];
		} else {
			buffer = new int[pixelsCount];
		}

		// Pixels taken from the decoder here count as decoded, so stream reading begins after
		// them.
		if (this.lastRow == top) {
			final int[] decodedRef = {0};
			this.pixelWriter.readRow(buffer, pixelsCount, decodedRef);
			decodedPixels = decodedRef[0];
		}

		// True only when every sample is 16 bits, which selects two-byte interleaving below; an
		// empty array leaves it true.
		boolean all16 = true;
		final int[] bitsPerSample = this.getSource().bitsPerSample;
		for (int k = 0; k < bitsPerSample.length; k++) {
			if ((bitsPerSample[k] & 0xFFFF) != 16) {
				all16 = false;
				break;
			}
		}

		if (decodedPixels < pixelsCount) {
			// Byte offset within one plane's row of the first pixel still needed; e.g. 24 bits per
			// pixel, 3 planes, left 10, nothing decoded: 240 >> 3 = 30, / 3 = 10.
			final int startDataIndex = (source.getBitsPerPixel() * (left + decodedPixels) >> 3) / this.samplesPerPixel;
			// Plane bytes from startDataIndex through the byte that holds pixel right-1; with
			// right 50: (1200 - 1) >> 3 = 149, / 3 = 49, 49 - 10 + 1 = 40.
			final int dataWidth = (((source.getBitsPerPixel() * right) - 1) >> 3) / this.samplesPerPixel - startDataIndex + 1;
			int stripIndex = 0;
			// Row 0 is always in strip 0, so the lookup is needed only for later rows.
			if (top > 0) {
				stripIndex = this.stripMap.findIndex(top);
			}

			int currentRow = top;
			while (decodedPixels < pixelsCount && currentRow < bottom) {
				// Reaching the next strip's first row moves the strip index forward.
				if (currentRow == this.stripMap.getOffset(stripIndex + 1)) {
					++stripIndex;
				}

				// Rows in a failed strip are filled with background up to skipUntilRow (capped at
				// the buffer end), and currentRow is recomputed from the filled pixel count.
				if (currentRow < skipUntilRow) {
					final int k = width * (skipUntilRow - top);
					decodedPixels = this.fillBackground(buffer, pixelsCount, k, decodedPixels);
					currentRow = decodedPixels / width + top;
					continue;
				}

				// The decoder is repositioned only when this region's left edge matches the one
				// given to the constructor.
				if (left == this.regionLeft) {
					this.pixelWriter.setRegion(left, currentRow);
				}

				int rowsCount = 1;
				// e.g. strips of 16 rows, currentRow 20, bottom 40: strip 1 spans 16 to 31, so
				// rowsCount = min(32 - 20, 40 - 20) = 12. Otherwise one row is read per pass.
				if (startDataIndex == 0 && (dataWidth - 1) == lastByteColumn) {
					// full-width rows: read up to the end of the current strip at once
					rowsCount = MathUtils.min(this.stripMap.getOffset(stripIndex + 1) - currentRow, bottom - currentRow);
				}

				// Buffer pixel count once these rows are done; the inner loop stops when the
				// decoder reaches it.
				final long endIndex = (long) (currentRow + rowsCount - top) * width;

				final long chunkSize = (long) rowsCount * dataWidth;
				final BoundedStreamReader[] streams = new BoundedStreamReader[this.samplesPerPixel];
				for (int sampleIndex = 0; sampleIndex < this.samplesPerPixel; ++sampleIndex) {
					// Strip start plus rows into the strip times bytesPerRow plus startDataIndex;
					// e.g. 5000 + (20 - 16) * 100 + 10 = 5410. Each reader is limited to chunkSize
					// bytes.
					final long offset = (this.stripOffsets[sampleIndex][stripIndex] & 0xFFFFFFFFL) + ((long) (currentRow - this.stripMap.getOffset(stripIndex)) * this.bytesPerRow) + startDataIndex;
					streams[sampleIndex] = new BoundedStreamReader(this.stream, offset, chunkSize);
				}

				// Each pass reads one buffer from every plane, until the decoder reaches endIndex
				// or a read fails.
				do {
					final ImageSettings[] data = (ImageSettings[]) SystemArray.unwrap(SystemArray.newArray(ValueConverter.getTypeDescriptor(ImageSettings.class), this.samplesPerPixel));
					for (int sampleIndex = 0; sampleIndex < this.samplesPerPixel; ++sampleIndex) {
						streams[sampleIndex].readBuffer().copyTo(data[sampleIndex]);
					}

					// A nonzero height on any plane's ImageSettings is treated as a failed read;
					// the first such plane's label goes into the error message.
					if (!SystemArray.trueForAll(data, new Predicate<ImageSettings>() {
						@Override
						public boolean test(ImageSettings item) {
							return item.height == 0;
						}
					})) {
						// Without recovery mode the failure throws; with it, the rest of the strip
						// is filled and skipUntilRow keeps that strip's remaining rows background
						// here and in later calls.
						if (this.options == null || this.options.getDataRecoveryMode() == 0) {
							final int index = SystemArray.findIndex(data, new Predicate<ImageSettings>() {
								@Override
								public boolean test(ImageSettings item) {
									return item.height != 0;
								}
							});
							throw new ImageDecodeException(com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.text.StringHelper.concatAll(new String[]{"Failed to decode the image strip ", IntFormatter.toString(stripIndex), ". Details: ", data[index].label}));
						}

						// skip the rest of the failed strip
						this.skipUntilRow = this.stripMap.getOffset(stripIndex + 1);
						final int k = width * (skipUntilRow - top);
						decodedPixels = this.fillBackground(buffer, pixelsCount, k, decodedPixels);
						break;
					} else {

						// Planes are interleaved into pixel order: for 16-bit samples two bytes
						// per plane per step (P0b0 P0b1 P1b0 P1b1 ...), otherwise one byte per
						// plane.
						byte[] decodedBuffer = (byte[]) AllocatorFactory.get(0).allocate(byte.class, chunkSize * samplesPerPixel);
						if (all16) {
							int index = 0;
							for (long k = 0L; k < chunkSize; k += 2L) {
								for (int sampleIndex = 0; sampleIndex < this.samplesPerPixel; ++sampleIndex) {
									decodedBuffer[index++] = data[sampleIndex].pixels[(int) (k)];
									decodedBuffer[index++] = data[sampleIndex].pixels[(int) (k + 1)];
								}
							}
						} else {
							int index = 0;
							for (long k = 0L; k < chunkSize; k += 1L) {
								for (int sampleIndex = 0; sampleIndex < this.samplesPerPixel; ++sampleIndex) {
									decodedBuffer[index++] = data[sampleIndex].pixels[(int) k];
								}
							}
						}

						final int[] decodedRef = {decodedPixels};
						// decodeBytes advances decodedRef by the number of pixels it writes into
						// buffer.
						this.pixelWriter.decodeBytes(decodedBuffer, decodedBuffer.length, buffer, pixelsCount, decodedRef);
						decodedPixels = decodedRef[0];
						if (decodedPixels >= endIndex) {
							break;
						}
					}
				} while (true);

				currentRow += rowsCount;
			}
		}

		return buffer;
	}

	/**
	 * Works like readRows, but planes 1 and 2 are stored at reduced resolution and are upsampled
	 * and trimmed before interleaving; only int buffers are produced.
	 */
	private Object readUpsampledRows(Rectangle2 region) {
		if (this.is16Bit) {
			throw new NotImplementedException("Upsampling 16-bit TIFF image data is not supported at the moment.");
		}

		final int width = region.getWidth();
		final int left = region.getLeft();
		final int height = region.getHeight();
		final int right = region.getRight();
		final int top = region.getTop();
		final int bottom = region.getBottom();

		final int pixelsCount = width * height;
		// Ratios are read as unsigned 16-bit; zero is rejected because the code below divides by
		// them.
		final int hRatio = this.getSource().subsampling[0] & 0xFFFF;
		final int vRatio = this.getSource().subsampling[1] & 0xFFFF;
		if (hRatio == 0 || vRatio == 0) {
			throw new ImageDecodeException(com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.text.StringHelper.format("Invalid subsampling value {0}x{1}", new Object[]{hRatio, vRatio}));
		}
		// Chroma row length in bytes, rounded up; rowStride 101 with hRatio 2 gives 51.
		final int chromaStride = ((int) this.getSource().rowStride + hRatio - 1) / hRatio;
		// e.g. left 10, right 50, hRatio 2: the first chroma column is 5 and the width is 49 / 2 -
		// 5 + 1 = 20.
		final int chromaSRcLeft = left / hRatio;
		final int chromaSRcWidth = (com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.text.MathUtils.max(left, right - 1) / hRatio) - chromaSRcLeft + 1;

		final long requiredSize = (pixelsCount * 4L);
		final com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.extensions.Extension memoryImage = ValueConverter.tryCast(processor, com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.extensions.Extension.class);
		source.reserveMemory(memoryImage != null ? requiredSize + memoryImage.computeExtraSize(pixelsCount) : requiredSize);

		int[] buffer = new int[pixelsCount];

		int decodedPixels = 0;
		if (this.lastRow == top) {
			final int[] decodedRef = {0};
			this.pixelWriter.readRow(buffer, pixelsCount, decodedRef);
			decodedPixels = decodedRef[0];
		}

		if (decodedPixels < pixelsCount) {
			final int startDataIndex = (source.getBitsPerPixel() * (left + decodedPixels)) / 8 / this.samplesPerPixel;
			final int dataWidth = (((source.getBitsPerPixel() * right) - 1) / 8) / this.samplesPerPixel - startDataIndex + 1;
			int stripIndex = 0;
			if (top > 0) {
				stripIndex = this.stripMap.findIndex(top);
			}

			int currentRow = top;
			while (decodedPixels < pixelsCount && currentRow < bottom) {
				if (currentRow == this.stripMap.getOffset(stripIndex + 1)) {
					++stripIndex;
				}

				if (currentRow < skipUntilRow) {
					final int k = width * (skipUntilRow - top);
					decodedPixels = this.fillBackground(buffer, buffer.length, k, decodedPixels);
					currentRow = decodedPixels / width + top;
					continue;
				}

				if (left == this.regionLeft) {
					this.pixelWriter.setRegion(left, currentRow);
				}

				// Chroma row that holds currentRow.
				final int chromaSRcTop = currentRow / vRatio;
				int rowsCount = 1;
				boolean fullStrip = false;
				if (startDataIndex == 0 && (dataWidth - 1) == lastByteColumn) {
					// full-width rows: read up to the end of the current strip at once
					rowsCount = com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.text.MathUtils.min(this.stripMap.getOffset(stripIndex + 1) - currentRow, bottom - currentRow);
					fullStrip = true;
				}

				// The decompressed area spans whole chroma blocks; e.g. currentRow 20, rowsCount
				// 12, vRatio 2: chroma rows 10 to 15, height 6 * 2 = 12, and width 20 * 2 = 40.
				final int chromaSRcBottom = ((currentRow + rowsCount - 1) / vRatio);
				final int decompressWidth = (chromaSRcWidth * hRatio);
				final int decompressHeight = ((chromaSRcBottom) - chromaSRcTop + 1) * vRatio;

				final long endIndex = (long) (currentRow + rowsCount - top) * width;
				final long chunkSize = ((long) rowsCount * dataWidth);

				final BoundedStreamReader[] streams = new BoundedStreamReader[this.samplesPerPixel];
				for (int sampleIndex = 0; sampleIndex < this.samplesPerPixel; ++sampleIndex) {
					// Planes other than 1 and 2 are full resolution and use the same offset
					// formula as readRows.
					if (sampleIndex < 1 || sampleIndex > 2) {
						final long offset = (this.stripOffsets[sampleIndex][stripIndex] & 0xFFFFFFFFL) + ((long) (currentRow - this.stripMap.getOffset(stripIndex)) * this.bytesPerRow) + startDataIndex;
						streams[sampleIndex] = new BoundedStreamReader(this.stream, offset, chunkSize);
					} else {
						// chroma planes are stored subsampled
						final long offset = (this.stripOffsets[sampleIndex][stripIndex] & 0xFFFFFFFFL) + ((chromaSRcTop * chromaStride) + chromaSRcLeft) - ((chromaStride * this.stripMap.getOffset(stripIndex)) / vRatio);
						streams[sampleIndex] = new BoundedStreamReader(this.stream, offset, (long) decompressWidth * decompressHeight);
					}
				}

				do {
					final ImageSettings[] data = (ImageSettings[]) SystemArray.unwrap(SystemArray.newArray(ValueConverter.getTypeDescriptor(ImageSettings.class), this.samplesPerPixel));
					for (int sampleIndex = 0; sampleIndex < this.samplesPerPixel; ++sampleIndex) {
						streams[sampleIndex].readBuffer().copyTo(data[sampleIndex]);
					}

					if (!SystemArray.trueForAll(data, new Predicate<ImageSettings>() {
						@Override
						public boolean test(ImageSettings item) {
							return item.height == 0;
						}
					})) {
						if (this.options == null || this.options.getDataRecoveryMode() == 0) {
							final int index = SystemArray.findIndex(data, new Predicate<ImageSettings>() {
								@Override
								public boolean test(ImageSettings item) {
									return item.height != 0;
								}
							});
							throw new ImageDecodeException(com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.text.StringHelper.concatAll(new String[]{"Failed to decode the image strip ", IntFormatter.toString(stripIndex), ". Details: ", data[index].label}));
						}

						// skip the rest of the failed strip
						this.skipUntilRow = this.stripMap.getOffset(stripIndex + 1);
						final int k = width * (skipUntilRow - top);
						decodedPixels = this.fillBackground(buffer, buffer.length, k, decodedPixels);
						break;
					} else {
						final byte[][] decodedBuffers = new byte[this.samplesPerPixel][];
						for (int sampleIndex = 0; sampleIndex < this.samplesPerPixel; ++sampleIndex) {
							if (sampleIndex < 1 || sampleIndex > 2) {
								decodedBuffers[sampleIndex] = data[sampleIndex].pixels;
							} else {
								// Upsampled to decompressWidth x decompressHeight, then cut to the
								// region's columns and rows.
								final byte[] upsampledColors = new com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.subsampling.SubsampledImage(this.source.getInfo(), decompressWidth, decompressHeight).upsample(data[sampleIndex].pixels);
								// For a full strip the target is one run of chunkSize bytes, used
								// as is when the lengths match; otherwise h rows of w bytes are
								// copied.
								final long w = fullStrip ? chunkSize : dataWidth;
								final int h = fullStrip ? 1 : rowsCount;
								final boolean isEqual = fullStrip && upsampledColors.length == w;

								byte[] trimmedColors = isEqual ? upsampledColors : new byte[(int) (w * h)];
								if (!isEqual) {
									for (int row = 0; row < h; ++row) {
										// Source position skips rows above currentRow and columns
										// left of `left` inside the decompressed block; currentRow
										// 21, chroma top 10, vRatio 2 and left 11, chroma left 5,
										// hRatio 2 give row 1, column 1.
										System.arraycopy(
												upsampledColors,
												(int) (((long) (currentRow + row) - chromaSRcTop * vRatio) * decompressWidth + left - chromaSRcLeft * hRatio),
												trimmedColors,
												(int) (row * w),
												(int) w);
									}
								}

								decodedBuffers[sampleIndex] = trimmedColors;
							}
						}

						byte[] decodedBuffer = (byte[]) AllocatorFactory.get(0).allocate(byte.class, chunkSize * samplesPerPixel);
						// Unlike readRows there is no 16-bit case: each pixel takes one byte from
						// each plane in turn.
						for (long k = 0L; k < chunkSize; k += 1L) {
							for (long j = 0L; j < samplesPerPixel; j += 1L) {
								decodedBuffer[(int) ((k) * samplesPerPixel + j)] = decodedBuffers[(int) j][(int) k];
							}
						}

						final int[] decodedRef = {decodedPixels};
						this.pixelWriter.decodeBytes(decodedBuffer, decodedBuffer.length, buffer, pixelsCount, decodedRef);
						decodedPixels = decodedRef[0];
						if (decodedPixels >= endIndex) {
							break;
						}
					}
				} while (true);

				currentRow += rowsCount;
			}
		}

		return buffer;
	}

	/**
	 * Writes backgroundColor from decodedPixels up to rowIndex, never past length, and returns the
	 * new count; length 1000, decodedPixels 300, rowIndex 600 writes 300 pixels and returns 600.
	 * When rowIndex is not above decodedPixels, nothing is written.
	 */
	private int fillBackground(Object buffer, int length, int rowIndex, int decodedPixels) {
		final int toIndex = com.belvovio.metadata.internal.pdf.action2.internal.imaging.internal.text.MathUtils.min(length - decodedPixels, rowIndex - decodedPixels);
		final int[] ints = ValueConverter.tryCast(buffer, int[].class);
		if (ints != null) {
			final int color = this.backgroundColor;
			for (int k = 0; k < toIndex; ++k) {
				ints[decodedPixels++] = color;
			}
		} else {
			final long[] longs = ValueConverter.tryCast(buffer, long[].class);
			if (longs != null) {
				// Long buffers get the ARGB color widened by toLongChannels.
				final long color = ArgbColorUtils.toLongChannels(this.backgroundColor);
				for (int k = 0; k < toIndex; ++k) {
					longs[decodedPixels++] = color;
				}
			}
		}

		return decodedPixels;
	}
}
