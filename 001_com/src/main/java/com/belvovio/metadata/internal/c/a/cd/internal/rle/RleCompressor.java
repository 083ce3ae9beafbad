package com.belvovio.metadata.internal.c.a.cd.internal.rle;

import com.belvovio.metadata.internal.c.a.cd.cadexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.compressors.RleCompressorException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.imagecore.BufferProcessor;
import com.belvovio.metadata.internal.c.a.cd.internal.imagecore.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.memory.ArrayFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.c.a.cd.internal.threading.CancellationTokens;

/**
 * Implements RLE compression of row data. The compressed length of every row is written to an RLE table.
 */
public class RleCompressor {

    private final byte[] rleTable;
    private final int rleTableLength;
    private final byte[] dataCache;
    private final BufferProcessor rleBufferProcessor;
    private final BufferProcessor dataBufferProcessor;
    private final int rowWidth;
    private final boolean wideEntries;
    private final int rowsPerBlock;

    /**
     * Holds an RleMode value for the run being collected; it goes back to unknown after every run
     * that is written out.
     */
    private int state = 0;
    private int dataCacheIndex;
    /**
     * The number of bytes of the current row already consumed; it resets to 0 only when a whole
     * row is done.
     */
    private int rowPosition;
    private int rowCount;

    private int runStart;
    /**
     * Compressed bytes produced for the current row; stored in the RLE table when the row ends.
     */
    private int encodedLength;
    private int rleTablePosition;
    /**
     * Cache index of the last written run header, or -1 when none is in the cache; the next run
     * may be merged into it.
     */
    private int lastRunIndex = -1;
    /**
     * The RLE table is flushed when this reaches zero, even if the table is only partly filled.
     */
    private int rowsRemaining;
    private int entrySize;

    private byte previousByte;
    private boolean hasPrevious;
    private boolean runStarted;
    private int repeatCount;

    /**
     * Initializes a new instance of the {@link RleCompressor} class.
     *
     * @param dataCacheSize     The data cache buffer size.
     * @param rowWidth          The row width in bytes.
     * @param rowsPerBlock      The number of rows in one compressed block.
     * @param rows              The number of rows.
     * @param dataBufferProcessor The data buffer processor. These buffers will contain the compressed data.
     * @param rleBufferProcessor The RLE buffer processor. These buffers will contain RLE table.
     * @param isWord            if set to {@code true} use 32-bit entries for RLE table instead of 16-bit ones.
     */
    public RleCompressor(long dataCacheSize, int rowWidth, int rowsPerBlock, int rows,
                         BufferProcessor dataBufferProcessor, BufferProcessor rleBufferProcessor, boolean isWord) {
        if (dataCacheSize <= 0) {
            throw new ArgumentOutOfRangeException("dataCacheSize",
                    "Incorrect data cache size specified. Expected positive number.");
        }

        if (rowWidth <= 0) {
            throw new ArgumentOutOfRangeException("rowWidth",
                    "Incorrect row width specified. Expected positive number.");
        }

        if (dataBufferProcessor == null) {
            throw new ArgumentNullException("dataBufferProcessor");
        }

        if (rleBufferProcessor == null) {
            throw new ArgumentNullException("rleBufferProcessor");
        }

        wideEntries = isWord;
        if (isWord) {
            entrySize = 4;
        } else {
            entrySize = 2;
        }


        this.rowsPerBlock = rowsPerBlock;
        this.dataBufferProcessor = dataBufferProcessor;
        this.rleBufferProcessor = rleBufferProcessor;
        this.rowWidth = rowWidth;
        this.rowsRemaining = rows;
        dataCache = (byte[]) ArrayFactory.getInstance(0).createArray(byte.class, dataCacheSize);
        // writeLiteralRun flushes and retries until a header plus its bytes fit, so the cache must
        // hold at least this many bytes from the start.
        if (dataCache.length < MathUtils.min(129, rowWidth + 1)) {
            throw new RleCompressorException(
                    "Cannot continue execution. The buffer allocated for data cache is too small to continue.");
        }

        // One entry per row, for example 5 rows with 16-bit entries give 10 bytes; zero rows give
        // an empty table and fail below.
        rleTable = (byte[]) ArrayFactory.getInstance(0).createArray(byte.class, rows * entrySize);
        rleTableLength = rleTable.length / 2 * 2;
        if (rleTableLength == 0) {
            throw new RleCompressorException(
                    "Cannot continue execution. The buffer allocated for rle table cache is too small to continue.");
        }
    }

    /**
     * Gets the data buffer processor.
     *
     * @return The data buffer processor.
     */
    public BufferProcessor getDataBufferProcessor() {
        return dataBufferProcessor;
    }

