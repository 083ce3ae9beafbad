/*
 * Encodes rows of bytes with a PackBits-style scheme: a literal packet is a header of length minus
 * one followed by the bytes, and a run packet is a negated header followed by one repeated value.
 * encode scans the input, tracking whether the pending segment is literal or repeated, and calls
 * writeLiteral and writeRun, which append packets to dataCache and flush it to dataBufferProcessor
 * when it is full. After each complete row, the row's encoded byte count goes into rleTable as a
 * 2- or 4-byte entry. That table goes to rleBufferProcessor when it is full or after the last row.
 * State carries over between encode calls, so a row may span several calls.
 */
package com.belvovio.metadata.internal.external.imaging.psd.internal.compression;

import com.belvovio.metadata.internal.imaging.core.psd.BufferProcessor;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.OperationInterruptedException2;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.compressors.BufferTooSmallException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.ArrayWriter;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.allocation.AllocationFactory;
import com.belvovio.metadata.internal.psd.internal.util.MathHelper;
import com.belvovio.metadata.internal.imaging.core.psd.multithreading.CancellationToken;
import com.belvovio.metadata.internal.imaging.core.psd.multithreading.ThreadContext;

public class RleRowEncoder
{
	private final BufferProcessor rleBufferProcessor;
	private final BufferProcessor dataBufferProcessor;
	private final boolean isWide;
	/**
	 * Per-row encoded lengths, entrySize bytes each, written at rleTableIndex and handed on as a
	 * whole.
	 */
	private final byte[] rleTable;
	private final int rleTableLength;
	/**
	 * Packet output; bytes before dataCacheIndex are pending for dataBufferProcessor.
	 */
	private final byte[] dataCache;
	private byte lastByte;
	private int pixelsInRow;
	private boolean hasLastByte;
	/**
	 * Consecutive bytes equal to lastByte beyond the first; 2 means three equal bytes in a row.
	 */
	private int repeatCount;
	// 0 = nothing pending, 1 = literal bytes pending, 2 = repeated bytes pending
	private int runState;
	/**
	 * Input index where the unwritten segment begins; it indexes only the data array of the
	 * current call.
	 */
	private int runStart;
	private int dataCacheIndex;
	/**
	 * Cache index of the last packet header, or -1 when no packet may be extended, as after a
	 * flush or at a row start.
	 */
	private int lastRunStart = -1;
	private int rleTableIndex;
	private int rowsInBlock;
	private boolean inRun;
	private int remainingRows;
	/**
	 * Encoded bytes produced so far for the current row.
	 */
	private int byteCount;
	private final int rowWidth;
	private final int rowsPerBlock;
	private static boolean useDirectAllocation = false;
	private final int entrySize;
	
	/**
	 * Arguments are validated before any allocation; remainingRows sizes rleTable and counts the
	 * rows still expected. With direct allocation, the cache size checks below are skipped.
	 */
	public RleRowEncoder(long dataCacheSize, int rowWidth, int rowsPerBlock, int remainingRows, BufferProcessor dataBufferProcessor, BufferProcessor rleBufferProcessor, boolean isWide)
	{
		runState = 0;
		lastRunStart = -1;
		if (dataCacheSize <= (long)0)
		{
			throw new ArgumentException2("dataCacheSize", "Incorrect data cache size specified. Expected positive number.");
		}
		if (rowWidth <= 0)
		{
			throw new ArgumentException2("rowWidth", "Incorrect row width specified. Expected positive number.");
		}
		if (dataBufferProcessor == null)
		{
			throw new ArgumentNullException2("dataBufferProcessor");
		}
		if (rleBufferProcessor == null)
		{
			throw new ArgumentNullException2("rleBufferProcessor");
		}
		this.isWide = isWide;
		entrySize = (isWide ? 4 : 2);
		this.rowsPerBlock = rowsPerBlock;
		this.dataBufferProcessor = dataBufferProcessor;
		this.rleBufferProcessor = rleBufferProcessor;
		this.rowWidth = rowWidth;
		this.remainingRows = remainingRows;
		if (useDirectAllocation)
		{
			dataCache = new byte[(int)dataCacheSize];
			rleTable = new byte[remainingRows * entrySize];
			rleTableLength = rleTable.length;
			return;
		}
		dataCache = (byte[])AllocationFactory.getSharedAllocation(0).allocate(byte.class, dataCacheSize);
		// The cache must hold at least min(129, rowWidth + 1) bytes: a full literal packet or a
		// whole row plus its header.
		int minDataCache = MathHelper.min(129, rowWidth + 1);
		if (dataCache.length < minDataCache)
		{
			throw new BufferTooSmallException("Cannot continue execution. The buffer allocated for data cache is too small to continue.");
		}
		rleTable = (byte[])AllocationFactory.getSharedAllocation(0).allocate(byte.class, (long)remainingRows * (long)entrySize);
		// Rounded down to an even length, e.g. 7 bytes gives 6.
		rleTableLength = rleTable.length / 2 * 2;
		if (rleTableLength == 0)
		{
			throw new BufferTooSmallException("Cannot continue execution. The buffer allocated for rle table cache is too small to continue.");
		}
	}
	
