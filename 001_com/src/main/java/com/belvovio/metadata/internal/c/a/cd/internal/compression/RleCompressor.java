package com.belvovio.metadata.internal.c.a.cd.internal.compression;

import com.belvovio.metadata.internal.c.a.cd.IBufferProcessor;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.compressors.RleCompressorException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.ByteArrayFactory;

/**
 * Run length encoding compressor.
 */
public class RleCompressor {
    /**
     * Maximal size of literal block.
     */
    private final static int LITERAL_BLOCK_SIZE = 128;
    /**
     * Data buffer.
     */
    private final byte[] dataCache;
    /**
     * Rle Table cache buffer.
     */
    private final byte[] rleTable;
    /**
     * Rle table buffer lenght.
     */
    private final int rleTableLength;
    /**
     * Rows by compression block.
     */
    private final int rowsPerBlock;
    /**
     * Rle table processor.
     */
    private final IBufferProcessor rleBufferProcessor;
    /**
     * Data processor.
     */
    private final IBufferProcessor dataBufferProcessor;
    /**
     * Width of single row
     */
    private final int rowWidth;

    /**
     * Encoder state lives in fields so a row may be split across several compress calls. While a
     * row is open, hasByte and currentByte keep the comparison going between calls. dataPos is the
     * write position in dataCache.
     */
    private int dataPos;
    /**
     * Offset in dataCache of the header of the newest cell, or -1 once that cell has been flushed
     * and can no longer be extended.
     */
    private int repeatStart = -1;
    private byte currentByte;
    private int repeatLength;
    private boolean hasByte;
    private boolean rowStarted;
    private int runState = RleRunType.unknown;
    private int rowPos;
    private int rowIndex;
    private int runStart;
    private int encodedCount;
    private int rleTablePos;
    private int remainingBlocks;

    /**
     * Creates new instance of {@link RleCompressor}
     *
     * @param dataCacheSize        Size of data cache.
     * @param rowWidth             Width of the row.
     * @param rowsPerBlock         Number of rows per block.
     * @param remainingBlocks      Number of blocks to process.
     * @param dataBufferProcessor  Data processor that transfers created data for further use.
     * @param rleBufferProcessor   Processor that transfers created rle tables for further use.
     * @throws ArgumentOutOfRangeException Width is incorrect (non positive).
     * @throws ArgumentNullException Processors are null.
     */
    public RleCompressor(
        long dataCacheSize,
        int rowWidth,
        int rowsPerBlock,
        int remainingBlocks,
        IBufferProcessor dataBufferProcessor,
        IBufferProcessor rleBufferProcessor) {
        if (rowWidth <= 0) {
            throw new ArgumentOutOfRangeException(
                "rowWidth",
                "Incorrect row width specified. Expected positive number."
            );
        }

        if (dataBufferProcessor == null) {
            throw new ArgumentNullException("dataBufferProcessor");
        }

        if (rleBufferProcessor == null) {
            throw new ArgumentNullException("rleBufferProcessor");
        }

        this.rowsPerBlock = rowsPerBlock;
        this.dataBufferProcessor = dataBufferProcessor;
        this.rleBufferProcessor = rleBufferProcessor;
        this.rowWidth = rowWidth;
        this.remainingBlocks = remainingBlocks;
        this.dataCache = ByteArrayFactory.create(dataCacheSize);
        // The cache must fit a header plus one whole row, or 129 bytes when rows are wider. For
        // example, width 50 needs 51 bytes and width 500 needs 129.
        final int minSize = MathUtils.min(LITERAL_BLOCK_SIZE + 1, rowWidth + 1);
        if (this.dataCache.length < minSize) {
            throw new RleCompressorException("Cannot continue execution. The buffer allocated for data cache is too small to continue.");
        }

        // One 16-bit entry per row, since remainingBlocks drops once per finished row. A value of
        // zero gives an empty table, which is rejected below.
        this.rleTable = ByteArrayFactory.create(remainingBlocks * 2);
        //align the rle table size at two bytes
        this.rleTableLength = (this.rleTable.length / 2) * 2;
        if (this.rleTableLength == 0) {
            throw new RleCompressorException("Cannot continue execution. The buffer allocated for rle table cache is too small to continue.");
        }
    }

