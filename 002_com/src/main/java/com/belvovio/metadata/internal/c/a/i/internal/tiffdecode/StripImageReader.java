/*
 * Decodes rectangular regions of a strip-organised TIFF image into int or 64-bit long pixels and
 * writes them into a target pixel sink. The constructor reads the strip offsets, builds an
 * OffsetTable that maps rows to strips, and precomputes row byte sizes. It also creates a color
 * converter and, when allowed, an ICC transform. renderRegion chooses subsampled or plain strip
 * decoding, then applies the ICC transform or post-processing and hands the pixels to the target.
 * Both decoders walk rows from the region top, stream strip bytes through a BoundedStreamReader
 * into the color converter, and either throw on a bad strip or, in recovery mode, fill it with
 * background. lastRenderedTop and failedStripEnd carry state between successive calls.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiffdecode;

import com.belvovio.metadata.internal.lib.imaging.core.IntPixelSink;
import com.belvovio.metadata.internal.lib.imaging.core.IntPixelSourceSink64;
import com.belvovio.metadata.internal.lib.imaging.core.LoadOptions2;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.lib.imaging.core.Rectangle2;
import com.belvovio.metadata.internal.lib.imaging.core.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.lib.imaging.core.coreexceptions.imageformats.ImageFormatException3;
import com.belvovio.metadata.internal.lib.imaging.core.fileformats.tiff.filemanagement.TiffReader;
import com.belvovio.metadata.internal.lib.imaging.core.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.lib.imaging.core.internal.buffers.ByteSource;
import com.belvovio.metadata.internal.lib.imaging.core.internal.buffers.ByteSourceUtils;
import com.belvovio.metadata.internal.lib.imaging.core.internal.bytes.BytePlane;
import com.belvovio.metadata.internal.lib.imaging.core.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.lib.imaging.core.internal.decoding.BoundedStreamReader;
import com.belvovio.metadata.internal.lib.imaging.core.internal.decoding.ColorConverter;
import com.belvovio.metadata.internal.lib.imaging.core.internal.decoding.OffsetTable;
import com.belvovio.metadata.internal.lib.imaging.core.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.lib.imaging.core.internal.helpers.NumberFormatter;
import com.belvovio.metadata.internal.lib.imaging.core.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.lib.imaging.core.internal.icc.IccTransform;
import com.belvovio.metadata.internal.lib.imaging.core.internal.lut.TiffRasterConverter;
import com.belvovio.metadata.internal.lib.imaging.core.internal.raster.RasterImageBase;
import com.belvovio.metadata.internal.lib.imaging.core.internal.sinks.ExtraBytesProvider;
import com.belvovio.metadata.internal.lib.imaging.core.internal.subsampling.SubsampleStreamCodec;
import com.belvovio.metadata.internal.lib.imaging.core.internal.subsampling.SubsampledCodecBase;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.lib.imaging.core.internal.tiff.TiffDecoderContext;
import com.belvovio.metadata.internal.lib.imaging.core.internal.util.ColorUtils;
import com.belvovio.metadata.internal.lib.imaging.core.internal.util.ReadResult;
import com.belvovio.metadata.internal.lib.imaging.core.multithreading.CancellationToken;
import com.belvovio.metadata.internal.lib.imaging.core.multithreading.CancellationTokenProvider;

import java.util.Arrays;

/**
 * The TIFF strip image reader.
 */
public class StripImageReader extends RasterImageBase
{
	/**
	 * One entry per strip, indexed in step with the OffsetTable built from the same count.
	 */
	private final long[] stripOffsets;
	private final TiffReader stream;
	private final OffsetTable stripTable;
	/**
	 * Bytes per full image row, rounded up to whole bytes: 12 bits per pixel over 5 pixels is 60
	 * bits, giving (60 + 7) / 8 = 8.
	 */
	private final int bytesPerRow;
	/**
	 * Index of the last byte holding row data, (60 - 1) / 8 = 7 in the same example; a region
	 * whose last byte equals this reaches the row end.
	 */
	private final int lastRowByte;
	/**
	 * Left edge given at construction; the color converter is told a row starts only when a region
	 * begins at this column.
	 */
	private final int initialLeft;
	private final IntPixelSink target;
	
