/*
 * Base for sinks that take raw scanline bytes in chunks of any size and pass on only the samples
 * inside a crop region. Subclasses undo a predictor through writeRun, onSegment and onRowStart.
 * bitPosition tracks the bit position in the whole image, with rows padded to whole bytes. write
 * first discards bytes above the region, then finishes any sample split from the previous chunk,
 * then hands the rest to fillRegion. fillRegion writes runs inside the region, uses advance to
 * skip outside it, and leaves any tail to finishPending; each call is then repeated on the chained
 * sink.
 */
package com.belvovio.metadata.internal.core.api.imaging.internal.predictors;

import com.belvovio.metadata.internal.core.api.imaging.coreexceptions.InvalidCallException;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.core.api.imaging.internal.codecs.ScanlineSink;
import com.belvovio.metadata.internal.buffer.proxy.ByteSource;
import com.belvovio.metadata.internal.core.api.imaging.internal.bytebuffers.BytePlane;
import com.belvovio.metadata.internal.streams2.Rectangle2;

/**
  实现对给定扫描线区域的数据写入。
 */
public abstract class ScanlineWriter implements ScanlineSink
{
	private final int bitsPerSample;
	private final int pixelsPerRow;
	private final int rowCount;
	private final long rowStride;
	private final long rowPadBits;

	//the padding bits of the row

	private ByteSource pendingBytes;
	/**
	 * pendingBytes, pendingLength, pendingOffset, pendingSkip and pendingBits describe input left
	 * from an earlier call: the buffer, its used length, the start byte, the bit offset there and
	 * the bits remaining.
	 */
	private int pendingLength;
	private int pendingOffset;
	private int pendingSkip;
	private long pendingBits;

	/**
	  表示跳过开始时数据块中的字节数。如果此字段大于零，写入数据时应跳过指定的字节数。否则，写入区域中定义的数据。
	 */
	private int skipBytes;

	/**
	 * Bit position where advance stops next when skipping positions outside the region.
	 */
	private long lastBoundary;
	private final Rectangle2 region = new Rectangle2();
	/**
	 * Input bytes accepted by write, skipped ones included.
	 */
	private int totalWritten;

	/**
	  以位为单位表示当前写入位置。
	 */
	private long bitPosition;

	private ScanlineSink next;
	private int sampleStride;

	protected ScanlineWriter(int bitsPerSample, int pixelsPerRow, int rowCount, Rectangle2 region)
	{
		this.pixelsPerRow = pixelsPerRow;
		this.rowCount = rowCount;
		long nominalRowStride = (long)this.pixelsPerRow * bitsPerSample;
		// Example: 5 pixels of 3 bits is 15 bits, so rowPadBits is 1 and rowStride is 16.
		rowPadBits = (8 - nominalRowStride % 8) % 8;
		rowStride = (nominalRowStride + 7) / 8 * 8;
		this.bitsPerSample = bitsPerSample;
		region.copyTo(this.region);
		// Rows above the region are discarded as whole bytes before any sample is read.
		skipBytes = (int)(this.region.getTop() * rowStride / 8);
	}

	@Override
	public final int getTotalWritten()
	{
		return totalWritten;
	}

	@Override
	public final boolean hasPending()
	{
		return pendingBytes != null;
	}

	@Override
	public final int getSampleStride()
	{
		return sampleStride;
	}

	@Override
	public final void setSampleStride(int value)
	{
		sampleStride = value;
		if (next != null)
		{
			next.setSampleStride(value);
		}
	}

	protected final int getBitsPerSample()
	{
		return bitsPerSample;
	}

	/** <summary>
 检查是否存在剩余的待处理数据，并将其转换到输出中。
 </summary>
 * @param endOffset 输出样本的上限位置。
 * @param chunkOffset 当前输出样本位置。 */
	@Override
	public final void flushPending(int endOffset, int[] chunkOffset)
	{
		// Only a full sample in pending data can be written; a shorter tail waits for more input.
		if (pendingBytes != null && pendingBits >= bitsPerSample)
			fillRegion(endOffset, chunkOffset, pendingBytes, pendingOffset, pendingLength);
		if (next != null)
		{
			int x = chunkOffset[0];
			// The next sink gets its own array, so its advance leaves the caller's counter alone.
			next.flushPending(endOffset, new int[] {x});
		}
	}

	@Override
	public final void seekPosition(int offset, int bitOffset)
	{
		// bitOffset is multiplied by rowStride, so here it acts as a row number and offset as a
		// column; any remaining top skip is cancelled.
		bitPosition = bitOffset * rowStride + (long)offset * bitsPerSample;
		skipBytes = 0;
		if (next != null)
			next.seekPosition(offset, bitOffset);
	}