	public BufferProcessor getDataBufferProcessor()
	{
		return this.dataBufferProcessor;
	}
	
	public BufferProcessor getRleBufferProcessor()
	{
		return this.rleBufferProcessor;
	}
	
	/**
	 * Returns entrySize * 2 * rowCount, e.g. entry size 2 and 10 rows give 40.
	 */
	public static int bytesForRows(int entrySize, int rowCount)
	{
		return (entrySize * 2) * rowCount;
	}
	
	/**
	 * Encodes data[pos] up to the exclusive dataEnd; an empty range throws. Bytes are counted into
	 * rows of rowWidth, so a row may begin in one call and end in a later one.
	 */
	public void encode(byte[] data, int pos, int dataEnd)
	{
		if (data == null)
		{
			throw new ArgumentNullException2("data");
		}
		if (dataEnd - pos <= 0)
		{
			throw new ArgumentException2("data", "Expected nonzero length. The combination of dataEnd and offset gives negative length value.");
		}
		if (pos >= data.length || pos < 0)
		{
			throw new ArgumentException2("offset", "Expected offset inside the data.");
		}
		if (dataEnd > data.length)
		{
			throw new ArgumentException2("dataEnd", "Data end is the last non-inclusive ending byte. Expected maximal value equal to data.Length.");
		}
		// The token is polled once per outer pass, between row segments rather than per byte.
		CancellationToken token = ThreadContext.getCurrentToken();
		// Counts input not yet written as packets; it gates the end-of-input write below.
		int remainingBytes = dataEnd - pos;
		while (dataEnd - pos > 0)
		{
			if (token.isInterrupted())
			{
				throw new OperationInterruptedException2("The operation has been interrupted");
			}
			// A new segment starts here, also at the start of each call, since runStart indexes
			// this call's array.
			if (!inRun)
			{
				runStart = pos;
				inRun = true;
			}
			// The first byte of a row has nothing to compare with, so it is taken alone as
			// lastByte.
			if (!hasLastByte)
			{
				lastByte = data[pos++];
				hasLastByte = true;
				pixelsInRow++;
			}
			// Bounded by both the input left and the bytes left in the row, so a pass never
			// crosses a row boundary.
			int count = MathHelper.min(dataEnd - pos, rowWidth - pixelsInRow);
			for (int idx = 0; idx < count; idx++)
			{
				byte current = data[pos++];
				if (lastByte == current)
				{
					repeatCount++;
					// A third equal byte turns the segment into a run: a pending literal is
					// written through pos-3 and the run restarts at pos-2, e.g. A B C C C writes A
					// B C as a literal and leaves two C bytes in the run.
					if (repeatCount >= 2)
					{
						if (runState == 1)
						{
							int written = writeLiteral(data, runStart, pos - 3);
							byteCount += written;
							remainingBytes -= pos - runStart - 2;
							runStart = pos - 2;
						}
						runState = 2;
					}
				}
				else
				{
					repeatCount = 0;
					// A differing byte ends a run covering runStart through pos-2, and the new
					// byte starts a fresh segment.
					if (runState == 2)
					{
						int written = writeRun(data[pos - 2], pos - runStart - 1);
						byteCount += written;
						remainingBytes -= pos - runStart - 1;
						runStart = pos - 1;
						runState = 0;
					}
					else
					{
						runState = 1;
					}
				}
				lastByte = current;
			}
			pixelsInRow += count;
			// Keeps scanning unless the row is complete, or the input is used up while unwritten
			// bytes remain.
			if (pixelsInRow != rowWidth && (pos != dataEnd || remainingBytes <= 0))
			{
				continue;
			}
			int written;
			// Literal or undecided bytes are written as a literal through pos-1; a run is written
			// with length pos-runStart.
			if (runState == 0 || runState == 1)
			{
				written = writeLiteral(data, runStart, pos - 1);
			}
			else
			{
				written = writeRun(data[pos - 1], pos - runStart);
			}
			runState = 0;
			remainingBytes -= pos - runStart;
			byteCount += written;
			inRun = false;
			// A partial row keeps pixelsInRow, lastByte and byteCount, so the next call continues
			// the same row.
			if (pixelsInRow != rowWidth)
			{
				continue;
			}
			repeatCount = 0;
			// Resetting lastRunStart stops packets of the next row from merging into this row's
			// last packet.
			lastRunStart = -1;
			hasLastByte = false;
			pixelsInRow = 0;
			// The short cast keeps only the low 16 bits of the row's encoded length.
			if (isWide)
			{
				ArrayWriter.writeInt(byteCount, rleTable, rleTableIndex);
			}
			else
			{
				ArrayWriter.writeShort((short)byteCount, rleTable, rleTableIndex);
			}
			rleTableIndex += entrySize;
			remainingRows--;
			byteCount = 0;
			// The table is handed on at its rounded length or after the last row, then refilled
			// from index 0.
			if (rleTableIndex == rleTableLength || remainingRows == 0)
			{
				rleBufferProcessor.processBuffer(rleTable, rleTableIndex);
				rleTableIndex = 0;
			}
			rowsInBlock++;
			// Encoded data is handed on only every rowsPerBlock rows and after the last row,
			// unless the cache fills earlier.
			if (rowsInBlock != rowsPerBlock && remainingRows != 0)
			{
				continue;
			}
			dataBufferProcessor.processBuffer(dataCache, dataCacheIndex);
			dataCacheIndex = 0;
			rowsInBlock = 0;
		}
	}
	