	/**
	 * Top of the last rendered region; when the next region has the same top, pixels still pending
	 * in the color converter are flushed into it first.
	 */
	private int lastRenderedTop;
	/**
	 * First row after the last strip that failed in recovery mode; rows above it are filled with
	 * background without reading. It stays 0 until a strip fails.
	 */
	private int failedStripEnd;
	
	/**
	 * Used for failed strips; replaced by the load options' background color when the recovery
	 * mode is non-zero.
	 */
	private int fillColor = ColorUtils.getDefaultArgb();
	private final TiffDecoderContext context;
	private final LoadOptions2 loadOptions;
	private final int initialRight;
	private final ColorConverter colorConverter;
	private final IccTransform iccTransform;
	private final int bitsPerPixel;
	/**
	 * Selects long[] pixels and the 64-bit sink instead of int[] pixels.
	 */
	private final boolean sixteenBit;

	/**
	 * Initializes a new instance of the <see cref="StripImageReader"/> class.
	 *
	 * @param context The decoder context.
	 * @param stream The TIFF data stream.
	 * @param target The target image surface.
	 * @param rect2 The image rectangle to process.
	 * @param imageOptions The image options.
	 */
	public StripImageReader(TiffDecoderContext context, TiffReader stream, IntPixelSink target, Rectangle2 rect2, ImageOptions imageOptions)
	{
		super(context.getDirectory(), imageOptions);
		this.initialLeft = rect2.getLeft();
		this.initialRight = rect2.getRight();
		this.target = target;
		this.stream = stream;
		this.context = context;
		this.sixteenBit = RasterImageBase.hasSixteenBitSamples(this.target, this.context);
		// 273 is the StripOffsets tag.
		this.stripOffsets = context.getDirectory().getTagValues(273);
		// Maps an image row to its strip from rows per strip, strip count and image height.
		this.stripTable = new OffsetTable(context.getRowsPerBlock(), this.stripOffsets.length, context.getImageHeight());

		int[][] lut = TiffRasterConverter.createLut(getImageInfo());
		this.colorConverter = context.createColorConverter(getImageInfo(), lut, rect2, this.sixteenBit);

		this.bitsPerPixel = getImageInfo().bitsPerPixel;
		this.bytesPerRow = ((this.bitsPerPixel * context.getWidth()) + 7) / 8;
		this.loadOptions = context.getLoadOptions();
		this.lastRowByte = ((this.bitsPerPixel * context.getWidth()) - 1) / 8;

		if (this.loadOptions != null && this.loadOptions.getDataRecoveryMode() != 0)
		{
			this.fillColor = this.loadOptions.getBackgroundColor().toArgb();
		}

		// Created only when there are no load options or the options allow ICC conversion;
		// otherwise null, and renderRegion checks for null before use.
		this.iccTransform = (this.loadOptions == null || this.loadOptions.getUseIccProfileConversion()) ? createConverter(getImageInfo(), rect2, this.loadOptions) : null;
	}

	/**
	 * The TIFF image data decoder.
	 *
	 * @param rectangle2 The region to process.
	 */
	@Override
	public void renderRegion(Rectangle2 rectangle2)
	{
		// YCbCr data that is not JPEG-compressed is stored subsampled.
		Object pixels = getImageInfo().photometric == 6 && this.context.getCompression() != 7 && this.context.getCompression() != 6
				? this.decodeSubsampledStrips(rectangle2)
				: this.decodeStrips(rectangle2);
		// The 16-bit path skips the ICC transform and requires the target to implement
		// IntPixelSourceSink64.
		if (this.sixteenBit)
		{
			long[] longArray = ObjectConverter.coerceTo(pixels, long[].class);
			if (this.context.needsPostProcessing())
			{
				this.context.postProcess(longArray, 0, longArray.length);
			}

			// Recorded before the pixels are sent, so the next call can tell whether it continues
			// at the same top.
			this.lastRenderedTop = rectangle2.getTop();
			((IntPixelSourceSink64) this.target).setPixels(rectangle2, longArray, rectangle2.copy(), new Point2(rectangle2.getRight(), rectangle2.getBottom()));
		}
		else
		{
			int[] intArray = ObjectConverter.coerceTo(pixels, int[].class);
			// The ICC transform runs before post-processing, and caches are purged right after it.
			if ((this.loadOptions == null || this.loadOptions.getUseIccProfileConversion()) && this.iccTransform != null && this.iccTransform.isActive())
			{
				this.iccTransform.transform(intArray, rectangle2);
				this.getCacheContext().purgeCaches();
			}

			if (this.context.needsPostProcessing())
			{
				this.context.postProcess(intArray, 0, intArray.length);
			}

			this.lastRenderedTop = rectangle2.getTop();
			this.target.setPixels(rectangle2, intArray, rectangle2.copy(), new Point2(rectangle2.getRight(), rectangle2.getBottom()));
		}
	}