	@Override
	public final void chain(ScanlineSink other)
	{
		// A null sink is ignored; otherwise the sink goes to the end of the chain and takes the
		// current sampleStride.
		if (other == null)
			return;
		if (next == null)
		{
			next = other;
			next.setSampleStride(sampleStride);
		}
		else
		{
			next.chain(other);
		}
	}

	@Override
	public final void seekRow(int offset)
	{
		bitPosition = offset * rowStride;
		// Bytes still to discard before the region's top row; for example, top 4, offset 1 and
		// 16-bit rows give 6. At or past the top this is zero or negative, and write skips
		// nothing.
		skipBytes = (int)(((long)region.getTop() - offset) * rowStride / 8);
		if (next != null)
			next.seekRow(offset);
	}

	/** <summary>Writes the input data to the underlying span and passes it on to the chained sink.</summary>
 * @param input 输入数据。
 * @param length 输入数据中要处理的字节数。
 * @param skip 输出样本的上限位置。
 * @param resume 当前输出样本位置，处理后向前推进。 */
	@Override
	public final void write(ByteSource input, int length, int skip, int[] resume)
	{
		int x = resume[0];
		// skip must be above resume[0], so at least one output sample is free.
		if (skip - resume[0] <= 0)
		{
			throw new ArgumentException2("pixelsOffset", "Cannot convert raw data. Check the incoming array.");
		}
		if (length < 0)
		{
			throw new ArgumentException2("endOffset", "Expected positive integer.");
		}
		int position = 0;
		// While rows above the region remain, bytes are only counted off; pending data is not
		// touched in that call.
		if (skipBytes > 0)
		{
			int idleSkip = MathHelper.min(length, skipBytes);
			position += idleSkip;
			bitPosition += idleSkip * 8L;
			skipBytes -= idleSkip;
		}
		else if (pendingBytes != null)
		{
			// A full sample already pending means flushPending has not run yet.
			if (pendingBits >= bitsPerSample)
			{
				throw new InvalidCallException("The method Convert was called incorrectly. Method FillLeftValues should be called first as there is some data pending to fill.");
			}
			// Bytes needed to finish the split sample: 16-bit samples with 8 bits pending need 1.
			// Only that many are taken.
			long neededRaw = (bitsPerSample - pendingBits + 7) / 8;
			long availRaw = length - position;
			long bytes = MathHelper.min(availRaw, neededRaw);
			byte[] _bytes;
			{
				long ctr = pendingLength + bytes;
				_bytes = new byte[(int)ctr];
			}
			int i = 0;
			for (; i < pendingLength; i++) _bytes[i] = pendingBytes.readByte(i);
			for (; i < bytes + pendingLength; i++) _bytes[i] = input.readByte(position++);
			pendingLength += (int)bytes;
			pendingBytes = new BytePlane(_bytes);
			pendingBits += bytes * 8;
			// If the input was too short, the merged bytes stay pending for the next call.
			if (bytes == neededRaw)
			{
				int row = (int)(bitPosition / rowStride);
				int offset = (int)(bitPosition % rowStride / bitsPerSample);
				int missing = (int)(pendingBits / bitsPerSample);
				int count;
				if (region.isEmpty())
					count = MathHelper.min(pixelsPerRow - offset, missing);
				else
					count = MathHelper.min(region.getRight() - offset, missing);
				if (offset == 0) onRowStart();
				// Samples left of the region only update predictor state. The rest are written up
				// to the output limit, and reaching the row end jumps bitPosition past the
				// padding.
				if (offset < region.getLeft())
				{
					int skipped = MathHelper.min(region.getLeft() - offset, count);
					onSegment(new BytePlane(_bytes), pendingOffset, pendingSkip, skipped);
					bitPosition += (long)skipped * bitsPerSample;
				}
				else
				{
					int written = MathHelper.min(count, skip - resume[0]);
					writeRun(resume, new BytePlane(_bytes), pendingOffset, pendingSkip, written);
					if (offset + written == pixelsPerRow)
					{
						row++;
						bitPosition = row * rowStride;
					}
					else
					{
						bitPosition += (long)written * bitsPerSample;
					}
				}
				// Checks whether the last left bits are pending or not.
				if (bitPosition % 8 > 0) position--;
				pendingBytes = null;
				pendingOffset = 0;
				pendingLength = 0;
				pendingSkip = 0;
				pendingBits = 0;
			}
		}
		if (position < length)
		{
			fillRegion(skip, resume, input, position, length);
		}
		totalWritten += length;
		if (next != null)
		{
			int x3 = x;
			// The next sink starts from the output position this call began at.
			next.write(input, length, skip, new int[] {x3});
		}
	}

	/** <summary>
 Writes the input data array to the underlying span.
 </summary>
 * @param input 数据数组。
 * @param length 输入数据中要处理的字节数。
 * @param skip 输出样本的上限位置。
 * @param resume 当前输出样本位置，处理后向前推进。 */
	@Override
	public final void write(byte[] input, int length, int skip, int[] resume)
	{
		write(new BytePlane(input), length, skip, resume);
	}

