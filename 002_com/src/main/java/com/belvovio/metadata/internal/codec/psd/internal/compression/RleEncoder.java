/*
 * Compresses rows of bytes into PackBits-style packets, taking input in chunks of any size and
 * keeping row and run state between write calls. Each row of rowWidth bytes becomes literal
 * packets (header 0 to 127, then header + 1 bytes) and repeat packets (header minus count plus
 * one, then the value), appended to dataCache and merged with the previous packet of the same kind
 * where the header allows. When a row ends its encoded size goes into rleTable as a 16- or 32-bit
 * value. rleTable goes to rleBufferProcessor when full or after the last row; dataCache goes to
 * dataBufferProcessor every rowsPerFlush rows, after the last row or whenever a packet does not
 * fit.
 */
package com.belvovio.metadata.internal.codec.psd.internal.compression;

import com.belvovio.metadata.internal.psd.core.BufferSink;
import com.belvovio.metadata.internal.codec.imaging.psd.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.codec.imaging.psd.coreexceptions.compressors.CorruptDataException;
import com.belvovio.metadata.internal.codec.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.codec.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ArrayWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.ArrayAllocator;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.codec.imaging.psd.multithreading.Cancellation;
import com.belvovio.metadata.internal.codec.imaging.psd.multithreading.CancellationToken;

/// <summary>
/// Encoder for compressing an image stream with rle.
/// Long rows of the same value will be split accordingly (see <see cref="rowWidth"/>), data flushed at rowPerFlush row intervals.
/// </summary>
public class RleEncoder {
    private final int bytesPerValue;

    /**
     * Encoded packets waiting to be sent; cacheFill counts its valid bytes.
     */
    private final byte[] dataCache;
    /**
     * Encoded size of each row, bytesPerValue bytes per row, filled up to rleFill.
     */
    private final byte[] rleTable;

    private final int rowsPerFlush;
    private final int rowWidth;
    private final boolean wide;

    private final BufferSink dataBufferProcessor;
    private final BufferSink rleBufferProcessor;


    private int cacheFill;

    /**
     * Cache index of the newest packet's header, or -1 when no packet may be extended (row start
     * or after a flush).
     */
    private int lastRunStart = -1;
    private byte prevByte;
    /**
     * Extra repeats of prevByte seen in a row: 1 means two equal bytes, 2 means three.
     */
    private int sameCount;
    private boolean hasPrev;
    private boolean runStarted;

    /**
     * 0 for no kind yet, 1 for a literal, 2 for a repeat, describing the segment that starts at
     * runStart.
     */
    private int runState = 0;
    /**
     * Index in the current data array where the segment not yet encoded begins.
     */
    private int runStart;
    /**
     * Bytes of the current row consumed so far.
     */
    private int rowPos;
    /**
     * Encoded bytes produced for the current row, stored in rleTable when it ends.
     */
    private int rowLength;

    /**
     * Rows still to finish; reaching 0 forces both final flushes.
     */
    private int rowsRemaining;
    /**
     * Rows finished since dataCache was last sent on a row count.
     */
    private int rowsDone;

    private int rleFill;
    /**
     * Length of rleTable rounded down to even; rleFill reaching it triggers a flush.
     */
    private final int rleTableEnd;

    private static boolean useManagedArrays = false;

    public RleEncoder(long dataCacheSize, int rowWidth, int rowsPerFlush, int totalRows, BufferSink dataBufferProcessor, BufferSink rleBufferProcessor, boolean writeWideWords) {
        if (dataCacheSize <= 0) {
            throw new ArgumentException("dataCacheSize", "Incorrect data cache size specified. Expected positive number.");
        }

        if (rowWidth <= 0) {
            throw new ArgumentException("rowWidth", "Incorrect row width specified. Expected positive number.");
        }

        if (dataBufferProcessor == null) {
            throw new ArgumentNullException("dataBufferProcessor");
        }

        if (rleBufferProcessor == null) {
            throw new ArgumentNullException("rleBufferProcessor");
        }

        wide = writeWideWords;
        bytesPerValue = wide ? 4 : 2;
        this.rowsPerFlush = rowsPerFlush;

        this.dataBufferProcessor = dataBufferProcessor;
        this.rleBufferProcessor = rleBufferProcessor;

        this.rowWidth = rowWidth;
        rowsRemaining = totalRows;
        if (useManagedArrays) {
            dataCache = new byte[(int)dataCacheSize];
            rleTable = new byte[totalRows * bytesPerValue];
            rleTableEnd = rleTable.length;
        } else {
            dataCache = (byte[])ArrayAllocator.getInstance(0).allocate(byte.class, dataCacheSize);
            // The cache must hold one full literal packet, a header plus 128 bytes or plus the row
            // width if smaller, so that a packet always fits after a flush.
            int cacheSize = MathUtil.min(129, rowWidth + 1);
            if (dataCache.length < cacheSize) {
                throw new CorruptDataException("Cannot continue execution. The buffer allocated for data cache is too small to continue.");
            }

            rleTable = (byte[])ArrayAllocator.getInstance(0).allocate(byte.class, (long)totalRows * bytesPerValue);
            rleTableEnd = rleTable.length / 2 * 2;
            // An empty table is rejected.
            if (rleTableEnd == 0) {
                throw new CorruptDataException("Cannot continue execution. The buffer allocated for rle table cache is too small to continue.");
            }
        }
    }