	/**
	 * Fills obj from ind[0] up to the smaller of count and max, then advances ind[0]; with count
	 * 100, max 60 and ind[0] 20, 40 entries are filled and ind[0] becomes 60. For long[] the color
	 * is widened with toArgb64, and any other array type is left untouched.
	 */
	private void fillWithBackground(Object obj, int count, int max, int[] ind)
	{
		int fillLength = MathHelper.min(count - ind[0], max - ind[0]);
		int[] intArray = ObjectConverter.castTo(obj, int[].class);
		if (intArray != null)
		{
			Arrays.fill(intArray, ind[0], ind[0] + fillLength, this.fillColor);
			ind[0] += fillLength;
		}
		else
		{
			long[] longArray = ObjectConverter.castTo(obj, long[].class);
			if (longArray != null)
			{
				long fillValue = ColorUtils.toArgb64(this.fillColor);
				Arrays.fill(longArray, ind[0], ind[0] + fillLength, fillValue);
				ind[0] += fillLength;
			}
		}
	}

    @Override
    public long getRequiredBytesPerPixel() {
        // Reports twice the pixel size: 16 bytes for 16-bit data, 8 otherwise.
        return (this.sixteenBit ? 8L : 4L) * 2L;
    }

    @Override
    protected void releaseManagedResources() {
        // The ICC transform is released before the base class frees its own resources.
        if (this.iccTransform != null)
        {
            this.iccTransform.dispose();
        }

        super.releaseManagedResources();
    }

