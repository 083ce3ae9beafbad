/*
 * Compresses fixed-width rows into a byte cache with a PackBits-style scheme. A header of 0..0x7F
 * is followed by header + 1 literal bytes, and a header of -(n - 1) by one byte repeated n times.
 * encode splits each row into literal and run segments, even across calls, and encodeLiteral and
 * encodeRun write them, flushing the cache to dataProcessor whenever it fills. At each row end,
 * the row's encoded size goes into rleTable as a 2- or 4-byte entry. The table goes to
 * rleProcessor when full or after the last row, and the cache goes to dataProcessor every
 * rowsPerBlock rows or after the last row.
 */
package com.belvovio.metadata.internal.c.a.i.internal.compression;

import com.belvovio.metadata.internal.streams2.Report;
import com.belvovio.metadata.internal.c.a.i.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.c.a.i.coreexceptions.compressors.CompressorException;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.pixels.BitConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.memory.ArrayAllocator;
import com.belvovio.metadata.internal.c.a.i.multithreading.CancellationToken;
import com.belvovio.metadata.internal.c.a.i.multithreading.CancellationTokenProvider;

public class RleEncoder {
    private final byte[] cache;
    private final int rowWidth;
    private final int rowsPerBlock;
    private final Report dataProcessor;
    private final Report rleProcessor;
    private final byte[] rleTable;
    private final int rleTableLimit;
    /**
     * Cache index of the most recent header, or -1. encodeRun and encodeLiteral use it to extend
     * that block instead of opening a new one, so it is cleared at each row end and whenever the
     * cache is flushed.
     */
    private int lastHeader = -1;
    private int cachePos;
    private final boolean use32BitCounts;
    private final int bytesPerEntry;
    private byte lastByte;
    /**
     * Count of consecutive equal byte pairs; 2 means the last three bytes are equal.
     */
    private int sameCount;
    private boolean hasLast;
    private boolean rowStarted;
    /**
     * 0 means no segment kind yet, 1 a literal and 2 a run.
     */
    private int repeatState = 0;
    private int rowPos;
    private int rowsInBlock;
    /**
     * Start, in the current data array, of the segment not yet encoded.
     */
    private int rowStart;
    /**
     * Encoded bytes written so far for the current row, stored in the table when the row
     * completes.
     */
    private int rowOutput;
    private int tablePos;
    private int rowsRemaining;

    public RleEncoder(long dataCacheSize, int rowWidth, int rowsPerBlock, int maxRowCount, Report dataBufferProcessor, Report rleBufferProcessor, boolean use32BitCounts){
        if (dataCacheSize <= 0){
            throw new ArgumentOutOfRangeException("dataCacheSize", "Incorrect data cache size specified. Expected positive number.");
        }
        if (rowWidth <= 0){
            throw new ArgumentOutOfRangeException("rowWidth", "Incorrect row width specified. Expected positive number.");
        }
        if (dataBufferProcessor == null){
            throw new ArgumentNullException("dataBufferProcessor");
        }
        if (rleBufferProcessor == null){
            throw new ArgumentNullException("rleBufferProcessor");
        }
        this.use32BitCounts = use32BitCounts;
        if (use32BitCounts){
            bytesPerEntry = 4;
        }else{
            bytesPerEntry = 2;
        }

        this.rowsPerBlock = rowsPerBlock;
        this.dataProcessor = dataBufferProcessor;
        this.rleProcessor = rleBufferProcessor;
        this.rowWidth = rowWidth;
        rowsRemaining = maxRowCount;

        cache = (byte[]) ArrayAllocator.getAllocator(0).allocate(byte.class, dataCacheSize);
        // Room for at least one literal block (header plus up to 128 bytes), or for a whole row
        // plus its header when rows are shorter.
        int minDataCacheSize = MathHelper.min(129, rowWidth + 1);
        if (cache.length < minDataCacheSize){
            throw new CompressorException("Cannot continue execution. The buffer allocated for data cache is too small to continue.");
        }

        // Each row will store the count of bytes in rle-encoded format.
        rleTable = (byte[]) ArrayAllocator.getAllocator(0).allocate(byte.class, (long)maxRowCount * bytesPerEntry);
        // Rounded down to an even size; once tablePos reaches it, the filled table is handed to
        // rleProcessor and refilled from the start.
        rleTableLimit = (rleTable.length / 2) * 2;

        if (rleTableLimit == 0){
            throw new CompressorException("Cannot continue execution. The buffer allocated for rle table cache is too small to continue.");
        }
    }