	/** <summary>
 Consumer method that is invoked whenever a row is about to be written.
 Allows resetting state in subclasses if necessary.
 </summary> */
	protected void onRowStart()
	{
		// do nothing
	}

	/** <summary>
 Consumer method that is invoked on the data that won't be written out.
 Allows updating the state without touching the output.
 </summary>
 * @param input 输入数据。
 * @param offset 开始位置。
 * @param inputBitOffset 第一个字节中的位偏移。
 * @param skipPerRow 要访问的样本数。 */
	protected void onSegment(ByteSource input, int offset, int inputBitOffset, int skipPerRow)
	{
		// do nothing
	}

	/** <summary>
 Consumer method that is invoked whenever data is to be written out.
 </summary>
 * @param yield 输出写入位置，按写入的样本数推进。
 * @param input 输入数据。
 * @param offset 开始位置。
 * @param inputBitOffset 第一个字节中的位偏移。
 * @param skipPerRow 要写入的样本数。 */
	protected abstract void writeRun(int[] yield, ByteSource input, int offset, int inputBitOffset, int skipPerRow);

	/** <summary>
 Writes the complete samples of the input that fall into the region and keeps the rest as pending data.
 </summary> */
	private void fillRegion(int skip, int[] sourceOffset, ByteSource source, int pendingByteStart, int inputLength)
	{
		int row = (int)(bitPosition / rowStride);
		int col = (int)((bitPosition % rowStride) / bitsPerSample);
		// Past the last row or column there is nothing to write, and state is left as it is.
		if (row >= rowCount || col >= pixelsPerRow)
			return;
		// The bit offset inside the first input byte is derived from bitPosition, so input bytes
		// must line up with image bytes.
		int inputBitOffset = (int)(bitPosition % 8);
		long totalPendingBits = ((long)inputLength - pendingByteStart) * 8 - inputBitOffset;
		while (totalPendingBits >= bitsPerSample && sourceOffset[0] < skip)
		{
			int fillableRun = 0;
			if (region.isEmpty())
			{
				fillableRun = MathHelper.min(pixelsPerRow - col, (int)(totalPendingBits / bitsPerSample));
			}
			else
			{
				int[] pendingByteStartLoc = {pendingByteStart};
				int[] colTotalLoc = {col};
				int[] rowCountTotalLoc = {row};
				advance(source, pendingByteStartLoc, totalPendingBits, colTotalLoc, rowCountTotalLoc);
				pendingByteStart = pendingByteStartLoc[0];
				col = colTotalLoc[0];
				row = rowCountTotalLoc[0];
				// A run is counted only when advance stopped inside the region. Otherwise
				// fillableRun stays 0, and the loop recomputes the remaining bits.
				if (bitPosition == lastBoundary)
				{
					inputBitOffset = (int)(bitPosition % 8);
					fillableRun = countFit(pendingByteStart, inputLength, inputBitOffset, col);
				}
			}
			int writableRun = MathHelper.min(fillableRun, skip - sourceOffset[0]);
			if (writableRun > 0)
			{
				if (col == 0) onRowStart();
				writeRun(sourceOffset, source, pendingByteStart, inputBitOffset, writableRun);
				// Moves the byte cursor by the whole bytes used.
				pendingByteStart += (int)((writableRun * (long)bitsPerSample + inputBitOffset) / 8);
				col += writableRun;
				bitPosition += writableRun * (long)bitsPerSample;
				if (col == pixelsPerRow)
				{
					col = 0;
					row++;
					if (rowPadBits > 0)
					{
						// The byte holding the row's last bits also holds padding, so the cursor
						// skips it. A 15-bit row counts 1 byte, and the pad bit moves both cursors
						// on to byte 2, which is bit 16.
						pendingByteStart++;
						bitPosition += rowPadBits;
					}
				}
			}
			inputBitOffset = (int)(bitPosition % 8);
			totalPendingBits = ((long)inputLength - pendingByteStart) * 8 - inputBitOffset;
		}
		finishPending(source, pendingByteStart, inputLength, inputBitOffset, totalPendingBits, col, row);
	}

