/*
 * Supplies raw pixel bytes for a requested rectangle from a TIFF whose strip offsets are split
 * into one equal group per channel, so each channel plane is read and decoded separately.
 * getSourceBytes picks a YCbCr path, where channels 1 and 2 are stored subsampled and are expanded
 * before use, or a generic path for everything else. Both paths find the strip for each row,
 * decode every channel's strip chunk, interleave the channels into one buffer, and pass it to the
 * row decoder, which counts finished pixels. The fields lastTop and resumeRow carry state between
 * calls.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Predicate;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.AllocatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ImageSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters4.DitheringRowConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.subsampling.SubsampledImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.BoundedStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.OffsetTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelio.ScanlineDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff2.TiffImage;
import com.belvovio.metadata.internal.c.a.pd.internal.decoding.ImageDecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.interruption.OperationInterruptedException2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.sources.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.Cancellation;

/**
 * Overrides getSourceBytes so the dithering row converter receives interleaved channel bytes built
 * from the separate planes.
 */
public class TiffStripReader2 extends DitheringRowConverter
{
	private final TiffImage image;
	private final OffsetTable stripTable;
	private final int bitsPerSample;
	private final int samplesPerPixel;
	private final int rightEdge;
	/**
	 * When a request starts at this column, the decoder region is reset to the current row before
	 * each pass.
	 */
	private final int leftEdge;
	/**
	 * Last byte index of one channel-plane row. With width 100, 24 bits and 3 samples: (2400 - 1)
	 * / 8 / 3 = 99. A pass whose byte range runs from 0 to this value is treated as full width.
	 */
	private final int lastByteColumn;
	private final int bytesPerRow;
	/**
	 * Strip offsets for each channel; channel c holds the c-th equal slice of the StripOffsets
	 * values.
	 */
	private final long channelOffsets[][];
	private final ScanlineDecoder rowDecoder;
	/**
	 * Top of the previous request; when a new request has the same top, the decoder's readRow is
	 * asked first how many pixels it can already supply.
	 */
	private int lastTop;
	/**
	 * Set after a strip fails in recovery mode to the first row of the following strip; later rows
	 * below it are skipped rather than read again. Starts at 0, so nothing is skipped at first.
	 */
	private int resumeRow;

	public TiffStripReader2(TiffImage image, ImageSource source, RawDataSettings2 settings, BytePixelProcessor converter,
		Rectangle2 rect)
	{
		super(source, settings, converter, image);
		this.image = image;
		this.leftEdge = rect.getLeft();
		this.rightEdge = rect.getRight();
		// Masked to an unsigned 16-bit count; zero is rejected because it is used as a divisor
		// below.
		this.samplesPerPixel = getInfo().samplesPerPixel & 0xffff;
		if (this.samplesPerPixel == 0)
		{
			throw new ImageDecodeException("Invalid number of samples per pixel: 0");
		}
		this.rowDecoder = image.createDecoder(targetFormat, getInfo(), rect.Clone());
		this.bitsPerSample = image.getBitsPerSample();
		// Bytes per row of one channel plane. For a width of 100, 8 image bits per sample and
		// 3 samples: (800 + 7) / 8 / 3 = 33.
		this.bytesPerRow =
			((getInfo().width * this.bitsPerSample) + 7) / 8 / this.samplesPerPixel;
		this.lastByteColumn = ((getInfo().width * this.bitsPerSample) - 1) / 8 / this.samplesPerPixel;
		// 273 is the TIFF StripOffsets tag
		long[] stripOffsets = image.getTags().getLongValues(273);
		// getOffset(i) is used as the first row of strip i and findIndex(row) as the strip holding
		// a row.
		this.stripTable = new OffsetTable(image.getRowsPerStrip(), stripOffsets.length / this.samplesPerPixel,
			image.getHeight());
		this.channelOffsets = new long[this.samplesPerPixel][];
		// Integer division, so offsets beyond a whole multiple of the channel count fall into no
		// channel.
		int stripsPerChannel = stripOffsets.length / this.samplesPerPixel;
		stripOffsets = image.getTags().getLongValues(273);
		for (int channel = 0; channel < this.samplesPerPixel; channel++)
		{
			long channelStrips[] = new long[stripsPerChannel];
			// With 6 offsets and 3 channels, channel 1 gets offsets 2 and 3.
			System.arraycopy(stripOffsets, (channel * stripsPerChannel), channelStrips, 0, stripsPerChannel);

			this.channelOffsets[channel] = channelStrips;
		}
	}
	