    /**
     * Gets the RLE buffer processor.
     *
     * @return The RLE buffer processor.
     */
    public BufferProcessor getRleBufferProcessor() {
        return rleBufferProcessor;
    }

    /**
     * Gets the size of the RLE table, measured in bytes.
     *
     * @param rows The number of rows.
     * @param rowWidth Thr row width.
     * @return The number of bytes in the RLE table.
     */
    public static int getTableSize(int rows, int rowWidth) {
        // For example, 10 rows of width 3 give 60.
        return rows * 2 * rowWidth;
    }

    /**
     * Applies the compression algorithm to the specified data.
     *
     * @param data A data array.
     * @param offset The data offset.
     * @param dataEnd The data end position (not inclusive)
     */
    public void compress(byte[] data, int offset, int dataEnd) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }

        // An empty range is rejected as well as a reversed one.
        if (dataEnd - offset <= 0) {
            throw new ArgumentOutOfRangeException("data",
                    "Expected nonzero length. The combination of dataEnd and offset gives negative length value.");
        }

        if (offset >= data.length || offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "Expected offset inside the data.");
        }

        if (dataEnd > data.length) {
            throw new ArgumentOutOfRangeException("dataEnd",
                    "Data end is the last non-inclusive ending byte. Expected maximal value equal to data.Length.");
        }

        int rowBytesLeft;
        CancellationToken interruptionToken = CancellationTokens.current();
        // dataBytesLeft counts bytes of this call not yet written out as runs; the loop runs until
        // every input byte is consumed.
        for (int dataBytesLeft = dataEnd - offset; dataEnd - offset > 0; ) {
            if (interruptionToken != null && interruptionToken.isInterrupted()) {
                throw new OperationInterruptedException("The operation has been interrupted");
            }

            // runStart indexes the first byte of the pending run in this call's data.
            if (!runStarted) {
                runStart = offset;
                runStarted = true;
            }

            // The first byte of a row only seeds the comparison; it counts toward rowPosition but
            // is not compared.
            if (!hasPrevious) {
                previousByte = data[offset++];
                hasPrevious = true;
                rowPosition++;
            }

            // Stops at the row boundary, so no run ever spans two rows.
            rowBytesLeft = MathUtils.min(dataEnd - offset, rowWidth - rowPosition);
            for (int k = 0; k < rowBytesLeft; k++) {
                byte nextByte = data[offset];
                offset++;
                if (previousByte == nextByte) {
                    repeatCount++;
                    // Three equal bytes in a row: the bytes before the last two are written as a
                    // literal run and the replicate run starts at offset - 2.
                    if (repeatCount >= 2) {
                        if (state == RleMode.literal) {
                            int numBytes = writeLiteralRun(data, runStart, offset - 3);
                            encodedLength += numBytes;
                            dataBytesLeft -= offset - runStart - 2;
                            runStart = offset - 2;
                        }

                        state = RleMode.replicate;
                    }
                } else {
                    repeatCount = 0;
                    // A different byte ends the replicate run at offset - 2; that byte starts the
                    // next run.
                    if (state == RleMode.replicate) {
                        int numBytes = writeReplicateRun(data[offset - 2], offset - runStart - 1);
                        encodedLength += numBytes;
                        dataBytesLeft -= offset - runStart - 1;
                        runStart = offset - 1;
                        state = RleMode.unknown;
                    } else {
                        state = RleMode.literal;
                    }
                }

                previousByte = nextByte;
            }

            rowPosition = rowPosition + rowBytesLeft;
            // Keep reading unless the row is complete or this call's data is used up with bytes
            // still pending.
            if ((rowPosition != rowWidth) && !(offset == dataEnd && dataBytesLeft > 0)) {
                continue;
            }

            // The pending run is flushed here, so no run stays open between calls.
            int numBytes;
            if (state == RleMode.unknown || state == RleMode.literal) {
                numBytes = writeLiteralRun(data, runStart, offset - 1);
            } else {
                numBytes = writeReplicateRun(data[offset - 1], offset - runStart);
            }

            state = RleMode.unknown;
            dataBytesLeft -= offset - runStart;
            encodedLength += numBytes;
            runStarted = false;
            // Only a complete row resets the per-row state and writes its table entry.
            if (rowPosition == rowWidth) {
                repeatCount = 0;
                lastRunIndex = -1;
                hasPrevious = false;
                rowPosition = 0;
                if (wideEntries) {
                    ByteConverter.writeInt32(encodedLength, rleTable, rleTablePosition);
                } else {
                    // A 16-bit entry keeps only the low 16 bits of the row's encoded length.
                    ByteConverter.writeInt16((short) encodedLength, rleTable, rleTablePosition);
                }

                rleTablePosition += entrySize;
                --rowsRemaining;
                encodedLength = 0;
                // The table is passed on when full or after the last row.
                if (rleTablePosition == rleTableLength || rowsRemaining == 0) {
                    rleBufferProcessor.process(rleTable, rleTablePosition);
                    rleTablePosition = 0;
                }

                rowCount++;
                // The data cache is passed on after every rowsPerBlock rows and after the last
                // row; a value of zero or less never matches, so otherwise only a full cache
                // flushes it.
                if (rowCount == rowsPerBlock || rowsRemaining == 0) {
                    rowCount = 0;
                    dataBufferProcessor.process(dataCache, dataCacheIndex);
                    dataCacheIndex = 0;
                }
            }
        }
    }

    private int writeReplicateRun(byte currentByte, int count) {
        int numBytes = 0;
        // Extend the previous replicate run when it repeats the same byte.
        if (lastRunIndex >= 0) {
            // Merges only when the previous entry repeats the same byte and its stored count is
            // below 127; the merged count is capped at 126.
            if (dataCache[lastRunIndex + 1] == currentByte) {
                int threshold = (~(dataCache[lastRunIndex] & 0xFF) & 0xFF);
                if (threshold < 127) {
                    int newLength = MathUtils.min(threshold + count, 126);
                    count -= newLength - threshold;
                    dataCache[lastRunIndex] = (byte) ~newLength;
                }
            }
        }
        // Two cache bytes per entry of up to 128 repeats, for example a count of 300 needs 3
        // entries, 6 bytes.
        int entriesLeft = (count + 127) / 128 * 2;
        // Limited to the free cache space; an odd value still writes only whole pairs.
        int chunk = MathUtils.min(dataCache.length - dataCacheIndex, entriesLeft);

        for (; count > 0; ) {
            for (int p = 0; p < chunk / 2; p++) {
                int k = MathUtils.min(128, count);
                lastRunIndex = dataCacheIndex;
                dataCache[dataCacheIndex++] = (byte) -(k - 1);
                dataCache[dataCacheIndex++] = currentByte;
                count -= k;
            }

            int written = chunk / 2 * 2;
            numBytes += written;
            if (count > 0) {
                entriesLeft -= written;
                // The cache is full but repeats remain, so flush it; the earlier header is gone
                // and can no longer be merged.
                dataBufferProcessor.process(dataCache, dataCacheIndex);
                dataCacheIndex = 0;
                lastRunIndex = -1;
                chunk = MathUtils.min(dataCache.length, entriesLeft);
            }
        }

        return numBytes;
    }

    private int writeLiteralRun(byte[] data, int start, int end) {
        int numBytes = 0;
        int length = end - start + 1;

        // Append to the previous literal run while it has room left.
        if (lastRunIndex >= 0) {
            // The header byte of the previous run, read as an unsigned value; growing stops at
            // 127.
            int currLength = dataCache[lastRunIndex] & 0xFF;
            if (currLength < 127) {
                int freeSpace = dataCache.length - dataCacheIndex;
                int newLength = MathUtils.min(currLength + length, 127);
                int bytesToAppend = newLength - currLength;
                // Flush everything before the open run, then move its header and bytes to the
                // start of the cache so it can keep growing; with a header value of 5 that moves 7
                // bytes.
                if (freeSpace < bytesToAppend) {
                    dataBufferProcessor.process(dataCache, lastRunIndex);
                    for (int p = 0; p <= currLength + 1; p++) {
                        dataCache[p] = dataCache[lastRunIndex + p];
                    }
                    dataCacheIndex = currLength + 2;
                    lastRunIndex = 0;
                }

                for (int p = 0; p < bytesToAppend; p++) {
                    dataCache[dataCacheIndex++] = data[start++];
                }

                numBytes += bytesToAppend;
                dataCache[lastRunIndex] = (byte) newLength;
                // The remaining length is recomputed from the advanced start.
                length = end - start + 1;
            }
        }
        for (; length > 0; ) {
            int runLength = MathUtils.min(128, length);
            // A new run of up to 128 bytes needs one more byte for its header; if that does not
            // fit, flush and retry.
            if (runLength + 1 <= dataCache.length - dataCacheIndex) {
                lastRunIndex = dataCacheIndex;
                dataCache[dataCacheIndex++] = (byte) (runLength - 1);
                for (int p = 0; p < runLength; p++) {
                    dataCache[dataCacheIndex++] = data[start++];
                }
                length -= runLength;
                numBytes += runLength + 1;
            } else {
                dataBufferProcessor.process(dataCache, dataCacheIndex);
                dataCacheIndex = 0;
                lastRunIndex = -1;
            }
        }

        return numBytes;
    }
}