	private void advance(ByteSource source, int[] pendingByteStart, long totalPendingBits, int[] col, int[] row)
	{
		if (region.contains(col[0], row[0]))
		{
			// Inside the region the current position is itself the boundary, which lets fillRegion
			// write here.
			lastBoundary = bitPosition;
		}
		else
		{
			// A new boundary is chosen only once the old one is reached. Above the region it is
			// the region's top-left, and below it the image end. Left of the region it is the left
			// edge in this row. Right of it, it is the left edge of the next row, or the image end
			// after the last region row.
			if (bitPosition >= lastBoundary)
			{
				// Example: top 2, left 3, 8-bit samples and 32-bit rows give 2 * 32 + 3 * 8 = 88.
				if (row[0] < region.getTop()) lastBoundary = region.getTop() * rowStride + (long)region.getLeft() * bitsPerSample;
				else if (row[0] >= region.getBottom()) lastBoundary = rowCount * rowStride;
				else if (col[0] < region.getLeft()) lastBoundary = row[0] * rowStride + (long)region.getLeft() * bitsPerSample;
				else
				{
					if (row[0] + 1 == region.getBottom())
					{
						lastBoundary = rowCount * rowStride;
					}
					else
					{
						lastBoundary = (row[0] + 1) * rowStride + (long)region.getLeft() * bitsPerSample;
					}
				}
			}
			// The move is built from whole rows, then the rest of the current row, then whole
			// samples, each step capped at the boundary and at the bits on hand.
			long nextPos = MathHelper.min(bitPosition + totalPendingBits / rowStride * rowStride, lastBoundary);
			totalPendingBits -= nextPos - bitPosition;
			if (nextPos % rowStride + totalPendingBits >= rowStride)
			{
				long cande = MathHelper.min(nextPos + (rowStride - nextPos % rowStride), lastBoundary);
				totalPendingBits -= (cande - nextPos);
				nextPos = cande;
			}
			nextPos = MathHelper.min(nextPos + totalPendingBits / bitsPerSample * bitsPerSample, lastBoundary);
			int nextRow = (int)(nextPos / rowStride);
			int nextOffset = (int)((nextPos % rowStride) / bitsPerSample);
			int span = (int)(nextPos / 8 - bitPosition / 8);
			pendingByteStart[0] += span;
			// When the stop falls in a region row past its first column, the samples to its left
			// still go through onSegment, so running sums are right at the edge. After a row
			// change they start at the row's first byte.
			if (nextRow >= region.getTop() && nextRow < region.getBottom() && nextOffset < region.getRight() && nextOffset > 0)
			{
				if (row[0] < nextRow)
				{
					int correction = (int)((nextPos - nextRow * rowStride) / 8);
					onRowStart();
					onSegment(source, pendingByteStart[0] - correction, 0, nextOffset);
				}
				else
				{
					if (col[0] == 0) onRowStart();
					onSegment(source, pendingByteStart[0] - span, (int)(bitPosition % 8), (nextOffset - col[0]));
				}
			}
			col[0] = nextOffset;
			row[0] = nextRow;
			bitPosition = nextPos;
		}
	}

	private int countFit(long pendingByteStart, long inputLength, long inputBitOffset, int col)
	{
		// Example: 5 bytes left at bit 0 hold two 16-bit samples; with one column left to the
		// region's right edge the result is 1.
		return MathHelper.min((int)(((inputLength - pendingByteStart) * 8 - inputBitOffset) / bitsPerSample), region.getRight() - col);
	}

	private void finishPending(ByteSource source, int pendingByteStart, int inputLength, int inputBitOffset, long totalPendingBits, int col, int row)
	{
		if (inputLength == pendingByteStart)
		{
			pendingBytes = null;
			pendingLength = 0;
			pendingOffset = 0;
			pendingSkip = 0;
			pendingBits = 0;
		}
		else if (totalPendingBits < bitsPerSample)
		{
			// True when the tail still belongs to output: the region is empty, or the position is
			// inside it or on a region row left of its right edge.
			boolean emptyCrop = region.isEmpty() || region.contains(col, row) || (row >= region.getTop() && row < region.getBottom() && col < region.getRight());
			if (!emptyCrop)
			{
				// Outside the region the tail is dropped, and the rest of the row becomes bytes to
				// skip.
				bitPosition += totalPendingBits;
				skipBytes = (int)((rowStride - bitPosition % rowStride) / 8);
				pendingBytes = null;
				pendingLength = 0;
				pendingOffset = 0;
				pendingSkip = 0;
				pendingBits = 0;
			}
			else
			{
				// The short tail is copied into a buffer of its own.
				pendingLength = (int)((long)inputLength - pendingByteStart);
				pendingBytes = new BytePlane(new byte[pendingLength]);
				for (int i = 0; i < pendingLength; i++)
				{
					pendingBytes.writeByte(i, source.readByte(pendingByteStart++));
				}
				pendingOffset = 0;
				pendingSkip = inputBitOffset;
				pendingBits = totalPendingBits;
			}
		}
		else
		{
			// A full sample remains because output room ran out. The input itself is kept, so it
			// must stay unchanged until flushPending.
			pendingLength = inputLength;
			pendingBytes = source;
			pendingOffset = pendingByteStart;
			pendingSkip = inputBitOffset;
			pendingBits = totalPendingBits;
		}
	}
}