    public Report getDataProcessor(){
        return dataProcessor;
    }

    public Report getRleProcessor(){
        return rleProcessor;
    }

    /**
     * Allows two output bytes per input byte; e.g. width 100 and 10 rows give 2000.
     */
    public static int estimateSize(int rowWidth, int rowCount){
        return 2 * rowWidth * rowCount;
    }

    public void encode(byte[] data, int offset, int dataEndOffset){
        int count;
        int current;

        if (data == null){
            throw new ArgumentNullException("data");
        }
        if ((dataEndOffset - offset) <= 0){
            throw new ArgumentOutOfRangeException("data", "Expected nonzero length. The combination of dataEnd and offset gives negative length value.");
        }
        if (offset >= data.length || offset < 0){
            throw new ArgumentOutOfRangeException("offset", "Expected offset inside the data.");
        }
        if (dataEndOffset > data.length){
            throw new ArgumentOutOfRangeException("dataEnd", "Data end is the last non-inclusive ending byte. Expected maximal value equal to data.Length.");
        }

        CancellationToken ct = CancellationTokenProvider.current();
        // Bytes of this call not yet encoded; a positive value at the end of the data means a
        // partial row still has an open segment to write.
        int maxRowLen = dataEndOffset - offset;
        while ((dataEndOffset - offset) > 0){
            if (ct.isCancelled()){
                throw new OperationInterruptedException("The operation has been interrupted");
            }

            if (!this.rowStarted){
                rowStart = offset;
                rowStarted = true;
            }

            // The first byte of a row is only remembered; comparisons start with the second byte.
            if (!this.hasLast){
                lastByte = data[offset++];
                hasLast = true;
                rowPos++;
            }

            // Consumes at most the rest of the current row, so one pass never crosses a row
            // boundary.
            count = MathHelper.min(dataEndOffset - offset, rowWidth - rowPos);
            for (int i = 0; i < count; i++) {
                current = data[offset++];

                if (lastByte == current){
                    sameCount++;
                    if (sameCount >= 2){
                        if (repeatState == 1){
                            // forced encoding
                            int written = encodeLiteral(data, rowStart, offset - 3);
                            rowOutput += written;
                            maxRowLen -= offset - rowStart - 2;
                            rowStart = offset -2;
                        }

                        // A row that begins with three equal bytes enters a run directly, since no
                        // literal is open.
                        repeatState = 2;
                    }
                }else{
                    sameCount = 0;
                    if (repeatState == 2){
                        // The run covers rowStart through offset - 2, and the byte that broke it
                        // starts the next segment.
                        int written = encodeRun(data[offset - 2], offset - rowStart - 1);
                        rowOutput += written;
                        maxRowLen -= offset - rowStart - 1;
                        rowStart = offset - 1;
                        repeatState = 0;
                    }else{
                        repeatState = 1;
                    }
                }

                lastByte = (byte)current;
            }

            rowPos += count;
            // A segment is closed at the row end or at the end of this call's data, so the next
            // call opens a new segment in its own array. Only a completed row records its size and
            // can trigger flushes.
            if (rowPos == rowWidth || (offset == dataEndOffset && maxRowLen > 0)){
                if (repeatState == 0 || repeatState == 1){
                    count = encodeLiteral(data, rowStart, offset - 1);
                }else{
                    count = encodeRun(data[offset - 1], offset - rowStart);
                }

                repeatState = 0;
                maxRowLen -= offset - rowStart;
                rowOutput += count;
                rowStarted = false;

                if (rowPos == rowWidth){
                    this.hasLast = false;
                    sameCount = 0;
                    lastHeader = -1;
                    rowPos = 0;

                    if (use32BitCounts){
                        BitConverter.writeInt(rowOutput, rleTable, tablePos);
                    }else{
                        BitConverter.writeShort((short)rowOutput, rleTable, tablePos);
                    }

                    tablePos += bytesPerEntry;
                    rowsRemaining--;
                    rowOutput = 0;

                    // The last row flushes both table and cache even when neither is full.
                    if (tablePos == rleTableLimit || rowsRemaining == 0){
                        rleProcessor.processBuffer(rleTable, tablePos);
                        tablePos = 0;
                    }

                    rowsInBlock++;
                    if (rowsInBlock == rowsPerBlock || rowsRemaining == 0){
                        rowsInBlock = 0;
                        dataProcessor.processBuffer(cache, cachePos);
                        cachePos = 0;
                    }
                }
            }
        }
    }

