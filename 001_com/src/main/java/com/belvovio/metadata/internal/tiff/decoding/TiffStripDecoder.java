/*
 * Reads a TIFF image strip by strip for a requested region and returns its decoded bytes, with
 * each sample plane read from its own run of strip offsets and the planes interleaved per pixel.
 * readTile chooses between two paths: getStrideBytes for plain strips, and createDecoder when the
 * compression settings select the tile-based path, where planes 1 and 2 are read as whole tiles
 * and color-converted. Both paths walk the region line by line, switch to the strip that holds
 * each line, feed the interleaved bytes to the shared ArrayCaster predictor and append them to the
 * output buffer. State kept between calls (lastTop, skipUntilRow) lets a repeated top row resume
 * from the predictor's progress and lets later rows of a tolerated failed strip be skipped.
 */
package com.belvovio.metadata.internal.tiff.decoding;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.TiffImageException;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.arrays.EntityFilter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.BufferInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.scan.ArrayCaster;
import com.belvovio.metadata.internal.c.a.cd.internal.scan.ScanlineDecoder;
import com.belvovio.metadata.internal.c.a.cd.internal.scan.StripIndex;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.c.a.cd.internal.threading.CancellationTokens;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.color.ColorConverterFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.tilerender.ImageInfo;
import com.belvovio.metadata.internal.tiff.internal.tiles.BaseTiffTileRenderer;

public class TiffStripDecoder extends BaseTiffTileRenderer
{
	private final ImageInfo imageInfo;
	/**
	 * Created once for the initial region and shared by every readTile call; its progress count
	 * decides how much of a region is still to decode.
	 */
	private final ArrayCaster predictor;
	private final StripIndex stripTable;
	private final int samplesPerPixel;
	private final int regionLeft;
	private final int regionRight;
	private final int bytesPerSample;
	private final long[][] planeOffsets;
	private final int imageWidth;
	/**
	 * Index of the last byte of a full row in one plane; a span that starts at byte 0 and ends
	 * here covers whole rows, so several lines can be read in one batch.
	 */
	private final int lastByteIndex;

	/**
	 * lastTop holds the previous region's top so a repeat can ask the predictor what it already
	 * produced; skipUntilRow holds the first row after a strip whose failure was tolerated.
	 */
	private int lastTop, skipUntilRow;

	public TiffStripDecoder(ImageInfo imageInfo, TiffStreamReader reader,
							ImagePalette palette, ImageDecodeOptions decodeOptions,
							Rectangle initialRegion)
	{
		super(reader, palette, decodeOptions, imageInfo);
		this.imageInfo = imageInfo;

		this.regionLeft = initialRegion.getLeft();
		this.regionRight = initialRegion.getRight();

		this.samplesPerPixel = getState().samplesPerPixel & 0xffff;
		this.predictor = imageInfo.createCaster(codecInfo, getState(), initialRegion.Clone());
		this.imageWidth = getState().width;
		// Row size per plane with bits rounded up to whole bytes: width 100, 24 bits and 3 samples
		// give (2400+7)/8/3 = 100, and lastByteIndex below gives 2399/8/3 = 99.
		this.bytesPerSample = ((imageWidth * imageInfo.getBitsPerSample()) + 7) / 8 / samplesPerPixel;
		this.lastByteIndex = ((imageWidth * imageInfo.getBitsPerSample()) - 1) / 8 / samplesPerPixel;

		// Offsets from directory entry 273 cover all planes back to back, so each plane has their
		// count divided by samplesPerPixel strips.
		long[] stripOffsets = imageInfo.getDirectory().getLongs(273);
		stripTable = new StripIndex(imageInfo.getLength(), stripOffsets.length / samplesPerPixel, imageInfo.getRowsPerStrip());

		this.planeOffsets = new long[samplesPerPixel][];
		int count = stripOffsets.length / samplesPerPixel;
		long[] allStripOffsets = imageInfo.getDirectory().getLongs(273);
		// Splits that flat list into one array per plane: with 8 offsets and 2 samples, plane 0
		// gets entries 0-3 and plane 1 gets entries 4-7.
		for (int pl = 0; pl < samplesPerPixel; ++pl)
		{
			long[] offsets = new long[count];
			System.arraycopy(allStripOffsets, pl * count, offsets, 0, count);
			planeOffsets[pl] = offsets;
		}
	}

	@Override
    protected byte[] readTile(Rectangle region)
	{
		int top = region.getTop();

		byte[] bytes;
		// The tile-based path is taken only when the state's compression is 6 and the image info's
		// compression is neither 7 nor 6.
		if (getState().compression == 6 && imageInfo.getCompression() != 7
				&& imageInfo.getCompression() != 6)
			bytes = createDecoder(region.Clone());
		else
			bytes = getStrideBytes(region.Clone());

		// Recorded after decoding so that a later call with the same top can resume from the
		// predictor's progress instead of starting from zero.
		this.lastTop = top;
		return bytes;
	}

