/*
 * Reads image data one segment at a time from a ByteStream and serves it either as whole blocks or
 * through a bit accumulator that takes bytes low end first. seek maps a position to a segment
 * through an OffsetTable and opens an ImageData over that segment's start and byte count,
 * resetting the inherited bit state. readBits and readBlock then draw blocks from that reader and
 * share data, dataLength and bytePos. A block whose length field is not zero stops reading, and
 * its name is passed on as a message.
 */
package com.belvovio.metadata.internal.c.a.e.internal.fax;

import com.belvovio.metadata.internal.codecs.imaging.engine.internal.bits.PixelConverter;
import com.belvovio.metadata.internal.codecs.imaging.engine.internal.codec.BlockSource;
import com.belvovio.metadata.internal.codecs.imaging.engine.internal.memcache.ImageData;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.NamedBuffer;
import com.belvovio.metadata.internal.c.a.e.internal.ranges.OffsetTable;
import com.belvovio.metadata.internal.codecs.imaging.engine.internal.tiff.TiffOptions;
import com.belvovio.metadata.internal.streams.system.io.ByteStream;

public class FaxReader extends ClutBase implements BlockSource {
    private final OffsetTable offsets;
    /**
     * Fill order from the options; a value of 1 remaps bytes in readBits and a value of 2 remaps
     * them in readBlock.
     */
    private final int mode;
    private final ByteStream stream;
    /**
     * Start offsets and byte counts for each segment, indexed by index.
     */
    private final long[] starts;
    private final long[] sizes;
    private ImageData reader;
    private int index;
    private byte[] data;
    private int dataLength;

    public FaxReader(ByteStream stream, TiffOptions options, int total, int segments, int step) {
        this.stream = stream;
        mode = options.getFillOrder();
        offsets = new OffsetTable(total, segments, step);
        starts = options.getStripOffsets();
        sizes = options.getStripByteCounts();
    }

    public int getIndex() {
        return index;
    }

    /**
     * Offset at which the current segment ends: with offsets 0, 8, 16, 20 and index 1, this looks
     * up 8, finds segment 1 and returns 16.
     */
    public int getCurrentPos() {
        return findRunIndex(offsets.getOffset(index));
    }

    /**
     * Returns the offset that starts the segment after the one holding position, clamped to the
     * last entry. With offsets 0, 8, 16, 20, position 10 gives 16 and position 20 stays at 20.
     */
    public int findRunIndex(int position) {
        int segment = 0;
        if (position > 0) {
            segment = offsets.findIndex(position);
        }
        segment++;
        if (segment >= offsets.count()) {
            segment--;
        }
        return offsets.getOffset(segment);
    }

    /**
     * Must run before readBits or readBlock, since it creates the reader they both use.
     */
    public int seek(int position) {
        if (position > 0) {
            index = offsets.findIndex(position);
        } else {
            index = 0;
        }
        openSegment();
        return offsets.getOffset(index);
    }

    public ReadResult readBits(int count, boolean truncate) {
        int value = 0;
        int status = 0;
        String message = null;
        boolean valid = true;
        while (bitCount < count) {
            if (bytePos >= dataLength) {
                NamedBuffer block = reader.readNext().copy();
                status = block.length;
                if (block.length != 0) {
                    // A block length of 1 with bits still buffered returns those bits with status
                    // 0 instead of failing.
                    if (block.length == 1 && bitCount != 0) {
                        bitCount = count;
                        value = (int) (bitBuffer & 4294967295L);
                        status = 0;
                    }
                    message = block.name;
                    valid = false;
                    break;
                }
                data = block.data;
                dataLength = block.offset;
                bytePos = 0;
                if (mode == 1) {
                    PixelConverter.remapBytes(data, 0, dataLength);
                }
            }
            // Append the next byte above the bits already buffered.
            bitBuffer = (bitBuffer & 0xFFFFFFFFL | ((data[bytePos++] & 255) & 0xFFFFFFFFL) << (bitCount & 31) & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            bitCount += 8;
        }
        // value holds every buffered bit, lowest first; nothing here shifts consumed bits out of
        // bitBuffer or lowers bitCount.
        if (valid) {
            value = (int) (bitBuffer & 4294967295L);
            if (truncate) {
                value &= (1 << count) - 1;
            }
        }
        ReadResult result = new ReadResult();
        result.message = message;
        result.value = value;
        result.status = status;
        return result;
    }

    @Override
    public NamedBuffer readBlock() {
        NamedBuffer block = reader.readNext().copy();
        if (block.length == 0) {
            data = block.data;
            dataLength = block.offset;
            if (mode == 2) {
                PixelConverter.remapBytes(block.data, 0, block.offset);
            }
        } else {
            data = null;
            dataLength = 0;
        }
        return block;
    }

    private void openSegment() {
        long start = starts[index];
        long size = sizes[index];
        // The masks treat the long offset and size as unsigned 32-bit values.
        reader = new ImageData(stream, start & 4294967295L, size & 4294967295L);
        resetBits();
        data = null;
        dataLength = 0;
    }
}