	/**
	 * YCbCr data uses the subsampling path unless JPEG handles the colour itself; lastTop is
	 * recorded only after the bytes are built.
	 */
	@Override
	protected byte[] getSourceBytes(final Rectangle2 rect)
	{
		int top = rect.getTop();
		byte[] array;
		// YCbCr photometric (6) with a compression other than JPEG (7) or old-style JPEG (6)
		if (this.getInfo().photometric == 6 &&
			image.getCompression() != 7 && image.getCompression() != 6)
		{
			array = createColorConverter(rect.Clone());
		}
		else
		{
			array = getStride(rect.Clone());
		}

		this.lastTop = top;
		return array;
	}
	
	/**
	 * Reads the rectangle row by row or strip by strip and returns the interleaved bytes collected
	 * in the buffer from allocateBuffer.
	 */
	private byte[] getStride(Rectangle2 rect)
	{
		int width = rect.getWidth();
		int left = rect.getLeft();
		int height = rect.getHeight();
		int right = rect.getRight();
		int top = rect.getTop();
		int bottom = rect.getBottom();
		int pixelCount = width * height;
		int pixelsDone = 0;
		if (this.lastTop == top)
		{
			final int[] doneRef = new int[] {pixelsDone};
			rowDecoder.readRow(pixelCount, doneRef);
			pixelsDone = doneRef[0];
		}

		// When every channel is 16 bits wide, channels are interleaved two bytes at a time so each
		// sample stays whole.
		boolean allSixteen = true;
		final int sampleBits[] = getInfo().bitsPerSample;
		for (int v : sampleBits)
		{
			if ((v & 0xffff) != 16)
			{
				allSixteen = false;
				break;
			}
		}

		byte[] bytes = allocateBuffer(rect.Clone());
		int rowByteCount = 0;
		if (pixelsDone < pixelCount)
		{
			// Byte column in a channel row of the first pixel still needed. With 24 bits, left 10,
			// nothing done and 3 samples: 240 >> 3 = 30, then 30 / 3 = 10.
			int firstColumn = (this.bitsPerSample * (left + pixelsDone) >> 3) / this.samplesPerPixel;
			int lastColumn = ((this.bitsPerSample * right) - 1 >> 3) / this.samplesPerPixel;
			int columnCount = (lastColumn - firstColumn) + 1;
			int stripIndex = 0;
			// A request at row 0 starts in strip 0 without a lookup.
			if (top > 0)
			{
				stripIndex = stripTable.findIndex(top);
			}

			CancellationToken ct = Cancellation.getToken();
			int row = top;
			while ((pixelsDone < pixelCount) && (row < bottom))
			{
				// Moves to the next strip once the row reaches its first row.
				if (row == stripTable.getOffset((stripIndex + 1)))
				{
					stripIndex++;
				}

				if (row < resumeRow)
				{
					// Counts the skipped rows as done. With top 0, width 100, resumeRow 16 and
					// bottom 32, pixelsDone becomes 1600 and row becomes 16.
					pixelsDone = MathUtils.max(pixelsDone, (MathUtils.min(resumeRow, bottom) - top) * width);
					row = (pixelsDone / width) + top;
					continue;
				}

				if (left == leftEdge)
				{
					rowDecoder.setRegion(left, row);
				}

				int rowCount = 1;
				// A full-width request may read the rest of the current strip in one pass, capped
				// by the rectangle bottom. Otherwise one row is read at a time.
				if (firstColumn == 0 && lastColumn == this.lastByteColumn)
				{
					rowCount = MathUtils.min(stripTable.getOffset((stripIndex + 1)) - row, bottom - row);
				}

				// Running pixel total at which this pass's rows are complete; the inner loop stops
				// once the decoder reaches it.
				long endPixel = ((long)(row + rowCount - top) * width);
				long sampleCount = (long)rowCount * columnCount;
				// One result per channel, filled in place by decode; height 0 marks success and
				// label holds any error text.
				ImageSettings results[] = (ImageSettings[])SystemArray
					.wrap(SystemArray.newArray(
						ValueConverter.getTypeDescriptor(ImageSettings.class), this.samplesPerPixel));

				BoundedStreamReader[] readers = new BoundedStreamReader[this.samplesPerPixel];
				for (int channel = 0; channel < this.samplesPerPixel; channel++)
				{
					checkStripIndex(channel, stripIndex);
					// The strip offset is read as unsigned 32-bit, then whole rows inside the
					// strip and the start column are added. A strip starting at row 16, with row
					// 18, 100 bytes per row and column 10, gives offset + 210.
					long address = (this.channelOffsets[channel][stripIndex] & 0xFFFFFFFFL) +
						(long)(row - stripTable.getOffset(stripIndex)) * this.bytesPerRow + firstColumn;

					// Each reader is limited to sampleCount bytes, the size of this pass in one
					// plane.
					readers[channel] = new BoundedStreamReader(source, address, sampleCount);
				}

				while (true)
				{
					if (ct.isCancellationRequested())
					{
						throw new OperationInterruptedException2("The operation has been interrupted.");
					}

					for (int channel = 0; channel < this.samplesPerPixel; channel++)
					{
						readers[channel].readBuffer().decode(results[channel]);
					}

					// Failure if any channel reports a nonzero height.
					if (!SystemArray.trueForAll(results, new Predicate<ImageSettings>()
					{
						@Override
						public boolean test(ImageSettings item)
						{
							return item.height == 0;
						}
					}))
					{
						// With no colour context or recovery mode 0, the error names the first
						// failing channel's label. Otherwise the rest of the strip is abandoned by
						// moving resumeRow to the next strip.
						if (this.colorContext == null || this.colorContext.getDataRecoveryMode() == 0)
						{
							int idx = SystemArray.findIndex(results, new Predicate<ImageSettings>()
							{
								@Override
								public boolean test(ImageSettings item)
								{
									return item.height != 0;
								}
							});

							throw new ImageDecodeException(StringHelper.concatAll("Failed to decode the image strip ",
								IntegerFormatter.format(stripIndex), ". Details: ", results[idx].label));
						}

						this.resumeRow = stripTable.getOffset((stripIndex + 1));
						break;
					}

					byte[] buffer = (byte[])AllocatorFactory.get(2)
						.allocate(byte.class, sampleCount * this.samplesPerPixel);
					// Interleave the separate channel planes into one pixel buffer
					int index = 0;
					if (allSixteen)
					{
						// Each step copies two bytes per channel, giving R0 R1 G0 G1 B0 B1 for
						// three channels.
						for (long address = 0; address < sampleCount; address += 2)
						{
							for (int channel = 0; channel < this.samplesPerPixel; channel++)
							{
								buffer[index++] = results[channel].pixels[(int)address];
								buffer[index++] = results[channel].pixels[(int)(address + 1)];
							}
						}
					}
					else
					{
						for (long address = 0; address < sampleCount; address += 1)
						{
							for (int channel = 0; channel < this.samplesPerPixel; channel++)
							{
								buffer[index++] = results[channel].pixels[(int)address];
							}
						}
					}

					final int[] doneRef = new int[] {pixelsDone};
					// decodeBytes advances pixelsDone by the pixels it converted from this buffer.
					rowDecoder.decodeBytes(buffer, buffer.length, pixelCount, doneRef);
					pixelsDone = doneRef[0];
					// The raw interleaved bytes are also appended to the returned array, at
					// rowByteCount.
					System.arraycopy(buffer, 0, bytes, rowByteCount, buffer.length);
					rowByteCount += buffer.length;
					if (pixelsDone >= endPixel)
					{
						break;
					}
				}

				row += rowCount;
			}
		}

		return bytes;
	}
	