	private byte[] getStrideBytes(Rectangle region)
	{
		final int length = region.getWidth() * region.getHeight();
		int processed = 0;

		int width = region.getWidth();
		int left = region.getLeft();
		int height = region.getHeight();
		int right = region.getRight();
		int top = region.getTop();
		int bottom = region.getBottom();

		// On a repeated top row the predictor reports through ppart how many values it already
		// produced, and decoding resumes from there.
		if (lastTop == top)
		{
			int[] ppart = new int[]{0};
			predictor.apply(length, ppart);
			processed = ppart[0];
		}

		// Pairwise merging is used only when every sample is 16 bits, so that each two-byte sample
		// stays whole during interleaving.
		boolean needsMerge = true;
		for (int b : getState().bitsPerSample)
		{
			if ((b & 0xffff) != 16)
			{
				needsMerge = false;
				break;
			}
		}

		byte[] buffer0 = allocateBuffer(region.Clone());
		int bufferIndex = 0;

		if (processed < length)
		{
			// Byte span of the region within one plane's row: with 24 bits, 3 samples, left 30 and
			// right 60, startByte is (720>>3)/3 = 30 and endByte is (1439>>3)/3 = 59, so 30 bytes
			// per line.
			int startByte = (imageInfo.getBitsPerSample() * (left + processed) >> 3) / this.samplesPerPixel;
			int endByte = (imageInfo.getBitsPerSample() * right - 1 >> 3) / this.samplesPerPixel;
			int bytesPerLine = (endByte - startByte) + 1;
			int i = 0;
			if (top > 0)
			{
				// A region starting below row 0 looks up its strip; a region at row 0 starts in
				// strip 0.
				i = stripTable.stripOf(top);
			}

			CancellationToken token = CancellationTokens.current();
			int line = top;
			while (processed < length && line < bottom)
			{
				if (line == stripTable.rowStart(i + 1))
					++i;
				if (line < skipUntilRow)
				{
					processed = MathUtils.max(processed, (MathUtils.min(skipUntilRow, bottom) - top) * width);
					line = (processed / width) + top;
					continue;
				}
				// The predictor is repositioned only when this region starts at the initial
				// region's left edge.
				if (left == regionLeft)
					predictor.setPosition(left, line);

				int lines = 1;
				// When the span covers whole rows, the rest of the current strip up to the
				// region's bottom is read as one batch; otherwise lines are read one at a time.
				if (startByte == 0 && endByte == lastByteIndex)
					lines = MathUtils.min(stripTable.rowStart(i + 1) - line, bottom - line);
				// Progress count the predictor must reach after this batch: the lines from top
				// through the batch end times the region width.
				long expectedSize0 = (long) (line + lines - top) * width;
				long size0 = (long) lines * bytesPerLine;

                BufferInfo[] buffers = (BufferInfo[]) SystemArray.unwrap(
						SystemArray.createInstance(TypeConverter.typeOf(BufferInfo.class), this.samplesPerPixel));
				ScanlineDecoder[] decoders = new ScanlineDecoder[this.samplesPerPixel];
				for (int plane = 0; plane < this.samplesPerPixel; ++plane)
				{
					// Each plane's read starts at its strip offset, plus the whole rows already
					// passed in this strip, plus the region's start byte.
					long offset = (this.planeOffsets[plane][i] & 4294967295L)
							+ (long) (line - stripTable.rowStart(i)) * (long) bytesPerSample + (long) startByte;
					decoders[plane] = new ScanlineDecoder(reader, offset, size0);
				}

				
				// The loop body runs once per batch; continue repeats the reads only while the
				// predictor's count is still below the expected total.
				do
				{
					if (token != null && token.isCancellationRequested())
						throw new OperationInterruptedException("The operation has been interrupted.");

					for (int a = 0; a < this.samplesPerPixel; a++)
						decoders[a].getReader().read(buffers[a]);

					// A height of 0 on every BufferInfo means all planes were read; any plane with
					// a nonzero height is treated as a failure below.
					if (SystemArray.allMatch(buffers, new EntityFilter<BufferInfo>()
					{
						@Override
						public boolean matches(BufferInfo x) {
							return x.height == 0;
						}
					}))
					{
						// Holds size0 bytes from every plane, interleaved so that each pixel's
						// samples sit together.
						byte[] localBuffer = (byte[]) ArrayFactory.forRank(2).create(byte.class, (long) (size0 * this.samplesPerPixel));
						if (needsMerge)
						{
							long j = 0L;
							for (int bufIndex = 0; j < size0; j += 2)
							{
								for (int k = 0; k < this.samplesPerPixel; ++k)
								{
									localBuffer[bufIndex++] = buffers[k].data[(int) j];
									localBuffer[bufIndex++] = buffers[k].data[(int) (j + 1)];
								}
							}
						}
						else
						{
							int bufIndex = 0;
							for (long j = 0L; j < size0; j++)
							{
								for (int k = 0; k < this.samplesPerPixel; ++k)
								{
									localBuffer[bufIndex++] = buffers[k].data[(int) j];
								}
							}
						}

						int[] ppart = new int[]{processed};
						// The predictor advances ppart by the values it consumed, which becomes
						// the new processed count.
						predictor.cast(localBuffer, localBuffer.length, length, ppart);
						processed = ppart[0];

						// Batches are appended one after another, so allocateBuffer has to size
						// buffer0 for the whole region.
						System.arraycopy(localBuffer, 0, buffer0, bufferIndex, localBuffer.length);
						bufferIndex += localBuffer.length;

						if (processed < expectedSize0)
							continue;
					}
					else
					{
						// With no context, or a context status of 0, the failure is fatal and
						// names the strip and the first failing plane; otherwise later lines of
						// this strip are skipped.
						if (context == null || context.getStatus() == 0)
							throw new TiffImageException(StringHelper.concat(new String[]
									{"Failed to decode the image strip ",
											IntFormatter.format(i), ". Details: ", buffers[SystemArray.findIndex(buffers, new EntityFilter<BufferInfo>()
									{
										@Override
										public boolean matches(BufferInfo x)
										{
											return x.height != 0;
										}
									})].name}));
						else
							skipUntilRow = stripTable.rowStart(i + 1);
					}

					// Leaves the retry loop after a completed batch or a tolerated failure, and
					// the outer loop moves on by the batch's line count.
					break;
				}
				while(true);

				line += lines;
			}
		}

		return buffer0;
	}

