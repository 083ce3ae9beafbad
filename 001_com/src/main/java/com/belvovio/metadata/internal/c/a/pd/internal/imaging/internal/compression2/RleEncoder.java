/*
 * Compresses rows of bytes with a byte-oriented run-length scheme. A control byte n from 0 to 127
 * is followed by n+1 literal bytes. A control byte -(k-1) is followed by one byte that repeats k
 * times, with k at most 128. encodeRows scans input that can arrive in pieces and keeps its run
 * state across calls. It hands finished spans to encodeRun and encodeLiteral, which append to the
 * data cache and extend the last block when they can. At each row end, the row's encoded byte
 * count goes into the RLE table cache. Full or final caches are passed to the two
 * BufferProcessors.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.AllocatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BufferProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.system.LineLinker;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.OperationInterruptedException2;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.CancellationToken;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.Cancellation;

public class RleEncoder {
    /**
     * Rows encoded between data-cache flushes. rowCount is at least 1 when compared, so a value of
     * 0 or below leaves only the full-cache and last-row flushes.
     */
    private final int rowsPerFlush;
    private final int rowWidth;
    private final byte[] dataCache;
    private int dataCachePos;
    private final byte[] rleCache;
    /**
     * Table cache length rounded down to an even number. The table is passed on when rleCachePos
     * reaches it.
     */
    private final int rleCacheLength;
    private int rleCachePos;
    private final int bytesPerEntry;
    private final BufferProcessor dataProcessor;
    private final BufferProcessor rleProcessor;
    private int remainingRows;
    private final boolean wideEntries;
    private static final int RUN_NONE = 0;
    private static final int RUN_LITERAL = 1;
    private static final int RUN_REPEATED = 2;
    private int runState;
    private int runStart;
    /**
     * Position in dataCache of the control byte of the last written block. It is -1 when nothing
     * in the cache may be extended, such as after a flush or at a row start.
     */
    private int lastRunPos;
    private int rowPos;
    /**
     * Count of consecutive matches with lastByte. A count of 2 means three equal bytes in a row,
     * which starts a repeated run.
     */
    private int repeatCount;
    private byte lastByte;
    /**
     * lastByte and byteReady persist across calls, so a row split between two calls still compares
     * its bytes in order.
     */
    private boolean byteReady;
    private boolean runStartSet;
    /**
     * Encoded bytes produced so far for the current row. They are written to the table and reset
     * at the row end.
     */
    private int pendingLength;
    private int rowCount;

    public BufferProcessor getDataProcessor() {
        return dataProcessor;
    }

    public BufferProcessor getRleProcessor() {
        return rleProcessor;
    }

    /**
     * For example, height 100 and 300 bytes per line give 60000. The product is computed in int.
     */
    public static int computeRleSize(int height, int bytesPerLine) {
        return 2 * height * bytesPerLine;
    }

    /**
     * The RLE table cache holds one entry per row, 4 bytes each when wide and 2 bytes otherwise.
     * The data cache must hold at least min(129, rowWidth + 1) bytes, so that one literal chunk
     * with its control byte always fits after a flush.
     */
    public RleEncoder(long dataCacheCapacity, int rowWidth, int rowsPerFlush, int rowsCount, BufferProcessor dataBufferProcessor, BufferProcessor rleBufferProcessor, boolean wide) {
        // Starting at -1 keeps the first block from being merged into the cache's old contents.
        this.lastRunPos = -1;
        this.runState = 0;
        if (dataCacheCapacity <= 0) {
            throw new ArgumentOutOfRangeException("dataCacheSize", "Incorrect data cache size specified. Expected positive number.");
        }

        if (rowWidth <= 0) {
            throw new ArgumentOutOfRangeException("rowWidth", "Incorrect row width specified. Expected positive number.");
        }

        if (dataBufferProcessor == null) {
            throw new ArgumentNullException("dataBufferProcessor");
        }

        if (rleBufferProcessor == null) {
            throw new ArgumentNullException("rleBufferProcessor");
        }

        this.wideEntries = wide;
        if (this.wideEntries) {
            this.bytesPerEntry = 4;
        } else {
            this.bytesPerEntry = 2;
        }

        this.rowsPerFlush = rowsPerFlush;
        this.dataProcessor = dataBufferProcessor;
        this.rleProcessor = rleBufferProcessor;
        this.rowWidth = rowWidth;
        this.remainingRows = rowsCount;
        this.dataCache = (byte[]) AllocatorFactory.getAllocator(0).allocate(byte.class, dataCacheCapacity);
        // A row width of 10 needs 11 bytes. Widths of 128 and above cap at 129, which is 128
        // literal bytes plus the control byte.
        int minimumCacheSize = MathUtils.min(129, rowWidth + 1);
        if (this.dataCache.length < minimumCacheSize) {
            throw new LineLinker("Cannot continue execution. The buffer allocated for data cache is too small to continue.");
        }

        // One entry per row. A rowsCount of 0 gives an empty cache, which the check below rejects.
        this.rleCache = (byte[]) AllocatorFactory.getAllocator(0).allocate(byte.class, (long) rowsCount * this.bytesPerEntry);
        this.rleCacheLength = this.rleCache.length / 2 * 2;
        if (this.rleCacheLength == 0) {
            throw new LineLinker("Cannot continue execution. The buffer allocated for rle table cache is too small to continue.");
        }
    }

    /**
     * Consumes data from offset up to dataEnd, exclusive, and may be called again with the next
     * piece of the same image. rowPos, runStart and the run state carry over between calls.
     */
    public void encodeRows(byte[] data, int offset, int dataEnd) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }

        if (dataEnd - offset <= 0) {
            throw new ArgumentOutOfRangeException("data", "Expected nonzero length. The combination of dataEnd and offset gives negative length value.");
        }

        if (offset >= data.length || offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "Expected offset inside the data.");
        }

        if (dataEnd > data.length) {
            throw new ArgumentOutOfRangeException("dataEnd", "Data end is the last non-inclusive ending byte. Expected maximal value equal to data.Length.");
        }

        CancellationToken token = Cancellation.getCurrentToken();
        // Bytes of this call not yet handed to an encoder. It tells whether reaching dataEnd
        // leaves an unencoded tail.
        int remainingCount = dataEnd - offset;
        while ((dataEnd - offset) > 0) {
            if (token.isCancellationRequested()) {
                throw new OperationInterruptedException2("The operation has been interrupted");
            }

            if ((!this.runStartSet)) {
                this.runStart = offset;
                this.runStartSet = true;
            }

            // The first byte of a row or span is only stored as lastByte. The inner loop compares
            // each later byte against its predecessor.
            if ((!this.byteReady)) {
                this.lastByte = data[offset++];
                this.byteReady = true;
                this.rowPos++;
            }

            // Bounds the scan by both the row end and this call's input, so no run crosses a row
            // boundary.
            int blockEnd = MathUtils.min(dataEnd - offset, this.rowWidth - this.rowPos);
            for (int i = 0; i < blockEnd; i++) {
                byte currentByte = data[offset++];
                if (this.lastByte == currentByte) {
                    this.repeatCount++;
                    // With A B C C C, the third C emits A B C as a literal (runStart through
                    // offset-3). runStart then moves to the second C, and the run continues from
                    // there.
                    if (this.repeatCount >= 2) {
                        if (this.runState == RUN_LITERAL) {
                            remainingCount -= offset - this.runStart - 2;
                            this.pendingLength += RleEncoder.this.encodeLiteral(data, this.runStart, offset - 3);
                            this.runStart = offset - 2;
                        }

                        this.runState = RUN_REPEATED;
                    }
                } else {
                    this.repeatCount = 0;
                    // A differing byte closes the run. The run covers runStart through offset-2
                    // with byte data[offset-2], and the new span begins at the differing byte.
                    if (this.runState == RUN_REPEATED) {
                        remainingCount -= offset - this.runStart - 1;
                        this.pendingLength += RleEncoder.this.encodeRun(data[offset - 2], offset - this.runStart - 1);
                        this.runStart = offset - 1;
                        this.runState = RUN_NONE;
                    } else {
                        this.runState = RUN_LITERAL;
                    }
                }

                this.lastByte = currentByte;
            }

            this.rowPos += blockEnd;
            // Emits the open span when the row is complete, or when this call's input is used up
            // with bytes still unencoded.
            if (this.rowPos == this.rowWidth || (offset == dataEnd && remainingCount > 0)) {
                if ((this.runState == RUN_NONE) || (this.runState == RUN_LITERAL)) {
                    this.pendingLength += RleEncoder.this.encodeLiteral(data, this.runStart, offset - 1);
                } else {
                    this.pendingLength += RleEncoder.this.encodeRun(data[offset - 1], offset - this.runStart);
                }

                this.runState = RUN_NONE;
                remainingCount -= offset - this.runStart;
                this.runStartSet = false;
                // A partial row flushed at the end of the input keeps rowPos and byteReady, so the
                // next call continues the same row.
                if (this.rowPos == this.rowWidth) {
                    this.rowPos = 0;
                    this.lastRunPos = -1;
                    this.repeatCount = 0;
                    this.byteReady = false;
                    // Store the encoded length of the finished row in the RLE table.
                    if (this.wideEntries) {
                        BigEndianConverter.writeInt32(this.pendingLength, this.rleCache, this.rleCachePos);
                    } else {
                        BigEndianConverter.writeInt16((short)this.pendingLength, this.rleCache, this.rleCachePos);
                    }

                    this.rleCachePos += this.bytesPerEntry;
                    this.remainingRows--;
                    this.pendingLength = 0;
                    // The table cache is passed on when it is full or after the last row.
                    if ((this.rleCachePos == this.rleCacheLength) || this.remainingRows == 0) {
                        this.rleProcessor.processBuffer(this.rleCache, this.rleCachePos);
                        this.rleCachePos = 0;
                    }

                    this.rowCount++;
                    // The data cache is passed on every rowsPerFlush rows and after the last row.
                    // Blocks from earlier rows are then no longer extended, because lastRunPos was
                    // reset at the row end.
                    if (this.rowCount == this.rowsPerFlush || this.remainingRows == 0) {
                        this.rowCount = 0;
                        this.dataProcessor.processBuffer(this.dataCache, this.dataCachePos);
                        this.dataCachePos = 0;
                    }
                }
            }
        }
    }

    /**
     * If the previous block is a run of the same byte, its count is extended to at most 128 before
     * new pairs are added. For example, a stored run of 100 plus a length of 50 becomes 126
     * stored, with 24 still to write. A stored run is only extended while its count is below 127.
     */
    private int encodeRun(byte value, int length) {
        int writtenBytesCount = 0;
        // Extend the previous run when it repeats the same byte.
        if ((RleEncoder.this.lastRunPos >= 0) && (RleEncoder.this.dataCache[RleEncoder.this.lastRunPos + 1] == value)) {
            int oldRun = (~RleEncoder.this.dataCache[RleEncoder.this.lastRunPos]) & 0xFF;
            if (oldRun < 127) {
                int run = MathUtils.min(oldRun + length, 126);
                length -= run - oldRun;
                RleEncoder.this.dataCache[RleEncoder.this.lastRunPos] = (byte)~run;
            }
        }

        // Pairs needed at up to 128 repeats each. For example, a length of 300 needs 3 pairs (128,
        // 128 and 44), which is 6 bytes.
        int pairs = (length + 127) / 128;
        int bytesToWrite = pairs * 2;
        // The first batch is limited to the space left in the cache. The rest is written after a
        // flush, from position 0.
        int freeSpace = MathUtils.min(RleEncoder.this.dataCache.length - RleEncoder.this.dataCachePos, bytesToWrite);
        while (length > 0) {
            // An odd amount of free space leaves its last byte unused.
            int availablePairs = (freeSpace / 2);
            for (int i = 0; i < availablePairs; i++) {
                int run = MathUtils.min(128, length);
                RleEncoder.this.lastRunPos = RleEncoder.this.dataCachePos;
                // For 128 repeats the control byte is -127, and for 2 repeats it is -1.
                RleEncoder.this.dataCache[RleEncoder.this.dataCachePos++] = (byte)(-(run - 1));
                RleEncoder.this.dataCache[RleEncoder.this.dataCachePos++] = value;
                length -= run;
            }

            int bytesWritten = availablePairs * 2;
            writtenBytesCount += bytesWritten;
            if (length > 0) {
                bytesToWrite -= bytesWritten;
                RleEncoder.this.dataProcessor.processBuffer(RleEncoder.this.dataCache, RleEncoder.this.dataCachePos);
                RleEncoder.this.dataCachePos = 0;
                // After a flush, the cache holds no block that could be extended.
                RleEncoder.this.lastRunPos = -1;
                freeSpace = MathUtils.min(RleEncoder.this.dataCache.length, bytesToWrite);
            }
        }

        return writtenBytesCount;
    }

    /**
     * Writes data[start..end] inclusive as literal blocks. It returns the bytes added to the
     * cache, which encodeRows adds to the row's encoded length.
     */
    private int encodeLiteral(byte[] data, int start, int end) {
        int writtenBytesCount = 0;
        int length = end - start + 1;
        // Append to the previous literal block while it has room.
        if ((RleEncoder.this.lastRunPos >= 0) && ((RleEncoder.this.dataCache[RleEncoder.this.lastRunPos] & 0xFF) < 127)) {
            int oldLength = RleEncoder.this.dataCache[RleEncoder.this.lastRunPos] & 0xFF;
            int freeSpace = RleEncoder.this.dataCache.length - RleEncoder.this.dataCachePos;
            int newLength = MathUtils.min(oldLength + length, 127);
            int bytesToWrite = newLength - oldLength;
            // If the new bytes do not fit, everything before the open block is passed on. The
            // block then moves to the cache start so it can keep growing.
            if (freeSpace < bytesToWrite) {
                RleEncoder.this.dataProcessor.processBuffer(RleEncoder.this.dataCache, RleEncoder.this.lastRunPos);
                // oldLength + 2 is the control byte plus its oldLength + 1 data bytes.
                System.arraycopy(RleEncoder.this.dataCache, RleEncoder.this.lastRunPos, RleEncoder.this.dataCache, 0, oldLength + 1 + 1);
                RleEncoder.this.dataCachePos = oldLength + 1 + 1;
                RleEncoder.this.lastRunPos = 0;
            }

            for (int i = 0; i < bytesToWrite; i++) {
                RleEncoder.this.dataCache[RleEncoder.this.dataCachePos++] = data[start++];
            }

            writtenBytesCount += bytesToWrite;
            RleEncoder.this.dataCache[RleEncoder.this.lastRunPos] = (byte)newLength;
            // Bytes that the 127 cap kept out of the merged block are written as new blocks below.
            length = end - start + 1;
        }

        while (length > 0) {
            int chunkLength = MathUtils.min(128, length);
            // A chunk is written only when it fits whole with its control byte. Otherwise the
            // cache is passed on and emptied, and the same chunk is tried again.
            if ((chunkLength + 1) <= (RleEncoder.this.dataCache.length - RleEncoder.this.dataCachePos)) {
                RleEncoder.this.lastRunPos = RleEncoder.this.dataCachePos;
                RleEncoder.this.dataCache[RleEncoder.this.dataCachePos++] = (byte)(chunkLength - 1);
                for (int i = 0; i < chunkLength; i++) {
                    RleEncoder.this.dataCache[RleEncoder.this.dataCachePos++] = data[start++];
                }

                length -= chunkLength;
                writtenBytesCount += (chunkLength + 1);
            } else {
                RleEncoder.this.dataProcessor.processBuffer(RleEncoder.this.dataCache, RleEncoder.this.dataCachePos);
                RleEncoder.this.dataCachePos = 0;
                RleEncoder.this.lastRunPos = -1;
            }
        }

        return writtenBytesCount;
    }
}