	/**
	 * Writes count copies of value as run packets of at most 128 bytes and returns the bytes
	 * added. If the last packet holds the same value and the bitwise complement of its header is
	 * below 127, that packet is first enlarged up to 126 and count drops by what it absorbed.
	 */
	private int writeRun(byte value, int count)
	{
		if (lastRunStart >= 0 && dataCache[lastRunStart + 1] == value)
		{
			int existing = ~(dataCache[lastRunStart] & 255) & 255;
			if (existing < 127)
			{
				int total = MathHelper.min(existing + count, 126);
				count -= total - existing;
				dataCache[lastRunStart] = (byte)~total;
			}
		}
		// Two bytes per packet, e.g. count 300 needs three packets, so 6 bytes.
		int needed = (count + 127) / 128 * 2;
		int written = 0;
		int avail = MathHelper.min(dataCache.length - dataCacheIndex, needed);
		// Packets are written while space allows; if count remains, the cache is flushed and
		// writing restarts at index 0 with nothing to merge into.
		while (count > 0)
		{
			int pairs = avail / 2;
			for (int p = 0; p < pairs; p++)
			{
				int chunk = MathHelper.min(128, count);
				lastRunStart = dataCacheIndex;
				dataCache[dataCacheIndex++] = (byte)(-(chunk - 1));
				dataCache[dataCacheIndex++] = value;
				count -= chunk;
			}
			int used = pairs * 2;
			written += used;
			if (count > 0)
			{
				needed -= used;
				dataBufferProcessor.processBuffer(dataCache, dataCacheIndex);
				dataCacheIndex = 0;
				lastRunStart = -1;
				avail = MathHelper.min(dataCache.length, needed);
			}
		}
		return written;
	}
	
	/**
	 * Writes data[pos] through data[end] inclusive as literal packets of at most 128 bytes and
	 * returns the bytes added. A header below 127 at lastRunStart is taken as an open literal
	 * packet and filled first, up to header value 127.
	 */
	private int writeLiteral(byte[] data, int pos, int end)
	{
		int written = 0;
		int remaining = end - pos + 1;
		if (lastRunStart >= 0 && (dataCache[lastRunStart] & 255) < 127)
		{
			int existing = dataCache[lastRunStart] & 255;
			int avail = dataCache.length - dataCacheIndex;
			int total = MathHelper.min(existing + remaining, 127);
			int extra = total - existing;
			if (avail < extra)
			{
				// Flush everything before the open literal packet and move that packet to the front
				dataBufferProcessor.processBuffer(dataCache, lastRunStart);
				// existing+1+1 is the header plus its existing+1 data bytes, e.g. header 4 moves 6
				// bytes.
				System.arraycopy(dataCache, lastRunStart, dataCache, 0, existing + 1 + 1);
				dataCacheIndex = existing + 1 + 1;
				lastRunStart = 0;
			}
			for (int idx = 0; idx < extra; idx++)
			{
				dataCache[dataCacheIndex++] = data[pos++];
			}
			written += extra;
			dataCache[lastRunStart] = (byte)total;
			remaining = end - pos + 1;
		}
		while (remaining > 0)
		{
			int chunk = MathHelper.min(128, remaining);
			// A new packet needs chunk+1 free bytes; otherwise the whole cache is flushed and the
			// packet is retried from index 0.
			if (chunk + 1 <= dataCache.length - dataCacheIndex)
			{
				lastRunStart = dataCacheIndex;
				dataCache[dataCacheIndex++] = (byte)(chunk - 1);
				for (int idx = 0; idx < chunk; idx++)
				{
					dataCache[dataCacheIndex++] = data[pos++];
				}
				remaining -= chunk;
				written += chunk + 1;
			}
			else
			{
				dataBufferProcessor.processBuffer(dataCache, dataCacheIndex);
				dataCacheIndex = 0;
				lastRunStart = -1;
			}
		}
		return written;
	}
}