	private byte[] createDecoder(Rectangle region)
	{
		final int length = region.getWidth() * region.getHeight();
		int processed = 0;

		int rw = region.getWidth();
		int left = region.getLeft();
		int rh = region.getHeight();
		int right = region.getRight();
		int top = region.getTop();
		int bottom = region.getBottom();

		// original tile sizes
		int tw = getState().tileSize[0] & 0xFFFF;
		int th = getState().tileSize[1] & 0xFFFF;
		// tile row stride
		int rs = (int) getState().tileRowBytes / tw;

		// Tile columns covering the region: tile width 16, left 20 and right 50 give startTile 1
		// and endTile 49/16 = 3; max keeps an empty region on its start tile.
		int startTile = left / tw;
		int endTile = MathUtils.max(left, right - 1) / tw;
		byte[] buffer0 = allocateBuffer(region.Clone());
		int bufferIndex = 0;

		// On a repeated top row, decoding resumes from the count the predictor already produced.
		if (lastTop == top)
		{
			int[] ppart = new int[]{0};
			predictor.apply(length, ppart);
			processed = ppart[0];
		}

		CancellationToken token = CancellationTokens.current();
		if (processed < length)
		{
			// Same byte span as in getStrideBytes, computed with division instead of a shift.
			int startByte = imageInfo.getBitsPerSample() * (left + processed) / 8 / samplesPerPixel;
			int endByte = (imageInfo.getBitsPerSample() * right - 1) / 8 / samplesPerPixel;
			int bytesPerLine = (endByte - startByte) + 1;
			int i = 0;

			if (top > 0)
				i = stripTable.stripOf(top);

			int line = top;
			while (processed < length && line < bottom)
			{
				if (line == stripTable.rowStart(i + 1))
					i++;
				if (line < skipUntilRow)
				{
					processed = MathUtils.max(processed, (MathUtils.min(skipUntilRow, bottom) - top) * rw);
					line = (processed / rw) + top;
					continue;
				}

				if (left == regionLeft)
					predictor.setPosition(left, line);

				int tileRow = line / th;
				int lines = 1;

				// single marks the whole-row batch, which decides how the chroma planes are cut
				// back to the region below.
				boolean single = false;
				if (startByte == 0 && endByte == lastByteIndex)
				{
					lines = MathUtils.min(stripTable.rowStart(i + 1) - line, bottom - line);
					single = true;
				}

				// sw and sh size the block of whole tiles covering this batch, e.g. 3 tile columns
				// of width 16 and 2 tile rows of height 8 give 48 by 16.
				int tileRowEnd = (line + lines - 1) / th;
				int sw = (endTile - startTile + 1) * tw;
				int sh = (tileRowEnd - tileRow + 1) * th;

				long expectedSize0 = (long) (line + lines - top) * rw;
				long size0 = (long) lines * bytesPerLine;

                BufferInfo[] buffers = (BufferInfo[]) SystemArray.unwrap(
						SystemArray.createInstance(TypeConverter.typeOf(BufferInfo.class), samplesPerPixel));
				ScanlineDecoder[] decoders = new ScanlineDecoder[samplesPerPixel];
				for (int plane = 0; plane < samplesPerPixel; plane++)
				{
					// Planes 1 and 2 are read as whole tiles, located by tile row and start tile
					// relative to the strip's first tile row; the other planes use the row-based
					// offset of the strip path.
					if (plane == 1 || plane == 2)
					{
						// chroma
						long offset = (planeOffsets[plane][i] & 4294967295L) + (tileRow * rs + startTile) - rs * stripTable.rowStart(i) / th;
						decoders[plane] = new ScanlineDecoder(reader, offset, (long) sw * sh);
					}
					else
					{
						long offset = (planeOffsets[plane][i] & 4294967295L) + (long) (line - stripTable.rowStart(i)) * bytesPerSample + startByte;
						decoders[plane] = new ScanlineDecoder(reader, offset, size0);
					}
				}

				do
				{
					if (token != null && token.isCancellationRequested())
						throw new OperationInterruptedException("The operation has been interrupted.");

					for (int a = 0; a < samplesPerPixel; a++)
						decoders[a].getReader().read(buffers[a]);

					if (SystemArray.allMatch(buffers, new EntityFilter<BufferInfo>()
					{
						@Override
						public boolean matches(BufferInfo x) {
							return x.height == 0;
						}
					}))
					{
						byte[][] buffers0 = new byte[samplesPerPixel][];
						for (int plane = 0; plane < samplesPerPixel; plane++)
						{
							if (plane == 1 || plane == 2)
							{
								// chroma
								byte[] rgb = new ColorConverterFactory(imageInfo.getDirectory(), sw, sh).convert(buffers[plane].data);

								// A whole-row batch keeps the converted block when it already has
								// size0 bytes; otherwise each line's region bytes are copied out
								// of the sw-wide block.
								long bufSize = single ? size0 : bytesPerLine;
								int bufLines = single ? 1 : lines;
								boolean alloc = !single || rgb.length != bufSize;
								byte[] rgb0 = alloc ? new byte[(int) (bufSize * bufLines)] : rgb;

								if (alloc)
								{
									for (int ii = 0; ii < bufLines; ii++)
										System.arraycopy(rgb, (int)(((long) (line + ii) - tileRow * th) * sw + (long) left - startTile * tw), rgb0, (int) ((long) ii * bufSize), (int) bufSize);
								}

								buffers0[plane] = rgb0;
							}
							else
							{
								buffers0[plane] = buffers[plane].data;
							}
						}

						byte[] localBuffer = (byte[]) ArrayFactory.forRank(2).create(byte.class, (long) (size0 * samplesPerPixel));

						// Interleaves the planes byte by byte, without the 16-bit pairing used in
						// getStrideBytes.
						for (long j = 0; j < size0; j++)
						{
							for (long k = 0; k < (long) samplesPerPixel; k++)
							{
								localBuffer[(int) ((long) (j * samplesPerPixel) + k)] =
										buffers0[(int) k][(int) j];
							}
						}

						int[] ppart = new int[]{processed};
						// The predictor advances ppart by the values it consumed, and that becomes
						// the new processed count.
						predictor.cast(localBuffer, localBuffer.length, length, ppart);
						processed = ppart[0];

						System.arraycopy(localBuffer, 0, buffer0, bufferIndex, localBuffer.length);
						bufferIndex += localBuffer.length;

						if (processed < expectedSize0)
							continue;
					}
					else
					{
						// A fatal failure names the strip and the first failing plane; a tolerated
						// failure sets skipUntilRow so that later lines of this strip are not
						// read.
						if (context == null || context.getStatus() == 0)
							throw new TiffImageException(StringHelper.concat(new String[]
									{"Failed to decode the image strip ",
											IntFormatter.format(i), ". Details: ", buffers[SystemArray.findIndex(buffers, new EntityFilter<BufferInfo>()
									{
										@Override
										public boolean matches(BufferInfo x) {
											return x.height != 0;
										}
									})].name}));
						else
						{
							skipUntilRow = stripTable.rowStart(i + 1);
						}
					}

					// The line advance sits inside the retry loop, so continue skips it and it
					// runs once when the loop exits by break.
					line += lines;
					break;
				}
				while (true);

			}
		}

		return buffer0;
	}
}