	/**
	 * Guards the channelOffsets index, since findIndex or advancing past the last strip can yield
	 * an index with no recorded offset.
	 */
	private void checkStripIndex(int channel, int stripIndex)
	{
		if (stripIndex < 0 || stripIndex >= this.channelOffsets[channel].length)
		{
			throw new ImageDecodeException(StringHelper.concatAll("Failed to decode the image strip ",
				IntegerFormatter.format(stripIndex), ". Details: ", "strip offset is missing"));
		}
	}

	/**
	 * Same strip walk as getStride, but channels 1 and 2 are read as subsampled blocks and
	 * upsampled before interleaving.
	 */
	private byte[] createColorConverter(Rectangle2 rect)
	{
		int width = rect.getWidth();
		int left = rect.getLeft();
		int height = rect.getHeight();
		int right = rect.getRight();
		int top = rect.getTop();
		int bottom = rect.getBottom();
		int pixelCount = width * height;
		int subX = getInfo().subsampling[0] & 0xffff;
		int subY = getInfo().subsampling[1] & 0xffff;
		// Both factors are divisors below, so zero is rejected.
		if (subX == 0 || subY == 0)
		{
			throw new ImageDecodeException("Invalid YCbCr subsampling factor: 0");
		}
		// Width of a subsampled row, rounded up: width 100 with subX 2 gives 50. Used as the row
		// stride of the chroma planes.
		int scaledHeight = ((int)getInfo().width + subX - 1) / subX;
		int firstSubColumn = left / subX;
		// max keeps the last column valid for an empty request. With left 10, right 30 and subX 2,
		// the columns are 5 to 14.
		int lastSubColumn = MathUtils.max(left, right - 1) / subX;
		int pixelsDone = 0;
		byte[] bytes = allocateBuffer(rect.Clone());
		int rowByteCount = 0;
		if (this.lastTop == top)
		{
			final int[] doneRef = new int[] {pixelsDone};
			rowDecoder.readRow(pixelCount, doneRef);
			pixelsDone = doneRef[0];
		}

		CancellationToken ct = Cancellation.getToken();
		if (pixelsDone < pixelCount)
		{
			int firstByte = ((this.bitsPerSample * (left + pixelsDone)) / 8) / this.samplesPerPixel;
			int lastByte = ((this.bitsPerSample * right) - 1) / 8 / this.samplesPerPixel;
			int byteCount = (lastByte - firstByte) + 1;
			int stripIndex = 0;
			if (top > 0)
			{
				stripIndex = stripTable.findIndex(top);
			}

			int row = top;
			while ((pixelsDone < pixelCount) && (row < bottom))
			{
				if (row == stripTable.getOffset((stripIndex + 1)))
				{
					stripIndex++;
				}

				if (row < resumeRow)
				{
					pixelsDone = MathUtils.max(pixelsDone, (MathUtils.min(resumeRow, bottom) - top) * width);
					row = (pixelsDone / width) + top;
					continue;
				}

				if (left == leftEdge)
				{
					rowDecoder.setRegion(left, row);
				}

				int subRow = row / subY;
				int rowCount = 1;
				boolean isEdge = false;
				// isEdge marks a full-width pass that may cover several rows of the strip.
				if (firstByte == 0 && lastByte == this.lastByteColumn)
				{
					rowCount = MathUtils.min(stripTable.getOffset((stripIndex + 1)) - row, bottom - row);
					isEdge = true;
				}

				int lastSubRow = (row + rowCount - 1) / subY;
				int blockWidth = ((lastSubColumn - firstSubColumn) + 1) * subX;
				// Rows 16 to 31 with subY 2 give subsampled rows 8 to 15, so blockHeight is 16.
				// Columns 5 to 14 give blockWidth 20.
				int blockHeight = ((lastSubRow - subRow) + 1) * subY;
				long endPixel = ((long)(row + rowCount - top) * width);
				long sampleCount = (long)rowCount * byteCount;

				ImageSettings results[] = (ImageSettings[])SystemArray
					.wrap(SystemArray.newArray(
						ValueConverter.getTypeDescriptor(ImageSettings.class), this.samplesPerPixel));

				BoundedStreamReader[] readers = new BoundedStreamReader[this.samplesPerPixel];
				for (int channel = 0; channel < this.samplesPerPixel; channel++)
				{
					checkStripIndex(channel, stripIndex);
					long address = (this.channelOffsets[channel][stripIndex] & 0xFFFFFFFFL);
					// Channels 1 and 2 are stored subsampled
					if (channel == 1 || channel == 2)
					{
						// Offset of the block inside the chroma strip: subRow times the stride
						// plus the first column, minus the strip's first subsampled row times the
						// stride. Stride 50, subRow 9, column 5 and a strip starting at row 16
						// give 450 + 5 - 400 = 55.
						address += ((long)subRow * scaledHeight) + firstSubColumn -
							((long)scaledHeight * stripTable.getOffset(stripIndex) / subY);
						// A chroma reader covers the whole block, not just the requested bytes.
						readers[channel] = new BoundedStreamReader(source, address, (long)blockWidth * blockHeight);
						continue;
					}

					address += ((long)(row - stripTable.getOffset(stripIndex)) * this.bytesPerRow) + firstByte;
					readers[channel] = new BoundedStreamReader(source, address, sampleCount);
				}

				while (true)
				{
					if (ct.isCancellationRequested())
					{
						throw new OperationInterruptedException2("The operation has been interrupted.");
					}

					for (int channel = 0; channel < this.samplesPerPixel; channel++)
					{
						readers[channel].readBuffer().decode(results[channel]);
					}

					if (!SystemArray.trueForAll(results, new Predicate<ImageSettings>()
					{
						@Override
						public boolean test(ImageSettings item)
						{
							return item.height == 0;
						}
					}))
					{
						if (this.colorContext == null || this.colorContext.getDataRecoveryMode() == 0)
						{
							int idx = SystemArray.findIndex(results, new Predicate<ImageSettings>()
							{
								@Override
								public boolean test(ImageSettings item)
								{
									return item.height != 0;
								}
							});

							throw new ImageDecodeException(StringHelper.concatAll("Failed to decode the image strip ",
								IntegerFormatter.format(stripIndex), ". Details: ", results[idx].label));
						}

						this.resumeRow = stripTable.getOffset((stripIndex + 1));
						break;
					}

					byte[][] buffers = new byte[this.samplesPerPixel][];
					for (int channel = 0; channel < this.samplesPerPixel; channel++)
					{
						if (channel == 1 || channel == 2)
						{
							// Expand the subsampled block and cut out the requested rows
							SubsampledImage si = new SubsampledImage(this.image.getTags(), blockWidth, blockHeight);
							// Expands the block to full resolution, blockWidth by blockHeight
							// bytes.
							byte[] plane = si.upsample(results[channel].pixels);
							long planeRowCount = isEdge ? sampleCount : byteCount;
							int reps = isEdge ? 1 : rowCount;
							// A full-width pass uses the plane as is when its length already
							// equals sampleCount; otherwise rows are cut out of it.
							boolean trim = (isEdge && plane.length == planeRowCount);
							byte[] values = trim ? plane : new byte[(int)(planeRowCount * reps)];
							if (!trim)
							{
								for (int _row = 0; _row < reps; _row++)
								{
									// Source row in the block minus the left pad. Row 19, subRow
									// 9, subY 2, blockWidth 20, left 11, first column 5, subX 2:
									// (19 - 18) * 20 + 11 - 10 = 21.
									System.arraycopy(plane,
										(int)((row + _row - ((long)subRow * subY)) * blockWidth + left -
											((long)firstSubColumn * subX)),
										values, (int)(_row * planeRowCount), (int)planeRowCount);
								}
							}

							buffers[channel] = values;
							continue;
						}

						buffers[channel] = results[channel].pixels;
					}

					byte[] buffer = (byte[])AllocatorFactory.get(2)
						.allocate(byte.class, sampleCount * this.samplesPerPixel);
					// One byte per channel for each sample, so this path does not keep 16-bit
					// pairs together.
					for (long address = 0; address < sampleCount; address++)
					{
						for (long channel = 0; channel < this.samplesPerPixel; channel++)
						{
							buffer[(int)(address * this.samplesPerPixel + channel)] = buffers[(int)channel][(int)address];
						}
					}

					final int[] doneRef = new int[] {pixelsDone};
					rowDecoder.decodeBytes(buffer, buffer.length, pixelCount, doneRef);
					pixelsDone = doneRef[0];
					// As in getStride, the pass's bytes are appended to the result before testing
					// for completion.
					System.arraycopy(buffer, 0, bytes, rowByteCount, buffer.length);
					rowByteCount += buffer.length;
					if (pixelsDone >= endPixel)
					{
						break;
					}
				}

				row += rowCount;
			}
		}

		return bytes;
	}
}