    private int encodeRun(byte b, int count){
        // A run header for t repeats is -(t - 1), whose inverse gives t - 2, while literal headers
        // 0..0x7F invert to 0x80 or more, so only runs merge. The header ~toWrite equals
        // -((toWrite + 2) - 1), so the merged block holds toWrite + 2 repeats, at most 128.
        // Example: a run of 5 (last 3) plus 4 more gives toWrite 7, i.e. 9 repeats.
        if (lastHeader >= 0 && cache[lastHeader + 1] == b){
            int last = ~(cache[lastHeader] & 0xFF) & 0xFF;
            if (last < 0x7F){
                int toWrite = MathHelper.min(last + count, 0x7E);
                count -= (toWrite - last);
                cache[lastHeader] = (byte)~toWrite;
            }
        }

        // Each block of up to 128 repeats takes two bytes; e.g. 300 repeats need 6 bytes as blocks
        // of 128, 128 and 44.
        int bytesNeeded = (count + 0x7F) / 0x80 * 2;
        int written = 0;
        int i = MathHelper.min(cache.length - cachePos, bytesNeeded);

        while (count > 0){
            int toWrite = i / 2;
            for (int j = 0; j < toWrite; j++) {
                int t = MathHelper.min(0x80, count);
                lastHeader = cachePos;
                cache[cachePos++] = (byte)-(t - 1);
                cache[cachePos++] = b;
                count -= t;
            }

            toWrite *= 2;
            written += toWrite;

            // The cache could not hold every block, so it is flushed and the rest continues.
            // written counts only bytes added here, not repeats merged into an earlier header.
            if (count > 0){
                bytesNeeded -= toWrite;
                dataProcessor.processBuffer(cache, cachePos);
                cachePos = 0;
                lastHeader = -1;
                i = MathHelper.min(cache.length, bytesNeeded);
            }
        }
        return written;
    }

    private int encodeLiteral(byte[] data, int offset, int end){
        int written = 0;
        int count = end - offset + 1;

        // An open literal whose header is below 0x7F is extended first; header 2 (3 bytes) plus 4
        // new bytes becomes header 6 (7 bytes).
        if (lastHeader >= 0 && (cache[lastHeader] & 0xFF) < 0x7F){
            int lhv = cache[lastHeader] & 0xFF;
            int i = cache.length - cachePos;
            int toWrite = MathHelper.min(lhv + count, 0x7F);
            int headToWrite = toWrite - lhv;
            // If there is too little room, the cache up to the open literal is flushed, and the
            // literal (header plus lhv + 1 bytes) moves to the cache start so it can keep growing.
            if (i < headToWrite){
                dataProcessor.processBuffer(cache, lastHeader);
                System.arraycopy(cache, lastHeader, cache, 0, lhv + 1 + 1);
                cachePos = lhv + 1 + 1;
                lastHeader = 0;
            }

            for (i = 0; i < headToWrite; i++) {
                cache[cachePos++] = data[offset++];
            }
            written += headToWrite;
            cache[lastHeader] = (byte)toWrite;
            count = end - offset + 1;
        }

        while (count > 0){
            int toWrite = MathHelper.min(0x80, count);
            // A block is written only into free space big enough for its header and data;
            // otherwise the cache is flushed and the block retried.
            if (toWrite + 1 <= cache.length - cachePos){
                lastHeader = cachePos;
                cache[cachePos++] = (byte)(toWrite - 1);
                for (int i = 0; i < toWrite; i++) {
                    cache[cachePos++] = data[offset++];
                }
                count -= toWrite;
                written += toWrite + 1;
            }else{
                dataProcessor.processBuffer(cache, cachePos);
                cachePos = 0;
                lastHeader = -1;
            }
        }
        return written;
    }
}
