/*
 * Reads the blocks of a byte stream as a bit stream, low bits first. A RunTable built from total,
 * count and step finds the block that holds a position, and the decoder options give each block's
 * byte offset and length. seekTo opens a BoundedStreamReader over one block. readBits then fills
 * the inherited bit buffer from that block's chunks, and readBlock hands out whole chunks. seekTo
 * must run before either read, because the block reader stays null until loadBlock sets it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitio;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.BoundedStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ProfileRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding.DecoderOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.BufferReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runs.RunTable;
import com.belvovio.metadata.internal.imaging.internal.tiff.PixelConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class BitStreamReader extends BitWriterBase implements BufferReader
{
    /**
     * Holds the block starts: entry i is i times step, and the last entry is total.
     */
    private final RunTable table;
    private final int compression;
    private final DataStream source;
    private final long[] offsets;
    private final long[] lengths;
    private BoundedStreamReader block;
    private int blockIndex;
    private byte[] bytes;
    private int byteCount;
    
    public BitStreamReader(final DataStream source, final DecoderOptions decoderOptions, final int total, final int count, final int step) {
        this.source = source;
        this.compression = decoderOptions.getCompression();
        this.table = new RunTable(total, count, step);
        this.offsets = decoderOptions.getOffsets();
        this.lengths = decoderOptions.getLengths();
    }
    
    public int getBlockIndex() {
        return this.blockIndex;
    }
    
    public int getNextOffset() {
        return this.getNextValue(this.table.getRun(this.blockIndex));
    }
    
    /**
     * Returns the entry after the block that holds position, clamped to the last entry. With
     * entries {0, 4, 8, 10}, position 5 gives 8, and positions 9 and 10 both give 10.
     */
    public int getNextValue(final int position) {
        int index = 0;
        if (position > 0) {
            index = this.table.findIndex(position);
        }
        ++index;
        if (index >= this.table.size()) {
            --index;
        }
        return this.table.getRun(index);
    }
    
    /**
     * Opens the block that holds position, or block 0 for positions of zero or less, and returns
     * that block's start.
     */
    public int seekTo(final int position) {
        if (position > 0) {
            this.blockIndex = this.table.findIndex(position);
        }
        else {
            this.blockIndex = 0;
        }
        this.loadBlock();
        return this.table.getRun(this.blockIndex);
    }
    
    public ReadResult readBits(final int bitsNeeded, final boolean mask) {
        int value = 0;
        int status = 0;
        String errorMessage = null;
        int hasValue = 1;
        // Appends whole bytes until at least bitsNeeded bits are buffered. Bits already in the
        // buffer are not consumed here.
        while (this.bitCount < bitsNeeded) {
            // A chunk with a nonzero length field ends the loop and supplies the status and
            // errorMessage.
            if (this.bytePosition >= this.byteCount) {
                final ProfileRecord readChunk = this.block.readChunk();
                status = readChunk.length;
                if (readChunk.length != 0) {
                    if (readChunk.length == 1) {
                        // With a length field of 1 and bits still buffered, those bits are
                        // returned unmasked with status 0.
                        if (this.bitCount != 0) {
                            this.bitCount = bitsNeeded;
                            value = (int)(this.bitBuffer & 0xFFFFFFFFL);
                            status = 0;
                        }
                    }
                    errorMessage = readChunk.name;
                    hasValue = 0;
                    break;
                }
                this.bytes = readChunk.data;
                this.byteCount = readChunk.offset;
                this.bytePosition = 0;
                if (this.compression == 1) {
                    PixelConverter.applyLookup(this.bytes, 0, this.byteCount);
                }
            }
            // Puts the next byte above the bits already held, within 32 bits. With bitCount 3, the
            // byte lands in bits 3 to 10.
            this.bitBuffer = (((this.bitBuffer & 0xFFFFFFFFL) | ((long)(this.bytes[this.bytePosition++] & 0xFF) & 0xFFFFFFFFL) << (int)(this.bitCount & 0x1FL)) & 0xFFFFFFFFL);
            this.bitCount += 8;
        }
        if (hasValue != 0) {
            value = (int)(this.bitBuffer & 0xFFFFFFFFL);
            if (mask) {
                // For bitsNeeded 12 the mask is 0xFFF.
                value &= (1 << bitsNeeded) - 1;
            }
        }
        final ReadResult readResult = new ReadResult();
        readResult.errorMessage = errorMessage;
        readResult.value = value;
        readResult.status = status;
        return readResult;
    }
    
    @Override
    public ProfileRecord readBlock() {
        // A length field of 0 keeps the chunk's bytes and runs the lookup on them when compression
        // is 2. Any other value clears the current chunk.
        final ProfileRecord readChunk = this.block.readChunk();
        if (readChunk.length == 0) {
            this.bytes = readChunk.data;
            this.byteCount = readChunk.offset;
            if (this.compression == 2) {
                PixelConverter.applyLookup(readChunk.data, 0, readChunk.offset);
            }
        }
        else {
            this.bytes = null;
            this.byteCount = 0;
        }
        return readChunk;
    }
    
    private void loadBlock() {
        // Offset and length are read as unsigned 32-bit values.
        final long offset = this.offsets[this.blockIndex];
        final long length = this.lengths[this.blockIndex];
        this.block = new BoundedStreamReader(this.source, offset & 0xFFFFFFFFL, length & 0xFFFFFFFFL);
        this.resetBits();
        this.bytes = null;
        this.byteCount = 0;
    }
}
