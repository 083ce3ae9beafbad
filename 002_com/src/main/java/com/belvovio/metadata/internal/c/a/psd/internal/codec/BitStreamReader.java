package com.belvovio.metadata.internal.c.a.psd.internal.codec;

import com.belvovio.metadata.internal.c.a.psd.internal.bitops.BitOrder;
import com.belvovio.metadata.internal.c.a.psd.internal.buffers.BufferReader;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelBuffer;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.SegmentReader;
import com.belvovio.metadata.internal.c.a.psd.internal.segments.OffsetTable;
import com.belvovio.metadata.internal.c.a.psd.internal.tiff2.TiffOptions;
import com.belvovio.metadata.internal.c.a.psd.system.io.Stream2;

public class BitStreamReader extends BitBuffer implements BufferReader {
    private final Stream2 stream;
    private final int mode;
    private final OffsetTable table;
    private final long[] offsets;
    private final long[] lengths;
    private SegmentReader block;
    private int index;
    private byte[] data;
    private int size;

    /**
     * Initializes a new instance of the <see cref="BitStreamReader"/> class.
     */
    public BitStreamReader(Stream2 stream, TiffOptions source, int headerLength, int lineWidth, int bytesPerLine) {
        this.stream = stream;
        this.mode = source.getFillOrder();
        this.table = new OffsetTable(headerLength, lineWidth, bytesPerLine);
        this.offsets = source.getStripOffsets();
        this.lengths = source.getStripByteCounts();
    }


    /**
     *  Gets currently loaded block index.
     */
    public int getIndex() {
        return index;
    }


    /**
     *  Gets the offset, containing current segment.
     */
    public int currentOffset() {
        return offsetOf(table.offsetAt(index));
    }


    /**
     *  Gets the offset, containing segment, specified by given offset.
     *
     * @param offset Any offset, pointing inside segment.
     *
     * @return Offset of tile, specified by <i>offset</i>.
     */
    public int offsetOf(int offset) {
        // Non-positive offsets map to segment 0. The next boundary is returned, clamped to the
        // last one.
        int i = offset > 0 ? table.findSegment(offset) : 0;
        if (++i >= table.count()) i--;
        return table.offsetAt(i);
    }


    /**
     *  Sets pointer position to segment, containing the given offset.
     *
     * @param offset Any offset, pointing inside segment.
     *
     * @return Offset of segment, pointed by <i>offset</i>.
     */
    public int seek(int offset) {
        // The index also selects the strip in offsets and lengths, so the table must not have more
        // entries than there are strips.
        index = offset > 0 ? table.findSegment(offset) : 0;
        loadBlock();
        return table.offsetAt(index);
    }


    /**
     *  Reads the given number of bits, loading next blocks of data when required.
     *
     * @param count Number of bits to read.
     * @param possibleNegative Whether only the lowest {@code count} bits are kept.
     *
     * @return Read bits together with the code and name of the block that stopped reading.
     */
    public ReadResult readBits(int count, boolean possibleNegative) {
        String name = null;
        int code = 0, r = 0;
        boolean completed = true;

        // Bytes are accumulated least significant first into a 32-bit window.
        while (bitCount < count) {
            if ( byteIndex >= size) {
                PixelBuffer buffer = block.readBlock();
                code = buffer.count;
                // A non-zero count stops reading. Count 1 with partial bits returns what has been
                // gathered so far with code 0.
                if (buffer.count !=0 ) {
                    if (buffer.count == 1 && bitCount != 0) {
                        bitCount = count; r = (int) (bits & 0xffffffffL); code = 0;
                    }
                    name = buffer.name;
                    completed = false;
                    break;
                }
                data = buffer.data; size = buffer.offset; byteIndex = 0;
                // Fill order 1 reverses bits here, while readBlock reverses on mode 2.
                if (mode==1) BitOrder.reverse(data, 0, size);
            }

            bits = (bits | (((data[byteIndex++]&0xff)&0xffffffffL)<<(bitCount&0x1f))&0xffffffffL)&0xffffffffL;
            bitCount += 8;
        }

        if (completed) {
            r = (int) (bits & 0xffffffffL);
            // Without masking, bits above count are returned as well.
            if (possibleNegative) r &= ((1<<count)-1);
        }

        ReadResult result = new ReadResult();
        result.text = name; result.value = r; result.code = code;
        return result;
    }


    /**
     * Reads next block of data.
     *
     * @return Tile data in form PixelBuffer.
     */
    @Override
    public PixelBuffer readBlock() {
        PixelBuffer buffer = block.readBlock();

        if ( buffer.count == 0) {
            data = buffer.data; size = buffer.offset;
            if (mode == 2) BitOrder.reverse(buffer.data, 0, buffer.offset);
        }
        else { data = null; size = 0; }
        return buffer;
    }


    private void loadBlock() {
        long offset = offsets[ index ];
        long length = lengths[ index ];
        // Strip offset and length are treated as unsigned 32-bit values.
        block = new SegmentReader(stream, offset&0xffffffffL, length&0xffffffffL);
        resetBits();
        data = null; size = 0;
    }

}