    /**
     * Gets the data buffer processor.
     * @return Data buffer processor.
     */
    public BufferSink getDataBufferProcessor() {
        return dataBufferProcessor;
    }

    /**
     * Gets the rle buffer processor.
     * @return Rle buffer processor.
     */
    public BufferSink getRleBufferProcessor() {
        return rleBufferProcessor;
    }

    /**
     * Returns the potentially maximal possible rle stream size for given row width and total rows.
     * @param rowWidth Row width, should be the same as the one being passed into the rle compressor constructor.
     * @param totalRows Total number of rows the image has.
     * @return  Maximal rle stream size in bytes.
     */
    public static int maxRleSize(int rowWidth, int totalRows) {
        // Example: width 100 and 10 rows give 2000 bytes; the product is computed in int.
        return 2 * rowWidth * totalRows;
    }

    /**
     * Encodes a range of bytes with rle.
     * @param data An array of bytes to encode.
     * @param offset The zero-based byte offset in <b>data</b> at which to begin encoding.
     * @param count The non-inclusive end index of the bytes to encode in <b>data</b>.
     */
    public void write(byte[] data, int offset, int count) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }

        // count is an exclusive end index, so it must exceed offset.
        if (count - offset <= 0) {
            throw new ArgumentException("data", "Expected nonzero length. The combination of dataEnd and offset gives negative length value.");
        }

        if (offset >= data.length || offset < 0) {
            throw new ArgumentException("offset", "Expected offset inside the data.");
        }

        if (count > data.length) {
            throw new ArgumentException("dataEnd", "Data end is the last non-inclusive ending byte. Expected maximal value equal to data.Length.");
        }

        int dataEnd = count;
        int dataStart = offset;

        int toEncode;

        CancellationToken ct = Cancellation.getCurrentToken();

        // Bytes of this call not yet emitted; while any remain, a chunk ending mid-row still
        // flushes its open segment.
        toEncode = dataEnd - dataStart;
        while (dataEnd - dataStart > 0) {
            if (ct.isInterruptionRequested()) {
                throw new OperationInterruptedException("The operation has been interrupted");
            }

            // runStart indexes the current data array, so a segment always begins within this
            // call.
            if (!runStarted) {
                runStart = dataStart;
                runStarted = true;
            }

            // The first byte of a row only seeds prevByte; comparisons start with the second.
            if (!hasPrev) {
                prevByte = data[dataStart++];
                hasPrev = true;
                rowPos++;
            }

            // Reads no further than the end of the chunk or the end of the row.
            int toRead = MathUtil.min(dataEnd - dataStart, rowWidth - rowPos);
            for (int i = 0; i < toRead; i++) {
                byte c = data[dataStart++];

                if (prevByte == c) {
                    sameCount++;

                    // Three equal bytes in a row start a repeat.
                    if (sameCount >= 2) {
                        if (runState == 1) {
                            // A literal is emitted up to dataStart - 3 and the repeat starts at
                            // dataStart - 2, e.g. a b c c c from index 0 emits literal a b c and
                            // starts a repeat at index 3.
                            int encoded = encodeLiteral(data, runStart, dataStart - 3);
                            rowLength += encoded;

                            toEncode -= dataStart - runStart - 2;

                            runStart = dataStart - 2;
                        }

                        runState = 2;
                    }
                } else {
                    sameCount = 0;

                    if (runState == 2) {
                        // A different byte ends the repeat covering runStart to dataStart - 2, and
                        // the new byte begins the next segment.
                        int encoded = encodeRun(data[dataStart - 2], dataStart - runStart - 1);
                        rowLength += encoded;

                        toEncode -= dataStart - runStart - 1;

                        runStart = dataStart - 1;
                        runState = 0;
                    } else {
                        // Otherwise the segment becomes or stays a literal.
                        runState = 1;
                    }
                }

                prevByte = c;
            }

            rowPos += toRead;
            // At the row end, or when this chunk runs out with bytes still unencoded, the open
            // segment is emitted, because runStart cannot point into a later array.
            if (rowPos == rowWidth || (dataStart == dataEnd && toEncode > 0)) {
                int encoded;
                if (runState == 0 || runState == 1) {
                    encoded = encodeLiteral(data, runStart, dataStart - 1);
                } else {
                    encoded = encodeRun(data[dataStart - 1], dataStart - runStart);
                }

                runState = 0;

                toEncode -= dataStart - runStart;
                rowLength += encoded;
                runStarted = false;

                // Row finished: per-row state is cleared and lastRunStart set to -1, so no packet
                // spans two rows.
                if (rowPos == rowWidth) {
                    sameCount = 0;
                    lastRunStart = -1;
                    hasPrev = false;
                    rowPos = 0;

                    if (wide) {
                        // rowLength counts header and data bytes; in 16-bit mode it is cut to a
                        // short.
                        ArrayWriter.writeInt32(rowLength, rleTable, rleFill);
                    } else {
                        ArrayWriter.writeInt16((short)rowLength, rleTable, rleFill);
                    }
                    rleFill += bytesPerValue;

                    rowLength = 0;

                    rowsRemaining--;

                    if (rleFill == rleTableEnd || rowsRemaining == 0) {
                        rleBufferProcessor.processBuffer(rleTable, rleFill);
                        rleFill = 0;
                    }

                    rowsDone++;

                    // Cached data is sent every rowsPerFlush rows and after the last row.
                    if (rowsDone == rowsPerFlush || rowsRemaining == 0) {
                        rowsDone = 0;
                        dataBufferProcessor.processBuffer(dataCache, cacheFill);
                        cacheFill = 0;
                    }
                }
            }
        }
    }

    /**
     * Writes count copies of value as packets of up to 128 repeats and returns the cache bytes
     * added; growing the previous packet adds none.
     */
    private int encodeRun(byte value, int count) {
        // Extend the previous repeat run when it repeats the same value.
        if (lastRunStart >= 0 && dataCache[lastRunStart + 1] == value) {
            // ~header gives the previous packet's repeat count minus 2, while literal headers 0 to
            // 127 give 128 or more and fail the check, so only repeat packets grow. Example: a
            // repeat of 3 (header 0xFE) gives 1; 5 more make canRepeat 6 and header 0xF9, a repeat
            // of 8.
            int available = ~(dataCache[lastRunStart] & 0xFF) & 0xFF;
            if (available < 0x7F) {
                // 0x7E caps the merged packet at 128 repeats.
                int canRepeat = MathUtil.min(available + count, 0x7E);
                count -= canRepeat - available;
                dataCache[lastRunStart] = (byte)~canRepeat;
            }
        }

        int written = 0;
        // Two bytes per packet, e.g. 300 repeats need 3 packets (128, 128, 44) and 6 bytes.
        int needCache = (count + 127) / 128 * 2;
        int cacheAvailable = MathUtil.min(dataCache.length - cacheFill, needCache);
        while (count > 0) {
            // Writes as many packets as fit now; the rest follow after a flush.
            int flushCount = cacheAvailable / 2;
            for (int i = 0; i < flushCount; i++) {
                int repeat = MathUtil.min(128, count);

                lastRunStart = cacheFill;
                dataCache[cacheFill++] = (byte)(-(repeat - 1));
                dataCache[cacheFill++] = value;

                count -= repeat;
            }

            written += flushCount * 2;

            if (count > 0) {
                needCache -= flushCount * 2;
                // Cache full: it is sent, and the last packet can no longer grow because it has
                // left the cache.
                dataBufferProcessor.processBuffer(dataCache, cacheFill);
                cacheFill = 0;
                lastRunStart = -1;
                cacheAvailable = MathUtil.min(dataCache.length, needCache);
            }
        }

        return written;
    }

    /**
     * Copies data[from] through data[to] inclusive as literal packets, first topping up the
     * previous literal packet, and returns the cache bytes added.
     */
    private int encodeLiteral(byte[] data, int from, int to) {
        int remaining;

        int written = 0;
        remaining = to - from + 1;

        // Append to the previous literal run while it has room.
        if (lastRunStart >= 0 && (dataCache[lastRunStart] & 0xFF) < 0x7F) {
            int start = dataCache[lastRunStart] & 0xFF;

            int available = dataCache.length - cacheFill;
            // Example: a 100-byte packet (header 99) with 50 bytes to add takes 28 and reaches
            // header 127.
            int copying = MathUtil.min(start + remaining, 0x7F) - start;

            // Without room, everything before the open packet is sent and the packet, header plus
            // start + 1 bytes, moves to the cache start so it can still grow; lastRunStart always
            // marks the newest packet, so nothing follows it.
            if (available < copying) {
                dataBufferProcessor.processBuffer(dataCache, lastRunStart);
                System.arraycopy(dataCache, lastRunStart, dataCache, 0, start + 1 + 1);
                cacheFill = start + 2;
                lastRunStart = 0;
            }

            for (int i = 0; i < copying; i++) {
                dataCache[cacheFill++] = data[from++];
            }

            written += copying;

            dataCache[lastRunStart] = (byte)(start + copying);
            remaining = to - from + 1;
        }

        while (remaining > 0) {
            // New packets hold up to 128 bytes.
            int copying = MathUtil.min(0x7F + 1, remaining);

            if (copying + 1 <= dataCache.length - cacheFill) {
                lastRunStart = cacheFill;
                dataCache[cacheFill++] = (byte)(copying - 1);

                for (int i = 0; i < copying; i++) {
                    dataCache[cacheFill++] = data[from++];
                }

                remaining -= copying;
                written += copying + 1;
            } else {
                // No room for the packet: the cache is sent and no packet may be extended
                // afterwards; the constructor's minimum cache size lets the packet fit on the next
                // pass.
                dataBufferProcessor.processBuffer(dataCache, cacheFill);
                cacheFill = 0;
                lastRunStart = -1;
            }
        }

        return written;
    }
}