    /**
     * Gets the data buffer processor.
     *
     * @return Data buffer processor.
     */
    public IBufferProcessor getDataBufferProcessor() {
        return this.dataBufferProcessor;
    }

    /**
     * Gets rle table buffer processor.
     *
     * @return Rle table buffer processor.
     */
    public IBufferProcessor getRleBufferProcessor() {
        return this.rleBufferProcessor;
    }

    /**
	 * Computes the size of the cache array in number of bytes.
	 * @param rowWidth Width of the row.
	 * @param rowCount Number of rows to compress at one time.
	 * @return Size of the cache array in bytes.
	 */
    public static int computeCacheSize(
		int rowWidth,
		int rowCount) {
        // Twice the raw size leaves room for the header bytes. Width 100 and 4 rows give 800. The
        // product is int and wraps for very large inputs.
        return 2 * rowWidth * rowCount;
	}

    /**
     * Implementation of the "PackBits" algorithm.
     * Stores the encoded size of each row in the rle table.
     *
     * @param data    Binary data buffer.
     * @param offset  Offset of the first byte of the input data.
     * @param dataEnd Ending offset of the input data.
     */
    public void compress(byte[] data, int offset, int dataEnd) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }
        if ((dataEnd - offset) <= 0) {
            throw new ArgumentOutOfRangeException(
                "data", 
                "Expected nonzero length. The combination of dataEnd and offset gives negative length value."
            );
        }

        if (offset >= data.length || offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "Expected offset inside the data.");
        }

        if (dataEnd > data.length) {
            throw new ArgumentOutOfRangeException(
                "dataEnd",
                "Data end is the last non-inclusive ending byte. Expected maximal value equal to data.Length."
            );
        }

        int remaining = dataEnd - offset;
        while (dataEnd - offset > 0) {
            if (!this.rowStarted) //Started the new row
            {
                this.runStart = offset;
                this.rowStarted = true;
            }

            // The first byte of a row only becomes the comparison reference. It is counted in
            // rowPos but not compared.
            if (!this.hasByte) {
                this.currentByte = data[offset++];
                this.hasByte = true;
                this.rowPos++;
            }

            // Stops at the end of the row or of the input, so no run crosses a row boundary and
            // encodedCount stays per row.
            final int wpos = MathUtils.min(dataEnd - offset, this.rowWidth - this.rowPos);
            for (int i = 0; i < wpos; i++) {
                byte byte_ = data[offset++];
                if ((this.currentByte & 0xFF) == (byte_ & 0xFF)) {
                    //Bytes are the same
                    this.repeatLength++;
                    if (this.repeatLength >= 2) {
                        //Repeat occurs (at least 3 bytes are the same)
                        if (this.runState == RleRunType.literal) {
                            // The literal ends at offset - 3 inclusive and the repeat begins at
                            // offset - 2. For A B C C C at 0..4, offset is 5, so 0..2 go out as a
                            // literal and 3..4 start the repeat.
                            final int c = this.emitLiteral(data, this.runStart, offset - 3);
                            this.encodedCount += c;
                            remaining -= (offset - this.runStart - 2);
                            this.runStart = offset - 2;
                        }
                        this.runState = RleRunType.replicate;
                    }
                } else {
                    //Bytes are different
                    this.repeatLength = 0;
                    if (this.runState == RleRunType.replicate) {
                        // The repeat covers runStart up to offset - 2, the byte before the
                        // differing one. The differing byte at offset - 1 starts the next run.
                        final int c = this.emitRepeat(data[offset - 2], offset - this.runStart - 1);
                        this.encodedCount += c;
                        remaining -= (offset - this.runStart - 1);
                        this.runStart = offset - 1;
                        this.runState = RleRunType.unknown;
                    } else {
                        this.runState = RleRunType.literal;
                    }
                }

                this.currentByte = byte_;
            }

            this.rowPos += wpos;
            // Also flushes at the end of the input, because runStart indexes into this call's
            // array and must not carry into the next call. encodedCount keeps adding up until the
            // row really ends.
            if (this.rowPos == this.rowWidth || (offset == dataEnd && remaining > 0)) {
                //A row of rectangle is determined or we done on some part of the data
                int c;
                if (this.runState == RleRunType.unknown || this.runState == RleRunType.literal) {
                    c = this.emitLiteral(data, this.runStart, offset - 1);
                } else {
                    c = this.emitRepeat(data[offset - 1], offset - this.runStart);
                }

                this.runState = RleRunType.unknown;
                remaining -= (offset - this.runStart);
                this.encodedCount += c;
                this.rowStarted = false;
                if (this.rowPos == this.rowWidth) {
                    //A row is determined
                    this.repeatLength = 0;
                    this.repeatStart = -1;
                    this.hasByte = false;
                    this.rowPos = 0;
                    //fill the tables
                    com.belvovio.metadata.internal.c.a.cd.internal.bytes.ShortWriter.write((short)this.encodedCount, this.rleTable, this.rleTablePos);
                    this.rleTablePos += 2;
                    this.remainingBlocks--;
                    this.encodedCount = 0;
                    // The table is handed over when full or after the last row. The same buffer is
                    // then refilled from position 0.
                    if (this.rleTablePos == this.rleTableLength || this.remainingBlocks == 0) {
                        this.rleBufferProcessor.processBuffer(this.rleTable, this.rleTablePos);
                        this.rleTablePos = 0;
                    }

                    this.rowIndex++;
                    // Encoded data is handed over every rowsPerBlock rows and after the last row,
                    // and earlier whenever an emit runs out of cache space.
                    if (this.rowIndex == this.rowsPerBlock || this.remainingBlocks == 0) {
                        this.rowIndex = 0;
                        this.dataBufferProcessor.processBuffer(this.dataCache, this.dataPos);
                        this.dataPos = 0;
                    }
                }
            }
        }
    }

    /**
     * Adds repeat of bytes to the output stream.
     *
     * @param value       Value to repeat.
     * @param repeatCount Number of times value should be repeated.
     * @return Returns size of rle data.
     */
    private int emitRepeat(byte value, int repeatCount) {
        // Merges into the previous repeat cell when it is still in the cache and holds the same
        // value, raising its stored count up to 126. Only the leftover goes into new cells.
        if (this.repeatStart >= 0 && (this.dataCache[this.repeatStart + 1] & 0xFF) == (value & 0xFF)) {
            final byte header = (byte)~this.dataCache[this.repeatStart] ;
            if ((header & 0xff) < LITERAL_BLOCK_SIZE - 1) {
                //Can extend the current repeat
                final int newRepeatCount = MathUtils.min((header & 0xff) + repeatCount, LITERAL_BLOCK_SIZE - 2);
                repeatCount -= newRepeatCount - (header & 0xff);
                this.dataCache[this.repeatStart] = (byte)~newRepeatCount;
            }
        }

        int dstPos = 0;
        // Two bytes per cell, each covering up to 128 repeats. For example, 300 repeats take 3
        // cells, which is 6 bytes.
        int bytesToWrite = ((repeatCount + LITERAL_BLOCK_SIZE - 1) / LITERAL_BLOCK_SIZE) * 2; //16bit
        int writeCount = MathUtils.min(this.dataCache.length - this.dataPos, bytesToWrite);
        while (repeatCount > 0) {
            final int writeCells = writeCount / 2;
            for (int i = 0; i < writeCells; i++) {
                final int currentRepeat = MathUtils.min(LITERAL_BLOCK_SIZE, repeatCount);
                // Points at the newest header so the next call can extend it.
                this.repeatStart = this.dataPos;
                //Write repeat header
                this.dataCache[this.dataPos++] = (byte)(-(currentRepeat - 1));
                //Write repeating value
                this.dataCache[this.dataPos++] = value;
                repeatCount -= currentRepeat; //Number of bytes to copy
            }

            dstPos += writeCells * 2;
            // The cache filled before all cells fit, so flush and continue at the start.
            // repeatStart is cleared because the flushed cell can no longer be changed.
            if (repeatCount > 0) {
                bytesToWrite -= writeCells * 2;
                this.dataBufferProcessor.processBuffer(this.dataCache, this.dataPos);
                this.dataPos = 0;
                this.repeatStart = -1;
                writeCount = MathUtils.min(this.dataCache.length, bytesToWrite);
            }
        }

        // Counts only bytes written here, not counts merged into the previous cell.
        return dstPos;
    }

    /**
     * Adds bytes to the output stream.
     *
     * @param data        Buffer holding data.
     * @param startOffset Offset to the first byte to rle encode.
     * @param endOffset   The position of the last byte to rle encode.
     * @return Returns size of rle data in number of bytes.
     */
    private int emitLiteral(byte[] data, int startOffset, int endOffset) {
        int dstPos = 0;
        int repeatCount = endOffset - startOffset + 1;
        // Only literal headers pass this test. A repeat header of two or more bytes is negative
        // and reads as 129 or more unsigned. A literal holding under 128 bytes is topped up before
        // a new cell starts.
        if (this.repeatStart >= 0 && (this.dataCache[this.repeatStart] & 0xff) < LITERAL_BLOCK_SIZE - 1) {
            //Can fill up the current literal repeat
            final byte currentRepeat = this.dataCache[this.repeatStart];
            final int freeSpace = this.dataCache.length - this.dataPos;
            // Example: header 120 holds 121 bytes. With 10 new bytes newCount is 127 (128 bytes),
            // so 7 are appended here and 3 go to a new cell.
            final byte newCount = (byte)MathUtils.min((currentRepeat & 0xff) + repeatCount, LITERAL_BLOCK_SIZE - 1);
            final int emptySpace = (newCount & 0xff) - (currentRepeat & 0xff);
            // Flushes everything before the open cell, then moves that cell (header plus
            // currentRepeat + 1 bytes) to the start so it can keep growing.
            if (freeSpace < emptySpace) {
                //Need to move the data which is on top of the repeat pointer
                this.dataBufferProcessor.processBuffer(this.dataCache, this.repeatStart);
                //Now copy the repeat to the beginning of the buffer and continue filling it
                for (int i = 0; i <= (currentRepeat & 0xff) + 1; i++) {
                    this.dataCache[i] = this.dataCache[this.repeatStart + i];
                }

                this.dataPos = (currentRepeat & 0xff) + 2;
                this.repeatStart = 0;
            }

            //Fill the buffer with the remaining part
            for (int i = 0; i < emptySpace; i++) {
                this.dataCache[this.dataPos++] = data[startOffset++];
            }

            dstPos += emptySpace;
            //Update literal repeat header
            this.dataCache[this.repeatStart] = newCount;
            repeatCount = endOffset - startOffset + 1;
        }

        while (repeatCount > 0) {
            final int currentRepeat = MathUtils.min(LITERAL_BLOCK_SIZE, repeatCount);
            // A cell needs its header plus its bytes. If they don't fit, flush and retry in the
            // emptied cache.
            if (currentRepeat + 1 <= this.dataCache.length - this.dataPos) {
                this.repeatStart = this.dataPos;
                //Write repeat header
                this.dataCache[this.dataPos++] = (byte)(currentRepeat - 1);
                for (int i = 0; i < currentRepeat; i++) {
                    this.dataCache[this.dataPos++] = data[startOffset++];
                }

                repeatCount -= currentRepeat;
                dstPos += currentRepeat + 1;
            }
            else {
                this.dataBufferProcessor.processBuffer(this.dataCache, this.dataPos);
                this.dataPos = 0;
                this.repeatStart = -1;
            }
        }

        return dstPos;
    }
}