	private Object decodeStrips(Rectangle2 rectangle2)
	{
		int width = rectangle2.getWidth();
		int left = rectangle2.getLeft();
		int height = rectangle2.getHeight();
		int right = rectangle2.getRight();
		int top = rectangle2.getTop();
		int bottom = rectangle2.getBottom();
		int pixelCount = width * height;
		// Memory is reserved before allocation: 8 or 4 bytes per pixel. Only on the 32-bit path
		// are the target's extra bytes added when it implements ExtraBytesProvider.
		long memorySize = 0;
		if (this.sixteenBit)
		{
			memorySize = pixelCount * 8L;
		}
		else
		{
			memorySize = pixelCount * 4L;
			ExtraBytesProvider extraProvider = ObjectConverter.castTo(this.target, ExtraBytesProvider.class);
			if (extraProvider != null)
			{
				memorySize += extraProvider.getExtraBytes(pixelCount);
			}
		}


		this.context.ensureMemory(memorySize);

		int written = 0;
		Object obj = null;
		if (this.sixteenBit)
		{
			obj = new long[pixelCount];
		}
		else
		{
			obj = new int[pixelCount];
		}

		// A region with the same top as the last one continues a row run, so pending converter
		// output is drained first and counted as written.
		if (this.lastRenderedTop == top)
		{
			int[] intRef = new int[] { written };
			this.colorConverter.flushPending(obj, pixelCount, intRef);
			written = intRef[0];
		}

		CancellationToken cancellationToken = CancellationTokenProvider.getCurrent();
		if (written < pixelCount)
		{
			// Byte span of the region's row data: at 24 bits per pixel with left 10, right 20 and
			// nothing written, bytes 30 to 59 give 30 bytes per row.
			int firstByte = (this.bitsPerPixel * (left + written)) / 8;
			int lastByte = ((this.bitsPerPixel * right) - 1) / 8;
			int rowByteCount = (lastByte - firstByte) + 1;
			int stripIndex = 0;
			// Top row 0 is always in strip 0; otherwise the table looks up the strip holding the
			// top row.
			if (top > 0)
			{
				stripIndex = this.stripTable.getStripIndex(top);
			}

			int row = top;
			while ((written < pixelCount) && (row < bottom))
			{
				// Moves to the next strip once the walk reaches that strip's first row.
				if ((row == this.stripTable.getStripStartRow(stripIndex + 1)))
				{
					stripIndex++;
				}

				// Rows inside a failed strip are filled rather than read. With width 10, top 0 and
				// failedStripEnd 8, filling stops at 80 pixels and row is recomputed as 8.
				if (row < this.failedStripEnd)
				{
					int length = width * (this.failedStripEnd - top);
					int[] intRef = new int[] { written };
					this.fillWithBackground(obj, pixelCount, length, intRef);
					written = intRef[0];
					row = (written / width) + top;
				}
				else
				{
					if (left == this.initialLeft)
					{
						this.colorConverter.startRow(left, row);
					}

					// Offset of the row's first wanted byte: the strip offset, plus whole rows
					// already inside the strip, plus firstByte. A strip starting at row 16, row
					// 18, 300 bytes per row and firstByte 30 give offset + 630.
					long stripPosition = this.stripOffsets[stripIndex] + ((long) (row - this.stripTable.getStripStartRow(stripIndex)) * this.bytesPerRow) + firstByte;
					int rowCount = 1;
					// Only when the region spans full rows are consecutive rows contiguous, so the
					// rest of the strip, capped at the region bottom, is read in one go; otherwise
					// rows go one at a time.
					if ((firstByte == 0) && (lastByte == this.lastRowByte))
					{
						int stripRowsLeft = this.stripTable.getStripStartRow(stripIndex + 1) - row;
						int regionRowsLeft = bottom - row;
						rowCount = MathHelper.min(stripRowsLeft, regionRowsLeft);
					}

					// Pixel total the buffer must reach once these rows are done; with top 16, row
					// 18, 4 rows and width 100 that is 600.
					long targetWritten = (long) ((row + rowCount) - top) * width;
					long readLength = (long) rowCount * rowByteCount;
					// For photometric 3 the read length is multiplied by the samples per pixel.
					if (super.getImageInfo().photometric == 3)
					{
						readLength *= super.getImageInfo().samplesPerPixel & 0xFFFF;
					}

					// Reads are limited to readLength bytes from stripPosition; chunks are pulled
					// until the converter reaches targetWritten or a read fails.
					BoundedStreamReader reader = new BoundedStreamReader(this.stream, stripPosition, readLength);
					while (true)
					{
						// Cancellation is checked before every chunk, so a long strip can be
						// stopped part way.
						if ((cancellationToken != null) && cancellationToken.isInterruptionRequested())
						{
							throw new OperationInterruptedException("The operation has been interrupted.");
						}

						ReadResult result = reader.read();
						if (result.errorCode != 0)
						{
							// Without load options, or with recovery mode 0, a bad strip aborts
							// with its index; otherwise the rest of the strip is marked failed and
							// filled with background.
							if ((this.loadOptions == null) || (this.loadOptions.getDataRecoveryMode() == 0))
							{
								throw new ImageFormatException3(StringHelper.concatAll(new String[] { "Failed to decode the image strip ", NumberFormatter.format(stripIndex), ". Details: ", result.errorMessage }));
							}

							this.failedStripEnd = this.stripTable.getStripStartRow(stripIndex + 1);
							int length = width * (this.failedStripEnd - top);
							int[] intRef = new int[] { written };
							this.fillWithBackground(obj, pixelCount, length, intRef);
							written = intRef[0];
							break;
						}

						int[] intRef = new int[] { written };
						this.colorConverter.convert(result.data, result.length, obj, pixelCount, intRef);
						written = intRef[0];
						if (written < targetWritten)
						{
							continue;
						}

						break;
					}

					// Advances past the rows just handled even after a failure; later rows of a
					// failed strip are then caught by the failedStripEnd branch.
					row += rowCount;
				}
			}
		}

		return obj;
	}

