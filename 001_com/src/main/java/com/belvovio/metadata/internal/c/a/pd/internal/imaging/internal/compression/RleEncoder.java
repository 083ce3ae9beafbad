/*
 * Encodes rows of bytes into the same header-based run format. Encoded bytes go through one writer
 * and each row's encoded length through another. encode scans bytes, switches between literal and
 * repeat mode, and hands finished blocks to writeLiteral and writeRun. Those append to dataCache
 * and may extend the last block while it can still grow. At each row end a 16-bit length goes into
 * rleTable, which is written when full or after the last row. dataCache is written every
 * rowsPerChunk rows, after the last row, or when it runs out of room. A row may span several
 * encode calls.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.BufferAllocator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.DxfEmbeddedObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.BufferWriter;

public class RleEncoder {
    private final int rowWidth;
    private final int rowsPerChunk;
    private final BufferWriter rleWriter;
    private final byte[] rleTable;
    private final int rleTableCapacity;
    private final BufferWriter dataWriter;
    private byte previousByte;
    private int repeatCount;
    private boolean hasPrevious;
    private boolean runStarted;
    private int rowPosition;
    private int runStart;
    // 0 - nothing pending, 1 - literal bytes pending, 2 - repeated bytes pending.
    private int mode = 0;
    /**
     * Bytes this row has added to dataCache so far, including bytes merged into an earlier block.
     */
    private int rowEncodedLength;
    private int remainingRows;
    private final byte[] dataCache;
    private int rleTablePosition;
    /**
     * Offset in dataCache of the most recent block header, or -1 when no block may be extended, as
     * after a row end or a flush.
     */
    private int lastHeader = -1;
    private int dataPosition;
    private int rowsInChunk;
    /**
     * When true, the constructor allocates caches at exactly the requested sizes instead of
     * through BufferAllocator.
     */
    private static boolean useSimpleAllocation = false;

    public static boolean getUseSimpleAllocation() {
        return useSimpleAllocation;
    }

    public static void setUseSimpleAllocation(boolean value) {
        useSimpleAllocation = value;
    }

    public RleEncoder(long dataLength, int rowWidth, int rowsPerChunk, int rowCount, BufferWriter dataBufferProcessor, BufferWriter rleBufferProcessor) {
        if ((rowWidth <= 0)) {
            throw new ArgumentOutOfRangeException("rowWidth", "Incorrect row width specified. Expected positive number.");
        }
        if (dataBufferProcessor == null) {
            throw new ArgumentNullException("dataBufferProcessor");
        }
        if (rleBufferProcessor == null) {
            throw new ArgumentNullException("rleBufferProcessor");
        }

        this.rowsPerChunk = rowsPerChunk;
        dataWriter = dataBufferProcessor;
        rleWriter = rleBufferProcessor;
        this.rowWidth = rowWidth;
        remainingRows = rowCount;

        if (getUseSimpleAllocation()) {
            dataCache = new byte[(int) dataLength];
            rleTable = new byte[rowCount * 2];
            rleTableCapacity = rleTable.length;
        } else {
            dataCache = BufferAllocator.allocateBytes(dataLength);
            // A literal block takes up to 129 bytes (a header plus 128), so the cache must hold
            // one such block, or one row plus a header when rows are shorter.
            int minDataCacheSize = MathUtils.min(129, rowWidth + 1);
            if ((dataCache.length < minDataCacheSize)) {
                throw new InvalidOperationException("RleCompressorException: " + "Cannot continue execution. The buffer allocated for data cache is too small to continue.");
            }

            rleTable = BufferAllocator.allocateBytes(rowCount * 2);

            // Rounded down to even, so rleTablePosition, which moves in steps of 2, meets it
            // exactly.
            rleTableCapacity = (rleTable.length / 2) * 2;

            if ((rleTableCapacity == 0)) {
                throw new InvalidOperationException("RleCompressorException: Cannot continue execution. The buffer allocated for rle table cache is too small to continue.");
            }

        }
    }

    public BufferWriter getDataWriter() {
        return dataWriter;
    }

    public BufferWriter getRleWriter() {
        return rleWriter;
    }

    /**
     * For example, rowWidth 100 and rowCount 10 give 2000.
     */
    public static int computeRleCapacity(int rowWidth, int rowCount) {
        return rowWidth * 2 * rowCount;
    }

    public void encode(byte[] data, int offset, int dataEnd) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }

        if ((dataEnd - offset <= 0)) {
            throw new ArgumentOutOfRangeException("data", "Expected nonzero length. The combination of dataEnd and offset gives negative length value.");
        }

        if ((offset >= data.length) || (offset < 0)) {
            throw new ArgumentOutOfRangeException("offset", "Expected offset inside the data.");
        }

        if ((dataEnd > data.length)) {
            throw new ArgumentOutOfRangeException("dataEnd", "Data end is the last non-inclusive ending byte. Expected maximal value equal to data.Length.");
        }

        int todo = dataEnd - offset;

        while ((dataEnd - offset > 0)) {
            if (!runStarted) {
                runStart = offset;
                runStarted = true;
            }

            // The first byte of a row only seeds previousByte; comparisons start with the second
            // byte.
            if (!hasPrevious) {
                previousByte = data[offset++];
                hasPrevious = true;
                rowPosition++;
            }

            int dataRowBatch = MathUtils.min(dataEnd - offset, rowWidth - rowPosition);

            for (int i = 0; i < dataRowBatch; i++) {
                byte cur = data[offset++];

                if (((previousByte & 255) == (cur & 255))) {
                    repeatCount++;
                    // Three equal bytes in a row start repeat mode. If literal mode was active,
                    // bytes from runStart to offset-3 inclusive are written as literal, and the
                    // run is taken to begin at offset-2.
                    if ((repeatCount >= 2)) {
                        if ((mode == 1)) {
                            rowEncodedLength += writeLiteral(data, runStart, offset - 3);
                            todo -= (offset - runStart - 2);
                            runStart = offset - 2;
                        }

                        mode = 2;
                    }

                } else {
                    repeatCount = 0;
                    // A differing byte ends the run covering runStart to offset-2; the new byte
                    // starts the next block.
                    if ((mode == 2)) {
                        rowEncodedLength += writeRun(data[offset - 2], offset - runStart - 1);
                        todo -= (offset - runStart - 1);
                        runStart = offset - 1;
                        mode = 0;
                    } else {
                        mode = 1;
                    }

                }

                previousByte = cur;
            }

            rowPosition += dataRowBatch;

            // This reads as row end, or end of data with bytes still unwritten, because && binds
            // tighter than ||. The open block is written as literal unless repeat mode is active.
            if ((rowPosition == rowWidth) || (offset == dataEnd) && (todo > 0)) {
                int len = (mode == 0) || (mode == 1) ? writeLiteral(data, runStart, offset - 1) : writeRun(data[offset - 1], offset - runStart);

                mode = 0;
                todo -= (offset - runStart);
                rowEncodedLength += len;
                runStarted = false;
            } else {
                continue;
            }

            if (rowPosition == rowWidth) {
                repeatCount = 0;
                lastHeader = -1;
                hasPrevious = false;
                rowPosition = 0;

                // The encoded length of every row is stored as a 16-bit value.
                DxfEmbeddedObject.writeBytes((short) rowEncodedLength, rleTable, rleTablePosition);
                rleTablePosition += 2;

                remainingRows--;
                rowEncodedLength = 0;

                if (rleTablePosition == rleTableCapacity || remainingRows == 0) {
                    rleWriter.write(rleTable, rleTablePosition);
                    rleTablePosition = 0;
                }

                rowsInChunk++;

                // Encoded data is flushed every rowsPerChunk rows and after the last row.
                if (rowsInChunk == rowsPerChunk || remainingRows == 0) {
                    rowsInChunk = 0;
                    dataWriter.write(dataCache, dataPosition);
                    dataPosition = 0;
                }

            }

        }
    }

    /**
     * Emits count copies of aux as repeat blocks of at most 128 and returns the bytes appended to
     * dataCache. If the last block repeats the same byte, its header is updated in place; ~header
     * is its count minus 2. For example, a run of 5 (header 0xFC) gives 3; adding 4 stores ~7,
     * which decodes as 9 copies. Literal headers become 128 or more under ~, so they are never
     * merged.
     */
    private int writeRun(byte aux, int count) {
        int auxMem = 0;
        // Extend the previous run of the same byte when possible.
        if (lastHeader >= 0) {
            if ((dataCache[lastHeader + 1] == aux)) {
                byte length = (byte) ~(dataCache[lastHeader] & 255);
                if (((length & 255) < 127)) {
                    int merged = MathUtils.min((length & 255) + count, 126);
                    count -= merged - (length & 255);
                    dataCache[lastHeader] = (byte) ~(merged);
                }

            }

        }

        // Each block of up to 128 copies takes two bytes; for example, 300 copies need 3 blocks, 6
        // bytes.
        int auxSize = (count + 127) / 128 * 2;

        int availableSize = MathUtils.min(dataCache.length - dataPosition, auxSize);

        while ((count > 0)) {
            int auxSizeFill = availableSize / 2;

            for (int i = 0; i < auxSizeFill; i++) {
                int chunk = MathUtils.min(128, count);

                lastHeader = dataPosition;
                dataCache[dataPosition++] = (byte) -(chunk - 1);
                dataCache[dataPosition++] = aux;

                count -= chunk;
            }

            int filled = auxSizeFill * 2;
            auxMem += filled;

            // For blocks that did not fit, the cache is flushed and emptied, and the rest is
            // written into it.
            if ((count > 0)) {
                auxSize -= filled;
                dataWriter.write(dataCache, dataPosition);

                dataPosition = 0;
                lastHeader = -1;
                availableSize = MathUtils.min(dataCache.length, auxSize);
            }

        }

        return auxMem;
    }

    /**
     * Emits data from startOffset to endOffset inclusive as literal blocks of up to 128 bytes,
     * each led by its count minus 1, and returns the bytes appended to dataCache. An open literal
     * block whose header is under 127 is first topped up to header 127, so bytes split across
     * encode calls can share one block.
     */
    private int writeLiteral(byte[] data, int startOffset, int endOffset) {
        int auxMem = 0;
        int remaining = endOffset - startOffset + 1;
        // Append to the previous literal block when its header allows it.
        if (lastHeader >= 0) {
            if (((dataCache[lastHeader] & 255) < 127)) {
                byte length = dataCache[lastHeader];
                int availableSize = dataCache.length - dataPosition;
                byte merged = (byte) MathUtils.min((length & 255) + remaining, 127);
                int added = (merged & 255) - (length & 255);

                // Without room to grow in place, everything before the open block is written out
                // and the block moves to the start of the cache, so it stays last and can keep
                // growing.
                if ((availableSize < added)) {
                    dataWriter.write(dataCache, lastHeader);
                    for (int i = 0; i <= (length & 255) + 1; i++) {
                        dataCache[i] = dataCache[lastHeader + i];
                    }

                    dataPosition = (length & 255) + 2;
                    lastHeader = 0;
                }

                for (int i = 0; i < added; i++) {
                    dataCache[dataPosition++] = data[startOffset++];
                }

                auxMem += added;
                dataCache[lastHeader] = merged;

                remaining = endOffset - startOffset + 1;
            }

        }

        while ((remaining > 0)) {
            int chunk = MathUtils.min(128, remaining);
            int availableSize = dataCache.length - dataPosition;
            // A block needs chunk+1 bytes; without them the cache is flushed and the same chunk is
            // retried.
            if (availableSize < chunk + 1) {
                dataWriter.write(dataCache, dataPosition);

                dataPosition = 0;
                lastHeader = -1;
            } else {
                lastHeader = dataPosition;
                dataCache[dataPosition++] = (byte) (chunk - 1);
                for (int i = 0; i < chunk; i++) {
                    dataCache[dataPosition++] = data[startOffset++];
                }

                remaining -= chunk;
                auxMem += chunk + 1;
            }

        }

        return auxMem;
    }
}
