/*
 * Reads bits least-significant first from a sequence of strips or tiles stored in an ExifBlock.
 * The offsets and byte counts come either from TiffImageOptions or from the caller. A seek method
 * picks a segment, and loadSegment opens a SegmentReader over it and clears the bit state.
 * readBits then pulls chunks from that reader on demand. nextSegment offers the same chunks whole
 * through SegmentSource. StripIndex maps each segment index to the value returned by the seek and
 * offset methods.
 */
package com.aspose.tasks.private_.lzw2;

import com.aspose.tasks.private_.codec.SegmentChunk;
import com.aspose.tasks.private_.tiff.color.TiffColorConverter;
import com.aspose.tasks.private_.exif.ExifBlock;
import com.aspose.tasks.private_.tiff.TiffImageOptions;
import com.aspose.tasks.private_.exceptions.ImageException2;
import com.aspose.tasks.private_.streams.SegmentSource;
import com.aspose.tasks.private_.strips.SegmentReader;
import com.aspose.tasks.private_.strips.StripIndex;
import com.aspose.tasks.private_.convert.IntegerFormat;
import com.aspose.tasks.private_.convert.StringFormatter;

public class StripDecoder extends BitBuffer implements SegmentSource {
    private final ExifBlock source;
    private final int predictor;
    private final long[] offsets;
    private final long[] byteCounts;
    private final StripIndex indexTable;
    private SegmentReader segment;
    private int currentIndex;
    private byte[] segmentBytes;
    private int segmentLength;

    public StripDecoder(ExifBlock source, TiffImageOptions opt, int extent, int defaultValue) {
        this(source, opt, extent, opt.getCachedLongArray(273), opt.getCachedLongArray(279), defaultValue);
    }

    public StripDecoder(ExifBlock source, TiffImageOptions opt, int extent, long[] offsets, long[] byteCounts, int defaultValue) {
        this.source = source;
        this.predictor = opt.getFillOrder();
        this.offsets = offsets;
        this.byteCounts = byteCounts;
        // The index table is sized by the number of offsets, so segment indices and table indices
        // line up.
        this.indexTable = new StripIndex(extent, this.offsets.length, defaultValue);
    }

    public final int getCurrentIndex() {
        return this.currentIndex;
    }

    public final int peekNextOffset() {
        return this.findNextOffset(this.indexTable.valueAt(this.currentIndex));
    }

    /**
     * Returns the table value one position after `offset`'s entry, or after index 0 when offset is
     * not positive. At the last entry the index stays put, so the last value repeats.
     */
    public final int findNextOffset(int offset) {
        int index = 0;
        if (offset > 0) {
            index = this.indexTable.indexOf(offset);
        }
        int next = index + 1;
        if (next >= this.indexTable.size()) {
            --next;
        }
        return this.indexTable.valueAt(next);
    }

    /**
     * A non-positive offset selects the first segment. The returned value is the table's value for
     * the chosen index.
     */
    public final int seekToOffset(int offset) {
        if (offset > 0) {
            this.currentIndex = this.indexTable.indexOf(offset);
        } else {
            this.currentIndex = 0;
        }
        this.loadSegment();
        return this.indexTable.valueAt(this.currentIndex);
    }

    public final int seekToIndex(int n) {
        if (n < 0 || n >= this.offsets.length) {
            throw new ImageException2(StringFormatter.concatAll(new String[]{"The strip/tile index=", IntegerFormat.format(n), " not included in the range from 0 to ", IntegerFormat.format(this.offsets.length - 1)}));
        }
        this.currentIndex = n;
        this.loadSegment();
        return this.indexTable.valueAt(this.currentIndex);
    }

    /**
     * Tops up the buffer until it holds at least n bits but does not consume them, so the caller
     * discards them with discardBits. A chunk with a non-zero code ends the read without masking
     * and passes that chunk's code, message and count back.
     */
    public final ReadResult readBits(int n, boolean masked) {
        String message = null;
        int count = 0;
        int code = 0;
        int hasValue = 1;
        int value = 0;
        while (this.bitCount < n) {
            if (this.bytePos >= this.segmentLength) {
                SegmentChunk segmentChunk = this.segment.getChunkSource().next();
                code = segmentChunk.code;
                count = segmentChunk.count;
                if (segmentChunk.code != 0) {
                    // When the data ends with bits still buffered, those bits are handed out
                    if (segmentChunk.code == 1 && this.bitCount != 0) {
                        // Raising bitCount to n and reporting code 0 lets the caller treat the
                        // leftover bits as a full read.
                        this.bitCount = n;
                        value = (int)this.bitBuffer;
                        code = 0;
                    }
                    message = segmentChunk.message;
                    hasValue = 0;
                    break;
                }
                this.segmentBytes = segmentChunk.bytes;
                this.segmentLength = segmentChunk.length;
                this.bytePos = 0;
                if (this.predictor == 1) {
                    TiffColorConverter.reverseBitOrder(this.segmentBytes, 0, this.segmentLength);
                }
            }
            // Each new byte goes above the bits already held. For example, with bitCount=3 and
            // bitBuffer=101, byte 0xFF makes the buffer 0x7FD and bitCount 11.
            this.bitBuffer = (this.bitBuffer | (this.segmentBytes[this.bytePos++] & 0xFF) << (this.bitCount & 0x1F)) & 0xFFFFFFFFL;
            this.bitCount += 8;
        }
        if (hasValue != 0) {
            value = (int)this.bitBuffer;
            if (masked) {
                // Keeps only the low n bits. For example, n=4 applies the mask 0xF.
                value &= (1 << n) - 1;
            }
        }
        ReadResult readResult = new ReadResult();
        readResult.message = message;
        readResult.value = value;
        readResult.code = code;
        readResult.count = count;
        return readResult;
    }

    @Override
    public final SegmentChunk nextSegment() {
        SegmentChunk segmentChunk = this.segment.getChunkSource().next();
        if (segmentChunk.code == 0) {
            this.segmentBytes = segmentChunk.bytes;
            this.segmentLength = segmentChunk.length;
            if (this.predictor == 2) {
                TiffColorConverter.reverseBitOrder(segmentChunk.bytes, 0, segmentChunk.length);
            }
        } else {
            this.segmentBytes = null;
            this.segmentLength = 0;
        }
        return segmentChunk;
    }

    private void loadSegment() {
        long offset = this.offsets[this.currentIndex];
        long byteCount = this.byteCounts[this.currentIndex];
        // Offsets and byte counts are treated as unsigned 32-bit values. Clearing segmentBytes
        // makes the next readBits call fetch a chunk first.
        this.segment = new SegmentReader(this.source, offset & 0xFFFFFFFFL, byteCount & 0xFFFFFFFFL);
        this.reset();
        this.segmentBytes = null;
        this.segmentLength = 0;
    }
}