	private Object decodeSubsampledStrips(Rectangle2 rectangle2)
	{
		// Only 32-bit output can be upsampled; 16-bit data is rejected before any memory is
		// reserved.
		if (this.sixteenBit)
		{
			throw new NotSupportedException("Upsampling 16-bit TIFF image data is not supported at the moment.");
		}

		int width = rectangle2.getWidth();
		int left = rectangle2.getLeft();
		int height = rectangle2.getHeight();
		int right = rectangle2.getRight();
		int top = rectangle2.getTop();
		int bottom = rectangle2.getBottom();
		int pixelCount = width * height;
		int samplesPerPixel = this.getImageInfo().samplesPerPixel & 0xFFFF;
		// At least two subsampling factors are needed, and both must be non-zero because they are
		// used as divisors.
		if (this.getImageInfo().yCbCrSubsampling == null || this.getImageInfo().yCbCrSubsampling.length < 2)
		{
			throw new ImageFormatException3("Invalid YCbCr subsampling values.");
		}

		int horizontalSubsampling = this.getImageInfo().yCbCrSubsampling[0] & 0xFFFF;
		int verticalSubsampling = this.getImageInfo().yCbCrSubsampling[1] & 0xFFFF;
		if (horizontalSubsampling == 0 || verticalSubsampling == 0)
		{
			throw new ImageFormatException3("Invalid YCbCr subsampling values.");
		}
		// Blocks per image row, rounded up: width 101 with horizontal factor 2 gives 51.
		int blocksPerRow = ((int) this.getImageInfo().imageWidth + horizontalSubsampling - 1) / horizontalSubsampling;

		// Blocks covered by the region: left 5 and right 12 with factor 2 give blocks 2 to 5.
		// Using max(left, right - 1) keeps the last block at or after the first when the width is
		// zero.
		int firstBlock = left / horizontalSubsampling;
		int lastBlock = MathHelper.max(left, right - 1) / horizontalSubsampling;
        long memorySize = pixelCount * 4L;
        ExtraBytesProvider extraProvider = ObjectConverter.castTo(this.target, ExtraBytesProvider.class);
        if (extraProvider != null) {
            memorySize += extraProvider.getExtraBytes(pixelCount);
        }

        this.context.ensureMemory(memorySize);

		int written = 0;
		int[] pixels = new int[pixelCount];

		if (this.lastRenderedTop == top)
		{
			int[] intRef = new int[] { written };
			this.colorConverter.flushPending(pixels, pixelCount, intRef);
			written = intRef[0];
		}

		if (written < pixelCount)
		{
			// Compute region bounds and scanline size.
			int firstByte = (this.bitsPerPixel * (left + written)) / 8;
			int lastByte = ((this.bitsPerPixel * right) - 1) / 8;
			int rowByteCount = (lastByte - firstByte) + 1;

			// Find the strip containing the first scanline of the region.
			int stripIndex = 0;
			if (top > 0)
			{
				stripIndex = this.stripTable.getStripIndex(top);
			}

			int row = top;
			while ((written < pixelCount) && (row < bottom))
			{
				if ((row == this.stripTable.getStripStartRow(stripIndex + 1)))
				{
					stripIndex++;
				}

				if (row < this.failedStripEnd)
				{
					int length = width * (this.failedStripEnd - top);
					int[] intRef = new int[] { written };
					this.fillWithBackground(pixels, pixelCount, length, intRef);
					written = intRef[0];
					row = (written / width) + top;
				}
				else
				{
					if (left == this.initialLeft)
					{
						this.colorConverter.startRow(left, row);
					}

					// Compute strip start and aligned line count.
					int blockRow = row / verticalSubsampling;
					long stripPosition = this.stripOffsets[stripIndex];
					// By default rows run only to the end of the current vertical block row or the
					// region bottom; with vertical factor 2 at row 5 (block row 2) that is 1 row.
					int rowCount = MathHelper.min((MathHelper.max(top, bottom - 1) + 1) - row, ((blockRow + 1) * verticalSubsampling) - row);
					boolean complete = false;
					// A full-width region can instead take every remaining row of the strip up to
					// the bottom, and is marked complete.
					if ((firstByte == 0) && (lastByte == this.lastRowByte))
					{
						rowCount = MathHelper.min(this.stripTable.getStripStartRow(stripIndex + 1) - row, bottom - row);
						complete = true;
					}

					// Compute region to load.
					int lastBlockRow = ((row + rowCount) - 1) / verticalSubsampling;
					// The decoded area is widened to whole blocks so the codec can expand full
					// blocks.
					int blockAreaWidth = (lastBlock - firstBlock + 1) * horizontalSubsampling;
					int blockAreaHeight = (lastBlockRow - blockRow + 1) * verticalSubsampling;
					// A new codec is built for every run of rows, sized to that run's block area.
					SubsampleStreamCodec codec = SubsampledCodecBase.create(this.context.getDirectory(), blockAreaWidth, blockAreaHeight, this.getCacheContext());
					int bytesPerBlock = codec.getBytesPerUnit();
					// The strip offset counts blocks from the strip's first row, so blocks before
					// the strip are subtracted. With 51 blocks per row, 6 bytes per block, factor
					// 2, a strip starting at row 8, row 10 and firstBlock 2, this gives (257 -
					// 204) * 6 = 318 bytes past the offset.
					long readPosition = stripPosition + ((long) blockRow * blocksPerRow + firstBlock) * bytesPerBlock - (long) (this.stripTable.getStripStartRow(stripIndex) / verticalSubsampling) * blocksPerRow * bytesPerBlock;
					long readLength = (long) blockAreaWidth * blockAreaHeight * bytesPerBlock;
					long targetWritten = (long) ((row + rowCount) - top) * width;
					long completeLength = (long) rowCount * rowByteCount;

					BoundedStreamReader reader = new BoundedStreamReader(this.stream, readPosition, readLength);
					while (true)
					{
						ReadResult result = reader.read();
						if (result.errorCode != 0)
						{
							if ((this.loadOptions == null) || (this.loadOptions.getDataRecoveryMode() == 0))
							{
								throw new ImageFormatException3(StringHelper.concatAll(new String[] { "Failed to decode the image strip ", NumberFormatter.format(stripIndex), ". Details: ", result.errorMessage }));
							}

							this.failedStripEnd = this.stripTable.getStripStartRow(stripIndex + 1);
							int length = width * (this.failedStripEnd - top);
							int[] intRef = new int[] { written };
							this.fillWithBackground(pixels, pixelCount, length, intRef);
							written = intRef[0];
							break;
						}

						ByteSource buffer = codec.decode(result.data);
						// A complete run whose decoded length matches completeLength is converted
						// directly. Otherwise each line is copied into a buffer of sourceLength
						// bytes, and a complete run then copies only one line.
						long sourceLength = complete ? completeLength : rowByteCount;
						int lineCount = complete ? 1 : rowCount;
						boolean useDirectly = complete && (buffer.getLength() == sourceLength);
						ByteSource source = useDirectly ? buffer : new BytePlane(new byte[(int) sourceLength]);

						if (useDirectly)
						{
							int[] intRef = new int[] { written };
							this.colorConverter.convert(source, source.getLength(), pixels, pixelCount, intRef);
							written = intRef[0];
						}
						else
						{
							// Copy each line of the region to the row buffer and process it.
							for (int line = 0; line < lineCount; line++)
							{
								// Source offset is the line's row within the block area times its
								// width, plus left's offset within the first block, all times
								// samples per pixel. For row 10, block row 5, left 5, first block
								// 2, factor 2 and 3 samples, that is 3.
								ByteSourceUtils.copy(buffer, (int) (((row + line - (long) blockRow * verticalSubsampling) * blockAreaWidth + left - (long) firstBlock * horizontalSubsampling) * samplesPerPixel), source, 0L, source.getCapacity());

								int[] intRef = new int[] { written };
								this.colorConverter.convert(source, source.getLength(), pixels, pixelCount, intRef);
								written = intRef[0];
							}
						}

						// More chunks are read until the pixels expected for this run are written;
						// there is no cancellation check in this loop.
						if (written < targetWritten)
						{
							continue;
						}
						break;
					}

					row += rowCount;
				}
			}
		}

		return pixels;
	}
}
