/*
 * Decodes any rectangle of a strip-based TIFF image whose samples are stored plane by plane, and
 * returns the pixels interleaved. The constructor splits the strip offset and byte count arrays
 * into one StripReader per plane. getSourceBytes, or getStride for subsampled planes 1 and 2,
 * loops until the rectangle's pixel count is reached. Each pass seeks the plane readers, decodes
 * one chunk per plane through the source codec, interleaves the chunks and feeds them to a
 * ScanlineDecoder from the source. stripReader, bytesPerPlaneRow, reseekNeeded, skipBeforeRow and
 * predictor are fields, so a later call continues from where the previous one stopped.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffstrip;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.ScanlineDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3.StripReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.AllocatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Predicate;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DecodeResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BufferUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters4.DitheringRowConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff2.TiffCodecImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.subsampling.SubsampledImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arrays5.ByteArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reduction.ArrayReducer;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageDecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.interrupts.OperationInterruptedException2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ImageOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.cancellation.CancellationToken;
import com.belvovio.metadata.internal.c.a.pd.internal.cancellation.Cancellation;

/// <summary>
/// Allows decoding any rectangular region in strip-based TIFF file.
/// Uses <see cref="TiffCodecImage" /> under the hood for the pixel data decoding.
/// </summary>
public class StripRegionDecoder extends DitheringRowConverter
{
	private final TiffCodecImage source;
	/**
	 * Each reseek builds its scanline decoder for a clone of this region, not for the rectangle
	 * passed to getSourceBytes.
	 */
	private final Rectangle2 region = new Rectangle2();
	/**
	 * One reader per sample plane, indexed by plane number; plane 0's seek result also positions
	 * the scanline decoder.
	 */
	private final StripReader[] stripDecoders;
	private final int rowsPerStrip;
	private final int bytesPerRow;
	/**
	 * In recovery mode this is set to the row after a failing strip, and rows before it are
	 * drained from the scanline decoder without new plane data.
	 */
	private int skipBeforeRow;
	/**
	 * Compared with the scanline decoder's row count to detect when it is exhausted, and used as
	 * the rounding unit for chunk lengths.
	 */
	private int bytesPerPlaneRow;
	/**
	 * Set when the next pass must seek all plane readers and build a fresh scanline decoder.
	 */
	private boolean reseekNeeded;
	/**
	 * Rebuilt on every seek in getStride, where it supplies the expected length and the upsampling
	 * for planes 1 and 2.
	 */
	private SubsampledImage predictor;
	/**
	 * Null until the first pass; it is replaced on every seek.
	 */
	private ScanlineDecoder stripReader;

	/// <summary>
	/// Initializes a new instance of the <see cref="StripRegionDecoder"/> class.
	/// </summary>
	/// <param name="source">The source image codec to retrieve data from.</param>
	/// <param name="dataStream">The stream to read data from.</param>
	/// <param name="rawDataSettings">The raw data settings.</param>
	/// <param name="colorPalette">The color palette, if any.</param>
	/// <param name="sourceRectangle">Bounding rectangle of the source region to process.</param>
	public StripRegionDecoder(
		TiffCodecImage source,
		ImageSource dataStream,
		RawDataSettings2 rawDataSettings,
		BytePixelProcessor colorPalette,
		Rectangle2 sourceRectangle)
	{
		super(dataStream, rawDataSettings, colorPalette, source);

		this.source = source;
		sourceRectangle.CloneTo(this.region);
		ImageOptions options = this.source.getImageOptions();
		// Tags 273 and 279 hold strip offsets and strip byte counts; the arrays list all strips of
		// plane 0, then those of plane 1, and so on.
		long[] tag1 = options.getLongTag(273);
		long[] tag2 = options.getLongTag(279);
		rowsPerStrip = this.source.getRowsPerStrip();
		int bitDepth = this.getImageInfo().bitDepth;
		// Bits are rounded up to whole bytes, so a width of 10 at 1 bit gives (10 + 7) / 8 = 2
		// bytes; long arithmetic keeps a huge width from wrapping before the range check.
		long bytesPerRowValue = (((long) this.source.getWidth() * bitDepth) + 7) / 8;
		if (bytesPerRowValue < 0 || bytesPerRowValue > Integer.MAX_VALUE)
		{
			throw new ImageDecodeException(StringHelper.format("Invalid row size for width {0} and bit depth {1}", new Object[]{this.source.getWidth(), bitDepth}));
		}

		this.bytesPerRow = (int) bytesPerRowValue;
		// The mask reads the sample count as an unsigned 16-bit value.
		int samplesPerPixel = this.getImageInfo().samplesPerPixel & '\uffff';
		// For example, 12 offsets and 3 samples give 4 strips per plane; a sample count of zero
		// makes this division throw.
		int stripsPerPlane = tag1.length / samplesPerPixel;
		if ((tag1.length % samplesPerPixel) != 0)
		{
			throw new ImageDecodeException(StringHelper.format("Invalid strip offsets value {0} for samples count {1}", new Object[]{tag1.length, options.getSampleCount()}));
		}

		if ((tag2.length % samplesPerPixel) != 0)
		{
			throw new ImageDecodeException(StringHelper.format("Invalid strip bytes count {0} for samples count {1}", new Object[]{tag2.length, options.getSampleCount()}));
		}

		{
			this.stripDecoders = new StripReader[samplesPerPixel];
			for (int plane = 0; plane < samplesPerPixel; plane++)
			{
				long[] offsets = new long[stripsPerPlane];
				long[] byteCounts = new long[stripsPerPlane];
				// Plane p takes the entries from p * stripsPerPlane onward, so in the example
				// plane 1 gets entries 4 to 7.
				System.arraycopy(options.getLongTag(273), plane * stripsPerPlane, offsets, 0, stripsPerPlane);
				System.arraycopy(options.getLongTag(279), plane * stripsPerPlane, byteCounts, 0, stripsPerPlane);
				// Each reader gets the image height and rows per strip, which lets it map a row
				// index to a strip.
				this.stripDecoders[plane] = new StripReader(dataStream,
						options,
						this.source.getHeight(),
						offsets,
						byteCounts,
						this.rowsPerStrip);
			}
		}
	}

	/// <summary>
	/// Reads and transforms the source bytes for the given source rectangle.
	/// </summary>
	/// <param name="rectangle">Screen region with absolute coordinates to decode to target format.</param>
	/// <returns>The decoded pixel bytes.</returns>
	@Override
	protected byte[] getSourceBytes(Rectangle2 rectangle)
	{
		// When the image info reports compression 6 but the source codec reports neither 6 nor 7,
		// getStride is used, which treats planes 1 and 2 as subsampled.
		if ((this.getImageInfo().compression == 6) && (this.source.getCompression() != 7) && (this.source.getCompression() != 6))
		{
			return getStride(rectangle.Clone());
		}

		// buffer1 is the returned output, and rowOffset counts the bytes already copied into it.
		byte[] buffer1 = allocateBuffer(rectangle.Clone());
		int rowOffset = 0;
		// decodedLen is the scanline decoder's position in the same pixel units; an empty
		// rectangle skips the loop and returns the allocated buffer unchanged.
		int pixelsCount = rectangle.getWidth() * rectangle.getHeight();
		int samplesPerPixel = this.getImageInfo().samplesPerPixel & '\uffff';
		int decodedLen = 0;
		// buffer2 holds one whole interleaved strip, and each plane buffer gets an equal share:
		// 300 bytes per row times 8 rows gives 2400, or 800 per plane with 3 planes.
		int tempBufferSize = getStripBufferSize();
		byte[] buffer2 = (byte[]) AllocatorFactory.get(0).allocate(Byte.TYPE, tempBufferSize);
		byte[][] buffer3 = new byte[samplesPerPixel][];
		for (int i = 0; i < samplesPerPixel; i++)
		{
			buffer3[i] = (byte[]) AllocatorFactory.get(0).allocate(Byte.TYPE, tempBufferSize / samplesPerPixel);
		}

		// The token is checked once per pass, so cancellation takes effect between chunks.
		CancellationToken cancellationToken = Cancellation.getToken();
		while (decodedLen < pixelsCount)
		{
			if (cancellationToken.isCancelled())
			{
				throw new OperationInterruptedException2("The operation has been interrupted.");
			}

			int decodedRows = 0;
			// The image row follows from the pixel position: width 100, top 20 and decodedLen 250
			// give row 22.
			int rowIndex = (decodedLen / rectangle.getWidth()) + rectangle.getTop();
			if (rowIndex < this.skipBeforeRow)
			{
				// Rows before skipBeforeRow are only drained from the current decoder; a seek is
				// then forced for the first row at or after it.
				if (stripReader != null)
				{
					int[] inOutBufferPosition = {decodedLen};
					this.stripReader.readRow(pixelsCount, inOutBufferPosition);
					decodedLen = inOutBufferPosition[0];
					if (decodedLen == pixelsCount)
					{
						continue;
					}
				}

				this.reseekNeeded = true;
				continue;
			}

			boolean hasAlphaChannel = false;
			if (stripReader != null)
			{
				decodedRows = stripReader.getRowCount();
				hasAlphaChannel = stripReader.hasAlpha();
			}

			boolean nextStrip = false;
			// On the first pass stripReader is null, so both counts are 0 and the test passes,
			// which means the first pass always seeks.
			if (this.reseekNeeded || ((decodedRows == (this.bytesPerPlaneRow * samplesPerPixel)) && !hasAlphaChannel))
			{
				nextStrip = true;
				// Plane 0's reader returns the first row of the strip holding rowIndex, and the
				// new decoder skips up to that row.
				int startRowOfStrip = this.stripDecoders[0].seekToStrip(rowIndex);
				this.stripReader = this.source.createDecoder(this.targetFormat, this.getImageInfo(), this.region.Clone());
				// The rows left from that strip to the image bottom, rounded by roundUp to
				// rowsPerStrip and converted to bytes, are split evenly across the planes.
				this.bytesPerPlaneRow = (MathUtils.roundUp(this.source.getHeight() - startRowOfStrip, this.rowsPerStrip) * this.bytesPerRow) / samplesPerPixel;
				this.stripReader.skipRows(startRowOfStrip);
				this.reseekNeeded = false;
			}

			int[] decodedLength = {decodedLen};
			if (this.stripReader != null)
			{
				// Rows the decoder already holds are drained first; if that completes the
				// rectangle, the loop ends without decoding more plane data.
				this.stripReader.readRow(pixelsCount, decodedLength);
			}

			decodedLen = decodedLength[0];
			if (decodedLen >= pixelsCount)
			{
				continue;
			}

			int[] availableSpace = new int[samplesPerPixel];
			// The expected bytes per plane for this pass: the per-plane position plus one plane
			// buffer, rounded to bytesPerPlaneRow, minus the position. It sits in an array so the
			// anonymous classes below can read it.
			final int[] maxRememberedLength = { MathUtils.roundUp(this.stripReader.getRowCount() / samplesPerPixel + buffer3[0].length,
				this.bytesPerPlaneRow) - (this.stripReader.getRowCount() / samplesPerPixel) };

			DecodeResult[] decodeResults = (DecodeResult[])SystemArray.unwrap(
				SystemArray.createArray(ValueConverter.getTypeDescriptor(DecodeResult.class), samplesPerPixel));
			for (int plane = 0; plane < samplesPerPixel; plane++)
			{
				if (nextStrip)
				{
					StripReader planeReader = this.stripDecoders[plane];
					planeReader.seekToStrip(rowIndex);
				}

				// Each plane's reader is passed to initialize just before decodeBytes, so each
				// plane is decoded from its own strips in turn.
				this.source.initialize(this.stripDecoders[plane]);

				DecodeResult result = this.source.decodeBytes(buffer3[plane], maxRememberedLength[0]);
				result.decode(decodeResults[plane]);
				availableSpace[plane] = decodeResults[plane].getLength();
			}

			// forAll is true only when every plane delivered the full expected length.
			boolean forAll = SystemArray.trueForAll(SystemArray.wrap(availableSpace),
				new Predicate<Integer>()
				{
					@Override
					public boolean test(Integer v)
					{
						return v == maxRememberedLength[0];
					}
				});

			final int[] actualBytesPerPlaneRow = {maxRememberedLength[0]};
			if (!forAll)
			{
				// Smallest length among the planes that did not decode completely
				actualBytesPerPlaneRow[0] = ArrayReducer.reduce(availableSpace,
					new ArrayReducer.Combiner()
					{
						@Override
						public int combine(int currentMin, int value)
						{
							// Planes that delivered the full length pass currentMin through
							// unchanged, so only short planes can lower the result.
							return Math.min(currentMin, value == maxRememberedLength[0] ? currentMin : value);
						}
					});
			}

			// bps stays 1 only when every sample is 16 bits wide.
			int bps = 1;
			for (int bitsPerSample : this.getImageInfo().bitsPerSample)
			{
				if ((bitsPerSample & '\uffff') != 16)
				{
					bps = 0;
					break;
				}
			}

			int inBitBufferPosition = 0;
			if (bps == 1)
			{
				// 16-bit samples are interleaved two bytes at a time, giving A0 A1 B0 B1 C0 C1 for
				// three planes, so each sample's bytes stay together.
				for (int i = 0; i < actualBytesPerPlaneRow[0]; i += 2)
				{
					for (int plane = 0; plane < samplesPerPixel; plane++)
					{
						buffer2[inBitBufferPosition++] = buffer3[plane][i];
						buffer2[inBitBufferPosition++] = buffer3[plane][i + 1];
					}
				}
			}
			else
			{
				// Otherwise each plane contributes one byte per step, giving A B C A B C.
				for (int i = 0; i < actualBytesPerPlaneRow[0]; i++)
				{
					for (int plane = 0; plane < samplesPerPixel; plane++)
					{
						buffer2[inBitBufferPosition++] = buffer3[plane][i];
					}
				}
			}

			// The chunk is always the full expected length times the plane count, whether or not
			// every plane was complete.
			int chunkLength = samplesPerPixel * maxRememberedLength[0];
			decodedLength[0] = decodedLen;
			if (this.stripReader != null)
			{
				// The decoder consumes the interleaved chunk and advances decodedLength by the
				// pixels it produced.
				this.stripReader.decodeBytes(buffer2, chunkLength, pixelsCount, decodedLength);
			}
			decodedLen = decodedLength[0];
			// The same raw chunk is appended to the output at rowOffset.
			BufferUtils.copyBuffer(new ByteArray(buffer2), 0L,
				new ByteArray(buffer1), rowOffset, chunkLength);
			rowOffset += chunkLength;
			if (forAll)
			{
				continue;
			}

			// The first plane whose length equals the minimum is the one reported as failing.
			int plane2 = SystemArray.findIndex(SystemArray.wrap(availableSpace),
				new Predicate<Integer>()
				{
					@Override
					public boolean test(Integer value)
					{
						return value == actualBytesPerPlaneRow[0];
					}
				});

			// In recovery mode a non-zero setting skips to the next index of the failing plane and
			// forces a reseek; otherwise decoding stops with the strip index, plane and decode
			// error.
			if ((this.colorContext != null) && (this.colorContext.getDataRecoveryMode() != 0))
			{
				this.skipBeforeRow = this.stripDecoders[plane2].getNextIndex(rowIndex);
				this.reseekNeeded = true;
			}
			else
			{
				throw new ImageDecodeException(StringHelper.format(
					"The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}",
					new Object[]{this.stripDecoders[plane2].getStripIndex(),
					plane2,
					decodeResults[plane2].getError()}));
			}
		}

		return buffer1;
	}

	// Size in bytes of one whole strip.
	private int getStripBufferSize()
	{
		long size = (long) this.bytesPerRow * this.rowsPerStrip;
		if (size < 0 || size > Integer.MAX_VALUE)
		{
			throw new ImageDecodeException(StringHelper.format("Invalid strip size for {0} bytes per row and {1} rows per strip", new Object[]{this.bytesPerRow, this.rowsPerStrip}));
		}

		return (int) size;
	}

	// Decodes planar data whose second and third planes are subsampled.
	private byte[] getStride(Rectangle2 rectangle)
	{
		int pixelsCount = rectangle.getWidth() * rectangle.getHeight();
		int samplesPerPixel = this.getImageInfo().samplesPerPixel & '\uffff';
		int decodedLen = 0;
		int tempBufferSize = getStripBufferSize();
		// Here buffer1 is the interleaved strip buffer and target is the returned output.
		byte[] buffer1 = (byte[]) AllocatorFactory.get(0).allocate(Byte.TYPE, tempBufferSize);
		byte[][] planes = new byte[samplesPerPixel][];
		for (int i = 0; i < samplesPerPixel; i++)
		{
			planes[i] = (byte[]) AllocatorFactory.get(0).allocate(Byte.TYPE, tempBufferSize / samplesPerPixel);
		}

		byte[] target = allocateBuffer(rectangle.Clone());
		int rowOffset = 0;
		final CancellationToken token = Cancellation.getToken();

		while (decodedLen < pixelsCount)
		{
			if (token.isCancelled())
			{
				throw new OperationInterruptedException2("The operation has been interrupted.");
			}

			int decodedRows = 0;
			int rowIndex = (decodedLen / rectangle.getWidth()) + rectangle.getTop();
			if (rowIndex < this.skipBeforeRow)
			{
				if (stripReader != null)
				{
					int[] inOutBufferPosition1 = {decodedLen};
					this.stripReader.readRow(pixelsCount, inOutBufferPosition1);
					decodedLen = inOutBufferPosition1[0];
					if (decodedLen == pixelsCount)
					{
						continue;
					}
				}

				this.reseekNeeded = true;
				continue;
			}

			boolean hasAlphaChannel = false;
			if (stripReader != null)
			{
				decodedRows = stripReader.getRowCount();
				hasAlphaChannel = stripReader.hasAlpha();
			}

			boolean nextStrip = false;
			if (this.reseekNeeded || ((decodedRows == (this.bytesPerPlaneRow * samplesPerPixel)) && !hasAlphaChannel))
			{
				nextStrip = true;
				int startRowOfStrip = this.stripDecoders[0].seekToStrip(rowIndex);
				this.stripReader = this.source.createDecoder(this.targetFormat, this.getImageInfo(), this.region.Clone());
				int roundedRows = MathUtils.roundUp(this.source.getHeight() - startRowOfStrip, this.rowsPerStrip);
				this.bytesPerPlaneRow = roundedRows * this.bytesPerRow / samplesPerPixel;
				this.stripReader.skipRows(startRowOfStrip);
				this.reseekNeeded = false;
				// The predictor is sized to the rounded remaining rows of the new strip.
				this.predictor = new SubsampledImage(this.source.getImageOptions(), this.source.getWidth(), roundedRows);
			}

			int[] inOutBufferPosition = {decodedLen};
			if (this.stripReader != null)
			{
				this.stripReader.readRow(pixelsCount, inOutBufferPosition);
			}

			decodedLen = inOutBufferPosition[0];
			if (decodedLen >= pixelsCount)
			{
				continue;
			}

			int[] availableSpaceX = new int[samplesPerPixel];
			int[] rememberedLength = new int[samplesPerPixel];
			DecodeResult[] decodeResults = (DecodeResult[])SystemArray.unwrap(
				SystemArray.createArray(ValueConverter.getTypeDescriptor(DecodeResult.class), samplesPerPixel));
			// This is computed the same way as maxRememberedLength in getSourceBytes and is the
			// expected length for the full-size planes.
			int stripLength = MathUtils.roundUp(this.stripReader.getRowCount() / samplesPerPixel + planes[0].length,
				this.bytesPerPlaneRow) - (this.stripReader.getRowCount() / samplesPerPixel);
			for (int plane = 0; plane < samplesPerPixel; plane++)
			{
				if (nextStrip)
				{
					StripReader planeReader = this.stripDecoders[plane];
					planeReader.seekToStrip(rowIndex);
				}

				this.source.initialize(this.stripDecoders[plane]);
				// Planes 1 and 2 expect the predictor's block count instead of stripLength,
				// because they are stored smaller.
				rememberedLength[plane] =
					plane == 1 || plane == 2
						? this.predictor.getBlockCount()
						: stripLength;

				DecodeResult result = this.source.decodeBytes(planes[plane], rememberedLength[plane]);
				result.decode(decodeResults[plane]);
				availableSpaceX[plane] = decodeResults[plane].getLength();
			}

			boolean equal = true;
			int plane = 0;
			// The first plane whose decoded length differs from its expected length is taken as
			// the failing plane.
			for (int i = 0; i < samplesPerPixel; i++)
			{
				if (availableSpaceX[i] != rememberedLength[i])
				{
					plane = i;
					equal = false;
					break;
				}
			}

			// On a failure only as many positions are interleaved as the failing plane delivered.
			int rowsCnt = equal ? stripLength : availableSpaceX[plane];
			byte[][] py = new byte[samplesPerPixel][];
			for (int i = 0; i < samplesPerPixel; i++)
			{
				// Planes 1 and 2 are upsampled, so every plane can be read at the same index i.
				py[i] = i == 1 || i == 2 ? this.predictor.upsample(planes[i]) : planes[i];
			}

			int inBitBufferPosition = 0;
			for (int i = 0; i < rowsCnt; i++)
			{
				for (int j = 0; j < samplesPerPixel; j++)
				{
					// The planes are interleaved one byte each per position.
					buffer1[inBitBufferPosition++] = py[j][i];
				}
			}

			int chunkLength = samplesPerPixel * stripLength;
			inOutBufferPosition[0] = decodedLen;
			// Unlike getSourceBytes, this call assumes stripReader was set by an earlier seek.
			this.stripReader.decodeBytes(buffer1, chunkLength, pixelsCount, inOutBufferPosition);
			decodedLen = inOutBufferPosition[0];
			BufferUtils.copyBuffer(new ByteArray(buffer1), 0L, new ByteArray(target), rowOffset, chunkLength);
			rowOffset += chunkLength;
			// This uses the same recovery-or-throw rule as getSourceBytes, applied to the first
			// plane whose length differed.
			if (!equal)
			{
				if ((this.colorContext != null) && (this.colorContext.getDataRecoveryMode() != 0))
				{
					this.skipBeforeRow = this.stripDecoders[plane].getNextIndex(rowIndex);
					this.reseekNeeded = true;
				}
				else
				{
					throw new ImageDecodeException(StringHelper.format(
						"The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}",
						new Object[]{this.stripDecoders[plane].getStripIndex(),
						plane,
						decodeResults[plane].getError()}));
				}
			}
		}

		return target;
	}
}
